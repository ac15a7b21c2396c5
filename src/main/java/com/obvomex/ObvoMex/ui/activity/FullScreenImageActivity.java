/*
 * Shows a full-screen, zoomable image with a title and a close button, both passed as intent
 * extras. onCreate reads the extras and binds the views before setData() uses them. Glide then
 * loads the image while a progress bar is shown, and setTheme() applies the schedule builder
 * theme's background and header colors.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.obvomex.ScheduleBuilderTheme;
import com.obvomex.ObvoMex.picker.ui.TouchImageView;
import com.obvomex.ObvoMex.utils.AppUtils;

public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TITLE = "title";
    public static final String IMAGE_LINK = "image_link";
    private TouchImageView ivImage;
    private ImageView ivClose;
    private TextView tvTitle;
    private String title,imageLink;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        getIntentData();
        initView();
        setData();
        setTheme();
    }

    private void getIntentData() {
        title=getIntent().getStringExtra(TITLE);
        imageLink=getIntent().getStringExtra(IMAGE_LINK);
    }

    private void initView() {
        tvTitle=findViewById(R.id.tv_title);
        ivImage=findViewById(R.id.image_view);
        ivClose=findViewById(R.id.iv_close);
        progressBar=findViewById(R.id.progress_bar);
        ivClose.setOnClickListener(this);
    }

    private void setData() {
        tvTitle.setText(title);
        progressBar.setVisibility(View.VISIBLE);
            // Uses Glide's bitmap target API; DiskCacheStrategy.SOURCE caches the original
            // downloaded data rather than resized copies.
            Glide.with(this).load(imageLink).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // The progress bar is hidden on success and on failure. After a failed load
                    // the image view stays empty, and the title and close button remain.
                    progressBar.setVisibility(View.GONE);
                    if(resource!=null){
                        ivImage.setImageBitmap(resource);
                    }

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    progressBar.setVisibility(View.GONE);
                }
            });

    }

    private void setTheme() {
        ScheduleBuilderTheme leaderBoardTheme = AppSession.getInstance().getObvoMexClient().getScheduleBuilderTheme();
        if (leaderBoardTheme != null) {
            if (!TextUtils.isEmpty(leaderBoardTheme.getBgColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as "blue-ish", so only non-empty values are attempted.
                findViewById(R.id.ll_root).setBackgroundColor(Color.parseColor(leaderBoardTheme.getBgColor()));
            }
            if (!TextUtils.isEmpty(leaderBoardTheme.getHeaderColor())) {
                int headerColor = Color.parseColor(leaderBoardTheme.getHeaderColor());
                tvTitle.setTextColor(headerColor);
                // The header color is applied to both the title text and the close icon tint so
                // that they match.
                AppUtils.changeImageViewTintColor(this,ivClose,headerColor);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only view registered with this listener, and tapping it finishes
        // the activity.
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
