/*
 * Stand-in for the SimpleCropView library: an ImageView showing the picture fitted in the view with a
 * crop frame over it. The frame is kept in bitmap coordinates; it moves by dragging inside it and
 * resizes from a corner; the picture turns a quarter either way; getCroppedBitmap returns the frame's pixels.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * This stub has only these seven modes, while the SimpleCropView library also offers CUSTOM,
     * CIRCLE and CIRCLE_SQUARE.
     */
    public enum CropMode { FREE, FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9 }

    /**
     * This stub turns only a quarter either way, while the library also has 180 and 270 degree
     * rotations in both directions.
     */
    public enum RotateDegrees { ROTATE_90D, ROTATE_M90D }

    // Width / height of each mode: 0 is free, -1 the picture's own ratio.
    private static final float[] RATIOS = {0, -1, 1, 3f / 4, 4f / 3, 9f / 16, 16f / 9};

    private Bitmap bmp;
    private float ratio;
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float s, ox, oy, lx, ly;
    private int drag;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        ratio = RATIOS[mode.ordinal()];
        applyFrame();
    }

    public void setCustomRatio(int x, int y) {
        ratio = (float) x / y;
        applyFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        setImageBitmap(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false));
    }

    public Bitmap getCroppedBitmap() {
        int l = Math.round(frame.left), t = Math.round(frame.top);
        return Bitmap.createBitmap(bmp, l, t, Math.round(frame.right) - l, Math.round(frame.bottom) - t);
    }

    public Bitmap getImageBitmap() {
        return bmp;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        bmp = bitmap;
        super.setImageBitmap(bitmap);
        applyFrame();
    }

    private float ratio() {
        return ratio < 0 ? (float) bmp.getWidth() / bmp.getHeight() : ratio;
    }

    // The largest centred frame of the mode's ratio (the whole picture when free).
    private void applyFrame() {
        if (bmp == null) return;
        float w = bmp.getWidth(), h = bmp.getHeight(), r = ratio(), fw = w, fh = h;
        if (r > 0) {
            if (w / h > r) fw = h * r;
            else fh = w / r;
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    // The frame in view coordinates, for the picture fitted and centred in the view.
    private RectF shown() {
        s = Math.min((float) getWidth() / bmp.getWidth(), (float) getHeight() / bmp.getHeight());
        ox = (getWidth() - bmp.getWidth() * s) / 2;
        oy = (getHeight() - bmp.getHeight() * s) / 2;
        return new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.min(hi, Math.max(lo, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bmp == null) return;
        RectF r = shown();
        Path dim = new Path();
        dim.setFillType(Path.FillType.EVEN_ODD);
        dim.addRect(ox, oy, getWidth() - ox, getHeight() - oy, Path.Direction.CW);
        dim.addRect(r, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(dim, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2);
        canvas.drawRect(r, paint);
        paint.setStrokeWidth(6);
        float m = Math.min(20, Math.min(r.width(), r.height()) / 3);
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? r.left : r.right, y = i < 2 ? r.top : r.bottom;
            canvas.drawLine(x, y, x + (i % 2 == 0 ? m : -m), y, paint);
            canvas.drawLine(x, y, x, y + (i < 2 ? m : -m), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bmp == null) return false;
        RectF r = shown();
        float x = e.getX(), y = e.getY(), bw = bmp.getWidth(), bh = bmp.getHeight();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            drag = r.contains(x, y) ? 1 : 0;
            float near = 24 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - (i % 2 == 0 ? r.left : r.right), y - (i < 2 ? r.top : r.bottom)) < near) drag = i + 2;
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && drag == 1) {
            frame.offset(clamp((x - lx) / s, -frame.left, bw - frame.right),
                    clamp((y - ly) / s, -frame.top, bh - frame.bottom));
            invalidate();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && drag > 1) {
            // The corner opposite the one dragged stays; sx, sy point from it to the dragged one.
            int sx = drag % 2 == 0 ? -1 : 1, sy = drag < 4 ? -1 : 1;
            float ax = sx < 0 ? frame.right : frame.left, ay = sy < 0 ? frame.bottom : frame.top;
            float maxW = sx < 0 ? ax : bw - ax, maxH = sy < 0 ? ay : bh - ay, min = Math.min(bw, bh) / 8;
            float w = clamp(sx * ((x - ox) / s - ax), min, maxW), h = clamp(sy * ((y - oy) / s - ay), min, maxH);
            if (ratio != 0) {
                float rt = ratio();
                w = Math.min(Math.max(w, h * rt), Math.min(maxW, maxH * rt));
                h = w / rt;
            }
            frame.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h), Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
            invalidate();
        }
        lx = x;
        ly = y;
        return drag > 0;
    }
}
