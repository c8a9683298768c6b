/*
 * Account settings screen: it shows the app version and leads to password change, the feedback
 * form or logout. onCreate reads the optional "backtitle" extra before init uses it as the back
 * label. Logout goes through a confirmation dialog that is built once and reused. Its "yes" button
 * posts the user id to "user/logout?", and the local session is cleared only when the server
 * replies with code 0.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.RootBean;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.BadgeUtil;
import com.sj.hisw.songjiangapplication.utils.PackageUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View back;
    private TextView beforeTitle;
    /**
     * From the "backtitle" extra; when it is absent, init keeps the layout's default back label.
     */
    private String backTitle;
    private TextView title;
    private LinearLayout updatePasswdBtn;
    private LinearLayout YiJianFanKuiBtn;
    private LinearLayout GuanYuRenDaBtn;
    private Button quitBtn;

    /**
     * Created on the first logout tap and reused on later taps, so the builder code runs once per
     * screen instance.
     */
    private AlertDialog quitDialog;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backTitle = getIntent().getStringExtra("backtitle");
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        updatePasswdBtn = (LinearLayout) findViewById(R.id.update_passwd);
        YiJianFanKuiBtn = (LinearLayout) findViewById(R.id.yjfk);
        GuanYuRenDaBtn = (LinearLayout) findViewById(R.id.guanYuZhangShangRenDa);
        quitBtn = (Button) findViewById(R.id.quitBtn);
        tvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        updatePasswdBtn.setOnClickListener(this);
        YiJianFanKuiBtn.setOnClickListener(this);
        GuanYuRenDaBtn.setOnClickListener(this);
        quitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        if (backTitle != null) {
            beforeTitle.setText(backTitle);
        }
        title.setText("账号设置");
        // "T" marks a test build, "V" a release build
        if ("http://prod.example/api/".equals("http://test.example/api/")){
            tvVersion.setText("T"+ PackageUtils.getVersionName(context));
        }else {
            // The prefix comes from comparing the two URL literals above; they differ as written,
            // so this branch runs and the label reads "V" followed by the version name.
            tvVersion.setText("V"+PackageUtils.getVersionName(context));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.update_passwd:
                ActivityUtils.to(context, RevisePasswdActivity.class);
                break;
            case R.id.yjfk:
                Bundle bd = new Bundle();
                // The feedback entry reuses AbsenceReasonActivity, switched into app-suggestion
                // mode by TYPE_APP_SUGGEST, with "设置" as its back label.
                bd.putInt("type", AbsenceReasonActivity.TYPE_APP_SUGGEST);
                bd.putString("beforeTitle", "设置");
                ActivityUtils.to(context, AbsenceReasonActivity.class, bd);
                break;
            case R.id.guanYuZhangShangRenDa:
                // The toast appears only when the two literals are equal; as written they differ,
                // so tapping this entry has no visible effect.
                if ("http://prod.example/api/".equals("http://demo.example:11094/api/")){
                    Toast("演示环境版本");
                }
                break;
            case R.id.quitBtn:
                quitLogin();
                break;
        }
    }

    private void quitLogin() {
        // The builder runs only while quitDialog is null, so the title, message and listeners are
        // fixed after the first build.
        if (quitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("登出提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("确定要退出登录吗?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RequestParams params = new RequestParams();
                    // The logged-in user's id from AppHelper is the only form field the logout
                    // request sends.
                    params.addFormDataPart("userId", AppHelper.getUserInfo(SettingActivity.this).getId());
                    HttpHelper.post("user/logout?", params, new BaseHttpRequestCallback<RootBean>() {
                        @Override
                        public void onSuccess(RootBean bean) {
                            // Local logout happens only on code 0: the login state is cleared, the
                            // badge reset and a "close" broadcast sent, then the login screen
                            // opens and this one finishes. Any other code leaves the user logged
                            // in and shows the server's message.
                            if (bean.getCode() == 0) {
                                Toast("退成登录成功" + bean.getMsg());
                                // The login state is set to false with -1 as the second argument
                                // before the login screen is opened.
                                AppHelper.setLoginState(SettingActivity.this, false, -1);
                                BadgeUtil.resetBadgeCount(getApplicationContext());
                                Intent intent = new Intent();
                                intent.setAction("close");
                                sendBroadcast(intent);
                                ActivityUtils.to(SettingActivity.this, Login1Activity.class);
                                finish();
                            } else {
                                Toast("退成登录失败" + bean.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // On network failure only a toast is shown and the user stays logged
                            // in. The dialog has already closed, so tapping the quit button again
                            // retries.
                            super.onFailure(errorCode, msg);
                            Toast("退成登录失败,请稍后重试" + msg);
                        }
                    });
                }
            });
            quitDialog = builder.create();
        }
        quitDialog.show();
    }
}
