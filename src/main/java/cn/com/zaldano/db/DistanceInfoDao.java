/*
 * Reads and writes mileage samples in DB_helper's table, opening a database for each call and
 * closing it before returning, so no connection is held between calls. The latest sample is read
 * by passing getMaxId() to getById(); delete empties the table.
 */
package cn.com.zaldano.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 里程记录操作类（kandy.db 的 test_info 表）
 */
public class DistanceInfoDao {

	private SQLiteDatabase db;
	private DB_helper helper;

	public DistanceInfoDao(Context context) {
		helper = new DB_helper(context);
	}

	/**
	 * 插入一条里程记录
	 */
	public void insert(DistanceInfo info) {
		if (info == null) {
			return;
		}
		db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO " + DB_helper.TABLE_NAME + "(distance,longitude,latitude) VALUES(?,?,?)",
				new Object[]{ info.getDistance(), info.getLongitude(), info.getLatitude() });
		db.close();
	}

	/**
	 * 获取最大的记录id
	 * @return 0 表示没有记录  other 表示当前最大的记录id
	 */
	public int getMaxId() {
		db = helper.getReadableDatabase();
		// MAX over an empty table still returns one row holding NULL, which getInt reads as 0,
		// giving the documented 0 for no records.
		Cursor cursor = db.rawQuery("SELECT MAX(id) as id from " + DB_helper.TABLE_NAME, null);
		int maxId = 0;
		if (cursor.moveToFirst()) {
			maxId = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		db.close();
		return maxId;
	}

	/**
	 * 通过ID查询记录
	 * @return 没有该记录时返回 null
	 */
	public DistanceInfo getById(int id) {
		db = helper.getReadableDatabase();
		DistanceInfo info = null;
		Cursor cursor = db.rawQuery("SELECT * from " + DB_helper.TABLE_NAME + " WHERE id = ?",
				new String[]{ String.valueOf(id) });
		if (cursor.moveToFirst()) {
			info = new DistanceInfo();
			info.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
			info.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			info.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
		}
		cursor.close();
		db.close();
		return info;
	}

	/**
	 * 清空里程记录（结算后）
	 */
	public void delete() {
		// After this, getMaxId returns 0 and getById returns null for any id.
		db = helper.getWritableDatabase();
		db.execSQL("delete from " + DB_helper.TABLE_NAME);
		db.close();
	}
}
