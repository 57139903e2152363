/*
 * Robolectric tests of the blur screen and the blur helpers, run with native graphics so that
 * pixels are really drawn. The screen tests put a striped picture in SplashActivity.bmp, build
 * EffectsActivity and wait for its dialog to close. Sharpness is measured by rough, the mean green
 * step between neighbouring opaque pixels, which drops as a picture is blurred.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.blureffects.EffectsActivity;
import bravetor.dslrcamera.utils.ExifUtils;
import bravetor.dslrcamera.utils.ImageUtils;
import bravetor.dslrcamera.utils.RadialBlur;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurScreenTest {
	private static final int[] PREVIEWS = {R.id.img11, R.id.img22, R.id.img33, R.id.img44, R.id.img55};
	private static final int[] BARS = {R.id.seek_motion, R.id.seek_gausian, R.id.seek_line, R.id.seek_box, R.id.seek_pixcel};

	/** 160 x 200, black and white vertical stripes 4 px wide. */
	private static Bitmap stripes() {
		Bitmap b = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.WHITE);
		for (int x = 0; x < 160; x += 8) {
			// Paint's default colour is black, so each rect is a black stripe on the white fill. A
			// row then has 39 black-white edges among its 159 neighbour pairs, so rough(stripes())
			// is 39 * 255 / 159, about 62.5.
			c.drawRect(x, 0, x + 4, 200, new Paint());
		}
		return b;
	}

	private static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	/** Mean green difference of side-by-side opaque pixels in the rectangle; NaN when too few. */
	private static double rough(Bitmap b, int x0, int y0, int w, int h) {
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, x0, y0, w, h);
		long sum = 0;
		int n = 0;
		for (int i = 0; i < px.length - 1; i++) {
			// The i % w check skips each row's last pixel, whose successor starts the next row; a
			// pair that includes a pixel that is not fully opaque is left out.
			if (i % w != w - 1 && px[i] >>> 24 == 255 && px[i + 1] >>> 24 == 255) {
				sum += Math.abs(Color.green(px[i]) - Color.green(px[i + 1]));
				n++;
			}
		}
		// NaN fails every comparison, so an assert on a rectangle with fewer than 100 opaque pairs
		// fails instead of passing.
		return n < 100 ? Double.NaN : (double) sum / n;
	}

	private static double rough(Bitmap b) {
		return rough(b, 0, 0, b.getWidth(), b.getHeight());
	}

	/** True when b and ref are equal wherever b is opaque (and b has such pixels). */
	private static boolean sameWhereOpaque(Bitmap b, Bitmap ref) {
		int[] p = pixels(b), q = pixels(ref);
		int n = 0;
		for (int i = 0; i < p.length; i++) {
			// n++ >= 0 always holds, so it only counts opaque pixels; the final n > 100 makes a
			// nearly transparent b count as a mismatch.
			if (p[i] >>> 24 == 255 && n++ >= 0 && p[i] != q[i]) {
				return false;
			}
		}
		return n > 100;
	}

	private static Bitmap shown(EffectsActivity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/** Opens the blur screen on SplashActivity.bmp and waits until its blurs are shown. */
	private static EffectsActivity open() throws InterruptedException {
		EffectsActivity a = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		Dialog wait = ShadowDialog.getLatestDialog();
		// Polls for up to 200 * 50 ms, idling the main looper each time so work posted back to it
		// can run; setup must have shown a dialog, or wait is null.
		for (int i = 0; i < 200 && wait.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(wait.isShowing());
		return a;
	}

	@Test
	public void opensWithBlurredOverlayAndFivePreviews() throws Exception {
		SplashActivity.bmp = stripes();
		EffectsActivity a = open();
		Bitmap sharp = shown(a, R.id.imageView);
		assertTrue(rough(shown(a, R.id.overlay_image)) < rough(sharp) / 4);
		for (int id : PREVIEWS) {
			Bitmap preview = shown(a, id);
			assertEquals(sharp.getWidth(), preview.getWidth());
			assertTrue(rough(preview) < rough(sharp) * 0.8);
		}
	}

	@Test
	public void noPictureToastsAndCloses() {
		SplashActivity.bmp = null;
		EffectsActivity a = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blurTypeIsChosenKeptAndFaded() throws Exception {
		SplashActivity.bmp = stripes();
		EffectsActivity a = open();
		Bitmap pixel = shown(a, R.id.img55);
		assertFalse(sameWhereOpaque(shown(a, R.id.overlay_image), pixel));
		a.findViewById(R.id.layBlurType).performClick();
		a.findViewById(R.id.imag_blur_pixl).performClick();
		ShadowLooper.idleMainLooper();
		// After pixelation is picked, only its bar shows, the overlay matches its preview, and
		// pixl is stored as yes in the preferences.
		for (int id : BARS) {
			assertEquals(id == R.id.seek_pixcel ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
		}
		assertTrue(sameWhereOpaque(shown(a, R.id.overlay_image), pixel));
		assertEquals("yes", a.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getString("pixl", ""));
		((SeekBar) a.findViewById(R.id.seek_pixcel)).setProgress(100);
		assertEquals(101, ((ImageView) a.findViewById(R.id.overlay_image)).getImageAlpha());

		// A second screen reads the stored choice, so it starts with the pixelation bar and the
		// pixelation overlay.
		EffectsActivity next = open();
		assertEquals(View.VISIBLE, next.findViewById(R.id.seek_pixcel).getVisibility());
		assertTrue(sameWhereOpaque(shown(next, R.id.overlay_image), shown(next, R.id.img55)));
	}

	@Test
	public void resizeFitsInsideKeepingTheRatio() {
		Bitmap up = ImageUtils.resizeBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 320, 359);
		// The scale is min(320 / 100, 359 / 50) = 3.2, giving 320 x 160; for 400 x 800 inside 320
		// x 300 it is min(0.8, 0.375) = 0.375, giving 150 x 300.
		assertEquals(320, up.getWidth());
		assertEquals(160, up.getHeight());
		Bitmap down = ImageUtils.resizeBitmap(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888), 320, 300);
		assertEquals(150, down.getWidth());
		assertEquals(300, down.getHeight());
	}

	@Test
	public void blursKeepTheSizeAndRadialGrowsAwayFromTheCentre() {
		Bitmap src = stripes();
		// A window of 2 * 60 + 1 = 121 px spans about 15 stripe pairs, so the box blur comes out
		// nearly flat.
		Bitmap fast = ExifUtils.fastblur1(src, 1, 60);
		Bitmap radial = RadialBlur.doRadialBlur(src, 80, 100, 0.02f);
		for (Bitmap b : new Bitmap[]{fast, radial}) {
			assertEquals(160, b.getWidth());
			assertEquals(200, b.getHeight());
		}
		double sharp = rough(src);
		assertTrue(rough(fast) < sharp / 10);
		// With amount 0.02 the span is 0.2, so the samples cover a fifth of each pixel's distance
		// to (80, 100). That is under 2 px inside the 12 x 12 box around the centre, which keeps
		// the edges, but about 25 px at the corner 128 px away, which smears across several
		// stripes.
		assertTrue(rough(radial, 74, 94, 12, 12) > sharp * 0.7);
		assertTrue(rough(radial, 0, 0, 24, 24) < sharp / 3);
	}
}
