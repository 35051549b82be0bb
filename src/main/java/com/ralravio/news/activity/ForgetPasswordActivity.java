/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password.
 * onClick routes the three buttons: the code button calls getCode2Server, which posts the phone
 * and starts a 60-second countdown guarded by isFinish. The submit button calls resetPassword,
 * which posts phone, code and password and, when the server reports success, stores the phone and
 * closes the screen. The timer is shared by the click handler and its own callbacks, and onDestroy
 * cancels it.
 */
package com.ralravio.news.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 找回密码：手机号、验证码、新密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhone;
    private EditText mCheckCode;
    private EditText mPassword;
    private TextView mGetVerificationCode;
    /**
     * True while no countdown is running. getCode2Server clears it and the timer's onFinish sets
     * it again, so a new code can be requested at most once per countdown.
     */
    private boolean isFinish = true;
    /**
     * Runs for 60000 ms and ticks every 1000 ms, relabelling the code button with the seconds
     * left.
     */
    private CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows 59.
            mGetVerificationCode.setText("已发送" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            isFinish = true;
            mGetVerificationCode.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void findViewByIDS() {
        // Runs from BaseActivity.setContentView, so these fields are set before onCreate returns.
        mPhone = (EditText) findViewsById(R.id.forget_et_phone);
        mCheckCode = (EditText) findViewsById(R.id.forget_et_check_code);
        mPassword = (EditText) findViewsById(R.id.forget_et_pwd);
        mGetVerificationCode = (TextView) findViewsById(R.id.forget_get_verification_code);
        mGetVerificationCode.setOnClickListener(this);
        findViewsById(R.id.forget_delete_right_icon).setOnClickListener(this);
        ((Button) findViewsById(R.id.forget_bt_submit)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read and trimmed once for both the code branch and the submit branch.
        String phone = mPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.forget_delete_right_icon:
                finish();
                break;
            case R.id.forget_get_verification_code:
                // The phone is checked before the cooldown, so an invalid number shows the phone
                // error even while a countdown is running.
                if (!RegValidateUtil.validatePhone(phone)) {
                    ToastUtil.showToast(this, "请填写正确的手机号！");
                } else if (!isFinish) {
                    ToastUtil.showToast(this, "验证码已发送，请稍后再试");
                } else {
                    getCode2Server(phone);
                }
                break;
            case R.id.forget_bt_submit:
                String code = mCheckCode.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                // Submit needs a valid phone, a code of exactly four characters after trimming and
                // a non-empty trimmed password; a code of "12345" is refused with the generic
                // message.
                if (RegValidateUtil.validatePhone(phone) && code.length() == 4 && !password.equals("")) {
                    resetPassword(phone, code, password);
                } else {
                    ToastUtil.showToast(this, "请填写正确的信息！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the phone as "mobile" and shows the server's message or a network error toast, then
     * starts the cooldown.
     */
    private void getCode2Server(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCode, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                ToastUtil.showToast(ForgetPasswordActivity.this, result.getString("message"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(ForgetPasswordActivity.this, "网络异常");
            }
        });
        // The countdown starts and isFinish is cleared as soon as doPost returns, without waiting
        // for onSuccess or onError, so a request that later fails still locks the button for 60
        // seconds.
        timer.start();
        isFinish = false;
    }

    private void resetPassword(final String phone, String code, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        map.put("password", password);
        ScOkHttpUtils.doPost(Constants.ServerUrl.getForgetPassword, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                ToastUtil.showToast(ForgetPasswordActivity.this, result.getString("message"));
                // Only a true success flag saves the phone under Constants.PHONE and closes the
                // screen; otherwise the user sees only the server's message.
                if (result.getBoolean("success")) {
                    SPUtils.saveString(ForgetPasswordActivity.this, Constants.PHONE, phone);
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(ForgetPasswordActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is gone.
        timer.cancel();
    }
}
