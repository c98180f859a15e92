/*
 * Stores OfflineSportsVO records as rows of date, URL and data text in one SQLite table. It
 * returns them all in ascending date order and deletes them by date. Each public method opens the
 * helper's database, runs one statement and closes it, so no handle is shared between calls.
 */
package bodykey.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bodykey.base.interfaces.OfflineSportsVO;

import java.util.ArrayList;

public class OfflineSportsDB extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "SPORTS_DB";
	public static final int DB_VERSION = 1;
	
	public static final String TABLE = "SPORTS_TABLE";
	public static final String COL_DATE = "DATE";
	public static final String COL_URL = "URL";
	public static final String COL_DATA = "DATA";

	public OfflineSportsDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key is declared, so duplicate dates are accepted and each becomes its own row.
		String CREATE_TABLE = "CREATE TABLE " + TABLE;
		CREATE_TABLE += " (";
		CREATE_TABLE += COL_DATE + " varchar(20), ";
		CREATE_TABLE += COL_URL + " varchar(1000), ";
		CREATE_TABLE += COL_DATA + " varchar(10000)";
		CREATE_TABLE += ")";
		
		try {
			db.execSQL(CREATE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);

		// Create tables again
		onCreate(db);
	}
	
	public void addAnSportsDataByOffline (OfflineSportsVO sportsData) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		String sql = "";
		sql += "INSERT INTO " + TABLE;
		sql += " (" + COL_DATE + ", " + COL_URL + ", " + COL_DATA + ")";
		sql += " values";
		sql += "(?, ?, ?)";
		
		Log.d("OfflineInBodyDB", sql + ", " + sportsData.toString());
		
		// Binding the three values keeps quotes in URL or data from breaking the statement.
		db.execSQL(sql, new Object[] { sportsData.getDate(), sportsData.getUrl(), sportsData.getData() });
		db.close();
	}
	
	public ArrayList<OfflineSportsVO> getSportsDataList () {
		SQLiteDatabase db = this.getReadableDatabase();
		
		String sql = " SELECT " + COL_DATE + ", " + COL_URL + ", " + COL_DATA;
		// Sorting compares DATE as text, which matches time order only for zero-padded,
		// fixed-layout dates.
		sql += " FROM " + TABLE + " ORDER BY " + OfflineSportsDB.COL_DATE + " ASC";
		
		ArrayList<OfflineSportsVO> sportsDatas = new ArrayList<OfflineSportsVO>();
		
		Cursor cursor = db.rawQuery(sql, null);
		
		// A while loop on moveToNext handles an empty table by returning an empty list.
		while(cursor.moveToNext()) {
			sportsDatas.add(new OfflineSportsVO(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		
		cursor.close();
		db.close();
		
		return sportsDatas;
	}
	
	public void deleteOfflineSportsData (OfflineSportsVO sportsData) {
		this.deleteOfflineSportsData(sportsData.getDate());
	}

	/**
	 * Deletes all rows whose DATE equals the argument, so records sharing a date are removed
	 * together.
	 */
	public void deleteOfflineSportsData (String date) {
		String sql = "DELETE FROM " + TABLE + " WHERE " + COL_DATE + "=?";
		
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sql, new Object[] { date });
		db.close();
	}
}
