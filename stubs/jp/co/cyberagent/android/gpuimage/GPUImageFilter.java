// Stand-in for the GPUImage library (GPU image filters). There is no GPU here: the filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

/** The plain filter leaves the picture as it is; subclasses change its pixels. */
public class GPUImageFilter {
	/** Filters the w x h ARGB pixels in place. */
	void apply(int[] px, int w, int h) {
	}

	/** Box blur of radius r: a running-sum pass along the rows, then along the columns. */
	static void boxBlur(int[] px, int w, int h, int r) {
		int[] tmp = new int[px.length];
		pass(px, tmp, w, h, r);
		pass(tmp, px, h, w, r);
	}

	/** Blurs each row of src (w wide, h rows) and writes it as a column of dst (edges repeat). */
	private static void pass(int[] src, int[] dst, int w, int h, int r) {
		int n = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, src[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = sum[0] / n << 24 | sum[1] / n << 16 | sum[2] / n << 8 | sum[3] / n;
				add(sum, src[row + Math.min(x + r + 1, w - 1)], 1);
				add(sum, src[row + Math.max(x - r, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int c, int sign) {
		sum[0] += sign * (c >>> 24);
		sum[1] += sign * (c >> 16 & 255);
		sum[2] += sign * (c >> 8 & 255);
		sum[3] += sign * (c & 255);
	}
}
