/*
 * Robolectric tests of the photo editor and its text screen, each run on a flat blue 120 x 90
 * picture placed in SplashActivity.bmp. Helpers draw a view into a bitmap to compare what is
 * shown, and they feed touch events through dispatchTouchEvent, idling the main looper after each
 * event so posted work finishes before the next step. The tests cover effects, brightness and
 * contrast, text and image stickers, saving with a media-scan broadcast, and the trimming of
 * transparent borders.
 */
package bravetor.dslrcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import bravetor.dslrcamera.aaa_splash.activities.AddTextActivity;
import bravetor.dslrcamera.aaa_splash.activities.ImageEditingActivity;
import bravetor.dslrcamera.aaa_splash.activities.ShareActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.utils.Globals;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** Opens the editor on a blue 120x90 picture. */
    private static ImageEditingActivity open() {
        SplashActivity.bmp = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        SplashActivity.bmp.eraseColor(Color.rgb(30, 60, 200));
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        // Idles the main looper so that work the editor posted during setup is done before a test
        // reads its views.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static Bitmap capture(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws for a width or
        // height of zero.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys; dispatchTouchEvent lets parent
        // views intercept the event as they would a real touch.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag of dx from (x, y), in two moves. */
    private static void drag(View view, float x, float y, float dx) {
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_MOVE, x + dx / 2, y);
        touch(view, ACTION_MOVE, x + dx, y);
        touch(view, ACTION_UP, x + dx, y);
    }

    private static void tap(View view, float x, float y) {
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_UP, x, y);
    }

    /** Picks the third sticker (c3) of the dialog's second tab; returns its colour (orange). */
    private static int addSticker(ImageEditingActivity editor) {
        editor.findViewById(R.id.iv_sticker).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_sticker2).performClick();
        ((GridView) dialog.findViewById(R.id.gridStickerList)).performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        return BitmapFactory.decodeResource(editor.getResources(), R.drawable.c3).getPixel(24, 24);
    }

    @Test
    public void effectTapAfterADragAppliesThatEffectAndMarksIt() {
        ImageEditingActivity editor = open();
        View img = editor.findViewById(R.id.iv_img);
        Bitmap before = capture(img);
        editor.findViewById(R.id.iv_effect).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup list = (ViewGroup) editor.findViewById(R.id.hlv_effect);
        drag(list, 300, 30, -200);
        // Dragging left by 200 from x = 300 scrolls the list 200 px, and a drag must leave the
        // picture unchanged.
        assertEquals(200, list.getScrollX());
        assertTrue(before.sameAs(capture(img)));

        tap(list, 10, 30);
        // A tap at x = 10 on the scrolled list lands at content x 210, so with items 100 px wide
        // it picks position 2. That item must get the accent background while the first item stays
        // transparent.
        int position = 210 / list.getChildAt(0).getWidth();
        assertFalse(before.sameAs(capture(img)));
        assertEquals(editor.getResources().getColor(R.color.colorAccent),
                ((ColorDrawable) list.getChildAt(position).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void brightnessAndContrastBarsChangeThePicture() {
        ImageEditingActivity editor = open();
        View img = editor.findViewById(R.id.iv_img);
        SeekBar bright = (SeekBar) editor.findViewById(R.id.seek_bright);
        SeekBar contrast = (SeekBar) editor.findViewById(R.id.seek_cont);
        Bitmap start = capture(img);
        bright.setProgress(200);
        // Progress 200 must lift the red of the blue picture by more than 50.
        assertTrue(Color.red(capture(img).getPixel(0, 0)) > Color.red(start.getPixel(0, 0)) + 50);
        bright.setProgress(125);
        // Progress 125 on brightness and 0 on contrast both give back the exact starting image.
        assertTrue(start.sameAs(capture(img)));
        contrast.setProgress(60);
        assertFalse(start.sameAs(capture(img)));
        contrast.setProgress(0);
        assertTrue(start.sameAs(capture(img)));
    }

    @Test
    public void typedTextComesBackAsAStickerInTheFrame() {
        ImageEditingActivity editor = open();
        ViewGroup frame = (ViewGroup) editor.findViewById(R.id.main_frm);
        Bitmap before = capture(frame);
        editor.findViewById(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The text screen is built from the same intent the editor started, so it gets whatever
        // that intent carries.
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.et_text)).setText("Hi");
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        Bitmap b = AddTextActivity.textBitmap;
        // The text bitmap is static on AddTextActivity. It must be small and must differ from a
        // fresh all-transparent bitmap of the same size and config, which shows that something was
        // drawn.
        assertTrue(b.getWidth() < 100 && b.getHeight() < 80);
        assertFalse(b.sameAs(Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig())));

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Handing RESULT_OK back to the editor adds the text as a second child of the frame, which
        // changes what the frame draws.
        assertEquals(2, frame.getChildCount());
        assertFalse(before.sameAs(capture(frame)));
    }

    @Test
    public void stickerFromTheSecondTabMovesDropsItsBorderAndDeletes() {
        ImageEditingActivity editor = open();
        ViewGroup frame = (ViewGroup) editor.findViewById(R.id.main_frm);
        int sticker = addSticker(editor);
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
        // The point 10 px left of the frame's centre must show the sticker right after it is
        // added.
        assertEquals(sticker, capture(frame).getPixel((int) cx - 10, (int) cy));

        drag(frame, cx, cy, 60);
        Bitmap moved = capture(frame);
        assertNotEquals(sticker, moved.getPixel((int) cx - 10, (int) cy));
        // A 60 px drag moves the sticker by the same 60 px.
        assertEquals(sticker, moved.getPixel((int) cx + 60, (int) cy));

        // A tap beside it reaches the frame, which drops the border: its delete corner now only selects it.
        tap(frame, 10, 10);
        tap(frame, cx + 36, cy - 24);
        // Two taps on one spot: the first only selects the sticker, keeping two children, and the
        // second removes it, leaving one child.
        assertEquals(2, frame.getChildCount());
        tap(frame, cx + 36, cy - 24);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void saveWritesTheTrimmedPictureWithItsStickerAndOpensShare() throws Exception {
        ImageEditingActivity editor = open();
        addSticker(editor);
        editor.findViewById(R.id.iv_save).performClick();
        ShadowActivity shadow = shadowOf(editor);
        ShadowActivity.IntentForResult share = null;
        // Polls up to 100 times, 50 ms apart, until the save starts the share screen for result.
        for (int i = 0; i < 100 && share == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            share = shadow.getNextStartedActivityForResult();
        }
        assertEquals(112, share.requestCode);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());

        File[] files = new File(Environment.getExternalStorageDirectory(), Globals.Edit_Folder_name).listFiles();
        // The folder must hold exactly one file, and the file keeps the picture's 120 x 90 size
        // even with the sticker on it.
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(120, saved.getWidth());
        assertEquals(90, saved.getHeight());
        // JPEG: near the colours (the sticker is orange, the picture blue).
        assertTrue(Color.red(saved.getPixel(5, 5)) < 60 && Color.red(saved.getPixel(60, 45)) > 200);
        // The first broadcast must be the media-scanner request for the saved path, which the
        // editor also keeps in the static urlForShareImage.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(files[0].getPath(), scan.getData().getPath());
        assertEquals(files[0].getPath(), ImageEditingActivity.urlForShareImage);
    }

    @Test
    public void emptyTextReturnsNothing() {
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // Built with no intent and with no text typed, Done closes the screen with
        // RESULT_CANCELED.
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
    }

    @Test
    public void trimTransparentCropsToTheVisiblePixelsOrGivesNull() throws Exception {
        ImageEditingActivity editor = open();
        Method trim = ImageEditingActivity.class.getDeclaredMethod("trimTransparent", Bitmap.class);
        // trimTransparent is private, so the test reaches it by reflection and setAccessible.
        trim.setAccessible(true);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.clipRect(10, 5, 25, 20);
        canvas.drawColor(Color.RED);
        Bitmap trimmed = (Bitmap) trim.invoke(editor, b);
        // The clip limits the red to x 10 to 25 and y 5 to 20, so the trimmed result is 15 x 15
        // and starts on a red pixel.
        assertEquals(15, trimmed.getWidth());
        assertEquals(15, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));

        // Colour without alpha is not visible.
        b.eraseColor(0x00FF0000);
        // eraseColor sets every pixel to alpha 0, so no pixel is visible and the result is null.
        assertNull(trim.invoke(editor, b));
    }
}
