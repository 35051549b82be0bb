/*
 * A pull-to-refresh header that shows a static image while pulling and a frame animation while
 * refreshing, with a label saying how long ago the last refresh finished. The swipe layout drives
 * it through its trigger callbacks: onPrepare shows the idle image, onRelease and onRefresh start
 * the animation, onComplete stores the finish time, and onReset stops the animation. The finish
 * time is kept in the default shared preferences under "updated_at" plus mId, and
 * refreshUpdatedAtValue turns it into the label. Child views are looked up in onFinishInflate, so
 * the callbacks rely on inflation having finished.
 */
package com.ralravio.news.recyclerview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.ralravio.news.R;

public class JdRefreshHeaderView extends RelativeLayout implements SwipeTrigger,SwipeRefreshTrigger {
    /**
     * A month is fixed at 30 days and a year at 12 such months (360 days); the leading factors
     * stay within int range and the final 1000L makes each product a long.
     */
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long ONE_HOUR = 60 * 60 * 1000L;
    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    public static final long ONE_MONTH = 30 * 24 * 60 * 60 * 1000L;
    public static final long ONE_YEAR = 12 * 30 * 24 * 60 * 60 * 1000L;
    /**
     * Stays -1 until setRefreshId is called, so every header without an id shares the key
     * "updated_at-1".
     */
    private int mId = -1;


    /**
     * Prefix of the preferences key; mId is appended to it on every read and write.
     */
    private static final String UPDATED_AT = "updated_at";
    private AnimationDrawable mAnimDrawable;
    private int mTriggerOffset;
    private TextView mRefreshTime;
    private ImageView ivSpeed;
    private ImageView ivRefresh;
    private Animation mTwinkleAnim;

    private SharedPreferences preferences;

    private long lastUpdateTime;

    public JdRefreshHeaderView(Context context) {
        super(context);
        preferences=PreferenceManager.getDefaultSharedPreferences(context);

    }

    public JdRefreshHeaderView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        preferences=PreferenceManager.getDefaultSharedPreferences(context);
    }

    public JdRefreshHeaderView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only this constructor sets the trigger offset; the other two leave it at 0.
        mTriggerOffset = context.getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_jd);
        preferences=PreferenceManager.getDefaultSharedPreferences(context);
        // Runs before inflation finishes, so mRefreshTime is still null here and only the value
        // is computed; the label is set on the next pull.
        refreshUpdatedAtValue();


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ivRefresh = (ImageView) findViewById(R.id.ivRefresh);
        ivSpeed = (ImageView) findViewById(R.id.ivSpeed);
        mRefreshTime = (TextView) findViewById(R.id.refresh_time);
        // The background of ivRefresh must be an animation-list drawable, or this cast throws
        // ClassCastException.
        mAnimDrawable = (AnimationDrawable) ivRefresh.getBackground();
        mTwinkleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.twinkle);
    }

    @Override
    public void onRefresh() {
        ivRefresh.setVisibility(View.VISIBLE);
        ivSpeed.setVisibility(View.GONE);
        // Skips start when onRelease has already set the animation running.
        if (!mAnimDrawable.isRunning()) {
            mAnimDrawable.start();
        }
    }

    @Override
    public void onPrepare() {
        // Recomputes the label at the start of every pull so it reflects the time elapsed since
        // the last finish.
        refreshUpdatedAtValue();
        ivRefresh.setVisibility(View.GONE);
        ivSpeed.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {

    }

    @Override
    public void onRelease() {
        if (!mAnimDrawable.isRunning()) {
            mAnimDrawable.start();
        }
    }

    @Override
    public void onComplete() {
        // 记录更新时间
        preferences.edit().putLong(UPDATED_AT+mId, System.currentTimeMillis()).commit();
        // The commit above writes synchronously, so this read already sees the new time and
        // selects the just-updated text.
        refreshUpdatedAtValue();

    }

    @Override
    public void onReset() {
        refreshUpdatedAtValue();
        // Stops the animation started in onRelease or onRefresh before restoring the idle image.
        mAnimDrawable.stop();
        ivRefresh.setVisibility(View.GONE);
        ivSpeed.setVisibility(View.VISIBLE);
    }

    public void setRefreshId(String id) {
        // The id is the suffix of the preferences key. Throws NumberFormatException for a null
        // or non-numeric id.
        this.mId = Integer.parseInt(id);
    }

    private void refreshUpdatedAtValue() {
        // -1 is the default for a key never written, which selects the not-updated-yet text below.
        lastUpdateTime = preferences.getLong(UPDATED_AT+mId, -1);
        long currentTime = System.currentTimeMillis();
        long timeIntoFormat, timePassed = currentTime - lastUpdateTime;
        String updateAtValue = null;
        String value;
        if (lastUpdateTime == -1) {
            updateAtValue = getResources().getString(R.string.not_updated_yet);
        } else if (timePassed < 0) {
            // A negative gap means the stored time lies after the current clock, for example after
            // the device clock was set back.
            updateAtValue = getResources().getString(R.string.time_error);
        } else if (timePassed < ONE_MINUTE) {
            updateAtValue = getResources().getString(R.string.updated_just_now);
        } else if (timePassed < ONE_HOUR) {
            // Integer division truncates: 150,000 ms passed gives 150,000 / 60,000 = 2 minutes,
            // and 3,599,999 ms still gives 59.
            timeIntoFormat = timePassed / ONE_MINUTE;
            value = timeIntoFormat + "分钟";
            // The updated_at string resource must hold a format placeholder that takes the number
            // with its unit.
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (timePassed < ONE_DAY) {
            timeIntoFormat = timePassed / ONE_HOUR;
            value = timeIntoFormat + "小时";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (timePassed < ONE_MONTH) {
            timeIntoFormat = timePassed / ONE_DAY;
            value = timeIntoFormat + "天";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (timePassed < ONE_YEAR) {
            // With 30-day months, 359 days passed shows 11 months, while 400 days reaches the year
            // branch and shows 400 / 360 = 1 year.
            timeIntoFormat = timePassed / ONE_MONTH;
            value = timeIntoFormat + "个月";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else {
            timeIntoFormat = timePassed / ONE_YEAR;
            value = timeIntoFormat + "年";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        }

        // Null until onFinishInflate has run; in that case only lastUpdateTime is updated.
        if (mRefreshTime != null) {
            mRefreshTime.setText(updateAtValue);
        }
    }





}
