/*
 * Builds the news screen's channel tabs and handles its three header buttons. The stored user
 * decides whether a session token goes with the channel request. initViewPager fetches the
 * channels on a sub-thread, then on the UI thread adds one NewsViewPagerFragment tab per channel
 * through a fresh BasePagerAdapter, with the channel id in each tab's bundle. onViewCreated and
 * onResume both read the user and call initViewPager, so a first display fetches the channels
 * twice, and each later resume rebuilds the tabs with the current sign-in state.
 */
package com.ralravio.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravio.news.R;
import com.ralravio.news.activity.OrderChannelActivity;
import com.ralravio.news.activity.SearchActivity;
import com.ralravio.news.adapter.BasePagerAdapter;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.bean.User;
import com.ralravio.news.common.BaseFragment;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.DataLoader;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private User mUser;
    private DrawerLayout mDrawerLayout;
    /**
     * Set from the stored session id in onViewCreated and onResume; it decides whether the token
     * and the "/qmsm/token" key are used.
     */
    private boolean isLogin = false;
    private String temp = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUser = SPUtils.getUser(getActivity().getApplicationContext());
        // An empty session id counts as signed out.
        if (mUser.getSession_id().equals("")) {
            System.out.println("mUserInfo" + mUser.getSession_id());
            System.out.println("未登录");
        } else {
            System.out.println("已登录");
            isLogin = true;
        }
        initViewPager();
    }

    @Override
    protected void initTitle(TextView title) {
        title.setText("全媒思明");
    }

    @Override
    protected void findViewByIDS() {
        // Uses getView(), so it only works once onCreateView has returned a view; the drawer is
        // looked up in the hosting activity instead.
        View view = getView();
        view.findViewById(R.id.rl_left).setOnClickListener(this);
        view.findViewById(R.id.add_channel).setOnClickListener(this);
        view.findViewById(R.id.rl_right).setOnClickListener(this);

        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs_news);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_news);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.rl_right:
                startActivity(new Intent(MyApplication.getInstance(), SearchActivity.class));
                break;
            case R.id.add_channel:
                startActivity(new Intent(MyApplication.getInstance(), OrderChannelActivity.class));
                break;
        }
    }

    private void initViewPager() {
        final HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "qmsm");
        if (isLogin) {
            maps.put("token", mUser.getSession_id());
            temp = "/qmsm/token";
        } else {
            temp = "/qmsm";
        }
        // Copied into a final local so the sub-thread uses the key chosen now, even if a later
        // call reassigns temp.
        final String key = temp;
        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final ChannelType dataBean = DataLoader.getInstance().getDataBean(key, Constants.ServerUrl.getChannel, maps, ChannelType.class);
                if (dataBean != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A new BasePagerAdapter is built on each call, and tabs are added in
                            // the order the server returns the channels.
                            BasePagerAdapter mPagerAdapter = new BasePagerAdapter(mViewPager, mTabLayout, getChildFragmentManager());
                            if (mPagerAdapter != null) {
                                List<ChannelType.ResultBean> titles = dataBean.getResult();
                                for (int i = 0; i < titles.size(); i++) {
                                    mPagerAdapter.addTab(titles.get(i).getChannel_name(), NewsViewPagerFragment.class, getBundle(titles.get(i).getChannel_id()));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @NonNull
    public Bundle getBundle(String str) {
        Bundle args = new Bundle();
        args.putString("channalID_news", str);
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the user so a change of sign-in state since the last resume changes the token
        // sent on the next fetch.
        mUser = SPUtils.getUser(getActivity().getApplicationContext());
        if (mUser.getSession_id().equals("")) {
            System.out.println("mUserInfo" + mUser.getSession_id());
            System.out.println("未登录");
            isLogin = false;
        } else {
            System.out.println("已登录");
            isLogin = true;
        }
        initViewPager();
    }
}
