/*
 * Runs the app's launch screen under Robolectric and writes the text of its visible views to
 * standard output. When an account is given, it submits the login form and either prints the toast
 * that explains why no screen followed, or opens the next screen and prints its views and tab
 * titles. Both screens go through the two print overloads, which walk the decor view tree
 * depth-first.
 */
package com.sj.hisw.songjiangapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the manifest's launcher activity under
 * Robolectric against the replacement server, logs in with -Daccount/-Dpassword when given, and prints
 * what each screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent names its target by class name only, so the class is loaded
        // reflectively, and asSubclass throws if it is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume, so its views are populated
        // before they are printed.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        print(screen);
        String account = System.getProperty("account");
        if (account == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.btn_login).performClick();
        final Activity login = screen;
        waitFor(() -> login.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        // A null intent means the login screen did not start any activity.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        // The started intent is passed on, so the next screen receives the same extras that the
        // login screen put into it.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        print(main);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Skipping a hidden or gone view also skips all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText extends TextView, so input fields also print, as "[typed text / hint]".
            System.out.println("  [" + text.getText() + (text.getHint() != null ? " / " + text.getHint() : "") + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
