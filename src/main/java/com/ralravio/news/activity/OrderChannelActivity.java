/*
 * Shows two channel tabs, all channels and the user's own channels, in a ViewPager tied to a
 * TabLayout, with a back icon that closes the screen. onCreate sets the layout, and initTab fills
 * a BasePagerAdapter with one fragment class and one argument bundle per tab.
 */
package com.ralravio.news.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralravio.news.R;
import com.ralravio.news.adapter.BasePagerAdapter;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.fragment.AllChannelFragment;
import com.ralravio.news.fragment.MyChannelFragment;
import com.ralravio.news.utils.Utils;

public class OrderChannelActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_channel_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewByIDS() {
        findViewsById(R.id.rl_channel_left).setOnClickListener(this);
        mTabLayout = (TabLayout) findViewsById(R.id.tabs_order_channel);
        mViewPager = (ViewPager) findViewsById(R.id.viewpager_cahnnel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_channel);
        init();
    }

    private void init() {
        initTab();
    }

    private void initTab() {
        // Tab titles come from a string array that needs at least two entries; the first labels
        // AllChannelFragment and the second MyChannelFragment.
        String[] mTitles = Utils.getStringArray(R.array.orderchannel_tabtitle);
        BasePagerAdapter adapter = new BasePagerAdapter(mViewPager, mTabLayout, getSupportFragmentManager());
        if (adapter != null) {
            adapter.addTab(mTitles[0], AllChannelFragment.class, getBundle("pic1"));
            adapter.addTab(mTitles[1], MyChannelFragment.class, getBundle("2"));
        }
    }

    /**
     * Wraps one argument under the channalID_order_channel key, for use as a tab fragment's
     * arguments.
     */
    @NonNull
    public Bundle getBundle(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString("channalID_order_channel", arg);
        return bundle;

    }
}
