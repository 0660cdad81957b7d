/*
 * Screen for building a new estimate: the user picks a client, adds line items, sets an optional
 * whole-estimate discount and up to two additional charges, and posts the estimate to the billing
 * web service. onCreate wires the views and, when no client id came in, requests field data whose
 * listener fills static lists of products, services, taxes, charges and clients. Item, client,
 * note and term edits come back through onActivityResult, which rebuilds the item rows and runs
 * setTotalAmount and then setOtherCal to refresh every total. Save and send both run
 * removeSpecialCharectoe before createEstimate, because that method copies the form into the
 * string fields the request reads. The shared title, message and flag fields control what the one
 * alertDialog shows and does when OK is pressed.
 */
package com.evronia.estimate.activity;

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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.entry.InvoiceItem;
import com.evronia.invoice.activity.InvClientActivity;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for most of its views; onClick switches on the
 * view id.
 */
public class CreateEstimateActivity extends Activity implements OnClickListener {
	private RelativeLayout customer_area,note_area, term_area, add_item_area;
	/**
	 * Ids passed to showDialog; onCreateDialog handles DATE_DIALOG_ID for the invoice date and
	 * DATE_DIALOG_ID2 for the schedule date.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	static final int DATE_DIALOG_ID2 = 2;
	private Button save, sendbyemail;
	private Boolean doubleBackToExitPressedOnce = false;
	int dueMonthValue;
	int dateMonthValue;
	int schMonthValue;
	/**
	 * 0 for Save, 1 for Send by email; it goes into the request and lcreateEstimate reads it to
	 * pick the success message.
	 */
	int send_mail;

	/**
	 * Title and text for the next alertDialog call; several paths set only message, so the title
	 * shown is whatever was stored last.
	 */
	private String message = "", title = "";
	/**
	 * Text shown by validationByToastMessage; each validation branch sets it just before calling.
	 */
	private String validation_message;
	Context context;
	/** Called when the activity is first created. */
	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		// On API 23 and up the status bar uses status_header_color, on API 21 and 22 it uses
		// statusColor, and older versions keep the default; any failure only prints a trace.
		super.onCreate(savedInstanceState);
		
		
		
	    try {
		    if (Build.VERSION.SDK_INT >= 23) {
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
	    }
	    catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	    
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_create_estimate);
		context = this;

		cd = new ConnectionDetector(getApplicationContext());
		layoutall = (LinearLayout) findViewById(R.id.layoutall);
		
		itemsGround = (LinearLayout) findViewById(R.id.itemsGround);
		paymet_gateway_list = (LinearLayout) findViewById(R.id.paymet_gateway_list);
		
		moreoptions = (Button) findViewById(R.id.moreoptions);
		optionsalfiels = (LinearLayout) findViewById(R.id.optionsalfiels);
		
		
		
		back_button = (ImageView) findViewById(R.id.back_button);
		customer_area = (RelativeLayout) findViewById(R.id.customer_area);
		term_area = (RelativeLayout) findViewById(R.id.term_area);
		note_area = (RelativeLayout) findViewById(R.id.note_area);
		add_item_area = (RelativeLayout) findViewById(R.id.add_item_area);
		invoice_number = (EditText) findViewById(R.id.invoice_number);
		invoice_title = (EditText) findViewById(R.id.invoice_title);
		invoice_date = (EditText) findViewById(R.id.invoice_date);
		po_title = (EditText) findViewById(R.id.po_title);
		schedule_date = (EditText) findViewById(R.id.schedule_date);
		
		
		total_disc_lay = (LinearLayout)findViewById(R.id.total_disc_lay);
		add_charge1_subc_lay  = (LinearLayout)findViewById(R.id.add_charge1_subc_lay );
		add_charge2_lay = (LinearLayout)findViewById(R.id.add_charge2_lay);
		add_charge2_subc_lay = (LinearLayout)findViewById(R.id.add_charge2_subc_lay);
		
		// The whole-estimate discount row appears only when the company setting is "Yes";
		// setOtherCal reads the same setting to decide whether the discount counts.
		if(ConstantList.discountOnTotal.equalsIgnoreCase("Yes")){
			total_disc_lay.setVisibility(View.VISIBLE);
		}else{
			total_disc_lay.setVisibility(View.GONE);
		}
		
		
		flat = (RadioButton)findViewById(R.id.flat);
		percentage = (RadioButton)findViewById(R.id.percentage);
		discount = (EditText)findViewById(R.id.discount);
		balance_amount_after_disc = (TextView)findViewById(R.id.balance_amount_after_disc_txt);
		add_charge1_et = (EditText)findViewById(R.id.add_charge1_et);
		add_charge1_type = (TextView)findViewById(R.id.add_charge1_type);
		add_charge1_value = (EditText)findViewById(R.id.add_charge1_value);
		add_charge2_et = (EditText)findViewById(R.id.add_charge2_et);
		add_charge2_type = (TextView)findViewById(R.id.add_charge2_type);
		add_charge2_value = (EditText)findViewById(R.id.add_charge2_value);
		amount_after_add_charge_et = (TextView)findViewById(R.id.amount_after_add_charge_et);
		
		
		
		// Discount and both charge amounts accept at most two digits after the decimal point.
		discount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		add_charge2_value.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		
		add_charge1_value.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		
		
		// comeFrom is kept only so it can be forwarded to the client picker.
		if (getIntent().hasExtra("comeFrom")) {
			come_from = getIntent().getStringExtra("comeFrom");

			}
		
