/*
 * Robolectric test of the path from the launcher screen to the crop screen. The gallery's answer
 * is decoded into the static SplashActivity.bmp, and CropActivity shows that same bitmap.
 * pickAndCrop answers the pick intent with a file URI and builds the crop activity from the intent
 * the launcher started. StartApp reuses it.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;

import bravetor.dslrcamera.aaa_splash.activities.CropActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

    /** Starts the launcher screen, picks the picture file as the gallery's answer and opens the crop screen it starts. */
    static CropActivity pickAndCrop(File picture) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick as the gallery would, with the file's URI as data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // Robolectric does not launch started activities, so the crop screen is built from the
        // captured intent.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void pickedPictureOpensInTheCropScreen() throws Exception {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // A single blue corner pixel shows that the picture arrives whole, at full size and
        // unrotated.
        picture.setPixel(59, 39, Color.BLUE);
        File file = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CropActivity crop = pickAndCrop(file);

        Bitmap shown = ((CropImageView) crop.findViewById(R.id.cropImageView)).getImageBitmap();
        // The crop view holds the very bitmap the launcher stored, not a copy.
        assertTrue(shown == SplashActivity.bmp);
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(59, 39));
    }
}
