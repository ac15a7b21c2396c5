/*
 * Subclasses draw the rows, while this class holds the items and answers count, item and id from
 * them. The list is redrawn after each addAll or clear.
 */
package com.obvomex.ObvoMex.data.loader;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list of items that a screen fills page by page.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes once the items before it are cleared or
        // reloaded.
        return position;
    }

    public List<T> getAllItems() {
        return items;
    }

    /**
     * Appends after the items already held, so earlier pages stay in place, then tells the
     * ListView to redraw.
     */
    public void addAll(List<T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
