/*
 * Shows a paged list of news items requested with the alias "zxzl", with pull-down refresh and
 * pull-up load-more, and opens a PDF screen or a news detail screen when an item is tapped. init
 * builds the views once and starts the first request. onRefresh and onLoad set currentAction and
 * currentPage, then call getData, which posts those values. Its callback either replaces or
 * extends the shared list, and turns load-more on or off from the server's total count. The empty
 * view shows loading, empty and error states, and its retry button repeats the request.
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
import com.sj.hisw.songjiangapplication.activity.NewsDetailActivity;
import com.sj.hisw.songjiangapplication.activity.PdfActivity;
import com.sj.hisw.songjiangapplication.adapter.DateAdapter;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.DataBean;
import com.sj.hisw.songjiangapplication.entity.DataBeanData;
import com.sj.hisw.songjiangapplication.entity.DataBeanModel;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host implements OnFragmentInteractionListener, and cleared
     * again in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private EmptyView emptyView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private List<DataBean> list;
    private DateAdapter adapter;
    /**
     * 1-based page number sent as pageNo; onRefresh resets it to 1, onLoad raises it by one and a
     * failed load-more lowers it again.
     */
    private int currentPage = 1;
    private int totalCount;
    /**
     * Tells the shared getData callback whether to replace the list (ACTION_REFRESH) or append to
     * it (ACTION_LOADMORE); it starts as refresh, so the first load from init fills the empty
     * list.
     */
    private int currentAction = ACTION_REFRESH;
    /**
     * Page size sent as pageSize, and also used to turn the server's total count into a page
     * count.
     */
    private final int pageCount = 40;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    public DataFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DataFragment.
     */
    public static DataFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so the platform can hand them back when it recreates the
        // fragment through the empty constructor.
        DataFragment fragment = new DataFragment();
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
        // With no parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        // The view is inflated only while mView is null, so init and its first request run once
        // and the loaded list is kept when the view is asked for again.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_data, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // The adapter holds this same list object, so changing list and then calling
        // notifyDataSetChanged updates the rows.
        list = new ArrayList<>();
        adapter = new DateAdapter(context, list);
        // An empty header view takes position 0 of the ListView, which is why onItemClick
        // subtracts one from the position.
        View headView = new View(getContext());
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 下拉刷新
        refreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // The loading state stays until the first callback hides it or replaces it with the empty
        // or error view.
        emptyView.showLoadingView();
        getData();
    }

    private void getData() {
        // Only pageNo changes from call to call; the alias and page size are fixed, and sectionid
        // and keyword are sent empty.
        RequestParams params = new RequestParams();
        params.addFormDataPart("sectionid", "");
        params.addFormDataPart("aliasname", "zxzl");
        params.addFormDataPart("keyword", "");
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        HttpHelper.post("news/get/sectionid?", params, new BaseHttpRequestCallback<DataBeanModel>() {
            @Override
            protected void onSuccess(DataBeanModel dataBeanModel) {
                super.onSuccess(dataBeanModel);
                // Any answer from the server first clears the loading view and the pull-down
                // spinner, whatever its code.
                emptyView.hideView();
                refreshLayout.setRefreshing(false);
                if (dataBeanModel.getCode() == 0) {
                    DataBeanData data = dataBeanModel.getData();
                    if (data != null) {
                        List<DataBean> temp = data.getList();
                        if (temp != null && temp.size() > 0) {
                            // ACTION_REFRESH has no break, so after clearing the list it falls
                            // through to the load-more branch; both end by appending the page and
                            // setting the load-more switch.
                            switch (currentAction) {
                                case ACTION_REFRESH:
                                    list.clear();
                                case ACTION_LOADMORE:
                                    refreshLayout.setLoading(false);
                                    list.addAll(temp);
                                    // Ceiling division: a count of 85 with 40 per page gives (85 +
                                    // 39) / 40 = 3 pages, so load-more turns off once page 3
                                    // arrives; a count of 80 gives 119 / 40 = 2.
                                    int totalpage = (data.getCount() + pageCount - 1) / pageCount;
                                    if (currentPage >= totalpage) {
                                        //禁止上拉加载
                                        refreshLayout.setIsEnableLoadMore(false);
                                    } else {
                                        refreshLayout.setIsEnableLoadMore(true);
                                    }
                                    break;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A missing or empty page shows the empty view.
                            emptyView.showEmptyView();
                        }
                    } else {
                        // A success code with no data is handled like an error code: a toast, then
                        // the error view, whose retry repeats getData with the current page and
                        // action.
                        Toast.makeText(context, "获取数据失败" + dataBeanModel.getMsg(), Toast.LENGTH_SHORT).show();
                        emptyView.showErrorView();
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, "获取数据失败" + dataBeanModel.getMsg(), Toast.LENGTH_SHORT).show();
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(context, "获取数据失败" + msg, Toast.LENGTH_SHORT).show();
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
                        // Retrying a failed load-more goes through onLoad, whose increment brings
                        // currentPage back to the page that failed.
                        if (currentAction == ACTION_LOADMORE) {
                            onLoad();
                        } else {
                            getData();
                        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the header view, so the item index is one less.
        DataBean item = (DataBean) adapter.getItem(position - 1);
        Log.e("zmm", "点击的是--->" + item.getTitle());
        if (item != null) {
            // A showtype of 2 opens the PDF screen with the file URL and id; any other value opens
            // the news detail screen with the id.
            if (item.getShowtype() == 2) {
                //标识是pdf
                Intent intent = new Intent(context, PdfActivity.class);
                intent.putExtra("url", item.getFileUrl());
                intent.putExtra("id", item.getId());
                startActivity(intent);
            } else {
                //新闻详情
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Refresh starts again from page 1, and the callback clears the list before adding the new
        // page.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Moves to the next page; the callback appends its items to the list.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getData();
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
