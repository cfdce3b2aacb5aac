/*
 * Opens the SQLite database named by DATABASE_NAME at schema VERSION. On first creation it builds
 * one table of id, distance, longitude, latitude and time columns. On a version change it only
 * prints a line.
 */
package cn.com.zaldano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB_helper extends SQLiteOpenHelper{


	public static final String TABLE_NAME = "test_info";//表名称

	public static final String DATABASE_NAME = "kandy.db";//数据库名称
	public static final int VERSION = 1;
	
	public DB_helper(Context context)
	{
		super(context, DATABASE_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// 创建表的SQL语句，创建了一个id，距离，经度，纬度和时间字段
		String create_table_sql = "CREATE TABLE test_info(id INTEGER PRIMARY KEY AUTOINCREMENT,distance INTEGER,longitude DOUBLE, latitude DOUBLE,time TEXT);";
		database.execSQL(create_table_sql);

	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database,int oldVersion,int newVersion)
	{
		System.out.println("ouling db onUpgrade");
	}

}
