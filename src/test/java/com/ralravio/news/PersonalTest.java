/*
 * Tests the personal tab of MainActivity and the my-collection screen against the test server.
 * personalTab starts MainActivity and selects tab index 3, and the tests then tap entries and
 * check which activity is started next, or how the shown name follows login events and logout. The
 * avatar test answers the pick request through the shadow's receiveResult twice: once with a
 * content Uri from a small provider that gives no path, and once with a temporary PNG file, which
 * it then reads back over HTTP. The collection tests store collections on the server first, then
 * check row order, opening a row and removal on both the list and the server.
 */
package com.ralravio.news;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ralravio.news.activity.CollectionArticleActivity;
import com.ralravio.news.activity.LoginActivity;
import com.ralravio.news.activity.MainActivity;
import com.ralravio.news.activity.MyOrderChannelActivity;
import com.ralravio.news.activity.NewsDetailActivity;
import com.ralravio.news.bean.User;
import com.ralravio.news.event.Login;
import com.ralravio.news.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.ralravio.news.R.id.*;
import static com.ralravio.news.constant.Constants.ServerUrl.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal page (MainActivity's 4th tab) and my collection. */
public class PersonalTest extends AppTestBase {

    /**
     * Index 3 is the fourth tab. The wait covers the tab's views not being present right after
     * selectTab.
     */
    private static MainActivity personalTab() {
        MainActivity a = start(MainActivity.class);
        ((BottomNavigationBar) a.findViewById(bottom_navigation_bar)).selectTab(3);
        waitFor(() -> a.findViewById(personal_name) != null);
        return a;
    }

    private static String name(Activity a) {
        return ((TextView) a.findViewById(personal_name)).getText().toString();
    }

    @Test
    public void personalPageFollowsLoginEventsAndLogout() {
        // A user with every field empty is saved, so the page starts logged out.
        SPUtils.saveUser(new User("", "", "", "", ""), RuntimeEnvironment.getApplication());
        MainActivity a = personalTab();
        assertEquals("点击登录", name(a));
        // While logged out, each of the four entries is followed by next(a, LoginActivity.class).
        for (int id : new int[]{personal_name, personal_collection, personal_channel, personal_avatar}) {
            a.findViewById(id).performClick();
            next(a, LoginActivity.class);
        }

        // loginNewUser only stores the session; the page is checked once the Login event has been
        // posted.
        User user = loginNewUser();
        EventBus.getDefault().post(new Login(true)); // as LoginActivity does after saving the user
        waitFor(() -> "测试用户".equals(name(a)));
        a.findViewById(personal_collection).performClick();
        next(a, CollectionArticleActivity.class);
        a.findViewById(personal_channel).performClick();
        next(a, MyOrderChannelActivity.class);

        // Logout must reset the name and hide the logout button. The server must then refuse the
        // old token, answering success false.
        a.findViewById(personal_logout).performClick();
        waitFor(() -> "点击登录".equals(name(a)));
        assertEquals(View.GONE, a.findViewById(personal_logout).getVisibility());
        assertFalse(post(getCollectionList, "token", user.getSession_id(), "page_no", "0", "page_size", "15")
                .getBooleanValue("success"));
    }

    /** A provider whose answer has no rows and no file path column. */
    public static class Documents extends ContentProvider {
        /**
         * Returning true reports the provider as loaded.
         */
        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The cursor has only a _display_name column and no rows, so any lookup of another
            // column or row finds nothing.
            return new MatrixCursor(new String[]{"_display_name"});
        }

        /**
         * The type and write methods are not used by these tests and answer null or 0.
         */
        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String where, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Needs the host to decode the picked file, as ImageView.setImageURI does (see the pom's argLine). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsUploaded() throws Exception {
        User user = loginNewUser();
        MainActivity a = personalTab();
        a.findViewById(personal_avatar).performClick();
        // The avatar tap starts an activity for a result; its intent is kept so the test can
        // answer it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a document provider that gives no file path: a toast, and nothing is sent
        Robolectric.setupContentProvider(Documents.class, "documents.example");
        // The Uri's authority matches the provider registered just above, so resolver queries for
        // it reach Documents.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.example/image/7")));
        assertEquals("无法获取该图片的路径1", ShadowToast.getTextOfLatestToast());
        // The first request was answered, so a second tap yields a fresh pick intent for the file
        // case.
        a.findViewById(personal_avatar).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult().intent;

        // A flag of 0 is Base64.DEFAULT.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);
        File file = File.createTempFile("avatar", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), png);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String[] img = new String[1];
        // The login answer is polled until user_img is non-empty, which shows the upload reached
        // the server. The array carries the value out of the lambda.
        waitFor(() -> !(img[0] = post(getLogin, "account", user.getUsername(), "password", "pw")
                .getJSONObject("results").getString("user_img")).isEmpty());
        assertTrue(img[0], img[0].startsWith(server.baseUrl()));
        try (InputStream in = new URL(img[0]).openStream()) {
            // The downloaded bytes must equal the PNG exactly, so the server stored the file
            // unchanged.
            assertArrayEquals(png, in.readAllBytes());
        }
    }


    /**
     * Reads the row by child index, that is, the order of the rows laid out in the RecyclerView.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(collection_title)).getText().toString();
    }

    @Test
    public void collectionListsNewestFirstOpensAndUncollects() {
        User user = loginNewUser();
        // Collected in the order 1003, 1004, 1005, so 1005 is the newest.
        for (String id : new String[]{"1003", "1004", "1005"}) {
            post(getCollection, "content_id", id, "token", user.getSession_id(), "is_collection", "1");
        }
        CollectionArticleActivity a = start(CollectionArticleActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(swipe_target);
        waitWithClock(() -> list.getChildCount() == 3);
        assertEquals("青溪区中小学开展防溺水安全教育", title(list, 0)); // 1005, collected last
        // The last row is 1003, the first one collected.
        assertEquals("青溪区召开年度民生实事推进会", title(list, 2));

        list.getChildAt(0).findViewById(collection_item).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping a row opens the detail page with that row's content_id.
        assertEquals("1005", detail.getStringExtra("content_id"));

        ArrayList<View> menu = new ArrayList<>();
        // Both rows' uncollect views are gathered before either is tapped, so the second is still
        // held after row 0 is removed.
        list.getChildAt(0).findViewsWithText(menu, "取消收藏", View.FIND_VIEWS_WITH_TEXT);
        list.getChildAt(1).findViewsWithText(menu, "取消收藏", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick(); // two quick taps: the second answer comes after the first removed its row
        // The second tap waits only until the server holds two collections.
        waitOffLooper(() -> post(getCollectionList, "token", user.getSession_id(), "page_no", "0", "page_size", "15").getJSONArray("results").size() == 2);
        // This tap is on the old second row, 1004.
        menu.get(1).performClick();
        // The adapter and the laid-out rows must both drop to one.
        waitWithClock(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("青溪区召开年度民生实事推进会", title(list, 0));
        JSONArray held = post(getCollectionList, "token", user.getSession_id(), "page_no", "0", "page_size", "15").getJSONArray("results");
        assertEquals(1, held.size());
        // Only 1003, the first one collected, remains on the server.
        assertEquals("1003", held.getJSONObject(0).getString("content_id"));
    }

    @Test
    public void noCollectionShowsBlank() {
        loginNewUser();
        CollectionArticleActivity a = start(CollectionArticleActivity.class);
        // A new user has no collections, so the blank view must appear.
        waitWithClock(() -> a.findViewById(collection_blank).getVisibility() == View.VISIBLE);
    }
}
