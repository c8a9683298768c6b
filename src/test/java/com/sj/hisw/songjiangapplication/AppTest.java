package com.sj.hisw.songjiangapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sj.hisw.songjiangapplication.activity.Login1Activity;
import com.sj.hisw.songjiangapplication.activity.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server on a free port and points the app at it; helpers shared by the job tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    /** A server address where nothing listens, for requests that are to fail. */
    protected static final String NO_SERVER = "http://127.0.0.1:1/songjiangweb/api/";

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("songjiang.server", server.baseUrl());
        System.setProperty("amap.geocode", server.baseUrl() + "v3/geocode/geo?");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Lets the answers still under way arrive now, so that nothing of one test runs in the next. */
    @After
    public void settle() {
        okhttp3.OkHttpClient client = org.robolectric.util.ReflectionHelpers.getStaticField(cn.finalteam.okhttpfinal.HttpRequest.class, "CLIENT");
        for (int i = 0; i < 2; i++) {
            waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        }
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp's thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and opens the main screen. */
    public static MainActivity main(String account) {
        Login1Activity login = login(account, "123456");
        waitFor(login::isFinishing);
        return next(login, MainActivity.class);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Logs in through the login screen; returns the login screen (finished on success). */
    public static Login1Activity login(String account, String password) {
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Starts the activity the given one started last, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no started activity", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Clicks a view and lets the main looper run (ButterKnife turns clicks back on in a posted task). */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
