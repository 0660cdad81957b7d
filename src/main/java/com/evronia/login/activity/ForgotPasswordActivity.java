/*
 * Full-screen screen that checks an entered email locally and, if it passes, posts a getPassword
 * request through JSONClient, with the reply handled by the lgetPassword listener. The fields
 * message and code are shared by the click handler, the listener and alertDialog: each path sets
 * message before calling alertDialog, and the dialog's OK opens LoginActivity only when code
 * equals "200". Exceptions while building the request or reading the reply show a toast instead of
 * the dialog.
 */
package com.evronia.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity {
	private ConnectionDetector cd;
	/**
	 * code starts empty, so the dialogs shown after local validation errors never navigate on OK.
	 */
	private String message, code = "";
	private static final String CODE_TAG = "code";
	private static final String MSG_TAG = "message";
	private EditText email;
	private Context context;
	TextView back_button;
	private Boolean doubleBackToExitPressedOnce = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which comes a few lines
		// later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_forgot_password);
		context=this;
		cd = new ConnectionDetector(getApplicationContext());
		View logo = findViewById(R.id.login_logo);
		TextView tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		email = (EditText) findViewById(R.id.email);

		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Pattern pattern1 = Pattern.compile("[A-Za-z0-9._+-]+@.+\\.[A-Za-z]+");
				Matcher match = pattern1.matcher(email.getText().toString());
				Utils.hideKeyboard(context);
				// The checks run in order: empty field, then pattern, then connection, and each
				// failure sets its own message.
				if (!email.getText().toString().equals(""))
				{
					if (match.matches())
					{
						if (cd.isConnectingToInternet()) {
							try{
								// The body is a JSON object with email_id and method, sent as the
								// single form field json_data.
								JSONObject filter = new JSONObject();
								filter.put("email_id", email.getText().toString());
								filter.put("method", "getPassword");
								List<NameValuePair> jsonPairs = new ArrayList<NameValuePair>(1);
								jsonPairs.add(new BasicNameValuePair("json_data", filter.toString()));
								Log.e("request", jsonPairs.toString());
								String url ="https://api.billing.example/app/api/json/2.4/index.php?";
								// The request runs asynchronously; its result arrives later in
								// lgetPassword.
								JSONClient jsonClient = new JSONClient(ForgotPasswordActivity.this, jsonPairs, "post", lgetPassword);
								jsonClient.execute(url);
							}catch(Exception e){
								e.printStackTrace();
								// A failure while building the request is reported as a toast, and
								// message and code are left unchanged.
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											Toast t = Toast.makeText(ForgotPasswordActivity.this, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
											t.setGravity(Gravity.CENTER, -30, -60);
											t.show();
										} catch (Exception e) {

										}
									}
								});
							}
						} else {
							message = GlobalVariables.network_error;
							alertDialog();
						}
					}
					else
					{
						message = GlobalVariables.email_error_match;
						alertDialog();
					}
				}
				else
				{
					message = GlobalVariables.email_error;
					alertDialog();
				}
			}
		});


	}
	/**
	 * A non-null reply supplies both message and code; getString throws if either key is missing,
	 * which shows a toast instead. A null reply is treated as a timeout.
	 */
	JSONListener lgetPassword = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {
				try {
					message = jsonFromNet.getString(MSG_TAG);
					code = jsonFromNet.getString(CODE_TAG);
					alertDialog();
				}
				catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								Toast t = Toast.makeText(ForgotPasswordActivity.this, e.getMessage(), Toast.LENGTH_LONG);
								t.setGravity(Gravity.CENTER, -30, -60);
								t.show();
							} catch (Exception e) {

							}
						}
					});
				}
			}
			else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	/**
	 * Shows the current message; OK compares code with "200" ignoring case and clears it on a
	 * match, so later dialogs do not redirect again.
	 */
	private void alertDialog() {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (code.equalsIgnoreCase("200")) {
					code = "";
					Intent log = new Intent(context, LoginActivity.class);
					ForgotPasswordActivity.this.startActivity(log);
					ForgotPasswordActivity.this.overridePendingTransition(0, R.anim.exit_slide_left);
				}
			}
		});
		alertDialog.show();
	}


	/**
	 * Back closes the screen with the same slide-out animation used elsewhere.
	 */
	@Override
     public void onBackPressed() {
         super.onBackPressed();
	overridePendingTransition(0, R.anim.exit_slide_left);
     }

}
