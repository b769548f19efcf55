/*
 * Extends ListView and makes itself its own scroll listener. onScroll fires an optional bottom
 * callback once when the last row comes into view. isBottom and lastCount keep that callback from
 * firing again until the adapter's item count changes. Both scroll events are then forwarded to an
 * optional OverrideOnScrollListener.
 */
package com.cyveren.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyveren.lib.util.Logger;

public class DownloadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnScrollToBottomListener {
        public void onScrollToBottom();
    }

    public static interface OverrideOnScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState);

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Set when the bottom callback fires, and cleared once the adapter count differs from
     * lastCount.
     */
    private boolean isBottom;
    /**
     * Holds the adapter count recorded when the bottom callback last fired; 0 means nothing has
     * been recorded yet.
     */
    private int lastCount;
    private OnScrollToBottomListener scrollToBottomListener;
    private OverrideOnScrollListener scrollistener;

    public DownloadListView(Context context) {
        super(context);
        // Registering itself is what makes onScroll below run; callers attach their own listener
        // through the OverrideOnScrollListener overload instead.
        this.setOnScrollListener(this);
    }

    public DownloadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
    }

    public DownloadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    /**
     * This overload leaves the list as its own AbsListView listener and only stores the target for
     * forwarding.
     */
    public void setOnScrollListener(OverrideOnScrollListener listener) {
        this.scrollistener = listener;
    }


    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.scrollToBottomListener = listener;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollistener != null)
            scrollistener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.e("firstVisibleItem : " + firstVisibleItem + " visibleItemCount : " + visibleItemCount + " totalItemCount : "
                + totalItemCount);

        ListAdapter adapter = this.getAdapter();

        // The count is captured on the first scroll that sees a non-empty adapter.
        if (lastCount == 0)
            lastCount = (adapter == null) ? 0 : adapter.getCount();

        int headerCount = this.getHeaderViewsCount();
        int footerCount = this.getFooterViewsCount();

        int count = adapter == null ? 0 : adapter.getCount();

        // new items arrived since the last bottom hit, so allow the next one
        if (isBottom && count != lastCount) {
            lastCount = count;
            isBottom = false;
        }

        if (!isBottom) {
            // More rows than headers plus footers are required; with 1 header, 1 footer and no
            // items, the total of 2 is not above 2, so nothing fires.
            if (scrollToBottomListener != null && totalItemCount > headerCount + footerCount) {
                // The last row is visible when first plus visible equals total, for example 10 + 5
                // = 15.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    isBottom = true;
                    lastCount = count;
                    scrollToBottomListener.onScrollToBottom();
                }
            }
        }

        // Forwarding happens on every scroll event, after the bottom check.
        if (scrollistener != null)
            scrollistener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
