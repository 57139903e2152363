package bravetor.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the bitmap it is given with every done step cleared out of it, so what lies below shows
 * there. A finger stroke is one step; steps move between the done and undone lists.
 */
public class DrawerEraserView extends ImageView {
	public interface UndoRedoListener {
		void enableUndo(boolean isEnable, int stepsLeft);

		void enableRedo(boolean isEnable, int stepsLeft);
	}

	public int brushSize = 15;
	int mask;
	Bitmap base, applied;
	Path path;
	UndoRedoListener listener;
	ArrayList<Pair<Path, Paint>> done = new ArrayList<Pair<Path, Paint>>(), undone = new ArrayList<Pair<Path, Paint>>();

	public DrawerEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		base = bm;
		render();
	}

	public void setValuesOnCanvas(Bitmap bitmap, ImageView overlay, float radius, int brushSize, int mask, boolean flag) {
		this.brushSize = brushSize;
		this.mask = mask;
		setImageBitmap(bitmap);
	}

	public void setUndoRedoListener(UndoRedoListener l) {
		listener = l;
	}

	public void undoChange() {
		move(done, undone);
	}

	public void redoChange() {
		move(undone, done);
	}

	public void clearAllChanges() {
		done.clear();
		undone.clear();
		path = null;
		changed();
	}

	private void move(ArrayList<Pair<Path, Paint>> from, ArrayList<Pair<Path, Paint>> to) {
		if (!from.isEmpty()) {
			to.add(from.remove(from.size() - 1));
		}
		changed();
	}

	void addStep(Path p, Paint paint) {
		done.add(new Pair<Path, Paint>(p, paint));
		undone.clear();
		changed();
	}

	private void changed() {
		render();
		if (listener != null) {
			listener.enableUndo(!done.isEmpty(), done.size());
			listener.enableRedo(!undone.isEmpty(), undone.size());
		}
	}

	/** Applies the done steps to a copy of the base once per change, not on every finger move. */
	private void render() {
		if (base == null) {
			return;
		}
		applied = base.copy(Bitmap.Config.ARGB_8888, true);
		applied.setHasAlpha(true);
		Canvas c = new Canvas(applied);
		for (Pair<Path, Paint> s : done) {
			c.drawPath(s.first, s.second);
		}
		show();
	}

	/** Shows the applied steps, with the stroke under way drawn on a copy of them. */
	private void show() {
		Bitmap b = applied;
		if (path != null) {
			b = applied.copy(Bitmap.Config.ARGB_8888, true);
			new Canvas(b).drawPath(path, brush());
		}
		super.setImageBitmap(b);
	}

	static Paint clear() {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		return p;
	}

	/** A round stroke of the brush's width; the mask (0-15) blurs its edge up to half the brush. */
	private Paint brush() {
		Paint p = clear();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2 * brushSize);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeJoin(Paint.Join.ROUND);
		float soft = brushSize * mask / 30f;
		if (soft > 0) {
			p.setMaskFilter(new BlurMaskFilter(soft, BlurMaskFilter.Blur.NORMAL));
		}
		return p;
	}

	/** The view is drawn fitXY, so a touch maps to the bitmap by bitmap size / view size. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (base == null) {
			return false;
		}
		float x = e.getX() * base.getWidth() / getWidth(), y = e.getY() * base.getHeight() / getHeight();
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			path = new Path();
			path.moveTo(x, y);
		} else if (path != null) {
			path.lineTo(x, y);
			if (e.getAction() == MotionEvent.ACTION_UP) {
				Path p = path;
				path = null;
				addStep(p, brush());
				return true;
			}
		}
		show();
		return true;
	}
}
