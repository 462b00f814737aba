/*
 * Opens the app's SQLite database directly and adds the reads and writes these screens need on top
 * of the queries it inherits. The caller sets a context, then calls initialize, which sets the
 * inherited db field that every method here reads. Downloads arrive through the handle methods,
 * which store each record with INSERT OR REPLACE. The update*Id methods then swap local ids for
 * server ids across the tables that refer to them, and the confirm methods report whether a record
 * is stored. Sales order item changes are queued in SynchQueue so the next synch sends them.
 */
package com.syrorel.generic.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.MobileMessage;
import com.syrorel.generic.entities.MobileMessageResponse;
import com.syrorel.generic.entities.MobileMessageType;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.entities.TaskStepMetadataValue;
import com.syrorel.generic.entities.TaskTemplate;
import com.syrorel.generic.entities.TaskTemplateStep;
import com.syrorel.generic.services.DatabaseService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The database for the screens and helpers that open it themselves (new DatabaseHelper(),
 * setContext, initialize) rather than binding DatabaseService: the same OpenDBHelper file and the
 * service's own queries, with the reads and writes that only these callers make.
 */
public class DatabaseHelper extends DatabaseService {
	/**
	 * The backup lands in the database file's own folder. Each backup replaces the last one, since
	 * the output stream truncates an existing file.
	 */
	public static final String BACKUP_NAME = "Syrorel_backup.db";

	/**
	 * Set by setContext and read by initialize, so setContext has to come first.
	 */
	private Context context;

	/** Also the helper's own base context, so that the service's methods that need one (ClearDatabase) work. */
	public void setContext(Context context) {
		this.context = context;
		attachBaseContext(context);
	}

	/**
	 * Opens the database file, creating its tables on first use.
	 */
	public void initialize() {
		// Every query and write in this class goes through db, so this must run before any of
		// them.
		db = new OpenDBHelper(context).getWritableDatabase();
	}

