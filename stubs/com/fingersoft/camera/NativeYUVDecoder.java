/*
 * A small working replacement, in Java, for a native effect decoder that no package registry
 * serves. It decodes an NV21 frame (BT.601 full range) and draws one of twelve comic effects:
 * type % 4 is the shading (flat, ink, crosshatch, pencil), type / 4 the palette (grey, colour,
 * sepia); any other type writes the plain decoded colours.
 */
package com.fingersoft.camera;

import android.graphics.Bitmap;

public class NativeYUVDecoder {

	private static Bitmap sCrossHatch;
	private static Bitmap sPencil;

	public static void initialize(Bitmap crossHatch, Bitmap pencil) {
		sCrossHatch = crossHatch;
		sPencil = pencil;
	}

	public static void decodeYUV(Bitmap out, byte[] nv21, int width, int height, int light, int mid, int type) {
		int[] pixels = new int[width * height];
		int rowBytes = (width + 1) / 2 * 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int lum = nv21[y * width + x] & 0xff;
				int c = width * height + (y / 2) * rowBytes + (x / 2) * 2;
				int v = (nv21[c] & 0xff) - 128;
				int u = (nv21[c + 1] & 0xff) - 128;
				int r = clamp(Math.round(lum + 1.402f * v));
				int g = clamp(Math.round(lum - 0.344136f * u - 0.714136f * v));
				int b = clamp(Math.round(lum + 1.772f * u));
				if (type >= 0 && type < 12) {
					int tone = Math.min(255, lum * light / 128);
					int s = shade(type % 4, tone, mid, x, y);
					switch (type / 4) {
					case 0:
						r = g = b = s;
						break;
					case 1:
						r = r * s / 255;
						g = g * s / 255;
						b = b * s / 255;
						break;
					default:
						r = s;
						g = s * 220 / 255;
						b = s * 170 / 255;
						break;
					}
				}
				pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		out.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	private static int shade(int shading, int tone, int mid, int x, int y) {
		switch (shading) {
		case 0:
			return tone / 64 * 85;
		case 1:
			return tone < mid ? 0 : 255;
		case 2:
			if (tone >= mid) {
				return 255;
			}
			return tone < mid / 2 ? 0 : grey(sCrossHatch, x, y);
		default:
			return tone * grey(sPencil, x, y) / 255;
		}
	}

	/** The texture's grey at (x, y), the texture repeated. */
	private static int grey(Bitmap texture, int x, int y) {
		int p = texture.getPixel(x % texture.getWidth(), y % texture.getHeight());
		return (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
	}

	private static int clamp(int value) {
		return Math.max(0, Math.min(255, value));
	}
}
