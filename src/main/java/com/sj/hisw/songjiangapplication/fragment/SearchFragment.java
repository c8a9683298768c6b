/*
 * Shows a fixed two-level list of three groups, with five, three and seven entries built in code.
 * Groups with three entries or fewer are expanded when the data is built, and their header clicks
 * are consumed, so they stay open. Larger groups start collapsed and open or close on click. The
 * view is built once and kept, so the data is built only once per instance.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.ExpandAdapter;
import com.sj.hisw.songjiangapplication.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ExpandableListView expandableListView;
    /**
     * Group titles, with each group's entries at the same index in childArray. Both lists are
     * created in init, handed to the adapter and filled in initDate.
     */
    private List<String> groupArray;
    private List<List<String>> childArray;
    private ExpandAdapter adapter;
    private int oldGroupPosition;

    private OnFragmentInteractionListener mListener;

    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            // The view is kept in mView, so inflating and init run once per instance; later calls
            // return the same view.
            mView = inflater.inflate(R.layout.fragment_search, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View mView) {
        expandableListView = (ExpandableListView) mView.findViewById(R.id.expandlist);
        groupArray = new ArrayList<>();
        childArray = new ArrayList<>();
        // The adapter gets the lists while they are still empty. initDate fills them and then
        // calls notifyDataSetChanged.
        adapter = new ExpandAdapter(context, groupArray, childArray);
        expandableListView.setAdapter(adapter);
        initDate();
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a group with three entries or fewer can't
                // be collapsed. Returning false lets the list toggle larger groups. Example: the
                // group at index 1 has 3 entries and stays open.
                if (childArray.get(groupPosition).size() <= 3) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Rebuilds the sample data from scratch. Clearing both lists first keeps a second call from
     * doubling the groups.
     */
    private void initDate() {
        groupArray.clear();
        childArray.clear();
        groupArray.add("第一行");
        groupArray.add("第二行");
        groupArray.add("第三行");
        // Each group gets its own entries, each named after the group title: 5 for index 0, 3 for
        // index 1 and 7 for index 2.
        for (int index = 0; index < groupArray.size(); index++) {
            List<String> tempArray = new ArrayList<>();
            if (index == 0) {
                tempArray.add(groupArray.get(index) + "第1条");
                tempArray.add(groupArray.get(index) + "第2条");
                tempArray.add(groupArray.get(index) + "第3条");
                tempArray.add(groupArray.get(index) + "第4条");
                tempArray.add(groupArray.get(index) + "第5条");
            } else if (index == 1) {
                tempArray.add(groupArray.get(index) + "第1条");
                tempArray.add(groupArray.get(index) + "第2条");
                tempArray.add(groupArray.get(index) + "第3条");

            } else {
                tempArray.add(groupArray.get(index) + "第1条");
                tempArray.add(groupArray.get(index) + "第2条");
                tempArray.add(groupArray.get(index) + "第3条");
                tempArray.add(groupArray.get(index) + "第4条");
                tempArray.add(groupArray.get(index) + "第5条");
                tempArray.add(groupArray.get(index) + "第6条");
                tempArray.add(groupArray.get(index) + "第7条");
            }

            // childArray grows in step with groupArray, so index i in one always matches index i
            // in the other.
            childArray.add(tempArray);
        }
        // Expands the small groups in code. With the counts above, only index 1 is expanded.
        for (int i = 0; i < groupArray.size(); i++) {
            if (childArray.get(i).size() <= 3) {
                expandableListView.expandGroup(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Forwards the uri to the host only when the host implements the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only if the host implements the interface; cleared again in onDetach.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
