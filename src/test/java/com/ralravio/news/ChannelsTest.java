/*
 * Robolectric tests of the news channels: the fixed and subscribed tabs, subscribing and
 * cancelling on the order-channel and my-channels screens, the interaction tab's pages, and pager
 * pages hosted directly with their Bundle arguments. Tests log in a fresh user, subscribe on the
 * server, and then use waitWithClock so that delayed posts run. Pages are looked up by argument
 * value through HomeTest's static helpers.
 */
package com.ralravio.news;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.activity.*;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.bean.User;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.fragment.*;
import com.ralravio.news.listview.AllChannelAdapter;
import com.ralravio.news.utils.FragmentFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.ralravio.news.HomeTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** All-media news, channel ordering, the my-channels page, interaction, pager arguments. */
public class ChannelsTest extends AppTestBase {
    private static final String CHAT = "channalID_chatwith";

    /**
     * Idling the looper lets the tab switch's queued work finish before callers look up its pages.
     */
    private static MainActivity mainAtTab(int tab) {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(tab); // as a tap does
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Logs in a new user and subscribes it on the server to each channel id before any screen
     * loads.
     */
    private static User subscribedUser(String... channelIds) {
        User user = loginNewUser();
        for (String id : channelIds) post(Constants.ServerUrl.getAddChannel, "channel_id", id, "token", user.getSession_id());
        return user;
    }

    /** The qmsm channels the server now lists for the user. */
    private static String serverChannels(User user) {
        // Returns the raw result field as a string, so callers check channel names with contains.
        return post(Constants.ServerUrl.getChannel, "type", "qmsm", "token", user.getSession_id()).getString("result");
    }

    /**
     * Both order-channel tabs share one argument key, and the value tells the all-channels page
     * (pic1) from the my-channels page (2). The result is null until that page is added and has a
     * view.
     */
    private static ListView channels(FragmentManager fm, String arg) {
        Fragment f = page(fm, "channalID_order_channel", arg);
        return f == null ? null : (ListView) f.getView().findViewById(R.id.all_channel);
    }

    @Test
    public void newsTabShowsFixedAndSubscribedChannels() {
        // Subscribing to channel 17 adds 体育 after the five fixed tabs, for six in all.
        subscribedUser("17");
        MainActivity main = mainAtTab(1);
        View tabs = main.findViewById(R.id.tabs_news);
        // Waits for both the six tab titles and laid-out rows on page 11, the first news page.
        waitWithClock(() -> shownTexts(tabs).size() == 6 && shown(list(1, "channalID_news", "11")) > 0);
        assertEquals(asList("推荐", "政务", "社区", "教育", "健康", "体育"), shownTexts(tabs));
        assertEquals(4, rows(list(1, "channalID_news", "11")));
        assertEquals("老街改造首期工程完工", shownTexts(list(1, "channalID_news", "11")).get(0)); // channel 11
        main.findViewById(R.id.add_channel).performClick();
        next(main, OrderChannelActivity.class);
    }

    @Test
    public void orderChannelsSubscribeThenCancelInMyChannels() {
        User user = loginNewUser();
        OrderChannelActivity activity = start(OrderChannelActivity.class);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs_order_channel);
        assertEquals(asList("全部频道", "我的频道"), shownTexts(tabs));
        FragmentManager fm = activity.getSupportFragmentManager();
        // The all-channels page lists four channels, and waitWithClock advances the clock until
        // the delayed loads arrive.
        waitWithClock(() -> shown(channels(fm, "pic1")) == 4);
        ListView all = channels(fm, "pic1");
        // Each row shows the channel name followed by its button text, so four rows give eight
        // texts.
        assertEquals(asList("交通", "订阅", "体育", "订阅", "美食", "订阅", "旅游", "订阅"), shownTexts(all));
        all.getChildAt(0).findViewById(R.id.order_channel).performClick();
        waitWithClock(() -> "订阅成功".equals(getTextOfLatestToast()));
        // Once the server confirms, the tapped row's button switches to cancel.
        assertEquals(asList("交通", "取消"), shownTexts(all.getChildAt(0)));
        assertTrue(serverChannels(user).contains("交通"));
        // a reload that lists 交通 last: the mark follows the channel, not the row
        AllChannelAdapter adapter = (AllChannelAdapter) all.getAdapter();
        List<ChannelType.ResultBean> reordered = new ArrayList<>();
        // i % 4 for i = 1..4 picks items 1, 2, 3, 0, which moves the first channel to the end.
        for (int i = 1; i <= 4; i++) reordered.add(adapter.getItem(i % 4));
        // updateDatas replaces the list and notifies the view, so the ListView rebinds every row.
        adapter.updateDatas(reordered, activity);
        waitWithClock(() -> shownTexts(all).get(0).equals("体育"));
        assertEquals(asList("体育", "订阅", "美食", "订阅", "旅游", "订阅", "交通", "取消"), shownTexts(all));

        tabs.getTabAt(1).select();
        // Switching to the my-channels tab loads the one subscription from the server.
        waitWithClock(() -> shown(channels(fm, "2")) == 1);
        ListView mine = channels(fm, "2");
        assertEquals(asList("频道列表", "交通", "取消订阅"), shownTexts((View) mine.getParent()));
        mine.getChildAt(0).findViewById(R.id.myorder_channel).performClick();
        // Cancelling removes the row from the adapter once the server answers.
        waitWithClock(() -> mine.getAdapter().getCount() == 0);
        assertFalse(serverChannels(user).contains("交通"));
    }

