/*
 * Gives a RecyclerView item-click callbacks. The helper is stored as a tag on the RecyclerView,
 * and one shared click listener is set on each child as it attaches to the window. A click looks
 * up the child's adapter position and forwards it to the current item listener. of() returns the
 * tagged helper when there is one, so repeated lookups replace the listener rather than adding
 * attach listeners.
 */
package com.eldevel.suits.click;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldevel.suits.R;

/** Item clicks for a RecyclerView: one helper a RecyclerView, kept on it as a tag. */
public class RecyclerClickHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is looked up at click time, so a recycled view reports the item it
            // shows now. NO_POSITION, such as for a view being removed, is dropped.
            int position = recyclerView.getChildAdapterPosition(v);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(recyclerView, position, v);
            }
        }
    };

    private RecyclerClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // of() finds the helper later through this tag. It is set before any child can attach.
        recyclerView.setTag(R.id.recycler_click_helper, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set on every attach, so children created or re-attached after the helper was
                // made also get it. One listener object serves all children because it keeps no
                // per-view state.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerClickHelper of(RecyclerView recyclerView) {
        RecyclerClickHelper helper = (RecyclerClickHelper) recyclerView.getTag(R.id.recycler_click_helper);
        return helper != null ? helper : new RecyclerClickHelper(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
