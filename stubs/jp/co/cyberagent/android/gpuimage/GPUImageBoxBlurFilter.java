// Stand-in for the GPUImage library (GPU image filters). There is no GPU here: the filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

/** Box blur reaching 4 * blurSize pixels each way. */
public class GPUImageBoxBlurFilter extends GPUImageFilter {
	private float blurSize = 1f;

	public void setBlurSize(float blurSize) {
		this.blurSize = blurSize;
	}

	@Override
	void apply(int[] px, int w, int h) {
		boxBlur(px, w, h, Math.round(4 * blurSize));
	}
}
