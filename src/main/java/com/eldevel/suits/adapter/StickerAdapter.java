/*
 * Binds a list of drawable resource ids into square image items inflated from item_image. The
 * static holder factory is shared with ColorAdapter, so both lists use the same item layout. The
 * context argument is accepted but not stored.
 */
package com.eldevel.suits.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevel.suits.R;

import java.util.ArrayList;

/** One square an image, given as drawable ids. */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<Integer> drawables;

    public StickerAdapter(Context context, ArrayList<Integer> drawables) {
        this.drawables = drawables;
    }

    /** The one small square item of the three lists. */
    static RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Inflating with
        // the parent but attachToRoot false gives the item its layout params and leaves attaching
        // to the RecyclerView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    /**
     * Casts itemView to ImageView, so item_image's root view must be an ImageView.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawables.get(position));
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }
}
