/*
 * Acts as the entry screen. If both a login flag and stored user info exist, it skips the form and
 * goes straight to MainActivity with the saved role. Otherwise it shows the account form, checks
 * both fields on tap and posts them with the client id to user/login. On a zero response code it
 * saves the user, records the login state with the role, and opens MainActivity. It then finishes
 * itself, so Back does not return here.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.LoginBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

/**
 * 登录界面（启动界面）：已登录时直接进入主界面。
 * 角色由用户的 workflag 决定："1" 机关工作人员为 1，其余为委员 0。
 */
public class Login1Activity extends BaseActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: a login flag without stored user info falls through to the form
        // instead of opening the main screen with no user.
        if (AppHelper.isLogin(this) && AppHelper.getUserInfo(this) != null) {
            toMain(AppHelper.getCurRosr(this));
            return;
        }
        setContentView(R.layout.activity_login1);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
    }

    @Override
    public void setListener() {
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        // The account is trimmed but the password is not, so spaces typed around the password are
        // sent as they are.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast("密码不能为空");
            return;
        }
        // Each callback dismisses this dialog first, so it closes whether the request fails or the
        // server rejects the login.
        showLoadDialog("登录中...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("username", account);
        params.addFormDataPart("password", password);
        params.addFormDataPart("clientid", AppHelper.getClientId(this));
        HttpHelper.post("user/login?", params, new BaseHttpRequestCallback<LoginBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                dismissLoadDialog();
                Toast("网络异常，请稍后重试");
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                dismissLoadDialog();
                // A non-zero code is a rejection by the server: its message is shown, nothing is
                // saved and the form stays open for another try.
                if (loginBean.getCode() != 0) {
                    Toast(loginBean.getMsg());
                    return;
                }
                UserInfo user = loginBean.getData();
                // Only the exact string "1" gives role 1. Null, "0" or any other value gives role
                // 0; for example, workflag "2" opens the member tabs.
                int role = "1".equals(user.getWorkflag()) ? 1 : 0;
                // The user is saved together with the login flag because onCreate requires both
                // before it skips this screen on the next launch.
                AppHelper.saveUserInfo(context, user);
                AppHelper.setLoginState(context, true, role);
                toMain(role);
            }
        });
    }

    private void toMain(int role) {
        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity reads this extra under the same "curRose" key and falls back to the stored
        // role only when it is absent.
        intent.putExtra("curRose", role);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // leaves the app.
        finish();
    }
}
