/*
 * Static helpers for reading resources through the application instance and for turning
 * millisecond timestamps into text, either an absolute "yyyy-MM-dd HH:mm" date or a coarse
 * relative label. Each formatting call builds its own SimpleDateFormat with the default locale and
 * time zone.
 */
package com.ralravio.news.utils;

import android.content.res.Resources;

import com.ralravio.news.application.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 所有工具类，方法的集合类
 */
public class Utils {


    /**
     * 根据当前id去读取数据
     *
     * @return
     */
    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * 得到资源文件
     *
     * @return
     */
    public static Resources getResources() {
        // Depends on MyApplication.getInstance() returning the running application.
        return MyApplication.getInstance().getResources();
    }


    public static String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime));
    }

    /**
     * 时间匹配
     * @param times
     * @return
     */
    public static String getFormatedDateTime(long times) {
        // Formats the absolute date used when no relative bucket applies.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);

        // Positive for past times; the int constants compared with it below peak at 15 days =
        // 1,296,000,000 ms, still within int range.
        long differtime = System.currentTimeMillis()-times;

        Date d2 = new Date(times);
        Date d1 = new Date(System.currentTimeMillis());

        long diff = d1.getTime() - d2.getTime();

        long days = diff / (1000 * 60 * 60 * 24);

        long periods = (-diff / (1000 * 60 * 60 * 24 * 30));

        String pass = null;
        // A future time makes differtime negative and also lands here. Each later bucket shows its
        // lower bound: 2 hours ago gives the 1-hour label, 5 hours the 3-hour label, and 10 days
        // the one-week label.
        if (differtime < (30 * 60 * 1000)) {
            pass = "刚刚";
        } else if ((differtime < (60 * 60 * 1000)) & (differtime > (30 * 60 * 1000))) {
            pass = "30分钟前";
        } else if ((differtime < (3 * 60 * 60 * 1000)) & (differtime > (60 * 60 * 1000))) {
            pass = 1 + "小时前";
        } else if ((differtime < (6 * 60 * 60 * 1000)) & (differtime > (3 * 60 * 60 * 1000))) {
            pass = 3 + "小时前";
        } else if ((differtime < (12 * 60 * 60 * 1000)) & (differtime > (6 * 60 * 60 * 1000))) {
            pass = 6 + "小时前";
        } else if ((differtime < (24 * 60 * 60 * 1000)) & (differtime > (12 * 60 * 60 * 1000))) {
            pass = 12 + "小时前";
        } else if ((differtime < (3 * 24 * 60 * 60 * 1000)) & (differtime > (24 * 60 * 60 * 1000))) {
            pass = 1 + "天前";
        } else if ((differtime < (7 * 24 * 60 * 60 * 1000)) & (differtime > (3 * 24 * 60 * 60 * 1000))) {
            pass = 3 + "天前";
        } else if ((differtime < (15 * 24 * 60 * 60 * 1000)) & (differtime > (7 * 24 * 60 * 60 * 1000))) {
            pass = 1 + "星期前";
        } else {
            // Times more than 15 days in the past show the full date to the minute.
            pass = formatter.format(calendar.getTime());
        }
        return pass;
    }


    /**
     * 刷新时间
     *
     * @return
     */
    public static String getRefreshFormatedDateTime() {
        // Formats the current time to the minute with the same pattern as the absolute dates
        // above.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }
}
