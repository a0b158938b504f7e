/*
 * Loads the next page of the query list when scrolling stops at the bottom: onScroll sets the
 * activity's loading flag while the last item is in view, and once the list is idle,
 * onScrollStateChanged increments pageNo, loads that page and refreshes the adapter.
 */
package com.welratro.edc.consumerandmerchant;

import android.widget.AbsListView;

class WxpayQueryScrollListener implements AbsListView.OnScrollListener {

    final WxpayQueryActivity activity;

    WxpayQueryScrollListener(WxpayQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10 plus 5 visible equals 15 total, so the end is in view.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            activity.loading = true;
        } else {
            activity.loading = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (activity.loading) {
                activity.pageNo += 1;
                activity.loadPage(activity.pageNo, activity.pageSize);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
