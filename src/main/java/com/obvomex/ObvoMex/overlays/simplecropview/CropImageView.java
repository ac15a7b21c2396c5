/*
 * The frame is kept in view coordinates and is reset to the drawn picture's rect the first time it
 * is needed after a new bitmap. Touch-down chooses between resizing (an x and a y edge both within
 * reach, a corner) and moving. Each move then shifts the frame by the delta since the last event,
 * clamped to the picture.
 */
package com.obvomex.ObvoMex.overlays.simplecropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a picture with a crop frame over it, first around the whole picture. Dragging inside the
 * frame moves it, dragging near a corner resizes it, never past the picture nor below the least
 * size. calcCropRect gives the frame in the picture's own pixels.
 */
public class CropImageView extends AppCompatImageView {

    public enum CropMode { FREE }

    private final RectF frame = new RectF();
    private final Paint paint = new Paint();
    private CropMode cropMode = CropMode.FREE;
    /**
     * Zero until setMinFrameSizeInDp is called, so until then the frame may shrink to a line.
     */
    private float minFrameSize;
    private float lastX, lastY;
    private boolean resizeLeft, resizeTop, resizeRight, resizeBottom;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public void setMinFrameSizeInDp(int dp) {
        minFrameSize = dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // An empty frame makes frame() reset it to the whole new picture at the next draw or
        // touch.
        frame.setEmpty();
    }

    /** Where the picture is drawn, in this view's coordinates. */
    private RectF imageRect() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        // The image matrix maps the picture's own pixels to where FIT_CENTER draws them; padding
        // is added after.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private RectF frame() {
        if (frame.isEmpty()) frame.set(imageRect());
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) canvas.drawRect(frame(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF f = frame();
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float near = 24 * getResources().getDisplayMetrics().density;
            resizeLeft = Math.abs(x - f.left) < near;
            resizeRight = Math.abs(x - f.right) < near;
            resizeTop = Math.abs(y - f.top) < near;
            resizeBottom = Math.abs(y - f.bottom) < near;
            // A touch near only one edge does not resize. For example, near the left edge at
            // mid-height clears all flags, and the drag moves the frame instead.
            boolean corner = (resizeLeft || resizeRight) && (resizeTop || resizeBottom);
            if (!corner) resizeLeft = resizeRight = resizeTop = resizeBottom = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            RectF img = imageRect();
            // The least size is capped by the drawn picture, so a 100px minimum on a picture drawn
            // 300 by 60 becomes 60, and the clamps below can still be met.
            float min = Math.min(minFrameSize, Math.min(img.width(), img.height()));
            float dx = x - lastX, dy = y - lastY;
            if (resizeLeft) f.left = Math.max(img.left, Math.min(f.left + dx, f.right - min));
            if (resizeRight) f.right = Math.min(img.right, Math.max(f.right + dx, f.left + min));
            if (resizeTop) f.top = Math.max(img.top, Math.min(f.top + dy, f.bottom - min));
            if (resizeBottom) f.bottom = Math.min(img.bottom, Math.max(f.bottom + dy, f.top + min));
            if (!resizeLeft && !resizeRight && !resizeTop && !resizeBottom) {
                // Each offset is clamped at the picture's edges. With the frame 5px from the right
                // edge, a drag of dx=20 moves it only 5px.
                f.offset(Math.max(img.left - f.left, Math.min(dx, img.right - f.right)),
                        Math.max(img.top - f.top, Math.min(dy, img.bottom - f.bottom)));
            }
            invalidate();
        }
        // Saved on every event, touch-down included, so the first move's delta starts from where
        // the finger went down.
        lastX = x;
        lastY = y;
        return true;
    }

    /** The frame in the pixels of a picture of the given size, or null when nothing is shown. */
    public Rect calcCropRect(int originalWidth, int originalHeight) {
        RectF img = imageRect();
        if (img.isEmpty()) return null;
        RectF f = frame();
        // A 4000px-wide picture drawn 800px wide gives sx=5, so a frame edge 100px inside the
        // drawn picture becomes x=500.
        float sx = originalWidth / img.width(), sy = originalHeight / img.height();
        return new Rect(Math.round((f.left - img.left) * sx), Math.round((f.top - img.top) * sy),
                Math.round((f.right - img.left) * sx), Math.round((f.bottom - img.top) * sy));
    }
}
