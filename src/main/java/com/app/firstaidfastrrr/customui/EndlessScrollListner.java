package com.app.firstaidfastrrr.customui;

import android.widget.AbsListView;

/**
 * Scroll listener for list paging: when the end of the list comes within visibleThreshold rows,
 * onLoadMore is called once for the next page. It is called again only after the list has grown.
 */
public abstract class EndlessScrollListner implements AbsListView.OnScrollListener {

    /**
     * Number of rows left below the visible ones at which the next page is asked for.
     */
    private int visibleThreshold = 5;

    /**
     * Last page that has arrived; the next request is for currentPage + 1.
     */
    private int currentPage = 0;

    /**
     * The list has grown, and a page has arrived, only when totalItemCount is above this.
     */
    private int previousTotalItemCount = 0;

    /**
     * True while a page is awaited, i.e. until the item count grows.
     */
    private boolean loading = true;

    public EndlessScrollListner() {
    }

    /**
     * Called when more rows are needed.
     *
     * @param page            number of the page to load (the first page is 1)
     * @param totalItemsCount rows currently in the list
     */
    public abstract void onLoadMore(int page, int totalItemsCount);

    /**
     * Sets the item count the next growth is measured against; 0 after a fresh search.
     */
    public void setPreviousTotalItemCount(int previousTotalItemCount) {
        this.previousTotalItemCount = previousTotalItemCount;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list shrank (it was cleared), so paging starts over.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            // An emptied list waits for its first page, which the owner must load itself, since no
            // load is asked for while loading is true.
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // The awaited page has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // Example: 10 rows, first visible 3, 2 visible: 3 + 2 + 5 = 10 >= 10, so page currentPage
        // + 1 is asked for.
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
            // Set before the call, so scroll events that come before the rows arrive ask for
            // nothing more.
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
