package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar of the discussion and assignment forms; drawn as CircleImageView draws.
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
