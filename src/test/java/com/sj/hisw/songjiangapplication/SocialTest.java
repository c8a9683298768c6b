/*
 * Robolectric tests drive the 社情民意 screens against a StubServer: the list tab inside MainActivity
 * or a bare host, the detail screen with its pictures and replies, the create screen with gallery
 * and camera pictures, and the reply screens. Each test logs in, opens the tab, and walks from
 * screen to screen with next. Results of finished screens are handed to their starters with
 * receiveResult. The nested Gallery provider, registered under MediaStore.AUTHORITY, maps numbered
 * rows to file paths, so picked and captured pictures resolve to real PNG files that the server
 * must store byte for byte. Tests that repoint the songjiang.server property restore it in
 * finally.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sj.hisw.songjiangapplication.activity.CreateSheActivity;
import com.sj.hisw.songjiangapplication.activity.ImageSetActivity;
import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.QuickReplyActivity;
import com.sj.hisw.songjiangapplication.activity.SocialComActivity;
import com.sj.hisw.songjiangapplication.activity.SocialDetailActivity;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.fragment.SheQingFragment2;
import com.sj.hisw.songjiangapplication.view.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** 社情民意: browse and read, create with pictures, reply. */
public class SocialTest extends AppTest {
    /**
     * Titles of two seeded reports that the tests find rows by; row() fails with AssertionError
     * when no row carries the title.
     */
    private static final String REPORT1 = "关于在中学周边增设公交站点的建议";
    private static final String REPORT2 = "关于社区卫生服务中心延长门诊时间的建议";

    @Test
    public void staffSeesAllReportsAndReadsOneWithItsPicturesAndReplies() {
        MainActivity main = main("gongzuo");
        RecyclerView rows = socialTab(main);
        // With the gongzuo login the tab has no floating add button at all, so findViewById
        // returns null rather than a hidden view.
        assertNull(tab(main).getView().findViewById(R.id.fab));
        assertTrue(text(row(rows, REPORT2), R.id.tv_time).startsWith("李明发表于"));
        // For this login tv_time begins with the author's name; the member tests expect it to
        // begin with 发表于 instead.
        View row = row(rows, REPORT1);
        assertTrue(text(row, R.id.tv_time).startsWith("张伟发表于"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_photo).getVisibility());
        assertEquals("已反馈", text(row, R.id.tv_feedback));

        row.performClick();
        SocialDetailActivity detail = next(main, SocialDetailActivity.class);
        ListView replies = (ListView) detail.findViewById(R.id.listview);
        // Replies load asynchronously, so the test waits for the single reply before reading row 0
        // through the adapter's getView, which builds a fresh row view.
        waitFor(() -> replies.getAdapter().getCount() == 1);
        assertEquals("已转交区交通委员会办理，谢谢！", text(replies.getAdapter().getView(0, null, replies), R.id.tv_content));
        assertEquals("详情", text(detail, R.id.title));
        assertEquals(REPORT1, text(detail, R.id.tv_title));
        assertEquals("张伟", text(detail, R.id.tv_name));
        assertEquals("区交通委员会", text(detail, R.id.tv_submit));
        assertEquals("松江区第一中学", text(detail, R.id.tv_duty));
        assertEquals("13800000101", text(detail, R.id.tv_phone));
        assertTrue(text(detail, R.id.tv_content).startsWith("人民北路沿线"));
        assertTrue(text(detail, R.id.tv_content2).startsWith("在校门附近"));
        // layout_bottom holds the reply controls; it is VISIBLE for the gongzuo login here and
        // GONE for weiyuan in the next test.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom).getVisibility());

        GridView pictures = (GridView) detail.findViewById(R.id.myGridView);
        waitFor(() -> pictures.getAdapter().getCount() == 2);
        // Tapping position 1 opens the viewer at the second picture, which the count shows
        // one-based as 2/2.
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        ImageSetActivity images = next(detail, ImageSetActivity.class);
        assertEquals("2/2", text(images, R.id.count));
    }

