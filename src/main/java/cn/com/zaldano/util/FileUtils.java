/*
 * Provides bitmap and Uri helpers. A file or content Uri is turned into a filesystem path, a path
 * is decoded with power-of-two downsampling, and a bitmap is written as JPEG at quality 90 either
 * to a temp-directory file or to a Base64 string.
 */
package cn.com.zaldano.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class FileUtils {

	/**
	 * 把图片存成缓存目录里的 jpg 文件
	 */
	public static File saveBitmapFile(Bitmap bitmap) {
		// The file name comes from the current time in milliseconds. On an IOException the stack
		// trace is printed and the File object is still returned.
		File file = new File(System.getProperty("java.io.tmpdir"), "img_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 图片转成 Base64（JPEG）
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP produces one continuous line with no newline characters.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Uri 转成文件路径（file: 和 content:）
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = null;
			// Only the MediaStore DATA column is requested. A null cursor or an empty result
			// returns null, and so does any scheme other than file or content.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			return path;
		}
		return null;
	}

	/**
	 * 按比例缩小读取本地图片（不超过 720x1080）
	 */
	public static Bitmap getimage(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 3000x4000 image checks 4000/s > 1080 or 3000/s > 720. s=4 gives 1000 and 750,
		// so it goes on to s=8, which gives 500x375. A 720x1080 image keeps s=1. If the bounds
		// cannot be read, both sides are -1, s stays 1 and the final decode returns null.
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (longSide / sampleSize > 1080 || shortSide / sampleSize > 720) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
