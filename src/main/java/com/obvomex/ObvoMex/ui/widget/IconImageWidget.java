/*
 * Wraps an image with an overlaid icon, such as a play marker, both inflated from view_icon_image.
 * URL images load through Glide with high priority and source disk caching. Resource images and
 * bitmaps are set directly, and the icon's image and visibility are controlled on their own.
 */
package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvomex.ObvoMex.R;

public class IconImageWidget extends FrameLayout {

    private ImageView playIcon;
    private ImageView imageView;

    public IconImageWidget(Context context) {
        super(context);
        init();
    }

    public IconImageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconImageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IconImageWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Attaching to this FrameLayout makes the layout's views direct children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_icon_image, this, true);
        playIcon = findViewById(R.id.iv_play);
        imageView = findViewById(com.obvomex.RealLifeRealCrime.R.id.iv_image);
    }


    /**
     * Center crop fills the whole view and trims whatever overflows.
     */
    public void setImage(String url) {
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.HIGH)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Fit center scales the whole image to fit inside the view, so nothing is cut off and blank
     * space may remain.
     */
    public void setSingleImage(String url) {
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .priority(Priority.HIGH)
                .fitCenter()
                .into(imageView);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);

    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Changes only the icon's image. Its visibility is left to showIcon and hideIcon.
     */
    public void setIcon(int resId) {
        playIcon.setImageResource(resId);

    }

    public void showIcon() {
        playIcon.setVisibility(VISIBLE);
    }

    public void hideIcon() {
        // GONE also frees the space the icon took within the frame.
        playIcon.setVisibility(GONE);
    }
}
