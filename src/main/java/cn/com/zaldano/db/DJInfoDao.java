/*
 * Reads and writes per-order fare rows in the djinfoupdate table, which is opened through
 * DJDBOpenHelper, and finds them by the order id column ordid. Each method takes a handle from the
 * helper into the shared db field. insert, getMaxId and getById close that handle before
 * returning, while updateDistance and delete leave it open until close() is called. Numeric values
 * are spliced into the SQL text, and only the order id is passed as a bound argument.
 */
package cn.com.zaldano.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.com.zaldano.util.LogUtil;

/**
 * 数据库操作类
 */
public class DJInfoDao {
	
	/**
	 * Holds the handle from the most recent operation; each method replaces it before doing its
	 * work.
	 */
	private SQLiteDatabase db;
	private DJDBOpenHelper helper;
	private String table = "djinfoupdate";
	
	public DJInfoDao(Context context) {
		helper = new DJDBOpenHelper(context);
	}
	
	/**
	 * 插入数据记录
	 * @param info 代驾信息
	 */
	public void insert(DJInfo info) {
		// A null record is ignored without opening the database.
		if(info==null){
			return;
		}
		db = helper.getWritableDatabase();
		// The column list fixes the order of the values below, not the table's declared order; the
		// single ? fills ordid. Every other value is quoted as text, so a distance of 3.5 is
		// written as '3.5', and SQLite converts it by column affinity when storing.
		String sql = "INSERT INTO " 
				+ table 
				+ "(driveDistance,currentMoney,driveTime,waittime,ordid,serviceId,type,"
				+ "jichugonglishu,"
				+ "jichujiage,"
				+ "meichaochugonglishu,"
				+ "meichaochugonglishujiage,"
				+ "waitminite,"
				+ "chaoshidengdaifei,"
				+ "denghoufeidanweishijian,"
				+ "denghoufeishijiandanjia,"
				+ "djmoney,"
				+ "waitmoney,"
				+ "djtype,"
				+ "baoxianfee"
				+ ") VALUES('" 
				+ info.getDriveDistance()
				+ "','" 
				+ info.getCurrentMoney()
				+ "','" 
				+ info.getDriveTime()
				+ "','" 
				+ info.getWaittime()
				+ "',?,'"
				+ info.getServiceId()
				+ "','"
				+ info.getType()
				+"','"
				+info.getJichugonglishu()
				+"','"
				+info.getJichujiage()
				+"','"
				+info.getMeichaochugonglishu()
				+"','"
				+info.getMeichaochugonglishujiage()
				+"','"
				+info.getWaitminite()
				+"','"
				+info.getChaoshidengdaifei()
				+"','"
				+info.getDenghoufeidanweishijian()
				+"','"
				+info.getDenghoufeishijiandanjia()
				+"','"
				+info.getDjmoney()
				+"','"
				+info.getWaitmoney()
				+"','"
				+info.getDjtype()
				+"','"
				+info.getBaoxianfee()
				+ "')";
		System.out.println("ordid"+info.getOrderid()+"插入一次");
		// 插入一条数据
		db.execSQL(sql, new Object[]{ String.valueOf(info.getOrderid()) });
		db.close();
    }
	
