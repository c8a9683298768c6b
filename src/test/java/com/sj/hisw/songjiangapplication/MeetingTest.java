/*
 * Drives the notice screens of the app end to end under Robolectric against the test server from
 * AppTest, covering the main-screen lists, detail screens, confirming, declining, signing in, push
 * messages and code scanning. Helpers wait for a fragment's list to load, find or scroll to a row
 * by title, and open and close detail screens by delivering their result by hand. held reads back
 * through the server's own list API what it now stores for a user. Location is faked through the
 * shadow LocationManager and time is advanced on the main looper, so sign-in outcomes depend on
 * the position set and on how long the looper is idled. The tests share the server's state, so at
 * least one of them depends on running order.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sj.hisw.songjiangapplication.activity.AbsenceReasonActivity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.MeetingDetailActivity;
import com.sj.hisw.songjiangapplication.activity.MeetingDetailActivity2;
import com.sj.hisw.songjiangapplication.activity.MeetingSuggestActivity;
import com.sj.hisw.songjiangapplication.activity.MipcaActivityCapture;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.fragment.MeetListFragment;
import com.sj.hisw.songjiangapplication.fragment.MyNoticeFragment;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The constants are the titles of the server's notices 1 to 5. The number in each comment is the
 * notice id that held and the push payloads use for that title.
 */
public class MeetingTest extends AppTest {
    static final String PLENARY = "区政协十五届三次全体会议";   // 1, official, sign-in point in 松江
    static final String MATERIALS = "关于征集年度提案线索的通知"; // 2, test notice
    static final String INSPECTION = "农村人居环境专题视察";    // 3, official, ended
    static final String CONSULTATION = "教科卫体委员会专题协商会"; // 4, official, in three days
    static final String TRAINING = "关于开展委员履职培训的通知"; // 5, test notice

