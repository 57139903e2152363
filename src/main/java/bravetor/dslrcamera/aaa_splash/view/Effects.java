package bravetor.dslrcamera.aaa_splash.view;

import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

import java.util.Arrays;

// Colour effects of the editor: each sets its own colour matrix on the view.
public class Effects {

    // Takes the R, G and B rows (5 values each); alpha is kept as it is.
    private static void set(ImageView view, float... rows) {
        float[] m = Arrays.copyOf(rows, 20);
        m[18] = 1;
        view.setColorFilter(new ColorMatrixColorFilter(m));
    }

    public static void applyEffectNone(ImageView view) {
        view.clearColorFilter();
    }

    // Grey.
    public static void applyEffect1(ImageView view) {
        set(view, .3f, .59f, .11f, 0, 0, .3f, .59f, .11f, 0, 0, .3f, .59f, .11f, 0, 0);
    }

    // Sepia.
    public static void applyEffect2(ImageView view) {
        set(view, .393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0);
    }

    // Invert.
    public static void applyEffect4(ImageView view) {
        set(view, -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255);
    }

    // Warm.
    public static void applyEffect5(ImageView view) {
        set(view, 1.2f, 0, 0, 0, 10, 0, 1, 0, 0, 0, 0, 0, .8f, 0, 0);
    }

    // Cool.
    public static void applyEffect6(ImageView view) {
        set(view, .8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 10);
    }

    // Faded.
    public static void applyEffect7(ImageView view) {
        set(view, .6f, .2f, .2f, 0, 40, .2f, .6f, .2f, 0, 40, .2f, .2f, .6f, 0, 40);
    }

    // Red and blue swapped.
    public static void applyEffect9(ImageView view) {
        set(view, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0);
    }

    // Channels turned one way.
    public static void applyEffect10(ImageView view) {
        set(view, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0);
    }

    // Channels turned the other way.
    public static void applyEffect12(ImageView view) {
        set(view, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0);
    }

    // Saturated.
    public static void applyEffect14(ImageView view) {
        set(view, 1.787f, -.715f, -.072f, 0, 0, -.213f, 1.285f, -.072f, 0, 0, -.213f, -.715f, 1.928f, 0, 0);
    }

    // Green tint.
    public static void applyEffect15(ImageView view) {
        set(view, .9f, 0, 0, 0, 0, 0, 1.1f, 0, 0, 15, 0, 0, .9f, 0, 0);
    }

    // Purple.
    public static void applyEffect16(ImageView view) {
        set(view, 1.1f, 0, 0, 0, 20, 0, .8f, 0, 0, 0, 0, 0, 1.2f, 0, 20);
    }

    // Instant-photo look.
    public static void applyEffect17(ImageView view) {
        set(view, 1.44f, -.06f, -.06f, 0, -10, -.12f, 1.38f, -.12f, 0, 13, -.02f, -.02f, 1.48f, 0, -20);
    }

    // Strong contrast.
    public static void applyEffect18(ImageView view) {
        set(view, 1.5f, 0, 0, 0, -40, 0, 1.5f, 0, 0, -40, 0, 0, 1.5f, 0, -40);
    }

    // Night blue.
    public static void applyEffect19(ImageView view) {
        set(view, .2f, .4f, .1f, 0, 0, .2f, .4f, .1f, 0, 10, .3f, .6f, .2f, 0, 40);
    }

    // Golden.
    public static void applyEffect20(ImageView view) {
        set(view, 1, .2f, 0, 0, 0, .1f, .9f, 0, 0, 0, 0, 0, .5f, 0, 0);
    }

    // Hard black and white.
    public static void applyEffect21(ImageView view) {
        set(view, .45f, .885f, .165f, 0, -80, .45f, .885f, .165f, 0, -80, .45f, .885f, .165f, 0, -80);
    }

    // Dark.
    public static void applyEffect22(ImageView view) {
        set(view, .6f, 0, 0, 0, 0, 0, .6f, 0, 0, 0, 0, 0, .6f, 0, 0);
    }
}
