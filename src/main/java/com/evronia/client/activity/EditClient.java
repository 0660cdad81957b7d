/*
 * Edit form for an existing client. onCreate binds the views, prefills currency and country from
 * the user defaults in ConstantList and wires the listeners, then posts a listCountryCurrency
 * request. Its listener, llistCountryCurrency, hands the lists to CountryList and CurrencyList and
 * only then calls ParseClientListData to overwrite the form with the intent's client values. Save
 * checks name, business name and email, and updateClient posts an updateClient request whose reply
 * goes to lcreateClient. countryCode and currencyCode are shared state, set by the prefill, the
 * intent or the picker dialogs and read when the request is built.
 */
package com.evronia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CountryList;
import com.evronia.webservice.CurrencyList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditClient extends Activity {
	Context context;
	ImageView back_button;
	EditText client_name_et, business_name_et, business_email_et, phone_no_et, billing_address_et, shipping_address_et, country_et, currency_et, notes_et;
	ArrayList<String> list_country = new ArrayList<>();
	Button button_save, moreoptions;
	ArrayList<String> list_currency = new ArrayList<>();
	LinearLayout getlayout;
	private ConnectionDetector cd;
	/**
	 * Taken from the reply's client_id after a successful save and passed to ClientPreview as
	 * "myclientid" when the dialog's OK is pressed.
	 */
	String client_idaftercreated;
	String clientName = "", countryName = "", currency = "", businessName = "", businessEmail = "", phoneNumber = "", shippingAddress = "", billingAddress = "", notes = "";
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Gates navigation in alertDialog's OK button; once true it is never reset here, so any later
	 * dialog's OK also opens ClientPreview.
	 */
	private Boolean client_created = false;
	TextInputLayout shipping_address_txt_layout;
	/**
	 * Starts null and is set only from the intent's country_id (when country is also present) or
	 * from the country picker.
	 */
	String countryCode;
	/**
	 * currencyCode starts from the user's default currency in onCreate; clientId comes only from
	 * the intent in ParseClientListData.
	 */
	String currencyCode, clientId;
	private CheckBox checkbox;
	LinearLayout shipping_address_lin;

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar colour differs between Marshmallow and later and Lollipop; the try keeps
		// a failure here from stopping the layout from loading.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_editclient);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());

		// This TextInputLayout wraps the shipping address field and is hidden whenever the "same
		// as billing" checkbox is checked.
		shipping_address_txt_layout = (TextInputLayout) findViewById(R.id.shipping_address_lin);

		getlayout = (LinearLayout) findViewById(R.id.getlayout);

		client_name_et = (EditText) findViewById(R.id.client_name_et);
		business_name_et = (EditText) findViewById(R.id.business_name_et);
		business_email_et = (EditText) findViewById(R.id.business_email_et);
		phone_no_et = (EditText) findViewById(R.id.phone_no_et);
		billing_address_et = (EditText) findViewById(R.id.billing_address_et);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		shipping_address_et = (EditText) findViewById(R.id.shipping_address_et);
		country_et = (EditText) findViewById(R.id.country_et);
		currency_et = (EditText) findViewById(R.id.currency_et);
		notes_et = (EditText) findViewById(R.id.notes_et);
		currency_et.setEnabled(false);

		button_save = (Button) findViewById(R.id.save);
		moreoptions = (Button) findViewById(R.id.moreoptions);
		back_button=(ImageView)findViewById(R.id.back_button);

		// Defaults from the user's settings, shown until ParseClientListData replaces them with
		// the client's own values.
		currency_et.setText(ConstantList.userCurrencyCode);
		currencyCode = ConstantList.userCurrencyCode;

		try {
			country_et.setText(ConstantList.userCountryName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listeners are attached before the request, so the form responds while the lists load.
		addlistener();

		// The intent prefill happens only inside this request's success path, so without a
		// connection the form keeps the user defaults and shows the network error.
		if (cd.isConnectingToInternet()) {
			try {
				// The request is a JSON object naming the method, posted as the json_data field
				// next to the token and a format of json.
				JSONObject listInvoice = new JSONObject();
				listInvoice.put("method", "listCountryCurrency");
				Log.e("Request", listInvoice.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
				nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
				nameValuePairs.add(new BasicNameValuePair("format", "json"));
				String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
				// JSONClient posts the pairs to the URL given to execute and delivers the parsed
				// reply to llistCountryCurrency.
				JSONClient tr_url = new JSONClient(context, nameValuePairs,
						"post", llistCountryCurrency);
				tr_url.execute(url);
			} catch (Exception e) {
				// If building or sending the request throws, a centred long toast reports it on
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Toast t = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
							t.setGravity(Gravity.CENTER, -30, -60);
							t.show();
						} catch (Exception e) {
						}
					}
				});
			}
		} else {
			alertDialog(GlobalVariables.network_error);
		}
	}

	/**
	 * Shared by the save checks: a long toast centred on screen and offset 30 pixels left and 2
	 * down.
	 */
	public void validationByToastMessage(String message) {
		Toast toastValidation = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toastValidation.setGravity(Gravity.CENTER, -30, 2);
		toastValidation.show();
	}

	/**
	 * 36 symbols: ten digits and the 26 lowercase letters.
	 */
	private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

	/**
	 * Each character is an index drawn with SecureRandom from 0 to 35; for size 6 that gives 36^6
	 * = 2,176,782,336 possible strings, and size 0 returns an empty string.
	 */
	private static String getRandomString(final int sizeOfRandomString) {
		final SecureRandom random = new SecureRandom();
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sizeOfRandomString; ++i)
			sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
		return sb.toString();
	}

	/**
	 * Reads every field at call time, but country and currency come from countryCode and
	 * currencyCode rather than the text views. org.json drops a key whose value is null, so a null
	 * countryCode or clientId leaves that key out of the request.
	 */
	private void updateClient() {
		try {
			JSONObject editclient = new JSONObject();
			// custom_fields is sent as an object holding a single empty custom_field.
			editclient.put("custom_field", "");
			JSONObject jsonUpdateClient = new JSONObject();
			jsonUpdateClient.put("custom_fields", editclient);
			jsonUpdateClient.put("method", "updateClient");
			jsonUpdateClient.put("name", client_name_et.getText().toString());
			jsonUpdateClient.put("organization", business_name_et.getText().toString());
			jsonUpdateClient.put("email", business_email_et.getText().toString());
			// A new random six-character username and password are generated on every save.
			jsonUpdateClient.put("username", getRandomString(6));
			jsonUpdateClient.put("password", getRandomString(6));
			jsonUpdateClient.put("work_phone", phone_no_et.getText().toString());
			jsonUpdateClient.put("address", billing_address_et.getText().toString());
			jsonUpdateClient.put("country", countryCode);
			jsonUpdateClient.put("currency", currencyCode);
			jsonUpdateClient.put("notes", notes_et.getText().toString());
			jsonUpdateClient.put("client_id", clientId);

			// Checked means shipping equals billing: "no" is sent along with the billing text as
			// shipping_address. ParseClientListData reads the flag the same way, with "no" meaning
			// checked.
			if (checkbox.isChecked()) {
				jsonUpdateClient.put("shipping_checkbox", "no");
				jsonUpdateClient.put("shipping_address", billing_address_et.getText().toString());
			} else {
				jsonUpdateClient.put("shipping_checkbox", "yes");
				jsonUpdateClient.put("shipping_address", shipping_address_et.getText().toString());
			}

			// Only token and json_data are sent here, without the format field used by the list
			// request.
			List<NameValuePair> nameValuePairs = new ArrayList<>(2);
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data", jsonUpdateClient.toString()));
			System.out.println("json_data" + jsonUpdateClient.toString());
			JSONClient jc = new JSONClient(context, nameValuePairs, "post",
					lcreateClient);
			String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
			jc.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null reply is shown as a timeout. A code of "200" stores the id and shows the success
	 * dialog; a 200 reply without client_id only clears client_created, and no dialog appears. Any
	 * other code shows the server's message. A reply with no code key throws and falls through to
	 * the timeout dialog.
	 */
	JSONListener lcreateClient = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {

			if (jsonFromNet != null) {
				try {
					Log.e("create lcreateClient webservice", jsonFromNet.toString());
					if (jsonFromNet.getString("code").equals("200")) {
						try {
							client_idaftercreated = jsonFromNet.getString("client_id");
							// The flag is set before the dialog is built, so pressing its OK leads
							// to ClientPreview.
							client_created = true;
							alertDialog("Client Successfully saved.");
						} catch (Exception e) {
							client_created = false;
						}
					} else {
						try {
							alertDialog(jsonFromNet.getString("message"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception je) {
					je.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								System.out.println("2");
								alertDialog(GlobalVariables.request_time_out);
							} catch (Exception e) {
							}
						}
					});
				}
			} else {
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};

	/**
	 * On code "200" the three steps run in separate try blocks, so a failure parsing countries
	 * does not stop currencies or the intent prefill. The picker dialogs read the static
	 * CountryList.countryList and CurrencyList.currencyList.
	 */
	JSONListener llistCountryCurrency = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {

			if (jsonFromNet != null) {
				try {
					Log.e("lListCreateInvoiceFieldsData  webservice", jsonFromNet.toString());
					if (jsonFromNet.getString("code").equals("200")) {
						try {
							JSONArray country = jsonFromNet.getJSONArray("countryList");
							CountryList countryList = new CountryList();
							countryList.parseCountryList(country.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							JSONArray currency = jsonFromNet.getJSONArray("currencyList");
							CurrencyList currencyList = new CurrencyList();
							currencyList.parseCurrencyList(currency.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// The prefill runs only after a successful list reply, so intent
							// values override the defaults set in onCreate.
							ParseClientListData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							alertDialog(jsonFromNet.getString("message"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception je) {
					je.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								alertDialog(GlobalVariables.request_time_out);
							} catch (Exception e) {
							}
						}
					});
				}
			} else {
				alertDialog(GlobalVariables.request_time_out);
			}
		}
	};

	// Fills the form from the client data passed in the intent
	void ParseClientListData() {
		// Null when the extra is missing; it is sent as client_id on save.
		clientId = getIntent().getStringExtra("client_id");
		getIntent().getStringExtra("companyId");
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			client_name_et.setText(name);
		}
		String organization = getIntent().getStringExtra("organization");
		if (organization != null) {
			business_name_et.setText(organization);
		}
		String billing_address = getIntent().getStringExtra("billing_address");
		if (billing_address != null) {
			billing_address_et.setText(billing_address);
		}
		String email = getIntent().getStringExtra("email");
		if (email != null) {
			business_email_et.setText(email);
		}
		String currency = getIntent().getStringExtra("currency");
		if (currency != null) {
			currency_et.setText(currency);
			currencyCode = currency;
		}
		// countryCode is taken only when both country and country_id are present; otherwise it
		// keeps its previous value, which may be null.
		String country_id = getIntent().getStringExtra("country_id");
		String country = getIntent().getStringExtra("country");
		if (country != null) {
			country_et.setText(country);
			if (country_id != null) {
				countryCode = country_id;
			}
		}
		getIntent().getStringExtra("outstanding");
		String work_phone = getIntent().getStringExtra("work_phone");
		if (work_phone != null) {
			phone_no_et.setText(work_phone);
		}
		// Applied only in the checkbox branch below and in the more-options check.
		String shipping_address = getIntent().getStringExtra("shipping_address");

		String notes = getIntent().getStringExtra("notes");
		if (notes != null) {
			notes_et.setText(notes);
		}
		// "no" in any case checks the box and hides shipping. Any other value unchecks it and
		// shows shipping only when an address exists. If the extra is missing, the checkbox is
		// left as it is.
		String shipping_checkbox = getIntent().getStringExtra("shipping_checkbox");
		if (shipping_checkbox != null) {
			if (shipping_checkbox.equalsIgnoreCase("no")) {
				checkbox.setChecked(true);
				shipping_address_txt_layout.setVisibility(View.GONE);
			} else {
				checkbox.setChecked(false);
				if (shipping_address != null) {
					shipping_address_et.setText(shipping_address);
					shipping_address_txt_layout.setVisibility(View.VISIBLE);
				}
			}
		}
		// Expands the extra section when shipping address, phone or notes is non-empty. For
		// example, notes of "x" alone expands it, while billing address is not part of the test.
		if ((shipping_address != null && !shipping_address.equals(""))
				|| (work_phone != null && !work_phone.equals(""))
				|| (notes != null && !notes.equals(""))) {
			moreoptions.setText("REMOVE OPTIONS");
			getlayout.setVisibility(View.VISIBLE);
		}
		System.out.println("ConstantList.newitemlist" + ConstantList.newitemlist.size());
	}

	// Validates the entered email
	boolean checkEmail(CharSequence email) {
		// The whole string must match Android's email pattern, so an empty string fails.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private void addlistener() {
		// Losing focus with an invalid email shows a short toast but does not keep the user from
		// moving on.
		business_email_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!business_email_et.isFocused()) {
					// Validate the email address
					if (!checkEmail(business_email_et.getText().toString())) {
						System.out.println("Invalid");
						Toast toast = Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
					}
				}
			}
		});

		business_email_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// On Done or Next with an invalid email, returning true consumes the action so the
				// default focus move or keyboard close is skipped. Valid input or any other action
				// returns false for normal handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
					if (!checkEmail(business_email_et.getText().toString())) {
						System.out.println("Invalid");
						Toast toast = Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
						return true;
					}
				}
				return false;
			}
		});

		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and only the first failure is shown. The emptiness test is
				// exact, so a name of only spaces passes.
				if (client_name_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter client name.");
				} else if (business_name_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter business name.");
				} else if (business_email_et.getText().toString().equals("")) {
					validationByToastMessage("Please enter business email.");
				} else if (!checkEmail(business_email_et.getText().toString())) {
					validationByToastMessage("Invalid Email");
				} else {
					Log.e("success", "success");
					if (cd.isConnectingToInternet()) {
						updateClient();
					} else {
						alertDialog(GlobalVariables.network_error);
					}
				}
			}
		});

		// Shipping visibility simply follows the checkbox; the field's text is kept while hidden.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (checkbox.isChecked()) {
					shipping_address_txt_layout.setVisibility(View.GONE);
				} else {
					shipping_address_txt_layout.setVisibility(View.VISIBLE);
				}
			}
		});

		currency_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Sorting the shared list in place makes the array index match the list index,
					// which the selection handler relies on through which. The elements' natural
					// ordering decides the order, and any exception shows the no-record toast.
					Collections.sort(CurrencyList.currencyList);
					String[] currency_array = new String[CurrencyList.currencyList.size()];
					for (int i = 0; i < CurrencyList.currencyList.size(); i++) {
						currency_array[i] = CurrencyList.currencyList.get(i).code;
					}
					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<>(context, R.layout.simplelist_center_text, currency_array);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle("Select Currency");
					alertDialog.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The visible text and the currencyCode sent on save are both the
							// selected entry's code.
							currency_et.setText(CurrencyList.currencyList.get(which).code);
							currencyCode = CurrencyList.currencyList.get(which).code;
							Log.e("CurrencyList.currencyList", CurrencyList.currencyList.get(which).code);
						}
					});
					alertDialog.show();
				} catch (Exception e) {
					Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
				}
			}
		});

		country_et.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Same pattern as the currency picker, except the field shows the country name
					// while countryCode stores the code that is sent on save.
					Collections.sort(CountryList.countryList);
					String[] country_array = new String[CountryList.countryList.size()];
					for (int i = 0; i < CountryList.countryList.size(); i++) {
						country_array[i] = CountryList.countryList.get(i).name;
					}
					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<>(context, R.layout.simplelist_center_text,
							country_array);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle("Select Country");
					alertDialog.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							country_et.setText(CountryList.countryList.get(which).name);
							countryCode = CountryList.countryList.get(which).code;
							Log.e("CountryList.countryList", CountryList.countryList.get(which).name);
						}
					});
					alertDialog.show();
				} catch (Exception e) {
					Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
				}
			}
		});

		moreoptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle state is read from the button label, compared case-insensitively with
				// the moreoptions string. Collapsing clears phone, billing, shipping and notes, so
				// a later save sends those fields empty.
				if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
					getlayout.setVisibility(View.VISIBLE);
					moreoptions.setText("REMOVE OPTIONS");
				} else {
					phone_no_et.setText("");
					billing_address_et.setText("");
					shipping_address_et.setText("");
					notes_et.setText("");
					getlayout.setVisibility(View.GONE);
					moreoptions.setText(getString(R.string.moreoptions));
				}
			}
		});
		// The on-screen back arrow closes the screen directly, while the system back key goes
		// through the exit dialog instead.
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the modal dialog used for every message; setCancelable(false) means it can only be
	 * closed with OK.
	 */
	private void alertDialog(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only after a successful save: it sets ClientPreview.check_activity_refresh and
				// opens ClientPreview with the new id, sliding this screen out to the right.
				// Otherwise OK only dismisses.
				if (client_created) {
					ClientPreview.check_activity_refresh = true;
					Intent intent = (new Intent(EditClient.this, ClientPreview.class));
					intent.putExtra("myclientid", client_idaftercreated);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}
			}
		});
		alertDialog.show();
	}


	@Override
	public void onBackPressed() {
		// Instead of finishing, the back key hands this activity and SplashActivity to
		// Utils.ExitDialog.
		Utils.ExitDialog(this, SplashActivity.class);
	}
}
