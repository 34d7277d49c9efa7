/*
 * Starts the app the way the launcher does and checks the splash screen. The launcher intent is
 * resolved through the package manager, so the test follows the manifest's launcher entry. The
 * screen must show the version text, hide its Sherlock action bar, and start nothing at first.
 * After two seconds on the main looper it must open CameraActivity and finish itself.
 */
package com.minerex.ctcamera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.minerex.ctcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplanshActivityTest {

	/** The start: the launcher activity from the manifest shows the version, then opens the camera. */
	@Test
	public void launcherShowsVersionThenOpensCamera() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Resolving ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package, finds the
		// activity the manifest marks as the launcher.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(type, main).setup().get();

		assertEquals("版本:1.0", ((TextView) splash.findViewById(R.id.splansh_text_ver)).getText().toString());
		assertFalse(((SherlockActivity) splash).getSupportActionBar().isShowing());
		// peekNextStartedActivity leaves the queue untouched, so the later getNextStartedActivity
		// still sees the camera start.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// Advances the main looper's clock by two seconds, running the delayed work due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
