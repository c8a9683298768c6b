/*
 * Shows a paged list of social-opinion items loaded from the server, with pull-to-refresh and
 * load-more on scroll. init sets up the views, the adapter over the shared list and a broadcast
 * receiver, then calls getDate for page 1. getDate posts pageNo and pageSize, and its callback
 * either replaces or extends the list depending on currentAction. onRefresh and the scroll
 * listener set currentAction and currentPage before calling getDate, while isload and ismore
 * decide whether a further load-more may start. Items created in CreateSheActivity are put at the
 * top through onActivityResult, and a "refresh" broadcast reloads page 1.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.CreateSheActivity;
import com.sj.hisw.songjiangapplication.activity.SocialDetailActivity;
import com.sj.hisw.songjiangapplication.adapter.SocialAdapter2;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.News;
import com.sj.hisw.songjiangapplication.entity.Social;
import com.sj.hisw.songjiangapplication.entity.SocialList;
import com.sj.hisw.songjiangapplication.entity.SocialListBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社情民意界面
 */

public class SheQingFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SocialAdapter2.MyItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SocialAdapter2 adapter;
    /**
     * Backing list handed to the adapter and changed in place, so notifyDataSetChanged shows every
     * change; after each successful non-empty page its last entry is a null footer row.
     */
    private List<Social> list;
    private List<News> newsList;
    /**
     * One-based page number sent as pageNo; raised before a load-more request and lowered again if
     * that request fails.
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize, so each page holds up to 40 items.
     */
    private final int pageCount = 40;
    /**
     * Holds the server's total page count, not an item count; onSuccess compares it with
     * currentPage to decide whether more pages remain.
     */
    private int totalCount;
    //动作 0 :刷新  1 :加载更多
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    /**
     * Left at the last action started; onSuccess reads it to choose between replacing the list and
     * appending to it.
     */
    private int currentAction = ACTION_REFRESH;
    private boolean isRun;
    private int mColumnCount = 1;
    private CoordinatorLayout main;
    private EmptyView emptyView;
    /**
     * Value from AppHelper.getCurRosr; when it is 1 the create button is removed and the empty
     * view shows its default text instead of a custom message.
     */
    private int curRose;
    private FloatingActionButton fab;
    /**
     * Request codes compared in onActivityResult, where only CODE_CREATE results are acted on.
     */
    private int CODE_CREATE = 100;
    private int CODE_NOTICE_DETAIL = 101;

    private MyBroast broast;


    private OnListFragmentInteractionListener mListener;

    public SheQingFragment2() {
        // Required empty public constructor
    }


    /**
     * Puts both strings in the arguments Bundle so they survive recreation of the fragment;
     * onCreate reads them back.
     */
    public static SheQingFragment2 newInstance(String param1, String param2) {
        SheQingFragment2 fragment = new SheQingFragment2();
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
        // With no container, no view is built, so init does not run and no request is sent.
        if (container == null) {
            return null;
        }
        // The inflated view is cached in mView, so init, which registers the receiver and sends
        // the first request, runs only when no view is cached yet.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_she_qing2, container, false);
            init(mView);
        }
        return mView;
    }

    /**
     * True when the last successful page was not the final page; the scroll listener checks it
     * before starting a load-more.
     */
    private boolean ismore;

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        main = (CoordinatorLayout) view.findViewById(R.id.main_content);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        curRose = AppHelper.getCurRosr(context);
        // For curRose 1 the button is taken out of the CoordinatorLayout entirely, so there is no
        // way to open the create screen.
        if (curRose == 1) {
            fab.setVisibility(View.GONE);
            main.removeView(fab);
        } else {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CreateSheActivity.class);
                    // The created item comes back through onActivityResult under CODE_CREATE.
                    startActivityForResult(intent, CODE_CREATE);
                }
            });
        }
        refreshLayout.setOnRefreshListener(this);
        list = new ArrayList<>();
        // mColumnCount is fixed at 1, so a LinearLayoutManager is used; the scroll listener's cast
        // also holds for GridLayoutManager, which extends LinearLayoutManager.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        adapter = new SocialAdapter2(context, list);
        adapter.setCurRose(curRose);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mOnScrollListener);
        recyclerView.setAdapter(adapter);
        broast = new MyBroast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // Registered on the context here and unregistered in onDetach.
        context.registerReceiver(broast, filter);
        // The loading view stays up until the first response; onSuccess hides it and onFailure
        // replaces it with the error view.
        emptyView.showLoadingView();
        getDate();
    }



    private void getDate() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        HttpHelper.post("socialandpublic/list?", params, new BaseHttpRequestCallback<SocialListBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(context, "获取列表失败" + msg, Toast.LENGTH_SHORT).show();
                // A failed load-more takes its page back and frees scrolling; the retry asks for
                // that page again.
                final boolean loadMore = currentAction == ACTION_LOADMORE && isload;
                if (loadMore) {
                    currentPage--;
                    isload = false;
                }
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a failed request for page 3 set currentPage back to 2, and
                        // pressing retry raises it to 3 again before sending the request.
                        if (loadMore) {
                            currentPage++;
                            isload = true;
                        }
                        getDate();
                    }
                });
            }

            @Override
            protected void onSuccess(SocialListBean socialListBean) {
                super.onSuccess(socialListBean);
                // Hidden before the response code is checked, so every reply from the server
                // clears the loading or error view.
                emptyView.hideView();
                LogUtil.e("zmm", "获取的列表-->" + socialListBean);
                if (socialListBean.getCode() == 0) {
                    SocialList socialList = socialListBean.getData();
                    if (socialList != null) {
                        List<Social> temp = socialList.getList();
                        totalCount = socialList.getTotalPage();
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                if (temp != null && temp.size() > 0) {
                                    // A refresh replaces the old items only when the new page has
                                    // some; an empty page leaves the list as it was and shows the
                                    // empty view over it.
                                    list.clear();
                                    for (int i =0;i<temp.size();i++) {
                                        list.add(temp.get(i));
                                    }
                                    // Example: totalPage 1 and currentPage 1 give the footer
                                    // "没有更多了" and ismore false, so scrolling down only shows a
                                    // toast.
                                    if (currentPage == totalCount){
                                        // The null entry is the footer row, whose text is set
                                        // through adapter.setText.
                                        list.add(null);
                                        ismore = false;
                                        adapter.setText("没有更多了");
                                    }else{
                                        ismore = true;
                                        list.add(null);
                                        adapter.setText("正在加载更多");
                                    }

                                } else {
                                    if (curRose == 1) {
                                        emptyView.showEmptyView();
                                    } else {
                                        emptyView.showEmptyView("您还未提交任何社情民意");
                                    }

                                }
                                adapter.notifyDataSetChanged();
                                break;
                            case ACTION_LOADMORE:
                                if (temp != null && temp.size() > 0) {
                                    // Drops the old null footer before appending, so the list
                                    // keeps a single footer at its end.
                                    list.remove(list.size()-1);
                                    for (int i =0;i<temp.size();i++) {
                                        list.add(temp.get(i));
                                    }
                                    if (currentPage == totalCount){
                                        ismore = false;
                                        list.add(null);
                                        adapter.setText("没有更多了");
                                    }else{
                                        // The footer text is not changed here, so it keeps the
                                        // text set by the last refresh.
                                        list.add(null);
                                        ismore = true;
                                    }
                                    // isload is cleared only in this branch, so after an empty
                                    // page it stays set and the scroll listener keeps skipping
                                    // load-more requests.
                                    isload= false;
                                } else {
                                    Toast.makeText(context, "没有加载更多了" + socialListBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }

                } else {
                    // A non-zero code shows the error view, and retry asks again for the same
                    // currentPage with the same currentAction.
                    Toast.makeText(context, "获取列表失败" + socialListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDate();
                        }
                    });
                }
            }
        });
    }

    /**
     * Forwards the item to the host activity only if it implements
     * OnListFragmentInteractionListener.
     */
    public void onButtonPressed(Social item) {
        if (mListener != null) {
            mListener.onFragmentInteraction(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener stays null when the host does not implement the interface, and onButtonPressed
        // then does nothing.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Undoes the registration made in init.
        if (broast != null) {
            context.unregisterReceiver(broast);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after a fixed 1000 ms, whether or not the response has arrived.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
        currentAction = ACTION_REFRESH;
        // A refresh always goes back to page 1; onSuccess then replaces the list.
        currentPage = 1;
        getDate();
    }

    @Override
    public void onItemClick(View v, int postion) {
        LogUtil.e("zmm", "点击的是--》" + postion);
        Intent intent = new Intent(context, SocialDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("centerTitle", "详情");
        bundle.putString("beforeTitle", "返回");
        // The position indexes the shared list directly, and the item is passed to the detail
        // screen as a Serializable.
        bundle.putSerializable("detail", list.get(postion));
        bundle.putInt("type", SocialDetailActivity.TYPE_DETAIL);
        intent.putExtras(bundle);
        startActivityForResult(intent, CODE_NOTICE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the create screen change the list; results from the detail screen are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_CREATE) {
            if (data != null) {
                Social social = (Social) data.getSerializableExtra("data");
                if (social != null) {
                    // An empty list means the empty view is showing, so it is hidden; otherwise
                    // the new item goes in at index 0, above all loaded items.
                    if (list.size() == 0) {
                        emptyView.hideView();
                        list.add(social);
                    } else {
                        list.add(0,social);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnListFragmentInteractionListener {
        void onFragmentInteraction(Social item);
    }

    private class MyBroast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the single action added to the IntentFilter in init.
            if ("refresh".equals(intent.getAction())) {
                autoRefresh();
            }
        }
    }

    /**
     * Posts a call that hides the refresh spinner, then reloads page 1 through onRefresh.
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
     * True while a load-more request is in flight; the scroll listener does not start another one
     * while it is set.
     */
    private boolean isload;


    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false only when the list cannot scroll further down,
            // meaning it is at the bottom.
            if (!recyclerView.canScrollVertically(1)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: 40 items plus the footer give itemCount 41, so a downward scroll with
                // the last visible position at 36 or more qualifies.
                if (lastVisibleItem >= itemCount - 5 && dy > 0) {
                    if (isload) {
                        Log.e("zmm", "ignore manually update!");
                        return;
                    } else {
                        if (ismore) {
                            currentAction = ACTION_LOADMORE;
                            // The page is raised before the request; onFailure lowers it again if
                            // the request fails.
                            currentPage++;
                            getDate();
                            isload = true;
                        } else {
                            LogUtil.e("zmm", "-->没有了");
                            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };
}
