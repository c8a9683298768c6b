/*
 * Shows a paged news list: pull-to-refresh loads page 1 again, and reaching the list's end loads
 * the next page, 40 items at a time. onRefresh and onLoad set the shared currentAction and
 * currentPage before calling getNewsList, and the callback reads currentAction to decide whether
 * to replace or append items. A request is only sent when the first argument matches one fixed
 * category title; otherwise the empty view is shown. A blank header row shifts click positions by
 * one.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.NewsDetailActivity;
import com.sj.hisw.songjiangapplication.adapter.NewsAdapter;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.News;
import com.sj.hisw.songjiangapplication.entity.NewsBean;
import com.sj.hisw.songjiangapplication.entity.NewsData;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 新闻资讯
 */
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener,RefreshLayout.OnLoadListener,
SwipeRefreshLayout.OnRefreshListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tell the response callback whether a page should replace the list or be appended to it.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    private String mParam1;
    private String mParam2;
    /**
     * One-based page number. onLoad raises it, onRefresh resets it to 1, and a failed load-more
     * lowers it again.
     */
    private int  currentPage =1;
    /**
     * Sent as pageSize and also compared with each page's length to decide whether more pages
     * remain.
     */
    private final int pageCount = 40;
    private RefreshLayout refreshLayout;
    private NewsAdapter adapter;
    private List<News> newsList;
    private ListView listView;
    private TextView tv;
    private OnFragmentInteractionListener mListener;
    /**
     * Starts as refresh, so the first load from init replaces the empty list.
     */
    private int currentAction = ACTION_REFRESH;
    private EmptyView emptyView;

    public NewsFragment() {
        // Required empty public constructor
    }
    /**
     * param1 is the category title that getNewsList compares against.
     */
    public static NewsFragment newInstance(String param1, String param2) {
        NewsFragment fragment = new NewsFragment();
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
        if (null==container){
            // When there is no container, no view is inflated and init does not run.
            return null;
        }
        if (mView==null){
            // Inflated once and kept in mView, so init and the first request are not repeated on
            // later calls.
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_news, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.listview);
        newsList = new ArrayList<>();
        adapter = new NewsAdapter(getContext(),newsList);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        //添加一个空的头部视图，点击位置因此要减一
        View head = new View(getContext());
        // The header occupies position 0, so news item i appears at list position i + 1.
        listView.addHeaderView(head);
        listView.setAdapter(adapter);
        // The loading view stays up until the first response hides it or replaces it with the
        // error view.
        emptyView.showLoadingView();
        getNewsList();

    }

    private void getNewsList() {
        // Comparing on the literal is null-safe; any other title skips the request entirely.
        if ("政协动态".equals(mParam1)){
            RequestParams params = new RequestParams();
            // Page values are sent as strings, e.g. the third page sends pageNo "3" and pageSize
            // "40".
            params.addFormDataPart("pageNo",String.valueOf(currentPage));
            params.addFormDataPart("pageSize",String.valueOf(pageCount));
            HttpHelper.post("news/list?",params, new BaseHttpRequestCallback<NewsBean>() {
                @Override
                public void onSuccess(NewsBean bean) {
                    // The refresh spinner is stopped for either action before the data is handled.
                    refreshLayout.setRefreshing(false);
                    emptyView.hideView();
                    if (bean.getCode()==0){
                        NewsData newsData = bean.getData();
                        if (newsData!=null){
                            List<News> temp = newsData.getList();
                            Log.e("zmm", "获取到数据--》"+(temp == null ? 0 : temp.size()));
                            switch (currentAction){
                                case ACTION_LOADMORE:
                                    // Ends the load-more indicator before the page is appended.
                                    refreshLayout.setLoading(false);
                                    if (temp!=null && temp.size()>0){
                                        newsList.addAll(temp);
                                        // A short page marks the end of the list: a full page of
                                        // 40 keeps load-more on, while 17 items turn it off. An
                                        // empty load-more page appends nothing and leaves the
                                        // setting unchanged.
                                        if (temp.size()<pageCount){
                                            refreshLayout.setIsEnableLoadMore(false);
                                        }else{
                                            refreshLayout.setIsEnableLoadMore(true);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case ACTION_REFRESH:
                                    // A refresh replaces the list only when the page has items; an
                                    // empty page shows the empty view and keeps the old items in
                                    // newsList.
                                    if (temp!=null && temp.size()>0){
                                        newsList.clear();
                                        newsList.addAll(temp);
                                        if (temp.size()<pageCount){
                                            refreshLayout.setIsEnableLoadMore(false);
                                        }else{
                                            refreshLayout.setIsEnableLoadMore(true);
                                        }
                                    }else{
                                        emptyView.showEmptyView();
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }else{
                        // A non-zero code only toasts the server's message; the list is left as it
                        // was.
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
                            // For a failed load-more, onLoad raises the page again, undoing the
                            // decrement above; e.g. page 3 fails, currentPage drops to 2, and
                            // retry asks for 3 again.
                            emptyView.showLoadingView();
                            if (currentAction == ACTION_LOADMORE) {
                                onLoad();
                            } else {
                                getNewsList();
                            }
                        }
                    });
                }
            });
        }else {
            //展示数据为空的view
            emptyView.hideView();
            // For other categories, the empty view replaces the loading view and no request is
            // made.
            emptyView.showEmptyView();
        }
    }

    /**
     * Passes the uri to the host, but only if the host implements the listener interface.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the blank header, so position p maps to newsList index p - 1; e.g. tapping
        // position 1 opens the first news item.
        if (position>0){
            News news= newsList.get(position-1);
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            // The detail screen receives the news id under the "id" extra.
            intent.putExtra("id",news.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onLoad() {
        // currentAction must be set before the request goes out, because the callback reads it to
        // choose between appending and replacing.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getNewsList();
    }

    @Override
    public void onRefresh() {
        // Resets paging so the response replaces the list starting from page 1.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getNewsList();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
