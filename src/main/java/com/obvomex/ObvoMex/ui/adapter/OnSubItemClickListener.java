package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;

/**
 * A tap on a view inside a list row, with the row's item and position.
 */
public interface OnSubItemClickListener<T> {

    void onClick(View view, T item, int position);
}
