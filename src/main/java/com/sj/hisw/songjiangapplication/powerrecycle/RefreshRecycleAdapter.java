package com.sj.hisw.songjiangapplication.powerrecycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with a load-more footer. Subclasses create and bind the item rows through
 * onViewHolderCreate/onViewHolderBind and read their data from list. Once the list holds at least
 * one page (setTotalCount), a footer row follows the items: "正在加载更多" while more can be
 * loaded, "没有更多了" after loadMore(false), "加载失败" after loadMoreError().
 */
public abstract class RefreshRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected List<T> list = new ArrayList<>();
    private int pageSize;
    private boolean hasMore = true;
    private boolean loadError;

    public abstract RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType);

    public abstract void onViewHolderBind(RecyclerView.ViewHolder holder, int position);

    public List<T> getList() {
        return list;
    }

    /**
     * Replaces the items.
     */
    public void setList(List<T> data) {
        list.clear();
        list.addAll(data);
        loadError = false;
        notifyDataSetChanged();
    }

    /**
     * Adds a loaded page after the current items.
     */
    public void appendList(List<T> data) {
        list.addAll(data);
        loadError = false;
        notifyDataSetChanged();
    }

    /**
     * 每页条数: the footer is shown once the list holds at least this many items.
     */
    public void setTotalCount(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Whether there are more pages to load.
     */
    public void loadMore(boolean hasMore) {
        this.hasMore = hasMore;
        loadError = false;
        notifyDataSetChanged();
    }

    /**
     * The last load-more failed; no further load starts until setList, appendList or loadMore.
     */
    public void loadMoreError() {
        loadError = true;
        notifyDataSetChanged();
    }

    boolean canLoadMore() {
        return hasMore && !loadError;
    }

    private boolean hasFooter() {
        return !list.isEmpty() && list.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        return list.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footerview, parent, false));
        }
        return onViewHolderCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            if (loadError) {
                footer.progressBar.setVisibility(View.GONE);
                footer.tvMore.setText("加载失败");
            } else if (hasMore) {
                footer.progressBar.setVisibility(View.VISIBLE);
                footer.tvMore.setText("正在加载更多");
            } else {
                footer.progressBar.setVisibility(View.GONE);
                footer.tvMore.setText("没有更多了");
            }
            return;
        }
        onViewHolderBind(holder, position);
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView tvMore;

        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_load_progress);
            tvMore = (TextView) itemView.findViewById(R.id.pull_to_refresh_loadmore_text);
        }
    }

    /**
     * 加载失败后点击底部的回调
     */
    public interface LoadErrorListener {
        void onClick();
    }
}
