/*
 * Shows the title of the meeting passed in, takes the suggestion text, and posts it with the
 * meeting id to advice/save. On a zero response code it sets RESULT_OK and closes. Any other code,
 * or a network failure, keeps the screen open with the text intact so the user can send it again.
 * init reads the meeting's title, so the "meeting" extra is required.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.RootBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;

/**
 * 对一个会议提交建议。extras: "meeting"（NoticeDetailBean）、"beforeTitle"。
 * 提交成功返回 RESULT_OK，会议列表随后重新加载。
 */
public class MeetingSuggestActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView beforeTitle, title, tvMeeting;
    private Button submitBtn;
    private EditText suggestEt;
    /**
     * Set once in init; submit uses it for the notice id.
     */
    private NoticeDetailBean meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_suggest);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        submitBtn = (Button) findViewById(R.id.submitTitle);
        tvMeeting = (TextView) findViewById(R.id.tv_meeting_title);
        suggestEt = (EditText) findViewById(R.id.suggest_et);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        Bundle extras = getIntent().getExtras();
        meeting = (NoticeDetailBean) extras.getSerializable("meeting");
        beforeTitle.setText(extras.getString("beforeTitle"));
        title.setText("会议建议");
        submitBtn.setVisibility(View.VISIBLE);
        submitBtn.setText("提交");
        tvMeeting.setText(meeting.getTitle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                submit();
                break;
        }
    }

    private void submit() {
        String content = suggestEt.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected before any request is made.
        if (TextUtils.isEmpty(content)) {
            Toast("建议不能为空");
            return;
        }
        // Each callback dismisses this dialog, so it closes on success, on rejection and on
        // failure.
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", meeting.getId());
        params.addFormDataPart("content", content);
        HttpHelper.post("advice/save?", params, new BaseHttpRequestCallback<RootBean>() {
            @Override
            public void onSuccess(RootBean bean) {
                dismissLoadDialog();
                if (bean.getCode() == 0) {
                    Toast("建议提交成功");
                    // MainActivity passes this result to its MeetListFragment pages, which reload.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast("建议提交失败:" + bean.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();
                Toast("建议提交失败");
            }
        });
    }
}
