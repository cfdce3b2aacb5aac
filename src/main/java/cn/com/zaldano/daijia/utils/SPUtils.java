/*
 * Wraps one private SharedPreferences file, named by the caller, with typed get and put helpers.
 * One editor is obtained in the constructor and reused for every write. Each write calls apply,
 * which saves asynchronously, so reads through sp see the new value at once while the file is
 * written later.
 */
package cn.com.zaldano.daijia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtils {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;



    public SPUtils(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    public void putString(String key,String value){
        editor.putString(key,value).apply();
    }
    /**
     * A missing key returns null.
     */
    public String getString(String key){
        return getString(key,null);
    }
    /**
     * Returns "" only when sp is null; otherwise a missing key gives defaultValue.
     */
    public String getString(String key,String defaultValue){
        if (sp==null)
            return "";
        else
            return sp.getString(key,defaultValue);
    }

    public void putInt(String key,int value){
        editor.putInt(key,value).apply();
    }
    /**
     * A missing key returns -1, the same as a stored -1; getLong and getFloat behave alike.
     */
    public int  getInt(String key){
        return getInt(key,-1);
    }
    public int getInt(String key,int defaultValue){
        return sp.getInt(key,defaultValue);
    }
    public void putLong(String key,long value){
        editor.putLong(key,value).apply();
    }
    public long  getLong(String key){
        return getLong(key,-1);
    }
    public long getLong(String key, long defaultValue){
        return sp.getLong(key,defaultValue);
    }

    public void putFloat(String key,float value){
        editor.putFloat(key,value).apply();
    }
    public float getFloat(String key){
        return getFloat(key,-1);
    }
    public float getFloat(String key,float defaultValue){
        return sp.getFloat(key,defaultValue);
    }
    public void putBoolean(String key, boolean value){
        editor.putBoolean(key,value).apply();
    }
    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key){
        return getBoolean(key,false);
    }
    public boolean getBoolean(String key,boolean defaultValue){
        return sp.getBoolean(key,defaultValue);
    }
    public Map<String,?> getAll(){
        return sp.getAll();
    }

    public void remove(String key){
        editor.remove(key).apply();
    }

    public boolean contains(String key){
        return sp.contains(key);
    }
    /**
     * Removes every key in this file.
     */
    public void clear() {
        editor.clear().apply();
    }
}
