/*
 * Shows one notice type as a paged list fetched from the server, with pull-to-refresh, load-more
 * at the list end and a detail screen for each row. The type comes from the second argument: it
 * picks the request's type field and is passed to the adapter and the detail screen. getNoticeList
 * is the single request path. onRefresh, onLoad, the retry buttons and the update1 broadcast each
 * set currentPage and currentAction first, and the callback reads them to replace or append rows.
 * Results from the detail screen and from new-notice screens change the stored unread counts under
 * "test" and "official", then send "updateread".
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.sj.hisw.songjiangapplication.activity.AttendInfoActivity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.adapter.GroupAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.NoticeListBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.HandlerController;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements the load-more, refresh and item-click listeners itself, so init wires all three to
 * this one instance.
 */
public class NoticeListFragment extends BaseFragment implements RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener ,AdapterView.OnItemClickListener{

    private static final String TAG = "NoticeListFragment";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Page number sent as pageNo. It starts at 1, onRefresh resets it to 1, onLoad adds one, and a
     * failed load-more takes one back.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per page. A reply with fewer rows than this is taken as the last page.
     */
    private final int pageCount = 20;

    /**
     * Values of currentAction: a refresh replaces the rows and a load-more appends them.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    /**
     * Request codes for the detail screen. Only the unread code is acted on in onActivityResult,
     * where it lowers the unread count.
     */
    private static final int CODE_GET_DETAIL = 100;
    private static final int CODE_UN_READ_GET_DETAIL = 101;
    /**
     * Read when the response arrives, not when the request is sent, so a later onRefresh or onLoad
     * decides how an earlier request's rows are used.
     */
    private int currentAction = ACTION_REFRESH;
    /**
     * Registered in init and unregistered in onDestroy; it stays null if init never ran.
     */
    private MyReceiver receiver;
    private EmptyView emptyView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private GroupAdapter adapter;

    private String mParam1;
    private String mParam2;//通知类型
    /**
     * Rows shown by the adapter. Row i appears at list position i+1 because of the header view, so
     * list positions are lowered by one before indexing here.
     */
    private LinkedList<NoticeDetailBean> datas;
    /**
     * Host activity, set in onAttach only when it implements the interface and cleared in
     * onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public NoticeListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NoticeListFragment.
     */
    public static NoticeListFragment newInstance(String param1, String param2) {
        NoticeListFragment fragment = new NoticeListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments survive fragment re-creation, unlike fields, so onCreate reads the values back
        // from here.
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
        if (container == null) {
            // With no container no view is built, so init never runs and neither the first request
            // nor the receiver is set up.
            return null;
        }
        // mView is kept across calls, so inflating, wiring listeners and the first request happen
        // once per instance even when the view is asked for again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_notice_list, container, false);
            init(mView);
        }

