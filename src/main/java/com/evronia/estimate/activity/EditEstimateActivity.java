/*
 * Edits an existing estimate or, when the intent's "activity" extra is "client", creates a new
 * one, then posts it to the billing web service. On start the screen requests the create-fields
 * data, and its listener fills shared product, service, tax, additional-charge and client lists
 * before running ParseEstimateListData, which copies intent extras into fields and builds the item
 * list, so the item lists exist only after that request succeeds. Line items, a total discount and
 * up to two additional charges feed setTotalAmount and setOtherCal, which keep the shown totals in
 * step with every edit. Save or send validates the form, removeSpecialCharectoe turns the shown
 * dates into yyyy-MM-dd, and editEstimate posts the payload. lupdateEstimate reports the outcome
 * through the shared alertDialog, whose flags decide what happens when OK is pressed.
 */
package com.evronia.estimate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.entry.InvoiceItem;
import com.evronia.invoice.adepter.InvoiceItemAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.AdditionalChargeList;
import com.evronia.webservice.ClientListData;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CreateInvoiceListProductData;
import com.evronia.webservice.CreateInvoiceListServiceData;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view that registers this activity as its listener shares the onClick below,
 * which switches on the view id. Text watchers and the radio listeners instead recompute the
 * totals directly through setOtherCal.
 */
public class EditEstimateActivity extends Activity implements OnClickListener {
	ImageView back_button;
	TextView sub_total_amount;
	TextView balance_amount;
	TextView client_name;
	TextView header_title;
	private ConnectionDetector cd;
	private EditText schedule_date, discount;
	private RelativeLayout add_item_area;
	InvoiceItemAdapter adapter;
	private RelativeLayout customer_area, term_area, note_area;

	private EditText invoice_date, po_title, invoice_title,
			invoice_number;
	/**
	 * Ids passed to showDialog. onCreateDialog opens a picker for DATE_DIALOG_ID, which sets the
	 * invoice date, and for DATE_DIALOG_ID2, which sets the schedule date.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	static final int DATE_DIALOG_ID2 = 2;

	private ProgressDialog loading;
	JSONObject product, service, taxes, late_fees;
	private Button save;
	Button moreoptions;

	/**
	 * Month names indexed like Calendar.MONTH, so 0 is "Jan". The date fields show "Mon d, yyyy"
	 * built from this array, and fromatMyDate and removeSpecialCharectoe look the month name up
	 * here again, so display and parsing depend on the same entries.
	 */
	private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private LayoutInflater lf;
	private LinearLayout listlayout;
	TextView client_nametv;
	LinearLayout add_charge2_subc_lay, add_charge2_lay, add_charge1_subc_lay,
			total_disc_lay;
	LinearLayout layoutall, optionsalfiels, itemsGround, paymet_gateway_list;
	public static final String KEY_ITEM = "item";
	/**
	 * Request codes matched in onActivityResult. REQ_CODE_UPDATE_ITEM returns an edited item
	 * together with the index it replaces.
	 */
	public static final int REQ_CODE_ADD_ITEM = 101;
	public static final int REQ_CODE_ADD_NOTE = 102;
	public static final int REQ_CODE_ADD_TERM = 103;
	public static final int REQ_CODE_CLIENT_ID = 104;
	public static final int REQ_CODE_CLIENT_DATA = 105;
	public static final int REQ_CODE_UPDATE_ITEM = 201;
	/**
	 * Static, so these values are shared by every instance of this activity and outlive it.
	 * ParseEstimateListData fills them from intent extras before the views are set.
	 */
	public static String po_numberS, invoice_numberS,
			invoice_titleS,
			schedule_dateS, client_nameS;
	private String activity_nameS;
	/**
	 * 0 when saving, 1 when sending by email. It goes to the server as send_mail and picks the
	 * saved or sent message in lupdateEstimate.
	 */
	int send_mail;
	/**
	 * invoiceid is sent as estimate_id on update and passed to the preview screen. For a new
	 * estimate lupdateEstimate replaces it with the id the server returns.
	 */
	public static String inv_date, amount, sub_amount,
			invoiceid, invoice_status;
	private String client_currency;
	Context context;
	private Button sendbyemail;
	private RadioButton flat, percentage;
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * itemmix holds the items loaded with the estimate, invoiceItemsmerge the list shown and
	 * submitted, and invoiceItems a staging list that is empty between results. All three stay
	 * null until ParseEstimateListData.doInBackground creates them.
	 */
	ArrayList<InvoiceItem> itemmix = null;
	ArrayList<InvoiceItem> invoiceItems = null;
	ArrayList<InvoiceItem> invoiceItemsmerge = null;
	private EditText add_charge1_et, add_charge2_et, add_charge1_value, add_charge2_value;
	TextView add_charge1_type, add_charge2_type, balance_amount_after_disc,amount_after_tax_et,amount_after_add_charge_et;
	TextView total_tax_amount;
	private String title;
	private String message;
	/**
	 * Set from the intent or a client result. add_item_area refuses to open the item picker while
	 * it is empty or the text "null".
	 */
	private String idofclient = "";
	/**
	 * Flags read by the OK button of alertDialog: invoice_created opens the preview, call_finish
	 * closes this screen. Callers set them before calling alertDialog.
	 */
	private Boolean invoice_created = false;
	private Boolean call_finish = false;
	/**
	 * True means the total discount is an amount, false a percentage. The radio listeners keep it,
	 * discount_type and the checked radio in step; discount_type is sent to the server as "Fixed"
	 * or "Percent".
	 */
	private Boolean flat_rate = true;
	private String validation_message;
	private String terms_condition, notes;
	private int mYear, mMonth, mDay;
	private String client_addressS;
	int dateMonthValue;
	int schMonthValue;
	
	/**
	 * Sum of item subtotals computed by setTotalAmount. It is the base for the total discount and
	 * for percentage additional charges.
	 */
	float total_balance = 0;
	/**
	 * When set, pressing OK in alertDialog empties the discount field, which triggers its watcher
	 * and recomputes the totals.
	 */
	Boolean clear_discount = false;
	/**
	 * Set after an item is added or edited so that setOtherCal shows its negative-total dialog
	 * once; setOtherCal resets it when the dialog is raised.
	 */
	Boolean itemUpdated = false;
	Boolean dialog_shown = false;
	String discount_type ="Fixed";	
	Float amount_after_dicount=0f,amount_add_charge1=0f,amount_add_charge2=0f,amount_after_charge=0f;
	String dateYear,dateMonth,dateDay,schYear,schMonth,schDay;
	private String schldDateS;
	private String dateS;	
	/**
	 * Charges and total discount stored with the estimate, read from intent extras and restored
	 * into the form in onPostExecute. A non-empty iw_discount_amount also makes setOtherCal apply
	 * the discount even when ConstantList.discountOnTotal is "No".
	 */
	String add_chrg1_amount = "",add_chrg1_type = "",add_chrg1_name = "";
	String add_chrg2_amount = "",add_chrg2_type = "",add_chrg2_name = "";
	String iw_discount_amount = "",iw_discount_type ="";

	/**
	 * titleS, invnoS and invponoS are captured from the fields by removeSpecialCharectoe just
	 * before editEstimate is called.
	 */
	private String titleS;

	private String invnoS;