    @Test
    public void memberSeesOnlyOwnReportsWithoutReplyBar() {
        MainActivity main = main("weiyuan");
        RecyclerView rows = socialTab(main);
        assertEquals(View.VISIBLE, tab(main).getView().findViewById(R.id.fab).getVisibility());
        // The adapter's last item is the load-more footer, not a report, so it is left out of the
        // count; row() likewise stops one short.
        int count = rows.getAdapter().getItemCount() - 1;
        assertTrue(count >= 2);
        for (int i = 0; i < count; i++) {
            assertEquals("张伟", text(rowAt(rows, i), R.id.tv_name));
            assertTrue(text(rowAt(rows, i), R.id.tv_time).startsWith("发表于"));
            // iv_photo is GONE on each of this login's rows while the staff list shows it, so the
            // row layout depends on who is logged in.
            assertEquals(View.GONE, rowAt(rows, i).findViewById(R.id.iv_photo).getVisibility());
        }
        row(rows, REPORT1).performClick();
        SocialDetailActivity detail = next(main, SocialDetailActivity.class);
        waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        // Waiting for the reply list first makes sure the detail has loaded before checking that
        // the reply bar stays hidden for a member.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void memberWithoutReportsSeesTheEmptyText() {
        MainActivity main = main("zhaoxin");
        tabs(main);
        waitFor(() -> tab(main).getView().findViewById(R.id.tv_empty) != null);
        // zhaoxin has no reports, so the tab shows tv_empty; the wait is needed because that view
        // is only found once the empty result has arrived.
        assertEquals("您还未提交任何社情民意", text(tab(main).getView(), R.id.tv_empty));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws IOException {
        // a server of its own: 40 more reports by 李明 would push the seeded ones off others' first page
        StubServer own = StubServer.start(0);
        // The app takes its server address from this property; the finally block points it back at
        // the shared server so later tests see the usual data.
        System.setProperty("songjiang.server", own.baseUrl());
        try {
            // Logs in on the private server, takes data.accessToken from the JSON reply, and
            // creates 40 reports with it under the account the app logs in with below.
            String token = call(own, "user/login", "username", "liming", "password", "123456").getJSONObject("data").getString("accessToken");
            for (int i = 1; i <= 40; i++) {
                call(own, "socialandpublic/save", "accessToken", token, "title", "第" + i + "条", "submitDepartment", "区教育局",
                        "reportCondition", "情况", "suggest", "建议");
            }
            MainActivity main = main("liming");
            RecyclerView rows = socialTab(main);
            // 41 items are the 40 reports just created plus the footer row, so this account's
            // seeded REPORT2 is not on the first page.
            assertEquals(41, rows.getAdapter().getItemCount());
            assertEquals("正在加载更多", text(rowAt(rows, 40), R.id.pull_to_refresh_loadmore_text));

            scrollDown(rows);
            // scrolling on before the page arrives asks for nothing more
            scrollDown(rows);
            // The two scrolls bring exactly one more report: 42 items are REPORT2 at position 40
            // and the footer, which now reads 没有更多了.
            waitFor(() -> rows.getAdapter().getItemCount() == 42);
            assertEquals(REPORT2, text(rowAt(rows, 40), R.id.tv_title));
            assertEquals("没有更多了", text(rowAt(rows, 41), R.id.pull_to_refresh_loadmore_text));
            scrollDown(rows);
            // A further scroll at the end fetches nothing and only toasts 没有更多了; the load-more
            // success toast must not appear.
            assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowToast.showedToast("没有加载更多了成功"));
            // pull to refresh: the first page again, with more to load
            tab(main).onRefresh();
            // The refresh drops the second page, leaving the 40 reports of the first page plus the
            // footer.
            waitFor(() -> rows.getAdapter().getItemCount() == 41);
            assertEquals("正在加载更多", text(rowAt(rows, 40), R.id.pull_to_refresh_loadmore_text));
            // a load-more that fails leaves the next scroll free to ask for the same page
            System.setProperty("songjiang.server", NO_SERVER);
            scrollDown(rows);
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取列表失败"));
            System.setProperty("songjiang.server", own.baseUrl());
            // The address is restored before this scroll, and the retry must fetch the same second
            // page, so REPORT2 again lands at position 40.
            scrollDown(rows);
            waitFor(() -> rows.getAdapter().getItemCount() == 42);
            assertEquals(REPORT2, text(rowAt(rows, 40), R.id.tv_title));
        } finally {
            own.stop();
            System.setProperty("songjiang.server", server.baseUrl());
        }
    }

