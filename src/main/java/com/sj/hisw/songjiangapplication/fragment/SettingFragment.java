/*
 * Shows the signed-in user's profile on a screen titled "账号设置". onCreateView inflates the layout
 * once and caches it in mView, and init binds the views and starts the profile request. reUserInfo
 * posts the locally stored user id to "user/getById?" and fills the text fields from the reply.
 * setInfo then picks which sections are visible from the numeric workflag. A code-400 reply clears
 * the login state and sends the user to Login1Activity. The settings button opens SettingActivity,
 * and the call and logout dialogs are built on demand and held in fields.
 */
package com.sj.hisw.songjiangapplication.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.SettingActivity;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.LoginBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.ActivityUtils;
import com.sj.hisw.songjiangapplication.utils.BadgeUtil;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.utils.TimeUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

/**
 * 设置
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Bundle keys that newInstance writes and onCreate reads back, so both must stay in step.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "SettingFragment";
    private String mParam1;
    private String mParam2;
    private TextView title, beforeTitle;
    private ImageButton ivPhone, ivSetting, ivMobile;
    private View back;
    private EmptyView loadView;
    /**
     * Copy of the first argument, set only in onCreate when arguments exist.
     */
    private String rose;
    private ImageView ivPhoto;
    private TextView tvName, tvSex, tvPhone, tvAddress, tvNation, tvBrithday, tvBian, tvTown, tvDang, tvJie, tvZhuan,
            tvJobPlace, tvJob, tvJobPhone, tvHouse, tvJobInfo;
    private LinearLayout layoutZheng, layoutJob;
    private RelativeLayout layoutZhuan;
    private View house;
    private View zheng;
    private String curPhone;
    /**
     * Cached call dialog. Both of its buttons set this back to null, so the next showCallDialog
     * builds a fresh dialog for the number it is given.
     */
    private AlertDialog callPhone;
    /**
     * Logout confirmation, built on the first quitLogin and reused after that.
     */
    private AlertDialog quitDialog;

    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        // Arguments travel in a Bundle rather than a constructor, so the fragment manager can
        // recreate the fragment with the required empty constructor and still restore them.
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor and no arguments leaves mParam1, mParam2 and
        // rose null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            rose=mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (null==container){
            return null;
        }
        // mView is reused on later calls, so init and the profile request run once per fragment
        // instance, not each time the view is recreated.
        if (null==mView){
            mView=LayoutInflater.from(context).inflate(R.layout.activity_user_info2,null);
            init(mView);
        }
        return mView;
    }

    public void init(View view) {
        tvName = (TextView) view.findViewById(R.id.name);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvBian = (TextView) view.findViewById(R.id.tv_bian);
        tvBrithday = (TextView) view.findViewById(R.id.tv_birthday);
        tvDang = (TextView) view.findViewById(R.id.tv_dang);
        tvJie = (TextView) view.findViewById(R.id.tv_jie);
        tvJob = (TextView) view.findViewById(R.id.tv_duty);
        tvJobPhone = (TextView) view.findViewById(R.id.tv_phone_job);
        tvJobPlace = (TextView) view.findViewById(R.id.tv_job_palce);
        tvNation = (TextView) view.findViewById(R.id.nation);
        tvZhuan = (TextView) view.findViewById(R.id.tv_zhuan);
        ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvSex = (TextView) view.findViewById(R.id.tv_sex);
        tvTown = (TextView) view.findViewById(R.id.tv_town);
        layoutJob = (LinearLayout) view.findViewById(R.id.layout_job);
        layoutZheng = (LinearLayout) view.findViewById(R.id.layout_zhengxie);
        layoutZhuan = (RelativeLayout) view.findViewById(R.id.layout_zhaun);
        zheng = view.findViewById(R.id.layout_zheng);
        tvJobInfo=(TextView)view.findViewById(R.id.tv_job_info);
        tvHouse=(TextView)view.findViewById(R.id.tv_num_house);
        house=view.findViewById(R.id.layout_house);
        loadView = (EmptyView) view.findViewById(R.id.emptyView);
        back = view.findViewById(R.id.back);
        beforeTitle = (TextView) view.findViewById(R.id.beforeTitle);
        title = (TextView) view.findViewById(R.id.title);
        ivPhone = (ImageButton) view.findViewById(R.id.mobile_bt);
        ivSetting = (ImageButton) view.findViewById(R.id.setting_bt);
        ivMobile = (ImageButton) view.findViewById(R.id.mobile_bt1);
        // This header has no back button, only the settings button, which init wires to onClick.
        back.setVisibility(View.GONE);
        ivSetting.setVisibility(View.VISIBLE);
        title.setText("账号设置");
        // The loading view stays up until a reply arrives. A code-0 reply hides it and a failure
        // turns it into the error view. Any other code only shows a toast.
        loadView.showLoadingView();
        ivSetting.setOnClickListener(this);
        tvPhone.setTextColor(context.getResources().getColor(R.color.tips));
        tvJobPhone.setTextColor(context.getResources().getColor(R.color.tips));
        // The locally stored user is read here, and its id is the only request parameter.
        UserInfo userInfo = AppHelper.getUserInfo(context);
        reUserInfo(userInfo);
    }

    /**
     * Sends the profile request. The callback branches on bean.getCode(): 0 fills the views, 400
     * logs the user out, and any other code shows the server message.
     */
    private void reUserInfo(UserInfo userInfo) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", userInfo.getId());
        HttpHelper.post("user/getById?", params, new BaseHttpRequestCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                if (bean.getCode() == 0) {
                    loadView.hideView();
                    UserInfo data = bean.getData();
                    if (null != data) {
                        Log.e(TAG, "个人信息---》" + data.toString());
                        // Each field is written only when non-empty, so missing values keep the
                        // text from the layout.
                        if (!TextUtils.isEmpty(data.getName())) {
                            tvName.setText(data.getName());
                        }
                        //0女，1男
                        if ("0".equals(data.getSex()))
                            tvSex.setText("女");
                        else if ("1".equals(data.getSex()))
                            tvSex.setText("男");

                        if (!TextUtils.isEmpty(data.getNation())) {
                            tvNation.setText(data.getNation());
                        }
                        if (!TextUtils.isEmpty(data.getMobile())) {
                            tvPhone.setText(data.getMobile());
                        }
                        if (!TextUtils.isEmpty(data.getAddress())) {
                            tvAddress.setText(data.getAddress());
                        }
                        if (!TextUtils.isEmpty(data.getBirthday())) {
                            // The birthday string goes through Long.parseLong before TimeUtil
                            // formats it with the pattern "yyyy年MM月dd日". A non-numeric value
                            // throws NumberFormatException here.
                            tvBrithday.setText(TimeUtil.getDateFormatStr(Long.parseLong(data.getBirthday()), "yyyy年MM月dd日"));
                        }

                        if (!TextUtils.isEmpty(data.getPhoto())) {
                            // The photo URL is loaded together with two drawable resources. An
                            // empty photo loads R.mipmap.photo directly instead.
                            ImageLoaderUtils.load(context, data.getPhoto(), ivPhoto, R.mipmap.logo, R.mipmap.photo);
                        } else {
                            ImageLoaderUtils.load(context, R.mipmap.photo, ivPhoto);
                        }
                        // Integer.parseInt throws on a null or non-numeric workflag. Values other
                        // than 0, 1 or 2 reach setInfo but change no section.
                        int curWorkFlag = Integer.parseInt(data.getWorkflag());
                        setInfo(curWorkFlag, data);
                    }
                } else if (bean.getCode()==400){
                    LogUtil.e(TAG,"获取个人信息--》"+bean.getMsg());
                    // On code 400 the login state is stored as false with -1 and the badge count
                    // is reset. Login1Activity is then started and the host activity finished, so
                    // the user cannot navigate back to this screen.
                    Intent intent=new Intent(context, Login1Activity.class);
                    AppHelper.setLoginState(context,false,-1);
                    BadgeUtil.resetBadgeCount(context.getApplicationContext());
                    startActivity(intent);
                    getActivity().finish();
                }
                else {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On a failed request the error view appears. Its retry button reads the stored
                // user again and calls reUserInfo, so it uses whatever id is stored at that
                // moment.
                super.onFailure(errorCode, msg);
                Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
                loadView.showErrorView();
                loadView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo info = AppHelper.getUserInfo(context);
                        reUserInfo(info);
                    }
                });
            }
        });
    }

    /**
     * Sets section visibility by workFlag. With 0, both layoutZheng and layoutJob show, and
     * setJobInfo and setZhengXieInfo both run. With 2, only the job section shows. With 1, the job
     * section shows under the label "政协信息" and the house row shows getNo.
     */
    private void setInfo(int workFlag, UserInfo data) {

        //工作单位和个人信息
        if (2 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            house.setVisibility(View.GONE);
            setJobInfo(data);
        } else if (0 == workFlag) {
            //显示政协信息
            layoutZheng.setVisibility(View.VISIBLE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            house.setVisibility(View.GONE);
            setJobInfo(data);
            setZhengXieInfo(data);
        } else if (1 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            house.setVisibility(View.VISIBLE);
            tvJobInfo.setText("政协信息");
            if (!TextUtils.isEmpty(data.getNo())) {
                tvHouse.setText(data.getNo());
            }

            setJobInfo(data);
        }
    }

    /**
     * Runs only on the workFlag 0 path. It writes getNo to tvBian, while path 1 writes the same
     * getNo to tvHouse.
     */
    private void setZhengXieInfo(UserInfo data) {
        if (!TextUtils.isEmpty(data.getNo())) {
            tvBian.setText(data.getNo());
        }
        if (!TextUtils.isEmpty(data.getPartyNames())) {
            tvDang.setText(data.getPartyNames());
        }
        if (!TextUtils.isEmpty(data.getBoundaryNames())) {
            tvJie.setText(data.getBoundaryNames());
        }
        if (!TextUtils.isEmpty(data.getMeetNames())) {
            tvZhuan.setText(data.getMeetNames());
        }
        if (!TextUtils.isEmpty(data.getTownNames())) {
            tvTown.setText(data.getTownNames());
        }
    }

    /**
     * Runs on all three workFlag paths and fills workplace, duty and getPhone. tvPhone, filled
     * earlier from getMobile, is a separate field.
     */
    private void setJobInfo(UserInfo data) {
        if (!TextUtils.isEmpty(data.getWorkplace())) {
            tvJobPlace.setText(data.getWorkplace());
        }
        if (!TextUtils.isEmpty(data.getDuty())) {
            tvJob.setText(data.getDuty());
        }
        if (!TextUtils.isEmpty(data.getPhone()))
            tvJobPhone.setText(data.getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // setting_bt is the only view registered with this listener. The "backtitle" extra
            // passes the current title to SettingActivity.
            case R.id.setting_bt:
                //设置
               Intent intent=new Intent(context, SettingActivity.class);
               intent.putExtra("backtitle","账号设置");
               startActivity(intent);
                break;

        }
    }

    /**
     * Builds a "tel:" URI and fires ACTION_CALL, which on Android places the call directly and
     * needs the CALL_PHONE permission.
     */
    private void callPhones(String phoneNumber) {
        // A null or empty number does nothing.
        if (phoneNumber == null || phoneNumber.length() < 1) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        // NEW_TASK lets the dialer start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Any exception from startActivity, for example a SecurityException, is caught with no
            // message, so the call just does not happen.
            startActivity(intent);
        } catch (Exception e) {
        }
    }
    private void showCallDialog(final String phone) {
        // A dialog is built only when none is cached. Its message embeds the phone passed on that
        // build.
        if (callPhone == null) {
            Log.e("zmm", "-->" + phone);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("是否呼叫\t" + phone + "\t?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhone = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhones(phone);
                    callPhone = null;

                }
            });
            callPhone = builder.create();
        }
        callPhone.show();
    }

    /**
     * 退出登录
     */
    private void quitLogin() {
        // The "是" button writes the same logged-out state as the code-400 path, opens
        // Login1Activity through ActivityUtils, and finishes the host activity. The "否" button
        // only closes the dialog.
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
                    AppHelper.setLoginState(context, false, -1);
                    ActivityUtils.to(context, Login1Activity.class);
                    getActivity().finish();
                }
            });
            quitDialog = builder.create();
        }
        quitDialog.show();

    }

}
