/*
 * Allows vertical drags only and passes each step of a drag to the listener as from and to adapter
 * positions.
 */
package com.obvomex.ObvoMex.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the adapter's rows be dragged up and down after a long press, and reports each move.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final OnReOrderListener listener;

    public ItemMoveCallback(RecyclerView.Adapter<?> adapter, OnReOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so ItemTouchHelper never swipes a row.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Called once for each row the dragged row passes, so one drag can report several moves;
        // returning true tells ItemTouchHelper the move took place.
        listener.onReOrder(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
