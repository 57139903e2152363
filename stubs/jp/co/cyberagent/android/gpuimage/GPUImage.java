// Stand-in for the GPUImage library (GPU image filters). There is no GPU here: the filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/** Applies one filter to a bitmap. */
public class GPUImage {
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/** Nothing to render on the CPU: the filter runs in getBitmapWithFilterApplied. */
	public void requestRender() {
	}

	/** Returns a new bitmap of the same size with the filter applied. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		filter.apply(px, w, h);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
