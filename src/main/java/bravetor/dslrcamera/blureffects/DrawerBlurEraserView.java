package bravetor.dslrcamera.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The eraser over the blur: it keeps showing the sharp picture set with setImageBitmap, so its
 * strokes bring back the blur that lies under it.
 */
public class DrawerBlurEraserView extends DrawerEraserView {
	public DrawerBlurEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setValuesOnCanvas(Bitmap bitmap, ImageView overlay, float radius, int brushSize, int mask, boolean flag) {
		this.brushSize = brushSize;
		this.mask = mask;
	}
}
