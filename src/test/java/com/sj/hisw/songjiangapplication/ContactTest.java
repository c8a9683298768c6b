/*
 * Robolectric tests that walk the address book, the yearly performance lists, search, the score
 * pages and adding records by real clicks against the stub server, after logging in as "weiyuan"
 * or "gongzuo". Helpers find the main screen's fragments, find list rows by the visible texts of
 * the row (joined with "|"), click them, and then build each started activity with next. Answers
 * come back on OkHttp's thread and are delivered through the main looper, so row and the checks
 * after each load poll with waitFor. Some tests change the stub server's data or the server
 * address property and put them back in finally, because every test in the class shares one
 * server.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.activity.AbsenceReasonActivity;
import com.sj.hisw.songjiangapplication.activity.AllScoreActivity;
import com.sj.hisw.songjiangapplication.activity.AllXiaoZuActivity;
import com.sj.hisw.songjiangapplication.activity.ContactActivity1;
import com.sj.hisw.songjiangapplication.activity.ContactActivity2;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.activity.QuRenDaiMeetingActivity;
import com.sj.hisw.songjiangapplication.activity.SearchActivity;
import com.sj.hisw.songjiangapplication.activity.UserInfo2Activity;
import com.sj.hisw.songjiangapplication.activity.ZhuanActivity1;
import com.sj.hisw.songjiangapplication.application.AppHelper;
import com.sj.hisw.songjiangapplication.application.MyApplication;
import com.sj.hisw.songjiangapplication.fragment.LvZhiListFragment;
import com.sj.hisw.songjiangapplication.fragment.MeetingFragment1;
import com.sj.hisw.songjiangapplication.fragment.NewContactFragment;
import com.sj.hisw.songjiangapplication.utils.stickylistheaders.StickyListHeadersListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContactTest extends AppTest {

    /** Logs in and returns the main screen's n-th fragment of the given class. */
    private static <T extends Fragment> T tab(String account, Class<T> type, int n) {
        // Every account here logs in with the password "123456". Waiting until the login screen
        // finishes means the login succeeded and MainActivity was started.
        Activity login = login(account, "123456");
        waitFor(login::isFinishing);
        return fragment(next(login, MainActivity.class), type, n);
    }

    private static <T extends Fragment> T fragment(Activity main, Class<T> type, int n) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            // n counts down only for fragments of the wanted class, because && skips the decrement
            // for the others. With n = 1, the first match tests 1 == 0 (false) and n drops to 0,
            // so the second match is returned. The order is the one getFragments() gives.
            if (type.isInstance(f) && n-- == 0) {
                return type.cast(f);
            }
        }
        // Throws an AssertionError rather than returning null, so a missing fragment fails the
        // test with the class name in the message.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Fragment> T tab(String account, Class<T> type) {
        return tab(account, type, 0);
    }

    /** The first row of the list that shows the text among its own (waits for it). */
    private static int row(AdapterView<?> list, String text) {
        // The lambda's result is not kept, so the position is computed again once the row has
        // appeared. If no row shows the text within 15 seconds, waitFor's assertion fails.
        waitFor(() -> position(list, text) >= 0);
        return position(list, text);
    }

    private static int position(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Putting "|" around both sides matches only whole text pieces that sit next to each
            // other. "陈静|主任" matches a row whose texts are "陈静", "主任", … in that order, but "陈"
            // alone does not match "陈静". Each call asks the adapter for a new row view
            // (convertView null).
            if (("|" + texts(list.getAdapter().getView(i, null, list)) + "|").contains("|" + text + "|")) {
                return i;
            }
        }
        return -1;
    }

    private static String texts(View view) {
        // A view that is INVISIBLE or GONE gives nothing, together with all of its children, so a
        // hidden label can never match a row.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView subclass, such as a Button or an EditText, gives its own text here.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                // Empty pieces are skipped, so no separators are doubled: children "张伟", "" and
                // "第12号" give "张伟|第12号".
                if (!t.isEmpty()) {
                    all.append(all.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return all.toString();
    }

    private static void click(AdapterView<?> list, String text) {
        int pos = row(list, text);
        // Runs the list's item click listener with a new view for that row and the adapter's id
        // for it, much as a tap on the row would.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** The address book's committee 社会法制委员会 (专委会 > 专门委员会), as a member opens it. */
    private static ZhuanActivity1 committee() {
        // Opens the address book as the member account and goes down three levels by the visible
        // names of the groups.
        MeetingFragment1 book = tab("weiyuan", MeetingFragment1.class);
        ListView groups = (ListView) book.getView().findViewById(R.id.lianXiRenList);
        click(groups, "专委会");
        AllXiaoZuActivity level1 = next(book.getActivity(), AllXiaoZuActivity.class);
        click((ListView) level1.findViewById(R.id.list), "专门委员会");
        AllXiaoZuActivity level2 = next(level1, AllXiaoZuActivity.class);
        click((ListView) level2.findViewById(R.id.list), "社会法制委员会");
        return next(level2, ZhuanActivity1.class);
    }

    @Test
    public void addressBookDrillsDownToProfile() {
        ZhuanActivity1 committee = committee();
        ListView people = (ListView) committee.findViewById(R.id.lianXiRenList);
        click(people, "陈静|主任");
        UserInfo2Activity profile = next(committee, UserInfo2Activity.class);
        waitFor(() -> "陈静".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
    }

    /** The server empties a committee: a pull to refresh leaves no old rows and counts nobody. */
    @Test
    public void committeeEmptiedOnTheServerShowsNobodyOnRefresh() {
        ZhuanActivity1 committee = committee();
        ListView people = (ListView) committee.findViewById(R.id.lianXiRenList);
        row(people, "共计3人");
        // These ids are the committee's members in the stub data. 101 is the "weiyuan" account, as
        // LoginTest checks.
        String[] members = {"101", "103", "104"};
        try {
            for (String id : members) {
                // Changes the shared server's records for each member. The finally block below
                // takes the key off again, so the following tests see the committee as before.
                server.user(id).put("to", 1);
            }
            // Calls the pull-to-refresh handler directly, as a swipe on the list would.
            committee.onRefresh();
            row(people, "共计0人");
            // The count label has already changed to 0, so the old row is checked at once with no
            // wait.
            assertEquals(-1, position(people, "陈静"));
        } finally {
            for (String id : members) {
                server.user(id).remove("to");
            }
        }
    }

    /** The address book's leaf group 工作人员, loaded. */
    private static ContactActivity1 staffGroup() {
        MeetingFragment1 book = tab("weiyuan", MeetingFragment1.class);
        click((ListView) book.getView().findViewById(R.id.lianXiRenList), "工作人员");
        ContactActivity1 list = next(book.getActivity(), ContactActivity1.class);
        // Waits for the count label, so that callers get a list that has already loaded.
        // getWrappedList gives the inner ListView whose adapter holds the rows.
        row(((StickyListHeadersListView) list.findViewById(R.id.list)).getWrappedList(), "共计2人");
        return list;
    }

    @Test
    public void leafGroupListsItsPeopleFromAToZ() {
        ContactActivity1 list = staffGroup();
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.list)).getWrappedList();
        // Filtering by "wuq" must leave exactly one person, 吴强, and drop 王芳.
        assertTrue(position(rows, "王芳") >= 0);
        ((EditText) list.findViewById(R.id.filter_edit)).setText("wuq");
        row(rows, "共计1人");
        assertTrue(position(rows, "吴强") >= 0);
        assertEquals(-1, position(rows, "王芳"));
    }

    /** The search row and, while a filter shows fewer people, the footer are no people: tapping them does nothing. */
    @Test
    public void tappingTheSearchRowOrTheFooterOfAFilteredListDoesNothing() {
        ContactActivity1 list = staffGroup();
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.list)).getWrappedList();
        // Clicks position 0 by index with id 0, not by its text.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ((EditText) list.findViewById(R.id.filter_edit)).setText("wuq");
        click(rows, "共计1人");
        // Checking once after both clicks covers both: if either click had started an activity,
        // getNextStartedActivity would return its intent.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }

    @Test
    public void clearingTheFilterAfterAReloadListsEveryoneAgain() {
        MeetingFragment1 book = tab("weiyuan", MeetingFragment1.class);
        click((ListView) book.getView().findViewById(R.id.lianXiRenList), "全体委员");
        ContactActivity1 list = next(book.getActivity(), ContactActivity1.class);
        ListView rows = ((StickyListHeadersListView) list.findViewById(R.id.list)).getWrappedList();
        row(rows, "陈静");
        ((EditText) list.findViewById(R.id.filter_edit)).setText("zhou");
        row(rows, "共计1人");
        // pulled down to reload while filtered: the label counts everyone again
        list.getDataFromService();
        waitFor(() -> position(rows, "共计1人") < 0);
        ((EditText) list.findViewById(R.id.filter_edit)).setText("");
        // With the filter cleared, people hidden by the old filter, such as 陈静 and 孙丽, must show
        // again.
        row(rows, "陈静");
        assertTrue(position(rows, "孙丽") >= 0);
    }

    @Test
    public void searchFindsPersonByPartOfName() {
        MeetingFragment1 book = tab("weiyuan", MeetingFragment1.class);
        book.getView().findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(book.getActivity(), SearchActivity.class);
        ((EditText) search.findViewById(R.id.filter_edit)).setText("磊");
        ListView rows = (ListView) search.findViewById(R.id.lianXiRenList);
        row(rows, "共计1人");
        // Matching on the name and the duty together selects the person's row itself.
        click(rows, "周磊|政协委员");
        UserInfo2Activity profile = next(search, UserInfo2Activity.class);
        waitFor(() -> "周磊".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void directoryRowsOpenProfiles() {
        // The staff account's directory tab shows eight people in all once loaded.
        NewContactFragment directory = tab("gongzuo", NewContactFragment.class);
        ListView rows = ((StickyListHeadersListView) directory.getView().findViewById(R.id.list)).getWrappedList();
        row(rows, "共计8人");
        click(rows, "孙丽");
        UserInfo2Activity profile = next(directory.getActivity(), UserInfo2Activity.class);
        waitFor(() -> "孙丽".equals(((TextView) profile.findViewById(R.id.name)).getText().toString()));
        assertEquals("院长", ((TextView) profile.findViewById(R.id.tv_duty)).getText().toString());
    }

    @Test
    public void lastYearCarriesItsYearDownToCommitteeAndScorePage() {
        // n = 1 takes the second LvZhiListFragment on the staff main screen, whose "param2"
        // argument is "1".
        LvZhiListFragment lastYear = tab("gongzuo", LvZhiListFragment.class, 1);
        assertEquals("1", lastYear.getArguments().getString("param2"));
        click((ListView) lastYear.getView().findViewById(R.id.lianXiRenList), "专委会");
        AllXiaoZuActivity level1 = next(lastYear.getActivity(), AllXiaoZuActivity.class);
        click((ListView) level1.findViewById(R.id.list), "专门委员会");
        AllXiaoZuActivity level2 = next(level1, AllXiaoZuActivity.class);
        click((ListView) level2.findViewById(R.id.list), "教科卫体委员会");
        ZhuanActivity1 committee = next(level2, ZhuanActivity1.class);
        // The committee screen must carry MyApplication.before as its "year" extra, passed down
        // from the tab.
        assertEquals(String.valueOf(MyApplication.before), committee.getIntent().getStringExtra("year"));
        ListView people = (ListView) committee.findViewById(R.id.lianXiRenList);
        row(people, "共计3人");
        click(people, "孙丽");
        AllScoreActivity score = next(committee, AllScoreActivity.class);
        assertEquals("孙丽", ((TextView) score.findViewById(R.id.title)).getText().toString());
        assertEquals("第8号", ((TextView) score.findViewById(R.id.time)).getText().toString());
        // no proposal that year: the empty view shows until one is added
        QuRenDaiMeetingActivity proposals = category(score, "提案");
        View empty = proposals.findViewById(R.id.emptyView);
        // The empty view's text may not be inflated yet, so it is null-checked before isShown.
        waitFor(() -> empty.findViewById(R.id.tv_empty) != null && empty.findViewById(R.id.tv_empty).isShown());
        click(proposals, R.id.submitTitle);
        AbsenceReasonActivity add = next(proposals, AbsenceReasonActivity.class);
        ((EditText) add.findViewById(R.id.absence_reason_et)).setText("关于完善夜间公交线路的提案");
        click(add, R.id.submitTitle);
        waitFor(add::isFinishing);
        // Hands the adding screen's result code and intent back to the proposals screen, matched
        // by the intent that started it, as the system would when the adding screen finishes.
        shadowOf(proposals).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        row((ListView) proposals.findViewById(R.id.listview), "关于完善夜间公交线路的提案");
        // Once a record is listed, the empty view is hidden again.
        assertFalse(empty.findViewById(R.id.tv_empty).isShown());
    }

    @Test
    public void yearListsLeaveOutGroupsWithNobodyThatYear() {
        LvZhiListFragment thisYear = tab("gongzuo", LvZhiListFragment.class, 0);
        ListView groups = (ListView) thisYear.getView().findViewById(R.id.lianXiRenList);
        // Waiting for a row that must be present first means the list has loaded, so the two
        // checks for absence below cannot pass just because the list is still empty.
        row(groups, "界别活动组");
        assertEquals(-1, position(groups, "上届委员"));
        assertEquals(-1, position(groups, "工作人员"));
        // the chairs' group is listed but opens nothing
        click(groups, "专委会主任");
        // Clicking the chairs' group starts nothing.
        assertNull(shadowOf(thisYear.getActivity()).getNextStartedActivity());
        // The address-book fragment of the same main screen still lists 上届委员, so the group is left
        // out only in the yearly list.
        MeetingFragment1 book = fragment(thisYear.getActivity(), MeetingFragment1.class, 0);
        row((ListView) book.getView().findViewById(R.id.lianXiRenList), "上届委员");
    }

    @Test
    public void clearingTheSearchKeepsTheLastResults() {
        MeetingFragment1 book = tab("weiyuan", MeetingFragment1.class);
        book.getView().findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(book.getActivity(), SearchActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.filter_edit);
        ListView rows = (ListView) search.findViewById(R.id.lianXiRenList);
        keyword.setText("1380000010");
        // This keyword matches six people.
        row(rows, "共计6人");
        keyword.setText("");
        // A condition that is always true runs the main looper once, so that anything done in
        // reply to the cleared text happens before the checks.
        waitFor(() -> true);
        assertTrue(position(rows, "共计6人") >= 0);
        // 赵敏 is absent, so clearing the keyword did not reload the list with everyone.
        assertEquals(-1, position(rows, "赵敏"));
    }

    /** This year's members of the sector group 教育界, from the performance tab. */
    private static ContactActivity2 sectorMembers() {
        LvZhiListFragment thisYear = tab("gongzuo", LvZhiListFragment.class, 0);
        click((ListView) thisYear.getView().findViewById(R.id.lianXiRenList), "界别活动组");
        AllXiaoZuActivity sectors = next(thisYear.getActivity(), AllXiaoZuActivity.class);
        click((ListView) sectors.findViewById(R.id.list), "教育界");
        ContactActivity2 members = next(sectors, ContactActivity2.class);
        // Waits for the row with name, duty and number, so the members have loaded before callers
        // use the list.
        row((ListView) members.findViewById(R.id.lianXiRenList), "周磊|召集人|第41号");
        return members;
    }

    /** From this year's performance tab down to a member's score page (张伟, through the sector group 教育界). */
    private static AllScoreActivity scorePage() {
        ContactActivity2 members = sectorMembers();
        ListView rows = (ListView) members.findViewById(R.id.lianXiRenList);
        // The row shows 张伟's number and score, 15 points, which the score page repeats as its
        // total.
        row(rows, "张伟|第12号|15分");
        click(rows, "张伟");
        return next(members, AllScoreActivity.class);
    }

    /** The score page's archive tab opens one category's records. */
    private static QuRenDaiMeetingActivity category(AllScoreActivity score, String name) {
        // The score page's first fragment is taken as the archive tab.
        Fragment archive = score.getSupportFragmentManager().getFragments().get(0);
        click((ListView) archive.getView().findViewById(R.id.lianXiRenList), name);
        return next(score, QuRenDaiMeetingActivity.class);
    }

    @Test
    public void staffReviewsMemberScoreAndAddsProposal() {
        AllScoreActivity score = scorePage();
        assertEquals("第12号", ((TextView) score.findViewById(R.id.time)).getText().toString());
        TabLayout tabs = (TabLayout) score.findViewById(R.id.tablayout);
        // The first tab's title is built from MyApplication.curYear.
        assertEquals(MyApplication.curYear + "年委员履职档案", tabs.getTabAt(0).getText().toString());
        TextView total = (TextView) score.findViewById(R.id.tv_total_score);
        // The total arrives from the server after the page opens, so it is polled.
        waitFor(() -> "15".equals(total.getText().toString()));
        QuRenDaiMeetingActivity proposals = category(score, "提案");
        ListView records = (ListView) proposals.findViewById(R.id.listview);
        row(records, "关于加强中小学课后服务的提案");
        click(proposals, R.id.submitTitle);
        AbsenceReasonActivity add = next(proposals, AbsenceReasonActivity.class);
        assertEquals("新增提案", ((TextView) add.findViewById(R.id.title)).getText().toString());
        ((EditText) add.findViewById(R.id.absence_reason_et)).setText("关于完善夜间公交线路的提案");
        click(add, R.id.submitTitle);
        waitFor(add::isFinishing);
        shadowOf(proposals).receiveResult(add.getIntent(),
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        row(records, "关于完善夜间公交线路的提案");
        // the server keeps it in 张伟's archive
        proposals.onRefresh();
        // After the refresh, two records show: the one already there and the one just added, so
        // the server has stored the new one.
        waitFor(() -> records.getAdapter().getCount() == 2);
        row(records, "关于完善夜间公交线路的提案");
    }

    /** A pull to refresh that cannot reach the server shows the error and stops spinning. */
    @Test
    public void failedRefreshOfAGroupStopsTheSpinner() {
        ContactActivity2 members = sectorMembers();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) members.findViewById(R.id.swipeRefreshLayout);
        // Points the app at a port where nothing listens, so the refresh fails. finally puts the
        // stub server's address back for the tests that follow.
        System.setProperty("songjiang.server", NO_SERVER);
        try {
            // The spinner is turned on first, so the check below shows that the failure path
            // turned it off.
            pull.setRefreshing(true);
            members.onRefresh();
            // btn1 showing marks the error view. It may not exist until the failure arrives, so it
            // is null-checked.
            waitFor(() -> members.findViewById(R.id.btn1) != null && members.findViewById(R.id.btn1).isShown());
            assertFalse(pull.isRefreshing());
        } finally {
            System.setProperty("songjiang.server", server.baseUrl());
        }
    }

    @Test
    public void addingNeedsContentAndAValidSession() throws Exception {
        QuRenDaiMeetingActivity opinions = category(scorePage(), "社情民意");
        click(opinions, R.id.submitTitle);
        AbsenceReasonActivity add = next(opinions, AbsenceReasonActivity.class);
        assertEquals("新增社情民意", ((TextView) add.findViewById(R.id.title)).getText().toString());
        click(add, R.id.submitTitle);
        // Read at once with no wait, because the empty-content check runs before any request is
        // sent.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // the session ends on the server: the refusal's message shows and the screen stays
        String token = AppHelper.getUserInfo(add).getAccessToken();
        // Ends the session on the stub server directly, with the stored access token, so the next
        // add is refused.
        new java.net.URL(server.baseUrl() + "user/logout?accessToken=" + token).openStream().close();
        ((EditText) add.findViewById(R.id.absence_reason_et)).setText("关于增设社区食堂的建议");
        click(add, R.id.submitTitle);
        // The toast joins the fixed prefix "新增失败:" with the server's refusal message.
        waitFor(() -> "新增失败:登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }
}
