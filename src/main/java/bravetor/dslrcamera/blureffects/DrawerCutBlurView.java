/*
 * Lets a finger trace a closed shape when touch is enabled and the mode is 3, drawing it as a
 * guide line. enableInsideCut rescales the traced path from view pixels to the base bitmap's
 * pixels, optionally inverts it so the outside is used, and passes it to addStep together with
 * clear(). All other touches are refused so they reach other views.
 */
package bravetor.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows the sharp picture over the blur. In MODE 3 a finger traces a shape, drawn as a guide line;
 * enableInsideCut then clears the inside or the outside of it from the picture as one step.
 */
public class DrawerCutBlurView extends DrawerEraserView {
	/**
	 * Off by default, so every touch passes through until enableTouchClear(true) is called.
	 */
	boolean touch;
	int mode, offset;
	/**
	 * The traced path, in view coordinates until a cut rescales it.
	 */
	Path shape;
	Paint guide = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawerCutBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		guide.setStyle(Paint.Style.STROKE);
		guide.setColor(Color.WHITE);
	}

	public void enableTouchClear(boolean enable) {
		touch = enable;
	}

	public void setMODE(int mode) {
		this.mode = mode;
	}

	public int getMODE() {
		return mode;
	}

	/**
	 * The radius only sets the guide line's stroke width.
	 */
	public void setRadius(int radius) {
		guide.setStrokeWidth(radius);
	}

	/**
	 * Subtracted from each touch's y before the point is added to the path.
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean getPathIs() {
		return shape != null;
	}

	public void enableInsideCut(boolean inside) {
		if (shape == null || base == null) {
			return;
		}
		Matrix m = new Matrix();
		// For example, a 540 px wide view over a 1080 px wide base doubles every x.
		m.setScale(base.getWidth() / (float) getWidth(), base.getHeight() / (float) getHeight());
		shape.transform(m);
		if (!inside) {
			// Inverse winding fills everything outside the traced shape.
			shape.setFillType(Path.FillType.INVERSE_WINDING);
		}
		Path p = shape;
		// Clearing the field first removes the guide, so the same shape cannot be applied twice.
		shape = null;
		addStep(p, clear());
	}

	@Override
	public void clearAllChanges() {
		// Drops any traced shape along with the other changes.
		shape = null;
		super.clearAllChanges();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!touch || mode != 3) {
			return false;
		}
		float x = e.getX(), y = e.getY() - offset;
		// A new down discards any unfinished shape. Moves and the up event extend the current one.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			shape = new Path();
			shape.moveTo(x, y);
		} else if (shape != null) {
			shape.lineTo(x, y);
			if (e.getAction() == MotionEvent.ACTION_UP) {
				// Closing joins the last point back to the start, so the area is well defined.
				shape.close();
			}
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mode == 3 && shape != null) {
			canvas.drawPath(shape, guide);
		}
	}
}
