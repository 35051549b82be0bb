/*
 * Drives NewsDetailActivity under Robolectric against the local test server, checking both what
 * the page shows and what the server records after each tap. The helpers open the activity with a
 * content_id extra, read TextViews, and call the WebView client's onPageFinished by hand; the
 * tests call it before waiting for comments. A further helper finds a bottom-dialog button once it
 * has a click listener. Tests that need a session first run asksToLogIn, which saves an empty
 * user, and then call loginNewUser so later taps act as a logged-in user. toggles taps once to
 * switch on and once to switch off, comparing the screen and the server each time.
 */
package com.ralravio.news;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.activity.LoginActivity;
import com.ralravio.news.activity.NewsDetailActivity;
import com.ralravio.news.bean.User;
import com.ralravio.news.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.ralravio.news.R.id.*;
import static com.ralravio.news.constant.Constants.ServerUrl.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news detail page, its like, collection, comment and share actions. */
public class NewsDetailTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume. When loaded is true it waits
     * until the title has text, meaning the article answer has been shown. With false, for example
     * when the server is stopped, it returns at once.
     */
    private static NewsDetailActivity open(String id, boolean loaded) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("content_id", id);
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        waitFor(() -> !loaded || text(a, newsdetail_title).length() > 0);
        return a;
    }

    private static String text(NewsDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logged out, the button opens LoginActivity. */
    private static void asksToLogIn(String id, int button) {
        // A user with every field empty is saved before the tap. The next activity recorded by the
        // shadow must then be LoginActivity.
        SPUtils.saveUser(new User("", "", "", "", ""), RuntimeEnvironment.getApplication());
        NewsDetailActivity a = open(id, true);
        a.findViewById(button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pageFinished(NewsDetailActivity a) {
        WebView web = (WebView) a.findViewById(detail_webview);
        // Robolectric does not render the HTML, so the installed WebViewClient's onPageFinished is
        // called directly with an empty URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
    }

    private static JSONArray comments(String id) {
        // Reads up to 100 comments of page 0 straight from the server, so assertions can compare
        // the screen with the stored data.
        return post(getCommentList, "content_id", id, "page_no", "0", "page_size", "100").getJSONArray("results");
    }

    /** A button of the bottom dialog, once its view.post(..) call has put the listener on it. */
    private static View dialog(NewsDetailActivity a, int button) {
        // A one-element array lets the lambda hand back the view it found, since a lambda may only
        // capture effectively final locals.
        View[] b = new View[1];
        waitFor(() -> {
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BottomDialog");
            // Waits until the fragment tagged BottomDialog exists, has a view, and the button
            // already has a listener; a click made earlier would do nothing.
            return d != null && d.getView() != null && (b[0] = d.getView().findViewById(button)).hasOnClickListeners();
        });
        return b[0];
    }

    @Test
    public void detailShowsArticleBodyCountsAndComments() {
        // The nanoTime suffix makes the text unique per run, so the wait below cannot match a
        // comment left by another test.
        String said = "好消息" + System.nanoTime();
        post(getComment, "content_id", "1001", "text", said, "token", loginNewUser().getSession_id());
        JSONObject article = post(getContent, "content_id", "1001").getJSONObject("results");
        NewsDetailActivity a = open("1001", true);
        assertEquals("青溪区图书馆新馆下月开放", text(a, newsdetail_title));
        assertEquals("青溪日报", text(a, newsdetail_origin));
        // The expected date is built from release_date in milliseconds, with the pattern yy-MM-dd
        // HH:mm and the default time zone.
        assertEquals(new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(article.getLongValue("release_date"))), text(a, newsdetail_date));
        assertEquals(article.getString("like_count"), text(a, like_number));
        assertEquals(article.getString("colle_count"), text(a, collection_number));
        String html = shadowOf((WebView) a.findViewById(detail_webview)).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the assertion message so a failure prints it. The img tag must
        // carry width 100% and auto height.
        assertTrue(html, html.contains("滨湖路") && html.contains("<img src=\"upload/2017/library-new.jpg\" width=\"100%\" height=\"auto\">"));

        pageFinished(a);
        waitFor(() -> shownTexts(a.findViewById(myRecyclerView1)).contains(said));
        // 测试用户 is the name shown for users made by loginNewUser, as the personal page test also
        // expects.
        assertTrue(shownTexts(a.findViewById(myRecyclerView1)).contains("测试用户"));
        assertEquals(View.GONE, a.findViewById(newsdetail_nocomment).getVisibility());

        // no comments: the "no comment" line
        assertTrue(comments("1034").isEmpty());
        // Article 1034 is confirmed empty on the server first, so the visible no-comment line
        // matches the stored data.
        NewsDetailActivity b = open("1034", true);
        pageFinished(b);
        waitFor(() -> b.findViewById(newsdetail_nocomment).getVisibility() == View.VISIBLE);
    }

    /** Two taps: icon, count and the server's flag and count follow. */
    private void toggles(String id, int layout, int icon, int number, String flag, String count) {
        // The logged-out path is checked first. Only then does a fresh user log in.
        asksToLogIn(id, layout);
        User user = loginNewUser();
        NewsDetailActivity a = open(id, true);
        // The screen's count before any tap is the baseline.
        int before = Integer.parseInt(text(a, number));
        // i runs 1 then 0. The first tap switches on and expects before+1, for example 5 becomes
        // 6. The second tap switches off and expects 5 again, with the server flag false.
        for (int i = 1; i >= 0; i--) {
            final boolean on = i == 1;
            a.findViewById(layout).performClick();
            // The icon must be visible exactly when the state is on.
            waitFor(() -> (a.findViewById(icon).getVisibility() == View.VISIBLE) == on);
            assertEquals(String.valueOf(before + i), text(a, number));
            // The article is asked for with this user's token, so the flag describes this user.
            JSONObject s = post(getContent, "content_id", id, "token", user.getSession_id());
            assertEquals(on, s.getBooleanValue(flag));
            assertEquals(before + i, s.getJSONObject("results").getIntValue(count));
        }
    }

    @Test
    public void likeTogglesOrAsksToLogIn() {
        toggles("1002", like_layout, like_icon, like_number, "is_like", "like_count");
    }

    @Test
    public void collectTogglesOrAsksToLogIn() {
        toggles("1004", collection_layout, collection_icon, collection_number, "is_collection", "colle_count");
        // After both taps the latest toast is the uncollect text, and the collect-success toast
        // must have appeared earlier.
        assertEquals("取消收藏", toast());
        assertTrue(ShadowToast.showedToast("收藏成功"));
    }

    @Test
    public void commentGoesToServerAndList() {
        asksToLogIn("1005", ll_content_input);
        loginNewUser();
        NewsDetailActivity a = open("1005", true);
        pageFinished(a);
        a.findViewById(ll_content_input).performClick();
        // The dialog's send button, fetched only once it is clickable.
        View send = dialog(a, tv_send_input);
        send.performClick();
        assertEquals("评论不能为空", toast());

        String said = "支持" + System.nanoTime();
        ((EditText) send.getRootView().findViewById(input_text)).setText(said);
        send.performClick();
        waitFor(() -> "评论成功".equals(toast()));
        waitFor(() -> shownTexts(a.findViewById(myRecyclerView1)).contains(said));
        // Index 0 must hold the new comment, so the server is expected to list the newest first.
        assertEquals(said, comments("1005").getJSONObject(0).getString("text"));
    }

    @Test
    public void shareDialogSharesOrCancels() {
        NewsDetailActivity a = open("1006", true);
        a.findViewById(rl_detail_right).performClick();
        dialog(a, share_cancle).performClick();
        // Cancel must remove the BottomDialog fragment before the share is tried again.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("BottomDialog") == null);

        a.findViewById(rl_detail_right).performClick();
        dialog(a, share_wechat).performClick();
        waitFor(() -> "分享成功".equals(toast()));
        // Sharing through the share_wechat button ends with a success toast and a finishing
        // activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverDownToastsNetworkError() {
        // open is called with loaded false because the title never arrives while the server is
        // stopped.
        stopServer();
        open("1001", false);
        waitFor(() -> "网络异常".equals(toast()));
    }
}
