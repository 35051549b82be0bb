/*
 * Sends form POST requests and multipart file uploads through OkHttpUtils and relays the outcome
 * to a ScOkHttpCallBack. doPost turns the text body into a fastjson JSONObject before calling
 * onSuccess, while upFileLoad forwards only transport errors. One Android Context is held in a
 * static field that every instance shares.
 */
package com.ralravio.news.utils.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ScOkHttpUtils {
    /**
     * Static, so setContext on any instance changes what getContext returns for all instances.
     */
    private static Context context;


    public static ScOkHttpUtils myInstant() {
        return new ScOkHttpUtils();

    }

    public Context getContext() {
        return context;

    }

    public void setContext(Context context) {
        this.context = context;

    }

    /**
     * Each map entry becomes one form field; the request runs asynchronously, so this method
     * returns before either callback fires.
     */
    public static void doPost(String url, HashMap<String, String> stringStringHashMap, final ScOkHttpCallBack zsOk) {
        final PostFormBuilder okb = OkHttpUtils.post().url(url);
        for (Map.Entry<String, String> entry : stringStringHashMap.entrySet()) {
            okb.addParams(entry.getKey(), entry.getValue());
        }
        okb.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        zsOk.onError(call, e, id);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A body that is not a JSON object goes to onError.
                        JSONObject JSresult;
                        try {
                            JSresult = JSON.parseObject(response);
                        } catch (JSONException e) {
                            // No Call is available at this point, so implementations of onError
                            // must accept a null call.
                            zsOk.onError(null, e, id);
                            return;
                        }
                        zsOk.onSuccess(JSresult);

                    }

                });
    }


    public static void upFileLoad(String url, HashMap<String, File> fileHashMap, final ScOkHttpCallBack scOkHttpCallBack) {
        final PostFormBuilder post = OkHttpUtils.post().url(url);
        for (Map.Entry<String, File> entry : fileHashMap.entrySet()) {
            // Every file goes under the same field name "file", with the File's path string as its
            // upload file name; the map keys are not sent.
            post.addFile("file", "" + entry.getValue(), entry.getValue());
        }
        post.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                scOkHttpCallBack.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                // The response body is ignored; only errors are reported.
            }
        });
    }


}
