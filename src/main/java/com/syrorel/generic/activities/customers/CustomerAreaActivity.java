/*
 * Lets the user pick a building, floor and space for a sales order's customer, add new areas at
 * any of those three levels, and then open item entry for the chosen space. Three spinners form a
 * cascade: choosing a building reloads the floors under it, and choosing a floor reloads the
 * spaces under it. Each list is read through DatabaseHelper, filtered by the customer id of the
 * first sales order found for the order id passed in. New areas are saved locally and queued for
 * sync, then the building list is rebuilt, which starts the cascade again.
 */
package com.syrorel.generic.activities.customers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.syrorel.generic.activities.ordering.OrderItemInformationActivity;
import com.syrorel.generic.entities.CustomerArea;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.listhelpers.SpinAdapter;
import com.syrorel.generic.main.v3.nonav.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CustomerAreaActivity extends Activity implements Runnable {
	/**
	 * One adapter per spinner; the floor and space adapters are replaced each time their parent
	 * selection changes, so they stay null until a building or floor has been selected.
	 */
	SpinAdapter adapterBuilding;
	SpinAdapter adapterFloor;
	SpinAdapter adapterSpace;
	Spinner spinBuilding;
	Spinner spinFloor;
	Spinner spinSpace;

	String strSalesOrderId;
	String strCustomerName;
	String strCustomerId;
	/**
	 * strCustomerId comes from the launching intent and becomes the owner of new areas, while the
	 * lists are filtered by the customer id stored on the sales order.
	 */
	String strOrigin, strCustomerAreaId, strCustomerAreaName;
	private String strSalesOrderType;
	Handler handler;
	Thread thrdPopulate = null;
	private DatabaseHelper dbHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_area);
		dbHelper=new DatabaseHelper();
		dbHelper.setContext(getApplicationContext());
		// The helper needs its context before initialize(), and it must be ready before the
		// adapters below query it.
		dbHelper.initialize();
		handler = new Handler();
		final Bundle extras = getIntent().getExtras();
		strSalesOrderId = extras.getString("sales_order_id");
		strCustomerName = extras.getString("customer_name");
		strCustomerId = extras.getString("customer_id");
		strSalesOrderType = extras.getString("order_type");
		strOrigin = extras.getString("Origin");
		spinBuilding = (Spinner) findViewById(R.id.spinBuilding);
		spinFloor = (Spinner) findViewById(R.id.spinFloor);
		spinSpace = (Spinner) findViewById(R.id.spinSpace);
		Button btnAddBuilding = (Button) findViewById(R.id.btnAddBuilding);
		Button btnAddFloor = (Button) findViewById(R.id.btnAddFloor);
		Button btnAddSpace = (Button) findViewById(R.id.btnAddSpace);
		Button btnAddItems = (Button) findViewById(R.id.btnPlaceItemsForArea);
		// Level 1 with a null parent gives the top-level buildings.
		adapterBuilding = new SpinAdapter(this,
				android.R.layout.simple_spinner_item, dbHelper
						.getCustomerAreas(dbHelper
								.getSalesOrders(strSalesOrderId,"").get(0).getCustomerId(), null, 1));
		spinBuilding
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						CustomerArea customerArea = adapterBuilding.getItem(position);
						// Floors are queried at level 2 with the selected building's id as parent.
						adapterFloor = new SpinAdapter(getApplicationContext(),
								android.R.layout.simple_spinner_item, dbHelper
										.getCustomerAreas(dbHelper
												.getSalesOrders(strSalesOrderId,"").get(0).getCustomerId(), customerArea
												.getCustomerAreaId(), 2));
						spinFloor.setAdapter(adapterFloor);
						// Clear the spaces until a floor is selected
						ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
								getApplicationContext(),
								android.R.layout.simple_spinner_dropdown_item);
						// An empty adapter clears spaces left over from the previous building;
						// they are filled again only when the floor listener fires.
						spinSpace.setAdapter(arrayAdapter);
					}

					public void onNothingSelected(AdapterView<?> adapter) {

					}
				});
		spinFloor
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView,
					View view, int position, long id) {
				CustomerArea customerArea = adapterFloor.getItem(position);
				// Spaces are queried at level 3 under the selected floor.
				adapterSpace = new SpinAdapter(getApplicationContext(),
						android.R.layout.simple_spinner_item, dbHelper
								.getCustomerAreas(dbHelper
										.getSalesOrders(strSalesOrderId,"").get(0).getCustomerId(), customerArea
										.getCustomerAreaId(), 3));
				spinSpace.setAdapter(adapterSpace);
				
			}

			public void onNothingSelected(AdapterView<?> adapter) {

			}
		});
		btnAddBuilding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Buildings have no parent, so the parent id is null and the dialog names the area
				// "Main".
				showAddSpaceDialog("Building", "Main", strCustomerId, 1,null);
			}
		});
		btnAddFloor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomerArea custAreaBuilding = null;
				// The building spinner already has its adapter when this runs, so only an empty
				// list has to be checked.
				if (spinBuilding.getAdapter().getCount() > 0) {
					custAreaBuilding = (CustomerArea) spinBuilding.getAdapter()
							.getItem(spinBuilding.getSelectedItemPosition());
				} 	
				if (custAreaBuilding==null) {
					Toast t = Toast.makeText(getApplicationContext(),
							"Please add some buildings before adding spaces", Toast.LENGTH_LONG);
					t.show();
					return;
				}
					// The new floor is stored at level 2, with the selected building as its
					// parent.
					showAddSpaceDialog("Floor",  custAreaBuilding.getDescription(), strCustomerId, 2,custAreaBuilding.getCustomerAreaId());
				}
		});
		btnAddSpace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomerArea  custAreaBuilding =null,custAreaFloor=null;
				
				if (spinBuilding.getAdapter().getCount() > 0) {
					custAreaBuilding = (CustomerArea) spinBuilding.getAdapter()
							.getItem(spinBuilding.getSelectedItemPosition());
				}
				// The floor adapter is null until a building has been selected, so it is checked
				// before its count.
				if (spinFloor.getAdapter() != null
						&& spinFloor.getAdapter().getCount() > 0) {
					custAreaFloor = (CustomerArea) spinFloor.getAdapter()
							.getItem(spinFloor.getSelectedItemPosition());
				}
				if ((custAreaBuilding==null||custAreaFloor==null)) {
					
					Toast t = Toast.makeText(getApplicationContext(),
							"Please add some buildings and floors before adding spaces",
							Toast.LENGTH_LONG);
					t.show();
					return;
				}
				// The dialog shows the path, for example "Tower A > Level 3", and the new space
				// becomes a level 3 child of the selected floor.
				showAddSpaceDialog("Space",custAreaBuilding.getDescription()+" > "+custAreaFloor.getDescription(), strCustomerId, 3,custAreaFloor.getCustomerAreaId());
			}
		});

		// The building adapter is attached only after both listeners exist, so the building
		// selection it produces rebuilds the floor list.
		spinBuilding.setAdapter(adapterBuilding);

		btnAddItems.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Item entry needs a chosen space; with no spaces listed, the click does nothing.
				if (spinSpace.getAdapter() == null || spinSpace.getAdapter().getCount() == 0)
					return;
				strCustomerAreaId = ((CustomerArea) spinSpace.getAdapter()
						.getItem(spinSpace.getSelectedItemPosition())).getCustomerAreaId();
				strCustomerAreaName = ((CustomerArea) spinSpace.getAdapter()
						.getItem(spinSpace.getSelectedItemPosition())).getDescription();
				Intent intent = new Intent();
				// The order, customer and chosen space are handed on so the next screen can attach
				// items to that area.
				intent.putExtra("Origin", "Order_Info");
				intent.putExtra("customer_id", strCustomerId);
				intent.putExtra("customer_name", strCustomerName);
				intent.putExtra("customer_area_name",strCustomerAreaName);
				intent.putExtra("customer_area_id", strCustomerAreaId);
				intent.putExtra("sales_order_id", strSalesOrderId);
				intent.putExtra("order_type", strSalesOrderType);
				intent.setClass(getApplicationContext(),
						OrderItemInformationActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds and shows a text-entry dialog; on Ok it creates one CustomerArea of the given level
	 * under the given parent. strArea is used only in the message.
	 */
	private void showAddSpaceDialog(String strAreaType, String strArea,
			String strCustomerId, int lvl,String strParentCustomerAreaId) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Area Addition " + strAreaType);
		alert.setMessage("Would you like to add an area in " + strArea + " ?");

		final EditText input = new EditText(getApplicationContext());
		alert.setView(input);
		// These final copies let the anonymous click listener capture the parameters.
		final int level = lvl;
		final String strCustId = strCustomerId;
		final String strPareCustAreaId=strParentCustomerAreaId;
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				CustomerArea mArea = new CustomerArea();
				// A random UUID becomes the new area's id, so the row needs no id from a server
				// before it is saved and queued.
				mArea.setCustomerAreaId(UUID.randomUUID().toString());
				mArea.setAddedBy(dbHelper.getLoggedInUserId());
				mArea.setCustomerId(strCustId);
				mArea.setParentCustomerAreaId(strPareCustAreaId);
				mArea.setLvl(level);
				mArea.setDateAdded(new Date());
				mArea.setDeleted(false);
				mArea.setDescription(value);
				mArea.setModifiedBy(dbHelper.getLoggedInUserId());
				mArea.setMobileDateModified(new Date());
				mArea.setServerDateModified(new Date());
				mArea.setWebDateModified(new Date());
				List<CustomerArea> lstAddition = new ArrayList<CustomerArea>();
				lstAddition.add(mArea);
				// The single new area is passed as a one-element list and then queued for sync
				// under the "Customer_Area" table name, keyed by its id.
				dbHelper.handleCustomerAreas(lstAddition);
				dbHelper.insertIntoSynchQueue("Customer_Area", mArea.getCustomerAreaId(), true);
				// Only the building list is rebuilt here; its new selection cascades to reload
				// floors and to clear spaces.
				adapterBuilding = new SpinAdapter(getApplicationContext(),
						android.R.layout.simple_spinner_item, dbHelper
								.getCustomerAreas(dbHelper
										.getSalesOrders(strSalesOrderId,"").get(0).getCustomerId(), null, 1));
				spinBuilding.setAdapter(adapterBuilding);
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});

		alert.show();
	}

	public void run() {

	}
}
