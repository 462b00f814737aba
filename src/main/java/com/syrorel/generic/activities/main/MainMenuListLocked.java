/*
 * Shows the same menu layout as the unlocked menu, but for a device whose settings require a lock;
 * when they do not, it sends the user to the login screen. onCreate opens a DatabaseHelper and
 * reads the first settings record. It shows or hides the customers, products, ordering, messaging
 * and navigation tiles from that record's flags and binds each tile's click to the activity it
 * opens. onResume reloads the record and reruns the lock check, but reapplies only the customers,
 * products and ordering flags. onKeyDown returns false without reaching the Activity
 * implementation, while long press and search go to Activity. The helper is replaced on each
 * resume and closed in onDestroy.
 */
package com.syrorel.generic.activities.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class MainMenuListLocked extends Activity {
    /**
     * Settings record from dbHelper.getSettings(), reloaded in every onResume. The lock flag and
     * the tile flags are read from it.
     */
    private Exchanger exchanger;
    Thread resumer = null;
    /**
     * Owned by this activity: closed and recreated in onResume and closed in onDestroy. onCreate
     * always runs first, so onResume always has a helper to close.
     */
    DatabaseHelper dbHelper = null;
    WebHelper webHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        webHelper = new WebHelper(getApplicationContext());
        dbHelper = new DatabaseHelper();
        dbHelper.setContext(getApplicationContext());
        dbHelper.initialize();


        // Only the first settings record is used; any others are ignored.
        exchanger = dbHelper.getSettings().get(0);

        boolean lock = false;

        // If reading the flag throws, lock stays false. For this menu that means the redirect to
        // login below runs.
        try {
            lock = exchanger.getLockRequired();
        } catch (Exception ex) {

        }


        Log.v("Lock Is 57 Lock", String.valueOf(lock));


        // This menu is only for locked devices; otherwise go back to the login screen
        if (!lock) {
            // finish() does not end onCreate, so the tiles below are still set up before the
            // activity goes away.
            this.finish();
            Intent startMain = new Intent(getApplicationContext(), LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity forward and closes the
            // activities above it, instead of adding another copy.
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

        }


        // With no extras, bundle is null. getString then throws, the exception is caught, and exit
        // stays empty.
        Bundle bundle = getIntent().getExtras();

        String exit = "";
        try {
            exit = bundle.getString("Exit");
        } catch (Exception ex) {

        }

        // Comparing with the literal first tolerates a null exit. The match ignores case, so
        // "CLEARACTIVITIES" also finishes the menu and opens the system Settings screen.
        if ("ClearActivities".equalsIgnoreCase(exit)) {
            this.finish();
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


        // The flag hides or shows each icon and its label together. INVISIBLE keeps their place in
        // the layout, and a hidden icon is also made unclickable.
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


        // The tasks and settings tiles have no feature flag and are made clickable with no
        // condition.
        imgTasks.setClickable(true);

        imgMessenger.setClickable(true);
        imgSettings.setClickable(true);


        imgNavigate.setClickable(true);



        imgTasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No HighVolume extra is added here, unlike the tasks tile in MainMenuList.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), InboxListActivity.class);

                // InboxListActivity receives Intention=Login and Origin=Menu, unlike the ordering
                // and settings tiles, which pass no extras.
                intent.putExtra("Intention", "Login");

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

        // The customers tile opens CustomerList tagged with Origin=Menu.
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

        // The products tile opens ProductListActivity tagged with Origin=Menu.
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
     * super.onKeyDown is never called, so the Activity's own key-down handling is skipped for
     * every key code.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are never consumed here
        return false;
    }

    /**
     * Long presses go through the normal Activity handling, and its result is returned unchanged.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = super.onKeyLongPress(keyCode, event);

        return result;
    }

    /**
     * Search requests go through the normal Activity handling, and its result is returned
     * unchanged.
     */
    @Override
    public boolean onSearchRequested() {
        boolean result = super.onSearchRequested();


        return result;
    }


    /**
     * Reloads the settings and reruns the lock check on every return to the foreground. Only the
     * customers, products and ordering tiles are refreshed here, so messaging and navigation keep
     * the visibility set in onCreate.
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

        // The log call sits inside the try, so it is skipped when reading the flag throws. In that
        // case lock stays false and the redirect below runs.
        try {
           lock = exchanger.getLockRequired();
            Log.v("Lock Is 250 Lock", String.valueOf(lock));
        } catch (Exception ex) {

        }

        // When the reloaded settings no longer require a lock, the menu closes and the user is
        // sent back to LoginActivity.
        if (lock == false) {
            this.finish();
            Intent startMain = new Intent(getApplicationContext(), LoginActivity.class);
            startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);

        }


        final ImageView imgCustomers = (ImageView) findViewById(R.id.imgCustomers);
        final ImageView imgProducts = (ImageView) findViewById(R.id.imgProducts);

        final ImageView imgOrdering = (ImageView) findViewById(R.id.imgOrdering);
        final TextView tvCustomers = (TextView) findViewById(R.id.txtCustomers);
        final TextView tvProducts = (TextView) findViewById(R.id.txtProducts);
        final TextView tvOrdering = (TextView) findViewById(R.id.txtOrdering);


        // Applies the same flag mapping as onCreate, but only for these three tiles.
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


    }


    /**
     * Closes the helper opened by the most recent onCreate or onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dbHelper.close();


    }


}
