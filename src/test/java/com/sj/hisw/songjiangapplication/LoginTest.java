/*
 * Logs in through the login screen against the stub server and checks what follows: the stored
 * role (0 for the member, 1 for staff), the tabs the main screen shows, the notice view, the
 * toasts for a refused or empty password, and going straight to the main screen when a session is
 * already stored. The tabs helper joins every tab title followed by a comma, and that string also
 * serves as the assertion message.
 */
package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;
import com.sj.hisw.songjiangapplication.application.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private static String tabs(MainActivity main) {
        TabLayout tabLayout = (TabLayout) main.findViewById(R.id.tab_layout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.append(tabLayout.getTabAt(i).getText()).append(',');
        }
        return titles.toString();
    }

    @Test
    public void memberLogsInAndSeesMemberTabs() {
        Login1Activity login = login("weiyuan", "123456");
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(0, AppHelper.getCurRosr(main));
        assertEquals("101", AppHelper.getUserInfo(main).getId());
        // Passing the titles as the message puts every tab title into the report when the check
        // fails.
        assertTrue(tabs(main), tabs(main).contains("个人履职"));
        assertFalse(tabs(main).contains("账号设置"));
        assertEquals(View.GONE, main.findViewById(R.id.new_notice).getVisibility());
    }

    @Test
    public void staffLogsInAndSeesStaffTabs() {
        Login1Activity login = login("gongzuo", "123456");
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        assertEquals(1, AppHelper.getCurRosr(main));
        assertTrue(tabs(main), tabs(main).contains("账号设置"));
        assertTrue(tabs(main).contains("我的会议"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_notice).getVisibility());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        Login1Activity login = login("weiyuan", "wrong");
        // The toast text is the server's refusal message, which arrives on the main looper, so it
        // is polled.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a refused login no session is stored.
        assertFalse(AppHelper.isLogin(login));
    }

    @Test
    public void emptyPasswordSendsNothing() {
        Login1Activity login = login("weiyuan", "");
        // Read at once with no wait, because the empty-password check runs before any request is
        // sent.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signedInUserGoesStraightToMain() {
        // The first login stores the session. A new login screen built afterwards must start
        // MainActivity at once and finish, passing the member's role 0 as "curRose".
        waitFor(login("weiyuan", "123456")::isFinishing);
        Login1Activity again = Robolectric.buildActivity(Login1Activity.class).setup().get();
        Intent intent = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(0, intent.getIntExtra("curRose", -1));
        assertTrue(RuntimeEnvironment.getApplication() != null);
    }
}
