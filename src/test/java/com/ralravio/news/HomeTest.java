/*
 * Robolectric tests of the main screen: start-up with the bottom bar and drawer, the home channel
 * pages, load-more and pull-to-refresh, the topic list, drawer links, row reuse in four list
 * adapters, and search. Its static helpers are also imported by ChannelsTest. page finds an added
 * fragment by its argument value, and list reaches a MainActivity tab's pager page through
 * FragmentFactory.
 */
package com.ralravio.news;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.*;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.activity.*;
import com.ralravio.news.adapter.*;
import com.ralravio.news.bean.*;
import com.ralravio.news.utils.FragmentFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** Start, home channels, refresh / load more, topic list, drawer links, search. */
public class HomeTest extends AppTestBase {
    /**
     * Set by startHome so that later steps of a test can reach the main screen.
     */
    private MainActivity main;

    /**
     * Counts adapter items, including those not yet laid out, and gives zero when the list or its
     * adapter is missing.
     */
    static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Unlike rows, this stays zero until layout has placed children, so waits use it to know that
     * rows are visible.
     */
    static int shown(View list) { // rows laid out
        return list == null ? 0 : ((ViewGroup) list).getChildCount();
    }

    /** The added pager page whose argument key holds arg. */
    static Fragment page(FragmentManager fm, String key, String arg) {
        // getFragments may be null or hold null entries. Only added fragments with a view count,
        // and the first one with a matching argument wins.
        if (fm.getFragments() != null) for (Fragment f : fm.getFragments()) {
            if (f != null && f.isAdded() && f.getView() != null && arg.equals(f.getArguments().getString(key))) return f;
        }
        return null;
    }

