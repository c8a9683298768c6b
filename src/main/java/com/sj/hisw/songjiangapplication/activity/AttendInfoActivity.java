/*
 * Shows who has responded to one notice, split into four status tabs, for either committee members
 * or staff. getDetail posts the notice id and a flag to the server. On success, setView rebuilds
 * one fragment per status found in the response, fills the tab counts and shows the first tab.
 * Tapping a tab highlights it with clearTagSelect and swaps the visible fragment with
 * setSelectFragment. The title text is the shared state that picks the audience: the drop-down
 * popup rewrites it and then reloads, and getDetail reads it to choose the flag. Leaving returns
 * the position this screen was opened with.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.AttendInfoBean;
import com.sj.hisw.songjiangapplication.entity.AttendInfoListBean;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.fragment.AttendTagFragment;
import com.sj.hisw.songjiangapplication.fragment.NoSureTagFragment;
import com.sj.hisw.songjiangapplication.http.HttpHelper;
import com.sj.hisw.songjiangapplication.utils.LogDebug;
import com.sj.hisw.songjiangapplication.view.EmptyView;

import java.io.Serializable;
import java.util.List;

public class AttendInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AttendInfoActivity";
    private View back;
    private View topBar;
    private TextView beforeTitle;
    private TextView title;
    private FragmentTransaction tran;
    /**
     * Fragment for tab 0. Like the other three, it stays null until setView finds its key, and it
     * is replaced on every reload.
     */
    private Fragment attendFrg;
    private Fragment noSureFrg;//未确认出席
    private Fragment SureFrg;//确认出席
    private Fragment signInFrg;//已签到
    private FragmentManager manager;
    /**
     * Tab containers, count badges and labels share indexes 0 to 3 with the four fragments.
     */
    private View[] views = new View[4];
    private TextView[] counts = new TextView[4];
    private TextView[] tags = new TextView[4];
    private View layoutPop;
    private ImageView ivArrow;
    private Animation an;
    private PopupWindow popupWindow;
    private View contentView;
    private TextView tvWork;
    private TextView tvZheng;
    /**
     * True while the drop-down is open. It picks the arrow's rotation direction and is reset when
     * the popup closes.
     */
    boolean isrote;
    private Button sumbitBtn;
    private String curNoticeType;
    private EmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_info_layout);
        findView();
        setListener();
        init();

    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        topBar = findViewById(R.id.topbar);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        //气泡弹窗View
        layoutPop = findViewById(R.id.layout_pop);
        ivArrow = (ImageView) findViewById(R.id.pop);

        views[0] = findViewById(R.id.tag0_layout);
        views[1] = findViewById(R.id.tag1_layout);
        views[2] = findViewById(R.id.tag2_layout);
        views[3] = findViewById(R.id.tag3_layout);

        counts[0] = (TextView) findViewById(R.id.tab0_count);
        counts[1] = (TextView) findViewById(R.id.tab1_count);
        counts[2] = (TextView) findViewById(R.id.tab2_count);
        counts[3] = (TextView) findViewById(R.id.tab3_count);

        tags[0] = (TextView) findViewById(R.id.tab0);
        tags[1] = (TextView) findViewById(R.id.tab1);
        tags[2] = (TextView) findViewById(R.id.tab2);
        tags[3] = (TextView) findViewById(R.id.tab3);

        contentView = LayoutInflater.from(this).inflate(R.layout.item_pop, null);
        tvWork = (TextView) contentView.findViewById(R.id.tv_work);
        tvZheng = (TextView) contentView.findViewById(R.id.tv_zheng);


    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);

        layoutPop.setOnClickListener(this);
        tvWork.setOnClickListener(this);
        tvZheng.setOnClickListener(this);

        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }

    }

    @Override
    public void init() {
        beforeTitle.setText("通知列表");
        title.setText("政协委员");
        sumbitBtn.setVisibility(View.VISIBLE);
        sumbitBtn.setText("通知详情");
        manager = getSupportFragmentManager();

        // The loading view stays until the request answers. getDetail runs with the default title,
        // so the first load asks for members (flag 1).
        mEmptyView.showLoadingView();
        curNoticeType = getIntent().getStringExtra("noticeType");
        getDetail();
    }

    /**
     * 用于更换fragment的显示
     *
     * @param pos
     */
    public void setSelectFragment(int pos) {
        // Hiding runs in its own committed transaction. If the requested fragment is null, the
        // show transaction is dropped and every tab's list stays hidden. A pos outside 0 to 3
        // commits an empty transaction, which also leaves all lists hidden.
        hideFragment();
        tran = manager.beginTransaction();
        switch (pos) {
            case 0:
                if (attendFrg != null) {
                    tran.show(attendFrg);
                } else
                    return;
                break;
            case 1:
                if (noSureFrg != null) {
                    tran.show(noSureFrg);
                } else {
                    return;
                }
                break;
            case 2:
                if (SureFrg != null) {
                    tran.show(SureFrg);
                } else
                    return;
                break;
            case 3:
                if (signInFrg != null) {
                    tran.show(signInFrg);
                } else
                    return;
                break;
        }
        tran.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragment() {
        // Null fields are skipped, so this can run before the first load, or after a reload that
        // found no data for some tab.
        tran = manager.beginTransaction();
        if (noSureFrg != null) {
            tran.hide(noSureFrg);
        }
        if (SureFrg != null) {
            tran.hide(SureFrg);
        }
        if (attendFrg != null) {
            tran.hide(attendFrg);
        }
        if (signInFrg != null) {
            tran.hide(signInFrg);
        }
        tran.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tag0_layout:
                // The highlight is set before the swap, so a tab whose fragment is null is still
                // highlighted but shows nothing.
                clearTagSelect(0);
                setSelectFragment(0);
                break;
            case R.id.tag1_layout:
                clearTagSelect(1);
                setSelectFragment(1);
                break;
            case R.id.tag2_layout:
                clearTagSelect(2);
                setSelectFragment(2);
                break;
            case R.id.tag3_layout:
                clearTagSelect(3);
                setSelectFragment(3);
                break;
            case R.id.back:
                Intent intent = new Intent();
                intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_zheng:
                // The title must change before getDetail, since getDetail reads it to choose the
                // flag. Here the flag becomes 1.
                title.setText("政协委员");
                //当前选项高亮
                tvZheng.setTextColor(getResources().getColor(R.color.topbarColor));
                //其他选项颜色设置为初始化颜色
                tvWork.setTextColor(getResources().getColor(R.color.bottomTabUnCheckedColor));
                // Dismissing fires the popup's dismiss listener, which turns the arrow back.
                popupWindow.dismiss();
                mEmptyView.showLoadingView();
                hideFragment();
                getDetail();
                // Tab 0 is highlighted to match setView, which shows tab 0 after the reload.
                clearTagSelect(0);
                break;
            case R.id.tv_work:
                // getDetail will now send flag 2, because the title no longer reads 政协委员.
                title.setText("工作人员");
                //当前选项高亮
                tvWork.setTextColor(getResources().getColor(R.color.topbarColor));
                //其他选项颜色设置为初始化颜色
                tvZheng.setTextColor(getResources().getColor(R.color.bottomTabUnCheckedColor));
                popupWindow.dismiss();
                mEmptyView.showLoadingView();
                hideFragment();
                getDetail();
                clearTagSelect(0);
                break;
            case R.id.layout_pop:
                // The state is flipped first because startAnaniml reads it to choose the
                // direction.
                isrote = !isrote;
                startAnaniml();
                showPop();
                break;
            case R.id.submitTitle:
                Intent i=new Intent(context,NoticeDetailActivity.class);
                i.putExtra("id",getIntent().getStringExtra("id"));
                i.putExtra("noticeType",getIntent().getStringExtra("noticeType"));
                // The notice extras this screen received are forwarded unchanged to the detail
                // screen.
                i.putExtra("noticeBean",getIntent().getSerializableExtra("noticeBean"));
                i.putExtra("type",NoticeDetailActivity.TYPE_NOTICE_DETAIL);
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same result as the back button in onClick, here for the hardware back key.
            Intent intent = new Intent();
            intent.putExtra("pos", getIntent().getIntExtra("pos", -1));
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both directions run for 400 ms at a constant rate around the arrow's centre.
     */
    private void startAnaniml() {
        if (isrote) {
            // The arrow turns 0→180 when opening and -180→0 when closing, and setFillAfter keeps
            // the end angle.
            an = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        } else {
            an = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        an.setInterpolator(new LinearInterpolator());
        an.setFillAfter(true);
        an.setDuration(400);
        ivArrow.startAnimation(an);
    }

    /**
     * 显示弹窗
     */
    private void showPop() {

        // A new window is built on every open over the same contentView. The last argument makes
        // it focusable, so it takes key and touch focus while shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.pop)); //设置弹窗背景
        popupWindow.showAsDropDown(layoutPop);
        // However the popup closes, whether by an item tap or an outside touch, this resets isrote
        // and plays the closing rotation.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isrote = false;
                startAnaniml();
            }
        });

    }


    /**
     * Example: clearTagSelect(2) gives tab 2 the focused badge and red label, and gives the other
     * three the normal badge and grey label. Only the look changes; the visible fragment is set
     * separately.
     */
    public void clearTagSelect(int pos) {
        for (int i = 0; i < views.length; i++) {
            if (pos == i) {
                counts[i].setBackgroundResource(R.drawable.count_focusl);
                tags[i].setTextColor(Color.parseColor("#E32E2E"));
            } else {
                counts[i].setBackgroundResource(R.drawable.count_noraml);
                tags[i].setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 获取数据
     */
    private void getDetail() {
        RequestParams params = new RequestParams();
        // The flag is derived from the title text: exactly 政协委员 sends 1, and anything else, such
        // as 工作人员, sends 2.
        params.addFormDataPart("id", getIntent().getStringExtra("id"));
        if ("政协委员".equals(title.getText().toString())) {
            params.addFormDataPart("flag", "1");
        } else {
            params.addFormDataPart("flag", "2");
        }
        HttpHelper.post("notice/present/list?", params, new BaseHttpRequestCallback<AttendInfoListBean>() {


            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                mEmptyView.showErrorView();
                // Retry repeats the whole request with the same id and the flag the current title
                // gives.
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetail();
                    }
                });

            }

            @Override
            public void onSuccess(AttendInfoListBean bean) {
                try {
                    // The loading view is hidden before the code check. A non-zero code shows the
                    // toast and keeps the previous fragments and counts, which stay hidden after a
                    // popup switch because the switch hid them.
                    mEmptyView.hideView();
                    if (bean.getCode() == 0) {
                        List<AttendInfoBean> data = bean.getData();
                        setView(data);
                    } else {
                        Toast(bean.getMsg());
                    }

                } catch (Exception e) {
                    // Any exception from handling the response, including one caused by a null
                    // bean, is only logged.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }

            }
        });
    }

    /**
     * 设置界面显示
     *
     * @param data
     */
    private void setView(List<AttendInfoBean> data) {
        // A null list leaves the previous fragments and counts in place.
        if (data != null) {
            tran = manager.beginTransaction();
            // Tabs map by exact key: 0 无法出席, 1 未确认, 2 确认出席, 3 已签到. A key missing from the response
            // leaves that tab at 0 with no fragment. The previous list's fragments are removed.
            for (Fragment old : new Fragment[]{attendFrg, noSureFrg, SureFrg, signInFrg}) {
                if (old != null) {
                    tran.remove(old);
                }
            }
            // The fields are cleared so that a tab whose key is absent this time is null and shows
            // nothing, rather than pointing at a removed fragment.
            attendFrg = noSureFrg = SureFrg = signInFrg = null;
            for (TextView count : counts) {
                count.setText("0");
            }
            // Tab 0 uses AttendTagFragment and the other three use NoSureTagFragment. Each
            // receives its user list under the "list" argument key. Keys that match none of the
            // four are ignored.
            for (AttendInfoBean bean : data) {
                if ("无法出席".equals(bean.getKey())) {
                    counts[0].setText(bean.getCount() + "");
                    List<UserInfo> list = bean.getList();
                    Bundle bd = new Bundle();
                    bd.putSerializable("list", (Serializable) list);
                    attendFrg = new AttendTagFragment();
                    attendFrg.setArguments(bd);
                    tran.add(R.id.frg_layout, attendFrg);
                } else if ("未确认".equals(bean.getKey())) {
                    counts[1].setText(bean.getCount() + "");
                    List<UserInfo> list = bean.getList();
                    Bundle bd = new Bundle();
                    bd.putSerializable("list", (Serializable) list);
                    noSureFrg = new NoSureTagFragment();
                    noSureFrg.setArguments(bd);
                    tran.add(R.id.frg_layout, noSureFrg);
                } else if ("确认出席".equals(bean.getKey())) {
                    counts[2].setText(bean.getCount() + "");
                    List<UserInfo> list = bean.getList();
                    Bundle bd = new Bundle();
                    bd.putSerializable("list", (Serializable) list);
                    SureFrg = new NoSureTagFragment();
                    SureFrg.setArguments(bd);
                    tran.add(R.id.frg_layout, SureFrg);
                } else if ("已签到".equals(bean.getKey())) {
                    counts[3].setText(bean.getCount() + "");
                    List<UserInfo> list = bean.getList();
                    signInFrg = new NoSureTagFragment();
                    Bundle bd = new Bundle();
                    bd.putSerializable("list", (Serializable) list);
                    signInFrg.setArguments(bd);
                    tran.add(R.id.frg_layout, signInFrg);
                }
            }
            // Removals and additions are committed together, then tab 0 is shown. With no 无法出席
            // entry, every list stays hidden.
            tran.commit();
            setSelectFragment(0);


        }
    }
}
