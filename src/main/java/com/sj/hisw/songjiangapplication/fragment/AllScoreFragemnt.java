/*
 * Shows one year's tab of a member's score page. It posts year and touserId to
 * notice/archive/credit, then splits the reply into the total (archiveId "1") and the per-archive
 * rows, and inserts a header row at index 0. The total is kept in allScore, handed to the adapter
 * and broadcast with action "score" so the hosting screen can show it, with an extra key that
 * depends on index. Pull-to-refresh, autoRefresh and the retry button each rerun getData. Tapping
 * any row except the header opens QuRenDaiMeetingActivity for that archive, year and user.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.QuRenDaiMeetingActivity;
import com.sj.hisw.songjiangapplication.adapter.ArchiveFenzuAdapter;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.ScoreBean;
import com.sj.hisw.songjiangapplication.entity.ScoreModel;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部积分页的一个年度标签：某位委员的履职档案分类和总积分。
 * index "0" 是本年度（MyApplication.curYear），其他是上一年度（MyApplication.before）。
 */
public class AllScoreFragemnt extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate. Both must use the same keys.
     */
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_INDEX = "index";
    private static final String TAG = "AllScoreFragemnt";

    private String userId;
    /**
     * Tab selector as a string: "0" picks the current year, and any other value, including null,
     * picks the previous one.
     */
    private String index;
    /**
     * 总积分（档案id为"1"的那一项），AllScoreActivity 选中第一个标签时读取
     */
    public String allScore = "0";
    private ListView listview;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArchiveFenzuAdapter adapter;
    /**
     * Backing list shared with the adapter by reference. It is changed in place and then followed
     * by notifyDataSetChanged, never replaced, or the adapter would keep showing the old list.
     */
    private List<ScoreModel> list = new ArrayList<>();

    public AllScoreFragemnt() {
        // Required empty public constructor
    }

    /**
     * Stores the arguments in a Bundle so they survive the framework re-creating the fragment
     * through the empty constructor.
     */
    public static AllScoreFragemnt newInstance(String userId, String index) {
        AllScoreFragemnt fragment = new AllScoreFragemnt();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, userId and index stay null, and getYear then falls back to the
        // previous year.
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_USER_ID);
            index = getArguments().getString(ARG_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused, so init and the first load run only while
        // mView is null, not every time the view is requested.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_lv_zhi_list, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listview = (ListView) view.findViewById(R.id.lianXiRenList);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter = new ArchiveFenzuAdapter(list, context);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // Shows the loading state until the first reply arrives. onSuccess hides it.
        mEmptyView.showLoadingView();
        getData();
    }

    private String getYear() {
        // For index "0" this returns MyApplication.curYear. For "1" it returns
        // MyApplication.before + "", where the + "" turns the value into a string.
        return "0".equals(index) ? MyApplication.curYear : MyApplication.before + "";
    }

    /**
     * 重新加载积分（调整积分后由 AllScoreActivity 调用）
     */
    public void autoRefresh() {
        // setRefreshing(true) only shows the spinner and does not fire onRefresh, so getData is
        // called directly afterwards.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
    }

    @Override
    public void onRefresh() {
        // The spinner is already showing after a pull, so only the request is needed. Both
        // callbacks stop the spinner again.
        getData();
    }

    /**
     * 获取该委员的档案分类和积分
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("year", getYear());
        params.addFormDataPart("touserId", userId);
        HttpHelper.post("notice/archive/credit?", params, new BaseHttpRequestCallback<ScoreBean>() {
            @Override
            public void onSuccess(ScoreBean bean) {
                // Hides the loading or error view whatever the code is. A failing code shows the
                // error view again below.
                mEmptyView.hideView();
                mSwipeRefreshLayout.setRefreshing(false);
                // Code 0 is success. Any other code shows the error view and a toast built from
                // msg.
                if (bean.getCode() == 0) {
                    List<ScoreModel> result = bean.getData();
                    // A null or empty data list shows the empty view and leaves the previous rows
                    // and allScore untouched.
                    if (result != null && result.size() > 0) {
                        // Clears the list only once a non-empty reply is in hand, so a refresh
                        // never blanks rows before new data exists.
                        list.clear();
                        // Example: for data [{1, total, 30}, {5, A, 10}, {7, B, 20}], allScore
                        // becomes "30" and the rows become A and B, followed by the header at 0.
                        // With no "1" entry, allScore keeps its earlier value, which is initially
                        // "0". With several, the last one wins.
                        for (int i = 0; i < result.size(); i++) {
                            // 档案id为"1"的是总积分，不作为分类列出
                            if ("1".equals(result.get(i).getArchiveId())) {
                                allScore = result.get(i).getCount();
                                // Called inside the loop, so the adapter ends up holding the last
                                // total seen.
                                adapter.setScore(allScore);
                            } else {
                                list.add(result.get(i));
                            }
                        }
                        // The header is added after the loop so it always sits at position 0, with
                        // archiveId "0" and count "-1". onItemClick ignores that position.
                        list.add(0, new ScoreModel("0", "委员履职档案", "-1"));
                        // Sent only after a successful, non-empty reply. Failures and empty
                        // replies broadcast nothing, so the host keeps its last total.
                        sendScore();
                    } else {
                        mEmptyView.showEmptyView();
                    }
                    // Runs for both the filled and the empty case.
                    adapter.notifyDataSetChanged();
                } else {
                    showError();
                    // The fixed prefix is joined directly to msg with no separator, and a null msg
                    // shows as "null".
                    Toast.makeText(context, "获取数据失败" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                LogUtil.e(TAG, "获取积分失败--》" + msg);
                // onSuccess will not run on a failure, so the spinner is stopped here and the
                // error view offers a retry.
                mSwipeRefreshLayout.setRefreshing(false);
                showError();
            }
        });
    }

    /**
     * Sets the retry listener again each time. A tap shows the loading view and reruns getData,
     * whose success path hides that view.
     */
    private void showError() {
        mEmptyView.showErrorView();
        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.showLoadingView();
                getData();
            }
        });
    }

    /**
     * 通知 AllScoreActivity 更新总积分：第一个标签用 "allscore"，第二个用 "allscore1"
     */
    private void sendScore() {
        // Broadcast carrying only the action and one extra, received by any receiver registered
        // for action "score". For index "0" with a total of "30", the extra is allscore="30", and
        // for any other index it is allscore1="30".
        Intent intent = new Intent();
        intent.setAction("score");
        intent.putExtra("0".equals(index) ? "allscore" : "allscore1", allScore);
        context.sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第0行是标题行
        if (position != 0) {
            Intent intent = new Intent(context, QuRenDaiMeetingActivity.class);
            // Passes the archive id and name, plus this tab's year from getYear, so the opened
            // screen matches the tab.
            intent.putExtra("id", list.get(position).getArchiveId());
            intent.putExtra("name", list.get(position).getKey());
            intent.putExtra("year", getYear());
            intent.putExtra("beforeTitle", "返回");
            // type 1: the archive is read for touserId, not for the signed-in user.
            intent.putExtra("type", 1);
            intent.putExtra("touserId", userId);
            startActivity(intent);
        }
    }
}
