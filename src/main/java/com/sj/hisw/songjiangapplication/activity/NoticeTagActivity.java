/*
 * Shows a pull-to-refresh list of tags fetched from the server and hands the tapped one back to
 * the caller. init creates the tags list, binds it to the adapter and starts getTagList. Each
 * response refills that same list in place and then notifies the adapter, so the adapter and the
 * row-click handler always read one shared list. Tapping a row puts that Tag into the result
 * Intent under "tags" with RESULT_OK and closes the screen; the back button closes it without
 * setting a result.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.TuiSongTagAdapter;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.Tag;
import com.sj.hisw.songjiangapplication.entity.TagListBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.view.EmptyView;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择归档界面
 */
public class NoticeTagActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SelectFenZuActivity";
    private View back;
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    private EmptyView mEmptyView;
    private TextView title, beforeTitle;
    private Button sumbitBtn;
    /**
     * Typed as BaseAdapter because only notifyDataSetChanged is called on it after the list is
     * refilled.
     */
    private BaseAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled rather than reassigned;
     * a new list object would leave the adapter showing the old one.
     */
    private List<Tag> tags;
    private int type;
    public static final int TYPE_FEN_ZU = 0;//分组体制
    public static final int TYPE_TAG = 1;//标签体制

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
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter renders, so the tapped row and the
                // returned Tag match.
                Tag tag = tags.get(position);
                Intent intent = new Intent();
                // For this putExtra overload to compile, Tag must implement Serializable or
                // Parcelable.
                intent.putExtra("tags", tag);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    @Override
    public void init() {
        beforeTitle.setText("新建通知");
        title.setText("推送标签");
        // Hidden because a choice is made by tapping a row; the submitTitle case in onClick does
        // nothing.
        sumbitBtn.setVisibility(View.GONE);
        tags = new ArrayList<>();
        adapter = new TuiSongTagAdapter(tags, context);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listView.setAdapter(adapter);
        // The loading view stays until the first callback hides it or replaces it with the error
        // view.
        mEmptyView.showLoadingView();
        getTagList();
    }


    /**
     * 获取标签列表
     */
    public void getTagList() {
        RequestParams params = new RequestParams();
        // Only page 1 with size 50 is ever requested, so later pages are never fetched.
        params.addFormDataPart("type", "0");
        params.addFormDataPart("pageNo", "1");
        params.addFormDataPart("pageSize", "50");

        // The first load, pull-to-refresh and the retry button all come through here, and each
        // time page 1 replaces the list contents.
        HttpHelper.post("archive/list?", params, new BaseHttpRequestCallback<TagListBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Stops the pull spinner so that a failed refresh does not leave it running.
                swipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                // Retry sends the same request again; the error view stays visible until a
                // response hides it.
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTagList();
                    }
                });
            }

            @Override
            public void onSuccess(TagListBean bean) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    // Hidden first, then shown again below only when the returned list is empty.
                    mEmptyView.hideView();
                    // Code 0 means success. Any other code shows the server message as a toast and
                    // leaves the current list untouched.
                    if (bean.getCode() == 0) {
                        TagListBean.TagList data = bean.getData();
                        // A null data block changes nothing, not even the adapter.
                        if (data != null) {
                            List<Tag> temp = data.getList();
                            // Cleared before adding so that a refresh replaces rows instead of
                            // appending them; e.g. 3 tags followed by a refresh that returns 2
                            // leaves 2 rows.
                            tags.clear();
                            if (temp != null && temp.size() > 0) {
                                tags.addAll(temp);
                            } else {
                                mEmptyView.showEmptyView();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception thrown in the handler is logged and swallowed here, so a
                    // malformed response cannot propagate out of the callback.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                // Nothing happens here because the button is hidden in init.
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 through the same request as the first load.
        getTagList();
    }
}
