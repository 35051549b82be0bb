/*
 * ScrollView subclass that adds no behaviour; its single constructor lets layouts inflate it.
 */
package com.ralravio.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 新闻详情页的ScrollView
 */
public class BottomScrollView extends ScrollView {

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
