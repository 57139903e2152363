/*
 * Robolectric tests of the crop screen. A four-colour picture goes in through SplashActivity.bmp,
 * and Done must start EffectsActivity for result with code 113, leaving the cropped picture in
 * SplashActivity.bmp. The effects screen's result then decides whether the crop screen closes.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import bravetor.dslrcamera.aaa_splash.activities.CropActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.blureffects.EffectsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /** Opens the crop screen on a 240x120 picture: red, green on top; blue, yellow below. */
    private static CropActivity open() {
        Bitmap b = Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            p.setColor(colours[i]);
            // Quadrant i sits at column i % 2 and row i / 2, each 120 x 60: red at (0,0), green at
            // (120,0), blue at (0,60) and yellow at (120,60).
            c.drawRect(i % 2 * 120, i / 2 * 60, i % 2 * 120 + 120, i / 2 * 60 + 60, p);
        }
        SplashActivity.bmp = b;
        return Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    private static ShadowActivity.IntentForResult done(CropActivity a) {
        a.findViewById(R.id.buttonDone).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EffectsActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(113, r.requestCode);
        return r;
    }

    @Test
    public void ratioAndRotationChangeWhatDoneHandsOn() {
        CropActivity a = open();
        done(a);
        // With no ratio chosen, Done passes the picture on at its full 240 x 120.
        assertEquals(240, SplashActivity.bmp.getWidth());
        assertEquals(120, SplashActivity.bmp.getHeight());

        a.findViewById(R.id.lll_4_3).performClick();
        int[] tvs = {R.id.tv_free, R.id.tv_Original, R.id.tv_1_1, R.id.tv_3_4, R.id.tv_4_3,
                R.id.tv_4_6, R.id.tv_6_4, R.id.tv_9_16, R.id.tv_16_9};
        for (int id : tvs) {
            assertEquals(a.getResources().getColor(id == R.id.tv_4_3 ? R.color.colorAccent : R.color.white),
                    ((TextView) a.findViewById(id)).getCurrentTextColor());
        }
        done(a);
        // A 4:3 ratio at the full height of 120 gives a width of 160, and the top-left pixel is
        // still red.
        assertEquals(160, SplashActivity.bmp.getWidth());
        assertEquals(120, SplashActivity.bmp.getHeight());
        assertEquals(Color.RED, SplashActivity.bmp.getPixel(0, 0));

        // Clockwise: the picture's bottom-left (blue) comes to the top-left, its top-left (red) to the top-right.
        a.findViewById(R.id.buttonRotateRight).performClick();
        done(a);
        Bitmap out = SplashActivity.bmp;
        // The 4:3 choice outlasts the turn: the turned picture is 120 wide, and 120 * 3 / 4 gives
        // a height of 90.
        assertEquals(120, out.getWidth());
        assertEquals(90, out.getHeight());
        assertEquals(Color.BLUE, out.getPixel(0, 0));
        assertEquals(Color.RED, out.getPixel(119, 0));
    }

    @Test
    public void effectsOkClosesWithOkAndCancelCloses() {
        CropActivity a = open();
        ShadowActivity.IntentForResult r = done(a);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        // A cancelled effects screen leaves the crop screen open so Done can be pressed again; an
        // OK result closes it and passes RESULT_OK on.
        assertFalse(a.isFinishing());
        done(a);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        CropActivity b = open();
        // Cancel on its own closes the screen.
        b.findViewById(R.id.buttonCancel).performClick();
        assertTrue(b.isFinishing());
    }
}
