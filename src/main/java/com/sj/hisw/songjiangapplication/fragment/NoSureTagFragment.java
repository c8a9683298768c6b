/*
 * Displays, through SureTagAdapter, the UserInfo list passed in under the "list" argument; the
 * view is inflated once and then reused.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.SureTagAdapter;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.UserInfo;

import java.util.List;

/**
 *  这是一个未处理标签页
 */
public class NoSureTagFragment extends BaseFragment implements View.OnClickListener {
    private ListView listview;
    private SureTagAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            if (container == null) {
                // Without a container, nothing is inflated and init does not run.
                return null;
            }
            if (mView == null) {
                // The view is inflated without a parent and kept in mView for later calls.
                mView = LayoutInflater.from(context).inflate(R.layout.fragment_sure_info_tag_layout, null);
                init(mView);
            }
         return mView;
    }
    public void init(View view) {
        listview = (ListView) view.findViewById(R.id.list);

        // Requires arguments that hold a serialized UserInfo list under "list"; without any
        // arguments, getArguments returns null and this line throws.
        List<UserInfo> list=(List<UserInfo>)getArguments().getSerializable("list");
        adapter = new SureTagAdapter(list,context);
        listview.setAdapter(adapter);
        // Starts the list at its first row.
        listview.setSelection(0);
    }
    @Override
    public void onClick(View v) {
        int id=v.getId();
    }
}
