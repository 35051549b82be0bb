/*
 * Lazy loading for fragments inside a ViewPager, where setUserVisibleHint reports visibility.
 * isInit marks that the view exists and isLoad marks that lazyLoad has run. isCanLoadData is
 * checked both after the view is created and on each visibility change. Subclasses supply the
 * layout id, lazyLoad and optionally stopLoad, and use findViewById only after the view exists.
 */
package com.ralravio.news.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager中的懒加载Fragment：视图已创建且当前可见时调用lazyLoad()，加载过后变为不可见时调用stopLoad()
 */
public abstract class LazyLoadFragment extends Fragment {
    private View mView;
    /**
     * True only between onCreateView and onDestroyView.
     */
    private boolean isInit = false;
    /**
     * Set after lazyLoad runs and cleared by stopLoad and onDestroyView, so stopLoad runs only for
     * a page that has loaded.
     */
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view is created; isCanLoadData then returns early, and
        // the check is repeated from onCreateView.
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        // lazyLoad runs every time the page becomes visible with a view, not just the first time.
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags means a recreated view loads again when it is next visible.
        isInit = false;
        isLoad = false;
    }

    protected View findViewById(int id) {
        // Valid only after onCreateView has set mView.
        return mView.findViewById(id);
    }

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    /**
     * 加载过的页面不可见时调用
     */
    protected void stopLoad() {
        // Overrides should call super so isLoad is cleared and stopLoad is not repeated.
        isLoad = false;
    }
}
