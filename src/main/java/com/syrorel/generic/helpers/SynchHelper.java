/*
 * Runs one sync session between the local database (DatabaseHelper) and the SOAP web service
 * (WebHelper), and reports progress to a SynchActivity when one is attached. initialize must run
 * first, and getSettings must succeed before the download methods that read the exch field. start
 * and closeSynch (or closeTextSynch) frame the session with checksum calls to the server. The get*
 * methods pull server records in numbered batches, store them and confirm them, while the push*
 * methods send queued local changes up and swap local ids for the ids the server returns. Most
 * steps return a boolean and also write it to the shared boolResult field, and failures are
 * collected in lstError so that sendErrorLog can upload them at the end.
 */
package com.syrorel.generic.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.syrorel.generic.activities.main.SynchActivity;
import com.syrorel.generic.entities.Customer;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.ErrorLog;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.entities.SalesOrderItem;
import com.syrorel.generic.entities.SynchQueue;
import com.syrorel.generic.entities.Task;
import com.syrorel.generic.entities.TaskStep;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ksoap2.serialization.SoapObject;

/**
 * Holds the state for a single session, so one instance should be driven through its steps in
 * order and not shared between concurrent syncs.
 */
public class SynchHelper {
	DatabaseHelper dbHelper = null;
	WebHelper webHelper = null;
	/**
	 * Shared result flag that every step resets at its start, so after a call it holds that step's
	 * outcome. On most paths it equals the value returned.
	 */
	boolean boolResult = false;
	/**
	 * Company settings row. It is set only by a successful getSettings, and the template,
	 * messaging, customer, order, product and area steps read it.
	 */
	Exchanger exch;
	SynchActivity actSynch;
	Context context;
	/**
	 * In-memory error list filled by addError, counted by checkErrorCount and uploaded by
	 * sendErrorLog. Nothing in this class empties it.
	 */
	List<ErrorLog> lstError;
	Handler handler;
	/**
	 * Set to true once a batch of tasks or sales orders has been stored locally. This class never
	 * sets it back to false.
	 */
	private boolean boolTasksDownloaded;

	/**
	 * Must be called before any other method, because it creates the web and database helpers and
	 * the error list that every other method uses.
	 */
	public void initialize(SynchActivity act, Context con) {
		webHelper = new WebHelper(con);
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(con);
		dbHelper.initialize();
		context = con;
		actSynch = act;
		lstError = new ArrayList<ErrorLog>();
		handler = new Handler();
	}

	/**
	 * Opens the session by sending the checksum call with the flag set to true, together with the
	 * battery level, version and id. The server's boolean answer is returned as it is. Any
	 * exception becomes false and is logged under the start header.
	 */
	public boolean start(int intBatterylevel, String version, String strUMA_ID) {
		boolResult = false;

		try {
			boolResult = webHelper.synchCheckSum(dbHelper.getLoggedInUserId(), true,
					intBatterylevel, version, strUMA_ID);
		} catch (Exception ex) {
			boolResult = false;
			addError("Synch Start", ex.getMessage());
		}

		return boolResult;
	}

	/**
	 * Upgrades the local database first. It then reads the company name from the first stored
	 * settings row, fetches that company's settings from the exchange service and stores them
	 * through handleExhanger. After that it reloads the first row into exch. An empty settings
	 * table makes get(0) throw, which is caught and returns false.
	 */
	public boolean getSettings() {
		boolean result = false;
		ExchangeHelper exchange = new ExchangeHelper();
		if (dbHelper.upgradeDatabase()) {
			try {
				if (dbHelper.handleExhanger(ORMHelper
						.parseSyroRelExchangerTuple(exchange
								.getCompanySettings(dbHelper.getSettings()
										.get(0).getCompanyName())))) {
					exch = dbHelper.getSettings().get(0);
					// Copies the web service URL and the lock flag into the default shared
					// preferences under "URL" and "LOCK". commit writes them synchronously before
					// the method returns.
					SharedPreferences myPrefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor edit = myPrefs.edit();
					edit.putString("URL", exch.getCompanyWebserviceUrl());
					edit.putBoolean("LOCK", exch.getLockRequired());
					edit.commit();
					result = true;
				} else {
					result = false;
				}
			} catch (Exception ex) {
				result = false;
				addError("Exchanger Settings", ex.getMessage());
			}
		} else {
			// The local result stays false, so an upgrade failure returns false with only the
			// upgrade error recorded.
			boolResult = false;
			addError("Upgrade failure", "Failed to upgrade");
		}

		return result;
	}

	/**
	 * Downloads step types only when the local table is empty. If any rows exist, it returns true
	 * without contacting the server, so server changes to step types are not picked up here.
	 */
	public boolean getTaskStepTypes() {
		boolResult = false;
		Log.v("Label", "Setting text");
		try {
			if (dbHelper.getTaskStepTypeCount() == 0) {
				dbHelper.handleTaskStepTypes(ORMHelper
						.parseSyroRelTaskStepTypeList(webHelper
								.getTaskStepTypes()));
				boolResult = true;
			} else {
				boolResult = true;
			}
		} catch (Exception ex) {
			boolResult = false;
			addError("Task Step Types", ex.getMessage());
		}

		return boolResult;
	}

