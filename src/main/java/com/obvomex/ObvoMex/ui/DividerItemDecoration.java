package com.obvomex.ObvoMex.ui;

import android.content.Context;

/**
 * The line between the rows of a list: the RecyclerView library's, in the theme's list divider.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
