package com.lorbetix.zarinmag.libs;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end and has grown since the last
 * request. Pages count from 0, so the first request is for page 1; an emptied list starts again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // rows left below the last visible one when the next page is asked for
    private static final int VISIBLE_THRESHOLD = 5;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 0, previousTotal = 0;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // A shorter list means it was cleared or replaced, so paging restarts and the next load
        // asks for page 1 again.
        if (total < previousTotal) {
            currentPage = 0;
            previousTotal = total;
        }
        // The total must grow before the next request, so scroll events while a page loads ask
        // only once. Example: with 10 rows and the last visible at 5, 5 + 5 >= 10 asks for page 1.
        if (total > previousTotal && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            previousTotal = total;
            onLoadMore(++currentPage, total, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
