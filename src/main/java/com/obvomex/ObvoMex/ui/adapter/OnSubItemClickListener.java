package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;

/**
 * A tap on a list row or on one of its views, with the row's item and position.
 */
public interface OnSubItemClickListener<T> {
    void onClick(View view, T item, int position);
}
