/*
 * Creates and manages the local SQLite database djinfoup.db, which holds one table, djinfoupdate,
 * with one row of fare inputs and totals per order. SQLiteOpenHelper calls onCreate when the file
 * is first opened and onUpgrade when VERSION is higher than the version stored in the file.
 * DJInfoDao builds its SQL against the same table name and column names, so the two classes must
 * change together.
 */
package cn.com.zaldano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 代驾信息数据库打开帮助类
 */
public class DJDBOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据库版本
	 */
	private static final int VERSION = 1;
	/**
	 * 要创建的数据库名字
	 */
	private static final String DB_NAME = "djinfoup.db";
	
	/**
	 * 要创建的表名字
	 */
	private String table = "djinfoupdate";

	/**
	 * Passing null as the cursor factory means default cursors are used; the file is only opened
	 * on the first getWritableDatabase or getReadableDatabase call.
	 */
	public DJDBOpenHelper(Context context) {
		super(context, DB_NAME,null, VERSION);
	}
	
	@Override
	 public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps this harmless if the table is already present; ordid carries no
		// unique constraint, so inserting the same order twice stores two rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " 
				+ table 
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "driveDistance INTEGER," 
				+ "currentMoney INTEGER, "
				+ "driveTime DOUBLE," 
				+ "waittime DOUBLE ,"
				+ "ordid Text," 
				+ "denghoufeishijiandanjia DOUBLE ,"
				+ "serviceId INTEGER," 
				+ "type INTEGER," 
				+ "jichugonglishu DOUBLE ," 
				+ "jichujiage DOUBLE ,"
				+ "meichaochugonglishu DOUBLE ," 
				+ "meichaochugonglishujiage DOUBLE ,"
				+ "waitminite DOUBLE ," 
				+ "chaoshidengdaifei DOUBLE ,"
				+ "denghoufeidanweishijian DOUBLE," 
				+ "djmoney DOUBLE," 
				+ "waitmoney DOUBLE,"
				+ "djtype INTEGER ," 
				+ "baoxianfee DOUBLE"
				+")"
				);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating discards every stored row on a version change; the recreated
		// columns match onCreate.
		db.execSQL("drop table " + table);
		db.execSQL("CREATE TABLE IF NOT EXISTS " 
				+ table 
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "driveDistance INTEGER," 
				+ "currentMoney INTEGER, "
				+ "driveTime DOUBLE," 
				+ "waittime DOUBLE ,"
				+ "ordid Text," 
				+ "denghoufeishijiandanjia DOUBLE ,"
				+ "serviceId INTEGER," 
				+ "type INTEGER," 
				+ "jichugonglishu DOUBLE ," 
				+ "jichujiage DOUBLE ,"
				+ "meichaochugonglishu DOUBLE ," 
				+ "meichaochugonglishujiage DOUBLE ,"
				+ "waitminite DOUBLE ," 
				+ "chaoshidengdaifei DOUBLE ,"
				+ "denghoufeidanweishijian DOUBLE," 
				+ "djmoney DOUBLE," 
				+ "waitmoney DOUBLE ,"
				+ "djtype INTEGER ," 
				+ "baoxianfee DOUBLE"
				+")"
				);
	}
	
	/**
	 * Removes the whole file by name through the Context and returns true only if it was deleted.
	 */
	public boolean deleteDatabase(Context context) {
	    return context.deleteDatabase(DB_NAME);
	}

}
