/*
 * Turns pinch gestures reported by a ScaleGestureDetector into separate zoom-in or zoom-out calls
 * on a ScaleListener, one call for each scale event.
 */
package com.obvomex.ObvoMex.utils;

import android.view.ScaleGestureDetector;

public class ObvomexScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    ScaleListener scaleListener;

    public ObvomexScaleGestureListener(ScaleListener listener) {
        scaleListener = listener;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on and deliver onScale events for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        float currentFactor = detector.getScaleFactor();
        // Only a factor above 1 counts as zoom in, so a factor of exactly 1 (no change) goes to
        // zoomOut.
        if (currentFactor > 1) {
            scaleListener.zoomIn();
        } else {
            scaleListener.zoomOut();
        }

        return true;
    }

    public interface ScaleListener {
        void zoomIn();

        void zoomOut();

    }

}
