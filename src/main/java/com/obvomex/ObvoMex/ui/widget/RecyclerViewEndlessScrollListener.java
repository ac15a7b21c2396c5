package com.obvomex.ObvoMex.ui.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled within a few rows of its end, once until the list
 * grows or loaded() is called, and no more after pagesFinished().
 */
public abstract class RecyclerViewEndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 3;

    private final LinearLayoutManager layoutManager;
    private boolean loading;
    private boolean finished;
    private int page = 1;
    private int previousTotal;

    public RecyclerViewEndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = (LinearLayoutManager) layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public abstract void onLoadFromTop();

    public abstract void onScroll(int dy);

    public abstract void onScrolledRecyclerView();

    /** The last page came: no more are asked for. */
    public void pagesFinished() {
        finished = true;
        loading = false;
    }

    /** The list's size before the next page is asked for. */
    public void setPreviousTotalItemCount(int count) {
        previousTotal = count;
    }

    /** The page asked for came (or failed): the next may be asked for. */
    public void loaded() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScroll(dy);
        onScrolledRecyclerView();
        if (dy < 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            onLoadFromTop();
        }
        int total = layoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
        }
        if (!loading && !finished && dy > 0 && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            loading = true;
            previousTotal = total;
            onLoadMore(++page, total);
        }
    }
}