	/**
	 * Copies the database file beside itself as Syrorel_backup.db.
	 */
	public boolean backupDB() {
		File source = new File(db.getPath());
		File backup = new File(source.getParentFile(), BACKUP_NAME);
		// Both streams close when the block ends, also on failure. An I/O error returns false and
		// may leave a partly written backup behind.
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(backup)) {
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read reports the end with -1. For example, a
			// 20,000-byte file takes three reads of 8192, 8192 and 3616 bytes.
			for (int read; (read = in.read(buffer)) > 0;) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * Adds the columns that later versions of the schema read to a database file made by an
	 * older one. True when the file is up to date afterwards.
	 */
	public boolean upgradeDatabase() {
		// Each column is checked and added on its own, and the checks make a second run a no-op.
		// An SQL error stops the remaining steps and returns false, but any columns already added
		// stay.
		try {
			addMissingColumn("Settings", "gps_extra_info", "BOOLEAN");
			addMissingColumn("Tasks", "old_task_id", "VARCHAR(200)");
			addMissingColumn("TaskSteps", "old_id", "VARCHAR(200)");
			addMissingColumn("TaskSteps", "is_mobile_generated", "BOOLEAN");
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	private void addMissingColumn(String table, String column, String type) {
		// LIMIT 0 returns no rows, but the cursor still carries the table's column names, which is
		// all getColumnIndex needs; it gives -1 for an absent column. Table, column and type are
		// joined into the SQL as text, so they must be fixed names like the ones upgradeDatabase
		// passes.
		Cursor curs = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		boolean present = curs.getColumnIndex(column) >= 0;
		curs.close();
		if (!present) {
			db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
		}
	}

	/**
	 * "All", then each product category.
	 */
	public List<String> getProductCategories() {
		List<String> categories = new ArrayList<String>();
		categories.add("All");
		// DISTINCT removes repeats and ORDER BY sorts the names. With no categories stored, the
		// list is just "All".
		Cursor curs = db.rawQuery("SELECT DISTINCT product_category FROM Products WHERE product_category IS NOT NULL ORDER BY product_category", null);
		while (curs.moveToNext()) {
			categories.add(curs.getString(0));
		}
		curs.close();
		return categories;
	}

	/**
	 * The item with this id, as the synch sends it.
	 */
	public List<SalesOrderItem> getSalesOrderItems(String strSalesOrderItemId) {
		// The LEFT JOIN keeps an item whose product is not stored, giving it a null name and
		// price. This lookup always prices at unit_price.
		return readSalesOrderItems(db.rawQuery("SELECT i.*, p.name AS product_name, p.unit_price AS product_price FROM Sales_Order_Item i"
				+ " LEFT JOIN Products p ON p.product_id = i.product_id WHERE i.sales_order_item_id = ?", new String[] {strSalesOrderItemId}));
	}

	/**
	 * The items of an order placed in one area, each with its product's name and its price for
	 * the order type: "24 Months" and "36 Months" take those prices, any other type the unit price.
	 */
	public List<SalesOrderItem> getSalesOrderItems(String strSalesOrderId, String strCustomerAreaId, String strOrderType) {
		// Matching ignores case: "24 months" picks unit_price_24, while null or any other text
		// keeps unit_price. Only these three fixed names are ever joined into the SQL below.
		String priceColumn = "unit_price";
		if ("24 Months".equalsIgnoreCase(strOrderType)) {
			priceColumn = "unit_price_24";
		} else if ("36 Months".equalsIgnoreCase(strOrderType)) {
			priceColumn = "unit_price_36";
		}
		return readSalesOrderItems(db.rawQuery("SELECT i.*, p.name AS product_name, p." + priceColumn + " AS product_price FROM Sales_Order_Item i"
				+ " LEFT JOIN Products p ON p.product_id = i.product_id WHERE i.sales_order_id = ? AND i.area = ? ORDER BY i.date_added",
				new String[] {strSalesOrderId, strCustomerAreaId}));
	}

	private List<SalesOrderItem> readSalesOrderItems(Cursor curs) {
		// Both queries alias the product columns as product_name and product_price, which this
		// reader expects. A query without them makes getColumnIndex return -1.
		List<SalesOrderItem> items = new ArrayList<SalesOrderItem>(curs.getCount());
		while (curs.moveToNext()) {
			SalesOrderItem item = new SalesOrderItem();
			item.setSalesOrderItemId(curs.getString(curs.getColumnIndex("sales_order_item_id")));
			item.setSalesOrderId(curs.getString(curs.getColumnIndex("sales_order_id")));
			item.setProductId(curs.getString(curs.getColumnIndex("product_id")));
			item.setProductName(curs.getString(curs.getColumnIndex("product_name")));
			item.setProductPrice(curs.getString(curs.getColumnIndex("product_price")));
			item.setQuantity(curs.getInt(curs.getColumnIndex("quantity")));
			String total = curs.getString(curs.getColumnIndex("total"));
			// Null, empty or the text "null" becomes zero, and "12.50" becomes 12.50. Any other
			// non-numeric text makes the BigDecimal constructor throw NumberFormatException.
			item.setTotal(total == null || total.equals("") || total.equals("null") ? BigDecimal.ZERO : new BigDecimal(total));
			item.setArea(curs.getString(curs.getColumnIndex("area")));
			// The area column fills both area and customerAreaId, so after a read they always hold
			// the same id.
			item.setCustomerAreaId(item.getArea());
			// Boolean.parseBoolean gives true only for "true" in any case; null or any other text
			// reads as false.
			item.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("deleted"))));
			// Only the exact text "1", which updateConfirmOrderArea writes, counts as confirmed.
			item.setConfirmed("1".equals(curs.getString(curs.getColumnIndex("confirmed"))));
			item.setDateAdded(parseDate(curs.getString(curs.getColumnIndex("date_added"))));
			items.add(item);
		}
		curs.close();
		return items;
	}

	/**
	 * Date.toString() text, as handleSalesOrderItems stores it; now when it does not parse.
	 */
	private static Date parseDate(String text) {
		try {
			// Locale.US lets the English day and month names parse whatever the device language. A
			// null text throws NullPointerException, which is caught below like a parse error, so
			// the item gets the current time.
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", java.util.Locale.US).parse(text);
		} catch (ParseException | NullPointerException ex) {
			return new Date();
		}
	}

