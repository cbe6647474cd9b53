/*
 * Prepares an SQLite database shipped in the app's assets and queries it. On first run, or when a
 * stored upgrade flag is set, the asset is copied into the app's database directory; it is then
 * opened read-write and the handle is kept in myDataBase. initDB is the entry point:
 * createDataBase checks for the file and copies it if needed, openDataBase opens it, and the
 * collect table is created once, guarded by a preference flag read and written through HotelUtil.
 * The query methods then return Cursors or lists over cities, business zones, pois, brand hotels,
 * orders and collect rows. Most of them dereference myDataBase, so initDB or openDataBase must run
 * first.
 */
package com.melrirel.hoteldroid.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melrirel.hoteldroid.po.City;
import com.melrirel.hoteldroid.po.Hotel;
import com.melrirel.hoteldroid.po.Order;
import com.melrirel.hoteldroid.utils.HotelUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String tag = "DataBaseHelper";

	/**
	 * Names both the asset to copy and the target file in the database directory, and is also
	 * passed to SQLiteOpenHelper as version 1.
	 */
	private static String DB_NAME = "newhotels_for_Android.db";

	private static String OLD_DB_NAME = "hotels_for_Android.db";	

	private int dbLength = 416768;

	private final Context myContext;

	/**
	 * Ends with "/" so file names can be appended directly.
	 */
	private String DB_PATH;

	/**
	 * Set by openDataBase and closed by close(), and also closed by saveOrderLocal after every
	 * insert.
	 */
	private SQLiteDatabase myDataBase;

	private ApplicationInfo appinfo;
	
	
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.myContext = context;

		// getDatabasePath returns the full file path; getParent keeps only its directory.
		this.DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// Runs before any HotelUtil flag is read in initDB or createDataBase.
		HotelUtil.initSharedp(myContext);
	}

	/**
	 * 初始化数据库
	 */
	public boolean initDB() {
		// Returns true only when openDataBase left a non-null handle; an IOException from copying
		// becomes an Error, and an SQLException from opening is logged and rethrown.
		boolean isUseDB = false;
		try {
			this.createDataBase();
		}
		catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			this.openDataBase();
		}
		catch (SQLException sqle) {
			Log.e("OpenDBError", sqle.getMessage());
			throw sqle;
		}
		
		if(myDataBase != null)
		{
			isUseDB = true;
			// The flag persists across launches, so the collect table is attempted only while it
			// is unset.
			if(!HotelUtil.getParamsForHasCollectTable())
			{
				System.out.println("create Collect Table");
				createCollectTable();
			}
		}
		
		return isUseDB;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// database already exists, only check whether it must be upgraded
			needUpdate();
		}
		else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			// Any exception during the copy is logged and turned into an Error, so for this path
			// initDB's IOException handler is not reached.
			try {
				copyDataBase();
			}
			catch (Exception e) {
				Log.e("DataBaseHelper", e.getMessage());
				throw new Error("Error copying database");
			}
		}

	}

	/**
	 * 如果设置了升级标志，则重新拷贝数据库
	 * 
	 * @return
	 * @throws IOException
	 */
	private boolean needUpdate() throws IOException
	{
		File f = new File(DB_PATH + DB_NAME);
		// An existing file is overwritten only when the upgrade flag is set; the method always
		// returns false, and createDataBase ignores the value.
		if (HotelUtil.getIsDBNeedFinalUpgrade())
		{	
			copyDataBase();
		}
		return false;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			// Opening read-write serves as the existence test: a missing or unopenable file raises
			// SQLiteException, which is logged and leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

		}
		catch (SQLiteException e) {
			Log.e("DataBaseHelper", e.getMessage());
			// database does't exist yet.

		}

		if (checkDB != null) {
			System.out.println();
			checkDB.close();
		}

		// True only when the open succeeded; the test handle is closed at once so it doesn't stay
		// open beside myDataBase.
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, ending the loop; a 3000-byte asset is written as 1024,
		// 1024 and 952 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		// After a finished copy both flags are cleared, so later launches don't copy again until
		// the upgrade flag is set anew.
		myOutput.close();
		myInput.close();
		//清除数据库检查标志
		HotelUtil.putParamsForCheckDB(false);	
		//标记不用再升级了
		HotelUtil.putIsDBNeedFinalUpgrade(false);
	}
	
	
	public void deleteOldDataBase(){
		File f = new File(DB_PATH + OLD_DB_NAME);		
		// Only a readable file with the old name is deleted, and the result of delete is ignored.
		if (f.canRead()){
			f.delete();
		}
	}
	

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// Opens the copied file by path rather than through the helper, so this handle carries
		// exactly the schema found in the asset.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// Closes the handle this class opened, then whatever the helper itself holds.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Empty: the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 获取5个热门城市
	 * 
	 * @return
	 */
	public Cursor getHotCities() {
		Cursor cur = null;
		// Returns null rather than throwing when the database isn't open; otherwise it returns the
		// five highest-ranked cities.
		if (myDataBase != null) {
			String sql = "select * from cities order by rank desc limit 5";
			cur = myDataBase.rawQuery(sql, null);
		}
		return cur;
	}

	/**
	 * 返回所有城市
	 * 
	 * @return
	 */
	public Cursor getAllCity() {
		// o is the first letter of py, so cities group alphabetically and rank descending within
		// each letter; py "beijing" sorts under "b".
		String sql = "select *,substr(py,1,1) as o from cities order by o,rank desc";
		Cursor cur = myDataBase.rawQuery(sql, null);
		return cur;
	}
	
	/**
	 * 获取所有城市名字
	 * @return
	 */
	public List<String> getAllCityNames(){
		List<String> city_names = new ArrayList<String>();
		String sql = "select * from city_names";
		Cursor cursor = myDataBase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String cname = cursor.getString(cursor.getColumnIndex("cname"));
			city_names.add(cname);
		}		
		return city_names;
	}
	
	/**
	 * 查询一个城市
	 * 
	 * @param cname
	 * @return
	 */
	public City getCity(String cname) {
		String sql = "select _id,cname,acode from cities where cname=?";
		City city = null;
		Cursor cursor = myDataBase.rawQuery(sql, new String[] { cname });
		// With no match the count is 0 and null is returned; with several matches only the first
		// row is used.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			city = new City();
			city.setCid(cursor.getString(cursor.getColumnIndex("_id")));
			city.setCname(cursor.getString(cursor.getColumnIndex("cname")));
			city.acode = cursor.getString(cursor.getColumnIndex("acode"));
		}
		return city;
	}

	/**
	 * 取得品牌酒店
	 * 
	 * @return
	 */

	public List<Hotel> getBrandHotels() {

		String sql = "select _id,name from brandhotels";
		List<Hotel> brandHotels = new ArrayList<Hotel>();
		Cursor cursor = myDataBase.rawQuery(sql, null);

		// 增加全部酒店
		if (cursor != null && cursor.getCount() > 0) {
			Hotel hotel = new Hotel();
			hotel.hid = "0";
			hotel.hname = "全部酒店";
			brandHotels.add(hotel);
			Hotel hotelFastAll = new Hotel();
			hotelFastAll.hid = "88";
			hotelFastAll.hname = "全部快捷酒店";
			brandHotels.add(hotelFastAll);
		}

		while (cursor.moveToNext()) {
			Hotel hotel = new Hotel();

			hotel.hid = cursor.getString(cursor.getColumnIndex("_id"));
			hotel.hname = cursor.getString(cursor.getColumnIndex("name"));
			brandHotels.add(hotel);
		}

		// 增加其他快捷品牌
		Hotel hotelYBS = new Hotel();
		hotelYBS.hid = "7";
		hotelYBS.hname = "宜必思";
		Hotel hotelBD = new Hotel();
		hotelBD.hid = "8";
		hotelBD.hname = "布丁";

		brandHotels.add(hotelYBS);
		brandHotels.add(hotelBD);

		return brandHotels;
	}

	/**
	 * 按城市关键字搜索城市
	 * 
	 * @提示城市汉字，名称首字母 ，ACODE
	 * 
	 */
	public Cursor getSuggestCities(CharSequence key) {
		Cursor cur;
		// A null or empty key falls back to every city; otherwise jp, py and cname are matched by
		// prefix, so key "bj" binds "bj%".
		if (key == null || key.length() == 0) {
			cur = getAllCity();
		}
		else {
			String sql = "select _id,cname,py,jp,acode from cities where jp like ? or py like ? or cname like ? order by rank desc";

			cur = myDataBase.rawQuery(sql, new String[] { key + "%", key + "%", key + "%" });
		}
		return cur;
	}

	/**
	 * 按酒店板块的关键字搜索板块
	 * 
	 */
	public Cursor getSuggestBZones(CharSequence key, String cid, int type) {
		Cursor cur;
		if (key == null || key.length() == 0) {
			cur = getBZones(cid);
		}
		else {
			String sql = null;
			// type 0 searches bzones, type 1 and type 2 search pois; types 0 and 1 bind four
			// arguments, cid then "%key%" three times for substring matching.
			if (type == 0) {
				// 板块
				sql = "select _id, bname,py,jp from bzones where cid=? and (jp like ? or py like ? or bname like ?) ";
			}
			else if (type == 1) {
				// 地铁
				sql = "select id as _id,cityid,typeid,catname,linecn,lineen,stationcn,stationen as py,stationpy as jp,baidu_lat,baidu_lng,google_lat,google_lng,rank from pois "
						+ " where cityid=? and typeid=1 and (jp like ? or py like ? or stationcn like ?) order by py";
			}
			else if (type == 2) {
				// o casts up to six characters from position 6 of lineen to an integer, so text
				// "10" there yields 10, and non-numeric text yields 0, in which case lineen itself
				// is the sort key. SQLite sorts integers before text, so numbered lines come first
				// in numeric order, then the others by name; every row gets _id 0.
				sql="select *, CAST(substr(lineen,6,6) as int) as o,0 as _id from "
						 + " (select distinct([lineen]),linecn from pois where cityid=? and typeid=2  and (linecn like ? or lineen like ? ))"
						 + "  order by (case when o=0 then lineen else o end) asc"; 
			    	 // This query has only three placeholders, so it binds three arguments and
			    	 // returns early instead of reaching the four-argument call below.
			    	 cur = myDataBase.rawQuery(sql, new String[] { cid, "%" + key + "%", "%" + key + "%"});
			    	 return cur;
			}
			cur = myDataBase.rawQuery(sql, new String[] { cid, "%" + key + "%", "%" + key + "%", "%" + key + "%"});
		}
		return cur;
	}
	
	
	/**
	 * 获得某城市所有板块
	 * 
	 * @param cid
	 * @return
	 */
	public Cursor getBZones(String cid) {
		String sql = "select _id, bname,py,jp from bzones where cid=?";
		Cursor cur = myDataBase.rawQuery(sql, new String[] { cid });
		return cur;
	}

	/**
	 * 获取最新的20个订单
	 * 
	 * @return
	 */
	public Cursor getOrders() {
		// Sorted by indate descending, then _id descending on ties, with at most 20 rows.
		String sql = "select * from orders order by indate desc,_id desc limit 20";
		Cursor cur = myDataBase.rawQuery(sql, null);
		return cur;
	}

	/**
	 * 获取城市ID
	 * 
	 * @param cname
	 * @return
	 */
	public String getCityid(String cname) {
		String sql = "select _id from cities where cname=?";
		// Falls back to the fixed id "0101" when the name has no row; the cursor is closed before
		// returning.
		String cid = "0101";
		Cursor cursor = myDataBase.rawQuery(sql, new String[] { cname });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			cid = cursor.getString(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		return cid;
	}

	/**
	 * 保存订单
	 * 
	 * @param order
	 */
	public void saveOrderLocal(Order order) {
		if (order != null) {
			// The eleven positional placeholders rely on the column order of orders matching the
			// order of args.
			String sql = "insert into orders values(?,?,?,?,?,?,?,?,?,?,?)";
			// 文本列按字符串绑定，间数与金额按原值绑定
			Object[] args = new Object[] {
					String.valueOf(order.HotelName),// 1
					String.valueOf(order.OrderNo),// 2
					String.valueOf(order.HotelID),// 3
					String.valueOf(order.roomName),// 4
					String.valueOf(HotelUtil.fDate(order.CheckInDate)),// 5
					String.valueOf(HotelUtil.fDate(order.checkOutDate)),// 6
					String.valueOf(order.MemberName),// 7
					String.valueOf(order.memberPhone),// 8
					order.RoomNights,// 9
					String.valueOf(HotelUtil.fDate(order.ArraivalTime_Last)),// 10
					order.Amounts };// 11
			Log.i("Insert Sql", sql);

			// The insert runs only on an open handle, and errors are only logged. finally closes
			// myDataBase, so later queries through this helper need openDataBase to run again
			// first.
			if (myDataBase != null && myDataBase.isOpen()) {
				try {
					myDataBase.execSQL(sql, args);
				}
				catch (Exception e) {
					Log.i("Insert Error", e.getMessage());
				}
				finally {
					myDataBase.close();
				}
			}
		}
	}

	public Cursor getStationDatasByCity(String cid) {
		// Aliasing stationen to py and stationpy to jp gives these rows the same column names as
		// the type 1 branch of getSuggestBZones.
		String sql = "select id as _id,cityid,typeid,catname,linecn,lineen,stationcn,stationen as py,stationpy as jp,baidu_lat,baidu_lng,google_lat,google_lng,rank from pois "
				+ " where cityid=? and typeid=1 order by py";
		Cursor cur = myDataBase.rawQuery(sql, new String[] { cid });
		return cur;
	}
	
	
	public Cursor getSuWayDatasByCity(String cid) {
				
		// Same line query and ordering as the type 2 branch of getSuggestBZones, without the key
		// filter.
		String sql = "select *, CAST(substr(lineen,6,6) as int) as o,0 as _id from "
				 + " (select distinct([lineen]),linecn from pois where cityid=? and typeid=2) order by (case when o=0 then lineen else o end) asc";
				
	
		Cursor cur = myDataBase.rawQuery(sql, new String[] { cid});
		return cur;
	}
	
	
	
	
	public Cursor getSuWayDatasByLineName(String cid,String lineName) 
	{
		// Returns every pois row of one city whose linecn equals lineName exactly, highest rank
		// first.
		String sql="select id as _id,cityid,typeid,catname,linecn,lineen,stationcn,stationen as py,stationpy as jp,baidu_lat,baidu_lng,google_lat,google_lng,rank " +
				" from pois where cityid=? and linecn=? order by rank desc";
	
		Cursor cur = myDataBase.rawQuery(sql, new String[] { cid,lineName});
	
		return cur;
		
	}
	

	/**
	 *  按名字搜索板块
	 */
	public Cursor getBzoneByName(String cid, String bname) {
		String sql = "select * from bzones where bname like ? and cid=?";
		Cursor cur = myDataBase.rawQuery(sql, new String[] { "%" + bname + "%", cid });
		return cur;
	}
	
	/**
	 * 按名字搜索Poi
	 */
	public Cursor getPoiByName(String cid, String name) {
		String sql = "select * from Pois where StationCn like ? and CityId =? group by StationCn";
		Cursor cur = myDataBase.rawQuery(sql, new String[] { "%" + name + "%",cid});
		return cur;
	}

	public SQLiteDatabase getMyDataBase() {
		return myDataBase;
	}
	
	
	/**
	 * 根据订单ID删除订单
	 * @param orderId
	 */
	public void deleteOrderById(String orderId)
	{
		String sql = "delete from orders where _id =?";
		myDataBase.execSQL(sql, new Object[] { orderId });
	}
	
	public ArrayList<String> getCityNameByLetter(String cityLetter) {
		// The table name is built from the argument, so cityLetter must complete the name of an
		// existing city_ table; an empty table yields an empty list.
		String sql = "select * from city_" + cityLetter;
		ArrayList<String> cityName = new ArrayList<String>();
		Cursor cur = myDataBase.rawQuery(sql, null);
		cur.moveToFirst();
		while (cur.isAfterLast() ==false)
		{			
			cityName.add(cur.getString(cur.getColumnIndex("cname")));
			cur.moveToNext();			
		}
		cur.close();
		return cityName;
	}
	
	/**
	 * Runs the given statement unchanged on the current handle and returns no result.
	 */
	public void execSQL(String sql)
	{
		myDataBase.execSQL(sql);
	}
	
	/**
	 * Collect表
	 */
	public void createCollectTable(){
		try 
		{		
		    // hid is UNIQUE, so a hotel can be collected only once per hid.
		    String sql = "CREATE TABLE collect (id INTEGET PRIMARY KEY,hid Text UNIQUE,cityid Text,hname TEXT,haddress TEXT,lat TEXT,lng TEXT);";  
			myDataBase.execSQL(sql);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		//创建了表就不能再创建了
		HotelUtil.putParamsForHasCollectTable(true);
	}
	
	public void collectHotel(String hname, String hid, String cityId,String haddress,String lat,String lng)
	{		 		
		ContentValues cv = new ContentValues();
		cv.put("hid", hid);
		cv.put("cityid", cityId);
		cv.put("hname", hname);
		cv.put("haddress", haddress);
		cv.put("lat", lat);
		cv.put("lng", lng);
		
	// SQLiteDatabase.insert reports errors such as a duplicate hid by returning -1 rather than
	// throwing, and the result is discarded; "id" matters only for empty values, which never
	// happen here.
	try {myDataBase.insert("collect", "id", cv);} catch (Exception e) {e.printStackTrace();} 
	}
	
	
	public void CancelHotel(String hid){	
		try {
			// Removes every collect row with this hid; a hid with no row deletes nothing.
			myDataBase.delete("collect", "hid=?", new String[] { String.valueOf(hid) });
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
	}
	
	public Cursor getNearByCollect(String cid){		
		
		String sql="select * from collect  where cityid=? ";
		
		Cursor cur = null;
		try {
			 // Returns null if the query throws, so callers must check before use.
			 cur = myDataBase.rawQuery(sql, new String[] {cid});
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		return cur;		
	}
	
	public Cursor getCollectHotelById(String hid){		
		
		String sql="select * from collect  where hid=? ";
		
		Cursor cur = null;
		try {
			 cur = myDataBase.rawQuery(sql, new String[] {hid});
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		return cur;		
	}
	
	
	/**
	 * 根据cityId获取所有行政区 
	 * @param cid
	 * @return
	 */
	public Cursor getAllDistrictByCityId(String cid) {
		String sql = "select * from Areas where cityid=? ";
		
		Cursor cur = null;
		try {
			// As in the collect queries, a failed query is printed and null is returned.
			cur = myDataBase.rawQuery(sql, new String[] { cid});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}
	
	
}
