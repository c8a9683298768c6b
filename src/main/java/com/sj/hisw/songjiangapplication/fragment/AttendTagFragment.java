/*
 * Shows one tab's people in a ListView: onCreateView inflates the layout once and keeps it in
 * mView, and init fills the list through AttendTagAdapter from the List<UserInfo> passed in the
 * fragment's arguments.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.AttendTagAdapter;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.List;

/**
 * "无法出席"标签页：列出无法出席的人员及其原因，可直接拨打电话
 */
public class AttendTagFragment extends BaseFragment {
    private ListView listview;
    private AttendTagAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container the fragment is not being placed in a layout, so no view is
        // built.
        if (container == null) {
            return null;
        }
        // mView is reused across calls, so the layout is inflated and the adapter set up only the
        // first time; later calls return the same view.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_sure_info_tag_layout, null);
            init(mView);
        }
        return mView;
    }

    public void init(View view) {
        listview = (ListView) view.findViewById(R.id.list);
        // The arguments carry the serialized List<UserInfo> of this tab under "list".
        List<UserInfo> list = (List<UserInfo>) getArguments().getSerializable("list");
        adapter = new AttendTagAdapter(list, context);
        listview.setAdapter(adapter);
        // Starts the list at its first row.
        listview.setSelection(0);
    }
}
