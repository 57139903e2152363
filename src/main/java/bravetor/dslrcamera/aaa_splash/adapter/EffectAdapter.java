/*
 * Builds the effect-thumbnail list. It reuses StickerAdapter's image views and adds padding plus a
 * background, so the selected thumbnail shows an accent frame. The selection is only recorded
 * here, and the caller must refresh the list for the frame to move.
 */
package bravetor.dslrcamera.aaa_splash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import bravetor.dslrcamera.R;

// The effect thumbnails: the sticker grid's items, with the chosen one framed in colorAccent.
public class EffectAdapter extends StickerAdapter {

    private final int accent;
    /**
     * -1 means nothing is selected, so no item matches and every frame is transparent.
     */
    private int selected = -1;

    public EffectAdapter(Context context, ArrayList<Integer> drawables) {
        super(context, drawables);
        accent = context.getResources().getColor(R.color.colorAccent);
    }

    /**
     * Only stores the position and does not call notifyDataSetChanged, so the frame moves on the
     * next getView pass.
     */
    public void selectedPosition(int position) {
        selected = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The 6 px padding lets the background show around the image as a frame.
        view.setPadding(6, 6, 6, 6);
        // Recycled views are set back to transparent, so only one frame shows at a time.
        view.setBackgroundColor(position == selected ? accent : Color.TRANSPARENT);
        return view;
    }
}
