/*
 * Zooms the view itself with a pinch by setting its scale properties, and pans it with one finger
 * by moving its translation while it is zoomed. Each touch event goes first to the scale detector
 * and then to the drag step, and the two share the last raw touch position.
 */
package com.obvomex.ObvoMex.picker.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that zooms in with two fingers (up to four times its fitted size) and is moved with
 * one while zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale is held between 1 and MAX_SCALE. For example, at 3.5 a pinch
                // factor of 1.5 gives 5.25, which is cut to 4, and a pinch below 1 stays at 1.
                float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                // Once the view is back at full size, any pan is dropped so that it sits where it
                // started.
                if (scale == 1f) {
                    setTranslationX(0);
                    setTranslationY(0);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Raw coordinates are in screen space, so the view's own translation and scale do not
        // change them.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && getScaleX() > 1f) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        // These are stored on every event, DOWN included, so the first move of a drag is measured
        // from where the finger touched down.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }
}
