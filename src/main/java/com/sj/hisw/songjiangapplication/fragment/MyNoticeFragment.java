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
import com.sj.hisw.songjiangapplication.activity.MeetingDetailActivity2;
import com.sj.hisw.songjiangapplication.adapter.MettingAdapter2;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.NoticeListBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.HandlerController;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO:我的会议
 */
public class MyNoticeFragment extends BaseFragment implements MettingAdapter2.OnStateChangeListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private static final String TAG = "MyNoticeFragment";
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    private EmptyView mEmptyView;
    private MettingAdapter2 adapter;
    private List<NoticeDetailBean> datas;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    private int currentPage = 1;
    private final int pageCount = 20;
    private int currentAction = ACTION_REFRESH;
    public static final int REQUEST_CODE_ABSENCE_RENSON = 100;
    public static final int REQUEST_CODE_MEETTING_SUGGEST = 101;
    public static final int REQUEST_CODE_MEETTING_DETAIL = 102;
    public static final int REQUEST_CODE_UN_READ_MEETTING_DETAIL = 103;

    private MyReceiver receiver;
    public boolean isfirst;
    private int curPos;//当前点击的pos

    public MyNoticeFragment() {
        // Required empty public constructor
    }

    public static MyNoticeFragment newInstance(String param1, String param2) {
        MyNoticeFragment fragment = new MyNoticeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        Log.e("zmm", "newInstance");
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
            mView = inflater.inflate(R.layout.fragment_my_notice, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        datas = new ArrayList<>();
        adapter = new MettingAdapter2(datas, context, this);
        adapter.setmListView(listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        View headView = new View(getContext());
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        mEmptyView.showLoadingView();
        listView.setAdapter(adapter);
        isfirst = true;
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("signInByLocation");
        filter.addAction("refresh");
        //注册广播
        context.registerReceiver(receiver, filter);
        getNoticeList();
    }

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

    /**
     * 获取数据
     */
    private void getNoticeList() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        HttpHelper.post("notice/people/list?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean bean) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (bean.getCode() == 0) {
                        List<NoticeDetailBean> temp = null;
                        NoticeListBean.NoticeList data = bean.getData();
                        if (data != null) {
                            temp = data.getList();
                            switch (currentAction) {
                                case ACTION_REFRESH:
                                    datas.clear();
                                    if (temp != null && temp.size() > 0) {
                                        datas.addAll(temp);
                                        if (temp.size() < pageCount) {
                                            swipeRefreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            swipeRefreshLayout.setIsEnableLoadMore(true);
                                        }
                                    } else {
                                        mEmptyView.showEmptyView();
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case ACTION_LOADMORE:
                                    swipeRefreshLayout.setLoading(false);
                                    if (temp != null && temp.size() > 0) {
                                        datas.addAll(temp);
                                        if (temp.size() < pageCount) {
                                            swipeRefreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            swipeRefreshLayout.setIsEnableLoadMore(true);
                                        }
                                    } else {
                                        swipeRefreshLayout.setIsEnableLoadMore(false);
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                swipeRefreshLayout.setRefreshing(false);
                // A failed load-more takes its page back and turns load-more off, so that the list's end
                // asks no more; the retry or a refresh asks for that page again.
                if (currentAction == ACTION_LOADMORE) {
                    swipeRefreshLayout.setLoading(false);
                    swipeRefreshLayout.setIsEnableLoadMore(false);
                    currentPage--;
                }
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.showLoadingView();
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
     * 自动刷新
     */
    public void autoRefresh() {
        // 收起刷新动画，再手动调用onRefresh()重新加载数据
        swipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // 下拉刷新
        onRefresh();
    }

    public void autoRefresh1() {
        // 下拉刷新
        onRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * 更新后的状态
     *
     * @param list
     */
    @Override
    public void stateChange(List<NoticeDetailBean> list, String isread, String type) {
        datas.clear();
        for (int i = 0; i < list.size(); i++) {
            datas.add(list.get(i));
        }
        int count;
        if ("0".equals(isread)) {
            //关于我的通知减一
            count = AppHelper.getWorkWeiDu(context, "aboutme");
            if (--count <= 0) {
                AppHelper.setWorkWeiDu(context, 0, "aboutme");
            } else {
                AppHelper.setWorkWeiDu(context, count, "aboutme");
            }

            if (type.equals("2")) {
                //组工发的关于我的通知减一
                count = AppHelper.getWorkWeiDu(context, "official");
                if (--count <= 0) {
                    AppHelper.setWorkWeiDu(context, 0, "official");
                } else {
                    AppHelper.setWorkWeiDu(context, count, "official");
                }
            } else if (type.equals("1")) {
                //党代表发的关于我的通知减一
                count = AppHelper.getWorkWeiDu(context, "test");
                count--;
                if (count <= 0) {
                    AppHelper.setWorkWeiDu(context, 0, "test");
                } else {
                    AppHelper.setWorkWeiDu(context, count, "test");
                }
            }
            HandlerController.sendEmptyMessage("updateread", 0);

            Intent intent = new Intent();
            intent.setAction("repeat");
            intent.putExtra("type", type);
            //通知会议fragment刷新
            context.sendBroadcast(intent);

        } else if ("1".equals(isread)) {

        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i;
        if (position > 0) {// 跳过列表头部
            i = new Intent(context, MeetingDetailActivity2.class);
            i.putExtra("id", datas.get(position - 1).getId());
            i.putExtra("noticeType", mParam2);
            i.putExtra("pos", position);
            if ("0".equals(datas.get(position - 1).getIsread())) {
                startActivityForResult(i, REQUEST_CODE_UN_READ_MEETTING_DETAIL);
            } else if ("1".equals(datas.get(position - 1).getIsread())) {
                startActivityForResult(i, REQUEST_CODE_MEETTING_DETAIL);
            }
        }
    }

    @Override
    public void onLoad() {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            int pos = data.getIntExtra("pos", -1);
            curPos = pos;
            if (requestCode == REQUEST_CODE_MEETTING_DETAIL) {
                autoRefresh();
            } else if (requestCode == REQUEST_CODE_UN_READ_MEETTING_DETAIL) {
                int count = AppHelper.getWorkWeiDu(context, "aboutme");
                String type = datas.get(pos - 1).getType();
                if (--count <= 0) {
                    AppHelper.setWorkWeiDu(context, 0, "aboutme");
                } else {
                    AppHelper.setWorkWeiDu(context, count, "aboutme");
                }

                if (type.equals("2")) {
                    //组工发的关于我的通知减一
                    count = AppHelper.getWorkWeiDu(context, "official");
                    if (--count <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, "official");
                    } else {
                        AppHelper.setWorkWeiDu(context, count, "official");
                    }
                } else if (type.equals("1")) {
                    //党代表发的关于我的通知减一
                    count = AppHelper.getWorkWeiDu(context, "test");
                    count--;
                    if (count <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, "test");
                    } else {
                        AppHelper.setWorkWeiDu(context, count, "test");
                    }
                }
                HandlerController.sendEmptyMessage("updateread", 0);

                Intent intent = new Intent();
                intent.setAction("repeat");
                intent.putExtra("type", type);
                //通知会议fragment刷新
                context.sendBroadcast(intent);
                autoRefresh();

            }
        }
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("signInByLocation".equals(intent.getAction())) {
                NoticeDetailBean bean = (NoticeDetailBean) intent.getSerializableExtra("bean");
                if (bean != null) {
                    int pos = intent.getIntExtra("curPos", -1);

                    if (pos != -1) {
                        adapter.updateView(pos, bean);
                    }
                }
            } else if ("refresh".equals(intent.getAction()) && intent.hasExtra("list")) {
                LogUtil.e("zmm", "原因提交成功刷新");
                String type = intent.getStringExtra("type");
                LogUtil.e("zmm", "--》" + type);
                List<NoticeDetailBean> temp = (List<NoticeDetailBean>) intent.getSerializableExtra("list");
                datas.clear();
                datas.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        }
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
