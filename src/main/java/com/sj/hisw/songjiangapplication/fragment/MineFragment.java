package com.sj.hisw.songjiangapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.QuRenDaiMeetingActivity;
import com.sj.hisw.songjiangapplication.activity.SettingActivity;
import com.sj.hisw.songjiangapplication.activity.UserInfo2Activity;
import com.sj.hisw.songjiangapplication.adapter.ArchiveFenzuAdapter;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseFragment;
import com.sj.hisw.songjiangapplication.entity.LoginBean;
import com.sj.hisw.songjiangapplication.entity.ScoreBean;
import com.sj.hisw.songjiangapplication.entity.ScoreModel;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.BadgeUtil;
import com.sj.hisw.songjiangapplication.utils.ImageLoaderUtils;
import com.sj.hisw.songjiangapplication.utils.LogUtil;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO: 个人中心
 */

public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listview;
    private EmptyView mEmptyView;
    private ImageButton settingBtn;
    private ArchiveFenzuAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static final String TAG = "MineFragment";
    private UserInfo userInfo;
    private MyReceiver receiver;
    private TextView tvDuty, tvMeeting;
    private TextView setting, name, number;
    private View infoLayout;
    private ImageView photo;

    private List<ScoreModel> scoreModelList;
    private List<ScoreModel> list = new ArrayList<>();

    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = AppHelper.getUserInfo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Inflate the layout for this fragment
        if (container != null) {
            if (mView == null) {
                mView = LayoutInflater.from(context).inflate(
                        R.layout.fragment_minez_layout, null);
                init(mView);
            }
            view = mView;

        }
        return view;
    }

    public void init(View view) {
        scoreModelList = new ArrayList<>();
        settingBtn = (ImageButton) view.findViewById(R.id.setting_bt);
        listview = (ListView) view.findViewById(R.id.list);
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        tvDuty = (TextView) view.findViewById(R.id.tv_duty);
        tvMeeting = (TextView) view.findViewById(R.id.tv_meeting);
        setting = (TextView) view.findViewById(R.id.tv_setting);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        infoLayout=view.findViewById(R.id.info_layout);
        name=(TextView)view.findViewById(R.id.tv_name);
        number=(TextView)view.findViewById(R.id.tv_no);
        photo=(ImageView)view.findViewById(R.id.headPic);
        settingBtn.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        adapter = new ArchiveFenzuAdapter(list, context);
        listview.setAdapter(adapter);
        setting.setOnClickListener(this);
        mEmptyView.showLoadingView();
        reUserInfo(userInfo);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("signIn");
        //注册广播
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * 获取用户信息
     *
     * @param userInfo
     */
    private void reUserInfo(UserInfo userInfo) {
        RequestParams params = new RequestParams();
        params.addFormDataPart("id", userInfo.getId());
        HttpHelper.post("user/getById?", params, new BaseHttpRequestCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                if (getActivity() == null) {
                    return;
                }
                if (bean.getCode() == 0) {
                    UserInfo userInfo = bean.getData();
                    if (userInfo != null) {
                        //显示头像
                        if (!TextUtils.isEmpty(userInfo.getPhoto())) {
                            ImageLoaderUtils.load(context, userInfo.getPhoto(), photo, R.mipmap.logo, R.mipmap.photo);
                        } else {
                            ImageLoaderUtils.load(context, R.mipmap.photo, photo);
                        }

                        //设置名字
                        if (!TextUtils.isEmpty(userInfo.getName())) {

                            name.setText(userInfo.getName());

                        }
                        //设置编号
                        if (!TextUtils.isEmpty(userInfo.getNo())) {
                            number.setText("第" + userInfo.getNo() + "号");

                        }
                        AppHelper.saveUserInfo(getActivity(), userInfo);
                        getData();//获取个人档案信息
                    }
                } else if (bean.getCode() == 400) {
                    LogUtil.e(TAG, "获取个人信息--》" + bean.toString());
                    Intent intent = new Intent(context, Login1Activity.class);
                    AppHelper.setLoginState(context, false, -1);
                    BadgeUtil.resetBadgeCount(context.getApplicationContext());   //清除角标数
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    onFailure(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
                LogUtil.e(TAG, "获取个人信息--》" + msg);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.showLoadingView();
                        reUserInfo(userInfo);
                    }
                });
            }
        });
    }

    /**
     * 获取档案分组信息
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addFormDataPart("year", MyApplication.curYear);
        params.addFormDataPart("touserId", userInfo.getId());
        HttpHelper.post("notice/archive/credit?", params, new BaseHttpRequestCallback<ScoreBean>() {
            @Override
            public void onSuccess(ScoreBean bean) {
                Log.e("zmm", "请求分数--》" + bean.toString());
                mEmptyView.hideView();
                mSwipeRefreshLayout.setRefreshing(false);
                if (bean.getCode() == 0) {
                    List<ScoreModel> result = bean.getData();
                    if (result != null && result.size() > 0) {

                        list.clear();
                        for (int i = 0; i < result.size(); i++) {
                            if ("1".equals(result.get(i).getArchiveId())) {    //判断档案id
                                adapter.setScore(result.get(i).getCount());

                            } else {
                                list.add(result.get(i));
                            }
                        }
                        list.add(0, new ScoreModel("0", "我的履职档案", "-1"));
                    } else {
                        mEmptyView.showEmptyView();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    mEmptyView.showErrorView();
                    mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                    Toast.makeText(context, "获取数据失败" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.e("zmm", "失败--》" + msg);
                Toast.makeText(context, "获取数据失败" + msg, Toast.LENGTH_SHORT).show();
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting:
            case R.id.setting_bt:
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("backtitle", "个人履职");
                startActivity(intent);
                break;
            case R.id.info_layout:
                Intent intent2 =new Intent(context, UserInfo2Activity.class);
                intent2.putExtra("id", AppHelper.getUserInfo(context).getId());
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            Intent intent = new Intent(context, QuRenDaiMeetingActivity.class);
            intent.putExtra("id", list.get(position).getArchiveId());
            intent.putExtra("name", list.get(position).getKey());
            intent.putExtra("year", MyApplication.curYear);
            startActivity(intent);
        }

    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("signIn".equals(intent.getAction())) {
                LogUtil.e("zmm", "签到成功-->修改分数");
                getData();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
