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

public class StorageInterfaceAppSites extends SQLiteOpenHelper {
	
	/**
	 * The same name is used for the asset file and for the copy on the device.
	 */
	private static final String DB_NAME = "db_app_sites.db";
	/**
	 * Raising this makes the constructor delete the device copy once, so the next open copies the
	 * asset again.
	 */
	private static final int DB_VERSION = 4;
	/**
	 * Static, so it is shared by all instances; each constructor overwrites it with the same path.
	 */
	private static String myPath;

	private final Context myContext;
	/**
	 * Static and shared by all instances. Close on any instance clears it for every instance.
	 */
	private static SQLiteDatabase myDatabase = null;
	
	// interface on the table
 	public static final String 	TABLE_WEBSITE				= "website";
	private static final String	TABLE_WEBSITE_URL			= "url";
	private static final String	TABLE_WEBSITE_CONTINENT_ID	= "continent_id";
	private static final String	TABLE_WEBSITE_COUNTRY_ID	= "country_id";
	private static final String	TABLE_WEBSITE_REGION_ID		= "region_id";
	private static final String	TABLE_WEBSITE_PROVINCE_ID	= "province_id";
	private static final String	TABLE_WEBSITE_ACTIVE		= "active";
	private static final String	TABLE_WEBSITE_PRIORITY		= "priority";

	// Define table interfaces also for events
	public static final String	TABLE_EVENT 				= "event";
	private static final String	TABLE_EVENT_SEARCH_ID		= "search_id";
	private static final String	TABLE_EVENT_NAME 			= "name";
	private static final String	TABLE_EVENT_FAVORITE 		= "favorite";
	private static final String	TABLE_EVENT_FROM_DATE 		= "from_date";
	private static final String	TABLE_EVENT_FROM_HOUR 		= "from_hour";
	private static final String	TABLE_EVENT_TO_DATE 		= "to_date";
	private static final String	TABLE_EVENT_TO_HOUR 		= "to_hour";
	private static final String	TABLE_EVENT_CONTINENT 		= "continent";
	private static final String	TABLE_EVENT_COUNTRY 		= "country";
	private static final String	TABLE_EVENT_REGION 			= "region";
	private static final String	TABLE_EVENT_PROVINCE 		= "province";
	private static final String	TABLE_EVENT_CITY 			= "city";
	private static final String	TABLE_EVENT_ADDRESS 		= "address";
	private static final String	TABLE_EVENT_EVENT_DATA 		= "event_data";

	private static final String	TABLE_EVENT_ID 				= "id";
	
	public static final int     INSERT_ERROR             	= -1;		
	
