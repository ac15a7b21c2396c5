/*
 * Base for adapters that keep their items in an internal list and tell RecyclerView exactly which
 * rows were inserted or removed. Subclasses create and bind rows, and forward row taps through
 * redirectToSubItemClick to the single listener; a tap is dropped when no listener is set.
 */
package com.obvomex.ObvoMex.data;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over its own list of items, which hands row taps to one listener.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private OnSubItemClickListener<T> onSubItemClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public T getItem(int position) {
        // Returns null instead of throwing when out of range, e.g. for position -1 or for the
        // list's size.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Copies the given items after the ones already held. */
    public void addAll(List<T> list) {
        // The start index is taken before adding; with 5 items held, adding 3 reports rows 5 to 7
        // as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void remove(int position) {
        // An invalid position throws here before any notification is sent.
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows after the removed one so they pick up their new positions; removing
        // index 3 of 10 leaves 9 and refreshes 6 rows starting at 3.
        notifyItemRangeChanged(position, items.size() - position);
    }

    public List<T> getAllItems() {
        // The live internal list; changing it directly skips the adapter notifications.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public OnSubItemClickListener<T> getOnSubItemClickListener() {
        return onSubItemClickListener;
    }

    public void setOnSubItemClickListener(OnSubItemClickListener<T> onSubItemClickListener) {
        this.onSubItemClickListener = onSubItemClickListener;
    }

    protected void redirectToSubItemClick(View view, T item, int position) {
        if (onSubItemClickListener != null) {
            onSubItemClickListener.onClick(view, item, position);
        }
    }
}
