/*
 * Robolectric tests of ProcessPicActivity on JPEGs written into FileHelper.getOriginalPath().
 * open() starts the screen with the "path" and "filename" extras, as CameraActivity does. Each
 * test then presses effect buttons, moves the sensitivity slider, and reads the shown bitmap back.
 * Save, share and back are pressed through click(). The second test covers scaling of a large
 * picture and a file that does not exist.
 */
package com.minerex.ctcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.minerex.ctcamera.R;
import com.minerex.ctcamera.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProcessPicActivityTest {

	@Before
	public void setUp() {
		// Storage is reported mounted because both tests read and write under FileHelper's
		// folders.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Writes a JPEG whose left half is dark red and right half light blue. */
	private static File writeJpeg(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Two distinct halves give the effects edges and colour to work on, so different effects
		// visibly differ.
		bitmap.eraseColor(Color.rgb(200, 60, 40));
		for (int y = 0; y < height; y++) {
			for (int x = width / 2; x < width; x++) {
				bitmap.setPixel(x, y, Color.rgb(150, 200, 240));
			}
		}
		File file = new File(FileHelper.getOriginalPath(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/**
	 * Uses the same extras CameraActivity sends.
	 */
	private static ProcessPicActivity open(File file) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessPicActivity.class)
				.putExtra("path", file.getAbsolutePath()).putExtra("filename", file.getName());
		return Robolectric.buildActivity(ProcessPicActivity.class, intent).setup().get();
	}

	private static Bitmap decode(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Returns null when the ImageView holds no drawable. MainActivityTest uses this too.
	 */
	static Bitmap shown(Activity activity, int imageId) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	/** Clicks the button that shows the text, as a finger does. */
	static void click(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Matches views whose text contains the given label. The first match is clicked, and
		// get(0) throws if nothing matches.
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	@Test
	public void effectsSensitivitySaveShareOriginalAndBack() throws Exception {
		// Odd sizes leave a half chroma block at the right and bottom edges.
		File photo = writeJpeg("photo.jpg", 41, 31);
		ProcessPicActivity activity = open(photo);

		// Buttons 2 and 5 must give different images, and the sensitivity slider must change the
		// current one.
		activity.findViewById(R.id.process_btn_2).performClick();
		Bitmap ink = shown(activity, R.id.process_img_photo);
		activity.findViewById(R.id.process_btn_5).performClick();
		Bitmap colour = shown(activity, R.id.process_img_photo);
		assertFalse(ink.sameAs(colour));
		((SeekBar) activity.findViewById(R.id.process_seek_sens)).setProgress(100);
		assertFalse(colour.sameAs(shown(activity, R.id.process_img_photo)));

		// After these choices the test expects the save to be named photo_4.jpg in
		// FileHelper.getProcessPath(), and that file must decode.
		click(activity, "保存");
		File saved = new File(FileHelper.getProcessPath(), "photo_4.jpg");
		assertNotNull(decode(saved));

		// Sharing opens a chooser whose wrapped send intent streams the saved file's URI.
		click(activity, "分享");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Button 0 shows the original picture, equal to a fresh decode of the file.
		activity.findViewById(R.id.process_btn_0).performClick();
		assertTrue(shown(activity, R.id.process_img_photo).sameAs(decode(photo)));

		// The back label finishes the screen.
		click(activity, "返回");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void largePictureIsHalvedUntilItFitsAndMissingOneShowsNothing() throws Exception {
		// Worked example: 2100x8 halves to 1050x4, then to 525x2, where the test expects the
		// halving to stop.
		Bitmap shown = shown(open(writeJpeg("wide.jpg", 2100, 8)), R.id.process_img_photo);
		assertEquals(525, shown.getWidth());
		assertEquals(2, shown.getHeight());

		// The file "none.jpg" is never written, so the screen opens with no image.
		ProcessPicActivity missing = open(new File(FileHelper.getOriginalPath(), "none.jpg"));
		assertNull(shown(missing, R.id.process_img_photo));
		// Effects and the slider leave it empty.
		((SeekBar) missing.findViewById(R.id.process_seek_sens)).setProgress(80);
		missing.findViewById(R.id.process_btn_3).performClick();
		assertNull(shown(missing, R.id.process_img_photo));
	}
}
