/*
 * Registers a new account with a phone number, name, password and SMS code. Tapping the code link
 * checks the phone and, unless the 60-second countdown is running, requests a code and starts the
 * countdown; isFinish is the flag shared by that click check and the timer. The register button or
 * the keyboard's Go action runs canRegister and then register2Server, which on success saves the
 * phone for LoginActivity to prefill, opens LoginActivity and closes. Leaving with back also opens
 * LoginActivity, while the go-to-login link returns result code 1.
 */
package com.ralravio.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.R;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.utils.RegValidateUtil;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private RelativeLayout mRegisterDeleteRightIcon;
    private EditText mRegisterName;
    private EditText mRegisterEtPhone;
    private EditText mRegisterEtPwd;
    private EditText mRegisterEtCheckCode;
    private Button mRegisterBtLogin;
    private TextView mRegisterGotoLogin;
    private TextView mRegisterGetVerificationCode;
    /**
     * True when no countdown is running and a new code may be requested; getCode2Server sets it to
     * false and onFinish sets it back to true.
     */
    private boolean isFinish = true;
    /**
     * Counts down 60 seconds in one-second steps; a tick with 42000 ms left shows 42 seconds in
     * the link text.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mRegisterGetVerificationCode.setText("已发送" + millisUntilFinished / 1000 + "秒");

        }

        @Override
        public void onFinish() {
            // Re-enables code requests and restores the link text once the minute is up.
            isFinish = true;
            mRegisterGetVerificationCode.setText("获取验证码");

        }
    };

    @Override
    protected void findViewByIDS() {
        mRegisterDeleteRightIcon = (RelativeLayout) findViewsById(R.id.register_delete_right_icon);
        mRegisterName = (EditText) findViewsById(R.id.register_name);
        mRegisterEtPhone = (EditText) findViewsById(R.id.register_et_phone);
        mRegisterEtPwd = (EditText) findViewsById(R.id.register_et_pwd);
        mRegisterEtCheckCode = (EditText) findViewsById(R.id.register_et_check_code);
        mRegisterBtLogin = (Button) findViewsById(R.id.register_bt_login);
        mRegisterGotoLogin = (TextView) findViewsById(R.id.register_goto_login);
        mRegisterGetVerificationCode = (TextView) findViewsById(R.id.register_get_verification_code);
        initListener();

    }

    private void initListener() {
        mRegisterDeleteRightIcon.setOnClickListener(this);
        mRegisterBtLogin.setOnClickListener(this);
        mRegisterGotoLogin.setOnClickListener(this);
        // Go on the password field submits the form through onEditorAction.
        mRegisterEtPwd.setOnEditorActionListener(this);
        mRegisterGetVerificationCode.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_GO) {
            register();
            return true;
        }
        return false;
    }

    private void register() {
        if (canRegister()) {
            register2Server();
        } else {
            ToastUtil.showToast(RegisterActivity.this, "请填写正确的信息！");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_delete_right_icon:
                finish();
                break;
            case R.id.register_bt_login:
                register();
                break;
            case R.id.register_goto_login:
                Intent intent = new Intent(this, LoginActivity.class);
                // Sets result code 1 with an intent naming LoginActivity instead of starting it;
                // the result only reaches a caller that started this screen for a result.
                setResult(1, intent);
                finish();
                break;
            case R.id.register_get_verification_code:
                String phone=mRegisterEtPhone.getText().toString().trim();
                // The phone is checked first, so an invalid number gets its own toast before the
                // countdown state is looked at.
                if (RegValidateUtil.validatePhone(phone)){
                    if (isFinish)
                        getCode2Server();
                    else ToastUtil.showToast(this,"验证码已发送，请稍后再试");
                }
                else ToastUtil.showToast(this,"请填写正确的手机号！");
                break;
            default:
                break;
        }

    }

    /**
     * Posts the phone as mobile to request a code. The countdown starts and isFinish turns false
     * as soon as the request is issued, before any reply, so a failed request also blocks another
     * attempt for 60 seconds.
     */
    public void getCode2Server() {
        final String phone=mRegisterEtPhone.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCode, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
               // A false success flag shows nothing; only a successful reply displays the server's
               // message.
               boolean success=result.getBoolean("success");
                if (success){
                    ToastUtil.showToast(RegisterActivity.this,result.getString("message"));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the exception's message is shown as it is.
                ToastUtil.showToast(RegisterActivity.this,e.getMessage());
            }
        });

        if (timer != null) {
            timer.start();
            isFinish=false;
        }

    }

    /**
     * Requires a phone accepted by RegValidateUtil, a code of exactly four characters, and a
     * non-empty password and name after trimming; for example, code 12345 or a name of only spaces
     * fails.
     */
    public boolean canRegister() {
        String phone = mRegisterEtPhone.getText().toString().trim();
        String password = mRegisterEtPwd.getText().toString().trim();
        String code = mRegisterEtCheckCode.getText().toString().trim();
        String userName = mRegisterName.getText().toString().trim();
        return RegValidateUtil.validatePhone(phone) && code.length() == 4 && !password.equals("") && !userName.equals("");
    }

    /**
     * Sends mobile, realname, code and password; unlike getCode2Server, it shows the server's
     * message for both success and failure.
     */
    public void register2Server() {
        final String phone = mRegisterEtPhone.getText().toString().trim();
        final String name=mRegisterName.getText().toString().trim();
        final String code=mRegisterEtCheckCode.getText().toString().trim();
        final String password=mRegisterEtPwd.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("realname", name);
        map.put("code", code);
        map.put("password", password);
        System.out.println(phone+" "+name);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getRegister, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean success=result.getBoolean("success");
                if (success){
                    String results=result.getString("message");
                    ToastUtil.showToast(RegisterActivity.this,results);
                    // The saved phone is what LoginActivity's onResume puts back into its phone
                    // field.
                    SPUtils.saveString(RegisterActivity.this,Constants.PHONE,phone);
                    startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
                    finish();
                }
                else {
                    String results=result.getString("message");
                    ToastUtil.showToast(RegisterActivity.this,results);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(RegisterActivity.this,"网络异常");
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that it no longer updates the link after the activity is
        // destroyed.
        timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // The back press finishes as usual but also opens LoginActivity, so backing out of
        // registration leads to the login screen.
        super.onBackPressed();
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }
}
