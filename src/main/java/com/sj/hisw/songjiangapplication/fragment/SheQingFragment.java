/*
 * Shows a paged list of Social items from "socialandpublic/list?" in a swipe-to-refresh list with
 * load-more. onRefresh and onLoadMore set currentAction and currentPage, then call getDate. The
 * reply callback reads currentAction to decide whether to replace or append the adapter's list.
 * The isRun flag stops a new load-more from starting while one is in flight or after the last
 * page. Depending on the stored role, a floating button opens CreateSheActivity, and an item it
 * returns is inserted at the top.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.CreateSheActivity;
import com.sj.hisw.songjiangapplication.adapter.SocialAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.News;
import com.sj.hisw.songjiangapplication.entity.Social;
import com.sj.hisw.songjiangapplication.entity.SocialList;
import com.sj.hisw.songjiangapplication.entity.SocialListBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.powerrecycle.RefreshRecycleAdapter;
import com.sj.hisw.songjiangapplication.powerrecycle.SwipeRefreshRecycleView;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class SheQingFragment extends BaseFragment implements SwipeRefreshRecycleView.OnRefreshLoadMoreListener
        , RefreshRecycleAdapter.LoadErrorListener{
    /**
     * 1-based page number sent as pageNo. Refresh resets it to 1, and each load-more adds one
     * before the request.
     */
    private int currentPage=1;
    /**
     * Sent as pageSize and given to the adapter as its total count. A reply with fewer than 40
     * items is treated as the last page.
     */
    private final  int pageCount=40;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    private SwipeRefreshRecycleView mRecycleView;
    private List<News> newsList;
    /**
     * Written by onRefresh and onLoadMore before a request and read in the reply callback, so it
     * always describes the most recently started request.
     */
    private int currentAction = ACTION_REFRESH;
    private EmptyView emptyView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Column count for the list: 1 or less gives a vertical LinearLayoutManager, and more gives a
     * grid with that many columns.
     */
    private int mColumnCount = 1;
    /**
     * Host activity when it implements the interface. It is set in onAttach and cleared in
     * onDetach.
     */
    private OnListFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    private List<Social> list;
    private FloatingActionButton fab;
    private SocialAdapter adapter;
    private int curRose;
    /**
     * Request code for CreateSheActivity, matched again in onActivityResult.
     */
    private int CODE_CREATE=100;
    /**
     * True while a load-more is pending or after a short first page, and onLoadMore does nothing
     * while it is set.
     */
    private boolean isRun;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SheQingFragment() {
    }

    @SuppressWarnings("unused")
    public static SheQingFragment newInstance(String param1, String param2) {
        SheQingFragment fragment = new SheQingFragment();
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
        if (container==null){
            return null;
        }
        if (mView==null){
            // Inflated against the container with attachToRoot false, so the root keeps its layout
            // params and the fragment manager does the attaching.
            mView=LayoutInflater.from(context).inflate(R.layout.fragment_she_qing, container, false);
            init(mView);
        }

        return mView;
    }

    private void init(View view) {
        mRecycleView = (SwipeRefreshRecycleView) view.findViewById(R.id.swipeRefreshLayout);
        emptyView=(EmptyView)view.findViewById(R.id.emptyView);
        fab=(FloatingActionButton)view.findViewById(R.id.fab);
        // A stored role of 1 hides the create button. Any other value shows it and opens
        // CreateSheActivity for a result.
        curRose= AppHelper.getCurRosr(context);
        if (curRose==1){
            fab.setVisibility(View.GONE);
        }else {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, CreateSheActivity.class);
                    startActivityForResult(intent,CODE_CREATE);
                }
            });
        }
        list = new ArrayList<>();
        if (mColumnCount <= 1) {
            mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            mRecycleView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The fragment passes itself as the adapter's LoadErrorListener. mListener is already set
        // here because onAttach runs before onCreateView.
        adapter = new SocialAdapter(context, mListener,this);
        adapter.setTotalCount(pageCount);
        mRecycleView.setAdapter(adapter);
        mRecycleView.setOnRefreshListener(this);
        // First load, using the default refresh mode and page 1.
        getDate();
    }

    private void getDate() {
        // Every request shows the loading view, including load-more requests, until the callback
        // hides it or replaces it.
        emptyView.showLoadingView();
        RequestParams params = new RequestParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        HttpHelper.post("socialandpublic/list?", params, new BaseHttpRequestCallback<SocialListBean>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        // On failure the error view appears. Retry calls getDate again with the
                        // unchanged currentPage and currentAction.
                        Toast.makeText(context, "获取列表失败" + msg, Toast.LENGTH_SHORT).show();
                        emptyView.showErrorView();
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDate();
                            }
                        });
                    }

                    @Override
                    protected void onSuccess(SocialListBean socialListBean) {
                        super.onSuccess(socialListBean);
                        // The loading view is hidden before the reply code is checked, and a
                        // non-zero code then puts the error view back.
                        emptyView.hideView();
                        LogUtil.e("zmm", "获取的列表-->" + socialListBean);
                        if (socialListBean.getCode() == 0) {
                            SocialList socialList = socialListBean.getData();
                            if (socialList != null) {
                                List<Social> data = socialList.getList();
                                switch (currentAction) {
                                    case ACTION_REFRESH:
                                        if (data != null && data.size() > 0) {
                                            // A page shorter than pageCount is the last: it turns
                                            // load-more off and sets isRun, which blocks
                                            // onLoadMore. A full page turns both back on.
                                            if (data.size()<pageCount){
                                                adapter.loadMore(false);
                                                isRun=true;
                                            } else {
                                                adapter.loadMore(true);
                                                isRun=false;
                                            }
                                            adapter.setList(data);
                                        } else {
                                            // An empty first page shows the empty view and leaves
                                            // any items already in the adapter in place.
                                            emptyView.showEmptyView();
                                        }
                                        // Stops the refresh spinner once the refresh reply is
                                        // handled.
                                        mRecycleView.setRefresh(false);
                                        break;
                                    case ACTION_LOADMORE:
                                        if (data != null&&data.size()>0) {
                                            LogUtil.e("zmm","刷新--》"+data.size());
                                            // A short load-more page turns load-more off and
                                            // appends the items. An empty page shows a toast and
                                            // the adapter's load-more error state instead.
                                            if (data.size()<pageCount){
                                                adapter.loadMore(false);

                                            }
                                            adapter.appendList(data);
                                        } else {
                                            Toast.makeText(context, "获取列表失败" + socialListBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            adapter.loadMoreError();
                                        }
                                        // Load-more replies clear isRun here, including a short
                                        // last page. The adapter's loadMore(false) is then what
                                        // ends paging.
                                        isRun=false;
                                        break;
                                }
                            }
                        } else {
                            // A non-zero code shows the server message and the error view, with
                            // the same retry as a failed request.
                            Toast.makeText(context, "获取列表失败" + socialListBean.getMsg(), Toast.LENGTH_SHORT).show();
                            emptyView.showErrorView();
                            emptyView.setRetryBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getDate();
                                }
                            });
                        }
                    }
                }

        );
    }

    /**
     * Forwards the item to the host activity when one is attached, and does nothing otherwise.
     */
    public void onButtonPressed(Social item) {
        if (mListener != null) {
            mListener.onFragmentInteraction(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements the interface, so other hosts leave
        // it null.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {

        // The spinner is forced off after 1000 ms even if the reply has not arrived. The reply
        // also turns it off.
        mRecycleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecycleView.setRefresh(false);
            }
        }, 1000);
        // Mode and page are reset before the request because the callback reads them when the
        // reply arrives.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getDate();
    }

    @Override
    public void onLoadMore() {
        // For example, after a full first page isRun is false, so this sends pageNo 2 and sets
        // isRun until the reply is handled.
        if (!isRun) {
            Log.e("TAG", "onLoadMore: ");
            isRun=true;
            currentAction = ACTION_LOADMORE;
            currentPage++;
            getDate();
        }
    }

    @Override
    public void onClick() {
        // LoadErrorListener callback for the list footer. It only logs.
        LogUtil.e("zmm","点击了底部--》");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create returning a non-null "data" extra is
        // inserted at the top of the list.
        if (resultCode==Activity.RESULT_OK&&CODE_CREATE==requestCode){
            if (data!=null){
                Social social=(Social)data.getSerializableExtra("data");
                if (social!=null){
                    // The new item goes straight into the adapter's own list at index 0, and the
                    // whole list is redrawn.
                    adapter.getList().add(0,social);
                    adapter.notifyDataSetChanged();
                }


            }
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        /**
         * Called with the Social item chosen in the list.
         */
        void onFragmentInteraction(Social item);
    }
}
