/*
 * Robolectric tests of the blur screen's two focus tools: a sharp circle, and a sharp band across
 * the full width. The rest of the picture is blurred. open() feeds a checkerboard through
 * SplashActivity.bmp and waits for the blur dialog to close. Each test then captures
 * complete_image and judges sharpness with detail(), a mean step between neighbouring pixels.
 * Drags on the tool views move or resize the sharp area, with the main looper advanced 100 ms
 * after each drag. Done hands the capture to the editor for a result, and a RESULT_OK reply
 * finishes the screen.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import bravetor.dslrcamera.aaa_splash.activities.ImageEditingActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.blureffects.DrawerCircleView;
import bravetor.dslrcamera.blureffects.EffectsActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FocusTest {

	/**
	 * Opens the blur screen on an 80x160 checkerboard, shown at 180x359 (focus radius 90, half
	 * the shown width), and waits for the blurs.
	 */
	private static EffectsActivity open() throws Exception {
		// Cells are 2x2 pixels. i = 0 is black; i = 2 (column 2, row 0) gives 1 + 0, which is odd,
		// so it is white.
		int[] px = new int[80 * 160];
		for (int i = 0; i < px.length; i++) {
			px[i] = ((i % 80) / 2 + (i / 80) / 2) % 2 == 0 ? Color.BLACK : Color.WHITE;
		}
		SplashActivity.bmp = Bitmap.createBitmap(px, 80, 160, Bitmap.Config.ARGB_8888);
		EffectsActivity a = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		// Expects setup to have shown a wait dialog while the blurs are computed.
		Dialog wait = ShadowDialog.getLatestDialog();
		// Up to 200 passes of 50 ms, about 10 seconds.
		for (int i = 0; i < 200 && wait.isShowing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(!wait.isShowing());
		idle();
		return a;
	}

	private static void idle() {
		// Advances the paused main looper's clock by 100 ms, running any posted or delayed tasks
		// that fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static Bitmap capture(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** Mean step between neighbours in a 12x12 window: high on the sharp checkerboard, low blurred. */
	private static float detail(Bitmap b, float x, float y) {
		// 13 columns so that each of 12 columns has a right neighbour; 12 rows of 12 steps make
		// 144 differences.
		int[] px = new int[13 * 12];
		b.getPixels(px, 0, 13, (int) x - 6, (int) y - 6, 13, 12);
		float sum = 0;
		for (int i = 0; i < px.length; i++) {
			// The last column has no right neighbour, so it is skipped.
			if (i % 13 < 12) {
				sum += Math.abs(Color.red(px[i + 1]) - Color.red(px[i]));
			}
		}
		// On the sharp board each row alternates 0,0,255,255, so half the steps are 255 and the
		// mean is about 127. A blur flattens the steps toward 0.
		return sum / 144;
	}

	private static void assertSharp(Bitmap b, float x, float y, boolean sharp) {
		float d = detail(b, x, y);
		// A detail between 15 and 30 fails whichever way is expected.
		assertTrue("detail " + d + " at " + x + "," + y, sharp ? d > 30 : d < 15);
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Each row is {action, x, y}, with the action cast back to int when the event is built.
		float[][] steps = {{MotionEvent.ACTION_DOWN, x0, y0}, {MotionEvent.ACTION_MOVE, x1, y1}, {MotionEvent.ACTION_UP, x1, y1}};
		for (float[] s : steps) {
			MotionEvent e = MotionEvent.obtain(0, 0, (int) s[0], s[1], s[2], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		idle();
	}

	@Test
	public void circleIsSharpInsideAndFollowsTouch() throws Exception {
		EffectsActivity a = open();
		View image = a.findViewById(R.id.complete_image);
		DrawerCircleView circle = (DrawerCircleView) a.findViewById(R.id.drawView);
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
		Bitmap shot = capture(image);
		assertSharp(shot, cx, cy, true);
		// 50 pixels above the centre is inside the focus radius of 90, so that spot is sharp.
		assertSharp(shot, cx, cy - 50, true);
		assertSharp(shot, cx, 12, false);
		assertSharp(shot, 12, cy - 60, false);

		drag(circle, cx + 80, cy, cx + 45, cy); // the handle: radius 45
		drag(circle, cx, cy, cx, cy + 90); // inside: down by 90
		shot = capture(image);
		assertSharp(shot, cx, cy + 90, true);
		assertSharp(shot, cx, cy, false);
		// With radius 45 and the centre now at cy + 90, cy + 30 lies 60 away, outside the circle.
		assertSharp(shot, cx, cy + 30, false);

		// After two idle seconds the mask and handle have faded to alpha 0, and a new touch brings
		// the border back to full alpha.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, circle.maskPaint.getAlpha());
		assertEquals(0, circle.handlePaint.getAlpha());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		circle.dispatchTouchEvent(down);
		assertEquals(255, circle.borderPaint.getAlpha());
	}

	@Test
	public void bandIsSharpAcrossTheWidthAndMoves() throws Exception {
		EffectsActivity a = open();
		a.findViewById(R.id.layRect).performClick();
		idle();
		View image = a.findViewById(R.id.complete_image);
		float w = image.getWidth(), cx = w / 2f, cy = image.getHeight() / 2f;
		Bitmap shot = capture(image);
		// The band is sharp at both side edges, because it spans the whole width.
		assertSharp(shot, 8, cy, true);
		assertSharp(shot, w - 8, cy, true);
		assertSharp(shot, cx, cy - 40, true);
		assertSharp(shot, cx, 12, false);
		assertSharp(shot, cx, image.getHeight() - 12, false);

		// Dragging from the band's middle moves it down by 80, so cy - 40 falls outside it and
		// blurs.
		drag(a.findViewById(R.id.drawRectView), cx, cy, cx, cy + 80);
		shot = capture(image);
		assertSharp(shot, 8, cy + 80, true);
		assertSharp(shot, cx, cy - 40, false);
	}

	@Test
	public void doneHandsOnTheCaptureAndClosesOnOk() throws Exception {
		EffectsActivity a = open();
		View image = a.findViewById(R.id.complete_image);
		Bitmap overlay = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.overlay_image)).getDrawable()).getBitmap();
		a.findViewById(R.id.done).performClick();
		idle();
		Bitmap saved = SplashActivity.bmp;
		// The saved capture has the view's size, not the 80x160 picture's.
		assertEquals(image.getWidth(), saved.getWidth());
		assertEquals(image.getHeight(), saved.getHeight());
		assertSharp(saved, saved.getWidth() / 2f, saved.getHeight() / 2f, true);
		int p = saved.getPixel(3, 3), q = overlay.getPixel(3, 3);
		// The corner pixel must match overlay_image's within 4 in red, so the saved capture adds
		// no tint there.
		assertTrue("tinted " + Integer.toHexString(p), Math.abs(Color.red(p) - Color.red(q)) < 4);

		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult next = sa.getNextStartedActivityForResult();
		assertEquals(ImageEditingActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(112, next.requestCode);
		// Replying RESULT_OK to request 112 must finish the screen with RESULT_OK too.
		sa.receiveResult(next.intent, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
	}

	@Test
	public void backCloses() throws Exception {
		EffectsActivity a = open();
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}
}
