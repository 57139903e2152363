package bravetor.dslrcamera.utils;

import android.graphics.Bitmap;

public class ExifUtils {

	/**
	 * Box blur of the given radius, computed on the picture scaled by scale (1 = full size) with a
	 * running sum along the rows and then the columns. Returns a new bitmap of the picture's size.
	 */
	public static Bitmap fastblur1(Bitmap bitmap, float scale, int radius) {
		Bitmap src = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h], tmp = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		blurRows(px, tmp, w, h, radius);
		blurRows(tmp, px, h, w, radius);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return Bitmap.createScaledBitmap(out, bitmap.getWidth(), bitmap.getHeight(), true);
	}

	/** Blurs each row of src (w wide, h rows) into a column of dst; the edge pixels repeat. */
	private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
		int n = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, g = 0, b = 0;
			for (int i = -r; i <= r; i++) {
				int c = src[row + Math.min(Math.max(i, 0), w - 1)];
				a += c >>> 24; red += c >> 16 & 255; g += c >> 8 & 255; b += c & 255;
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = a / n << 24 | red / n << 16 | g / n << 8 | b / n;
				int in = src[row + Math.min(x + r + 1, w - 1)], out = src[row + Math.max(x - r, 0)];
				a += (in >>> 24) - (out >>> 24);
				red += (in >> 16 & 255) - (out >> 16 & 255);
				g += (in >> 8 & 255) - (out >> 8 & 255);
				b += (in & 255) - (out & 255);
			}
		}
	}
}
