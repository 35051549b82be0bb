/*
 * Shows a channel list, fetched when the fragment lazily loads, leaving out the first five
 * channels the server returns. lazyLoad reads the stored user to decide whether the request
 * carries a session token. initAllData then fetches on a worker thread and hops back to the UI
 * thread, where initListView binds the kept items to a reused adapter. mBottomItems is shared by
 * these steps and is emptied at the start of each load and by stopLoad.
 */
package com.ralravio.news.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.ralravio.news.R;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.bean.User;
import com.ralravio.news.common.LazyLoadFragment;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.DataLoader;
import com.ralravio.news.listview.AllChannelAdapter;
import com.ralravio.news.listview.BaseListAdapter;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ThreadUtil;
import com.ralravio.news.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllChannelFragment extends LazyLoadFragment {

    /**
     * Filled only inside the UI-thread callback, so the worker thread never touches this list.
     */
    private List<ChannelType.ResultBean> mBottomItems = new ArrayList<>();
    private ListViewForScrollView mAllChannel;
    private BaseListAdapter<ChannelType.ResultBean> adapter;
    private LinearLayout allchannel_top;
    private boolean isLogin=false;
    private User mUser;
    private String temp="";

    @Override
    protected int setContentView() {
        return R.layout.fragment_all_channel;
    }

    @Override
    protected void lazyLoad() {
        allchannel_top = (LinearLayout) findViewById(R.id.allchannel_top);
        allchannel_top.setVisibility(View.VISIBLE);

        mUser = SPUtils.getUser(getActivity().getApplicationContext());
        // An empty session id counts as logged out, so isLogin stays false and no token is sent.
        if(mUser.getSession_id().equals("")){
            System.out.println("mUserInfo"+mUser.getSession_id());
            System.out.println("未登录");
        }else{
            System.out.println("已登录");
            isLogin=true;
        }

        mAllChannel = (ListViewForScrollView) findViewById(R.id.all_channel);
        initAllData();
    }

    @Override
    protected void stopLoad() {
        mBottomItems.clear();
        super.stopLoad();
    }

    private void initAllData() {
        // Cleared before the request so that a repeated load does not append a second copy of the
        // channels.
        mBottomItems.clear();

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "qmsm");

        if(isLogin) {
            map.put("token", mUser.getSession_id());
            temp="/qmsm/token";
        }else{
            temp="/qmsm";
        }
        // Snapshot of temp taken now, so the worker uses the path chosen for this call; token
        // requests pass a different first argument to getDataBean than anonymous ones.
        final String key = temp;

        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                final ChannelType dataBean = DataLoader.getInstance().getDataBean(key, Constants.ServerUrl.getChannelQmsm, map, ChannelType.class);
                // A null result ends the load with no change to the list.
                if (dataBean != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ChannelType.ResultBean> titles = dataBean.getResult();
                            // the first five channels are not listed here
                            for (int i = 0; i < titles.size(); i++) {
                                // Indices 0 to 4 are skipped; with eight results, only indices 5,
                                // 6 and 7 are added.
                                if (i > 4) {
                                    mBottomItems.add(titles.get(i));
                                }
                            }
                            initListView(mBottomItems);
                        }
                    });
                }
            }
        });
    }

    private void initListView(List<ChannelType.ResultBean> bottomItems) {

        // The adapter is created once and reattached on later loads, so the list view keeps the
        // same instance.
        if (adapter != null) {
            mAllChannel.setAdapter(adapter);
        } else {
            adapter = new AllChannelAdapter();
            mAllChannel.setAdapter(adapter);
        }

        adapter.updateDatas(bottomItems, MyApplication.getInstance());
    }

}