    /** The list of the n-th fragment of the given class on the main screen, once the server has filled it. */
    static ListView list(MainActivity main, Class<? extends Fragment> type, int n) {
        // Fragments are gathered in the fragment manager's order, and n counts only those of the
        // given type. In the member tests, 0 and 1 of MeetListFragment are the official and the
        // test list.
        List<Fragment> found = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found.add(f);
            }
        }
        // Throws if there are fewer than n+1 such fragments or the chosen one has no view yet.
        ListView list = (ListView) found.get(n).getView().findViewById(R.id.listview);
        // Position 0 holds no notice, since titles starts at 1. Both counts above one therefore
        // mean at least one notice is in the adapter and laid out as a row.
        waitFor(() -> list.getCount() > 1 && list.getChildCount() > 1);
        return list;
    }

    /** The shown row of the notice with the given title, scrolled to if need be. */
    static View row(ListView list, String title) {
        // The first pass checks the rows on screen. The list is then scrolled to the notice and
        // the rows are checked once more before giving up.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = (TextView) list.getChildAt(i).findViewById(R.id.mainTitle);
                // Row layouts differ in the id of their title view, so mainTitle is tried first
                // and title after.
                t = t != null ? t : (TextView) list.getChildAt(i).findViewById(R.id.title);
                if (t != null && title.equals(t.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
            // indexOf works on titles, which skips position 0, hence the +1. A missing title gives
            // -1 + 1 = 0, which scrolls to the top, so the second pass fails too and the error is
            // thrown.
            list.setSelection(titles(list).indexOf(title) + 1);
            // Lets the list lay out its new children before they are searched.
            idle();
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Titles of every adapter item from position 1 on, in list order, including rows not on
     * screen. Each item must be a NoticeDetailBean.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            titles.add(((NoticeDetailBean) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /**
     * Text of the i-th tab, which carries an unread count in brackets, e.g. 正式通知(1).
     */
    static String tab(MainActivity main, int i) {
        return ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(i).getText().toString();
    }

    /** Taps the row and opens the detail screen the list starts. */
    private static MeetingDetailActivity2 open(MainActivity main, ListView list, String title) {
        View row = row(list, title);
        // The click goes through the list's item listener with the row's real adapter position, as
        // a tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // next, from AppTest, yields the activity the main screen started.
        MeetingDetailActivity2 detail = next(main, MeetingDetailActivity2.class);
        // The detail fills its layout only after loading, so mainTitle is awaited before any text
        // is read.
        waitFor(() -> detail.findViewById(R.id.mainTitle) != null);
        return detail;
    }

    /** Back from the detail screen, with its result delivered to the list that opened it. */
    private static void back(MainActivity main, MeetingDetailActivity2 detail) {
        detail.findViewById(R.id.back).performClick();
        // The back button must finish the detail, or there is no result to pass on.
        assertTrue(detail.isFinishing());
        // Robolectric does not route a finished activity's result to its caller. The detail's
        // result code and intent are therefore handed to main's onActivityResult by hand, with the
        // detail's own intent as the request.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String dialogMessage() {
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Gives an empty string when the latest dialog has no standard message view.
        return message == null ? "" : message.getText().toString();
    }

    /** What the server now holds for the user on the notice, as the user's own list shows it. */
    static JSONObject held(String userId, String noticeId) {
        // A fresh token for the user lets the test read as that user. A page size of 100 is taken
        // as enough to get every notice in one page.
        try (InputStream in = new URL(server.baseUrl() + "notice/people/list?pageSize=100&accessToken=" + server.newToken(userId)).openStream()) {
            // The \A delimiter makes the Scanner return the whole body as one token. The notices
            // sit under data.list.
            JSONArray list = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.size(); i++) {
                if (noticeId.equals(list.getJSONObject(i).getString("id"))) {
                    return list.getJSONObject(i);
                }
            }
            // Null when the user's list lacks the notice.
            return null;
        } catch (Exception e) {
            // Checked errors are rethrown unchecked, so held can be used inside assertions and
            // waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    /** The device: a SIM and a position (the user grants the permissions the manifest asks for). */
    private static void device(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no permission prompt stands between a sign-in
        // tap and the location request.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber("89860012345678901234");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is switched on and given this position stamped with the current time.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** Lets the location client run its three fixes (one every two seconds). */
    private static void locate() {
        // Five seconds of looper time cover the readings at 0, 2 and 4 s and whatever they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Runs the location client's fixes with the position lost for the third one (at 4 s). */
    private static void locateLosingTheThirdFix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Three seconds run the readings at 0 and 2 s with the position set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Every provider is switched off, so the reading at 4 s finds no position.
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
        // Two more seconds pass 4 s, so that reading runs with every provider off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The position is restored and the looper idled again, so the work that follows the
        // readings runs on a device that has a position.
        device(latitude, longitude);
        locate();
    }

    @Test
    public void memberListsOwnNoticesByTypeAndReadsOne() {
        // This user's notices are stored on the server under user id 101, as the held calls show.
        MainActivity main = main("weiyuan");
        // Starts the official unread count at 2, so the effect of reading one notice can be
        // checked.
        AppHelper.setWeiDu(main, 2, "official");
        ListView official = list(main, MeetListFragment.class, 0);
        ListView test = list(main, MeetListFragment.class, 1);
        // Official and test notices land in separate lists, each in the server's order.
        assertEquals(java.util.Arrays.asList(PLENARY, CONSULTATION, INSPECTION), titles(official));
        assertEquals(java.util.Arrays.asList(MATERIALS, TRAINING), titles(test));
        assertEquals(View.VISIBLE, row(official, PLENARY).findViewById(R.id.weidu).getVisibility());

        MeetingDetailActivity2 detail = open(main, official, PLENARY);
        assertEquals(PLENARY, text(detail, R.id.mainTitle));
        // subTitle is the type, the start and the end separated by tabs. The times are not fixed,
        // so only the shape is checked.
        assertTrue(text(detail, R.id.subTitle), text(detail, R.id.subTitle).matches("全体会议\t.*\t至\t.*"));
        assertEquals("会议听取和审议常委会工作报告，讨论区政府工作报告。", text(detail, R.id.notice_content));
        assertEquals("全体委员", text(detail, R.id.attend_object));
        assertEquals("上海市松江区人民北路1号", text(detail, R.id.address_object));
        assertEquals("请提前15分钟入场", text(detail, R.id.zhu_content));
        ListView contacts = (ListView) detail.findViewById(R.id.lianXiRen_list);
        assertEquals("王芳", text(contacts.getAdapter().getView(0, null, contacts), R.id.name));
        assertEquals("确认参加", text(detail, R.id.tv_attend));
        // Opening the detail is enough for the server to mark the notice read.
        assertEquals("1", held("101", "1").getString("isread"));

        back(main, detail);
        // Once the detail's result reaches the list, the row's unread marker is hidden.
        waitFor(() -> row(official, PLENARY).findViewById(R.id.weidu).getVisibility() == View.GONE);
        // Reading one notice lowers the stored count from 2 to 1, and the tab text follows it.
        assertEquals(1, AppHelper.getWeiDu(main, "official"));
        assertEquals("正式通知(1)", tab(main, 0));

        // 社情民意的回复也发 "refresh"，只是不带列表：会议列表不受影响
        main.sendBroadcast(new Intent("refresh"));
        idle();
        assertEquals(3, titles(official).size());
    }

    @Test
    public void staffListsAllTheirNoticesAndReadsOne() {
        // Staff user. Here the counts for the own list and for test notices both start at 2.
        MainActivity main = main("gongzuo");
        AppHelper.setWorkWeiDu(main, 2, "aboutme");
        AppHelper.setWorkWeiDu(main, 2, "test");
        ListView mine = list(main, MyNoticeFragment.class, 0);
        // The staff list holds all five notices in one list, not grouped by type.
        assertEquals(java.util.Arrays.asList(PLENARY, MATERIALS, CONSULTATION, TRAINING, INSPECTION), titles(mine));

        // MATERIALS is a test notice, so reading it lowers both the aboutme count and the test
        // tab, each from 2 to 1.
        back(main, open(main, mine, MATERIALS));
        waitFor(() -> row(mine, MATERIALS).findViewById(R.id.weidu).getVisibility() == View.GONE);
        assertEquals(1, AppHelper.getWorkWeiDu(main, "aboutme"));
        assertEquals("测试通知(1)", tab(main, 1));
        assertEquals("我的会议(1)", tab(main, 2));

        main.sendBroadcast(new Intent("refresh"));
        idle();
        // A refresh broadcast leaves all five rows in place.
        assertEquals(5, titles(mine).size());
    }

    @Test
    public void memberConfirmsFromTheRow() {
        ListView test = list(main("weiyuan"), MeetListFragment.class, 1);
        // Attendance is confirmed from the button on the row, without opening the detail.
        row(test, MATERIALS).findViewById(R.id.attend_layout).performClick();
        assertEquals("确定参加本次会议?", dialogMessage());
        confirmDialog();
        // Waits until the rebuilt row has a sign_in_layout, then checks that signing in stays
        // hidden for this notice.
        waitFor(() -> row(test, MATERIALS).findViewById(R.id.sign_in_layout) != null);
        assertEquals(View.GONE, row(test, MATERIALS).findViewById(R.id.sign_in_layout).getVisibility());
        assertEquals("取消参加", text(row(test, MATERIALS), R.id.tv_no_absence));
        // flag 1 on the server records the confirmation.
        assertEquals("1", held("101", "2").getString("flag"));
    }

    @Test
    public void declinedMemberAttendsAgainFromTheDetail() {
        // This user is stored under user id 102 and has declined this notice, so the detail offers
        // to attend again.
        MainActivity main = main("liming");
        MeetingDetailActivity2 detail = open(main, list(main, MeetListFragment.class, 1), MATERIALS);
        // On a declined notice, sure_absence_layout carries the attend-again action.
        detail.findViewById(R.id.sure_absence_layout).performClick();
        assertEquals("确认重新参加本次会议吗?", dialogMessage());
        confirmDialog();
        waitFor(() -> detail.findViewById(R.id.sign_in_layout) != null);
        assertEquals(View.GONE, detail.findViewById(R.id.sign_in_layout).getVisibility());
        assertEquals("取消参加", text(detail, R.id.tv_no_absence));
        assertEquals("1", held("102", "2").getString("flag"));
        // Attending again empties the stored reason.
        assertEquals("", held("102", "2").getString("reasion"));
    }

    @Test
    public void questionLeftWithBackIsNotAskedForAnotherRow() {
        ListView official = list(main("liming"), MeetListFragment.class, 0);
        row(official, PLENARY).findViewById(R.id.sign_in_layout).performClick();
        // cancel acts like the back key on the plenary's sign-in question.
        ShadowDialog.getLatestDialog().cancel();
        // The question left open must not carry over: the next confirm has to act on the
        // inspection row. The wait below therefore checks notice 3.
        row(official, INSPECTION).findViewById(R.id.sure_absence_layout).performClick();
        assertEquals("确认重新参加本次会议吗?", dialogMessage());
        confirmDialog();
        waitFor(() -> "1".equals(held("102", "3").getString("flag")));
    }

    @Test
    public void memberDeclinesWithAReason() {
        MainActivity main = main("weiyuan");
        ListView official = list(main, MeetListFragment.class, 0);
        // Declining opens a screen for the reason rather than a dialog.
        row(official, CONSULTATION).findViewById(R.id.absence_layout).performClick();
        AbsenceReasonActivity reason = next(main, AbsenceReasonActivity.class);
        reason.findViewById(R.id.submitTitle).performClick();
        // An empty reason is refused with a toast, and the screen stays open.
        assertEquals("原因不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isFinishing());

        ((EditText) reason.findViewById(R.id.absence_reason_et)).setText("出差在外");
        reason.findViewById(R.id.submitTitle).performClick();
        waitFor(reason::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reason).getResultCode());
        // The reason screen returns the updated notice list, five entries, as a serializable
        // extra.
        List<?> returned = (List<?>) shadowOf(reason).getResultIntent().getSerializableExtra("list");
        assertEquals(5, returned.size());
        // The row switches to the attend-again button once the list shows the decline.
        waitFor(() -> row(official, CONSULTATION).findViewById(R.id.sure_absence_layout) != null);
        JSONObject held = held("101", "4");
        // flag 2, with the reason stored, marks a decline.
        assertEquals("2", held.getString("flag"));
        assertEquals("出差在外", held.getString("reasion"));
    }

    @Test
    public void signInInsideTheRadiusSucceeds() {
        // device has not been called yet, so the first attempt has no position.
        ListView official = list(main("liming"), MeetListFragment.class, 0);
        // first with no position yet: three failed fixes end the attempt
        row(official, PLENARY).findViewById(R.id.sign_in_layout).performClick();
        confirmDialog();
        locate();
        // With no position the attempt ends with this toast after the readings. startsWith allows
        // more text after the message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位失败,无法签到"));
        // The test expects this position to lie inside the plenary's sign-in radius.
        device(31.0330, 121.2290);
        row(official, PLENARY).findViewById(R.id.sign_in_layout).performClick();
        // The second attempt asks again before locating.
        assertEquals("确认签到本次会议吗?", dialogMessage());
        confirmDialog();
        locate();
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row text changes to 已签到 once the result arrives.
        waitFor(() -> "已签到".equals(text(row(official, PLENARY), R.id.tv_sign_in)));
        boolean signInSent = false;
        // Looks through every broadcast the app sent for a signIn action, in any order.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            signInSent |= "signIn".equals(sent.getAction());
        }
        assertTrue(signInSent);
        assertEquals("1", held("102", "1").getString("issignin"));
    }

    @Test
    public void signInOutsideTheRadiusIsRefused() {
        // The position is set before the main screen starts. The test expects it to lie outside
        // the radius.
        device(31.2304, 121.4737);
        MainActivity main = main("liming");
        MeetingDetailActivity2 detail = open(main, list(main, MeetListFragment.class, 0), CONSULTATION);
        assertEquals("签到", text(detail, R.id.tv_sign_in));
        // The detail signs in without a confirm dialog, so the looper is idled right away.
        detail.findViewById(R.id.sign_in_layout).performClick();
        locate();
        waitFor(() -> "您不在签到范围内,请到指定地点签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到", text(detail, R.id.tv_sign_in));
        // issignin stays 0 on the server after the refusal.
        assertEquals("0", held("102", "4").getString("issignin"));
    }

    @Test
    public void signInAfterTheMeetingIsRefused() {
        device(30.9632, 121.1836);
        ListView official = list(main("weiyuan"), MeetListFragment.class, 0);
        // INSPECTION has ended, so the refusal comes as a dialog about the sign-in time.
        row(official, INSPECTION).findViewById(R.id.sign_in_layout).performClick();
        confirmDialog();
        locate();
        waitFor(() -> "已经过了签到时间，请联系工作人员".equals(dialogMessage()));
        assertEquals("0", held("101", "3").getString("issignin"));
    }

    @Test
    public void signInFromTheRowGoesOnWhenTheThirdFixIsLost() {
        device(30.9632, 121.1836);
        ListView official = list(main("weiyuan"), MeetListFragment.class, 0);
        row(official, INSPECTION).findViewById(R.id.sign_in_layout).performClick();
        confirmDialog();
        // Same case as the last test, but with no position at the third reading. The check still
        // runs and ends in the same dialog.
        locateLosingTheThirdFix(30.9632, 121.1836);
        waitFor(() -> "已经过了签到时间，请联系工作人员".equals(dialogMessage()));
    }

    @Test
    public void signInBeforeTheMeetingIsRefusedOnTheRowAndInTheDetail() {
        // CONSULTATION lies ahead, so sign-in has not begun yet.
        device(31.0074, 121.2265);
        MainActivity main = main("liming");
        ListView official = list(main, MeetListFragment.class, 0);
        row(official, CONSULTATION).findViewById(R.id.sign_in_layout).performClick();
        confirmDialog();
        locate();
        // From the row, the refusal is a dialog.
        waitFor(() -> "签到尚未开始，请在会议开始后签到".equals(dialogMessage()));
        MeetingDetailActivity2 detail = open(main, official, CONSULTATION);
        detail.findViewById(R.id.sign_in_layout).performClick();
        locate();
        // From the detail, the same refusal is a toast that puts 签到失败 before the server's text.
        waitFor(() -> "签到失败签到尚未开始，请在会议开始后签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", held("102", "4").getString("issignin"));
    }

    @Test
    public void detailSignInFiresAfterALostThirdFix() {
        device(31.2304, 121.4737);
        MainActivity main = main("liming");
        MeetingDetailActivity2 detail = open(main, list(main, MeetListFragment.class, 0), CONSULTATION);
        detail.findViewById(R.id.sign_in_layout).performClick();
        // Outside the radius, with the third reading lost, the detail still reports the position
        // check.
        locateLosingTheThirdFix(31.2304, 121.4737);
        waitFor(() -> "您不在签到范围内,请到指定地点签到".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs before signInInsideTheRadiusSucceeds, while 李明 may still sign in to the plenary. */
    @Test
    public void pushedNoticeSignsInAfterALostThirdFix() {
        // The position is outside the radius, so the attempt is refused and the plenary stays open
        // for the later sign-in test.
        device(31.2304, 121.4737);
        main("liming");
        // In the background, a push becomes a system notification.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        // Action 10001 carries the notice as JSON bytes under payload.
        push(10001, "payload", ("{\"noticeid\":\"1\",\"title\":\"" + PLENARY + "\",\"type\":\"2\",\"count\":\"1\"}").getBytes());
        Application app = RuntimeEnvironment.getApplication();
        // The notification is posted under the notice id, here 1.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        // The content PendingIntent can hold several intents, and the last one is the screen it
        // opens.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        // The detail is built straight from that intent, as tapping the notification would start
        // it.
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intents[intents.length - 1]).setup().get();
        // tv_status reads 可签到 once the notice has loaded and sign-in is open.
        waitFor(() -> detail.findViewById(R.id.tv_status) != null && "可签到".equals(text(detail, R.id.tv_status)));
        // On this screen, sure_absence_layout starts the sign-in.
        detail.findViewById(R.id.sure_absence_layout).performClick();
        locateLosingTheThirdFix(31.2304, 121.4737);
        waitFor(() -> "您不在签到范围内,请到指定地点签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", held("102", "1").getString("issignin"));
    }

    private static void push(int action, String key, Object value) {
        // Mimics the push SDK's broadcast. Setting the package keeps it inside this app. action
        // selects the kind of message, and the value goes in under key as a String or a byte[]
        // extra.
        Intent intent = new Intent("com.igexin.sdk.action.songjiangapplication");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("action", action);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (byte[]) value);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idles so the receiver's work, including posting a notification, finishes before the
        // caller asserts.
        idle();
    }

    private static void appImportance(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = importance;
        // Replaces the running process list with just this app at the given importance. The push
        // tests use this to put the app in the foreground or the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void pushInTheBackgroundPostsANotificationThatOpensTheNotice() {
        main("weiyuan");
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        push(10001, "payload", ("{\"noticeid\":\"4\",\"title\":\"" + CONSULTATION + "\",\"type\":\"2\",\"count\":\"1\"}").getBytes());
        // a newer notification does not change where the older one leads
        push(10001, "payload", ("{\"noticeid\":\"1\",\"title\":\"" + PLENARY + "\",\"type\":\"2\",\"count\":\"1\"}").getBytes());
        Application app = RuntimeEnvironment.getApplication();
        // Notification 4 is read after the second push, so its text and intent must still belong
        // to the first notice.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
        assertEquals(CONSULTATION, notification.extras.getString(Notification.EXTRA_TEXT));
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intents[intents.length - 1]).setup().get();
        waitFor(() -> detail.findViewById(R.id.mainTitle) != null);
        assertEquals(CONSULTATION, text(detail, R.id.mainTitle));
        assertEquals("区政协三楼会议室", text(detail, R.id.meet_address_object));
    }

    @Test
    public void pushInTheBackgroundAfterSigningOutPostsNothing() {
        MainActivity main = main("weiyuan");
        // Marks the user as signed out before the push arrives.
        AppHelper.setLoginState(main, false, -1);
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        push(10001, "payload", ("{\"noticeid\":\"4\",\"title\":\"" + CONSULTATION + "\",\"type\":\"2\",\"count\":\"1\"}").getBytes());
        Application app = RuntimeEnvironment.getApplication();
        // Once signed out, a background push posts nothing.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /** A refresh of the staff's own notices that cannot reach the server stops its spinner. */
    @Test
    public void ownNoticesRefreshWithoutTheServerStopsTheSpinner() {
        MainActivity main = main("gongzuo");
        ListView mine = list(main, MyNoticeFragment.class, 0);
        // The list sits directly in the RefreshLayout, whose parent is the page where the failure
        // view appears.
        RefreshLayout refresh = (RefreshLayout) mine.getParent();
        View page = (View) refresh.getParent();
        // Points the app at an address with no server, for this refresh only.
        System.setProperty("songjiang.server", NO_SERVER);
        try {
            refresh.setRefreshing(true);
            // Calls onRefresh on every MyNoticeFragment, as a pull would.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyNoticeFragment) {
                    ((MyNoticeFragment) f).onRefresh();
                }
            }
            // btn1 appears on the page once the request has failed.
            waitFor(() -> page.findViewById(R.id.btn1) != null);
        } finally {
            // Restored in finally, so later tests reach the server even if the wait fails.
            System.setProperty("songjiang.server", server.baseUrl());
        }
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void pushInTheForegroundCountsInTheBadge() {
        MainActivity main = main("weiyuan");
        // In the foreground no notification is posted, and the push only raises a tab's count.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // Type 1 goes to the test count, as both the tab and the stored value show.
        push(10001, "payload", "{\"noticeid\":\"2\",\"title\":\"t\",\"type\":\"1\",\"count\":\"1\"}".getBytes());
        assertEquals("测试通知(1)", tab(main, 1));
        assertEquals(1, AppHelper.getWeiDu(main, "test"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Action 10002 delivers the push client id, which the app stores.
        push(10002, "clientid", "cid-101");
        assertEquals("cid-101", AppHelper.getClientId(main));
    }

    @Test
    public void scanningTheNoticeCodeSignsIn() {
        // Staff user, stored on the server as user id 201.
        main("gongzuo");
        // The scanner screen starts with the notice id. The code is typed into et_code rather than
        // scanned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        intent.putExtra("noticeid", "1");
        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
        ((EditText) scan.findViewById(R.id.et_code)).setText("SJZX-0-000000");
        scan.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> "签到失败签到码无效".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) scan.findViewById(R.id.et_code)).setText("SJZX-1-604918");
        scan.findViewById(R.id.btn_sign_in).performClick();
        waitFor(scan::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", held("201", "1").getString("issignin"));
    }

    @Test
    public void meetingSuggestionIsSent() {
        main("weiyuan");
        // The meeting is passed as a serializable NoticeDetailBean with only its id and title set.
        NoticeDetailBean meeting = new NoticeDetailBean();
        meeting.setId("4");
        meeting.setTitle(CONSULTATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingSuggestActivity.class);
        intent.putExtra("meeting", meeting);
        intent.putExtra("beforeTitle", "会议列表");
        MeetingSuggestActivity suggest = Robolectric.buildActivity(MeetingSuggestActivity.class, intent).setup().get();
        ((EditText) suggest.findViewById(R.id.suggest_et)).setText("建议增加互动环节");
        suggest.findViewById(R.id.submitTitle).performClick();
        // Sending the suggestion closes the screen with RESULT_OK.
        waitFor(suggest::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(suggest).getResultCode());
    }
}
