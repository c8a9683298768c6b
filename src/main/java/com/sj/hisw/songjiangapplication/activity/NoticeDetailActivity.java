/*
 * Shows a notice that is either fetched from the server (type 0) or built by the caller for
 * preview (type 1); setView draws both into the same layout. In init, the "type" and "noticeBean"
 * intent extras decide which title, which label on the top-right button and which data path is
 * used. onClick then branches on that label text to publish, show a QR code, or open
 * CreateNoticeActivity to turn a test notice into an official one. Contacts from the notice fill a
 * list whose adapter calls back into callPhone, which goes through the CALL_PHONE runtime
 * permission before dialing. The official-conversion result returns in onActivityResult, which
 * bumps a stored counter and broadcasts the updated notice.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.adapter.MettingLixnXiRenAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.NoticeBean;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.HandlerController;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.utils.PermissionsChecker;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's OnCallPhone so that taps on a contact's number in the list reach
 * callPhone.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener, MettingLixnXiRenAdapter.OnCallPhone {
    private static final String TAG = "NoticeDetailActivity";
    /* 通知查看 */
    public static final int TYPE_NOTICE_DETAIL = 0;
    /* 测试通知预览 */
    public static final int TYPE_NOTICE_PREVIEW = 1;
    /* 测试结束通知添加 */
    public static final int TYPE_NOTICE_ADD = 99;

    /* 通知类型 */
    private String noticeType;

    /* 页面类型 */
    public int type;

    /* 页面视图 */
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private TextView noticeTitle;
    private TextView subtitle;
    private TextView time;
    private TextView groupName;
    private TextView content;
    private TextView attend;
    private TextView place;
    private TextView meetPlace;
    private TextView zhu;
    private EmptyView mEmptyView;
    private AlertDialog dialog;
    private ListView mListView;

    /* list View Data */
    private List<UserInfo> lianXiRenList;
    /**
     * Created in init only for types 0 and 1, together with lianXiRenList; setView writes into
     * that list and notifies this adapter, so setView relies on init having taken one of those
     * branches.
     */
    private MettingLixnXiRenAdapter adapter;

    /* 通知详情BEAN */
    private NoticeDetailBean bean;

    /* 当前的通知BEAN */
    private NoticeDetailBean curBean;

    /* 当前选中的电话 */
    private String curPhone;

    /* 转为正式通知 */
    public static final String TEST_TO_OFFICIAL = "转成正式通知";
    /* 转为正式通知回调的code */
    public static final int TYPE_TEST_OFFICIAL = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail_layout);

        // findView must run before setListener and init, since both use the views it looks up.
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
        noticeTitle = (TextView) findViewById(R.id.noticeTitle);
        subtitle = (TextView) findViewById(R.id.subtitle);
        time = (TextView) findViewById(R.id.time);
        groupName = (TextView) findViewById(R.id.group_name);
        content = (TextView) findViewById(R.id.notice_content);
        attend = (TextView) findViewById(R.id.chuxi_duixiang);
        zhu = (TextView) findViewById(R.id.zhu);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        mListView = (ListView) findViewById(R.id.lianXiRen_list);
        place = (TextView) findViewById(R.id.place);
        meetPlace = (TextView) findViewById(R.id.meetingPlace);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        /* 页面类型 */
        Intent intent = getIntent();
        // A missing extra defaults to 0, the detail view; a value other than 0 or 1 leaves the
        // page without data, list or loading state.
        type = intent.getIntExtra("type", 0);
        // In detail mode this bean is read for its type before the server copy arrives; the
        // fetched notice is kept separately in curBean.
        bean = (NoticeDetailBean) intent.getSerializableExtra("noticeBean");

        /* 通知查看 */
        if (type == TYPE_NOTICE_DETAIL) {
            beforeTitle.setText("出席情况");
            title.setText("通知详情");

            /* 发布通知处理 */
            if (bean.getType().equals("2")) {
                sumbitBtn.setVisibility(View.GONE);
                sumbitBtn.setText("签到码");
            } else {
                sumbitBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setText(TEST_TO_OFFICIAL);
            }
            lianXiRenList = new ArrayList<>();
            adapter = new MettingLixnXiRenAdapter(lianXiRenList, context);
            adapter.setOnCallPhone(this);
            mListView.setAdapter(adapter);
            // The loading view stays until getDetail either succeeds with code 0 or fails, in
            // which case it becomes the error view with retry.
            mEmptyView.showLoadingView();
            getDetail();
        } else if (type == TYPE_NOTICE_PREVIEW) {
            /* 参数处理 */
            beforeTitle.setText("新建通知");
            title.setText("通知预览");
            sumbitBtn.setVisibility(View.VISIBLE);
            sumbitBtn.setText("发布");
            lianXiRenList = new ArrayList<>();
            adapter = new MettingLixnXiRenAdapter(lianXiRenList, context);
            adapter.setOnCallPhone(this);
            mListView.setAdapter(adapter);
            // Reads the same extra again; setView then fills the page straight from the caller's
            // bean, with no request.
            bean =(NoticeDetailBean) intent.getSerializableExtra("noticeBean");
            setView(bean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                // The branch is chosen by the button's current text as set in init, so any change
                // to those labels there must be matched here.
                if (sumbitBtn.getText().toString().equals("发布")) {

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
                            // Publishing itself is left to the caller: this page only returns
                            // RESULT_OK and closes.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    dialog = builder.create();
                    dialog.show();
                } else if (sumbitBtn.getText().toString().equals("签到码")) {
                    // The QR screen receives the bean passed in by the caller, not the fetched
                    // curBean.
                    if (bean.getRegisterimage() != null) {
                        Intent intent = new Intent(this, QRCodeActivity.class);
                        intent.putExtra("noticeBean",bean);
                        startActivity(intent);
                    } else {
                        Toast("暂无二维码");
                    }
                } else if (TEST_TO_OFFICIAL.equals(sumbitBtn.getText().toString())) {
                    // Sends the fetched notice as "selectBean" with notice type "2"; curBean stays
                    // null until getDetail has succeeded. The result comes back in
                    // onActivityResult under TYPE_TEST_OFFICIAL.
                    Intent intent = new Intent(this, CreateNoticeActivity.class);
                    intent.putExtra("selectBean", curBean);
                    intent.putExtra("noticeType", "2");
                    startActivityForResult(intent, TYPE_TEST_OFFICIAL);
                }
                break;
        }
    }

    /**
     * 获取通知详情
     */
    private void getDetail() {
        RequestParams params = new RequestParams();
        // The notice id comes from the "id" extra, separate from the "noticeBean" extra read in
        // init.
        params.addFormDataPart("id", getIntent().getStringExtra("id"));
        HttpHelper.post("notice/get?", params, new BaseHttpRequestCallback<NoticeBean>() {

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mEmptyView.showErrorView();
                // 设置重试按钮的点击监听
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                // Any exception thrown while reading the reply or filling the views is caught and
                // only logged through LogDebug.
                try {
                    if (bean.getCode() == 0) {
                        mEmptyView.hideView();
                        NoticeDetailBean meettingBean = bean.getData();
                        curBean = meettingBean;
                        setView(meettingBean);
                    } else {
                        // A non-zero code leaves the loading view in place and only toasts the
                        // server message.
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }

    /**
     * 测试通知转成正式通知
     */
    public void testToOfficial() {
        // Posts the id from the "id" extra as "noticeid"; on code 0 it broadcasts the returned
        // notice under the "update1" action, the same action onActivityResult uses.
        RequestParams params = new RequestParams();
        params.addFormDataPart("noticeid", getIntent().getStringExtra("id"));
        HttpHelper.post("notice/official?", params, new BaseHttpRequestCallback<NoticeBean>() {

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast("转换失败");
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                try {
                    if (bean.getCode() == 0) {
                        Toast("已转成功");
                        Intent intent = new Intent();
                        intent.setAction("update1");
                        intent.putExtra("NoticeDetailBean", bean.getData());
                        sendBroadcast(intent);
                    } else {
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }

    /**
     * A null bean leaves every view as it was. Place is hidden when empty, and remarks are only
     * written when non-empty, so otherwise the layout text remains.
     */
    private void setView(NoticeDetailBean bean) {
        if (bean != null) {
            noticeTitle.setText(bean.getTitle());
            subtitle.setText(bean.getArchivename());
            noticeTitle.setText(bean.getTitle());
            groupName.setText(bean.getContactsname());
            content.setText(bean.getContent());
            attend.setText(bean.getAttend());
            if (!TextUtils.isEmpty(bean.getPlace())) {
                place.setVisibility(View.VISIBLE);
                place.setText(bean.getPlace());
            } else {
                place.setVisibility(View.GONE);
            }
            meetPlace.setText(bean.getMeettingPlace());
            if (!TextUtils.isEmpty(bean.getRemarks())) {
                zhu.setText(bean.getRemarks());
            }

            StringBuffer timeStr = new StringBuffer();
            // When both dates are 0 the time row is hidden. When both are non-zero it shows
            // "start\t至\tend" in yyyy年MM月dd日 HH:mm format. When only one is non-zero, the row is
            // shown with empty text.
            if (bean.getStartDate() == 0 && bean.getEndDate() == 0) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                if (bean.getStartDate() != 0 && bean.getEndDate() != 0) {
                    timeStr.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日 HH:mm"));
                    timeStr.append('\t');
                    timeStr.append("至");
                    timeStr.append('\t');
                    timeStr.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日 HH:mm"));
                }
                time.setText(timeStr.toString());
            }
            List<UserInfo> select = bean.getWorkerUser();
            // A null or empty worker list leaves the existing contacts untouched; a non-empty one
            // replaces them in the list the adapter shares.
            if (null != select && select.size() > 0) {
                lianXiRenList.clear();
                lianXiRenList.addAll(select);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 打电话
     *
     * @param phoneNumber
     */
    private void call(String phoneNumber) {
        // A null or empty number does nothing. Otherwise it dials directly with ACTION_CALL, which
        // needs CALL_PHONE granted, and catches any exception from startActivity without acting on
        // it.
        if (phoneNumber != null) {
            if (phoneNumber.length() >= 1) {
                Uri uri = Uri.parse("tel:" + phoneNumber);
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 打电话点击回调
     */
    @Override
    public void callPhone(String phoneStr) {
        // Stored so that onRequestPermissionsResult can dial the same number after the user
        // answers the permission prompt.
        curPhone = phoneStr;
        // When isMarshmallow is true, the permission is requested if lacking and call still runs
        // right away; otherwise call runs directly.
        if(PermissionsChecker.isMarshmallow()) {
            // 请求拨打电话权限
           PermissionsChecker.requestPermissionIfLacking(NoticeDetailActivity.this, Manifest.permission.CALL_PHONE,PermissionsChecker.REQUEST_PERMISSION_CALL_PHONE);
            call(phoneStr);
        }else {
            Log.e("dev", "回调到通知详情页面的打电话方法");
            call(phoneStr);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionsChecker.REQUEST_PERMISSION_CALL_PHONE:
                // If granted, this dials the number stored by callPhone. If denied while the
                // system reports that no rationale should be shown, it offers a dialog that opens
                // the app's settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    call(curPhone);
                    return ;
                }else{
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        PermissionsChecker.showMessageOKCancel(this,"该功能需要获取您的电话权限，请您打开电话的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionsChecker.startAppSettings(NoticeDetailActivity.this);
                            }
                        });
                        return ;
                    }

                }
                break;
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* 如果OK */
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_TEST_OFFICIAL:
                    NoticeDetailBean temp = (NoticeDetailBean) data.getSerializableExtra("NoticeDetailBean");
                    int count = AppHelper.getWorkWeiDu(this, "official");
                    Log.e("NoticeDetailActivity", "count-->" + count);
                    // Adds one to the stored "official" count and clamps any result at or below 0
                    // to 0: for example, stored -3 gives -2 and is saved as 0, while stored 4 is
                    // saved as 5.
                    if (++count <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, "official");
                    } else {
                        AppHelper.setWorkWeiDu(context, count, "official");
                    }
                    // Notifies the "updateread" handler and broadcasts "update1" with the notice
                    // returned by CreateNoticeActivity so that other screens refresh.
                    HandlerController.sendEmptyMessage("updateread", 0);
                    Intent intent = new Intent();
                    intent.setAction("update1");
                    intent.putExtra("NoticeDetailBean", temp);
                    sendBroadcast(intent);
                    Toast("转换成功");
                    break;
                case TYPE_NOTICE_ADD:
                    Toast("转成功");
                    break;
            }
        }
    }
}
