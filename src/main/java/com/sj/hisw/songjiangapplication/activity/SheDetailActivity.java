/*
 * Preview screen for one item: it shows the title, content and time from the launch extras in a
 * list header. When an id is given, it loads that item's feedback entries from
 * "socialandpublic/get?" into the rows under the header. ButterKnife binds the views in onCreate
 * before findView, which uses them. The submit button is hidden here; its handler asks for
 * confirmation and closes with RESULT_OK.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.SocialComAdapter;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.SocialCom;
import com.sj.hisw.songjiangapplication.entity.SocialComBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class SheDetailActivity extends BaseActivity {

    private LayoutInflater mInflater;
    private View header;
    TextView tvTitle;
    TextView tvContent;
    TextView tvTime;
    private String id;
    private List<SocialCom> list;
    private SocialComAdapter adapter;
    private Bundle extras;
    private AlertDialog dialog;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.submitTitle)
    Button submitTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.emptyView)
    EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_detail);
        // Binding has to come before findView, because findView writes to the bound title, button
        // and list fields.
        mBinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        title.setText("预览");
        beforeTitle.setText("返回");
        // The submit button is hidden, so submit() can only be reached if something shows it
        // again.
        submitTitle.setVisibility(View.GONE);
        submitTitle.setText("提交");
        mInflater = LayoutInflater.from(this);
        // The header is inflated with the ListView as parent but not attached, so it gets list
        // layout parameters. It is added here, before init calls setAdapter.
        header = mInflater.inflate(R.layout.social_header, listView, false);
        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvContent = (TextView) header.findViewById(R.id.tv_content);
        tvTime = (TextView) header.findViewById(R.id.tv_time);
        listView.addHeaderView(header);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {
        extras = getIntent().getExtras();
        list = new ArrayList<>();
        adapter = new SocialComAdapter(this, list);
        listView.setAdapter(adapter);
        // Without extras the header stays blank and no request is made.
        if (extras != null) {
            String title = extras.getString("title");
            String content = extras.getString("content");
            String time = extras.getString("time");
            id = extras.getString("id");
            tvTitle.setText(title);
            tvContent.setText(content);
            tvTime.setText(time);
            // A null or empty id gives a header-only preview with no feedback request.
            if (!TextUtils.isEmpty(id)) {
                getComList();
            }
        }
    }

    private void getComList() {
        // Each call, including a retry, shows the loading view again until a callback replaces it.
        emptyView.showLoadingView();
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", id);
        HttpHelper.post("socialandpublic/get?", params, new BaseHttpRequestCallback<SocialComBean>() {
            @Override
            protected void onSuccess(SocialComBean socialComBean) {
                super.onSuccess(socialComBean);
                emptyView.hideView();
                // A non-zero code is treated like a network failure: a toast, then the error view
                // with a retry button that calls this method again.
                if (socialComBean.getCode() != 0) {
                    Toast("获取申请民意失败" + socialComBean.getMsg());
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getComList();
                        }
                    });
                } else if (socialComBean.getData() != null && socialComBean.getData().getFeedbackviewList() != null) {
                    // Entries are appended without clearing. Data that is null or has no feedback
                    // list leaves the rows empty, with the overlay hidden.
                    list.addAll(socialComBean.getData().getFeedbackviewList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("获取申请民意失败" + msg);
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getComList();
                    }
                });
            }
        });
    }

    @OnClick({R.id.back, R.id.submitTitle})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                submit();
                break;

        }
    }

    /**
     * A new dialog is built on each call. "是" closes the screen with RESULT_OK, while "否" just
     * lets the dialog dismiss.
     */
    private void submit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示!");
        builder.setIcon(R.mipmap.logo);
        builder.setMessage("确认发布吗?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
