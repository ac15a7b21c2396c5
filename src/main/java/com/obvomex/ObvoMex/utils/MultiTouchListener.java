/*
 * Drags, scales and rotates a view. One finger moves it by the change in raw screen position
 * between events. When a second finger lands, the fingers' distance and angle and the view's scale
 * and rotation are saved, and each later move sets scale and rotation relative to that start.
 * Finger positions come from a copy of each event mapped through the view's matrix.
 */
package com.obvomex.ObvoMex.utils;

import android.view.MotionEvent;
import android.graphics.Matrix;
import android.view.View;

/**
 * Moves a view with one finger, and scales and turns it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        MotionEvent parent = toParent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // When pointer 0 lifts while another stays down, pointer 1 becomes the dragging
                // finger.
                int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        && event.getActionIndex() == 0 ? 1 : 0;
                // Offsets pointer 0's raw position by its distance to the kept finger, so dragging
                // goes on from that finger without a jump.
                lastX = event.getRawX() + parent.getX(keep) - parent.getX(0);
                lastY = event.getRawY() + parent.getY(keep) - parent.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(parent);
                startAngle = angle(parent);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // For example, with scale 1 and the fingers 200 px apart at the start and
                        // 300 px now, the scale becomes 1.5.
                        float scale = startScale * distance(parent) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // For example, with a start rotation of 0 and the line between the fingers at
                    // 30° then 45°, the rotation becomes 15°.
                    view.setRotation(startRotation + angle(parent) - startAngle);
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
        }
        // The copy came from obtain, so it goes back to the pool.
        parent.recycle();
        return true;
    }

    private static MotionEvent toParent(View view, MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        Matrix matrix = view.getMatrix();
        copy.transform(matrix);
        return copy;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