	/**
	 * Needs exch from getSettings for the company id. If exch is null, the resulting exception is
	 * caught and the step returns false.
	 */
	public boolean getTaskTemplates() {
		boolResult = false;
		try {
			dbHelper.handleTaskTemplates(ORMHelper
					.parseTaskTemplate(webHelper.getTaskTemplates(exch
							.getCompanyId())));
			boolResult = true;
		} catch (Exception ex) {
			boolResult = false;
			addError("Task Templates", ex.getMessage());
		}

		return boolResult;
	}

	public boolean getTaskTemplateSteps() {
		boolResult = false;
		try {
			dbHelper.handleTaskTemplateSteps(ORMHelper
					.parseTaskTemplateStep(webHelper
							.getTaskTemplateSteps(exch.getCompanyId())));
			boolResult = true;
		} catch (Exception ex) {
			boolResult = false;
			addError("Task Template Steps ", ex.getMessage());
		}
		return boolResult;
	}

	/**
	 * When messaging is disabled for the company, the step counts as a success without any
	 * download, so the session can continue.
	 */
	public boolean getMobileMessageTypes() {
		boolResult = false;
		if (exch.isMessaging()) {
			try {
				dbHelper.handleMobileMessageTypes(ORMHelper
						.parseMobileMessageTypes(webHelper
								.getMobileMessageTypes()));
				boolResult = true;
			} catch (Exception ex) {
				boolResult = false;
				addError("Mobile Message Type", ex.getMessage());
			}
		} else {
			boolResult = true;
		}
		return boolResult;
	}

	/**
	 * Fetches the messages for the logged-in user only, and only when messaging is enabled.
	 */
	public boolean getMobileMessages() {
		boolResult = false;
		if (exch.isMessaging()) {
			try {
				dbHelper.handleMobileMessage(ORMHelper
						.parseMobileMessage(webHelper
								.getMobileMessages(dbHelper.getLoggedInUserId())));
				boolResult = true;
			} catch (Exception ex) {
				boolResult = false;
				addError("Mobile Message Download", ex.getMessage());
			}
		} else {
			boolResult = true;
		}
		return boolResult;
	}

	/**
	 * Takes the company id straight from the first stored settings row rather than from exch, so
	 * it needs a stored settings row but not a prior getSettings on this instance.
	 */
	public boolean getTaskStepTypeValues() {
		boolResult = false;
		try {
			dbHelper.handleTaskStepTypeValues(ORMHelper
					.parseTaskStepTypeValue(webHelper
							.getTaskStepTypeValues(dbHelper.getSettings()
									.get(0).getCompanyId())));
			boolResult = true;
		} catch (Exception ex) {
			boolResult = false;
			addError("Task Step Type Values", ex.getMessage());
		}

		return boolResult;
	}

	/**
	 * Does no work and always reports success.
	 */
	public boolean getTaskStepTypeMandatories() {
		return true;
	}

	/**
	 * Progress goes to the activity only when one was given to initialize, so the helper can also
	 * run without a screen.
	 */
	private void updateUI(final int intProgress, final String strNotificationText,
			final String strEntity) {
		if (actSynch != null) {
			actSynch.UpdateNotification(intProgress, strNotificationText, strEntity);
		}
	}

