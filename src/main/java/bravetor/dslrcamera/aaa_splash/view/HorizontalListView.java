/*
 * Lays out every adapter item in one row. Each layout pass removes all children and rebuilds them
 * from the adapter, so nothing is recycled. Touches either drag the scroll position, clamped to
 * the row's width, or, when the finger never moved past the touch slop, report a click on the
 * child under it through performItemClick. Adapter changes trigger a new layout pass via the
 * registered observer.
 */
package bravetor.dslrcamera.aaa_splash.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// A one-row list: every item side by side at its own width, scrolled sideways by dragging.
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Total width of all children from the last layout, used to clamp scrolling.
     */
    private int mRowWidth;
    /**
     * Where the gesture began, and the finger x at the previous event.
     */
    private float mDownX, mLastX;
    /**
     * Set once the finger moves past the touch slop and stays set until the next down, so the
     * gesture no longer counts as a tap.
     */
    private boolean mDragged;

    /**
     * Any data change leads to a full rebuild in onLayout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes stop triggering layouts.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // A null adapter is not allowed here, because the observer is registered on it directly.
        adapter.registerDataSetObserver(mObserver);
        requestLayout();
    }

    /**
     * Selection is not supported, so getSelectedView always returns null and setSelection does
     * nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Wrapping its content, the row is as high as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View first = mAdapter.getView(0, null, this);
            first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Taking the minimum respects an AT_MOST limit. For example, a 120 px first item under
            // a 100 px limit gives 100. An EXACTLY spec keeps its size as given.
            height = Math.min(height, first.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every pass discards all children and asks the adapter for fresh views with a null
        // convertView.
        removeAllViewsInLayout();
        int x = 0, height = bottom - top;
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            // Each child gets the row's exact height and its own unconstrained width.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        mRowWidth = x;
        // Keeps the scroll in range. For example, a 900 px row in a 400 px view allows 0 to 500.
        // When the row is narrower than the view, the range is 0.
        scrollTo(Math.max(0, Math.min(getScrollX(), mRowWidth - getWidth())), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragged |= Math.abs(x - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mDragged) {
                    // Moving the finger left raises the scroll position, so the content follows
                    // the finger.
                    scrollTo(Math.max(0, Math.min(getScrollX() + (int) (mLastX - x), mRowWidth - getWidth())), 0);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop counts as a tap.
                for (int i = 0; !mDragged && i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Compares in content coordinates by adding the scroll offset. For example, a
                    // tap at x 50 with scroll 300 hits the child spanning 320 to 420 only if it
                    // starts at or before 350.
                    if (x + getScrollX() >= child.getLeft() && x + getScrollX() < child.getRight()) {
                        // Children were added in adapter order, so the child index equals the
                        // adapter position.
                        performItemClick(child, i, mAdapter.getItemId(i));
                    }
                }
                break;
        }
        // Consumes every event so the move and up events keep coming.
        return true;
    }
}
