/*
 * Shows the sales orders held by a bound database service, filtered by a status string, and lets
 * the user act on each order through a long-press menu. The activity's own run method is the
 * loader: it waits on a worker thread until the service connection sets mIsBound, builds the
 * adapter there, then posts it to the UI thread and closes the progress dialog. Each action that
 * changes an order writes through the service, adds the order to the sync queue and starts a
 * loader if none is running, so the list shows the change. Signature capture goes to an external
 * activity and comes back through onActivityResult, which finds the order through strSalesOrderId,
 * set when the menu item was chosen and kept across recreation by the saved instance state.
 */
package com.syrorel.generic.activities.ordering;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorel.generic.activities.customers.CustomerAreaActivity;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.WebHelper;
import com.syrorel.generic.listhelpers.SalesOrderArrayAdapter;
import com.syrorel.generic.main.v3.nonav.R;
import com.syrorel.generic.services.DatabaseService;
import com.syrorel.generic.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

public class OrderListActivity extends ListActivity implements Runnable {

	private Menu salesOrderMenu;
	// For back end database services
	volatile boolean mIsBound = false;

	/**
	 * Created on the UI thread in onCreate; worker threads post every view update through it
	 * because views may only be touched on that thread.
	 */
	Handler handler;
	/**
	 * Non-null while a loader is running. Every trigger starts a thread only when this is null,
	 * and run clears it after posting the adapter, so repeated triggers do not start a second
	 * loader while one is still waiting.
	 */
	Thread waitThread = null;
	/**
	 * The progress dialog most recently shown; the task posted by run cancels it once the adapter
	 * is set.
	 */
	Dialog waitDialog = null;

	private DatabaseService mDbBoundService;

