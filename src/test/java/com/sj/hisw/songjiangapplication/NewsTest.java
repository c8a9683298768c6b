/*
 * Checks the news list, news detail, attachment download, materials list and PDF viewer against
 * the test server from AppTest. Most tests sign in through the login screen, select a tab on the
 * main screen and read the list of the fragment on the current page. Others start a screen
 * straight from an intent. The refresh test swaps the songjiang.server property for an address
 * with no server and restores it in finally.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sj.hisw.songjiangapplication.activity.DialogActivity;
import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.NewsDetailActivity;
import com.sj.hisw.songjiangapplication.activity.PdfActivity;
import com.sj.hisw.songjiangapplication.entity.DataBean;
import com.sj.hisw.songjiangapplication.entity.News;
import com.sj.hisw.songjiangapplication.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** News (政协动态), attachments, materials (政协资料) and the PDF viewer. */
public class NewsTest extends AppTest {

    /**
     * Logs in as the member user, waits for the login screen to close and returns the main screen
     * it started.
     */
    private static MainActivity signIn() {
        Login1Activity login = login("weiyuan", "123456");
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** Selects the tab with this title and returns the list of its fragment. */
    private static ListView openTab(MainActivity main, String title) {
        // Every tab whose title matches is selected. The list is then read from the fragment on
        // the current page.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // That fragment must already have a view, or its list cannot be found.
        return (ListView) pageFragment(main).getView().findViewById(R.id.listview);
    }

    private static void clickRow(ListView list, int position) {
        // Child views are indexed from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition, and the row must be on screen. The position also serves as
        // the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static NewsDetailActivity openDetail(String id) {
        // Opens a news detail straight from an intent that carries only the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void newsListFillsNewestFirstAndAnItemOpensWithItsBody() {
        MainActivity main = signIn();
        final ListView list = openTab(main, "政协动态");
        // Four adapter items, with the newest news at position 1.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("区政协十四届五次会议隆重开幕", ((News) list.getItemAtPosition(1)).getTitle());

        clickRow(list, 2);
        final NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        // The title stays empty until the detail has loaded.
        waitFor(() -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("区政协召开主席会议", text(detail, R.id.tv_title));
        assertEquals("松江政协  2024年12月24日", text(detail, R.id.tv_author));
        // The body is loaded as HTML through loadDataWithBaseURL and read back from the WebView
        // shadow.
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("研究部署年度协商计划"));
        // no files: no attachment entry
        assertEquals(View.GONE, detail.findViewById(R.id.tv_other).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void attachmentDownloadsToTheDevice() throws Exception {
        signIn();
        // News 301 has files, so its attachment entry shows once the detail has loaded.
        NewsDetailActivity detail = openDetail("301");
        waitFor(() -> detail.findViewById(R.id.tv_other).getVisibility() == View.VISIBLE);
        assertEquals("2", text(detail, R.id.tv_weidu));

        click(detail, R.id.tv_other);
        // The attachment entry opens a dialog screen that lists file URLs.
        DialogActivity dialog = next(detail, DialogActivity.class);
        ListView files = (ListView) dialog.findViewById(R.id.listview);
        assertEquals(server.fileUrl("richeng.txt"), files.getItemAtPosition(0));
        // The row is chosen before OK so there is a file to download.
        clickRow(files, 0);
        click(dialog, R.id.btn_ok);
        // String.valueOf covers the wait before any toast, when the latest toast text is null.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"));

        // The file is saved under the app's external files directory by its own name.
        File saved = new File(dialog.getExternalFilesDir(null), "richeng.txt");
        assertEquals("下载完成，已保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The saved bytes must equal stubs/data/files/richeng.txt byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/richeng.txt").toPath()), Files.readAllBytes(saved.toPath()));
        // The progress dialog ends at 100.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }

    @Test
    public void okBeforeChoosingAFileFailsTheDownload() {
        signIn();
        NewsDetailActivity detail = openDetail("301");
        waitFor(() -> detail.findViewById(R.id.tv_other).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_other);
        DialogActivity dialog = next(detail, DialogActivity.class);
        // Pressing OK with no file chosen ends with a failure toast.
        click(dialog, R.id.btn_ok);
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A refresh that cannot reach the server stops its spinner, on the news and the materials tab alike. */
    @Test
    public void refreshWithoutTheServerStopsTheSpinner() {
        MainActivity main = signIn();
        // Both tabs go through the same check in turn.
        for (String title : new String[]{"政协动态", "政协资料"}) {
            ListView list = openTab(main, title);
            // Waits for the tab's first load, so the failing request is the refresh itself.
            waitFor(() -> list.getAdapter().getCount() > 1);
            RefreshLayout refresh = (RefreshLayout) list.getParent();
            View page = (View) refresh.getParent();
            System.setProperty("songjiang.server", NO_SERVER);
            try {
                refresh.setRefreshing(true);
                ((RefreshLayout.OnRefreshListener) pageFragment(main)).onRefresh();
                waitFor(() -> page.findViewById(R.id.btn1) != null);
            } finally {
                System.setProperty("songjiang.server", server.baseUrl());
            }
            // The tab title in the message shows which tab failed.
            assertFalse(title, refresh.isRefreshing());
        }
    }

    private static Fragment pageFragment(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Returns the adapter's item for the page the pager shows.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void pdfMaterialOpensAndShowsItsPageCount() {
        MainActivity main = signIn();
        final ListView list = openTab(main, "政协资料");
        // Three adapter items. Item 2 has showtype 2 and opens as a PDF.
        waitFor(() -> list.getAdapter().getCount() == 3);
        DataBean pdfItem = (DataBean) list.getItemAtPosition(2);
        assertEquals(2, pdfItem.getShowtype());

        clickRow(list, 2);
        final PdfActivity pdf = next(main, PdfActivity.class);
        // 1/2 means the first of two pages is shown, so the file was fetched and opened.
        waitFor(() -> "1/2".equals(text(pdf, R.id.tv_page)));
        // The PDF is stored in the app's files directory under the material id.
        assertTrue(new File(pdf.getFilesDir(), pdfItem.getId() + ".pdf").isFile());
    }

    @Test
    public void textMaterialOpensInTheNewsDetail() {
        MainActivity main = signIn();
        final ListView list = openTab(main, "政协资料");
        waitFor(() -> list.getAdapter().getCount() == 3);
        // A material with showtype 1 opens in the news detail rather than the PDF viewer.
        assertEquals(1, ((DataBean) list.getItemAtPosition(1)).getShowtype());

        clickRow(list, 1);
        final NewsDetailActivity detail = next(main, NewsDetailActivity.class);
        waitFor(() -> "委员履职须知".equals(text(detail, R.id.tv_title)));
    }

    @Test
    public void pdfWithoutUrlToastsAndCloses() {
        // Material 401 has no URL, and no sign-in is done first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class).putExtra("id", "401");
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        // Setup alone shows the toast and finishes the screen.
        assertEquals("没有找到数据", ShadowToast.getTextOfLatestToast());
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void unknownItemShowsTheServersRefusal() {
        signIn();
        openDetail("999");
        // The toast joins a fixed prefix with the server's message.
        waitFor(() -> "获取详情失败内容不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
