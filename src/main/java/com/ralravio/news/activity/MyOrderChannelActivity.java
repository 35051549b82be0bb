/*
 * Shows the logged-in user's subscribed channels as a list. onCreate reads the saved User and,
 * when it has a session id, reveals the top bar and calls initData. initData fetches the channel
 * list on a background thread and hands the result to the UI thread. The entries after the first
 * five are collected in mBottomItems and given to a MyChannelAdapter that is built once and then
 * reused. When the adapter reports a cancel click, onItemClick discards the list and the adapter
 * and fetches everything again.
 */
package com.ralravio.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralravio.news.R;
import com.ralravio.news.bean.ChannelType;
import com.ralravio.news.bean.User;
import com.ralravio.news.common.BaseActivity;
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

public class MyOrderChannelActivity extends BaseActivity implements View.OnClickListener, MyChannelAdapter.OnCancleClickListener {

    private ListViewForScrollView mAllChannel;
    private LinearLayout allchannel_top;
    private RelativeLayout rl_mychannel_left;
    /**
     * Accumulates channels across fetches, so it has to be cleared before a reload or entries
     * would repeat.
     */
    private List<ChannelType.ResultBean> mBottomItems = new ArrayList<>();
    /**
     * Null until the first list is shown; onItemClick resets it so that a new adapter is built.
     */
    private BaseListAdapter<ChannelType.ResultBean> adapter;
    private User mUser;

    @Override
    protected void findViewByIDS() {
        mAllChannel = (ListViewForScrollView) findViewsById(R.id.my_channel);
        allchannel_top = (LinearLayout) findViewsById(R.id.allchannel_top);
        rl_mychannel_left = (RelativeLayout) findViewsById(R.id.rl_mychannel_left);
        rl_mychannel_left.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_channel);
        mUser = SPUtils.getUser(this);
        // An empty session id means no logged-in user, so the screen stays without data and the
        // top bar keeps its layout visibility; the session id must be non-null here because equals
        // is called on it.
        if (mUser.getSession_id().equals("")) {
            return;
        } else {
            allchannel_top.setVisibility(View.VISIBLE);
            initData();
        }
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "qmsm");
        // A null session id is sent as an empty token.
        map.put("token", mUser.getSession_id() == null ? "" : mUser.getSession_id());

        ThreadUtil.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                // Runs off the UI thread; a null result means nothing is shown and no error is
                // reported.
                final ChannelType dataBean = DataLoader.getInstance().getDataBean("/qmsm/token", Constants.ServerUrl.getChannel, map, ChannelType.class);
                if (dataBean != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ChannelType.ResultBean> titles = dataBean.getResult();
                            System.out.println("" + titles.size());

                            // With eight channels, indices 5, 6 and 7 are added, giving three
                            // items; a list of five or fewer gives an empty list.
                            for (int i = 0; i < titles.size(); i++) {
                                if (i > 4) {//跳过前五条数据，剩下所有条目放在我的频道里；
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
        // Reuses an existing adapter, or else builds a MyChannelAdapter and registers this
        // activity for its cancel callbacks; either way, addDatas then hands over the items.
        if (adapter != null) {
            mAllChannel.setAdapter(adapter);
        } else {
            MyChannelAdapter myChannelAdapter = new MyChannelAdapter();
            myChannelAdapter.setOnItemClickListener(this);
            adapter = myChannelAdapter;
            mAllChannel.setAdapter(adapter);
        }
        adapter.addDatas(bottomItems, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mychannel_left:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 取消订阅失败时重新加载频道，列表与服务器保持一致
     */
    @Override
    public void onItemClick(boolean success) {
        // Runs whatever the success flag says; clearing the list and nulling the adapter make
        // initData rebuild the list from scratch instead of adding to the old one.
        mBottomItems.clear();
        adapter = null;
        initData();
    }
}
