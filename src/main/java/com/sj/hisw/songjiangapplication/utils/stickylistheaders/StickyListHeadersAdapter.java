package com.sj.hisw.songjiangapplication.utils.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adds a header view and header ID per position to a ListAdapter; getHeaderId decides which header
 * each position falls under.
 */
public interface StickyListHeadersAdapter extends ListAdapter{

    /**
     * 分组View的设置
     * @param position  the data source position at which the View is required.
     * @param convertView 可复用的组View或NULL
     * @param parent 父View
     * @return
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 分组View所在的头ID
     * @param position the data source position at which the View is required.
     * @return
     */
    long getHeaderId(int position);

}
