/*
 * Keeps a history of named points, each with an _id string, a name and longitude/latitude, in the
 * poihistory table of a separate file, history.db, opened by the nested HDBOpenHelper. Each
 * operation takes a handle from the helper into the shared db field and closes it before
 * returning. The table keeps its own autoincrement integer id beside the caller's _id text.
 * getById looks rows up by _id, while delete and getMaxId use id, and insertAndGet links the two
 * by returning the id after an insert.
 */
package cn.com.zaldano.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.zaldano.bean.POIHistoryBean;
import cn.com.zaldano.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class POIHistoryInfoDao {
	
	private SQLiteDatabase db;
	private HDBOpenHelper helper;
	private String tablename = "poihistory";
	
	public POIHistoryInfoDao(Context context) {
		
		helper = new HDBOpenHelper(context);
	}
	
	/**
	 * 插入数据记录
	 * @param pointModel 历史地点
	 */
	public void insert(POIHistoryBean pointModel) {
		
		if(null == pointModel) {
			
			return;
		}
		
		db = helper.getWritableDatabase();
		// All four values are bound as strings; DOUBLE affinity turns the coordinate strings back
		// into numbers, and a null name is stored as the text "null".
		String sql = "INSERT INTO "  + tablename + "(_id,name,longitude,latitude) VALUES(?,?,?,?)";
		LogUtil.info(POIHistoryInfoDao.class, sql);
		// 插入一条数据
		db.execSQL(sql, new Object[]{
				String.valueOf(pointModel.getId()),
				String.valueOf(pointModel.getName()),
				String.valueOf(pointModel.getLng()),
				String.valueOf(pointModel.getLat()) });
		db.close();
    }
	
	/**
	 * 获取最大的记录id
	 * @return -1 表示没有记录  other 表示当前最大的记录id
	 */
	public int getMaxId() {
		
		// An empty table still yields one row holding NULL, so the -1 branch runs only if no row
		// comes back.
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(id) as id from " 
				+ tablename, null);
		if(cursor.moveToFirst()) {
			
			int maxId = cursor.getInt(cursor.getColumnIndex("id"));
			cursor.close();
			db.close();
			return maxId;
		}
		cursor.close();
		db.close();
		return -1;
	}
	
	/**
	 * Synchronized on this DAO instance, so two calls on it cannot interleave their insert and max
	 * lookup; the result is the new row's id only if no other writer added a row in between.
	 */
	public synchronized int insertAndGet(POIHistoryBean pointModel) {
		
		insert(pointModel);
		return getMaxId();
	}
	
	
	/**
	 * 通过ID查询记录
	 * @param id
	 * @return
	 */
	public POIHistoryBean getById(String id) {
		
		db = helper.getReadableDatabase();
		POIHistoryBean myPoint = null;
		// Only the first row with a matching _id is read; no match returns null.
		Cursor cursor = db.rawQuery("SELECT * from " 
				+ tablename 
				+ " WHERE _id = ?",
				new String[]{ id });
		if(cursor.moveToFirst()) {

			myPoint = new POIHistoryBean();
			myPoint.setId(cursor.getString(cursor.getColumnIndex("_id")));
			myPoint.setName(cursor.getString(cursor.getColumnIndex("name")));
			// Coordinates are read with getFloat, which keeps about seven significant digits, so
			// 116.397128 comes back as about 116.39713.
			myPoint.setLng(cursor.getFloat(cursor.getColumnIndex("longitude")));
			myPoint.setLat(cursor.getFloat(cursor.getColumnIndex("latitude")));
		}
		cursor.close();
		db.close();
		return myPoint;
	}
	
	/**
	 * 获取所有的记录
	 * @return
	 */
	public List<POIHistoryBean> findAll(){
		
		List<POIHistoryBean> myPoints = new ArrayList<POIHistoryBean>();
		db = helper.getReadableDatabase();
		// All null arguments select every column of every row, with no ordering.
		Cursor cursor = db.query(tablename, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			POIHistoryBean myPoint = new POIHistoryBean();
			myPoint.setId(cursor.getString(cursor.getColumnIndex("_id")));
			myPoint.setName(cursor.getString(cursor.getColumnIndex("name")));
			myPoint.setLng(cursor.getFloat(cursor.getColumnIndex("longitude")));
			myPoint.setLat(cursor.getFloat(cursor.getColumnIndex("latitude")));
			myPoints.add(myPoint);
		}
		System.out.println(myPoints.size());
		cursor.close();
		db.close();
		return myPoints;
	}
	
	
	
    public void delete (int id) {
    	
    	// AUTOINCREMENT ids start at 1, so zero and negative values return without opening the
    	// database.
    	if(id==0 || id<0) return;
    	db = helper.getWritableDatabase();
        String sql = "delete from " 
        		+ tablename 
        		+ " where id = " 
        		+ id 
        		;
        LogUtil.info(POIHistoryInfoDao.class, sql);
        db.execSQL(sql);
        db.close();
    }
	
	
	/**
	 * A non-static inner class, which lets it use the outer tablename field.
	 */
	class HDBOpenHelper extends SQLiteOpenHelper {

		/**
		 * 数据库版本
		 */
		private static final int VERSION = 1;
		
		/**
		 * 要创建的数据库名字
		 */
		private static final String DB_NAME = "history.db";
		
		public HDBOpenHelper(Context context) {
			
			super(context, DB_NAME, null, VERSION);
			System.out.println("构造方法");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			System.out.println("创建新表" + tablename);
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
			
					+ tablename 
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "_id text, name TEXT,"
					+ "longitude DOUBLE, " 
					+ "latitude DOUBLE" + " )");
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// The recreated table declares FLOAT where onCreate uses DOUBLE; both have REAL
			// affinity in SQLite, so values are stored the same way.
			db.execSQL("drop table " + tablename);
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ tablename 
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, _id text,"
					+ "name TEXT," 
					+ "longitude FLOAT, " 
					+ "latitude FLOAT" + " )");
		}
		

	}
}
