/*
 * Vertical LinearLayoutManager with auto-measure turned on, so a RecyclerView that uses it can
 * size itself to its content.
 */
package com.ralravio.news.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在ScrollView中的RecyclerView的布局管理器：按内容测量，显示全部条目
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
