/*
 * Checks the app's helper rules one at a time: elapsed-time labels, the choice of load state,
 * stored preference defaults, phone validation, cached answers and tab building. It also checks
 * how list screens and the HTTP helper react when answers fail. Time cases are made as now minus
 * fixed spans built from the M, H and D constants, with each span chosen to fall inside one
 * label's range. Several tests stop the shared server from AppTestBase, and one restarts it, to
 * check the offline paths.
 */
package com.ralravio.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.activity.CollectionArticleActivity;
import com.ralravio.news.activity.ContentListActivity;
import com.ralravio.news.activity.LoginActivity;
import com.ralravio.news.adapter.BasePagerAdapter;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.bean.User;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.DataLoader;
import com.ralravio.news.fragment.HomeViewPagerFragment;
import com.ralravio.news.recyclerview.JdRefreshHeaderView;
import com.ralravio.news.uimanager.LoadPager;
import com.ralravio.news.utils.RegValidateUtil;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.Utils;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;

import okhttp3.Call;

import static org.junit.Assert.*;

public class RulesTest extends AppTestBase {
    /**
     * In milliseconds, M is 60,000, H is 3,600,000 and D is 86,400,000.
     */
    private static final long M = 60_000L, H = 60 * M, D = 24 * H;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void relativeTimesFallInTheirRanges() {
        // Each label is the lower bound of its range, not the exact time elapsed. For example,
        // 45*M (2,700,000 ms) gives 30分钟前 and 4*H gives 3小时前.
        long[] ago = {10 * M, 45 * M, 2 * H, 4 * H, 8 * H, 18 * H, 2 * D, 5 * D, 10 * D};
        String[] want = {"刚刚", "30分钟前", "1小时前", "3小时前", "6小时前", "12小时前", "1天前", "3天前", "1星期前"};
        for (int i = 0; i < ago.length; i++) {
            assertEquals(want[i], Utils.getFormatedDateTime(System.currentTimeMillis() - ago[i]));
        }
        // A distant date falls back to the absolute form yyyy-MM-dd HH:mm. Seconds are left as
        // they are, which does not matter at minute precision.
        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.MARCH, 5, 9, 7);
        assertEquals("2020-03-05 09:07", Utils.getFormatedDateTime(old.getTimeInMillis()));
    }

    @Test
    public void loadStatesFollowTheData() {
        final LoadPager pager = new LoadPager(ctx) {
            public View createSuccessView() { return new View(getContext()); }

            protected Object onSubLoadData() { return null; }
        };
        // Boolean false maps to loading, and null or an empty list to error. A non-empty list, any
        // other object and true all map to success.
        assertEquals(LoadPager.staut_loading, pager.checkJson(false));
        assertEquals(LoadPager.staut_error, pager.checkJson(null));
        assertEquals(LoadPager.staut_error, pager.checkJson(new ArrayList<>()));
        assertEquals(LoadPager.staut_success, pager.checkJson(Arrays.asList("row")));
        assertEquals(LoadPager.staut_success, pager.checkJson(new Object()));
        assertEquals(LoadPager.staut_success, pager.checkJson(true));
        // the construction's own load answered null: the error view is the one shown
        waitFor(() -> pager.mErrorView.getVisibility() == View.VISIBLE);
        // Only the error view may be visible, so the success view stays GONE.
        assertEquals(View.GONE, pager.mSuccessView.getVisibility());
    }

    @Test
    public void refreshHeaderShowsWhenItWasLastUpdated() {
        // Inflating from the layout gives the header its refresh_time label.
        JdRefreshHeaderView header = (JdRefreshHeaderView) LayoutInflater.from(ctx).inflate(R.layout.layout_jd_refresh_header, null);
        // The id 77 makes the preference key updated_at77, which is written below.
        header.setRefreshId("77");
        TextView label = (TextView) header.findViewById(R.id.refresh_time);
        // With no stored time, onPrepare shows 暂未更新过.
        header.onPrepare();
        assertEquals("暂未更新过", label.getText().toString());
        header.onComplete();
        assertEquals("刚刚更新", label.getText().toString());
        new JdRefreshHeaderView(ctx, null, 0); // built in code: no label yet to set
        // 45 days reads as 1个月 and 400 days as 1年. -M stores a time one minute in the future,
        // which must give 时间有问题.
        long[] ago = {5 * M, 3 * H, 2 * D, 45 * D, 400 * D, -M};
        String[] want = {"5分钟", "3小时", "2天", "1个月", "1年", null};
        for (int i = 0; i < ago.length; i++) {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putLong("updated_at77", System.currentTimeMillis() - ago[i]).commit();
            header.onPrepare();
            assertEquals(want[i] == null ? "时间有问题" : "上次更新于" + want[i] + "前", label.getText().toString());
        }
    }

    @Test
    public void storedValuesHaveDefaults() {
        User user = SPUtils.getUser(ctx);
        // Concatenation would show null as the text "null", so an empty result means every field
        // is an empty string.
        assertEquals("", user.getSession_id() + user.getUser_id() + user.getUser_img() + user.getUsername() + user.getRealname());
        assertEquals("", SPUtils.getString(ctx, Constants.PHONE));
        assertFalse(SPUtils.getBoolean(ctx, Constants.LOGIN_STATE));
        // The first-launch flag defaults to true until it is updated.
        assertTrue(SPUtils.isFirstLaucher(ctx, Constants.ISFIRSTLAUCHER));
        SPUtils.updateIsFirstLaucher(ctx, Constants.ISFIRSTLAUCHER, false);
        assertFalse(SPUtils.isFirstLaucher(ctx, Constants.ISFIRSTLAUCHER));
    }

    @Test
    public void phoneNumbersAreElevenDigitMobiles() {
        // The valid numbers have 11 digits and start with 13, 15 and 19.
        for (String ok : new String[]{"13912345678", "15000000000", "19987654321"}) {
            assertTrue(ok, RegValidateUtil.validatePhone(ok));
        }
        // Rejected: 10 digits, 12 digits, a letter, a second digit of 2, a first digit of 2, and
        // an empty string.
        for (String bad : new String[]{"1391234567", "139123456789", "1391234567a", "12912345678", "23912345678", ""}) {
            assertFalse(bad, RegValidateUtil.validatePhone(bad));
        }
    }

    @Test
    public void dataLoaderAnswersTheCachedCopyWhenTheServerIsDown() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "smkb");
        // The first argument is the cache key; the request itself always asks for channel type
        // smkb.
        Function<String, ChannelType> load = key -> DataLoader.getInstance().getDataBean(key, Constants.ServerUrl.getChannel, map, ChannelType.class);
        assertEquals("首页", load.apply("rules/smkb").getResult().get(0).getChannel_name());
        stopServer();
        // With the server stopped, the same key still answers the copy cached by the first call,
        // which holds 4 channels.
        assertEquals(4, load.apply("rules/smkb").getResult().size());
        // A key that was never fetched has no copy, so the answer is null.
        assertNull(load.apply("rules/other"));
    }

    @Test
    public void pagerAdapterAddsTitledTabsAndBuildsTheirFragments() {
        // LoginActivity serves only as a host that supplies a FragmentManager.
        LoginActivity host = start(LoginActivity.class);
        TabLayout tabs = new TabLayout(host);
        BasePagerAdapter adapter = new BasePagerAdapter(new ViewPager(host), tabs, host.getSupportFragmentManager());
        Bundle args = new Bundle();
        args.putString("channalID_home", "33");
        adapter.addTab("要闻", HomeViewPagerFragment.class, new Bundle());
        adapter.addTab("民生", HomeViewPagerFragment.class, args);
        assertEquals(2, tabs.getTabCount());
        assertEquals("民生", tabs.getTabAt(1).getText().toString());
        // getItem builds the fragment from its class and hands it the tab's Bundle as its
        // arguments.
        Fragment page = adapter.getItem(1);
        assertTrue(page instanceof HomeViewPagerFragment);
        assertEquals("33", page.getArguments().getString("channalID_home"));
    }

    @Test
    public void answersThatAreNoJsonGoToOnError() throws Exception {
        // Port 0 lets the OS pick a free port. The server answers every path with an HTML page and
        // status 200.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] html = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
        });
        page.start();
        final Exception[] error = new Exception[1];
        try {
            // Any path reaches the "/" context; the helper must call onError, because onSuccess
            // fails the test.
            ScOkHttpUtils.doPost("http://127.0.0.1:" + page.getAddress().getPort() + "/cms/login", new HashMap<>(), new ScOkHttpCallBack() {
                public void onError(Call call, Exception e, int id) { error[0] = e; }

                public void onSuccess(JSONObject response) { fail("an HTML page is no answer"); }
            });
            waitFor(() -> error[0] != null);
        } finally {
            // Stopping in finally frees the port even when the wait fails.
            page.stop(0);
        }
    }

    @Test
    public void listErrorsToastAndStopTheSpinners() {
        // The server is stopped before the screen opens, so its first refresh fails.
        stopServer();
        ContentListActivity a = Robolectric.buildActivity(ContentListActivity.class,
                new Intent(ctx, ContentListActivity.class).putExtra("topic_id", "1")).setup().get();
        final SwipeToLoadLayout swipe = (SwipeToLoadLayout) a.findViewById(R.id.contentlist_swipeToLoadLayout);
        waitWithClock(() -> swipe.isRefreshing()); // the screen's own refresh, 600 ms after start
        waitWithClock(() -> !swipe.isRefreshing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets the next check see only the load-more toast.
        ShadowToast.reset();
        swipe.setLoadingMore(true);
        waitFor(() -> !swipe.isLoadingMore());
        assertNotNull(ShadowToast.getTextOfLatestToast()); // this screen's load-more toasts the error's own text
        // back on line, a load-more on the still empty screen shows the topic's rows
        restartServer();
        swipe.setLoadingMore(true);
        // Topic 1 has 5 rows on the server.
        waitFor(() -> HomeTest.rows((RecyclerView) a.findViewById(R.id.swipe_target)) == 5 && !swipe.isLoadingMore());

        // my collection: the first refresh is refused (the session is not known yet), a later load-more shows the row
        String token = "t" + newPhone();
        SPUtils.saveUser(new User(token, "", "", "wx" + token, "微信用户"), ctx);
        CollectionArticleActivity c = Robolectric.buildActivity(CollectionArticleActivity.class).setup().get();
        final SwipeToLoadLayout collected = (SwipeToLoadLayout) c.findViewById(R.id.article_swipeToLoadLayout);
        waitWithClock(() -> collected.isRefreshing());
        waitWithClock(() -> !collected.isRefreshing());
        // Logging in through the other-platform call with the same username and token makes the
        // server know the session. The collect call then stores 1003, which the load-more should
        // show.
        post(Constants.ServerUrl.getOtherPlatformLogin, "username", "wx" + token, "token", token);
        post(Constants.ServerUrl.getCollection, "content_id", "1003", "token", token, "is_collection", "1");
        collected.setLoadingMore(true);
        waitFor(() -> HomeTest.rows((RecyclerView) c.findViewById(R.id.swipe_target)) == 1 && !collected.isLoadingMore());
    }
}
