/*
 * Gives read-only access to a bundled geographic SQLite database (db_geo.db), which is copied from
 * the app assets to the app's database path on first use. The constructor deletes any existing
 * copy once per DB_VERSION, so raising the version makes the next query copy the new asset.
 * getGeographicArea lazily runs createDataBase and openDataBase, then queries the table for the
 * requested level and the device language and wraps each row in a GeographicArea. The open
 * database is a static field shared by all instances, and close clears it so the next query
 * reopens the file.
 */
package com.zenlalia.runradar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class StorageInterface extends SQLiteOpenHelper{
	
	//database
	private static final String DB_NAME = "db_geo.db"; 
	private static final int DB_VERSION = 5;
	
	//database structure
	private static final String TABLE_ID = "id";
	private static final String TABLE_VALUE_1 = "value_1";
	private static final String TABLE_VALUE_2 = "value_2";
	private static final String TABLE_VALUE_3 = "value_3";
	private static final String TABLE_PARENT_ID = "parent_id";
	private static final String TABLE_VISIBLE = "visible";
	private static final String TABLE_IMAGE = "image";	
	public static final String TABLE_CONTINENT = "continent";
	public static final String TABLE_COUNTRY = "country";
	public static final String TABLE_REGION = "region";
	public static final String TABLE_PROVINCE = "province";
	
	//other constants
	public static final int INSERT_ERROR = -1;

	// attributes
	private final Context myContext;
	/**
	 * Each constructor call sets this field, and it is static, so every instance and the shared
	 * database handle use the path from the most recent Context.
	 */
	public static String myPath; 
	/**
	 * Null means the database is not open yet or has been closed; getGeographicArea opens it on
	 * demand.
	 */
	private static SQLiteDatabase myDatabase = null; 


	public  StorageInterface(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		myPath = context.getDatabasePath(DB_NAME).getPath(); 
		//check DB update
		String DbKey = DB_NAME + "_" + DB_VERSION;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		boolean hasBeenUpdated = prefs.getBoolean(DbKey, false);
		if (!hasBeenUpdated){
			//delete file
			File db_geo_file = new File(myPath);
			db_geo_file.delete();
			}
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(DbKey, true);
		editor.commit();

		}

	/**
	 * Copies only when checkDataBase cannot open the file. A copy failure is rethrown as an
	 * unchecked Error, which the IOException handler in getGeographicArea does not catch.
	 */
	public  void createDataBase() throws IOException{

		boolean dbExist = checkDataBase();

		if(!dbExist){

			// Opening through the helper first creates the database file and its directory, so the
			// FileOutputStream in copyDataBase has somewhere to write. The copy then overwrites
			// that file.
			this.getReadableDatabase();

			try {

				copyDataBase();

			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	//check database
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try{
			// A missing or unreadable file throws SQLiteException, which is swallowed and reported
			// as false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}catch(SQLiteException e){
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}

	//copy database
	private synchronized void copyDataBase() throws IOException{

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		OutputStream myOutput = new FileOutputStream(myPath);
		try {
		//transfer bytes from myInput to myOutput
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop. The finally block closes
		// both streams even if a write fails.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//close streams
		myOutput.flush();
		} finally {
		myOutput.close();
		myInput.close();
		}
	}

	//open DB
	public void openDataBase() throws SQLException{
		myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	//close DB
	@Override
	public synchronized void close() {	
		if(myDatabase != null)
			myDatabase.close();	
		myDatabase = null; //force reopen and copy

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//nothing to do
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	//get geographic items;
	public synchronized ArrayList<GeographicArea> getGeographicArea(int TYPE, int where_parent_id) {
		
		// Only French and Italian devices get a suffixed table: a French locale with COUNTRY
		// selects "country_FR". Every other language uses the unsuffixed table.
		String deviceLanguage = Locale.getDefault().getLanguage();
		String db_language_string = "";
		if (deviceLanguage.equalsIgnoreCase("fr")){
			db_language_string = "_FR";
		}else if (deviceLanguage.equalsIgnoreCase("it")){
			db_language_string = "_IT";
		}

		String TABLE;
		switch (TYPE)
		{
		case GeographicArea.CONTINENT:
			TABLE = StorageInterface.TABLE_CONTINENT + db_language_string;
			break;
		case GeographicArea.COUNTRY:
			TABLE = StorageInterface.TABLE_COUNTRY + db_language_string;
			break;
		case GeographicArea.REGION :
			TABLE = StorageInterface.TABLE_REGION + db_language_string;
			break;
		case GeographicArea.PROVINCE :
			TABLE = StorageInterface.TABLE_PROVINCE + db_language_string;
			break;
		// An unknown TYPE falls back to the continent table, but the returned GeographicArea
		// objects still carry the TYPE as passed.
		default:
			TABLE = StorageInterface.TABLE_CONTINENT + db_language_string;
		}
		
		ArrayList<GeographicArea> elements = new ArrayList<GeographicArea>(); 
		Cursor cursor = null;
		int id,parent_id,visible;
		String value_1,value_2,value_3,image;
		if (myDatabase == null){
			try {		 
				createDataBase(); 
			} catch (IOException e) {		 
				e.printStackTrace();		 
			}		
			openDataBase(); 
		}
		if (myDatabase != null) 
		{
			String[] project = { 		
					StorageInterface.TABLE_ID,
					StorageInterface.TABLE_VALUE_1, 
					StorageInterface.TABLE_VALUE_2, 
					StorageInterface.TABLE_VALUE_3, 
					StorageInterface.TABLE_PARENT_ID, 
					StorageInterface.TABLE_VISIBLE, 
					StorageInterface.TABLE_IMAGE 
			};
			String where;
			String[] selectionargs;

			// A parent id of 0 means no parent filter, so every visible row of the table is
			// returned. Otherwise only visible rows under that parent are returned. In both cases
			// rows are sorted by value_1 ascending.
			if (where_parent_id == 0){
				where = StorageInterface.TABLE_VISIBLE + " = ?";
				selectionargs = new String[] {"1"};	
			}else{
				where = StorageInterface.TABLE_VISIBLE + " = ?"
						+ " AND " + StorageInterface.TABLE_PARENT_ID + " = ?";
				selectionargs = new String[] {"1",String.valueOf(where_parent_id)};
			}


			String row = null;
			String having = null;
			String order = StorageInterface.TABLE_VALUE_1 + " ASC";
			cursor = myDatabase.query(
					TABLE,
					project,
					where,
					selectionargs,
					row,
					having,
					order);
			int index_id = cursor.getColumnIndex(StorageInterface.TABLE_ID);
			int index_value_1 = cursor.getColumnIndex(StorageInterface.TABLE_VALUE_1);
			int index_value_2 = cursor.getColumnIndex(StorageInterface.TABLE_VALUE_2);
			int index_value_3 = cursor.getColumnIndex(StorageInterface.TABLE_VALUE_3);
			int index_parent_id = cursor.getColumnIndex(StorageInterface.TABLE_PARENT_ID);
			int index_visible = cursor.getColumnIndex(StorageInterface.TABLE_VISIBLE);
			int index_image = cursor.getColumnIndex(StorageInterface.TABLE_IMAGE);
			while (cursor.moveToNext()) {
				id = cursor.getInt(index_id);
				value_1 = cursor.getString(index_value_1);
				value_2 = cursor.getString(index_value_2);
				value_3 = cursor.getString(index_value_3);
				parent_id = cursor.getInt(index_parent_id);
				visible = cursor.getInt(index_visible);
				image = cursor.getString(index_image);
				// Any non-zero visible value maps to true, and selected always starts false.
				elements.add(new GeographicArea(TYPE, id,value_1,value_2,value_3,parent_id,(visible != 0),image,false));
			}
			cursor.close();
			cursor = null;
		}	
		return elements;
	}

}
