/*
 * Shows the signed-in user's collected articles in a swipe-menu list with pull-to-refresh and
 * load-more, and lets each row be dropped from the collection by swiping it. A refresh is started
 * after layout with a 600 ms delay; refreshData fetches the first page and builds a fresh
 * MenuAdapter, while loadData appends further pages when the list is scrolled to its end.
 * mShowItems mirrors the adapter's rows and loadMorePagerNu counts how many have been loaded, so
 * both must change together with the adapter, as the delete path does. Tapping a row opens
 * NewsDetailActivity with that row's content_id.
 */
package com.ralravio.news.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ralravio.news.R;
import com.ralravio.news.adapter.MenuAdapter;
import com.ralravio.news.bean.CollectionArticle;
import com.ralravio.news.bean.User;
import com.ralravio.news.common.BaseActivity;
import com.ralravio.news.constant.Constants;
import com.ralravio.news.recyclerview.JdRefreshHeaderView;
import com.ralravio.news.utils.SPUtils;
import com.ralravio.news.utils.ToastUtil;
import com.ralravio.news.utils.network.ScOkHttpCallBack;
import com.ralravio.news.utils.network.ScOkHttpUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CollectionArticleActivity extends BaseActivity implements
        View.OnClickListener, OnSwipeMenuItemClickListener,
        OnItemMoveListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeMenuRecyclerView mRecyclerView;
    private boolean isLogin = false;
    private User mUser;
    private LinearLayout mCollectionBlank;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Rows currently shown, in display order; swipe-menu positions are used as indexes into it, so
     * it must stay in step with the adapter's own list.
     */
    private List<CollectionArticle.ResultsBean> mShowItems= new ArrayList<>();
    private MenuAdapter mMenuAdapter;
    /**
     * Sent as page_no by refreshData; nothing in this class changes it, so every refresh asks for
     * page 0.
     */
    private int pageNumber = 0;
    /**
     * Set to the number of rows loaded so far and sent as page_no by loadData: after a first page
     * of 15 rows it is 15, after one more page of 15 it is 30.
     */
    private int loadMorePagerNu = 0;

    @Override
    protected void findViewByIDS() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewsById(R.id.swipe_target);
        JdRefreshHeaderView swipe_refresh_header = (JdRefreshHeaderView) findViewsById(R.id.swipe_refresh_header);
        swipe_refresh_header.setRefreshId("1000");

        swipeToLoadLayout = (SwipeToLoadLayout) findViewsById(R.id.article_swipeToLoadLayout);
        mCollectionBlank = (LinearLayout) findViewsById(R.id.collection_blank);
        findViewsById(R.id.rl_collection_artile_left).setOnClickListener(this);
        initView();

        initListenter();
    }

    private void initListenter() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Waits until the layout has been laid out and then another 600 ms before showing the
        // refresh state; refreshData runs only from onRefresh (or from loadData before any adapter
        // exists), so this is how the first page gets requested.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }, 600);
            }
        });

        // Asks for the next page once scrolling has stopped and the list cannot scroll further
        // down (direction 1), which means the last row is visible.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_article);
        // An empty session id marks a signed-out user; it is also the token that every request in
        // this class sends.
        mUser = SPUtils.getUser(this);
        if (mUser.getSession_id().equals("")) {
            System.out.println("未登录");
            isLogin = false;
        } else {
            isLogin = true;
            System.out.println("已登录");
        }

    }

    /**
     * Replaces the whole list with the first page: clears mShowItems, refills it, resets the
     * load-more count and installs a new adapter, so rows appended earlier by loadData are
     * dropped.
     */
    private void refreshData() {
        HashMap<String,String>map= new HashMap<>();
        map.put("token",mUser.getSession_id());
        map.put("page_no",""+pageNumber);
        map.put("page_size","15");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCollectionList,map, new ScOkHttpCallBack(){
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    mShowItems.clear();
                    CollectionArticle collectionArticle= JSON.parseObject(result.toString(),CollectionArticle.class);
                    List<CollectionArticle.ResultsBean> results = collectionArticle.getResults();
                    mShowItems.addAll(results);
                    // The blank-state view is shown only when the first page is empty, and hidden
                    // again when a later refresh brings rows.
                    if (mShowItems.size()==0){
                        mCollectionBlank.setVisibility(View.VISIBLE);
                    } else {
                        mCollectionBlank.setVisibility(View.GONE);
                    }
                    // Load-more continues from the number of rows this refresh returned.
                    loadMorePagerNu=mShowItems.size();
                    // The adapter is given the parsed results list, not mShowItems, so the two
                    // lists hold the same items separately and each later change has to be applied
                    // to both.
                    mMenuAdapter=new MenuAdapter(results,CollectionArticleActivity.this);
                    mMenuAdapter.setOnItemClickLitener(new MenuAdapter.OnItemClickLitener() {
                        @Override
                        public void onItemClick(CollectionArticle.ResultsBean data) {

                            Intent intoDetail=new Intent(CollectionArticleActivity.this,NewsDetailActivity.class);
                            intoDetail.putExtra("content_id",data.getContent_id());
                            startActivity(intoDetail);
                        }
                    });
                    mRecyclerView.setAdapter(mMenuAdapter);
                    mMenuAdapter.notifyDataSetChanged();
                    swipeToLoadLayout.setRefreshing(false);

                }
                // Runs for every successful HTTP response, including one whose success flag is
                // false, so the spinner never stays on.
                swipeToLoadLayout.setRefreshing(false);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeToLoadLayout.setRefreshing(false);
                ToastUtil.showToast(CollectionArticleActivity.this,"网络异常");

            }
        });

    }

    /**
     * Appends the next page; the reply decides between three cases: an empty page just ends
     * loading, a reply arriving before any adapter exists falls back to a full refresh, and
     * otherwise the rows are appended and the count advanced.
     */
    private void loadData() {
        HashMap<String,String> map= new HashMap<>();
        map.put("token",mUser.getSession_id());
        map.put("page_no",""+loadMorePagerNu);
        map.put("page_size","15");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCollectionList,map, new ScOkHttpCallBack(){
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    CollectionArticle collectionArticle=JSON.parseObject(result.toString(),CollectionArticle.class);
                    List<CollectionArticle.ResultsBean> results = collectionArticle.getResults();
                    if (results.size()==0){
                        swipeToLoadLayout.setLoadingMore(false);
                    }else if (mMenuAdapter==null){
                        refreshData();
                    }else {
                        // Advances by the rows received, e.g. 15 + 7 = 22 after a short final page
                        // of 7.
                        loadMorePagerNu=loadMorePagerNu+results.size();
                        mMenuAdapter.loadMoreData(results);
                        mShowItems.addAll(results);
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                }
                // Ends the load-more state for every successful HTTP response, whichever branch
                // ran above.
                swipeToLoadLayout.setLoadingMore(false);

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeToLoadLayout.setLoadingMore(false);
                ToastUtil.showToast(CollectionArticleActivity.this,"网络异常");
            }
        });
    }

    private void initView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The creator below is consulted for each row, so every row gets the same right-hand menu.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);

        mRecyclerView.setSwipeMenuItemClickListener(this);

        mRecyclerView.setOnItemMoveListener(this);// 监听拖拽，更新UI。

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_collection_artile_left:
                finish();
                break;
        }
    }

    /**
     * Builds one right-side button per row; height is read when each menu is created, so by then
     * it already holds -1 even though the field is declared after this one.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.drawable.btn_delete_selector)
                    .setTextSize(16)
                    .setText("取消收藏")
                    .setTextColor(Color.WHITE)
                    .setWidth(350)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。
        }
    };
    int height=-1;

    /**
     * Every menu button in either direction means unfavourite, so menuPosition and direction are
     * not looked at.
     */
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        deleteCollection2Server(adapterPosition);
    }

    private void deleteCollection2Server(int adapterPosition) {
        // The adapter position is used as an index into mShowItems, which holds only while the two
        // lists are in the same order.
        final CollectionArticle.ResultsBean item = mShowItems.get(adapterPosition);
        HashMap<String,String>map= new HashMap<>();
        map.put("content_id",item.getContent_id());
        map.put("token",mUser.getSession_id());
        // A value of 0 for is_collection on the getCollection endpoint removes the favourite
        // rather than adding it.
        map.put("is_collection","0");
        ScOkHttpUtils.doPost(Constants.ServerUrl.getCollection,map, new ScOkHttpCallBack(){
            @Override
            public void onSuccess(JSONObject result) {
                boolean success = result.getBoolean("success");
                if (success) {
                    // The row is looked up again after the reply because the list may have been
                    // refreshed or changed while the request was pending; -1 means it is no longer
                    // shown and nothing is removed.
                    int position = mShowItems.indexOf(item);
                    if (position != -1) {
                        mMenuAdapter.removeData(position);
                        mShowItems.remove(position);
                    }

                    // After the last row is removed the blank-state view comes back.
                    if (mShowItems.size()==0){
                        mCollectionBlank.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(CollectionArticleActivity.this,"网络异常");
            }
        });
    }

    @Override
    public boolean onItemMove(int srcPosition, int targetPosition) {
        System.out.println("onItemMove");
        // 此方法在Item拖拽交换位置时被调用。
        // 第一个参数是要交换位置的Item的position，
        // 第二个参数是目标位置的Item的position。

        return false;
    }

    @Override
    public void onItemDismiss(int position) {
        System.out.println("onItemDismiss");
        // 此方法在Item在侧滑删除时被调用。
    }

    /**
     * refreshData runs 600 ms after the refresh gesture rather than straight away.
     */
    @Override
    public void onRefresh() {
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
     * Clears any refresh or load-more indicator so it is not left showing when the screen is
     * paused; a reply that arrives later still runs its callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
