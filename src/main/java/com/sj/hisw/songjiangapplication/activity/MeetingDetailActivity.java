/*
 * Shows one meeting notice fetched by id from the server, lets the user confirm or decline
 * attendance, and signs the user in by device location on the meeting day. onCreate looks up the
 * views and then starts getDetail. Its reply fills the text fields and contact list in setView,
 * and createView picks one of four header layouts from the notice's flag and status. Header taps
 * go through MyClickListener to the confirm and decline dialogs (which call setState), to
 * AbsenceReasonActivity for a reason, or to location(), whose AMap listener collects fixes and
 * then calls signInByCode. Each reply that carries an updated notice rebuilds the header through
 * createView, and curBean holds the loaded notice for the location and scanner paths.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
import java.util.Iterator;
import java.util.List;

/**
 * Implements the adapter's OnCallPhone so a tap on a contact's number in the list reaches
 * callPhone here.
 */
public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener,MettingLixnXiRenAdapter.OnCallPhone {


    private static final String TAG = "MeetingDetailActivity";
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button btnTitle;
    private FrameLayout mTopLayout;
    private TextView content;
    private TextView attend;
    private TextView zhu;
    private TextView pushTime;
    private ListView mListView;
    private EmptyView mEmptyView;
    /**
     * The adapter gets this same list instance in init, and setView refills it in place before
     * notifying, so the field must not be reassigned.
     */
    private List<UserInfo> lianXiRenList;
    private AlertDialog sureAttendsDialog;
    private AlertDialog absenceDialog;
    private MettingLixnXiRenAdapter adapter;
    /**
     * Set only after a detail reply with code 0 and non-null data; openCamaer and the location
     * sign-in read its id, so both depend on a successful getDetail.
     */
    private NoticeDetailBean curBean;
    /**
     * Captured once in onCreate and compared as a string with the start date formatted as
     * "yyyy年MM月dd日", so the sign-in state only appears when both strings share that pattern; the
     * value does not change while the activity stays open.
     */
    private String curDay;
    private TextView tvAddress;
    private TextView tvMeetAddress;
    /**
     * Assigned only when the confirmed-attendance header is built; MyClickListener reads its text
     * to decide whether a tap starts location.
     */
    private TextView tvStatus;
    private View absenceLayout;
    private AppCompatActivity thisActivity;

    /**
     * Mapped from the "noticeType" extra in setListener: "0" gives "2", "1" gives "1", and any
     * other value leaves it null.
     */
    private String curType;
    /**
     * Remembers the number from the last callPhone so the permission callback can dial it once the
     * grant arrives.
     */
    private String curPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityz_meeting_detail_layout);
        this.thisActivity=this;
        curDay = TimeUtil.getcurDate();
        // findView must run first, because setListener and init use the views it looks up.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back=findViewById(R.id.back);
        beforeTitle=(TextView)findViewById(R.id.beforeTitle);
        title=(TextView)findViewById(R.id.title);
        btnTitle=(Button)findViewById(R.id.submitTitle);
        mTopLayout=(FrameLayout)findViewById(R.id.top_layout);
        mListView=(ListView)findViewById(R.id.lianXiRen_list);
        mEmptyView=(EmptyView)findViewById(R.id.emptyView);
        content=(TextView)findViewById(R.id.notice_content);
        attend=(TextView)findViewById(R.id.attend_object);
        zhu=(TextView)findViewById(R.id.zhu_content);
        pushTime=(TextView)findViewById(R.id.time_tv);
        tvAddress=(TextView)findViewById(R.id.address_object);
        tvMeetAddress=(TextView)findViewById(R.id.meet_address_object);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        beforeTitle.setText("会议列表");
        title.setText("通知详情");
        btnTitle.setVisibility(View.GONE);
        // Checking "0" before "1" means a missing extra matches neither branch.
        if ("0".equals(getIntent().getStringExtra("noticeType"))){
            curType="2";
        }else if ("1".equals(getIntent().getStringExtra("noticeType"))){
            curType="1";
        }
    }

    @Override
    public void init() {
        lianXiRenList=new ArrayList<UserInfo>();
        adapter=new MettingLixnXiRenAdapter(lianXiRenList,context);
        adapter.setOnCallPhone(this);
        mListView.setAdapter(adapter);
        // The loading view stays until getDetail either hides it on a code-0 reply or replaces it
        // with the error view.
        mEmptyView.showLoadingView();
        getDetail();
    }

    private void getDetail() {
        RequestParams params=new RequestParams();
        // The same "id" extra is matched again in onActivityResult to pick the returned item for
        // this notice.
        params.addFormDataPart("id",getIntent().getStringExtra("id"));
        HttpHelper.post("notice/get?", params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The retry button reruns getDetail, which sends the same request again; each
                // failure registers a fresh listener on the error view.
                super.onFailure(errorCode, msg);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                try {
                    // A non-zero code only shows the server message and leaves the loading view
                    // up; code 0 with null data hides the loader but leaves curBean null and the
                    // fields empty.
                    if(bean.getCode()==0){
                        mEmptyView.hideView();
                        NoticeDetailBean data = bean.getData();
                        if(data!=null){
                            curBean =data;
                            setView(data);
                        }
                    }else {
                        Toast(bean.getMsg());
                    }
                }catch (Exception e){
                    LogDebug.e(TAG,"onError-->>"+e.toString());
                }
            }
        });
    }

    private void setView(NoticeDetailBean data) {
        content.setText(data.getContent());
        attend.setText(data.getAttend());
        tvAddress.setText(data.getPlace());
        tvMeetAddress.setText(data.getMeettingPlace());
        // Remarks replace the layout's default text only when non-empty.
        if ( !TextUtils.isEmpty(data.getRemarks()))
        zhu.setText(data.getRemarks());
        List<UserInfo> workerUser = data.getWorkerUser();
        // A null or empty worker list keeps whatever the contact list already shows.
        if (workerUser!=null&&workerUser.size()>0){
            lianXiRenList.clear();
            lianXiRenList.addAll(workerUser);
            adapter.notifyDataSetChanged();
        }
        pushTime.setText(TimeUtil.getDateFormatStr(data.getCreateDate(),"yyyy年MM月dd日"));
        createView(data);
    }

    // flag=0 未操作，flag=1 确认参加，flag=2 无法参加，再按 status 区分是否已填写原因
    private void createView(NoticeDetailBean data) {
        int state=0;
        String states = data.getStatus();
        String flag = data.getFlag();
        if ("0".equals(flag)){
            state=0;
        }else if ("1".equals(flag)){
            state=3;
        }else if ("2".equals(flag)){
            if ("0".equals(states)){
                state=4;
            }else if ("1".equals(states)){
                state=1;
            }
        }

        View topView=null;
        TextView title=null;
        TextView subtitle=null;
        // Each case inflates its own layout and sets topView, title and subtitle, which the code
        // after the switch relies on.
        switch(state){
            case 0://初始
                topView=LayoutInflater.from(context).inflate(R.layout.item_meeting_init_layout,null);
                title=(TextView)topView.findViewById(R.id.mainTitle);
                subtitle=(TextView)topView.findViewById(R.id.subTitle);
                View absenceBtn=topView.findViewById(R.id.absence_layout);
                View attendBtn=topView.findViewById(R.id.attend_layout);
                TextView tvAttend=(TextView)topView.findViewById(R.id.tv_attend);
                TextView tvNoAbsence=(TextView)topView.findViewById(R.id.tv_no_absence);
                // Both buttons share the listener class, which tells them apart by view id.
                absenceBtn.setOnClickListener(new MyClickListener(data));
                attendBtn.setOnClickListener(new MyClickListener(data));
                tvAttend.setText("确认参加");
                tvNoAbsence.setText("无法参加");
                break;
            case 1://无法参加
                topView=LayoutInflater.from(context).inflate(R.layout.item_meeting_absence_layout,null);
                title=(TextView)topView.findViewById(R.id.mainTitle);
                subtitle=(TextView)topView.findViewById(R.id.subTitle);
                break;
            case 3://确认参加
                topView=LayoutInflater.from(context).inflate(R.layout.item_meeting_attend_layout,null);
                tvStatus=(TextView)topView.findViewById(R.id.tv_status);
                 absenceLayout=topView.findViewById(R.id.sure_absence_layout);
                title=(TextView)topView.findViewById(R.id.mainTitle);
                subtitle=(TextView)topView.findViewById(R.id.subTitle);
                // For type "1" only the status text changes; absenceLayout gets no click listener,
                // so this header never starts a location sign-in.
                if ("1".equals(data.getType())){
                    if ("1".equals(data.getIssignin())){
                        tvStatus.setText("已签到");
                    }else {
                        tvStatus.setText("已确认参加");
                    }
                }else {
                    if ("1".equals(data.getIssignin())){
                        absenceLayout.setBackgroundResource(R.drawable.absence_btn_bg);
                        tvStatus.setText("已签到");
                        tvStatus.setTextColor(getResources().getColor(R.color.color_red));
                    }else {
                        // When the start day equals curDay and the user has not signed in, the
                        // layout becomes clickable and shows "可签到", the exact text MyClickListener
                        // checks before starting location; on other days it stays a red "已确认参加"
                        // label.
                        String creatTime = TimeUtil.getDateFormatStr(data.getStartDate(), "yyyy年MM月dd日");
                        if (curDay.equals(creatTime)) {
                            absenceLayout.setOnClickListener(new MyClickListener(data));
                            tvStatus.setText("可签到");
                            tvStatus.setTextColor(getResources().getColor(R.color.mainBgColor));
                            absenceLayout.setBackgroundResource(R.drawable.sign_shape);
                        }else {
                            tvStatus.setTextColor(getResources().getColor(R.color.color_red));
                            tvStatus.setText("已确认参加");
                        }
                    }
                }
                break;
            case 4://无法参加但未填写原因
                topView=LayoutInflater.from(context).inflate(R.layout.item_meeting_absence_no_reason_layout,null);
                title=(TextView)topView.findViewById(R.id.mainTitle);
                subtitle=(TextView)topView.findViewById(R.id.subTitle);
                View editReasonBtn=topView.findViewById(R.id.edit_reason_layout);
                editReasonBtn.setOnClickListener(new MyClickListener(data));
                break;
        }
        // An empty notice title keeps the title text from the inflated layout.
        if(!TextUtils.isEmpty(data.getTitle()))
            title.setText(data.getTitle());
        // Subtitle is the archive name, a tab, then the start date, for example "name\t" followed
        // by the formatted date; without an archive name it is just the date.
        StringBuffer sb=new StringBuffer();
        if(!TextUtils.isEmpty(data.getArchivename())){
            sb.append(data.getArchivename());
            sb.append('\t');
        }
        sb.append(TimeUtil.getDateFormatStr(data.getStartDate(),"yyyy年MM月dd日"));
        subtitle.setText(sb.toString());
        // Clearing first lets later calls (after attend, reason or sign-in replies) replace the
        // header instead of stacking a second one.
        mTopLayout.removeAllViews();
        mTopLayout.addView(topView);
    }


    /**
     * Keeps the notice it was built with, so the dialogs and the reason screen act on that notice
     * rather than on curBean.
     */
    private class MyClickListener implements View.OnClickListener {
        private NoticeDetailBean notice;
        public MyClickListener(NoticeDetailBean notice){
            super();
            this.notice=notice;
        }
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.attend_layout:
                    showSureAttendsDialog(notice);
                    break;
                case R.id.absence_layout:
                    showAbsenceDialog(notice);
                    break;
                case R.id.edit_reason_layout:
                    // AbsenceReasonActivity is started for a result under
                    // REQUEST_CODE_ABSENCE_RENSON, and onActivityResult rebuilds the header from
                    // what it returns.
                    Bundle bundle=new Bundle();
                    bundle.putString("id",notice.getId());
                    bundle.putInt("type",AbsenceReasonActivity.TYPE_ABSENCE_REASON);
                    bundle.putString("beforeTitle","通知详情");
                    ActivityUtils.toForResult(context, AbsenceReasonActivity.class,bundle,REQUEST_CODE_ABSENCE_RENSON);
                    break;
                case R.id.sure_absence_layout:
                    // Reading the shown text means location starts only from a header built in the
                    // "可签到" state; a signed-in header shows different text and the tap does
                    // nothing.
                    if("可签到".equals(tvStatus.getText().toString().trim())){
                        location();
                    }
                    break;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                // A notice opened from a push goes to MainActivity with the stored role; otherwise
                // the activity returns to its caller. onKeyDown repeats this logic, so the two
                // must be kept in step.
                String isNews = getIntent().getStringExtra("news");//是否为推送点进来的信息
                if ("news".equals(isNews)) {
                    Intent i = new Intent(this, MainActivity.class);
                    int curRose = AppHelper.getCurRosr(this);
                    if (curRose != -1) {
                        i.putExtra("curRose", curRose);
                    }
                    startActivity(i);
                    finish();
                } else {
                    Intent intent=new Intent();
                    // Echoes the caller's list position, or -1 if none was passed, so the caller
                    // can tell which row to refresh.
                    intent.putExtra("pos",getIntent().getIntExtra("pos",-1));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Routes the camera grant result in onRequestPermissionsResult to openCamaer.
     */
    private static final int REQUEST_PERMISSION_CAMERA_CODE = 2;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionIfLacking(String permission) {
        int permissionState =
                ContextCompat.checkSelfPermission(this, permission);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        requestCameraPermission();
    }

    //启动当前应用设置页面
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI with this app's package name so the settings screen opens this
        // app's details page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    private static final String PACKAGE_URL_SCHEME = "package:";

    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Starts the scanner with this notice's id, so curBean must already be loaded; the result
     * comes back under SCANNIN_GREQUEST_CODE.
     */
    public void openCamaer() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("noticeid", curBean.getId());
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    /**
     * 是否6.0及以上系统
     * @return true 6.0及以上系统,false,6.0以下系统
     */
    public boolean isMarshmallow(){
        // Compares against API 23, the release that added runtime permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 请求摄像头权限
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
    }

    /**
     * 权限结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA_CODE:
                // Only one permission is requested per call, so the first result is the one that
                // matters.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamaer();
                } else {
                    //用户勾选了不再询问
                    //提示用户手动打开权限
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
                    // Only when the system would no longer show a rationale is the dialog offered,
                    // and its OK button opens this app's settings; otherwise a denial shows
                    // nothing.
                    if (!b)
                        showMessageOKCancel("该功能需要打开摄像头，请您打开摄像头的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAppSettings();
                            }
                        });
                }
                break;
            case PermissionsChecker.REQUEST_PERMISSION_CALL_PHONE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Dials the number saved by the latest callPhone.
                    call(curPhone);
                } else {
                    //用户勾选了不再询问
                    //提示用户手动打开权限
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE);
                    if (!b)
                        PermissionsChecker.showMessageOKCancel(this, "该功能需要获取您的电话权限，请您打开电话的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionsChecker.startAppSettings(MeetingDetailActivity.this);
                            }
                        });

                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The cancel button has no listener, so it only dismisses the dialog.
     */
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
        // Back is handled here with the same push-versus-list logic as the back view in onClick.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            String isNews = getIntent().getStringExtra("news");//是否为推送点进来的信息
            if ("news".equals(isNews)) {
                Intent i = new Intent(this, MainActivity.class);
                int curRose = AppHelper.getCurRosr(this);
                if (curRose != -1) {
                    i.putExtra("curRose", curRose);
                }
                startActivity(i);
                finish();
            } else {
                Intent intent=new Intent();
                intent.putExtra("pos",getIntent().getIntExtra("pos",-1));
                setResult(RESULT_OK,intent);
                finish();
            }
        }
        // Back is consumed here; every other key goes on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private static final int REQUEST_CODE_ABSENCE_RENSON =100;  //请假原因的请求码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            switch(requestCode){
                case REQUEST_CODE_ABSENCE_RENSON:
                    List<NoticeDetailBean> temp = (List<NoticeDetailBean>) data.getSerializableExtra("list");
                    if (temp != null && temp.size() > 0) {
                        for (NoticeDetailBean item : temp) {
                            // Matches on the intent's "id" extra rather than curBean, so this
                            // works even if the detail reply held no data.
                            if(getIntent().getStringExtra("id").equals(item.getId())){
                                createView(item);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    //拨打电话
    @Override
    public void callPhone(String phoneNumber) {
        // On API 23 and later this requests the call permission when it is missing and dials right
        // away; the permission callback dials curPhone again when the grant arrives. Earlier
        // releases dial directly.
        curPhone=phoneNumber;
        if (PermissionsChecker.isMarshmallow()) {
            PermissionsChecker.requestPermissionIfLacking(this,Manifest.permission.CALL_PHONE,PermissionsChecker.REQUEST_PERMISSION_CALL_PHONE);
            call(phoneNumber);
        } else {
            call(phoneNumber);
        }
    }

    /**
     * Places the call with ACTION_CALL and a "tel:" URI; any exception from startActivity, such as
     * a missing call permission, is caught and ignored.
     */
    private void call(String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }
    //定位客户端及其参数
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    private void location() {
        // The loading dialog stays up until the listener either starts the sign-in request or
        // gives up after three errors.
        showLoadDialog("正在定位");
        // Both counters restart on each attempt, as in MeetingDetailActivity2.
        count = 0;
        errCount = 0;
        initOption();
    }
    private void initOption() {
        if(mLocationClient==null){
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        }
        if(mLocationOption==null)
            mLocationOption = getDefaultOption();
        // The listener and options are set again on every start, which is harmless for the reused
        // client.
        mLocationClient.setLocationListener(mAMapLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
    /**
     * Builds continuous high-accuracy options: fixes arrive about every 2000 ms and keep coming
     * until stopLocation, which the counting in the listener depends on.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so the HTTP protocol applies to every location client in the
        // process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置是否使用传感器
        return mOption;
    }

    //获取定位的结果
    private int count = 0;
    private int errCount = 0;
    /**
     * Keeps the fix used for the last sign-in; signInByCode sends coordinates only when it is
     * non-null.
     */
    private LatLng curLat;
    private double latitude;
    private double longitude;
    /**
     * Every non-null callback advances count, errors included. Sign-in fires on the first successful
     * callback that brings count to 3 or more; at the 2000 ms interval that is about 4 s after the
     * first callback. Three errors stop location and reset both counters. Successes do not reset
     * errCount.
     */
    private AMapLocationListener mAMapLocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                count++;
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    latitude = amapLocation.getLatitude();//获取纬度
                    longitude = amapLocation.getLongitude();//获取经度
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    if (count >= 3) {
                        // Only the first fix at count 3 or later is sent. Earlier fixes just
                        // overwrite latitude and longitude.
                        curLat = new LatLng(latitude, longitude);
                        stopLocation();
                        dismissLoadDialog();
                        count = 0;
                        // The SIM code serves as the device id for sign-in; when it is empty no
                        // request is sent, and since the dialog is already dismissed the user sees
                        // nothing further.
                        String uuid = PackageUtils.getSIMCode(MeetingDetailActivity.this);
                        if (!TextUtils.isEmpty(uuid)){
                            // Uses curBean's id, so a location sign-in needs a loaded notice.
                            signInByCode(uuid, curBean.getId());
                        }
                    }
                } else {
                    Log.e("AmapError","location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    errCount++;
                    // Checking for exactly 3 works because the counter is reset to 0 in the same
                    // branch.
                    if (errCount == 3) {
                        dismissLoadDialog();
                        stopLocation();//停止定位
                        // 为下一次定位重新计数
                        errCount = 0;
                        count = 0;
                        Toast.makeText(MeetingDetailActivity.this, "定位失败,故无法签到，请选择扫码签到"+ amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Posts the device code, the optional coordinates, the notice id and platform 1 as form data;
     * the server decides whether the point lies inside the sign-in area.
     */
    private void signInByCode(String uuid, String id) {
        showLoadDialog("正在签到");
        RequestParams params = new RequestParams();
        params.addFormDataPart("uuid", uuid);
        if (curLat != null){
            LogUtil.e(TAG,"签到的当前位置-->"+curLat);
            params.addFormDataPart("longitude", curLat.longitude);
            params.addFormDataPart("latitude", curLat.latitude);
        }
        params.addFormDataPart("noticeId", id);
        params.addFormDataPart("platform", 1);
        HttpHelper.post("signofregion/sign?", params, new BaseHttpRequestCallback<NoticeBean>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(MeetingDetailActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                dismissLoadDialog();
            }

            @Override
            protected void onSuccess(NoticeBean model) {
                LogUtil.e(TAG, "签到--》" + model.toString());
                Intent intent = new Intent();
                // Code 0 with data sends two broadcasts, "signInByLocation" carrying the message,
                // the new notice and the list position, and a bare "signIn", and then redraws the
                // header from the returned notice. Code 5 is shown as being outside the sign-in
                // area.
                if (model.getCode() == 0) {
                    if (model.getData() != null) {
                        LogUtil.e("zmm", "签到返回-->" + model.getData());
                        Toast.makeText(MeetingDetailActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                        intent.putExtra("result", model.getMsg());
                        intent.putExtra("bean", model.getData());
                        intent.setAction("signInByLocation");
                        intent.putExtra("curPos", getIntent().getIntExtra("pos", -1));
                        sendBroadcast(intent);
                        Intent sendIntent = new Intent();
                        sendIntent.setAction("signIn");
                        sendBroadcast(sendIntent);
                        createView(model.getData());
                    } else {
                        Toast.makeText(MeetingDetailActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (model.getCode() == 5) {
                    Toast.makeText(MeetingDetailActivity.this, "您不在签到范围内,请到指定地点签到", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MeetingDetailActivity.this, "签到失败" + model.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Every success path ends here, so the dialog closes whatever code came back.
                dismissLoadDialog();
            }
        });
    }

    private void stopLocation() {
        // Only reached from the listener, which exists only after initOption has created the
        // client.
        mLocationClient.stopLocation();
    }

    private void showSureAttendsDialog(final NoticeDetailBean notice) {
        // The dialog is built once and cached, so its OK button keeps the notice captured on the
        // first call; that is sound here because the activity shows a single notice.
        if(sureAttendsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("确定参加本次会议?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setState(notice.getId(),"1");//通知id，1--参加，2--未参加
                }
            });
            sureAttendsDialog = builder.create();
        }
        sureAttendsDialog.show();
    }

    private void showAbsenceDialog(final NoticeDetailBean notice) {
        // Cached the same way as the confirm dialog, so it keeps the notice from its first call.
        if(absenceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("您确定无法参加本次活动吗?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setState(notice.getId(),"2");//通知id，1--参加，2--未参加
                }
            });
            absenceDialog = builder.create();
        }
        absenceDialog.show();
    }

    /**
     * Posts the notice id and flag ("1" to attend, "2" to decline); a code-0 reply carries a
     * notice list, and the item with the same id redraws the header.
     */
    private void setState(final String id, final String state) {
        showLoadDialog("请稍后...");
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid",id);
        params.addFormDataPart("flag",state);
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
                    // The dialog is dismissed before the code is checked, so it closes even if
                    // handling the reply throws.
                    dismissLoadDialog();
                    if(bean.getCode()==0){

                        NoticeListBean.NoticeList data = bean.getData();
                        if(data!=null){
                            List<NoticeDetailBean> temp = data.getList();
                            if (temp != null && temp.size() > 0) {
                                for (NoticeDetailBean item : temp) {
                                    // Matching on id skips other notices in the returned list, and
                                    // if none matches, the header stays as it was.
                                    if(id.equals(item.getId())){
                                        Log.e("zmm","更新顶部布局"+item.toString());
                                        createView(item);
                                        break;
                                    }
                                }
                            }
                        }


                    }else {
                        Toast.makeText(context, "状态更新失败:"+bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    LogDebug.e(TAG,"onError-->>"+e.toString());
                }
            }
        });
    }
}
