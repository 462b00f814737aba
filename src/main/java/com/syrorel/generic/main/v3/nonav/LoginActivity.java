/*
 * Gates entry to the app's main menus: it prepares the local database, then either resumes a
 * stored login or takes a new user through a company lookup, a mobile-number check and, when the
 * company settings ask for it, a username and password login. Network and database work runs on
 * three worker threads: waitThread runs this activity's own run(), and the other two run the inner
 * mobileNumberCheck and login classes. Each thread posts progress text and visibility changes back
 * through the shared handler, because views may only be touched on the main thread. The threads
 * share exch, dbHelper, webHelper and the entered strings, and the click handlers start a thread
 * only while its field is null. Every successful path checks the network clock offset, enables
 * either the locked or the unlocked menu components through PackageManager, and then starts that
 * menu with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.syrorel.generic.main.v3.nonav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.syrorel.generic.activities.main.ConfirmTimeActivity;
import com.syrorel.generic.activities.main.HomeWait;
import com.syrorel.generic.activities.main.MainMenuList;
import com.syrorel.generic.activities.main.MainMenuListLocked;
import com.syrorel.generic.entities.Exchanger;
import com.syrorel.generic.helpers.DatabaseHelper;
import com.syrorel.generic.helpers.ExchangeHelper;
import com.syrorel.generic.helpers.ORMHelper;
import com.syrorel.generic.helpers.TimeHelper;
import com.syrorel.generic.helpers.WebHelper;
import com.syrorel.generic.utils.Base64;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends Activity implements Runnable
{

	/**
	 * Sender id passed to GCMRegistrar.register in register().
	 */
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	// Timehelper class holds connection to ntp server on port and gets a date
	// back
	TimeHelper TimeService = null;

	/**
	 * Created in onCreate on the main thread, so Runnables posted to it from the worker threads
	 * run on the UI thread; it must exist before any thread is started.
	 */
	Handler handler = null;
	
	/**
	 * First stored settings row, loaded in onCreate or reloaded by mobileNumberCheck after a
	 * company lookup; both worker threads read its login-required and lock-required flags from it.
	 */
	private Exchanger exch;
	
	//true once the mobile number check has been started
	boolean firstRun = false;

	/**
	 * A field is null while no thread of that kind is running; the click handlers test for null
	 * before starting one, so taps made while a thread is busy start nothing new.
	 */
	Thread waitThread = null, loginThread = null, mobileCheckThread = null;

	/**
	 * Copied from the edit texts on the UI thread at click time, so the login thread reads strings
	 * rather than views.
	 */
	String strUsername = "";
	String strPassword = "";

	public static final String AUTH = "authentication";

	// Screen Controls
	ProgressBar prgBar = null;
	TextView txtLoginProcess = null;
	TextView txtUserName = null;
	TextView txtPassword = null;
	TextView txtMobileNumber = null;
	TextView txtCompanyName =  null;
	EditText etUserName = null;
	EditText etPassword = null;
	EditText etMobileNumber = null;
	EditText etCompanyName = null;
	Button btnLogin = null;
	Button btnCheckMob = null;

	//database access
		DatabaseHelper dbHelper = null;
		WebHelper webHelper = null;
				
		/**
		 * Captured when the check button is pressed; used by the no-login credential call and
		 * stored with the user id after a successful login.
		 */
		String strMobileNumber = "";
		
		/**
		 * Written by mobileNumberCheck from the company's login-required setting.
		 */
		boolean isLoginRequired = true;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// The wait layout is shown while the database is set up below, and is then replaced by
			// the login layout.
			setContentView(R.layout.activity_home_wait);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
				
		//first disable other screens
		disableMainScreens();

		// starts db
		dbHelper = new DatabaseHelper();
		// setContext must come before initialize and upgradeDatabase; each rebuild in this class
		// follows the same order.
		dbHelper.setContext(getApplicationContext());

		// creates all necessary tables
		dbHelper.initialize();
		//will execute scripts to upgrade database
		dbHelper.upgradeDatabase();
		
		//if no url is stored but the db is logged in we reset the database
				SharedPreferences prefs_initial = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// "URL" is only written by mobileNumberCheck after a successful company lookup, so
				// a logged-in database with no stored URL is treated as inconsistent and rebuilt
				// from empty tables.
				String url_initial = prefs_initial.getString("URL", null);
				if(url_initial == null){
					if(dbHelper.isLoggedIn()){
						//reset database here
					
						dbHelper.ClearDatabase();
						// A fresh helper is created and initialized after ClearDatabase so the
						// tables exist for the rest of onCreate.
						dbHelper = new DatabaseHelper();
						dbHelper.setContext(getApplicationContext());
						dbHelper.initialize();
						Toast t=Toast.makeText(getApplicationContext(), "Restoring to initial setup settings....", Toast.LENGTH_LONG);
						t.show();
					}
					
					
				}
		
		try
		{
			setContentView(R.layout.activity_login);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		
		//set stored company logo image if we have one available.
		try
		{
			// If no settings row exists, get(0) throws and the empty catch keeps the default logo,
			// leaving exch unset; the Base64 image string is decoded once for the bytes and again
			// for their length.
			exch = dbHelper.getSettings().get(0);
			Bitmap bmp = BitmapFactory.decodeByteArray(Base64.decode(exch.getCompanyImage()), 0, Base64.decode(exch.getCompanyImage()).length);
			ImageView imgMainLogo = (ImageView) findViewById(R.id.imgSyrorel);
			imgMainLogo.setImageBitmap(bmp);
		}
		catch(Exception ex){}

		Bundle extras = getIntent().getExtras();
		
		String exit = "";
		try
		{
			// getExtras returns null when the activity is started without extras; the catch then
			// leaves exit as the empty string.
			exit = extras.getString("Exit");
		}
		catch(Exception ex){}
		
		// finish() does not return from onCreate, so after the relaunch with CLEAR_TOP is
		// requested the rest of this method still runs.
		if("ClearActivities".equalsIgnoreCase(exit))
		{
			finish();
			Intent startMain = new Intent(getApplicationContext(), LoginActivity.class);
			startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startMain);
		}
		

		// Starts online time
		TimeService = new TimeHelper();

		// posts UI updates from the worker threads
		handler = new Handler();

		// prg bar
		prgBar = (ProgressBar) findViewById(R.id.prgLoginProcess);

		// step components
		txtLoginProcess = (TextView) findViewById(R.id.txtLoginProcess);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtPassword = (TextView) findViewById(R.id.txtPassword);
		txtMobileNumber = (TextView)findViewById(R.id.txtMobileNumber);
		txtCompanyName = (TextView)findViewById(R.id.txtCompanyNameLogin);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etMobileNumber = (EditText)findViewById(R.id.edtMobileNumber);
		etCompanyName = (EditText)findViewById(R.id.edtCompanyName);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnCheckMob = (Button) findViewById(R.id.btnCheckMob);
		
		//hide controls for user login
		hideLoginControls();
		
		//check if intitial run then display other options
		if(dbHelper.isLoggedIn()){
			// Returning-user path: the mobile check form is hidden and this activity's run() goes
			// straight to the time check and menu launch.
			webHelper = new WebHelper(getApplicationContext());
			hideMobileNumberCheckControls();
			firstRun = false;
			prgBar.setIndeterminate(false);
			txtLoginProcess.setText("Starting...");
			if (waitThread == null)
			{
			waitThread = new Thread(this);
			waitThread.start();
			}
			
		}
		else{
			// No stored login: the user starts at the company and mobile number form.
			showMobileNumberCheckControls();
			hideLoginStatusControls();
		}
		
		// Progress values posted by the threads are percentages of this maximum, for example 20,
		// 30, 50, 70, 95 and 100 on the returning-user path.
		prgBar.setMax(100);

		// mobile number and company check
		btnCheckMob.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// hide controls
				hideMobileNumberCheckControls();
				
				prgBar.setIndeterminate(true);
				
				// Only the mobile number is read here; the company name is read later by the
				// worker thread straight from etCompanyName.
				strMobileNumber = etMobileNumber.getText().toString();
				// call base web service now
				
				if (mobileCheckThread == null)
				{
					mobileNumberCheck mCheck = new mobileNumberCheck();
					mobileCheckThread = new Thread(mCheck);
					mobileCheckThread.start();	
					firstRun = true;
				}
				

			}
		});

		btnLogin.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				webHelper = new WebHelper(getApplicationContext());
				
				// get details
				strUsername = etUserName.getText().toString();
				strPassword = etPassword.getText().toString();
				// Disabled until the login fails; showLoginFormAgain enables it again.
				btnLogin.setEnabled(false);

				// call thread
				if (loginThread == null)
				{
					login log = new login();
					loginThread = new Thread(log);
					loginThread.start();
				}
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	/**
	 * INVISIBLE rather than GONE, so hidden controls keep their place in the layout; the show and
	 * hide helpers below work the same way.
	 */
	private void hideLoginControls()
	{
		txtUserName.setVisibility(View.INVISIBLE);
		txtPassword.setVisibility(View.INVISIBLE);
		etUserName.setVisibility(View.INVISIBLE);
		etPassword.setVisibility(View.INVISIBLE);
		btnLogin.setVisibility(View.INVISIBLE);
	}

	private void hideMobileNumberCheckControls(){
		txtMobileNumber.setVisibility(View.INVISIBLE);
		etMobileNumber.setVisibility(View.INVISIBLE);
		txtCompanyName.setVisibility(View.INVISIBLE);
		etCompanyName.setVisibility(View.INVISIBLE);
		btnCheckMob.setVisibility(View.INVISIBLE);
	}
	
	private void showMobileNumberCheckControls(){
		txtMobileNumber.setVisibility(View.VISIBLE);
		etMobileNumber.setVisibility(View.VISIBLE);
		txtCompanyName.setVisibility(View.VISIBLE);
		etCompanyName.setVisibility(View.VISIBLE);
		btnCheckMob.setVisibility(View.VISIBLE);
	}
	
	private void showLoginControls()
	{
		// show login
		txtUserName.setVisibility(View.VISIBLE);
		txtPassword.setVisibility(View.VISIBLE);
		etUserName.setVisibility(View.VISIBLE);
		etPassword.setVisibility(View.VISIBLE);
		btnLogin.setVisibility(View.VISIBLE);
	}

	/** After a failed login: the form again, with the status saying so. */
	private void showLoginFormAgain()
	{
		// Clears the progress left by the failed attempt so the next one starts from zero.
		prgBar.setProgress(0);
		txtLoginProcess.setText("Login Failed...");
		hideLoginStatusControls();
		showLoginControls();
		btnLogin.setEnabled(true);
	}

	private void hideLoginStatusControls()
	{
		// Only the bar is hidden; txtLoginProcess stays visible so failure text set after this
		// call is still shown.
		prgBar.setVisibility(View.INVISIBLE);
	}

	private void showLoginStatusControls()
	{
		// Resets the red colour that the failure paths of mobileNumberCheck set on the status
		// text.
		txtLoginProcess.setTextColor(Color.LTGRAY);
		txtLoginProcess.setVisibility(View.VISIBLE);
		prgBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Registration failures raised by GCMRegistrar are reported with a toast, posted to the main
	 * thread, and do not stop the login sequence. It is called from the worker threads.
	 */
	public void register()
	{

		Log.w("GCM", "start registration process");

		try
		{
			// checkDevice and checkManifest throw when the device or the manifest cannot support
			// GCM, which lands in the catch below.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			GCMRegistrar.getRegistrationId(this);
			GCMRegistrar.register(this, SENDER_ID);
		}
		catch(Exception ex)
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					Toast t=Toast.makeText(getApplicationContext(), "Cloud Services Failure...", Toast.LENGTH_LONG);
					t.show();
				}
			});
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// dbHelper may have been replaced by a rebuild, in which case the most recent helper is
		// the one closed.
		dbHelper.close();
	}

	// runs on waitThread when the user is already logged in
	@Override
	public void run()
	{
		// Gives the worker thread a Looper; all view changes still go through handler.
		Looper.prepare();
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				prgBar.setProgress(20);
				txtLoginProcess.setText("Getting Network Time...");
			}

		});

		// get network time
		TimeService.requestTime("3.za.pool.ntp.org", 3000);
		// Progress is posted after requestTime returns, so the bar stays at 20 for up to the 3000
		// passed as the timeout.
		handler.post(new Runnable()
		{

			@Override
			public void run()
			{
				prgBar.setProgress(30);
				txtLoginProcess.setText("Getting User Id....");
			}

		});

		try
		{

			// check if logged in
			if (dbHelper.isLoggedIn())
			{
				// get user id
				dbHelper.getLoggedInUserId();
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						prgBar.setProgress(50);
						txtLoginProcess.setText("Registering for Cloud Services...");
					}

				});
				register();
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						prgBar.setProgress(70);
						txtLoginProcess.setText("Checking System Time...");
					}

				});

				// The offset is accepted only strictly between -360 and 360: 359 or -359 pass,
				// while 360 or -360 send the user to ConfirmTimeActivity.
				if (TimeService.CLOCK_OFFSET < 360 && TimeService.CLOCK_OFFSET > -360)
				{
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							prgBar.setProgress(95);
							txtLoginProcess.setText("Backing up database...");
						}

					});

					// The database is backed up only when the clock offset is accepted.
					dbHelper.backupDB();

					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							prgBar.setProgress(100);
							txtLoginProcess.setText("Done...");
						}

					});

					// exch here is the settings row loaded in onCreate.
					if (exch.getLockRequired())
					{
						enableLockedScreen();
						Intent inInfo = new Intent();
						inInfo.setClass(getApplicationContext(), MainMenuListLocked.class);
						inInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The target menu is enabled before it is started, since a disabled
						// activity component cannot be launched.
						finish();
						startActivity(inInfo);

					}
					else
					{
						enableUnlockedScreen();
						Intent inInfo = new Intent();
						inInfo.setClass(getApplicationContext(), MainMenuList.class);
						inInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(inInfo);
					}

				}
				else
				{
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							prgBar.setProgress(100);
							txtLoginProcess.setText("Incorrect Time ...");
						}

					});

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ConfirmTimeActivity.class);
					// ConfirmTimeActivity receives the measured offset under the "Offset" key.
					intent.putExtra("Offset", TimeService.CLOCK_OFFSET);
					startActivity(intent);
					finish();
				}

				// Cleared only at the end of the logged-in branch or in the catch below.
				waitThread = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			waitThread = null;
		}

	}

	// disables the main menus and the home screen until login has completed
	private void disableMainScreens()
	{
		// Disables both menu lists and HomeWait so none can be launched until a successful login
		// enables one set; DONT_KILL_APP keeps the app process running through each change.
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainMenuList.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainMenuListLocked.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), HomeWait.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

	}

	private void enableUnlockedScreen()
	{
		PackageManager pm = getPackageManager();

		// Unlocked mode: only MainMenuList is enabled, and the locked list and HomeWait stay
		// disabled.
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainMenuList.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainMenuListLocked.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), HomeWait.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

	}

	private void enableLockedScreen()
	{
		PackageManager pm = getPackageManager();
		// Locked mode: the locked menu list and HomeWait are enabled, and MainMenuList is
		// disabled.
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainMenuList.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), MainMenuListLocked.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), HomeWait.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Runs on loginThread, started by btnLogin or by mobileNumberCheck when the company needs no
	 * login. It checks credentials, stores the user id, reads network time, registers for GCM,
	 * checks the clock offset and lets the lock setting choose the menu. An exception anywhere
	 * ends in the outer catch, which clears loginThread and shows the form again.
	 */
	class login implements Runnable
	{

		@Override
		public void run()
		{
			try
			{
			Looper.prepare();
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					
					showLoginStatusControls();
										
					prgBar.setProgress(5);
					// The bar may still be indeterminate from the mobile number check, so it is
					// switched back to showing progress.
					prgBar.setIndeterminate(false);
					txtLoginProcess.setText("Checking Your Credentials...");
				}

			});
			
			
			String userId = "";

			try
			{
				//without login only the mobile number is checked
				if(exch.getLoginRequired()){
					// A returned "Fail" in any case means rejected credentials. A null userId
					// throws on the comparison below, and the outer catch shows the form again.
					userId = webHelper.checkCredentials(strUsername, strPassword);
				}
				else{
					// Without a login step the server is asked with the mobile number captured
					// when the check button was pressed.
					userId = webHelper.checkCredentialsNoLogin(strMobileNumber);
				}

				// "Fail" is matched ignoring case, so "FAIL" or "fail" also count as rejected
				// credentials.
				if (userId.equalsIgnoreCase("Fail"))
				{
					// Show Error
					// onscreen
					loginThread = null;
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							showLoginFormAgain();
							
							Toast toast = Toast.makeText(getApplicationContext(), "Login Failed...Incorrect Details or User is already active",
									Toast.LENGTH_SHORT);
							toast.show();
							
						}

					});

					// loginThread is already cleared, so returning here lets the next tap on the
					// login button start a new attempt.
					return;

				}
				else
				{

					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							prgBar.setProgress(15);
							txtLoginProcess.setText("Login Successful...");
						}

					});

					
				}

			}
			catch (Exception ex)
			{
				// The outer catch shows the form again.
				throw ex;
			}

			// Any non-empty id other than "Fail" is stored and the sequence continues; an empty id
			// takes the else branch, which shows a toast and hides both the login form and the
			// progress bar.
			if (userId.length() > 0 && userId != "")
			{
				// store userid to db
				dbHelper.insertUserId(userId, strUsername, strMobileNumber);

				// step 2

				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						prgBar.setProgress(35);
						txtLoginProcess.setText("Getting Network Time...");
					}

				});

				// Same time request and the same acceptance range as the returning-user path in
				// run().
				TimeService.requestTime("3.za.pool.ntp.org", 3000);

				// step 3
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						prgBar.setProgress(45);
						txtLoginProcess.setText("Registering for Cloud Services...");
					}

				});

				register();

				// step 4
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						prgBar.setProgress(75);
						txtLoginProcess.setText("Checking Time Variance...");
					}

				});

				// Like the other two checks, an offset of 360 or more either way is rejected.
				if (!(TimeService.CLOCK_OFFSET < 360 && TimeService.CLOCK_OFFSET > -360))
				{
					// The status text is posted before ConfirmTimeActivity is started with the
					// offset extra.
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							prgBar.setProgress(100);
							txtLoginProcess.setText("Your time is not set correctly...");
						}

					});

					// direct the user to correct the time
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ConfirmTimeActivity.class);
					intent.putExtra("Offset", TimeService.CLOCK_OFFSET);
					finish();
					startActivity(intent);
				}
				else
				{
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							prgBar.setProgress(90);
							txtLoginProcess.setText("Checking Company Lock Setting...");
						}

					});

					// The lock setting comes from exch, loaded in onCreate or by
					// mobileNumberCheck.
					if (exch.getLockRequired())
					{
						// proceed to Locked main screen
						enableLockedScreen();

						handler.post(new Runnable()
						{

							@Override
							public void run()
							{
								prgBar.setProgress(100);
								txtLoginProcess.setText("Locking and logging in...");
							}

						});

						Intent inInfo = new Intent();
						inInfo.setClass(getApplicationContext(), MainMenuListLocked.class);
						inInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						finish();
						startActivity(inInfo);

					}
					else
					{
						if (!exch.getLockRequired())
						{

							// proceed to main screen
							enableUnlockedScreen();

							handler.post(new Runnable()
							{

								@Override
								public void run()
								{
									prgBar.setProgress(100);
									txtLoginProcess.setText("Logging in...");
								}

							});

							Intent inInfo = new Intent();
							inInfo.setClass(getApplicationContext(), MainMenuList.class);
							inInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(inInfo);
						}
						else
						{
							finish();
							loginThread = null;
						}
					}

				}

				// Cleared after any time or lock outcome, once the next activity has been
				// requested.
				loginThread = null;
			}
			else
			{
				// show message with login again
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{
						Toast toast = Toast.makeText(getApplicationContext(), "Login Failed... Please retry", Toast.LENGTH_SHORT);
						toast.show();

						hideLoginControls();
						hideLoginStatusControls();

					}

				});

				loginThread = null;
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			loginThread = null;
			// The posted runnable resets the progress, shows the form again and enables the login
			// button.
			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					Toast t=Toast.makeText(getApplicationContext(), "Login Failed... Please retry", Toast.LENGTH_LONG);
					t.show();
					showLoginFormAgain();
				}

			});
		}
			
			
		}

	}
	
	//checks the company and mobile number and fetches the company settings
	class mobileNumberCheck implements Runnable{

		/**
		 * Runs on mobileCheckThread: it looks up the company, stores its settings, then either
		 * shows the login form or checks the mobile number and starts the login thread itself.
		 * Each failure posts a red message, shows the company and mobile form again and clears
		 * mobileCheckThread so the check button works again.
		 */
		@Override
		public void run()
		{
			try
			{
			Looper.prepare();
			handler.post(new Runnable()
			{
				public void run()
				{
					// This local lookup finds the same view as the prgBar field.
					ProgressBar prgBar=(ProgressBar)findViewById(R.id.prgLoginProcess);
					prgBar.setIndeterminate(true);
					txtLoginProcess.setText("Checking Details...");	
					showLoginStatusControls();
				}

				
			});
			

			
			ExchangeHelper exchangeHelper = new ExchangeHelper();
			try
			{		
				// The company name is read from the EditText on this worker thread; an empty
				// parsed list means the company is unknown.
				SoapObject strExchangerList = exchangeHelper.getCompanySettings(etCompanyName.getText().toString());
				List<Exchanger> lstExchanger = ORMHelper.parseSyroRelExchangerTuple(strExchangerList);
				
				//show message on mobile number check field that company is not found
				if(lstExchanger.size() == 0){
					mobileCheckThread = null;
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							Toast t=Toast.makeText(getApplicationContext(), "Company Not Found....", Toast.LENGTH_LONG);
							showMobileNumberCheckControls();
							hideLoginStatusControls();					
							t.show();
							// The status text repeats the entered company name back to the user.
							txtLoginProcess.setText("Company : " + etCompanyName.getText().toString() + " not found, please contact sales : sales@company.example....");
							txtLoginProcess.setTextColor(Color.RED);
						}
					});
					
								
				}else{
					//stores the company settings
					if(dbHelper.handleExhanger(lstExchanger)){
						
						// URL and LOCK are saved to the default preferences; onCreate checks URL
						// on the next start, and commit writes them before returning.
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("URL", dbHelper.getSettings().get(0).getCompanyWebserviceUrl());
						edit.putBoolean("LOCK", dbHelper.getSettings().get(0).getLockRequired());
						edit.commit();
						
						// The WebHelper is built only after the URL preference has been written.
						webHelper = new WebHelper(getApplicationContext());
												
						// exch is reloaded from the database rather than taken from lstExchanger.
						exch = dbHelper.getSettings().get(0);
						
						handler.post(new Runnable()
						{

							@Override
							public void run()
							{	
						
								// A null or empty image string is skipped, and a decode failure is
								// swallowed, leaving the current logo.
								if (!(exch.getCompanyImage() == null) && !exch.getCompanyImage().equalsIgnoreCase("")){
									
									try
									{
									Bitmap bmp = BitmapFactory.decodeByteArray(Base64.decode(exch.getCompanyImage()), 0, Base64.decode(exch.getCompanyImage()).length);
									ImageView imgMainLogo = (ImageView) findViewById(R.id.imgSyrorel);
									imgMainLogo.setImageBitmap(bmp);
									}
									catch(Exception ex){}
								}
								
								

							}

						});
												
						// if login is required show the login controls
						if(exch.getLoginRequired()){
							
							handler.post(new Runnable()
							{

								@Override
								public void run()
								{	
									// The user continues from here with the login button, which
									// starts the login thread.
									prgBar.setIndeterminate(false);
									txtLoginProcess.setText("");
									showLoginControls();
									hideLoginStatusControls();
									isLoginRequired = true;		
								}

							});
						
							mobileCheckThread = null;
						}
						else{
							// The server is asked with the mobile number: null means no
							// connection, "fail" means the number is unknown, "Activationfailed"
							// means the user is already active, and any other result starts the
							// login thread; the first three clear and rebuild the database so the
							// next attempt begins with no stored settings.
							isLoginRequired = false;
							String result = webHelper.isLoginRequired(strMobileNumber);
							
							//if callmobile number fails we need to just start from scratch
							if(result == null){
								dbHelper.ClearDatabase();
								dbHelper = new DatabaseHelper();
								dbHelper.setContext(getApplicationContext());
								dbHelper.initialize();
								
								mobileCheckThread = null;
									
									handler.post(new Runnable()
									{
										public void run()
										{
											showMobileNumberCheckControls();
											hideLoginStatusControls();					
											Toast t=Toast.makeText(getApplicationContext(), "Failed to Connect....", Toast.LENGTH_LONG);
											t.show();
											txtLoginProcess.setText("Failed to Connect...");
											txtLoginProcess.setTextColor(Color.RED);
										}

										
									});
								
								
							}
							else if(result.equalsIgnoreCase("fail")){
								
								dbHelper.ClearDatabase();
								dbHelper = new DatabaseHelper();
								dbHelper.setContext(getApplicationContext());
								dbHelper.initialize();
								
								mobileCheckThread = null;
									
								handler.post(new Runnable()
								{
									public void run()
									{
										showMobileNumberCheckControls();
										hideLoginStatusControls();					
										Toast t=Toast.makeText(getApplicationContext(), "Number Not Found....", Toast.LENGTH_LONG);
										t.show();
										txtLoginProcess.setText("Number Not Found...");
										txtLoginProcess.setTextColor(Color.RED);
									}

									
								});
									
								
								
							}
							else if(result.equalsIgnoreCase("Activationfailed")){
								//cleardatabase
								dbHelper.ClearDatabase();
								dbHelper = new DatabaseHelper();
								dbHelper.setContext(getApplicationContext());
								dbHelper.initialize();
								
								mobileCheckThread = null;
									

								handler.post(new Runnable()
								{
									public void run()
									{
										showMobileNumberCheckControls();
										hideLoginStatusControls();					
										Toast t=Toast.makeText(getApplicationContext(), "Your user is already active, please contact support...", Toast.LENGTH_LONG);
										t.show();
										txtLoginProcess.setText("Your user is already active, please contact support...");
										txtLoginProcess.setTextColor(Color.RED);
									}

									
								});
								
								
							}
							else{
								// no login required, log in with the mobile number
								if (loginThread == null)
								{
									// The login thread then uses checkCredentialsNoLogin, because
									// exch now reports that no login is required.
									login log = new login();
									loginThread = new Thread(log);
									loginThread.start();
									
								}
								
							}
																
						}
						
						// Cleared on every branch of the stored-settings path; a login thread
						// started above may still be running.
						mobileCheckThread = null;
					}
					else{
						//return message that could not access database
						
						mobileCheckThread = null;
						
						handler.post(new Runnable()
						{
							public void run()
							{
								Toast t=Toast.makeText(getApplicationContext(), "Could not access the database, please retry....", Toast.LENGTH_LONG);
								showMobileNumberCheckControls();
								hideLoginStatusControls();					
								t.show();
								txtLoginProcess.setText("Could not access the database, please retry....");
								txtLoginProcess.setTextColor(Color.RED);
							}

							
						});
							
						
					}
					
				}				
			}
			catch (Exception e)
			{
				// Errors from the company lookup, the parsing or the database steps above end here
				// with the provider message.
				mobileCheckThread = null;
				
				handler.post(new Runnable()
				{
					public void run()
					{
						Toast t=Toast.makeText(getApplicationContext(), "Could not connect to provider service, please retry...", Toast.LENGTH_LONG);
						showMobileNumberCheckControls();
						hideLoginStatusControls();					
						t.show();
						txtLoginProcess.setText("Could not connect to provider service, please retry...");
						txtLoginProcess.setTextColor(Color.RED);
					}
				});
				
			}
			
			}
			catch(Exception ex)
			{
				// Reached only for exceptions thrown outside the inner try, such as during setup
				// before the lookup or from within the inner catch.
				mobileCheckThread = null;
				handler.post(new Runnable()
				{

					@Override
					public void run()
					{	
						showMobileNumberCheckControls();
						hideLoginStatusControls();	
						Toast t=Toast.makeText(getApplicationContext(), "Connection Failure...", Toast.LENGTH_LONG);
						t.show();
					}

				});
			}
		}
		
	}

}
