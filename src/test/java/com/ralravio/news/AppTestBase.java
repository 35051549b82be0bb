package com.ralravio.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.bean.User;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.HttpManager;
import com.ralravio.news.utils.FragmentFactory;
import com.ralravio.news.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cms.CmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the CMS stand-in once, on 127.0.0.1, and points the app's server setting at it; helpers
 * for waiting on the app's background work and for reading what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static CmsServer server = startServer();
    private static boolean serverDown = false;
    private static final AtomicInteger phones = new AtomicInteger();

    private static CmsServer startServer() {
        // Port 0 lets the system pick a free port. This runs once per JVM, when the base class
        // loads.
        CmsServer cms = CmsServer.start(0);
        // Set in static init, so it is in place before any test starts the app.
        System.setProperty("cms.base.url", cms.baseUrl());
        return cms;
    }

    /** Stops the CMS stand-in for one test; it comes back, empty of that test's changes, after the test. */
    protected static void stopServer() {
        server.stop();
        // serverDown is static, so the next @After restartServer sees it whichever test stopped
        // the server.
        serverDown = true;
    }

    @After
    public void restartServer() {
        if (serverDown) {
            // Reuses the old port, because cms.base.url was set only once; another port would
            // leave the app calling the stopped server.
            server = CmsServer.start(URI.create(server.baseUrl()).getPort());
            serverDown = false;
        }
    }

    /** FragmentFactory keeps its tab fragments for the whole process: each test starts with new ones. */
    @Before
    public void resetTabFragments() throws Exception {
        // Nulls every declared field. This works only while all of them are static, non-final
        // object fields: set throws for an instance, final or primitive field.
        for (Field field : FragmentFactory.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Condition condition) {
        // Ten seconds of wall time. idle runs only the main-looper work that is already due and
        // does not move the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                // The sleep gives background threads, such as HTTP calls, time to finish between
                // checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Waits for the condition without running the main looper, so the app's answers stay queued there. */
    public static void waitOffLooper(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any sleep, so one that already holds returns at once.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** waitFor that also moves the clock 100 ms a turn, so the app's postDelayed work (600/700 ms) comes due. */
    public static void waitWithClock(final Condition condition) {
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                // Each turn moves the looper clock 100 ms. At most about 500 turns fit in ten
                // seconds, so delayed work up to roughly 50 s can come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.holds();
            }
        });
    }

    /** Starts, resumes and shows the activity, with the intent if one is given. */
    public static <T extends Activity> T start(Class<T> activity, Intent... intent) {
        // Only the first intent is used; with none, the activity gets a null intent. setup runs
        // create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(activity, intent.length > 0 ? intent[0] : null).setup().get();
    }

    /** The activity the screen started next, checked to be the expected one. */
    public static Intent next(Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, getNextStartedActivity gives null and this line throws instead
        // of failing an assertion.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A new mobile number for each call, so tests never share a user. */
    protected static String newPhone() {
        // The counter fills the last four digits and the nanoTime part the four above, so numbers
        // differ within a run while there are fewer than 10000 calls. For example, counter 5 with
        // nanoTime%1000 = 237 gives "13902370005".
        return String.format("139%08d", phones.incrementAndGet() + (System.nanoTime() % 1000) * 10000);
    }

    /** POSTs through the app's own HttpManager; answers the parsed JSON. */
    protected static JSONObject post(String url, String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Taken in key, value pairs. An odd count throws, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return JSON.parseObject(HttpManager.getInstance().dataGet(url, map));
    }

    /** Registers a new user on the server and stores it as the logged-in user, as LoginActivity does. */
    protected static User loginNewUser() {
        String phone = newPhone();
        post(Constants.ServerUrl.getCode, "mobile", phone);
        post(Constants.ServerUrl.getRegister, "mobile", phone, "realname", "测试用户", "code", server.codeFor(phone), "password", "pw");
        JSONObject results = post(Constants.ServerUrl.getLogin, "account", phone, "password", "pw").getJSONObject("results");
        User user = new User(results.getString("session_id"), results.getString("user_id"), results.getString("user_img"),
                results.getString("username"), results.getString("realname"));
        SPUtils.saveUser(user, RuntimeEnvironment.getApplication());
        return user;
    }

    /** The texts of the shown TextViews under the view, in tree order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree. A view scrolled out of sight is still
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so positions in the result need not match the views.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
