/*
 * Passes dp-to-pixel conversion straight to ImageUtils.dpToPx, which rounds dp times density.
 */
package bravetor.dslrcamera.blureffects;

import android.content.Context;

import bravetor.dslrcamera.utils.ImageUtils;

public class PhotoBlurConstant {

	public static int dpToPx(Context context, int dp) {
		return ImageUtils.dpToPx(context, dp);
	}
}