	/**
	 * Marks the order's items in the area confirmed, which completes the area (getAreaCompleted).
	 * The items confirmed for the first time are queued as new, so the next synch sends them.
	 */
	public boolean updateConfirmOrderArea(String strSalesOrderId, String strCustomerAreaId) {
		// The queue insert must run before the update, because once every item is '1' its SELECT
		// finds nothing. IS NOT also matches a null confirmed, so items never confirmed are queued
		// while already-confirmed ones are not queued again.
		execute("INSERT INTO SynchQueue(Table_Name, Primary_Key, New) SELECT 'Sales_Order_Item', sales_order_item_id, 'true' FROM Sales_Order_Item"
				+ " WHERE sales_order_id = ? AND area = ? AND confirmed IS NOT '1'", strSalesOrderId, strCustomerAreaId);
		// executeUpdateDelete never returns less than 0, so this is true even when no item
		// matched. A failing statement throws instead of returning false.
		return execute("UPDATE Sales_Order_Item SET confirmed = '1' WHERE sales_order_id = ? AND area = ?", strSalesOrderId, strCustomerAreaId) >= 0;
	}

	/**
	 * Removes the order's items in the area, with their queued synch entries.
	 */
	public boolean deleteOrderItem(String strSalesOrderId, String strCustomerAreaId) {
		// The queue entries go first, because their subquery can find the item ids only while the
		// items still exist.
		execute("DELETE FROM SynchQueue WHERE Table_Name = 'Sales_Order_Item' AND Primary_Key IN"
				+ " (SELECT sales_order_item_id FROM Sales_Order_Item WHERE sales_order_id = ? AND area = ?)", strSalesOrderId, strCustomerAreaId);
		return execute("DELETE FROM Sales_Order_Item WHERE sales_order_id = ? AND area = ?", strSalesOrderId, strCustomerAreaId) >= 0;
	}

	public List<MobileMessage> getMobileMessages(String strMessageId) {
		return getMobileMessages(strMessageId, "");
	}

	public List<MobileMessageType> getMobileMessageTypes(String strMobileMessageTypeId) {
		return readMobileMessageTypes(db.query("MobileMessageType", null, "mobile_message_type_id = ?", new String[] {strMobileMessageTypeId}, null, null, null));
	}

	public List<MobileMessageType> getMobileMessageTypeName(String strValue) {
		// Looks up by the type's value text rather than its id, and returns every match.
		return readMobileMessageTypes(db.query("MobileMessageType", null, "value = ?", new String[] {strValue}, null, null, null));
	}

