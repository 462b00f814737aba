package com.syrorel.generic.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.entities.SynchQueue;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;
import com.syrorel.generic.entities.TaskStepMetadataValue;
import com.syrorel.generic.entities.TaskStepType;
import com.syrorel.generic.entities.TaskStepTypeMandatory;
import com.syrorel.generic.entities.TaskTemplateStep;
import com.syrorel.generic.helpers.OpenDBHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DatabaseService extends Service {
    /**
     * Opened once in onCreate and shared by every data method; it stays null if opening threw, so
     * calls made after a failed start hit a NullPointerException rather than a database error.
     */
    protected SQLiteDatabase db;
	private static final String DATABASE_NAME = "SyroRel.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Set to Boolean.TRUE through autoboxing only after the database has opened, so callers can
     * test it against null to see whether start-up succeeded.
     */
    public Object isStarted;
    /**
     * Separator placed between "lat,lon" destination pairs in the query ProcessGeolocations
     * builds; it is written already escaped because the query string is passed to HttpGet without
     * further encoding.
     */
    private static final String PIPE = "%7C";
    
    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    /**
     * Class for clients to access.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with
     * IPC.
     */
    public class LocalBinder extends Binder {
    	/**
    	 * Returns the running instance itself, so every bound client works on the same db handle
    	 * and the same state.
    	 */
    	public DatabaseService getService() {
            return DatabaseService.this;
        }
    }
    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
    	// A failure here is only printed: the service still starts, db stays null and isStarted
    	// stays unset.
    	try {
    		// Create a new OpenHelper. This will create the database if it's not already created.
           OpenDBHelper openHelper = new OpenDBHelper(this);
           // The handle obtained here is kept for the life of the service and is released only by
           // close or onDestroy.
           db = openHelper.getWritableDatabase();
           isStarted = true;
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Parses a distance-matrix XML reply and writes each distance element's value into
     * Tasks.Distance. The i-th distance element is matched to processOrder.get(i), so the list
     * must be in the same order as the destinations that were sent. An element with no matching
     * list entry makes get throw, which the catch turns into false; a reply with fewer elements
     * leaves the remaining tasks untouched. Returns true once the loop finishes, even when an
     * update matched no row.
     */
    public boolean processHttpResponse(String response, ArrayList<String> processOrder)
    {
    	try{
	         DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	         DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	         Document doc = dBuilder.parse(new ByteArrayInputStream( response.getBytes() ));
	                 // Merges adjacent text nodes, so getTagValue's first child node holds the
	                 // whole text of an element rather than a fragment.
	                 doc.getDocumentElement().normalize();
	         // getElementsByTagName returns matches in document order, which is what lets the
	         // index i line up with processOrder.
	         NodeList nList = doc.getElementsByTagName("distance");
	         for (int i = 0; i < nList.getLength(); i++) {
	            Node nNode = nList.item(i);
	            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	               Element eElement = (Element) nNode;
	               // Removes the unit and the thousands separators before parsing: "1,234.5 km"
	               // becomes "1234.5 ", and parseFloat ignores the surrounding blank, giving
	               // 1234.5.
	               String val = getTagValue("text", eElement).replace("km", "").replace(",", "");
	               if(val.contains("m"))
	               {
	            	   val = val.replace("m", "");
	            	   val = "0.0" + val;
	               }
	               float fl = Float.parseFloat(val); 
	   
	               ContentValues args = new ContentValues();
	               args.put("Distance", fl);
	           	
	           	// The same index i selects the task id at the position its coordinates had in the
	           	// destinations list.
	           	String[] whereArgs =  {processOrder.get(i)};
	            // SQLite matches column names without regard to case, so task_id here reaches the
	            // task_Id column used elsewhere. The float is stored as given, unlike
	            // updateDistances, which writes a two-place string.
	            db.update("Tasks", args, "task_id = ?" , whereArgs);
	            //update the record distance using the processOrder - order list of all task id
	            }
	         }
	         return true;
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    		try{
    			return false;
    		}
            catch (Exception ex2){
            	return false;
            }
    	}
    }
    
    /**
     * Picks the tasks of the named view, sends the caller's position as origin and their
     * coordinates as destinations to a remote distance matrix over HTTP, and hands the XML reply
     * to processHttpResponse, which stores each task's driving distance. Most views take at most
     * 25 tasks by current Distance; Month, Find and Overdue Tasks take all matching rows. Only
     * IOException is caught here; processHttpResponse catches its own parse and update failures
     * and reports them as false.
     */
    public boolean ProcessGeolocations(double lat, double lon, String viewConstant, String searchTerm)
    {
        String startLat = String.valueOf(lat);
        String startLon = String.valueOf(lon);
        StringBuilder builder = new StringBuilder();
        ArrayList<String> lats = new ArrayList<String>();
        ArrayList<String> longs = new ArrayList<String>();
        ArrayList<String> taskProcessOrder = new ArrayList<String>();
        
        Cursor destCurs = null;
        // The view checks are separate ifs rather than else-ifs, but the names differ, so at most
        // one branch assigns destCurs.
        if (viewConstant.equalsIgnoreCase("Standard") )
        {
        	// Completed and Deleted hold text flags, so they are compared with the strings
        	// "false"/"true". LIMIT rides inside the orderBy argument because SQLiteDatabase.query
        	// places that text straight after ORDER BY.
        	destCurs = db.query("Tasks", null, "Completed = ? AND Deleted = ?", new String[] {"false" , "false" } , null, null, "Distance ASC LIMIT 25");
        }
        if (viewConstant.equalsIgnoreCase("Completed") )
        {
        	destCurs = db.query("Tasks", null, "Completed = ? AND Deleted = ?", new String[] {"true", "false"}, null, null, "Distance ASC LIMIT 25");
        }
        if (viewConstant.equalsIgnoreCase("Due Today") )
        {
        	// Due Today compares the local calendar day of Due_Date with DATE('NOW').
        	destCurs = db.query("Tasks", null, "Completed = ? AND DATE(Due_Date, 'localtime') = DATE('NOW') AND Deleted = ?", new String[] {"false" , "false"}, null, null, "Distance ASC LIMIT 25");
        }
        if (viewConstant.equalsIgnoreCase("Priority") )
        {
        	destCurs = db.query("Tasks", null, "Completed = ?  AND Deleted = ?", new String[] {"false" , "false"}, null, null, "Distance ASC LIMIT 25 " );
        }
        if (viewConstant.equalsIgnoreCase("Week") )
        {
        	 // Calendar.set(DAY_OF_WEEK) moves within the current week as the default locale
        	 // defines it; in a locale whose week starts on Sunday, running on a Sunday yields the
        	 // Monday and Friday that follow it rather than those before.
        	 Calendar c = Calendar.getInstance();
             c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
             DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
             String Monday = df.format(c.getTime());

             c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
             String Friday = df.format(c.getTime());
        	// BETWEEN is inclusive, so tasks due on the Monday and on the Friday are both
        	// selected; Due_Date is not shifted to local time in this view.
        	destCurs = db.query("Tasks", null, "Completed = ? AND DATE(Due_Date) BETWEEN ? AND ? AND Deleted = ?", new String[] {"false" , Monday, Friday ,"false"}, null, null, "Distance ASC LIMIT 25");
        }
        if (viewConstant.equalsIgnoreCase("Month") )
        {
        	Calendar c = Calendar.getInstance();
        	// Day 1 of the current month is formatted first, then the same Calendar is moved to
        	// the month's last day.
        	c.set(Calendar.DATE,1);
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String strFirstDayOfMonth = df.format(c.getTime());

            // getActualMaximum gives the real length of the current month, 28 to 31, so the range
            // covers the whole month.
            c.set(Calendar.DATE,c.getActualMaximum(Calendar.DATE));
            String strLastDayOfMonth = df.format(c.getTime());
        	destCurs = db.query("Tasks", null, "Completed = ? AND DATE(Due_Date) BETWEEN ? AND ? AND Deleted = ?", new String[] {"false" , strFirstDayOfMonth,strLastDayOfMonth, "false"}, null, null, "Distance ASC ");
        }
        if (viewConstant.equalsIgnoreCase("Find")) {
            // The search term is bound with % on both sides, so it matches anywhere in Address1,
            // and % or _ typed by the user act as wildcards. This view filters neither Completed
            // nor Deleted.
            destCurs = db.rawQuery("SELECT * FROM Tasks WHERE Address1 LIKE ?", new String[] {"%" + searchTerm + "%"});
		}	
        if (viewConstant.equalsIgnoreCase("Overdue Tasks")) {
            destCurs = db.query("Tasks", null, "Completed = ? AND Deleted = ? AND DATE(Due_Date, 'localtime') < DATE('NOW')", new String[] {"false", "false"}, null, null, null);
		}
        
		// Collects coordinates and ids in the cursor's order, so taskProcessOrder lines up with
		// the destinations sent and with the elements of the reply.
		destCurs.moveToFirst();
		while (destCurs.isAfterLast() == false) {
			lats.add(destCurs.getString(destCurs.getColumnIndex("Latitude")));
			longs.add(destCurs.getString(destCurs.getColumnIndex("Longitude")));
			taskProcessOrder.add(destCurs.getString(destCurs.getColumnIndex("task_Id"))); 
		    destCurs.moveToNext();
		}
		
		destCurs.close();
		// Joins pairs as "lat,lon" separated by PIPE; with no rows toPass stays empty and the
		// request still goes out without destinations.
		String toPass = "";
        for (int i = 0; i < lats.size(); i++)
        {
        	if(i == 0){
        		toPass = lats.get(i) + "," + longs.get(i) ;
        	}else if (i > 0)
        	{
        		toPass += PIPE + lats.get(i) + "," + longs.get(i) ;
        	}
        }
		// The origin is the caller's position as String.valueOf formats the doubles; mode,
		// language and sensor are fixed query parameters.
		String query = "http://maps.googleapis.com/maps/api/distancematrix/xml?origins="+startLat+","+startLon+"&destinations="+ 
						toPass+"&mode=driving&language=en-US&sensor=false";
		DefaultHttpClient client = new DefaultHttpClient();
        try {
			HttpGet request = new HttpGet(query);
			HttpParams httpParameters = new BasicHttpParams();
			// Connection setup may take up to 30 seconds before a timeout, which surfaces as an
			// IOException and returns false through the catch below.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 50000;
			// Each read may wait up to 50 seconds between packets; the limits apply only to
			// httpClient, built from these parameters.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse response = httpClient.execute(request);
			
			// The body is read line by line with the platform default charset, and line breaks are
			// dropped when appended, which leaves the XML structure intact.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
 
			
			String line = "";
			while ((line = rd.readLine()) != null) {
				System.out.println (line);
				builder.append(line);
			}
			// The result is whatever the parse-and-store step reports.
			if(processHttpResponse(builder.toString(), taskProcessOrder))
			{
				return true;
			}
			else
			{
				return false;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        
    }
    	/**
    	 * Returns the text of the first descendant element named sTag through that element's first
    	 * child node. When no such element exists, or it has no child, a NullPointerException is
    	 * thrown, which processHttpResponse's catch turns into false.
    	 */
    	private static String getTagValue(String sTag, Element aElement) {
    	NodeList nlList = aElement.getElementsByTagName(sTag).item(0).getChildNodes();
    	 Node nValue = nlList.item(0);
    	 return nValue.getNodeValue();
    	 }
    	
    	/**
    	 * Binds SQL NULL for a null value, because bindString rejects null with an
    	 * IllegalArgumentException; callers that use bindString directly must therefore pass
    	 * non-null values.
    	 */
    	protected static void bindText(SQLiteStatement statement, int index, String value) {
    		if (value == null) {
    			statement.bindNull(index);
    		} else {
    			statement.bindString(index, value);
    		}
    	}
    
    	/**
    	 * Builds a Location from the Latitude and Longitude of one task for the given user that is
    	 * due today. Due_Date must equal the bare yyyy-MM-dd text exactly, so a stored value with
    	 * a time part does not match. With no matching row simpleQueryForString throws
    	 * SQLiteDoneException to the caller, and parseDouble throws on text that is not a number.
    	 */
    	public Location getNextDestinationForUser(final String aUser, final String aTask)
    	{
    		// Calendar Instance
    		Calendar currentDate = Calendar.getInstance();
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    		String today = formatter.format(currentDate.getTime());
    		
    		String SELECT_Lat = "SELECT Latitude from Tasks WHERE User_Id = ? AND task_Id = ? AND Due_Date = ?";
    		SQLiteStatement select_lat = db.compileStatement(SELECT_Lat);
    		bindText(select_lat, 1, aUser);
    		bindText(select_lat, 2, aTask);
    		bindText(select_lat, 3, today);
    		
    		String SELECT_Lon = "SELECT Longitude from Tasks WHERE User_Id = ? AND task_Id = ? AND Due_Date = ?";
    		SQLiteStatement select_lon = db.compileStatement(SELECT_Lon);
    		bindText(select_lon, 1, aUser);
    		bindText(select_lon, 2, aTask);
    		bindText(select_lon, 3, today);
    		
    		// The provider string only labels the Location; no provider is asked for a fix.
    		Location nextDest= new Location(LocationManager.NETWORK_PROVIDER);
    		nextDest.setLatitude(Double.parseDouble(select_lat.simpleQueryForString()));
    		nextDest.setLongitude(Double.parseDouble(select_lon.simpleQueryForString()));
    		select_lat.close();
			select_lon.close();
			
    		return nextDest;
    	}	
    	
    	/**
    	 * Returns the id of the first User row, or "" when the table is empty
    	 * (simpleQueryForString throws and the exception is swallowed) or the value is NULL.
    	 * insertUserId keeps the table to a single row.
    	 */
    	public String getLoggedInUserId()
    	{
    		String SELECT = "SELECT id from User";
			SQLiteStatement select = db.compileStatement(SELECT);
			String strUserId = "";
			try {
				strUserId = select.simpleQueryForString();
			} catch (Exception e) {
			}
			if (strUserId == null ) strUserId = "";
			select.close();
			return strUserId;
    	}
    	
    	/**
    	 * insertUserId stores "True"; parseBoolean ignores case, so that reads as true. An empty
    	 * table, a NULL or any other text gives false.
    	 */
    	public boolean isLoggedIn() {
			String SELECT = "SELECT isloggedin from User";
			SQLiteStatement select = db.compileStatement(SELECT);
			boolean isLoggedIn = false;
			try {
				isLoggedIn = Boolean.parseBoolean(select.simpleQueryForString());
			} catch (Exception e) {
			}
			select.close();
			return isLoggedIn;
		}
    	
    	
    	/**
    	 * Reads the isLocked flag of every Settings row, resetting it before each one, so the
    	 * result is the last row the cursor returns; no rows gives false.
    	 */
    	public boolean isLocked() {
    		boolean isLocked = false;
    		Cursor curs = db.query("Settings", new String[] {"isLocked"} , null, null, null, null, null);
    		curs.moveToFirst();
    		while (!curs.isAfterLast()) {
    			isLocked= false;
    			try {
    				isLocked = Boolean.parseBoolean(curs.getString(curs.getColumnIndex("isLocked")));
				} catch (Exception e) {
				}
    			curs.moveToNext();
    		}
    		curs.close();
    		return isLocked;
    	}
    	
    	/**
    	 * Stores the signature image text and approval date and moves the order to "Customer
    	 * Approved"; this change is not put in SynchQueue here. A failing update is only printed.
    	 */
    	public void updateSalesOrderSignature(String strSalesOrderId, String strImage, String approvalDate)
    	{
    		ContentValues args = new ContentValues();
    			args.put("approval_signature", strImage);
    			args.put("approval_date", approvalDate);
    			args.put("order_status", "Customer Approved");
    				    		
    			String[] whereArgs =  {strSalesOrderId.toString()};
    		try 
    		{
    			db.update("Sales_Order", args, "sales_order_id = ?" , whereArgs); 
    		} 
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
    	}
    	
    	/**
    	 * Returns the regId that insertRegId wrote, or "" when the User table is empty or the
    	 * value is NULL.
    	 */
    	public String getRegId()
    	{
    		String SELECT = "SELECT regId from User";
			SQLiteStatement select = db.compileStatement(SELECT);
			String strRegId = "";
			try {
				strRegId = select.simpleQueryForString();
			} catch (Exception e) {
			}
			if (strRegId == null ) strRegId = "";
			select.close();
			return strRegId;
		}
    	
    	
    	/**
    	 * Returns username, falling back to mobilenumber when username is empty or NULL;
    	 * insertUserId stores both. The fallback query runs outside the try, so with no User row
    	 * at all it throws SQLiteDoneException to the caller.
    	 */
    	public String getUserName()
    	{
    		String SELECT = "SELECT username from User";
			SQLiteStatement select = db.compileStatement(SELECT);
			String strUserName = "";
			try {
				strUserName = select.simpleQueryForString();
			} catch (Exception e) {
			}
			if (strUserName == null ) strUserName = "";
			if (strUserName.equalsIgnoreCase(""))
			{
				String SELECTMOB = "SELECT mobilenumber from User";
				SQLiteStatement selectMob = db.compileStatement(SELECTMOB);
				strUserName = selectMob.simpleQueryForString();
			}
			select.close();
			return strUserName;
		}
    	/**
    	 * Counts every Tasks row, deleted and completed ones included. COUNT(*) yields one row
    	 * even on an empty table, so this query does not throw for lack of rows.
    	 */
    	public int getTaskCount()
    	{
			String SELECT = "SELECT COUNT(*) from Tasks";
			SQLiteStatement select = db.compileStatement(SELECT);
			int intTaskCount = Integer.parseInt(select.simpleQueryForString());
			select.close();
			return intTaskCount;
		}
    	/**
    	 * Counts queued rows including duplicates, whereas getSynchQueue drops rows identical in
    	 * all columns.
    	 */
    	public int getSynchQueueCount()
    	{
			String SELECT = "SELECT COUNT(*) from SynchQueue";
			SQLiteStatement select = db.compileStatement(SELECT);
			int intSynchQueueCount = Integer.parseInt(select.simpleQueryForString());
			select.close();
			return intSynchQueueCount;
		}
	    	
    	
    	/**
    	 * Counts all steps of the task, deleted ones included, unlike getTaskSteps, which keeps
    	 * only deleted = 'false'.
    	 */
    	public int getTaskStepCount(String TaskId)
    	{
			String SELECT = "SELECT COUNT(*) from TaskSteps WHERE task_Id = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, TaskId);
			int intSynchQueueCount = Integer.parseInt(select.simpleQueryForString());
			select.close();
			return intSynchQueueCount;
		}
    	/**
    	 * Returns -1 on any failure. Completed is compared without case, as steps are stored both
    	 * as "True" and "true". If the query throws, the statement is not closed.
    	 */
    	public int getTaskStepCompletedCount(String TaskId)
    	{
    		int intSynchQueueCount= -1;
    		String SELECT = "SELECT COUNT(*) from TaskSteps WHERE task_Id = ? AND lower(Completed) = 'true'";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, TaskId);
			try
			{
			 intSynchQueueCount = Integer.parseInt(select.simpleQueryForString());
			 select.close();
			}
			catch(Exception ex)
			{
				Log.v("Error", ex.getMessage());
			}
			
			return intSynchQueueCount;
		}
    	
    	/**
    	 * Counts every step type row; COUNT(*) returns 0 rather than throwing on an empty table.
    	 */
    	public int getTaskStepTypeCount()
    	{
			String SELECT = "SELECT COUNT(*) from TaskStepTypes";
			SQLiteStatement select = db.compileStatement(SELECT);
			int intTaskStepTypeCount = Integer.parseInt(select.simpleQueryForString());
			select.close();
			return intTaskStepTypeCount;
		}
    	
	    /**
	     * Returns every queued change as a SynchQueue entry; DISTINCT removes rows identical in
	     * all columns. New holds the "true"/"false" text insertIntoSynchQueue writes.
	     */
	    public List<SynchQueue> getSynchQueue(){
	    	
	    	Cursor curs = db.rawQuery("SELECT DISTINCT * FROM SynchQueue", null);
			List<SynchQueue> synchLIst = new ArrayList<SynchQueue>(curs.getCount());
			curs.moveToFirst();
			while (curs.isAfterLast() == false) {
				SynchQueue synchItem = new SynchQueue();
				synchItem.setTableName(curs.getString(curs.getColumnIndex("Table_Name")));
				synchItem.setPrimaryKey(curs.getString(curs.getColumnIndex("Primary_Key")));
				synchItem.setNewRecord(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("New"))));
				synchLIst.add(synchItem);
			    curs.moveToNext();
			}
			curs.close();
			return synchLIst;
	    }
	
    	
    	/**
    	 * Optionally refreshes Distance for all tasks from lat/lon, selects the tasks of the named
    	 * view ordered by distance or by priority, and maps each row to a Task with a short text
    	 * of its first five steps. Batch and FindByBatch narrow by strBatch unless it is "All".
    	 * Find and FindByBatch filter neither Completed nor ordering, so sortPriority has no
    	 * effect on them.
    	 */
    	public List<Task> getTasks(double lat, double lon, String View, GeomagneticField geoField, String searchTerm, boolean updatelocation, boolean sortPriority, String strBatch) {
    		
    		//update distances in database
    		if(updatelocation){updateDistances(lat, lon);}
    		
    		String orderBy = "Distance ASC ";
    		if(sortPriority)
    		{
    			// Priority order uses the stored value, where handleTasks has replaced a priority
    			// of 0 with 999999.
    			orderBy="priority ASC";
    		}
    		
    		Cursor curs = null;
    		// Standard and All Outstanding run the same query.
    		if(View.equalsIgnoreCase("Standard")){	
    			curs = db.query("Tasks", null, "Completed = ? AND Deleted = ?", new String[] {"false" , "false"} , null, null, orderBy);
    		}
    		else{
	    		if (View.equalsIgnoreCase("Completed") ) {
	    			curs = db.query("Tasks", null, "Completed = ? AND Deleted = ?", new String[] {"true", "false"}, null, null, orderBy);
	    		}
	    		else if (View.equalsIgnoreCase("Overdue Tasks")) {
	    			curs = db.query("Tasks", null, "Completed = ? AND Deleted = ? AND DATE(Due_Date, 'localtime') < DATE('NOW')", new String[] {"false", "false"}, null, null, orderBy);
	    		}
	    		else if (View.equalsIgnoreCase("Find")) {
	    			// Like ProcessGeolocations' Find, the term is wrapped in % for LIKE, but
	    			// deleted tasks are excluded here.
	    			curs = db.rawQuery("SELECT * FROM Tasks WHERE Address1 LIKE ? AND Deleted = 'false'", new String[] {"%" + searchTerm + "%"});
	    		}	
	    		else if (View.equalsIgnoreCase("Due Today") ) {
	    			curs = db.query("Tasks", null, "Completed = ? AND DATE(Due_Date, 'localtime') = DATE('NOW') AND Deleted = ?", new String[] {"false" , "false"}, null, null, orderBy);
	    		}
	    		else if (View.equalsIgnoreCase("Week")) {
	    			// Bare dates, as DATE(...) gives, so that Monday and Friday are both included.
	    			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	   		     	Calendar c = Calendar.getInstance();
	   		     	c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
	   		     	String Monday = df.format(c.getTime());
	   		     	c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
	   		     	String Friday = df.format(c.getTime());
	   		     	Log.v("Monday", Monday);
	   		     	Log.v("Friday", Friday);
	   		     	// Unlike ProcessGeolocations' Week view, Due_Date is shifted to local time
	   		     	// before its date is taken.
	   		     	curs = db.query("Tasks", null, "Completed = ? AND DATE(Due_Date, 'localtime') BETWEEN ? AND ? AND Deleted = ?", new String[] {"false" ,Monday ,Friday,"false"}, null, null, orderBy);
	    		}
	    		else if (View.equalsIgnoreCase("All Outstanding") ) {
	    			curs = db.query("Tasks", null, "Completed = ? AND Deleted = ?", new String[] {"false" , "false" } , null, null, orderBy);
	    		}
	    		else if (View.equalsIgnoreCase("Month")) {
	    			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	    			Calendar c = Calendar.getInstance();
	                c.set(Calendar.DATE,1);
	                String strFirstDayOfMonth = df.format(c.getTime());
	               
	                // getActualMaximum sets the last day of the current month, 28 to 31, so the
	                // BETWEEN range covers the whole month inclusively.
	                c.set(Calendar.DATE,c.getActualMaximum(Calendar.DATE));
	                String strLastDayOfMonth = df.format(c.getTime());
	            	curs = db.query("Tasks", null, "Completed = ? AND DATE(Due_Date, 'localtime') BETWEEN ? AND ? AND Deleted = ?", new String[] {"false", strFirstDayOfMonth, strLastDayOfMonth, "false"}, null, null, orderBy);
	    		}
	    		else if (View.equalsIgnoreCase("Batch")) {
	    			// "All" is the entry getBatchNames puts first and means no batch filter.
	    			if(strBatch.equalsIgnoreCase("All")){
	    				curs = db.query("Tasks", null, "Completed = ? AND Deleted = ?", new String[] {"false" , "false"}, null, null, orderBy);
	    			}
	    			else{
	    				curs = db.query("Tasks", null, "Completed = ? AND batch_name = ? AND Deleted = ?", new String[] {"false" , strBatch, "false"}, null, null, orderBy);
	    			}
	    		}
	    		else if (View.equalsIgnoreCase("FindByBatch")) {
	    			if(strBatch.equalsIgnoreCase("All")){
	    				curs = db.rawQuery("SELECT * FROM Tasks WHERE Address1 LIKE ? AND Deleted = 'false'", new String[] {"%" + searchTerm + "%"});
	    			}
	    			else{
	    				curs = db.rawQuery("SELECT * FROM Tasks WHERE Address1 LIKE ? AND Deleted = 'false' AND batch_name = ?", new String[] {"%" + searchTerm + "%", strBatch});
	    			}
	    		}	
    		}
    		
    		// Sized from the row count. A row that throws ends the mapping loop through the catch
    		// below, keeping the tasks mapped so far, and finally closes the cursor either way.
    		List<Task> listItems = new ArrayList<Task>(curs.getCount());
    		
    		
    		try
    		{
    			curs.moveToFirst();
    			while (curs.isAfterLast() == false) {
    				Task mTask = new Task();
    				mTask.setTaskId(curs.getString(curs.getColumnIndex("task_Id")));	
    				mTask.setDueDate(curs.getString(curs.getColumnIndex("Due_Date")));
    				mTask.setCompanyId(curs.getString(curs.getColumnIndex("Company_Id")));
    				mTask.setUserId(curs.getString(curs.getColumnIndex("User_Id")));
    				mTask.setMeterId(curs.getString(curs.getColumnIndex("Meter_Id")));
    				// A priority of 999999 means no priority was set, as handleTasks stores it.
    				// Any other priority is put in front of the address, for example "3" and
    				// "12 Main St" give "3 - 12 Main St".
    				mTask.setAddress1(curs.getString(curs.getColumnIndex("priority")).equalsIgnoreCase("999999") ? "" + curs.getString(curs.getColumnIndex("Address1")) : curs.getString(curs.getColumnIndex("priority")) + " - " + curs.getString(curs.getColumnIndex("Address1")));
					
					// Only the first five non-deleted steps by display_order feed the summary and
					// the completed-by-steps flag, so a task with more steps is judged on those
					// five.
					List<TaskStep> mTaskStep = getTop5TaskSteps(curs.getString(curs.getColumnIndex("task_Id")));
					String strSteps = "";
					boolean boolIsCompletedBySteps = false;
					int intCompletedCount = 0;
					// Names are joined with ", " and the last gets "...": steps A, B and C give
					// "A, B, C...".
					for (int k = 0; k < mTaskStep.size(); k++ )
					{
						if (k != mTaskStep.size()-1)
						{
							strSteps +=getTaskStepTypeName(mTaskStep.get(k).getTasksteptypeId()) + ", ";
						}
						else
						{
							strSteps +=getTaskStepTypeName(mTaskStep.get(k).getTasksteptypeId()) + "...";
						}
						if(mTaskStep.get(k).getCompleted())
						{
							intCompletedCount = intCompletedCount + 1;
						}
					}
					// All fetched steps completed sets the flag; an empty list also satisfies this
					// test, so the check below sets it back to false and shows "No Steps".
					if (intCompletedCount == mTaskStep.size())
					{
						boolIsCompletedBySteps = true;
					}
					if (mTaskStep.size() ==0){
						strSteps = "No Steps";
						boolIsCompletedBySteps = false;
					}
					mTask.setCompletedByTaskSteps(boolIsCompletedBySteps);
					mTask.setTaskSteps(strSteps);
					
    				mTask.setLatitude(curs.getString(curs.getColumnIndex("Latitude")));
    				mTask.setLongitude(curs.getString(curs.getColumnIndex("Longitude")));
    				// The text flags are read with parseBoolean, so NULL or any text other than
    				// true in some case reads as false.
    				mTask.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Deleted"))));
    				mTask.setDateAdded(curs.getString(curs.getColumnIndex("Date_Added")));
    				mTask.setDateModified(curs.getString(curs.getColumnIndex("Date_Modified")));
    				mTask.setAddedBy(curs.getString(curs.getColumnIndex("Added_by")));
    				mTask.setModifiedBy(curs.getString(curs.getColumnIndex("Modified_By")));
    				mTask.setImageURL(curs.getString(curs.getColumnIndex("imageurl")));
    				mTask.setOfficeInstruction(curs.getString(curs.getColumnIndex("office_instruction")));
    				mTask.setOfficeInstructionRead(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("office_instruction_read"))));
    				// priority must parse as an integer; a non-numeric value throws and ends the
    				// loop through the catch.
    				mTask.setPriority(Integer.parseInt(curs.getString(curs.getColumnIndex("priority"))));
    				mTask.setAccepted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("accepted"))));
    				mTask.setDeclined(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("declined"))));
    				mTask.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
    				// Distance is shown with a " KM" suffix: "1.23" from updateDistances reads
    				// "1.23 KM", and NULL reads "0.0 KM".
    				mTask.setDistance(curs.getString(curs.getColumnIndex("Distance")) == null ? "0.0 KM" : curs.getString(curs.getColumnIndex("Distance")) + " KM");
    				mTask.setTaskTemplateId(curs.getString(curs.getColumnIndex("task_template_id")));
    				mTask.setBatchName(curs.getString(curs.getColumnIndex("batch_name")));
    				mTask.setOldId(curs.getString(curs.getColumnIndex("old_task_id")));
    				listItems.add(mTask);
    				curs.moveToNext();
	    		}
	    		
    		}
    		catch (Exception ex)
    		{
    			Log.v("Task", "Read Exception :" + ex.getMessage());
    		}
    		finally{
    			curs.close();
    		}
    		
    		return listItems;
    	}
    	
    	
    	/**
    	 * Builds the batch filter list: "All" first, then each non-empty batch name with its
    	 * completed and total counts of non-deleted tasks, e.g. "North (3/7)" for 3 completed out
    	 * of 7. NULL and empty names are skipped, and if a count query throws the bare name is
    	 * used.
    	 */
    	public List<String> getBatchNames() {
    		 
    	    String sql = "SELECT DISTINCT batch_name FROM Tasks ORDER BY batch_name";
    	 
    	    Cursor c = db.rawQuery(sql, null);
    	 
    	    List<String> lstCategories = new ArrayList<String>(c.getCount());
    	    // "All" is added before any name, so the list always has at least one entry even when
    	    // Tasks is empty.
    	    lstCategories.add("All");
    	    c.moveToFirst();
    	    while (!c.isAfterLast()) {
    	    	if(c.getString(0) != null)
	    	    	if(!c.getString(0).equalsIgnoreCase("")){
	    	        	String strBatchRow = "";
	    	        	String sqlCompletedTasks = "SELECT COUNT(*) FROM Tasks WHERE batch_name = ? AND Completed = 'true' AND Deleted = 'false'";
	    	        	String sqlAllTasks = "SELECT COUNT(*) FROM Tasks WHERE batch_name = ? AND Deleted = 'false'";
	    	        	SQLiteStatement selectCompleted = db.compileStatement(sqlCompletedTasks);
	    	        	bindText(selectCompleted, 1, c.getString(0));
	    	        	SQLiteStatement selectAll = db.compileStatement(sqlAllTasks);
	    	        	bindText(selectAll, 1, c.getString(0));
	    	        	try {
	    	        		// Both counts come from COUNT(*), so each query returns a row even
	    	        		// when no task matches.
	    	        		strBatchRow =  c.getString(0)  + " (" + selectCompleted.simpleQueryForString() + "/" +  selectAll.simpleQueryForString() + ")";
	    	        	} catch (Exception e) {
	    	        		strBatchRow = c.getString(0);
	    	        	}
	    	        	
	    	              lstCategories.add(strBatchRow);
	    	    	  }
    	        c.moveToNext();
    	    }
    	 
    	    c.close();
    	    return lstCategories;
    	}
    	
    	/**
    	 * Lists products filtered by one criterion chosen in the order category, id, search term,
    	 * or every product when all three are null. Images are decoded and scaled to 200x200
    	 * thumbnails. A row that fails to map, for example a unit price that is not numeric, is
    	 * logged and skipped while the remaining rows continue.
    	 */
    	public List<Product> getProducts(String strProductId, String strCategory, String strSearchTerm) {

    		Cursor cursDist = null;
    		// Only the first non-null criterion applies: with both strCategory and strSearchTerm
    		// set, the search term is ignored.
    		if (strCategory == null && strProductId == null && strSearchTerm == null) {
                cursDist =  db.query("Products", null, null, null, null, null, null);
            } 
    		
    		else if (strCategory != null)
    		{
    			 cursDist =  db.query("Products", null, "product_category = ?", new String[] {strCategory}, null, null, null);
    		}
    		else if (strProductId != null)
    		{
    			 cursDist =  db.query("Products", null, "product_id = ?", new String[] {strProductId}, null, null, null);       
            }
    		else if (strSearchTerm != null)
    		{
    			 cursDist =  db.query("Products", null, "name like ?", new String[] {"%" + strSearchTerm + "%"}, null, null, null);       
            }
    		
    		List<Product> listItems = new ArrayList<Product>(cursDist.getCount());
            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
                Product mProduct = new Product();
                try {
                	mProduct.setProductId(cursDist.getString(cursDist.getColumnIndex("product_id")));
                	Log.v("Product", cursDist.getString(cursDist.getColumnIndex("product_id")));
                	mProduct.setCompanyId(cursDist.getString(cursDist.getColumnIndex("company_id")));
                	mProduct.setName(cursDist.getString(cursDist.getColumnIndex("name")));
                	mProduct.setCode(cursDist.getString(cursDist.getColumnIndex("code")));
                	mProduct.setDescription(cursDist.getString(cursDist.getColumnIndex("description")));
                	mProduct.setUnitPrice(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("unit_price"))));
                	mProduct.setUnitPrice24(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("unit_price_24"))));
                	mProduct.setUnitPrice36(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("unit_price_36"))));
                	// A NULL or empty service_frequency becomes "".
                	if (cursDist.getString(cursDist.getColumnIndex("service_frequency")) != null && !cursDist.getString(cursDist.getColumnIndex("service_frequency")).equals("")){
                		mProduct.setServiceFrequency(cursDist.getString(cursDist.getColumnIndex("service_frequency")));
                    }
                	else{
                		mProduct.setServiceFrequency("");
                	}
                	
                	// getBlob returns null for a NULL image: such a product is listed without one.
                	if(cursDist.getBlob(cursDist.getColumnIndex("image")) != null && cursDist.getBlob(cursDist.getColumnIndex("image")).length > 0)
                	{
                		// decodeByteArray returns null for bytes it cannot read as an image; that
                		// product is then kept with no image.
                		Bitmap bmp = BitmapFactory.decodeByteArray(cursDist.getBlob(cursDist.getColumnIndex("image")), 0, cursDist.getBlob(cursDist.getColumnIndex("image")).length);
	                	if (bmp == null)
	                	{
	                		
	                		Log.v("Product", "Blank Image");
	                		mProduct.setImg(null);
	                	}
	                	else
	                	{
	                		Log.v("Product", "Setting Image");
	                		// Scaled to a fixed 200x200 without filtering, so the aspect ratio is
	                		// not kept; getProduct keeps the full decoded image instead.
	                		mProduct.setImg(Bitmap.createScaledBitmap(bmp, 200, 200, false));
	                		Log.v("Product", "Image Set");
	                	}
                	}
                	else{
                		Log.v("Product", "Blank Image");
                	}
                	mProduct.setDeleted(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("deleted"))));
                	mProduct.setProductSubCategory(cursDist.getString(cursDist.getColumnIndex("product_sub_category")));
                	mProduct.setProductCategory(cursDist.getString(cursDist.getColumnIndex("product_category")));
                	mProduct.setProductType(cursDist.getString(cursDist.getColumnIndex("product_type")));
                	listItems.add(mProduct);
                } catch (Exception e) {
					Log.v("Error", e.getMessage());
				}   
                cursDist.moveToNext();
            }
            cursDist.close();
    		return listItems;
    	}
    	
    	/**
    	 * Same lookup, criterion order and row mapping as getProducts, but the decoded image is
    	 * kept at full size and set even when decoding returns null, and an empty blob is also
    	 * decoded.
    	 */
    	public List<Product> getProduct(String strProductId, String strCategory, String strSearchTerm) {

    		Cursor cursDist = null;
    		if (strCategory == null && strProductId == null && strSearchTerm == null) {
                cursDist =  db.query("Products", null, null, null, null, null, null);
            } 
    		
    		else if (strCategory != null)
    		{
    			 cursDist =  db.query("Products", null, "product_category = ?", new String[] {strCategory}, null, null, null);
    		}
    		else if (strProductId != null)
    		{
    			 cursDist =  db.query("Products", null, "product_id = ?", new String[] {strProductId}, null, null, null);       
            }
    		else if (strSearchTerm != null)
    		{
    			 cursDist =  db.query("Products", null, "name like ?", new String[] {"%" + strSearchTerm + "%"}, null, null, null);       
            }
    		
    		List<Product> listItems = new ArrayList<Product>(cursDist.getCount());
            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
                Product mProduct = new Product();
                try {
                	mProduct.setProductId(cursDist.getString(cursDist.getColumnIndex("product_id")));
                	mProduct.setCompanyId(cursDist.getString(cursDist.getColumnIndex("company_id")));
                	mProduct.setName(cursDist.getString(cursDist.getColumnIndex("name")));
                	mProduct.setCode(cursDist.getString(cursDist.getColumnIndex("code")));
                	mProduct.setDescription(cursDist.getString(cursDist.getColumnIndex("description")));
                	mProduct.setUnitPrice(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("unit_price"))));
                	mProduct.setUnitPrice24(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("unit_price_24"))));
                	mProduct.setUnitPrice36(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("unit_price_36"))));
                	if (cursDist.getString(cursDist.getColumnIndex("service_frequency")) != null && !cursDist.getString(cursDist.getColumnIndex("service_frequency")).equals("")){
                		mProduct.setServiceFrequency(cursDist.getString(cursDist.getColumnIndex("service_frequency")));
                    }
                	else{
                		mProduct.setServiceFrequency("");
                	}
                	
                	if (cursDist.getBlob(cursDist.getColumnIndex("image")) != null)
                	{
                		Log.v("Product", "Decoding Byte Array");
                		Bitmap bmp = BitmapFactory.decodeByteArray(cursDist.getBlob(cursDist.getColumnIndex("image")), 0, cursDist.getBlob(cursDist.getColumnIndex("image")).length);
                		Log.v("Product", "Setting High Quality Image");
                		mProduct.setImg(bmp);
                	}
                	
                	mProduct.setDeleted(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("deleted"))));
                	mProduct.setProductSubCategory(cursDist.getString(cursDist.getColumnIndex("product_sub_category")));
                	mProduct.setProductCategory(cursDist.getString(cursDist.getColumnIndex("product_category")));
                	mProduct.setProductType(cursDist.getString(cursDist.getColumnIndex("product_type")));
                	listItems.add(mProduct);
                } catch (Exception e) {
					Log.v("Error", e.getMessage());
				}   
                cursDist.moveToNext();
            }
            cursDist.close();
    		return listItems;
    	}
    	
    	/**
    	 * Returns customers ordered by name, either all or one by id. A non-empty searchTerm
    	 * replaces that query with a LIKE match on name, firstname or lastname, ignoring
    	 * strCustomerId and with no ordering; searchTerm must not be null. NULL or empty text
    	 * fields become "" and missing coordinates become 0.0.
    	 */
    	public List<Customer> getCustomers(String strCustomerId, String searchTerm) {

    		Cursor cursDist;
    		if (strCustomerId == null) {
                cursDist =  db.query("Customer", null, null, null, null, null, "name ASC");
            } 
    		else{
    			cursDist =  db.query("Customer", null, "customer_id = ?", new String[] {strCustomerId}, null, null, "name ASC");
    		}
    		
    		// The search query replaces the cursor chosen above, so the search takes precedence
    		// over the id filter.
    		if(!searchTerm.equalsIgnoreCase(""))
    		{
    			String likeTerm = "%" + searchTerm + "%";
    			cursDist =  db.rawQuery("SELECT * FROM Customer WHERE name LIKE ? OR firstname LIKE ? OR lastname LIKE ?", new String[] {likeTerm, likeTerm, likeTerm});
    		}
    		
    		
    		
    		List<Customer> listItems = new ArrayList<Customer>(cursDist.getCount());
            cursDist.moveToFirst();
            // The whole loop sits in one try, so a row that throws ends the loop and the list
            // keeps the customers read before it.
            try {
            	
            while (cursDist.isAfterLast() == false) {
                Customer mCustomer = new Customer();
                mCustomer.setCustomerId(cursDist.getString(cursDist.getColumnIndex("customer_id")));
                mCustomer.setName(cursDist.getString(cursDist.getColumnIndex("name")));
                
                if (cursDist.getString(cursDist.getColumnIndex("firstname")) != null && !cursDist.getString(cursDist.getColumnIndex("firstname")).equals("")){
                	mCustomer.setFirstname(cursDist.getString(cursDist.getColumnIndex("firstname")));
                }
                else{
                	mCustomer.setFirstname("");
                }

                if (cursDist.getString(cursDist.getColumnIndex("lastname")) != null && !cursDist.getString(cursDist.getColumnIndex("lastname")).equals("")){
                	mCustomer.setLastname(cursDist.getString(cursDist.getColumnIndex("lastname")));
                }
                else{
                	mCustomer.setLastname("");
                }

                if (cursDist.getString(cursDist.getColumnIndex("lat")) != null && !cursDist.getString(cursDist.getColumnIndex("lat")).equals("")){
                	// parseDouble throws on text that is not a number, which ends the loop through
                	// the catch below.
                	mCustomer.setLatitude(Double.parseDouble(cursDist.getString(cursDist.getColumnIndex("lat"))));
                }
                else{
                	mCustomer.setLatitude(0.0);
                }

                if (cursDist.getString(cursDist.getColumnIndex("lon")) != null && !cursDist.getString(cursDist.getColumnIndex("lon")).equals("")){
                	mCustomer.setLongitude(Double.parseDouble(cursDist.getString(cursDist.getColumnIndex("lon"))));
                }
                else{
                	mCustomer.setLongitude(0.0);
                }
                
                // address1 and name are copied as stored, NULL included, unlike the fields around
                // them.
                mCustomer.setAddress1(cursDist.getString(cursDist.getColumnIndex("address1")));

	            if (cursDist.getString(cursDist.getColumnIndex("address2")) != null && !cursDist.getString(cursDist.getColumnIndex("address2")).equals("") ) {
	            	mCustomer.setAddress2(cursDist.getString(cursDist.getColumnIndex("address2")));
				}
	            else
				{
					mCustomer.setAddress2("");
				}
	            
	            if (cursDist.getString(cursDist.getColumnIndex("address3")) != null && !cursDist.getString(cursDist.getColumnIndex("address3")).equals("") ) {
	            	mCustomer.setAddress3(cursDist.getString(cursDist.getColumnIndex("address3")));
				}
	            else
				{
					mCustomer.setAddress3("");
				}
	            
	            // Phone, fax, email and postal fields map NULL to "" but keep an empty string as
	            // it is.
	            mCustomer.setTel1((cursDist.getString(cursDist.getColumnIndex("tel1"))) == null ? "" : cursDist.getString(cursDist.getColumnIndex("tel1")));
	            mCustomer.setTel2((cursDist.getString(cursDist.getColumnIndex("tel2")) == null) ? "" : cursDist.getString(cursDist.getColumnIndex("tel2")));
	            mCustomer.setFax1((cursDist.getString(cursDist.getColumnIndex("fax1")) == null) ? "" : cursDist.getString(cursDist.getColumnIndex("fax1")));
	            mCustomer.setFax2((cursDist.getString(cursDist.getColumnIndex("fax2")) == null) ? "" : cursDist.getString(cursDist.getColumnIndex("fax2")));
	            mCustomer.setEmail1((cursDist.getString(cursDist.getColumnIndex("email1")) == null) ? "" : cursDist.getString(cursDist.getColumnIndex("email1")));
	            mCustomer.setEmail2((cursDist.getString(cursDist.getColumnIndex("email2")) == null) ? "" : cursDist.getString(cursDist.getColumnIndex("email2")));
	            mCustomer.setPostalCode((cursDist.getString(cursDist.getColumnIndex("postal_code")) == null) ? "" : cursDist.getString(cursDist.getColumnIndex("postal_code")));
	            listItems.add(mCustomer);
                cursDist.moveToNext();
            }
            cursDist.close();
            }
            catch (Exception ex)
            {
            	Log.v("Error", "Error : " + ex.getMessage());
            }
            
    		return listItems;
    	}
    	
    	/**
    	 * Maps every Settings row to an Exchanger, the reverse of handleExhanger. There is no
    	 * catch, so a failure reaches the caller.
    	 */
    	public List<Exchanger> getSettings() {
    		Cursor cursDist  = db.query("Settings", null, null, null, null, null, null);
    		List<Exchanger> listItems = new ArrayList<Exchanger>(cursDist.getCount());
            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
               Exchanger mExchanger = new Exchanger();
               mExchanger.setCompanyId(cursDist.getString(cursDist.getColumnIndex("company_id")));
               // isLocked is the same column isLocked() reads and insertLockedSetting writes.
               mExchanger.setLockRequired(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("isLocked"))));
               mExchanger.setCustomers(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("customers"))));
               mExchanger.setProducts(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("products"))));
               mExchanger.setLoginRequired(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("login_required"))));
               mExchanger.setOrdering(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("ordering"))));
               mExchanger.setAreas(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("areas"))));
               mExchanger.setExchangerId(cursDist.getString(cursDist.getColumnIndex("exchanger_id")));
               // rolling_delete_days must hold integer text; parseInt throws otherwise.
               mExchanger.setRollingDeleteDays(Integer.parseInt(cursDist.getString(cursDist.getColumnIndex("rolling_delete_days"))));
               mExchanger.setCompanyWebserviceUrl(cursDist.getString(cursDist.getColumnIndex("url")));
               mExchanger.setCompanyName(cursDist.getString(cursDist.getColumnIndex("company_name")));
               mExchanger.setRealTimeSynch(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("realtime_complete"))));
               mExchanger.setAcceptDecline(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("accept_decline"))));
               mExchanger.setCompanyImage(cursDist.getString(cursDist.getColumnIndex("company_image")));
               mExchanger.setMessaging(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("messaging"))));
               mExchanger.setSygicNav(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("sygic_nav"))));
               mExchanger.setHighTaskVolume(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("high_task_volume"))));
               mExchanger.setHealthCheck(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("health_check"))));
               mExchanger.setGpsExtraInfo(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("gps_extra_info"))));
               
               listItems.add(mExchanger);
               cursDist.moveToNext();
            }
            
            cursDist.close();
    		return listItems;
    	}
   	
    	/**
    	 * Lists every area, or one customer's areas when strCustomerId is given, in table order.
    	 */
    	public List<CustomerArea> getCustomerAreas(String strCustomerId) {

    		Cursor cursDist;
    		if (strCustomerId == null) {
                cursDist =  db.query("CustomerArea", null, null, null, null, null, null);
            } 
    		else{
    			cursDist =  db.query("CustomerArea", null, "customer_id = ?", new String[] {strCustomerId}, null, null, null);
    		}
    		
   		
    		List<CustomerArea> listItems = new ArrayList<CustomerArea>(cursDist.getCount());
            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
               CustomerArea mCustomerArea = new CustomerArea();
               mCustomerArea.setCustomerAreaId(cursDist.getString(cursDist.getColumnIndex("customer_area_id")));
               mCustomerArea.setCustomerId(cursDist.getString(cursDist.getColumnIndex("customer_id")));
               mCustomerArea.setDescription(cursDist.getString(cursDist.getColumnIndex("description")));
               Log.v("Customer Area", cursDist.getString(cursDist.getColumnIndex("description")));
               listItems.add(mCustomerArea);
               cursDist.moveToNext();
            }
            cursDist.close();
    		return listItems;
    	}
    	
    	/**
    	 * Lists one customer's areas; with onOrder it also marks each area complete when
    	 * getAreaCompleted finds every item of strSalesOrderId in that area confirmed.
    	 * strCustomerId is bound as a query argument, so it must not be null.
    	 */
    	public List<CustomerArea> getCustomerAreaView(String strCustomerId, boolean onOrder, String strSalesOrderId) {

    		Cursor cursDist;
    		cursDist =  db.query("CustomerArea", null, "customer_id = ?", new String[] {strCustomerId}, null, null, null);
    		
    		List<CustomerArea> listItems = new ArrayList<CustomerArea>(cursDist.getCount());
            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
               CustomerArea mCustomerArea = new CustomerArea();
               mCustomerArea.setCustomerAreaId(cursDist.getString(cursDist.getColumnIndex("customer_area_id")));
               mCustomerArea.setCustomerId(cursDist.getString(cursDist.getColumnIndex("customer_id")));
               mCustomerArea.setDescription(cursDist.getString(cursDist.getColumnIndex("description")));
               
               //check area status..
               if (onOrder)
               {
            	   // One extra query per area runs only when onOrder is set.
            	   mCustomerArea.setAreaComplete(getAreaCompleted(cursDist.getString(cursDist.getColumnIndex("customer_area_id")), strSalesOrderId));
               }
               listItems.add(mCustomerArea);
               cursDist.moveToNext();
            }
            cursDist.close();
    		return listItems;
    	}
    	
    	/**
    	 * An area is complete only when the order has at least one item in it and every such item
    	 * has confirmed equal to "1". Items "1","1" give true, "1" and NULL give false, and no
    	 * items give false.
    	 */
    	private boolean getAreaCompleted(String strAreaId , String strSalesOrderId)
    	{
    		boolean boolAreaComplete = true;
    		
    		Cursor cursDist;
    		int counter = 0;
    		cursDist =  db.query("Sales_Order_Item", null, "sales_order_id = ? AND area = ?", new String[] {strSalesOrderId, strAreaId}, null, null, null);
    		cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
               counter++;
               String strConfirmed = cursDist.getString(cursDist.getColumnIndex("confirmed"));
               boolean boolConfirmed = false;
               
               
               // A NULL confirmed leaves boolConfirmed false, so it counts as unconfirmed.
               if(strConfirmed != null)
               {
            	   if(strConfirmed.equalsIgnoreCase("1"))
	               {
	            	   boolConfirmed = true;
	               }
	               else
	               {
	            	   boolConfirmed = false;
	               }
               }
              
               if(!(boolConfirmed))
               {
            	   boolAreaComplete = false;
               }
               cursDist.moveToNext();
            }
            cursDist.close();
            // Without this check an area with no items would count as complete, since
            // boolAreaComplete starts true.
            if (counter == 0)
            {
            	boolAreaComplete = false;
            }
    		return boolAreaComplete;
    	}
    	
    	/**
    	 * Selects one order by id, or all when the id is null; a non-empty strView then replaces
    	 * that with every order whose order_status equals it. Each order gets its customer's
    	 * display name and a text of up to five item names. A row that throws, for instance when
    	 * its customer is missing and get(0) fails, is logged and skipped. strView must not be
    	 * null.
    	 */
    	public List<SalesOrder> getSalesOrders(String strSalesOrderId , String strView) {

    		Cursor cursDist;
    		if (strSalesOrderId == null) {
                cursDist =  db.query("Sales_Order", null, null, null, null, null, null);
            } 
    		else{
    			cursDist =  db.query("Sales_Order", null, "sales_order_id = ?", new String[] {strSalesOrderId}, null, null, null);
    		}
    		// The status filter replaces the id filter instead of narrowing it.
    		if (!strView.equalsIgnoreCase("")) {
                cursDist =  db.query("Sales_Order", null, "order_status = ?", new String[] {strView}, null, null, null);
            } 
    		List<SalesOrder> listItems = new ArrayList<SalesOrder>(cursDist.getCount());
            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
            	try
            	{
               SalesOrder mSalesOrder = new SalesOrder();
               // getCustomers with an empty search term looks up by id; an empty result makes
               // get(0) throw and skips this order.
               Customer mCustomer = getCustomers(cursDist.getString(cursDist.getColumnIndex("customer_id")), "").get(0);
               mSalesOrder.setSalesOrderId(cursDist.getString(cursDist.getColumnIndex("sales_order_id")));
               mSalesOrder.setCompanyId(cursDist.getString(cursDist.getColumnIndex("company_id")));
               mSalesOrder.setUserId(cursDist.getString(cursDist.getColumnIndex("user_id")));
               mSalesOrder.setCustomerId(cursDist.getString(cursDist.getColumnIndex("customer_id")));
               // A customer with an empty name is shown as "first last".
               mSalesOrder.setCustomerName(mCustomer.getName().equalsIgnoreCase("") ? mCustomer.getFirstname() + " " + mCustomer.getLastname() : mCustomer.getName());
               mSalesOrder.setOrderItems(getSalesOrderItemsString(cursDist.getString(cursDist.getColumnIndex("sales_order_id"))));
               mSalesOrder.setApproved(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("approved"))));
               if (cursDist.getString(cursDist.getColumnIndex("approval_date")) != null && !cursDist.getString(cursDist.getColumnIndex("approval_date")).equals(""))
               {
                   mSalesOrder.setApprovalDate(cursDist.getString(cursDist.getColumnIndex("approval_date")));
               }
               else
               {
            	   // A missing approval date is shown as the current time in Date.toString form.
            	   mSalesOrder.setApprovalDate(new Date().toString());
               }
               if (cursDist.getString(cursDist.getColumnIndex("approval_signature")) != null && !cursDist.getString(cursDist.getColumnIndex("approval_signature")).equals(""))
               {
                   mSalesOrder.setApprovalSignature(cursDist.getString(cursDist.getColumnIndex("approval_signature")));
               }
               else
               {
            	   mSalesOrder.setApprovalSignature("");
               }
               if (cursDist.getString(cursDist.getColumnIndex("total")) != null && !cursDist.getString(cursDist.getColumnIndex("total")).equals(""))
               {
                   // The total passes through a float, so stored "19.99" yields the float's binary
                   // value, about 19.9899998, not exactly 19.99.
                   mSalesOrder.setTotal(new BigDecimal(Float.parseFloat(cursDist.getString(cursDist.getColumnIndex("total")))));
               }
               else
               {
            	   mSalesOrder.setTotal(new BigDecimal(0.00));
               }
               
               // date_added is parsed in the English form Date.toString produces, such as "Mon Jan
               // 05 09:07:02 GMT 2015"; a value in any other form falls back to the current time.
               DateFormat df =  new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
               String strDate = cursDist.getString(cursDist.getColumnIndex("date_added"));
               mSalesOrder.setDeleted(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("deleted"))));
               mSalesOrder.setSelected(Boolean.parseBoolean(cursDist.getString(cursDist.getColumnIndex("selected"))));
               try {
            	   Date dat = df.parse(strDate);
                   mSalesOrder.setDateAdded(dat);
    			} 
               catch (ParseException e) {
    				e.printStackTrace();
    				mSalesOrder.setDateAdded(new Date());
    				Log.v("Date :", strDate);
    			}
               mSalesOrder.setOrderStatus(cursDist.getString(cursDist.getColumnIndex("order_status")));
               mSalesOrder.setOrderType(cursDist.getString(cursDist.getColumnIndex("order_type")));
               // getFloat gives 0 for a NULL discount.
               mSalesOrder.setDiscountPercentage(cursDist.getFloat(cursDist.getColumnIndex("discount_percentage")));
               listItems.add(mSalesOrder);
               
            	}
            	catch(Exception ex){ Log.v("Error", "Error" + ex.getMessage());}
               cursDist.moveToNext();
            }
            cursDist.close();
    		return listItems;
    	}
    	
    	/**
    	 * Names up to five items of the order, taking the first five by date_added sorted as
    	 * stored in descending order, and joins them with ", ": items A and B give "A, B". No
    	 * items give "No Items Placed Yet"; an unknown product contributes an empty name.
    	 */
    	public String getSalesOrderItemsString(String strSalesOrderId)
    	{
    		String strTop10Items = "";
    		Cursor cursDist;

    			// LIMIT rides inside the orderBy argument because query places that text after
    			// ORDER BY.
    			cursDist =  db.query("Sales_Order_Item", null, "sales_order_id = ?", new String[] {strSalesOrderId}, null, null, "date_added DESC LIMIT 5");

            cursDist.moveToFirst();
            while (cursDist.isAfterLast() == false) {
               
            	strTop10Items = strTop10Items + getProductName(cursDist.getString(cursDist.getColumnIndex("product_id")) ) + ", ";
               
               cursDist.moveToNext();
            }
            
            cursDist.close();
            // The list ends in ", ", so cutting at the last comma removes that separator even when
            // a product name contains commas.
            if (strTop10Items != "")
            {
            	// strip the trailing ", "
            	strTop10Items = strTop10Items.substring(0, strTop10Items.lastIndexOf(","));
            }
            else
            {
            	strTop10Items = "No Items Placed Yet";
            }
            return strTop10Items;
    	}
    	
    	/**
    	 * Returns "" when no product has this id; the SQLiteDoneException is printed and
    	 * swallowed.
    	 */
    	public String getProductName(String strProductId)
    	{
    		String SELECT = "SELECT name from Products WHERE product_id = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, strProductId);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}
    	
    	
    	/**
    	 * Recomputes each task's straight-line distance from the given point with
    	 * Location.distanceBetween and stores kilometres rounded to two places. Every row must
    	 * hold numeric Latitude and Longitude, as parseDouble throws otherwise and stops the loop.
    	 */
    	public void updateDistances(double lat, double lon)
    	{
    		Cursor curs = db.query("Tasks", null, null, null, null, null, null);
    		curs.moveToFirst();
    		while (curs.isAfterLast() == false) {
    			float[] results = new float[1];
    			// 12345.6 m gives 12.3456 km, times 100 rounds to 1235, divided by 100 is 12.35,
    			// stored as "12.35".
    			Location.distanceBetween(lat, lon ,Double.parseDouble(curs.getString(curs.getColumnIndex("Latitude"))), Double.parseDouble(curs.getString(curs.getColumnIndex("Longitude"))),results);
    			// distance in km, rounded to two decimals
    			updateTaskDistance(curs.getString(curs.getColumnIndex("task_Id")),String.valueOf(Math.round((results[0]/1000f)* 100f) /100f));
    			curs.moveToNext();
    		}
    		curs.close();
    	}
    	
    	/**
    	 * Writes the formatted distance text for one task; a failing update is only printed.
    	 */
    	private void updateTaskDistance (String strTaskId, String strDistance){
	        ContentValues args = new ContentValues();
	        args.put("Distance", strDistance);
	    	
	    	String[] whereArgs =  {strTaskId};
	        try 
	        {
	    		db.update("Tasks", args, "task_id = ?" , whereArgs);	
	        } 
	        catch (Exception e) 
	        {
				e.printStackTrace();
			} 	
    	}
    	
    	/**
    	 * Returns a task's non-deleted steps ordered by display_order. When none are found under
    	 * TaskId, it looks the id up as an old_task_id through getTaskOldId and reads the steps of
    	 * the task found there, so an id kept in old_task_id still resolves. A row that fails to
    	 * parse stops that read, keeping the steps read so far.
    	 */
    	public List<TaskStep> getTaskSteps(String TaskId) {
    		List<TaskStep> listItems = null;
    		try {
        		// display_order, number_of_dials and mandatory must hold integer text, as parseInt
        		// throws on NULL or other values.
        		Cursor curs = db.query("TaskSteps", null, "task_Id = ? AND deleted = ?", new String[] {TaskId , "false" } , null, null, "display_order ASC");
        		listItems = new ArrayList<TaskStep>(curs.getCount());
        		
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        				TaskStep mTaskStep = new TaskStep();
        				mTaskStep.setTaskStepId(curs.getString(curs.getColumnIndex("task_step_id")));
        				mTaskStep.setTaskId(curs.getString(curs.getColumnIndex("task_id")));
        				mTaskStep.setDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("display_order"))));
        				mTaskStep.setTasksteptypeId(curs.getString(curs.getColumnIndex("task_step_type_Id")));
        				mTaskStep.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setMeterformula(curs.getString(curs.getColumnIndex("meter_formula")));
        				mTaskStep.setNumberofdials(Integer.parseInt(curs.getString(curs.getColumnIndex("number_of_dials"))));
        				
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setVarcharData(curs.getString(curs.getColumnIndex("varchar_data")));
        				
        				mTaskStep.setAdditionalInfo(curs.getString(curs.getColumnIndex("additional_info")));
        				mTaskStep.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        				// mandatory selects the completion rule completeTask applies to this step.
        				mTaskStep.setMandatory(Integer.parseInt(curs.getString(curs.getColumnIndex("mandatory"))));
        				listItems.add(mTaskStep);
        				curs.moveToNext();

        		}
        		curs.close();
        		
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		
    		//check if original task id used
    		if (listItems.size() == 0)
    		{
    			// getTaskOldId returns an empty Task when nothing matches the old id.
    			Task tsk = getTaskOldId(TaskId);
    			try 
    			{
        			Cursor curs = db.query("TaskSteps", null, "task_id = ? AND deleted = ?", new String[] {tsk.getTaskId() , "false" } , null, null, "display_order ASC");
        			listItems = new ArrayList<TaskStep>(curs.getCount());
        			
        			curs.moveToFirst();
        			while (curs.isAfterLast() == false) {
        				TaskStep mTaskStep = new TaskStep();
        				mTaskStep.setTaskStepId(curs.getString(curs.getColumnIndex("task_step_id")));
        				mTaskStep.setTaskId(curs.getString(curs.getColumnIndex("task_id")));
        				mTaskStep.setDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("display_order"))));
        				mTaskStep.setTasksteptypeId(curs.getString(curs.getColumnIndex("task_step_type_Id")));
        				mTaskStep.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setMeterformula(curs.getString(curs.getColumnIndex("meter_formula")));
        				mTaskStep.setNumberofdials(Integer.parseInt(curs.getString(curs.getColumnIndex("number_of_dials"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setVarcharData(curs.getString(curs.getColumnIndex("varchar_data")));
        				mTaskStep.setAdditionalInfo(curs.getString(curs.getColumnIndex("additional_info")));
        				mTaskStep.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        				mTaskStep.setMandatory(Integer.parseInt(curs.getString(curs.getColumnIndex("mandatory"))));
        				listItems.add(mTaskStep);
        				curs.moveToNext();

        			}
        			curs.close();
            		
            		return listItems;
        		}
        		catch (Exception ex)
        		{
        			ex.printStackTrace();
        		}
    		}
    		
    		return listItems;
    	}

    	/**
    	 * Same query and mapping as the first half of getTaskSteps, limited to five steps and with
    	 * no old-id retry. The result stays null if the query itself throws.
    	 */
    	public List<TaskStep> getTop5TaskSteps(String TaskId) {
    		List<TaskStep> listItems = null;
    		try {
        		Cursor curs = db.query("TaskSteps", null, "task_Id = ? AND deleted = ?", new String[] {TaskId , "false" } , null, null, "display_order ASC LIMIT 5");
        		
        		listItems = new ArrayList<TaskStep>(curs.getCount());
        		
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        				TaskStep mTaskStep = new TaskStep();
        				mTaskStep.setTaskStepId(curs.getString(curs.getColumnIndex("task_step_id")));
        				mTaskStep.setTaskId(curs.getString(curs.getColumnIndex("task_id")));
        				mTaskStep.setDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("display_order"))));
        				mTaskStep.setTasksteptypeId(curs.getString(curs.getColumnIndex("task_step_type_Id")));
        				mTaskStep.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setMeterformula(curs.getString(curs.getColumnIndex("meter_formula")));
        				mTaskStep.setNumberofdials(Integer.parseInt(curs.getString(curs.getColumnIndex("number_of_dials"))));
        				
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setVarcharData(curs.getString(curs.getColumnIndex("varchar_data")));
        				
        				mTaskStep.setAdditionalInfo(curs.getString(curs.getColumnIndex("additional_info")));
        				mTaskStep.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        				mTaskStep.setMandatory(Integer.parseInt(curs.getString(curs.getColumnIndex("mandatory"))));
        				listItems.add(mTaskStep);
        				curs.moveToNext();

        		}
        		curs.close();
        		return listItems;
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return listItems;
    	}
    	
    	/**
    	 * Lists messages not sent by the signed-in user, newest date_added first, or one message
    	 * by id; strView "Sent" replaces either with the user's own sent messages. strView must
    	 * not be null. The result is null when the query throws.
    	 */
    	public List<MobileMessage> getMobileMessages(String strMessageId, String strView)
    	{
    		List<MobileMessage> listItems = null; 
   				try {
	    			Cursor curs;
	    				if (strMessageId == null) {
	    					// Received messages are those whose from_user_id differs from
	    					// getLoggedInUserId.
	    					curs = db.query("MobileMessage", null, "from_user_id <> ? " , new String[] {getLoggedInUserId()} , null, null, "date_added DESC");
	    	    		} 
	    	    		else{
	    	    			curs = db.query("MobileMessage", null, "mobile_message_id = ? " , new String[] {strMessageId} , null, null, null);
	    	    		}
	    				
	    				// The Sent query replaces the cursor chosen above, so a message id is
	    				// ignored in that view.
	    				if (strView.equalsIgnoreCase("Sent")) {
	    					curs = db.query("MobileMessage", null, "from_user_id = ? " , new String[] {getLoggedInUserId()} , null, null, "date_added DESC");
	    				} 
	    	    		
	    	    		
		    		listItems = new ArrayList<MobileMessage>(curs.getCount());
		    		
		    		
		    			curs.moveToFirst();
		    			while (curs.isAfterLast() == false) {
		    				MobileMessage mMobileMessage = new MobileMessage();
		    				mMobileMessage.setMobileMessageId(curs.getString(curs.getColumnIndex("mobile_message_id")));	
		    				mMobileMessage.setToUserId(curs.getString(curs.getColumnIndex("to_user_id")));
		    				mMobileMessage.setFromUserId(curs.getString(curs.getColumnIndex("from_user_id")));
		    				mMobileMessage.setMobileMessageTypeId(curs.getString(curs.getColumnIndex("mobile_message_type_id")));
		    				mMobileMessage.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
		    				mMobileMessage.setMessageText(curs.getString(curs.getColumnIndex("message_text")));
		    				mMobileMessage.setDelivered(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("delivered"))));
		    				mMobileMessage.setOpened(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("opened"))));
		    				mMobileMessage.setDateAdded(curs.getString(curs.getColumnIndex("date_added")));		
		    				listItems.add(mMobileMessage);
		    				curs.moveToNext();
			    		}
		    			curs.close();
	    		}
    			 catch (Exception ex) {
		        	ex.printStackTrace();
		        }
    			
	    	    	
    			 return listItems;
    	}
    	    	
    	/**
    	 * Loads one step by task_step_id into a fresh TaskStep. With no match, or when a field
    	 * fails to parse, the object is still returned with whatever was set. A NULL int_data
    	 * throws and ends the read; "" becomes 0, and bit_data NULL or "" becomes false.
    	 */
    	public TaskStep getTaskStep(String strTaskStepId) {
    		TaskStep mTaskStep = new TaskStep();
        	try {
        		// task_Step_Id reaches task_step_id, as SQLite ignores case in column names.
        		Cursor curs = db.query("TaskSteps", null, "task_Step_Id = ?", new String[] {strTaskStepId} , null, null, "display_order ASC");
        		
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        				mTaskStep.setTaskStepId(curs.getString(curs.getColumnIndex("task_step_id")));
        				mTaskStep.setTaskId(curs.getString(curs.getColumnIndex("task_id")));
        				mTaskStep.setDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("display_order"))));
        				mTaskStep.setTasksteptypeId(curs.getString(curs.getColumnIndex("task_step_type_Id")));
        				mTaskStep.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setDateAdded(curs.getString(curs.getColumnIndex("date_added")));
        				mTaskStep.setDateModified(curs.getString(curs.getColumnIndex("date_modified")));
        				mTaskStep.setImageData(curs.getString(curs.getColumnIndex("image_data")));
        				mTaskStep.setVarcharData(curs.getString(curs.getColumnIndex("varchar_data")));
        				// User_Id comes from the signed-in user, not from the step row.
        				mTaskStep.setUser_Id(getLoggedInUserId());
        				String int_data = curs.getString(curs.getColumnIndex("int_data"));
        				String bit_data = curs.getString(curs.getColumnIndex("bit_data"));
        				if (bit_data == null) bit_data = "";
        				if (int_data.equals("")) int_data = "0";
        				if (bit_data.equals("")) bit_data = "false";
        				mTaskStep.setBit_data(Boolean.parseBoolean(bit_data));
        				mTaskStep.setLat_data(curs.getString(curs.getColumnIndex("lat_data")));
        				mTaskStep.setLon_data(curs.getString(curs.getColumnIndex("lon_data")));
        				mTaskStep.setIntData(Integer.parseInt(int_data));
        				mTaskStep.setNotes(curs.getString(curs.getColumnIndex("notes")));
        				mTaskStep.setAddedBy(curs.getString(curs.getColumnIndex("added_by")));
        				mTaskStep.setModifiedBy(curs.getString(curs.getColumnIndex("modified_by")));
        				// route_next_display_order must hold integer text.
        				mTaskStep.setRouteNextDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("route_next_display_order"))));
        				mTaskStep.setRouteNextCriteria(curs.getString(curs.getColumnIndex("route_next_criteria")));
        				mTaskStep.setAdditionalInfo(curs.getString(curs.getColumnIndex("additional_info")));
        				mTaskStep.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        				curs.moveToNext();

        		}
        		curs.close();
        		
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		
    		return mTaskStep;
    	}
    	
    	/**
    	 * Same mapping as getTaskStep but matched on old_id, and additional_info and
    	 * task_step_metadata_id are not loaded.
    	 */
    	public TaskStep getTaskStepOldId(String strTaskStepId) {
    		TaskStep mTaskStep = new TaskStep();
        	try {
        		Cursor curs = db.query("TaskSteps", null, "old_id = ?", new String[] {strTaskStepId} , null, null, "display_order ASC");
        		
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
 
        				mTaskStep.setTaskStepId(curs.getString(curs.getColumnIndex("task_step_id")));
        				mTaskStep.setTaskId(curs.getString(curs.getColumnIndex("task_id")));
        				mTaskStep.setDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("display_order"))));
        				mTaskStep.setTasksteptypeId(curs.getString(curs.getColumnIndex("task_step_type_Id")));
        				mTaskStep.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setDateAdded(curs.getString(curs.getColumnIndex("date_added")));
        				mTaskStep.setDateModified(curs.getString(curs.getColumnIndex("date_modified")));
        				mTaskStep.setImageData(curs.getString(curs.getColumnIndex("image_data")));
        				mTaskStep.setVarcharData(curs.getString(curs.getColumnIndex("varchar_data")));
        				mTaskStep.setUser_Id(getLoggedInUserId());
        				String int_data = curs.getString(curs.getColumnIndex("int_data"));
        				String bit_data = curs.getString(curs.getColumnIndex("bit_data"));
        				if (bit_data == null) bit_data = "";
        				if (int_data.equals("")) int_data = "0";
        				if (bit_data.equals("")) bit_data = "false";
        				mTaskStep.setBit_data(Boolean.parseBoolean(bit_data));
        				mTaskStep.setLat_data(curs.getString(curs.getColumnIndex("lat_data")));
        				mTaskStep.setLon_data(curs.getString(curs.getColumnIndex("lon_data")));
        				mTaskStep.setIntData(Integer.parseInt(int_data));
        				mTaskStep.setNotes(curs.getString(curs.getColumnIndex("notes")));
        				mTaskStep.setAddedBy(curs.getString(curs.getColumnIndex("added_by")));
        				mTaskStep.setModifiedBy(curs.getString(curs.getColumnIndex("modified_by")));
        				mTaskStep.setRouteNextDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("route_next_display_order"))));
        				mTaskStep.setRouteNextCriteria(curs.getString(curs.getColumnIndex("route_next_criteria")));
        				curs.moveToNext();
        		}
        		curs.close();
        	}
    		catch (Exception ex){
    			ex.printStackTrace();
    		}
    		
    		return mTaskStep;
    	}
    	
    	/**
    	 * Finds the step of a task at a given display_order, deleted steps included. Route fields
    	 * are not loaded.
    	 */
    	public TaskStep getTaskStepByDisplayOrder(String strTaskId, String strDisplayOrder) {
    		TaskStep mTaskStep = new TaskStep();
    		try {
        		Cursor curs = db.query("TaskSteps", null, "task_Id = ? AND display_order = ?", new String[] {strTaskId, strDisplayOrder} , null, null, null);
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        				mTaskStep.setTaskStepId(curs.getString(curs.getColumnIndex("task_step_id")));
        				mTaskStep.setTaskId(curs.getString(curs.getColumnIndex("task_id")));
        				mTaskStep.setDisplayOrder(Integer.parseInt(curs.getString(curs.getColumnIndex("display_order"))));
        				mTaskStep.setTasksteptypeId(curs.getString(curs.getColumnIndex("task_step_type_Id")));
        				mTaskStep.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
        				mTaskStep.setTasksteptypeName(getTaskStepTypeName(curs.getString(curs.getColumnIndex("task_step_type_Id"))));
        				mTaskStep.setDateAdded(curs.getString(curs.getColumnIndex("date_added")));
        				mTaskStep.setDateModified(curs.getString(curs.getColumnIndex("date_modified")));
        				mTaskStep.setImageData(curs.getString(curs.getColumnIndex("image_data")));
        				mTaskStep.setVarcharData(curs.getString(curs.getColumnIndex("varchar_data")));
        				mTaskStep.setUser_Id(getLoggedInUserId());
        				String int_data = curs.getString(curs.getColumnIndex("int_data"));
        				String bit_data = curs.getString(curs.getColumnIndex("bit_data"));
        				if (bit_data == null) bit_data = "";
        				if (int_data.equals("")) int_data = "0";
        				if (bit_data.equals("")) bit_data = "false";
        				mTaskStep.setBit_data(Boolean.parseBoolean(bit_data));
        				mTaskStep.setLat_data(curs.getString(curs.getColumnIndex("lat_data")));
        				mTaskStep.setLon_data(curs.getString(curs.getColumnIndex("lon_data")));
        				mTaskStep.setIntData(Integer.parseInt(int_data));
        				mTaskStep.setNotes(curs.getString(curs.getColumnIndex("notes")));
        				mTaskStep.setAddedBy(curs.getString(curs.getColumnIndex("added_by")));
        				mTaskStep.setModifiedBy(curs.getString(curs.getColumnIndex("modified_by")));
        				mTaskStep.setAdditionalInfo(curs.getString(curs.getColumnIndex("additional_info")));
        				// getInt turns a NULL number_of_dials into 0 instead of throwing as
        				// parseInt does elsewhere.
        				mTaskStep.setNumberofdials(curs.getInt(curs.getColumnIndex("number_of_dials")));
        				mTaskStep.setMeterformula(curs.getString(curs.getColumnIndex("meter_formula")));
        				mTaskStep.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        				curs.moveToNext();
        		}
        		curs.close();
        	}
    		catch (Exception ex){
    			ex.printStackTrace();
    		}
    		
    		return mTaskStep;
    	}
    	  	
    	/**
    	 * Returns an empty Task when no row matches.
    	 */
    	public Task getTask(String strTaskId) {
    		Task mTask = new Task();
    		        	try {
    		        		// Each pass overwrites mTask, so with several matching rows the last
    		        		// one returned wins.
    		        		Cursor curs = db.query("Tasks", null, "task_Id = ?", new String[] {strTaskId}, null, null, null);

    		        		curs.moveToFirst();
    		        		while (curs.isAfterLast() == false) {
    		        				mTask.setTaskId(curs.getString(curs.getColumnIndex("task_Id")));	
    		        				mTask.setDueDate(curs.getString(curs.getColumnIndex("Due_Date")));
    		        				mTask.setCompanyId(curs.getString(curs.getColumnIndex("Company_Id")));
    		        				mTask.setUserId(curs.getString(curs.getColumnIndex("User_Id")));
    		        				mTask.setMeterId(curs.getString(curs.getColumnIndex("Meter_Id")));
	    		        			mTask.setAddress1(curs.getString(curs.getColumnIndex("Address1")));					
    				
	    		        			mTask.setLatitude(curs.getString(curs.getColumnIndex("Latitude")));
	    		        			mTask.setLongitude(curs.getString(curs.getColumnIndex("Longitude")));
	    		        			mTask.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Deleted"))));
	    		        			mTask.setDateAdded(curs.getString(curs.getColumnIndex("Date_Added")));
	    		        			mTask.setDateModified(curs.getString(curs.getColumnIndex("Date_Modified")));
	    		        			mTask.setAddedBy(curs.getString(curs.getColumnIndex("Added_by")));
	    		        			mTask.setModifiedBy(curs.getString(curs.getColumnIndex("Modified_By")));
	    		        			mTask.setImageURL(curs.getString(curs.getColumnIndex("imageurl")));
	    		        			mTask.setOfficeInstruction(curs.getString(curs.getColumnIndex("office_instruction")));
	    		        			mTask.setOfficeInstructionRead(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("office_instruction_read"))));
	    		        			mTask.setPriority(Integer.parseInt(curs.getString(curs.getColumnIndex("priority"))));
	    		        			mTask.setAccepted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("accepted"))));
	    		        			mTask.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
	    		        			// customer_id is read here but not in getTasks; declined and
	    		        			// batch_name are read there but not here.
	    		        			mTask.setCustomerId(curs.getString(curs.getColumnIndex("customer_id")));
	    		        			mTask.setOldId(curs.getString(curs.getColumnIndex("old_task_id")));
	    		        		            				curs.moveToNext();
    		        		}
    		        		
    		        		curs.close();
    	        	}
    	    		catch (Exception ex)
    	    		{
    	    			ex.printStackTrace();
    	    		}
    	
    	return mTask;
    	}
    	
    	/**
    	 * Finds the task whose old_task_id equals the given id; getTaskSteps uses its task_Id to
    	 * reach steps filed under the current id. An empty Task is returned when none matches.
    	 */
    	public Task getTaskOldId(String strTaskId) {
    		Task mTask = new Task();
    		        	try {
    		        		Cursor curs = db.query("Tasks", null, "old_task_id = ?", new String[] {strTaskId}, null, null, null);

    		        		curs.moveToFirst();
    		        		while (curs.isAfterLast() == false) {
    		        				mTask.setTaskId(curs.getString(curs.getColumnIndex("task_Id")));	
    		        				mTask.setDueDate(curs.getString(curs.getColumnIndex("Due_Date")));
    		        				mTask.setCompanyId(curs.getString(curs.getColumnIndex("Company_Id")));
    		        				mTask.setUserId(curs.getString(curs.getColumnIndex("User_Id")));
    		        				mTask.setMeterId(curs.getString(curs.getColumnIndex("Meter_Id")));
	    		        			mTask.setAddress1(curs.getString(curs.getColumnIndex("Address1")));					
    				
	    		        			mTask.setLatitude(curs.getString(curs.getColumnIndex("Latitude")));
	    		        			mTask.setLongitude(curs.getString(curs.getColumnIndex("Longitude")));
	    		        			mTask.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Deleted"))));
	    		        			mTask.setDateAdded(curs.getString(curs.getColumnIndex("Date_Added")));
	    		        			mTask.setDateModified(curs.getString(curs.getColumnIndex("Date_Modified")));
	    		        			mTask.setAddedBy(curs.getString(curs.getColumnIndex("Added_by")));
	    		        			mTask.setModifiedBy(curs.getString(curs.getColumnIndex("Modified_By")));
	    		        			mTask.setImageURL(curs.getString(curs.getColumnIndex("imageurl")));
	    		        			mTask.setOfficeInstruction(curs.getString(curs.getColumnIndex("office_instruction")));
	    		        			mTask.setOfficeInstructionRead(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("office_instruction_read"))));
	    		        			mTask.setPriority(Integer.parseInt(curs.getString(curs.getColumnIndex("priority"))));
	    		        			mTask.setAccepted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("accepted"))));
	    		        			mTask.setCompleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("Completed"))));
	    		        			mTask.setOldId(curs.getString(curs.getColumnIndex("old_task_id")));
	    		        		            				curs.moveToNext();
    		        		}
    		        		
    		        		curs.close();
    	        	}
    	    		catch (Exception ex)
    	    		{
    	    			ex.printStackTrace();
    	    		}
    	
    	return mTask;
    	}
    	
    	/**
    	 * Returns "" for an unknown type id; getTasks and the step readers call this once per
    	 * step.
    	 */
    	public String getTaskStepTypeName(String TaskStepTypeId)
    	{
    		String SELECT = "SELECT name from TaskStepTypes WHERE task_step_type_id = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, TaskStepTypeId);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}
   	
    	
    	/**
    	 * Returns "" when no customer has this id.
    	 */
    	public String getCustomerName(String strCustomerId)
    	{
    		String SELECT = "SELECT name from Customer WHERE customer_id = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, strCustomerId);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}	
		
    	/**
    	 * Reverse of getTaskStepTypeName; returns "" for an unknown name, and the first match when
    	 * several types share a name.
    	 */
    	public String getTaskStepTypeId(String TaskStepTypeName)
    	{
    		String SELECT = "SELECT task_step_type_id from TaskStepTypes WHERE name = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, TaskStepTypeName);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}
    	
    	/**
    	 * MAX over no rows yields one NULL row, so a task without steps returns null here rather
    	 * than "".
    	 */
    	public String getLastDisplayOrder(String strTaskId)
    	{
    		String SELECT = "SELECT MAX(display_order) FROM TaskSteps WHERE task_id = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, strTaskId);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}
    	
    	/**
    	 * Returns the non-deleted metadata values of all metadata ids, in table order.
    	 */
    	public List<TaskStepMetadataValue> getTaskStepTypeValues() {
    		List<TaskStepMetadataValue> lstTaskStepTypeValue = new ArrayList<TaskStepMetadataValue>();
    		
        	try {
        		Cursor curs = db.query("TaskStepMetadataValue", null, "deleted = ?", new String[] {"false"} , null, null, null);
        
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        				TaskStepMetadataValue mTaskStepTypeValue = new TaskStepMetadataValue();
        				mTaskStepTypeValue.setTaskStepMetadataValueId(curs.getString(curs.getColumnIndex("task_step_metadata_value_id")));
        				mTaskStepTypeValue.setValue(curs.getString(curs.getColumnIndex("value")));
        				mTaskStepTypeValue.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("deleted"))));
        				mTaskStepTypeValue.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        				lstTaskStepTypeValue.add(mTaskStepTypeValue);
        				curs.moveToNext();

        		}
        		curs.close();
        		return lstTaskStepTypeValue;
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return lstTaskStepTypeValue;
    	}
	
    	  	
    	
    	/**
    	 * Returns every non-deleted mandatory-type rule, in table order.
    	 */
    	public List<TaskStepTypeMandatory> getTaskStepTypeMandatories() {
    		List<TaskStepTypeMandatory> lstTaskStepTypeMandatory = new ArrayList<TaskStepTypeMandatory>();
    		
        	try 
        	{
        		Cursor curs = db.query("TaskStepTypeMandatory", null, "deleted = ?", new String[] {"false"} , null, null, null);
        
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        				TaskStepTypeMandatory mTaskStepTypeMandatory = new TaskStepTypeMandatory();
        				mTaskStepTypeMandatory.setTaskStepTypeMandatoryId(curs.getString(curs.getColumnIndex("task_step_type_mandatory_id")));
        				mTaskStepTypeMandatory.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("deleted"))));
        				mTaskStepTypeMandatory.setTaskStepTypeId(curs.getString(curs.getColumnIndex("task_step_type_id")));
        				lstTaskStepTypeMandatory.add(mTaskStepTypeMandatory);
        				curs.moveToNext();
        		}
        		curs.close();
        		return lstTaskStepTypeMandatory;
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return lstTaskStepTypeMandatory;
    	}
    	
    	/**
    	 * Returns the non-deleted values for one metadata id, ordered by order_by.
    	 */
    	public List<String> getTaskStepMetadataStringValues(String strTaskStepMetadataId) {
    		List<String> lstTaskStepTypeValue = new ArrayList<String>();
    		
        	try {
        		Cursor curs = db.query("TaskStepMetadataValue", null, "deleted = ? AND task_step_metadata_id = ?", new String[] {"false", strTaskStepMetadataId} , null, null, "order_by ASC");
        
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        			lstTaskStepTypeValue.add(curs.getString(curs.getColumnIndex("value")));
        			
        			curs.moveToNext();

        		}
        		curs.close();
        		return lstTaskStepTypeValue;
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return lstTaskStepTypeValue;
    	}
    
    	
		/**
		 * Returns non-deleted template names alphabetically; getTaskTemplateStep takes one of
		 * these names.
		 */
		public List<String> getTaskTemplates() {
			List<String> lstTaskStepTypeValue = new ArrayList<String>();
    		
        	try {
        		Cursor curs = db.query("TaskTemplate", null, "deleted = ?", new String[] {"false"} , null, null, "name ASC");
        
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        			lstTaskStepTypeValue.add(curs.getString(curs.getColumnIndex("name")));
        			
        			curs.moveToNext();

        		}
        		curs.close();
        		return lstTaskStepTypeValue;
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return lstTaskStepTypeValue;
		}
		
		
		/**
		 * Resolves the template name to its id, then returns that template's non-deleted steps in
		 * table order.
		 */
		public List<TaskTemplateStep> getTaskTemplateStep(String strTaskTemplate) {
    		List<TaskTemplateStep> lstTaskTemplateStep = new ArrayList<TaskTemplateStep>();
    		// An unknown name gives "" as the id, so only steps with an empty template id could
    		// match.
    		String strTaskTemplateId = getTaskTemplateId(strTaskTemplate);
        	try {
        		Cursor curs = db.query("TaskTemplateStep", null, "deleted = ? AND task_template_id = ? ", new String[] {"false", strTaskTemplateId} , null, null, null);
        
        		curs.moveToFirst();
        		while (curs.isAfterLast() == false) {
        			TaskTemplateStep mTaskTemplateStep = new TaskTemplateStep();
        			mTaskTemplateStep.setTaskTemplateStepId(curs.getString(curs.getColumnIndex("task_template_step_id")));
        			mTaskTemplateStep.setTaskTemplateId(curs.getString(curs.getColumnIndex("task_template_id")));
        			mTaskTemplateStep.setItemOrder(curs.getInt(curs.getColumnIndex("item_order")));
        			mTaskTemplateStep.setTaskStepTypeId(curs.getString(curs.getColumnIndex("task_step_type_id")));
        			mTaskTemplateStep.setAdditionalInfo(curs.getString(curs.getColumnIndex("additional_info")));
        			mTaskTemplateStep.setTaskStepMetadataId(curs.getString(curs.getColumnIndex("task_step_metadata_id")));
        			mTaskTemplateStep.setMandatory(curs.getInt(curs.getColumnIndex("mandatory")));
        			mTaskTemplateStep.setRouteNextDisplayOrder(curs.getInt(curs.getColumnIndex("route_next_display_order")));
        			mTaskTemplateStep.setRouteNextCriteria(curs.getString(curs.getColumnIndex("route_next_criteria")));
        			mTaskTemplateStep.setItemOrder(curs.getInt(curs.getColumnIndex("item_order")));
        			lstTaskTemplateStep.add(mTaskTemplateStep);
        			curs.moveToNext();

        		}
        		curs.close();
        		return lstTaskTemplateStep;
        	}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return lstTaskTemplateStep;
		}
    	
    	
		/**
		 * Returns "" for an unknown type id.
		 */
		public String getTaskStepTypeDataType(String TaskStepTypeId)
    	{
    		String SELECT = "SELECT data_type from TaskStepTypes WHERE task_step_type_id = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, TaskStepTypeId);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}
		
		/**
		 * Returns "" when no template has this name.
		 */
		public String getTaskTemplateId(String strTaskTemplateName)
    	{
    		String SELECT = "SELECT task_template_id FROM TaskTemplate WHERE name = ?";
			SQLiteStatement select = db.compileStatement(SELECT);
			bindText(select, 1, strTaskTemplateName);
			String Result = "";
			try {
				Result = select.simpleQueryForString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			select.close();
			return Result;
    	}
		
		/**
		 * Upserts each task with INSERT OR REPLACE. A conflicting row is deleted and re-inserted,
		 * so columns not listed here, such as Distance and old_task_id, go back to their defaults.
		 * The first task that throws, for example a null id, due date, company, user, address,
		 * date added or added-by rejected by bindString, stops the loop and gives false, leaving
		 * earlier tasks written. An empty list returns true.
		 */
		public boolean handleTasks(List<Task> taskList)
		{
			boolean success = false;
			try
			{
				success = true;
				for (int i=0; i < taskList.size(); i++)
				{
					// The statement is compiled and closed once per task rather than reused.
					String INSERT = "INSERT OR REPLACE INTO Tasks(task_Id, Due_Date,Company_Id,User_Id,Meter_Id,Latitude,Longitude, Address1, Deleted, Date_Added, Date_Modified, Added_by, Modified_By, Completed, imageurl, office_instruction, office_instruction_read,customer_id,accepted,declined,priority,batch_name) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, taskList.get(i).getTaskId());
					insertStmt.bindString(2, taskList.get(i).getDueDate());
					insertStmt.bindString(3, taskList.get(i).getCompanyId());
					insertStmt.bindString(4, taskList.get(i).getUserId());
					if (taskList.get(i).getMeterId() == null){insertStmt.bindString(5, "");}
					else{insertStmt.bindString(5, taskList.get(i).getMeterId());}
					// A null latitude stores "0" for both coordinates, so updateDistances can
					// still parse them; with a latitude present the longitude is taken as is.
					if (taskList.get(i).getLatitude() == null){insertStmt.bindString(6, "0");
                    insertStmt.bindString(7, "0");
					}
                    else{insertStmt.bindString(6, taskList.get(i).getLatitude());
                    	insertStmt.bindString(7, taskList.get(i).getLongitude());
                    }
					insertStmt.bindString(8, taskList.get(i).getAddress1());
					insertStmt.bindString(9, String.valueOf(taskList.get(i).getDeleted()));
					insertStmt.bindString(10, taskList.get(i).getDateAdded());
					if (taskList.get(i).getDateModified() == null) insertStmt.bindString(11, "");
					else insertStmt.bindString(11, taskList.get(i).getDateModified());
					insertStmt.bindString(12, taskList.get(i).getAddedBy());
					if (taskList.get(i).getModifiedBy() == null) insertStmt.bindString(13, "");
					else insertStmt.bindString(13, taskList.get(i).getModifiedBy());
					insertStmt.bindString(14, String.valueOf(taskList.get(i).getCompleted()));
					if (taskList.get(i).getImageURL() == null) insertStmt.bindString(15, "");
					else insertStmt.bindString(15, taskList.get(i).getImageURL());
					if (taskList.get(i).getOfficeInstruction() == null) insertStmt.bindString(16, "");
					else insertStmt.bindString(16, taskList.get(i).getOfficeInstruction());
					insertStmt.bindString(17, String.valueOf(taskList.get(i).isOfficeInstructionRead()));
					if (taskList.get(i).getCustomerId() == null) insertStmt.bindString(18, "");
					else insertStmt.bindString(18, taskList.get(i).getCustomerId());
					insertStmt.bindString(19, String.valueOf(taskList.get(i).isAccepted()));
					insertStmt.bindString(20, String.valueOf(taskList.get(i).isDeclined()));
					// 0 is stored as "999999", the value getTasks reads as no priority; 4 is
					// stored as "4".
					insertStmt.bindString(21, String.valueOf(taskList.get(i).getPriority()).equalsIgnoreCase("0") ? "999999" : String.valueOf(taskList.get(i).getPriority()));
					// batch_name may be null, so it goes through bindText.
					bindText(insertStmt, 22, taskList.get(i).getBatchName());
					insertStmt.executeInsert();
					insertStmt.close();
					
				}
			}
			catch(Exception ex)
			{
				success = false;
			}
				return success;
		}
		

		/**
		 * Upserts customers with INSERT OR REPLACE; name, firstname, lastname, address1 and
		 * address2 must be non-null for bindString. The first failure stops the loop and returns
		 * false, with earlier customers kept. An empty list returns true.
		 */
		public boolean handleCustomers(List<Customer> customerList)
		{
			boolean success = true;
			try
			{
				for (int i=0; i < customerList.size(); i++)
				{
					
					String INSERT = "INSERT OR REPLACE INTO Customer(customer_id, name,firstname,lastname,lat,lon,address1, address2, address3, postal_code, tel1, tel2, fax1, fax2, email1, email2) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, customerList.get(i).getCustomerId());
					insertStmt.bindString(2, customerList.get(i).getName());
					insertStmt.bindString(3, customerList.get(i).getFirstname());
					insertStmt.bindString(4, customerList.get(i).getLastname());
					// A null latitude is stored as "" and a null longitude as "0"; getCustomers
					// reads both back as 0.0.
					if (customerList.get(i).getLatitude() == null){insertStmt.bindString(5,"");}
					else{insertStmt.bindString(5, customerList.get(i).getLatitude().toString());}
					if (customerList.get(i).getLongitude() == null){insertStmt.bindString(6,"0");}
					else{insertStmt.bindString(6, customerList.get(i).getLongitude().toString());}
					insertStmt.bindString(7, customerList.get(i).getAddress1());
					insertStmt.bindString(8, customerList.get(i).getAddress2());
					if (customerList.get(i).getAddress3() == null){insertStmt.bindString(9,"");}
					else{insertStmt.bindString(9, customerList.get(i).getAddress3());}
					if (customerList.get(i).getPostalCode() == null){insertStmt.bindString(10,"");}
					else{insertStmt.bindString(10, customerList.get(i).getPostalCode());}
					if (customerList.get(i).getTel1() == null){insertStmt.bindString(11,"");}
					else{insertStmt.bindString(11, customerList.get(i).getTel1());}
					if (customerList.get(i).getTel2() == null){insertStmt.bindString(12,"");}
					else{insertStmt.bindString(12, customerList.get(i).getTel2());}
					if (customerList.get(i).getFax1() == null){insertStmt.bindString(13,"");}
					else{insertStmt.bindString(13, customerList.get(i).getFax1());}
					if (customerList.get(i).getFax2() == null){insertStmt.bindString(14,"");}
					else{insertStmt.bindString(14, customerList.get(i).getFax2());}
					if (customerList.get(i).getEmail1() == null){insertStmt.bindString(15,"");}
					else{insertStmt.bindString(15, customerList.get(i).getEmail1());}
					if (customerList.get(i).getEmail2() == null){insertStmt.bindString(16,"");}
					else{insertStmt.bindString(16, customerList.get(i).getEmail2());}
					
					insertStmt.executeInsert();
					insertStmt.close();
				}
			}
			catch (Exception ex)
			{
				success = false;
			}
			return success;
		}
		
		/**
		 * Upserts the settings rows with INSERT OR REPLACE.
		 */
		public boolean handleExhanger(List<Exchanger> exchangerList)
		{
			// success turns true only after an insert, so an empty list returns false, unlike the
			// other handle methods.
			boolean success = false;
			try
			{
				for (int i=0; i < exchangerList.size(); i++)
				{
					String INSERT = "INSERT OR REPLACE INTO Settings(exchanger_id, company_id, isLocked, login_required, customers, products, ordering, areas, rolling_delete_days, url, company_name, realtime_complete,accept_decline,company_image,messaging, sygic_nav, high_task_volume, health_check, gps_extra_info) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, exchangerList.get(i).getExchangerId());
					insertStmt.bindString(2, exchangerList.get(i).getCompanyId());
					insertStmt.bindString(3, String.valueOf(exchangerList.get(i).getLockRequired()));
					insertStmt.bindString(4, String.valueOf(exchangerList.get(i).getLoginRequired()));
					insertStmt.bindString(5, String.valueOf(exchangerList.get(i).getCustomers()));
					insertStmt.bindString(6, String.valueOf(exchangerList.get(i).getProducts()));
					insertStmt.bindString(7, String.valueOf(exchangerList.get(i).getOrdering()));
					insertStmt.bindString(8, String.valueOf(exchangerList.get(i).getAreas()));
					insertStmt.bindString(9, String.valueOf(exchangerList.get(i).getRollingDeleteDays()));
					insertStmt.bindString(10, exchangerList.get(i).getCompanyWebserviceUrl());
					insertStmt.bindString(11, exchangerList.get(i).getCompanyName());
					insertStmt.bindString(12, String.valueOf(exchangerList.get(i).isRealTimeSynch()));
					insertStmt.bindString(13, String.valueOf(exchangerList.get(i).isAcceptDecline()));
					insertStmt.bindString(14, exchangerList.get(i).getCompanyImage());
					insertStmt.bindString(15, String.valueOf(exchangerList.get(i).isMessaging()));
					insertStmt.bindString(16, String.valueOf(exchangerList.get(i).isSygicNav()));
					insertStmt.bindString(17, String.valueOf(exchangerList.get(i).isHighTaskVolume()));
					insertStmt.bindString(18, String.valueOf(exchangerList.get(i).isHealthCheck()));
					insertStmt.bindString(19, String.valueOf(exchangerList.get(i).isGpsExtraInfo()));
					insertStmt.executeInsert();
					insertStmt.close();
					success = true;
				}
			}
			catch (Exception ex)
			{
				success = false;
			}
			return success;
		}
		
		
		/**
		 * Upserts areas; the parent id may be null through bindText, and lvl is bound as an
		 * integer.
		 */
		public boolean handleCustomerAreas(List<CustomerArea> customerAreaList)
		{
			boolean success = false;
			try
			{
				success = true;
				for (int i=0; i < customerAreaList.size(); i++)
				{
					String INSERT = "INSERT OR REPLACE INTO CustomerArea(customer_area_id, customer_id, description, parent_customer_area_id, lvl, deleted) VALUES(?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, customerAreaList.get(i).getCustomerAreaId());
					insertStmt.bindString(2, customerAreaList.get(i).getCustomerId());
					insertStmt.bindString(3, customerAreaList.get(i).getDescription());
					bindText(insertStmt, 4, customerAreaList.get(i).getParentCustomerAreaId());
					insertStmt.bindLong(5, customerAreaList.get(i).getLvl());
					insertStmt.bindString(6, String.valueOf(customerAreaList.get(i).getDeleted()));
					insertStmt.executeInsert();
					insertStmt.close();
				}
			}
			catch (Exception ex)
			{
				success = false;
			}
			return success;
		}
		
		/**
		 * Upserts steps from a list and resets captured data: int_data, varchar_data, image_data
		 * and notes are written as "", so replacing a step already filled in on the device clears
		 * those values. The first failure returns false, with earlier steps kept.
		 */
		public boolean handleTaskSteps(List<TaskStep> taskStepList)
		{
			boolean success = true;
			try
			{
				for (int i =0; i< taskStepList.size(); i++)
				{
					
					String INSERT = "INSERT OR REPLACE INTO TaskSteps(task_step_id ,task_id ,task_step_type_Id,display_order,int_data,varchar_data,image_data,notes,deleted,Completed,meter_formula,number_of_dials,additional_info,date_modified,modified_by,task_step_metadata_id,mandatory, is_mobile_generated, route_next_display_order, route_next_criteria) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, taskStepList.get(i).getTaskStepId());
					insertStmt.bindString(2, taskStepList.get(i).getTaskId());
					insertStmt.bindString(3, taskStepList.get(i).getTasksteptypeId());
					insertStmt.bindString(4, taskStepList.get(i).getDisplayOrder().toString());
					insertStmt.bindString(5, "");
					insertStmt.bindString(6, "");
					insertStmt.bindString(7, "");
				    insertStmt.bindString(8, "");
					// getDeleted is bound as given text, so it must not be null.
					insertStmt.bindString(9, taskStepList.get(i).getDeleted());
					insertStmt.bindString(10, String.valueOf(taskStepList.get(i).getCompleted()));
		            if (taskStepList.get(i).getMeterformula() == null)
		            {
		            	insertStmt.bindString(11, "");
		            }
		            else
		            {
		            	insertStmt.bindString(11, taskStepList.get(i).getMeterformula());
		            	
		            }
		            if (String.valueOf(taskStepList.get(i).getNumberofdials()) == null)
		            {
		            	insertStmt.bindString(12, "");
		            }
		            else
		            {
		            	insertStmt.bindString(12, String.valueOf(taskStepList.get(i).getNumberofdials()));
		            	
		            }
		            
		            if (taskStepList.get(i).getAdditionalInfo() == null)
		            {
		            	insertStmt.bindString(13, "");
		            }
		            else
		            {
		            	insertStmt.bindString(13, taskStepList.get(i).getAdditionalInfo());
		            }
		            if (taskStepList.get(i).getDateModified() == null)
		            {
		            	insertStmt.bindString(14, "");
		            }
		            else
		            {
		            	insertStmt.bindString(14, taskStepList.get(i).getDateModified());
		            }
		            if (taskStepList.get(i).getModifiedBy() == null)
		            {
		            	insertStmt.bindString(15, "");
		            }
		            else
		            {
		            	insertStmt.bindString(15, taskStepList.get(i).getModifiedBy());
		            }
		            if (taskStepList.get(i).getTaskStepMetadataId() == null)
		            {
		            	insertStmt.bindString(16, "");
		            }
		            else
		            {
		            	insertStmt.bindString(16, taskStepList.get(i).getTaskStepMetadataId());
		            }
		            insertStmt.bindString(17, String.valueOf(taskStepList.get(i).getMandatory()));
		            insertStmt.bindString(18, String.valueOf(taskStepList.get(i).isMobileGenerated()));
		            insertStmt.bindString(19, String.valueOf(taskStepList.get(i).getRouteNextDisplayOrder()));
		            bindText(insertStmt, 20, taskStepList.get(i).getRouteNextCriteria());
					insertStmt.executeInsert();
					insertStmt.close();
				}
			}
			catch(Exception ex)
			{
				success = false;
			}
				return success;
		}	
	
		/**
		 * No catch: the first failure propagates to the caller, leaving earlier types written.
		 * Returns the list it was given.
		 */
		public List<TaskStepType> handleTaskStepTypes(List<TaskStepType> taskStepTypeList)
		{
				for (int i =0; i < taskStepTypeList.size(); i++)
				{
					String INSERT = "INSERT OR REPLACE INTO TaskStepTypes(task_step_type_id,name,description,data_type,deleted,date_added,date_modified,added_by,modified_by) VALUES(?,?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, taskStepTypeList.get(i).getTaskStepTypeId());
					insertStmt.bindString(2, taskStepTypeList.get(i).getName());
					insertStmt.bindString(3, taskStepTypeList.get(i).getDescription());
					insertStmt.bindString(4, taskStepTypeList.get(i).getDataType());
					insertStmt.bindString(5, String.valueOf(taskStepTypeList.get(i).getDeleted()));
					insertStmt.bindString(6, taskStepTypeList.get(i).getDateAdded());
					insertStmt.bindString(7, taskStepTypeList.get(i).getDateModified());
					insertStmt.bindString(8, taskStepTypeList.get(i).getAddedBy());
					insertStmt.bindString(9, taskStepTypeList.get(i).getModifiedBy());
					insertStmt.executeInsert();
					insertStmt.close();
				}
				return taskStepTypeList;
		}
	
		
		
		/**
		 * Upserts orders; dates and status are bound through toString, so they must be non-null.
		 * The first failure returns false with earlier orders kept.
		 */
		public boolean handleSalesOrders(List<SalesOrder> salesOrderList)
		{
			boolean result = false;
			try
			{
				result = true;
				for (int i =0; i < salesOrderList.size(); i++)
				{
					String INSERT = "INSERT OR REPLACE INTO Sales_Order(sales_order_id,company_id ,user_id,customer_id,approved,approval_date,approval_signature,total,deleted,date_added,order_date,order_status,order_type,discount_percentage,discount_approved) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, salesOrderList.get(i).getSalesOrderId());
					insertStmt.bindString(2, salesOrderList.get(i).getCompanyId());
					insertStmt.bindString(3, salesOrderList.get(i).getUserId());
					insertStmt.bindString(4, salesOrderList.get(i).getCustomerId());
					insertStmt.bindString(5, String.valueOf(salesOrderList.get(i).getApproved()));
					if (salesOrderList.get(i).getApprovalDate() == null){insertStmt.bindString(6,"");}
					else{insertStmt.bindString(6, salesOrderList.get(i).getApprovalDate().toString());}
					if (salesOrderList.get(i).getApprovalSignature() == null){insertStmt.bindString(7,"");}
					else{insertStmt.bindString(7, salesOrderList.get(i).getApprovalSignature());}
					if (salesOrderList.get(i).getTotal() == null){insertStmt.bindString(8,"");}
					else{insertStmt.bindString(8, salesOrderList.get(i).getTotal().toString());}
					insertStmt.bindString(9, String.valueOf(salesOrderList.get(i).getDeleted()));
					// date_added is stored in toString form, the form getSalesOrders parses back.
					insertStmt.bindString(10, salesOrderList.get(i).getDateAdded().toString());
					insertStmt.bindString(11, salesOrderList.get(i).getOrderDate().toString());
					insertStmt.bindString(12, salesOrderList.get(i).getOrderStatus().toString());
					insertStmt.bindString(13, salesOrderList.get(i).getOrderType().toString());
					// A float discount is stored as text such as "12.5".
					insertStmt.bindString(14, String.valueOf(salesOrderList.get(i).getDiscountPercentage()) == null ? "" : String.valueOf(salesOrderList.get(i).getDiscountPercentage()));
					insertStmt.bindString(15, String.valueOf(salesOrderList.get(i).isDiscountApproved()) == null ? "" : String.valueOf(salesOrderList.get(i).isDiscountApproved()));
					insertStmt.executeInsert();
					insertStmt.close();
					
				}
			}
			catch(Exception ex)
			{
				result = false;
			}
			return result;
		}
	
		/**
		 * Upserts order items with no catch; the first failure reaches the caller. Returns the
		 * list it was given.
		 */
		public List<SalesOrderItem> handleSalesOrderItems(List<SalesOrderItem> salesOrderItemList)
		{
				for (int i =0; i < salesOrderItemList.size(); i++)
				{
					String INSERT = "INSERT OR REPLACE INTO Sales_Order_Item(sales_order_item_id,sales_order_id,product_id,quantity,total,area,deleted,date_added) VALUES(?,?,?,?,?,?,?,?)";
					SQLiteStatement insertStmt = db.compileStatement(INSERT);
					insertStmt.bindString(1, salesOrderItemList.get(i).getSalesOrderItemId());
					insertStmt.bindString(2, salesOrderItemList.get(i).getSalesOrderId());
					insertStmt.bindString(3, salesOrderItemList.get(i).getProductId());
					insertStmt.bindString(4, String.valueOf(salesOrderItemList.get(i).getQuantity()));
					insertStmt.bindString(5, String.valueOf(salesOrderItemList.get(i).getTotal()));
					insertStmt.bindString(6, salesOrderItemList.get(i).getArea());
					insertStmt.bindString(7, String.valueOf(salesOrderItemList.get(i).getDeleted()));
					insertStmt.bindString(8, salesOrderItemList.get(i).getDateAdded().toString());
					insertStmt.executeInsert();
					insertStmt.close();
				}
				return salesOrderItemList;
		}
		
		/**
		 * Replaces the User table contents: deletes all rows, then inserts the new user with
		 * isloggedin "True". Returns the new rowid, or 0 when either step throws. The two
		 * statements are not in one transaction, so a failed insert leaves User empty. regId is
		 * not carried over; insertRegId sets it afterwards.
		 */
		public long insertUserId(String UserId, String userName, String mobileNumber){
			
			String DELETE = "DELETE FROM User";
			SQLiteStatement delete = db.compileStatement(DELETE);
			
			String INSERT = "INSERT INTO User(Id, username, mobilenumber, isloggedin) VALUES(?,?,?,?)";
			SQLiteStatement insertStmt = db.compileStatement(INSERT);
			insertStmt.bindString(1, UserId);
			insertStmt.bindString(2, userName);
			insertStmt.bindString(3, mobileNumber);
			// isLoggedIn reads this back with parseBoolean, which ignores case.
			insertStmt.bindString(4, "True");
			long result = 0;
			
			try {
	    		delete.execute();
				result = insertStmt.executeInsert();
			}
	        catch (Exception ex){
	        	ex.printStackTrace();
	        }
				delete.close();
				insertStmt.close();
				return result;
				
		}
		
		/**
		 * Sets regId on every User row; with no row nothing changes and true is still returned, so
		 * insertUserId has to run first.
		 */
		public boolean insertRegId(String RegId)
		{
			boolean success = false;
			ContentValues args = new ContentValues();
			args.put("regId", RegId);
				    		
			try 
			{
				db.update("User", args, null, null);
				success = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				success = false;
			}

			return success;
		}
		
		/**
		 * Sets isLocked on the stored Settings row.
		 */
		public boolean insertLockedSetting(boolean lock)
		{
			boolean success = false;
			ContentValues args = new ContentValues();
			args.put("isLocked", lock);
						
			try
			{
				// No WHERE clause: every Settings row gets the "true"/"false" text; with no rows
				// nothing changes and true is still returned.
				String UPDATE = "UPDATE Settings SET isLocked = ?";
				SQLiteStatement updateStmt = db.compileStatement(UPDATE);
				updateStmt.bindString(1, String.valueOf(lock));
				updateStmt.executeUpdateDelete();
				updateStmt.close();
				success = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				success = false;
			}
			
			return success;			
		}
		

		/**
		 * Marks a message opened with "true" text; it is not queued for sync, and true is returned
		 * even when no message matched.
		 */
		public boolean updateMobileMessageOpened(String strMessageId)
		{
			boolean success = false;
			ContentValues args = new ContentValues();
			args.put("opened", "true");
				    		
			String[] whereArgs =  {strMessageId};
			try 
			{
				db.update("MobileMessage", args, "mobile_message_id = ?" , whereArgs);
				success = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				success = false;
			}

			return success;
			
			
		}
		
		/**
		 * Sets order_type on one order; true means the update did not throw, not that a row
		 * matched.
		 */
		public boolean updateOrderType(String strSalesOrderId, String strOrderType)
		{
			  boolean boolResult = false;   
	    	  ContentValues args = new ContentValues();
		    			args.put("order_type", strOrderType);
		        		String[] whereArgs =  {strSalesOrderId.toString()};
			    		try 
			    		{
			    			db.update("Sales_Order", args, "sales_order_id = ?" , whereArgs); 
			    			boolResult = true;
			    		} 
			    		catch (Exception e) 
			    		{
							e.printStackTrace();
							boolResult = false;
						}
			return boolResult;
			
			
		}
		
		/**
		 * Stores the discount as a float column value; true means no exception, even if no order
		 * matched.
		 */
		public boolean updateDiscountPercentage(String strSalesOrderId, float flDiscount)
		{
			  boolean boolResult = false;   
	    	  ContentValues args = new ContentValues();
		    			args.put("discount_percentage", flDiscount);
		        		String[] whereArgs =  {strSalesOrderId.toString()};
			    		try 
			    		{
			    			db.update("Sales_Order", args, "sales_order_id = ?" , whereArgs); 
			    			boolResult = true;
			    		} 
			    		catch (Exception e) 
			    		{
							e.printStackTrace();
							boolResult = false;
						}
			return boolResult;
			
			
		}
		
		/**
		 * Sets order_status, the field getSalesOrders filters on through strView; true means no
		 * exception, even if no order matched.
		 */
		public boolean updateOrderStatus(String strSalesOrderId, String strOrderStatus)
		{
			  boolean boolResult = false;   
	    	  ContentValues args = new ContentValues();
		    			args.put("order_status", strOrderStatus);
		        		String[] whereArgs =  {strSalesOrderId.toString()};
			    		try 
			    		{
			    			db.update("Sales_Order", args, "sales_order_id = ?" , whereArgs); 
			    			boolResult = true;
			    		} 
			    		catch (Exception e) 
			    		{
							e.printStackTrace();
							boolResult = false;
						}
			return boolResult;
			
			
		}
		
		
		
		/**
		 * Checks the task's mandatory rules and, if all pass, marks it completed and queues it for
		 * sync, returning "1"; otherwise it returns the joined reasons. Steps with mandatory 1
		 * must each be done, while each value 2 to 5 forms a group where at least one step must be
		 * done. A failing update returns "Database Update Failure".
		 */
		public String completeTask(String strTaskId)
		{
			Calendar c = Calendar.getInstance(); 
			// Fields are not zero-padded and milliseconds follow a colon: the 5th of month 3 at
			// 09:07:02.045 gives "yyyy-3-5 9:7:2:45".
			String sDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
			+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + ":" + c.get(Calendar.MILLISECOND);
			
			ContentValues args = new ContentValues();
			args.put("Completed", "true");
			args.put("date_modified", sDate);
				    		
		// The id is bound as a where argument for the final update.
		String[] whereArgs =  new String[1];
		whereArgs[0]= strTaskId.toString();

		
		//Query DB and determine if completion of the task is allowed
		List<TaskStep> stepList = getTaskSteps(strTaskId.toString());
		List<TaskStep> step1List = new ArrayList<TaskStep>();
		List<TaskStep> step2List = new ArrayList<TaskStep>();
		List<TaskStep> step3List = new ArrayList<TaskStep>();
		List<TaskStep> step4List = new ArrayList<TaskStep>();
		List<TaskStep> step5List = new ArrayList<TaskStep>();
		
		// Steps with mandatory 0 or outside 1 to 5 are not checked.
		for (TaskStep taskStep : stepList) 
		{
			if (taskStep.getMandatory() == 1)
			{
				step1List.add(taskStep);
			}
			if (taskStep.getMandatory() == 2)
			{
				step2List.add(taskStep);
			}
			if (taskStep.getMandatory() == 3)
			{
				step3List.add(taskStep);
			}
			if (taskStep.getMandatory() == 4)
			{
				step4List.add(taskStep);
			}
			if (taskStep.getMandatory() == 5)
			{
				step5List.add(taskStep);
			}
		}
		
		
		boolean passCondition2 = false;
		boolean passCondition3 = false;
		boolean passCondition4 = false;
		boolean passCondition5 = false;
		String strReason = "";
		String strReason1 = "";
		String strReason2 = "";
		String strReason3 = "";
		String strReason4 = "";
		String strReason5 = "";
		int counter2 = 0;
		int counter3 = 0;
		int counter4 = 0;
		int counter5 = 0;
		 
		//1: every step has to be completed
		for (TaskStep taskStep : step1List) 
		{
			// Each unfinished step of group 1 adds its own line, e.g. "Photo has to be completed
			// \n".
			if (!taskStep.getCompleted())
			{
				strReason1 = strReason1 + taskStep.getTasksteptypeName() + " has to be completed \n";
			}
		}
		
		//2
		strReason2 = "Either ";
		// A group of Photo and Signature builds "Either Photo or Signature "; if neither is done
		// the suffix below completes the sentence.
		for (TaskStep taskStep : step2List) 
		{
			counter2++;
			if (taskStep.getCompleted())
			{
				passCondition2 = true;
			}
			
			if (counter2 == step2List.size())
			{
				 strReason2 = strReason2 + taskStep.getTasksteptypeName() + " ";
			}
			else
			{
				strReason2 = strReason2 + taskStep.getTasksteptypeName() + " or ";
			}
		}
		
		// A group that is empty or has any completed step contributes no text.
		if(!passCondition2 && step2List.size() != 0)
		{
			strReason2 = strReason2 + "has to be completed to complete this task \n";
		}
		else
		{
			strReason2 = "";
		}
		//3
		strReason3 = "Either ";
		for (TaskStep taskStep : step3List) 
		{
			counter3++;
			if (taskStep.getCompleted())
			{
				passCondition3 = true;
			}
			
			if (counter3 == step3List.size())
			{
				 strReason3 = strReason3 + taskStep.getTasksteptypeName() + " ";
			}
			else
			{
				strReason3 = strReason3 + taskStep.getTasksteptypeName() + " or ";
			}
		}
		
		if(!passCondition3 && step3List.size() != 0)
		{
			strReason3 = strReason3 + "has to be completed to complete this task \n";
		}
		else{
			strReason3 = "";
		}
		//4
		
		strReason4 = "Either ";
		for (TaskStep taskStep : step4List) 
		{
			counter4++;
			if (taskStep.getCompleted())
			{
				passCondition4 = true;
			}
			
			if (counter4 == step4List.size())
			{
				 strReason4 = strReason4 + taskStep.getTasksteptypeName() + " ";
			}
			else
			{
				strReason4 = strReason4 + taskStep.getTasksteptypeName() + " or ";
			}
		}
		
		if(!passCondition4 && step4List.size() != 0)
		{
			strReason4 = strReason4 + "has to be completed to complete this task \n";
		}
		else{
			strReason4 = "";
		}
		
		//5
		strReason5 = "Either ";
		for (TaskStep taskStep : step5List) 
		{
			counter5++;
			if (taskStep.getCompleted())
			{
				passCondition5 = true;
			}
			
			if (counter5 == step5List.size())
			{
				 strReason5 = strReason5 + taskStep.getTasksteptypeName() + " ";
			}
			else
			{
				strReason5 = strReason5 + taskStep.getTasksteptypeName() + " or ";
			}
		}
		
		if(!passCondition5 && step5List.size() != 0)
		{
			strReason5 = strReason5 + "has to be completed to complete this task \n";
		}
		else{
			strReason5 = "";
		}
		
		// The five parts are concatenated, so several failing groups give several lines.
		strReason = strReason1 + strReason2 + strReason3 + strReason4 + strReason5;
		String strReturnVal = "";
		// An empty combined reason is the only path that writes completion.
		if (strReason.equalsIgnoreCase("")) 
		{
				strReturnVal = "Database Update Failure";
				try 
	    		{
	    			// The task is queued with New false; insertIntoSynchQueue adds nothing if the
	    			// key is already queued.
	    			db.update("Tasks", args, "task_id = ?" , whereArgs);
	    			//put in synchQueue
	    			insertIntoSynchQueue("Tasks", strTaskId, false);
	    			strReturnVal = "1";
	    		} 
	    		catch (Exception e) 
	    		{
					return strReturnVal;
	    		}	
		}
		else
		{
			strReturnVal = strReason;
		}
			return strReturnVal;
		}
	
		/**
		 * Marks the office instruction read with a timestamp in completeTask's format and queues
		 * the task for sync; returns "1", or "Database Update Failure" when the update or queueing
		 * throws.
		 */
		public String setOfficeIntstuctionRead(String strTaskId)
		{
			Calendar c = Calendar.getInstance(); 
			String sDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
			+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + ":" + c.get(Calendar.MILLISECOND);
			
			ContentValues args = new ContentValues();
			args.put("office_instruction_read", "true");
			args.put("date_modified", sDate);
				    		
		String[] whereArgs =  {strTaskId.toString()};
		String strReturnVal = "Database Update Failure";
		try 
		{
			db.update("Tasks", args, "task_id = ?" , whereArgs);
			//put in synchQueue
			insertIntoSynchQueue("Tasks", strTaskId, false);
			strReturnVal = "1";
		} 
		catch (Exception e) 
		{
				return strReturnVal;
		}
		return strReturnVal;
		}	
	
		/**
		 * Returns false when no task has this id (simpleQueryForString throws) or the stored text
		 * is not true in some case.
		 */
		public boolean isTaskInstructionCompleted(String taskId) {
			boolean isRead;
			SQLiteStatement select = null;
			try {
				String SELECT = "SELECT office_instruction_read from Tasks WHERE task_id = ?";
				select = db.compileStatement(SELECT);
				bindText(select, 1, taskId);
				String bool = select.simpleQueryForString();
				isRead = Boolean.parseBoolean(bool);
			} catch (Exception e) {
				isRead = false;
				e.printStackTrace();
			}
			select.close();
			return isRead;
		}
		
		
		/**
		 * Reads is_mobile_generated as a boolean for the sync queue's New flag; NULL gives false,
		 * and a missing row throws inside the try and gives false.
		 */
		private boolean getTaskStepMobileGenerated(String strTaskStepId)
    	{
    		boolean hasRecord = false;
    		SQLiteStatement select = null;
			
			try
			{
				String SELECT = "SELECT is_mobile_generated FROM TaskSteps WHERE task_step_id = ?";
				select = db.compileStatement(SELECT);
				bindText(select, 1, strTaskStepId);
				// A non-null result queries a second time to read the same value.
				if (select.simpleQueryForString() == null)
				{
					hasRecord = false;
				}
				else
				{
					String strBool = select.simpleQueryForString();
					hasRecord = Boolean.parseBoolean(strBool);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			select.close();
			return hasRecord;
    	}
		
		
    	/**
    	 * Writes a captured value into the step column chosen by the type name, marks the step
    	 * completed with notes and a timestamp, and queues it for sync. When no row has
    	 * strTaskStepId, it finds the step whose old_id matches and updates that one, returning 9
    	 * instead of a row count. Returns 0 when nothing was updated or the type name matches no
    	 * branch.
    	 */
    	public long updateTaskStep(String strTaskStepId,String strStepType, String strValue, int intData, String strLat, String strLon, String strNotes)
    	{
    		long result = 0;
    			
    		Calendar c = Calendar.getInstance(); 
    		String sDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE)
    		+ " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + ":" + c.get(Calendar.MILLISECOND);
    		
    		
    		// Read Meter and Scan Barcode store strValue in varchar_data and intData in int_data;
    		// photo, voice, video and signature go to image_data; the meter connection types go to
    		// bit_data; GPS stores lat_data, lon_data and varchar_data; the text types use
    		// varchar_data; "Question - int" stores strValue in int_data.
    		if (strStepType.equalsIgnoreCase("Read Meter")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("varchar_data", strValue);
					args.put("int_data", intData);
			    	// Completed is written as "True"; readers use parseBoolean or lower(), so the
			    	// capital letter does not matter.
			    	args.put("Completed", "True");
			    	args.put("notes", strNotes);
			    	args.put("date_modified", sDate);
					    		
				String[] whereArgs =  {strTaskStepId.toString()};
				try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Zero rows updated means the id is not a current task_step_id, so it is tried as
				// an old_id.
				if (result == 0)
				{
					Log.v("TSKSTEP", "FAILED UPDATE");
					String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
					Log.v("TSKSTEP", "CHECKING ID");
					try 
					{
						// stringForQuery throws SQLiteDoneException when no step has this old_id;
						// the empty catch below then leaves result at 0.
						String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
						Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
						String[] newWhereArgs =  {strNewTaskStepId.toString()};
						try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result > 0)
						{
							insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
							Log.v("TSKSTEP", "UPDATED");
							// 9 replaces the row count to mark an update made through old_id.
							result = 9;
						}
					} catch (Exception ex) {
					}
				}
				else
				{
					// Queued under the label "Task_Step"; a key already in SynchQueue is not added
					// again.
					insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
				}
    		}
    		
    		// Stores strValue in image_data with the same old_id retry and queueing as Read Meter.
    		if (strStepType.equalsIgnoreCase("Capture Photo")){
    			 ContentValues args = new ContentValues();
					args.put("image_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					    		
				String[] whereArgs =  {strTaskStepId.toString()};
				try {
					result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result == 0)
			{
				Log.v("TSKSTEP", "FAILED UPDATE");
				String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
				Log.v("TSKSTEP", "CHECKING ID");
				try 
				{
					String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
					Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
					String[] newWhereArgs =  {strNewTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
				} catch (Exception e) {
					e.printStackTrace();
				}
					if (result > 0)
					{
						insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
						Log.v("TSKSTEP", "UPDATED");
						result = 9;
					}
				} catch (Exception ex) {
				}
			}
			else
			{
				insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
			}
    		}
    		
    		// Voice Note also stores strValue in image_data.
    		if (strStepType.equalsIgnoreCase("Voice Note")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("image_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// Video Note also stores strValue in image_data.
    		if (strStepType.equalsIgnoreCase("Video Note")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("image_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		
    		// Signature Capture stores strValue in image_data.
    		if (strStepType.equalsIgnoreCase("Signature Capture")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("image_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// bit_data receives strValue as given; getTaskStep reads it back with parseBoolean, so
    		// only "true" in some case reads as true.
    		if (strStepType.equalsIgnoreCase("Disconnect Meter")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("bit_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		
    		// Reconnect Meter stores strValue in bit_data, like Disconnect Meter.
    		if (strStepType.equalsIgnoreCase("Reconnect Meter")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("bit_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		
    		// Install Meter stores strValue in bit_data, like the other meter types.
    		if (strStepType.equalsIgnoreCase("Install Meter")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("bit_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// Stores the coordinates as given text in lat_data and lon_data, plus strValue in
    		// varchar_data.
    		if (strStepType.equalsIgnoreCase("GPS Co-Ordinates")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("lat_data", strLat);
					args.put("lon_data", strLon);
					args.put("varchar_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// Information Code stores strValue in varchar_data.
    		if (strStepType.equalsIgnoreCase("Information Code")) {
    			 ContentValues args = new ContentValues();
					args.put("varchar_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		    		
    		// Confirm Meter Number stores strValue in varchar_data.
    		if (strStepType.equalsIgnoreCase("Confirm Meter Number")) {
   			 ContentValues args = new ContentValues();
					args.put("varchar_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// Unlike the other types there is no old_id retry, so an unknown id returns 0 and
    		// nothing is queued.
    		if (strStepType.equalsIgnoreCase("Question")) {
   			 ContentValues args = new ContentValues();
					args.put("varchar_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// strValue goes into int_data as text; the intData argument is not used for this type.
    		if (strStepType.equalsIgnoreCase("Question - int")) {
   			 ContentValues args = new ContentValues();
					args.put("int_data", strValue);
					args.put("Completed", "True");
					args.put("notes", strNotes);
					args.put("date_modified", sDate);
					String[] whereArgs =  {strTaskStepId.toString()};
					try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (result == 0)
					{
						Log.v("TSKSTEP", "FAILED UPDATE");
						String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
						Log.v("TSKSTEP", "CHECKING ID");
						try 
						{
							String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
							Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
							String[] newWhereArgs =  {strNewTaskStepId.toString()};
							try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
							if (result > 0)
							{
								insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
								Log.v("TSKSTEP", "UPDATED");
								result = 9;
							}
						} catch (Exception ex) {
						}
					}
					else
					{
						insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
					}
    		}
    		
    		// Scan Barcode stores both strValue and intData, like Read Meter.
    		if (strStepType.equalsIgnoreCase("Scan Barcode")) 
    		{
    			 ContentValues args = new ContentValues();
					args.put("varchar_data", strValue);
					args.put("int_data", intData);
			    	args.put("Completed", "True");
			    	args.put("notes", strNotes);
			    	args.put("date_modified", sDate);
					    		
				String[] whereArgs =  {strTaskStepId.toString()};
				try {
						result = db.update("TaskSteps", args, "task_step_id = ?" , whereArgs);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result == 0)
				{
					Log.v("TSKSTEP", "FAILED UPDATE");
					String SELECTNEWID = "SELECT task_step_id FROM TaskSteps WHERE old_id = ?";
					Log.v("TSKSTEP", "CHECKING ID");
					try 
					{
						String strNewTaskStepId = DatabaseUtils.stringForQuery(db, SELECTNEWID, new String[] {strTaskStepId});
						Log.v("TSKSTEP", "FOUND ID : " + strNewTaskStepId);
						String[] newWhereArgs =  {strNewTaskStepId.toString()};
						try {
								result = db.update("TaskSteps", args, "task_step_id = ?" , newWhereArgs);	
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (result > 0)
						{
							insertIntoSynchQueue("Task_Step", strNewTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
							Log.v("TSKSTEP", "UPDATED");
							result = 9;
						}
					} catch (Exception ex) {
					}
				}
				else
				{
					insertIntoSynchQueue("Task_Step", strTaskStepId, getTaskStepMobileGenerated(strTaskStepId));
				}
				} 
    		
    		
    		// The type names are distinct, so at most one branch has set result.
    		return result;
    		
		}
		
    	/**
    	 * Queues a change once per key: if any SynchQueue row already has this Primary_Key, in
    	 * whatever table, nothing is inserted and false is returned. New is stored as
    	 * "true"/"false" text.
    	 */
    	public boolean insertIntoSynchQueue(String strTableName, String strPrimaryKey, boolean boolNew){
			boolean boolResult = false;
			// The check and the insert are separate statements.
			if (!hasSynchRecord(strPrimaryKey))
			{
				String INSERT = "INSERT OR REPLACE INTO SynchQueue(Table_Name, Primary_Key, New) VALUES(?,?,?)";
		        SQLiteStatement insertStmt = db.compileStatement(INSERT);
		        insertStmt.bindString(1, strTableName);
		        insertStmt.bindString(2, strPrimaryKey);
		        insertStmt.bindString(3, String.valueOf(boolNew));
		        try 
		        {
		        	insertStmt.executeInsert();
		        	boolResult = true;
		        } 
		        catch (Exception ex) 
		        {
		        } 
		        insertStmt.close();
			}
			return boolResult;
		}
		
		/**
		 * Reports whether any queued row has this Primary_Key, in any table. With no match
		 * simpleQueryForString throws SQLiteDoneException, which is caught and leaves false.
		 */
		public boolean hasSynchRecord(String salesOrderId)
    	{
    		boolean hasRecord = false;
    		SQLiteStatement select = null;
    		try
    		{
	    		String SELECT = "SELECT Primary_Key FROM SynchQueue WHERE Primary_Key= ?";
	    			select = db.compileStatement(SELECT);
	    			bindText(select, 1, salesOrderId);
	    			if (select.simpleQueryForString() == null)
	    			{
	    				hasRecord = false;
	    			}
	    			else
	    			{
	    				hasRecord = true;
	    			}
		    			
    		}
    		catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
		select.close();
			return hasRecord;
    	}
		
		/**
		 * Removes every queued row with this table label and key, duplicates included.
		 */
		public void removeSynchItem(final String Table_Name, final String primaryKey)
		{
			String DELETE = "DELETE FROM SynchQueue WHERE Table_Name = ? AND Primary_Key = ?";
	        SQLiteStatement deleteStmt = db.compileStatement(DELETE);
	        deleteStmt.bindString(1, Table_Name);
	        deleteStmt.bindString(2, primaryKey);
	        deleteStmt.execute();
	        deleteStmt.close();
		}
		
		/**
		 * Empties the queue in one statement.
		 */
		public void removeSynchQueue()
		{
			String DELETE = "DELETE FROM SynchQueue";
	        SQLiteStatement deleteStmt = db.compileStatement(DELETE);
	        deleteStmt.execute();
	        deleteStmt.close();
		}
		
		/**
		 * Clears data through a new OpenDBHelper; db keeps the handle opened in onCreate.
		 */
		public void ClearDatabase()
		{
			OpenDBHelper openHelper = new OpenDBHelper(this);
			openHelper.clearDatabase();
			
		}
		
		/**
	     * Called by the system every time a client explicitly starts the service by calling
	     * {@link android.content.Context#startService}, providing the arguments it supplied and the
	     * unique Id number of this specific request.
	     */
		@Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	        // Only logs the request: the database was already opened in onCreate, which runs
	        // before the first start command.
	        Log.i("DatabaseService", "Received start id " + startId + ": " + intent);
	        // We want this service to continue running until it is explicitly
	        // stopped, so return sticky.
	        return START_STICKY;
	    }
		
		/**
		 * Closes the database, freeing up  any available resources.
		 */
		public void close() 
		{
			// After this, every method that uses db fails until the service is created again.
			db.close();
		}
		
		/**
	     * Called by the system to notify a Service that it is no longer used and is being removed.  
	     */
		 @Override
		    public void onDestroy() {
		        // Closes the shared handle when the system removes the service; bound clients'
		        // later calls then fail.
		        db.close();
		    }
	
		@Override
		public IBinder onBind(Intent intent) {
			// Every client receives the same LocalBinder, which hands out this instance.
			return mBinder;
		}
}
