/*
 * Hosts the home screen: a title bar whose left button opens the side drawer and whose right
 * button opens search, drawer entries that open web pages in a browser, and tabs whose channels
 * are fetched off the UI thread. initViewPager loads the channel list through DataLoader and, on
 * the UI thread, adds one HomeViewPagerFragment tab per channel with its ID in a Bundle. That step
 * needs mViewPager and mTabLayout to be bound by findViewByIDS before it runs. onClick routes
 * every bound view by its ID.
 */
package com.ralravio.news.fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.ralravio.news.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started only once the view exists, because the tab adapter needs the pager and tab
        // views.
        initViewPager();//初始化viewPager
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText("思明快报");
    }

    @Override
    protected void findViewByIDS() {
        // The title-bar buttons live in this fragment's view, while the drawer entries and
        // DrawerLayout are looked up in the activity's layout, so those lookups depend on the host
        // activity containing them.
        getView().findViewById(R.id.rl_left).setOnClickListener(this);  //点击拉开侧边栏
        getView().findViewById(R.id.rl_right).setOnClickListener(this);    //点击拉开综合搜索
        //以下为侧边栏子模块跳转点击事件监听
        getActivity().findViewById(R.id.navigation_smzw).setOnClickListener(this);
        getActivity().findViewById(R.id.navigation_smly).setOnClickListener(this);
        getActivity().findViewById(R.id.navigation_zjsm).setOnClickListener(this);
        getActivity().findViewById(R.id.navigation_smtsg).setOnClickListener(this);
        getActivity().findViewById(R.id.navigation_smdj).setOnClickListener(this);
        getActivity().findViewById(R.id.navigation_smwmf).setOnClickListener(this);
        //以上为侧边栏子模块跳转点击事件监听
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
        mTabLayout = (TabLayout) getView().findViewById(R.id.tabs_home);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager_home);
    }

    /**
     * 初始化ViewPager界面
     */
    private void initViewPager() {
        //加载主页内容部件
        HashMap<String, String> map = new HashMap<>();
        // Requests channels of type smkb, cached under "/smkb".
        map.put("type", "smkb");
        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final ChannelType dataBean = DataLoader.getInstance().getDataBean("/smkb", Constants.ServerUrl.getChannel, map, ChannelType.class);
                // On a failed load no tabs are added and the pager stays empty.
                if (dataBean != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The child fragment manager makes this fragment, not the activity,
                            // the owner of the tab fragments.
                            BasePagerAdapter adapter = new BasePagerAdapter(mViewPager, mTabLayout, getChildFragmentManager());//getFragmentManager   != getChildFragmentManager
                            List<ChannelType.ResultBean> titles = dataBean.getResult();
                            for (int i = 0; i < titles.size(); i++) {
                                // For example, channel IDs 7 and 9 become "71" and "90"; the
                                // combined string reaches the tab under the channalID_home key set
                                // by getBundle.
                                if (i == 0) {//首个频道拼接1，其余频道拼接0
                                    adapter.addTab(titles.get(i).getChannel_name(), HomeViewPagerFragment.class, getBundle(titles.get(i).getChannel_id() + "1"));
                                } else {
                                    adapter.addTab(titles.get(i).getChannel_name(), HomeViewPagerFragment.class, getBundle(titles.get(i).getChannel_id() + "0"));
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each drawer entry opens its address in whichever app handles ACTION_VIEW. Any exception,
        // such as no app for the link, shows a toast instead of crashing.
        switch (v.getId()) {
            //以下为跳转点击事件
            case R.id.navigation_smzw:
                try {
                    openWeb("http://www.district.example/wsbs/");
                } catch (Exception e) {
                    showToast();
                }
                break;
            case R.id.navigation_smly:
                try {
                    openWeb("http://tourism.district.example");
                } catch (Exception e) {
                    showToast();
                }
                break;
            case R.id.navigation_zjsm:
                try {
                    openWeb("http://www.district.example/about/");
                } catch (Exception e) {
                    showToast();
                }
                break;
            case R.id.navigation_smtsg:
                try {
                    openWeb("http://www.library.example/page/index.asp");
                } catch (Exception e) {
                    showToast();
                }
                break;
            case R.id.navigation_smdj:
                try {
                    openWeb("http://www.party.example");
                } catch (Exception e) {
                    showToast();
                }
                break;
            case R.id.navigation_smwmf:
                try {
                    openWeb("http://civilization.news.example");
                } catch (Exception e) {
                    showToast();
                }
                break;
            //以上为跳转点击事件
            case R.id.rl_right:
                // The search screen is started from the application context, while rl_left slides
                // the drawer in from the left edge.
                startActivity(new Intent(MyApplication.getInstance(), SearchActivity.class));    //跳转综合搜索
                break;
            case R.id.rl_left:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
            default:
                break;

        }
    }

    private void openWeb(String url) {
        // Uri.parse does no validation, so a bad address only fails inside startActivity, where
        // the caller's catch handles it.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        getActivity().startActivity(it);
    }

    private void showToast() {
        ToastUtil.showToast(getContext(), "网页地址错误");
    }

    @NonNull
    public Bundle getBundle(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString("channalID_home", arg);    //传递参数
        return bundle;
    }


}
