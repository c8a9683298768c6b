/*
 * Builds the main tabbed screen, whose tab set depends on the role, and keeps unread counts in the
 * titles of the first tabs. The add method fills the fragments and titles lists in step, and the
 * pager adapter, the badge loop and onActivityResult all index into them by position. So tabs 0
 * and 1 are always the two notice lists, and tab 2 is "我的会议" only for role 1. Broadcasts and the
 * "updateread" handler task recount the badges from the counts stored in AppHelper; a "notice"
 * broadcast first bumps the stored count. Results from the create-notice and meeting-suggest
 * screens are passed on to the matching fragments.
 */
package com.sj.hisw.songjiangapplication.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.R;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.base.BaseActivity;
import com.sj.hisw.songjiangapplication.fragment.DataFragment;
import com.sj.hisw.songjiangapplication.fragment.LvZhiListFragment;
import com.sj.hisw.songjiangapplication.fragment.MeetListFragment;
import com.sj.hisw.songjiangapplication.fragment.MeetingFragment1;
import com.sj.hisw.songjiangapplication.fragment.MineFragment;
import com.sj.hisw.songjiangapplication.fragment.MyNoticeFragment;
import com.sj.hisw.songjiangapplication.fragment.NewContactFragment;
import com.sj.hisw.songjiangapplication.fragment.NewsFragment;
import com.sj.hisw.songjiangapplication.fragment.NoticeListFragment;
import com.sj.hisw.songjiangapplication.fragment.SettingFragment;
import com.sj.hisw.songjiangapplication.fragment.SheQingFragment2;
import com.sj.hisw.songjiangapplication.utils.HandlerController;
import com.sj.hisw.songjiangapplication.utils.HandlerTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：按角色显示页签（0 委员，1 工作人员；extra "curRose" 优先）。
 * 接收 "close"（退出登录）、"notice"（推送）、"unread"、"repeat" 广播和 "updateread" 任务，更新页签上的未读数。
 */
public class MainActivity extends BaseActivity {
    /** 新建正式通知、测试通知的请求码，由 NoticeListFragment 处理结果 */
    public static final int CODE_NEW_OFFICIAL = 111;
    public static final int CODE_NEW_TEST = 112;

    private TextView title;
    private TextView newNotice;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * 1 for staff and 0 otherwise. It picks the tab set, whether the new-notice button shows, and
     * which unread store is read and written.
     */
    private int role;
    /**
     * Parallel lists kept in step by add: entry i of each one is tab i.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private MyReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The extra wins when present, so a start without it still gets the saved role.
        role = getIntent().getIntExtra("curRose", AppHelper.getCurRosr(this));
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.title);
        newNotice = (TextView) findViewById(R.id.new_notice);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public void setListener() {
        newNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("新建通知")
                        .setItems(new String[]{"正式通知", "测试通知"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, CreateNoticeActivity.class);
                                // Row 0 (正式通知) sends noticeType "2" with request code 111, and row
                                // 1 (测试通知) sends "1" with 112. onActivityResult maps those codes
                                // back to fragment 0 or 1.
                                intent.putExtra("noticeType", which == 0 ? "2" : "1");
                                startActivityForResult(intent, which == 0 ? CODE_NEW_OFFICIAL : CODE_NEW_TEST);
                            }
                        }).show();
            }
        });
    }

    @Override
    public void init() {
        // Role 1 ends up with 11 tabs and role 0 with 8: the branch adds 5 or 2 tabs, and the
        // lines after it add 6 more.
        if (role == 1) {
            add("正式通知", NoticeListFragment.newInstance("", "0"));
            add("测试通知", NoticeListFragment.newInstance("", "1"));
            add("我的会议", MyNoticeFragment.newInstance("", ""));
            add("本年履职", LvZhiListFragment.newInstance("", "0"));
            add("上年履职", LvZhiListFragment.newInstance("", "1"));
        } else {
            add("正式通知", MeetListFragment.newInstance("", "0"));
            add("测试通知", MeetListFragment.newInstance("", "1"));
        }
        add("政协动态", NewsFragment.newInstance("政协动态", ""));
        add("政协资料", DataFragment.newInstance("", ""));
        add("通讯录", new MeetingFragment1());
        add("名录", NewContactFragment.newInstance("0", ""));
        add("社情民意", SheQingFragment2.newInstance("", ""));
        add(role == 1 ? "账号设置" : "个人履职", role == 1 ? SettingFragment.newInstance("", "") : new MineFragment());
        newNotice.setVisibility(role == 1 ? View.VISIBLE : View.GONE);
        title.setText(getString(R.string.app_name));

        // The offscreen limit equals the tab count, so a page, once created, stays attached
        // instead of being torn down when it is far from the current tab.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
        // setupWithViewPager makes one tab per adapter page, titled by getPageTitle, which is why
        // updateBadges can match tab i with titles.get(i).
        tabLayout.setupWithViewPager(viewPager);

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        filter.addAction("notice");
        filter.addAction("unread");
        filter.addAction("repeat");
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // while it exists.
        registerReceiver(receiver, filter);
        // A message under the "updateread" key only recounts the badges; no stored count changes.
        HandlerController.setHandlerTask("updateread", new HandlerTask() {
            @Override
            public void doTask(Message msg) {
                updateBadges();
            }
        });
        // Draws the initial counts once the tabs exist.
        updateBadges();
    }

    private void add(String tabTitle, Fragment fragment) {
        titles.add(tabTitle);
        fragments.add(fragment);
    }

    /** 页签标题后加上未读数 */
    private void updateBadges() {
        // Both bounds keep the loop inside the shorter list. Only tabs 0 and 1, plus tab 2 for
        // role 1, can carry a count; the rest get their plain title.
        for (int i = 0; i < titles.size() && i < tabLayout.getTabCount(); i++) {
            int count = 0;
            if (i == 0) {
                count = unread("official");
            } else if (i == 1) {
                count = unread("test");
            } else if (i == 2 && role == 1) {
                count = unread("aboutme");
            }
            // For example, 3 unread official notices turn tab 0 into "正式通知(3)". A count of 0
            // restores the bare title, so no stale number stays on a tab.
            tabLayout.getTabAt(i).setText(count > 0 ? titles.get(i) + "(" + count + ")" : titles.get(i));
        }
    }

