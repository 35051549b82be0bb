/*
 * Shows one news channel as a scrolling list with pull-to-refresh and load-more.
 * getChannelIDArguments reads the channel id from the fragment arguments, and createView builds
 * the list. loadDataThread fetches the first page through DataLoader and installs the adapter on
 * the UI thread, while onRefresh refetches that page on a sub-thread after a short delay.
 * onLoadMore posts straight through ScOkHttpUtils and appends to the adapter. mShowItems and
 * loadMorePagerNu are shared by all three load paths, and onRefresh and onLoadMore use the adapter
 * that only loadDataThread creates.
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

/**
 * 主页新闻列表的fragment
 */

public class NewsViewPagerFragment extends BasicFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Created anew on each loadDataThread pass; onRefresh and onLoadMore call it but never create
     * one.
     */
    private ChatWithViewPagerAdapter mChatWithViewPagerAdapter;
    /**
     * Backing list handed to the adapter; loadDataThread appends to it, and onRefresh clears and
     * refills it.
     */
    private List<ConentList.ResultBean> mShowItems = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Page sent by loadDataThread and onRefresh; nothing in this class changes it, so both request
     * page "0".
     */
    private int pageNumber=0;
    /**
     * Count of items shown, sent as page_no by onLoadMore. Example: a first load of 10 items sets
     * it to 10, and a load-more returning 15 raises it to 25.
     */
    private int loadMorePagerNu=0;
    private RecyclerView recyclerView;
    /**
     * Key built by getConentList and passed first to DataLoader.getDataBean; each request
     * overwrites it.
     */
    private String TEMP ="";
    private String mNewsChannlID;

    @Override
    public void getChannelIDArguments() {
        // 获取传递过来的数据
        Bundle arguments = getArguments();
        // With no arguments the id stays null and goes into later request maps as null.
        if(arguments!=null){
            mNewsChannlID= arguments.getString("channalID_news");
            System.out.println("当前页  "+mNewsChannlID);
        }

    }

    /**
     * 数据加载
     * 如果需要更新UI，需要切换到主线程，可以使用ThreadUtil 帮助切换
     */
    @Override
    protected Object loadDataThread() {
        // A null result returns early and leaves the list and the adapter as they were.
        ConentList dataBean = getConentList(pageNumber+"", mNewsChannlID);
        if(dataBean==null){
            return  null;
        }
        List<ConentList.ResultBean> result = dataBean.getResults();
        // Appends rather than replaces, so a repeated call adds the page again to what is shown.
        mShowItems.addAll(result);
        loadMorePagerNu = mShowItems.size();
        // Adapter creation and setAdapter are posted to the UI thread; a tapped item opens
        // NewsDetailActivity with that item's content_id.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 加载条目好更新 adapter
                mChatWithViewPagerAdapter = new ChatWithViewPagerAdapter(mShowItems,MyApplication.getInstance());
                mChatWithViewPagerAdapter.setOnItemClickLitener(new ChatWithViewPagerAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(ConentList.ResultBean data) {
                        Intent intent=new Intent(getActivity().getApplicationContext(), NewsDetailActivity.class);
                        intent.putExtra("content_id",data.getContent_id());
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(mChatWithViewPagerAdapter);
                mChatWithViewPagerAdapter.notifyDataSetChanged();
            }
        });

        return  dataBean;
    }

    /**
     * 加载基础的view数据，在这里初始化view以及view的事件
     *
     * @return
     */
    @Override
    public View createView() {
        View view = View.inflate(getContext(), R.layout.fragment_home_viewpager, null);

        JdRefreshHeaderView swipe_refresh_header = (JdRefreshHeaderView) view.findViewById(R.id.swipe_refresh_header);
        // Reads mNewsChannlID, so the header gets a real id only if getChannelIDArguments ran
        // before createView.
        swipe_refresh_header.setRefreshId(mNewsChannlID);
        swipeToLoadLayout = (SwipeToLoadLayout)view. findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        /**
         * 滑动到底部停止时自动触发加载更多
         */
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Direction 1 tests downward scrolling: once scrolling has settled and the list
                // cannot move further down, the load-more state is switched on, which leads the
                // layout to the registered onLoadMore.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }

                }
            }

        });
        return view;
    }

    /**
     * 获取新闻列表数据
     *
     * @param pageNumber
     * @param newsChannalID
     * @return
     */
    private ConentList getConentList(String pageNumber,String newsChannalID) {
        // page_size is fixed at 10 here, while onLoadMore asks for 15.
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_id",newsChannalID);
        map.put("page_no", pageNumber + "");
        map.put("page_size", "10");
        // Example: channel "5" and page "0" give "/channel_id/page_no/page_size/50"; the page size
        // is not part of the key.
        TEMP = "/channel_id/page_no/page_size/"+newsChannalID+pageNumber;
        return  DataLoader.getInstance().getDataBean(TEMP,
                Constants.ServerUrl.getContentList, map, ConentList.class);

    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onRefresh() {
        // The Handler uses the calling thread's looper; the fetch starts 600 ms later and runs off
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /**
                 * 在子线程中请求网络数据
                 */
                ThreadUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        final ConentList conentList = getConentList(pageNumber + "", mNewsChannlID);
                        // On failure only the spinner is stopped; the old items stay.
                        if(conentList==null){
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            });
                            return;
                        }
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing, refilling and notifyDataSetChanged all run in one
                                // UI-thread task, so the list and the adapter change together;
                                // loadMorePagerNu is reset to the new count.
                                mShowItems.clear();
                                List<ConentList.ResultBean> result = conentList.getResults();
                                mShowItems.addAll(result);
                                loadMorePagerNu = mShowItems.size();
                                mChatWithViewPagerAdapter.notifyDataSetChanged();
                                swipeToLoadLayout.setRefreshing(false);
                            }
                        });
                    }
                });

            }
        }, 600);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // page_no carries the item count rather than a page index, and page_size is 15.
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_id",mNewsChannlID);
        map.put("page_no", loadMorePagerNu + "");
        map.put("page_size", "15");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getContentList, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject results) {
                boolean success = results.getBoolean("success");
                if (success) {
                    ConentList conentList = JSON.parseObject(results.toString(), ConentList.class);
                    List<ConentList.ResultBean> result = conentList.getResults();
                    List<ConentList.ResultBean> temp = new ArrayList<ConentList.ResultBean>();
                    // An empty page stops the footer and leaves loadMorePagerNu as it is, so the
                    // next attempt sends the same page_no.
                    if (result.size() == 0) {
                        swipeToLoadLayout.setLoadingMore(false);
                        return;
                    }
                    // Example: 25 shown and 15 returned makes the next page_no 40.
                    loadMorePagerNu = loadMorePagerNu + result.size();
                    for (ConentList.ResultBean resultBean : result) {
                        // Each appended item gets an empty topic_id before it reaches
                        // loadMoreData; items from the first load keep theirs.
                        resultBean.setTopic_id("");
                        temp.add(resultBean);
                    }
                    mChatWithViewPagerAdapter.loadMoreData(temp);
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    // A false success flag only stops the footer.
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the footer stops and a toast reports it; the counter stays
                // unchanged.
                swipeToLoadLayout.setLoadingMore(false);
                ToastUtil.showToast(MyApplication.getInstance(),"网络异常");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted to the view so it runs on the UI thread once the view is attached, clearing any
        // refresh state at startup.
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
        // Both indicators are cleared on pause so no spinner is left running; this method cancels
        // no request already under way.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
