/*
 * Robolectric tests of the staff side of notices against a StubServer. They cover following a test
 * notice's attendance, paging with a failing second page, calling an unconfirmed attendee, the
 * sign-in QR code, creating and publishing a notice through its tag, date, map, group, staff and
 * contact pickers, validation toasts, and editing or converting a test notice. Names not declared
 * here come from AppTest or the static import of MeetingTest. Screens started for a result are
 * reached with next and closed with returnTo, which hands each finished screen's result to its
 * starter; publish chains preview, confirmation and both handovers in that order.
 */
package com.sj.hisw.songjiangapplication;

import static com.sj.hisw.songjiangapplication.MeetingTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sj.hisw.songjiangapplication.activity.AllXiaoZuActivity1;
import com.sj.hisw.songjiangapplication.activity.AttendInfoActivity;
import com.sj.hisw.songjiangapplication.activity.ContactActivity;
import com.sj.hisw.songjiangapplication.activity.ContactActivity1;
import com.sj.hisw.songjiangapplication.activity.CreateNoticeActivity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.MapActivity;
import com.sj.hisw.songjiangapplication.activity.NoticeDetailActivity;
import com.sj.hisw.songjiangapplication.activity.NoticeTagActivity;
import com.sj.hisw.songjiangapplication.activity.QRCodeActivity;
import com.sj.hisw.songjiangapplication.activity.SelectFenZuActivity;
import com.sj.hisw.songjiangapplication.activity.ZhuanActivity1;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.entity.NoticeDetailBean;
import com.sj.hisw.songjiangapplication.entity.Tag;
import com.sj.hisw.songjiangapplication.fragment.NoticeListFragment;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import stubserver.StubServer;

