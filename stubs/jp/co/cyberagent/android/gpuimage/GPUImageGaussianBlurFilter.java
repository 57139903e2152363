// Stand-in for the GPUImage library (GPU image filters). There is no GPU here: the filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

/** Gaussian blur, made of three box blurs of radius 2 * blurSize (a spread of about that many pixels). */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {
	private float blurSize = 1f;

	public void setBlurSize(float blurSize) {
		this.blurSize = blurSize;
	}

	@Override
	void apply(int[] px, int w, int h) {
		int r = Math.round(2 * blurSize);
		for (int i = 0; i < 3; i++) {
			boxBlur(px, w, h, r);
		}
	}
}
