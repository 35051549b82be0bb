/*
 * Robolectric tests that drive the login, registration, Wechat login and forgotten-password
 * screens against the test server that AppTestBase starts, typing into fields and clicking views
 * by id. Each test makes its own phone number and checks toasts, stored preferences, the next
 * started activity, and which passwords or sessions the server now accepts.
 */
package com.ralravio.news;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravio.news.activity.ForgetPasswordActivity;
import com.ralravio.news.activity.LoginActivity;
import com.ralravio.news.activity.RegisterActivity;
import com.ralravio.news.bean.User;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.constant.Constants.ServerUrl;
import com.ralravio.news.event.Login;
import com.ralravio.news.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.*;

public class AccountTest extends AppTestBase {

    /**
     * Counts the Login events posted while it is registered.
     */
    public static class LoginEvents {
        int seen;

        @Subscribe
        public void on(Login event) { seen++; }
    }

    /**
     * Registers a fresh phone with the given password. The server must issue a code before
     * getRegister is called, and codeFor reads that code back.
     */
    private static String register(String password) {
        String phone = newPhone();
        post(ServerUrl.getCode, "mobile", phone);
        post(ServerUrl.getRegister, "mobile", phone, "realname", "张三", "code", server.codeFor(phone), "password", password);
        return phone;
    }

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Runs the main looper until the latest toast equals the text, and fails after ten seconds.
     */
    private static void toastIs(String text) { waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())); }

    private static boolean loginWorks(String phone, String password) {
        return post(ServerUrl.getLogin, "account", phone, "password", password).getBooleanValue("success");
    }

    /**
     * A token counts as live only if the server accepts it for the collection list.
     */
    private static boolean sessionWorks(User user) {
        return post(ServerUrl.getCollectionList, "token", user.getSession_id()).getBooleanValue("success");
    }

    @Test
    public void loginChecksInputSavesUserPostsEventAndCloses() {
        String phone = register("pw1");
        LoginActivity a = start(LoginActivity.class);
        // A ten-digit number fails the eleven-digit phone pattern, so the invalid-input toast
        // appears at once, with no waiting.
        type(a, R.id.login_et_phone, "1234567890");
        type(a, R.id.login_et_pwd, "pw1");
        click(a, R.id.login_bt_login);
        assertEquals("请输入正确的信息！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_et_phone, phone);
        type(a, R.id.login_et_pwd, "");
        ShadowToast.reset(); // the same toast again, now for the empty password
        click(a, R.id.login_bt_login);
        assertEquals("请输入正确的信息！", ShadowToast.getTextOfLatestToast());

        // The subscriber is registered only around the successful login, so exactly one Login
        // event must arrive.
        LoginEvents events = new LoginEvents();
        EventBus.getDefault().register(events);
        type(a, R.id.login_et_pwd, "pw1");
        click(a, R.id.login_bt_login);
        toastIs("登录成功");
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.seen);
        assertTrue(sessionWorks(SPUtils.getUser(a))); // the session id the server gave
        assertTrue(SPUtils.getBoolean(a, Constants.LOGIN_STATE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerSendsCodeCountsDownAndOpensLoginWithThePhone() {
        String phone = newPhone();
        RegisterActivity a = start(RegisterActivity.class);
        final TextView getCode = (TextView) a.findViewById(R.id.register_get_verification_code);
        type(a, R.id.register_et_phone, phone);
        getCode.performClick();
        // The code button counts down with text that starts with 已发送 and ends with 秒; waitFor
        // idles the looper until the first tick is shown.
        waitFor(() -> getCode.getText().toString().startsWith("已发送") && getCode.getText().toString().endsWith("秒"));
        toastIs("验证码已发送");
        type(a, R.id.register_name, "李四");
        type(a, R.id.register_et_pwd, "pw");
        type(a, R.id.register_et_check_code, server.codeFor(phone));
        click(a, R.id.register_bt_login);
        toastIs("注册成功");
        assertEquals(phone, SPUtils.getString(a, Constants.PHONE));
        assertTrue(a.isFinishing());
        // The register screen finished and queued LoginActivity. Starting it with that intent
        // proves the phone was passed along and filled in.
        LoginActivity login = start(LoginActivity.class, next(a, LoginActivity.class));
        assertEquals(phone, ((EditText) login.findViewById(R.id.login_et_phone)).getText().toString());
        assertTrue(loginWorks(phone, "pw"));
    }

    @Test
    public void wechatLoginSavesUserAndSecondTapRemovesAuthorisation() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The finally block clears the Wechat test user so that later tests see no authorised
        // account.
        try {
            LoginActivity a = start(LoginActivity.class);
            click(a, R.id.wechat);
            // With no Wechat user set, the tap stores nothing: the saved session id stays empty
            // and the screen stays open.
            assertEquals("", SPUtils.getUser(ctx).getSession_id());
            assertFalse(a.isFinishing());

            String openid = "wx" + newPhone();
            // Gives the Wechat platform a user to authorise, so the next tap completes a login.
            Platform.setUser(Wechat.NAME, openid, "微信王五", "http://img.example/w.png");
            click(a, R.id.wechat);
            waitFor(a::isFinishing);
            User user = SPUtils.getUser(ctx);
            assertEquals(openid, user.getUsername());
            assertEquals("微信王五", user.getRealname());
            assertTrue(SPUtils.getBoolean(ctx, Constants.LOGIN_STATE));
            assertTrue(sessionWorks(user));
            assertTrue(new Wechat(ctx).isAuthValid());

            // On a fresh screen, tapping Wechat while authorised removes the authorisation instead
            // of logging in again.
            LoginActivity again = start(LoginActivity.class);
            click(again, R.id.wechat);
            assertFalse(new Wechat(ctx).isAuthValid());
        } finally {
            Platform.setUser(Wechat.NAME, null, null, null);
        }
    }

    @Test
    public void forgotPasswordResetsWithTheCodeAndRefusesAWrongOne() {
        String phone = register("old");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forget_password);
        ForgetPasswordActivity a = start(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class));

        // 2391234567 fails the phone pattern, so no code is requested.
        type(a, R.id.forget_et_phone, "2391234567");
        click(a, R.id.forget_get_verification_code);
        assertEquals("请填写正确的手机号！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.forget_et_phone, phone);
        click(a, R.id.forget_get_verification_code);
        toastIs("验证码已发送");
        String code = server.codeFor(phone);

        // Adds one modulo 10000 and pads to four digits, so the code always differs: 0427 becomes
        // 0428 and 9999 becomes 0000.
        type(a, R.id.forget_et_check_code, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        type(a, R.id.forget_et_pwd, "new");
        click(a, R.id.forget_bt_submit);
        toastIs("验证码错误");
        // A refused code stores no phone, and the old password keeps working.
        assertEquals("", SPUtils.getString(a, Constants.PHONE));
        assertFalse(a.isFinishing());
        assertTrue(loginWorks(phone, "old"));

        type(a, R.id.forget_et_check_code, code);
        click(a, R.id.forget_bt_submit);
        // With the right code the phone is saved, the screen closes, and only the new password
        // logs in.
        toastIs("密码已重置");
        assertEquals(phone, SPUtils.getString(a, Constants.PHONE));
        assertTrue(a.isFinishing());
        assertTrue(loginWorks(phone, "new"));
        assertFalse(loginWorks(phone, "old"));
    }
}