    /** The list of a page of a MainActivity tab, e.g. "channalID_home" "11". */
    static RecyclerView list(int tab, String key, String arg) {
        // Pages live in the tab fragment's child manager; a tab that is not yet added gives null
        // instead of throwing.
        Fragment t = FragmentFactory.getFragment(tab), f = t.isAdded() ? page(t.getChildFragmentManager(), key, arg) : null;
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.swipe_target);
    }

    private static RecyclerView home(String arg) {
        waitWithClock(() -> shown(list(0, "channalID_home", arg)) > 0);
        return list(0, "channalID_home", arg);
    }

    private RecyclerView startHome() {
        main = start(MainActivity.class);
        return home("11");
    }

    @Test
    public void startShowsBottomBarHomeAndDrawer() {
        startHome();
        assertTrue(shownTexts(main.findViewById(R.id.bottom_navigation_bar)).containsAll(asList("思明快报", "全媒思明", "思明互动", "我的")));
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.rl_left).performClick();
        waitWithClock(() -> {
            drawer.computeScroll(); // what each drawn frame does while the drawer slides in
            return drawer.isDrawerOpen(Gravity.START);
        });
    }

    @Test
    public void homeChannelsTopicCardOnlyOnFirst() {
        RecyclerView first = startHome();
        assertEquals(asList("首页", "要闻", "民生", "文化"), shownTexts(main.findViewById(R.id.tabs_home)));
        // The first page starts with the topic card's title, followed by the first article.
        assertEquals(asList("青溪老街改造", "青溪区图书馆新馆下月开放"), shownTexts(first).subList(0, 2));
        ((TabLayout) main.findViewById(R.id.tabs_home)).getTabAt(1).select();
        // Page 20 has five articles and no topic card, so its first row is an article.
        assertEquals(5, rows(home("20")));
        assertEquals("青溪区图书馆新馆下月开放", shownTexts(home("20")).get(0));
    }

    @Test
    public void loadMoreAppendsAndPullDownReloadsFirstPage() {
        RecyclerView list = startHome();
        list.smoothScrollToPosition(10); // the scroll listener loads more once it rests at the end
        waitWithClock(() -> rows(list) == 15); // page_no 10 (the articles shown): the last 4 of channel 1
        // Returns to the top so that the pull gesture below reaches the refresh header.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeToLoadLayout layout = (SwipeToLoadLayout) list.getParent();
        TextView refreshTime = layout.findViewById(R.id.refresh_time);
        assertEquals("暂未更新过", refreshTime.getText().toString());
        long t = SystemClock.uptimeMillis(); // a finger pulls the list down 680 px
        int[] actions = {0, 2, 2, 1}; // down, move, move, up
        // y is 20 and 60 for the first two events and 700 for the last two, while x stays at 9.
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 9, i < 2 ? 20 + 40 * i : 700, 0));
        // A refresh reloads only the first page, so the 15 rows drop back to 11: the topic card
        // plus ten articles.
        waitWithClock(() -> rows(list) == 11 && !layout.isRefreshing());
        assertEquals("刚刚更新", refreshTime.getText().toString());
    }

    @Test
    public void topicCardOpensTopicListWhoseRowsOpenDetail() throws Exception {
        RecyclerView home = startHome();
        // Reads the adapter's private row list by reflection so the topic card's data can be
        // edited in place.
        Field items = HomeViewPagerAdapter.class.getDeclaredField("mShowItems");
        items.setAccessible(true);
        ((List<ConentList.ResultBean>) items.get(home.getAdapter())).get(0).setTopic_id("7"); // another topic's card
        home.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click reads the card's topic_id when tapped, so the changed value goes into the
        // intent.
        assertEquals("7", next(main, ContentListActivity.class).getStringExtra("topic_id"));
        ((List<ConentList.ResultBean>) items.get(home.getAdapter())).get(0).setTopic_id("1");
        home.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent topic = next(main, ContentListActivity.class);
        assertEquals("1", topic.getStringExtra("topic_id"));
        ContentListActivity activity = start(ContentListActivity.class, topic);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.swipe_target);
        waitWithClock(() -> shown(list) == 5); // it refreshes by itself
        assertEquals("老街改造首期工程完工", shownTexts(list).get(0));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // The fifth row must pass its article's id, 1025, to the detail screen.
        assertEquals("1025", next(activity, NewsDetailActivity.class).getStringExtra("content_id"));
    }

    @Test
    public void drawerLinksOpenTheirAddressesOrToast() {
        startHome();
        main.findViewById(R.id.navigation_smzw).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.district.example/wsbs/", web.getAction() + " " + web.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser: startActivity throws
        main.findViewById(R.id.navigation_smly).performClick();
        // When no activity can handle the link, the app shows the bad-address toast instead of
        // crashing.
        assertEquals("网页地址错误", getTextOfLatestToast());
    }

    /** A row first bound to an article without origin (its date in the origin slot, the time hidden), then reused. */
    @Test
    public void reusedRowsShowTheTimeOfArticlesWithOrigin() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Fastjson's lenient parser accepts single quotes and unquoted keys. The first article has
        // no origin and the second has one.
        String two = "[{title:'无来源',release_date:0},{title:'有来源',origin:'青溪日报',release_date:0}]";
        RecyclerView.Adapter[] adapters = {
                new HomeViewPagerAdapter(JSON.parseArray(two, ConentList.ResultBean.class), ctx),
                new ChatWithViewPagerAdapter(JSON.parseArray(two, ConentList.ResultBean.class), ctx),
                new NewsSubjectAdapter(JSON.parseArray(two, NewsContentList.ResultsBean.class), ctx),
                new MenuAdapter(JSON.parseArray(two, CollectionArticle.ResultsBean.class), ctx)};
        // The time view id for each adapter, by index; the collection adapter uses its own id.
        int[] time = {R.id.list_item_time, R.id.list_item_time, R.id.list_item_time, R.id.collection_date};
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        for (int i = 0; i < adapters.length; i++) {
            // One holder is bound twice, as a recycled row would be, so a view hidden for the
            // first article must be shown again for the second.
            RecyclerView.ViewHolder row = adapters[i].createViewHolder(list, 1);
            adapters[i].bindViewHolder(row, 0);
            // assertNotEquals accepts either INVISIBLE or GONE for the hidden time.
            assertNotEquals(View.VISIBLE, row.itemView.findViewById(time[i]).getVisibility());
            adapters[i].bindViewHolder(row, 1);
            assertEquals(View.VISIBLE, row.itemView.findViewById(time[i]).getVisibility());
        }
    }

    private static void search(SearchActivity search, String keyword) {
        ((TextView) search.findViewById(R.id.search_et_keyword)).setText(keyword);
        search.findViewById(R.id.search_bt_search).performClick();
    }

    @Test
    public void searchListsMatchesOpensDetailAndRefusesEmpty() {
        startHome();
        main.findViewById(R.id.rl_right).performClick();
        SearchActivity search = start(SearchActivity.class, next(main, SearchActivity.class));
        View noResult = search.findViewById(R.id.search_no_result);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recyclerview);
        // Whitespace alone counts as empty, so a toast appears and nothing is searched.
        search(search, "  ");
        assertEquals("请输入搜索内容", getTextOfLatestToast());
        search(search, "没有这个词");
        waitWithClock(() -> noResult.getVisibility() == View.VISIBLE);
        search(search, "老街");
        // Seven matches for 老街, with at least one row laid out before the texts are read.
        waitWithClock(() -> rows(list) == 7 && shown(list) > 0);
        // A later successful search hides the no-result view that the previous search showed.
        assertEquals(View.GONE, noResult.getVisibility());
        assertEquals("老街改造首期工程完工", shownTexts(list).get(0));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1002", next(search, NewsDetailActivity.class).getStringExtra("content_id"));
    }
}
