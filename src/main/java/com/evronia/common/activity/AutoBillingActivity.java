/*
 * Collects an auto-billing payment gateway and, optionally, card and billing-address details, then
 * returns them to the calling activity as result extras. onCreate binds the views and defaults the
 * gateway to the first entry of the shared static gateway list, then setData prefills the form
 * from the launching intent. The gateway, card-type and country pickers are built from shared
 * static lists and keep the chosen id or code next to the displayed name, while the expiry picker
 * writes mYear and mMonth. Save validates the card section only while it is visible and then calls
 * SendData, while remove returns the same keys with empty values.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.AutoBillPaymentGatewaysList;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CountryList;
import com.evronia.webservice.CreditCardTypeList;

import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;

public class AutoBillingActivity extends Activity implements View.OnClickListener {

	public static final int REQ_CODE_ADD_NOTE = 102;
	private EditText Cardtype,CardNo, Expiry, country, paymentgateway,
	cvv, f_name, l_name, nameoncard, addres, city, State, Zip;
	private RadioButton product, service;
	Context context;
	private Button save;
	/**
	 * Expiry year and month, with mMonth zero-based like Calendar.MONTH; it is shown and returned
	 * as mMonth + 1. mDay only seeds the date picker.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Hold the card type id and country code behind the names shown in Cardtype and country;
	 * SendData returns these codes, not the displayed text.
	 */
	String type,countryCode;
	JSONObject jsonreturn;
	private Boolean doubleBackToExitPressedOnce = false;
	private String message = "", title = "";
	TextView remove;
	ImageView back_button;
	LinearLayout layoutall, paymentgateway_layout;
	/**
	 * "btnMeFill" means the card section is shown, and "btnClientFill" means it is hidden;
	 * payment_gateway holds the selected gateway id.
	 */
	String invoice_type = "btnClientFill", payment_gateway;
	boolean productcheck = true;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar colour differs by API level: 23 and up use status_header_color, while 21
		// and 22 use statusColor. Any failure is caught so creation continues.
		try {
			if(Build.VERSION.SDK_INT>=23) {

				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				// finally change the color
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			}
			else if (Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// finally change the color

				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		context = AutoBillingActivity.this;
		new ConnectionDetector(getApplicationContext());
		setContentView(R.layout.activity_auto_bill);

		layoutall = (LinearLayout) findViewById(R.id.layoutall);
		paymentgateway_layout = (LinearLayout) findViewById(R.id.paymentgateway_layout);

		back_button = (ImageView) findViewById(R.id.back_button);
		remove = (TextView) findViewById(R.id.remove);

		product = (RadioButton) findViewById(R.id.product);
		service = (RadioButton) findViewById(R.id.service);

		cvv = (EditText) findViewById(R.id.cvv);
		Expiry = (EditText) findViewById(R.id.Expiry);
		paymentgateway = (EditText) findViewById(R.id.paymentgateway);

		f_name = (EditText) findViewById(R.id.f_name);
		l_name = (EditText) findViewById(R.id.l_name);
		nameoncard = (EditText) findViewById(R.id.nameoncard);
		addres = (EditText) findViewById(R.id.addres);
		country = (EditText) findViewById(R.id.country);
		city = (EditText) findViewById(R.id.city);
		State = (EditText) findViewById(R.id.State);
		Zip = (EditText) findViewById(R.id.Zip);
		Cardtype = (EditText) findViewById(R.id.Cardtype);
		CardNo = (EditText) findViewById(R.id.CardNo);
		save = (Button) findViewById(R.id.save);

		Expiry.setOnClickListener(this);
		country.setOnClickListener(this);
		Cardtype.setOnClickListener(this);
		back_button.setOnClickListener(this);
		remove.setOnClickListener(this);
		product.setOnClickListener(this);
		service.setOnClickListener(this);
		paymentgateway.setOnClickListener(this);
		save.setOnClickListener(this);
		paymentgateway_layout.setOnClickListener(this);
		// Defaults to the first gateway; if the shared list is null or empty the exception is
		// caught and the field stays blank until setData or the picker fills it.
		try {
			paymentgateway.setText(AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList.get(0).getName());
			payment_gateway = AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList.get(0).getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// getStringExtra returns null for a missing key, so an intent without "payment_gateway" or
		// "selectedButton" throws inside setData; the catch stops the rest of the prefill.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("null")
	private void setData() {
		// An empty extra keeps the default id set in onCreate. Either way, the loop below shows
		// the name whose id matches payment_gateway.
		if (!getIntent().getStringExtra("payment_gateway").equalsIgnoreCase("")) {
			payment_gateway = getIntent().getStringExtra("payment_gateway");
		}
		if (AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList != null) {
			for (int r = 0; r < AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
					.size(); r++) {
				if (AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList.get(
						r).getId().equals(payment_gateway)) {
					paymentgateway.setText(AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList.get(
							r).getName());
					break;
				}
			}
		}

		// Only "btnMeFill" prefills the card section; any other value, including the empty string
		// sent by remove, takes the else branch and hides it.
		invoice_type = getIntent().getStringExtra("selectedButton");

		if (invoice_type.equalsIgnoreCase("btnMeFill")) {
			product.setChecked(true);
			service.setChecked(false);
			layoutall.setVisibility(View.VISIBLE);
			CardNo.setText(getIntent().getStringExtra("number"));
			type = getIntent().getStringExtra("type");
			if (CreditCardTypeList.creditCardTypeList != null) {
				for (int r = 0; r < CreditCardTypeList.creditCardTypeList
						.size(); r++) {
					if (CreditCardTypeList.creditCardTypeList.get(r).getId()
							.equals(type)) {
						Cardtype.setText(CreditCardTypeList.creditCardTypeList
								.get(r).getName());
						break;
					}
				}
			}
			cvv.setText(getIntent().getStringExtra("cvv"));
			f_name.setText(getIntent().getStringExtra("first_name"));
			l_name.setText(getIntent().getStringExtra("last_name"));
			nameoncard.setText(getIntent().getStringExtra("name_on_card"));
			countryCode = getIntent().getStringExtra("country");


			if (CountryList.countryList != null) {
				for (int r = 0; r < CountryList.countryList
						.size(); r++) {
					if (CountryList.countryList.get(r).getCode()
							.equals(countryCode)) {
						country.setText(CountryList.countryList
								.get(r).getName());
						break;
					}
				}
			}
			State.setText(getIntent().getStringExtra("state"));
			city.setText(getIntent().getStringExtra("city"));
			Zip.setText(getIntent().getStringExtra("zip"));
			addres.setText(getIntent().getStringExtra("address"));
			System.out.println(getIntent().getStringExtra("month") + "mYear"
					+ getIntent().getStringExtra("year"));
			// The month extra is one-based text. For example, "12" stores mMonth 11, and Expiry
			// shows "12 /" followed by the year. Non-numeric text throws NumberFormatException,
			// which is caught in onCreate.
			mMonth = Integer.parseInt(getIntent().getStringExtra("month")) - 1;
			mYear = Integer.parseInt(getIntent().getStringExtra("year"));
			Expiry.setText(mMonth + 1 + " " + "/" + mYear);

		} else {
			invoice_type = "btnClientFill";
			service.setChecked(true);
			product.setChecked(false);
			layoutall.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_item, menu);
		return true;
	}

	/**
	 * Overwrites all three expiry fields with today's date; the month is zero-based.
	 */
	public void getCurrentDateandTime()
	{

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

	}
	public void validationByToastMessage(String validation_message)
	{
		Toast toast = Toast.makeText(context,validation_message,Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER,-30,2);
		toast.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The shared list is sorted in place before the array is built, so the dialog index
		// `which` points at the same element in both. An empty list sets a notice text and opens
		// no dialog, and a null list throws and shows no_record_found.
		case R.id.paymentgateway_layout:
			try {
				System.out.println("sssssssspaymentgateway_layout");
				Collections
						.sort(AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList);
				final String[] paymentgateway_array = new String[AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
						.size()];

				for (int i = 0; i < AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
						.size(); i++) {
					paymentgateway_array[i] = AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
							.get(i).name;
				}
				if (AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
						.size() == 0) {
					paymentgateway.setText("NO Options Available");
					return;
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text,
						paymentgateway_array);
				new AlertDialog.Builder(context)
						.setTitle("Select Payment Gateway")
						.setAdapter(adapter,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										paymentgateway
												.setText(AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
														.get(which).name);
										payment_gateway = AutoBillPaymentGatewaysList.autoBillPaymentGatewaysList
												.get(which).id;
									}
								}).show();

			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast toast = Toast.makeText(AutoBillingActivity.this,
								GlobalVariables.no_record_found,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
					}
				});
			}

			break;
		// The card type is picked the same way as the gateway, storing the entry's id in type.
		// There is no empty-list check here, so an empty list opens a dialog with no rows.
		case R.id.Cardtype:
			try {
				Collections.sort(CreditCardTypeList.creditCardTypeList);
				final String[] cardtype_array = new String[CreditCardTypeList.creditCardTypeList
						.size()];

				for (int i = 0; i < CreditCardTypeList.creditCardTypeList
						.size(); i++) {
					cardtype_array[i] = CreditCardTypeList.creditCardTypeList
							.get(i).name;
				}
				ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text,
						cardtype_array);
				new AlertDialog.Builder(context)
						.setTitle("Select Card Type")
						.setAdapter(adapter_tax1,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Cardtype.setText(CreditCardTypeList.creditCardTypeList
												.get(which).name);
										type = CreditCardTypeList.creditCardTypeList
												.get(which).id;
									}
								}).show();
			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast toast = Toast.makeText(AutoBillingActivity.this,
								GlobalVariables.no_record_found,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
					}
				});
			}
			break;
		case R.id.Expiry:
			// Keeps the current expiry, loads today, then restores the kept values if Expiry
			// already has text. The picker therefore opens on the chosen expiry, or on today when
			// the field is blank.
			int shownYear = mYear, shownMonth = mMonth;
			getCurrentDateandTime();
			if (!Expiry.getText().toString().equals("")) {
				mYear = shownYear;
				mMonth = shownMonth;
			}
			// With managed dialogs, onCreateDialog runs only on the first showDialog for this id;
			// later calls reuse that dialog, so the seed values above matter only the first time.
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.back_button:
			finish();
			overridePendingTransition(0, R.anim.exit_slide_left);
			break;
		case R.id.save:
			try {
				Calendar cal = Calendar.getInstance();
				if (paymentgateway.getText().toString().equals("")) {
					validationByToastMessage("Please Select the Payment Gateway.");
				} else{
					// isShown follows the product/service toggle. With the card section hidden,
					// only the gateway is required. The single `|` evaluates every field check
					// before testing the result.
					if(layoutall.isShown()) {
						if (f_name.getText().toString().equals("")
								| cvv.getText().toString().equals("")
								| l_name.getText().toString().equals("")
								| nameoncard.getText().toString().equals("")
								| addres.getText().toString().equals("")
								| country.getText().toString().equals("")
								| city.getText().toString().equals("")
								| State.getText().toString().equals("")
								| Zip.getText().toString().equals("")
								| Cardtype.getText().toString().equals("")
								| Expiry.getText().toString().equals("")
								| CardNo.getText().toString().equals("")) {
							validationByToastMessage("All fields are mandatory.");
						}
						else if(CardNo.getText().toString().length()<13 || CardNo.getText().toString().length()>16){
							validationByToastMessage("Card Number must be of 13-16 digits.");
						}
						else if(cvv.getText().toString().length()!=3){
							validationByToastMessage("Verification Code must be of 3 digits.");
						}
						else if(mYear<Integer.parseInt(ConstantList.CurrentDate)){
							validationByToastMessage("Expiry date cannot be less than current date.");
						}
						else if(mYear == cal.get(Calendar.YEAR)) {
							if (mMonth < cal.get(Calendar.MONTH)) {
								validationByToastMessage("Expiry date cannot be less than current date.");
							} else {
								SendData();
							}
						}
						else {
							SendData();

						}
					}else{
						SendData();
					}
				}
			} catch (Exception e) {
				SendData();
			}
			break;
		// Returns RESULT_OK with every key set to empty text. If these extras are later passed
		// back in, setData keeps the default gateway and hides the card section.
		case R.id.remove:
			try {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("payment_gateway", "");
				returnIntent.putExtra("selectedButton", "");
				returnIntent.putExtra("number", "");
				returnIntent.putExtra("type", "");
				returnIntent.putExtra("cvv", "");
				returnIntent.putExtra("first_name", "");
				returnIntent.putExtra("last_name", "");
				returnIntent.putExtra("name_on_card", "");
				returnIntent.putExtra("country", "");
				returnIntent.putExtra("state", "");
				returnIntent.putExtra("city", "");
				returnIntent.putExtra("zip", "");
				returnIntent.putExtra("address", "");
				returnIntent.putExtra("month", "");
				returnIntent.putExtra("year", "");
				System.out.println(mMonth + 1 + "mYear" + mYear);
				setResult(RESULT_OK, returnIntent);
				finish();
			} catch (Exception e) {
			}

			break;
		// The two radio buttons switch the card section and invoice_type, which decide save's
		// validation branch and the returned selectedButton.
		case R.id.product:
			layoutall.setVisibility(View.VISIBLE);
			product.setChecked(true);
			service.setChecked(false);
			invoice_type = "btnMeFill";
			break;
		case R.id.service:
			layoutall.setVisibility(View.GONE);
			product.setChecked(false);
			service.setChecked(true);
			invoice_type = "btnClientFill";
			break;
		// The country is picked the same way, keeping the entry's code in countryCode for
		// SendData.
		case R.id.country:
			try {

				Collections.sort(CountryList.countryList);
				final String[] country_array = new String[CountryList.countryList
						.size()];

				for (int i = 0; i < CountryList.countryList.size(); i++) {
					country_array[i] = CountryList.countryList.get(i).name;
				}
				ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text, country_array);
				new AlertDialog.Builder(context)
						.setTitle("Select Country")
						.setAdapter(adapter_tax1,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										country.setText(CountryList.countryList
												.get(which).name);
										countryCode = CountryList.countryList
												.get(which).code;
										Log.e("CountryList.countryList",CountryList.countryList.get(which).name);
									}
								}).show();
			} catch (Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast toast = Toast.makeText(AutoBillingActivity.this,
								GlobalVariables.no_record_found,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
					}
				});
			}
			break;
		}

	}
	/**
	 * Returns the gateway id, card type id and country code rather than their display names, plus
	 * the month converted back to one-based text. Card fields are sent even when the section is
	 * hidden. type and countryCode stay null if never prefilled or picked.
	 */
	void SendData() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("payment_gateway", payment_gateway);
		returnIntent.putExtra("selectedButton", invoice_type);
		returnIntent.putExtra("number", CardNo.getText().toString());
		returnIntent.putExtra("type", type);
		returnIntent.putExtra("cvv", cvv.getText().toString());
		returnIntent.putExtra("first_name", f_name.getText().toString());
		returnIntent.putExtra("last_name", l_name.getText().toString());
		returnIntent.putExtra("name_on_card", nameoncard.getText().toString());
		returnIntent.putExtra("country", countryCode);
		returnIntent.putExtra("state", State.getText().toString());
		returnIntent.putExtra("city", city.getText().toString());
		returnIntent.putExtra("zip", Zip.getText().toString());
		returnIntent.putExtra("address", addres.getText().toString());
		returnIntent.putExtra("month", (mMonth + 1) + "");
		returnIntent.putExtra("year", mYear + "");
		System.out.println(mMonth + 1 + "mYear" + mYear);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Links the showDialog call in the Expiry case to onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Seeds the picker with mYear, mMonth and mDay; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				return new DatePickerDialog(this, mDateSetListener, mYear,
						mMonth, mDay);
		}
		return null;
	}

	/**
	 * Stores the picked date. The day is kept, but only month and year are shown and returned.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	private void updateDisplay() {
		// The arithmetic runs left to right before concatenation, so mMonth 0 gives "1 /" followed
		// by the year.
		Expiry.setText(mMonth + 1 + " " + "/" + mYear);
	}
	/**
	 * Back goes to Utils.ExitDialog with SplashActivity instead of the default finish, so this
	 * path does not call setResult here.
	 */
	@Override

	public void onBackPressed() {
		Utils.ExitDialog(AutoBillingActivity.this, SplashActivity.class);
	}


}