        return mView;
    }

    /**
     * Wires the list and refresh views, registers the broadcast receiver and starts the first page
     * load.
     */
    private void init(View view) {
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        datas = new LinkedList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The empty header takes list position 0, so onItemClick ignores position 0 and positions
        // are lowered by one elsewhere.
        View headerView = new View(getContext());
        receiver = new MyReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        // A broadcast with action update1 reloads the list from page 1 through MyReceiver.
        myIntentFilter.addAction("update1");
        context.registerReceiver(receiver, myIntentFilter);
        listView.addHeaderView(headerView);
        adapter = new GroupAdapter(datas, context);
        adapter.setmListView(listView);
        adapter.setCurNoticeType(mParam2);
        listView.setAdapter(adapter);
        // The loading state stays until the first response hides it.
        emptyView.showLoadingView();
        getNoticeList();
    }

    /**
     * Posts one page request built from currentPage and pageCount. Its callback uses currentAction
     * to replace or append rows, and turns load-more on only after a full page.
     */
    private void getNoticeList() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        // Type "1" asks for type 1. Type "0" and any other value, null included, ask for type 2.
        if ("1".equals(mParam2)) {
            params.addFormDataPart("type", "1");
        } else if ("0".equals(mParam2)) {
            params.addFormDataPart("type", "2");
        } else {
            params.addFormDataPart("type", "2");
        }
        HttpHelper.post("notice/worker/list?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean bean) {
                try {
                    // Both a refresh and a load-more stop the spinner and clear any loading or
                    // error screen before the reply is examined.
                    refreshLayout.setRefreshing(false);
                    emptyView.hideView();
                    // Code 0 marks success. Any other code shows the server message and an error
                    // screen whose retry repeats the same page and action.
                    if (bean.getCode() == 0) {
                        final NoticeListBean.NoticeList data = bean.getData();
                        // A null data block leaves the rows as they are.
                        if (data != null) {
                            List<NoticeDetailBean> temp = data.getList();
                            switch (currentAction) {
                                case ACTION_REFRESH:
                                    // A refresh clears the old rows even when the new page is
                                    // empty, so an empty reply ends with an empty list and the
                                    // empty view.
                                    datas.clear();
                                    if (temp != null && temp.size() > 0) {
                                        datas.addAll(temp);
                                        // Example: 20 rows returned keep load-more on, while 13
                                        // rows mean the last page, so load-more is turned off.
                                        if (temp.size() < pageCount) {
                                            refreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            refreshLayout.setIsEnableLoadMore(true);
                                        }
                                    } else {
                                        emptyView.showEmptyView();
                                    }

                                    adapter.notifyDataSetChanged();
                                    break;
                                case ACTION_LOADMORE:
                                    // A load-more appends. An empty page leaves both the rows and
                                    // the load-more setting unchanged.
                                    refreshLayout.setLoading(false);
                                    if (temp != null && temp.size() > 0) {
                                        datas.addAll(temp);
                                        if (temp.size() < pageCount) {
                                            refreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            refreshLayout.setIsEnableLoadMore(true);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        emptyView.showErrorView();
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                emptyView.showLoadingView();
                                getNoticeList();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception thrown while applying the reply is logged and swallowed, and
                    // the rows stay as they were at that point.
                    Log.e(TAG, "通知列表--》", e);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                refreshLayout.setRefreshing(false);
                // A failed load-more takes its page back and turns load-more off, so that the list's end
                // asks no more; the retry or a refresh asks for that page again.
                if (currentAction == ACTION_LOADMORE) {
                    refreshLayout.setLoading(false);
                    refreshLayout.setIsEnableLoadMore(false);
                    currentPage--;
                }
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyView.showLoadingView();
                        // Example: page 3 fails and currentPage drops back to 2, then onLoad
                        // raises it to 3 again before requesting.
                        if (currentAction == ACTION_LOADMORE) {
                            onLoad();
                        } else {
                            getNoticeList();
                        }
                    }
                });
            }
        });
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
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // An unread notice was opened. Its pos is the list position sent by onItemClick,
            // header included.
            if (requestCode == CODE_UN_READ_GET_DETAIL) {
                int pos = data.getIntExtra("pos", -1);
                Log.e(TAG, "未读状态pos->" + pos);
                if (pos != -1) {
                    // Type "0" maps to the official count and type "1" to the test count, matching
                    // the type 2 and type 1 sent by getNoticeList.
                    if ("0".equals(mParam2)) {
                        int value = AppHelper.getWorkWeiDu(context, "official");
                        int n = value - 1;
                        // Clamped at zero: a stored 0 gives -1 and is saved as 0, while a stored 5
                        // is saved as 4.
                        if (n <= 0) {
                            AppHelper.setWorkWeiDu(context, 0, "official");
                        } else {
                            AppHelper.setWorkWeiDu(context, n, "official");
                        }
                    } else if ("1".equals(mParam2)) {
                        int value = AppHelper.getWorkWeiDu(context, "test");
                        int n = value - 1;
                        if (n <= 0) {
                            AppHelper.setWorkWeiDu(context, 0, "test");
                        } else {
                            AppHelper.setWorkWeiDu(context, n, "test");
                        }
                    }
                    // pos counts the header, so row pos-1 is marked read ("1") before the adapter
                    // redraws list position pos.
                    datas.get(pos - 1).setIsread("1");
                    // Posts an empty updateread message through HandlerController once the count
                    // is saved.
                    HandlerController.sendEmptyMessage("updateread", 0);
                    adapter.updateView(pos);
                }

            } else if (requestCode == MainActivity.CODE_NEW_TEST || requestCode == MainActivity.CODE_NEW_OFFICIAL) {
                // The new notice's type picks which count goes up: type "1" raises the test count
                // and type "2" the official count. Any other type changes neither.
                NoticeDetailBean beans = (NoticeDetailBean) data.getSerializableExtra("NoticeDetailBean");
                Log.e("zmm", "新 notice-->" + beans.toString());
                if (beans.getType().equals("1")) {
                    int value = AppHelper.getWorkWeiDu(context, "test");
                    int n = value + 1;
                    // n is at or below zero only if the stored count was negative or the increment
                    // overflowed; in both cases 0 is stored.
                    if (n<=0){
                        AppHelper.setWorkWeiDu(context, 0, "test");
                    }else{
                        AppHelper.setWorkWeiDu(context, n, "test");
                    }
                } else if ("2".equals(beans.getType())) {
                    int value = AppHelper.getWorkWeiDu(context, "official");
                    int n = value + 1;
                    if (n<=0){
                        AppHelper.setWorkWeiDu(context, 0, "official");
                    }else{
                        AppHelper.setWorkWeiDu(context, n, "official");
                    }

                }
                HandlerController.sendEmptyMessage("updateread", 0);
                // Reloads from page 1 after the counts are saved.
                onRefresh();

            } else {
                Log.e(TAG, "啥都不用做->");
            }

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is set only once init has run, so a fragment whose view was never built has
        // nothing to unregister.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onLoad() {
        // The action is set before the request is made, so the reply is appended.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getNoticeList();
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getNoticeList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the empty header view and opens nothing.
        if (position > 0) {
            final NoticeDetailBean noticeDetailBean = datas.get(position - 1);
            Intent intent = new Intent(context, AttendInfoActivity.class);
            intent.putExtra("noticeType", mParam2);
            intent.putExtra("id", noticeDetailBean.getId());
            // The list position, header included, is sent here and comes back as pos in
            // onActivityResult.
            intent.putExtra("pos", position);
            intent.putExtra("noticeBean", noticeDetailBean);
            // Only unread rows ("0") use the code that makes onActivityResult lower the unread
            // count. Read rows use CODE_GET_DETAIL, which is ignored there.
            if ("0".equals(noticeDetailBean.getIsread())) {
                startActivityForResult(intent, CODE_UN_READ_GET_DETAIL);
            } else {
                startActivityForResult(intent, CODE_GET_DETAIL);
            }
        }
    }

    /**
     * Queues a runnable that hides the spinner on a later pass of the view's message queue, while
     * the page 1 request starts at once.
     */
    public void autoRefresh() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        onRefresh();
    }
    /**
     * Does the same steps as autoRefresh.
     */
    public void autoRefresh1() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        onRefresh();
    }
    /**
     * A non-static inner class, so onReceive can call the fragment's onRefresh. It is registered
     * for update1 in init.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("update1".equals(action)) {
                //更新消息列表
                onRefresh();
            }
        }
    }

    /**
     * Implemented by a host activity to receive the uris passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
