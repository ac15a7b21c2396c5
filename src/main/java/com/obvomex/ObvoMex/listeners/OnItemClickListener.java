package com.obvomex.ObvoMex.listeners;

import android.view.View;

/**
 * Hears a tap on one item of a list.
 */
public interface OnItemClickListener<T> {

    void onClick(View view, T item);
}