    private int unread(String key) {
        // Staff and members keep separate stored counts under the same three keys.
        return role == 1 ? AppHelper.getWorkWeiDu(this, key) : AppHelper.getWeiDu(this, key);
    }

    /** 推送的通知类型对应的未读数 key */
    private static String keyOf(String type) {
        // Type "1" maps to "test" and "3" to "aboutme"; anything else, including null or "2", maps
        // to "official".
        if ("1".equals(type)) {
            return "test";
        }
        return "3".equals(type) ? "aboutme" : "official";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For role 1, fragments 0 and 1 are the two NoticeListFragment instances. Only role 1 sees
        // the button that starts these requests.
        if (requestCode == CODE_NEW_OFFICIAL || requestCode == CODE_NEW_TEST) {
            // 新建的通知交给对应类型的通知列表处理
            fragments.get(requestCode == CODE_NEW_OFFICIAL ? 0 : 1).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == MeetListFragment.REQUEST_CODE_MEETTING_SUGGEST) {
            // 会议列表的行以本界面打开会议建议，提交后会议列表重新加载
            for (Fragment fragment : fragments) {
                if (fragment instanceof MeetListFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can change the tabs
     * directly.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("close".equals(action)) {
                finish();
            } else if ("notice".equals(action)) {
                String key = keyOf(intent.getStringExtra("type"));
                // The stored count for the current role is incremented first, then the badges are
                // redrawn from that store.
                if (role == 1) {
                    AppHelper.setWorkWeiDu(context, AppHelper.getWorkWeiDu(context, key) + 1, key);
                } else {
                    AppHelper.setWeiDu(context, AppHelper.getWeiDu(context, key) + 1, key);
                }
                // Removing the sticky intent stops it from being delivered again on a later
                // registration, which would count the same push twice.
                removeStickyBroadcast(intent);
                updateBadges();
            } else if ("repeat".equals(action)) {
                // 我的会议里读了一条通知，正式、测试通知列表也刷新
                for (Fragment fragment : fragments) {
                    if (fragment instanceof NoticeListFragment) {
                        ((NoticeListFragment) fragment).autoRefresh();
                    }
                }
                updateBadges();
            } else {
                // "unread" and any other action that passes the filter only recount.
                updateBadges();
            }
        }
    }
}
