/*
 * Main screen: a bottom navigation bar with four tabs, where selecting a tab replaces the
 * main_content container with the fragment FragmentFactory returns for that position.
 */
package com.ralravio.news.activity;

import android.os.Bundle;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ralravio.news.R;
import com.ralravio.news.adapter.TabSelectedListenerAdapter;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.utils.FragmentFactory;

/**
 * 主界面：侧边栏、内容区和底部四个标签
 */
public class MainActivity extends BaseActivity {
    private BottomNavigationBar mBottomNavigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findViewByIDS has already run inside setContentView, so the bar exists here; position 0
        // matches setFirstSelectedPosition(0).
        showFragment(0);
    }

    @Override
    protected void findViewByIDS() {
        mBottomNavigationBar = (BottomNavigationBar) findViewsById(R.id.bottom_navigation_bar);
        mBottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.ic_tab, "思明快报"))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab, "全媒思明"))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab, "思明互动"))
                .addItem(new BottomNavigationItem(R.drawable.ic_tab, "我的"))
                .setFirstSelectedPosition(0)
                .initialise();
        // Only onTabSelected is overridden, so switching fragments happens only when the selected
        // tab changes.
        mBottomNavigationBar.setTabSelectedListener(new TabSelectedListenerAdapter() {
            @Override
            public void onTabSelected(int position) {
                showFragment(position);
            }
        });
    }

    /**
     * replace, not add, keeps one tab fragment at a time in main_content; the position is passed
     * to FragmentFactory unchanged.
     */
    private void showFragment(int position) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, FragmentFactory.getFragment(position))
                .commit();
    }
}
