/*
 * Lets the user change the login password: three fields are checked locally, then the old and new
 * passwords are posted as a form to the password update endpoint. A loading dialog covers the
 * request and is dismissed in both callbacks. On a zero result code with user data, the returned
 * user info is saved, the login state is set to true and the screen closes. onCreate calls the
 * base class's findView, setListener and init in that order.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.LoginBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;

public class RevisePasswdActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG  = "RevisePasswdActivity";
    private View back;
    private TextView beforeTitle,title;;
    private Button sumbitBtn;
    private EditText oldPasswd , newPasswd,confimNewPasswd ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_passwd);
        // Views must be found before setListener attaches click handlers and init writes to them;
        // swapping these calls would dereference null fields.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        oldPasswd = (EditText) findViewById(R.id.beforePasswd);
        newPasswd = (EditText) findViewById(R.id.newPasswd);
        confimNewPasswd = (EditText) findViewById(R.id.confimNewPasswd);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        // The submit button is the header's submitTitle view, which onClick routes to sumbit.
        sumbitBtn.setVisibility(View.VISIBLE);
        beforeTitle.setText("账号设置");
        title.setText("登录密码修改");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                sumbit();
                break;
        }
    }

    /**
     * 提交修改
     */
    private void sumbit() {
        String oldPasswdStr = oldPasswd.getText().toString();
        String newPasswdStr = newPasswd.getText().toString();
        String confimNewPasswdStr = confimNewPasswd.getText().toString();
        // Checks run in order and stop at the first failure, so only one message shows: an empty
        // old password together with mismatched new ones only reports the empty old password. Text
        // is compared exactly, with no trimming, so a trailing space makes the new and confirm
        // fields differ.
        if(TextUtils.isEmpty(oldPasswdStr)){
            Toast("旧密码不能为空");
        }else if(TextUtils.isEmpty(newPasswdStr)){
            Toast("新密码不能为空");
        }else if(TextUtils.isEmpty(confimNewPasswdStr)){
            Toast("确认密码不能为空");
        }else if(!newPasswdStr.equals(confimNewPasswdStr)){
            Toast("新密码与确认密码不一致");
        }else {
            showLoadDialog("正在提交修改...");
            RequestParams params = new RequestParams();
            params.addFormDataPart("oldpassword",oldPasswdStr);
            params.addFormDataPart("newpassword1",newPasswdStr);
            // Both copies of the new password are sent, as newpassword1 and newpassword2, even
            // though they were already found equal.
            params.addFormDataPart("newpassword2",confimNewPasswdStr);
            String relativeURL = "user/update/password?";
            HttpHelper.post(relativeURL, params, new BaseHttpRequestCallback<LoginBean>() {
                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    dismissLoadDialog();
                    Toast("提交失败");
                }

                @Override
                public void onSuccess(LoginBean bean) {
                    try {
                        // Dismissed first so the dialog closes even if reading the bean throws.
                        dismissLoadDialog();
                        if (bean.getCode() == 0) {
                            UserInfo info = bean.getData();
                            // With code 0 but no data nothing more happens: no message is shown
                            // and the screen stays open.
                            if (info != null) {
                                AppHelper.saveUserInfo(RevisePasswdActivity.this, info);
                                AppHelper.setLoginState(RevisePasswdActivity.this, true);
                                Toast("密码修改成功");
                                finish();
                            }
                        } else {
                            // A non-zero code shows the server's own message and leaves the fields
                            // as typed.
                            Toast(bean.getMsg());
                        }
                    } catch (Exception e) {
                        // Any exception here, such as from a null bean, is only logged, and the
                        // user sees no message.
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                    }
                }
            });
        }
    }

}
