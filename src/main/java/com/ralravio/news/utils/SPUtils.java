/*
 * Static helpers over three preference files: Constants.LAUCHER for per-key first-launch flags, a
 * file named "user" for the saved user's five fields, and Constants.CONFIG for general string and
 * boolean values. Each writer commits synchronously, and each reader falls back to a default when
 * the key is missing: true for launch flags, "" for strings and false for config booleans.
 */
package com.ralravio.news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralravio.news.bean.User;
import com.ralravio.news.constant.Constants;

public class SPUtils {


    public static boolean isFirstLaucher(Context context,String desc) {
        SharedPreferences mLaucher = context.getSharedPreferences(Constants.LAUCHER, Context.MODE_PRIVATE);
        // Defaults to true, so a key never written counts as a first launch until
        // updateIsFirstLaucher stores false for it.
        return mLaucher.getBoolean(desc, true);
    }
    /*
    @param context 上下问环境
	 * @param desc	存储节点名称
	 * @param state	存储节点状态
	 */
    public static void updateIsFirstLaucher(Context context, String desc, boolean state){
        SharedPreferences mLaucher = context.getSharedPreferences(Constants.LAUCHER, Context.MODE_PRIVATE);
        Editor edit = mLaucher.edit();
        edit.putBoolean(desc, state);
        // commit blocks until the value is written; its boolean result is not checked.
        edit.commit();
    }


    /**
     * 保存user实体对象
     * @param user
     */
    public  static  void saveUser(User user, Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Requires a non-null user; a null field value removes that key, so getUser later reads it
        // back as "".
        mSharedPreferences.edit()
                .putString("Session_id",user.getSession_id())
                .putString("User_id",user.getUser_id())
                .putString("User_img",user.getUser_img())
                .putString("Username",user.getUsername())
                .putString("Realname",user.getRealname()).commit();
        // Prints the user id, image and name to standard output.
        System.out.println("user保存成功"+user.getUser_id()+" "+user.getUser_img()+" "+user.getUsername());
    }

    /**
     * 读取user实体保存
     * @param context
     * @return
     */
    public  static  User getUser(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String Session_id =mSharedPreferences.getString("Session_id","");
        String User_id =mSharedPreferences.getString("User_id","");
        String User_img =mSharedPreferences.getString("User_img","");
        String Username =mSharedPreferences.getString("Username","");
        String Realname =mSharedPreferences.getString("Realname","");
        // Missing keys read as "", so this never returns null even when nothing was saved; an
        // absent user shows up as a User with an empty User_id.
        User user = new User(Session_id, User_id, User_img, Username, Realname);
        System.out.println("user取出成功"+User_id+" "+ User_img+" "+Username+" "+Realname);
        return user;

    }


    /*
     * 保存String类型到SP
	 * @param context
	 * @param desc	数据描述
	 * @param values	数据值
	 */
    public static void saveString(Context context, String desc, String values){
        // Strings and booleans share the CONFIG file, so a key must keep one type: getString on a
        // key stored as a boolean throws ClassCastException.
        SharedPreferences mConfig = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        Editor edit = mConfig.edit();
        edit.putString(desc, values);
        // Prints the stored value to standard output.
        System.out.println(values+"手机");
        edit.commit();
    }

    /**
     * 获取String类型从SP
     * @param context
     * @param desc
     * @return
     */
    public static String getString(Context context, String desc){
        SharedPreferences mConfig = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);

        return mConfig.getString(desc, "");

    }

    /**
     * 保存boolean的
     * @param context
     * @param desc
     * @param state
     */
    public static void saveBoolean(Context context, String desc, boolean state){
        SharedPreferences mConfig = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        Editor edit = mConfig.edit();
        edit.putBoolean(desc, state);
        edit.commit();
    }

    /**
     * 获取boolean的
     * @param context
     * @param desc
     * @return
     */
    public static boolean getBoolean(Context context, String desc){
        SharedPreferences mConfig = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        // Returns false for a missing key, unlike isFirstLaucher, which defaults to true.
        return mConfig.getBoolean(desc, false);
    }
}
