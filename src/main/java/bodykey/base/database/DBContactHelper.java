/*
 * Keeps a local SQLite catalogue of exercises and foods in two tables and maps their rows to
 * Exercise and Food objects. Rows come in as raw SQL value tuples through addRow or addRowLocal.
 * They are read back by column position in readColums and readFoodInfo, and are counted, checked,
 * stamped or deleted by code. Methods that take a SQLiteDatabase work on the caller's handle and
 * leave it open, except the clear methods, which close it. The others open the helper's own
 * database, and most of them close it before returning. The column order in onCreate is what the
 * positional reads depend on.
 */
package bodykey.base.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bodykey.base.interfaces.Exercise;
import bodykey.base.interfaces.Food;

import java.util.ArrayList;

public class DBContactHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database instead of
	 * onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "InBodyDB";
	
	// Table names
	public static final String TABLE_FOOD = "Food";
	public static final String TABLE_EXE = "Exercise";

	// Column names
	private static final String KEY_SN = "SN";
	private static final String KEY_ExeCate = "ExeCate";
	private static final String KEY_ExeCode = "ExeCode";

	public DBContactHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the cursor indices used by the readers: SN is 0, ExeCate 1 and
		// so on up to ModifyDate at 15. A column inserted mid-list shifts every later index.
		String CREATE_EXERCISE_TABLE = "CREATE TABLE " + TABLE_EXE + " (";
		// INTEGER PRIMARY KEY makes SN the rowid, so inserts that leave SN out get the next number
		// from SQLite.
		CREATE_EXERCISE_TABLE += KEY_SN + " INTEGER PRIMARY KEY NOT NULL UNIQUE,";
		CREATE_EXERCISE_TABLE += KEY_ExeCate + " varchar(50),";
		CREATE_EXERCISE_TABLE += KEY_ExeCode + " varchar(50),";
		CREATE_EXERCISE_TABLE += "ExeName varchar(50) default '',";
		CREATE_EXERCISE_TABLE += "ExeName_En varchar(50) default '',";
		CREATE_EXERCISE_TABLE += "StdMets real default 0,";
		CREATE_EXERCISE_TABLE += "ExeIntensityTxt1 varchar(20) default '',";
		CREATE_EXERCISE_TABLE += "ExeIntensityTxt2 varchar(20) default '',";
		CREATE_EXERCISE_TABLE += "ExeIntensityTxt3 varchar(20) default '',";
		CREATE_EXERCISE_TABLE += "ExeIntensityFactor1 real default 0,";
		CREATE_EXERCISE_TABLE += "ExeIntensityFactor2 real default 0,";
		CREATE_EXERCISE_TABLE += "ExeIntensityFactor3 real default 0,";
		CREATE_EXERCISE_TABLE += "ExeDistanceFactor real default 0,";
		CREATE_EXERCISE_TABLE += "ExeSetFactor real default 0,";
		CREATE_EXERCISE_TABLE += "ExeCountFactor real default 0,";
		CREATE_EXERCISE_TABLE += "ModifyDate varchar(20),";
		CREATE_EXERCISE_TABLE += "SaveCnt INTEGER default 0,";
		CREATE_EXERCISE_TABLE += "regDate DATE )";

		// Each CREATE has its own try, so a failure on one table is printed and the other table is
		// still attempted. Nothing is rethrown, so onCreate returns normally either way.
		try {
			db.execSQL(CREATE_EXERCISE_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Food indices follow this order: SN 0, FoodName 1, FoodCode 2, isCrl 3 through isFts 8,
		// UnitFac 9, Unit 10, Weight 11, Kcal 12 through K 22, isNa 23 through isTsg 26,
		// ModifyDate 27.
		String CREATE_FOOD_TABLE = "CREATE TABLE " + TABLE_FOOD + " (";
		CREATE_FOOD_TABLE += KEY_SN + " INTEGER PRIMARY KEY NOT NULL UNIQUE,";
		CREATE_FOOD_TABLE += "\tFoodName varchar(200) ,";
		CREATE_FOOD_TABLE += "\tFoodCode varchar(50) ,";
		CREATE_FOOD_TABLE += "\tisCrl INTEGER ,";
		CREATE_FOOD_TABLE += "\tisVeg INTEGER ,";
		CREATE_FOOD_TABLE += "\tisFruit INTEGER ,";
		CREATE_FOOD_TABLE += "\tisMet INTEGER ,";
		CREATE_FOOD_TABLE += "\tisMlk INTEGER ,";
		CREATE_FOOD_TABLE += "\tisFts INTEGER ,";
		CREATE_FOOD_TABLE += "\tUnitFac INTEGER ,";
		CREATE_FOOD_TABLE += "\tUnit varchar(50) ,";
		CREATE_FOOD_TABLE += "\tWeight real default 0 ,";
		CREATE_FOOD_TABLE += "\tKcal real default 0 ,";
		CREATE_FOOD_TABLE += "\tCar real default 0 ,";
		CREATE_FOOD_TABLE += "\tTdf real default 0 ,";
		CREATE_FOOD_TABLE += "\tPro real default 0 ,";
		CREATE_FOOD_TABLE += "\tFat real default 0 ,";
		CREATE_FOOD_TABLE += "\tSFA real default 0 ,";
		CREATE_FOOD_TABLE += "\tUFA real default 0 ,";
		CREATE_FOOD_TABLE += "\tCHOLE real default 0 ,";
		CREATE_FOOD_TABLE += "\tCa real default 0 ,";
		CREATE_FOOD_TABLE += "\tNa real default 0 ,";
		CREATE_FOOD_TABLE += "\tK real default 0 ,";
		CREATE_FOOD_TABLE += "\tisNa varchar(1) ,";
		CREATE_FOOD_TABLE += "\tisChol varchar(1) ,";
		CREATE_FOOD_TABLE += "\tisTFA varchar(1) ,";
		CREATE_FOOD_TABLE += "\tisTsg varchar(1) ,";
		CREATE_FOOD_TABLE += "\tModifyDate varchar(20),";
		CREATE_FOOD_TABLE += "\tisUpdate varchar(1),";
		CREATE_FOOD_TABLE += "\tSaveCnt INTEGER default 0,";
		CREATE_FOOD_TABLE += "\tregDate DATE )";

		try {
			db.execSQL(CREATE_FOOD_TABLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXE);

		// Create tables again
		onCreate(db);
	}

	/**
	 * insertStr is pasted after VALUES, so it must be one or more parenthesised tuples in the
	 * listed column order. That is 15 values for Exercise and 28 for any other table name, which
	 * takes the Food branch. SN, SaveCnt and regDate are left out, so SN gets the rowid, SaveCnt
	 * starts at 0 and regDate stays NULL. The caller owns dbc, and it stays open.
	 */
	public void addRow(SQLiteDatabase dbc,String tablename, String insertStr, String isUpdate,String delcode) {
		if(tablename.equals(TABLE_EXE)){
			String query = "INSERT INTO  "+tablename+" (ExeCate,ExeCode,ExeName,ExeName_En,StdMets ," +
					"ExeIntensityTxt1,ExeIntensityTxt2,ExeIntensityTxt3,ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3," +
					"ExeDistanceFactor,ExeSetFactor,ExeCountFactor,ModifyDate) values "+insertStr;
			
			dbc.execSQL(query);
			Log.d("tag",query);
		}else{
			String query= "INSERT INTO "+tablename+" (FoodName,FoodCode,isCrl,isVeg,isFruit,isMet," +
					"isMlk,isFts,UnitFac,Unit,Weight," +
					"Kcal,Car,Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,isNa,isChol,isTFA,isTsg,ModifyDate,isUpdate) values "+insertStr;
			Log.d("tag",query);
			dbc.execSQL(query);
		}
	}
	
	/**
	 * Removes every food row with exactly that name, not only the first, then closes the helper's
	 * database.
	 */
	public void deleteFoodByFoodName(String foodName) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FOOD, "FoodName = ?", new String[]{foodName});
		db.close();
	}
	
	/**
	 * Works like addRow, but each tuple also carries SaveCnt and regDate, so it needs 17 values
	 * for Exercise and 30 for Food. Nothing is logged, and dbc stays open.
	 */
	public void addRowLocal(SQLiteDatabase dbc,String tablename, String insertStr) {
		if(tablename.equals(TABLE_EXE)){
			String query = "insert into "+tablename+" (ExeCate,ExeCode,ExeName,ExeName_En,StdMets ," +
					"ExeIntensityTxt1,ExeIntensityTxt2,ExeIntensityTxt3,ExeIntensityFactor1,ExeIntensityFactor2,ExeIntensityFactor3," +
					"ExeDistanceFactor,ExeSetFactor,ExeCountFactor,ModifyDate, SaveCnt,regDate) values "+insertStr;
			
			dbc.execSQL(query);
		}else{
			String query = "insert into "+tablename+" (FoodName,FoodCode,isCrl,isVeg,isFruit,isMet," +
					"isMlk,isFts,UnitFac,Unit,Weight," +
					"Kcal,Car,Tdf,Pro,Fat,SFA,UFA,CHOLE,Ca,Na,K,isNa,isChol,isTFA,isTsg,ModifyDate,isUpdate, SaveCnt,regDate)  values "+insertStr;
			dbc.execSQL(query);
		}
	}

	/**
	 * where and sort are inserted verbatim, and WHERE and ORDER BY are always written, so both
	 * must be non-empty. For example, ("Food", "FoodCode = 'A1'", "SN") runs SELECT  * FROM Food
	 * WHERE FoodCode = 'A1' ORDER BY SN. The list holds Exercise objects for the Exercise table
	 * and Food objects otherwise, and is empty when nothing matches.
	 */
	public ArrayList<Object> readColums(String tablename,String where,String sort) {
		ArrayList<Object> objArr = new ArrayList<Object>();

		// Any failure, such as a NULL numeric column making parseFloat throw, is printed, and the
		// rows collected before it are still returned.
		try{
			SQLiteDatabase db = this.getReadableDatabase();
			String selectQuery = "SELECT  * FROM " + tablename + " WHERE " + where + " ORDER BY "+sort;

			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				if(tablename.equals(TABLE_EXE)){
					do {
						Exercise exercise = new Exercise();

						// Numeric columns are fetched as text and parsed with parseInt or
						// parseFloat; each index is the column's position in onCreate.
						exercise.setSn(Integer.parseInt(cursor.getString(0)));
						exercise.setExeCate(cursor.getString(1));
						exercise.setExeCode(cursor.getString(2));
						exercise.setExeName(cursor.getString(3));
						exercise.setExeName_en(cursor.getString(4));
						exercise.setStdMets(Float.parseFloat(cursor.getString(5)));
						exercise.setExeIntensityTxt1(cursor.getString(6));
						exercise.setExeIntensityTxt2(cursor.getString(7));
						exercise.setExeIntensityTxt3(cursor.getString(8));
						exercise.setExeIntensityFactor1(Float.parseFloat(cursor.getString(9)));
						exercise.setExeIntensityFactor2(Float.parseFloat(cursor.getString(10)));
						exercise.setExeIntensityFactor3(Float.parseFloat(cursor.getString(11)));
						exercise.seteExeDistanceFactor(Float.parseFloat(cursor.getString(12)));
						exercise.setExeSetFactor(Float.parseFloat(cursor.getString(13)));
						exercise.setExeCountFactor(Float.parseFloat(cursor.getString(14)));
						exercise.setModifyDate(cursor.getString(15));
						
						objArr.add(exercise);
					}while (cursor.moveToNext());
				}else{
					do {
						Food food = new Food();
						food.setSN(Integer.parseInt(cursor.getString(0)));
						food.setFoodName(cursor.getString(1));
						food.setFoodCode(cursor.getString(2));
						food.setIsCrl(cursor.getString(3));
						food.setIsVeg(cursor.getString(4));
						// Index 5 (isFruit) is not read, so the reads step from isVeg at 4 to
						// isMet at 6.
						food.setIsMet(cursor.getString(6));
						food.setIsMlk(cursor.getString(7));
						food.setIsFts(cursor.getString(8));
						food.setUnitFac(cursor.getString(9));
						food.setUnit(cursor.getString(10));
						food.setWeight(Float.parseFloat(cursor.getString(11)));
						food.setKcal(Float.parseFloat(cursor.getString(12)));
						food.setCar(Float.parseFloat(cursor.getString(13)));
						food.setTdf(Float.parseFloat(cursor.getString(14)));
						food.setPro(Float.parseFloat(cursor.getString(15)));
						food.setFat(Float.parseFloat(cursor.getString(16)));
						food.setSFA(Float.parseFloat(cursor.getString(17)));
						food.setUFA(Float.parseFloat(cursor.getString(18)));
						food.setCHOLE(Float.parseFloat(cursor.getString(19)));
						food.setCa(Float.parseFloat(cursor.getString(20)));
						food.setNa(Float.parseFloat(cursor.getString(21)));
						food.setK(Float.parseFloat(cursor.getString(22)));
						// Indices 23 and 24 (isNa, isChol) and everything after 27 are not copied
						// into the Food.
						food.setIsTFA(cursor.getString(25));
						food.setIsTsg(cursor.getString(26));
						food.setModifyDate(cursor.getString(27));

						objArr.add(food);
					}while (cursor.moveToNext());
				}

				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return objArr;
	}

	/**
	 * Builds the same query shape as readColums plus limit 1, so the do-while copies at most one
	 * row, and null means no match. A parse failure here is not caught and reaches the caller.
	 */
	public Food readFoodInfo(String tablename, String where, String sort) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM " + tablename + " WHERE " + where + " ORDER BY "+sort+" limit 1";

		Cursor cursor = db.rawQuery(selectQuery, null);

		Food food = new Food();

		if (cursor.moveToFirst()) {
			do {
				food.setSN(Integer.parseInt(cursor.getString(0)));
				food.setFoodName(cursor.getString(1));
				food.setFoodCode(cursor.getString(2));
				food.setIsCrl(cursor.getString(3));
				food.setIsVeg(cursor.getString(4));
				food.setIsMet(cursor.getString(6));
				food.setIsMlk(cursor.getString(7));
				food.setIsFts(cursor.getString(8));
				food.setUnitFac(cursor.getString(9));
				food.setUnit(cursor.getString(10));
				food.setWeight(Float.parseFloat(cursor.getString(11)));
				food.setKcal(Float.parseFloat(cursor.getString(12)));
				food.setCar(Float.parseFloat(cursor.getString(13)));
				food.setTdf(Float.parseFloat(cursor.getString(14)));
				food.setPro(Float.parseFloat(cursor.getString(15)));
				food.setFat(Float.parseFloat(cursor.getString(16)));
				food.setSFA(Float.parseFloat(cursor.getString(17)));
				food.setUFA(Float.parseFloat(cursor.getString(18)));
				food.setCHOLE(Float.parseFloat(cursor.getString(19)));
				food.setCa(Float.parseFloat(cursor.getString(20)));
				food.setNa(Float.parseFloat(cursor.getString(21)));
				food.setK(Float.parseFloat(cursor.getString(22)));
				food.setIsTFA(cursor.getString(25));
				food.setIsTsg(cursor.getString(26));
				food.setModifyDate(cursor.getString(27));
				
			} while (cursor.moveToNext());
			cursor.close();
		} else {
			food = null;
		}

		return food;
	}

	/**
	 * Adds one to SaveCnt and sets regDate to SQLite's current UTC time for the row whose SN
	 * matches. Both branches build the same statement, and column names are case-insensitive, so
	 * saveCnt hits SaveCnt. The bound string, e.g. "5", is given numeric affinity and compared
	 * with the integer SN.
	 */
	public void updateContact(String tablename, String $exeCode) {
		SQLiteDatabase db = this.getWritableDatabase();

		String query = "";
		if("Exercise".equals(tablename)){
			query = "update "+tablename+" set saveCnt = saveCnt + 1, regDate = DATETIME('NOW') where SN = ?";
		}else{
			query = "update "+tablename+" set saveCnt = saveCnt + 1, regDate = DATETIME('NOW') where SN = ?";
		}

		db.execSQL(query, new Object[] { $exeCode });
		db.close();
	}

	/**
	 * Deletes by ExeCode for Exercise and by FoodCode otherwise, so every row sharing the code
	 * goes. The helper's database is closed afterwards.
	 */
	public void deleteContact(String tablename, String strCode) {
		SQLiteDatabase db = this.getWritableDatabase();

		if(tablename.equals(TABLE_EXE)){
			db.delete(tablename, KEY_ExeCode + " = ?",new String[] { strCode });
		}else{
			db.delete(tablename, "FoodCode" + " = ?",new String[] { strCode });
		}

		db.close();
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst needs no check, and an empty table
	 * gives 0. The database is left open.
	 */
	public int getContactsCount(String tablename) {

		String countQuery = "SELECT  count(*) FROM " + tablename;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);

		cursor.moveToFirst();
		int rowCount = cursor.getInt(0);
		cursor.close();

		return rowCount;
	}

	/**
	 * Checks for a row by code with limit 1 and answers "0" by default. The cursor is closed, but
	 * the database stays open.
	 */
	public String getReturnReadColumn(String tablename, String $code){
		String countQuery = "";
		String returnStr="0";
		if(tablename.equals(TABLE_EXE)){
			countQuery = "SELECT  * FROM " + tablename + " where "+KEY_ExeCode+" = ? limit 1";
		}else{
			countQuery = "SELECT  * FROM " + tablename + " where FoodCode = ? limit 1";
		}
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf($code) });
		
		// "1" when a row with this code already exists
		if(cursor.moveToFirst())
			returnStr = "1";
		
		cursor.close();
		
		return returnStr;
	}
	
	/**
	 * Performs the same deletion as deleteContact but on the caller's handle. That handle is not
	 * closed, so it can be followed by addRow on the same dbc.
	 */
	public void getdeleteReadColumn(SQLiteDatabase dbc, String tablename, String $code){
		String countQuery = "";
		
		if(tablename.equals(TABLE_EXE)){
			countQuery = "DELETE FROM " + tablename + " where "+KEY_ExeCode+" = ?";
		}else{
			countQuery = "DELETE FROM " + tablename + " where FoodCode = ?";
		}
		
		dbc.execSQL(countQuery, new Object[] { $code });
	}

	/**
	 * Empties the Food table and then closes the passed handle, so the caller must not reuse dbc.
	 */
	public void clearDatabase(SQLiteDatabase dbc) {
		dbc.delete(TABLE_FOOD, null, null);

		dbc.close();
	}

	/**
	 * Empties the Exercise table and likewise closes dbc.
	 */
	public void clearDatabaseExe(SQLiteDatabase dbc) {
		dbc.delete(TABLE_EXE, null, null);

		dbc.close();
	}
}
