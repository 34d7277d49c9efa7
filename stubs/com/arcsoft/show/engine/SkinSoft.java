/*
 * Stand-in for a native beauty engine that no package registry serves. Its only caller,
 * MainActivity.initImage2, is never called: Soft_Focus leaves the bitmap as it is.
 */
package com.arcsoft.show.engine;

import android.graphics.Bitmap;

public class SkinSoft {

	public static void Soft_Focus(Bitmap bitmap, int a, int b, int c) {
	}
}
