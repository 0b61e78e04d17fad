/*
 * Stores the user's favorite events in a writable SQLite database (db_app.db), which is seeded on
 * first use by copying the asset file of the same name. Each public operation first opens the
 * static shared database handle if it is null, running createDataBase and then openDataBase.
 * storeEvent writes an event as its name plus the JSON from
 * ResultListActivity.createJsonFromEvent. getEvents reads those rows back through
 * ResultListActivity.getEvents, and deleteEvent removes a row by the id that storeEvent assigned.
 * No preference flag deletes this copy, so stored events stay between launches.
 */
package com.zenlalia.runradar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlalia.runradar.result.ResultListActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StorageInterfaceApp extends SQLiteOpenHelper{
	
	//database
	private static final String DB_NAME = "db_app.db"; 
	private static final int DB_VERSION = 1;
	
	//database structure
    private static final String TABLE_EVENT_ID = "id"; 
    private static final String TABLE_EVENT_SEARCH_ID = "search_id"; 
    private static final String TABLE_EVENT_NAME = "name"; 
    private static final String TABLE_EVENT_ADDRESS = "address"; 
    private static final String TABLE_EVENT_CITY = "city"; 
    private static final String TABLE_EVENT_CONTINENT = "continent"; 
    private static final String TABLE_EVENT_COUNTRY = "country";  
    private static final String TABLE_EVENT_REGION = "region";
    private static final String TABLE_EVENT_PROVINCE = "province";
    private static final String TABLE_EVENT_FROM_DATE = "from_date";
    private static final String TABLE_EVENT_FROM_HOUR = "from_hour"; 
    private static final String TABLE_EVENT_TO_DATE = "to_date";
    private static final String TABLE_EVENT_TO_HOUR = "to_hour";    
    private static final String TABLE_EVENT_EVENT_DATA = "event_data";
    private static final String TABLE_EVENT_FAVORITE = "favorite";    
    public static final String TABLE_EVENT = "event";
    
    private static final String TABLE_WEBSITE_COUNTRY_ID = "country_id";
    private static final String TABLE_WEBSITE_URL = "url";
    private static final String TABLE_WEBSITE_ACTIVE = "active";
    private static final String TABLE_WEBSITE_CONTINENT_ID = "continent_id";
    private static final String TABLE_WEBSITE_REGION_ID = "region_id";
    private static final String TABLE_WEBSITE_PROVINCE_ID = "province_id";
    private static final String TABLE_WEBSITE_PRIORITY = "priority";
    public static final String TABLE_WEBSITE = "website";
	

	
	//other constants
	public static final int INSERT_ERROR = -1;
	
	// attributes
	private final Context myContext;
	/**
	 * Each constructor call sets this field, and it is static, so all instances use the path from
	 * the most recent Context.
	 */
	private static String myPath; 
	private static SQLiteDatabase myDatabase = null; 

	public  StorageInterfaceApp(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		myPath = context.getDatabasePath(DB_NAME).getPath();

	}

	/**
	 * Copies the asset only when the file cannot be opened, so an existing database with saved
	 * events is not overwritten. A copy failure becomes an unchecked Error.
	 */
	public  void createDataBase() throws IOException{
		
		boolean dbExist = checkDataBase();

		if(!dbExist){
			
			// Lets the helper create the database file and its directory before the asset is
			// copied over it.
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
		// Without OPEN_READONLY these flags open the file read-write, which the insert and delete
		// below need.
		myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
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
	
	/**
	 * Deletes only events with a positive db id, meaning those stored by storeEvent or loaded by
	 * getEvents. It returns true only when at least one row is removed, and false for a null event
	 * or an id of 0.
	 */
	public boolean deleteEvent(Event event) {
			boolean result = false;
		if (myDatabase == null){
			try {		 
				createDataBase(); 
			} catch (IOException e) {		 
				e.printStackTrace();		 
			}  
			openDataBase(); 
		}	
			if (myDatabase != null && event != null && event.getDb_id() > 0) {
				 // The id is an int, so concatenating it into the where clause gives, for example,
				 // "id = 12".
				 if (myDatabase.delete(TABLE_EVENT, TABLE_EVENT_ID + " = " + event.getDb_id(), null) > 0) {
					 result = true;
				 }else{
					 result = false;
				 }
			}
		return result;		
	}
	
	/**
	 * Every stored row gets favorite = 1, the value getEvents filters on. Only the name, the JSON
	 * and the favorite columns are written.
	 */
	public synchronized boolean storeEvent(Event event) {
		boolean result = false;
		if (myDatabase == null){
			try {		 
				createDataBase(); 
			} catch (IOException e) {		 
				e.printStackTrace();		 
			}  
			openDataBase(); 
		}	
			if (myDatabase != null && event != null) {
				 ContentValues newEvent = new ContentValues();
				 newEvent.put(TABLE_EVENT_NAME, event.getEventName());
				 newEvent.put(TABLE_EVENT_EVENT_DATA, ResultListActivity.createJsonFromEvent(event));
				 newEvent.put(TABLE_EVENT_FAVORITE, 1);
				 long id = myDatabase.insert(TABLE_EVENT, null, newEvent);
				 // insert returns -1 on failure. On success the new row id, narrowed to int, is
				 // written back into the event so deleteEvent can find the row later.
				 if (id != -1) {
					 result = true;
					 event.setDb_id((int) id);
				 }else{
					 result = false;
				 }
			}
		return result;		
	}

	public synchronized ArrayList<Event> getEvents() {
		
		ArrayList<Event> elements = new ArrayList<Event>(); 
		Cursor cursor = null;
		String event_data;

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
					TABLE_EVENT_ID,
					TABLE_EVENT_EVENT_DATA
			};
			String where;
			String[] selectionargs;

				where = TABLE_EVENT_FAVORITE + " = ?";
				selectionargs = new String[] {"1"};	


			String row = null;
			String having = null;
			// Highest id first, so the most recently stored events come first.
			String order = TABLE_EVENT_ID + " DESC";
			cursor = myDatabase.query(
					TABLE_EVENT,
					project,
					where,
					selectionargs,
					row,
					having,
					order);
			int index_event_data = cursor.getColumnIndex(TABLE_EVENT_EVENT_DATA);
			int index_id = cursor.getColumnIndex(TABLE_EVENT_ID);
			while (cursor.moveToNext()) {
				event_data = cursor.getString(index_event_data);
				// Each row holds one event's JSON. Wrapping it in brackets makes a one-element
				// array for ResultListActivity.getEvents, and the first element is taken. The
				// favorite flag and db id are then set from the row rather than from the JSON.
				Event event = (Event) ResultListActivity.getEvents("[" + event_data + "]").get(0);
				event.setFavorite(true);
				event.setDb_id(cursor.getInt(index_id));
				elements.add(event);
			}
			cursor.close();
			cursor = null;
		}	
		return elements;
	}
	
}
