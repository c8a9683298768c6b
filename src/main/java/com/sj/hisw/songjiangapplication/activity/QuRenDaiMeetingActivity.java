/*
 * Lists the notices filed under one archive for one user, with pull-to-refresh and load-more
 * paging, and lets staff open a screen that adds an absence entry. The launching Intent supplies
 * id, year, the two titles, a type flag and touserId. getNoticeList combines these with the stored
 * UserInfo into a request. Its callback either replaces datas or appends to it, according to
 * currentAction, and then switches load-more on or off by comparing the page size with pageCount.
 * onRefresh and onLoad set currentAction and currentPage before each request. A successful add
 * returns a list that replaces the rows shown.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.QuDaiBiaoMettingAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.ArchiveBean;
import com.sj.hisw.songjiangapplication.entity.ArchiveListBean;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class QuRenDaiMeetingActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private View back;
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    private EmptyView mEmptyView;
    private TextView title, beforeTitle;

    private Button btnAdd;//新增

    private QuDaiBiaoMettingAdapter adapter;
    private List<NoticeDetailBean> datas;
    private static final String TAG = "QuRenDaiMeetingActivity";

    /**
     * A 1-based page number sent as pageNo. onRefresh resets it to 1 and onLoad increments it.
     */
    private int currentPage = 1;
    /**
     * The page size. A page shorter than this is treated as the last one; e.g. 25 rows out of 40
     * turns load-more off.
     */
    private final int pageCount = 40;

    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    private static final int TYPE_ABSENCE_ADD = 2;

    /**
     * Read in the callback to decide between replacing and appending. It holds whatever the most
     * recent onRefresh or onLoad set, so overlapping requests share one value.
     */
    private int currentAction = ACTION_REFRESH;

    private String curUrl = "";

    Intent intent;
    /**
     * Request code for the add screen, matched in onActivityResult.
     */
    private static final int CODE_ADD = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_ren_dai_meeting);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);

        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listview);

        btnAdd = (Button) findViewById(R.id.submitTitle);
        btnAdd.setText("添加");
        // A transparent divider 18 px high leaves a gap between rows instead of drawing a line.
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        listView.setDividerHeight(18);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        btnAdd.setOnClickListener(this);
    }

    /**
     * The archive id from the Intent, which onClick passes on to the add screen.
     */
    private String id;

    @Override
    public void init() {
        intent = getIntent();
        beforeTitle.setText(intent.getStringExtra("beforeTitle"));
        title.setText(intent.getStringExtra("name"));
        id = intent.getStringExtra("id");
        // The add button is visible only when id is "64" or "65" and the type extra is 1. Any
        // other id or type, including a missing type that defaults to 0, hides it.
        if ("64".equals(id) || "65".equals(id)) {
            //只有由工作人员进入（type为1）时才能添加
            if (getIntent().getIntExtra("type", 0) == 1) {
                btnAdd.setVisibility(View.VISIBLE);
            } else {
                btnAdd.setVisibility(View.GONE);
            }
        } else {
            btnAdd.setVisibility(View.GONE);
        }
        datas = new ArrayList<>();
        adapter = new QuDaiBiaoMettingAdapter(datas, context);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listView.setAdapter(adapter);
        mEmptyView.showLoadingView();
        getNoticeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                // Opens AbsenceReasonActivity in add mode (type 2) for this archive and target
                // user; its result comes back to onActivityResult under CODE_ADD.
                Intent intent = new Intent(this, AbsenceReasonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", TYPE_ABSENCE_ADD);
                bundle.putString("beforeTitle", "返回");
                bundle.putString("id", id);
                bundle.putString("touserId", getIntent().getStringExtra("touserId"));
                intent.putExtras(bundle);
                startActivityForResult(intent, CODE_ADD);
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        // Resets to page 1 so that the response replaces the whole list.
        currentPage = 1;
        getNoticeList();
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // The page number is advanced before the request; e.g. after the first page, onLoad asks
        // for pageNo 2.
        currentPage = currentPage + 1;
        getNoticeList();
    }

    private void getNoticeList() {
        UserInfo userInfo = AppHelper.getUserInfo(context);
        RequestParams params = new RequestParams();
        // The stored user's id and accessToken go into every request.
        params.addFormDataPart("userId", userInfo.getId());
        params.addFormDataPart("accessToken", userInfo.getAccessToken());
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("archiveId", getIntent().getStringExtra("id"));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        params.addFormDataPart("year", getIntent().getStringExtra("year"));
        // With type 1, the list is for the touserId given in the Intent. Otherwise it is for the
        // logged-in user.
        if (getIntent().getIntExtra("type", 0) == 1) {
            Log.e("zmm", "由工作人员进来");
            params.addFormDataPart("touserId", getIntent().getStringExtra("touserId"));
        } else {
            params.addFormDataPart("touserId", userInfo.getId());
        }

        HttpHelper.post("notice/archive/list?", params, new BaseHttpRequestCallback<ArchiveListBean>() {
            @Override
            public void onSuccess(ArchiveListBean bean) {
                // The try covers the whole handler, so an exception anywhere in it is caught and
                // ignored without a log.
                try {
                    // Stops the pull spinner for both actions; the load-more footer is stopped
                    // separately in the ACTION_LOADMORE branch.
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (bean.getCode() == 0) {
                        //这里获取到的list比较多，但是我们只有第一个作为我们的数据返回
                        List<ArchiveBean> data = bean.getData();
                        // Only the first ArchiveBean's list is used. A null or empty data list
                        // shows the empty view for either action.
                        if (data != null && data.size() > 0) {
                            List<NoticeDetailBean> temp = data.get(0).getList();
                            switch (currentAction) {
                                case ACTION_REFRESH:
                                    // Cleared first so that a refresh replaces rows instead of
                                    // adding to them.
                                    datas.clear();
                                    if (temp != null && temp.size() > 0) {
                                        datas.addAll(temp);
                                        // A full page of 40 keeps load-more on, while a shorter
                                        // page marks the end; e.g. 40 rows enables it and 39
                                        // disables it.
                                        if (temp.size() < pageCount) {
                                            swipeRefreshLayout.setIsEnableLoadMore(false);
                                        } else {
                                            swipeRefreshLayout.setIsEnableLoadMore(true);
                                        }
                                    } else {
                                        // An empty refresh leaves the list cleared and shows the
                                        // empty view over it.
                                        mEmptyView.showEmptyView();
                                    }
                                    adapter.notifyDataSetChanged();
                                    break;
                                case ACTION_LOADMORE:
                                    // Stops the load-more footer before the new rows are appended.
                                    swipeRefreshLayout.setLoading(false);

                                    // An empty page on load-more appends nothing, turns load-more
                                    // off and leaves the list visible, with no empty view.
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
                        } else {
                            mEmptyView.showEmptyView();
                        }
                    } else {
                        // A non-zero code shows the server message and leaves the current rows as
                        // they are.
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The error view covers the list. Retry shows the loading view and repeats the
                // request with the same currentPage and currentAction.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.showLoadingView();
                        getNoticeList();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_ADD:
                    //刚刚新增了一条新的数据
                    List<NoticeDetailBean> temp = (List<NoticeDetailBean>) data.getSerializableExtra("list");
                    Log.e("zmm", "新增成功以后返回--》" + (temp == null ? 0 : temp.size()));
                    // A null or empty returned list leaves datas as it is.
                    if (temp != null && temp.size() > 0) {
                        // Replaces every row with the returned list instead of appending to it;
                        // currentPage is not reset.
                        datas.clear();
                        datas.addAll(temp);
                        // Hides the empty view in case the list was empty before the add.
                        mEmptyView.hideView();
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
