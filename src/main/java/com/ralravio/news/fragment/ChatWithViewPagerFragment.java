/*
 * Shows one channel's content list in a RecyclerView with pull-to-refresh and load-more. The
 * channel id and name are parsed from the fragment arguments. loadDataThread fetches the first
 * page and builds the adapter on the UI thread, onRefresh replaces the list after a short delay,
 * and onLoadMore appends further items. mShowItems is the list handed to the adapter, and
 * loadMorePagerNu counts the loaded items; that count becomes the page_no offset of the next
 * load-more request.
 */
package com.ralravio.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.R;
import com.ralravio.news.activity.NewsDetailActivity;
import com.ralravio.news.adapter.ChatWithViewPagerAdapter;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.ConentList;
import com.ralravio.news.common.BasicFragment;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.datamanager.DataLoader;
import com.ralravio.news.recyclerview.JdRefreshHeaderView;
import com.ralravio.news.utils.ThreadUtil;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ChatWithViewPagerFragment extends BasicFragment implements OnRefreshListener, OnLoadMoreListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<ConentList.ResultBean> mShowItems = new ArrayList<>();
    private ChatWithViewPagerAdapter mChatWithViewPagerAdapter;
    /**
     * Channel name whose requests add is_index=t and use a page-independent getDataBean path.
     */
    private String firstChatViewPageChannelName="投票";
    /**
     * Page sent by the first load and by refresh; this private field is never changed in the
     * class, so both always ask for page 0.
     */
    private int pageNumber=0;
    /**
     * Count of items loaded so far, sent as page_no on load-more; for example, it is 10 after a
     * first page of 10, and a load-more returning 15 raises it to 25.
     */
    private int loadMorePagerNu=0;
    private String mChannelChatWith;
    private String mChannalIDChatWith;
    private String TEMP="";


    public ChatWithViewPagerFragment() {
    }


    @Override
    public void getChannelIDArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String channalHome = arguments.getString("channalID_chatwith");
            // the argument is the channel id followed by the two-character channel name
            mChannelChatWith = channalHome.substring(channalHome.length()-2, channalHome.length());
            mChannalIDChatWith = channalHome.substring(0, channalHome.length()-2);
            System.out.println("当前页  "+mChannelChatWith+mChannalIDChatWith);
        }
    }


    @Override
    protected Object loadDataThread() {
        // The list and the counter are updated here before UI work is handed to runOnUiThread,
        // where the adapter is built around mShowItems.
        final ConentList dataBean = getConentList(pageNumber+"", mChannalIDChatWith);
        if (dataBean != null) {
            List<ConentList.ResultBean> result = dataBean.getResults();
            mShowItems.addAll(result);
            loadMorePagerNu = mShowItems.size();
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChatWithViewPagerAdapter = new ChatWithViewPagerAdapter(mShowItems, MyApplication.getInstance());
                    // Each item click opens NewsDetailActivity with that item's content_id.
                    mChatWithViewPagerAdapter.setOnItemClickLitener(new ChatWithViewPagerAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(ConentList.ResultBean data) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), NewsDetailActivity.class);
                            intent.putExtra("content_id",data.getContent_id());
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(mChatWithViewPagerAdapter);
                    mChatWithViewPagerAdapter.notifyDataSetChanged();
                }
            });

        }
        return dataBean;
    }

    @Override
    public View createView() {
        View view = View.inflate(getContext(), R.layout.fragment_home_viewpager, null);
        JdRefreshHeaderView swipe_refresh_header = (JdRefreshHeaderView) view.findViewById(R.id.swipe_refresh_header);
        // Reads mChannalIDChatWith, so the arguments must already be parsed when createView runs.
        swipe_refresh_header.setRefreshId(mChannalIDChatWith);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // start loading more once the list has come to rest at its bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
        return view;
    }


    private ConentList getConentList(String pageNumber, String channalIDHome) {
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_id",channalIDHome);
        map.put("page_no",pageNumber+"");
        map.put("page_size","10");
        // Both branches build the first argument for getDataBean. For example, id 105 on page 0
        // gives a path ending in 1050 for a normal channel, while the is_index channel's path has
        // no page number, so all its pages share one path.
        if(mChannelChatWith.equals(firstChatViewPageChannelName)){
            map.put("is_index","t");
            TEMP="/channel_id/page_no/page_size/is_index/"+mChannalIDChatWith;
        }else {
            TEMP="/channel_id/page_no/page_size/"+mChannalIDChatWith+pageNumber;
        }
        return DataLoader.getInstance().getDataBean(TEMP, Constants.ServerUrl.getContentList, map, ConentList.class);
    }

    @Override
    public void onRefresh() {
        // The fetch starts 700 ms after the pull; the Handler is bound to the looper of the thread
        // that calls onRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        final ConentList dataBean = getConentList(pageNumber+"", mChannalIDChatWith);
                        // A failed fetch only stops the spinner and leaves the current items in
                        // place.
                        if (dataBean == null) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            });
                        } else {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing and refilling happen together on the UI thread.
                                    // loadMorePagerNu is reset to the new size so that load-more
                                    // continues right after the fresh first page, and the adapter
                                    // notified is the one built in loadDataThread.
                                    mShowItems.clear();
                                    List<ConentList.ResultBean> result = dataBean.getResults();
                                    mShowItems.addAll(result);
                                    loadMorePagerNu = mShowItems.size();
                                    mChatWithViewPagerAdapter.notifyDataSetChanged();
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                });

            }
        }, 700);
    }

    @Override
    public void onLoadMore() {
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_id",mChannalIDChatWith);
        // Sends the loaded item count as page_no and 15 as page_size, unlike the page_size of 10
        // used by getConentList.
        map.put("page_no",loadMorePagerNu+"");
        map.put("page_size","15");
        if(mChannelChatWith.equals(firstChatViewPageChannelName)){
            map.put("is_index","t");
        }
        ScOkHttpUtils.doPost(Constants.ServerUrl.getContentList, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject results) {
                // Every branch of this callback clears the load-more state, whether the server
                // reports failure, returns no items or returns a page.
                boolean success = results.getBoolean("success");
                if (success) {
                    ConentList conentList = JSON.parseObject(results.toString(), ConentList.class);
                    List<ConentList.ResultBean> result = conentList.getResults();
                    List<ConentList.ResultBean> temp = new ArrayList<>();
                    if (result.size() == 0) {
                        swipeToLoadLayout.setLoadingMore(false);
                    } else {
                        // Advances the offset by the returned count before appending; for example,
                        // 25 loaded plus 15 returned makes the next page_no 40.
                        loadMorePagerNu += result.size();
                        for (ConentList.ResultBean resultBean : result) {
                            // Each appended item has its topic id set to an empty string, while
                            // items from the first load and from refresh keep their own.
                            resultBean.setTopic_id("");
                            temp.add(resultBean);
                        }
                        mChatWithViewPagerAdapter.loadMoreData(temp);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeToLoadLayout.setLoadingMore(false);
                // A network error stops the spinner and shows a toast.
                ToastUtil.showToast(MyApplication.getInstance(), "网络异常");
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // post queues the call on the layout's message queue, so it runs after the current setup
        // work finishes and turns off any refresh indicator.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets any refresh or load-more indicator still running when the fragment pauses.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
