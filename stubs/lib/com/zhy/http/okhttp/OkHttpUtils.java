/* Stand-in for the okhttputils library (com.zhy.http.okhttp), written for this app:
 * the entry point of form / multipart POST requests, all sent through one shared OkHttpClient. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The one client every request goes through. */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
