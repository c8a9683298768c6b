/*
 * Shows the contact groups for one year in a list with pull-down refresh, loaded from
 * contacts/list, and opens either a sub-group screen or a contact screen when a group is tapped.
 * The second argument picks the year: "0" uses MyApplication.curYear and "1" uses
 * MyApplication.before, both for the request and for the year passed on a tap. init builds the
 * views once, wires the tap listener and starts the first request. The callback filters the groups
 * into contacts, which the adapter shows, and a failure shows an error view whose retry repeats
 * the request.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.AllXiaoZuActivity;
import com.sj.hisw.songjiangapplication.activity.ContactActivity2;
import com.sj.hisw.songjiangapplication.adapter.LianXiRenFenZuAdapter;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.ContactBean;
import com.sj.hisw.songjiangapplication.entity.ContactFenZu;
import com.sj.hisw.songjiangapplication.entity.ContactFenZuBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class LvZhiListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MeetingFragment";

    private String mParam1;
    private String mParam2;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnFragmentInteractionListener mListener;
    private ListView listView;
    private LianXiRenFenZuAdapter adapter0;
    /**
     * Groups shown in the list and held by the adapter; a tap reads from it by position.
     */
    private List<ContactFenZu> contacts = new ArrayList<>();
    /**
     * Reused copy of a tapped group's sub-groups, cleared and refilled before each launch of the
     * sub-group screen.
     */
    private ArrayList<ContactFenZu> clildContacts = new ArrayList<>();
    /**
     * Year chosen on each tap from mParam2 and passed on to the next screen.
     */
    String curYear;

    public LvZhiListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LvZhiListFragment.
     */
    public static LvZhiListFragment newInstance(String param1, String param2) {
        LvZhiListFragment fragment = new LvZhiListFragment();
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
        // The view is inflated only while mView is null, so init and its first request run once
        // while mView is kept.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_lv_zhi_list, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.lianXiRenList);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // 下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter wraps the contacts list itself, so refilling that list and calling
        // notifyDataSetChanged refreshes the rows.
        adapter0 = new LianXiRenFenZuAdapter(contacts, context);
        listView.setAdapter(adapter0);
        mEmptyView.showLoadingView();
        setListener();
        getLvZhiList();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any mParam2 other than "0" falls back to MyApplication.before, turned into a
                // String by the concatenation.
                if ("0".equals(mParam2)) {
                    curYear = MyApplication.curYear;
                } else {
                    curYear = MyApplication.before + "";
                }
                Log.e("zmm", "year-->" + curYear);
                // There is no header view here, so the position indexes contacts directly.
                ContactFenZu contactFenZu = contacts.get(position);

                ContactBean contactBean = contactFenZu.getContacts();
                // A group with sub-groups opens the sub-group screen with its name, its id, the
                // year, an isshow flag and its sub-groups.
                if (contactFenZu.getList() != null && contactFenZu.getList().size() > 0) {
                    Intent intent = new Intent(context, AllXiaoZuActivity.class);
                    clildContacts.clear();
                    clildContacts.addAll(contactFenZu.getList());
                    intent.putExtra("name", contactBean.getName());
                    intent.putExtra("year", curYear);
                    intent.putExtra("id", contactBean.getId());
                    intent.putExtra("isshow", true);
                    // clildContacts is an ArrayList, so it travels in the Intent as a Serializable
                    // extra.
                    intent.putExtra("data", clildContacts);
                    startActivity(intent);
                } else {
                    // A group without sub-groups opens the contact screen with its name, id and
                    // work flag. For the three names checked below, a tap does nothing.
                    String name = contactBean.getName();
                    String fenZuId = contactBean.getId();
                    String workFlag = contactBean.getWorkflag();
                    if (!"政协机关人员".equals(name) &&
                            !"专委会主任".equals(name) &&
                            !"专委会副主任".equals(name)) {
                        //跳转到查看联系人界面
                        ActivityUtils.toContactActivity2(context, ContactActivity2.TYPE_GET_CONTACT, "返回", name, fenZuId, "0", workFlag, curYear);
                    }

                }

            }
        });
    }

    private void getLvZhiList() {
        RequestParams params = new RequestParams();
        // The year part is added only when mParam2 is "0" or "1"; any other value sends the
        // request with no year.
        if (mParam2.equals("0")) {
            params.addFormDataPart("year", MyApplication.curYear);
        } else if (mParam2.equals("1")) {
            params.addFormDataPart("year", MyApplication.before);
        }
        HttpHelper.post("contacts/list?", params, new BaseHttpRequestCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean contactFenZuBean) {
                // Any exception while handling the answer is caught, and the catch shows the error
                // view with a retry instead.
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (contactFenZuBean.getCode() == 0) {
                        List<ContactFenZu> temp = contactFenZuBean.getData();
                        if (temp != null && temp.size() > 0) {
                            // The old rows are cleared only when a non-empty answer arrives, so an
                            // empty answer leaves them in place behind the empty view.
                            contacts.clear();
                            for (int i = 0; i < temp.size(); i++) {
                                // Groups whose contact id is one of these four values are left out
                                // of the list.
                                if (!temp.get(i).getContacts().getId().equals("139") &&
                                        !temp.get(i).getContacts().getId().equals("163") &&
                                        !temp.get(i).getContacts().getId().equals("6") &&
                                        !temp.get(i).getContacts().getId().equals("39")) {
                                    contacts.add(temp.get(i));
                                }
                            }
                            adapter0.notifyDataSetChanged();
                        } else {
                            mEmptyView.showEmptyView();
                        }
                    } else {
                        // A non-zero code only shows the server's message; the loading view is
                        // already hidden and the current rows stay.
                        Toast.makeText(context, contactFenZuBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    mEmptyView.showErrorView();
                    mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLvZhiList();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A network failure stops the spinner and shows the error view, whose retry calls
                // getLvZhiList again with the same year.
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLvZhiList();
                    }
                });

            }
        });
    }

    /**
     * Forwards the URI only while an attached host implements the interface; otherwise the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Refresh reloads the whole list for the same year; this screen has no paging.
        getLvZhiList();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
