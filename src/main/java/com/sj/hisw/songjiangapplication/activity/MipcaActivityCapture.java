/*
 * Submits a sign-in code for one notice to invitecode/bind. The code comes either from the typed
 * field or from a "result" extra, which triggers sign-in at once. On success it sends two
 * broadcasts, "signInByLocation" carrying the updated notice and "signIn", then returns the code
 * with RESULT_OK and closes. Response code 111 means the sign-in time has passed. Any other
 * failure shows a message and leaves the screen open.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.sj.hisw.songjiangapplication.entity.NoticeBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogUtil;

/**
 * 扫码签到。摄像头扫码没有重建：扫出的文字从输入框取得，或由 extra "result" 直接带入（带入时立即签到）。
 * 拿到签到码后连同 extra "noticeid" 提交 invitecode/bind。
 */
public class MipcaActivityCapture extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MipcaActivityCapture";
    private View back;
    private TextView beforeTitle, title;
    private EditText etCode;
    private Button signInBtn;
    /**
     * Read once in init and sent with every attempt, whether the code was typed or passed in.
     */
    private String noticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        etCode = (EditText) findViewById(R.id.et_code);
        signInBtn = (Button) findViewById(R.id.btn_sign_in);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        signInBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("扫码签到");
        noticeId = getIntent().getStringExtra("noticeid");
        String result = getIntent().getStringExtra("result");
        // An empty or missing extra leaves the field blank and waits for the user to type a code.
        if (!TextUtils.isEmpty(result)) {
            // The code also goes into the field, so a failed attempt can be repeated with the
            // button.
            etCode.setText(result);
            signIn(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_sign_in:
                String code = etCode.getText().toString().trim();
                // The text is trimmed, so whitespace-only input counts as empty and sends nothing.
                if (TextUtils.isEmpty(code)) {
                    Toast("请输入签到码");
                } else {
                    hide(etCode);
                    signIn(code);
                }
                break;
        }
    }

    /**
     * 用签到码签到
     */
    private void signIn(final String code) {
        showLoadDialog("正在签到");
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", noticeId);
        params.addFormDataPart("code", code);
        HttpHelper.post("invitecode/bind?", params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            protected void onSuccess(NoticeBean model) {
                dismissLoadDialog();
                LogUtil.e(TAG, "扫码签到--》" + model.getCode());
                // Success needs both a zero code and a data object; a zero code with null data
                // falls through to the generic failure toast.
                if (model.getCode() == 0 && model.getData() != null) {
                    Toast("签到成功");
                    // Same broadcasts as the location sign-in: the lists reload the notice and
                    // the personal page reloads the scores.
                    Intent intent = new Intent();
                    intent.setAction("signInByLocation");
                    intent.putExtra("result", model.getMsg());
                    intent.putExtra("bean", model.getData());
                    intent.putExtra("curPos", -1);
                    sendBroadcast(intent);
                    Intent signInBroadcast = new Intent();
                    signInBroadcast.setAction("signIn");
                    sendBroadcast(signInBroadcast);
                    Intent data = new Intent();
                    // The caller gets back the code that the server accepted.
                    data.putExtra("result", code);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else if (model.getCode() == 111) {
                    Toast("已经过了签到时间，请联系工作人员");
                } else {
                    Toast("签到失败" + model.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dismissLoadDialog();
                Toast("签到失败");
            }
        });
    }
}
