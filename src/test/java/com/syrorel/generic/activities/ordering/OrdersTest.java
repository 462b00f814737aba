/*
 * Covers the sales order screens and the product screens on synched data. The order test creates
 * an order by picking a customer, a date and a task. It builds a building, floor and space area
 * tree, adds items to the space, pushes the synch queues to StandIn and mails the order. The
 * second order test runs an order through type change, discount request, signature approval,
 * synch, mail and close. The pick, send and signature helpers fake the picker, mail and signature
 * screens by starting them from the caller's captured intent and handing their results back.
 */
package com.syrorel.generic.activities.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import biz.talronix.signature.Capture;
import biz.talronix.signature.CaptureTest;

import com.syrorel.generic.Device;
import com.syrorel.generic.StandIn;
import com.syrorel.generic.Steps;
import com.syrorel.generic.activities.customers.AreaListActivity;
import com.syrorel.generic.activities.customers.CustomerAreaActivity;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.entities.Product;
import com.syrorel.generic.entities.SalesOrder;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.SynchHelper;
import com.syrorel.generic.main.v3.nonav.R;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders (J24) and products (J25) on synched work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {
	/**
	 * The synched worker's database, read for orders, items and synch records.
	 */
	private DatabaseHelper db;

	@Before
	public void synched() throws Exception {
		db = Device.synchedWorker();
	}

	/** Runs the picker screen the caller started, taps its row and hands the result back. */
	private static void pick(Activity caller, int row) {
		// The caller's pending request is kept so its result is delivered for that same request.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		Activity picker = Steps.start(new Intent(request));
		// The picker fills its list some time after start; tapping before then would find no row.
		Device.waitFor("the picker's list", () -> ((android.app.ListActivity) picker).getListAdapter() != null);
		((android.app.ListActivity) picker).getListView().performItemClick(null, row, row);
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void selectArea(Spinner spinner, String description) {
		// Waits for the spinner's areas to load. It then selects the first entry whose description
		// matches exactly, and throws AssertionError with the description when none does.
		Device.waitFor("the areas", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (((CustomerArea) spinner.getAdapter().getItem(i)).getDescription().equals(description)) {
				spinner.setSelection(i);
				Device.waitFor("the selection", () -> true);
				return;
			}
		}
		throw new AssertionError(description);
	}

	@Test
	public void anOrderIsCreatedAndItsAreasFilledWithItems() throws Exception {
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		// The synched data starts with one order, order-1.
		Device.waitFor("the orders", () -> orders.getListAdapter() != null && orders.getListAdapter().getCount() == 1);
		orders.onOptionsItemSelected(new RoboMenuItem(R.id.itmCreateOrder));
		OrderInformationActivity create = (OrderInformationActivity) Steps.start(shadowOf(orders).getNextStartedActivity());

		create.findViewById(R.id.btnFindCustomer).performClick();
		pick(create, 0);
		// Row 0 of the customer picker is customer cust-2, whose name fills the field.
		assertEquals("Melville Bakery", ((EditText) create.findViewById(R.id.edtOrderCustomer)).getText().toString());
		create.findViewById(R.id.btnSelectDate).performClick();
		Dialog slider = ShadowDialog.getLatestDialog();
		((ViewGroup) ((Button) Steps.find(slider.getWindow().getDecorView(), Button.class)).getParent()).getChildAt(1).performClick();
		assertTrue(((EditText) create.findViewById(R.id.edOrderDate)).getText().length() > 0);
		create.findViewById(R.id.btnLinkTask).performClick();
		pick(create, 0);
		create.findViewById(R.id.btnCreateOrder).performClick();

		// Creating the order opens the area screen with the order type and the new order's id. The
		// order is stored for cust-2 and queued for synch.
		Intent areasIntent = shadowOf(create).getNextStartedActivity();
		assertEquals("Straight", areasIntent.getStringExtra("order_type"));
		String orderId = areasIntent.getStringExtra("sales_order_id");
		assertEquals("cust-2", db.getSalesOrders(orderId, "").get(0).getCustomerId());
		assertTrue(db.hasSynchRecord(orderId));

		CustomerAreaActivity areas = (CustomerAreaActivity) Steps.start(areasIntent);
		// Areas are added top down: a floor needs its building selected first, and a space needs
		// both building and floor. Each add shows a dialog titled "Area Addition " followed by the
		// level name.
		for (String[] add : new String[][] {{"Building", "Shop"}, {"Floor", "Ground"}, {"Space", "Bakery Counter"}}) {
			if (add[0].equals("Floor")) {
				selectArea((Spinner) areas.findViewById(R.id.spinBuilding), "Shop");
			}
			if (add[0].equals("Space")) {
				selectArea((Spinner) areas.findViewById(R.id.spinBuilding), "Shop");
				selectArea((Spinner) areas.findViewById(R.id.spinFloor), "Ground");
			}
			// Maps the level name to its add button: Building, then Floor, else Space.
			areas.findViewById(add[0].equals("Building") ? R.id.btnAddBuilding : add[0].equals("Floor") ? R.id.btnAddFloor : R.id.btnAddSpace).performClick();
			AlertDialog dialog = Steps.dialogTitled("Area Addition " + add[0]);
			((EditText) shadowOf(dialog).getView()).setText(add[1]);
			Steps.press(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		selectArea((Spinner) areas.findViewById(R.id.spinBuilding), "Shop");
		selectArea((Spinner) areas.findViewById(R.id.spinFloor), "Ground");
		selectArea((Spinner) areas.findViewById(R.id.spinSpace), "Bakery Counter");
		// The area screen passes on the order type and the id of the selected space area.
		areas.findViewById(R.id.btnPlaceItemsForArea).performClick();
		Intent itemsIntent = shadowOf(areas).getNextStartedActivity();
		assertEquals("Straight", itemsIntent.getStringExtra("order_type"));
		String areaId = itemsIntent.getStringExtra("customer_area_id");

		OrderItemInformationActivity items = (OrderItemInformationActivity) Steps.start(itemsIntent);
		items.findViewById(R.id.btnChooseProduct).performClick();
		pick(items, 0);
		((EditText) items.findViewById(R.id.edtQuantity)).setText("2");
		items.findViewById(R.id.btnAddOrderItem).performClick();
		// The first item gives one row in the item list.
		assertEquals(1, ((ListView) items.findViewById(R.id.lvOrderItems)).getAdapter().getCount());
		// The total is shown with an R prefix and one decimal.
		assertEquals("R1700.0", ((TextView) items.findViewById(R.id.tvTotal)).getText().toString());
		items.findViewById(R.id.btnChooseProduct).performClick();
		pick(items, 1);
		((EditText) items.findViewById(R.id.edtQuantity)).setText("1");
		items.findViewById(R.id.btnAddOrderItem).performClick();
		// Two items are added (rows 0 and 1 of the product picker) before the area is marked
		// complete.
		items.findViewById(R.id.btnCompleteOrderArea).performClick();

		AreaListActivity done = (AreaListActivity) Steps.start(new Intent(Device.app(), AreaListActivity.class)
				.putExtra("Origin", "Order_Info").putExtra("customer_id", "cust-2").putExtra("sales_order_id", orderId));
		Device.waitFor("the areas", () -> done.getListAdapter() != null);
		for (int i = 0; i < done.getListAdapter().getCount(); i++) {
			CustomerArea area = (CustomerArea) done.getListAdapter().getItem(i);
			// Each area's complete flag must be true exactly for the area that received items;
			// every other area in the tree must stay incomplete.
			assertEquals("only the area with items is complete", area.getCustomerAreaId().equals(areaId), area.isAreaComplete());
		}
		// Items are read back for the "36 Months" type, and the product price is rounded half up
		// to two places.
		assertEquals("item prices follow the order type", new BigDecimal("28.33"),
				new BigDecimal(db.getSalesOrderItems(orderId, areaId, "36 Months").get(0).getProductPrice()).setScale(2, BigDecimal.ROUND_HALF_UP));

		SynchHelper synch = new SynchHelper();
		synch.initialize(null, Device.app());
		// && stops at the first false, so pushSynchQueue runs only after pushSynchQueueText has
		// succeeded.
		assertTrue(synch.pushSynchQueueText() && synch.pushSynchQueue());
		// Splitting on the call marker gives one more piece than the number of calls, so 3 pieces
		// means two insertSalesOrderItem calls, one for each added item.
		assertEquals("the confirmed items go to the back end", 3, StandIn.log().split("<call op=\"insertSalesOrderItem\">").length);
		OrderListActivity orders2 = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Device.waitFor("the orders", () -> orders2.getListAdapter() != null && orders2.getListAdapter().getCount() == 2);
		// The list order is not fixed, so the new order is taken as whichever of the two rows is
		// not order-1.
		int created = "order-1".equals(((SalesOrder) orders2.getListAdapter().getItem(0)).getSalesOrderId()) ? 1 : 0;
		// Each item appears once in the mail as " x prod-", so the piece count minus one is the
		// number of item lines.
		assertEquals("the mail lists both items", 2, send(orders2, created).split(" x prod-").length - 1);
	}

	/** Sends the order at this position by e-mail and returns the mail that the stand-in wrote. */
	private static String send(OrderListActivity orders, int position) throws Exception {
		String orderId = ((SalesOrder) orders.getListAdapter().getItem(position)).getSalesOrderId();
		// Sends through the list's context item at that position, fills the To and Cc fields and
		// presses Send.
		orders.onContextItemSelected(Steps.contextItem("Send Order", position));
		Dialog mail = ShadowDialog.getLatestDialog();
		((EditText) mail.findViewById(R.id.edtEmailToList)).setText("buyer@bakery.example");
		((EditText) mail.findViewById(R.id.edtEmailCCList)).setText("office@acme.example");
		mail.findViewById(R.id.btnSendEmail).performClick();
		// String.valueOf turns the toast's CharSequence into a String, since String.equals only
		// matches another String.
		Device.waitFor("the mail", () -> "Order Sent...".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The mail file is named after the order id under target/standin-mail.
		return new String(Files.readAllBytes(new File("target/standin-mail/" + orderId + ".eml").toPath()), "UTF-8");
	}

	@Test
	public void ordersAreRetypedDiscountedApprovedSentAndClosed() throws Exception {
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		Device.waitFor("the orders", () -> orders.getListAdapter() != null && orders.getListAdapter().getCount() == 1);

		orders.onContextItemSelected(Steps.contextItem("Change Order Type", 0));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvOrderTypes)).performItemClick(null, 1, 1);
		assertEquals("24 Months", db.getSalesOrders("order-1", "").get(0).getOrderType());

		orders.onContextItemSelected(Steps.contextItem("Request Discount Percentage", 0));
		AlertDialog discount = Steps.dialogTitled("Discount Percentage Request");
		((EditText) shadowOf(discount).getView()).setText("10");
		// A 10 percent request sets the order's status to "Discount Requested".
		Steps.press(discount, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Discount Requested", db.getSalesOrders("order-1", "").get(0).getOrderStatus());
		orders.onOptionsItemSelected(new RoboMenuItem(R.id.itmAllOrders));
		Device.waitFor("all orders", () -> orders.getListAdapter().getCount() == 1);

		signature(orders);
		// Signing is refused while a discount awaits approval, and the status stays as it was.
		assertEquals("Order is waiting for discount approval", ShadowToast.getTextOfLatestToast());
		assertEquals("Discount Requested", db.getSalesOrders("order-1", "").get(0).getOrderStatus());
		orders.onContextItemSelected(Steps.contextItem("Remove Discount Percentage", 0));
		// Removing the discount sets some status; it is recorded to show that the unsigned attempt
		// below leaves it alone.
		String status = db.getSalesOrders("order-1", "").get(0).getOrderStatus();
		orders.onContextItemSelected(Steps.contextItem("Customer Approval Signature", 0));
		Intent unsigned = shadowOf(orders).getNextStartedActivityForResult().intent;
		// Deleting the file named in the request's FileName extra leaves the order screen with no
		// signature to read when the result arrives.
		new File(unsigned.getStringExtra("biz.talronix.signature.FileName")).delete();
		shadowOf(orders).receiveResult(unsigned, Activity.RESULT_OK, null);
		assertEquals("a missing signature file stores nothing", status, db.getSalesOrders("order-1", "").get(0).getOrderStatus());
		signature(orders);
		SalesOrder approved = db.getSalesOrders("order-1", "").get(0);
		assertEquals("Customer Approved", approved.getOrderStatus());
		// The stored signature is the drawn image as text, well over 100 characters.
		assertTrue(approved.getApprovalSignature().length() > 100);

		SynchHelper synch = new SynchHelper();
		synch.initialize(null, Device.app());
		assertTrue(synch.pushSynchQueueText() && synch.pushSynchQueue());
		// The pushed order carries the approved status.
		assertTrue(StandIn.log().contains("<order_status>Customer Approved</order_status>"));

		// The mail starts with the To and Cc lines exactly as typed in send.
		assertTrue(send(orders, 0).startsWith("To: buyer@bakery.example\nCc: office@acme.example"));

		orders.onContextItemSelected(Steps.contextItem("Close Order", 0));
		assertEquals("Closed", db.getSalesOrders("order-1", "").get(0).getOrderStatus());
	}

	/** The approval signature drawn on the signature screen the app ships, handed back to the order list. */
	private static void signature(OrderListActivity orders) throws Exception {
		orders.onContextItemSelected(Steps.contextItem("Customer Approval Signature", 0));
		Intent capture = shadowOf(orders).getNextStartedActivityForResult().intent;
		Activity signature = Robolectric.buildActivity(Capture.class, new Intent(capture)).setup().get();
		CaptureTest.stroke(CaptureTest.signatureView(signature), 30, 40, 120, 60);
		CaptureTest.doneAndWait(signature);
		// No result intent is handed back; the order screen reads the signature without one.
		shadowOf(orders).receiveResult(capture, shadowOf(signature).getResultCode(), null);
	}

	@Test
	public void productsAreListedByCategoryAndSearchAndShown() {
		ProductListActivity products = (ProductListActivity) Steps.start(new Intent(Device.app(), ProductListActivity.class).putExtra("Origin", "Menu"));
		// The synched data holds three products.
		Device.waitFor("the products", () -> products.getListAdapter() != null && products.getListAdapter().getCount() == 3);
		products.onOptionsItemSelected(new RoboMenuItem(R.id.itmViewByCategory));
		ListView categories = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvProductCategories);
		// The category dialog lists "All" first, and row 2 is "Meters", which holds two of the
		// three products.
		assertEquals("All", categories.getAdapter().getItem(0));
		assertEquals("Meters", categories.getAdapter().getItem(2));
		categories.performItemClick(null, 2, 2);
		Device.waitFor("the category", () -> products.getListAdapter().getCount() == 2);

		products.onOptionsItemSelected(new RoboMenuItem(R.id.itmSearchForProduct));
		AlertDialog search = Steps.dialogTitled("Search");
		((EditText) shadowOf(search).getView()).setText("Box");
		Steps.press(search, DialogInterface.BUTTON_POSITIVE);
		// Searching "Box" inside that category leaves one product.
		Device.waitFor("the search", () -> products.getListAdapter().getCount() == 1);
		assertEquals("Meter Box", ((Product) products.getListAdapter().getItem(0)).getName());

		products.getListView().performItemClick(null, 0, 0);
		Activity details = Steps.start(shadowOf(products).getNextStartedActivity());
		TextView name = (TextView) details.findViewById(R.id.txtProductName);
		Device.waitFor("the product", () -> name.getText().length() > 0);
		assertEquals("Meter Box", name.getText().toString());
		// The detail screen shows the unit price as "320.5".
		assertEquals("320.5", ((EditText) details.findViewById(R.id.edtPrdUnitPrice)).getText().toString());
	}
}
