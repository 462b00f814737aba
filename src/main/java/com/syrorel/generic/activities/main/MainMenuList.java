/*
 * Shows the main menu for a device whose settings do not require a lock, and sends the user to the
 * login screen when they do. onCreate and onResume each open a DatabaseHelper and read the first
 * settings record into exchanger. They use its flags to show or hide the customers, products,
 * ordering, messaging and navigation tiles together with their labels. onCreate also binds each
 * tile's click to the activity it opens, and an Exit extra of ClearActivities finishes the menu
 * and opens the system settings. onResume closes the previous helper before opening a new one, and
 * onDestroy closes the last one.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrorel.generic.activities.customers.CustomerList;
import com.syrorel.generic.activities.messaging.MobileMessageListActivity;
import com.syrorel.generic.activities.ordering.OrderListActivity;
import com.syrorel.generic.activities.ordering.ProductListActivity;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.WebHelper;
import com.syrorel.generic.main.v3.nonav.LoginActivity;
import com.syrorel.generic.main.v3.nonav.R;

public class MainMenuList extends Activity {
    /**
     * Settings record taken from dbHelper.getSettings(), read in onCreate and again in every
     * onResume. The tasks click listener reads this field at click time, so it sees the most
     * recently loaded record.
     */
    private Exchanger exchanger;
    Thread resumer = null;
    /**
     * Owned by this activity: replaced and closed in onResume and closed in onDestroy. onCreate
     * always runs before onResume, so the close in onResume always has a helper to work on.
     */
    DatabaseHelper dbHelper = null;
    WebHelper webHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // The helper gets the application context before initialize and getSettings are called,
        // the same order used again in onResume.
        webHelper = new WebHelper(getApplicationContext());
        dbHelper = new DatabaseHelper();
        dbHelper.setContext(getApplicationContext());
        dbHelper.initialize();

        // Only the first settings record is used; any others in the list are ignored.
        exchanger = dbHelper.getSettings().get(0);

        boolean lock = false;

        // Any exception while reading the lock flag is swallowed and lock stays false, so this
        // unlocked menu stays open.
        try {
            lock = exchanger.getLockRequired();
        } catch (Exception ex) {

        }

        Log.v("Lock Is 52 No Lock", String.valueOf(lock));

        // This menu is only for unlocked devices; otherwise go back to the login screen
        if (lock == true) {
            // finish() does not return from onCreate, so the rest of this method still runs and
            // binds the views before the activity is torn down.
            this.finish();
            Intent startMain = new Intent(getApplicationContext(), LoginActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity already in the task is brought to the
            // top and the activities above it are closed, instead of a second login screen being
            // stacked.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

        }

        // getExtras() returns null when the intent carries no extras. The call to getString then
        // throws, the catch swallows it, and exit keeps the empty string.
        Bundle bundle = getIntent().getExtras();

        String exit = "";
        try {
            exit = bundle.getString("Exit");
        } catch (Exception ex) {

        }

        // Calling equalsIgnoreCase on the literal also copes with a null exit when the key is
        // missing. Matching ignores case, so for example Exit=clearactivities also triggers this
        // branch.
        if ("ClearActivities".equalsIgnoreCase(exit)) {
            this.finish();
            // The system Settings screen is started after this menu has been asked to finish.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
        }


        final ImageView imgTasks = (ImageView) findViewById(R.id.imgTasks);

        final ImageView imgMessenger = (ImageView) findViewById(R.id.imgMessenger);


        final ImageView imgCustomers = (ImageView) findViewById(R.id.imgCustomers);


        final ImageView imgSettings = (ImageView) findViewById(R.id.imgSettings);


        final ImageView imgProducts = (ImageView) findViewById(R.id.imgProducts);


        final ImageView imgOrdering = (ImageView) findViewById(R.id.imgOrdering);

        final ImageView imgNavigate = (ImageView) findViewById(R.id.imgNavigate);

        final TextView tvCustomers = (TextView) findViewById(R.id.txtCustomers);


        final TextView tvProducts = (TextView) findViewById(R.id.txtProducts);


        final TextView tvOrdering = (TextView) findViewById(R.id.txtOrdering);


        final TextView tvMessenger = (TextView) findViewById(R.id.txtMessenger);


        final TextView tvNavigate = (TextView) findViewById(R.id.tvNavigate);


        // Each feature flag drives an icon and its label together. When the flag is false, both
        // become INVISIBLE, which keeps their space in the layout, and the icon stops taking
        // clicks; when it is true, both are restored.
        if (exchanger.getCustomers() == false) {
            imgCustomers.setVisibility(View.INVISIBLE);
            tvCustomers.setVisibility(View.INVISIBLE);
            imgCustomers.setClickable(false);
        } else {
            imgCustomers.setVisibility(View.VISIBLE);
            tvCustomers.setVisibility(View.VISIBLE);
            imgCustomers.setClickable(true);
        }

        if (exchanger.getProducts() == false) {
            imgProducts.setVisibility(View.INVISIBLE);
            tvProducts.setVisibility(View.INVISIBLE);
            imgProducts.setClickable(false);
        } else {
            imgProducts.setVisibility(View.VISIBLE);
            tvProducts.setVisibility(View.VISIBLE);
            imgProducts.setClickable(true);
        }

        if (exchanger.getOrdering() == false) {
            imgOrdering.setVisibility(View.INVISIBLE);
            tvOrdering.setVisibility(View.INVISIBLE);
            imgOrdering.setClickable(false);
        } else {
            imgOrdering.setVisibility(View.VISIBLE);
            tvOrdering.setVisibility(View.VISIBLE);
            imgOrdering.setClickable(true);
        }

        if (exchanger.isMessaging() == false) {
            imgMessenger.setVisibility(View.INVISIBLE);
            tvMessenger.setVisibility(View.INVISIBLE);
            imgMessenger.setClickable(false);
        } else {
            imgMessenger.setVisibility(View.VISIBLE);
            tvMessenger.setVisibility(View.VISIBLE);
            imgMessenger.setClickable(true);
        }

        if (exchanger.isSygicNav() == false) {
            imgNavigate.setVisibility(View.INVISIBLE);
            tvNavigate.setVisibility(View.INVISIBLE);
            imgNavigate.setClickable(false);
        } else {
            imgNavigate.setVisibility(View.VISIBLE);
            tvNavigate.setVisibility(View.VISIBLE);
            imgNavigate.setClickable(true);
        }


        // The tasks and settings tiles have no feature flag, so they are made clickable with no
        // condition.
        imgTasks.setClickable(true);

        imgMessenger.setClickable(true);
        imgSettings.setClickable(true);


        imgNavigate.setClickable(true);


        // The tasks tile opens InboxListActivity with Intention=Login and Origin=Menu. It also
        // passes HighVolume, which is read from the current settings record at the moment of the
        // click.
        imgTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), InboxListActivity.class);

                intent.putExtra("Intention", "Login");

                intent.putExtra("HighVolume", exchanger.isHighTaskVolume());


                intent.putExtra("Origin", "Menu");


                startActivity(intent);
            }
        });


        // The ordering tile opens OrderListActivity and passes no extras.
        imgOrdering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), OrderListActivity.class);

                startActivity(intent);
            }
        });

        // The customers tile opens CustomerList and tags the launch with Origin=Menu.
        imgCustomers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent inCustomers = new Intent();

                inCustomers.setClass(getApplicationContext(), CustomerList.class);
                inCustomers.putExtra("Origin", "Menu");

                startActivity(inCustomers);


            }
        });

        // The settings tile opens SettingsActivity and passes no extras.
        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent inInfo = new Intent();
                inInfo.setClass(getApplicationContext(), SettingsActivity.class);
                startActivity(inInfo);
            }
        });

        // The products tile opens ProductListActivity with Origin=Menu, the same tag the customers
        // tile uses.
        imgProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent inInfo = new Intent();
                inInfo.setClass(getApplicationContext(), ProductListActivity.class);
                inInfo.putExtra("Origin", "Menu");
                startActivity(inInfo);
            }
        });


        // The messaging tile opens MobileMessageListActivity and passes no extras.
        imgMessenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent inInfo = new Intent();
                inInfo.setClass(getApplicationContext(), MobileMessageListActivity.class);
                startActivity(inInfo);
            }
        });


    }


    /**
     * Reloads the settings each time the menu returns to the foreground, so the lock check and the
     * tile visibility follow settings saved while the menu was away. The click listeners bound in
     * onCreate stay in place and are not bound again here.
     */
    @Override
    public void onResume() {
        super.onResume();

        webHelper = new WebHelper(getApplicationContext());
        // A fresh helper replaces the one from onCreate or the last resume, which is closed.
        dbHelper.close();
        dbHelper = new DatabaseHelper();
        dbHelper.setContext(getApplicationContext());
        dbHelper.initialize();

        boolean lock = false;

        exchanger = dbHelper.getSettings().get(0);

        Log.v("Lock Is 216 No Lock", String.valueOf(lock));

        try {
            lock = exchanger.getLockRequired();
        } catch (Exception ex) {

        }


        // This is the same redirect as in onCreate: when the reloaded settings require a lock, the
        // user is sent back to LoginActivity.
        if (lock == true) {
            this.finish();
            Intent startMain = new Intent(getApplicationContext(), LoginActivity.class);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

        }

        final ImageView imgMessenger = (ImageView) findViewById(R.id.imgMessenger);


        final ImageView imgCustomers = (ImageView) findViewById(R.id.imgCustomers);


        final ImageView imgProducts = (ImageView) findViewById(R.id.imgProducts);


        final ImageView imgOrdering = (ImageView) findViewById(R.id.imgOrdering);

        final ImageView imgNavigate = (ImageView) findViewById(R.id.imgNavigate);

        final TextView tvCustomers = (TextView) findViewById(R.id.txtCustomers);


        final TextView tvProducts = (TextView) findViewById(R.id.txtProducts);


        final TextView tvOrdering = (TextView) findViewById(R.id.txtOrdering);


        final TextView tvMessenger = (TextView) findViewById(R.id.txtMessenger);


        final TextView tvNavigate = (TextView) findViewById(R.id.tvNavigate);


        // Applies the same flag-to-visibility mapping as onCreate, this time from the freshly
        // reloaded settings record.
        if (exchanger.getCustomers() == false) {
            imgCustomers.setVisibility(View.INVISIBLE);
            tvCustomers.setVisibility(View.INVISIBLE);
            imgCustomers.setClickable(false);
        } else {
            imgCustomers.setVisibility(View.VISIBLE);
            tvCustomers.setVisibility(View.VISIBLE);
            imgCustomers.setClickable(true);
        }

        if (exchanger.getProducts() == false) {
            imgProducts.setVisibility(View.INVISIBLE);
            tvProducts.setVisibility(View.INVISIBLE);
            imgProducts.setClickable(false);
        } else {
            imgProducts.setVisibility(View.VISIBLE);
            tvProducts.setVisibility(View.VISIBLE);
            imgProducts.setClickable(true);
        }

        if (exchanger.getOrdering() == false) {
            imgOrdering.setVisibility(View.INVISIBLE);
            tvOrdering.setVisibility(View.INVISIBLE);
            imgOrdering.setClickable(false);
        } else {
            imgOrdering.setVisibility(View.VISIBLE);
            tvOrdering.setVisibility(View.VISIBLE);
            imgOrdering.setClickable(true);
        }

        if (exchanger.isMessaging() == false) {
            imgMessenger.setVisibility(View.INVISIBLE);
            tvMessenger.setVisibility(View.INVISIBLE);
            imgMessenger.setClickable(false);
        } else {
            imgMessenger.setVisibility(View.VISIBLE);
            tvMessenger.setVisibility(View.VISIBLE);
            imgMessenger.setClickable(true);
        }

        if (exchanger.isSygicNav() == false) {
            imgNavigate.setVisibility(View.INVISIBLE);
            tvNavigate.setVisibility(View.INVISIBLE);
            imgNavigate.setClickable(false);
        } else {
            imgNavigate.setVisibility(View.VISIBLE);
            tvNavigate.setVisibility(View.VISIBLE);
            imgNavigate.setClickable(true);
        }


    }


    /**
     * Closes the helper that the most recent onCreate or onResume opened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dbHelper.close();


    }


}