public class StaffNoticeTest extends AppTest {
    /** The result of a finished screen, handed to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        // The child must have finished; its own starting intent is passed so that the parent's
        // shadow matches the result to the request that started it.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the shown row whose R.id.name reads the given text. */
    private static View tap(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.name);
            // Only rows on screen are searched and the first match wins; the position passed is
            // the adapter position, the first visible one plus the child index.
            if (t != null && name.equals(t.getText().toString())) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static ListView filled(Activity activity, int id) {
        ListView list = (ListView) activity.findViewById(id);
        // Waits until at least two children are laid out, so the list has rows from its load.
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    /** The day, with the time of day, the given number of days from today. */
    private static Calendar day(int days, int hour, int minute) {
        // Seconds and milliseconds are zeroed so the value compares exactly with the stored
        // startDate and endDate; day(5, 9, 0) is five days from today at 09:00:00.000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Picks the dates, then the times, in the create screen's two dialogs. */
    private static void pickDates(CreateNoticeActivity create, Calendar from, Calendar to) {
        create.findViewById(R.id.timeBtn).performClick();
        // The date dialog holds two DatePickers under start_date and end_date; its positive button
        // takes both dates, and idle runs what that posts.
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.start_date)).updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        ((DatePicker) dates.findViewById(R.id.end_date)).updateDate(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickTimes(CreateNoticeActivity create, Calendar from, Calendar to) {
        create.findViewById(R.id.timeBtn1).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        // The time dialog reuses the ids start_date and end_date, here for TimePickers; only hour
        // and minute are taken from the calendars.
        TimePicker start = (TimePicker) times.findViewById(R.id.start_date);
        TimePicker end = (TimePicker) times.findViewById(R.id.end_date);
        start.setCurrentHour(from.get(Calendar.HOUR_OF_DAY));
        start.setCurrentMinute(from.get(Calendar.MINUTE));
        end.setCurrentHour(to.get(Calendar.HOUR_OF_DAY));
        end.setCurrentMinute(to.get(Calendar.MINUTE));
        times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Previews, then publishes from the preview; returns the create screen's result to its starter. */
    private static void publish(Activity starter, CreateNoticeActivity create) {
        create.findViewById(R.id.submitTitle).performClick();
        NoticeDetailActivity preview = next(create, NoticeDetailActivity.class);
        // The preview must show the title typed on the create screen.
        assertEquals(text(create, R.id.notice_title), text(preview, R.id.noticeTitle));
        preview.findViewById(R.id.submitTitle).performClick();
        // Publishing asks for confirmation; after it the preview finishes, the create screen
        // receives its result and finishes in turn, and its own result goes to the starter.
        confirmDialog();
        returnTo(create, preview);
        waitFor(create::isFinishing);
        returnTo(starter, create);
        idle();
    }

    private static String item(ListView list, int id) {
        // Reads the first row from a view the adapter builds fresh, so it works whether or not
        // that row is on screen.
        return text(list.getAdapter().getView(0, null, list), id);
    }

    @Test
    public void staffFollowsANoticeAndItsAttendance() {
        MainActivity main = main("gongzuo");
        AppHelper.setWorkWeiDu(main, 2, "test");
        ListView test = list(main, NoticeListFragment.class, 1);
        View row = row(test, MATERIALS);
        assertEquals("由王芳创建", text(row, R.id.tv_author));
        // weidu shows while the notice is unread; after its attendance is visited it turns GONE
        // and the server's copy holds isread 1.
        assertEquals(View.VISIBLE, row.findViewById(R.id.weidu).getVisibility());

        test.performItemClick(row, test.getPositionForView(row), 0);
        AttendInfoActivity attend = next(main, AttendInfoActivity.class);
        // The four tab counts load asynchronously; waiting on tab0_count reaching 1 lets the other
        // counts be read directly.
        waitFor(() -> "1".equals(text(attend, R.id.tab0_count)));
        assertEquals("1", text(attend, R.id.tab1_count));
        assertEquals("0", text(attend, R.id.tab2_count));
        assertEquals("0", text(attend, R.id.tab3_count));
        ListView absent = (ListView) attend.findViewById(R.id.list);
        assertEquals("李明", item(absent, R.id.name));
        assertEquals("外出学习", item(absent, R.id.reason));

        // Opens the popup; tvWork, a private field reached by reflection, is its row that switches
        // the screen to staff, which sets the title to 工作人员 and zeroes tab0_count.
        attend.findViewById(R.id.layout_pop).performClick();
        ((View) org.robolectric.util.ReflectionHelpers.getField(attend, "tvWork")).performClick(); // the popup's row
        waitFor(() -> "工作人员".equals(text(attend, R.id.title)) && "0".equals(text(attend, R.id.tab0_count)));
        assertEquals("1", text(attend, R.id.tab1_count));
        // the members' lists are gone: 李明 is no longer among the absent
        assertEquals(0, ((ListView) attend.findViewById(R.id.list)).getCount());

        attend.findViewById(R.id.submitTitle).performClick();
        NoticeDetailActivity detail = next(attend, NoticeDetailActivity.class);
        waitFor(() -> !text(detail, R.id.notice_content).isEmpty());
        assertEquals("请于本月底前提交年度提案线索。", text(detail, R.id.notice_content));
        // On a test notice the button reads 转成正式通知, and testNotice taps it to open the edit
        // screen.
        assertEquals("转成正式通知", text(detail, R.id.submitTitle));

        attend.findViewById(R.id.back).performClick();
        returnTo(main, attend);
        idle();
        assertEquals(View.GONE, row(test, MATERIALS).findViewById(R.id.weidu).getVisibility());
        assertEquals("测试通知(1)", tab(main, 1));
        assertEquals("1", held("201", "2").getString("isread"));
    }

    /**
     * A second page that cannot be had is asked for once, however long the list stays at its end, and
     * comes with the retry; a changed notice then reloads the list from its first page.
     */
    @Test
    public void failedSecondPageComesWithTheRetryAndAnUpdateReloadsFromTheFirst() throws Exception {
        StubServer own = StubServer.start(0);
        System.setProperty("songjiang.server", own.baseUrl());
        AtomicInteger asked = new AtomicInteger();
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            asked.incrementAndGet();
            // A length of -1 sends no body; every request to this server fails with status 503 and
            // is counted in asked.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            String token = own.newToken("201");
            for (int i = 1; i <= 20; i++) {
                // Twenty notices are saved on the private server by GET requests with a token made
                // for 201; the two seeded ones then come only on the second page.
                new URL(own.baseUrl() + "notice/save?type=1&title=t" + i + "&accessToken=" + token).openStream().close();
            }
            MainActivity main = main("gongzuo");
            ListView test = list(main, NoticeListFragment.class, 1);
            waitFor(() -> test.getCount() == 21);
            // The retry button btn1 is looked up in the list's grandparent, the tab's page.
            View page = (View) test.getParent().getParent();
            // StubServer.API is appended so that the failing server is asked on the same paths as
            // the real one.
            System.setProperty("songjiang.server", "http://127.0.0.1:" + down.getAddress().getPort() + StubServer.API);
            // Jumping to the last entry triggers the load of the second page, which now fails.
            test.setSelection(test.getCount() - 1);
            waitFor(() -> page.findViewById(R.id.btn1) != null);
            // A whole second passes with the list at its end, and still exactly one request has
            // reached the failing server; the footer is gone after the failure.
            long until = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > until);
            assertEquals(1, asked.get());
            assertEquals(0, test.getFooterViewsCount());
            System.setProperty("songjiang.server", own.baseUrl());
            // With the address restored, btn1 retries the second page, which holds the two seeded
            // notices, so 21 entries become 23.
            page.findViewById(R.id.btn1).performClick();
            // the seeded two come as the second page
            waitFor(() -> test.getCount() == 23);
            // back at the top, so that the end of the list asks for no second page
            test.setSelection(0);
            // update1 reloads from the first page, so the count drops back to 21 and the second
            // page is discarded.
            main.sendBroadcast(new Intent("update1"));
            waitFor(() -> test.getCount() != 23);
            assertEquals(21, test.getCount());
        } finally {
            // Both servers are stopped and the address reset even when an assertion fails.
            down.stop(0);
            own.stop();
            System.setProperty("songjiang.server", server.baseUrl());
        }
    }

    @Test
    public void callLeftWithBackIsNotAskedForTheOtherNumber() {
        MainActivity main = main("gongzuo");
        ListView official = list(main, NoticeListFragment.class, 0);
        View row = row(official, CONSULTATION);
        official.performItemClick(row, official.getPositionForView(row), 0);
        AttendInfoActivity attend = next(main, AttendInfoActivity.class);
        waitFor(() -> "1".equals(text(attend, R.id.tab1_count)));
        click(attend, R.id.tag1_layout);
        android.support.v4.app.Fragment unconfirmed = null;
        for (android.support.v4.app.Fragment f : attend.getSupportFragmentManager().getFragments()) {
            // Keeps the first NoSureTagFragment found; later fragments do not replace it.
            unconfirmed = unconfirmed == null && f instanceof com.sj.hisw.songjiangapplication.fragment.NoSureTagFragment ? f : unconfirmed;
        }
        View call = unconfirmed.getView().findViewById(R.id.mobile_bt);
        call.performClick();
        // The first confirmation keeps the preselected choice, and the dialog offers the mobile
        // number; cancel then leaves without calling.
        confirmDialog();
        assertEquals("是否呼叫\t13800000101\t?", dialogMessage());
        ShadowDialog.getLatestDialog().cancel();
        // After the cancel, the next tap asks which number again, and choosing rb_phone gives the
        // other number in the prompt.
        call.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_phone).performClick();
        confirmDialog();
        assertEquals("是否呼叫\t021-57810101\t?", dialogMessage());
    }

