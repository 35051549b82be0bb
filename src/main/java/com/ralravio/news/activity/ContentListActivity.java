/*
 * Lists the articles of one topic, whose id comes from the starting intent's topic_id extra, with
 * pull-to-refresh and scroll-to-end paging. The flow matches the collection screen: a delayed
 * refresh after layout calls refreshData, which loads page 0 and builds a NewsSubjectAdapter over
 * mShowItems, and loadData appends later pages through the adapter. loadMorePagerNu holds the
 * number of rows loaded so far and is sent as page_no. Tapping a row opens NewsDetailActivity with
 * its content_id.
 */
package com.ralravio.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.R;
import com.ralravio.news.adapter.NewsSubjectAdapter;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.bean.NewsContentList;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.recyclerview.JdRefreshHeaderView;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class ContentListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private RelativeLayout mContentListLeft;
    private RelativeLayout mContentListRight;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private String mTopicId;
    private List<NewsContentList.ResultsBean> mShowItems=new ArrayList<>();
    private NewsSubjectAdapter mNewsSubjectAdapter;
    private int pageNumber=0;
    /**
     * Number of rows loaded so far, sent as page_no by loadData; e.g. 15 after a first page of 15.
     */
    private int loadMorePagerNu=0;

    @Override
    protected void findViewByIDS() {
        mContentListLeft = (RelativeLayout) findViewsById(R.id.rl_contentlist_left);
        mContentListRight = (RelativeLayout) findViewsById(R.id.rl_contentlist_right);

        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewsById(R.id.contentlist_swipeToLoadLayout);
        mRecyclerView = (RecyclerView) findViewsById(R.id.swipe_target);
        // The layout manager is built with the application context instead of this activity.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyApplication.getInstance()));

        initListenter();
    }

    /**
     * Replaces the list with the first page for mTopicId: clears and refills mShowItems, resets
     * the load-more count and installs a new adapter built over mShowItems itself.
     */
    private void refreshData() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("topic_id", mTopicId);
        map.put("page_no", "" + pageNumber);
        map.put("page_size", "15");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getContentListTopicId, map, new ScOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    mShowItems.clear();
                    NewsContentList contentList = JSON.parseObject(result.toString(), NewsContentList.class);
                    List<NewsContentList.ResultsBean> results = contentList.getResults();
                    mShowItems.addAll(results);
                    loadMorePagerNu=mShowItems.size();
                    mNewsSubjectAdapter = new NewsSubjectAdapter(mShowItems, ContentListActivity.this);
                    mNewsSubjectAdapter.setOnItemClickLitener(new NewsSubjectAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(NewsContentList.ResultsBean data) {
                            Intent contentDetail= new Intent(ContentListActivity.this,NewsDetailActivity.class);
                            contentDetail.putExtra("content_id",data.getContent_id());
                            startActivity(contentDetail);
                        }
                    });
                    mRecyclerView.setAdapter(mNewsSubjectAdapter);
                    mNewsSubjectAdapter.notifyDataSetChanged();
                    mSwipeToLoadLayout.setRefreshing(false);

                }
                // Ends the refresh for any successful HTTP response, including one with success
                // false.
                mSwipeToLoadLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeToLoadLayout.setRefreshing(false);
                ToastUtil.showToast(ContentListActivity.this,"网络异常");
            }
        });
    }
    /**
     * Fetches the next page; an empty reply just stops loading, a reply before any adapter exists
     * falls back to refreshData, otherwise the rows are appended and the count moves on by their
     * number.
     */
    private void loadData() {
        HashMap<String,String> map= new HashMap<>();
        map.put("topic_id",mTopicId);
        map.put("page_no",""+loadMorePagerNu);
        map.put("page_size","15");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getContentListTopicId,map, new ScOkHttpCallBack(){
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    NewsContentList contentList= JSON.parseObject(result.toString(),NewsContentList.class);
                    List<NewsContentList.ResultsBean> results = contentList.getResults();
                    if (results.size()==0){
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }else if (mNewsSubjectAdapter==null){
                        refreshData();
                    }else {
                        loadMorePagerNu=loadMorePagerNu+results.size();
                        // The new rows go only to the adapter; mShowItems is not changed here.
                        mNewsSubjectAdapter.loadMoreData(results);
                        mSwipeToLoadLayout.setLoadingMore(false);
                    }


                }
                // Runs for every successful HTTP response, whichever branch ran above.
                mSwipeToLoadLayout.setLoadingMore(false);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeToLoadLayout.setLoadingMore(false);
                // Unlike refreshData, a failed page load shows the exception's own message.
                ToastUtil.showToast(ContentListActivity.this,e.getMessage());


            }
        });
    }
    private void initListenter() {
        mContentListLeft.setOnClickListener(this);
        mContentListRight.setOnClickListener(this);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        // Shows the refresh state after layout plus 600 ms; the first request is made only through
        // onRefresh, so the list stays empty until this runs.
        mSwipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeToLoadLayout.setRefreshing(true);
                    }
                }, 600);
            }
        });
        // Starts load-more when scrolling stops with no room left to scroll down.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    mSwipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }
    @Override
    public void onRefresh() {
         // refreshData is deferred by 600 ms after the refresh starts.
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }, 600);
    }
    @Override
    public void onLoadMore() {
        loadData();
    }

    /**
     * Turns off either indicator so neither keeps running while paused; replies that arrive later
     * still reach their callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mSwipeToLoadLayout.isRefreshing()){
            mSwipeToLoadLayout.setRefreshing(false);
        }
        if (mSwipeToLoadLayout.isLoadingMore()){
            mSwipeToLoadLayout.setLoadingMore(false);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the left button's id is handled; a click on the right button matches no case and
        // does nothing.
        switch (view.getId()){
            case R.id.rl_contentlist_left:
                finish();
                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        // The topic id must be in the intent extras before any request is made, because both
        // requests send it as topic_id.
        mTopicId = getIntent().getExtras().getString("topic_id");
        JdRefreshHeaderView swipe_refresh_header=(JdRefreshHeaderView) findViewById(R.id.swipe_refresh_header);
        // The refresh header is keyed by the topic id, so each topic screen gets its own refresh
        // id.
        swipe_refresh_header.setRefreshId(mTopicId);

    }
}
