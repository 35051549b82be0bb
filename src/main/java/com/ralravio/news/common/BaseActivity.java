/*
 * Base for every activity: it records the activity with the application's activity manager in
 * onCreate and removes it in onDestroy. It also overrides setContentView so each subclass's
 * findViewByIDS runs right after its layout is inflated.
 */
package com.ralravio.news.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralravio.news.application.MyApplication;

/**
 * 所有Activity的基类：加载布局后即查找控件，并登记到全局的Activity栈
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration follows super.onCreate, and onDestroy undoes it, so the manager holds only
        // activities between these two calls.
        MyApplication.getInstance().getActivityManager().addActivity(this);
    }

    /**
     * 加载布局后调用findViewByIDS，子类在其中查找控件
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Subclasses call setContentView from onCreate, so their view fields are set before
        // onCreate continues; calling it again would run findViewByIDS again.
        findViewByIDS();
    }

    protected abstract void findViewByIDS();

    protected View findViewsById(int id) {
        // Returns a plain View, so callers cast it to the widget type they expect.
        return findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getActivityManager().removeActivity(this);
    }
}
