/*
 * Shows a remote image in an ImageView through the shared Universal Image Loader instance, using
 * one placeholder resource for the loading, empty-address and failed states.
 */
package com.ralravio.news.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载：地址为空、加载中与加载失败时显示占位图
 */
public class ImageLoaderUtils {

    public static void initImage(Context context, String url, ImageView imageView, int placeholderRes) {
        // The options are built anew on each call, and fetched images are cached both in memory
        // and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
