/*
 * Robolectric tests that drive the blur screen's erase, blur-erase and cut tools with synthetic
 * finger paths and judge each result from the pixels of complete_image as drawn. Each test opens a
 * tool by clicking its layout, strokes the tool's drawing view, then reads the undo and redo
 * counters from their text views. The picture reaches EffectsActivity through the static
 * SplashActivity.bmp, and the saved result comes back through that same static when Done starts
 * the editor. Each click waits until any wait dialog closes, because blurring, undo and redo show
 * one while they run.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import bravetor.dslrcamera.aaa_splash.activities.ImageEditingActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.blureffects.DrawerCutBlurView;
import bravetor.dslrcamera.blureffects.DrawerEraserView;
import bravetor.dslrcamera.blureffects.EffectsActivity;

/** The erase, blur-erase and cut tools of the blur screen, on an opaque picture of thin black stripes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseToolsTest {
	/**
	 * Built fresh for each test in open(), so no tool state or history carries over between tests.
	 */
	private EffectsActivity act;

	@Before
	public void open() throws Exception {
		// Columns 0-3 of every 8 are black (a default Paint fills black) and columns 4-7 stay
		// white, so a sharp row swings red between 0 and 255.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		Canvas c = new Canvas(b);
		for (int x = 0; x < 200; x += 8) {
			c.drawRect(x, 0, x + 4, 200, new Paint());
		}
		b.setHasAlpha(false); // as a decoded gallery photo
		// Must be set before the activity is built, because EffectsActivity picks the picture up
		// during setup.
		SplashActivity.bmp = b;
		act = Robolectric.buildActivity(EffectsActivity.class).setup().get();
		waitIdle();
	}

	/** Runs the looper until no wait dialog shows (the blur task, an undo or redo thread). */
	private void waitIdle() throws Exception {
		// Up to 300 passes with a 20 ms sleep each, roughly 6 seconds, before the test fails.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper();
			// Null means no dialog has been shown yet, which counts as idle.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("wait dialog still shown");
	}

	private void click(int id) throws Exception {
		act.findViewById(id).performClick();
		waitIdle();
	}

	private static void touch(View v, int action, float fx, float fy) {
		// Fractions are scaled by the view's current size, so the view must already be laid out; a
		// fraction of 0.5 on a 400-pixel-wide view gives x = 200.
		MotionEvent e = MotionEvent.obtain(0, 0, action, fx * v.getWidth(), fy * v.getHeight(), 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger path through the given points, as fractions of the view's size. */
	private static void trace(View v, float... xy) {
		touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// Only the inner pairs become MOVE events. For six floats, i = 2 is the only pass, giving
		// one MOVE at (0.5, 0.5); for four floats there is no MOVE at all.
		for (int i = 2; i < xy.length - 2; i += 2) {
			touch(v, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
		// Runs the invalidations and history updates that the tool posts after ACTION_UP.
		ShadowLooper.idleMainLooper();
	}

	/** Whether the stripes are sharp around (fx, fy) of complete_image as it is drawn. */
	private boolean sharp(float fx, float fy) {
		View v = act.findViewById(R.id.complete_image);
		Bitmap cap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(cap));
		return sharp(cap, fx, fy);
	}

	/** Sharp stripes, or an opaque grey blur of them; a hole (black or transparent) fails. */
	private static boolean sharp(Bitmap cap, float fx, float fy) {
		// The window is an eighth of the capture's width and is centred on fx. getPixels throws if
		// the window leaves the bitmap, so fx must stay well inside the edges.
		int[] row = new int[cap.getWidth() / 8];
		cap.getPixels(row, 0, row.length, (int) (fx * cap.getWidth()) - row.length / 2, (int) (fy * cap.getHeight()), row.length, 1);
		int min = 255, max = 0;
		for (int p : row) {
			// A pixel that is not fully opaque fails at once, so a transparent hole can never pass
			// as blurred.
			assertEquals("alpha of " + Integer.toHexString(p), 255, Color.alpha(p));
			min = Math.min(min, Color.red(p));
			max = Math.max(max, Color.red(p));
		}
		// A spread over 200 needs both near-black and near-white pixels in the window: stripes.
		if (max - min > 200) {
			return true;
		}
		// Anything else must be an even mid grey. For example, a window whose reds run 0..90 fails
		// here as a black hole, not as blur.
		assertTrue("neither sharp nor blurred: " + min + ".." + max, max - min < 100 && min > 60 && max < 200);
		return false;
	}

	/** Done: the capture handed to the editor. */
	private Bitmap done() throws Exception {
		click(R.id.done);
		// Done must start the editor; the capture it hands over is read back from the static.
		assertEquals(ImageEditingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		return SplashActivity.bmp;
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void eraseStrokeShowsSharpPictureWithUndoAndRedo() throws Exception {
		click(R.id.layErase);
		View eraser = act.findViewById(R.id.drawEraserView);
		// The screen opens fully blurred, so the centre is grey before any erase.
		assertFalse(sharp(0.5f, 0.5f));
		trace(eraser, 0.2f, 0.5f, 0.5f, 0.5f, 0.8f, 0.5f);
		assertTrue(sharp(0.5f, 0.5f));
		// The stroke runs along y = 0.5 only, so the row at 0.2 stays blurred.
		assertFalse(sharp(0.5f, 0.2f));
		assertEquals("1", text(R.id.txt_undo));
		click(R.id.undo);
		assertFalse(sharp(0.5f, 0.5f));
		assertEquals("0", text(R.id.txt_undo));
		assertEquals("1", text(R.id.txt_redo));
		click(R.id.redo);
		assertTrue(sharp(0.5f, 0.5f));
		assertEquals("1", text(R.id.txt_undo));
		assertEquals("0", text(R.id.txt_redo));
	}

	@Test
	public void blurEraseStrokeBringsBlurBack() throws Exception {
		click(R.id.layBlurErase);
		// On this tool the picture starts sharp, and each stroke paints blur back onto it.
		assertTrue(sharp(0.5f, 0.5f));
		trace(act.findViewById(R.id.myBlurEraserView), 0.2f, 0.5f, 0.8f, 0.5f);
		assertFalse(sharp(0.5f, 0.5f));
		assertTrue(sharp(0.5f, 0.2f));
		assertEquals("1", text(R.id.txt_undo1));
		click(R.id.undo1);
		assertTrue(sharp(0.5f, 0.5f));
		click(R.id.redo1);
		// After redo the stroke is back in place, and the handed-over capture must show it:
		// blurred centre, sharp stripes elsewhere.
		Bitmap saved = done();
		assertFalse(sharp(saved, 0.5f, 0.5f));
		assertTrue(sharp(saved, 0.5f, 0.2f));
	}

	@Test
	public void cutInsideAndOutsideBlurThatSide() throws Exception {
		click(R.id.layCute);
		DrawerCutBlurView cut = (DrawerCutBlurView) act.findViewById(R.id.myCutBlurView);
		// A closed square over the lower-right quarter; getPathIs reports that a path is pending.
		trace(cut, 0.5f, 0.5f, 0.9f, 0.5f, 0.9f, 0.9f, 0.5f, 0.9f);
		assertTrue(cut.getPathIs());
		// With a path still pending, Done does not leave the screen, and nothing is blurred yet.
		click(R.id.done);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(sharp(0.7f, 0.7f));

		// Cutting inside blurs only inside the pending path and clears it, so the upper half stays
		// sharp.
		click(R.id.lay_cutInside);
		assertFalse(cut.getPathIs());
		assertFalse(sharp(0.7f, 0.7f));
		assertTrue(sharp(0.25f, 0.25f));
		assertTrue(sharp(0.7f, 0.25f));

		// A second square over the upper-left quarter. Cutting outside it blurs (0.7, 0.25), while
		// (0.25, 0.25) inside the square stays sharp.
		trace(cut, 0.1f, 0.1f, 0.4f, 0.1f, 0.4f, 0.4f, 0.1f, 0.4f);
		click(R.id.lay_cutOutside);
		assertTrue(sharp(0.25f, 0.25f));
		assertFalse(sharp(0.7f, 0.25f));
		// Two cuts make two undo steps.
		assertEquals("2", text(R.id.txt_undo2));
		Bitmap saved = done();
		assertTrue(sharp(saved, 0.25f, 0.25f));
		assertFalse(sharp(saved, 0.7f, 0.25f));
	}

	@Test
	public void historyRules() throws Exception {
		click(R.id.layErase);
		DrawerEraserView eraser = (DrawerEraserView) act.findViewById(R.id.drawEraserView);
		// undo with no step changes nothing
		eraser.undoChange();
		assertFalse(sharp(0.5f, 0.5f));
		assertEquals("0", text(R.id.txt_undo));
		assertFalse(act.findViewById(R.id.undo).isEnabled());
		// a new stroke leaves nothing to redo
		trace(eraser, 0.2f, 0.3f, 0.8f, 0.3f);
		// Undoing the first stroke leaves a redo step, which the second stroke then discards.
		eraser.undoChange();
		trace(eraser, 0.2f, 0.7f, 0.8f, 0.7f);
		assertEquals("0", text(R.id.txt_redo));
		assertFalse(act.findViewById(R.id.redo).isEnabled());
		// There is nothing to redo, so the row at 0.3 stays blurred.
		eraser.redoChange();
		assertFalse(sharp(0.5f, 0.3f));
		assertTrue(sharp(0.5f, 0.7f));
		// opening the tool again forgets all steps
		trace(eraser, 0.2f, 0.3f, 0.8f, 0.3f);
		// Reopening the erase tool resets the picture to fully blurred and empties the history, so
		// the undo that follows has nothing to revert.
		click(R.id.layErase);
		assertFalse(sharp(0.5f, 0.3f));
		assertFalse(sharp(0.5f, 0.7f));
		assertEquals("0", text(R.id.txt_undo));
		eraser.undoChange();
		assertFalse(sharp(0.5f, 0.7f));
	}
}
