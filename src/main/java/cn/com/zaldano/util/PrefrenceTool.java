/*
 * Writes one string value under the given key into the SPUtils store named spName.
 */
package cn.com.zaldano.util;

import android.content.Context;

import cn.com.zaldano.daijia.utils.SPUtils;

/**
 * 按文件名保存配置
 */
public class PrefrenceTool {

	public static void saveValue(String spName, String key, String value, Context context) {
		new SPUtils(context, spName).putString(key, value);
	}
}
