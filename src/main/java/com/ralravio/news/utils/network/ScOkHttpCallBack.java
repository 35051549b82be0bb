/*
 * Callback contract through which the network helpers report a parsed JSON result or a failure.
 */
package com.ralravio.news.utils.network;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

public interface ScOkHttpCallBack {
    void onError(Call call, Exception e, int id);

    void onSuccess(JSONObject response);
}
