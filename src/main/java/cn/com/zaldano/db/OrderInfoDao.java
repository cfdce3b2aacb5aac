/*
 * Keeps current order ids in a private orderinfo.db whose newest row is the current value: insert
 * appends a row, getMaxId plus getById read the newest, and delete clears all rows. Each method
 * opens the database through the inner helper and closes it before returning. The helper creates
 * the table on first open and does nothing on upgrade.
 */
package cn.com.zaldano.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 当前订单操作类：最新一行保存当前订单号（多个时用逗号分隔）
 */
public class OrderInfoDao {

	private SQLiteDatabase db;
	private OrderDBOpenHelper helper;
	private String tablename = "orderinfo";

	public OrderInfoDao(Context context) {
		helper = new OrderDBOpenHelper(context);
	}

	/**
	 * 插入一行当前订单号
	 * @param orderIds 订单号，多个时用逗号分隔
	 */
	public void insert(String orderIds) {
		db = helper.getWritableDatabase();
		// Older rows are kept; only the row with the largest id counts as current.
		db.execSQL("INSERT INTO " + tablename + "(orderids) VALUES(?)", new Object[]{ orderIds });
		db.close();
	}

	/**
	 * 获取最大的记录id
	 * @return 0 表示没有记录  other 表示当前最大的记录id
	 */
	public int getMaxId() {
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(id) as id from " + tablename, null);
		int maxId = 0;
		if (cursor.moveToFirst()) {
			maxId = cursor.getInt(cursor.getColumnIndex("id"));
		}
		cursor.close();
		db.close();
		return maxId;
	}

	/**
	 * 通过ID查询订单号
	 * @return 没有该记录时返回 ""
	 */
	public String getById(int id) {
		db = helper.getReadableDatabase();
		String orderIds = "";
		Cursor cursor = db.rawQuery("SELECT orderids from " + tablename + " WHERE id = ?",
				new String[]{ String.valueOf(id) });
		// A missing row and a NULL orderids both leave the "" default, so callers cannot tell them
		// apart.
		if (cursor.moveToFirst() && cursor.getString(0) != null) {
			orderIds = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return orderIds;
	}

	/**
	 * 清空当前订单
	 */
	public void delete() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from " + tablename);
		db.close();
	}

	class OrderDBOpenHelper extends SQLiteOpenHelper {

		/**
		 * 数据库版本
		 */
		private static final int VERSION = 1;

		/**
		 * 要创建的数据库名字
		 */
		private static final String DB_NAME = "orderinfo.db";

		public OrderDBOpenHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps new ids above any used before, even after delete(), so the
			// newest row always has the largest id.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tablename
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, orderids TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
