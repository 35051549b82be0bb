/*
 * Hosts a tab strip whose tabs are built from a channel list fetched from the server.
 * initViewPager runs the request on a worker thread, then on the UI thread adds one tab per
 * channel to a BasePagerAdapter tied to the ViewPager and TabLayout. The fourth tab gets the vote
 * fragment and the others a list fragment. Each tab receives a bundle from getBundle that packs
 * its channel id and name into one string. The header buttons open search or the activity's side
 * drawer.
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
import com.ralravio.news.activity.SearchActivity;
import com.ralravio.news.adapter.BasePagerAdapter;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.common.BaseFragment;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.DataLoader;
import com.ralravio.news.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;

public class ChatWithFragment extends BaseFragment implements View.OnClickListener {

    private DrawerLayout mDrawerLayout;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatwith, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super.onViewCreated; the tab-building callback later uses mViewPager and
        // mTabLayout, so findViewByIDS must have assigned them by the time it runs.
        initViewPager();
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText("思明互动");
    }

    @Override
    protected void findViewByIDS() {
        getView().findViewById(R.id.rl_left).setOnClickListener(this);
        getView().findViewById(R.id.rl_right).setOnClickListener(this);
        // Looked up in the activity rather than in this fragment's view, because the drawer
        // belongs to the host layout.
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
        mTabLayout = (TabLayout) getView().findViewById(R.id.tabs_live);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_live);
    }

    private void initViewPager() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "smhd");
        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final ChannelType dataBean = DataLoader.getInstance().getDataBean("/hd", Constants.ServerUrl.getChannel,map,ChannelType.class);
                // When the fetch returns null, no adapter is created and the pager stays empty.
                if (dataBean != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BasePagerAdapter adapter = new BasePagerAdapter(mViewPager, mTabLayout, getChildFragmentManager());

                            List<ChannelType.ResultBean> titles = dataBean.getResult();
                            // the fourth tab is the vote page
                            for (int i = 0; i <titles.size(); i++) {
                                // Index 3 is the fourth channel, so a list with fewer than four
                                // channels gets no vote tab.
                                if(i==3){
                                    adapter.addTab(titles.get(i).getChannel_name(), ChatWithVoteFragment.class, getBundle(titles.get(i).getChannel_id()+ titles.get(i).getChannel_name()));
                                }else{
                                    adapter.addTab(titles.get(i).getChannel_name(), ChatWithViewPagerFragment.class, getBundle(titles.get(i).getChannel_id()+ titles.get(i).getChannel_name()));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

        @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_right: {
                startActivity(new Intent(MyApplication.getInstance(), SearchActivity.class));
                break;
            }
            case R.id.rl_left:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
        }
    }

    @NonNull
    public Bundle getBundle(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString("channalID_chatwith", arg);
        return bundle;
    }
}