    @Test
    public void signInQrCodeShowsAndSaves() throws Exception {
        MainActivity main = main("gongzuo");
        ListView official = list(main, NoticeListFragment.class, 0);
        row(official, CONSULTATION).findViewById(R.id.layout_qrcode).performClick();
        // CONSULTATION has no sign-in image, so its QR button only toasts.
        assertEquals("暂无二维码", ShadowToast.getTextOfLatestToast());

        row(official, PLENARY).findViewById(R.id.layout_qrcode).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The QR screen is built from the intent main started.
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        assertEquals("扫描签到" + PLENARY, text(qr, R.id.tv_title));
        waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_QR)).getDrawable() != null);
        qr.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Saving writes the image, named after the notice title plus .png, into the public
        // Pictures directory.
        assertTrue(new File(dir, PLENARY + ".png").length() > 0);

        // the server's picture is a real QR code of the notice's sign-in code
        BufferedImage png = ImageIO.read(new URL(held("201", "1").getString("registerimage")));
        // The stored image is fetched from its registerimage url, turned into RGB pixels and
        // decoded with zxing's QRCodeReader; the text must be the notice's sign-in code.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels);
        assertEquals("SJZX-1-604918", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void staffCreatesAndPublishesANotice() {
        MainActivity main = main("gongzuo");
        ListView official = list(main, NoticeListFragment.class, 0);
        // Entry 0 of the type dialog creates an official notice, which then appears in list 0.
        main.findViewById(R.id.new_notice).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        CreateNoticeActivity create = next(main, CreateNoticeActivity.class);
        String title = "城市更新专题协商会";
        set(create, R.id.notice_title, title);
        set(create, R.id.notice_subTitle, "专题协商");

        create.findViewById(R.id.tagBtn).performClick();
        NoticeTagActivity tags = next(create, NoticeTagActivity.class);
        tap(filled(tags, R.id.listview), "专委会活动");
        returnTo(create, tags);
        assertEquals("专委会活动", text(create, R.id.tag));

        // The second pick replaces this first one, and the server must store the second pair.
        pickDates(create, day(1, 0, 0), day(1, 0, 0));
        Calendar start = day(5, 9, 0);
        Calendar end = day(5, 11, 30);
        pickDates(create, start, end);
        pickTimes(create, start, end);

        create.findViewById(R.id.address_layout).performClick();
        MapActivity map = next(create, MapActivity.class);
        set(map, R.id.et_address, "上海市松江区中山中路2号");
        map.findViewById(R.id.btn_search).performClick();
        // Searching the address fills tv_location with its coordinates; the latitude is later
        // checked on the stored notice.
        waitFor(() -> text(map, R.id.tv_location).startsWith("经度：121.2265"));
        map.findViewById(R.id.submitTitle).performClick();
        returnTo(create, map);
        assertEquals("上海市松江区中山中路2号", text(create, R.id.tv_address));

        create.findViewById(R.id.radius_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Entry 0 of the radius list is 1公里, stored as signRadius 1.
        assertEquals("1公里", text(create, R.id.tv_radius));

        // 推送分组：界别活动组 > 教育界，全选
        create.findViewById(R.id.fenZuBtn).performClick();
        SelectFenZuActivity groups = next(create, SelectFenZuActivity.class);
        ListView groupList = filled(groups, R.id.listview);
        tap(groupList, "界别活动组");
        AllXiaoZuActivity1 sub = next(groups, AllXiaoZuActivity1.class);
        ListView subList = filled(sub, R.id.list);
        tap(subList, "教育界");
        ContactActivity people = next(sub, ContactActivity.class);
        filled(people, R.id.lianXiRenList);
        people.findViewById(R.id.allSelect).performClick();
        people.findViewById(R.id.back).performClick();
        returnTo(sub, people);
        // Selecting all on the subgroup's contact screen counts two people on the subgroup row,
        // then on the group row and on the create screen.
        assertEquals("已选2人", text(subList.getChildAt(0), R.id.count));
        sub.findViewById(R.id.back).performClick();
        returnTo(groups, sub);
        assertEquals("已选2人", text(tap(groupList, "界别活动组"), R.id.count));
        // The tap just above re-opened the subgroup screen; this drains that start so it is not
        // taken for a later one.
        shadowOf(groups).getNextStartedActivity();
        groups.findViewById(R.id.submitTitle).performClick();
        returnTo(create, groups);
        assertEquals("合计2人", text(create, R.id.fenZuNames));

        // 工作人员：吴强
        create.findViewById(R.id.workFenZuBtn).performClick();
        ContactActivity staff = next(create, ContactActivity.class);
        tap(filled(staff, R.id.lianXiRenList), "吴强");
        staff.findViewById(R.id.back).performClick();
        returnTo(create, staff);
        assertEquals("吴强,", text(create, R.id.workNames));

        // 联系人：A 到 Z 的名单里搜"王"
        create.findViewById(R.id.lianXiRenBtn).performClick();
        ContactActivity1 contacts = next(create, ContactActivity1.class);
        // The contacts sit in a StickyListHeadersListView; its wrapped ListView holds the rows and
        // the filter box.
        ListView all = ((StickyListHeadersListView) contacts.findViewById(R.id.list)).getWrappedList();
        waitFor(() -> all.getCount() > 4);
        ((EditText) all.findViewById(R.id.filter_edit)).setText("王");
        // idle applies the 王 filter before tap looks for the row.
        idle();
        tap(all, "王芳");
        contacts.findViewById(R.id.submitTitle).performClick();
        returnTo(create, contacts);
        assertEquals("王芳/", text(create, R.id.lianxiren));

        set(create, R.id.notice_content, "围绕城市更新开展专题协商。");
        set(create, R.id.chuXiDuiXiang, "界别活动组委员");
        set(create, R.id.notice_address, "区政协三楼会议室");
        // 先预览一次再回来，第二次预览时发布
        create.findViewById(R.id.submitTitle).performClick();
        next(create, NoticeDetailActivity.class).findViewById(R.id.back).performClick();
        publish(main, create);

        waitFor(() -> titles(official).contains(title));
        assertEquals("正式通知(1)", tab(main, 0));
        // The notice id is taken from the NoticeDetailBean in the create screen's result intent.
        String id = ((NoticeDetailBean) shadowOf(create).getResultIntent().getSerializableExtra("NoticeDetailBean")).getId();
        JSONObject held = held("105", id);
        // The times compare exactly because day() zeroed seconds and milliseconds.
        assertEquals(start.getTimeInMillis(), held.getLongValue("startDate"));
        assertEquals(end.getTimeInMillis(), held.getLongValue("endDate"));
        assertEquals("专委会活动", held.getString("archivename"));
        assertEquals("界别活动组", held.getString("contactsname"));
        // The latitude from the map search, to within 1e-6.
        assertEquals(31.0074, held.getDoubleValue("latitude"), 1e-6);
        assertEquals("1", held.getString("signRadius"));
        assertEquals("王芳", held.getJSONArray("workerUser").getJSONObject(0).getString("name"));
        assertTrue(held("101", id) != null && held("202", id) != null && held("102", id) == null);
    }

    /** 陈静 in both sections of a committee's picker: the tick stays on the row tapped. */
    @Test
    public void aPersonListedTwiceIsTickedOnTheRowTapped() throws Exception {
        // Changes the static groups tree of stubserver.ContactRoutes through reflection; the
        // finally block removes the added id again so later tests see the usual tree.
        JSONArray groups = ReflectionHelpers.getStaticField(Class.forName("stubserver.ContactRoutes"), "groups");
        // 社会法制委员会's 委员 section lists its 主任 too
        JSONArray members = groups.getJSONObject(1).getJSONArray("children").getJSONObject(0).getJSONArray("children")
                .getJSONObject(0).getJSONArray("children").getJSONObject(1).getJSONArray("members");
        // Follows the nested children down to the committee's second section and adds 103 to its
        // members, so one person appears in both sections.
        members.add("103");
        try {
            MainActivity main = main("gongzuo");
            main.findViewById(R.id.new_notice).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            CreateNoticeActivity create = next(main, CreateNoticeActivity.class);
            create.findViewById(R.id.fenZuBtn).performClick();
            SelectFenZuActivity pick = next(create, SelectFenZuActivity.class);
            tap(filled(pick, R.id.listview), "专委会");
            AllXiaoZuActivity1 level1 = next(pick, AllXiaoZuActivity1.class);
            tap(filled(level1, R.id.list), "专门委员会");
            AllXiaoZuActivity1 level2 = next(level1, AllXiaoZuActivity1.class);
            tap(filled(level2, R.id.list), "社会法制委员会");
            ZhuanActivity1 committee = next(level2, ZhuanActivity1.class);
            ListView people = (ListView) committee.findViewById(R.id.lianXiRenList);
            // 共计4人 appears once the committee's people have loaded; idle lets the rows lay out
            // before they are scanned.
            waitFor(() -> "共计4人".equals(text(committee, R.id.number)));
            idle();
            int first = -1;
            int later = -1;
            for (int i = 0; i < people.getChildCount(); i++) {
                TextView name = (TextView) people.getChildAt(i).findViewById(R.id.name);
                if (name != null && "陈静".equals(name.getText().toString())) {
                    // first keeps the earliest shown row with the name, later the last one.
                    first = first < 0 ? i : first;
                    later = i;
                }
            }
            assertTrue(first < later);
            people.performItemClick(people.getChildAt(later), later, 0);
            // Only the tapped row is ticked, read through fresh views from the adapter.
            assertTrue(ticked(people, later));
            assertFalse(ticked(people, first));
        } finally {
            members.remove("103");
        }
    }

    /** Whether the row, drawn anew from its contact, shows a tick. */
    private static boolean ticked(ListView list, int position) {
        // getView with no convertView draws the row from the adapter's data, so the tick reflects
        // the contact's state rather than a recycled view.
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.checkbox)).isChecked();
    }

    @Test
    public void aLetterTickedAtTheTopKeepsOtherTicks() {
        main("gongzuo");
        // Built directly with noticeType 2, after main has logged in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class).putExtra("noticeType", "2");
        CreateNoticeActivity create = Robolectric.buildActivity(CreateNoticeActivity.class, intent).setup().get();
        create.findViewById(R.id.lianXiRenBtn).performClick();
        ContactActivity1 contacts = next(create, ContactActivity1.class);
        StickyListHeadersListView sticky = (StickyListHeadersListView) contacts.findViewById(R.id.list);
        ListView all = sticky.getWrappedList();
        waitFor(() -> all.getCount() > 4);
        // scrolled up to 刘洋, the second of the L's; 王芳 ticked by hand (the list is redrawn and the
        // L on top comes back at the next move), then the L on top ticked
        while (all.getFirstVisiblePosition() < 3) {
            // Scrolls in 10-pixel steps until the first visible position is 3 or later.
            all.scrollListBy(10);
        }
        tap(all, "王芳");
        // A one-pixel move brings the sticky header back; it is the wrapper's last child.
        all.scrollListBy(1);
        View letter = sticky.getChildAt(sticky.getChildCount() - 1);
        assertEquals("L", text(letter, R.id.header));
        // Ticking the header adds each L entry while keeping the hand-ticked one, so all three are
        // returned in list order.
        letter.findViewById(R.id.cb).performClick();
        contacts.findViewById(R.id.submitTitle).performClick();
        returnTo(create, contacts);
        assertEquals("李明/刘洋/王芳/", text(create, R.id.lianxiren));
    }

    @Test
    public void everyMissingFieldHasItsToast() {
        main("gongzuo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateNoticeActivity.class).putExtra("noticeType", "2");
        CreateNoticeActivity create = Robolectric.buildActivity(CreateNoticeActivity.class, intent).setup().get();
        Tag tag = new Tag();
        tag.setId("60");
        tag.setName("全体会议");
        // The toasts in the order the screen checks its fields; fills[i] supplies the field that
        // toasts[i] names.
        String[] toasts = {"主标题不能为空", "副标题不能为空", "尚未选择通知标签", "尚未选择日期", "尚未选择时间",
                "尚未选择联系人", "通知内容不能为空", "出席对象不能为空", "会议地点不能为空"};
        Runnable[] fills = {
                () -> set(create, R.id.notice_title, "t"),
                () -> set(create, R.id.notice_subTitle, "s"),
                () -> { // as the tag screen returns it
                    create.findViewById(R.id.tagBtn).performClick();
                    // The tag screen's start is drained and answered with a Tag extra, without
                    // going through its UI.
                    shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tags", tag));
                },
                () -> pickDates(create, day(2, 0, 0), day(2, 0, 0)),
                () -> pickTimes(create, day(2, 9, 0), day(2, 10, 0)),
                () -> { // as the contact picker returns it
                    create.findViewById(R.id.lianXiRenBtn).performClick();
                    // The extras follow the pickers' formats: a comma after each id, a slash after
                    // each name.
                    Intent picked = new Intent().putExtra("ids", "201,").putExtra("names", "王芳/");
                    shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, picked);
                },
                () -> set(create, R.id.notice_content, "c"),
                () -> set(create, R.id.chuXiDuiXiang, "a"),
                () -> set(create, R.id.notice_address, "p")};
        for (int i = 0; i < toasts.length; i++) {
            create.findViewById(R.id.submitTitle).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // Each submit toasts only the first missing field, which is then filled; after all
            // nine the submit starts the preview.
            fills[i].run();
        }
        create.findViewById(R.id.submitTitle).performClick();
        assertEquals(NoticeDetailActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the test notice's details through its attendance screen; 转成正式通知 then edits it. */
    private static NoticeDetailActivity testNotice(MainActivity main, ListView test, String title) {
        View row = row(test, title);
        test.performItemClick(row, test.getPositionForView(row), 0);
        AttendInfoActivity attend = next(main, AttendInfoActivity.class);
        attend.findViewById(R.id.submitTitle).performClick();
        NoticeDetailActivity detail = next(attend, NoticeDetailActivity.class);
        waitFor(() -> !text(detail, R.id.notice_content).isEmpty());
        // On a test notice this button opens CreateNoticeActivity, which the caller picks up from
        // the returned detail.
        detail.findViewById(R.id.submitTitle).performClick();
        return detail;
    }

    /** Runs after staffFollowsANoticeAndItsAttendance, which needs the notice still unread. */
    @Test
    public void editedNoticeKeepsItsDateWhenOnlyTheTimesArePicked() {
        MainActivity main = main("gongzuo");
        CreateNoticeActivity edit = next(testNotice(main, list(main, NoticeListFragment.class, 1), MATERIALS), CreateNoticeActivity.class);
        Calendar start = day(10, 14, 0);
        Calendar end = day(10, 16, 0);
        String shown = android.text.format.DateFormat.format("yyyy年MM月dd日", start).toString();
        // The edit screen shows the notice's stored day, ten days ahead, and picking only the
        // times must keep it.
        assertEquals(shown, text(edit, R.id.day));
        set(edit, R.id.notice_subTitle, "提案征集");
        pickTimes(edit, start, end);
        set(edit, R.id.notice_address, "区政协二楼会议室");
        edit.findViewById(R.id.submitTitle).performClick();
        NoticeDetailActivity preview = next(edit, NoticeDetailActivity.class);
        // The preview joins date and time with tabs around 至, and both ends carry the kept date.
        assertEquals(shown + " 14:00\t至\t" + shown + " 16:00", text(preview, R.id.time));
    }

    @Test
    public void testNoticeBecomesOfficial() {
        MainActivity main = main("gongzuo");
        ListView official = list(main, NoticeListFragment.class, 0);
        ListView test = list(main, NoticeListFragment.class, 1);
        NoticeDetailActivity detail = testNotice(main, test, TRAINING);
        CreateNoticeActivity edit = next(detail, CreateNoticeActivity.class);
        assertEquals("编辑通知", text(edit, R.id.title));
        assertEquals(TRAINING, text(edit, R.id.notice_title));
        assertEquals("王芳/", text(edit, R.id.lianxiren));
        set(edit, R.id.notice_subTitle, "履职培训");
        Calendar start = day(7, 14, 0);
        Calendar end = day(7, 16, 0);
        pickDates(edit, start, end);
        pickTimes(edit, start, end);
        set(edit, R.id.notice_address, "区政协二楼会议室");
        // The detail is the starter, since the edit screen was opened from it.
        publish(detail, edit);
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());

        // Converting moves the notice from the test list to the official list.
        waitFor(() -> titles(official).contains(TRAINING) && !titles(test).contains(TRAINING));
        JSONObject held = held("101", "5");
        assertEquals("2", held.getString("type"));
        assertEquals(start.getTimeInMillis(), held.getLongValue("startDate"));
        assertEquals("区政协二楼会议室", held.getString("meettingPlace"));
        // The converted notice is stored with type 2 and now has a sign-in image url.
        assertTrue(held.getString("registerimage").startsWith("http"));
    }
}
