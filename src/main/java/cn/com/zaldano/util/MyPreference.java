/*
 * Keeps the app's settings and session values as key/value pairs in one private SharedPreferences
 * file, with a typed getter and setter for each key. One shared instance is built lazily through
 * getInstance, which puts the application context in a static field that the private constructor
 * then reads to open the file. Each setter opens an editor, puts one value (or two for a
 * coordinate pair) and commits before returning, so a later getter sees the new value. Getters
 * return a fixed default when the key has never been written: empty string, null, 0, 0f, false or
 * a host constant.
 */
package cn.com.zaldano.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;

public class MyPreference {
    /**
     * Static so the private constructor can reach it; getInstance overwrites it on every call, but
     * it is read only once, when the holder class builds the instance.
     */
    private static Context mcontext = null;
    /**
     * Opened once in the constructor and reused by every accessor, so every value below lives in
     * this single file.
     */
    private SharedPreferences sharedPreference = null;
    /**
     * Key strings under which values are saved. Each key is read and written with one value type
     * only, which matters because SharedPreferences throws ClassCastException when a getter asks
     * for a different type than the stored one. Renaming a string here leaves values saved under
     * the old key unreachable.
     */
    private static final String NAME = "NAME";
    private static final String PASSWORD = "password";
    private static final String STATE = "state";
    private static final String IMEI = "IMEI";
    private static final String USERNAME = "username";
    private static final String ACCOUNT = "account";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String CURRENTLAT = "currentlat";
    private static final String CURRENTLNG = "currentlng";
    private static final String DRIVER_NOW = "driver_now";
    private static final String TYPE = "type";
    private static final String CITY = "city";
    private static final String ADDRESS = "address";
    private static final String ZHYE = "zhye";
    private static final String ISSHOW = "";
    private static final String ISLOGIN = "islogin";
    private static final String ISORDER = "isorder";
    private static final String CHANNELID = "channelId";
    private static final String DRIVERNUMBER = "drivernumber";
    private static final String TX = "tx";
    private static final String ORDERTYPE = "order_type";
    private static final String MSG = "MSG";
    private static final String MONEY = "MONEY";
    private static final String TRADE = "TRADE";
    private static final String CITYNAME = "CITYNAME";
    private static final String CURRENTCITY = "CURRENTCITY";
    private static final String CURRENTKM = "cuttenkm";
    private static final String CARROUTE="CARROUTE";
    private static final String CARROUTENAME="CARROUTENAME";
    private static final String USER_ID = "UserId";
    private static final String ORDER = "orderid";
    private static final String ISAUTOLOGIN = "isAutologin";
    private static final String CRTTEN_DRIVER = "cutten_diver";
    private static final String MONEY_TYPE = "money_type";
    private static final String DRIVER_START = "start_time";
    private static final String DRIVER_WAIT = "wait_time";
    private static final String CUTTEN_WAIT = "cutten_TIME";
    private static final String FRIST_WAIT = "frist_wait";
    private static final String DRIVER_TYPE = "driver_type";
    private static final String FRISTTYPE = "firsttype";
    private static final String DRIVERMIN = "drivermin";
    private static final String WAITMIN = "waitmin";
    private static final String HOST = "host";
    private static final String MUSIC = "MUSIC";
    private static final String COMPANYNAME="COMPANYNAME";
    private static final String COMPANYID="COMPANYID";
    private static final String BDAK="baiduak";
    /**
     * Holds the preferences file name built in the constructor from the app's package name.
     */
    private String packageName = "";

    /**
     * Runs once, on the first getInstance call, and needs mcontext already set. For package
     * com.example.app the file is com.example.app_preferences, which is the same name Android's
     * PreferenceManager uses for default shared preferences, so both share these values.
     */
    private MyPreference() {
        packageName = mcontext.getPackageName() + "_preferences";
        sharedPreference = mcontext.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    public void setBaiduAK(String ak){
        // Every setter follows this shape: commit writes to disk synchronously on the calling
        // thread before returning, so a setter called on the UI thread blocks it for that write.
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(BDAK,ak);
        editor.commit();
    }

    public String getBaiduAK() {
        return sharedPreference.getString(BDAK, "");
    }

    public void setIsShow(String isShow){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(ISSHOW,isShow);
        editor.commit();
    }

    public String getIsShow() {
        return sharedPreference.getString(ISSHOW, "");
    }

    /**
     * Route name and route id are stored under separate keys and written by separate setters;
     * nothing here keeps the two in step.
     */
    public String getCarRouteName() {
        return sharedPreference.getString(CARROUTENAME, "");
    }

    public void setCarRouteName(String pid) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(CARROUTENAME, pid);
        editor.commit();
    }

