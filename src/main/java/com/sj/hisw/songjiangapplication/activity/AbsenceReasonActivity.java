/*
 * Collects one block of text and posts it as a form, with the behaviour chosen once in init from
 * the launch extras. onCreate binds the views, wires the back and submit buttons, then init caches
 * the extras and the mode that the click handler and the three posting methods read later. Submit
 * routes to setState, sendFeedback or submit by mode, and each shows a loading dialog that every
 * callback path dismisses. A successful post closes the screen; for attendUser/save that happens
 * only when the reply's list is non-empty, and the list goes back through setResult, with setState
 * also broadcasting it.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.NoticeListBean;
import com.sj.hisw.songjiangapplication.entity.RootBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.http.RelativeURL;
import com.sj.hisw.songjiangapplication.utils.LogDebug;

import java.io.Serializable;
import java.util.List;

/**
 * Single text-entry screen whose mode comes from the "type" extra: absence reason, app feedback or
 * new content. Absence reasons and new content are posted to attendUser/save, feedback to
 * feedbackview/save.
 */
public class AbsenceReasonActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AbsenceReasonActivity";
    private View back;
    private TextView beforeTitle, title;
    private Button submitBtn;
    private EditText titleEt;
    /**
     * Launch extras cached by init. Besides the mode, the submit paths read "id", "touserId" and
     * "type1" from it at send time, so init must run before any click.
     */
    private Bundle extras;
    public static final int TYPE_ABSENCE_REASON = 0; // 无法出席原因
    public static final int TYPE_APP_SUGGEST = 1; // APP反馈意见
    private int type;
    /**
     * Add mode. Callers must pass 2 in the "type" extra to reach it, since the constant itself is
     * private.
     */
    private static final int TYPE_ABSENCE_ADD = 2;
    private String id;
    /**
     * Built on the first back press with unsaved text and reused for later presses.
     */
    private AlertDialog abandonEditDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absence_reason);
        // findView must precede setListener and init, which both dereference the bound views.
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
        titleEt = (EditText) findViewById(R.id.absence_reason_et);

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        submitBtn.setVisibility(View.VISIBLE);
        extras = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so a launch without "type" falls into
        // absence-reason mode.
        type = extras.getInt("type");
        id = extras.getString("id");
        if (type == TYPE_ABSENCE_REASON) {
            title.setText("无法出席原因");
        } else if (type == TYPE_APP_SUGGEST) {
            title.setText("意见反馈");
            titleEt.setHint("请输入反馈意见");
        } else if (type == TYPE_ABSENCE_ADD) {
            // Only ids "64" and "65" set a title and hint; any other id keeps the layout's
            // defaults while still posting through submit.
            if ("64".equals(id)) {
                title.setText("新增提案");
                titleEt.setHint("请输入您的提案内容");
            } else if ("65".equals(id)) {
                title.setText("新增社情民意");
                titleEt.setHint("请输入您的社情民意内容");
            }
        }
        beforeTitle.setText(extras.getString("beforeTitle"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The untrimmed length is checked, so text of only spaces still triggers the
                // confirmation, whereas submit and setState trim before their emptiness test.
                if (!TextUtils.isEmpty(titleEt.getText())) {
                    if (abandonEditDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示!");
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setMessage("要放弃本地编辑?");
                        // Empty handler: choosing no just dismisses the dialog and keeps the edit.
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AbsenceReasonActivity.this.finish();
                            }
                        });
                        abandonEditDialog = builder.create();
                    }
                    abandonEditDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.submitTitle:
                // A type outside 0..2 makes the submit button do nothing.
                if (type == TYPE_ABSENCE_REASON) {
                    setState();
                } else if (type == TYPE_APP_SUGGEST) {
                    sendFeedback();
                } else if (type == TYPE_ABSENCE_ADD) {
                    submit();
                }
                break;
        }
    }

    /** 意见反馈：发到 RelativeURL.save_feedback，成功后关闭 */
    private void sendFeedback() {
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        // The trimmed text is sent without an emptiness check, unlike the other two submit paths.
        params.addFormDataPart("content", titleEt.getText().toString().trim());
        HttpHelper.post(RelativeURL.save_feedback, params, new BaseHttpRequestCallback<RootBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();
                Toast("反馈提交失败" + msg);
            }

            @Override
            public void onSuccess(RootBean bean) {
                dismissLoadDialog();
                // Only code 0 counts as success and finishes; any other code keeps the text on
                // screen and shows the server's msg.
                if (bean.getCode() == 0) {
                    Toast("反馈提交成功");
                    finish();
                } else {
                    Toast("反馈提交失败:" + bean.getMsg());
                }
            }
        });
    }

    /**
     * Posts new content against the notice in the "id" extra for the member in "touserId". Text
     * that is empty after trimming stops with a toast before any request. On code 0 the screen
     * closes only when the reply's list has entries; null data or an empty list dismisses the
     * dialog but leaves the screen open with no message.
     */
    private void submit() {
        String absenceReason = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(absenceReason)) {
            Toast("内容不能为空");
            return;
        }
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", extras.getString("id"));
        // Same "reasion" key that setState sends.
        params.addFormDataPart("reasion", absenceReason);
        // the member whose archive gains the record
        params.addFormDataPart("touserId", extras.getString("touserId"));
        HttpHelper.post(
                "attendUser/save?",
                params,
                new BaseHttpRequestCallback<NoticeListBean>() {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        Toast.makeText(context, "内容提交失败"
                                + msg, Toast.LENGTH_SHORT).show();
                        dismissLoadDialog();
                    }

                    @Override
                    public void onSuccess(NoticeListBean bean) {
                        // Any exception while reading the reply, such as a null bean failing at
                        // getCode, is logged and only dismisses the dialog.
                        try {
                            dismissLoadDialog();
                            if (bean.getCode() == 0) {
                                NoticeListBean.NoticeList data = bean.getData();
                                if (data != null) {
                                    List<NoticeDetailBean> temp = data.getList();
                                    if (temp != null && temp.size() > 0) {
                                        Toast.makeText(context, "内容提交成功",
                                                Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        // The cast lets the List go into putExtra as Serializable;
                                        // a concrete list that is not Serializable would throw
                                        // here and end in the catch below.
                                        intent.putExtra("list", (Serializable) temp);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            } else {
                                Toast.makeText(context, "新增失败:" + bean.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, "onError-->>" + e.toString());
                            dismissLoadDialog();
                        }

                    }
                });
    }

    /**
     * Records the absence reason for the notice in "id" with flag "2" and no touserId. It shares
     * submit's validation and reply handling, but on success it also broadcasts the list under
     * action "refresh" before returning it as the result, so listeners and the calling screen both
     * update. The failure toast here omits the server message.
     */
    private void setState() {
        String absenceReason = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(absenceReason)) {
            Toast("原因不能为空");
            return;
        }
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", extras.getString("id"));
        params.addFormDataPart("flag", "" + 2);
        params.addFormDataPart("reasion", absenceReason);
        HttpHelper.post(
                "attendUser/save?",
                params,
                new BaseHttpRequestCallback<NoticeListBean>() {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        Toast.makeText(context, "原因提交失败", Toast.LENGTH_SHORT)
                                .show();
                        dismissLoadDialog();
                    }

                    @Override
                    public void onSuccess(NoticeListBean bean) {
                        try {
                            dismissLoadDialog();
                            if (bean.getCode() == 0) {
                                NoticeListBean.NoticeList data = bean.getData();
                                if (data != null) {
                                    List<NoticeDetailBean> temp = data.getList();
                                    if (temp != null && temp.size() > 0) {
                                        Toast.makeText(context, "原因提交成功",
                                                Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        // Action "refresh" reaches receivers registered for it;
                                        // the extras' "type1" value, null if absent, is forwarded
                                        // as "type".
                                        intent.setAction("refresh");
                                        intent.putExtra("type",
                                                extras.getString("type1"));
                                        intent.putExtra("list",
                                                (Serializable) temp);
                                        sendBroadcast(intent);
                                        // A second intent carries the same list back to the
                                        // activity that started this one.
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("list",
                                                (Serializable) temp);
                                        setResult(Activity.RESULT_OK, intent1);
                                        finish();
                                    }
                                }
                            } else {
                                Toast.makeText(context, "状态更新失败:" + bean.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, "onError-->>" + e.toString());
                            dismissLoadDialog();
                        }

                    }
                });
    }
}
