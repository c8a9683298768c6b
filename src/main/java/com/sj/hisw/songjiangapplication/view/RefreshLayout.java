package com.sj.hisw.songjiangapplication.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.sj.hisw.songjiangapplication.R;

/**
 * 下拉刷新、上拉加载更多: a SwipeRefreshLayout around a ListView that calls OnLoadListener.onLoad()
 * when the list is scrolled to its last row. Load-more starts disabled; callers enable it with
 * setIsEnableLoadMore(true) once a full page has arrived, and end it with setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private View mFooterView;
    private boolean isLoading = false;
    private boolean isEnableLoadMore = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footerview, null, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            findListView();
        }
    }

    /**
     * The ListView is the layout's own child (child 0 is the refresh circle that
     * SwipeRefreshLayout adds itself).
     */
    private void findListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                mListView.setOnScrollListener(this);
                break;
            }
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setIsEnableLoadMore(boolean enable) {
        isEnableLoadMore = enable;
    }

    /**
     * Shows (true) or removes (false) the "正在加载..." footer. While loading no further onLoad is
     * triggered.
     */
    public void setLoading(boolean loading) {
        if (mListView == null) {
            findListView();
        }
        if (mListView != null && loading != isLoading) {
            if (loading) {
                mListView.addFooterView(mFooterView, null, false);
            } else {
                mListView.removeFooterView(mFooterView);
            }
        }
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atBottom && isEnableLoadMore && !isLoading && !isRefreshing() && mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 加载更多的回调
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
