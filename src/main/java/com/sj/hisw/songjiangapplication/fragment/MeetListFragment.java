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
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.maps2d.model.LatLng;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.MeetingDetailActivity2;
import com.sj.hisw.songjiangapplication.adapter.MettingAdapter2;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.NoticeListBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知的列表，分已读和未读
 */
public class MeetListFragment extends BaseFragment implements
        RefreshLayout.OnLoadListener,
        MettingAdapter2.OnStateChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "MeetListFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView listView;
    private MettingAdapter2 adapter;
    private OnFragmentInteractionListener mListener;

    private RefreshLayout swipeRefreshLayout;
    private List<NoticeDetailBean> datas;
    private EmptyView mEmptyView;
    private MyBroast myBroast;

    public static final int REQUEST_CODE_ABSENCE_RENSON = 100;
    public static final int REQUEST_CODE_MEETTING_SUGGEST = 101;
    public static final int REQUEST_CODE_MEETTING_DETAIL = 102;
    public static final int REQUEST_CODE_UN_READ_MEETTING_DETAIL=103;

    private static final String SIGIN_IN = "signIn";

    private int currentPage = 1;
    private final int pageCount = 20;
    private String curNoticeType;
    private final static int ACTION_REFRESH = 0;
    private final static int ACTION_LOADMORE = 1;
    private int currentAction = ACTION_REFRESH;
    private TextView tvWeiduOfficial;
    private TextView tvWeiduTest;
    private LatLng curLat;

    public MeetListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MeetListFragment.
     */
    public static MeetListFragment newInstance(String param1, String param2) {
        MeetListFragment fragment = new MeetListFragment();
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
        if (container == null) {
            return null;
        }
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_meet_list, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(final View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        datas = new ArrayList<>();


        if (("0").equals(mParam2)) {
            curNoticeType = "2";
        } else if (("1").equals(mParam2)) {
            curNoticeType = "1";
        }


        adapter = new MettingAdapter2(datas, context,this);
        adapter.setmListView(listView);

        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);


        listView.setOnItemClickListener(this);


        //空的头部视图，列表项的位置因此从 1 开始
        View firstView = new View(getContext());
        listView.addHeaderView(firstView);
        listView.setAdapter(adapter);
        mEmptyView.showLoadingView();
        myBroast = new MyBroast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SIGIN_IN);
        filter.addAction("signInByLocation");
        filter.addAction("refresh");
        context.registerReceiver(myBroast, filter);
        getNoticeList();
    }

    /**
     * 获取会议列表
     */
    private void getNoticeList() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        if(("0").equals(mParam2)){
            params.addFormDataPart("type","2");
        }else if (("1").equals(mParam2)){
            params.addFormDataPart("type","1");
        }
        HttpHelper.post("notice/people/list?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean bean) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (bean.getCode() == 0) {
                        NoticeListBean.NoticeList data = bean.getData();
                        if (data != null) {
                            List<NoticeDetailBean> temp = data.getList();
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
                } catch (Exception e) {
                    Log.e(TAG, "会议列表--》", e);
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


    public void autoRefresh(){
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            onRefresh();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    class MyBroast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("signIn".equals(intent.getAction())) {
                if("0".equals(mParam2)) {
                    autoRefresh();
                }

            } else if ("signInByLocation".equals(intent.getAction())) {
                NoticeDetailBean bean = (NoticeDetailBean) intent.getSerializableExtra("bean");
                if (bean != null) {
                    autoRefresh();
                }
            } else if ("refresh".equals(intent.getAction())) {
                //填写缺席原因或者意见回来，修改
                LogUtil.e("zmm","原因提交成功刷新");
                String type=intent.getStringExtra("type");
                LogUtil.e("zmm","--》"+type);
                if(curNoticeType.equals(type)){
                    List<NoticeDetailBean> temp = (List<NoticeDetailBean>) intent.getSerializableExtra("list");
                    if (temp != null && temp.size() > 0) {
                        datas.clear();
                        for (int i = 0; i < temp.size(); i++) {
                            if (curNoticeType.equals(temp.get(i).getType())) {
                                datas.add(temp.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            Intent i = new Intent(context, MeetingDetailActivity2.class);
            Log.e("zmm", "点击的是--》" + datas.get(position - 1).getTitle());
            i.putExtra("id", datas.get(position - 1).getId());
            i.putExtra("noticeType", mParam2);
            i.putExtra("pos", position);
            if ("0".equals(datas.get(position - 1).getIsread())) {
                //若是未读状态，就会把消息标记为已读，改变角标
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
    public void stateChange(List<NoticeDetailBean> list,String isread,String type) {
        datas.clear();
        for (int i = 0; i < list.size(); i++) {
            if (curNoticeType.equals(list.get(i).getType())) {
                datas.add(list.get(i));
            }
        }
        if("0".equals(isread)){
            int count;
            if (("0").equals(mParam2)) {
                count= AppHelper.getWeiDu(context,"official")-1;
                if(count<=0){
                    AppHelper.setWeiDu(context,0,"official");
                }else{
                    AppHelper.setWeiDu(context,count,"official");
                }
            } else if (("1").equals(mParam2)) {
                count=AppHelper.getWeiDu(context,"test")-1;
                if(count<=0){
                    AppHelper.setWeiDu(context,0,"test");
                }else{
                    AppHelper.setWeiDu(context,count,"test");
                }
            }
            Intent intent=new Intent();
            intent.setAction("unread");
            context.sendBroadcast(intent);
        }else{
            //已经是已读状态下，点击进入会议详情
            Log.e("zmm","委员端的是已读状态下改变状态");
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.e("zmm", "--->" + requestCode + "-->成功了");
            switch (requestCode) {
                case REQUEST_CODE_ABSENCE_RENSON:
                    // 会议填写缺席原因
                    LogUtil.e("zmm", "会议填写原因成功");
                    List<NoticeDetailBean> temp = (List<NoticeDetailBean>) data.getSerializableExtra("list");
                    datas.clear();
                    datas.addAll(temp);
                    adapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_MEETTING_SUGGEST:
                    // 提交意见成功回到会议列表，重新加载
                    autoRefresh();
                    break;
                case REQUEST_CODE_MEETTING_DETAIL:
                    //已读状态重新获取数据
                    autoRefresh();
                    break;
                case REQUEST_CODE_UN_READ_MEETTING_DETAIL:
                    //未读状态下进入会议详情直接修改改变状态,数量中红点 -1
                    if (("0").equals(mParam2)) {
                        int count=AppHelper.getWeiDu(context,"official");
                        count--;
                        if(count<=0){
                            AppHelper.setWeiDu(context,0,"official");
                        }else{
                            AppHelper.setWeiDu(context,count,"official");
                        }
                    } else if (("1").equals(mParam2)) {
                        int count=AppHelper.getWeiDu(context,"test");
                        count--;
                        if(count<=0){
                            AppHelper.setWeiDu(context,0,"test");
                        }else{
                            AppHelper.setWeiDu(context,count,"test");
                        }
                    }
                    Intent intent=new Intent();
                    intent.setAction("unread");
                    context.sendBroadcast(intent);
                    autoRefresh();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBroast != null) {
            context.unregisterReceiver(myBroast);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
