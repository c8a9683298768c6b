/*
 * Runs Robolectric tests of account flows against a stub HTTP server: the member page and its
 * records, profiles and phone calls, password change, feedback, logout, token expiry and paged
 * loading. Tests open screens for an account, click and type into views, and then wait for text,
 * list counts or a finishing activity, because server replies arrive asynchronously. Some tests
 * point the app elsewhere through the songjiang.server system property and restore it in finally,
 * so later tests reach the shared server again. The ask helper calls the server directly to check
 * what it stored or returns.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sj.hisw.songjiangapplication.activity.AbsenceReasonActivity;
import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.QuRenDaiMeetingActivity;
import com.sj.hisw.songjiangapplication.activity.RevisePasswdActivity;
import com.sj.hisw.songjiangapplication.activity.SettingActivity;
import com.sj.hisw.songjiangapplication.activity.UserInfo2Activity;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.entity.UserInfo;
import com.sj.hisw.songjiangapplication.fragment.MineFragment;
import com.sj.hisw.songjiangapplication.fragment.SettingFragment;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

public class AccountTest extends AppTest {

    /** Logs in without opening the main screen. */
    private static void signIn(String account) {
        // Every account in these tests uses this password; the login screen finishes once the
        // login succeeds.
        Login1Activity login = login(account, "123456");
        waitFor(login::isFinishing);
        // Takes the intent the login screen started off the queue, so it is never launched here
        // and does not turn up in later getNextStartedActivity checks.
        shadowOf(login).getNextStartedActivity();
    }

    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        // Only fragments already attached to the main activity are searched; a tab not yet created
        // fails the test with AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Sets the text directly without key events; text watchers on the field still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a button of the dialog now showing. */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails if the latest dialog is already dismissed, so a stale dialog from an earlier step
        // cannot be clicked by mistake.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Runs the queued main-thread work, so the button's handler and anything it posts have
        // finished before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the server directly, as the app would with that token. */
    private static String ask(String pathAndQuery) throws Exception {
        // Returns the raw response body decoded as UTF-8; readAllBytes needs Java 9 or later.
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The member's page: profile, archive categories and the records of one category. */
    @Test
    public void memberPageShowsProfileArchivesAndRecords() throws Exception {
        MainActivity main = main("weiyuan");
        View page = tab(main, MineFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        // Waited on because the rows fill in after the reply; row 0 is the score summary and row 1
        // the first category.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("张伟", text(page, R.id.tv_name));
        assertEquals("第12号", text(page, R.id.tv_no));
        assertEquals("我的履职档案", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertEquals("15 分", text(list.getAdapter().getView(0, null, list), R.id.tv_score));
        assertEquals("全体会议", text(list.getAdapter().getView(1, null, list), R.id.name));

        // Clicking row 1 opens that category's records.
        list.performItemClick(null, 1, 1);
        QuRenDaiMeetingActivity records = next(main, QuRenDaiMeetingActivity.class);
        assertEquals("全体会议", text(records.getWindow().getDecorView(), R.id.title));
        ListView rows = (ListView) records.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("区政协十五届常委会扩大会议", text(rows.getAdapter().getView(0, null, rows), R.id.title));
        assertEquals("已确认", text(rows.getAdapter().getView(0, null, rows), R.id.icon));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("区政协十五届三次全体会议", text(row, R.id.title));
        assertEquals("已签到", text(row, R.id.icon));
        assertEquals("共3天", text(row, R.id.day));
        assertEquals("备注:全体委员出席", text(row, R.id.zhu));
        // the server pages by pageNo/pageSize, newest first
        String page2 = ask("notice/archive/list?archiveId=60&pageSize=1&pageNo=2&year=" + MyApplication.curYear
                + "&touserId=101&accessToken=" + AppHelper.getUserInfo(main).getAccessToken());
        // With one record per page, page 2 holds 5001 and not 5006; the body doubles as the
        // failure message, so a failed check shows it.
        assertTrue(page2, page2.contains("5001") && !page2.contains("5006"));
    }

    /** "signIn" reloads the scores: with a token the server no longer knows, the reload reports it. */
    @Test
    public void signInBroadcastReloadsArchive() {
        MainActivity main = main("weiyuan");
        ListView list = (ListView) tab(main, MineFragment.class).getView().findViewById(R.id.list);
        // The first load must finish first, so the stale token only affects the reload.
        waitFor(() -> list.getAdapter().getCount() == 6);
        UserInfo user = AppHelper.getUserInfo(main);
        // A token the server does not know, saved where the next load will read it.
        user.setAccessToken("stale");
        AppHelper.saveUserInfo(main, user);
        main.sendBroadcast(new Intent("signIn"));
        // other lists reload on "signIn" too and show their own toasts
        waitFor(() -> ShadowToast.showedToast("获取数据失败" + "登录已失效，请重新登录"));
    }

    /** The member's page offers a retry when the profile cannot be had, and fills in with it. */
    @Test
    public void profileWithoutTheServerOffersARetry() {
        signIn("weiyuan");
        // New requests now go to an address with no server, so the profile load fails.
        System.setProperty("songjiang.server", NO_SERVER);
        View page;
        try {
            page = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), MineFragment.class).getView();
            // Waits until a view with id btn1 can be found in the page.
            waitFor(() -> page.findViewById(R.id.btn1) != null);
        } finally {
            // Restored before the retry so the click reaches the shared server; finally restores
            // it even if the wait fails.
            System.setProperty("songjiang.server", server.baseUrl());
        }
        page.findViewById(R.id.btn1).performClick();
        waitFor(() -> "张伟".equals(text(page, R.id.tv_name)));
    }

    /** The profile coming back after the main screen has closed is let go. */
    @Test
    public void profileAfterTheMainScreenClosedIsLetGo() throws Exception {
        // A second stub server, so this test can block one route without affecting the shared
        // server.
        StubServer own = StubServer.start(0);
        System.setProperty("songjiang.server", own.baseUrl());
        CountDownLatch closed = new CountDownLatch(1);
        try {
            signIn("weiyuan");
            // The profile reply is held until the latch opens, so it can only come after the main
            // screen is destroyed.
            own.route("user/getById", request -> {
                closed.await();
                return StubServer.ok(own.userInfo(own.user(request.get("id")), null));
            });
            // Drives the main screen to destroyed while its profile request is still waiting.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            closed.countDown();
            // Lets the released reply be handled; there is no assertion, so the test passes unless
            // that handling throws.
            settle();
        } finally {
            // Counted down again so the held request cannot block forever if an earlier step
            // fails; extra countDown calls on a zero latch do nothing.
            closed.countDown();
            own.stop();
            System.setProperty("songjiang.server", server.baseUrl());
        }
    }

    /** Staff see their own card on the "账号设置" tab: workflag 1 shows the work-card number. */
    @Test
    public void staffSettingsTabShowsProfile() {
        MainActivity main = main("gongzuo");
        View page = tab(main, SettingFragment.class).getView();
        // Waited on because the card fills in after the server reply.
        waitFor(() -> "王芳".equals(text(page, R.id.name)));
        assertEquals("A001", text(page, R.id.tv_num_house));
        assertEquals("政协信息", text(page, R.id.tv_job_info));
        assertEquals(View.GONE, page.findViewById(R.id.layout_zhengxie).getVisibility());
        assertEquals("13800000201", text(page, R.id.tv_phone));
    }

    /** Tapping my card opens my profile; a member (workflag 0) gets the 政协 section. */
    @Test
    public void myCardOpensProfile() {
        MainActivity main = main("weiyuan");
        View page = tab(main, MineFragment.class).getView();
        page.findViewById(R.id.info_layout).performClick();
        UserInfo2Activity info = next(main, UserInfo2Activity.class);
        waitFor(() -> "张伟".equals(text(info.getWindow().getDecorView(), R.id.name)));
        assertEquals("13800000101", text(info.getWindow().getDecorView(), R.id.tv_phone));
        // Visible for this member, while the staff settings card hides the same section.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_zhengxie).getVisibility());
        assertEquals("12", text(info.getWindow().getDecorView(), R.id.tv_bian));
        assertEquals("中国民主同盟", text(info.getWindow().getDecorView(), R.id.tv_dang));
    }

    private static UserInfo2Activity profileOf(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfo2Activity.class).putExtra("id", id);
        UserInfo2Activity info = Robolectric.buildActivity(UserInfo2Activity.class, intent).setup().get();
        // The profile counts as loaded once the phone field shows a number starting with 138, as
        // the stub accounts' mobile numbers here do.
        waitFor(() -> ((TextView) info.findViewById(R.id.tv_phone)).getText().toString().startsWith("138"));
        return info;
    }

    /**
     * Another person's number: asked, then dialled with ACTION_CALL. (Under Robolectric the app's
     * PackageManager grants what the manifest asks for.)
     */
    @Test
    public void phoneNumberAsksThenCalls() {
        signIn("weiyuan");
        UserInfo2Activity info = profileOf("201");
        assertEquals("A001", ((TextView) info.findViewById(R.id.tv_num_house)).getText().toString());
        info.findViewById(R.id.tv_phone).performClick();
        // No permission request was made: the permissions are already granted, so the app goes
        // straight to its confirm dialog.
        assertNull(shadowOf(info).getLastRequestedPermission());
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The mobile number of account 201.
        assertEquals("tel:13800000201", call.getDataString());
    }

    /** The call dialog left with Back, then the other number: that number is asked and dialled. */
    @Test
    public void callDialogLeftWithBackAsksForTheOtherNumber() {
        signIn("weiyuan");
        UserInfo2Activity info = profileOf("201");
        info.findViewById(R.id.tv_phone).performClick();
        // Cancelling stands in for the Back key; idle then runs what the cancel posts.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        info.findViewById(R.id.tv_phone_job).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // A fresh dialog was shown for the work number, and the call uses it rather than the
        // mobile number from the cancelled dialog.
        assertEquals("tel:021-57820201", shadowOf(info).getNextStartedActivity().getDataString());
    }

    /** Without the permissions the app asks once; a denial ends there (no endless prompt, no call). */
    @Test
    public void deniedPermissionIsNotAskedAgain() {
        signIn("weiyuan");
        // the code asks PackageManager, which denies what the package does not request
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Drops both phone permissions from the package's requested list, so PackageManager
        // reports them as not granted.
        own.requestedPermissions = Arrays.stream(own.requestedPermissions).filter(p -> !p.equals(Manifest.permission.CALL_PHONE)
                && !p.equals(Manifest.permission.READ_PHONE_STATE)).toArray(String[]::new);
        UserInfo2Activity info = profileOf("102");
        info.findViewById(R.id.tv_phone).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        assertNotNull(request);
        // Under Robolectric the permission request also appears as a started activity with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(info).getNextStartedActivity().getAction());
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object means no second request followed the denial.
        assertSame(request, shadowOf(info).getLastRequestedPermission());
        // No confirm dialog opened either.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    private static SettingActivity settings(Activity from) {
        return next(from, SettingActivity.class);
    }

    /** Password change: the new password logs in, the old one no longer does; the session goes on. */
    @Test
    public void changePassword() {
        MainActivity main = main("liming");
        String token = AppHelper.getUserInfo(main).getAccessToken();
        tab(main, MineFragment.class).getView().findViewById(R.id.setting_bt).performClick();
        SettingActivity setting = settings(main);
        click(setting, R.id.update_passwd);
        RevisePasswdActivity revise = next(setting, RevisePasswdActivity.class);
        type(revise, R.id.beforePasswd, "123456");
        type(revise, R.id.newPasswd, "654321");
        type(revise, R.id.confimNewPasswd, "654321");
        click(revise, R.id.submitTitle);
        waitFor(revise::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals(token, AppHelper.getUserInfo(main).getAccessToken());
        assertTrue(AppHelper.isLogin(main));
        // The stub server now holds the new password for account 102.
        assertEquals("654321", server.user("102").getString("password"));

        // Marks the app logged out so the login screen can be used again; -1 is the value
        // getCurRosr reads after logout in the other tests.
        AppHelper.setLoginState(main, false, -1);
        Login1Activity old = login("liming", "123456");
        // The server rejects the old password and the login screen stays open.
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(old.isFinishing());
        waitFor(login("liming", "654321")::isFinishing);
    }

    /** The form's own checks come first; a wrong old password shows the server's message. */
    @Test
    public void passwordChecksAndWrongOldPassword() {
        signIn("weiyuan");
        RevisePasswdActivity revise = Robolectric.buildActivity(RevisePasswdActivity.class).setup().get();
        // The toast is checked at once, without waiting, because the form's checks run before any
        // request.
        click(revise, R.id.submitTitle);
        assertEquals("旧密码不能为空", toast());
        type(revise, R.id.beforePasswd, "000000");
        type(revise, R.id.newPasswd, "111111");
        type(revise, R.id.confimNewPasswd, "222222");
        click(revise, R.id.submitTitle);
        assertEquals("新密码与确认密码不一致", toast());
        type(revise, R.id.confimNewPasswd, "111111");
        click(revise, R.id.submitTitle);
        // Only this step reaches the server, hence the wait.
        waitFor(() -> "旧密码错误".equals(toast()));
        assertFalse(revise.isFinishing());
        // A wrong old password leaves account 101's stored password unchanged.
        assertEquals("123456", server.user("101").getString("password"));
    }

    /** Feedback from the settings screen reaches the server under the caller's name. */
    @Test
    public void feedbackReachesServer() {
        signIn("weiyuan");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.yjfk);
        AbsenceReasonActivity feedback = next(setting, AbsenceReasonActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title)).getText().toString());
        click(feedback, R.id.submitTitle);
        // Waited for, unlike the password checks, because this message arrives asynchronously.
        waitFor(() -> "反馈提交失败:反馈内容不能为空".equals(toast()));
        type(feedback, R.id.absence_reason_et, "希望增加夜间模式");
        click(feedback, R.id.submitTitle);
        waitFor(feedback::isFinishing);
        assertEquals("反馈提交成功", toast());
        // The first feedback entry stored for account 101 holds the typed text.
        assertEquals("希望增加夜间模式", server.user("101").getJSONArray("feedback").getJSONObject(0).getString("content"));
    }

    /** Logout: the server drops the token, the main screen closes and the login screen opens. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        // each login, here or on other devices, gets a session of its own
        java.util.Set<String> tokens = new java.util.HashSet<>();
        for (int i = 0; i < 5; i++) {
            // Five direct logins, each expected to get its own token.
            tokens.add(JSONObject.parseObject(ask("user/login?username=weiyuan&password=123456")).getJSONObject("data").getString("accessToken"));
        }
        // One of those other sessions, used at the end to show that logout ends only the app's own
        // token.
        String other = tokens.iterator().next();
        MainActivity main = main("weiyuan");
        String token = AppHelper.getUserInfo(main).getAccessToken();
        tokens.add(token);
        // Five direct tokens plus the app's, and all six are distinct.
        assertEquals(6, tokens.size());
        tab(main, MineFragment.class).getView().findViewById(R.id.tv_setting).performClick();
        SettingActivity setting = settings(main);
        click(setting, R.id.quitBtn);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(setting::isFinishing);
        assertTrue(main.isFinishing());
        assertEquals(Login1Activity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppHelper.isLogin(main));
        assertEquals(-1, AppHelper.getCurRosr(main));
        // The logged-out token is refused with code 400, while the other session still gets code
        // 0.
        assertTrue(ask("user/getById?id=101&accessToken=" + token).contains("\"code\":400"));
        assertTrue(ask("user/getById?id=101&accessToken=" + other).contains("\"code\":0"));
    }

    /** A token the server no longer accepts (code 400) sends the member, and the staff, to the login screen. */
    @Test
    public void invalidTokenForcesLogin() {
        // The same steps run for a member and then for a staff account; the second sign-in
        // replaces the first one's saved user.
        for (String account : new String[]{"weiyuan", "gongzuo"}) {
            signIn(account);
            UserInfo user = AppHelper.getUserInfo(RuntimeEnvironment.getApplication());
            user.setAccessToken("expired");
            AppHelper.saveUserInfo(RuntimeEnvironment.getApplication(), user);
            // The main screen's first request meets the expired token; the screen then finishes
            // and opens the login screen.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(main::isFinishing);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Login1Activity.class.getName(), intent.getComponent().getClassName());
            assertFalse(AppHelper.isLogin(main));
            assertEquals(-1, AppHelper.getCurRosr(main));
        }
    }

    /** A record list keeps loading page after page (40 a page), past the second, and stops after a short or empty page. */
    @Test
    public void recordsLoadPageAfterPage() throws Exception {
        // Reads the stub server's static record store by reflection; the records below are added
        // under user 101.
        JSONObject records = ReflectionHelpers.getStaticField(Class.forName("stubserver.ArchiveRoutes"), "records");
        for (int i = 0; i < 125; i++) {
            JSONObject record = new JSONObject();
            record.put("id", "90" + i);
            // The first 85 go to archive 99 and the remaining 40 to archive 98.
            record.put("archiveid", i < 85 ? "99" : "98");
            record.put("title", "调研" + i);
            // Dates differ by one millisecond each, which gives the records a fixed order.
            record.put("startDate", 1700000000000L + i);
            record.put("endDate", 1700000000000L + i);
            record.put("point", "0");
            record.put("year", MyApplication.curYear);
            records.getJSONArray("101").add(record);
        }
        waitFor(login("weiyuan", "123456")::isFinishing);
        // Archive 99 has 85 records: with pages of 40 the list grows to 40, then 80, then 85, and
        // the short third page ends loading.
        scrollThrough("99", 40, 80, 85);
        // 40 records: the second page comes back empty
        scrollThrough("98", 40, 40);
    }

    /** Opens the records of one archive and scrolls to the end after each page; once the last has come, no more is asked for. */
    private static void scrollThrough(String archiveId, int... expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuRenDaiMeetingActivity.class)
                .putExtra("id", archiveId).putExtra("name", "调研").putExtra("year", MyApplication.curYear);
        QuRenDaiMeetingActivity activity = Robolectric.buildActivity(QuRenDaiMeetingActivity.class, intent).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.listview);
        RefreshLayout refresh = (RefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        for (int count : expected) {
            // A page has settled once the loading footer is gone and the row count matches.
            waitFor(() -> rows.getFooterViewsCount() == 0 && rows.getCount() == count);
            // Calls the scroll callback as if the last row were visible; RefreshLayout.onScroll
            // starts another load only while load-more is enabled and nothing is loading.
            refresh.onScroll(rows, 0, rows.getCount(), rows.getCount());
        }
        // the loading footer would show again for another page
        assertEquals(0, rows.getFooterViewsCount());
    }
}
