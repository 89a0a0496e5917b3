/*
 * Stores one settings row per app in a single SQLite table and converts rows to and from
 * SettingRecord objects. The helper creates the table the first time the database is opened. Each
 * data method then gets a readable or writable handle from the helper and runs one query or
 * statement. The write methods and getAll close that handle afterwards, while the other lookups
 * close only their cursor and leave the handle open. Dates are written as local-time text through
 * the shared dateFormat. Numeric columns are read back as text and parsed into long values.
 */
package info.selmevia.android.appsetting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingDatabase extends SQLiteOpenHelper
{

	// Static values for building our DB
	private static final String DATABASE_NAME = "setting";
	/**
	 * Raising this above 1 makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The table has the same name as the database file, so both are "setting".
	 */
	public static final String TABLE_NAME = DATABASE_NAME;
	public static final String COLUMN_ID = "idpk";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_PACKAGE_NAME = "packageName";
	public static final String COLUMN_ENABLE = "enableNum";
	public static final String COLUMN_ORIENTATION = "orientationNum";
	public static final String COLUMN_SYSTEM_VOLUME = "systemVolumeNum";
	public static final String COLUMN_MUSIC_VOLUME = "musicVolumeNum";
	public static final String COLUMN_RINGTONE_VOLUME = "ringtoneVolumeNum";
	public static final String COLUMN_NOTIFY_VOLUME = "notifyVolumeNum";
	public static final String COLUMN_SCREEN_BRIGHTNESS = "screenBrightnessNum";
	public static final String COLUMN_AWAKE = "awakeNum";
	public static final String COLUMN_WIFI = "wifiNum";
	public static final String COLUMN_BT = "btNum";
	public static final String COLUMN_VIBRATE = "vibrateNum";
	public static final String COLUMN_SILENT = "silentNum";
	public static final String COLUMN_AUTO_BRIGHTNESS = "autoBrightnessNum";
	public static final String COLUMN_XML = "xml";
	public static final String COLUMN_CREATE_DATE = "createDate";
	public static final String COLUMN_MODIFY_DATE = "modifyDate";
	
	
	/**
	 * Schema for the single table. idpk is assigned by SQLite. The thirteen *Num columns are
	 * INTEGER and are read back as long. createDate falls back to SQLite's CURRENT_TIMESTAMP,
	 * which is UTC, only when an insert leaves it out, and insert here always supplies it.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE "
			+ TABLE_NAME + " ("+COLUMN_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, " 
			+ COLUMN_NAME + " TEXT, " 
			+ COLUMN_PACKAGE_NAME + " TEXT, " 
			+ COLUMN_ENABLE + " INTEGER, " 
			+ COLUMN_ORIENTATION + " INTEGER, "
			+ COLUMN_SYSTEM_VOLUME + " INTEGER, " 
			+ COLUMN_MUSIC_VOLUME + " INTEGER, " 
			+ COLUMN_RINGTONE_VOLUME + " INTEGER, " 
			+ COLUMN_NOTIFY_VOLUME + " INTEGER, " 
			+ COLUMN_SCREEN_BRIGHTNESS + " INTEGER, " 
			+ COLUMN_AWAKE + " INTEGER, " 
			+ COLUMN_WIFI + " INTEGER, " 
			+ COLUMN_BT + " INTEGER, " 
			+ COLUMN_VIBRATE + " INTEGER, " 
			+ COLUMN_SILENT + " INTEGER, "
			+ COLUMN_AUTO_BRIGHTNESS + " INTEGER, " 
			+ COLUMN_XML + " TEXT, " 
			+ COLUMN_CREATE_DATE+" TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " 
			+ COLUMN_MODIFY_DATE + " TIMESTAMP );";
	
	
	/**
	 * Fully qualified name of the runtime class, used as the log tag in onCreate and onUpgrade.
	 */
	private String TAG = this.getClass().getName();
	
	/**
	 * One formatter is shared by insert and both update methods. SimpleDateFormat holds mutable
	 * state, so two threads must not format through the same instance at once.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	// Now for constructor
	public SettingDatabase(Context context)
	{
		// No cursor factory is passed, so the default one is used. The file itself is opened on
		// the first get*Database call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Reports whether at least one row has this package name. String.valueOf turns a null argument
	 * into the text "null", so hasPackage(null) matches only rows storing that literal word, never
	 * rows holding SQL NULL.
	 */
	public boolean hasPackage(String packageName){
		boolean bResult = false;
		
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_NAME + " " ;
		selectQuery += "WHERE ";
		selectQuery += COLUMN_PACKAGE_NAME + " = ?";
		selectQuery += ";";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(packageName) });
		// Only the row count is needed, so the cursor is closed at once.
		int total = cursor.getCount();
		cursor.close();
		
		if (total > 0) {
			bResult = true;
		}
		
		return bResult;
		
	}
	
	
	/**
	 * Adds a new row built from the record and returns the id SQLite assigns to it. The record's
	 * own id is ignored, so inserting the same record twice gives two rows with different ids.
	 * Nothing here rejects a second row with the same package name.
	 */
	public long insert(SettingRecord mo)
	{
		
		// Create date
		Date dateCreate = new Date();

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		// In the values object, "column names" are the keys, and
		// "column attributes" are the values.
		values.put(COLUMN_NAME, mo.getName());
		values.put(COLUMN_PACKAGE_NAME, mo.getPackageName());
		values.put(COLUMN_ENABLE, mo.getEnableNum());
		values.put(COLUMN_ORIENTATION, mo.getOrientationNum());
		values.put(COLUMN_SYSTEM_VOLUME, mo.getSystemVolumeNum());
		values.put(COLUMN_MUSIC_VOLUME, mo.getMusicVolumeNum());
		values.put(COLUMN_RINGTONE_VOLUME, mo.getRingtoneVolumeNum());
		values.put(COLUMN_NOTIFY_VOLUME, mo.getNotifyVolumeNum());
		values.put(COLUMN_SCREEN_BRIGHTNESS, mo.getScreenBrightnessNum());
		values.put(COLUMN_AWAKE, mo.getAwakeNum());
		values.put(COLUMN_WIFI, mo.getWifiNum());
		values.put(COLUMN_BT, mo.getBtNum());
		values.put(COLUMN_VIBRATE, mo.getVibrateNum());
		values.put(COLUMN_SILENT, mo.getSilentNum());
		values.put(COLUMN_AUTO_BRIGHTNESS, mo.getAutoBrightnessNum());
		values.put(COLUMN_XML, mo.getXml());
		// Both dates come from one Date, so a new row has createDate equal to modifyDate.
		// Supplying createDate explicitly also overrides the column default, which keeps both
		// dates in local time rather than UTC.
		values.put(COLUMN_MODIFY_DATE, dateFormat.format(dateCreate));
		values.put(COLUMN_CREATE_DATE, dateFormat.format(dateCreate));
		

		// Now we call the insert method.
		// It returns the "auto-incremented" id of the table,
		// which can be used in queries later.
		long id = db.insert(TABLE_NAME, null, values);
		// Closing releases the helper's cached handle, and the next get*Database call reopens it.
		db.close();

		// SQLiteDatabase.insert returns -1 on failure instead of throwing, so callers must check
		// for it.
		return id;
	}

	/**
	 * Removes every row, because an empty where clause is treated as no WHERE at all. Because the
	 * key is AUTOINCREMENT, ids from the deleted rows are not handed out again.
	 */
	public void deleteAll()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, "", null);
		db.close();
	}
	
	/**
	 * Deletes by the record's id only and ignores its other fields. An id with no matching row
	 * deletes nothing and raises no error.
	 */
	public void delete(SettingRecord mo){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(mo.getId())});
		db.close();
	}

	/**
	 * Reads every row into a new list. An empty table gives an empty list, not null.
	 */
	public List<SettingRecord> getAll(){
		
		List<SettingRecord> ret = new ArrayList<SettingRecord>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM "+TABLE_NAME ;

		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int colId = cursor.getColumnIndex(COLUMN_ID);
				int colName = cursor.getColumnIndex(COLUMN_NAME);
				int colPackageName = cursor.getColumnIndex(COLUMN_PACKAGE_NAME);
				int colEnable = cursor.getColumnIndex(COLUMN_ENABLE);
				int colOrientation = cursor.getColumnIndex(COLUMN_ORIENTATION);
				int colSystemVolume = cursor.getColumnIndex(COLUMN_SYSTEM_VOLUME);
				int colMusicVolume = cursor.getColumnIndex(COLUMN_MUSIC_VOLUME);
				int colRingtoneVolume = cursor.getColumnIndex(COLUMN_RINGTONE_VOLUME);
				int colNotifyVolume = cursor.getColumnIndex(COLUMN_NOTIFY_VOLUME);
				int colScreenBrightness = cursor.getColumnIndex(COLUMN_SCREEN_BRIGHTNESS);
				int colAwake = cursor.getColumnIndex(COLUMN_AWAKE);
				int colWifi = cursor.getColumnIndex(COLUMN_WIFI);
				int colBt = cursor.getColumnIndex(COLUMN_BT);
				int colVibrate = cursor.getColumnIndex(COLUMN_VIBRATE);
				int colSilent = cursor.getColumnIndex(COLUMN_SILENT);
				int colAutoBrightness = cursor.getColumnIndex(COLUMN_AUTO_BRIGHTNESS);
				int colXml = cursor.getColumnIndex(COLUMN_XML);
				int colCreateDate = cursor.getColumnIndex(COLUMN_CREATE_DATE);
				int colModifyDate = cursor.getColumnIndex(COLUMN_MODIFY_DATE);
				
				// Values are read as text and then parsed, so every numeric column must hold a
				// number. A SQL NULL comes back as null, and Long.parseLong(null) throws
				// NumberFormatException. Example: enableNum stored as 1 reads as "1" and parses to
				// 1L.
				int id = Integer.parseInt(cursor.getString(colId));
				String name = cursor.getString(colName);
				String packageName = cursor.getString(colPackageName);
				long enable = Long.parseLong(cursor.getString(colEnable));
				long orientation = Long.parseLong(cursor.getString(colOrientation));
				long systemVolume = Long.parseLong(cursor.getString(colSystemVolume));
				long musicVolume = Long.parseLong(cursor.getString(colMusicVolume));
				long ringtoneVolume = Long.parseLong(cursor.getString(colRingtoneVolume));
				long notifyVolume = Long.parseLong(cursor.getString(colNotifyVolume));
				long screenBrightness = Long.parseLong(cursor.getString(colScreenBrightness));
				long awake = Long.parseLong(cursor.getString(colAwake));
				long wifi = Long.parseLong(cursor.getString(colWifi));
				long bt = Long.parseLong(cursor.getString(colBt));
				long vibrate = Long.parseLong(cursor.getString(colVibrate));
				long silent = Long.parseLong(cursor.getString(colSilent));
				long autoBrightness = Long.parseLong(cursor.getString(colAutoBrightness));
				String xml = cursor.getString(colXml);
				String createDate = cursor.getString(colCreateDate);
				String modifyDate = cursor.getString(colModifyDate);
				
				// The record is built with setters, and parsedXml stays null until parseXml is
				// called on it.
				SettingRecord mo = new SettingRecord();
				mo.setId(id);
				mo.setName(name);
				mo.setPackageName(packageName);
				mo.setEnableNum(enable);
				mo.setOrientationNum(orientation);
				mo.setSystemVolumeNum(systemVolume);
				mo.setMusicVolumeNum(musicVolume);
				mo.setRingtoneVolumeNum(ringtoneVolume);
				mo.setNotifyVolumeNum(notifyVolume);
				mo.setScreenBrightnessNum(screenBrightness);
				mo.setAwakeNum(awake);
				mo.setWifiNum(wifi);
				mo.setBtNum(bt);
				mo.setVibrateNum(vibrate);
				mo.setSilentNum(silent);
				mo.setAutoBrightnessNum(autoBrightness);
				mo.setXml(xml);
				mo.setCreateDate(createDate);
				mo.setModifyDate(modifyDate);

				ret.add(mo);

			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		
		return ret;
		
	}
	
	/**
	 * Returns the id of the first row with this package name, or -1 when none matches. As in
	 * hasPackage, a null name is searched for as the text "null". If several rows share the
	 * package, the query has no ORDER BY, so which id comes back is up to SQLite.
	 */
	public int getIdByPackage(String packageName)
	{
		int ret = -1;
		
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT "+COLUMN_ID+" FROM "+TABLE_NAME + " ";
		selectQuery += "WHERE ";
		selectQuery += COLUMN_PACKAGE_NAME + " = ?";
		selectQuery += ";";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(packageName) });

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			
			int colId = cursor.getColumnIndex(COLUMN_ID);
			ret = Integer.parseInt(cursor.getString(colId));
		}
		
		cursor.close();

		return ret;
	}
	
	/**
	 * A missing id gives null. The cursor is closed; the database stays open.
	 */
	public SettingRecord getById(int id) {
		 
        // The lookup filters on the primary key, so at most one row can match.
        SQLiteDatabase db = this.getReadableDatabase();
 
        // The projection lists every column, so none of the getColumnIndex calls below return -1.
        Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_NAME, COLUMN_PACKAGE_NAME,
        		 COLUMN_ENABLE, COLUMN_ORIENTATION, COLUMN_SYSTEM_VOLUME, COLUMN_MUSIC_VOLUME, COLUMN_RINGTONE_VOLUME,
        		 COLUMN_NOTIFY_VOLUME, COLUMN_SCREEN_BRIGHTNESS, COLUMN_AWAKE, COLUMN_WIFI, COLUMN_BT, 
        		 COLUMN_VIBRATE, COLUMN_SILENT, COLUMN_AUTO_BRIGHTNESS,
        		 COLUMN_XML, COLUMN_CREATE_DATE, COLUMN_MODIFY_DATE}, COLUMN_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
 
        int colId = cursor.getColumnIndex(COLUMN_ID);
        int colName = cursor.getColumnIndex(COLUMN_NAME);
        int colPackageName = cursor.getColumnIndex(COLUMN_PACKAGE_NAME);
        
        int colEnable = cursor.getColumnIndex(COLUMN_ENABLE);
		int colOrientation = cursor.getColumnIndex(COLUMN_ORIENTATION);
		int colSystemVolume = cursor.getColumnIndex(COLUMN_SYSTEM_VOLUME);
		int colMusicVolume = cursor.getColumnIndex(COLUMN_MUSIC_VOLUME);
		int colRingtoneVolume = cursor.getColumnIndex(COLUMN_RINGTONE_VOLUME);
		int colNotifyVolume = cursor.getColumnIndex(COLUMN_NOTIFY_VOLUME);
		int colScreenBrightness = cursor.getColumnIndex(COLUMN_SCREEN_BRIGHTNESS);
		int colAwake = cursor.getColumnIndex(COLUMN_AWAKE);
		int colWifi = cursor.getColumnIndex(COLUMN_WIFI);
		int colBt = cursor.getColumnIndex(COLUMN_BT);
		int colVibrate = cursor.getColumnIndex(COLUMN_VIBRATE);
		int colSilent = cursor.getColumnIndex(COLUMN_SILENT);
		int colAutoBrightness = cursor.getColumnIndex(COLUMN_AUTO_BRIGHTNESS);
        
		
        int colXml = cursor.getColumnIndex(COLUMN_XML);
        int colCreateDate = cursor.getColumnIndex(COLUMN_CREATE_DATE);
        int colModifyDate = cursor.getColumnIndex(COLUMN_MODIFY_DATE);
        
        // Reads text and parses it the same way getAll does, so numeric columns must likewise be
        // non-NULL.
        int xId = Integer.parseInt(cursor.getString(colId));
        String xName = cursor.getString(colName);
        String xPackageName = cursor.getString(colPackageName);
        
		long enable = Long.parseLong(cursor.getString(colEnable));
		long orientation = Long.parseLong(cursor.getString(colOrientation));
		long systemVolume = Long.parseLong(cursor.getString(colSystemVolume));
		long musicVolume = Long.parseLong(cursor.getString(colMusicVolume));
		long ringtoneVolume = Long.parseLong(cursor.getString(colRingtoneVolume));
		long notifyVolume = Long.parseLong(cursor.getString(colNotifyVolume));
		long screenBrightness = Long.parseLong(cursor.getString(colScreenBrightness));
		long awake = Long.parseLong(cursor.getString(colAwake));
		long wifi = Long.parseLong(cursor.getString(colWifi));
		long bt = Long.parseLong(cursor.getString(colBt));
		long vibrate = Long.parseLong(cursor.getString(colVibrate));
		long silent = Long.parseLong(cursor.getString(colSilent));
		long autoBrightness = Long.parseLong(cursor.getString(colAutoBrightness));
        
        String xXml = cursor.getString(colXml);
        String xCreateDate = cursor.getString(colCreateDate);
        String xModifyDate = cursor.getString(colModifyDate);
        

        // return record
        SettingRecord mo = new SettingRecord(xId, xName, xPackageName, enable, orientation, 
        		systemVolume, musicVolume, ringtoneVolume, notifyVolume, screenBrightness,
        		awake, wifi, bt, vibrate, silent, autoBrightness,
        		
        		xXml, xCreateDate, xModifyDate);
        // The cursor is closed on this path and on the not-found path below.
        cursor.close();
        return mo;
        }
        if (cursor != null) cursor.close();
        return null;
    }
	
	/**
	 * Same shape as getById: an unknown package gives null. A null packageName as a bind argument
	 * throws.
	 */
	public SettingRecord getByPackage(String packageName) {
		 
        // Works like getById but filters on packageName. Package names are not unique, so only the
        // first matching row becomes a record.
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_NAME, new String[] { COLUMN_ID, COLUMN_NAME, COLUMN_PACKAGE_NAME,
        		 COLUMN_ENABLE, COLUMN_ORIENTATION, COLUMN_SYSTEM_VOLUME, COLUMN_MUSIC_VOLUME, COLUMN_RINGTONE_VOLUME,
        		 COLUMN_NOTIFY_VOLUME, COLUMN_SCREEN_BRIGHTNESS, COLUMN_AWAKE, COLUMN_WIFI, COLUMN_BT, 
        		 COLUMN_VIBRATE, COLUMN_SILENT, COLUMN_AUTO_BRIGHTNESS,
        		 COLUMN_XML, COLUMN_CREATE_DATE, COLUMN_MODIFY_DATE}, COLUMN_PACKAGE_NAME + "=?",
                new String[] { packageName }, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
 
        int colId = cursor.getColumnIndex(COLUMN_ID);
        int colName = cursor.getColumnIndex(COLUMN_NAME);
        int colPackageName = cursor.getColumnIndex(COLUMN_PACKAGE_NAME);
        
        int colEnable = cursor.getColumnIndex(COLUMN_ENABLE);
		int colOrientation = cursor.getColumnIndex(COLUMN_ORIENTATION);
		int colSystemVolume = cursor.getColumnIndex(COLUMN_SYSTEM_VOLUME);
		int colMusicVolume = cursor.getColumnIndex(COLUMN_MUSIC_VOLUME);
		int colRingtoneVolume = cursor.getColumnIndex(COLUMN_RINGTONE_VOLUME);
		int colNotifyVolume = cursor.getColumnIndex(COLUMN_NOTIFY_VOLUME);
		int colScreenBrightness = cursor.getColumnIndex(COLUMN_SCREEN_BRIGHTNESS);
		int colAwake = cursor.getColumnIndex(COLUMN_AWAKE);
		int colWifi = cursor.getColumnIndex(COLUMN_WIFI);
		int colBt = cursor.getColumnIndex(COLUMN_BT);
		int colVibrate = cursor.getColumnIndex(COLUMN_VIBRATE);
		int colSilent = cursor.getColumnIndex(COLUMN_SILENT);
		int colAutoBrightness = cursor.getColumnIndex(COLUMN_AUTO_BRIGHTNESS);
        
		
        int colXml = cursor.getColumnIndex(COLUMN_XML);
        int colCreateDate = cursor.getColumnIndex(COLUMN_CREATE_DATE);
        int colModifyDate = cursor.getColumnIndex(COLUMN_MODIFY_DATE);
        
        int xId = Integer.parseInt(cursor.getString(colId));
        String xName = cursor.getString(colName);
        String xPackageName = cursor.getString(colPackageName);
        
		long enable = Long.parseLong(cursor.getString(colEnable));
		long orientation = Long.parseLong(cursor.getString(colOrientation));
		long systemVolume = Long.parseLong(cursor.getString(colSystemVolume));
		long musicVolume = Long.parseLong(cursor.getString(colMusicVolume));
		long ringtoneVolume = Long.parseLong(cursor.getString(colRingtoneVolume));
		long notifyVolume = Long.parseLong(cursor.getString(colNotifyVolume));
		long screenBrightness = Long.parseLong(cursor.getString(colScreenBrightness));
		long awake = Long.parseLong(cursor.getString(colAwake));
		long wifi = Long.parseLong(cursor.getString(colWifi));
		long bt = Long.parseLong(cursor.getString(colBt));
		long vibrate = Long.parseLong(cursor.getString(colVibrate));
		long silent = Long.parseLong(cursor.getString(colSilent));
		long autoBrightness = Long.parseLong(cursor.getString(colAutoBrightness));
        
        String xXml = cursor.getString(colXml);
        String xCreateDate = cursor.getString(colCreateDate);
        String xModifyDate = cursor.getString(colModifyDate);
        

        // return record
        SettingRecord mo = new SettingRecord(xId, xName, xPackageName, enable, orientation, 
        		systemVolume, musicVolume, ringtoneVolume, notifyVolume, screenBrightness,
        		awake, wifi, bt, vibrate, silent, autoBrightness,
        		
        		xXml, xCreateDate, xModifyDate);
        cursor.close();
        return mo;
        }
        if (cursor != null) cursor.close();
        return null;
    }
	
	/**
	 * Counts rows by running SELECT * and taking the cursor's size, so an empty table gives 0.
	 */
	public int count(){
		int ret = 0;


		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + TABLE_NAME + " " ;
		Cursor cursor = db.rawQuery(selectQuery, null);
		ret = cursor.getCount();
		cursor.close();
		
		return ret;
	}
	
	/**
	 * Sets enableNum and stamps modifyDate on every row with this package name and leaves all
	 * other columns alone. Returns the number of rows changed: 0 for an unknown package, and more
	 * than 1 if several rows share the package.
	 */
	public int updateEnabledByPackage(String packageName, boolean enabled){
		
		int ret = 0;
		
		// Modify date
		Date dateNow = new Date();

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The boolean is stored as 1 or 0, which the readers then parse back as 1L or 0L.
		values.put(COLUMN_ENABLE, enabled ? 1:0);
		values.put(COLUMN_MODIFY_DATE, dateFormat.format(dateNow));
		
		ret = db.update(TABLE_NAME, values, COLUMN_PACKAGE_NAME + "=?",
				new String[]{ packageName });
		db.close();
		return ret;
	}
	
	/**
	 * Overwrites every column except idpk and createDate on the row whose id matches the record.
	 * Returns 1 when that id exists and 0 otherwise, since idpk is the primary key. createDate is
	 * not in the values, so the original creation time is kept.
	 */
	public int update(SettingRecord mo)
	{
		
		int ret = 0;

		// Modify date
		Date dateNow = new Date();

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		// In the values object, "column names" are the keys, and
		// "column attributes" are the values.
		values.put(COLUMN_NAME, mo.getName());
		values.put(COLUMN_PACKAGE_NAME, mo.getPackageName());
		values.put(COLUMN_ENABLE, mo.getEnableNum());
		values.put(COLUMN_ORIENTATION, mo.getOrientationNum());
		values.put(COLUMN_SYSTEM_VOLUME, mo.getSystemVolumeNum());
		values.put(COLUMN_MUSIC_VOLUME, mo.getMusicVolumeNum());
		values.put(COLUMN_RINGTONE_VOLUME, mo.getRingtoneVolumeNum());
		values.put(COLUMN_NOTIFY_VOLUME, mo.getNotifyVolumeNum());
		values.put(COLUMN_SCREEN_BRIGHTNESS, mo.getScreenBrightnessNum());
		values.put(COLUMN_AWAKE, mo.getAwakeNum());
		values.put(COLUMN_WIFI, mo.getWifiNum());
		values.put(COLUMN_BT, mo.getBtNum());
		values.put(COLUMN_VIBRATE, mo.getVibrateNum());
		values.put(COLUMN_SILENT, mo.getSilentNum());
		values.put(COLUMN_AUTO_BRIGHTNESS, mo.getAutoBrightnessNum());
		values.put(COLUMN_XML, mo.getXml());
		// modifyDate always comes from the current time, so any modifyDate set on the record is
		// never written.
		values.put(COLUMN_MODIFY_DATE, dateFormat.format(dateNow));

		ret = db.update(TABLE_NAME, values, COLUMN_ID + "=?",
				new String[]{ String.valueOf(mo.getId()) });

		db.close();
		
		return ret;
	}
	
	/**
	 * SQLiteOpenHelper calls this once, when the database file does not exist yet, before the
	 * first handle is returned.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SQL statement to create a new database
		
		// Execute your SQL statement here:
		db.execSQL(CREATE_TABLE_SQL);

		Log.d(TAG, "Creating DB...");
	}
	
	/**
	 * Only logs the version change and runs no SQL, so the table and its rows stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.d(TAG, "Upgrade DB from v" + oldVersion + " to v"+newVersion);
	}
	
	
}
