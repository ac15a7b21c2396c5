package com.obvomex.ObvoMex.ui.adapter;

import android.view.View;

/**
 * Hears a tap on a view inside a row (a row's button), with the row's item and position.
 */
public interface OnSubItemClickListener<T> {

    void onClick(View view, T item, int position);
}
