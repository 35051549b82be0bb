/*
 * Base for the four bottom-tab pages: once the fragment's view exists, it first lets the subclass
 * look up its views, then hands it the layout's title TextView to fill.
 */
package com.ralravio.news.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralravio.news.R;

/**
 * 底部四个标签页的基类：视图创建后查找控件并设置标题
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewByIDS runs before initTitle; both depend on getView being available, which holds
        // inside onViewCreated. A layout without R.id.tv_title passes null to initTitle.
        findViewByIDS();
        initTitle((TextView) view.findViewById(R.id.tv_title));
    }

    protected abstract void initTitle(TextView tvTitle);

    protected abstract void findViewByIDS();
}
