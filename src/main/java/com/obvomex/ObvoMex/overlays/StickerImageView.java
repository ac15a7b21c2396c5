package com.obvomex.ObvoMex.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.utils.MultiTouchListener;

/**
 * A picture layer that the user moves, scales and turns by touch, with a border that marks it as
 * the layer being moved. Its bitmap is fitted into the largest size it was given.
 */
public class StickerImageView extends FrameLayout {

    private final ImageView mainView;
    private final int maxWidth, maxHeight;
    private final ContainerWidthHeightListener listener;

    public StickerImageView(Context context, int maxWidth, int maxHeight, ContainerWidthHeightListener listener) {
        super(context);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.listener = listener;
        mainView = new ImageView(context);
        mainView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setOnTouchListener(new MultiTouchListener());
    }

    public View getMainView() {
        return mainView;
    }

    /**
     * Shows the bitmap in its own size, shrunk only to fit it into the largest size; for the main layer
     * (isMain) the listener is told that size, so the container can follow it.
     */
    public void setImageBitmap(Bitmap bitmap, boolean isMain) {
        mainView.setImageBitmap(bitmap);
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) return;
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        LayoutParams params = new LayoutParams(Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), Gravity.CENTER);
        setLayoutParams(params);
        if (isMain && listener != null) listener.onWidthHeightChanged(params);
    }

    public void showBorder() {
        setBackgroundResource(R.drawable.dotted_border);
    }

    public void hideBorder() {
        setBackground(null);
    }
}
