package bravetor.dslrcamera.utils;

import android.graphics.Bitmap;

public class RadialBlur {
	private static final int SAMPLES = 10;

	/**
	 * Zoom blur around (centreX, centreY): each pixel is the mean of SAMPLES points on the way to
	 * the centre, the k-th at (1 - k * amount) of its distance, so the smear grows with the distance.
	 */
	public static Bitmap doRadialBlur(Bitmap bitmap, int centreX, int centreY, float amount) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = 0; k < SAMPLES; k++) {
					float s = 1 - k * amount;
					int c = px[(int) (centreY + (y - centreY) * s) * w + (int) (centreX + (x - centreX) * s)];
					a += c >>> 24; r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255;
				}
				out[y * w + x] = a / SAMPLES << 24 | r / SAMPLES << 16 | g / SAMPLES << 8 | b / SAMPLES;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}
}
