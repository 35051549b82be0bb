/*
 * Shows one news channel as a list that refreshes on pull and loads more at the bottom, backed by
 * mShowItems and ChatWithVoteAdapter. getChannelIDArguments must run first, because every request
 * and the refresh header use the channel ID and two-character tag it splits out of the argument.
 * loadDataThread fetches the first page and builds the adapter on the UI thread. onRefresh
 * refetches that page through the same cached getConentList path, while onLoadMore posts straight
 * to the server and appends. loadMorePagerNu carries the count of loaded items across these three
 * paths and is sent as the next page number.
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
import com.ralravio.news.adapter.ChatWithVoteAdapter;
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

public class ChatWithVoteFragment extends BasicFragment implements OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private List<ConentList.ResultBean> mShowItems = new ArrayList<>();
    private ChatWithVoteAdapter mChatWithVoteAdapter;
    private String mChannelChatWith;
    private String mChannalIDChatWith;   //主页窗口频道ID
    private String firstChatViewPageChannelName = "投票"; //特殊处理请求的参数
    private int pageNumber = 0;  //表示ChatWithVote页码
    /**
     * Set to the list size after the first or a refreshed page, then grown by each appended batch;
     * for example, 10 after the first page and 25 after one batch of 15.
     */
    private int loadMorePagerNu = 0;  //表示ChatWithVote加载页面
    /**
     * Cache key handed to DataLoader, rebuilt on every getConentList call.
     */
    private String TEMP = "";   //此变量表示缓存数据的标识
    @Override
    public void getChannelIDArguments() {
        Bundle bundle = getArguments();    //接受传递过来的值
        if (bundle != null) {
            // The argument must be present and at least two characters long, or the substring
            // calls below throw. Its last two characters become the tag and the rest the channel
            // ID, so "12投票" gives tag "投票" and ID "12".
            String channalHome = bundle.getString("channalID_chatwith");
            mChannelChatWith = channalHome.substring(channalHome.length() - 2, channalHome.length());//请求参数处理
            mChannalIDChatWith = channalHome.substring(0, channalHome.length() - 2);
            System.out.println("当前页  " + mChannelChatWith + mChannalIDChatWith);
        }
    }


    @Override
    protected Object loadDataThread() {
        // pageNumber is only ever read in this class, so this always requests page 0.
        ConentList dataBean = getConentList(pageNumber + "", mChannalIDChatWith);
        if (dataBean == null) {
            return null;
        } else {
            List<ConentList.ResultBean> result = dataBean.getResults();
            // Items are appended, not replaced, and the count is recorded so the first onLoadMore
            // asks for page_no equal to it, such as 10.
            mShowItems.addAll(result);
            loadMorePagerNu = mShowItems.size();//处理第一页添加，使得下一页正常显示
            // Building the adapter and calling setAdapter touch views, so that work is posted to
            // the UI thread. mChatWithVoteAdapter stays null until this first load succeeds.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mChatWithVoteAdapter = new ChatWithVoteAdapter(mShowItems, MyApplication.getInstance());
                    mChatWithVoteAdapter.setOnItemClickLitener(new ChatWithVoteAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(ConentList.ResultBean data) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), NewsDetailActivity.class);    //跳转新闻页
                            intent.putExtra("content_id", data.getContent_id());
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(mChatWithVoteAdapter);
                    mChatWithVoteAdapter.notifyDataSetChanged();
                }
            });
        }
        // Returns the parsed page, or null when the fetch produced nothing.
        return dataBean;
    }

    @Override
    public View createView() {
        View view = View.inflate(getContext(), R.layout.fragment_home_viewpager, null);
        /**
         * 顶部刷新部件
         */
        JdRefreshHeaderView swipe_refresh_header = (JdRefreshHeaderView) view.findViewById(R.id.swipe_refresh_header);
        swipe_refresh_header.setRefreshId(mChannalIDChatWith);    //传递参数
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // When scrolling stops and the list cannot move further down (direction 1), the footer is
        // switched to loading, and the listener registered above then runs onLoadMore.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {    //滑动触发
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == recyclerView.SCROLL_STATE_IDLE) {   //newState表示滑动状态    0滑动结束
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) { //滑动到结尾触发

                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }

            }
        });
        return view;
    }

    /**
     * 请求数据加载JSON数据
     *
     * @param pageNu
     * @return //缓存数据都集中在这处理
     */
    private ConentList getConentList(String pageNu, String channalIDHome) {
        // Builds a request with page size 10, and the vote tag adds is_index=t. The cache key is
        // the parameter names plus the channel ID, with the page number appended only for other
        // tags. ID "12" with page "0" gives "/channel_id/page_no/page_size/is_index/12" for the
        // vote tag and "/channel_id/page_no/page_size/120" otherwise.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channel_id", channalIDHome);
        map.put("page_no", "" + pageNu);
        map.put("page_size", "10");
        if (mChannelChatWith.equals(firstChatViewPageChannelName)) {   //特殊处理请求参数
            map.put("is_index", "t");
            TEMP = "/channel_id/page_no/page_size/is_index/" + mChannalIDChatWith;
        } else {
            TEMP = "/channel_id/page_no/page_size/" + mChannalIDChatWith + pageNu;//后面拼接当前页码
        }
        // DataLoader uses TEMP as the cache key and parses the response into ConentList. Callers
        // treat a null result as a failed load.
        return DataLoader.getInstance().getDataBean(TEMP, Constants.ServerUrl.getContentList, map, ConentList.class);
    }

    /**
     * 顶部刷新
     */
    @Override
    public void onRefresh() {
        // The Handler is bound to the calling thread's looper and waits 700 ms. The network call
        // then runs on a background thread, and every view change is posted back to the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refetches the first page through the cached path, so a refresh can
                        // return cached data for that key.
                        final ConentList conentList = getConentList(pageNumber + "", mChannalIDChatWith);
                        if (conentList == null) {    //网络请求失败处理
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the spinner is stopped, so the old items stay on
                                    // screen.
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            });
                        } else {
                            // The list is changed and the adapter notified together on the UI thread.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing before addAll leaves exactly the fresh page in the
                                    // list, and resetting loadMorePagerNu restarts paging from its
                                    // size.
                                    mShowItems.clear();
                                    List<ConentList.ResultBean> result = conentList.getResults();
                                    mShowItems.addAll(result);
                                    loadMorePagerNu = mShowItems.size();//处理第一页添加，使得下一页正常显示
                                    mChatWithVoteAdapter.notifyDataSetChanged();
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                });
            }
        }, 700);
    }

    /**
     * 底部加载
     */
    @Override
    public void onLoadMore() {  //加载下一页
        // Unlike getConentList, this skips DataLoader and its cache. It asks for 15 items and
        // sends the count of items already loaded as page_no.
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_id", mChannalIDChatWith);
        map.put("page_no", loadMorePagerNu + "");  //loadMorePagerNu表示已加载的数据条数
        map.put("page_size", "15");
        if (mChannelChatWith.equals(firstChatViewPageChannelName)) {   //特殊处理请求参数
            map.put("is_index", "t");
        }
        ScOkHttpUtils.doPost(Constants.ServerUrl.getContentList, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject results) {
                // Only a response whose success flag is true is parsed. Every branch, onError
                // included, clears the loading footer.
                boolean success = results.getBoolean("success");
                if (success) {
                    ConentList conentList = JSON.parseObject(results.toString(), ConentList.class);
                    List<ConentList.ResultBean> result = conentList.getResults();
                    List<ConentList.ResultBean> temp = new ArrayList<>();
                    if (result.size() == 0) {//如果没有请求到元素则执行下面语句
                        swipeToLoadLayout.setLoadingMore(false);
                    } else {
                        // The counter grows by the batch size, so 10 loaded plus 15 returned makes
                        // the next page_no 25.
                        loadMorePagerNu = loadMorePagerNu + result.size();
                        for (ConentList.ResultBean resultBean : result) {
                            resultBean.setTopic_id(""); //清空topic_id
                            temp.add(resultBean);
                        }
                        // Appended batches go through the adapter's loadMoreData; this method
                        // never touches mShowItems directly.
                        mChatWithVoteAdapter.loadMoreData(temp);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeToLoadLayout.setLoadingMore(false);
                ToastUtil.showToast(MyApplication.getInstance(), "网络异常");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted to the layout's queue so it runs on a later UI pass, clearing any refresh
        // indicator left on at start.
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
        // Both indicators are switched off when the fragment pauses, so neither is still showing
        // when it comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

}
