/*
 * Drag-to-reorder for the thumbnail strip. ItemTouchHelper calls onMove each time a dragged
 * thumbnail passes another, and the two photos are swapped in the shared selection. Later effect
 * passes and encoding therefore follow the new order.
 */
package com.lib.spcm.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

// A horizontal drag on a thumbnail swaps it with its neighbour.
class ThumbnailTouchCallback extends ItemTouchHelper.Callback {
    private final Photo_Effects_AppCompatActivity activity;

    ThumbnailTouchCallback(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are left and right, and swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Each call swaps one neighbour pair. Example: dragging position 0 past 1 and then 2 swaps
        // 0↔1, then 1↔2, giving the order 1, 2, 0.
        Collections.swap(activity.loadingEffects.getSelectedImages(), from, to);
        activity.thumbnailAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