	/**
	 * Sends only queued Tasks and Task_Step rows, in queue order, and skips photo steps. Rows for
	 * other tables are left in the queue for pushSynchQueue. The first failure throws, which stops
	 * the loop. Entries already sent have been removed from the queue, and the failing entry and
	 * all later ones remain for the next run.
	 */
	public boolean pushSynchQueueText() {
		boolResult = false;
		// These keep the table and key of the current entry so that the final catch can report
		// which item stopped the push.
		String strTableName = "";
		String strPrimaryKey = "";
		try {
			if (dbHelper.getSynchQueueCount() > 0) {
				List<SynchQueue> synchList = dbHelper.getSynchQueue();;
				// Progress step per item: with 3 entries the chunk is 33, so the bar shows 0, 33
				// and 66. With more than 100 entries the integer division gives 0.
				int intchunk = 100 / synchList.size();
				for (int i = 0; i < synchList.size(); i++) {
					strTableName = synchList.get(i).getTableName();
					strPrimaryKey = synchList.get(i).getPrimaryKey();
					updateUI(intchunk * i, "Sending Text Work", "Sending " + i + " out of " + synchList.size());
					if (synchList.get(i).getTableName().equalsIgnoreCase("Tasks")) {
						// For an existing task, the server replies with text. Boolean.parseBoolean
						// treats only "true" (in any case) as success, and every other reply
						// counts as a failure.
						if (synchList.get(i).isNewRecord() == false) {
							if (Boolean.parseBoolean(webHelper.insertTask(dbHelper.getTask(synchList.get(i).getPrimaryKey()),
									synchList.get(i).isNewRecord())) == false) {
								addError("Failed to insert task step", synchList.get(i).getPrimaryKey() + " : " + strTableName + " : " + strPrimaryKey);
								// A bare exception is thrown only to jump to the catch at the end
								// of the method, which ends the whole push.
								throw new Exception();
							} else {
								dbHelper.removeSynchItem("Tasks", synchList.get(i).getPrimaryKey());
							}
						} else {
							// For a new task, the reply is either the id the server assigned or
							// "false". On success the local task id is rewritten to the server id,
							// and the queue entry is then removed using the old local key it was
							// queued under.
							String strNewTaskId = webHelper.insertTask(dbHelper.getTask(synchList.get(i).getPrimaryKey()),
									synchList.get(i).isNewRecord());
							if (strNewTaskId.equals("false")) {
								addError("Update task", strNewTaskId + " : " + strTableName + " : " + strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.updateTaskId(synchList.get(i).getPrimaryKey(), strNewTaskId);
								dbHelper.removeSynchItem("Tasks", synchList.get(i).getPrimaryKey());
							}
						}
					}
					if (synchList.get(i).getTableName().equalsIgnoreCase("Task_Step")) {
						TaskStep tsCheck = dbHelper.getTaskStep(synchList.get(i).getPrimaryKey());
						// A queued step that has no stored step id is dropped from the queue and
						// logged, and the push is still aborted.
						if (tsCheck.getTaskStepId() == null) {
							dbHelper.removeSynchItem("Task_Step", synchList.get(i).getPrimaryKey());
							addError("Removed task Step", synchList.get(i).getPrimaryKey() + " : " + strTableName + " : " + strPrimaryKey);
							throw new Exception();
						} else {
							if (synchList.get(i).isNewRecord() == false) {
								// Photo capture steps are neither sent nor removed here, so they
								// stay queued until pushSynchQueue, which has no such filter.
								if (tsCheck.getTasksteptypeName().equalsIgnoreCase("Capture Photo") == false) {
									if (Boolean.parseBoolean(webHelper.insertTaskStep(tsCheck, synchList.get(i).isNewRecord())) == false) {
										addError("Failed to insert task step", synchList.get(i).getPrimaryKey() + " : "
												+ strTableName + " : " + strPrimaryKey);
										throw new Exception();
									} else {
										dbHelper.removeSynchItem("Task_Step", synchList.get(i).getPrimaryKey());
									}
								}
							} else {
								if (tsCheck.getTasksteptypeName().equalsIgnoreCase("Capture Photo") == false) {
									String strNewTaskStepId = webHelper.insertTaskStep(tsCheck, synchList.get(i).isNewRecord());
									if (strNewTaskStepId.equals("false")) {
										addError("Update task Step", strNewTaskStepId + " : " + strTableName + " : "
												+ strPrimaryKey);
										throw new Exception();
									} else {
										dbHelper.updateTaskStepId(synchList.get(i).getPrimaryKey(), strNewTaskStepId);
										dbHelper.removeSynchItem("Task_Step", synchList.get(i).getPrimaryKey());
									}
								}
							}

						}
					}
				}
			}
			// Also reached when the queue is empty, so an empty queue counts as a successful push.
			boolResult = true;
		} catch (Exception ex) {
			addError("Internal Error", ex.getMessage() + " : " + strTableName + " : " + strPrimaryKey);
			boolResult = false;
		}
		return boolResult;
	}

	/**
	 * Sends every queued entry, including photo steps, for Tasks, Task_Step, Customer,
	 * Sales_Order, Sales_Order_Item and Customer_Area. Entries for other table names match no
	 * branch and stay queued. As in the text push, the first failure aborts the rest, and entries
	 * already handled stay removed.
	 */
	public boolean pushSynchQueue() {
		boolResult = false;
		String strTableName = "";
		String strPrimaryKey = "";
		try {
			if (dbHelper.getSynchQueueCount() > 0) {
				List<SynchQueue> synchList = dbHelper.getSynchQueue();
				// Same progress arithmetic as the text push: 4 entries give a chunk of 25 and
				// progress of 0, 25, 50 and 75.
				int intchunk = 100 / synchList.size();
				for (int i = 0; i < synchList.size(); i++) {
					strTableName = synchList.get(i).getTableName();
					strPrimaryKey = synchList.get(i).getPrimaryKey();
					updateUI(
							intchunk * i,
							"Sending Photo Work",
							"Sending " + i + " out of " + synchList.size());
					if (synchList.get(i).getTableName()
							.equalsIgnoreCase("Tasks")) {
						if (synchList.get(i).isNewRecord() == false) {
							if (Boolean
									.parseBoolean(webHelper.insertTask(
											dbHelper.getTask(synchList.get(i)
													.getPrimaryKey()),
											synchList.get(i).isNewRecord())) == false) {
								addError("Failed to insert task step",
										synchList.get(i).getPrimaryKey()
												+ " : " + strTableName + " : "
												+ strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.removeSynchItem("Tasks", synchList
										.get(i).getPrimaryKey());
							}
						} else {
							String strNewTaskId = webHelper
									.insertTask(
											dbHelper.getTask(synchList.get(i)
													.getPrimaryKey()),
											synchList.get(i).isNewRecord());
							if (strNewTaskId.equals("false")) {
								addError("Update task", strNewTaskId + " : "
										+ strTableName + " : " + strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.updateTaskId(
										synchList.get(i).getPrimaryKey(),
										strNewTaskId);
								dbHelper.removeSynchItem("Tasks", synchList
										.get(i).getPrimaryKey());
							}
						}
					}
					if (synchList.get(i).getTableName()
							.equalsIgnoreCase("Task_Step")) {
						TaskStep synchStep = dbHelper.getTaskStep(synchList
								.get(i).getPrimaryKey());
						if (synchStep.getTaskStepId() == null) {
							dbHelper.removeSynchItem("Task_Step", synchList
									.get(i).getPrimaryKey());
							addError("Removed task Step", synchList.get(i)
									.getPrimaryKey()
									+ " : "
									+ strTableName
									+ " : "
									+ strPrimaryKey);
							throw new Exception();
						} else {
							// Unlike pushSynchQueueText, this path does not check for photo steps,
							// so photo capture steps are sent here.
							if (synchList.get(i).isNewRecord() == false) {
								if (Boolean.parseBoolean(webHelper
										.insertTaskStep(synchStep, synchList
												.get(i).isNewRecord())) == false) {
									addError("Failed to insert task step",
											synchList.get(i).getPrimaryKey()
													+ " : " + strTableName
													+ " : " + strPrimaryKey);
									throw new Exception();
								} else {
									dbHelper.removeSynchItem("Task_Step",
											synchList.get(i).getPrimaryKey());
								}
							} else {
								String strNewTaskStepId = webHelper
										.insertTaskStep(synchStep, synchList
												.get(i).isNewRecord());
								if (strNewTaskStepId.equals("false")) {
									addError("Update task Step",
											strNewTaskStepId + " : "
													+ strTableName + " : "
													+ strPrimaryKey);
									throw new Exception();
								} else {
									dbHelper.updateTaskStepId(synchList.get(i)
											.getPrimaryKey(), strNewTaskStepId);
									dbHelper.removeSynchItem("Task_Step",
											synchList.get(i).getPrimaryKey());
								}
							}

						}
					}
					if (synchList.get(i).getTableName()
							.equalsIgnoreCase("Customer")) {
						// Loads the local customer by its queued key, takes the first match, and
						// sends it with the logged-in user id and the new-record flag set to true.
						if (synchList.get(i).isNewRecord()) {
							Log.v("Prim", synchList.get(i).getPrimaryKey());
							String strCustomerId = webHelper
									.insertCustomer(dbHelper.getCustomers(
											synchList.get(i).getPrimaryKey(),
											"").get(0), dbHelper.getLoggedInUserId(),
											true);
							try {
								// the server answers with the new id, or with an error text
								UUID.fromString(strCustomerId);
								// The customer's local id is replaced by the server UUID, and the
								// queue entry is then removed under its old local key.
								Log.v("Customer ID :", strCustomerId);
								dbHelper.updateCustomerId(synchList.get(i)
										.getPrimaryKey(), strCustomerId);
								dbHelper.removeSynchItem("Customer", synchList
										.get(i).getPrimaryKey());
							} catch (IllegalArgumentException ex) {
								Log.v("Error : ", strCustomerId);
								addError("New Customer", strCustomerId + " : "
										+ strTableName + " : " + strPrimaryKey);
								throw new Exception();
							}

						} else {
							String strResult = webHelper
									.insertCustomer(dbHelper.getCustomers(
											synchList.get(i).getPrimaryKey(),
											"").get(0), dbHelper.getLoggedInUserId(),
											false);
							// An update succeeds only on the exact reply "true". This is stricter
							// than the order, item and area updates, which reject only "false".
							if (strResult.equals("true") == false) {
								Log.v("Error : ", strResult);
								addError("Update Customer", strResult + " : "
										+ strTableName + " : " + strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.removeSynchItem("Customer", synchList
										.get(i).getPrimaryKey());
							}

						}
					}
					if (synchList.get(i).getTableName()
							.equalsIgnoreCase("Sales_Order")) {
						// New sales orders follow the same pattern as new customers: the reply
						// must parse as a UUID before the local id is replaced and the queue entry
						// removed.
						if (synchList.get(i).isNewRecord()) {
							String strSalesOrderId = webHelper
									.insertSalesOrder(dbHelper.getSalesOrders(
											synchList.get(i).getPrimaryKey(),
											"").get(0), dbHelper.getLoggedInUserId(),
											true);
							try {
								UUID.fromString(strSalesOrderId);
								dbHelper.updateSalesOrderId(synchList.get(i)
										.getPrimaryKey(), strSalesOrderId);
								dbHelper.removeSynchItem("Sales_Order",
										synchList.get(i).getPrimaryKey());
								Log.v("ID", "ID : " + strSalesOrderId);
							} catch (IllegalArgumentException ex) {
								Log.v("Error : ", strSalesOrderId);
								addError("New Sales Order", strSalesOrderId
										+ " : " + strTableName + " : "
										+ strPrimaryKey);
								throw new Exception();
							}

						} else {
							String strResult = webHelper
									.insertSalesOrder(dbHelper.getSalesOrders(
											synchList.get(i).getPrimaryKey(),
											"").get(0), dbHelper.getLoggedInUserId(),
											false);
							// Any reply other than "false" is treated as a successful update.
							if (strResult.equals("false")) {
								addError("Update Sales Order", strResult + " : "
										+ strTableName + " : " + strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.removeSynchItem("Sales_Order",
										synchList.get(i).getPrimaryKey());
								Log.v("ID", "ID : " + strResult);
							}

						}
					}
					if (synchList.get(i).getTableName()
							.equalsIgnoreCase("Sales_Order_Item")) {
						if (synchList.get(i).isNewRecord()) {
							String strSalesOrderItemId = webHelper
									.insertSalesOrderItem(dbHelper
											.getSalesOrderItems(
													synchList.get(i)
															.getPrimaryKey())
											.get(0), dbHelper.getLoggedInUserId(), true);
							try {
								UUID.fromString(strSalesOrderItemId);
								// The queue entry is removed only when the local id update reports
								// success. If it returns false, no error is recorded, the entry
								// stays queued and the loop moves on to the next item.
								if (dbHelper.updateSalesOrderItemId(synchList
										.get(i).getPrimaryKey(),
										strSalesOrderItemId)) {
									dbHelper.removeSynchItem(
											"Sales_Order_Item", synchList.get(i)
													.getPrimaryKey());
									Log.v("ID", "ID : " + strSalesOrderItemId);
								}
							} catch (IllegalArgumentException ex) {
								Log.v("Error : ", strSalesOrderItemId);
								addError("New Sales Order Item",
										strSalesOrderItemId + " : "
												+ strTableName + " : "
												+ strPrimaryKey);
								throw new Exception();
							}

						} else {
							String strSalesOrderItemId = webHelper
									.insertSalesOrderItem(dbHelper
											.getSalesOrderItems(
													synchList.get(i)
															.getPrimaryKey())
											.get(0), dbHelper.getLoggedInUserId(),
											false);
							// An update of an existing item fails only on the reply "false". The
							// reply is otherwise just logged.
							if (strSalesOrderItemId.equals("false")) {
								addError("Update Sales Order Item",
										strSalesOrderItemId + " : "
												+ strTableName + " : "
												+ strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.removeSynchItem("Sales_Order_Item",
										synchList.get(i).getPrimaryKey());
								Log.v("ID", "ID : " + strSalesOrderItemId);
							}

						}
					}
					if (synchList.get(i).getTableName()
							.equalsIgnoreCase("Customer_Area")) {
						if (synchList.get(i).isNewRecord()) {
							String strCustomerAreaId = webHelper
									.insertCustomerArea(dbHelper
											.getCustomerAreas(
													synchList.get(i)
															.getPrimaryKey())
											.get(0), dbHelper.getLoggedInUserId(), true);
							try {
								UUID.fromString(strCustomerAreaId);
								// As with items, a false result from the local id update leaves
								// the area queued without recording an error.
								if (dbHelper
										.updateCustomerAreaId(synchList.get(i)
												.getPrimaryKey(),
												strCustomerAreaId)) {
									dbHelper.removeSynchItem("Customer_Area",
											synchList.get(i).getPrimaryKey());
									Log.v("ID", "ID : " + strCustomerAreaId);
								}
							} catch (IllegalArgumentException ex) {
								Log.v("Error : ", strCustomerAreaId);
								addError("New Customer Area", strCustomerAreaId
										+ " : " + strTableName + " : "
										+ strPrimaryKey);
								throw new Exception();
							}

						} else {
							String strCustomerAreaId = webHelper
									.insertCustomerArea(dbHelper
											.getCustomerAreas(
													synchList.get(i)
															.getPrimaryKey())
											.get(0), dbHelper.getLoggedInUserId(),
											false);
							if (strCustomerAreaId.equals("false")) {
								Log.v("Customer Area", "Failed Adding Error");
								// This error carries only the reply. The table and key go to the
								// log on the next line instead.
								addError("Update Customer Area",
										strCustomerAreaId);
								Log.v("Customer Area", "Error Added : "
										+ strTableName + " : " + strPrimaryKey);
								throw new Exception();
							} else {
								dbHelper.removeSynchItem("Customer_Area",
										synchList.get(i).getPrimaryKey());
								Log.v("ID", "ID : " + strCustomerAreaId);
							}

						}
					}
				}

			}
			boolResult = true;
		} catch (Exception ex) {
			addError("Internal Error", ex.getMessage() + " : " + strTableName + " : "
					+ strPrimaryKey);
			boolResult = false;
		}
		return boolResult;
	}

	/**
	 * Delegates the cleanup of completed tasks to the database helper, passing the day count
	 * through unchanged.
	 */
	public boolean removeTasks(int noOfDays) {
		return dbHelper.removeCompletedTasks(noOfDays);
	}

	/**
	 * Download loop: it asks the server for pending Task batch ids and, for each id, fetches that
	 * batch and stores it. Each task is then checked locally, and only after that is the batch
	 * confirmed to the server. Once a list of ids is done, it asks again, and it stops only when a
	 * reply has no properties. Any storage or validation failure returns false at once, and
	 * batches confirmed earlier stay confirmed.
	 */
	public boolean getTasks() {
		boolResult = false;
		try {

			SoapObject objBatchIds = webHelper.getBatchIds("Task",
					dbHelper.getLoggedInUserId());
			int intchunk = 0;
			// The total and chunk come from the first list of ids and are reused in later rounds.
			// For example, 4 ids give a chunk of 25, so the progress shows 0, 25, 50 and 75.
			int total = objBatchIds.getPropertyCount();
			if (total > 0) {
				updateUI(0, "Getting Tasks...", "Getting " + 0 + " out of "
						+ total);
				intchunk = 100 / total;

			}
			// keep fetching batch ids until the server has none left
			while(objBatchIds.getPropertyCount() > 0 ){
			// j restarts at 0 in each round, so in later rounds the progress bar starts again from
			// 0.
			for (int j = 0; j < objBatchIds.getPropertyCount(); j++) {

				updateUI(intchunk * j, "Getting Tasks...", "Getting " + j
						+ " out of " + total);
				Object batchId = objBatchIds.getProperty(j);
				String BatchId = batchId.toString();

				List<Task> lstTask = ORMHelper
						.parseSyroRelTaskList(webHelper.getEntityListByBatch(
								"Task.findSynchRecordsByBatch",
								dbHelper.getLoggedInUserId(), BatchId));

				if (dbHelper.handleTasks(lstTask)) {
					// The flag is set as soon as a batch is stored, even if the confirmation check
					// below then fails.
					setBoolTasksDownloaded(true);
					boolean result = true;
					for (Task task : lstTask) {
						// Every task in the batch is checked without stopping at the first
						// failure, and one failure is enough to block the server confirmation.
						if (dbHelper.confirmTask(task.getTaskId()) == false) {
							result = false;
						}
					}
					if (result) {
						// Integer.parseInt requires a numeric batch id. A non-numeric id throws,
						// and the outer catch turns that into false.
						webHelper
								.ConfirmBatchReceived(Integer.parseInt(BatchId),
										dbHelper.getLoggedInUserId(), "Task");
					} else {
						boolResult = false;
						addError("Getting Tasks",
								"Exception : Downloading Tasks - Validation");
						return boolResult;
					}

				} else {
					boolResult = false;
					addError("Getting Tasks", "Exception : Downloading Tasks");
					return boolResult;
				}
			}
			// The server is queried again after each full pass, so the loop depends on confirmed
			// batches no longer being listed.
			objBatchIds = webHelper.getBatchIds("Task", dbHelper.getLoggedInUserId());
			}

			boolResult = true;
		} catch (Exception ex) {
			addError("Getting Tasks", ex.getMessage());
			boolResult = false;
		}

		return boolResult;
	}

	/**
	 * Same batch loop as getTasks, for customers, and it runs only when the company setting
	 * enables customers. Otherwise it returns true without contacting the server.
	 */
	public boolean getCustomers() {
		boolResult = false;
		try {
			if (exch.getCustomers()) {
				SoapObject objBatchIds = webHelper.getBatchIds("Customer",
						dbHelper.getLoggedInUserId());
				int intchunk = 0;
				int total = objBatchIds.getPropertyCount();
				if (total > 0) {
					updateUI(0, "Getting Customers...", "Getting " + 0
							+ " out of " + total);
					intchunk = 100 / total;
				}
				while(objBatchIds.getPropertyCount() > 0){
				// Each customer in a batch must be confirmed locally before the batch is
				// acknowledged to the server.
				for (int j = 0; j < objBatchIds.getPropertyCount(); j++) {

					updateUI(intchunk * j, "Getting Customers...", "Getting "
							+ j + " out of " + total);

					Object batchId = objBatchIds.getProperty(j);
					String BatchId = batchId.toString();
					List<Customer> lstCustomer = ORMHelper
							.parseSyroRelCustomerList(webHelper
									.getEntityListByBatch(
											"Customer.findSynchRecordsByBatch",
											dbHelper.getLoggedInUserId(), BatchId));
					if (dbHelper.handleCustomers(lstCustomer)) {
						boolean result = true;
						for (Customer customer : lstCustomer) {
							if (dbHelper.confirmCustomer(customer
									.getCustomerId()) == false) {
								result = false;
							}
						}
						if (result) {
							webHelper.ConfirmBatchReceived(
									Integer.parseInt(BatchId),
									dbHelper.getLoggedInUserId(), "Customer");
						} else {
							boolResult = false;
							addError(
									"Getting Customers",
									"Exception : Downloading Customers - Validation");
							return boolResult;
						}
					} else {
						boolResult = false;
						addError("Getting Customers",
								"Exception : Downloading Customers");
						return boolResult;
					}
				}
				objBatchIds = webHelper.getBatchIds("Customer", dbHelper.getLoggedInUserId());
				}
				boolResult = true;

			} else {
				boolResult = true;
			}
		} catch (Exception ex) {
			addError("Getting customers", ex.getMessage());
			boolResult = false;
		}
		return boolResult;
	}

	/**
	 * Task steps are always downloaded, with no company setting to check, using the same batch,
	 * store, confirm and acknowledge cycle as tasks.
	 */
	public boolean getTaskSteps() {
		boolResult = false;
		try {
			SoapObject objBatchStepIds = webHelper.getBatchIds("Task_Step",
					dbHelper.getLoggedInUserId());
			int totalTSteps = objBatchStepIds.getPropertyCount();
			int intchunk = 0;
			if (totalTSteps > 0) {
				updateUI(0, "Getting Task Steps...", "Getting " + 0
						+ " out of " + totalTSteps);

				intchunk = 100 / totalTSteps;
			}
			while(objBatchStepIds.getPropertyCount() > 0){
			for (int j = 0; j < objBatchStepIds.getPropertyCount(); j++) {

				updateUI(intchunk * j, "Getting Task Steps...", "Getting " + j
						+ " out of " + totalTSteps);
				Object batchId = objBatchStepIds.getProperty(j);
				String BatchId = batchId.toString();
				List<TaskStep> lstTaskStep = ORMHelper
						.parseSyroRelTaskStepList(webHelper
								.getEntityListByBatch(
										"TaskStep.findSynchRecordsByBatch",
										dbHelper.getLoggedInUserId(), BatchId));
				if (dbHelper.handleTaskSteps(lstTaskStep)) {
					boolean result = true;
					for (TaskStep taskStep : lstTaskStep) {
						if (dbHelper.confirmTaskStep(taskStep.getTaskStepId()) == false) {
							result = false;
						}
					}
					if (result) {

						webHelper.ConfirmBatchReceived(
								Integer.parseInt(BatchId),
								dbHelper.getLoggedInUserId(), "Task_Step");
					} else {
						boolResult = false;
						addError("Getting Task Stpes",
								"Exception : Downloading Task Steps - Validation");
						return boolResult;
					}
				} else {
					boolResult = false;
					// On this storage failure, the error is filed under the customer header and
					// text.
					addError("Getting Customers",
							"Exception : Downloading Customers");
					return boolResult;
				}
			}
			objBatchStepIds = webHelper.getBatchIds("Task_Step", dbHelper.getLoggedInUserId());
			}
			boolResult = true;
		} catch (Exception ex) {
			addError("Getting Task Steps", ex.getMessage());
			boolResult = false;
		}

		return boolResult;
	}

	/**
	 * Runs only when ordering is enabled. Unlike the other downloads, it acknowledges a batch as
	 * soon as handleSalesOrders succeeds, with no check of each record.
	 */
	public boolean getSalesOrders() {
		boolResult = false;
		try {
			if (exch.getOrdering()) {
				SoapObject objBatchIds = webHelper.getBatchIds("Sales_Order",
						dbHelper.getLoggedInUserId());
				int intchunk = 0;
				int total = objBatchIds.getPropertyCount();

				if (total > 0) {
					updateUI(0, "Getting Sales Orders...", "Getting " + 0
							+ " out of " + total);
					intchunk = 100 / total;
				}
				while (objBatchIds.getPropertyCount() > 0) {
					for (int j = 0; j < objBatchIds.getPropertyCount(); j++) {
						updateUI(intchunk * j, "Getting Sales Orders...",
								"Getting " + j + " out of " + total);
						Object batchId = objBatchIds.getProperty(j);
						String BatchId = batchId.toString();
						SoapObject soa = webHelper.getEntityListByBatch(
								"SalesOrder.findSynchRecordsByBatch",
								dbHelper.getLoggedInUserId(), BatchId);
						// A null batch reply is reported as a connectivity failure and ends the
						// step at once with false.
						if (soa == null) {
							addError("Getting Sales Orders",
									"Connectivity Failure");
							return false;
						}
						if (dbHelper.handleSalesOrders(ORMHelper
								.parseSalesOrderList(soa))) {
							// Sales orders also set the downloaded flag that getTasks sets.
							setBoolTasksDownloaded(true);
							webHelper.ConfirmBatchReceived(
									Integer.parseInt(BatchId),
									dbHelper.getLoggedInUserId(), "Sales_Order");
						} else {
							boolResult = false;
							addError("Getting Sales Orders",
									"Exception : Downloading Sales Orders");
							return boolResult;
						}
					}
					objBatchIds = webHelper.getBatchIds("Sales_Order",
							dbHelper.getLoggedInUserId());

				}

				boolResult = true;
			} else {
				boolResult = true;
			}
		} catch (Exception ex) {
			boolResult = false;
			addError("Getting Sales Orders", ex.getMessage());
		}

		return boolResult;
	}

	/**
	 * The inner try handles failures in the batch loop. The outer one covers the product setting
	 * check itself, for example when exch was never loaded.
	 */
	public boolean getProducts() {
		boolResult = false;
		try {
			if (exch.getProducts()) {
				try {
					SoapObject objProducts = webHelper.getBatchIds("Product",
							dbHelper.getLoggedInUserId());
					int intchunk = 0;
					int totalProducts = objProducts.getPropertyCount();
					if (totalProducts > 0) {
						updateUI(0, "Getting Products...", "Getting " + 0
								+ " out of " + totalProducts);
						intchunk = 100 / totalProducts;
					}

					while (objProducts.getPropertyCount() > 0) {
						for (int j = 0; j < objProducts.getPropertyCount(); j++) {
							updateUI(intchunk * j, "Getting Products...",
									"Getting " + j + " out of "
											+ totalProducts);
							Object batchId = objProducts.getProperty(j);
							String BatchId = batchId.toString();

							List<Product> lstProduct = ORMHelper
									.parseProductList(webHelper
											.getEntityListByBatch(
													"Product.findSynchRecordsByBatch",
													dbHelper.getLoggedInUserId(),
													BatchId));

							// Each product in the batch must be confirmed locally before the batch
							// is acknowledged.
							if (dbHelper.handleProducts(lstProduct)) {
								boolean result = true;
								for (Product product : lstProduct) {
									if (dbHelper.confirmProduct(product
											.getProductId()) == false) {
										result = false;
									}
								}
								if (result) {
									webHelper
											.ConfirmBatchReceived(
													Integer.parseInt(BatchId),
													dbHelper.getLoggedInUserId(),
													"Product");
								} else {
									boolResult = false;
									addError(
											"Getting Products",
											"Exception : Downloading Products - Validation");
									return boolResult;
								}
							} else {
								boolResult = false;
								addError("Getting Products",
										"Exception : Downloading Products");
								return boolResult;
							}
						}
						objProducts = webHelper.getBatchIds("Product",
								dbHelper.getLoggedInUserId());
					}

					boolResult = true;
				} catch (Exception ex) {
					boolResult = false;
					addError("Getting Products", ex.getMessage());
				}
			} else {
				boolResult = true;
			}
		} catch (Exception ex) {
			addError("Getting Products", ex.getMessage());
			boolResult = false;
		}
		return boolResult;
	}

	/**
	 * Customer areas use the same two-level try and batch cycle as products, and run only when the
	 * company setting enables areas.
	 */
	public boolean getCustomerAreas() {
		boolResult = false;
		try {
			if (exch.getAreas()) {
				try {
					SoapObject objCustomerAreas = webHelper.getBatchIds(
							"Customer_Area", dbHelper.getLoggedInUserId());
					int intchunk = 0;
					int total = objCustomerAreas.getPropertyCount();
					if (total > 0) {
						updateUI(0, "Getting Customer Areas", "Getting " + 0
								+ " out of " + total);
						intchunk = 100 / total;
					}
					while (objCustomerAreas.getPropertyCount() > 0) {
						for (int j = 0; j < objCustomerAreas.getPropertyCount(); j++) {
							updateUI(intchunk * j, "Getting Customer Areas",
									"Getting " + j + " out of " + total);
							Object batchId = objCustomerAreas.getProperty(j);
							String BatchId = batchId.toString();
							List<CustomerArea> lstCustomerArea = ORMHelper
									.parseCustomerAreaList(webHelper
											.getEntityListByBatch(
													"CustomerArea.findSynchRecordsByBatch",
													dbHelper.getLoggedInUserId(),
													BatchId));
							if (dbHelper.handleCustomerAreas(lstCustomerArea)) {
								boolean result = true;
								for (CustomerArea customerArea : lstCustomerArea) {
									if (dbHelper.confirmCustomerArea(customerArea
											.getCustomerAreaId()) == false) {
										result = false;
									}
								}
								if (result) {
									webHelper
											.ConfirmBatchReceived(
													Integer.parseInt(BatchId),
													dbHelper.getLoggedInUserId(),
													"Customer_Area");
								} else {
									boolResult = false;
									addError("Getting Customer Areas",
											"Exception : Downloading Customer Areas - Validation");
									return boolResult;
								}
							} else {
								boolResult = false;
								addError("Getting Customer Areas",
										"Exception : Downloading Customer Areas");
								return boolResult;
							}
						}
						objCustomerAreas = webHelper.getBatchIds(
								"Customer_Area", dbHelper.getLoggedInUserId());
					}

					boolResult = true;
				} catch (Exception ex) {
					boolResult = false;
					addError("Getting Customer Areas", ex.getMessage());
				}
			} else {
				boolResult = true;
			}
		} catch (Exception ex) {
			// Failures caught by this outer catch are recorded under the products header.
			addError("Getting Products", ex.getMessage());
			boolResult = false;
		}
		return boolResult;
	}

	/**
	 * Creates and initializes a new DatabaseHelper on every call and stores it in the dbHelper
	 * field, so later steps in the session use that new instance. Any exception while building the
	 * entry is swallowed, so reporting an error never throws, and in that case nothing is added to
	 * the list.
	 */
	public void addError(String strHeader, String strInfo) {
		dbHelper = new DatabaseHelper();
		dbHelper.setContext(context);
		dbHelper.initialize();
		try {

			ErrorLog el = new ErrorLog();
			// Every entry is tagged with the same fixed application type.
			el.setApplicationType("Examplesoft CRM Mobile");
			el.setErrorHeader(strHeader);
			el.setErrorInfo(strInfo);
			el.setLoggedInUserId(dbHelper.getLoggedInUserId());
			lstError.add(el);

		} catch (Exception ex) {

		}
	}

	/**
	 * Sends the closing checksum with the flag set to false. The call's return value is ignored,
	 * so the step reports true whenever no exception occurs.
	 */
	public boolean closeSynch(int intBatteryLevel, String version,
			String strUMA_ID) {
		boolResult = false;

		try {
			webHelper.synchCheckSum(dbHelper.getLoggedInUserId(), false,
					intBatteryLevel, version, strUMA_ID);
			boolResult = true;
		} catch (Exception ex) {
			boolResult = false;
			addError("Closing Synch", ex.getMessage());
		}

		return boolResult;
	}

	/**
	 * Closes a text-only session with its own checksum call. As with closeSynch, only an exception
	 * makes it return false.
	 */
	public boolean closeTextSynch() {
		boolResult = false;

		try {
			webHelper.synchTextSynchCheckSum(dbHelper.getLoggedInUserId());
			boolResult = true;
		} catch (Exception ex) {
			boolResult = false;
			addError("Closing Synch", ex.getMessage());
		}

		return boolResult;
	}

	/**
	 * Lets the caller decide whether the session had failures and whether sendErrorLog is needed.
	 */
	public int checkErrorCount() {
		return lstError.size();
	}

	/**
	 * Tries to upload every collected error even after one upload fails, and returns false if any
	 * upload threw. The list is not cleared, so a second call sends the same entries again.
	 */
	public boolean sendErrorLog() {
		boolean result = true;
		for (ErrorLog el : lstError) {
			try {
				webHelper.insertError(el.getApplicationType(),
						el.getErrorHeader(), el.getErrorInfo(),
						el.getLoggedInUserId());
			} catch (Exception ex) {
				result = false;
				// An exception with no message is logged as a connectivity failure.
				Log.v("Error Sending Error",
						ex.getMessage() == null ? "Connectivity Failure"
								: ex.getMessage());
			}
		}

		return result;
	}

	/**
	 * Reports whether getTasks or getSalesOrders stored any batch during the life of this
	 * instance.
	 */
	public boolean isBoolTasksDownloaded() {
		return boolTasksDownloaded;
	}

	public void setBoolTasksDownloaded(boolean boolTasksDownloaded) {
		this.boolTasksDownloaded = boolTasksDownloaded;
	}

}