    @Test
    public void myChannelsPageListsSubscriptionsOnlyWhenLoggedIn() {
        // When logged out, the page hides its top bar and never sets an adapter.
        MyOrderChannelActivity out = start(MyOrderChannelActivity.class);
        assertEquals(View.GONE, out.findViewById(R.id.allchannel_top).getVisibility());
        assertNull(((ListView) out.findViewById(R.id.my_channel)).getAdapter());

        // Subscriptions 17, 18 and 19 are listed as 体育, 美食 and 旅游, in that order.
        User user = subscribedUser("17", "18", "19");
        MyOrderChannelActivity in = start(MyOrderChannelActivity.class);
        ListView list = (ListView) in.findViewById(R.id.my_channel);
        waitWithClock(() -> shown(list) == 3);
        assertEquals(View.VISIBLE, in.findViewById(R.id.allchannel_top).getVisibility());
        assertEquals(asList("体育", "取消订阅", "美食", "取消订阅", "旅游", "取消订阅"), shownTexts(list));
        // two quick taps: the second answer comes after the first removed its row
        list.getChildAt(0).findViewById(R.id.myorder_channel).performClick();
        // waitOffLooper waits for the server to drop the channel without running the main looper.
        // The first tap's answer stays queued, so row 1 is still 美食 when the second tap lands.
        waitOffLooper(() -> !serverChannels(user).contains("体育"));
        list.getChildAt(1).findViewById(R.id.myorder_channel).performClick();
        // Both queued answers now run. 旅游 must be the row that remains, which shows the second
        // removal hit 美食 and not whatever shifted into its position.
        waitWithClock(() -> list.getAdapter().getCount() == 1 && shown(list) == 1);
        assertEquals(asList("旅游", "取消订阅"), shownTexts(list));
        String listed = serverChannels(user);
        assertTrue(!listed.contains("美食") && listed.contains("旅游"));
    }

    @Test
    public void interactionTabsWithVotePageFourth() {
        MainActivity main = mainAtTab(2);
        waitWithClock(() -> shown(list(2, CHAT, "21问政")) > 0);
        assertEquals(asList("问政", "活动", "爆料", "投票"), shownTexts(main.findViewById(R.id.tabs_live)));
        // Interaction pages live in the tab fragment's child manager, not in the activity's
        // manager.
        FragmentManager fm = FragmentFactory.getFragment(2).getChildFragmentManager();
        assertTrue(page(fm, CHAT, "21问政") instanceof ChatWithViewPagerFragment);
        assertEquals("居民反映小区路灯不亮问题已解决", shownTexts(list(2, CHAT, "21问政")).get(0));
        ((TabLayout) main.findViewById(R.id.tabs_live)).getTabAt(3).select();
        waitWithClock(() -> shown(list(2, CHAT, "24投票")) == 2);
        assertTrue(page(fm, CHAT, "24投票") instanceof ChatWithVoteFragment);
        assertEquals("投票：你最希望老街增加哪类设施", shownTexts(list(2, CHAT, "24投票")).get(1)); // after its "投票中" mark
    }

