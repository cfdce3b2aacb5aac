/*
 * Keeps app-wide preferences in the private file ZqwLive, opened through the application object.
 * The SharedPreferences and editor are static, so every instance and the static methods share
 * them. init opens them only if they are not yet open, while the constructor reopens them each
 * time it runs. Writes call commit, which saves synchronously and returns whether the save
 * succeeded.
 */
package cn.com.zaldano.daijia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.zaldano.daijia.MyAppLiaction;

import java.util.Set;

/**
 * SharedPreferences管理类，用于管理用户本地数据
 */
public class SharePreferenceUtil {
    /**
     * 保存在手机里面的文件名
     */
    private static final String SP_NAME = "ZqwLive";

    private static SharedPreferences sp;

    private static SharedPreferences.Editor editor;

    /**
     * Runs for each new instance and replaces the shared static fields; getInstance builds only
     * one instance while instance stays set.
     */
    public SharePreferenceUtil(){
        sp = MyAppLiaction.getMyAppLiaction().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    /**
     * 初始化SharePreferenceUtil
     */
    public static void init() {
        if(sp == null) {
            sp = MyAppLiaction.getMyAppLiaction().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            editor = sp.edit();
        }
    }
    static SharePreferenceUtil instance;
    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static SharePreferenceUtil getInstance(){
        if (instance==null)
            instance = new SharePreferenceUtil();
        return instance;
    }
    /**
     * 清空所有的数据
     */
    public static void cleanAllDada() {
        // Does nothing until init or the constructor has opened the file; otherwise it removes
        // every key and saves at once.
        if(editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    /**
     * commit blocks until the value is written and returns false if the write failed.
     */
    public boolean putString(String key, String value) {
        this.editor.putString(key, value);
        return this.editor.commit();
    }

    /**
     * A missing key returns null.
     */
    public String getString(String key) {
        return this.sp.getString(key, null);
    }

    public  String getString( String key, String defValue) {
        return this.sp.getString(key, defValue);
    }

    public  boolean putSet( String key, Set<String> value) {
        this.editor.putStringSet(key, value);
        return this.editor.commit();
    }

    /**
     * Returns null when the key is absent.
     */
    public Set<String> getSet( String key) {
        return this.sp.getStringSet(key, null);
    }
    public boolean putBoolean( String key, boolean value) {
        this.editor.putBoolean(key, value);
        return this.editor.commit();
    }

    /**
     * A missing key reads as false.
     */
    public  boolean getBoolean( String key) {
        return this.sp.getBoolean(key, false);
    }

    public boolean putInt( String key, int value) {
        this.editor.putInt(key, value);
        return this.editor.commit();
    }

    public  int getInt(String key, int defValue) {
        return this.sp.getInt(key, defValue);
    }

    public  boolean putFloat(final String key, float value) {
        this.editor.putFloat(key, value);
        return this.editor.commit();
    }

    public  float getFloat(final String key, float defValue) {
        return this.sp.getFloat(key, defValue);
    }

    public  boolean putLong( String key, long value) {
        this.editor.putLong(key, value);
        return this.editor.commit();
    }

    public  long getLong( String key, long defValue) {
        return this.sp.getLong(key, defValue);
    }

    public  boolean getBoolean( String key, boolean defValue) {
        return this.sp.getBoolean(key, defValue);
    }
    public  boolean contains(String key) {
        return sp.contains(key);
    }
}
