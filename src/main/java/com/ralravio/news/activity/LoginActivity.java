/*
 * Handles sign-in by phone and password and by WeChat authorization, then stores the signed-in
 * user locally. The login button or the keyboard's Go action runs canLogin, and if that passes,
 * login2Server posts the credentials. A successful reply becomes a User saved through SPUtils with
 * the login flag set, a Login event goes out on EventBus and the screen closes. The WeChat path
 * goes through authorize, whose ShareSDK callbacks land in onComplete, which makes a token and
 * calls sanFangLogin2Service to log the third-party account in with the server. ShareSDK is
 * started in onCreate and stopped in onDestroy, and status codes posted to UIHandler are handled
 * in handleMessage.
 */
package com.ralravio.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mob.tools.utils.UIHandler;
import com.ralravio.news.R;
import com.ralravio.news.bean.User;
import com.ralravio.news.bean.UserInfo;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.event.Login;
import com.ralravio.news.utils.GetMD5;
import com.ralravio.news.utils.RegValidateUtil;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ThreadUtil;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, Handler.Callback, PlatformActionListener {

    /**
     * Message codes posted through UIHandler and dispatched in handleMessage; of these, only
     * MSG_AUTH_ERROR leads to anything beyond a log line.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private RelativeLayout mDeleteRightIcon;
    private TextView forgetPassword;
    private EditText phoneEt;
    private EditText passwordEt;
    private Button loginBt;
    private TextView registerTv;
    private ImageView mWeibo;
    private ImageView mWechat;
    private ImageView mQq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Starts ShareSDK for this activity; onDestroy stops it again, so WeChat authorization is
        // only available between the two.
        ShareSDK.initSDK(this);
    }

    /**
     * Binds the views and wires their listeners; the other methods dereference these fields, so
     * this has to run before any of them.
     */
    @Override
    protected void findViewByIDS() {
        phoneEt = (EditText) findViewsById(R.id.login_et_phone);
        passwordEt = (EditText) findViewsById(R.id.login_et_pwd);
        loginBt = (Button) findViewsById(R.id.login_bt_login);
        registerTv = (TextView) findViewsById(R.id.login_register);
        forgetPassword = (TextView) findViewsById(R.id.forget_password);
        mDeleteRightIcon = (RelativeLayout) findViewsById(R.id.delete_right_icon);
        mWeibo = (ImageView) findViewsById(R.id.weibo);
        mWechat = (ImageView) findViewsById(R.id.wechat);
        mQq = (ImageView) findViewsById(R.id.qq);
        initListener();
    }

    private void initListener() {
        loginBt.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        mWeibo.setOnClickListener(this);
        mWechat.setOnClickListener(this);
        mQq.setOnClickListener(this);
        mDeleteRightIcon.setOnClickListener(this);
        // Only the password field listens for the keyboard action, so pressing Go there submits
        // the form through onEditorAction.
        passwordEt.setOnEditorActionListener(this);
        forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The close icon finishes the screen without saving anything.
            case R.id.delete_right_icon:
                finish();
                break;
            case R.id.login_bt_login:
                login();
                break;
            case R.id.login_register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_password:
                Intent intentPassword = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intentPassword);
                break;
            case R.id.wechat:
                wetChatLogin();

                break;
            default:
                break;
        }
    }

    /**
     * Toggles WeChat authorization: when a valid authorization is already stored, it is removed
     * and the method returns without logging in, so the next tap starts authorize on a new Wechat
     * instance.
     */
    private void wetChatLogin() {
        Wechat wechat = new Wechat(LoginActivity.this);

        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
            System.out.println("wechat取消授权");
            return;
        } else {
            authorize(new Wechat(LoginActivity.this));
        }
    }


    //登录到服务器
    private void login2Server() {
        // Both fields are trimmed here just as in canLogin, so the values that passed validation
        // are the ones sent as account and password.
        String phone = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("account", phone);
        map.put("password", password);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getLogin, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only a true success flag is handled; a false flag shows no message and leaves
                // the screen open.
                boolean success = result.getBoolean("success");
                if (success) {
                    String results = result.getString("results");
                    // The results field is a JSON string that fastjson maps onto UserInfo, whose
                    // fields are copied into the User that SPUtils persists.
                    UserInfo userInfo = JSON.parseObject(results, UserInfo.class);
                    User user = new User(userInfo.getSession_id(), userInfo.getUser_id(),
                            userInfo.getUser_img(), userInfo.getUsername(), userInfo.getRealname());
                    SPUtils.saveUser(user, LoginActivity.this);
                    // Clears the phone number that RegisterActivity saves for prefilling, now that
                    // the login has gone through.
                    SPUtils.saveString(LoginActivity.this, Constants.PHONE, null);
                    SPUtils.saveBoolean(LoginActivity.this, Constants.LOGIN_STATE, true);
                    ToastUtil.showToast(LoginActivity.this, "登录成功");
                    // Tells EventBus subscribers that the user is now logged in, before the screen
                    // closes.
                    EventBus.getDefault().post(new Login(true));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(LoginActivity.this, "网络异常");
            }

        });

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go on the password field runs the same path as the login button; returning true marks
        // the action as consumed so no default handling follows.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            login();
            return true;
        }
        return false;
    }

    private void login() {
        if (canLogin()) {
            login2Server();
        } else {
            ToastUtil.showToast(this, "请输入正确的信息！");
        }
    }

    /**
     * Accepts the input only when RegValidateUtil approves the trimmed phone number and the
     * trimmed password is not empty, so a password of spaces alone fails.
     */
    public boolean canLogin() {
        String phone = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        return RegValidateUtil.validatePhone(phone) && !password.equals("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the phone field from the value RegisterActivity saves after a successful
        // registration and puts the cursor at its end; this runs on every resume, so coming back
        // from the register screen shows the new number.
        String phone = SPUtils.getString(this, Constants.PHONE);
        phoneEt.setText(phone);
        phoneEt.setSelection(phone.length());
    }

    /**
     * If the platform already holds a valid authorization with a non-empty user id, this only
     * posts status messages and returns, so that branch does not reach sanFangLogin2Service.
     * Otherwise it registers this activity as the listener, turns on single sign-on and calls
     * showUser(null), whose outcome arrives in onComplete, onError or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    /**
     * Posts MSG_LOGIN with the platform name as the message object; handleMessage only logs it.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> hashMap) {
        // The token is the MD5 of the returned map's text plus the current time in milliseconds,
        // so each completed authorization yields a different token.
        final String token = GetMD5.getMD5(hashMap.toString() + System.currentTimeMillis());
        // Nickname, open id and avatar are read from the platform's stored account data and
        // captured as finals for the request started on the UI thread.
        final String nickname = platform.getDb().getUserName();
        final String openid = platform.getDb().getUserId();
        final String userIcon = platform.getDb().getUserIcon();
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sanFangLogin2Service(token, nickname, openid, userIcon);

            }
        });


    }

    /**
     * Sends the third-party identity to the server with the open id as username and the nickname
     * as realname. On success it saves a User whose session id is the locally made token and whose
     * user id is empty, sets the login flag and closes. Unlike login2Server, it neither clears the
     * saved phone nor posts a Login event.
     */
    private void sanFangLogin2Service(final String token, final String nickname, final String openid, final String userIcon) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", openid);
        map.put("realname", nickname);
        map.put("token", token);
        map.put("user_img", userIcon);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getOtherPlatformLogin, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                System.out.println(result.toString());
                boolean success = result.getBoolean("success");
                if (success) {
                    String results = result.getString("results");
                    // The server's results text is shown directly as the toast.
                    ToastUtil.showToast(LoginActivity.this, results);
                    User user = new User(token, "", userIcon, openid, nickname);
                    SPUtils.saveUser(user, LoginActivity.this);
                    SPUtils.saveBoolean(LoginActivity.this, Constants.LOGIN_STATE, true);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(LoginActivity.this, "网络异常");
            }
        });

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    }

    /**
     * A cancelled authorization is ignored, and the login screen stays as it was.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                System.out.println("userid_found");

            }
            break;
            case MSG_LOGIN: {
                System.out.println("------登陆---------");

            }
            break;
            case MSG_AUTH_CANCEL: {
                System.out.println("-------MSG_AUTH_CANCEL--------");

            }
            break;
            case MSG_AUTH_ERROR: {
                System.out.println("-------MSG_AUTH_ERROR--------");
                ToastUtil.showToast(this, "授权失败");

            }
            break;
            case MSG_AUTH_COMPLETE: {
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }
}