    @Test
    public void answersArrivingAfterLeavingTheScreenCrashNothing() {
        loginNewUser();
        // Keeps the controller so the test can destroy the activity while requests are still in
        // flight.
        ActivityController<OrderChannelActivity> order = Robolectric.buildActivity(OrderChannelActivity.class).setup();
        FragmentManager fm = order.get().getSupportFragmentManager();
        // Waits until both order-channel pages exist, so the my-channels list can be captured
        // before the screen is destroyed.
        waitWithClock(() -> shown(channels(fm, "pic1")) == 4 && channels(fm, "2") != null);
        ListView mine = channels(fm, "2");
        ((TabLayout) order.get().findViewById(R.id.tabs_order_channel)).getTabAt(1).select(); // my channels start loading
        // Tears the screen down before the my-channels answer arrives; that answer must then be
        // handled without throwing.
        order.pause().stop().destroy();
        waitFor(() -> mine.getAdapter() != null);

        // Each page class is paired by index with its argument key and value in args.
        Class<?>[] pages = {NewsViewPagerFragment.class, ChatWithVoteFragment.class, ChatWithViewPagerFragment.class, HomeViewPagerFragment.class};
        String[][] args = {{"channalID_news", "11"}, {CHAT, "24投票"}, {CHAT, "21问政"}, {"channalID_home", "20"}};
        for (int i = 0; i < pages.length; i++) {
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            SwipeToLoadLayout swipe = (SwipeToLoadLayout) host(screen.get(), pages[i], args[i][0], args[i][1]).getParent();
            stopServer();
            swipe.setLoadingMore(true); // fails once the screen is gone
            screen.pause().stop().destroy();
            // The failure handler must still clear the loading state and show the network error
            // toast after the screen is destroyed.
            waitFor(() -> !swipe.isLoadingMore());
            assertEquals("网络异常", getTextOfLatestToast());
            // Brings the server back for the next page, which leaves the @After hook nothing to
            // restart.
            restartServer();
        }
    }

    /** Hosts a pager page as BasePagerAdapter makes it: the class and its Bundle. */
    private static RecyclerView host(FragmentActivity activity, Class<?> clazz, String key, String arg) {
        Bundle bundle = new Bundle();
        bundle.putString(key, arg);
        Fragment f = Fragment.instantiate(activity, clazz.getName(), bundle);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.swipe_target);
        waitWithClock(() -> shown(list) > 0);
        return list;
    }

    @Test
    public void pagerArgumentsSplitIntoChannelAndFlag() {
        FragmentActivity activity = start(FragmentActivity.class);
        // "<id><2-char name>": channel 24; 投票 asks with is_index=t, so the answer has topic_info
        assertEquals(2, rows(host(activity, ChatWithViewPagerFragment.class, CHAT, "24投票")));
        // The page caches its answer in the DATA_CACHE preferences, and topic_info appearing there
        // shows the flagged request was made.
        assertTrue(activity.getSharedPreferences("DATA_CACHE", 0).getAll().toString().contains("topic_info"));
        // "<id>1", two-digit id: topic card, then channel 12's two articles; "<id>0": no card
        RecyclerView first = host(activity, HomeViewPagerFragment.class, "channalID_home", "121");
        assertEquals(3, rows(first));
        assertEquals(asList("青溪老街改造", "区政务服务中心推出一窗通办"), shownTexts(first).subList(0, 2));
        RecyclerView later = host(activity, HomeViewPagerFragment.class, "channalID_home", "120");
        assertEquals(2, rows(later));
        assertEquals("区政务服务中心推出一窗通办", shownTexts(later).get(0));
    }
}
