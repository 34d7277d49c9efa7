/*
 * Decodes two drawable resources into static bitmaps shared across the app; each construction
 * reloads them and replaces the previous references.
 */
package com.minerex.ctcamera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minerex.ctcamera.R;

public class Resources {

	public static Bitmap mImgCrossHatchBW;
	public static Bitmap mImgPencil;

	public Resources(Context ctx) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inDensity = 230;
		opts.inScreenDensity = 230;
		// Scaling is off, so the bitmaps keep the resource's pixel size.
		opts.inScaled = false;

		mImgCrossHatchBW = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.crosshatch_bw, opts);
		mImgPencil = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.pencil_bw, opts);
	}

}
