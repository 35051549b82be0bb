/*
 * Offers one eagerly created shared instance whose dataGet, despite its name, sends the map's
 * entries as form fields in a POST to the given URL. The call blocks until the response body is
 * read, and the map must not be null; on IOException the trace is printed and the initial result
 * is returned.
 */
package com.ralravio.news.datamanager;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class HttpManager {
    private static HttpManager sHttpManager = new HttpManager();
    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return sHttpManager;
    }

    public String dataGet(String URL, HashMap<String, String> map) {
        PostFormBuilder okb = OkHttpUtils.post();
        okb = okb.url(URL);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            okb.addParams(entry.getKey(), entry.getValue());
        }
        String result = "";
        try {
            Response response = okb.build().execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
