/*
 * Runs the second sign-up screen, where the user enters company details, picks values from lists
 * loaded from the server, optionally attaches a logo, and submits everything. On creation it posts
 * a "signUpDropDownData" request, and the `data` listener fills five model lists from the reply.
 * Tapping a field opens an AlertDialog built from one of those lists; the choice fills the field
 * and stores the matching ID in a field. A logo comes from the gallery or camera after a
 * permission check, and onActivityResult decodes it and keeps it as Base64 in encodedImage.
 * Continue runs validate and then signUpTwo; the `lsignup` listener stores the returned user data
 * in static holders and opens the invoice list.
 */
package com.evronia.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.CompanyProfessionAdapter;
import com.evronia.common.adepter.CountryAdapter;
import com.evronia.common.adepter.CurrencyAdapter;
import com.evronia.common.adepter.DateFormatAdapter;
import com.evronia.common.model.CompanyProfessionalModel;
import com.evronia.common.model.CountryModel;
import com.evronia.common.model.CurrencyModel;
import com.evronia.common.model.DateFormatModel;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.time.adepter.TimeZoneAdapter;
import com.evronia.time.model.TimeZoneModel;
import com.evronia.utility.ExitUtils;
import com.evronia.utility.ImageViewRounded;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the single click listener for its own views and for the logo popup's options, so all
 * taps arrive at onClick.
 */
public class SignUpTwoActivity extends Activity implements View.OnClickListener {

