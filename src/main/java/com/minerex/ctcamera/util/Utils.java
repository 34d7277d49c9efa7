package com.minerex.ctcamera.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class Utils {

	/**
	 * Draws the drawable into an ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, and createBitmap throws for a width or
		// height below 1.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The bitmap as NV21 (BT.601 full range): width*height Y bytes, then (height+1)/2 rows of
	 * (width+1)/2 V,U pairs, each pair taken from the top-left pixel of its 2x2 block.
	 */
	public static byte[] BitmapToYUV(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] argb = new int[width * height];
		bitmap.getPixels(argb, 0, width, 0, 0, width, height);
		// Each chroma row holds (width+1)/2 V,U pairs. For example, width 41 gives 42 bytes.
		int rowBytes = (width + 1) / 2 * 2;
		// For example, 41x31 gives 1271 Y bytes plus 16 chroma rows of 42, so 1943 bytes in all.
		byte[] yuv = new byte[width * height + rowBytes * ((height + 1) / 2)];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = argb[y * width + x];
				int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
				// The weights sum to 1, so luma stays within 0..255 and needs no clamp.
				yuv[y * width + x] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
				if (x % 2 == 0 && y % 2 == 0) {
					// x is even here, so x is also the byte offset of the pair in its row.
					int c = width * height + (y / 2) * rowBytes + x;
					// V comes before U, as NV21 requires.
					yuv[c] = (byte) clamp(Math.round(0.5f * r - 0.418688f * g - 0.081312f * b + 128));
					yuv[c + 1] = (byte) clamp(Math.round(-0.168736f * r - 0.331264f * g + 0.5f * b + 128));
				}
			}
		}
		return yuv;
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