		add_charge1_et.setOnClickListener(this);
		add_charge2_et.setOnClickListener(this);
		// Any edit to a charge amount recomputes the totals through setOtherCal.
		add_charge1_value.addTextChangedListener(new TextWatcher()
		{

		    @Override
		    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
		            int arg3)
		    {

		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1,
		            int arg2, int arg3)
		    {

		    }

		    @Override
		    public void afterTextChanged(Editable arg0)
		    {
		    	setOtherCal();
		    	
		    }
		});
		add_charge2_value.addTextChangedListener(new TextWatcher()
		{

		    @Override
		    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
		            int arg3)
		    {

		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1,
		            int arg2, int arg3)
		    {

		    }

		    @Override
		    public void afterTextChanged(Editable arg0)
		    {
		    	
		    	setOtherCal();
		    }
		});
		// Discount edits first check whether the discount would push the total below zero, then
		// recompute the totals.
		discount.addTextChangedListener(new TextWatcher()
		{

		    @Override
		    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
		            int arg3)
		    {

		    }

		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1,
		            int arg2, int arg3)
		    {

		    }

		    @Override
		    public void afterTextChanged(Editable arg0)
		    {
		    	// Starts from total_balance, the sum of item subtotals set by setTotalAmount, so
		    	// the discount applies to subtotals and not to the charges.
		    	Float total_amnt = total_balance,discnt_amnt;
		    	String discnt = "";
		    	if (discount.getText().toString().equals(""))
		    	{
		    		discnt = "0";
		    	}
		    	else
		    	{
		    		discnt = discount.getText().toString();
		    	}
		    	// Text that is not a number counts as a zero discount here.
		    	try
		    	{
		    		discnt_amnt = 0.0f;
		    		discnt_amnt = Float.parseFloat(discnt);
		    	}
		    	catch(Exception ex)
		    	{
		    		discnt_amnt = 0.0f;
		    		ex.printStackTrace();
		    	}
		    	
		    	// Flat subtracts the amount; percentage subtracts that share of the total, e.g. a
		    	// total of 200 with 10 gives 200 - 20 = 180.
		    	if (flat_rate)
		    	{
		    		amount_after_dicount = total_amnt - discnt_amnt;
		    	}
		    	else
		    	{
		    		amount_after_dicount = total_amnt - ((discnt_amnt / 100) *  total_amnt);
		    	}
		    	
		    	// A negative result flags the discount for clearing; pressing OK in alertDialog
		    	// empties the field, and this watcher then runs again with 0.
		    	if (amount_after_dicount < 0)
		    	{
		    		System.out.println("system Order 5");
		    		clear_discount = true;
		    		
		    		title = GlobalVariables.title;
					message = GlobalVariables.discount_error;
					alertDialog();
		    	}
		    	
		    	setOtherCal();
		    	
		    }
		});
		// Flat and percentage behave as a pair: checking one unchecks the other and unchecking one
		// checks the other, so exactly one stays checked.
		flat.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if (isChecked)
            	{
            		// Unchecking percentage fires its listener with false, which calls
            		// flat.setChecked(true); flat is already checked, so no further callback fires
            		// and the pair settles.
            		percentage.setChecked(false);
            		flat_rate = true;
            		// "Fixed" and "Percent" are the values sent as the discount type in
            		// createEstimate.
            		discount_type = "Fixed";
            		
            		Float total_amnt = total_balance,discnt_amnt;
            		String discnt = "";
            		
            		if (discount.getText().toString().equals(""))
                	{
                		discnt = "0";
                	}
                	else
                	{
                		discnt = discount.getText().toString();
                	}
                	
                	discnt_amnt = Utils.parseFloatOrZero(discnt);
                	
                	// Same negative-total check as the discount watcher, repeated because
                	// switching to flat can turn a valid percentage into an amount larger than the
                	// total.
                	amount_after_dicount = total_amnt - discnt_amnt;
                	
                	if (amount_after_dicount < 0)
    		    	{
                		clear_discount = true;
                		title = GlobalVariables.title;
    					message = GlobalVariables.discount_error;
    					alertDialog();
    		    	}
            	}
            	else
            	{
            		percentage.setChecked(true);
            		flat_rate = false;
            		discount_type = "Percent";
            	}
            	
            	setOtherCal();
            }
        });
		// Mirror of the flat listener; when percentage becomes checked it also rejects a rate
		// above 100.
		percentage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Rate read separately so the over-100 check works on the raw number; empty text
            	// means 0.
            	double discountrate = 0;
            	if (!discount.getText().toString().equals(""))
            	{
            		discountrate = Utils.parseDoubleOrZero(discount.getText().toString());
            	}
				
            	if (isChecked)
            	{
            		flat.setChecked(false);
            		flat_rate = false;
            		discount_type = "Percent";
            		
            		Float total_amnt = total_balance,discnt_amnt;
            		String discnt = "";
            		
            		if (discount.getText().toString().equals(""))
                	{
                		discnt = "0";
                	}
                	else
                	{
                		discnt = discount.getText().toString();
                	}
                	
                	discnt_amnt = Utils.parseFloatOrZero(discnt);
                	amount_after_dicount = total_amnt - ((discnt_amnt / 100) *  total_amnt);
            		
            		// Over 100 percent flags the discount for clearing and shows the percent
            		// error; the amount computed above is not checked for being negative in this
            		// branch.
            		if (discountrate > 100)
				    {
            			clear_discount = true;
                		title = GlobalVariables.title;
    					message = GlobalVariables.discountpercent;
    					alertDialog();
				    }
            	}
            	else
            	{
            		flat.setChecked(true);
            		flat_rate = true;
            		discount_type = "Fixed";
            	}
            	
            	setOtherCal();
            }
        });
		
		// "0.00" acts as a placeholder: it is emptied when the field gains focus and written back
		// when the field loses focus empty.
		discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(discount.getText().toString().trim().equals("0.00")){
						discount.setText("");
					}
				}else{
					if(discount.getText().toString().trim().equals("")){
						discount.setText("0.00");
					}
				}
			}
		});
		
		balance_amount = (TextView)findViewById(R.id.balance_amount);
		client_name = (TextView)findViewById(R.id.client_name);
		client_nametv = (TextView)findViewById(R.id.client_nametv);
		sub_total_amount = (TextView)findViewById(R.id.sub_total_amount);
		total_discount_amount = (TextView)findViewById(R.id.total_discount_amount);
		total_tax_amount = (TextView)findViewById(R.id.total_tax_amount);
		listlayout = (LinearLayout) findViewById(R.id.itemList);
		save = (Button) findViewById(R.id.save);
		sendbyemail = (Button) findViewById(R.id.sendbyemail);

		
		// The inflater must exist before setInLayout builds item rows.
		initViews();
		
		invoice_date.setOnClickListener(this);
		schedule_date.setOnClickListener(this);
		customer_area.setOnClickListener(this);
		note_area.setOnClickListener(this);
		term_area.setOnClickListener(this);
		add_item_area.setOnClickListener(this);
		save.setOnClickListener(this);
		sendbyemail.setOnClickListener(this);
		moreoptions.setOnClickListener(this);
		// Working list of line items; setInLayout draws it, setTotalAmount sums it, and
		// createEstimate sends it.
		invoiceItems = new ArrayList<InvoiceItem>();
		
		// Notes and terms start from the company defaults and are replaced by results from
		// TermandNoteActivity.
		terms_condition = ConstantList.compTermsCondition;
		notes = ConstantList.estimateNotes;
		// Loads today into mYear, mMonth and mDay so the invoice date starts on today in the "Mon
		// d, yyyy" form that the date parsers expect.
		getCurrentDateandTime();
		invoice_date.setText(MONTHS[mMonth].toString()+ " "+ mDay+ ", "+ mYear);
		
		// Back arrow opens the estimate list and closes this screen, unlike the system back key,
		// which shows the exit dialog.
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						EstimateListActivity.class);
				startActivity(intent);
				overridePendingTransition(0,R.anim.exit_slide_left);
				finish();
			}
		});

		// Client details may arrive in the intent; any exception while reading them is ignored and
		// the defaults stay.
		try {
			client_nameS = getIntent().getStringExtra("client_name");
			
			client_nametv.setText("Client Name : ");
			client_name.setText(client_nameS);

			// "Select Client" means no client yet: it becomes the label and the name stays empty.
			if (client_nameS.equalsIgnoreCase("Select Client")) {
				client_nametv.setText(client_nameS);
				client_name.setText("");

			} else {
				client_nametv.setText("Client Name : ");
				client_name.setText(client_nameS);

			}
			// The rest of the form stays hidden until a real client name is present.
			if (client_name.getText().toString().trim().equals("")
					|| client_name.getText().toString().trim()
							.equals("Select Client")) {
				layoutall.setVisibility(View.GONE);
			} else {
				layoutall.setVisibility(View.VISIBLE);
			}
			idofclient = getIntent().getStringExtra("client_id");
			client_addressS = getIntent().getStringExtra("client_address");
			client_currency = getIntent().getStringExtra("currency");
			Log.e("client id", "" + idofclient);
		} catch (Exception e) {
		}
		getIntent().getStringExtra("activity");
		// Field data is fetched only when no usable client id arrived.
		if (idofclient.equals("") || idofclient.equals("null")
				|| idofclient.equals(null)) {
			// Without a connection no request is made and the network error dialog is shown.
			if (cd.isConnectingToInternet()) {
				JSONClient jClient;
				try {
					// The request body is a JSON object naming the server method; it travels as
					// json_data together with the token and format pairs.
					JSONObject listInvoice = new JSONObject();
					listInvoice.put("method", "listCreateInvoiceFieldsData");
					Log.e("Request", "" + listInvoice.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token",
							GlobalVariables.getToken()));
					nameValuePairs.add(new BasicNameValuePair("json_data",
							listInvoice.toString()));
					nameValuePairs.add(new BasicNameValuePair("format", "json"));

					String url = "https://api.billing.example/app/api/json/2.4/index.php?";
					// JSONClient posts asynchronously and hands the parsed reply to
					// lListCreateInvoiceFieldsData.
					jClient = new JSONClient(this, nameValuePairs, "post",
							lListCreateInvoiceFieldsData);
					jClient.execute(url);
				} catch (Exception e1) {
					// Failing to build the request shows a centred toast instead of a dialog.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Toast toast = Toast.makeText(
										CreateEstimateActivity.this,
										GlobalVariables.request_not_done,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30, -60);
								toast.show();
							} catch (Exception ex) {
							}
						}
					});
				}
			} else {
				// Reached when no connection is detected.
				message = GlobalVariables.network_error;
				alertDialog();
			}
		}

	}
	
	// Declare Variables
	private LinearLayout listlayout;
	LinearLayout itemsGround,paymet_gateway_list,optionsalfiels;
	
	Button moreoptions;
	private LayoutInflater lf;

	private EditText invoice_title;
	private EditText invoice_date;
	private EditText po_title;
	private EditText schedule_date;
	LinearLayout total_disc_lay, add_charge1_subc_lay,add_charge2_lay,add_charge2_subc_lay;
	private RadioButton flat;
	private RadioButton percentage;
	private EditText discount;
	private String notes;
	private String terms_condition;
	private EditText add_charge1_et;
	TextView add_charge1_type;
	private EditText add_charge1_value;
	private EditText add_charge2_et;
	TextView add_charge2_type;
	private EditText add_charge2_value;
	TextView amount_after_add_charge_et;
	String discount_type="Fixed";
	/**
	 * Running results of setOtherCal: the total after discount, each charge amount, and the final
	 * total after charges.
	 */
	Float amount_after_dicount=0.0f,amount_add_charge1=0.0f,amount_add_charge2=0.0f,amount_after_charge=0.0f;
	private ConnectionDetector cd;
	TextView client_name;
	private String client_nameS;
	private String client_currency;
	private String client_addressS;
	private String come_from;
	LinearLayout layoutall;
	/**
	 * Selected client id; empty or "null" means no client, which blocks adding items.
	 */
	private String idofclient = "";
	private String invnoS;
	private String titleS;
	private String invponoS;
	private String dateS;
	/**
	 * Set by lcreateEstimate on success so that OK in alertDialog opens the estimate preview.
	 */
	private Boolean invoice_created = false;
	/**
	 * When true, OK in alertDialog closes this activity; every path shown sets it to false.
	 */
	private Boolean call_finish = false;
	/**
	 * True while the discount is a flat amount and false for a percentage; the radio listeners
	 * keep it in step with discount_type.
	 */
	private Boolean flat_rate = true;
	/**
	 * Sum of item subtotals, rebuilt by setTotalAmount; the discount and percentage charges are
	 * computed from it.
	 */
	float total_balance = 0.0f;

	TextView sub_total_amount;
	TextView total_discount_amount, balance_amount, total_tax_amount,balance_amount_after_disc;
	TextView client_nametv;
	ArrayList<InvoiceItem> invoiceItems;
	JSONObject jsonreturn;
	/**
	 * Date fields shared by both pickers; getCurrentDateandTime resets them to today before each
	 * picker opens.
	 */
	private int mYear, mMonth, mDay;
	String dueYear;
	String dateDay;
	String dateMonth;
	String dateYear;
	String dueDay;
	String dueMonth;
	String schDay;
	String schMonth;
	String schYear;
	ImageView back_button;
	int pos;
	private String schldDateS;
	
	/**
	 * Request codes for SelectItemActivity: adding appends a new item, updating replaces the item
	 * at the returned index.
	 */
	public static final int REQ_CODE_ADD_ITEM = 101;
	private String estimate_generated_no = "";
	public static final int REQ_CODE_UPDATE_ITEM = 201;
	/**
	 * Extra key under which SelectItemActivity returns the InvoiceItem.
	 */
	public static final String KEY_ITEM = "item";
	String invoice_idaftercreated;
	/**
	 * Request codes for notes, terms and the client picker; onActivityResult branches on them.
	 */
	public static final int REQ_CODE_ADD_NOTE = 102,REQ_CODE_ADD_TERM = 103,REQ_CODE_CLIENT_ID = 104,REQ_CODE_CLIENT_DATA=105;
	MenuListAdapter adapter_menu;
	JSONObject late_fees,product,service,taxes;
	int i;
	/**
	 * Month abbreviations used to display dates and, through their index, to turn displayed dates
	 * back into month numbers.
	 */
	private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	
	/**
	 * Reply handler for the field-data request; it fills the static lists that the item picker and
	 * charge dialogs read.
	 */
	JSONListener lListCreateInvoiceFieldsData = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {
					// Any code other than "200" shows the server's own message.
					if (jsonreturn.getString("code").equals("200")) {
						try {
							try {
								// Stores the server-proposed estimate number in the number field.
								if (jsonreturn.getString("estimate_no") != null) {
									invoice_number.setText(jsonreturn
											.getString("estimate_no"));
								}
								estimate_generated_no = jsonreturn
										.getString("estimate_no");

							} catch (Exception ex) {
								ex.printStackTrace();
							}

							try {
								// Each section is parsed in its own try, so a missing or malformed
								// key skips only that section.
								product = jsonreturn.getJSONObject("products");
								new CreateInvoiceListProductData()
										.parseCreateInvoiceListProductData(product
												.toString());
							} catch (Exception e) {
							}
							try {
								service = jsonreturn.getJSONObject("services");
								new CreateInvoiceListServiceData()
										.parseCreateInvoiceListServiceData(service
												.toString());
							} catch (Exception e) {
							}
							try {
								// Tax lists are reset before parsing so entries from an earlier
								// load do not pile up.
								TaxesList.taxList = new ArrayList<>();
								TaxesList.total_taxList = new ArrayList<>();
								taxes = jsonreturn.getJSONObject("taxes");

								new TaxesList().parseTaxesList(taxes
										.toString());
							} catch (Exception e) {
							}
							//Additional Charges
							 try
						        {
						        	 // The charge list is reset before parsing; both charge
						        	 // dialogs read this list.
						        	 AdditionalChargeList.datalist = new ArrayList<>();
						        	JSONObject additional_charges = jsonreturn
											.getJSONObject("additional_charges");

						        	
						        	new AdditionalChargeList()
											.parseTaxesList(additional_charges
													.toString());
						        }catch(Exception ex)
						        {
						        	
						        }
							// Client data is parsed from the whole reply, not from a sub-object.
							try {
								new ClientListData()
										.parseInvClientListData(jsonreturn
												.toString());
							} catch (Exception e) {
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// A non-200 code shows the server's message in the dialog.
						try {
							message = jsonreturn.getString("message");
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							e.printStackTrace();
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
							} catch (Exception ex) {
							}
						}
					});
				}
			} else {
				// A null reply is treated as a timeout.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};
	
	
	
	/**
	 * Picker callback for the invoice date; it stores the choice and writes it to the field.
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
	/**
	 * Picker callback for the schedule date; it shares the same date fields and writes to the
	 * schedule field.
	 */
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

	EditText invoice_number;

	/**
	 * Turns a displayed date such as "Mar 5, " plus the year into year-month-day: the first space
	 * is at index 3 and ", " at index 5, giving month "Mar", day "5" and the year after index 7.
	 * The month is padded to "03" but the day is not, which SimpleDateFormat parsing accepts. A
	 * month that matches no abbreviation stays 0 and becomes "01".
	 */
	public String fromatMyDate(String string){
		int dateMonthValue = 0;
		int dateyypos = string.lastIndexOf(", ");
		int dateddpos = string.indexOf(" ");
		String dateYear = string.substring(dateyypos+2);
		String dateDay = string.substring(dateddpos+1, dateyypos);
		String dateMonth = string.substring(0, dateddpos);
		String dateS;
		System.out.println("dateMonth"+dateMonth+"datemonth");
		for(int i = 0; i < MONTHS.length;i++)
		{ 
			if(dateMonth.equals(MONTHS[i]))
			{
				dateMonthValue = i;
				System.out.println("dateMonthValue"+dateMonthValue+"dateMonthValue");
				break;
			}
		}
		// Months are stored zero-based, so one is added and a single digit gets a leading zero.
		String datemonth = ""+(dateMonthValue+1);
		if((dateMonthValue+1) < 10)
		{
			datemonth = "0"+(dateMonthValue+1);
		}
		dateS = dateYear+"-"+datemonth+"-"+dateDay;
		System.out.println("dateS"+dateS+"dateS");
		Log.e("dateS", dateS);
		return dateS;
	}
	/**
	 * Builds each date picker on the spot from the current mYear, mMonth and mDay.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		DatePickerDialog _date = null;
		SimpleDateFormat curFormater = new SimpleDateFormat(
				"yyyy-MM-dd");
		// Activity.showDialog keeps the dialog returned for an id and reuses it on later calls
		// with the same id, so each picker is shown here and null is returned.
		switch (id) {
		case DATE_DIALOG_ID:
			// Choosing a new invoice date empties the schedule date, since the schedule's minimum
			// was based on the previous invoice date.
			schedule_date.setText("");
			_date = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			_date.show();
			break;
		case DATE_DIALOG_ID2:
			_date = new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
			_date.setCancelable(false);
			// The picker cannot be dismissed by tapping outside; its negative button, labelled
			// "Clear", empties the schedule date instead.
			_date.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					schedule_date.setText("");
				}
			});
			
			try
			{
				Date strDate = curFormater.parse(fromatMyDate(invoice_date.getText()
						.toString()));
				// schedule date must not be before the invoice date, or before tomorrow
				if (strDate.after(new Date()))
				{
					System.out.println("111>>>");
					Date date = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));
					_date.getDatePicker().setMinDate(date.getTime());
				}
				else
				{
					System.out.println("111<<");
					// 1000 * 60 * 60 * 24 is 86,400,000 ms, one day ahead of now.
					_date.getDatePicker().setMinDate(new Date().getTime() + (1000 * 60 * 60 * 24));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			_date.show();	
			break;
		}
		return null;
	}

	/**
	 * Overridden with an empty body, so window focus changes trigger nothing here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		 
	}
	
	/**
	 * Writes the picked date in "Mon d, yyyy" form, which fromatMyDate and removeSpecialCharectoe
	 * parse later.
	 */
	private void updateDisplay() {
		invoice_date.setText(MONTHS[mMonth].toString() + " " + mDay + ", " + mYear);
		
	}
	private void updateDisplay2() {
		schedule_date.setText(MONTHS[mMonth].toString() + " " + mDay + ", " + mYear);
	}
	
	
	/**
	 * Dispatches clicks for the charge fields, item area, client area, dates, options toggle,
	 * notes, terms, save and send.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_charge1_et:
		try
		{
			// Sorting relies on the list's elements being Comparable; the names are shown in the
			// sorted order, and "which" indexes that same order.
			Collections.sort(AdditionalChargeList.datalist);
			final String[] add_charge_array = new String[AdditionalChargeList.datalist
					.size()];
			for (int i = 0; i < AdditionalChargeList.datalist.size(); i++) {
				add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
			}
			// With no charges loaded the field only shows a hint instead of opening a dialog.
			if (add_charge_array.length > 0
					) {
				
				
				
			
				ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
						context,
						R.layout.simplelist_center_text, add_charge_array);
				new AlertDialog.Builder(context).setTitle("Apply Additional Charge")
				.setNeutralButton("Clear", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	// Clear empties charge 1 and hides its amount row; setOtherCal ignores a
                    	// charge whose row is hidden.
                    	add_charge1_et.setText("");
                    	add_charge1_type.setText("");
                    	add_charge1_value.setText("");
                    	add_charge1_subc_lay.setVisibility(View.GONE);
                    	setOtherCal();
                    	
                    }
                })
				.setAdapter(adapter_tax,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
								String tax_comapre = AdditionalChargeList.datalist
										.get(which).name;
								// The same charge cannot be applied twice: picking the name
								// already used by charge 2 empties charge 1 and shows an error
								// toast.
								if(tax_comapre.equals(add_charge2_et.getText().toString()))
								{
									add_charge1_et.setText("");
									add_charge1_type.setText("");
									add_charge1_value.setText("");
									add_charge1_subc_lay.setVisibility(View.GONE);
									
									
									Toast toast = Toast
											.makeText(
													context,
													GlobalVariables.charge_applied_error,
													Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER,
											-30, 2);
									toast.show();
								}
								else
								{
									add_charge1_et.setText(AdditionalChargeList.datalist
										.get(which).name);
									add_charge1_subc_lay.setVisibility(View.VISIBLE);
									// Choosing charge 1 also reveals the charge 2 row.
									add_charge2_lay.setVisibility(View.VISIBLE);
									// A charge with no preset value gets "0.0" and its type text
									// is left unchanged.
									if(!AdditionalChargeList.datalist
											.get(which).value.equals(""))
									{
										add_charge1_type.setText(AdditionalChargeList.datalist
												.get(which).type);
										add_charge1_value.setText(AdditionalChargeList.datalist
												.get(which).value);
									}
									else
									{
										add_charge1_value.setText("0.0");
									}
									setOtherCal();
								}
							}
						}).show();
			}
			else
			{
				add_charge1_et.setHint(GlobalVariables.no_op);
			}
		}
		catch(Exception ex)
		{
			// Any failure while building the dialog, including a missing charge list, shows the
			// no-record toast.
			Toast toast = Toast
					.makeText(
							context,
							GlobalVariables.no_record_found,
							Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER,
					-30, 2);
			toast.show();
		}
			break;
		// Same flow as charge 1, with the duplicate check made against charge 1.
		case R.id.add_charge2_et:
		try
		{
			Collections.sort(AdditionalChargeList.datalist);
			final String[] add_charge_array = new String[AdditionalChargeList.datalist
					.size()];
			for (int i = 0; i < AdditionalChargeList.datalist.size(); i++) {
				add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
			}
			if (add_charge_array.length > 0
					) {
				
				
			
				ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
						context,
						R.layout.simplelist_center_text, add_charge_array);
				new AlertDialog.Builder(context)
				.setTitle("Apply Additional Charge")
				.setNeutralButton("Clear", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    	add_charge2_et.setText("");
                    	add_charge2_type.setText("");
                    	add_charge2_value.setText("");
                    	add_charge2_subc_lay.setVisibility(View.GONE);
                    	setOtherCal();
                    }
                })
				.setAdapter(adapter_tax,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								
							String tax_comapre = AdditionalChargeList.datalist
										.get(which).name;
								
								
								if(tax_comapre.equals(add_charge1_et.getText().toString()))
								{
									add_charge2_et.setText("");
									add_charge2_type.setText("");
									add_charge2_value.setText("");
									add_charge2_subc_lay.setVisibility(View.GONE);
									Toast toast = Toast
											.makeText(
													context,
													GlobalVariables.charge_applied_error,
													Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER,
											-30, 2);
									toast.show();
								}
								else
								{
									add_charge2_et.setText(AdditionalChargeList.datalist
										.get(which).name);
									add_charge2_subc_lay.setVisibility(View.VISIBLE);
									if(!AdditionalChargeList.datalist
											.get(which).value.equals(""))
									{
										add_charge2_type.setText(AdditionalChargeList.datalist
												.get(which).type);
										add_charge2_value.setText(AdditionalChargeList.datalist
												.get(which).value);
									}
									else
									{
										add_charge2_value.setText("0.0");
									}
									
									
									setOtherCal();
								}
							}
						}).show();
			}else
			{
				add_charge2_et.setHint(GlobalVariables.no_op);
			}
		}
		catch(Exception ex)
		{
			Toast toast = Toast
					.makeText(
							context,
							GlobalVariables.no_record_found,
							Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER,
					-30, 2);
			toast.show();
			
		}
			break;	
		case R.id.add_item_area:
			// Items cannot be added before a client is chosen; the client's currency is passed on
			// to the item picker.
			if (idofclient.equals("") || idofclient.equals("null")
					|| idofclient.equals(null)) {
				message = com.evronia.common.activity.GlobalVariables.select_client;
				title = GlobalVariables.title;
				call_finish = false;
				alertDialog();
			} else {
				Intent intentS = new Intent(this,
						com.evronia.common.activity.SelectItemActivity.class);
				intentS.putExtra("activity", "create_invoice");
				intentS.putExtra("currency", client_currency);
				startActivityForResult(intentS, REQ_CODE_ADD_ITEM);
				overridePendingTransition(0,
						com.evronia.androidapp.R.anim.exit_slide_right);
			}
			break;
		case R.id.customer_area:
			// The client picker returns through REQ_CODE_CLIENT_DATA.
			Intent intent1 = new Intent(this, InvClientActivity.class);
			intent1.putExtra("activity", "create_invoice");
			intent1.putExtra("comeFrom", come_from);
			startActivityForResult(intent1, REQ_CODE_CLIENT_DATA);

			overridePendingTransition(0,
					com.evronia.androidapp.R.anim.exit_slide_right);
			break;
		case R.id.invoice_date:
			// Resets the picker's start date to today before showing it.
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.moreoptions:
			
				// The button's text tracks the state: while it reads the moreoptions string the
				// optional fields are hidden; removing them clears title, PO number and schedule
				// date so nothing hidden is sent.
				if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
					optionsalfiels.setVisibility(View.VISIBLE);
					moreoptions.setText("REMOVE OPTIONS");
				} else {
					po_title.setText("");
					invoice_title.setText("");
					schedule_date.setText("");
					optionsalfiels.setVisibility(View.GONE);
					moreoptions.setText(getString(R.string.moreoptions));
				} 
			break;
		case R.id.note_area:
			Intent intentN = new Intent(this,
					com.evronia.common.activity.TermandNoteActivity.class);
			// The flag tells TermandNoteActivity whether it is editing estimate notes or terms.
			intentN.putExtra("flag", "estimate");
			intentN.putExtra("notes", notes);
			startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
			overridePendingTransition(0,
					com.evronia.androidapp.R.anim.exit_slide_right);

			break;
		case R.id.save:
			// Checks run in order, client, then date, then at least one item; only the first
			// failure is shown.
			if (client_name.getText().toString().equals("")
					|| client_name.getText().toString()
							.equalsIgnoreCase("Select Client")) {
				validation_message = com.evronia.common.activity.GlobalVariables.select_client;
				validationByToastMessage();
			} else if (invoice_date.getText().toString().equals("")) {
				validation_message = com.evronia.common.activity.GlobalVariables.select_date;
				validationByToastMessage();
			} else if (invoiceItems.size() <= 0) {
				validation_message = com.evronia.common.activity.GlobalVariables.add_item_message;
				validationByToastMessage();
			} else {
				// 0 marks a plain save.
				send_mail =0;
				Log.e("success", "success");
				if (cd.isConnectingToInternet()) {
				try
				{
					// Copies the form into titleS, invnoS, invponoS, dateS and schldDateS, which
					// createEstimate needs; an exception here is only printed and the request
					// still goes out.
					removeSpecialCharectoe();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
					createEstimate(
							"https://api.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.token, idofclient, titleS, invnoS,
							invponoS, notes, terms_condition, dateS,
							schldDateS, invoiceItems, client_addressS,send_mail);
				} else {
					message = com.evronia.common.activity.GlobalVariables.network_error;
					alertDialog();
				}
			}
			break;
		case R.id.schedule_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID2);
			break;
		case R.id.sendbyemail:
			
				if (client_name.getText().toString().equals("")
						|| client_name.getText().toString()
								.equalsIgnoreCase("Select Client")) {
					validation_message = com.evronia.common.activity.GlobalVariables.select_client;
					validationByToastMessage();
				} else if (invoice_date.getText().toString().equals("")) {
					validation_message = com.evronia.common.activity.GlobalVariables.select_date;
					validationByToastMessage();
				} else if (invoiceItems.size() <= 0) {
					validation_message = com.evronia.common.activity.GlobalVariables.add_item_message;
					validationByToastMessage();
				} else {
					// 1 asks the server to email the estimate; everything else matches Save.
					send_mail = 1;
					Log.e("success", "success");
					if (cd.isConnectingToInternet()) {
					try
					{
						removeSpecialCharectoe();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
						createEstimate(
								"https://api.billing.example/app/api/json/2.4/index.php?",
								GlobalVariables.token, idofclient, titleS, invnoS,
								invponoS, notes, terms_condition, dateS,
								schldDateS, invoiceItems, client_addressS,send_mail);
					} else {
						message = com.evronia.common.activity.GlobalVariables.network_error;
						alertDialog();
					}
				}
			
			break;	
		case R.id.term_area:

			Intent intentT = new Intent(this,
					com.evronia.common.activity.TermandNoteActivity.class);
			// Terms use the same editor as notes, with the "term" flag.
			intentT.putExtra("flag", "term");
			intentT.putExtra("terms", terms_condition);
			startActivityForResult(intentT, REQ_CODE_ADD_TERM);
			overridePendingTransition(0,
					com.evronia.androidapp.R.anim.exit_slide_right);
			break;

		}

	}
	
	/**
	 * Builds the createEstimate JSON from the form and the items and posts it with the token;
	 * lcreateEstimate handles the reply.
	 */
	private void createEstimate(final String url, String tokenid, String clientid,
			String title, String invoiceno, String invoicepo_no, String notes,
			String termsCon, String date,String scheduledate,
			ArrayList itemforinvoice, String client_address,int send_mail) {

		try {
			JSONObject CreateInvoice = new JSONObject();
			JSONObject item;
			JSONArray itemsarray = new JSONArray();

			// Create invoice items array; stops at the first item that cannot be written
			try {
				for (int i = 0; i < itemforinvoice.size(); i++) {
					JSONObject obj1 = new JSONObject();
					InvoiceItem inv = (InvoiceItem) itemforinvoice.get(i);
					obj1.put("name", inv.getProName());
					obj1.put("type", inv.getProType());
					obj1.put("description", inv.getProDescription());
					obj1.put("quantity", inv.getProQuantity());
					try
					{
						 // Unit costs go out with two decimals and a period separator whatever the
						 // device locale, e.g. "12.5" becomes "12.50" and "0.5" becomes ".50".
						 DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
						 String unitcost = df.format(Float.parseFloat(inv.getProUnitCost()));
	                     obj1.put("unit_cost",unitcost);
					}
					catch(Exception ex)
					{
						 // A cost that is not a number is sent exactly as entered.
						 obj1.put("unit_cost",inv.getProUnitCost());
					}
					obj1.put("discount", inv.getProDiscount());
					obj1.put("discount_type", inv.getProDiscountType());
					obj1.put("tax1_name", inv.getProTAX1Name());
					obj1.put("tax1_percent", inv.getProTAX1Value());
					obj1.put("tax1_type", inv.getProTAX1Type());
					obj1.put("tax2_name", inv.getProTAX2Name());
					obj1.put("tax2_percent", inv.getProTAX2Value());
					obj1.put("tax2_type", inv.getProTAX2Type());
					
					itemsarray.put(obj1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//Combining Additional charges to Array;
			JSONObject obj1;
			// Both charge slots are always sent, with empty strings for an unused slot.
			JSONArray chargesarray = new JSONArray();
		    	try {
		    		obj1 = new JSONObject();
					obj1.put("name", add_charge1_et.getText().toString());
					obj1.put("type", add_charge1_type.getText().toString());
					obj1.put("amount", add_charge1_value.getText().toString());
					chargesarray.put(obj1);
					obj1 = new JSONObject();
					obj1.put("name", add_charge2_et.getText().toString());
					obj1.put("type", add_charge2_type.getText().toString());
					obj1.put("amount", add_charge2_value.getText().toString());
					chargesarray.put(obj1);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
		    	// The charges array sits under "additional_charge" inside the "additional_charges"
		    	// object.
		    	JSONObject charge = new JSONObject();
		    	charge.put("additional_charge",chargesarray);
			
			
			// Discount goes out as its type and the raw field text.
			JSONObject Jdiscount = new JSONObject();
			Jdiscount.put("type", discount_type);
			Jdiscount.put("amount", discount.getText().toString());
			item = new JSONObject();
			item.put("item", itemsarray);
			JSONObject client = new JSONObject();
			CreateInvoice.put("discount", Jdiscount);
			client.put("client_id", clientid);
			client.put("address", client_address);
			CreateInvoice.put("client", client);
			CreateInvoice.put("method", "createEstimate");
			CreateInvoice.put("send_mail",send_mail);
			CreateInvoice.put("estimate_title", title);
			CreateInvoice.put("number", invoiceno);
			CreateInvoice.put("date", date);
			CreateInvoice.put("schedule_date",scheduledate);
			CreateInvoice.put("po_number", invoicepo_no);
			CreateInvoice.put("status", "");
			CreateInvoice.put("notes", notes);
			CreateInvoice.put("terms", termsCon);
			CreateInvoice.put("items", item);
			CreateInvoice.put("additional_charges",charge);

			// Only token and json_data are posted here.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenid));
			nameValuePairs.add(new BasicNameValuePair("json_data",
					CreateInvoice.toString()));
			JSONClient jClient = new JSONClient(this, nameValuePairs, "post",
					lcreateEstimate);
			jClient.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the shared date fields to today; schMonth is one-based and unpadded, e.g. "3".
	 */
	public void getCurrentDateandTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		
		mMonth = c.get(Calendar.MONTH);
		
		
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		schMonth = "" + (mMonth + 1);
		
		schYear = "" + mYear;
		schDay = "" + mDay;
		
	}
	

	@Override
	public void onBackPressed() {
		// Back shows the app's exit dialog rather than returning to the previous screen.
		com.evronia.utility.Utils.ExitDialog(this, SplashActivity.class);
	}

	/**
	 * Shows a non-cancelable dialog built from title and message; its OK button acts on whichever
	 * flags are set.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Set when the discount was rejected; clearing the field fires the discount
				// watcher again, which recomputes with 0.
				if (clear_discount )
				{
					clear_discount = false;
					discount.setText("");
				}
				if (call_finish) {
					finish();
				}
				// After a successful save or send, the preview screen opens with the new estimate
				// id and number and is told to refresh.
				if (invoice_created) {
					invoice_created = false;
					EstimatePreviewActivity.check_activity_refresh = true;
					Intent intent = new Intent(context,
							EstimatePreviewActivity.class);
					intent.putExtra("myinvoiceid",
							invoice_idaftercreated);
					intent.putExtra("estimate_number"
							, invnoS);
					intent.putExtra(
							"come_from", "CreateEstimateActivity");
					startActivity(intent);
					overridePendingTransition(0,
							com.evronia.androidapp.R.anim.exit_slide_right);

				}
			}
		});
		alertDialog.show();
	}

	private void initViews() {
		// Inflater used by setInLayout for each item row.
		lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Rebuilds the item rows from invoiceItems; with no items it also resets both charges and the
	 * discount.
	 */
	private void setInLayout(ArrayList<InvoiceItem> items) {

		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();
		
		// An empty list hides the totals area and clears the charge and discount fields.
		if(invoiceItems.size() > 0)
		{
			itemsGround.setVisibility(View.VISIBLE);
		}
		else
		{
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
		for (int i = 0; i < invoiceItems.size(); i++) {

			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.additem_list, null);
			TextView itemTitle, itemQuantity, itemUnitCost, itemMultisum, itemdiscountValue, itemDiscountType, itemDescription,itemform;
			itemTitle = (TextView) view.findViewById(R.id.item_name);
			itemQuantity = (TextView) view.findViewById(R.id.quantity);
			itemUnitCost = (TextView) view.findViewById(R.id.unitCost);
			itemMultisum = (TextView) view.findViewById(R.id.outstanding);
			itemdiscountValue = (TextView) view.findViewById(R.id.discount_value);
			itemDiscountType = (TextView) view.findViewById(R.id.discount_type);
			itemDescription = (TextView) view.findViewById(R.id.descirption);
			itemform = (TextView) view.findViewById(R.id.multiply);
			itemform.setText("@");
			// The tag is the item's index; the list is rebuilt after each change, so tags match
			// positions again.
			view.setTag(i);
			itemDescription.setText(invoiceItems.get(i).getProDescription());
			itemTitle.setText(invoiceItems.get(i).getProName());
			itemQuantity.setText(Utils.FloatToStringLimits(invoiceItems.get(i).getProQuantity()));
			// Shows unit cost and the product of quantity and unit cost, e.g. quantity 3 at 20
			// shows "20 = 60".
			itemUnitCost.setText(Utils.FloatToStringLimits(invoiceItems.get(i).getProUnitCost()) + " = " + Utils.FloatToStringLimits(Double.valueOf(invoiceItems.get(i).getProQuantity()) * Double.valueOf(invoiceItems.get(i).getProUnitCost())+""));
			
			if(!invoiceItems.get(i).getProDiscount().equalsIgnoreCase("")){
				TextView discount_text = (TextView) view.findViewById(R.id.discount);
				discount_text.setText("Discount:");
				float discount = Float.parseFloat(invoiceItems.get(i).getProDiscount());
				itemdiscountValue.setText(""+Utils.FloatToStringLimits(discount));
				System.out.println("invoiceItems.get(i).getProDiscountType()"+invoiceItems.get(i).getProDiscountType());
				// A percentage discount is shown as an amount: cost 20, quantity 3 and 10 percent
				// give (20 * 3 * 10) / 100 = 6.
				if(invoiceItems.get(i).getProDiscountType().equalsIgnoreCase("Percent")){
					Float discount_o = 0.0f,unit_price=0.0f,u_qt =0.0f;
					try
					{
						discount_o = Float.parseFloat(invoiceItems.get(i).getProDiscount());
						unit_price = Float.parseFloat(invoiceItems.get(i).getProUnitCost());
						u_qt = Float.parseFloat(invoiceItems.get(i).getProQuantity());
						discount_o = ((unit_price * u_qt) * discount_o ) / (100);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					
					itemdiscountValue.setText(Utils.FloatToStringLimits(discount_o));
					itemDiscountType.setText("");
				}else{itemDiscountType.setText("");}
			}else{
				TextView discount_text = (TextView) view.findViewById(R.id.discount);
				discount_text.setText("");
				itemdiscountValue.setText("");
				itemDiscountType.setText("");
			}
			// The last column shows the item's multi-sum value.
			itemMultisum.setText(Utils.FloatToStringLimits(invoiceItems.get(i).getProMultiSum()));
			
			System.out.println("b4 add");
			listlayout.addView(view);
			System.out.println("add");

			// Tapping a row opens the delete or edit choice for that index.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogdeleteItem(v.getTag(), view);
				}
			});

		}
	}

	/**
	 * Offers Delete or Edit for the item at the tag's index.
	 */
	public void alertDialogdeleteItem(Object obj, final View view) {

		final int index = (Integer) obj;
		android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage("Select an action?");
		 alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog,int which) {
               	dialog.cancel();
               	// After removal the rows are rebuilt, which renumbers the tags, and the totals are
               	// recomputed.
               	invoiceItems.remove(index);
               	listlayout.removeView(view);
               	try
               	{
               	setInLayout(invoiceItems);
               	}
               	catch(Exception ex)
               	{
               		ex.printStackTrace();
               	}
               	try
               	{
               		setTotalAmount();
               	}
               	catch(Exception ex)
               	{
               		ex.printStackTrace();
               	}
             }
         });

		 // Edit sends the item and its index so the result replaces it in place.
		 alertDialog.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog,int which) {
            	   dialog.cancel();
            	   Intent intentS = new Intent(CreateEstimateActivity.this,com.evronia.common.activity.SelectItemActivity.class);
                   intentS.putExtra("activity", "create_invoice");
                   intentS.putExtra("currency",client_currency);
                   intentS.putExtra("invItem", invoiceItems.get(index));
                   
                   intentS.putExtra("index", index);
                   startActivityForResult(intentS, REQ_CODE_UPDATE_ITEM);
                   overridePendingTransition(0, com.evronia.androidapp.R.anim.exit_slide_right);
             }
                 
         });

		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		
		// Cancelled results change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_ADD_ITEM
					|| requestCode == REQ_CODE_UPDATE_ITEM) {
				int index = 0;
				// An update removes the old item first and later inserts the new one at the same
				// index; when the result holds no InvoiceItem, the old item stays removed.
				if (requestCode == REQ_CODE_UPDATE_ITEM) {
					index = data.getIntExtra("index", 0);
					invoiceItems.remove(index);
				}
				Object object = data.getParcelableExtra(KEY_ITEM);
				
				System.out.println("here");
				if (object instanceof InvoiceItem) {
					if (requestCode == REQ_CODE_UPDATE_ITEM) {
						invoiceItems.add(index, (InvoiceItem) object);
					} else {
						invoiceItems.add((InvoiceItem) object);
					}
				}
				// Lets setOtherCal warn once if the changed items make the discounted total
				// negative.
				itemUpdated = true;
				setInLayout(invoiceItems);
				
				try
				{
					setTotalAmount();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			} else if (requestCode == REQ_CODE_ADD_NOTE) {
				
				// The notes editor returns its text under "note".
				String note = data.getStringExtra("note");
				notes = note;
				Log.e("note", note);
			} else if (requestCode == REQ_CODE_ADD_TERM) {
				// The terms editor also returns its text under "note".
				String term = data.getStringExtra("note");
				terms_condition = term;
				Log.e("term", term);

			} else if (requestCode == REQ_CODE_CLIENT_DATA) {
				// reselecting the current client keeps the entered items
				if (idofclient.equals("") || idofclient.equals("null") || idofclient.equals(null)
						|| !idofclient.equalsIgnoreCase(data.getStringExtra("client_id"))) {
				try {
					// A different client replaces the name, id, address and currency and clears
					// all items, since their prices were picked in the previous client's currency.
					client_nameS = data.getStringExtra("client_name");
					if (client_nameS.equalsIgnoreCase("Select Client")) {
						client_nametv.setText(client_nameS);
						client_name.setText("");
					} else {
						client_nametv.setText("Client Name : ");
						client_name.setText("" + client_nameS);
					}
					if (client_nameS.toString().trim().equals("")
							|| client_nameS.toString().trim()
									.equals("Select Client")) {
						layoutall.setVisibility(View.GONE);
					} else {

						layoutall.setVisibility(View.VISIBLE);
					}
					idofclient = data.getStringExtra("client_id");
					client_addressS = data.getStringExtra("client_address");
					client_currency = data.getStringExtra("currency");

					Log.e("client id", "" + idofclient);
					
					invoiceItems.clear();
					setInLayout(invoiceItems);
					try
					{
						setTotalAmount();
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
					
				} catch (Exception e) {
				}
				}
			}

		}
		// Always passed to the superclass, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Recomputes the discounted total and the total after charges from total_balance and the
	 * visible charge rows; any exception leaves the labels as they were.
	 */
	void setOtherCal()
	{
		try
		{
			// With the company discount setting at "No" the discounted total equals the item total
			// and the discount field is ignored.
			if(ConstantList.discountOnTotal.equalsIgnoreCase("No"))
		{
			amount_after_dicount = total_balance;
			
		}
		else
		{
			Float total_amnt = total_balance;
	    	String discnt = "";
	    	if (discount.getText().toString().equals(""))
	    	{
	    		discnt = "0";
	    	}
	    	else
	    	{
	    		discnt = discount.getText().toString();
	    	}
	    	
	    	
	    	// Same arithmetic as the discount watcher, but text that is not a number throws here
	    	// and skips the rest of the method.
	    	if (flat_rate)
	    	{
	    		amount_after_dicount = total_amnt - Float.parseFloat(discnt);
	    		
	    	}
	    	else
	    	{
	    		amount_after_dicount = total_amnt - ((Float.parseFloat(discnt) / 100) *  total_amnt);
	    		
	    	}
	    	
	    	// Only updated when the whole-estimate discount is enabled.
	    	balance_amount_after_disc.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_dicount));
	    	
	    	// Warns only right after an item change, so typing a discount does not raise this
	    	// dialog a second time.
	    	if (amount_after_dicount < 0 && itemUpdated)
	    	{
	    		System.out.println("system Order 3");
	    		clear_discount = true;
	    		itemUpdated = false;
	    		title = GlobalVariables.title;
				message = GlobalVariables.discount_error_dialog;
				alertDialog();
	    	}
	    	
			}
			
			// A charge counts only while its amount row is visible; an empty or non-numeric amount
			// counts as 0.
			if(add_charge1_subc_lay.getVisibility() == View.VISIBLE)
			{
				System.out.println("adc1 shown");
				Float add_charge1_value_f = 0.0f;
				try
				{
					add_charge1_value_f = Float.parseFloat(add_charge1_value.getText().toString());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				if(add_charge1_type.getText().toString().equalsIgnoreCase("Fixed"))
				{
					amount_add_charge1 = add_charge1_value_f;
				}
				else
				{
					// Percentage charges are taken from the pre-discount total: with items at 200,
					// a 10 percent discount and a 10 percent charge give 180 + 20 = 200.
					amount_add_charge1 = (total_balance * add_charge1_value_f) / 100 ;
				}
			}
			else
			{
				System.out.println("adc1 not shown");
				amount_add_charge1 = 0.0f;
			}
			
			if(add_charge2_subc_lay.getVisibility() == View.VISIBLE)
			{
				Float add_charge2_value_f = 0.0f;
				try
				{
					add_charge2_value_f = Float.parseFloat(add_charge2_value.getText().toString());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				if(add_charge2_type.getText().toString().equalsIgnoreCase("Fixed"))
				{
					amount_add_charge2 = add_charge2_value_f;
				}
				else
				{
					amount_add_charge2 = (total_balance * add_charge2_value_f) / 100 ;
				}
			}
			else
			{
				amount_add_charge2 = 0.0f;
			}
			System.out.println("afd"+amount_after_dicount+"adc2"+amount_add_charge2+"adc1"+amount_add_charge1);
			// Both charges are added to the discounted total, e.g. 180 + 5 fixed + 20 percent =
			// 205.
			amount_after_charge = amount_after_dicount + amount_add_charge2 + amount_add_charge1;
			
			amount_after_add_charge_et.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_charge));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
			
	}
	/**
	 * Sums every item into the subtotal, balance, discount and tax labels, then calls setOtherCal
	 * so the dependent totals use the new balance.
	 */
	public void setTotalAmount() {
		try
		{
			if (invoiceItems.size() > 0) {
				itemsGround.setVisibility(View.VISIBLE);
			}
			else
			{
				itemsGround.setVisibility(View.GONE);
			}
			float result = 0, total_tax = 0, total_discount = 0;
			// Reset before summing, since setOtherCal reads it afterwards.
			total_balance=0;
			for (int j = 0; j < invoiceItems.size(); j++) {
				
				String demo = "", total_bal ="" ,  discount = "" , tax_amt ="";
				InvoiceItem it = invoiceItems.get(j);
				demo = it.getProMultiSum();
				total_bal = it.getSubTotal();
				discount = it.getProDiscount();
				Float fdiscount = 0.0f;
				try
				{
					// A percentage discount becomes an amount: cost 20, quantity 3 and 10 percent
					// give 6; a parse failure leaves 0.
					if(it.getProDiscountType().equals("Percent"))
					{
						fdiscount = Float.parseFloat(it.getProUnitCost()) * Float.parseFloat(it.getProQuantity())
								* Float.parseFloat(discount) / 100;
					}
					else
					{
						fdiscount = Float.parseFloat(discount);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				discount = fdiscount.toString();
				tax_amt = it.getTotalTaxValue();
				Log.e("tax_amt", tax_amt);
				
				try
				{
					// Each sum has its own try, so a bad value in one field drops only that value
					// from that sum.
					result = result + Float.parseFloat(demo);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					total_balance = total_balance + Float.parseFloat(total_bal);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				try
				{
					total_discount = total_discount + Float.parseFloat(discount);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				try
				{
					total_tax = total_tax + Float.parseFloat(tax_amt);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			sub_total_amount.setText(Utils.FloatToStringLimits(Float.toString(result)));
			balance_amount.setText(client_currency + " " + Utils.FloatToStringLimits(Float.toString(total_balance)));
			total_tax_amount.setText(Utils.FloatToStringLimits(Float.toString(total_tax)));
			total_discount_amount.setText(Utils.FloatToStringLimits(Float.toString(total_discount)));
			// Must run after total_balance is final.
			setOtherCal();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	

	public void validationByToastMessage() {
		Toast toast = Toast.makeText(CreateEstimateActivity.this,
				validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}
	/**
	 * Set when a discount was rejected; OK in alertDialog empties the discount field and resets
	 * the flag.
	 */
	Boolean clear_discount = false;
	/**
	 * Set by onActivityResult after an item change and reset by setOtherCal once it warns.
	 */
	Boolean itemUpdated = false;
	/**
	 * Reply handler for createEstimate; on success it keeps the new id and arranges for the
	 * preview to open after OK.
	 */
	JSONListener lcreateEstimate = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			if (jsonreturn != null) {
				try {
					if (jsonreturn.getString("code").equals("200")) {

						try {
							// Without an estimate_id the success dialog is not shown and
							// invoice_created stays false.
							invoice_idaftercreated = jsonreturn
									.getString("estimate_id");
							invoice_created = true;
							// The success message depends on whether Save (0) or Send by email (1)
							// made the request.
							if (send_mail == 0)
							{
								message = GlobalVariables.estimate_saved;
							}
							else
							{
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

							message = jsonreturn.getString("message");
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							e.printStackTrace();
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
							} catch (Exception ex) {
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
	 * Copies title, number and PO from the form and converts the displayed dates to
	 * year-month-day, padding day and month, e.g. "Mar 5, " plus the year ends in "-03-05"; an
	 * unparsable date throws to the caller.
	 */
	public void removeSpecialCharectoe() {
		

		titleS = invoice_title.getText().toString();
		invnoS = invoice_number.getText().toString();
		invponoS = po_title.getText().toString();
		dateS = invoice_date.getText().toString();
		
		
		// Positions of the first space and the last comma split the schedule date into month, day
		// and year.
		int schyypos = 0;
		int schddpos = 0;
		String schday = "";
		String schmonth = "";
		
		if(!schedule_date.getText().toString().trim().equals(""))
		{
		
			schyypos = schedule_date.getText().toString().lastIndexOf(",");
			 schddpos = schedule_date.getText().toString().indexOf(" ");
			
			schYear = schedule_date.getText().toString().substring(schyypos+2);
			schDay = schedule_date.getText().toString().substring(schddpos+1, schyypos);
			schMonth = schedule_date.getText().toString().substring(0, schddpos);
			for(int k = 0; k < MONTHS.length;k++)
			{ 
				if(schMonth.equals(MONTHS[k]))
				{
					schMonthValue = k;
					break;
				}
			}
			if((schMonthValue+1) < 10)
			{
				schmonth = "0" + (schMonthValue+1);
			}
			else
			{
				schmonth = ""+(schMonthValue+1);
			}
			// The day is parsed as an integer and given a leading zero when below 10.
			if(Integer.parseInt(schDay) < 10)
			{
				schday = "0" + Integer.parseInt(schDay);
			}
			else
			{
				schday = ""+Integer.parseInt(schDay);
			}
		}
		// parse the invoice date
		int dateyypos = invoice_date.getText().toString().lastIndexOf(", ");
		int dateddpos = invoice_date.getText().toString().indexOf(" ");
		dateYear = invoice_date.getText().toString().substring(dateyypos+2);
		dateDay = invoice_date.getText().toString().substring(dateddpos+1, dateyypos);
		dateMonth = invoice_date.getText().toString().substring(0, dateddpos);
		for(int k = 0; k < MONTHS.length;k++)
		{ 
			if(dateMonth.equals(MONTHS[k]))
			{
				dateMonthValue = k;
				break;
			}
		}
		String datemonth;
		if((dateMonthValue+1) < 10)
		{
			 datemonth = "0"+(dateMonthValue+1);
		}
		else
		{
			datemonth = ""+(dateMonthValue+1);
		}
		String dateday;
		if(Integer.parseInt(dateDay) < 10)
		{
			 dateday = "0"+ Integer.parseInt(dateDay);
		}
		else
		{
			dateday = ""+Integer.parseInt(dateDay);
		}
		
		// Unlike fromatMyDate, both month and day are zero-padded here.
		dateS = dateYear+"-"+datemonth+"-"+dateday;
		
		// An empty schedule date is sent as an empty string.
		if (!schedule_date.getText().toString().trim().equals(""))
		{
			schldDateS = schYear+"-"+schmonth+"-"+schday;
		}
		else
		{
			schldDateS = "";
		}
		
		Log.e("schldDateS", schldDateS);
		Log.e("dateS", dateS);
			
		}
	
}
