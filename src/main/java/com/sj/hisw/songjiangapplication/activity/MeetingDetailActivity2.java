package com.sj.hisw.songjiangapplication.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.MettingLixnXiRenAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeBean;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.NoticeListBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.utils.PackageUtils;
import com.sj.hisw.songjiangapplication.utils.PermissionsChecker;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通知详情界面
 */
public class MeetingDetailActivity2 extends BaseActivity implements View.OnClickListener,
        MettingLixnXiRenAdapter.OnCallPhone {
    private static final String TAG = "MeetingDetailActivity";
    private View back;
    private TextView title;
    private Button btnTitle;
    private ListView mListView;
    private List<UserInfo> lianXiRenList;
    private MettingLixnXiRenAdapter adapter;
    private TextView content;
    private TextView attend;
    private AppCompatActivity thisActivity;
    private FrameLayout mTopLayout;
    private EmptyView mEmptyView;
    private TextView beforeTitle;
    private TextView zhu;
    private TextView pushTime;
    private String curType;
    private String curDay;
    private AlertDialog sureAttendsDialog;
    private AlertDialog absenceDialog;
    private static final int REQUEST_CODE_ABSENCE_RENSON = 100;
    private TextView tvAddress;
    private TextView tvMeetAddress;
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 2;
    private static final int SCANNIN_GREQUEST_CODE = 1;
    private LatLng curLat;
    private double latitude;
    private double longitude;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 系统设置
     */
    private static final String PACKAGE_URL_SCHEME = "package:";
    private NoticeDetailBean curBean;
    private String curPhone;
    private TextView tvAttend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityz_meeting_detail_layout);
        thisActivity = this;
        curDay = TimeUtil.getcurDate();
        // findView must run before setListener and init, because both use the views it looks up.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        btnTitle = (Button) findViewById(R.id.submitTitle);
        mTopLayout = (FrameLayout) findViewById(R.id.top_layout);
        mListView = (ListView) findViewById(R.id.lianXiRen_list);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        content = (TextView) findViewById(R.id.notice_content);
        attend = (TextView) findViewById(R.id.attend_object);
        zhu = (TextView) findViewById(R.id.zhu_content);
        pushTime = (TextView) findViewById(R.id.time_tv);
        tvAddress = (TextView) findViewById(R.id.address_object);
        tvMeetAddress = (TextView) findViewById(R.id.meet_address_object);
    }


    @Override
    public void setListener() {
        back.setOnClickListener(this);
        beforeTitle.setText("会议列表");
        title.setText("通知详情");
        btnTitle.setVisibility(View.GONE);

        // noticeType "0" maps to curType "2" and "1" maps to "1". Any other value, or no extra at
        // all, leaves curType null.
        if ("0".equals(getIntent().getStringExtra("noticeType"))) {
            curType = "2";
        } else if ("1".equals(getIntent().getStringExtra("noticeType"))) {
            curType = "1";
        }
    }

    @Override
    public void init() {
        lianXiRenList = new ArrayList<>();
        adapter = new MettingLixnXiRenAdapter(lianXiRenList, context);
        adapter.setOnCallPhone(this);
        mListView.setAdapter(adapter);
        mEmptyView.showLoadingView();
        getDetail();

    }

    /**
     * Loads the notice named by the "id" extra and fills the screen. The top action area is built
     * by createView on success.
     */
    private void getDetail() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", getIntent().getStringExtra("id"));
        HttpHelper.post("notice/get?", params, new BaseHttpRequestCallback<NoticeBean>() {

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mEmptyView.showErrorView();
                // The retry button sends the same request again, with the same id.
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                // Any exception while handling the response is logged and dropped. The screen
                // stays in whatever state it had reached. If it fails before hideView, the loading
                // view stays visible.
                try {
                    if (bean.getCode() == 0) {
                        mEmptyView.hideView();
                        NoticeDetailBean data = bean.getData();
                        if (data != null) {
                            curBean = data;
                            setView(data);
                        }
                    } else {
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    LogDebug.e("MeetingDetailActivity", "onError-->>" + e.toString());
                }
            }
        });
    }

    private void setView(NoticeDetailBean data) {
        content.setText(data.getContent());
        attend.setText(data.getAttend());
        tvAddress.setText(data.getPlace());
        tvMeetAddress.setText(data.getMeettingPlace());
        // Remarks are written only when non-empty, so otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(data.getRemarks())) {
            zhu.setText(data.getRemarks());
        }
        List<UserInfo> workerUser = data.getWorkerUser();
        // The contact list is replaced only when the server sends at least one user. An empty or
        // null list leaves the current entries in place.
        if (workerUser != null && workerUser.size() > 0) {
            lianXiRenList.clear();
            lianXiRenList.addAll(workerUser);
            adapter.notifyDataSetChanged();
        }
        pushTime.setText(TimeUtil.getDateFormatStr(data.getCreateDate(), "yyyy年MM月dd日 HH:mm"));

        createView(data);

    }

    /**
     * 根据 flag 生成顶部的操作布局
     *
     * @param data
     */
    private void createView(NoticeDetailBean data) {

        // flag selects the top layout. "0" gives type 0 (attend or absent choice), "1" gives type
        // 3 (sign-in) and "2" gives type 1 (re-attend). Any other flag, including null, falls back
        // to type 0.
        int type = 0;
        String flag = data.getFlag();
        if ("0".equals(flag)) {
            type = 0;
        } else if ("1".equals(flag)) {
            type = 3;//需要签到
        } else if ("2".equals(flag)) {
            type = 1;
        }

        View topView = null;
        TextView title = null;
        TextView subtitle = null;
        // type can only be 0, 1 or 3 here, so every case sets title and subtitle before they are
        // used below.
        switch (type) {
            case 0:
                topView = LayoutInflater.from(context).inflate(R.layout.item_meeting_init_layout, null);
                title = (TextView) topView.findViewById(R.id.mainTitle);
                subtitle = (TextView) topView.findViewById(R.id.subTitle);
                View absenceBtn = topView.findViewById(R.id.absence_layout);
                View attendBtn = topView.findViewById(R.id.attend_layout);
                // tvAttend is a field that each rebuild reassigns. The sign-in click handler reads
                // its current text to decide whether to start locating.
                tvAttend = (TextView) topView.findViewById(R.id.tv_attend);
                TextView tvNoAbsence = (TextView) topView.findViewById(R.id.tv_no_absence);

                absenceBtn.setOnClickListener(new MyClickListener(data));
                attendBtn.setOnClickListener(new MyClickListener(data));
                tvAttend.setText("确认参加");
                tvNoAbsence.setText("无法参加");
                break;
            case 1:
                topView = LayoutInflater.from(context).inflate(R.layout.item_meeting_absence_layout, null);
                title = (TextView) topView.findViewById(R.id.mainTitle);
                subtitle = (TextView) topView.findViewById(R.id.subTitle);
                View attendBtn1 = topView.findViewById(R.id.sure_absence_layout);
                attendBtn1.setOnClickListener(new MyClickListener(data));

                break;
            case 3:
                topView = LayoutInflater.from(context).inflate(R.layout.item_meeting_attend, null);
                View absenceLayout = topView.findViewById(R.id.absence_layout);
                View signInBtn = topView.findViewById(R.id.sign_in_layout);
                TextView tvNoAbsence1 = (TextView) topView.findViewById(R.id.tv_no_absence);
                tvAttend = (TextView) topView.findViewById(R.id.tv_sign_in);
                title = (TextView) topView.findViewById(R.id.mainTitle);
                subtitle = (TextView) topView.findViewById(R.id.subTitle);
                //已签到
                if ("1".equals(data.getIssignin())) {
                    // Already signed in. The break leaves the switch early, so getType is not
                    // checked and the absence button gets no listener.
                    signInBtn.setBackgroundResource(R.drawable.absence_btn_bg);
                    tvAttend.setText("已签到");
                    absenceLayout.setVisibility(View.GONE);
                    signInBtn.setClickable(false);
                    tvAttend.setTextColor(getResources().getColor(R.color.color_red));
                    break;
                }
                // Type "1" hides sign-in and offers only cancelling. Type "2" shows both buttons
                // and wires sign-in. Any other type keeps the inflated layout as is, and sign-in
                // has no listener.
                if ("1".equals(data.getType())) {
                    signInBtn.setVisibility(View.GONE);

                    tvNoAbsence1.setText("取消参加");

                }
                else if ("2".equals(data.getType())) {
                    signInBtn.setVisibility(View.VISIBLE);
                    absenceLayout.setVisibility(View.VISIBLE);
                    tvAttend.setText("签到");
                    tvNoAbsence1.setText("取消参加");
                    signInBtn.setBackgroundResource(R.drawable.login_btn_bg);
                    tvAttend.setTextColor(getResources().getColor(R.color.mainBgColor));
                    signInBtn.setOnClickListener(new MyClickListener(data));
                }

                // Reached for every type-3 notice that is not yet signed in.
                absenceLayout.setOnClickListener(new MyClickListener(data));
                break;
        }


        // An empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(data.getTitle())) {
            title.setText(data.getTitle());
        }


        // Subtitle is "archive name\tSTART\t至\tEND". The date range is added only when both start
        // and end are non-zero. With no archive name and a zero date it is empty.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(data.getArchivename())) {
            sb.append(data.getArchivename()).append('\t');
        }
        if (data.getStartDate() != 0 && data.getEndDate() != 0) {
            sb.append(TimeUtil.getDateFormatStr(data.getStartDate(), "yyyy年MM月dd日 HH:mm")).append('\t')
                    .append("至").append('\t')
                    .append(TimeUtil.getDateFormatStr(data.getEndDate(), "yyyy年MM月dd日 HH:mm"));
        }

        subtitle.setText(sb.toString());

        // createView runs again after every state change, on attend, absence result or sign-in.
        // Clearing first keeps only one top view.
        mTopLayout.removeAllViews();
        mTopLayout.addView(topView);


    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Opened with news="news", back goes to MainActivity and passes the stored role
                // when it is not -1. Otherwise the caller gets RESULT_OK with the original "pos",
                // so it can update that row.
                String isNews = getIntent().getStringExtra("news");
                if ("news".equals(isNews)) {
                    Intent i = new Intent(this, MainActivity.class);
                    int curRose = AppHelper.getCurRosr(this);
                    if (curRose != -1) {
                        i.putExtra("curRose", curRose);
                    }
                    startActivity(i);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionIfLacking(String permission) {
        int permissionState = ContextCompat.checkSelfPermission(this,
                permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
    }

    /**
     * 打开应用设置
     */
    private void startAppSettings() {
        // Opens this app's own system settings page, so the user can grant a permanently denied
        // permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * curBean must already be loaded, or getId fails. No case in onActivityResult handles
     * SCANNIN_GREQUEST_CODE, so the scan result is ignored here.
     */
    public void openCamaer() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("noticeid", curBean.getId());
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    /**
     * 判断当前系统版本是否为23及以上
     *
     * @return
     */
    public boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                REQUEST_PERMISSION_CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is the camera request. Code 3 is the CALL_PHONE request made in callPhone.
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA_CODE: {
                // Assumes at least one result. An empty grantResults array, as on a cancelled
                // request, would throw here.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    openCamaer();

                } else {
                    // Permission Denied
                    // 用户已拒绝且不再提示时，引导去设置中打开
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        showMessageOKCancel("该功能需要打开摄像头，请您打开摄像头的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAppSettings();
                            }
                        });
                        return;
                    }
                }
                break;
            }
            case PermissionsChecker.REQUEST_PERMISSION_CALL_PHONE:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Dials the number saved in callPhone before the permission prompt.
                    call(curPhone);

                } else {
                    // 用户已拒绝且不再提示时，引导去设置中打开
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        PermissionsChecker.showMessageOKCancel(this,"该功能需要获取您的电话权限，请您打开电话的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionsChecker.startAppSettings(MeetingDetailActivity2.this);
                            }
                        });
                        return;
                    }

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            // Same navigation as the back button in onClick. Keep the two in step.
            String isNews = getIntent().getStringExtra("news");
            if ("news".equals(isNews)) {
                Intent i = new Intent(this, MainActivity.class);
                int curRose = AppHelper.getCurRosr(this);
                if (curRose != -1) {
                    i.putExtra("curRose", curRose);
                }
                startActivity(i);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
        // Returns true for every key code, so no key event reaches the default handling.
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }


        switch (requestCode) {
            case REQUEST_CODE_ABSENCE_RENSON:

                // The absence screen returns the updated list. Only the entry whose id equals this
                // screen's "id" extra rebuilds the top view.
                List<NoticeDetailBean> temp = (List<NoticeDetailBean>) data.getSerializableExtra("list");
                if (temp != null && temp.size() > 0) {
                    for (NoticeDetailBean item : temp) {
                        if (getIntent().getStringExtra("id").equals(item.getId())) {
                            createView(item);
                            break;
                        }
                    }

                }

            // The absence case falls through into default, which does nothing.
            default:
                break;

        }
    }

    @Override
    public void callPhone(String phoneNumber) {
        // Kept so the permission callback can dial once access is granted.
        curPhone = phoneNumber;
        //处理联系人号码
        if (PermissionsChecker.isMarshmallow()) {
            // Dialing is tried at once as well. If CALL_PHONE is not yet granted, ACTION_CALL
            // throws. call() swallows that, and the permission callback dials again.
            PermissionsChecker.requestPermissionIfLacking(this, Manifest.permission.CALL_PHONE, PermissionsChecker.REQUEST_PERMISSION_CALL_PHONE);
            call(phoneNumber);
        } else {
            call(phoneNumber);
        }

    }

    private void call(String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // NEW_TASK lets the dialer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure to start the call, including a missing permission, is silently dropped.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前的位置资料
     */
    private void location() {
        showLoadDialog("正在定位");
        // Both counters restart on each attempt, so earlier fixes or errors do not count toward
        // this one.
        count = 0;
        errCount = 0;

        initOption();
    }

    /**
     * The client and option are created once and reused. The listener and option are set again
     * before each start.
     */
    private void initOption() {
        if (null == mLocationClient) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        }

        if(null == mLocationOption) {
            mLocationOption = getDefaultOption();
        }

        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        // Continuous updates every 2000 ms. Three callbacks take roughly 4 seconds after the
        // first.
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // This setter is static and applies to every location client in the process, not just this
        // option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        return mOption;
    }


    /**
     * 签到
     */
    private void signInByCode(String uuid, String id) {
        // Sends a sign-in with the device's SIM code. curLat is the fix taken by the location
        // listener.
        showLoadDialog("正在签到");
        RequestParams params = new RequestParams();
        params.addFormDataPart("uuid", uuid);
        // Without a fix, only uuid, noticeId and platform are sent.
        if (curLat != null) {
            LogUtil.e(TAG, "签到的当前位置-->" + curLat);
            params.addFormDataPart("longitude", curLat.longitude);
            params.addFormDataPart("latitude", curLat.latitude);
        }
        params.addFormDataPart("noticeId", id);
        params.addFormDataPart("platform", 1);
        HttpHelper.post("signofregion/sign?", params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(MeetingDetailActivity2.this,
                        "签到失败", Toast.LENGTH_SHORT).show();
                dismissLoadDialog();

            }

            @Override
            protected void onSuccess(NoticeBean model) {
                LogUtil.e(TAG, "签到--》"+model.toString());
                dismissLoadDialog();
                Intent intent = new Intent();
                // Codes handled: 0 success, 5 outside the sign-in area, 111 past the sign-in time
                // (dialog), and 110 or any other code shown with the server message.
                if (model.getCode() == 0) {
                    if (model.getData() != null) {
                        LogUtil.e("zmm", "签到返回-->"+model.getData());
                        Toast.makeText(MeetingDetailActivity2.this,
                                "签到成功", Toast.LENGTH_SHORT).show();
                        // Two broadcasts go out. "signInByLocation" carries the returned bean and
                        // the list position. "signIn" carries nothing.
                        intent.putExtra("result", model.getMsg());
                        intent.putExtra("bean", model.getData());
                        intent.setAction("signInByLocation");
                        intent.putExtra("curPos", MeetingDetailActivity2.this.getIntent().getIntExtra("pos", -1));
                        sendBroadcast(intent);
                        Intent signInBroadcast = new Intent();
                        signInBroadcast.setAction("signIn");
                        sendBroadcast(signInBroadcast);
                        // Rebuilding from the returned bean lets its flag and issignin switch the
                        // top view to "已签到".
                        createView(model.getData());
                    } else {
                        Toast.makeText(MeetingDetailActivity2.this,
                                "签到失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (model.getCode() == 5) {
                    Toast.makeText(MeetingDetailActivity2.this,
                            "您不在签到范围内,请到指定地点签到", Toast.LENGTH_SHORT).show();
                } else if (model.getCode() == 110) {
                    Toast.makeText(MeetingDetailActivity2.this,
                            "签到失败" + model.getMsg(), Toast.LENGTH_SHORT).show();
                } else if (model.getCode() == 111) {
                    showDialog("已经过了签到时间，请联系工作人员");
                } else {
                    Toast.makeText(MeetingDetailActivity2.this,
                            "签到失败" + model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Builds a dialog only while absenceDialog is null, so the message is fixed at build time. The
     * OK button clears the field so the next call builds a new one. The field is shared with
     * showAbsenceDialog.
     */
    private void showDialog(String s) {
        if (absenceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(s);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    absenceDialog = null;
                }
            });
            absenceDialog = builder.create();
        }
        absenceDialog.show();

    }
    /**
     * 定位的监听
     */
    private int count = 0;
    private int errCount = 0;
    private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // count rises on every non-null callback, successful or not.
                count++;
                if (amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);

                    // Sign-in fires on the first callback without error once count has reached
                    // 3. Location stops first, so no later fix triggers a second sign-in.
                    if (count >= 3) {
                        curLat = new LatLng(latitude, longitude);
                        stopLocation();
                        dismissLoadDialog();
                        count = 0;
                        //获取Simcode
                        String uuid = PackageUtils.getSIMCode(MeetingDetailActivity2.this);
                        // With an empty SIM code nothing is sent. The loading dialog is already
                        // dismissed at this point.
                        if (!TextUtils.isEmpty(uuid)) {
                            signInByCode(uuid, curBean.getId());
                        }

                    }

                } else {

                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());


                    errCount++;
                    // The third failed callback stops locating and suggests scan sign-in instead.
                    if (errCount == 3) {
                        dismissLoadDialog();
                        stopLocation();
                        Toast.makeText(MeetingDetailActivity2.this, "定位失败,故无法签到，请选择扫码签到" + amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();

                    }

                }
            }
        }
    };

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Called only from the listener, after initOption has created mLocationClient.
        mLocationClient.stopLocation();
    }

    /**
     * Each listener keeps the bean the top view was built from. Actions therefore use that bean's
     * id and type, not curBean.
     */
    private class MyClickListener implements View.OnClickListener {
        private NoticeDetailBean notice;


        public MyClickListener(NoticeDetailBean notice) {
            this.notice = notice;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.attend_layout:
                    showSureAttendsDialog(notice, "确定参加本次会议?");
                    break;
                case R.id.sure_absence_layout:
                    showSureAttendsDialog(notice, "确认重新参加本次会议吗?");
                    break;
                case R.id.edit_reason_layout:
                    Bundle bd1 = new Bundle();
                    bd1.putString("id", notice.getId());
                    bd1.putString("type1", notice.getType());
                    bd1.putInt("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                    bd1.putString("beforeTitle", "通知详情");
                    ActivityUtils.toForResult(context, AbsenceReasonActivity.class, bd1, REQUEST_CODE_ABSENCE_RENSON);
                    break;
                case R.id.absence_layout:
                    Bundle bd2 = new Bundle();
                    bd2.putString("id", notice.getId());
                    bd2.putString("type1", notice.getType());
                    bd2.putInt("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                    bd2.putString("beforeTitle", "通知详情");
                    ActivityUtils.toForResult(MeetingDetailActivity2.this, AbsenceReasonActivity.class, bd2, REQUEST_CODE_ABSENCE_RENSON);
                    break;
                case R.id.sign_in_layout:
                    // Locating starts only while the button reads "签到". Once the view shows "已签到",
                    // the click does nothing.
                    if ("签到".equals(tvAttend.getText().toString().trim())) {
                        location();
                    }

                    break;

            }

        }
    }

    /**
     * Built only while sureAttendsDialog is null, so notice and msg come from the first call after a
     * reset. Both buttons clear the field.
     */
    private void showSureAttendsDialog(final NoticeDetailBean notice, String msg) {
        if (sureAttendsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(msg);
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    sureAttendsDialog = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // State "1" is sent for both the first attendance and re-attending.
                    setState(notice.getId(), "1");
                    sureAttendsDialog = null;
                }
            });
            sureAttendsDialog = builder.create();
        }
        sureAttendsDialog.show();
    }

    /**
     * Confirming opens the absence-reason screen. Its result returns through
     * REQUEST_CODE_ABSENCE_RENSON.
     */
    private void showAbsenceDialog(final NoticeDetailBean notice) {
        if (absenceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("您确定无法参加本次活动吗?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    absenceDialog = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle bd2 = new Bundle();
                    bd2.putString("id", notice.getId());
                    bd2.putInt("type", AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                    bd2.putString("beforeTitle", "通知详情");
                    ActivityUtils.toForResult(MeetingDetailActivity2.this, AbsenceReasonActivity.class, bd2, REQUEST_CODE_ABSENCE_RENSON);
                    absenceDialog = null;
                }
            });
            absenceDialog = builder.create();
        }
        absenceDialog.show();
    }


    /**
     * Saves the attendance flag for a notice. On success it rebuilds the top view from the list
     * entry with the same id.
     */
    private void setState(final String id, String state) {
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", id);
        params.addFormDataPart("flag", state);
        // Attending sends an empty reason.
        params.addFormDataPart("reasion", "");
        HttpHelper.post("attendUser/save?", params, new BaseHttpRequestCallback<NoticeListBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(context, "状态更新失败", Toast.LENGTH_SHORT).show();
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
                                for (NoticeDetailBean item : temp) {
                                    // If no entry matches id, the top view stays as it was.
                                    if (id.equals(item.getId())) {
                                        Log.e("zmm", "更新顶部布局"+item.toString());
                                        createView(item);
                                        break;
                                    }
                                }

                            }
                        }
                    } else {
                        Toast.makeText(context, "状态更新失败:" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogDebug.e("MeetingDetailActivity", "onError-->>" + e.toString());
                }
            }


        });
    }
}
