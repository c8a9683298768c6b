/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and drives paging from both gestures. A pull-down
 * reaches the listener's onRefresh through SwipeRefreshLayout. A scroll listener calls onLoadMore
 * when the list is scrolled down to its end, the adapter's canLoadMore holds and no refresh is
 * showing. The adapter and listener must be set through this class's setters so that the load-more
 * check can see them.
 */
package com.sj.hisw.songjiangapplication.powerrecycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 下拉刷新、上拉加载的RecyclerView: a SwipeRefreshLayout holding its own RecyclerView. Pulling down
 * calls onRefresh(); scrolling up to the end of the list calls onLoadMore() while the adapter can
 * load more and no refresh is running.
 */
public class SwipeRefreshRecycleView extends SwipeRefreshLayout {

    private final RecyclerView mRecyclerView;
    private RefreshRecycleAdapter<?> mAdapter;
    private OnRefreshLoadMoreListener mListener;

    public SwipeRefreshRecycleView(Context context) {
        this(context, null);
    }

    public SwipeRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // The RecyclerView is the layout's only added child and fills it, so SwipeRefreshLayout
        // treats it as its scrolling target.
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the bottom is reached; onLoadMore keeps firing on further such scrolls
                // until the adapter's state changes through loadMore or loadMoreError.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && mListener != null
                        && mAdapter != null && mAdapter.canLoadMore() && !isRefreshing()) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RefreshRecycleAdapter<?> adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        // The same listener also receives pull-to-refresh through the parent class.
        super.setOnRefreshListener(listener);
    }

    public void setRefresh(boolean refreshing) {
        setRefreshing(refreshing);
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface OnRefreshLoadMoreListener extends SwipeRefreshLayout.OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
