/*
 * Shows one member's score archive as a tab strip over a pager, with the running total in a
 * header. init reads the "user" extra and builds one fragment per title. The total is refreshed
 * from fragment 0's allScore when the first tab is selected and from any "score" broadcast, whose
 * receiver is registered in onCreate and removed in onDestroy. Leaving by the back view or back
 * key returns that total with the caller's "pos", and a successful edit result refreshes the
 * current fragment and bumps a stored counter.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.fragment.AllScoreFragemnt;
import com.sj.hisw.songjiangapplication.utils.HandlerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部积分
 */

public class AllScoreActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvback, tvCenter, tvBottom, btnAdd, tvTotalScore, tvYear;
    private View back;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyViewPagerAdapter adapter;
    /**
     * Parallel to titles: fragment i is page i and titles.get(i) is its tab label, both read by
     * the adapter.
     */
    private List<AllScoreFragemnt> fragmentList;
    private List<String> titles;
    private Bundle extras;
    private UserInfo userInfo;
    private AllScoreFragemnt fragemnt;
    /**
     * Request code for EditeScoreActivity, matched in onActivityResult.
     */
    private static final int TYPE_EDIT = 100;
    private MyBroad myBroad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_score);
        findView();
        setListener();
        init();
        // Registered after init so onReceive can read tabLayout; unregistered in onDestroy.
        myBroad = new MyBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("score");
        registerReceiver(myBroad, filter);
    }

    @Override
    public void findView() {
        tvback = (TextView) findViewById(R.id.beforeTitle);
        tvCenter = (TextView) findViewById(R.id.title);
        back = findViewById(R.id.back);
        tvBottom = (TextView) findViewById(R.id.time);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        tvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        tvYear = (TextView) findViewById(R.id.tv_year);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab label plus "度积分" becomes the year caption.
                tvYear.setText(tab.getText() + "度积分");
                // The first tab is matched by its label text, and only then is the header copied
                // from that fragment's allScore.
                if (fragmentList != null && fragmentList.size() > 0 && tab.getText().toString().equals(titles.get(0))) {
                    tvTotalScore.setText(fragmentList.get(0).allScore);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void init() {
        extras = getIntent().getExtras();
        tvback.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
        tvback.setText("返回");
        // The "user" extra is required: its name, number and id feed the header and the fragments.
        userInfo = (UserInfo) extras.getSerializable("user");
        tvCenter.setText(userInfo.getName());
        tvBottom.setText("第" + userInfo.getNo() + "号");
        // Either branch leaves btnAdd GONE; the else only relabels it.
        if ("政协委员".equals(extras.getString("type"))) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.GONE);
            btnAdd.setText("调整积分");
        }

        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        // With one title the loop creates a single fragment, indexed "0".
        titles.add(MyApplication.curYear + "年委员履职档案");
        for (int i = 0; i < titles.size(); i++) {
            fragemnt = AllScoreFragemnt.newInstance(userInfo.getId(), i + "");
            fragmentList.add(fragemnt);
        }
        adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(adapter);
        // setupWithViewPager runs after setAdapter so the tabs take their labels from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent i = new Intent();
                // Returns the header's total and the caller's "pos", -1 when absent, so the caller
                // can update that row.
                i.putExtra("score", tvTotalScore.getText().toString());
                i.putExtra("pos", getIntent().getIntExtra("pos", -1));
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(this, EditeScoreActivity.class);
                intent.putExtra("id", userInfo.getId());
                startActivityForResult(intent, TYPE_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TYPE_EDIT:
                    // Reloads the fragment under the selected tab.
                    fragmentList.get(tabLayout.getSelectedTabPosition()).autoRefresh();
                    int count = AppHelper.getWorkWeiDu(context, "official");
                    Log.e("AllScoreActivity", "count-->" + count);
                    // Pre-increments the stored count and clamps at zero: a stored -3 becomes -2
                    // and is saved as 0, while a stored 4 is saved as 5. Then "updateread" and the
                    // "update1" broadcast notify other screens.
                    if (++count <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, "official");
                    } else {
                        AppHelper.setWorkWeiDu(context, count, "official");
                    }
                    HandlerController.sendEmptyMessage("updateread", 0);
                    Intent intent = new Intent();
                    intent.setAction("update1");
                    sendBroadcast(intent);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroad != null) {
            unregisterReceiver(myBroad);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent();
            i.putExtra("score", tvTotalScore.getText().toString());
            i.putExtra("pos", getIntent().getIntExtra("pos", -1));
            // The result is set before finish so the back key delivers the same extras as the back
            // view.
            setResult(Activity.RESULT_OK, i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the prebuilt fragments; getCount gives 0 while fragmentList is null.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    class MyBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Tab 0 takes "allscore" and tab 1 takes "allscore1"; any other position, such as -1
            // with no tab selected, shows "0". A missing extra yields null from getStringExtra.
            if (intent.getAction().equals("score")) {
                int pos = tabLayout.getSelectedTabPosition();
                String score = "0";
                if (pos == 0) {
                    score = intent.getStringExtra("allscore");
                } else if (pos == 1) {
                    score = intent.getStringExtra("allscore1");
                }
                tvTotalScore.setText(score);
            }
        }
    }
}
