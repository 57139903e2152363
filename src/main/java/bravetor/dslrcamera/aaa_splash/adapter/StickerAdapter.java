/*
 * Supplies drawable resource ids to an adapter-backed list. Each position becomes an ImageView
 * showing that resource, recycling the given view when there is one.
 */
package bravetor.dslrcamera.aaa_splash.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Item ids are positions, so they change when the list is reordered.
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Integer> drawables;

    public StickerAdapter(Context context, ArrayList<Integer> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be an ImageView created here.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // The view bounds follow the drawable's aspect ratio instead of stretching it.
        imageView.setAdjustViewBounds(true);
        imageView.setImageResource(drawables.get(position));
        return imageView;
    }
}
