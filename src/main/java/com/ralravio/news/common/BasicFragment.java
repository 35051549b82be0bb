/*
 * Base for channel list pages: each onCreateView returns a new LoadPager whose success view comes
 * from createView and whose data comes from loadDataThread. getChannelIDArguments runs first, so
 * subclasses can read their arguments before the pager exists.
 */
package com.ralravio.news.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralravio.news.uimanager.LoadPager;

/**
 * 频道列表页的基类：视图是一个LoadPager，成功页由createView()创建，数据由loadDataThread()在子线程加载
 */
public abstract class BasicFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come before the pager is built, so the fields loadDataThread uses are already set.
        getChannelIDArguments();
        // An anonymous LoadPager forwards its two hooks to this fragment's abstract methods.
        return new LoadPager(getContext()) {
            @Override
            public View createSuccessView() {
                return createView();
            }

            @Override
            protected Object onSubLoadData() {
                return loadDataThread();
            }
        };
    }

    public abstract void getChannelIDArguments();

    public abstract View createView();

    protected abstract Object loadDataThread();
}
