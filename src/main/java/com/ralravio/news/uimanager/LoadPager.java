/*
 * A frame layout that stacks a loading, a success and an error view and shows only the one
 * matching currentStaut. Construction inflates and adds the three views, shows the loading view
 * and calls loadData, which runs the subclass's onSubLoadData on a new thread, maps the result
 * through checkJson and posts showPager to the UI thread. Because createSuccessView is called from
 * this constructor, it runs before the subclass's field initializers.
 */
package com.ralravio.news.uimanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ralravio.news.R;
import com.ralravio.news.application.MyApplication;
import com.ralravio.news.utils.ThreadUtil;

import java.util.List;

public abstract class LoadPager extends FrameLayout {
    public static final int staut_loading = 101;
    public static final int staut_success = 102;
    public  static final int staut_error = 103;
    /**
     * Written on the loader thread and read by showPager on the UI thread.
     */
    public int currentStaut = staut_loading;
    public View mLoadingView;
    public View mSuccessView;
    public View mErrorView;

    public LoadPager(Context context) {
        this(context, null);
    }

    public LoadPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLoadPager();

    }

    private void initLoadPager() {

        //第一次:
        if (mLoadingView == null) {
            // Inflated with the application context rather than this view's own context.
            mLoadingView = View.inflate(MyApplication.getInstance(), R.layout.page_loading, null);
        }
        addView(mLoadingView);

        //第二次
        if (mSuccessView == null) {
            mSuccessView = createSuccessView();
        }
        addView(mSuccessView);

        //第三次
        if (mErrorView == null) {
            mErrorView = View.inflate(MyApplication.getInstance(), R.layout.page_error, null);
        }
        addView(mErrorView);

        // currentStaut still holds staut_loading here, so the loading view stays visible until the
        // load finishes.
        showPager();
        // Every new instance starts one load; calling loadData again starts another thread.
        loadData();
    }

    public void showPager() {
        // All three are hidden first, so a state outside the three constants leaves nothing
        // visible.
        mLoadingView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        switch (currentStaut) {
            case staut_loading:
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case staut_success:
                mSuccessView.setVisibility(View.VISIBLE);
                break;
            case staut_error:
                mErrorView.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Called from the constructor before subclass fields are initialized; the result must not be
     * null, since showPager sets its visibility.
     */
    public abstract View createSuccessView();

    public void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run () {
                System.out.println("当前方法加载数据了");
                // Runs on the worker thread, so implementations must not touch views.
                Object data = onSubLoadData();

                //拿到jsonData后，开始检测json内部状态是什么，再去赋值
                currentStaut = checkJson(data);

                //返回状态后，调用主线程           运行UI
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPager();
                    }
                });

            }
        }).start();

    }

    /**
     * Maps a load result to a state: Boolean false gives staut_loading, null gives staut_error, an
     * empty List gives staut_error, a non-empty List gives staut_success, and any other object,
     * including Boolean true, gives staut_success.
     */
    public int checkJson(Object data) {

        boolean isLoadingData = false;
        int currentStaut = -1;
        if (data instanceof Boolean) {
            isLoadingData = (boolean) data;
            if (!isLoadingData) {
                //加载过期  或者   没有加载
                return staut_loading;
            }
        }
        if (data != null) {
            //有数据
            if (data instanceof List) {
                List collection = (List) data;
                int size = collection.size();
                currentStaut = size == 0 ? staut_error : staut_success;
            } else {
                //其他数据格式
                currentStaut = staut_success;
            }

         } else {
            //json == null
            //服务器数据异常
            currentStaut = staut_error;

        }
        return currentStaut;

    }
    /**
     * 主要是实现类
     */
    protected abstract Object onSubLoadData();
}