	/**
	 * Form inputs. Country, currency, time zone, date format, company size and profession are
	 * filled by tapping and choosing from a pick list.
	 */
	private EditText et_company_name,et_companyProfession,et_companyOtherProfession,
			et_street, et_city, et_zipCode,  et_country, et_company_size,
			et_currency, et_timeZone,et_dateFormat,et_LastName,et_fullName,et_phone;
	/**
	 * Holds the most recently decoded gallery image or camera thumbnail; it is what appears in the
	 * logo view.
	 */
	private Bitmap bMap;
	private ImageViewRounded llLogo;
	private TextView continueButton, gallery, camera, remove,textAbout;
	/**
	 * Filesystem path resolved from the picked or saved image URI; a gallery image is decoded from
	 * this path.
	 */
	private String imagePath;
	private ConnectionDetector cd;
	/**
	 * The logo source popup made by choosePopup; getGallery and getCamera dismiss it, so they
	 * depend on choosePopup having run first.
	 */
	private Dialog dialog;
	/**
	 * Text shown by alertDialog; each caller sets it just before calling.
	 */
	private String message;
	private Context context;
	/**
	 * Base64 of the logo as PNG, sent as the compnyLogo form field; an empty string means no logo,
	 * and the remove option resets it to this.
	 */
	private String encodedImage = "";
	public static String[] invoiceCurrencyCodeSplit;
	/**
	 * Request codes that tell results apart in onActivityResult and onRequestPermissionsResult;
	 * REQUEST_GALLERY is used below API 19 and REQUEST_KITKAT_GALLERY from 19 on.
	 */
	private static final int REQUEST_GALLERY = 1, REQUEST_CAMERA = 3,
			REQUEST_KITKAT_GALLERY = 4, REQUEST_ID_CAMERA_PERMISSIONS = 5,
			REQUEST_ID_GALLERY_PERMISSIONS = 6;
	/**
	 * Storage permissions sit beside CAMERA because the captured thumbnail is inserted into the
	 * media store and its path is then queried.
	 */
	private static String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private static String[] GALLERY_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	CountryAdapter countryAdapter;
	CurrencyAdapter currencyAdapter;
	TimeZoneAdapter timeZoneAdapter;
	CompanyProfessionAdapter companyProfessionAdapter;
	DateFormatAdapter dateFormatAdapter;
	ArrayList<CountryModel> countryList;
	CountryModel countryModel;
	/**
	 * Server ID of the chosen country, sent as "country"; only the country pick list sets it.
	 */
	String countryID;
	ArrayList<CurrencyModel> currencyList;
	CurrencyModel currencyModel;
	ArrayList<CompanyProfessionalModel> companyProfessionList;
	CompanyProfessionalModel companyProfessionModel;
	ArrayList<DateFormatModel> dateFormatList;
	DateFormatModel dateFormatModel;
	ArrayList<TimeZoneModel> timezoneList;
	TimeZoneModel timezoneModel;
	/**
	 * Set by the time zone and currency pick lists; picking a country can also set timeZoneID
	 * automatically.
	 */
	String  timeZoneID, currencyID;
	String token,CurrentDate;
	/**
	 * Value of the chosen date format that is sent to the server, while the field itself shows the
	 * format's title.
	 */
	private String et_dateFormatValue;
	String currentPlanName;
	/**
	 * Fixed company size choices; the chosen string itself is sent as companySize.
	 */
	String [] priority_array = {"1-10","11-50","51-200","201-500","500+"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_signup_two);
		// Kept so the anonymous listeners and dialogs below can reach the activity.
		context=this;
		cd = new ConnectionDetector(getApplicationContext());
		initialise();

	}

	// function to find the views and load the drop down data
	private void initialise() {
		textAbout = (TextView) findViewById(R.id.textAbout);
		llLogo = (ImageViewRounded) findViewById(R.id.companyLogo);
		continueButton = (TextView) findViewById(R.id.continueButton);
		et_currency = (EditText) findViewById(R.id.currency);
		et_timeZone = (EditText) findViewById(R.id.timeZone);
		et_zipCode = (EditText) findViewById(R.id.zipCode);
		et_city = (EditText) findViewById(R.id.city);
		et_street = (EditText) findViewById(R.id.street);
		et_company_size = (EditText) findViewById(R.id.company_size);
		et_company_name = (EditText) findViewById(R.id.company_name);
		et_country = (EditText) findViewById(R.id.country);
		et_companyProfession = (EditText) findViewById(R.id.companyProfession);
		et_companyOtherProfession = (EditText) findViewById(R.id.otherCompanyProfession);
		et_dateFormat = (EditText) findViewById(R.id.dateFormat);
		// The fetch is asynchronous, so the pick lists have no data until the server reply reaches
		// the `data` listener.
		getDropDownData();// get list of country,currency,timezone,company
							// profession,date format

		addListener();
	}

	// function to add listeners
	private void addListener() {
		continueButton.setOnClickListener(this);
		llLogo.setOnClickListener(this);
		et_company_size.setOnClickListener(this);
		et_country.setOnClickListener(this);
		et_dateFormat.setOnClickListener(this);
		et_timeZone.setOnClickListener(this);
		et_currency.setOnClickListener(this);
		et_companyProfession.setOnClickListener(this);

		//Spannable to highlight text
		SpannableString s = new SpannableString(getString(R.string.only_1_step_from_using_evronia));
		// Colours characters 11 to 31 of the string (the end index 32 is exclusive); a string
		// shorter than 32 characters makes setSpan throw.
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 11, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textAbout.setText(s);
		textAbout.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * This method is use to check permission
	 */

	public static boolean hasPermissions(Context context,
			String... permissions) {
		// Below API 23 there are no runtime permissions, so the result is true, and it is also
		// true when context or permissions is null. Otherwise the first permission not granted
		// returns false, e.g. CAMERA granted but READ_EXTERNAL_STORAGE denied gives false.
		if (android.os.Build.VERSION.SDK_INT >= 23 && context != null
				&& permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only the first entry of grantResults decides, e.g. for CAMERA_PERMISSIONS only the
		// CAMERA grant is checked. On denial nothing happens and the popup stays open.
		switch (requestCode) {
		case REQUEST_ID_CAMERA_PERMISSIONS: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getCamera();
			}

		}
			break;
		case REQUEST_ID_GALLERY_PERMISSIONS: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getGallery();
			}

		}
			break;

		}
	}

	public void choosePopup() {

		// Creates a new dialog on every logo tap and replaces the field. The later
		// setCancelable(true) overrides the earlier false, so the popup can be dismissed with back
		// or an outside tap.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.image_dialog_popup);
		gallery = (TextView) dialog.findViewById(R.id.tv_choose_gallery);
		camera = (TextView) dialog.findViewById(R.id.tv_choose_camera);
		remove = (TextView) dialog.findViewById(R.id.tv_choose_remove);
		dialog.setCancelable(true);
		// The option views use this activity as their listener, so their ids are handled in
		// onClick next to the screen's own views.
		camera.setOnClickListener(this);
		gallery.setOnClickListener(this);
		remove.setOnClickListener(this);

		dialog.show();

	}

	/**
	 *overriding method onclick
	 */

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Screen fields open pick lists, continue submits, and the popup
		// options load or clear the logo.
		switch (v.getId()) {
		case R.id.continueButton:
			signUpTwo();
			break;
		case R.id.companyLogo:
			choosePopup();
			break;
		case R.id.currency:
			currencyPopup();
			break;
		case R.id.country:
			countryPopup();
			break;
		case R.id.company_size:
			company_sizePopup();
			break;
		case R.id.timeZone:
			timeZonePopup();
			break;
		case R.id.dateFormat:
			dateFormatPopup();
			break;
		case R.id.companyProfession:
			companyProfessionPopup();
			break;
		case R.id.tv_choose_gallery:
			// When permission is missing, the request is made and the action continues in
			// onRequestPermissionsResult only if it is granted; otherwise it runs at once.
			if (!hasPermissions(context, GALLERY_PERMISSIONS)) {
				ActivityCompat.requestPermissions( (Activity)context,GALLERY_PERMISSIONS,
						REQUEST_ID_GALLERY_PERMISSIONS);
			} else {
				getGallery();
			}
			break;
		case R.id.tv_choose_camera:
			if (!hasPermissions(context, CAMERA_PERMISSIONS)) {
				ActivityCompat.requestPermissions((Activity)context, CAMERA_PERMISSIONS,
						REQUEST_ID_CAMERA_PERMISSIONS);
			} else {
				getCamera();
			}
			break;
		case R.id.tv_choose_remove:
			llLogo.setImageBitmap(null);
			// With encodedImage cleared, the next submit sends an empty compnyLogo.
			encodedImage = "";
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 *pause method will be call when activity will be paused
	 */

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 *Requests the drop down data from server
	 */

	public void getDropDownData() {

		// When offline, nothing is requested and the list fields stay unset.
		if (cd.isConnectingToInternet()) {
			try {
				JSONObject jsonobject = new JSONObject();
				// The request is a JSON object naming the server method, sent as the form field
				// json_data; the reply is delivered to the `data` listener.
				jsonobject.put("method", "signUpDropDownData");

				System.out.println(jsonobject.toString());

				//AsyncTask to get country,currency,companyprofession,
				// timezone,dataformat list from server
				List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
				pairs.add(new BasicNameValuePair("json_data", jsonobject
						.toString()));
				new JSONClient(context, pairs, "post", data)
						.execute(new String[] { "https://www.billing-service.example/app/api/json/2.4/index.php?" });
			} catch (Exception e) {
			}
		}
	}
	JSONListener data = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			// A null reply is treated as a timeout. A non-null reply with a code other than "200"
			// changes nothing.
			if (jsonFromNet != null) {
				try {
					// All five lists are replaced on each successful reply and then filled in a
					// fixed order. A missing array key throws into the catch, so later lists stay
					// empty. For example, if "TimezoneList" is absent, the country, currency and
					// profession lists are filled but the time zone and date format lists are
					// empty.
					if (jsonFromNet.getString("code").equals("200")) {
						countryList = new ArrayList<CountryModel>();
						currencyList=	new ArrayList<CurrencyModel>();
						timezoneList = new ArrayList<TimeZoneModel>();
						companyProfessionList=new ArrayList<CompanyProfessionalModel>();
						dateFormatList=new ArrayList<DateFormatModel>();
						JSONArray  countryListJsonArray= jsonFromNet.getJSONArray("CountryList");
						for (int i = 0; i < countryListJsonArray.length(); i++) {
							JSONObject obj = countryListJsonArray.getJSONObject(i);
							countryModel = new CountryModel();
							countryModel.setCountryID(obj.getString("id"));
							countryModel.setCountryName(obj.getString("name"));
							countryModel.setCountryCode(obj.getString("countryCode"));
							countryList.add(countryModel);
						}
						JSONArray  currencyListJsonArray= jsonFromNet.getJSONArray("CurrencyList");
						for (int i = 0; i < currencyListJsonArray.length(); i++) {
							JSONObject obj = currencyListJsonArray.getJSONObject(i);
							currencyModel = new CurrencyModel();
							currencyModel.setCurrencyID(obj.getString("id"));
							currencyModel.setCurrencyName(obj.getString("name"));
							currencyModel.setCurrencyCode(obj.getString("currencyCode"));
							currencyList.add(currencyModel);
						}
						JSONArray  companyProfessionalListJsonArray= jsonFromNet.getJSONArray("CompanyProfessionList");
						for (int i = 0; i < companyProfessionalListJsonArray.length(); i++) {
							JSONObject obj = companyProfessionalListJsonArray.getJSONObject(i);
							companyProfessionModel = new CompanyProfessionalModel();
							companyProfessionModel.setCompanyProfessionalID(obj.getString("id"));
							companyProfessionModel.setCompanyProfessionalName(obj.getString("name"));

							companyProfessionList.add(companyProfessionModel);
						}
						JSONArray  timeZoneListJsonArray= jsonFromNet.getJSONArray("TimezoneList");
						for (int i = 0; i < timeZoneListJsonArray.length(); i++) {
							JSONObject obj = timeZoneListJsonArray.getJSONObject(i);
							timezoneModel = new TimeZoneModel();
							// Time zone entries reuse the country-named setters: id, display name
							// and a country code, which countryPopup later matches against.
							timezoneModel.setCountryID(obj.getString("id"));
							timezoneModel.setCountryName(obj.getString("name"));
							timezoneModel.setCountryCode(obj.getString("countryCode"));

							timezoneList.add(timezoneModel);
						}
						JSONArray  dateFormatListJsonArray= jsonFromNet.getJSONArray("DateFormatList");
						for (int i = 0; i < dateFormatListJsonArray.length(); i++) {
							JSONObject obj = dateFormatListJsonArray.getJSONObject(i);
							dateFormatModel = new DateFormatModel();
							dateFormatModel.setTitle(obj.getString("title"));
							dateFormatModel.setValue(obj.getString("value"));
							dateFormatList.add(dateFormatModel);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	JSONListener lsignup = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			// On code "200" the user data is copied into static ConstantList fields and
			// GlobalVariables before navigating. Any other code shows the server's message. A
			// missing required key throws into the catch, so neither navigation nor an alert
			// happens.
			if (jsonFromNet != null) {
				try {
					if (jsonFromNet.getString("code").equals("200")) {
						JSONObject obj = jsonFromNet.getJSONObject("userData");

						token = obj.getString("token");
						String userDateFormat = obj.getString("date_format");
						String userCurrencyId = obj.getString("currency_id");
						String userCurrencyCode = obj.getString("currency_code");
						String userCompanyId = obj.getString("company_id");
						String currencyDecimal = obj.getString("CurrencyDecimal");
						String currencyFormat = obj.getString("CurrencyFormat");
						String compTermsCond = obj.getString("UserCompany_Terms");
						String userinvoiceNotes = obj.getString("Invoice_Notes");
						String userestimateNotes = obj.getString("Estimate_Notes");
						String invoice_currency_code = obj.getString("invoice_currency_code");


						// These keys are read in their own try blocks, so if one is absent only
						// that assignment is skipped. taxOnTotal and discountOnTotal share a
						// block, so a missing taxOnTotal also skips discountOnTotal.
						try {
							ConstantList.taxOnTotal = obj.getString("taxOnTotal");
							ConstantList.discountOnTotal = obj.getString("discountOnTotal");
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							CurrentDate = obj.getString("CurrentDate");
							ConstantList.CurrentDate = CurrentDate;
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							ConstantList.userCountryName =obj.getString("country_name");
						} catch (Exception e) {
							e.printStackTrace();
						}
						String company_name =obj.getString("company_name");
						String UserName =obj.getString("UserName");
						String pkUserID =obj.getString("pkUserID");
						String fkPlanID =obj.getString("fkPlanID");

						ConstantList.fkPlanID = fkPlanID;
						ConstantList.pkUserID = pkUserID;
						ConstantList.userCompanyName = company_name;
						ConstantList.userName =UserName;
						ConstantList.userCurrencyFormat=currencyFormat;
						ConstantList.userCurrencyDecimal=currencyDecimal;
						System.out.println("ConstantList.userCurrencyDecimal"+ConstantList.userCurrencyDecimal);
						ConstantList.userdateFormat=userDateFormat;
						ConstantList.userCurrencyId=userCurrencyId;
						ConstantList.userCurrencyCode=userCurrencyCode;
						ConstantList.userCompanyId=userCompanyId;
						ConstantList.compTermsCondition=compTermsCond;
						ConstantList.invoiceNotes=userinvoiceNotes;
						ConstantList.estimateNotes=userestimateNotes;
						GlobalVariables.setToken(token);

						System.out.println("invoiceCurrencyCode"+invoice_currency_code);
						// Splits the comma-separated codes into an array, e.g. "USD,EUR" becomes
						// {"USD","EUR"}; the result goes to LoginActivity's static field.
						LoginActivity.invoiceCurrencyCodeSplit = invoice_currency_code.split(",");

						Intent myintent = new Intent(SignUpTwoActivity.this,
								InvoiceListActivity.class);
						// The token is passed as the "mytoken" extra as well as being stored
						// through GlobalVariables.setToken.
						myintent.putExtra("mytoken", token);
						startActivity(myintent);
						// Passing 0 means no enter animation, while the exit uses the slide-right
						// animation.
						overridePendingTransition(0, R.anim.exit_slide_right);
					} else {
						message = jsonFromNet.getString("message");
						alertDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};
	/**
	 *Validates the fields and sends the sign up details to the server
	 */

	public void signUpTwo() {
		// Nothing is sent unless validate passes, and validate shows its own error. The
		// connectivity check comes second and shows the network error.
		if (validate()) {
			if (cd.isConnectingToInternet()) {
				try {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("method", "signUpDetails");
					// Sends the token already held in GlobalVariables.
					jsonobject.put("token", GlobalVariables.getToken());
					jsonobject.put("businessName", Utils.convertUTF(et_company_name.getText().toString()));
					jsonobject.put("street", Utils.convertUTF(et_street.getText().toString()));
					jsonobject.put("city", Utils.convertUTF(et_city.getText().toString()));
					jsonobject.put("zipCode", Utils.convertUTF(et_zipCode.getText().toString()));
					// Pick-list fields send their stored IDs rather than the text shown, and typed
					// fields are passed through Utils.convertUTF.
					jsonobject.put("country", countryID);
					jsonobject.put("companySize",Utils.convertUTF(et_company_size.getText().toString()));
					jsonobject.put("companyProfession",Utils.convertUTF( et_companyProfession.getText().toString()));
					// The extra profession text is sent only while that field is visible, which
					// happens when "others" was chosen; otherwise an empty string is sent.
					jsonobject.put("otherCompanyProfession", et_companyOtherProfession.isShown() ? Utils.convertUTF(et_companyOtherProfession.getText().toString()) : "");
					jsonobject.put("timeZoneId", timeZoneID);
					jsonobject.put("currencyId", currencyID);
					// Sends the stored format value, not the title shown in the field.
					jsonobject.put("dateFormat",Utils.convertUTF( et_dateFormatValue));
					jsonobject.put("deviceType", "Android");
					jsonobject.put("deviceToken", "");

					//AsyncTask to send text and image to server
					List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
					// The logo travels as its own form field next to json_data.
					pairs.add(new BasicNameValuePair("compnyLogo", encodedImage));
					pairs.add(new BasicNameValuePair("json_data", jsonobject
							.toString()));

					new JSONClient(context, pairs, "post", lsignup)
							.execute(new String[] {
									"https://www.billing-service.example/app/api/json/2.4/index.php?"});

				} catch (final Exception e) {

					// Any exception while building or starting the request ends in a centred toast
					// instead of a server call.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try {
								Toast toast =Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30, -60);
								toast.show();
							}
							catch (Exception et) {

							}
						}
					});
				}
			} else {
				message = GlobalVariables.network_error;
				alertDialog();
			}
		}
	}
	/**
	 *Drop down to select company size
	 */
	private void company_sizePopup() {
		try {
			// The dialog's `which` index maps straight into priority_array, e.g. which = 2 puts
			// "51-200" in the field.
			ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text,priority_array);
			new AlertDialog.Builder(context)
					.setTitle("Select Company Size ")
					.setAdapter(adapter_tax1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									et_company_size.setText(priority_array[which]);
								}
							}).show();
		} catch (Exception e) {
			Toast toast=Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, -30, 2);
			toast.show();
		}
	}
	/**
	 *Drop down to select date format
	 */
	private void dateFormatPopup() {
		try {
           // The adapter and the click handler both use dateFormatList, so `which` indexes the
           // same entry the user tapped. An exception here shows a "no record found" toast.
           dateFormatAdapter=new DateFormatAdapter(context,dateFormatList);
           new AlertDialog.Builder(context)
           .setTitle("Select Date Format ")
           .setAdapter(dateFormatAdapter,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog,
                               int which) {
                    	   et_dateFormat.setText(dateFormatList.get(which).getTitle());
                    	   et_dateFormatValue=dateFormatList.get(which).getValue();
                       }
                   }).show();
		} catch (Exception e) {
			Toast toast=Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, -30, 2);
			toast.show();
		}
	}
	/**
	 *Drop down to select time zone
	 */
	private void timeZonePopup() {
		try {
           timeZoneAdapter=new TimeZoneAdapter(context,timezoneList);
           new AlertDialog.Builder(context)
           .setTitle("Select Time Zone ")
           .setAdapter(timeZoneAdapter,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog,
                               int which) {
                    	   // The field shows the zone's name while its ID is kept for submission.
                    	   et_timeZone.setText(timezoneList.get(which).getCountryName());
                    	   timeZoneID = timezoneList.get(which).getCountryID();
                       }
                   }).show();
		} catch (Exception e) {
			Toast toast=Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, -30, 2);
			toast.show();
		}
	}
	/**
	 *Drop down to select currency
	 */
	private void currencyPopup() {
		try {
           currencyAdapter=new CurrencyAdapter(context,currencyList);
           new AlertDialog.Builder(context)
           .setTitle("Select Currency ")
           .setAdapter(currencyAdapter,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog,
                               int which) {
                    	   // The field shows the currency code while the currency ID is kept for
                    	   // submission.
                    	   et_currency.setText( currencyList.get(which).getCurrencyCode());
                    	   currencyID = currencyList.get(which).getCurrencyID();
                       }
                   }).show();
		} catch (Exception e) {
			Toast toast=Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, -30, 2);
			toast.show();
		}
	}
	/**
	 *Drop down to select company profession
	 */
	private void companyProfessionPopup() {
		try {

           companyProfessionAdapter=new CompanyProfessionAdapter(context,companyProfessionList);
           new AlertDialog.Builder(context)
           .setTitle("Select Company Profession ")
           .setAdapter(companyProfessionAdapter,
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog,
                               int which) {
                    	   et_companyProfession.setText(companyProfessionList.get(which).getCompanyProfessionalName());
						   // A case-insensitive match on "others" shows the extra profession
						   // field; any other choice hides it. Both validate and signUpTwo check
						   // isShown, so hidden text is ignored.
						   if (companyProfessionList.get(which).getCompanyProfessionalName().equalsIgnoreCase("others")) {
							   et_companyOtherProfession.setVisibility(View.VISIBLE);
						   }else{
							   et_companyOtherProfession.setVisibility(View.GONE);
						   }
                       }
                   }).show();
		} catch (Exception e) {
			Toast toast=Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, -30, 2);
			toast.show();
		}
	}
	/**
	 *Drop down to select the country
	 */
	public void countryPopup() {
		try {

			countryAdapter = new CountryAdapter(context, countryList);

			new AlertDialog.Builder(context).setTitle("Select Country ")
					.setAdapter(countryAdapter,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// After the country name is set, every time zone is scanned.
									// Each zone whose code is a substring of the country's code
									// overwrites the time zone field and timeZoneID, so the last
									// match wins. If no zone matches, any earlier time zone choice
									// is kept.
									et_country.setText(countryList.get(which)
											.getCountryName());
									// pick the time zone that matches the selected country
									for (int i = 0; i < timezoneList.size(); i++) {
										if (countryList.get(which).getCountryCode().contains(timezoneList.get(i).getCountryCode())) {
											et_timeZone.setText(timezoneList.get(i).getCountryName());
											timeZoneID=timezoneList.get(i).getCountryID();
											
										}
									}
									countryID = countryList.get(which).getCountryID();

									
								}
							}).show();
		} catch (Exception e) {
			Toast toast =Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, -30, 2);
			toast.show();
		}
	}

	/**
	 *Method will be called when select from gallery option
	 */

	public void getGallery() {
		// Dismisses the popup first. Below API 19 it opens a GET_CONTENT chooser for any image
		// type; from 19 on it picks directly from external media images.
		dialog.dismiss();
		if (android.os.Build.VERSION.SDK_INT < 19) {
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(i, "Select Picture"),
					REQUEST_GALLERY);
		} else {
			Intent galleryIntent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(galleryIntent, REQUEST_KITKAT_GALLERY);

		}

	}
	/**
	 *Method will be called when select from camera option
	 */

	public void getCamera() {
		dialog.dismiss();

		// No output URI is supplied, so the camera app returns only a small thumbnail Bitmap in
		// the "data" extra, which onActivityResult reads.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 *this method will be called when activity will be call for result

	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both gallery branches ignore resultCode and rely on non-null data: resolve the path,
		// decode it downsampled, then show and encode it. A null decode leaves the previous logo
		// in place.
		switch (requestCode) {

		case REQUEST_GALLERY:
			if (data != null && data.getData() != null) {
				Uri selectedImageUri = data.getData();
				imagePath = getRealPathFromURI(selectedImageUri);
				bMap = decodeFile(imagePath);
				if (bMap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 50 has no effect on the output.
					bMap.compress(Bitmap.CompressFormat.PNG, 50, baos);
					byte[] imageBytes = baos.toByteArray();

					llLogo.setImageBitmap(bMap);
					llLogo.invalidate();
					encodedImage = Base64.encodeToString(imageBytes,
							Base64.DEFAULT);
				}
			}
			break;
		case REQUEST_KITKAT_GALLERY:

			if (data != null && data.getData() != null) {
				Uri selectedImageUri = data.getData();
				imagePath = getRealPathFromURI(selectedImageUri);
				bMap = decodeFile(imagePath);
				if (bMap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bMap.compress(Bitmap.CompressFormat.PNG, 50, baos);
					byte[] imageBytes = baos.toByteArray();
					new BitmapDrawable(getResources(), bMap);

					llLogo.setImageBitmap(bMap);
					encodedImage = Base64.encodeToString(imageBytes,
							Base64.DEFAULT);
				}
			}
			break;
		case REQUEST_CAMERA:
			// The user backed out of the camera with no photo.
			if (resultCode == RESULT_CANCELED) {
				break;
			}
			try {
				// Any failure here, such as missing extras, is caught and printed, and the
				// previous logo stays.
				bMap = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bMap.compress(Bitmap.CompressFormat.PNG, 50, baos);
				byte[] imageBytes = baos.toByteArray();
				// Each capture is inserted into the media store only to obtain a URI and path for
				// imagePath.
				Uri selectedImageUri = getImageUri(context, bMap);
				imagePath = getRealPathFromURI(selectedImageUri);
				encodedImage = Base64.encodeToString(imageBytes,
						Base64.DEFAULT);
				new BitmapDrawable(getResources(), bMap);

				llLogo.setImageBitmap(bMap);

			} catch (Exception e) {

				e.printStackTrace();
			}

			break;
		}

	}

	/**
	 *this decode file after select image
	 */

	public  Bitmap decodeFile(String path) {
		// Decodes in two passes. The first reads only the dimensions, with no pixel memory
		// allocated. The second decodes with a power-of-two sample size that brings both sides
		// under 1024.
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decode just the boundaries
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves until both sides are under 1024. For example, 3000x2000 becomes 1500x1000 and
		// then 750x500, giving scale 4. An unreadable file reports -1 for both sides, so scale
		// stays 1.
		while (true) {
			if (width_tmp < 1024 && height_tmp < 1024)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap b1 = BitmapFactory.decodeFile(path, o2);
		// The sampled bitmap and its path go to ExitUtils.rotateBitmap, and that call's result is
		// returned.
		Bitmap b=ExitUtils.rotateBitmap(path, b1);
		return b;
	}
	/**
	 *this method saves the bitmap to the media store and returns its uri
	 */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap to the media store under the title "Title" and returns its
        // content URI as a string. A null return would make Uri.parse throw, and the camera branch
        // catches that.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

	/**
	 *this method is used to get the real path from uri
	 */
	private String getRealPathFromURI(Uri contentURI) {
		// A content URI is looked up in the resolver and the DATA column of its first row is
		// returned. When no cursor comes back, as can happen for a plain file URI, the URI's own
		// path is used.
		Cursor cursor = getContentResolver().query(contentURI, null, null,
				null, null);
		if (cursor == null) {
			return contentURI.getPath();
		} else {
			try {
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

				return cursor.getString(idx);
			} finally {
				// The cursor is closed even when reading the column throws.
				cursor.close();
			}
		}
	}

	public boolean validate() {

		// Checks run in screen order and stop at the first empty field, showing that field's
		// message. Trimming means whitespace-only input counts as empty. Only presence is checked,
		// not format.
		if (et_company_name.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.company_name_error;
			alertDialog();
			return false;
		}

		if (et_company_size.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.company_size_error;
			alertDialog();
			return false;
		}

		if (et_companyProfession.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.company_profession_error;
			alertDialog();
			return false;
		}

		// The extra profession is required only while it is visible, i.e. after "others" was
		// picked.
		if (et_companyOtherProfession.isShown() && et_companyOtherProfession.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.other_company_profession_error;
			alertDialog();
			return false;
		}

		if (et_street.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.street_error;
			alertDialog();
			return false;
		}

		if (et_city.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.city_error;
			alertDialog();
			return false;
		}

		if (et_zipCode.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.zipcode_error;
			alertDialog();
			return false;
		}

		if (et_country.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.country_error;
			alertDialog();
			return false;
		}

		if (et_currency.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.currency_error;
			alertDialog();
			return false;
		}

		if (et_timeZone.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.timezone_error;
			alertDialog();
			return false;
		}
		if (et_dateFormat.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.date_format_error;
			alertDialog();
			return false;
		}

		return true;
	}

	/**
	 *this method will be call when message will be return from server or any other error occur
	 */

	private void alertDialog() {

		// Reads the shared message field. The dialog cannot be cancelled with back, so it closes
		// only through its OK button, which dismisses it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog.show();
	}
	
	/**
	 *method will be called when back button will be pressed
	 */

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour with Utils.ExitDialog, passing this activity and
		// SplashActivity.
		Utils.ExitDialog(this, SplashActivity.class);
	}



}
