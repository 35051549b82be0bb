/*
 * Shows the signed-in user's channels after the first five, in a list whose adapter reports cancel
 * clicks back here. When no session id is stored, lazyLoad only finds the views. Otherwise it
 * reveals the top bar and calls initData, which fetches channels on a sub-thread and fills
 * mBottomItems on the UI thread. Every cancel callback reloads the whole list.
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
import com.ralravio.news.listview.BaseListAdapter;
import com.ralravio.news.listview.MyChannelAdapter;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ThreadUtil;
import com.ralravio.news.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyChannelFragment extends LazyLoadFragment implements MyChannelAdapter.OnCancleClickListener {
    private ListViewForScrollView mAllChannel;
    private List<ChannelType.ResultBean> mTopItem = new ArrayList<>();
    /**
     * Rows given to the adapter; cleared by stopLoad and at the start of each initData.
     */
    private List<ChannelType.ResultBean> mBottomItems = new ArrayList<>();
    private User mUser;
    private BaseListAdapter<ChannelType.ResultBean> adapter;
    private LinearLayout allchannel_top;

    @Override
    protected int setContentView() {
        return R.layout.fragment_all_channel;
    }

    @Override
    protected void lazyLoad() {
        mAllChannel = (ListViewForScrollView) findViewById(R.id.all_channel);
        allchannel_top = (LinearLayout) findViewById(R.id.allchannel_top);
        mUser = SPUtils.getUser(getActivity().getApplicationContext());
        // An empty session id means no user is signed in, and the list stays unloaded.
        if (!mUser.getSession_id().equals("")) {//判断是否登录
            allchannel_top.setVisibility(View.VISIBLE);
            initData();
        }
    }

    @Override
    protected void stopLoad() {
        mBottomItems.clear();
        super.stopLoad();
    }

    private void initData() {
        mBottomItems.clear();
        final HashMap<String, String> maps = new HashMap<>();
        maps.put("type", "qmsm");
        // A null session id is sent as an empty token.
        maps.put("token", mUser.getSession_id() == null ? "" : mUser.getSession_id());
        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Waits on DataLoader with the "/qmsm/token" key, hence the sub-thread; a null
                // result leaves the list as it was.
                final ChannelType dataBean = DataLoader.getInstance().getDataBean("/qmsm/token", Constants.ServerUrl.getChannel, maps, ChannelType.class);
                if (dataBean != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ChannelType.ResultBean> titles = dataBean.getResult();
                            System.out.println("" + titles.size());
                            for (int i = 0; i < titles.size(); i++) {
                                // Skips indices 0 to 4, so with 8 channels only indices 5, 6 and 7
                                // are listed.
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

    private void initListView(List<ChannelType.ResultBean> mBottomItems) {
        // The adapter is built once and reattached on later calls; updateDatas then hands it the
        // current rows.
        if (adapter != null) {
            mAllChannel.setAdapter(adapter);
        } else {
            MyChannelAdapter myChannelAdapter = new MyChannelAdapter();
            myChannelAdapter.setOnItemClickListener(this);
            adapter = myChannelAdapter;
            mAllChannel.setAdapter(adapter);
        }
        adapter.updateDatas(mBottomItems, MyApplication.getInstance());
    }

    /**
     * 取消订阅失败时重新加载频道，列表与服务器保持一致
     */
    @Override
    public void onItemClick(boolean success) {
        // Reloads on every callback, whatever the success flag says.
        initData();
    }
}
