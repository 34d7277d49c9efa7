/*
 * Robolectric tests of MainActivity and two plain screens. MainActivity is driven through its two
 * step buttons, found by label with ProcessPicActivityTest.click. Each result is read back with
 * ProcessPicActivityTest.shown and compared as bitmaps. DeskTopActivity and ResultActivity are
 * only checked for what their content view holds.
 */
package com.minerex.ctcamera.ui;

import static com.minerex.ctcamera.ui.ProcessPicActivityTest.click;
import static com.minerex.ctcamera.ui.ProcessPicActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.minerex.ctcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void addAndSubStepTheEffectPastZero() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Bitmap first = shown(activity, R.id.imageView1);

		// One step forward and one back must restore exactly the first image.
		click(activity, "下一个");
		assertFalse(first.sameAs(shown(activity, R.id.imageView1)));
		click(activity, "上一个");
		assertTrue(first.sameAs(shown(activity, R.id.imageView1)));
		// Index -1 has no effect of its own and draws the plain picture.
		click(activity, "上一个");
		assertFalse(first.sameAs(shown(activity, R.id.imageView1)));

		// The options menu callback must accept the menu.
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void desktopShowsItsLayoutAndResultOpensEmpty() {
		ViewGroup desktop = (ViewGroup) Robolectric.buildActivity(DeskTopActivity.class).setup().get().findViewById(android.R.id.content);
		// The desktop screen inflates one root view. ResultActivity sets no content, so its
		// content view holds none.
		assertEquals(1, desktop.getChildCount());
		ViewGroup result = (ViewGroup) Robolectric.buildActivity(ResultActivity.class).setup().get().findViewById(android.R.id.content);
		assertEquals(0, result.getChildCount());
	}
}
