/*
 * Single loader that fetches a URL through HttpManager, maps a successful response to the
 * requested bean and caches the raw JSON under the caller's key in the DATA_CACHE preferences. If
 * the fetch, parse or success check fails, it returns the last cached JSON for that key mapped to
 * the same class, or null when nothing was cached.
 */
package com.ralravio.news.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralravio.news.application.MyApplication;

import java.util.HashMap;

/**
 * 数据加载：在子线程中请求接口，成功的数据按key缓存；请求失败时返回缓存的数据，没有缓存则返回null
 */
public class DataLoader {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static DataLoader sDataLoader = new DataLoader();

    private DataLoader() {
    }

    public static DataLoader getInstance() {
        return sDataLoader;
    }

    public <T> T getDataBean(String key, String url, HashMap<String, String> map, Class<T> clazz) {
        SharedPreferences cache = MyApplication.getInstance().getSharedPreferences("DATA_CACHE", Context.MODE_PRIVATE);
        String json = HttpManager.getInstance().dataGet(url, map);
        try {
            JSONObject result = JSON.parseObject(json);
            // A response counts only when it parses and its success flag is true; a missing flag
            // reads as false.
            if (result != null && result.getBooleanValue("success")) {
                T dataBean = result.toJavaObject(clazz);
                // The raw JSON is cached only after it maps to the class, and commit writes it
                // synchronously before the bean is returned.
                cache.edit().putString(key, json).commit();
                return dataBean;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        String cached = cache.getString(key, null);
        // If the first call for a key fails, nothing is cached yet and the result is null; after
        // one success, later failures return that stored response.
        return cached == null ? null : JSON.parseObject(cached, clazz);
    }
}
