/*
 * Stand-in for card-stack-view (com.yuyakaido.android:card-stack-view), which is not served:
 * only the members the portfolio explorer calls, written from those calls.
 */
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lays the adapter's items out as a deck: the card at topPosition on top, the next ones under it,
 * smaller and shifted towards the stack's edge. A swipe moves topPosition on, a rewind back.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {

    final CardStackListener listener;
    private int topPosition = 0;
    private StackFrom stackFrom = StackFrom.None;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    float swipeThreshold = 0.3f;
    float maxDegree = 20f;
    List<Direction> directions = Direction.HORIZONTAL;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    SwipeAnimationSetting swipeSetting = new SwipeAnimationSetting.Builder().build();

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int last = Math.min(topPosition + visibleCount, state.getItemCount()) - 1;
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            int depth = position - topPosition;
            float scale = (float) Math.pow(scaleInterval, depth);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationX(0);
            card.setRotation(0);
            float shift = depth * translationInterval;
            card.setTranslationY(stackFrom == StackFrom.Bottom ? shift : stackFrom == StackFrom.Top ? -shift : 0);
        }
        recycler.clear();
    }

    /** The card on top, or null when the deck is done. */
    View getTopView() {
        return findViewByPosition(topPosition);
    }

    void swipe(Direction direction) {
        if (topPosition >= getItemCount()) return;
        View leaving = getTopView();
        if (leaving != null && listener != null) listener.onCardDisappeared(leaving, topPosition);
        topPosition++;
        if (listener != null) listener.onCardSwiped(direction);
        reportTop();
    }

    void rewind() {
        if (topPosition == 0) return;
        topPosition--;
        if (listener != null) listener.onCardRewound();
        reportTop();
    }

    /** Lays the deck out again and tells the listener which card is on top now. */
    private void reportTop() {
        requestLayout();
        final int position = topPosition;
        View any = getChildCount() > 0 ? getChildAt(0) : null;
        if (any == null || listener == null) return;
        any.getRootView().post(() -> {
            View top = findViewByPosition(position);
            if (top != null && position == topPosition) listener.onCardAppeared(top, position);
        });
    }

    @Override
    public boolean canScrollHorizontally() {
        return canScrollHorizontal;
    }

    @Override
    public boolean canScrollVertically() {
        return canScrollVertical;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    /** The deck draws no swipe overlays, so the pace of their fade is not used. */
    public void setOverlayInterpolator(Interpolator interpolator) {
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting setting) {
        this.swipeSetting = setting;
    }

    /** A rewound card comes straight back, so its animation is not used. */
    public void setRewindAnimationSetting(RewindAnimationSetting setting) {
    }
}