	private List<MobileMessageType> readMobileMessageTypes(Cursor curs) {
		List<MobileMessageType> types = new ArrayList<MobileMessageType>(curs.getCount());
		while (curs.moveToNext()) {
			MobileMessageType type = new MobileMessageType();
			type.setMobileMessageTypeId(curs.getString(curs.getColumnIndex("mobile_message_type_id")));
			type.setValue(curs.getString(curs.getColumnIndex("value")));
			type.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("deleted"))));
			types.add(type);
		}
		curs.close();
		return types;
	}

	public List<MobileMessageResponse> getMobileMessageResponses(String strMessageId) {
		Cursor curs = db.query("MobileMessageResponse", null, "mobile_message_id = ?", new String[] {strMessageId}, null, null, null);
		List<MobileMessageResponse> responses = new ArrayList<MobileMessageResponse>(curs.getCount());
		while (curs.moveToNext()) {
			MobileMessageResponse response = new MobileMessageResponse();
			response.setMobileMessageId(curs.getString(curs.getColumnIndex("mobile_message_id")));
			// The response text lives in the value column, the same column
			// handleMobileMessageResponse writes it to.
			response.setMessage(curs.getString(curs.getColumnIndex("value")));
			response.setDateAdded(curs.getString(curs.getColumnIndex("date_added")));
			responses.add(response);
		}
		curs.close();
		return responses;
	}

	/**
	 * The areas of a customer at one level (1 building, 2 floor, 3 space) under a parent area; a
	 * null parent gives the areas without one.
	 */
	public List<CustomerArea> getCustomerAreas(String strCustomerId, String strParentId, int lvl) {
		// Deleted is compared in lower case, so "TRUE" and "true" are both left out. A null
		// deleted makes the comparison null, so such rows are left out as well.
		String where = "customer_id = ? AND lvl = ? AND lower(deleted) <> 'true' AND ";
		// A separate query is needed because "parent_customer_area_id = ?" never matches NULL in
		// SQL. For example, getCustomerAreas(c, null, 1) gives c's level-1 areas that have no
		// parent, sorted by description.
		if (strParentId == null) {
			return readCustomerAreas(db.query("CustomerArea", null, where + "parent_customer_area_id IS NULL",
					new String[] {strCustomerId, String.valueOf(lvl)}, null, null, "description ASC"));
		}
		return readCustomerAreas(db.query("CustomerArea", null, where + "parent_customer_area_id = ?",
				new String[] {strCustomerId, String.valueOf(lvl), strParentId}, null, null, "description ASC"));
	}

	/**
	 * The area with this id, as the synch sends it. (The bound service's one-argument
	 * getCustomerAreas lists a customer's areas; the synch queue holds area ids.)
	 */
	@Override
	public List<CustomerArea> getCustomerAreas(String strCustomerAreaId) {
		// Unlike the three-argument form, this one does not filter out deleted areas.
		return readCustomerAreas(db.query("CustomerArea", null, "customer_area_id = ?", new String[] {strCustomerAreaId}, null, null, null));
	}

	private List<CustomerArea> readCustomerAreas(Cursor curs) {
		List<CustomerArea> areas = new ArrayList<CustomerArea>(curs.getCount());
		while (curs.moveToNext()) {
			CustomerArea area = new CustomerArea();
			area.setCustomerAreaId(curs.getString(curs.getColumnIndex("customer_area_id")));
			area.setCustomerId(curs.getString(curs.getColumnIndex("customer_id")));
			area.setDescription(curs.getString(curs.getColumnIndex("description")));
			area.setParentCustomerAreaId(curs.getString(curs.getColumnIndex("parent_customer_area_id")));
			area.setLvl(curs.getInt(curs.getColumnIndex("lvl")));
			area.setDeleted(Boolean.parseBoolean(curs.getString(curs.getColumnIndex("deleted"))));
			areas.add(area);
		}
		curs.close();
		return areas;
	}

	public boolean handleProducts(List<Product> productList) {
		try {
			for (Product product : productList) {
				// The statement is compiled and closed once per product, and a row that clashes on
				// a unique key is replaced rather than duplicated. No transaction wraps the loop,
				// so an SQL error stops it and returns false with the earlier products already
				// stored.
				SQLiteStatement insert = db.compileStatement("INSERT OR REPLACE INTO Products(product_id, company_id, name, code, description, unit_price, unit_price_24, unit_price_36,"
						+ " service_frequency, image, deleted, product_sub_category, product_category, product_type) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				bindText(insert, 1, product.getProductId());
				bindText(insert, 2, product.getCompanyId());
				bindText(insert, 3, product.getName());
				bindText(insert, 4, product.getCode());
				bindText(insert, 5, product.getDescription());
				// Prices are stored as their String.valueOf text.
				insert.bindString(6, String.valueOf(product.getUnitPrice()));
				insert.bindString(7, String.valueOf(product.getUnitPrice24()));
				insert.bindString(8, String.valueOf(product.getUnitPrice36()));
				bindText(insert, 9, product.getServiceFrequency());
				// bindBlob rejects a null array, so a missing image is bound as SQL NULL instead.
				if (product.getImage() == null) {
					insert.bindNull(10);
				} else {
					insert.bindBlob(10, product.getImage());
				}
				// Stored as the text "true" or "false", the form Boolean.parseBoolean reads back.
				insert.bindString(11, String.valueOf(product.getDeleted()));
				bindText(insert, 12, product.getProductSubCategory());
				bindText(insert, 13, product.getProductCategory());
				bindText(insert, 14, product.getProductType());
				insert.executeInsert();
				insert.close();
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean handleTaskTemplates(List<TaskTemplate> templateList) {
		try {
			for (TaskTemplate template : templateList) {
				// Each record is written on its own, so a failure returns false after the earlier
				// records are already in.
				execute("INSERT OR REPLACE INTO TaskTemplate(task_template_id, name, description, deleted) VALUES(?,?,?,?)",
						template.getTaskTemplateId(), template.getName(), template.getDescription(), String.valueOf(template.getDeleted()));
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean handleTaskTemplateSteps(List<TaskTemplateStep> stepList) {
		try {
			for (TaskTemplateStep step : stepList) {
				// text keeps a missing mandatory or next display order as NULL rather than the
				// string "null".
				execute("INSERT OR REPLACE INTO TaskTemplateStep(task_template_step_id, task_template_id, item_order, task_step_type_id, additional_info,"
						+ " task_step_metadata_id, mandatory, route_next_display_order, route_next_criteria, deleted) VALUES(?,?,?,?,?,?,?,?,?,?)",
						step.getTaskTemplateStepId(), step.getTaskTemplateId(), String.valueOf(step.getItemOrder()), step.getTaskStepTypeId(),
						step.getAdditionalInfo(), step.getTaskStepMetadataId(), text(step.getMandatory()),
						text(step.getRouteNextDisplayOrder()), step.getRouteNextCriteria(), String.valueOf(step.getDeleted()));
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean handleMobileMessageTypes(List<MobileMessageType> typeList) {
		try {
			for (MobileMessageType type : typeList) {
				execute("INSERT OR REPLACE INTO MobileMessageType(mobile_message_type_id, value, deleted) VALUES(?,?,?)",
						type.getMobileMessageTypeId(), type.getValue(), String.valueOf(type.getDeleted()));
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean handleMobileMessage(List<MobileMessage> messageList) {
		try {
			for (MobileMessage message : messageList) {
				execute("INSERT OR REPLACE INTO MobileMessage(mobile_message_id, to_user_id, from_user_id, mobile_message_type_id, task_step_metadata_id,"
						+ " message_text, delivered, opened, date_added) VALUES(?,?,?,?,?,?,?,?,?)",
						message.getMobileMessageId(), message.getToUserId(), message.getFromUserId(), message.getMobileMessageTypeId(),
						message.getTaskStepMetadataId(), message.getMessageText(), String.valueOf(message.getDelivered()),
						String.valueOf(message.getOpened()), message.getDateAdded());
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean handleMobileMessageResponse(List<MobileMessageResponse> responseList) {
		try {
			for (MobileMessageResponse response : responseList) {
				execute("INSERT OR REPLACE INTO MobileMessageResponse(mobile_message_id, value, date_added) VALUES(?,?,?)",
						response.getMobileMessageId(), response.getMessage(), response.getDateAdded());
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	public boolean handleTaskStepTypeValues(List<TaskStepMetadataValue> valueList) {
		try {
			for (TaskStepMetadataValue value : valueList) {
				execute("INSERT OR REPLACE INTO TaskStepMetadataValue(task_step_metadata_value_id, value, deleted, task_step_metadata_id, order_by) VALUES(?,?,?,?,?)",
						value.getTaskStepMetadataValueId(), value.getValue(), String.valueOf(value.isDeleted()),
						value.getTaskStepMetadataId(), String.valueOf(value.getOrderBy()));
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	// A downloaded record is confirmed when it is stored here.

	public boolean confirmTask(String strTaskId) {
		// SQLite column names are case-insensitive, so task_Id here and task_id elsewhere name the
		// same column.
		return exists("Tasks", "task_Id", strTaskId);
	}

	public boolean confirmTaskStep(String strTaskStepId) {
		return exists("TaskSteps", "task_step_id", strTaskStepId);
	}

	public boolean confirmCustomer(String strCustomerId) {
		return exists("Customer", "customer_id", strCustomerId);
	}

	public boolean confirmProduct(String strProductId) {
		return exists("Products", "product_id", strProductId);
	}

	public boolean confirmCustomerArea(String strCustomerAreaId) {
		return exists("CustomerArea", "customer_area_id", strCustomerAreaId);
	}

	private boolean exists(String table, String column, String id) {
		// Table and column are joined into the SQL as text and come only from the fixed names
		// above; the id is bound as a parameter. The result is true when at least one row matches.
		Cursor curs = db.rawQuery("SELECT 1 FROM " + table + " WHERE " + column + " = ?", new String[] {id});
		boolean found = curs.getCount() > 0;
		curs.close();
		return found;
	}

	// The server's id replaces a local one. The old ids stay in old_task_id and old_id, where
	// getTaskOldId and getTaskStepOldId find them.

	public boolean updateTaskId(String strOldId, String strNewId) {
		// Example: updateTaskId("L1", "S9") gives task L1 the id S9 with old_task_id L1, then
		// moves its steps' task_id to S9 so they stay with it. The result is true whenever no
		// exception is thrown, even if no task had the id L1.
		execute("UPDATE Tasks SET task_Id = ?, old_task_id = ? WHERE task_Id = ?", strNewId, strOldId, strOldId);
		return execute("UPDATE TaskSteps SET task_id = ? WHERE task_id = ?", strNewId, strOldId) >= 0;
	}

	public boolean updateTaskStepId(String strOldId, String strNewId) {
		// Unlike updateTaskId, this returns false when no step had the old id.
		return execute("UPDATE TaskSteps SET task_step_id = ?, old_id = ? WHERE task_step_id = ?", strNewId, strOldId, strOldId) > 0;
	}

	public boolean updateCustomerId(String strOldId, String strNewId) {
		// Rows that refer to the customer are moved first. The result reflects only whether the
		// Customer row itself changed.
		execute("UPDATE Tasks SET customer_id = ? WHERE customer_id = ?", strNewId, strOldId);
		execute("UPDATE Sales_Order SET customer_id = ? WHERE customer_id = ?", strNewId, strOldId);
		execute("UPDATE CustomerArea SET customer_id = ? WHERE customer_id = ?", strNewId, strOldId);
		return execute("UPDATE Customer SET customer_id = ? WHERE customer_id = ?", strNewId, strOldId) > 0;
	}

	public boolean updateSalesOrderId(String strOldId, String strNewId) {
		execute("UPDATE Sales_Order_Item SET sales_order_id = ? WHERE sales_order_id = ?", strNewId, strOldId);
		return execute("UPDATE Sales_Order SET sales_order_id = ? WHERE sales_order_id = ?", strNewId, strOldId) > 0;
	}

	public boolean updateSalesOrderItemId(String strOldId, String strNewId) {
		return execute("UPDATE Sales_Order_Item SET sales_order_item_id = ? WHERE sales_order_item_id = ?", strNewId, strOldId) > 0;
	}

	public boolean updateCustomerAreaId(String strOldId, String strNewId) {
		// The order is child areas, then order items, then the area itself; only the last update
		// decides the result.
		execute("UPDATE CustomerArea SET parent_customer_area_id = ? WHERE parent_customer_area_id = ?", strNewId, strOldId);
		execute("UPDATE Sales_Order_Item SET area = ? WHERE area = ?", strNewId, strOldId);
		return execute("UPDATE CustomerArea SET customer_area_id = ? WHERE customer_area_id = ?", strNewId, strOldId) > 0;
	}

	/**
	 * Removes the completed tasks, with their steps, that were last changed more than noOfDays
	 * ago and have nothing left to send. Open tasks stay.
	 */
	public boolean removeCompletedTasks(int noOfDays) {
		// 24L makes the arithmetic long: for 30 days it yields 2,592,000,000 ms, more than an int
		// can hold. Zero days makes every completed task changed before now eligible.
		long oldest = System.currentTimeMillis() - noOfDays * 24L * 60 * 60 * 1000;
		// Single-letter fields accept both padded and unpadded numbers. The device's default time
		// zone applies to the parsed time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:m:s");
		List<String> oldTasks = new ArrayList<String>();
		// Completed is matched in any case. A task whose id is still in SynchQueue is skipped, so
		// a task with changes waiting to be sent stays.
		Cursor curs = db.rawQuery("SELECT task_Id, Date_Modified FROM Tasks WHERE lower(Completed) = 'true'"
				+ " AND task_Id NOT IN (SELECT Primary_Key FROM SynchQueue)", null);
		while (curs.moveToNext()) {
			try {
				// DateFormat.parse reads from the start and ignores trailing text. A task
				// qualifies only when its parsed time falls before the cutoff.
				if (format.parse(curs.getString(1)).getTime() < oldest) {
					oldTasks.add(curs.getString(0));
				}
			} catch (ParseException | NullPointerException ex) {
				// no date that can be read: kept
			}
		}
		curs.close();
		try {
			// Ids are gathered first, and the cursor is closed before any delete. Steps go before
			// their task. Without a transaction, an SQL error stops the loop with the earlier
			// tasks already removed and returns false.
			for (String taskId : oldTasks) {
				execute("DELETE FROM TaskSteps WHERE task_id = ?", taskId);
				execute("DELETE FROM Tasks WHERE task_Id = ?", taskId);
			}
			return true;
		} catch (SQLException ex) {
			return false;
		}
	}

	private static String text(Integer value) {
		// Keeps null as null, so the column stores NULL and not the text "null".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Runs one statement with its values bound as parameters; the number of rows it changed.
	 */
	private int execute(String sql, String... values) {
		SQLiteStatement statement = db.compileStatement(sql);
		for (int i = 0; i < values.length; i++) {
			// Parameters count from 1, so values[0] binds to the first ?.
			bindText(statement, i + 1, values[i]);
		}
		try {
			// Returns the number of rows inserted, changed or removed. The finally block closes
			// the statement even when this throws, and the SQLException reaches the caller.
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}
}