    public String getCarRoute() {
        return sharedPreference.getString(CARROUTE, "");
    }

    public void setCarRoute(String pid) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(CARROUTE, pid);
        editor.commit();
    }


    /**
     * Company name and company id are independent keys, like the route pair above, so a caller
     * updating one must set the other itself.
     */
    public String getCompanyName() {
        return sharedPreference.getString(COMPANYNAME, "");
    }

    public void setCompanyName(String pid) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(COMPANYNAME, pid);
        editor.commit();
    }


    public String getCompanyId() {
        return sharedPreference.getString(COMPANYID, "");
    }

    public void setCompanyId(String pid) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(COMPANYID, pid);
        editor.commit();
    }


    public String getMusic() {
        return sharedPreference.getString(MUSIC, "");
    }

    public void setMusic(String state) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(MUSIC, state);
        editor.commit();
    }

    public String getState() {
        return sharedPreference.getString(STATE, "");
    }

    public void setState(String state) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(STATE, state);
        editor.commit();
    }

    /**
     * Reads the key whose string is firsttype. The name says current, but the key is the one
     * shown. Returns 0 when unset.
     */
    public int getCurrentType() {
        return sharedPreference.getInt(FRISTTYPE, 0);
    }

    public void setCurrentType(int type) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(FRISTTYPE, type);
        editor.commit();
    }

    /**
     * Float stored under the key cuttenkm, default 0. A float keeps about seven significant
     * digits, so a value like 12.3456789 comes back as roughly 12.345679.
     */
    public float getCurrentKM() {
        return sharedPreference.getFloat(CURRENTKM, 0.00f);
    }

    public void setCurrentKM(float currentKM) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putFloat(CURRENTKM, currentKM);
        editor.commit();
    }

    /**
     * Driving and waiting minutes are plain ints that default to 0; nothing here checks their
     * range or sign.
     */
    public int getDriverMin() {
        return sharedPreference.getInt(DRIVERMIN, 0);
    }

    public void setDriverMin(int min) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(DRIVERMIN, min);
        editor.commit();
    }

    public int getWaitMin() {
        return sharedPreference.getInt(WAITMIN, 0);
    }

    public void setWaitMin(int min) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(WAITMIN, min);
        editor.commit();
    }

    public String getCurrentCity() {
        return sharedPreference.getString(CURRENTCITY, "");
    }

    public void setCurrentCity(String city) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(CURRENTCITY, city);
        editor.commit();
    }

    public String getCityname() {
        return sharedPreference.getString(CITYNAME, "");
    }

    public void setCityname(String city) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(CITYNAME, city);
        editor.commit();
    }

    /**
     * Stored under the key TRADE, default empty string.
     */
    public String getOrd_Trade() {
        return sharedPreference.getString(TRADE, "");
    }

    public void setOrd_Trade(String OrderTrade) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(TRADE, OrderTrade);
        editor.commit();
    }

    /**
     * Saved as a string under MONEY, which is a different key from the int money type written by
     * setMoneyType.
     */
    public void setWxMoney(String money) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(MONEY, money);
        editor.commit();
    }

    public String getWxMoney() {
        return sharedPreference.getString(MONEY, "");
    }

    public void setMsg(String msg) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(MSG, msg);
        editor.commit();
    }

    public String getMsg() {
        return sharedPreference.getString(MSG, "");
    }

    public void setOrderType(String type){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(ORDERTYPE, type);
        editor.commit();
    }

    public String getOrderType() {
        return sharedPreference.getString(ORDERTYPE, "");
    }

    public void setTx(String count){
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(TX, count);
        editor.commit();
    }

    public String getTx() {
        return sharedPreference.getString(TX, "");
    }

    public void setDriverNumber(String number) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(DRIVERNUMBER, number);
        editor.commit();
    }

    public String getDriverNumber() {
        return sharedPreference.getString(DRIVERNUMBER, "");
    }

    public void setChannelId(String channelId) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(CHANNELID, channelId);
        editor.commit();
    }

    public String getChannelId() {
        return sharedPreference.getString(CHANNELID, "");
    }

    /**
     * Login and order flags both default to false until written.
     */
    public void setIsLogin(boolean islogin) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(ISLOGIN, islogin);
        editor.commit();
    }

    public boolean isLogin() {
        return sharedPreference.getBoolean(ISLOGIN, false);
    }

    /**
     * Writes only the order flag, despite its parameter name.
     */
    public void setIsOrder(boolean islogin) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(ISORDER, islogin);
        editor.commit();
    }

    public boolean isOrder() {
        return sharedPreference.getBoolean(ISORDER, false);
    }

    public void setZhye(String zhye) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(ZHYE, zhye);
        editor.commit();
    }

    public String getZhye() {
        return sharedPreference.getString(ZHYE, "");
    }

    /**
     * Pairs with getAddress; both use the single ADDRESS key, even though the method names differ.
     */
    public void setCurrentAddress(String address) {
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(ADDRESS, address);
        editor.commit();
    }

    public String getAddress() {
        return sharedPreference.getString(ADDRESS, "");
    }


    // 获得城市
    public String getCity() {
        // Returns null, not an empty string, when unset, unlike most string getters here, so
        // callers need a null check. The key is separate from the CITYNAME and CURRENTCITY keys.
        return sharedPreference.getString(CITY, null);
    }

    // 设置城市
    public void setCity(String city) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(CITY, city);
        editor.commit();
    }

    // 获得用户类型
    public String getType() {
        // Defaults to null when no type has been saved.
        return sharedPreference.getString(TYPE, null);
    }

    // 设置用户类型
    public void setType(String type) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(TYPE, type);
        editor.commit();
    }

    // 获得账户
    public String getAccount() {
        // Defaults to null, like getCity and getUserId.
        return sharedPreference.getString(ACCOUNT, null);
    }

    public void setAccount(String account) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(ACCOUNT, account);
        editor.commit();
    }

    /**
     * Writes both coordinates in one commit, so they always change together. Doubles are narrowed
     * to float: near longitude 116 a float step is about 0.0000076 degrees, so a saved point reads
     * back within under a metre. A null location throws NullPointerException before anything is
     * written.
     */
    public void setLocation(LatLng location) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putFloat(LAT, (float) location.latitude);
        editor.putFloat(LNG, (float) location.longitude);
        editor.commit();
    }

    /**
     * Reads the currentlat/currentlng pair, which is independent of the lat/lng pair used by
     * getLocation. With nothing saved it returns LatLng(0, 0), and a caller cannot tell that from
     * a real point at 0, 0.
     */
    public LatLng getCurrentLocation() {
        float lat = sharedPreference.getFloat(CURRENTLAT, 0f);
        float lng = sharedPreference.getFloat(CURRENTLNG, 0f);
        return new LatLng(lat, lng);
    }

    /**
     * Updates only the current pair; getLocation keeps returning whatever setLocation stored last.
     */
    public void setCurrentLocation(LatLng location) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putFloat(CURRENTLAT, (float) location.latitude);
        editor.putFloat(CURRENTLNG, (float) location.longitude);
        editor.commit();
    }

    /**
     * Reads the lat/lng pair written by setLocation and gives 0, 0 for missing coordinates.
     */
    public LatLng getLocation() {

        float lat = sharedPreference.getFloat(LAT, 0f);
        float lng = sharedPreference.getFloat(LNG, 0f);
        return new LatLng(lat, lng);

    }

    public void setImei(String imei) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(IMEI, imei);
        editor.commit();
    }

    public String getImei() {

        return sharedPreference.getString(IMEI, "");

    }

    // 设置用户登陆用户名
    public void setUserName(String userName) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(USERNAME, userName);
        editor.commit();
    }

    // 获取登陆用户名
    public String getUserName() {
        return sharedPreference.getString(USERNAME, "");
    }

    // 设置用户登陆姓名
    public void setName(String Name) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(NAME, Name);
        editor.commit();
    }

    // 获取登陆姓名
    public String getName() {
        return sharedPreference.getString(NAME, "");
    }

    // 设置用户登陆密码
    public void setPassword(String password) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(PASSWORD, password);
        editor.commit();
    }


    // 获取密码
    public String getPassword() {
        return sharedPreference.getString(PASSWORD, "");
    }

    // 获取请求地址
    public String getHost() {
        // Falls back to Consts.HOST only while no host is stored. Once setHost stores any string,
        // that string is returned instead, even an empty one.
        return sharedPreference.getString(HOST, Consts.HOST);
    }

    // 设置请求地址
    public void setHost(String host) {
        // Passing null removes the key in SharedPreferences, so getHost then returns Consts.HOST
        // again.
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(HOST, host);
        editor.commit();
    }

    /**
     * Stored under start_time as an int, so callers must pass values that already fit in int
     * range.
     */
    public void setDriverTime(int times) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(DRIVER_START, times);
        editor.commit();
    }

    public int getDriverTime() {
        return sharedPreference.getInt(DRIVER_START, 0);
    }

    public void setWaitTime(int times) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(DRIVER_WAIT, times);
        editor.commit();
    }

    public int getWaitTime() {
        return sharedPreference.getInt(DRIVER_WAIT, 0);
    }

    /**
     * The four time values use four distinct keys (start_time, wait_time, cutten_TIME,
     * cutten_diver), and each defaults to 0.
     */
    public void setCuttenWaitTime(int time) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(CUTTEN_WAIT, time);
        editor.commit();
    }

    public int getCuttenWaitTime() {
        return sharedPreference.getInt(CUTTEN_WAIT, 0);
    }

    public void setCuttenDriverTime(int time) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(CRTTEN_DRIVER, time);
        editor.commit();
    }

    public int getCuttenDriverTime() {
        return sharedPreference.getInt(CRTTEN_DRIVER, 0);
    }

    /**
     * Despite the parameter name, this stores an int money type under money_type.
     */
    public void setMoneyType(int time) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(MONEY_TYPE, time);
        editor.commit();
    }

    public int getMoneyType() {
        return sharedPreference.getInt(MONEY_TYPE, 0);
    }

    /**
     * Int under driver_now, default 0.
     */
    public void setDriverTimeNow(int times) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(DRIVER_NOW, times);
        editor.commit();
    }

    public int getDriverTimeNow() {
        return sharedPreference.getInt(DRIVER_NOW, 0);
    }

    public void setDriverType(int types) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(DRIVER_TYPE, types);
        editor.commit();
    }

    public int getDriverType() {
        return sharedPreference.getInt(DRIVER_TYPE, 0);
    }

    public void setUserId(String u) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(USER_ID, u);
        editor.commit();
    }

    /**
     * Defaults to null, so an unset user id can be told apart from one stored as an empty string.
     */
    public String getUserId() {
        return sharedPreference.getString(USER_ID, null);
    }

    public void setOrderId(String o) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(ORDER, o);
        editor.commit();
    }

    public String getOrderId() {
        return sharedPreference.getString(ORDER, "");
    }

    public void setIsAutoLogin(boolean b) {
        final SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(ISAUTOLOGIN, b);
        editor.commit();
    }

    /**
     * Auto-login flag, false until setIsAutoLogin stores true.
     */
    public boolean IsAutoLogin() {
        return sharedPreference.getBoolean(ISAUTOLOGIN, false);
    }

    /**
     * Stores the application context instead of the passed one, so no Activity is kept alive by
     * the static field. The first call makes the JVM load InstanceHolder, whose initializer runs
     * the constructor with that context. Later calls return the same instance whatever context
     * they pass. A null context throws NullPointerException.
     */
    public static MyPreference getInstance(Context context) {
        mcontext = context.getApplicationContext();
        return InstanceHolder.preference;
    }

    /**
     * Holder idiom: the JVM loads this class on its first access in getInstance and runs its
     * static initializer exactly once, even with concurrent callers, without explicit locking.
     */
    private static class InstanceHolder {
        private static final MyPreference preference = new MyPreference();
    }
}
