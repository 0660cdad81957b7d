/*
 * Splash screen that, on resume, waits three seconds and then compares the installed versionName
 * with the version scraped from the app's Play Store page on a background thread. The scraped text
 * goes through a Handler whose handleMessage shows an update prompt when the two differ.
 * Otherwise, or on any failure, it opens WelcomeActivity on first launch and LoginActivity after
 * that. The delayed check is kept in pendingCheck and cancelled in onPause, so leaving within the
 * delay skips it. When the static ConstantList.finish is true, onResume clears it and sends the
 * user to the home screen instead.
 */
package com.evronia.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.webservice.ConstantList;
import com.evronia.welcomeScreen.PrefManager;
import com.evronia.welcomeScreen.WelcomeActivity;

import org.jsoup.Jsoup;

public class SplashActivity extends Activity {

	private Context context;
	/**
	 * Read once in onCreate; it decides between WelcomeActivity and LoginActivity on every exit
	 * path.
	 */
	private boolean welcome;
	private PrefManager prefManager;
	/**
	 * The update prompt, once shown; while it is on screen, onResume schedules no new check.
	 */
	private AlertDialog builder;
	/**
	 * Handler holding the delayed check, kept so that onPause can cancel it.
	 */
	private Handler pendingCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);

		context = this;

		prefManager = new PrefManager(this);

		welcome = prefManager.isFirstTimeLaunch();

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The flag is cleared before launching the home intent, so the next resume runs the normal
		// check.
		if(ConstantList.finish)
		{
			ConstantList.finish = false;
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
		}
		else
		{
			// Once the prompt has been dismissed, each resume schedules a fresh check; while it is
			// showing, nothing is scheduled.
			if(builder != null)
			{
				if(!builder.isShowing())
				{
					// The screen size is stored in GlobalVariables before the check so later
					// screens can read it.
					getDeviceSize();

					Handler handler = new Handler();

					Runnable r = new Runnable() {
						public void run() {
							checkVersion();
						}
					};
					// The version check starts 3000 ms after resume unless onPause cancels it
					// first.
					handler.postDelayed(r, 3000);
					pendingCheck = handler;
				}

			}
			else
			{
				getDeviceSize();

				Handler handler = new Handler();

				Runnable r = new Runnable() {
					public void run() {
						checkVersion();
					}
				};
				handler.postDelayed(r, 3000);
				pendingCheck = handler;
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null removes every callback and message posted to that handler, including the
		// pending check.
		if (pendingCheck != null) {
			pendingCheck.removeCallbacksAndMessages(null);
			pendingCheck = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private void checkVersion() {
		Thread newThread = new Thread(new Runnable() {
			// Created while checkVersion runs on the main thread, so handleMessage also runs
			// there, where the dialogs and activity starts happen.
			private final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						System.out.println("AAAAAA ---- 4");
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						String curentVersion = pInfo.versionName;
						// An empty message has no bundle entry, so this is null and the app goes
						// straight to the welcome or login screen.
						String appVerison = msg.getData().getString("message");  // get data from Thread
						System.out.println("appVerison ---- " + appVerison);
						System.out.println("curentVersion ---- " + curentVersion);
						if (appVerison != null) {
							// Any difference, ignoring case, triggers the prompt whether the store
							// version is newer or older.
							if (!curentVersion.equalsIgnoreCase(appVerison)) {

								builder = new AlertDialog.Builder(context).setCancelable(false).setMessage("There is a new version available. Please download")
										.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// If no app can open this market URI, the catch
												// shows a toast and continues to the usual next
												// screen.
												Uri marketUri = Uri.parse("market://details?id="+context.getPackageName());
												Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
												try {
													startActivity(goToMarket);
													overridePendingTransition(0, R.anim.exit_slide_right);

												} catch (ActivityNotFoundException e) {
													runOnUiThread(new Runnable() {
														@SuppressLint("ShowToast")
														public void run() {
															Toast.makeText(context, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();

															if (welcome) {
																Intent welcoming = new Intent(context, WelcomeActivity.class);
																startActivity(welcoming);
																overridePendingTransition(0, R.anim.exit_slide_right);
															} else {
																Intent log = new Intent(context, LoginActivity.class);
																startActivity(log);
																overridePendingTransition(0, R.anim.exit_slide_right);
															}
														}
													});
												}
											}
										}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
											// Later skips the update and continues exactly as when
											// the versions match.
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												if (welcome) {
													Intent welcoming = new Intent(context, WelcomeActivity.class);
													startActivity(welcoming);
													overridePendingTransition(0, R.anim.exit_slide_right);
												} else {
													Intent log = new Intent(context, LoginActivity.class);
													startActivity(log);
													overridePendingTransition(0, R.anim.exit_slide_right);
												}

											}
										}).setIcon(android.R.drawable.ic_dialog_alert).show();
							} else {
								if (welcome) {
									Intent welcoming = new Intent(context, WelcomeActivity.class);
									startActivity(welcoming);
									overridePendingTransition(0, R.anim.exit_slide_right);
								} else {
									Intent log = new Intent(context, LoginActivity.class);
									startActivity(log);
									overridePendingTransition(0, R.anim.exit_slide_right);
								}
							}
						} else {
							if (welcome) {
								Intent welcoming = new Intent(context, WelcomeActivity.class);
								startActivity(welcoming);
								overridePendingTransition(0, R.anim.exit_slide_right);
							} else {
								Intent log = new Intent(context, LoginActivity.class);
								startActivity(log);
								overridePendingTransition(0, R.anim.exit_slide_right);
							}
						}
					}
					catch(Exception e)
					{

					}

				}
			};
			@Override
			public void run() {
				// Fetches the page with a 30 second timeout and takes the own text of the first
				// element whose itemprop is softwareVersion. If no such element exists, first()
				// returns null and the exception leads to the catch below.
				try {
					System.out.println("AAAAAA ---- 1");
					String newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
							.timeout(30000)
							.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
							.referrer("http://www.google.com")
							.get()
							.select("div[itemprop=softwareVersion]")
							.first()
							.ownText();
					threadMsg(newVersion);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// On failure the next screen is opened directly from this worker thread,
					// without going through the handler.
					if (welcome) {
						Intent welcoming = new Intent(context, WelcomeActivity.class);
						startActivity(welcoming);
						overridePendingTransition(0, R.anim.exit_slide_right);
					} else {
						Intent log = new Intent(context, LoginActivity.class);
						startActivity(log);
						overridePendingTransition(0, R.anim.exit_slide_right);
					}
				}
			}
			// Passes the scraped text to the main-thread handler, packed in a bundle under
			// "message".
			private void threadMsg(String msg) {
				System.out.println("AAAAAA ---- 2");
				// An empty version string sends a message without a version, so startup continues.
				if (!msg.equals(null) && !msg.equals("")) {
					Message msgObj = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", msg);
					msgObj.setData(b);
					System.out.println("AAAAAA ---- 3");
					handler.sendMessage(msgObj);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		});
		// The network call runs on this thread so the main thread is not blocked during the fetch.
		newThread.start();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		// Returning true makes the menu inflated from R.menu.splash visible.
		return true;
	}

	/**
	 * Reads the display size through the deprecated Display getters and stores height and width in
	 * GlobalVariables.
	 */
	@SuppressWarnings("deprecation")
	private void getDeviceSize() {
		
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		GlobalVariables.setDeviceHeight(height);
		GlobalVariables.setDeviceWidth(width);
		SlidingMenuList jk=new SlidingMenuList();
	}
}
