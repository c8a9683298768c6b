/*
 * Shows one person's profile, fetched from the server by the "id" intent extra, and lets the user
 * dial the phone numbers it lists. onCreate runs findView, setListener and init in that order, so
 * every view field is bound before listeners are attached and before the request whose callback
 * writes into those views. A successful response fills the common fields, then setInfo uses the
 * numeric workflag to choose which sections appear, filling them through setJobInfo and
 * setZhengXieInfo. A tap on a phone number goes through call, which checks permissions and either
 * asks for them or opens a confirm dialog whose positive button places the call.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.LoginBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

public class UserInfo2Activity extends BaseActivity implements View.OnClickListener{
    
        private View  back;
        private TextView title; //标题
        private TextView beforeTitle; //上个页面标题
    private TextView tvName;
    private TextView tvSex;
    private TextView tvNation;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvBrithday;
    private TextView tvJobPlace;
    private TextView tvJob;
    private TextView tvJobPhone;
    private ImageView ivPhoto; //个人头像
    private LinearLayout layoutJob; //工作信息
    private LinearLayout layoutZheng; //政协信息
    private RelativeLayout layoutZhuan; //专委会
    private EmptyView loadView;
    private ImageButton ivPhone;
    private ImageButton ivMobile;
    private TextView tvBian; //编号
    private TextView tvDang; //主职党派
    private TextView tvJie; //主职界别
    private TextView tvZhuan; //专委会
    private TextView tvHouse; //政协工作证编号
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code go to the superclass.
     */
    private static final int REQUEST_PERMISSION = 0;
    private static final String TAG = "UserInfo2Activity";
    /**
     * Dialog built by showCallDialog; either button sets it back to null.
     */
    private AlertDialog callPhone;
    private TextView tvTown;
    private TextView tvJobInfo;
    /**
     * Row shown only when committeeid is "1", set in setZhengXieInfo.
     */
    private View zheng;
    /**
     * Number read from the tapped text view at tap time, kept so the permission callback can
     * resume the same call.
     */
    private String curPhone;
    /**
     * Row holding the work-card number; setInfo makes it visible only for workflag 1.
     */
    private View house;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info2);
        findView();
        setListener();
        init();
    }
    
    @Override
    public void findView() {
        tvName = (TextView) findViewById(R.id.name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvBian = (TextView) findViewById(R.id.tv_bian);
        tvBrithday = (TextView) findViewById(R.id.tv_birthday);
        tvDang = (TextView) findViewById(R.id.tv_dang);
        tvJie = (TextView) findViewById(R.id.tv_jie);
        tvJob = (TextView) findViewById(R.id.tv_duty);
        tvJobPhone = (TextView) findViewById(R.id.tv_phone_job);
        tvJobPlace = (TextView) findViewById(R.id.tv_job_palce);
        tvNation = (TextView) findViewById(R.id.nation);
        tvZhuan = (TextView) findViewById(R.id.tv_zhuan);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvTown = (TextView) findViewById(R.id.tv_town);
        layoutJob = (LinearLayout) findViewById(R.id.layout_job);
        layoutZheng = (LinearLayout) findViewById(R.id.layout_zhengxie);
        layoutZhuan = (RelativeLayout) findViewById(R.id.layout_zhaun);
        loadView = (EmptyView) findViewById(R.id.emptyView);
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        ivPhone = (ImageButton) findViewById(R.id.mobile_bt);
        ivMobile = (ImageButton) findViewById(R.id.mobile_bt1);
        zheng = findViewById(R.id.layout_zheng);
        tvJobInfo = (TextView) findViewById(R.id.tv_job_info);
        tvHouse = (TextView) findViewById(R.id.tv_num_house);
        house = findViewById(R.id.layout_house);

        /*隐藏按钮*/
        ivMobile.setVisibility(View.GONE);
        ivPhone.setVisibility(View.GONE);
    }
    
    @Override
    public void setListener() {
        
        layoutZheng.setOnClickListener(this);
        layoutZhuan.setOnClickListener(this);
        layoutJob.setOnClickListener(this);
        back.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        tvJobPhone.setOnClickListener(this);
        
    }
    
    @Override
    public void init() {
        beforeTitle.setText("个人档案");
        title.setText("个人信息");
        // The loading view stays up until the response arrives: onSuccess hides it only when the
        // code is 0, and onFailure swaps it for the error view.
        loadView.showLoadingView();
        getUserInfoFromNet();
    }

    /*获取个人信息*/
    private void getUserInfoFromNet() {
        // The id is read from the intent on every call, so a retry sends the same id as the first
        // attempt.
        String id = getIntent().getStringExtra("id");
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", id);
        HttpHelper.post("user/getById?",  params, new BaseHttpRequestCallback<LoginBean>(){

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Each failure installs a fresh retry listener, and a retry re-runs the whole
                // request, including the loading path above.
                loadView.showErrorView();
                loadView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUserInfoFromNet();
                    }
                });
            }

            @Override
            public void onSuccess(LoginBean bean) {
                try {
                    // Only code 0 counts as success; any other code shows the server message as a
                    // toast and leaves the loading view as it was.
                    if (bean.getCode() == 0) {
                        loadView.hideView();
                        UserInfo data = bean.getData();
                        // With a null data object the loading view is already hidden, but no field
                        // is written, so the views keep their layout text.
                        if (data != null) {
                            Log.e(TAG, "个人信息---》" + data.toString());

                            /*姓名*/
                            if (!TextUtils.isEmpty(data.getName())) {
                                tvName.setText(data.getName());
                            }

                            /*性别*/
                            if ("0".equals(data.getSex())) {
                                tvSex.setText("女");
                            } else if ("1".equals(data.getSex())) {
                                tvSex.setText("男");
                            }

                            /*民族*/
                            if (!TextUtils.isEmpty(data.getNation())) {
                                tvNation.setText(data.getNation());
                            }

                            /*手机号*/
                            if (!TextUtils.isEmpty(data.getMobile()) && !"3507".equals(data.getId())) {
                                tvPhone.setText(data.getMobile());
                            } else {
                                tvPhone.setTextColor(getResources().getColor(R.color.tips));
                                tvPhone.setText("未知");
                            }

                            /*住址*/
                            if (!TextUtils.isEmpty(data.getAddress())) {
                                tvAddress.setText(data.getAddress());
                            }

                            /*生日*/
                            if (!TextUtils.isEmpty(data.getBirthday())) {
                                // Long.parseLong throws on non-numeric text, which jumps to the
                                // catch below and skips the photo, workflag and section setup that
                                // follow.
                                tvBrithday.setText(TimeUtil.getDateFormatStr(
                                        Long.parseLong(data.getBirthday()), "yyyy年MM月dd日"));
                            }

                            /*头像*/
                            if (!TextUtils.isEmpty(data.getPhoto()) && !"3507".equals(data.getId())) {
                                ImageLoaderUtils.load(context, data.getPhoto(), ivPhoto, R.mipmap.logo, R.mipmap.photo);
                            } else {
                                ImageLoaderUtils.load(context, R.mipmap.photo, ivPhoto);
                            }
                            /*得到workflag是0/1/2*/
                            int curWorkFlag = Integer.parseInt(data.getWorkflag());
                            setInfo(curWorkFlag, data);
                        }
                    } else {
                        Toast(bean.getMsg());
                        dismissLoadDialog();
                    }
                } catch (Exception e) {
                    // Views filled before an exception keep their values; only the load dialog is
                    // dismissed.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                    dismissLoadDialog();
                }
            }
        });
    }

    /*按 workFlag 显示对应信息*/
    private void setInfo(int workFlag, UserInfo data) {
        // Workflag 2 shows only the job section; 0 shows the job and CPPCC sections; 1 relabels
        // the job section as CPPCC information and shows the work-card number. Any other value
        // changes no visibility and fills nothing.
        if (2 == workFlag) {

            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            house.setVisibility(View.GONE);

            setJobInfo(data);

        } else if (0 == workFlag) {
            layoutZheng.setVisibility(View.VISIBLE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            house.setVisibility(View.GONE);

            /*工作信息*/
            setJobInfo(data);

            /*政协信息*/
            setZhengXieInfo(data);

        } else if (1 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            house.setVisibility(View.VISIBLE);
            tvJobInfo.setText("政协信息");

            /*工作证号*/
            if (!TextUtils.isEmpty(data.getNo())) {
                // For workflag 1 the getNo value goes to the work-card row; for workflag 0
                // setZhengXieInfo writes the same value to the number field instead.
                tvHouse.setText(data.getNo());
            }

            /*政协信息*/
            setJobInfo(data);
        }
    }

    /*政协信息*/
    private void setZhengXieInfo(UserInfo data) {
        /*政协编号*/
        if (!TextUtils.isEmpty(data.getNo())) {
            tvBian.setText(data.getNo());
        }

        /*主职党派*/
        if (!TextUtils.isEmpty(data.getPartyNames())) {
            tvDang.setText(data.getPartyNames());
        }

        /*界别*/
        if (!TextUtils.isEmpty(data.getBoundaryNames())) {
            tvJie.setText(data.getBoundaryNames());
        }

        /*专委会*/
        if (!TextUtils.isEmpty(data.getMeetNames())) {
            tvZhuan.setText(data.getMeetNames());
        }

        /*专委会*/
        if ("1".equals(data.getCommitteeid())) {
            zheng.setVisibility(View.VISIBLE);
        } else {
            zheng.setVisibility(View.GONE);
        }

        /*联系人镇*/
        if (!TextUtils.isEmpty(data.getTownNames())) {
            tvTown.setText(data.getTownNames());
        }
    }

    /*工作信息*/
    private void setJobInfo(UserInfo data) {
        /*工作地*/
        if (!TextUtils.isEmpty(data.getWorkplace()) && !"3507".equals(data.getId())) {
            tvJobPlace.setText(data.getWorkplace());
        }
        /*职务*/
        if (!TextUtils.isEmpty(data.getDuty())) {
            tvJob.setText(data.getDuty());
        }
        /*工作电话*/
        if (!TextUtils.isEmpty(data.getPhone())) {
            tvJobPhone.setText(data.getPhone());
        } else {
            // The grey "未知" placeholder marks the number as absent; onClick compares against this
            // exact text to block dialing.
            tvJobPhone.setTextColor(getResources().getColor(R.color.tips));
            tvJobPhone.setText("未知");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_phone: {
                // The number is read from the view rather than the data, so the placeholder check
                // below covers both missing and withheld numbers.
                curPhone = tvPhone.getText().toString();
                   if (!TextUtils.isEmpty(curPhone) && !"未知".equals(curPhone)) {
                       call(curPhone);
                   }

            }
            break;

            case R.id.back: {
                finish();
            }
            break;

            case R.id.tv_phone_job: {
                curPhone = tvJobPhone.getText().toString();
                   if (!TextUtils.isEmpty(curPhone) && !"未知".equals(curPhone)) {
                       call(curPhone);
                   }

            }
            break;
        }
    }

    /**
     * Both permissions are checked for this package through PackageManager, and both must be
     * granted before the confirm dialog opens.
     */
    private void call(String phoneStr) {
        PackageManager pkgManager = getPackageManager();
        boolean callPhonePermission;
        if (pkgManager.checkPermission(android.Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            callPhonePermission = true;
        } else {
            callPhonePermission = false;
        }

        boolean phoneSatePermission;
        if (pkgManager.checkPermission(android.Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            phoneSatePermission = true;
        } else {
            phoneSatePermission = false;
        }

        // A missing permission starts a request whose result comes back through
        // onRequestPermissionsResult; otherwise the confirm dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !callPhonePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            showCallDialog(phoneStr);
        }
    }

    private void requestPermission() {
        // Both permissions are asked for in one request, so the result array follows this order,
        // which onRequestPermissionsResult relies on when it checks indices 0 and 1.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.READ_PHONE_STATE
                },
                REQUEST_PERMISSION);
    }

    /**
     * A grant goes back through call(), which checks both permissions again; a denial only logs.
     * curPhone holds the number from the tap that started the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Requiring exactly two results also covers the empty array Android delivers when the
            // request is interrupted, which counts as a denial here.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                call(curPhone);
            } else {
                Log.e("GetuiSdkDemo", "we highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                        + "functions will not work");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void callPhones(String phoneNumber) {
        // A null or empty number returns without starting anything.
        if (phoneNumber == null || phoneNumber.length() < 1)
            return;

        // ACTION_CALL with a tel: URI places the call directly instead of opening the dialer,
        // which is why the confirm dialog and the CALL_PHONE permission come first.
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity is caught and ignored, so a call that cannot start
        // leaves the screen unchanged with no message.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void showCallDialog(final String phone) {
        // Each tap builds a new dialog with its own number, also after Back or an outside tap.
        callPhone = null;
        if (callPhone == null) {
            Log.e("zmm", "-->" + phone);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            // The number is shown between tab characters so the user can confirm it before
            // dialing.
            builder.setMessage("是否呼叫\t" + phone + "\t?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callPhone = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    callPhones(phone);
                    // Reset after dialing, matching the negative button, so no dialog object is
                    // kept between taps.
                    callPhone = null;
                }
            });
            callPhone = builder.create();
        }
        callPhone.show();
    }
}