    @Test
    public void memberCreatesAReportWithAGalleryAndACameraPicture() throws IOException {
        // Registers Gallery for the MediaStore authority, so the insert below and the app's own
        // queries and file opens on media uris reach its path list.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        byte[] galleryPng = Files.readAllBytes(new File("stubs/data/files/social2a.png").toPath());
        byte[] cameraPng = Files.readAllBytes(new File("stubs/data/files/social1b.png").toPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, new File("stubs/data/files/social2a.png").getAbsolutePath());
        // The first insert into the fresh provider gets row id 1, so picked is
        // EXTERNAL_CONTENT_URI with id 1 and resolves back to social2a.png.
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        MainActivity main = main("weiyuan");
        RecyclerView rows = socialTab(main);
        tab(main).getView().findViewById(R.id.fab).performClick();
        CreateSheActivity create = next(main, CreateSheActivity.class);
        // Entry 1 of the server's unit list is the one the preview later shows as 区教育局.
        fill(create, "关于增加夜间公交的建议", 1);
        pick(create, picked);
        takePhoto(create, cameraPng);
        // One gallery picture and one camera picture give 共2张图片.
        assertEquals("— 共2张图片 —", text(create, R.id.tv_num));
        GridView chosen = (GridView) create.findViewById(R.id.myGridView);
        // the camera photo's thumbnail fades in over the placeholder
        waitFor(() -> chosen.getChildAt(1) != null
                && ((ImageView) chosen.getChildAt(1).findViewById(R.id.iv)).getDrawable() instanceof TransitionDrawable);
        chosen.performItemClick(chosen.getChildAt(1), 1, 1);
        ImageSetActivity full = next(create, ImageSetActivity.class);
        assertEquals("2/2", text(full, R.id.count));
        View loading = full.findViewById(R.id.pb_load_local);
        waitFor(() -> loading.getVisibility() == View.GONE);
        // The full-size viewer must load the camera file from its path and hide pb_load_local
        // without the 图片加载失败 toast.
        assertFalse(ShadowToast.showedToast("图片加载失败"));

        click(create, R.id.submitTitle);
        SocialDetailActivity preview = next(create, SocialDetailActivity.class);
        assertEquals("预览", text(preview, R.id.title));
        assertEquals("区教育局", text(preview, R.id.tv_submit));
        assertEquals(2, ((GridView) preview.findViewById(R.id.myGridView)).getAdapter().getCount());
        // The preview's submit asks for confirmation in a support AlertDialog; its positive button
        // sends the report, after which the preview finishes.
        click(preview, R.id.submitTitle);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(preview.isFinishing());
        // The preview's result code goes to the create screen, which then finishes with a success
        // toast; its own result goes on to MainActivity, whose list then shows the new report
        // first.
        shadowOf(create).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), null);

        waitFor(create::isFinishing);
        assertTrue(ShadowToast.showedToast("提交成功"));
        ShadowActivity created = shadowOf(create);
        shadowOf(main).receiveResult(create.getIntent(), created.getResultCode(), created.getResultIntent());
        assertEquals("关于增加夜间公交的建议", text(rowAt(rows, 0), R.id.tv_title));

        // the server holds it with both pictures
        rowAt(rows, 0).performClick();
        SocialDetailActivity detail = next(main, SocialDetailActivity.class);
        GridView pictures = (GridView) detail.findViewById(R.id.myGridView);
        waitFor(() -> pictures.getAdapter().getCount() == 2);
        // The server's copies must equal the source files byte for byte and keep the order they
        // were added in: gallery first, camera second.
        assertArrayEquals(galleryPng, download((String) pictures.getAdapter().getItem(0)));
        assertArrayEquals(cameraPng, download((String) pictures.getAdapter().getItem(1)));
        // tv_duty is not entered on the create screen, yet it matches the value shown for this
        // account's earlier report.
        assertEquals("松江区第一中学", text(detail, R.id.tv_duty));
    }

    @Test
    public void cameraAsksAgainForThePermissionOnceRefused() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MainActivity main = main("weiyuan");
        socialTab(main);
        tab(main).getView().findViewById(R.id.fab).performClick();
        CreateSheActivity create = next(main, CreateSheActivity.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // refused once before: Android now offers a rationale
        shadowOf(create.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag set, choosing the camera requests the permission, with
        // TAKE_REQUEST_CODE as its code, instead of starting the camera.
        addPicture(create, 1);
        assertEquals(CreateSheActivity.TAKE_REQUEST_CODE, shadowOf(create).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is applied to the app before onRequestPermissionsResult is called by hand, and
        // only then is ACTION_IMAGE_CAPTURE started.
        create.onRequestPermissionsResult(CreateSheActivity.TAKE_REQUEST_CODE, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(create).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cameraShotArrivesAfterTheScreenWasRecreated() {
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        MainActivity main = main("weiyuan");
        socialTab(main);
        tab(main).getView().findViewById(R.id.fab).performClick();
        // Built with an ActivityController from the intent MainActivity started, so that the
        // screen can be recreated below.
        ActivityController<CreateSheActivity> screen = Robolectric.buildActivity(CreateSheActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = addPicture(screen.get(), 1);
        // recreate destroys the instance and builds a new one from saved state; the camera result
        // then reaches the new instance, and 共1张图片 shows the pending shot survived the recreation.
        CreateSheActivity again = screen.recreate().get();
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("— 共1张图片 —", text(again, R.id.tv_num));
    }

    @Test
    public void createToastsEachEmptyFieldAndRefusesRepeatedOrNinthPictures() {
        Login1Activity login = login("liming", "123456");
        waitFor(login::isFinishing);
        // Drains the screen the login started, so the assertNull below sees only what the create
        // screen starts.
        shadowOf(login).getNextStartedActivity();
        CreateSheActivity create = Robolectric.buildActivity(CreateSheActivity.class).setup().get();
        String[] toasts = {"标题不能为空", "报送单位不能为空", "情况反映不能为空", "建议对策不能为空"};
        // Each submit toasts only the first still-empty field, and the step then fills that field,
        // so the four toasts come in form order; the last field is never filled, so no screen
        // starts.
        for (int step = 0; step < toasts.length; step++) {
            click(create, R.id.submitTitle);
            assertEquals(toasts[step], ShadowToast.getTextOfLatestToast());
            if (step == 0) {
                ((EditText) create.findViewById(R.id.ed_title)).setText("标题");
            } else if (step == 1) {
                pickUnit(create, 0);
            } else if (step == 2) {
                ((EditText) create.findViewById(R.id.content)).setText("情况");
            }
        }
        assertNull(shadowOf(create).getNextStartedActivity());

        pick(create, Uri.parse("content://media/external/images/media/1"));
        // Picking uri 1 a second time toasts 亲，这张您已经选过了哦 and adds nothing, so uris 1 to 8 then
        // give exactly eight pictures.
        pick(create, Uri.parse("content://media/external/images/media/1"));
        assertEquals("亲，这张您已经选过了哦", ShadowToast.getTextOfLatestToast());
        for (int i = 2; i <= 8; i++) {
            pick(create, Uri.parse("content://media/external/images/media/" + i));
        }
        assertEquals("— 共8张图片 —", text(create, R.id.tv_num));
        GridView grid = (GridView) create.findViewById(R.id.myGridView);
        // With eight pictures the add tile sits at position 8; tapping it toasts the limit, and
        // the latest dialog, the chooser of the eighth pick, is not showing, so no new chooser
        // opened.
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        assertEquals("最多选择8张照片", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void staffRepliesWithAQuickReplyAndWithFreeText() {
        waitFor(login("gongzuo", "123456")::isFinishing);
        // the tab alone, in a plain host
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SheQingFragment2 tab = SheQingFragment2.newInstance("", "");
        // commitNow adds the fragment synchronously, so its view exists when rows() reads it on
        // the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView rows = rows(tab);
        row(rows, REPORT2).performClick();
        SocialDetailActivity detail = next(host, SocialDetailActivity.class);
        ListView replies = (ListView) detail.findViewById(R.id.listview);
        // REPORT2 carries one picture and no reply; waiting for the picture grid makes sure the
        // detail has loaded before the reply count of 0 is checked.
        waitFor(() -> ((GridView) detail.findViewById(R.id.myGridView)).getAdapter().getCount() == 1);
        assertEquals(0, replies.getAdapter().getCount());

        click(detail, R.id.tv_com);
        QuickReplyActivity quick = next(detail, QuickReplyActivity.class);
        ((FlowLayout) quick.findViewById(R.id.flow_layout)).getChildAt(1).performClick();
        // The second quick-reply chip is chosen and confirmed; the detail receives it as a result
        // and submits it, which the 提交成功 toast confirms.
        click(quick, R.id.btn_ok);
        shadowOf(detail).receiveResult(quick.getIntent(), shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
        waitFor(() -> replies.getAdapter().getCount() == 1);
        assertTrue(ShadowToast.showedToast("提交成功"));

        click(detail, R.id.com);
        SocialComActivity com = next(detail, SocialComActivity.class);
        ((EditText) com.findViewById(R.id.content)).setText("已转区卫健委研究。");
        click(com, R.id.tv_submit);
        shadowOf(detail).receiveResult(com.getIntent(), shadowOf(com).getResultCode(), shadowOf(com).getResultIntent());
        waitFor(() -> replies.getAdapter().getCount() == 2);
        // The newest reply is listed first: the free text at 0, with the staff account's name,
        // then the quick reply at 1.
        View top = replies.getAdapter().getView(0, null, replies);
        assertEquals("已转区卫健委研究。", text(top, R.id.tv_content));
        assertEquals("王芳", text(top, R.id.tv_name));
        assertEquals("已反馈，谢谢！", text(replies.getAdapter().getView(1, null, replies), R.id.tv_content));

        // the "refresh" broadcast reloaded the list, which now shows the report answered
        waitFor(() -> "已反馈".equals(text(row(rows, REPORT2), R.id.tv_feedback)));
    }

    @Test
    public void anExpiredSessionShowsTheServerMessage() throws IOException {
        MainActivity main = main("weiyuan");
        socialTab(main);
        // Logging out on the server with the app's own token leaves the app holding a stale token,
        // so the refresh fails with the server's message appended to 获取列表失败 and btn1 is shown.
        call(server, "user/logout", "accessToken", AppHelper.getUserInfo(main).getAccessToken());
        tab(main).onRefresh();
        waitFor(() -> ShadowToast.showedToast("获取列表失败登录已失效，请重新登录"));
        assertEquals(View.VISIBLE, tab(main).getView().findViewById(R.id.btn1).getVisibility());
    }

    // ---- helpers ----

    /** Opens the 社情民意 tab. */
    private static void tabs(MainActivity main) {
        // Selects each tab whose text is 社情民意; when none matches nothing happens, and the later
        // tab lookup fails instead.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("社情民意".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /**
     * Returns the first SheQingFragment2 among the activity's support fragments, or fails the test
     * with AssertionError.
     */
    private static SheQingFragment2 tab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SheQingFragment2) {
                return (SheQingFragment2) fragment;
            }
        }
        throw new AssertionError("no 社情民意 tab");
    }

    /** Opens the tab and waits for its first page. */
    private static RecyclerView socialTab(MainActivity main) {
        tabs(main);
        return rows(tab(main));
    }

    private static RecyclerView rows(SheQingFragment2 tab) {
        RecyclerView rows = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        // A non-zero item count marks the first load as done; the tab must already have its view,
        // or getView() is null here.
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        return rows;
    }

    /** The row the list shows at a position, scrolled into view. */
    private static View rowAt(RecyclerView rows, int position) {
        // RecyclerView has view holders only for laid-out positions, so the list is scrolled there
        // and the test waits for the holder before taking its itemView.
        rows.scrollToPosition(position);
        waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the list up a little, then down to its end. */
    private static void scrollDown(RecyclerView rows) {
        // Dragging up first means the drag to the end always moves the list, even when it already
        // sits at its end, so a scroll is dispatched each time.
        rows.scrollBy(0, -200);
        rows.scrollBy(0, 100000);
    }

    private static View row(RecyclerView rows, String title) {
        // The last adapter item is the footer and is skipped; each candidate is scrolled into
        // view, and the match is fetched again with rowAt.
        for (int i = 0; i < rows.getAdapter().getItemCount() - 1; i++) {
            if (title.equals(text(rowAt(rows, i), R.id.tv_title))) {
                return rowAt(rows, i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps an entry of the dialog shown last (a list of choices). */
    private static void chooseItem(int which) {
        // The chooser may be a platform or a support AlertDialog, which share no ListView
        // accessor, hence the two casts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        // idle lets the list lay out its rows before getChildAt reads one, which must be on
        // screen; the second idle runs whatever the choice posts.
        idle();
        list.performItemClick(list.getChildAt(which), which, which);
        idle();
    }

    /** Fills the create screen; the unit is picked from the server's list. */
    private static void fill(CreateSheActivity create, String title, int unit) {
        ((EditText) create.findViewById(R.id.ed_title)).setText(title);
        ((EditText) create.findViewById(R.id.content)).setText("末班车过早，夜间出行不便。");
        ((EditText) create.findViewById(R.id.content2)).setText("开通夜间公交线路。");
        pickUnit(create, unit);
    }

    private static void pickUnit(CreateSheActivity create, int unit) {
        // Tapping submit_layout loads the unit list from the server, so the platform AlertDialog
        // is awaited before an entry is chosen.
        click(create, R.id.submit_layout);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        chooseItem(unit);
    }

    /** Taps the add tile and takes the source: 0 the gallery, 1 the camera. */
    private static ShadowActivity.IntentForResult addPicture(CreateSheActivity create, int source) {
        GridView grid = (GridView) create.findViewById(R.id.myGridView);
        // The add tile is the grid's last item: at 0 with no pictures, at 1 with one picture, and
        // so on.
        int add = grid.getAdapter().getCount() - 1;
        idle();
        grid.performItemClick(grid.getChildAt(add), add, add);
        chooseItem(source);
        // Returns null when nothing is started for a result, as when the camera permission is
        // requested instead.
        return shadowOf(create).getNextStartedActivityForResult();
    }

    private static void pick(CreateSheActivity create, Uri picture) {
        ShadowActivity.IntentForResult pick = addPicture(create, 0);
        // The gallery result carries the chosen uri as its data, the way a picker returns it.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * The camera writes its shot where the app asked: the app's file:// EXTRA_OUTPUT reaches it as the
     * MediaStore row Android made for that file (Intent.migrateExtraStreamToClipData, target SDK below 30).
     */
    private static void takePhoto(CreateSheActivity create, byte[] shot) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult camera = addPicture(create, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT is a content uri answered by Gallery, so the query yields the single DATA
        // column; the shot is written to that path before the result arrives.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor row = create.getContentResolver().query(output, null, null, null, null)) {
            row.moveToFirst();
            Files.write(new File(row.getString(0)).toPath(), shot);
        }
        shadowOf(create).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Calls the server directly (urlencoded POST). */
    private static JSONObject call(StubServer on, String path, String... keyValues) throws IOException {
        // Builds an urlencoded body from alternating keys and values: ("username", "a",
        // "password", "b") gives username=a&password=b. Only values are URL-encoded, and an odd
        // argument count throws ArrayIndexOutOfBoundsException at keyValues[i + 1].
        HttpURLConnection connection = (HttpURLConnection) new URL(on.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read and parsed as one JSON object.
        return JSON.parseObject(new String(download(connection), StandardCharsets.UTF_8));
    }

    private static byte[] download(String url) throws IOException {
        return download((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] download(HttpURLConnection connection) throws IOException {
        // HttpURLConnection.getInputStream throws IOException on an error status, so a failed call
        // or download fails the test.
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** MediaStore's side of a gallery pick: a row inserted with its DATA path is found again by its uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Row n's file path sits at index n - 1; rows are only appended, never removed, so ids
         * stay stable.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** The file behind a row's uri (rows are numbered from 1). */
        private String path(Uri uri) {
            // An id of 0 or past the list throws IndexOutOfBoundsException.
            return paths.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new row's id is the list size after adding, so the first insert returns id 1,
            // the second id 2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only DATA is answered, whatever the projection or selection, so column 0 is always
            // the path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path(uri)});
            return cursor;
        }

        /** MediaStore.scanFile: the file becomes a row, and its uri is answered. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Any method name is handled the same way: the path in arg becomes a new row, and its
            // uri is returned under EXTRA_STREAM.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the row's file read-only; the requested mode is not used.
            return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
