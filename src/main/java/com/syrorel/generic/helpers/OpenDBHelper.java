/*
 * Opens the app's SQLite file by path, makes sure its schema exists, and hands out fresh read-only
 * or read-write connections on request. The constructor opens or creates the file and asks
 * getUserId for the first user id. It runs createTables when that id is empty or the lookup throws
 * a SQLite error, which is how a new file with no User table gets its schema, and then closes the
 * connection. All methods share the one database field, which each open call replaces, so
 * getUserId and createTables need it to be open when they are called.
 */
package com.syrorel.generic.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class OpenDBHelper {
	public static final String DATABASE_NAME = "Syrorel.db";
	
	private static final String TAG = "DatabaseHelper";
	
	/** The database file, in the app's private databases folder. */
	private final String databaseFilePath;
	
	private SQLiteDatabase database;
	
	public OpenDBHelper(Context context) {
		databaseFilePath = context.getDatabasePath(DATABASE_NAME).getPath();
		try {
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
			// An empty id covers both a User table with no rows and a null id; when the User table
			// is missing, compiling the query throws SQLiteException and the catch below creates
			// the tables instead.
			if(getUserId().equalsIgnoreCase(""))
				createTables();
		} catch (SQLiteException ex) {
			Log.e(TAG, "error -- " + ex.getMessage(), ex);
			// When the failure came from the user lookup, the connection opened above is still
			// open, so createTables runs on it before the finally block closes it.
			createTables();
		}finally{
			// The constructor leaves no connection open; callers reopen with getReadableDatabase
			// or getWritableDatabase before using getUserId or close.
			if (database != null) database.close();
		}
	}
	
	/**
	 * Each call opens a new connection and overwrites the field without closing the earlier one,
	 * so close() reaches only the most recent connection.
	 */
	public SQLiteDatabase getReadableDatabase(){
		database = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);
		return database;
	}
	
	public SQLiteDatabase getWritableDatabase(){
		database = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READWRITE);
		return database;
	}
	
	/**
	 * Drops the same 18 tables that createTables makes, and IF EXISTS lets it run on a partly
	 * built or empty file. Tables are not recreated here. Any SQLite error stops the remaining
	 * drops and is logged, and the connection is closed either way.
	 */
	public void clearDatabase() {		
		try {
			database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
			database.execSQL("DROP TABLE IF EXISTS User");
	        database.execSQL("DROP TABLE IF EXISTS Tasks");
	        database.execSQL("DROP TABLE IF EXISTS TaskSteps");
	        database.execSQL("DROP TABLE IF EXISTS Products");
	        database.execSQL("DROP TABLE IF EXISTS Sales_Order");
	        database.execSQL("DROP TABLE IF EXISTS Sales_Order_Item");
	        database.execSQL("DROP TABLE IF EXISTS TaskStepTypes");
	        database.execSQL("DROP TABLE IF EXISTS CustomerArea");
	        database.execSQL("DROP TABLE IF EXISTS SynchQueue");
	        database.execSQL("DROP TABLE IF EXISTS Settings");
	        database.execSQL("DROP TABLE IF EXISTS Customer");
	        database.execSQL("DROP TABLE IF EXISTS TaskStepMetadataValue");
	        database.execSQL("DROP TABLE IF EXISTS TaskStepTypeMandatory");
	        database.execSQL("DROP TABLE IF EXISTS MobileMessage");
	        database.execSQL("DROP TABLE IF EXISTS MobileMessageType");
	        database.execSQL("DROP TABLE IF EXISTS MobileMessageResponse");
	        database.execSQL("DROP TABLE IF EXISTS TaskTemplate");
	        database.execSQL("DROP TABLE IF EXISTS TaskTemplateStep");
	        
		} catch (SQLiteException ex) {
			Log.e(TAG, "error -- " + ex.getMessage(), ex);
		}finally{
			if (database != null) database.close();
		}

	  }
	
	/**
	 * Requires the database field to be open. All statements share one try block and errors are
	 * swallowed, so the first CREATE that fails, for example because User already exists, ends the
	 * batch and later tables are not created in that call.
	 */
	public void createTables()
	{
		try
		{
			
			// getUserId reads id from the first row this table returns, and a non-empty value is
			// what the constructor takes as the schema already existing.
			database.execSQL("CREATE TABLE User (id VARCHAR(200) PRIMARY KEY, regId VARCHAR(200), username VARCHAR(200), password VARCHAR(200), mobilenumber VARCHAR(20), isloggedin BOOLEAN)");
			
			// Dates and audit fields are stored as text here; BOOLEAN columns such as Completed,
			// accepted and declined get numeric affinity in SQLite.
			database.execSQL("CREATE TABLE Tasks (task_Id VARCHAR(200) PRIMARY KEY, Due_Date DATE ,Company_Id VARCHAR(200),User_Id VARCHAR(200)," +
					"Meter_Id VARCHAR(200),Latitude VARCHAR(200),Longitude VARCHAR(200), Address1 VARCHAR(500), Deleted VARCHAR(200), Date_Added VARCHAR(200)," +
					" Date_Modified VARCHAR(200), Added_by VARCHAR(200), Modified_By VARCHAR(200), Completed BOOLEAN, Distance REAL, imageurl VARCHAR(2000), " +
					"office_instruction VARCHAR(500), office_instruction_read BOOLEAN, customer_id VARCHAR(50),accepted BOOLEAN,declined BOOLEAN,priority INT," +
					" task_template_id VARCHAR(200), batch_name VARCHAR(200), old_task_id VARCHAR(200))");			
			
			database.execSQL("CREATE TABLE TaskSteps (task_step_id VARCHAR(200) PRIMARY KEY,task_id VARCHAR(200),task_step_type_Id VARCHAR(200),display_order INT," +
					"int_data INT,varchar_data VARCHAR(1000),image_data VARCHAR(200),bit_data BOOLEAN, lat_data VARCHAR(200), lon_data VARCHAR(200), notes VARCHAR(1000)," +
					"deleted BOOLEAN,date_added VARCHAR(200),date_modified VARCHAR(200),added_by VARCHAR(200),modified_by VARCHAR(200), Completed BOOLEAN, meter_formula VARCHAR(200)," +
					" number_of_dials INT, additional_info VARCHAR(200), task_step_metadata_id VARCHAR(200), mandatory INT, route_next_display_order INT, route_next_criteria VARCHAR(200), old_id VARCHAR(200), is_mobile_generated BOOLEAN )");
			
			// Prices are kept as text in three columns and the image as a BLOB, so numeric sorting
			// or arithmetic on prices needs a cast.
			database
					.execSQL("CREATE TABLE Products (product_id VARCHAR(200) PRIMARY KEY,company_id VARCHAR(200),name VARCHAR(200),code VARCHAR(50), description VARCHAR(1000)," +
							"unit_price VARCHAR(50),unit_price_24 VARCHAR(50),unit_price_36 VARCHAR(50),service_frequency VARCHAR(200), image BLOB, deleted BOOLEAN," +
							"product_sub_category VARCHAR(200), product_category VARCHAR(200),product_type VARCHAR(200), selected BOOLEAN)");
			
			database.execSQL("CREATE TABLE Sales_Order (sales_order_id VARCHAR(200) PRIMARY KEY,company_id VARCHAR(200),user_id VARCHAR(200),customer_id VARCHAR(50), approved BOOLEAN,approval_date VARCHAR(50),approval_signature VARCHAR(1), total VARCHAR(50), deleted BOOLEAN,date_added VARCHAR(200), order_date VARCHAR(200), selected BOOLEAN, order_status VARCHAR(200), order_type VARCHAR(200), discount_percentage VARCHAR(20), discount_approved BOOLEAN)");
			database.execSQL("CREATE TABLE Sales_Order_Item (sales_order_item_id VARCHAR(200) PRIMARY KEY,sales_order_id VARCHAR(200),product_id VARCHAR(200),quantity INT, total VARCHAR(1000),area VARCHAR(50),deleted VARCHAR(200), date_added VARCHAR(200), confirmed VARCHAR(20))");
			
			database.execSQL("CREATE TABLE TaskStepTypes(task_step_type_id VARCHAR(200) PRIMARY KEY,name VARCHAR(200),description VARCHAR(200)," +
					"data_type VARCHAR(200),deleted BOOLEAN,date_added VARCHAR(200),date_modified VARCHAR(200),added_by VARCHAR(200),modified_by VARCHAR(200))");
			
			database.execSQL("CREATE TABLE CustomerArea(customer_area_id VARCHAR(200) PRIMARY KEY,customer_id VARCHAR(200),description VARCHAR(200), parent_customer_area_id VARCHAR(200), lvl INT, deleted BOOLEAN)");
			
			// SynchQueue has no primary key, so the same table and key can be queued more than
			// once, each row with its own New flag.
			database.execSQL("CREATE TABLE SynchQueue(Table_Name VARCHAR(200), Primary_Key VARCHAR(200), New BOOLEAN)");
			
			// The url column is declared VARCHAR(20), but SQLite does not enforce declared
			// lengths, so longer text is still stored.
			database.execSQL("CREATE TABLE Settings(exchanger_id VARCHAR(200) PRIMARY KEY,company_id VARCHAR(100),isLocked BOOLEAN, login_required BOOLEAN, customers BOOLEAN,products BOOLEAN,ordering BOOLEAN,areas BOOLEAN,rolling_delete_days INT,url VARCHAR(20),company_name VARCHAR(200),realtime_complete BOOLEAN,accept_decline BOOLEAN, company_image VARCHAR(500), messaging BOOLEAN, sygic_nav BOOLEAN, high_task_volume BOOLEAN, health_check BOOLEAN, gps_extra_info BOOLEAN)");
			
			database.execSQL("CREATE TABLE Customer (customer_id VARCHAR(200) PRIMARY KEY, name VARCHAR(200), firstname VARCHAR(200), lastname VARCHAR(200), lat double, lon double, address1 VARCHAR(200), address2 VARCHAR(200) , address3 VARCHAR(200), postal_code VARCHAR(200),  tel1 VARCHAR(20), tel2 VARCHAR(20), fax1 VARCHAR(20), fax2 VARCHAR(20), email1 VARCHAR(200), email2 VARCHAR(200))");
			
			// TaskStepMetadata Value
			database.execSQL("CREATE TABLE TaskStepMetadataValue (task_step_metadata_value_id VARCHAR(200) PRIMARY KEY, value VARCHAR(200), deleted BOOLEAN, task_step_metadata_id VARCHAR(200), order_by INT)");
			
			// TaskStepTypeMandatory Value
			database.execSQL("CREATE TABLE TaskStepTypeMandatory (task_step_type_mandatory_id VARCHAR(200) PRIMARY KEY, task_step_type_id VARCHAR(200), deleted BOOLEAN)");
			
			// Message Types Table
			database.execSQL("CREATE TABLE MobileMessageType (mobile_message_type_id VARCHAR(200) PRIMARY KEY, value VARCHAR(200), deleted BOOLEAN)");
						
			// Messages Table
			database.execSQL("CREATE TABLE MobileMessage (mobile_message_id VARCHAR(200) PRIMARY KEY,to_user_id VARCHAR(200), from_user_id VARCHAR(200), mobile_message_type_id VARCHAR(200), task_step_metadata_id VARCHAR(200), message_text VARCHAR(200),delivered BOOLEAN,opened BOOLEAN,date_added VARCHAR(200))");
					
			// Messages Response Table
			database.execSQL("CREATE TABLE MobileMessageResponse (mobile_message_id VARCHAR(200) PRIMARY KEY,value VARCHAR(200),date_added VARCHAR(200))");
			
			// Task Template Table
			database.execSQL("CREATE TABLE TaskTemplate (task_template_id VARCHAR(200) PRIMARY KEY,name VARCHAR(200),description VARCHAR(200), deleted BOOLEAN)");
			
			// Task Template Step Table
			database.execSQL("CREATE TABLE TaskTemplateStep (task_template_step_id VARCHAR(200) PRIMARY KEY,task_template_id VARCHAR(200),item_order INT,task_step_type_id VARCHAR(200),additional_info VARCHAR(100), task_step_metadata_id VARCHAR(100),mandatory INT, route_next_display_order INT, route_next_criteria VARCHAR(200), deleted BOOLEAN)");
			
		}catch (Exception e)
		{
		} // Table may already exist
	}
	
    /**
     * Returns the id from the first row of User, or an empty string when the table has no rows or
     * the id is null. A missing User table makes compileStatement throw before the try, so that
     * error reaches the caller.
     */
    public String getUserId() {
		String SELECT = "SELECT id from User";
		SQLiteStatement select = database.compileStatement(SELECT);
		
		String strUserId = "";
		
		try {
			strUserId = select.simpleQueryForString();
		} catch (Exception e) {
			strUserId = "";
		}
		
		if(strUserId == null){
			strUserId = "";
		}
		select.close();
		return strUserId;
	}
    
    /**
     * Closes only the connection currently held in the field.
     */
    public void close(){
    	database.close();
    }
}