	/**
	 * On connect, takes the service instance from the local binder and then sets mIsBound, which
	 * releases the loader's polling loop. On disconnect only the service reference is cleared.
	 */
	private ServiceConnection dbConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mDbBoundService = ((DatabaseService.LocalBinder) service)
					.getService();
			mIsBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			mDbBoundService = null;
		}
	};

	/**
	 * Order chosen from the context menu. onActivityResult needs it to attach the captured
	 * signature to the right order, which is why it is saved in onSaveInstanceState.
	 */
	public String strSalesOrderId = "";

	/**
	 * Passed to startActivityForResult for signature capture and matched in onActivityResult.
	 */
	int CAPTURE_REQUEST_CODE = 1000;

	/**
	 * Status filter handed to getSalesOrders; the All Orders menu item sets it to an empty string.
	 */
	private String strView = "Pending";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		// Shown before binding so the user sees progress while the service connects and the first
		// load runs.
		waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

		doBindDatabaseService();

		ListView lv = getListView();
		TextView txtEmpty = new TextView(getApplicationContext());
		txtEmpty.setText("No Sales Orders Found...");
		txtEmpty.setTextColor(Color.WHITE);
		txtEmpty.setGravity(Gravity.CENTER);
		// setEmptyView only switches visibility, so the text view is also added to the list's
		// parent to be drawn at all.
		lv.setEmptyView(txtEmpty);
		((ViewGroup) lv.getParent()).addView(txtEmpty);

		registerForContextMenu(getListView());

		if (waitThread == null) {
			waitThread = new Thread(this);
			waitThread.start();
		}

	}

	// For back end database services
	protected void onDestroy() {
		super.onDestroy();
		doUnbindDatabaseService();
	}

	// Waits until the database service is bound, then loads the orders
	public void run() {
		// Polls every 5 ms until the service is bound. getModel runs on this worker thread; only
		// setting the adapter and cancelling the dialog are posted to the UI thread.
		while (true) {
			if (mIsBound) {
				final ArrayAdapter<SalesOrder> adapter = new SalesOrderArrayAdapter(
						this, getModel());

				handler.post(new Runnable() {
					public void run() {
						try {
							setListAdapter(adapter);
							waitDialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Clearing the field lets the next trigger start a fresh loader.
				waitThread = null;
				break;
			} else {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}


	/**
	 * Ids 1 to 6 are set here, but onContextItemSelected picks the action by title, so a title
	 * changed here must also be changed there.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		menu.setHeaderTitle("More Options");
		menu.add(0, 1, 0, "Customer Approval Signature")
				.setIcon(R.drawable.complete);
		menu.add(0, 2, 0, "Change Order Type")
				.setIcon(R.drawable.googlestreetview);
		menu.add(0, 3, 0, "Request Discount Percentage")
				.setIcon(R.drawable.navigate);
		menu.add(0, 4, 0, "Remove Discount Percentage")
				.setIcon(R.drawable.navigate);
		menu.add(0, 5, 0, "Close Order").setIcon(R.drawable.navigate);
		menu.add(0, 6, 0, "Send Order").setIcon(R.drawable.navigate);

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Key must match the one read in onRestoreInstanceState.
		savedInstanceState.putString("sales_order_id", strSalesOrderId);

		Log.v("bundle", "Saved");
	}

	public boolean onContextItemSelected(MenuItem item) {
		boolean boolResult = false;

		// Items in group 1000 fall through and return false; every item added in
		// onCreateContextMenu uses group 0.
		if (item.getGroupId() != 1000) {
			boolResult = true;

			final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
					.getMenuInfo();
			// Looks up the order at the long-pressed row position in the adapter currently set.
			final SalesOrder o = (SalesOrder) this.getListAdapter().getItem(
					info.position);

			// Kept in a field rather than a local because the signature result arrives later, in
			// onActivityResult.
			strSalesOrderId = o.getSalesOrderId();

			Log.v("Sales Order Id ", "ID : " + strSalesOrderId);

			if (item.getTitle() == "Customer Approval Signature") {
				// Action-based intent to an external capture activity. The file name extra tells
				// it where to write the PNG, and onActivityResult reads the bitmap back from that
				// same path.
				Intent intent = new Intent("biz.talronix.signature.CAPTURE");
				String keyCode = "biz.talronix.signature.ActivationCode";
				String keyFileName = "biz.talronix.signature.FileName";
				String keyTitle = "biz.talronix.signature.Title";
				String keyStrokeWidth = "biz.talronix.signature.StrokeWidth";

				String code = "YOUR_ACTIVATION_CODE";
				String fileName = Environment.getExternalStorageDirectory()
						+ "/SyroRelSignature.png";
				String title = "";
				int strokeWidth = 10;

				intent.putExtra(keyCode, code);
				intent.putExtra(keyFileName, fileName);
				intent.putExtra(keyTitle, title);
				intent.putExtra(keyStrokeWidth, strokeWidth);

				intent.putExtra("Sales Order Id", strSalesOrderId);
				startActivityForResult(intent, CAPTURE_REQUEST_CODE);
			} else if (item.getTitle() == "Change Order Type") {

				// The type can only change while the status is not Customer Approved, compared
				// without regard to case.
				if (!o.getOrderStatus().equalsIgnoreCase("Customer Approved")) {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_order_type);
					final ListView lvOrderTypes = (ListView) dialog
							.findViewById(R.id.lvOrderTypes);

					String orderTypes[] = { "Straight", "24 Months",
							"36 Months" };
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_1,
							orderTypes);

					lvOrderTypes.setAdapter(adapter);

					lvOrderTypes
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {

									String selectedFromList = lvOrderTypes
											.getItemAtPosition(arg2).toString();

									// Picking a row saves that type. On success the order is
									// queued for sync, the dialog closes and the list reloads; if
									// the update returns false, a toast is shown and the dialog
									// stays open.
									if (mDbBoundService.updateOrderType(
											o.getSalesOrderId(),
											selectedFromList)) {

										mDbBoundService.insertIntoSynchQueue(
												"Sales_Order",
												o.getSalesOrderId(), false);

										dialog.dismiss();

										if (waitThread == null) {
											waitThread = new Thread(
													OrderListActivity.this);
											waitThread.start();
										}

									} else {
										Toast t = Toast
												.makeText(
														getApplicationContext(),
														"Order Already Approved",
														Toast.LENGTH_LONG);
										t.show();

									}
								}
							});

					dialog.show();
				} else {
					Toast.makeText(this, "Order Already Completed...", Toast.LENGTH_LONG)
							.show();
				}
			} else if (item.getTitle() == "Request Discount Percentage") {
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getListView().getContext());

				alert.setTitle("Discount Percentage Request");
				alert.setMessage("Please enter the amount of discount you would like to request ?");

				// Set an EditText view to get user input
				final EditText input = new EditText(getListView().getContext());
				input.setInputType(InputType.TYPE_CLASS_NUMBER);

				alert.setView(input);

				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Float.parseFloat throws on empty or non-numeric text, and the
								// catch then shows the invalid-percentage toast; for example "15"
								// becomes 15.0. The number input type only limits the keyboard.
								String value = input.getText().toString();

								try {
									float flVal = Float.parseFloat(value);

									if (mDbBoundService
											.updateDiscountPercentage(
													o.getSalesOrderId(), flVal)) {

										// The status becomes Discount Requested only after the
										// percentage is saved, and both updates must succeed
										// before the order is queued and the list reloads.
										if (mDbBoundService.updateOrderStatus(
												o.getSalesOrderId(),
												"Discount Requested")) {

											mDbBoundService
													.insertIntoSynchQueue(
															"Sales_Order",
															o.getSalesOrderId(),
															false);

											if (waitThread == null) {
												waitThread = new Thread(
														OrderListActivity.this);
												waitThread.start();
											}
										}
									} else {
										Toast t = Toast
												.makeText(
														getApplicationContext(),
														"Order Already Approved",
														Toast.LENGTH_LONG);
										t.show();
									}
								} catch (Exception e) {
									Toast t = Toast.makeText(
											getApplicationContext(),
											"Invalid discount Percentage", 1);
									t.show();
								}
							}
						});

				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Canceled.
							}
						});

				alert.show();
			} else if (item.getTitle() == "Remove Discount Percentage") {

				// Removing sets the percentage to 0 and the status back to Pending; the order is
				// queued and the list reloads only if both updates succeed.
				if (mDbBoundService.updateDiscountPercentage(
						o.getSalesOrderId(), 0)) {

					if (mDbBoundService.updateOrderStatus(o.getSalesOrderId(),
							"Pending")) {
						mDbBoundService.insertIntoSynchQueue("Sales_Order",
								o.getSalesOrderId(), false);

						if (waitThread == null) {
							waitThread = new Thread(OrderListActivity.this);
							waitThread.start();
						}

						Toast.makeText(getApplicationContext(),
								"Discount Revoked", 1).show();
					}
				}

			} else if (item.getTitle() == "Send Order") {
				final Dialog dialog = new Dialog(this);
				dialog.setContentView(R.layout.dialog_send_email);
				dialog.setTitle("Send Email");

				Button btnSendEmail = (Button) dialog
						.findViewById(R.id.btnSendEmail);
				btnSendEmail.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						EditText edtToAddress = (EditText) dialog
								.findViewById(R.id.edtEmailToList);
						EditText edtCCAddress = (EditText) dialog
								.findViewById(R.id.edtEmailCCList);

						// Sending goes ahead only when the service reports no sync record for the
						// order; otherwise the user is asked to synchronize first. The dialog
						// closes in both cases.
						if (!mDbBoundService.hasSynchRecord(o
								.getSalesOrderId())) {
							SendEmail send = new SendEmail(
									o.getSalesOrderId(), edtToAddress.getText()
											.toString(), edtCCAddress.getText()
											.toString());
							// The network call runs on its own thread; SendEmail reports back
							// through the handler.
							Thread sendThread = new Thread(send);
							sendThread.start();

							dialog.dismiss();
						} else {
							Toast t = Toast
									.makeText(
											getApplicationContext(),
											"Please Synchronize before attempting to send an order...",
											Toast.LENGTH_LONG);
							t.show();

							dialog.dismiss();
						}

					}
				});

				dialog.show();
			} else if (item.getTitle() == "View Consolidated Order") {

			} else if (item.getTitle() == "Close Order") {

				// On success the order is queued and the list reloads. A closed order no longer
				// appears under the Pending filter.
				if (mDbBoundService.updateOrderStatus(o.getSalesOrderId(),
						"Closed")) {
					mDbBoundService.insertIntoSynchQueue("Sales_Order",
							o.getSalesOrderId(), false);

					if (waitThread == null) {
						waitThread = new Thread(OrderListActivity.this);
						waitThread.start();
					}

					Toast.makeText(getApplicationContext(), "Order Closed", Toast.LENGTH_LONG)
							.show();
				}
			}

		}
		return boolResult;
	}

	// For menu
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.ordermenu, menu);
		} catch (Exception e) {
			e.printStackTrace();
		}

		salesOrderMenu = menu;

		return true;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Opens CustomerAreaActivity for the tapped order, passing its customer, order id and
		// order type, with Origin set to Order_Info.
		SalesOrder o = (SalesOrder) this.getListAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("Origin", "Order_Info");
		intent.putExtra("customer_id", o.getCustomerId());
		intent.putExtra("customer_name", o.getCustomerName());
		intent.putExtra("sales_order_id", o.getSalesOrderId());
		intent.putExtra("order_type", o.getOrderType());

		intent.setClass(getApplicationContext(), CustomerAreaActivity.class);

		startActivity(intent);

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == R.id.itmCreateOrder) {

			Intent in = new Intent();

			in.setClass(getApplicationContext(),
					OrderInformationActivity.class);

			startActivity(in);

		}
		// Each filter item shows a new progress dialog, sets strView and starts a loader if none
		// is running. The ids are distinct, so at most one of these blocks runs, and true is
		// returned for any item.
		if (itemId == R.id.itmPending) {
			waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

			strView = "Pending";

			if (waitThread == null) {
				waitThread = new Thread(this);
				waitThread.start();
			}

		}
		if (itemId == R.id.itmDiscountRequested) {
			waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

			strView = "Discount Requested";

			if (waitThread == null) {
				waitThread = new Thread(this);
				waitThread.start();
			}

		}
		if (itemId == R.id.itmDiscountApproved) {
			waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

			strView = "Discount Approved";

			if (waitThread == null) {
				waitThread = new Thread(this);
				waitThread.start();
			}
		}
		if (itemId == R.id.itmClosedOrders) {
			waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

			strView = "Closed";

			if (waitThread == null) {
				waitThread = new Thread(this);
				waitThread.start();
			}
		}
		if (itemId == R.id.itmConfirmedOrders) {
			waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

			strView = "Customer Approved";

			if (waitThread == null) {
				waitThread = new Thread(this);
				waitThread.start();
			}
		}
		if (itemId == R.id.itmAllOrders) {
			waitDialog = ProgressDialog.show(this, "Working", "Getting Orders");

			strView = "";

			if (waitThread == null) {
				waitThread = new Thread(this);
				waitThread.start();
			}
		}

		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the order id so a signature result that arrives after recreation still finds
		// its order.
		strSalesOrderId = savedInstanceState.getString("sales_order_id");

		Log.v("Bundle", "Loaded");
		Log.v("ID : ", strSalesOrderId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds again and resets the filter to Pending on every resume, so a filter chosen from
		// the menu is replaced when the user comes back, for example from signature capture.
		doBindDatabaseService();
		strView = "Pending";

		if (waitThread == null) {
			waitThread = new Thread(this);
			waitThread.start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		new DatabaseHelper();
		// Result handling reads and writes through its own DatabaseHelper rather than the bound
		// service.
		DatabaseHelper dbHelper = new DatabaseHelper();

		dbHelper.setContext(getApplicationContext());

		dbHelper.initialize();

		// The cancel toast is shown for any request code.
		if (resultCode == RESULT_CANCELED) {
			Toast tst = Toast.makeText(getApplicationContext(),
					"Signature not captured", 1);

			tst.show();
		}

		if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
			Log.v("Sales order id", "ID : " + strSalesOrderId);

			// Takes the first order returned for the stored id, with an empty status filter.
			String strOrderStatus = dbHelper.getSalesOrders(
					strSalesOrderId, "").get(0).getOrderStatus();

			// The signature is stored only for Discount Approved, Customer Approved or Pending
			// orders; any other status, such as Discount Requested, gets the waiting message.
			if (strOrderStatus.equalsIgnoreCase("Discount Approved")
					|| strOrderStatus.equalsIgnoreCase("Customer Approved")
					|| strOrderStatus.equalsIgnoreCase("Pending")) {
				String fileName = Environment.getExternalStorageDirectory()
						+ "/SyroRelSignature.png";

				Bitmap bitmap = BitmapFactory.decodeFile(fileName);
				// decodeFile returns null if the file is missing or unreadable: nothing is stored.
				if (bitmap == null) {
					Toast.makeText(getApplicationContext(), "Signature not found...Please retry...", Toast.LENGTH_LONG).show();
					return;
				}

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Quality 100 is ignored for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();

				Calendar c = Calendar.getInstance();
				// The timestamp is built from calendar fields with no zero padding. MONTH starts
				// at 0, so it is incremented: month field 2 is written as 3, minute 7 as "7", and
				// millisecond 45 as "45".
				String sDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
						+ c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY)
						+ ":" + c.get(Calendar.MINUTE) + ":"
						+ c.get(Calendar.SECOND) + ":"
						+ c.get(Calendar.MILLISECOND);
				
				// The PNG bytes are stored as Base64 text, together with the capture time.
				dbHelper.updateSalesOrderSignature(strSalesOrderId,
						Base64.encode(byteArray), sDate);

				// Save to the sync queue.. For manual synch later on
				dbHelper.insertIntoSynchQueue("Sales_Order", strSalesOrderId,
						false);

				Toast t = Toast.makeText(getApplicationContext(),
						"Order Approved...", 1);
				t.show();
			} else {
				Toast t = Toast.makeText(getApplicationContext(),
						"Order is waiting for discount approval", 1);

				t.show();
			}
		}
	}

	// For database services
	void doBindDatabaseService() {
		try {
			bindService(
					new Intent(getApplicationContext(), DatabaseService.class),
					dbConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}

	}

	// Listview adapter for loading information from the database
	private List<SalesOrder> getModel() {
		// Passes a null order id with the current filter. It runs on the loader thread, which only
		// calls it after the service is bound.
		return mDbBoundService.getSalesOrders(null, strView);
	}

	void doUnbindDatabaseService() {
		// Unbinds only while bound and then clears the flag, so a second call does nothing.
		if (mIsBound) {
			// Detach our existing connection.
			unbindService(dbConnection);
			mIsBound = false;

		}
	}

	/**
	 * Runs on its own thread with the order id and the To and CC text exactly as typed. It sends
	 * through WebHelper as the service's logged-in user and posts a success or failure toast
	 * through the handler.
	 */
	class SendEmail implements Runnable {

		String strSalesOrderId;
		String strToAddresses;
		String strCcAddresses;

		public SendEmail(String salesOrderId, String toAddresses,
				String ccAddresses) {
			strSalesOrderId = salesOrderId;
			strToAddresses = toAddresses;
			strCcAddresses = ccAddresses;

		}

		public void run() {
			WebHelper webHelper = new WebHelper(getApplicationContext());

			if (webHelper.sendSalesOrder(mDbBoundService.getLoggedInUserId(),
					strSalesOrderId, strToAddresses, strCcAddresses)) {

				handler.post(new Runnable() {
					public void run() {
						Toast t = Toast.makeText(getApplicationContext(),
								"Order Sent...", 1);
						t.show();
					}
				});

			} else {
				handler.post(new Runnable() {
					public void run() {
						Toast t = Toast
								.makeText(
										getApplicationContext(),
										"There was a problem sending your order.....",
										Toast.LENGTH_LONG);
						t.show();
					}
				});
			}
		}
	}
}
