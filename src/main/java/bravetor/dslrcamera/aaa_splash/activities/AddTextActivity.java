/*
 * Turns typed text into a transparent picture. When Done is pressed, non-empty text is drawn at
 * 40sp in white with a black shadow into a bitmap sized just to fit it, and the screen closes with
 * RESULT_OK. Empty text closes the screen without setting a result, and textBitmap is left as it
 * was.
 */
package bravetor.dslrcamera.aaa_splash.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import bravetor.dslrcamera.R;

public class AddTextActivity extends AppCompatActivity {

    // The typed text as a picture, read by the editor when this screen returns RESULT_OK.
    public static Bitmap textBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_text);

        final EditText et_text = (EditText) findViewById(R.id.et_text);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = et_text.getText().toString();
                // An empty field skips the drawing, so the caller gets no RESULT_OK and textBitmap
                // keeps its previous value.
                if (text.length() > 0) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    // 40sp is converted to pixels for this display, so the text looks the same
                    // size across screen densities and follows the user's font scale.
                    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40,
                            getResources().getDisplayMetrics()));
                    paint.setColor(Color.WHITE);
                    paint.setShadowLayer(3, 2, 2, Color.BLACK);
                    // A margin of 6 px around the text leaves room for its shadow.
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    // Width is the measured text width rounded up plus 12 (6 px each side), and
                    // height is descent minus ascent rounded up plus 12. For example, text 200.3
                    // px wide with ascent -95 and descent 25 gives 213 x 132.
                    textBitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 12,
                            (int) Math.ceil(fm.descent - fm.ascent) + 12, Bitmap.Config.ARGB_8888);
                    // Ascent is negative, so a baseline at 6 - ascent puts the top of the tallest
                    // glyph at y = 6. With ascent -95 the baseline is at y = 101.
                    new Canvas(textBitmap).drawText(text, 6, 6 - fm.ascent, paint);
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }
}
