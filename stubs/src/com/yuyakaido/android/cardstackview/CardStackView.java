/*
 * Stand-in for card-stack-view (com.yuyakaido.android:card-stack-view), which is not served:
 * only the members the portfolio explorer calls, written from those calls.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A deck of cards, one per adapter item: the top one leaves by swipe() or by being dragged past the threshold. */
public class CardStackView extends RecyclerView {

    private float downX;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CardStackLayoutManager manager() {
        return getLayoutManager() instanceof CardStackLayoutManager ? (CardStackLayoutManager) getLayoutManager() : null;
    }

    /** The top card leaves the way the manager's swipe setting says. */
    public void swipe() {
        if (manager() != null && manager().swipeableMethod.canSwipeAutomatically()) manager().swipe(manager().swipeSetting.direction);
    }

    /** The last card that left comes back on top. */
    public void rewind() {
        if (manager() != null) manager().rewind();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        return manager() != null && manager().swipeableMethod.canSwipeManually() && manager().canScrollHorizontally()
                && event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CardStackLayoutManager manager = manager();
        View top = manager == null ? null : manager.getTopView();
        if (top == null || !manager.swipeableMethod.canSwipeManually()) return super.onTouchEvent(event);
        float dx = event.getX() - downX;
        Direction direction = dx < 0 ? Direction.Left : Direction.Right;
        float ratio = getWidth() == 0 ? 0 : Math.min(1f, Math.abs(dx) / getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setRotation(manager.maxDegree * dx / Math.max(1, getWidth()));
                if (manager.listener != null) manager.listener.onCardDragging(direction, ratio);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                top.setRotation(0);
                if (ratio >= manager.swipeThreshold && manager.directions.contains(direction)) {
                    manager.swipe(direction);
                } else if (manager.listener != null) {
                    manager.listener.onCardCanceled();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
