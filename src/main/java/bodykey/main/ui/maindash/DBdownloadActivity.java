/*
 * Runs as a short sequence driven by reply Handlers. onCreate decides which tables need data;
 * downloadFood's reply chains into downloadExe when both are needed; each step ends in
 * finishDownload, which sets the result and closes the screen. saveRows turns one reply into
 * INSERTs through toValues and optText inside one SQLite transaction, so a table is either fully
 * updated with its new version stored or left as it was. bNeedFood and bNeedExe are the only state
 * shared between the steps.
 */
package bodykey.main.ui.maindash;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.Country;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.database.DBContactHelper;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.activity.BaseSetTitle;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the local food and exercise tables (DBContactHelper, "InBodyDB") from the server. Started
 * for result by MainDashActivity.checkDB when a local DB is missing or older than the server
 * version stored by AppUpdateActivity; it downloads only the DBs that need it, food first, then
 * returns. MainDashActivity goes on the same way whatever the result.
 *
 * Food_GetSyncFoodDBNew {"uid","ver","country"} and Exe_GetSyncExeDB {"uid","ver"} answer
 * {"Result":"1","Msg":...,"Food_Ver"|"Exe_Ver":"yyyyMMdd","FoodList"|"ExeList":[rows]}, each row
 * an object keyed by the table's column names. A row replaces the local row with the same code.
 * The version is stored (NemoPreferManager food/exe DB) only after its rows are written.
 */
public class DBdownloadActivity extends EngagementActivity {

	private static final String TABLE_FOOD = DBContactHelper.TABLE_FOOD;
	private static final String TABLE_EXE = DBContactHelper.TABLE_EXE;

	/** Food columns in the order DBContactHelper.addRow inserts them; true marks a number. */
	private static final String[] FOOD_COLUMNS = { "FoodName", "FoodCode", "isCrl", "isVeg", "isFruit", "isMet",
			"isMlk", "isFts", "UnitFac", "Unit", "Weight", "Kcal", "Car", "Tdf", "Pro", "Fat", "SFA", "UFA", "CHOLE",
			"Ca", "Na", "K", "isNa", "isChol", "isTFA", "isTsg", "ModifyDate", "isUpdate" };
	/**
	 * Index-aligned with FOOD_COLUMNS, 28 entries each. toValues reads numbers[i] for every
	 * column, so adding a column means adding its flag at the same position.
	 */
	private static final boolean[] FOOD_NUMBERS = { false, false, true, true, true, true,
			true, true, true, false, true, true, true, true, true, true, true, true, true,
			true, true, true, false, false, false, false, false, false };

	/** Exercise columns in the order DBContactHelper.addRow inserts them; true marks a number. */
	private static final String[] EXE_COLUMNS = { "ExeCate", "ExeCode", "ExeName", "ExeName_En", "StdMets",
			"ExeIntensityTxt1", "ExeIntensityTxt2", "ExeIntensityTxt3", "ExeIntensityFactor1", "ExeIntensityFactor2",
			"ExeIntensityFactor3", "ExeDistanceFactor", "ExeSetFactor", "ExeCountFactor", "ModifyDate" };
	/**
	 * Index-aligned with EXE_COLUMNS, 15 entries each. A shorter array makes toValues throw, and
	 * saveRows turns that into a rolled-back write.
	 */
	private static final boolean[] EXE_NUMBERS = { false, false, false, false, true,
			false, false, false, true, true,
			true, true, true, true, false };

	private TextView tvMessage;

	/**
	 * Set once in onCreate. downloadFood's reply reads bNeedExe to decide whether the exercise
	 * step follows.
	 */
	private boolean bNeedFood = false;
	private boolean bNeedExe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommonFc.SetResources(this);
		setContentView(R.layout.db_download_activity);

		BaseSetTitle.setTitle(this);

		tvMessage = (TextView) findViewById(R.id.tv_db_download_message);

		// Same rule as MainDashActivity.checkDB: a missing local version, or one older than the
		// server's, needs a download.
		bNeedFood = isNeedUpdate(NemoPreferManager.getFoodDb(this), NemoPreferManager.getFoodServerDbVersion(this));
		bNeedExe = isNeedUpdate(NemoPreferManager.getExeDb(this), NemoPreferManager.getExeServerDbVersion(this));

