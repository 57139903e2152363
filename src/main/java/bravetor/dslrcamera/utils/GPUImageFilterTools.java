/*
 * Sets the strength of one of three GPUImage filters from a single percent value; an adjuster
 * keeps the filter it was built with and changes only that filter.
 */
package bravetor.dslrcamera.utils;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

public class GPUImageFilterTools {

	/** Sets a filter's strength from a percent value. */
	public static class FilterAdjuster {
		private final GPUImageFilter filter;

		public FilterAdjuster(GPUImageFilter filter) {
			this.filter = filter;
		}

		/** Box: blur size percent / 100; gaussian: percent / 20; pixelation: blocks of percent pixels. */
		public void adjust(int percent) {
			// The type checks run in this order, and any other filter is left unchanged. For 40
			// the box blur size becomes 0.4, the gaussian size 2.0 and the pixel size 40.
			if (filter instanceof GPUImageBoxBlurFilter) {
				((GPUImageBoxBlurFilter) filter).setBlurSize(percent / 100f);
			} else if (filter instanceof GPUImageGaussianBlurFilter) {
				((GPUImageGaussianBlurFilter) filter).setBlurSize(percent / 20f);
			} else if (filter instanceof GPUImagePixelationFilter) {
				((GPUImagePixelationFilter) filter).setPixel(percent);
			}
		}
	}
}
