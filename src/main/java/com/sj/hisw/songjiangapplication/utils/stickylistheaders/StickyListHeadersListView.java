/*
 * Lets the library's sticky-header list take the app's own adapter type by wrapping it in a
 * private bridge inside setAdapter. The bridge forwards every adapter and header call to the
 * wrapped adapter, observer registration included. As a result, counts, items, views and header
 * ids all come from the app adapter, and its change notifications reach the list directly. The
 * bridge keeps no state beyond its delegate.
 */
package com.sj.hisw.songjiangapplication.utils.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The list with sticky section headers of se.emilsjolander:stickylistheaders, taking the app's own
 * StickyListHeadersAdapter. getAdapter() (inherited) returns the bridge, whose items are the
 * app adapter's.
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call wraps the adapter in a fresh bridge, so two calls with the same adapter still give
     * the list two different bridge objects.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(new AdapterBridge(adapter));
    }

    /**
     * Presents the app's adapter as the library's adapter type (a BaseAdapter, as the library casts it);
     * every call goes to the app adapter.
     */
    private static class AdapterBridge extends BaseAdapter implements se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

        /**
         * Receives every call; set once in the constructor and never replaced.
         */
        private final StickyListHeadersAdapter delegate;

        AdapterBridge(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            return delegate.getHeaderView(position, convertView, parent);
        }

        /**
         * In the library, neighbouring rows with equal header ids share one sticky header; the
         * value is passed through unchanged.
         */
        @Override
        public long getHeaderId(int position) {
            return delegate.getHeaderId(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        /**
         * Observers go onto the app adapter, not onto this BaseAdapter, so the bridge's own
         * observable stays empty and notifications sent by the app adapter reach the list without
         * passing through here.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return delegate.getView(position, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        /**
         * Forwarded because the observers sit on the app adapter; the cast requires the app
         * adapter to be a BaseAdapter and throws ClassCastException otherwise, as in
         * notifyDataSetInvalidated below.
         */
        @Override
        public void notifyDataSetChanged() {
            ((BaseAdapter) delegate).notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetInvalidated() {
            ((BaseAdapter) delegate).notifyDataSetInvalidated();
        }
    }
}