		// Food goes first. If exercise data is also needed, that download starts from the food
		// reply rather than here, so only one request is in flight at a time.
		if (bNeedFood) {
			downloadFood();
		} else if (bNeedExe) {
			downloadExe();
		} else {
			// With nothing to download, the screen returns RESULT_OK at once without sending any
			// request.
			finishDownload(RESULT_OK);
		}
	}

	/**
	 * A missing local version always downloads. A set local version with no server version never
	 * does. Otherwise, a negative dateCompare(local, server) means the local copy is behind.
	 */
	private boolean isNeedUpdate(String localVersion, String serverVersion) {
		if (localVersion == null || localVersion.isEmpty()) {
			return true;
		}
		if (serverVersion == null || serverVersion.isEmpty()) {
			return false;
		}
		return CommonFc.dateCompare(localVersion, serverVersion) < 0;
	}

	/**
	 * Back gives up the download; MainDashActivity still goes on.
	 */
	@Override
	public void onBackPressed() {
		// Replies that arrive after this are dropped by the isFinishing checks, so nothing is
		// written after the user gives up.
		finishDownload(RESULT_CANCELED);
	}

	private void downloadFood() {
		tvMessage.setText(R.string.screens_db_download_food);

		// The food DB belongs to the country picked in the app settings; Taiwan is the only choice.
		String country = BodykeySeaPreferManager.getFoodDBCountryCode(this);
		// An unset setting falls back to the Taiwan code, so the request always carries a country.
		if (country == null || country.isEmpty()) {
			country = Country.CODE_Taiwan;
		}

		JSONObject input = new JSONObject();
		try {
			// putOpt skips a null value, so an unset UID or version just leaves that key out of
			// the request.
			input.putOpt("uid", NemoPreferManager.getMyUID(this));
			input.putOpt("ver", NemoPreferManager.getFoodDb(this));
			input.putOpt("country", country);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Food_GetSyncFoodDBNew(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Once the activity is finishing, whether from back or an earlier end, the reply
				// is ignored and no rows or version are written.
				if (isFinishing()) {
					return;
				}
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				// Both the response and saveRows must succeed. A failed food step ends the whole
				// screen, and the exercise step is not tried.
				if (response.isSuccess() && saveRows((StringBuilder) response.getData(), TABLE_FOOD)) {
					if (bNeedExe) {
						downloadExe();
					} else {
						finishDownload(RESULT_OK);
					}
				} else {
					downloadFail();
				}
			}
		}, input);
	}

	private void downloadExe() {
		tvMessage.setText(R.string.screens_db_download_exercise);

		JSONObject input = new JSONObject();
		try {
			input.putOpt("uid", NemoPreferManager.getMyUID(this));
			input.putOpt("ver", NemoPreferManager.getExeDb(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		InbodyMainUrl.Exe_GetSyncExeDB(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Same guard as the food reply: a reply arriving after the screen began finishing
				// writes nothing.
				if (isFinishing()) {
					return;
				}
				InbodyResponseCode response = (InbodyResponseCode) msg.obj;
				// When the food step ran, its data is already committed by now, so an exercise
				// failure keeps the new food data.
				if (response.isSuccess() && saveRows((StringBuilder) response.getData(), TABLE_EXE)) {
					finishDownload(RESULT_OK);
				} else {
					downloadFail();
				}
			}
		}, input);
	}

	/**
	 * Writes the reply's rows into the table in one transaction and then stores the reply's
	 * version. Returns false when the reply is not a Result "1" reply or cannot be written.
	 */
	private boolean saveRows(StringBuilder data, String tableName) {
		// The table name picks the food or exercise keys. Any table other than TABLE_FOOD is
		// handled as exercise.
		boolean isFood = TABLE_FOOD.equals(tableName);
		String listKey = isFood ? "FoodList" : "ExeList";
		String versionKey = isFood ? "Food_Ver" : "Exe_Ver";
		String codeKey = isFood ? "FoodCode" : "ExeCode";

		JSONObject json;
		try {
			// Only the length is logged. A null data gets past this line and fails on toString
			// below, which the catch turns into false.
			CommonFc.log("DBdownload " + tableName + " : " + (data == null ? "null" : data.length() + " chars"));
			json = new JSONObject(data.toString());
			// Result must be exactly "1". Any other value, or none, rejects the reply before the
			// database is opened.
			if (!"1".equals(json.optString("Result"))) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// A missing or non-array list still counts as success: the transaction commits with no
		// rows and the version is stored.
		JSONArray rows = json.optJSONArray(listKey);

		DBContactHelper db = new DBContactHelper(this);
		SQLiteDatabase dbc = db.getWritableDatabase();
		// Everything from here to setTransactionSuccessful is one transaction. Returning from the
		// catch skips that call, so endTransaction rolls back every row.
		dbc.beginTransaction();
		try {
			if (rows != null) {
				for (int i = 0; i < rows.length(); i++) {
					// getJSONObject throws if an entry is not an object, which aborts and rolls
					// back the whole table.
					JSONObject row = rows.getJSONObject(i);
					String code = optText(row, codeKey);
					String isUpdate = optText(row, "isUpdate");

					// A row that comes again replaces the local one with the same code. Rows the
					// user added (no code) are left alone.
					if (!code.isEmpty()) {
						// Deleting and then inserting keeps one row per code. Because this runs
						// inside the transaction, a later failure restores the deleted rows too.
						db.getdeleteReadColumn(dbc, tableName, code);
					}
					// For example, a food row {"FoodCode":"A1","Kcal":"120"} becomes a 28-value
					// tuple with 'A1' in the FoodCode slot, 120 in the Kcal slot, '' for missing
					// text and 0 for missing numbers.
					if (isFood) {
						db.addRow(dbc, tableName, toValues(row, FOOD_COLUMNS, FOOD_NUMBERS), isUpdate, code);
					} else {
						db.addRow(dbc, tableName, toValues(row, EXE_COLUMNS, EXE_NUMBERS), isUpdate, code);
					}
				}
			}
			// Reached only when every row was written.
			dbc.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on both paths. endTransaction must come before the connection is closed.
			dbc.endTransaction();
			dbc.close();
			db.close();
		}

		// Falls back to the server version AppUpdateActivity stored, then to today, so a
		// finished download always leaves a non-empty local version.
		String version = optText(json, versionKey);
		if (version.isEmpty()) {
			version = isFood ? NemoPreferManager.getFoodServerDbVersion(this) : NemoPreferManager.getExeServerDbVersion(this);
		}
		if (version == null || version.isEmpty()) {
			version = Util.getTodayYYYYMMDD();
		}

		// The version is stored only after the commit. A failed write returns before this, so the
		// old version stays and the table still counts as needing a download.
		if (isFood) {
			NemoPreferManager.setFoodDb(this, version);
		} else {
			NemoPreferManager.setExeDb(this, version);
		}
		return true;
	}

	/**
	 * Builds the "(v1,v2,...)" tuple addRow appends to its INSERT. Text is quoted with single
	 * quotes doubled; a number that is missing or not numeric becomes 0, because readColums
	 * parses those columns as floats.
	 */
	private String toValues(JSONObject row, String[] columns, boolean[] numbers) {
		StringBuilder values = new StringBuilder("(");
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				values.append(",");
			}
			// For example, " 12.5 " trims to "12.5" and is kept, while "1e3", ".5" or "" in a
			// number column become 0.
			String value = optText(row, columns[i]).trim();
			if (numbers[i]) {
				values.append(value.matches("-?\\d+(\\.\\d+)?") ? value : "0");
			} else {
				// For example, Tom's becomes 'Tom''s', so a quote in the data cannot end the SQL
				// string early.
				values.append("'").append(value.replace("'", "''")).append("'");
			}
		}
		values.append(")");
		return values.toString();
	}

	/** The key's value as text; missing or JSON null gives "". */
	private String optText(JSONObject json, String key) {
		// isNull is true for both a missing key and JSON null. Without this check, optString would
		// return the text "null" for a JSON null.
		if (json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	private void downloadFail() {
		// Shown for any failure, including a transport error, a Result other than "1", or a
		// database error.
		Toast.makeText(this, getText(bodykey.base.R.string.alert_connect_fail), Toast.LENGTH_LONG).show();
		finishDownload(RESULT_CANCELED);
	}

	private void finishDownload(int resultCode) {
		// RESULT_OK after a completed run, RESULT_CANCELED after back or a failure.
		setResult(resultCode);
		finish();
	}
}
