/*
 * Draws one bitmap through a matrix and lets touches edit that matrix. A down event picks a mode:
 * the delete corner, the resize-rotate corner, or the bitmap body. Later moves translate, scale,
 * or rotate around the centre, and an up event on the delete corner reports deletion. place()
 * rebuilds the matrix from scratch whenever the bitmap or the view size changes, so earlier edits
 * are lost at that point. A listener must be set before the bitmap is touched.
 */
package bravetor.dslrcamera.aaa_splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

// One sticker over the whole picture frame. In edit it shows a border, a delete corner (top left)
// and a resize-rotate corner (bottom right).
public class StickerView extends View {

    /**
     * Touch modes, set on the down event and cleared on the up event.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2, DELETE = 3;

    private Bitmap mBitmap;
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hit radius of the corner handles, 14 dp in pixels. For example, at density 2 this is 28 px,
     * with a stroke width of about 4.7 px.
     */
    private final float mCorner;
    private boolean mInEdit;
    private int mMode;
    private float mLastX, mLastY;
    /**
     * Called without a null check once a touch lands on the bitmap.
     */
    private OperationListener mListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        mCorner = 14 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mCorner / 6);
    }

    public void setImageResource(int id) {
        setBitmap(BitmapFactory.decodeResource(getResources(), id));
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Replaces the whole matrix, so any moves, scaling, or rotation done so far are reset.
        place();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A view size change also re-places the bitmap and resets its transform.
        place();
    }

    // Centres the bitmap, shrunk to fit the view if it is larger.
    private void place() {
        // Waits until both a bitmap and a laid-out size exist.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Shrinks but never enlarges. For example, a 1000x500 bitmap in an 800x800 view gives s =
        // 0.8, drawn at 800x400 and shifted down by 200.
        float s = Math.min(1, Math.min(getWidth() / w, getHeight() / h));
        mMatrix.setScale(s, s);
        mMatrix.postTranslate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
        invalidate();
    }

    // The bitmap's corners on screen (top left, top right, bottom right, bottom left), then its centre.
    private float[] points() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Corners go in clockwise order, and the last pair is the centre. mapPoints turns them
        // into screen positions, rotation included.
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        mMatrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (!mInEdit) {
            return;
        }
        float[] p = points();
        float c = mCorner, d = c / 2;
        mPaint.setColor(Color.WHITE);
        // Each step joins one corner to the next, and the modulo wraps the last corner back to the
        // first, closing the frame.
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], mPaint);
        }
        mPaint.setColor(Color.RED);
        // Red circle on the delete corner and blue on the resize corner, each of radius mCorner.
        canvas.drawCircle(p[0], p[1], c, mPaint);
        mPaint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], c, mPaint);
        mPaint.setColor(Color.WHITE);
        // Two crossed lines draw an X inside the delete circle. The resize circle gets a single
        // diagonal.
        canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, mPaint);
        canvas.drawLine(p[0] + d, p[1] - d, p[0] - d, p[1] + d, mPaint);
        canvas.drawLine(p[4] - d, p[5] - d, p[4] + d, p[5] + d, mPaint);
    }

    /**
     * Maps the touch back through the inverse matrix, so the bounds check still works after
     * rotation.
     */
    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] q = {x, y};
        inverse.mapPoints(q);
        return q[0] >= 0 && q[1] >= 0 && q[0] <= mBitmap.getWidth() && q[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // Corners are taken from the matrix before this event changes it.
        float[] p = points();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The delete corner is tested first and the resize corner second, so both win over
                // the body where they overlap it.
                if (mInEdit && Math.hypot(x - p[0], y - p[1]) < mCorner) {
                    mMode = DELETE;
                } else if (mInEdit && Math.hypot(x - p[4], y - p[5]) < mCorner) {
                    mMode = RESIZE;
                } else if (onBitmap(x, y)) {
                    mMode = MOVE;
                    // onEdit fires only when the sticker is not already in edit. onTop fires on
                    // every touch of the body.
                    if (!mInEdit) {
                        mListener.onEdit(this);
                    }
                    mListener.onTop(this);
                } else {
                    // Returning false lets a touch outside the sticker reach the views beneath it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MOVE) {
                    // Moves by the finger's change since the previous event.
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                } else if (mMode == RESIZE) {
                    // Scales by the change of the finger's distance to the centre and turns by
                    // the change of its angle around it.
                    float cx = p[8], cy = p[9];
                    // For example, a finger whose distance from the centre goes from 100 to 110
                    // scales the sticker by 1.1.
                    float s = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(mLastX - cx, mLastY - cy));
                    mMatrix.postScale(s, s, cx, cy);
                    mMatrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)
                            - Math.atan2(mLastY - cy, mLastX - cx)), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Deletion needs the finger to still be inside the delete corner when it lifts.
                if (mMode == DELETE && Math.hypot(x - p[0], y - p[1]) < mCorner) {
                    mListener.onDeleteClick();
                }
                mMode = NONE;
                break;
        }
        // Stored for every event, including down, so the first move measures from the touch-down
        // point.
        mLastX = x;
        mLastY = y;
        return true;
    }
}
