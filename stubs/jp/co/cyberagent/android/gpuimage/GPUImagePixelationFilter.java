// Stand-in for the GPUImage library (GPU image filters). There is no GPU here: the filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

/** Fills each pixel x pixel block with the colour at its centre. */
public class GPUImagePixelationFilter extends GPUImageFilter {
	private float pixel = 1f;

	public void setPixel(float pixel) {
		this.pixel = pixel;
	}

	@Override
	void apply(int[] px, int w, int h) {
		int p = Math.max(1, Math.round(pixel));
		int[] src = px.clone();
		for (int y = 0; y < h; y++) {
			int sy = Math.min(y / p * p + p / 2, h - 1);
			for (int x = 0; x < w; x++) {
				px[y * w + x] = src[sy * w + Math.min(x / p * p + p / 2, w - 1)];
			}
		}
	}
}
