/*
 * Shows a movable, resizable circular focus over the picture. The circle lives in bitmap pixels,
 * while touches and drawing are scaled between view and bitmap coordinates. Each change rebuilds
 * the overlay's picture: the blur with a soft-edged hole where the focus is. Guides drawn by this
 * view fade out over one second after the finger lifts.
 */
package bravetor.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Circle focus over the picture. The focus lives in bitmap pixels; the overlay gets the blur with
 * the focus cut out softly, and this view draws the guides (tint outside, outline, handle).
 */
public class DrawerCircleView extends ImageView {
	public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public CountDownTimer fadeTimer;
	/**
	 * blur is the source. cut is a reused buffer holding the blur with the hole erased, and it is
	 * what the overlay shows.
	 */
	Bitmap blur, cut;
	ImageView overlay;
	/**
	 * Circle centre, radius, and last touch point, all in bitmap pixels.
	 */
	float cx, cy, r, lastX, lastY;
	/**
	 * offset sizes the handle. mode is the current touch action.
	 */
	int offset, mode;
	/**
	 * DST_OUT erases the destination where it paints, in proportion to the paint's alpha.
	 */
	private Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawerCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(Color.BLACK);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		handlePaint.setColor(Color.WHITE);
		cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	/**
	 * Starts centred, with the radius kept within the bitmap. For example, a 600x400 bitmap with
	 * radius 300 gives a centre of (300, 200) and r = 200.
	 */
	public void setValuesOnCanvas(int offset, Bitmap blurBitmap, ImageView overlay, float radius, float screenWidth) {
		this.offset = offset;
		this.overlay = overlay;
		blur = blurBitmap;
		cx = blur.getWidth() / 2f;
		cy = blur.getHeight() / 2f;
		r = Math.min(radius, Math.min(cx, cy));
		update();
	}

	/**
	 * Swaps in a new blur and keeps the current circle.
	 */
	public void setValuesOnCanvas1(Bitmap blurBitmap) {
		blur = blurBitmap;
		update();
	}

	@Override
	public void setVisibility(int visibility) {
		// The cut may be stale while hidden, so it is rebuilt when the view is shown.
		super.setVisibility(visibility);
		if (visibility == VISIBLE && blur != null) {
			applyCut();
		}
	}

	void update() {
		// A hidden view skips the costly rebuild but still redraws.
		if (getVisibility() == VISIBLE) {
			applyCut();
		}
		invalidate();
	}

	/** Puts the blur, with the focus cut out, into the overlay. */
	void applyCut() {
		int w = blur.getWidth(), h = blur.getHeight();
		// The buffer is reallocated only when the blur's size changes.
		if (cut == null || cut.getWidth() != w || cut.getHeight() != h) {
			cut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Cleared first so erased areas from the previous cut do not carry over.
		cut.eraseColor(0);
		Canvas c = new Canvas(cut);
		c.drawBitmap(blur, 0, 0, null);
		cutPaint.setShader(feather());
		// Erases fully within 0.8 r, then less toward the edge. For example, with r = 100 the
		// picture is fully sharp within 80 px and blends out to 100 px.
		c.drawPath(shape(), cutPaint);
		overlay.setImageBitmap(cut);
	}

	Shader feather() {
		// Colour 0 is fully transparent, so at the rim and beyond nothing is erased.
		return new RadialGradient(cx, cy, r, new int[]{Color.BLACK, Color.BLACK, 0}, new float[]{0, 0.8f, 1}, Shader.TileMode.CLAMP);
	}

	Path shape() {
		Path p = new Path();
		p.addCircle(cx, cy, r, Path.Direction.CW);
		return p;
	}

	float dist(float x, float y) {
		return (float) Math.hypot(x - cx, y - cy);
	}

	/**
	 * The handle sits on the circle's rightmost point.
	 */
	float handleX() {
		return cx + r;
	}

	float handleY() {
		return cy;
	}

	/**
	 * View pixels per bitmap pixel. It falls back to 1 before layout gives the view a size.
	 */
	private float scaleX() {
		return getWidth() > 0 ? getWidth() / (float) blur.getWidth() : 1;
	}

	private float scaleY() {
		return getHeight() > 0 ? getHeight() / (float) blur.getHeight() : 1;
	}

	/**
	 * Sets the same alpha on the tint, outline, and handle.
	 */
	void setGuideAlpha(int alpha) {
		maskPaint.setAlpha(alpha);
		borderPaint.setAlpha(alpha);
		handlePaint.setAlpha(alpha);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (blur == null) {
			return;
		}
		canvas.save();
		// From here on, drawing uses bitmap coordinates.
		canvas.scale(scaleX(), scaleY());
		Path p = shape();
		Path m = new Path(p);
		// Under even-odd filling, the rectangle minus the circle is filled, so the tint covers
		// only the area outside the focus.
		m.setFillType(Path.FillType.EVEN_ODD);
		m.addRect(0, 0, blur.getWidth(), blur.getHeight(), Path.Direction.CW);
		// The tint is a third of the mask paint's alpha, so it stays light.
		int a = maskPaint.getAlpha();
		maskPaint.setAlpha(a / 3);
		canvas.drawPath(m, maskPaint);
		maskPaint.setAlpha(a);
		canvas.drawPath(p, borderPaint);
		// Handle radius is a sixth of offset.
		canvas.drawCircle(handleX(), handleY(), offset / 6f, handlePaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blur == null) {
			return false;
		}
		// Touch points are converted into bitmap pixels to match the circle.
		float x = event.getX() / scaleX(), y = event.getY() / scaleY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any fade and shows the guides fully.
			if (fadeTimer != null) {
				fadeTimer.cancel();
			}
			setGuideAlpha(255);
			// 2: the handle resizes, 1: inside the focus moves it, 0: nothing.
			mode = Math.hypot(x - handleX(), y - handleY()) < offset / 2f ? 2 : dist(x, y) < r ? 1 : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 2) {
				// The radius follows the finger's distance from the centre and never drops below
				// 1.
				r = Math.max(dist(x, y), 1);
			} else if (mode == 1) {
				cx += x - lastX;
				cy += y - lastY;
			}
			if (mode != 0) {
				update();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Fades from 255 to 0 over one second in ticks of about 40 ms. For example, 500 ms
			// left gives alpha 127.
			fadeTimer = new CountDownTimer(1000, 40) {
				@Override
				public void onTick(long millisUntilFinished) {
					setGuideAlpha((int) (255 * millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					setGuideAlpha(0);
				}
			}.start();
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