	/**
	 * 获取最大的记录id
	 * @return -1 表示查询失败  other 表示当前最大的记录id
	 */
	public int getMaxId() {
		// MAX over an empty table still returns one row holding NULL, so -1 comes only from a
		// missing row or an SQLException.
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(id) as id from " 
				+ table, null);
		try {
			if(cursor.moveToFirst()) {
		       int maxId = cursor.getInt(cursor.getColumnIndex("id"));
		       return maxId;
			}
		} catch(SQLException e) {
			// 查询失败时返回 -1
		} finally {
			// Runs on the return path and the exception path alike, so both the cursor and the
			// handle are released.
			if(cursor!=null && !cursor.isClosed()) {
				cursor.close();
			}
			if(db!=null) {
				db.close();
			}
		}
		return -1;
	}
	

	/**
	 * 通过订单号查询记录
	 * @param orderId
	 * @return
	 */
	public DJInfo getById(String orderId) {
		
		db = helper.getReadableDatabase();
		DJInfo myPoint = null;
		// If several rows share the order id, only the first is read.
		Cursor cursor = db.rawQuery("SELECT * from " 
				+ table
				+ " WHERE ordid = ?",
				new String[]{ orderId });
		// With no match the method returns null.
		if(cursor.moveToFirst()) {
			myPoint = new DJInfo();
			
			myPoint.setOrderid(cursor.getString(cursor.getColumnIndex("ordid")));
			myPoint.setDriveDistance(cursor.getFloat(cursor.getColumnIndex("driveDistance")));
			myPoint.setCurrentMoney(cursor.getFloat(cursor.getColumnIndex("currentMoney")));
			// driveTime and waittime are read with getLong, so a stored 12.7 comes back as 12.
			myPoint.setDriveTime(cursor.getLong(cursor.getColumnIndex("driveTime")));
			myPoint.setWaittime(cursor.getLong(cursor.getColumnIndex("waittime")));
			myPoint.setServiceId(cursor.getInt(cursor.getColumnIndex("serviceId")));
			myPoint.setType(cursor.getInt(cursor.getColumnIndex("type")));
			myPoint.setJichugonglishu(cursor.getFloat(cursor.getColumnIndex("jichugonglishu")));
			myPoint.setJichujiage(cursor.getFloat(cursor.getColumnIndex("jichujiage")));
			myPoint.setMeichaochugonglishu(cursor.getFloat(cursor.getColumnIndex("meichaochugonglishu")));
			myPoint.setMeichaochugonglishujiage(cursor.getFloat(cursor.getColumnIndex("meichaochugonglishujiage")));
			myPoint.setWaitminite(cursor.getFloat(cursor.getColumnIndex("waitminite")));
			myPoint.setChaoshidengdaifei(cursor.getFloat(cursor.getColumnIndex("chaoshidengdaifei")));
			myPoint.setDenghoufeidanweishijian(cursor.getFloat(cursor.getColumnIndex("denghoufeidanweishijian")));
			myPoint.setDenghoufeishijiandanjia(cursor.getFloat(cursor.getColumnIndex("denghoufeishijiandanjia")));
			myPoint.setDjmoney(cursor.getFloat(cursor.getColumnIndex("djmoney")));
			myPoint.setWaitmoney(cursor.getFloat(cursor.getColumnIndex("waitmoney")));
			myPoint.setBaoxianfee(cursor.getFloat(cursor.getColumnIndex("baoxianfee")));
			myPoint.setDjtype(cursor.getInt(cursor.getColumnIndex("djtype")));
		}
		if(cursor!=null && !cursor.isClosed()) {
			cursor.close();
		}
		db.close();
		return myPoint;
	}
	

    /**
     * Overwrites every fare column of all rows whose ordid matches; if nothing matches, no row is
     * added. Unlike insert, the numbers go into the SQL unquoted, for example
     * driveDistance=3.5,currentMoney=20.0, and the handle stays open.
     */
    public void updateDistance (DJInfo myPoint) {    	
    	if(myPoint==null){
			return;
		}
    	db = helper.getWritableDatabase();
    	String sql = "update " + table + " set driveDistance=" + myPoint.getDriveDistance() +",currentMoney=" + myPoint.getCurrentMoney()+",driveTime=" + myPoint.getDriveTime()+",waittime=" + myPoint.getWaittime()
    	+",serviceId= " + myPoint.getServiceId()
    	+",type= " + myPoint.getType()
    	+",jichugonglishu= " + myPoint.getJichugonglishu()
    	+",jichujiage= " + myPoint.getJichujiage()
    	+",meichaochugonglishu= " + myPoint.getMeichaochugonglishu()
    	+",meichaochugonglishujiage= " + myPoint.getMeichaochugonglishujiage()
    	+",waitminite= " + myPoint.getWaitminite()
    	+",chaoshidengdaifei= " + myPoint.getChaoshidengdaifei()
    	+",denghoufeidanweishijian= " + myPoint.getDenghoufeidanweishijian()
    	+",denghoufeishijiandanjia= " + myPoint.getDenghoufeishijiandanjia()
    	+",djmoney= " + myPoint.getDjmoney()
    	+",waitmoney= " + myPoint.getWaitmoney()
    	+",baoxianfee= " + myPoint.getBaoxianfee()
    	+",djtype= " + myPoint.getDjtype()
    	+" where ordid = ?";
        db.execSQL(sql, new Object[]{ String.valueOf(myPoint.getOrderid()) });
    }
    
    /**
     * Removes every row with this order id; a null orderId becomes the text "null" through
     * String.valueOf. The handle stays open.
     */
    public void delete (String orderId) {
    	db = helper.getWritableDatabase();
        String sql = "delete from " + table + " where ordid = ?";
        LogUtil.info(DJInfoDao.class, sql);
        db.execSQL(sql, new Object[]{ String.valueOf(orderId) });
    }
    
    
    /**
     * db starts as null, so this needs an earlier operation; it closes whatever handle that
     * operation left in the field.
     */
    public void close() {
        db.close();
    }
}
