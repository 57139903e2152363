package bravetor.dslrcamera.utils;

import android.graphics.Bitmap;

public class RadialBlur {

	/**
	 * Zoom blur around (centreX, centreY): each pixel is the mean of the pixels about 1 px apart on
	 * the way to the centre, over 10 * amount of its distance, so the smear grows with the distance.
	 */
	public static Bitmap doRadialBlur(Bitmap bitmap, int centreX, int centreY, float amount) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		float span = 10 * amount;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int dx = x - centreX, dy = y - centreY;
				int n = 1 + (int) (Math.sqrt(dx * dx + dy * dy) * span);
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = 0; k < n; k++) {
					float s = 1 - span * k / n;
					int c = px[(int) (centreY + dy * s) * w + (int) (centreX + dx * s)];
					a += c >>> 24; r += c >> 16 & 255; g += c >> 8 & 255; b += c & 255;
				}
				out[y * w + x] = a / n << 24 | r / n << 16 | g / n << 8 | b / n;
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}
}