	private String invponoS;
	String comeFrom = "";
	/**
	 * Binds the form, wires the discount and charge listeners, fills both date fields with today's
	 * date and then asks the server for the create-fields data, whose listener loads the estimate
	 * itself.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Wrapped in try so a failure while colouring the status bar does not stop the rest of
			// setup.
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
		setContentView(R.layout.activity_edit_estimate);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		header_title = (TextView) findViewById(R.id.header_title);
		layoutall = (LinearLayout) findViewById(R.id.layoutall);
		itemsGround = (LinearLayout) findViewById(R.id.itemsGround);
		paymet_gateway_list = (LinearLayout) findViewById(R.id.paymet_gateway_list);
		back_button = (ImageView) findViewById(R.id.back_button);
		moreoptions = (Button) findViewById(R.id.moreoptions);
		optionsalfiels = (LinearLayout) findViewById(R.id.optionsalfiels);
		customer_area = (RelativeLayout) findViewById(R.id.customer_area);
		client_nametv = (TextView) findViewById(R.id.client_nametv);
		term_area = (RelativeLayout) findViewById(R.id.term_area);
		note_area = (RelativeLayout) findViewById(R.id.note_area);
		total_disc_lay = (LinearLayout) findViewById(R.id.total_disc_lay);
		add_charge1_subc_lay = (LinearLayout) findViewById(R.id.add_charge1_subc_lay);
		add_charge2_lay = (LinearLayout) findViewById(R.id.add_charge2_lay);
		add_charge2_subc_lay = (LinearLayout) findViewById(R.id.add_charge2_subc_lay);
		flat = (RadioButton) findViewById(R.id.flat);
		percentage = (RadioButton) findViewById(R.id.percentage);
		discount = (EditText) findViewById(R.id.discount);
		balance_amount_after_disc = (TextView) findViewById(R.id.balance_amount_after_disc_txt);		
		add_charge1_et = (EditText) findViewById(R.id.add_charge1_et);
		add_charge1_type = (TextView) findViewById(R.id.add_charge1_type);
		add_charge1_value = (EditText) findViewById(R.id.add_charge1_value);		
		add_charge2_et = (EditText) findViewById(R.id.add_charge2_et);
		add_charge2_type = (TextView) findViewById(R.id.add_charge2_type);
		add_charge2_value = (EditText) findViewById(R.id.add_charge2_value);
		amount_after_tax_et=(TextView) findViewById(R.id.amount_after_tax_et);
		amount_after_add_charge_et=(TextView) findViewById(R.id.amount_after_add_charge_et);
		
		// Discount and charge values accept at most two decimal digits.
		discount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		add_charge2_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		add_charge1_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });		

		if (getIntent().hasExtra("comeFrom")) {
			comeFrom = getIntent().getStringExtra("comeFrom");
		}
		
		// Only the "clientPreviewAddEstimate" origin changes the header here; onPostExecute sets
		// the same title again when the activity extra is "client".
		if (comeFrom!=null && !comeFrom.equalsIgnoreCase("")){
			if(comeFrom.equalsIgnoreCase("clientPreviewAddEstimate")){
				header_title.setText("Add Estimate");	
			}
		}
		add_charge1_et.setOnClickListener(this);
		add_charge2_et.setOnClickListener(this);		
	
		// Any change to a charge value, typed or set from code, reruns setOtherCal, so
		// programmatic setText calls also refresh the totals.
		add_charge1_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {				
				setOtherCal();					
			}
		});
		add_charge2_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {				
				setOtherCal();					
			}
		});
		
		discount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {					
				// Recomputes the discounted total and checks it before setOtherCal. With a total
				// of 200, a flat discount of 250 gives -50, which shows the discount_error dialog
				// and sets clear_discount so OK empties the field; a 50 percent discount gives 200
				// - 100 = 100.
				Float total_amnt = total_balance;
				String discnt = (discount.getText().toString().equals("") ? "0"
								: discount.getText().toString());
				Float discnt_amnt = 0.0f;				
				// Text that does not parse, such as a lone ".", counts as a discount of 0.
				try {
					discnt_amnt=Float.valueOf(0);
					discnt_amnt = Float.parseFloat(discnt);
				} catch (Exception ex) {	
					discnt_amnt = 0f;
					ex.printStackTrace();
				}

				if (flat_rate) {						
					amount_after_dicount = total_amnt - discnt_amnt;
				} else {
					amount_after_dicount = total_amnt - ((discnt_amnt / 100) * total_amnt);						
				}
				if (amount_after_dicount < 0) {							
					System.out.println("system Order 5");
					clear_discount = true;							
					title = GlobalVariables.title;	
					message = GlobalVariables.discount_error;
					alertDialog();
				}	
				setOtherCal();					
			}
		});

		// Each radio keeps the other in the opposite state. setChecked fires the other listener
		// only when the state changes, so one tap settles after a single round and both listeners
		// end by calling setOtherCal.
		flat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
					if (isChecked ) {
					percentage.setChecked(false);
					flat_rate = true;
					discount_type = "Fixed";						
						Float total_amnt = total_balance;
						String discnt = (discount.getText().toString().equals("") ? "0"
										: discount.getText().toString());
						// Text that does not parse counts as 0, as in the discount watcher.
						Float discnt_amnt = Utils.parseFloatOrZero(discnt);
						amount_after_dicount = total_amnt - discnt_amnt;							
						if (amount_after_dicount < 0) {								
							System.out.println("system Order 1");
							clear_discount = true;								
							title = GlobalVariables.title;			
							message = GlobalVariables.discount_error;
							alertDialog();
						}	
				} else {
					percentage.setChecked(true);
					flat_rate = false;
					discount_type = "Percent";						
				}
					setOtherCal();					
			}
		});

		percentage.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {			
				// The percentage check uses the raw field value: 150 is above 100, so the
				// discountpercent dialog appears and OK clears the field. Empty text leaves the
				// rate at 0.
				double discountrate = 0;
				if (!discount.getText().toString().equals("")) { 
					discountrate = Utils.parseDoubleOrZero(discount.getText().toString());
				}

				if (isChecked) {
					flat.setChecked(false);
					flat_rate = false;
					discount_type = "Percent";						
						Float total_amnt = total_balance;
						String discnt = (discount.getText().toString().equals("") ? "0"
										: discount.getText().toString());
						Float discnt_amnt = Utils.parseFloatOrZero(discnt);
						amount_after_dicount = total_amnt - ((discnt_amnt / 100) * total_amnt);
					
					if (discountrate>100) {							
							clear_discount = true;								
							title = GlobalVariables.title;
							message = GlobalVariables.discountpercent;
							alertDialog();						
					}
				} else {
					flat.setChecked(true);
					flat_rate = true;
					discount_type = "Fixed";						
				}					
					setOtherCal();					
			}
		});
		// Shows an empty field while editing and "0.00" while idle: focusing clears an exact
		// "0.00", leaving an empty field writes "0.00" back.
		discount.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (discount
							.getText().toString().trim()
							.equals("0.00")) {
						discount.setText("");
					}
				} else {
					if (discount
							.getText().toString().trim()
							.equals("")) {
						discount.setText("0.00");
					}
				}

			}
		});
		
		add_item_area = (RelativeLayout) findViewById(R.id.add_item_area);
		invoice_date = (EditText) findViewById(R.id.invoice_date);
		schedule_date = (EditText) findViewById(R.id.schedule_date);
		invoice_number = (EditText) findViewById(R.id.invoice_number);
		po_title = (EditText) findViewById(R.id.po_title);
		invoice_title = (EditText) findViewById(R.id.invoice_title);
		sub_total_amount = (TextView) findViewById(R.id.sub_total_amount);
		balance_amount = (TextView) findViewById(R.id.balance_amount);
		client_name = (TextView) findViewById(R.id.client_name);
		save = (Button) findViewById(R.id.save);
		sendbyemail = (Button) findViewById(R.id.sendbyemail);
		total_tax_amount = (TextView) findViewById(R.id.total_tax_amount);
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Defaults only; ParseEstimateListData replaces notes and terms with the estimate's own
		// values from the intent.
		terms_condition = ConstantList.compTermsCondition;
		notes = ConstantList.estimateNotes;
		listlayout = (LinearLayout) findViewById(R.id.itemList);
		// The inflater set here is used by setInLayout for every item row.
		initViews();
		// Adding listener to editText for date selection
		invoice_date.setOnClickListener(this);
		schedule_date.setOnClickListener(this);
		note_area.setOnClickListener(this);
		term_area.setOnClickListener(this);
		add_item_area.setOnClickListener(this);
		save.setOnClickListener(this);
		sendbyemail.setOnClickListener(this);
		moreoptions.setOnClickListener(this);
		// Sets mYear, mMonth and mDay to today and writes that date into both fields in the "Mon
		// d, yyyy" form that the date parsers read back.
		getCurrentDateandTime();
		invoice_date.setText(new StringBuilder().append(MONTHS[mMonth])
				.append(" ").append(mDay).append(", ").append(mYear));
		schedule_date.setText(new StringBuilder().append(MONTHS[mMonth])
				.append(" ").append(mDay).append(", ").append(mYear));
		// Requests the create-fields data. JSONClient hands the response to
		// lListCreateInvoiceFieldsData, the only place ParseEstimateListData is started, so the
		// form is populated from the intent only after this call returns code 200.
		if (cd.isConnectingToInternet()) {
			try {
				JSONObject listInvoice = new JSONObject();
				listInvoice.put("method", "listCreateInvoiceFieldsData");
				Log.e("Request", listInvoice.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("token",
						GlobalVariables.getToken()));
				nameValuePairs.add(new BasicNameValuePair("json_data",
						listInvoice.toString()));
				nameValuePairs.add(new BasicNameValuePair("format", "json"));
				String url = "https://api.billing.example/app/api/json/2.4/index.php?";
				JSONClient client = new JSONClient(EditEstimateActivity.this,
						nameValuePairs, "post", lListCreateInvoiceFieldsData);
				client.execute(new String[] { url });
			} catch (Exception e) {
				// A request that cannot be built shows the request_not_done toast; the form then
				// keeps only its defaults.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Toast toast = Toast
									.makeText(
											EditEstimateActivity.this,
											GlobalVariables.request_not_done,
											Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, -30, -60);
							toast.show();
						} catch (Exception e) {

						}
					}
				});
			}
		} else {
			// Offline, no request is made, so the estimate's fields and items never load on this
			// screen.
			message = GlobalVariables.network_error;
			alertDialog();
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	
	/**
	 * Turns a shown date such as "Sep 7, <year>" into "<year>-09-7": the text after the last ", "
	 * is the year, the text between the first space and that comma the day, the text before the
	 * first space the month. The month is padded to two digits but the day is kept as written; an
	 * unknown month name leaves the index at 0 and yields "01".
	 */
	public String fromatMyDate(String string) {
		int dateMonthValue = 0;
		int dateyypos = string.lastIndexOf(", ");
		int dateddpos = string.indexOf(" ");
		String dateYear = string.substring(dateyypos + 2);
		String dateDay = string.substring(dateddpos + 1, dateyypos);
		String dateMonth = string.substring(0, dateddpos);			
		System.out.println("dateMonth" + dateMonth + "datemonth");
		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth.equals(MONTHS[i])) {
				dateMonthValue = i;
				System.out.println("dateMonthValue" + dateMonthValue
						+ "dateMonthValue");
				break;
			}
		}
		String month="";
		dateMonthValue = dateMonthValue+1;
		month=""+dateMonthValue;
		if(dateMonthValue<10) {
			month="0"+dateMonthValue;
		}
		String dateS = dateYear + "-"
				+ month + "-" + dateDay;
		System.out.println("dateS" + dateS + "dateS");
		Log.e("dateS", dateS);
		return dateS;
		
		
	}

	/**
	 * These are managed dialogs. The activity would keep a returned dialog, so each picker is shown
	 * here and null is returned: this method runs every time an id is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Parses the yyyy-MM-dd text that fromatMyDate produces.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		DatePickerDialog dateDlg;
		switch (id) {
		// Picking a new invoice date first empties the schedule date, whose earliest allowed day
		// depends on the invoice date.
		case DATE_DIALOG_ID:
			schedule_date.setText("");
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay).show();
			return null;
		// The schedule picker cannot be dismissed by back or outside taps; its negative "Clear"
		// button empties the schedule date instead.
		case DATE_DIALOG_ID2:
			dateDlg = new DatePickerDialog(this, mDateSetListener2, mYear,
					mMonth, mDay);
			dateDlg.setCancelable(false);
			dateDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							schedule_date.setText("");
						}
					});
			// The earliest schedule date is the invoice date when that is in the future, otherwise
			// now plus 86400000 ms, one day ahead. If the invoice date does not parse, the picker
			// opens without a minimum.
			try {
				Date strDate = curFormater.parse(fromatMyDate(invoice_date
						.getText().toString()));
				if (strDate.after(new Date())) {
					System.out.println("111>>>");
					Date date = curFormater.parse(fromatMyDate(invoice_date
							.getText().toString()));
					dateDlg.getDatePicker().setMinDate(date.getTime());
				} else {
					System.out.println("111<<");
					dateDlg.getDatePicker().setMinDate(
							new Date().getTime() + 86400000);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			dateDlg.show();
			break;
		}
		return null;
	}

	/**
	 * Both display helpers write mYear, mMonth and mDay, which the date listeners set just before
	 * calling them.
	 */
	private void updateDisplay() {
		invoice_date.setText(new StringBuilder().append(MONTHS[mMonth])
				.append(" ").append(mDay).append(", ").append(mYear));
	}

	private void updateDisplay2() {
		schedule_date.setText(new StringBuilder().append(MONTHS[mMonth])
				.append(" ").append(mDay).append(", ").append(mYear));
	}

	/**
	 * The two listeners share the mYear, mMonth and mDay fields; onClick resets them to today
	 * before each showDialog, so both pickers open at today rather than at the field's current
	 * date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay2();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_area:
			try {
				Toast.makeText(EditEstimateActivity.this,
						GlobalVariables.user_validate, Toast.LENGTH_SHORT)
						.show();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		case R.id.add_charge1_et:
		

			// Sorts the shared charge list in place before building the names, so the index the
			// dialog returns points at the same entry in AdditionalChargeList.datalist.
			try {
				Collections.sort(AdditionalChargeList.datalist);
				String[] add_charge_array = new String[AdditionalChargeList.datalist.size()];
				for (int i = 0; i < AdditionalChargeList.datalist.size(); i++) {
					add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
				}
				if (add_charge_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context,
							R.layout.simplelist_center_text, add_charge_array);
					// "Clear" empties charge 1, hides its value row and recomputes; the charge 2
					// row stays visible.
					new AlertDialog.Builder(context)
							.setTitle("Apply Additional Charge")
							.setNeutralButton("Clear", new Dialog.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									add_charge1_et.setText("");
									add_charge1_type.setText("");
									add_charge1_value.setText("");
									add_charge1_subc_lay.setVisibility(View.GONE);
									setOtherCal();									
								}
							})
							.setAdapter(adapter_tax,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											String tax_comapre = AdditionalChargeList.datalist
													.get(which).name;
											// The same charge cannot be applied twice: choosing
											// the name already in charge 2 clears charge 1 and
											// shows charge_applied_error.
											if (tax_comapre.equals(add_charge2_et
													.getText().toString())) {
												add_charge1_et.setText("");
												add_charge1_type.setText("");
												add_charge1_value.setText("");
												add_charge1_subc_lay.setVisibility(View.GONE);
												Toast toast = Toast
														.makeText(context,
																GlobalVariables.charge_applied_error,
																Toast.LENGTH_LONG);
												toast.setGravity(
														Gravity.CENTER, -30, 2);
												toast.show();
											} else {
												add_charge1_et
														.setText(AdditionalChargeList.datalist
																.get(which).name);
												add_charge1_subc_lay.setVisibility(View.VISIBLE);
												add_charge2_lay.setVisibility(View.VISIBLE);
												// A charge with an empty value is shown as "0.0" and
												// its type text is left as it was; setOtherCal
												// treats any type other than "Fixed" as a
												// percentage, and with 0.0 the charge adds nothing
												// either way.
												if (!AdditionalChargeList.datalist
														.get(which).value
														.equals("")) {
													add_charge1_type
															.setText(AdditionalChargeList.datalist
																	.get(which).type);
													add_charge1_value.setText(AdditionalChargeList.datalist
															.get(which).value);
												} else {
													add_charge1_value
															.setText("0.0");
												}												
												// Setting the value text already triggers its
												// watcher, so setOtherCal runs twice here with the
												// same result.
												setOtherCal();												
											}
										}
									}).show();
				} else {
					// An empty charge list only changes the hint; any exception while building the
					// list shows no_record_found instead.
					add_charge1_et.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {
				Toast toast = Toast.makeText(context,
						GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;

		case R.id.add_charge2_et:			

			// Mirrors the charge 1 picker, checking against charge 1's name; it does not touch
			// add_charge2_lay, which becomes visible when charge 1 is chosen.
			try {
				Collections.sort(AdditionalChargeList.datalist);
				String[] add_charge_array = new String[AdditionalChargeList.datalist.size()];
				for (int i = 0; i < AdditionalChargeList.datalist.size(); i++) {
					add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
				}
				if (add_charge_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context, R.layout.simplelist_center_text, add_charge_array);
					new AlertDialog.Builder(context)
							.setTitle("Apply Additional Charge").setNeutralButton("Clear", new Dialog.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									add_charge2_et.setText("");
									add_charge2_type.setText("");
									add_charge2_value.setText("");
									add_charge2_subc_lay.setVisibility(View.GONE);
									setOtherCal();									
								}
							})
							.setAdapter(adapter_tax,
									new DialogInterface.OnClickListener() {

										public void onClick(
												DialogInterface dialog,
												int which) {

											String tax_comapre = AdditionalChargeList.datalist
													.get(which).name;
											if (tax_comapre.equals(add_charge1_et
													.getText().toString())) {
												add_charge2_et.setText("");
												add_charge2_type.setText("");
												add_charge2_value.setText("");
												add_charge2_subc_lay.setVisibility(View.GONE);
												Toast toast = Toast
														.makeText(context,
																GlobalVariables.charge_applied_error,
																Toast.LENGTH_LONG);
												toast.setGravity(
														Gravity.CENTER, -30, 2);
												toast.show();
											} else {
												add_charge2_et
														.setText(AdditionalChargeList.datalist
																.get(which).name);
												add_charge2_subc_lay.setVisibility(View.VISIBLE);												
												if (!AdditionalChargeList.datalist
														.get(which).value
														.equals("")) {
													add_charge2_type
															.setText(AdditionalChargeList.datalist
																	.get(which).type);
													add_charge2_value.setText(AdditionalChargeList.datalist
															.get(which).value);
												} else {
													add_charge2_value
															.setText("0.0");
												}												
												setOtherCal();												
											}
										}
									}).show();
				} else {
					add_charge2_et.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {

				Toast toast = Toast.makeText(context,
						GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		// Items can be added only once a client id is known; the picker gets the client's currency
		// and returns under REQ_CODE_ADD_ITEM.
		case R.id.add_item_area:
			try {
				if (idofclient.equals("") || idofclient.equals("null")
						|| idofclient.equals(null)) {
					message = GlobalVariables.select_client;
					title = GlobalVariables.title;
					call_finish = false;
					alertDialog();
				} else {
					Intent intentS = new Intent(EditEstimateActivity.this,
							SelectItemActivity.class);
					intentS.putExtra("activity", "edit_invoice");
					intentS.putExtra("currency", client_currency);
					startActivityForResult(intentS, REQ_CODE_ADD_ITEM);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Both the note and term screens return their text under the extra "note", handled in
		// onActivityResult.
		case R.id.note_area:
			try {
				Intent intentN = new Intent(EditEstimateActivity.this,
						TermandNoteActivity.class);
				intentN.putExtra("flag", "estimate");
				intentN.putExtra("notes", notes);
				startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
				overridePendingTransition(0, R.anim.exit_slide_right);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.term_area:
			try {
				Intent intentT = new Intent(EditEstimateActivity.this,
						TermandNoteActivity.class);
				intentT.putExtra("flag", "editterm");
				intentT.putExtra("terms", terms_condition);
				startActivityForResult(intentT, REQ_CODE_ADD_TERM);
				overridePendingTransition(0, R.anim.exit_slide_right);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// getCurrentDateandTime runs first so the picker opens at today.
		case R.id.invoice_date:
			try {
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.schedule_date:
			try {
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID2);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.due_date:
			try {
				getCurrentDateandTime();
				showDialog(DATE_DIALOG_ID1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		// Toggles the optional fields by comparing the button text with the moreoptions string.
		// Hiding them clears PO number, title and schedule date, because removeSpecialCharectoe
		// reads those fields whether or not they are visible.
		case R.id.moreoptions:
			if (moreoptions.getText().toString()
					.equalsIgnoreCase(getString(R.string.moreoptions))) {
				optionsalfiels.setVisibility(View.VISIBLE);
				moreoptions.setText("REMOVE OPTIONS");
				// Posted so the scroll runs after the newly visible fields have been laid out.
				final ScrollView sv = (ScrollView) findViewById(R.id.scrl);
				sv.post(new Runnable() {
					@Override
					public void run() {
						sv.scrollTo(0, sv.getBottom());
					}
				});
			} else {
				po_title.setText("");
				invoice_title.setText("");
				schedule_date.setText("");
				optionsalfiels.setVisibility(View.GONE);
				moreoptions.setText(getString(R.string.moreoptions));
			}
			break;
		case R.id.save:
			try {
				// Checks run in order client, invoice date, at least one item, estimate number,
				// and only the first failing one is shown as a toast.
				if (client_name.getText().toString().equals("")
						|| client_name.getText().toString()
								.equalsIgnoreCase("Select Client")) {
					validation_message = GlobalVariables.select_client;
					validationByToastMessage();
				} else if (invoice_date.getText().toString().equals("")) {
					validation_message = GlobalVariables.select_date;
					validationByToastMessage();
				} else if (invoiceItemsmerge.size() <= 0) {
					validation_message = GlobalVariables.add_item_message;
					validationByToastMessage();
				} else if (invoice_number.getText().toString().equals("")) {
					validation_message = GlobalVariables.enter_Invoice;
					validationByToastMessage();
				} else {
					send_mail = 0;
					Log.e("success", "success");
					if (cd.isConnectingToInternet()) {					
						try {
							// If parsing the dates throws, the exception is caught and
							// editEstimate still runs with whatever titleS, invnoS, dateS and
							// schldDateS held before.
							removeSpecialCharectoe();
						} catch (Exception e) {
							e.printStackTrace();
						}
						editEstimate(
								"https://api.billing.example/app/api/json/2.4/index.php?",
								GlobalVariables.token, idofclient,
								titleS,
								invnoS,
								invponoS,
								notes,
								terms_condition,
								dateS,
								schldDateS,
								invoiceItemsmerge, client_addressS,invoiceid,send_mail);
					} else {
						message = GlobalVariables.network_error;
						alertDialog();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Same validation and submission as save, with send_mail set to 1 so the server is asked
		// to email the estimate.
		case R.id.sendbyemail:
			try {
				if (client_name.getText().toString().equals("")
						|| client_name.getText().toString()
								.equalsIgnoreCase("Select Client")) {
					validation_message = GlobalVariables.select_client;
					validationByToastMessage();
				} else if (invoice_date.getText().toString().equals("")) {
					validation_message = GlobalVariables.select_date;
					validationByToastMessage();
				} else if (invoiceItemsmerge.size() <= 0) {
					validation_message = GlobalVariables.add_item_message;
					validationByToastMessage();
				} else if (invoice_number.getText().toString().equals("")) {
					validation_message = GlobalVariables.enter_Invoice;
					validationByToastMessage();
				} else {
					send_mail = 1;

					Log.e("success", "success");
					if (cd.isConnectingToInternet()) {
						try {
							removeSpecialCharectoe();
						} catch (Exception e) {
							e.printStackTrace();
						}
						editEstimate(
								"https://api.billing.example/app/api/json/2.4/index.php?",
								GlobalVariables.token, idofclient, titleS, invnoS,
								
								 invponoS,
								notes, terms_condition, dateS,schldDateS,
								invoiceItemsmerge, client_addressS,invoiceid,send_mail);

					} else {
						message = GlobalVariables.network_error;
						alertDialog();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request body from the parameters plus the charge, discount and radio fields read
	 * directly from the views, then posts token and json_data; the response goes to
	 * lupdateEstimate.
	 */
	private void editEstimate(String url, String tokenid, String clientid,
			 String title, String invoiceno,
			String invoicepo_no, String notes, String termsCon, String date,
			String scheduledate, ArrayList itemforinvoice,
			String client_address, String invoiceid, int send_mail) {
		try {
			JSONObject CreateInvoice = new JSONObject();
			JSONArray itemsarray = new JSONArray();
			// A JSONException on one item stops the loop, so later items are left out of the
			// array.
			for (int i = 0; i < itemforinvoice.size(); i++) {
				JSONObject itemObj = new JSONObject();
				try {
					InvoiceItem item = (InvoiceItem) itemforinvoice.get(i);
					itemObj.put("name", item.getProName());
					itemObj.put("type", item.getProType());
					itemObj.put("description", item.getProDescription());
					itemObj.put("quantity", item.getProQuantity());
					itemObj.put("unit_cost", item.getProUnitCost());
					itemObj.put("discount", item.getProDiscount());
					itemObj.put("discount_type", item.getProDiscountType());
					itemObj.put("tax1_name", item.getProTAX1Name());
					itemObj.put("tax1_percent", item.getProTAX1Value());
					itemObj.put("tax1_type", item.getProTAX1Type());			
					itemObj.put("tax2_name", item.getProTAX2Name());
					itemObj.put("tax2_percent", item.getProTAX2Value());
					itemObj.put("tax2_type", item.getProTAX2Type());
					itemsarray.put(itemObj);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
			}
			JSONObject item = new JSONObject();
			item.put("item", itemsarray);

			// Both charge slots are always sent, with empty strings when a slot is unused.
			JSONArray chargesarray = new JSONArray();
			try {
				JSONObject chargeObj = new JSONObject();
				chargeObj.put("name", add_charge1_et.getText().toString());
				chargeObj.put("type", add_charge1_type.getText().toString());
				chargeObj.put("amount", add_charge1_value.getText().toString());
				chargesarray.put(chargeObj);
				chargeObj = new JSONObject();
				chargeObj.put("name", add_charge2_et.getText().toString());
				chargeObj.put("type", add_charge2_type.getText().toString());
				chargeObj.put("amount", add_charge2_value.getText().toString());
				chargesarray.put(chargeObj);			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject charge = new JSONObject();
			charge.put("additional_charge", chargesarray);

			JSONObject client = new JSONObject();
			client.put("client_id", clientid);
			client.put("address", client_address);
			CreateInvoice.put("client", client);

			// The discount amount is the raw field text, so an empty field is sent as an empty
			// string.
			JSONObject Jdiscount = new JSONObject();
			Jdiscount.put("type", discount_type);
			Jdiscount.put("amount", discount.getText().toString());
			CreateInvoice.put("discount", Jdiscount);
			// "client" means a new estimate is created; any other activity value updates the
			// estimate identified by invoiceid.
			if (activity_nameS.equals("client")) {
				CreateInvoice.put("method", "createEstimate");
				System.out.println("methodclientcreateEstimate");
			} else {
				CreateInvoice.put("method", "updateEstimate");
				CreateInvoice.put("estimate_id", invoiceid);		
				System.out.println("methodupdateEstimate");				
			}

			CreateInvoice.put("send_mail", send_mail);			
			CreateInvoice.put("estimate_title", title);
			CreateInvoice.put("number", invoiceno);
			CreateInvoice.put("date", date);
			CreateInvoice.put("schedule_date", scheduledate);
			CreateInvoice.put("po_number", invoicepo_no);
			CreateInvoice.put("notes", notes);
			CreateInvoice.put("terms", termsCon);
			CreateInvoice.put("items", item);
			CreateInvoice.put("additional_charges", charge);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenid));
			nameValuePairs.add(new BasicNameValuePair("json_data", CreateInvoice
					.toString()));
			JSONClient jsonClient = new JSONClient(this, nameValuePairs, "post", lupdateEstimate);
			jsonClient.execute(new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// set add line item to layout
	private void setInLayout(ArrayList<InvoiceItem> itemList) {
		// Renders invoiceInvoiceItemsmerge-based rows whatever list is passed in, since the body
		// reads invoiceItemsmerge only. Rows are rebuilt from scratch on every call, so each row's
		// tag always equals its current index.
		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();
		// With no items left, both charges and the total discount are reset, leaving nothing to
		// apply to an empty estimate.
		if (invoiceItemsmerge.size() > 0) {
			itemsGround.setVisibility(View.VISIBLE);
		} else {
			itemsGround.setVisibility(View.GONE);			
			add_charge1_et.setText("");
			add_charge1_type.setText("");
			add_charge1_value.setText("");
			add_charge1_subc_lay.setVisibility(View.GONE);
			add_charge2_lay.setVisibility(View.GONE);
			add_charge2_et.setText("");
			add_charge2_type.setText("");
			add_charge2_value.setText("");
			add_charge2_subc_lay.setVisibility(View.GONE);
			discount.setText("");		
		}
		for (int i = 0; i < invoiceItemsmerge.size(); i++) {
			System.out.println("inside loop");
			View v = lf.inflate(R.layout.additem_list, null);
			TextView tvTitle = (TextView) v.findViewById(R.id.item_name);
			TextView tvQuantity = (TextView) v.findViewById(R.id.quantity);
			TextView tvUnitCost = (TextView) v.findViewById(R.id.unitCost);
			TextView tvMultisum = (TextView) v.findViewById(R.id.outstanding);
			TextView tvdiscountValue = (TextView) v.findViewById(R.id.discount_value);
			TextView tvdiscountType = (TextView) v.findViewById(R.id.discount_type);
			TextView tvDescription = (TextView) v.findViewById(R.id.descirption);
			TextView multiply = (TextView) v.findViewById(R.id.multiply);
			multiply.setText("@");
			v.setTag(i);
			tvDescription.setText(invoiceItemsmerge.get(i).getProDescription());
			tvTitle.setText(invoiceItemsmerge.get(i).getProName());
			tvQuantity.setText(Utils.FloatToStringLimits(invoiceItemsmerge.get(i).getProQuantity()));
			// The unit cost line also shows quantity times cost: quantity 3 at 20 shows "20 = 60",
			// each part formatted by Utils.FloatToStringLimits.
			tvUnitCost.setText(Utils.FloatToStringLimits(invoiceItemsmerge.get(i).getProUnitCost())+" = "+Utils.FloatToStringLimits(""+Double.valueOf(invoiceItemsmerge.get(i).getProQuantity()) * Double.valueOf(invoiceItemsmerge.get(i).getProUnitCost())));
			TextView discount = (TextView) v.findViewById(R.id.discount);
			if (!invoiceItemsmerge.get(i).getProDiscount().equalsIgnoreCase("")) {
				discount.setText("Discount:");
			tvdiscountValue.setText(""+Utils.FloatToStringLimits(Float.parseFloat(invoiceItemsmerge.get(i).getProDiscount())));
			System.out.println("invoiceItems.get(i).getProDiscountType()" + invoiceItemsmerge.get(i).getProDiscountType());						
			// A percentage discount is shown as the amount it removes: cost 20, quantity 3 and 10
			// percent give 60 * 10 / 100 = 6. A parse failure leaves 0 shown.
			if (invoiceItemsmerge.get(i).getProDiscountType().equalsIgnoreCase("Percent")) {
				Float discount_f=0.0f,unit_cost=0.0f,quantity=0.0f;
				discount_f=0.0f;
				unit_cost=0.0f;
					quantity=0.0f;
					try {
						
						discount_f = Float.parseFloat(invoiceItemsmerge.get(i)
								.getProDiscount());
						unit_cost =  Float.parseFloat(invoiceItemsmerge
								.get(i).getProUnitCost());
						quantity = Float.parseFloat(invoiceItemsmerge
								.get(i).getProQuantity());			
						discount_f=((((unit_cost*quantity)*discount_f)/100));		
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					tvdiscountValue.setText(Utils.FloatToStringLimits(discount_f));
					tvdiscountType.setText("");
			}else{
				tvdiscountType.setText("");
			}
		}else{
			discount.setText("");
			tvdiscountValue.setText("");
			tvdiscountType.setText("");
		}
			tvMultisum.setText(Utils.FloatToStringLimits(invoiceItemsmerge.get(i).getProMultiSum()));
			System.out.println("b4 add");
			listlayout.addView(v);
			System.out.println("add");
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Items that came with the loaded estimate cannot be deleted or edited when
					// its status is "paid" or "partial-paid"; items added on this screen always
					// open the action dialog.
					if (itemmix.contains(invoiceItemsmerge.get((Integer) view.getTag()))) {
						if (invoice_status.equalsIgnoreCase("paid")) {
							message = "Items can not be deleted from paid invoices.";
							title = GlobalVariables.title;							
							alertDialog();
						} else if (invoice_status.equalsIgnoreCase("partial-paid")) {
							message = "Items can not be deleted from partial-paid invoices.";
							title = GlobalVariables.title;							
							alertDialog();
						} else {
							alertDialogdeleteItem(view.getTag(), v);	
						}

					} else {
						alertDialogdeleteItem(view.getTag(), v);
					}
				}
			});
		}

	}

	// show update popup for line item list
	public void alertDialogdeleteItem(Object object, final View view) {
		// The index comes from the row tag. Delete removes that entry and re-renders, so remaining
		// rows are re-tagged before the next tap; Edit sends the item and index to the item
		// picker.
		final int index = (Integer) object;
		AlertDialog.Builder alertDialo = new AlertDialog.Builder(this);
		alertDialo.setTitle(GlobalVariables.title);
		alertDialo.setMessage("Select an action?");
		alertDialo.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						invoiceItemsmerge.remove(index);
						listlayout.removeView(view);

						try {
							setInLayout(invoiceItemsmerge);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Totals are recomputed after the re-render so the discount and charges
						// use the new total_balance.
						try {
							setTotalAmount();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		alertDialo.setNegativeButton("Edit", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent intentS = new Intent(EditEstimateActivity.this,
								SelectItemActivity.class);
						intentS.putExtra("activity", "create_invoice");
						intentS.putExtra("currency", client_currency);
						intentS.putExtra("invItem", invoiceItemsmerge.get(index));
						intentS.putExtra("index", index);
						startActivityForResult(intentS, REQ_CODE_UPDATE_ITEM);
						overridePendingTransition(0, R.anim.exit_slide_right);

					}
				});
		alertDialo.show();
	}

	public void validationByToastMessage() {
		Toast toast = Toast.makeText(this, validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}

	// this method call when we come from item screen
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; cancelled pickers change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_CLIENT_DATA:
				try {
				client_nameS = data.getStringExtra("client_name");
				client_name.setText(client_nameS);
				idofclient = data.getStringExtra("client_id");
				client_addressS = data.getStringExtra("client_address");
				Log.e("client id", "" + idofclient);
			} catch (Exception ex) {
			}
				break;
			case REQ_CODE_ADD_ITEM:

				// The new item passes through invoiceItems, which is merged into invoiceItemsmerge
				// and emptied, so it is empty before the next result.
				Object item = data.getParcelableExtra(KEY_ITEM);
				if (item instanceof InvoiceItem)
					invoiceItems.add((InvoiceItem) item);
				invoiceItemsmerge.addAll(invoiceItems);
				invoiceItems.clear();
				// itemUpdated lets setOtherCal warn once if the existing discount now exceeds the
				// new total.
				itemUpdated = true;
				setInLayout(invoiceItemsmerge);
				try {
					setTotalAmount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQ_CODE_ADD_NOTE:
				String note = data.getStringExtra("note");
				notes = note;
				Log.e("note", note);
				break;
			case REQ_CODE_ADD_TERM:
				String term = data.getStringExtra("note");
				terms_condition = term;
				Log.e("term", term);
				break;

			case REQ_CODE_UPDATE_ITEM:
				// Removes the old item at the returned index and inserts the edited one there; if
				// the result carries no InvoiceItem the old item is simply dropped. The render
				// call shows invoiceItemsmerge even though invoiceItems is passed.
				int index = data.getIntExtra("index", 0);
				invoiceItemsmerge.remove(index);
				Object objectItem = data.getParcelableExtra(KEY_ITEM);
				System.out.println("here");
				if (objectItem instanceof InvoiceItem) {
					invoiceItemsmerge.add(index, (InvoiceItem) objectItem);

				}
				invoiceItems.clear();
				itemUpdated = true;
				setInLayout(invoiceItems);
				try {
					setTotalAmount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Calendar.MONTH is zero-based, matching the MONTHS index used by the display helpers.
	 */
	public void getCurrentDateandTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Back is routed through Utils.ExitDialog rather than closing this screen; the header back
	 * button calls finish directly.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(EditEstimateActivity.this, SplashActivity.class);
	}

	/**
	 * Copies the form into the static fields and writes it back, passing the totals through
	 * Utils.FloatToStringLimits, then reloads invoiceid from the intent.
	 */
	public void getValueFromTextField() {
		invoice_titleS = invoice_title.getText().toString();
		inv_date = invoice_date.getText().toString();
		amount = balance_amount.getText().toString();
		sub_amount = sub_total_amount.getText().toString();
		po_numberS = po_title.getText().toString();
		schedule_dateS = schedule_date.getText().toString();
		client_nameS = client_name.getText().toString();
		invoice_title.setText(invoice_titleS);
		invoice_date.setText(inv_date);
		sub_total_amount.setText(Utils.FloatToStringLimits(sub_amount));
		balance_amount.setText(Utils.FloatToStringLimits(amount));
		po_title.setText(po_numberS);
		schedule_date.setText(schedule_dateS);
		client_name.setText(client_nameS);
		invoiceid = getIntent().getStringExtra("invoiceid");
	}

	/**
	 * Shows title and message from the fields, so callers set those (and any flags) first. The
	 * dialog cannot be cancelled; only OK acts on the flags.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new Dialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The discount is cleared before any finish or navigation, and clear_discount is
				// reset so the next dialog does not clear it again.
				if(clear_discount){
					clear_discount = false;
					discount.setText("");
				}
				
				if (call_finish) {
					finish();
				}

				// After a successful save or send, opens the preview for invoiceid with a refresh
				// flag set on EstimatePreviewActivity; the number shown in the form is passed
				// along.
				if (invoice_created) {
					invoice_created = false;
					EstimatePreviewActivity.check_activity_refresh = true;
					Intent intent = new Intent(context, EstimatePreviewActivity.class);
					intent.putExtra("myinvoiceid", invoiceid);
					if (activity_nameS.equals("client")) {
						intent.putExtra("activity", "client");
						intent.putExtra("come_from", "EditEstimateActivity");
						intent.putExtra("estimate_number", invoice_number.getText().toString());
					} else {
						intent.putExtra("activity", "estimate_preview");
						intent.putExtra("come_from", "EditEstimateActivity");
						intent.putExtra("estimate_number", invoice_number.getText().toString());
					}
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}

			}
		});

		alertDialog.show();
	}
	
	/**
	 * Turns total_balance into the discounted amount, adds the two charges and shows the result.
	 * It runs after every discount, charge or item change and relies on setTotalAmount having set
	 * total_balance first.
	 */
	void setOtherCal(){
		
	
		try {
			// When the estimate had no discount and discounting the total is off, the discount is
			// ignored and the discounted amount equals the total; the discounted-total label is
			// then not updated.
			if (iw_discount_amount.equalsIgnoreCase("") && ConstantList.discountOnTotal.equalsIgnoreCase("No")) {			
				amount_after_dicount = total_balance;	
			}else{			
			Float total_amnt = total_balance;
			String discnt = (discount.getText().toString().equals("") ? "0"
					: discount.getText().toString());	
			// With a total of 200, a flat 10 gives 190 and a percentage 10 gives 200 - 20 = 180.
			// Discount text that does not parse throws, the catch below ends the method and no
			// later figure is updated.
			if (flat_rate) {
				amount_after_dicount = total_amnt - Float.parseFloat(discnt) ;
			} else {
				amount_after_dicount = total_amnt - ((Float.parseFloat(discnt)/100) * total_amnt);	
			}												
										
			balance_amount_after_disc.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_dicount));
			// Only warns after an item change; typed discounts are checked by the discount watcher
			// and radio listeners.
			if (amount_after_dicount < 0  && itemUpdated) {
				System.out.println("system Order 3");
				clear_discount = true;
				itemUpdated = false;
				title = GlobalVariables.title;
				message = GlobalVariables.discount_error_dialog;
				alertDialog();
			}
			}
			// Only charges whose value row is visible count. "Fixed" adds the value as is; any
			// other type adds that percentage of total_balance before discount, so 5 on a total of
			// 200 adds 10. An unparsable value counts as 0.
			if (add_charge1_subc_lay.getVisibility()==View.VISIBLE) {	
				System.out.println("adc1 shown");
				Float add_charge1_value_f = 0.0f;
				try {
					add_charge1_value_f = Float.parseFloat(add_charge1_value
							.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (add_charge1_type.getText().toString().equalsIgnoreCase("Fixed")) {
					amount_add_charge1 = add_charge1_value_f;
				} else {
					amount_add_charge1= total_balance * add_charge1_value_f / 100f;
				}
			}else{
				System.out.println("adc1 not shown");	
				amount_add_charge1=0f;
			}
			if(add_charge2_subc_lay.getVisibility()==View.VISIBLE){
				Float add_charge2_value_f = 0.0f;
				try {
					add_charge2_value_f = Float.parseFloat(add_charge2_value
							.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (add_charge2_type.getText().toString().equalsIgnoreCase("Fixed")) {
					amount_add_charge2 = add_charge2_value_f;
				} else {
					amount_add_charge2 = total_balance * add_charge2_value_f / 100f;
				}
								
			}else{				
				amount_add_charge2=0f;
			}
			System.out.println("afd"+amount_after_dicount+"adc2"+amount_add_charge2+"adc1"+amount_add_charge1);
			// For example 180 after discount, plus a 10 percentage charge and a 15 fixed charge,
			// gives 205.
			amount_after_charge = amount_after_dicount+amount_add_charge2+amount_add_charge1;
			amount_after_add_charge_et.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_charge));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Sums the items into the shown sub total, tax and balance, then calls setOtherCal so the
	 * discount and charges use the new total_balance.
	 */
	public void setTotalAmount() {
		if (invoiceItemsmerge.size() > 0) {
			itemsGround.setVisibility(View.VISIBLE);
		} else {
			itemsGround.setVisibility(View.GONE);
		}
		float res = 0f;
		total_balance=0;
		float total_discount = 0;
		float total_tax = 0;
		for (int i = 0; i < invoiceItemsmerge.size(); i++) {
			InvoiceItem it = invoiceItemsmerge.get(i);
			String demo = it.getProMultiSum();
			String total_bal = it.getSubTotal();
			String discount = it.getProDiscount();
			Float fdiscount = 0f;
			String discount1;
			String tax_amt = "0";
			// A percentage item discount is cost times quantity times rate / 100; a fixed one is
			// used as given. These parses are outside any try, so a bad number here ends the
			// method and its callers' catch handles it.
			if(!discount.equals("")){
				if(it.getProDiscountType().equals("Percent")){
					fdiscount = Float.parseFloat(it.getProUnitCost())*Float.parseFloat(it.getProQuantity())*Float.parseFloat(discount)/100;
				}else{
					fdiscount = Float.parseFloat(discount);
				}
			}
			discount1 = fdiscount.toString();						
			try {					
				// Tax is taken on the discounted line amount. Cost 50, quantity 2 and discount 10
				// give a base of 90; tax1 at 10 percent is 9. A "Normal" tax2 at 5 percent adds
				// 4.5; any other type compounds on base plus tax1, adding 99 * 5 / 100 = 4.95. If
				// tax1 does not parse, the item's tax stays "0".
				Float tax_amt1 =((Float.parseFloat(it.getProUnitCost())*Float.parseFloat(it.getProQuantity()))-fdiscount)*Float.parseFloat(it.getProTAX1Value())/100;
					Float tax_amt2 =0f;
				if(!it.getProTAX2Value().equals("")){							
					System.out.println("tax2val"+Float.parseFloat(it.getProTAX2Value()));
					if (it.getProTAX2Type().equalsIgnoreCase("Normal")) {
						tax_amt2 =((Float.parseFloat(it.getProUnitCost())*Float.parseFloat(it.getProQuantity()))-fdiscount)*Float.parseFloat(it.getProTAX2Value())/100;
					}else{
						tax_amt2 =(((Float.parseFloat(it.getProUnitCost())*Float.parseFloat(it.getProQuantity()))-fdiscount)+tax_amt1)*Float.parseFloat(it.getProTAX2Value())/100;
						System.out.println("tax_amt2"+tax_amt2);
					}
				}								
				tax_amt = String.valueOf(tax_amt1+tax_amt2);
				System.out.println("tax_amt"+tax_amt);
				}catch (Exception e) {
					e.printStackTrace();
				}
			Log.e("demo", demo);
			Log.e("total balance", "" + total_bal);
			// Each sum has its own try, so one unparsable value drops only that term from its
			// total.
			try {
				res = res + Float.parseFloat(demo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				total_balance = total_balance + Float.parseFloat(total_bal);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				total_discount = total_discount + Float.parseFloat(discount1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				total_tax = total_tax + Float.parseFloat(tax_amt);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		sub_total_amount.setText(Utils.FloatToStringLimits(Float.toString(res)));
		total_tax_amount.setText(Utils.FloatToStringLimits(Float.toString(total_tax)));
		balance_amount.setText(client_currency
				+ " "
				+ Utils.FloatToStringLimits(total_balance));
		try {
			setOtherCal();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		

	}

	/**
	 * Captures title, number and PO from the fields and turns the shown dates into yyyy-MM-dd with
	 * month and day padded, so "Sep 7" becomes "-09-07". An empty schedule date gives an empty
	 * schldDateS; a non-numeric day throws to the caller.
	 */
	public void removeSpecialCharectoe() {

		titleS = invoice_title.getText().toString();
		invnoS = invoice_number.getText().toString();
		invponoS = po_title.getText().toString();
		dateS = invoice_date.getText().toString();
		String schday = "";
		String schmonth = "";
		if (!schedule_date.getText().toString().trim().equals("")) {
			int schyypos = schedule_date.getText().toString().lastIndexOf(",");
			int schddpos = schedule_date.getText().toString().indexOf(" ");
			schYear = schedule_date.getText().toString()
					.substring(schyypos + 2);
			schDay = schedule_date.getText().toString()
					.substring(schddpos + 1, schyypos);
			schMonth = schedule_date.getText().toString().substring(0, schddpos);				
			
			// schMonthValue and dateMonthValue are fields, so an unknown month name keeps the
			// index found in an earlier call, or 0 on the first one.
			for (int i = 0; i < MONTHS.length; i++) {
				if (schMonth.equals(MONTHS[i])) {
					schMonthValue = i;
					break;
				}
			}
			if (schMonthValue + 1 < 10) {
				schmonth = "0" + (schMonthValue + 1);
			} else {
				schmonth = "" + (schMonthValue + 1);
			}
			
			if (Integer.parseInt(schDay) < 10) {
				schday = "0" + Integer.parseInt(schDay);
			} else {
				schday = "" + Integer.parseInt(schDay);
			}
		}
		int dateyypos = invoice_date.getText().toString().lastIndexOf(", ");
		int dateddpos = invoice_date.getText().toString().indexOf(" ");
		dateYear = invoice_date.getText().toString().substring(dateyypos + 2);
		dateDay = invoice_date.getText().toString().substring(dateddpos + 1,
				dateyypos);
		dateMonth = invoice_date.getText().toString().substring(0, dateddpos);			
		System.out.println("dateMonth" + dateMonth + "datemonth");
		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth.equals(MONTHS[i])) {
				dateMonthValue = i;
				System.out.println("dateMonthValue" + dateMonthValue + "dateMonthValue");
				break;
			}
		}
		String datemonth="";
		if(dateMonthValue+1<10){
			datemonth="0"+(dateMonthValue+1);
		}else{
			datemonth=""+(dateMonthValue+1);
		}
		String dateday = "";
		if (Integer.parseInt(dateDay) < 10) {
			dateday = "0" + Integer.parseInt(dateDay);
		} else {
			dateday = "" + Integer.parseInt(dateDay);
		}
		dateS = dateYear + "-" + datemonth+ "-" + dateday;
		System.out.println("dateS" + dateS + "dateS");
		if (!schedule_date.getText().toString().trim().equals("")) {
			schldDateS = schYear + "-" + schmonth+ "-" + schday;
		} else {
			schldDateS = "";
		}
		Log.e("schldDateS", schldDateS);
		Log.e("dateS", dateS);	
	}

	/**
	 * Started only by lListCreateInvoiceFieldsData after the fields data has loaded.
	 * doInBackground creates the item lists and copies intent extras into fields; onPostExecute
	 * writes them into the views.
	 */
	private class ParseEstimateListData extends AsyncTask<Void, Void, String> {
			
		@Override

		protected void onPreExecute() {		

		}

		@Override
		protected String doInBackground(Void... params) {
			// Created here, not at declaration, so the lists are fresh each time the task runs.
			itemmix = new ArrayList<InvoiceItem>();
			invoiceItems = new ArrayList<InvoiceItem>();
			invoiceItemsmerge = new ArrayList<InvoiceItem>();		
			String result = "";
			System.out.println("getIntent().getStringExtr" + getIntent().getStringExtra("client_name"));
			
			invoice_titleS = getIntent().getStringExtra("invoice_title");
			inv_date = getIntent().getStringExtra("inv_date");			
			amount = getIntent().getStringExtra("balance");
			sub_amount = getIntent().getStringExtra("sub_total");
			invoice_numberS = getIntent().getStringExtra("invoice_number");
			po_numberS = getIntent().getStringExtra("po_number");
			schedule_dateS = getIntent().getStringExtra("sch_date");
			client_nameS = getIntent().getStringExtra("client_name");
			client_currency = getIntent().getStringExtra("currency");
			idofclient = getIntent().getStringExtra("client_id");
			client_addressS = getIntent().getStringExtra("client_address");
			activity_nameS = getIntent().getStringExtra("activity");
			notes = getIntent().getStringExtra("invoice_notes");
			terms_condition = getIntent().getStringExtra("invoice_terms");
			invoiceid = getIntent().getStringExtra("invoiceid");			
			invoice_status = getIntent().getStringExtra("invoice_status");
		
			
			try {
				add_chrg1_amount = getIntent().getStringExtra("add_chrg1_amount");
				add_chrg1_type = getIntent().getStringExtra("add_chrg1_type");
				add_chrg1_name = getIntent().getStringExtra("add_chrg1_name");				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				add_chrg2_amount = getIntent().getStringExtra("add_chrg2_amount");
				add_chrg2_type = getIntent().getStringExtra("add_chrg2_type");
				add_chrg2_name = getIntent().getStringExtra("add_chrg2_name");				
			}catch (Exception e) {
				e.printStackTrace();
			}			
			
			try {
				iw_discount_amount = getIntent().getStringExtra("iw_discount_amount");
				iw_discount_type = getIntent().getStringExtra("iw_discount_type");			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			invoice_title.setText(invoice_titleS);
			if (!inv_date.equals("")) {
				invoice_date.setText(inv_date);
			}
			// A new estimate keeps the number the server just sent and starts with empty shared
			// item and gateway lists; an edit replaces that number with the one from the intent.
			if (activity_nameS.equals("client")) {
				header_title.setText("Add Estimate");
				ConstantList.newitemlist.clear();
				ConstantList.newpaymentgatewaylist.clear();
			} else {
				invoice_number.setText(invoice_numberS);
			}
			po_title.setText(po_numberS);
			schedule_date.setText(schedule_dateS);
			client_name.setText(client_nameS);

			// The optional fields open whenever the estimate already has a PO number, title or
			// schedule date.
			if (!po_numberS.equals("") || !invoice_titleS.equals("")
					|| !schedule_dateS.equals("")) {
				moreoptions.setText("REMOVE OPTIONS");
				optionsalfiels.setVisibility(View.VISIBLE);
			}
			System.out.println("ConstantList.newitemlist"
					+ ConstantList.newitemlist.size());
			// itemmix keeps the loaded items so row taps can tell them apart from items added
			// later.
			itemmix.addAll(ConstantList.newitemlist);
			
			invoiceItemsmerge.addAll(itemmix);
			
			Log.e("client address", client_addressS);
			Log.e("client id", idofclient);
			// Items and totals are set before charges and discount are restored, because
			// setInLayout resets charges and discount when the list is empty, and the percentage
			// maths needs total_balance.
			try {
				setInLayout(invoiceItemsmerge);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				setTotalAmount();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if(!add_chrg1_name.equalsIgnoreCase("")){
					add_charge1_et.setText(add_chrg1_name);
					add_charge1_type.setText(add_chrg1_type);
					add_charge1_value.setText(add_chrg1_amount);
					add_charge1_subc_lay.setVisibility(View.VISIBLE);
					add_charge2_lay.setVisibility(View.VISIBLE);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if(!add_chrg2_name.equalsIgnoreCase("")){
					add_charge2_et.setText(add_chrg2_name);
					add_charge2_type.setText(add_chrg2_type);
					add_charge2_value.setText(add_chrg2_amount);
					add_charge2_lay.setVisibility(View.VISIBLE);
					add_charge2_subc_lay.setVisibility(View.VISIBLE);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Restoring the radio and text fires their listeners, which recompute the totals.
				// The discount section shows when the estimate has a discount or discounting the
				// total is enabled.
				if(!iw_discount_amount.equalsIgnoreCase("")){
					total_disc_lay.setVisibility(View.VISIBLE);
					if(iw_discount_type.equalsIgnoreCase("Fixed")){
						discount_type ="Fixed";
						flat_rate=true;
						flat.setChecked(true);
					}else{
						flat_rate=false;
						discount_type ="Percent";
						percentage.setChecked(true);
					}
					discount.setText(iw_discount_amount);
				}else if (ConstantList.discountOnTotal.equalsIgnoreCase("Yes")) {
					total_disc_lay.setVisibility(View.VISIBLE);
				}else{
					total_disc_lay.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setOtherCal();			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	JSONObject jsonreturn;
	/**
	 * Handles the create-fields response. On code "200" it fills the shared lists, each section in
	 * its own try so a missing key skips only that section, then starts ParseEstimateListData;
	 * other codes show the server's message, and a parse failure or null response shows
	 * request_time_out.
	 */
	JSONListener lListCreateInvoiceFieldsData = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jObject) {
			if (jObject != null) {
				try {
					if (jObject.getString("code").equals("200")) {

						try {
							// The server's next estimate number is shown here; for edits
							// onPostExecute replaces it with the existing number.
							if (jObject.getString("estimate_no") != null) {
								invoice_number.setText(jObject.getString("estimate_no"));
							}
						 } catch (Exception e1) {
							e1.printStackTrace();
						}
						try {
							product = jObject.getJSONObject("products");
							new CreateInvoiceListProductData()
									.parseCreateInvoiceListProductData(product
											.toString());

						} catch (Exception e) {

						}
						try {
							service = jObject.getJSONObject("services");
							new CreateInvoiceListServiceData()
									.parseCreateInvoiceListServiceData(service
											.toString());

						} catch (Exception e) {

						}
						// Tax and charge lists are replaced before parsing so entries from an
						// earlier load do not remain.
						try {
							TaxesList.taxList =  new ArrayList<TaxesList.Tax>();
							TaxesList.total_taxList =  new ArrayList<TaxesList.Tax>();		
							taxes = jObject.getJSONObject("taxes");
							new TaxesList()
									.parseTaxesList(taxes.toString());
						} catch (Exception e) {

						}
						try {
							AdditionalChargeList.datalist =  new ArrayList<AdditionalChargeList.Charge>();		
							JSONObject add_charge = jObject.getJSONObject("additional_charges");
							new AdditionalChargeList().parseTaxesList(add_charge.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							new ClientListData()
							.parseInvClientListData(jObject.toString());
						} catch (Exception e) {
						}
						new ParseEstimateListData().execute();
																	
					} else {
						try {
							message = jObject.getString("message");
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();

							} catch (Exception r) {

							}
						}
					});
				}

			} else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};
	/**
	 * Handles the save or send response. On code "200" it records the new id for a created
	 * estimate, sets invoice_created and shows the saved or sent message, whose OK opens the
	 * preview; other codes show the server's message.
	 */
	JSONListener lupdateEstimate = new JSONListener() {

		@SuppressLint("LongLogTag")
		@Override
		public void onRemoteCallComplete(JSONObject jObject) {
			if (jObject != null) {
				try {
					Log.e("create lupdateEstimate webservice",jObject.toString());
					if (jObject.getString("code").equals("200")) {

						try {					
							// For a new estimate the server's estimate_id becomes invoiceid, which
							// the preview screen is opened with.
							if (activity_nameS.equals("client")) {									
								try {							
									if (jObject.getString("estimate_id") != null) {
										invoiceid = jObject.getString("estimate_id");										
										System.out.println("eea.invoiceid"+invoiceid);
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}							
							invoice_created = true;							
							if (send_mail == 0) {
								message = GlobalVariables.estimate_saved;
							} else {								
								message = GlobalVariables.estimate_sent;								
							}
							title = GlobalVariables.title;
							call_finish = false;
							alertDialog();
						} catch (Exception e) {
							invoice_created = false;
						}
					} else {
						try {
							message = jObject.getString("message");
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								System.out.println("2");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();

							} catch (Exception r) {

							}
						}
					});
				}

			} else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};
}