	public StorageInterfaceAppSites(Context context) {
		super(context, DB_NAME, null, DB_VERSION);	// Takes the default SQLite cursor
		this.myContext = context;
		myPath = context.getDatabasePath(DB_NAME).getPath();
		
		// As this table must be renewed every time new, a delete for the old files has to be added for the first startup
		final String DbKey = DB_NAME + "_" + DB_VERSION;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myContext);
		// The key is the name plus version, e.g. "db_app_sites.db_4". It is false only before the
		// first construction at this version.
		boolean hasBeenUpdated = prefs.getBoolean(DbKey, false);
	    if( !hasBeenUpdated ) {
	    	// runs only on the first start with this database version
	    	File db_file = new File(myPath);
	    	db_file.delete();
	    }
	    // The flag is written on every construction, so later instances keep the file they find.
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(DbKey, true);
	    editor.commit();		
	}
  
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
    	// A file already on the device is kept, even if the asset has since changed.
    	boolean dbExist = checkDataBase();
    	if(dbExist){
    	//do nothing - database already exist
    	}else{
    		//By calling this method and empty database will be created into the default system path
    		//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	// The copy overwrites the empty file that getReadableDatabase has just created.
        	try {
    			copyDataBase();
    		} catch (IOException e) {
        		// A failed copy is rethrown as an Error, not as an IOException.
        		throw new Error("Error copying database");
        	}
    	}
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
    	SQLiteDatabase checkDB = null;
    	try{
    		// Any failure to open counts as "not there", which triggers a fresh copy.
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
			//database does't exist yet.
    	}
    	if(checkDB != null){
    		checkDB.close();
    	}
    	return checkDB != null ? true : false;
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private synchronized void copyDataBase() throws IOException
    {
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(myPath);
    	try {
    	//transfer bytes from the input file to the output file
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, which ends the loop.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	} finally {
    	myOutput.close();
    	myInput.close();
    	}
    	
    }
    
    public void openDataBase() throws SQLException{
    	//Open the database
    	myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
    }
    
	@Override
	public synchronized void close() {
    	if(myDatabase != null) {
    		myDatabase.close();
		}
		// Clearing the shared handle makes the next getWebSite call reopen the database.
		myDatabase = null;
    	super.close();
	}
 
	/**
	 * The schema comes from the copied asset file, and version changes are handled in the
	 * constructor, so these stay empty.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}    

	public synchronized ArrayList<WebSite> getWebSite() {
		ArrayList<WebSite> elements = new ArrayList<WebSite>();
		
   		// The database is opened lazily on the first call, and again after close.
   		if (myDatabase == null) {
   			try {
				createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
   			openDataBase();
   		}

    	if(myDatabase != null) {
			String[]	project		= {TABLE_WEBSITE_URL, TABLE_WEBSITE_CONTINENT_ID, TABLE_WEBSITE_COUNTRY_ID, TABLE_WEBSITE_REGION_ID, TABLE_WEBSITE_PROVINCE_ID, TABLE_WEBSITE_ACTIVE, TABLE_WEBSITE_PRIORITY};
			String 		where 		= TABLE_WEBSITE_ACTIVE + " = ?";
			// Only rows with active = 1 are read, so every WebSite built below is active.
			String[]	whereArgs 	= {"1"};
			String 		groupBy 	= null;
			String 		having 		= null;
			// The lowest priority number comes first in the list.
			String 		order 		= TABLE_WEBSITE_PRIORITY + " ASC";
	   		Cursor  cursor = myDatabase.query(TABLE_WEBSITE, project, where, whereArgs, groupBy, having, order);

	   		int index_url 				= cursor.getColumnIndex(TABLE_WEBSITE_URL);
	   		int index_continent_id 		= cursor.getColumnIndex(TABLE_WEBSITE_CONTINENT_ID);
	   		int index_country_id 		= cursor.getColumnIndex(TABLE_WEBSITE_COUNTRY_ID);
	   		int index_region_id  		= cursor.getColumnIndex(TABLE_WEBSITE_REGION_ID);
	   		int index_province_id 		= cursor.getColumnIndex(TABLE_WEBSITE_PROVINCE_ID);
	   		int index_active 			= cursor.getColumnIndex(TABLE_WEBSITE_ACTIVE);
	   		int index_priority 			= cursor.getColumnIndex(TABLE_WEBSITE_PRIORITY);

	   		// No matching rows gives an empty list, not null.
	   		while(cursor.moveToNext()) {
	   			String 	url 			= cursor.getString(index_url);
	   			int 	continent_id 	= cursor.getInt(index_continent_id);
	   			int 	country_id 		= cursor.getInt(index_country_id);
	   			int 	region_id 		= cursor.getInt(index_region_id);
	   			int 	province_id 	= cursor.getInt(index_province_id);
	   			int 	active 			= cursor.getInt(index_active);
	   			int 	priority 		= cursor.getInt(index_priority);
	   
	   			WebSite element = new WebSite(url, continent_id, country_id, region_id, province_id, (active == 0) ? false : true, priority);
	   			elements.add(element);
	   		}

		   	cursor.close();	   		
    	}
    	return elements;
	}
}
