package bravetor.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * Linear focus: a sharp horizontal band across the whole width, half-height r around cy. Only
 * the shape differs from the circle; cx is not used.
 */
public class DrawerRectView extends DrawerCircleView {

	public DrawerRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	Shader feather() {
		return new LinearGradient(0, cy - r, 0, cy + r, new int[]{0, Color.BLACK, Color.BLACK, 0}, new float[]{0, 0.1f, 0.9f, 1}, Shader.TileMode.CLAMP);
	}

	@Override
	Path shape() {
		Path p = new Path();
		p.addRect(-10, cy - r, blur.getWidth() + 10, cy + r, Path.Direction.CW);
		return p;
	}

	@Override
	float dist(float x, float y) {
		return Math.abs(y - cy);
	}

	@Override
	float handleX() {
		return blur.getWidth() / 2f;
	}

	@Override
	float handleY() {
		return cy + r;
	}
}
