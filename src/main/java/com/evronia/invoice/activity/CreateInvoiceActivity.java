/*
 * Drives the create-invoice form: it collects a client, line items, optional dates, a late fee, a
 * discount, up to two taxes and two additional charges, keeps running totals on screen, and posts
 * the invoice as JSON to a web service. When the starting intent carries no client id, onCreate
 * first requests form field data, and its callback fills the invoice number and the static tax,
 * charge, late-fee and gateway lists that the pickers read. Child screens return items, clients,
 * notes, terms and gateways through onActivityResult. That method rebuilds rows and calls
 * setTotalAmount, which sums the items and passes on to setOtherCal for discount, charges and tax.
 * Shared title, message and flag fields decide what the single alertDialog does when it is
 * dismissed.
 */
package com.evronia.invoice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.PaymentListingActivity;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.AdditionalChargeList;
import com.evronia.webservice.ClientListData;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CreateInvoiceListProductData;
import com.evronia.webservice.CreateInvoiceListServiceData;
import com.evronia.webservice.LateFees;
import com.evronia.webservice.PaymentGateway;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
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
 * Implements OnClickListener so one onClick switch serves every tappable field in the form: the
 * date fields, the tax, charge and late-fee pickers, the option toggle and the two submit buttons.
 */
public class CreateInvoiceActivity extends Activity implements OnClickListener {
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
	 * one must stay distinct from the others in this group.
	 */
	public static final int REQ_CODE_ADD_ITEM = 101;
	/**
	 * Extra key under which SelectItemActivity's result carries the InvoiceItem parcelable, for
	 * both new and edited items.
	 */
	public static final String KEY_ITEM = "item";
	public static final String KEY_ITEM_SENT = "item_sent";
	public static final int REQ_CODE_ADD_ITEM_PAYMENT = 1;
	public static final int REQ_CODE_ADD_NOTE = 102;
	public static final int REQ_CODE_ADD_TERM = 103;
	public static final int REQ_CODE_CLIENT_ID = 104;
	public static final int REQ_CODE_CLIENT_DATA = 105;
	public static final int REQ_CODE_UPDATE_ITEM = 201;
	
	private Boolean doubleBackToExitPressedOnce = false;
	private String message = "",title = "";
	/**
	 * Ids handed to showDialog: 0 opens the invoice-date picker, 1 the due-date picker and 2 the
	 * schedule-date picker, each built in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	static final int DATE_DIALOG_ID2 = 2;
	private EditText schedule_date,invoice_date,due_date,invoice_title,po_title,late_fee,discount;
	private ImageView schedule_date_picker,invoice_date_picker;
	private RadioButton flat,percentage;
	private RelativeLayout term_area,note_area,customer_area,add_item_area,payment_area,bottom_area,search_area,late_fees_area,add_area,header;
	private Button save,sendbyemail;
	Button moreoptions;
	/**
	 * The S-suffixed strings hold the values removeSpecialCharectoe copies out of the form just
	 * before createInvoice; dateS, dueDateS and schldDateS end up in year-month-day form with
	 * dashes.
	 */
	private String schldDateS,dueDateS,dateS,noteS,titleS,invnoS,invponoS,validation_message,termsConditionS,currencyS,notes,terms_condition,activity_nameS,client_nameS,client_addressS,client_currency;
	/**
	 * Late-fee choices parsed from the field-data response; the field is null until that response
	 * arrives, and the late_fee click then uses an empty list instead.
	 */
	ArrayList<LateFees.Product> lateFeesList;
	LinearLayout optionsalfiels,paymet_gateway_list;
	LinearLayout itemsGround,tax1_layout,tax2layout,add_charge1_subc_lay,add_charge2_lay,add_charge2_subc_lay,total_disc_lay;
	EditText invoice_number;
	private EditText tax1,tax2,add_charge1_et,add_charge2_et;;
	private EditText tax1_value_et,tax2_value_et,add_charge1_value,add_charge2_value;
	/**
	 * idofclient gates item entry and decides whether field data is fetched; idoflatefee is sent
	 * as late_fee and is reset to empty whenever the late fee, due date or invoice date is cleared
	 * or changed.
	 */
	private String idofclient="",idoflatefee="";
	int pos;
	MenuListAdapter adapter_menu;
	ImageView back_button;
	TextView client_name,balance_amount,client_nametv,sub_total_amount,total_discount_amount,total_tax_amount,balance_amount_after_disc,add_charge1_type,add_charge2_type;
	/**
	 * Shared by all three date pickers: getCurrentDateandTime resets them to today before a picker
	 * opens, and each onDateSet listener overwrites them with the chosen day.
	 */
	private int mYear ,mDay,mMonth;  
	LinearLayout layoutall;
	private LinearLayout listlayout;
	/**
	 * Selected payment gateways; PaymentListingActivity receives this list and returns a
	 * replacement, and each entry's id goes into payment_gateway_ids.
	 */
	ArrayList<CheckItem> paymentItems = new ArrayList<CheckItem>();
	private CheckBox send_notification;
	private LayoutInflater lf;
	/**
	 * send_mail is 0 for Save and 1 for Send by Email; it goes into the request and picks the
	 * saved or sent message when the response succeeds.
	 */
	int i,send_mail;
	private ConnectionDetector cd;
	JSONObject jsonreturn,product,service,taxes,late_fees;
	Context context;
	/**
	 * Line items in display order; each row view is tagged with its index into this list, so any
	 * change is followed by setInLayout to rebuild the rows and renumber the tags.
	 */
	ArrayList<InvoiceItem> invoiceItems;
	TextView amount_after_add_charge_et,amount_after_tax_et;
	String dateYear,dateMonth,dateDay,schYear,schMonth,schDay,dueYear,dueMonth,dueDay;
	int dateMonthValue,schMonthValue,dueMonthValue;
	String invoice_idaftercreated;
	/**
	 * Month abbreviations used to write dates as text like Mar 5, YYYY and to turn that text back
	 * into month numbers; the array index plus one is the calendar month.
	 */
	private static String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	/**
	 * Overwritten from the send_notification checkbox on each createInvoice call before it is put
	 * into the request, so this initial value is never sent.
	 */
	String isPartialPayment = "Y";
	/**
	 * Read when alertDialog's OK is pressed: call_finish closes this screen and invoice_created
	 * opens the invoice preview. flat_rate chooses between subtracting the discount as an amount
	 * or as a percent of the total.
	 */
	private Boolean call_finish=false,invoice_created=false,flat_rate = true;
	/**
	 * Sum of every item's getSubTotal, recomputed by setTotalAmount; the total-level discount, the
	 * percent additional charges and, through them, the taxes are all computed from it.
	 */
	float total_balance = 0;
	/**
	 * clear_discount makes alertDialog empty the discount field on OK; itemUpdated lets
	 * setOtherCal raise its negative-discount dialog only once after an item change.
	 */
	Boolean clear_discount = false,itemUpdated = false;
	/**
	 * Sent as the discount type; the flat and percentage radio listeners keep it at Fixed or
	 * Percent to match the checked button.
	 */
	String discount_type = "Fixed";
	/**
	 * Intermediate results of setOtherCal: the discounted total, each additional charge, and the
	 * discounted total plus both charges.
	 */
	Float amount_after_dicount = 0.0f,amount_add_charge1 = 0.0f,amount_add_charge2 = 0.0f,amount_after_charge = 0.0f,amount_after_tax = 0.0f;
	/**
	 * Tax percentages of the chosen tax 1 and tax 2 entries, 0 when cleared; setOtherCal applies
	 * them to amount_after_charge.
	 */
	float tax1_value = 0.0f,tax2_value = 0.0f;
	
	/**
	 * Taken from the comeFrom extra and forwarded unchanged to the client and item screens.
	 */
	private String come_from = "";
	/**
	 * Holds the invoice number returned with the field data.
	 */
	private String invoice_generated_no = "";
	
	/**
	 * Builds the form, wires the listeners, seeds the invoice date with today and, when no client
	 * id arrived in the intent, requests field data from the server. The annotation marks the
	 * method for API 21 and up, but the status-bar block inside also checks the version itself.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Status bar colour differs by version: API 23 and up use status_header_color, API 21 and
		// 22 use statusColor, and below 21 nothing changes. Failures are only printed, so the form
		// still loads.
		try{
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = this.getWindow();
		       	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		       	window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			}
			else if (Build.VERSION.SDK_INT >= 21) {
		           Window window = this.getWindow();
		           window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		           window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	    setContentView(R.layout.activity_create_invoice);
	    
	    context = this;
	    cd = new ConnectionDetector(getApplicationContext());
	    layoutall = (LinearLayout) findViewById(R.id.layoutall);
	    itemsGround = (LinearLayout) findViewById(R.id.itemsGround);
	    paymet_gateway_list = (LinearLayout) findViewById(R.id.paymet_gateway_list);
	    
	    moreoptions = (Button) findViewById(R.id.moreoptions);
	    optionsalfiels = (LinearLayout) findViewById(R.id.optionsalfiels);
	    back_button = (ImageView) findViewById(R.id.back_button);
	    header = (RelativeLayout) findViewById(R.id.header);
	    total_disc_lay = (LinearLayout) findViewById(R.id.total_disc_lay);
	    tax1_layout = (LinearLayout) findViewById(R.id.tax1_layout);
	    tax2layout = (LinearLayout) findViewById(R.id.tax2_layout);
	    add_charge1_subc_lay = (LinearLayout) findViewById(R.id.add_charge1_subc_lay);
	    add_charge2_lay = (LinearLayout) findViewById(R.id.add_charge2_lay);
	    add_charge2_subc_lay = (LinearLayout) findViewById(R.id.add_charge2_subc_lay);
	   
	    // The ConstantList flags decide whether the total-level discount row and the tax 1 row are
	    // shown; only the text Yes, in any letter case, shows them.
	    if(ConstantList.discountOnTotal.equalsIgnoreCase("Yes")){
    		total_disc_lay.setVisibility(View.VISIBLE);
	    }else{
	    	total_disc_lay.setVisibility(View.GONE);
	    }
	    if(ConstantList.taxOnTotal.equalsIgnoreCase("Yes")){
    		tax1_layout.setVisibility(View.VISIBLE);
	    }else{
	    	tax1_layout.setVisibility(View.GONE);
	    }
	    
	    flat = (RadioButton) findViewById(R.id.flat);
	    percentage = (RadioButton) findViewById(R.id.percentage);
	    
	    tax1 = (EditText) findViewById(R.id.tax1);
	    tax2 = (EditText) findViewById(R.id.tax2);
	    discount = (EditText) findViewById(R.id.discount);// overall discount
	    
	    tax1_value_et = (EditText) findViewById(R.id.tax1_value);
	    tax2_value_et = (EditText) findViewById(R.id.tax2_value);
	    
	    balance_amount_after_disc = (TextView) findViewById(R.id.balance_amount_after_disc_txt);
	    
	    add_charge1_et = (EditText) findViewById(R.id.add_charge1_et);
	    add_charge1_type = (TextView) findViewById(R.id.add_charge1_type);
	    add_charge1_value = (EditText) findViewById(R.id.add_charge1_value);
	    add_charge2_et = (EditText) findViewById(R.id.add_charge2_et);
	    add_charge2_type = (TextView) findViewById(R.id.add_charge2_type);
	    add_charge2_value = (EditText) findViewById(R.id.add_charge2_value);
	    
	    amount_after_tax_et = (TextView) findViewById(R.id.amount_after_tax_et);
	    amount_after_add_charge_et = (TextView) findViewById(R.id.amount_after_add_charge_et);
	    
	    //setting max two digit allowed to floating values
	    discount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
	    // The charge values get the same filter as the discount field, so their typed decimals are
	    // limited in the same way.
	    add_charge2_value.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
	    add_charge1_value.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
	    // The extra is optional; without it come_from stays empty.
	    if(getIntent().hasExtra("comeFrom")){
	    	come_from = getIntent().getStringExtra("comeFrom");}
	    
	    // Tax and charge fields open picker dialogs on tap instead of taking free text; see the
	    // matching cases in onClick.
	    tax1.setOnClickListener(this);
	    tax2.setOnClickListener(this);
	    add_charge1_et.setOnClickListener(this);
	    add_charge2_et.setOnClickListener(this);
	    // Every edit to a charge value, including the setText calls made by the charge pickers,
	    // reruns setOtherCal so the totals below follow the text.
	    add_charge1_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                setOtherCal();
            }
        });
	    add_charge2_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                setOtherCal();
            }
        });
	    discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Recomputes the discounted total to catch a discount that is too large. Example:
            	// with total_balance 200 and flat rate, the text 250 gives -50, so clear_discount
            	// is set and the alert shows; pressing OK empties the field, which fires this
            	// watcher again with 0 and yields 200. As a percent, 10 gives 200 - 20 = 180.
            	Float total_amnt = total_balance;
            	String discnt;
            	if(discount.getText().toString().equals(""))
                	discnt = "0";
            	else
            		discnt = discount.getText().toString();
            	Float discnt_amnt = 0.0f;
            	try{
            		Float.valueOf(discnt_amnt);
            		// Text that is not a number, such as a lone decimal point, falls back to 0, so
            		// the negative check below does not fire.
            		discnt_amnt = Float.parseFloat(discnt);
            	}catch(Exception ex){
            		discnt_amnt = 0.0f;
            		ex.printStackTrace();
            	}
            	if(flat_rate){
            		amount_after_dicount = total_amnt - discnt_amnt;
            	}else{
            		amount_after_dicount = total_amnt - ((discnt_amnt/100)*total_amnt);
            	}
            	if(amount_after_dicount < 0){
            	 	System.out.println("system Order 5");
            			clear_discount = true;
            			title = GlobalVariables.title;
            			message = GlobalVariables.discount_error;
                        alertDialog();
            	}
                // Runs even after the alert, so the shown totals match the current text until OK
                // clears it.
                setOtherCal();
            }
        });
		// The two radio buttons keep each other in step: checking one unchecks the other, whose
		// listener then asks to re-check the first. That second setChecked finds the button
		// already checked, so the chain stops there. Both paths leave flat_rate and discount_type
		// agreeing with the checked button.
		flat.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(
					CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					percentage.setChecked(false);
					flat_rate = true;
					discount_type = "Fixed";
					Float total_amnt = total_balance;
					String discnt;
					if(discount.getText().toString().equals(""))
						discnt = "0";
                	else
                		discnt = discount.getText().toString();
					// Only the flat case can go negative; a flat discount above total_balance, say
					// 150 against 100, shows the discount error and marks the field for clearing.
					Float discnt_amnt = Utils.parseFloatOrZero(discnt);
					amount_after_dicount = total_amnt - discnt_amnt;
					if(amount_after_dicount < 0){
							clear_discount = true;
							title = GlobalVariables.title;
							message = GlobalVariables.discount_error;
		                   	alertDialog();
					}
				}else{
					percentage.setChecked(true);
					flat_rate = false;
					discount_type = "Percent";
				}
				setOtherCal();
			}
		});
		percentage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(
					CompoundButton buttonView,boolean isChecked) {
				// The percent check uses the raw typed rate, not the computed amount: 150 exceeds
				// 100 and triggers the alert, while exactly 100 gives a total of 0 and passes.
				double discountrate = 0;
				if(!discount.getText().toString().equals(""))
					discountrate = Utils.parseDoubleOrZero(discount.getText().toString());
				if(isChecked){
					flat.setChecked(false);
					flat_rate = false;
					discount_type = "Percent";
					Float total_amnt = total_balance;
					String discnt;
					if(discount.getText().toString().equals(""))
						discnt = "0";
                	else
                		discnt = discount.getText().toString();
					Float discnt_amnt = Utils.parseFloatOrZero(discnt);
					amount_after_dicount = total_amnt - ((discnt_amnt/100)*total_amnt);
					if(discountrate > 100.0){
						clear_discount = true;
						title = GlobalVariables.title;
						message = GlobalVariables.discountpercent;
						alertDialog();
					}
				}else{
					flat.setChecked(true);
					flat_rate = true;
					discount_type = "Fixed";
				}
				setOtherCal();
			}
		});
		// 0.00 acts as a placeholder: it is removed on focus so typing starts blank, and it is put
		// back on blur if nothing was typed, so the field is not left empty once focus moves away.
		discount.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					if (discount.getText().toString().trim().equals("0.00")) {
						discount.setText("");
					}
				}else {
					if(discount.getText().toString().trim().equals("")){
						discount.setText("0.00");
					}
				}
			}
		});
	    search_area = (RelativeLayout) findViewById(R.id.search_area);
	    customer_area = (RelativeLayout) findViewById(R.id.customer_area);
	    bottom_area = (RelativeLayout) findViewById(R.id.bottom_area);
	    add_area = (RelativeLayout) findViewById(R.id.add_area);
	    term_area = (RelativeLayout) findViewById(R.id.term_area);
	    note_area = (RelativeLayout) findViewById(R.id.note_area);
	    payment_area = (RelativeLayout) findViewById(R.id.payment_area);
	    send_notification = (CheckBox) findViewById(R.id.partialpaid);
	    add_item_area = (RelativeLayout) findViewById(R.id.add_item_area);
	    late_fees_area = (RelativeLayout) findViewById(R.id.late_fees_area);
	    invoice_number = (EditText)findViewById(R.id.invoice_number);
	    due_date = (EditText)findViewById(R.id.due_date);
	    invoice_title = (EditText)findViewById(R.id.invoice_title);
	    invoice_date = (EditText)findViewById(R.id.invoice_date);
	    po_title = (EditText)findViewById(R.id.po_title);
	    schedule_date = (EditText)findViewById(R.id.schedule_date);
	    late_fee = (EditText)findViewById(R.id.late_fee);
	    balance_amount = (TextView) findViewById(R.id.balance_amount);
	    invoice_date_picker = (ImageView) findViewById(R.id.invoice_date_picker);
	    schedule_date_picker = (ImageView) findViewById(R.id.schedule_date_picker);
	    client_name = (TextView)findViewById(R.id.client_name);
	    client_nametv = (TextView)findViewById(R.id.client_nametv);
	    sub_total_amount = (TextView)findViewById(R.id.sub_total_amount);
	    total_discount_amount = (TextView)findViewById(R.id.total_discount_amount);
	    total_tax_amount = (TextView)findViewById(R.id.total_tax_amount);
	    listlayout=(LinearLayout)findViewById(R.id.itemList);
	    save = (Button)findViewById(R.id.save);
	    sendbyemail = (Button)findViewById(R.id.sendbyemail);
	    
	    // Must run before any row is built, because setInLayout and setInGatewayLayout inflate
	    // their rows with the inflater it stores.
	    initViews();
	    due_date.setOnClickListener(this);
	    invoice_date.setOnClickListener(this);
	    schedule_date.setOnClickListener(this);
	    customer_area.setOnClickListener(this);
	    note_area.setOnClickListener(this);
	    term_area.setOnClickListener(this);
	    add_item_area.setOnClickListener(this);
	    payment_area.setOnClickListener(this);
	    late_fee.setOnClickListener(this);
	    save.setOnClickListener(this);
	    sendbyemail.setOnClickListener(this);
	    moreoptions.setOnClickListener(this);
	    // Starts empty; items only arrive through onActivityResult.
	    invoiceItems =  new ArrayList<InvoiceItem>();
	    // The company's default terms and notes prefill the term and note screens and are sent
	    // unless changed there.
	    terms_condition = ConstantList.compTermsCondition;
	    notes = ConstantList.invoiceNotes;
	    // Today's values land in mYear, mMonth and mDay, so a new invoice is dated today, in the
	    // Mon D, YYYY text that the date parsers expect.
	    getCurrentDateandTime();
	    invoice_date.setText(MONTHS[mMonth].toString() + " " + mDay
				+ ", " + mYear);
	    // The header back arrow returns to InvoiceListActivity and finishes this screen, unlike
	    // the system back key, which goes through Utils.ExitDialog.
	    back_button.setOnClickListener(new OnClickListener() {
	         public void onClick(View arg0) {
	        	 	Intent intent = new Intent(context, InvoiceListActivity.class);
	        		startActivity(intent);		
	        		overridePendingTransition(0,R.anim.exit_slide_left);
	        		finish();
             }
       });
	    
	    // The starting intent supplies the client name, id, address and currency. A name equal to
	    // Select Client is shown as the label with an empty name field, and the form body stays
	    // hidden until a real client is named. Any exception here is swallowed, leaving idofclient
	    // at its empty default.
	    try{
	    	client_nameS = getIntent().getStringExtra("client_name");
	    	client_nametv.setText("Client Name : ");
	    	client_name.setText(client_nameS);
	    	if (client_nameS.equalsIgnoreCase("Select Client")) {
	    		client_nametv.setText(client_nameS);
	    		client_name.setText("");
			}else {
				client_nametv.setText("Client Name : ");
				client_name.setText(client_nameS);
			}
	    	if(client_name.getText().toString().trim().equals("")
	    			|| client_name.getText().toString().trim().equals("Select Client")){
	    		layoutall.setVisibility(View.GONE);
	    	}else{
	    		layoutall.setVisibility(View.VISIBLE);
	    	}
	    	idofclient = getIntent().getStringExtra("client_id");
	    	client_addressS = getIntent().getStringExtra("client_address");
	    	client_currency = getIntent().getStringExtra("currency");
		    Log.e("client id",""+idofclient);
	    }catch(Exception e){}
	    activity_nameS = getIntent().getStringExtra("activity");
		    
	    // Field data is requested only when no client id came with the intent; otherwise the
	    // invoice number, the late-fee list and the static tax and charge lists stay as they are.
	    if(idofclient.equals("")||idofclient.equals("null")||idofclient.equals(null)){
	    	if (cd.isConnectingToInternet())
			{
				try {
					JSONObject listInvoice = new JSONObject();
					// The method name travels inside json_data, while token and format are
					// separate form pairs; the response goes to lListCreateInvoiceFieldsData.
					listInvoice.put("method", "listCreateInvoiceFieldsData");
					Log.e("Request", listInvoice.toString());
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
					nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
					nameValuePairs.add(new BasicNameValuePair("format", "json"));
					String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
					JSONClient client = new JSONClient(this, nameValuePairs, "post",
							lListCreateInvoiceFieldsData);
					client.execute(url);
				} catch (Exception e) {
					// A failure while building or starting the request shows a centred toast;
					// runOnUiThread puts the toast on the UI thread.
					runOnUiThread(new Runnable(){
				    	public void run(){
							try {
								Toast toast = Toast.makeText(CreateInvoiceActivity.this,GlobalVariables.request_not_done, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30, -60);
								toast.show();
							} catch (Exception e) {}
				    	}
					});
				}
			} else {
				// With no connection, only the network-error dialog is shown and no lists are
				// loaded.
				message = GlobalVariables.network_error;
				alertDialog();
			}
	    }
	}
	@Override  
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	/**
	 * Turns date text like Mar 5, YYYY into YYYY-03-5 for SimpleDateFormat. The year is everything
	 * after the last comma and space, the day is the text between the first space and that comma,
	 * and the month is the text before the first space. The month is zero-padded but the day is
	 * not, and a month name that is not found leaves the value 0, which yields 01.
	 */
	public String fromatMyDate(String ss){
		 int dateMonthValue=0;
		int  dateyypos = ss.lastIndexOf(", ");
		int  dateddpos = ss.indexOf(" ");
		
		String dateYear = ss.substring(dateyypos + 2);
		String dateDay = ss.substring(dateddpos + 1, dateyypos);
		String dateMonth = ss.substring(0, dateddpos);
		System.out.println("dateMonth"+dateMonth+"datemonth");
		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth.equals(MONTHS[i])) {
				dateMonthValue = i;
				System.out.println("dateMonthValue"+dateMonthValue+"dateMonthValue");
				break;
				
			}
		}
		// MONTHS is zero-based, so index 2 for Mar becomes 3 and then 03.
		int datemonth = dateMonthValue + 1;
		
		String month = ""+datemonth;
		 if (datemonth < 10)
			month = "0"+datemonth;
		
		String dateS = dateYear+"-"+month+"-"+dateDay;
		System.out.println("dateS"+dateS+"dateS");
		Log.e("dateS",dateS);
		return dateS;
	}
	
	/**
	 * Each case shows its own dialog and returns null, so showDialog calls back here on every tap
	 * and builds a fresh picker with fresh limits.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Parses the strings produced by fromatMyDate; a day without padding, such as 5, still
		// parses under this pattern.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		
		switch (id) {
		// Changing the invoice date clears the due date, late fee and schedule date, because the
		// other two pickers take their minimum from the invoice date and the late fee is tied to
		// the due date.
		case DATE_DIALOG_ID:
			due_date.setText("");
			late_fee.setText("");
			idoflatefee="";
			schedule_date.setText("");
			
			
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay).show();
			return null;
		case DATE_DIALOG_ID1:
			// Due-date picker: it cannot be cancelled by the back key or a touch outside, its
			// Clear button removes the due date together with the late fee, and its earliest
			// selectable day is the invoice date.
			DatePickerDialog dateDlg = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth,
			          mDay);
			dateDlg.setCancelable(false);
			dateDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					due_date.setText("");
					late_fee.setText("");
					idoflatefee="";
				}
			});
			
			try {  
				
				// If the invoice date text fails to parse, the picker opens with no minimum.
				Date  date = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));
				
				 dateDlg.getDatePicker().setMinDate(date.getTime());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			
			dateDlg.show();
			
			return null;
			
		  
		case DATE_DIALOG_ID2:
			DatePickerDialog dateDlg2 = new DatePickerDialog(this, mDateSetListener2, mYear, mMonth,
			          mDay);
			dateDlg2.setCancelable(false);
			dateDlg2.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					schedule_date.setText("");
					
				}
			});
			
			try {  
				
				// The parsed invoice date falls at midnight, so it is after now only when the
				// invoice date is tomorrow or later, and then it becomes the minimum. Otherwise
				// the minimum is now plus 86,400,000 ms, one day, so today cannot be picked.
				Date  strDate = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));
				
				if (strDate.after(new Date())) {
					
				System.out.println("111>>>");
				Date  date = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));
				 dateDlg2.getDatePicker().setMinDate(date.getTime());
				}  
				else{
					System.out.println("111<<");
					 dateDlg2.getDatePicker().setMinDate(new Date().getTime()+(1000*60*60*24));
				}
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			dateDlg2.show();
			
			return null;
		}
		return null;
	} 
	
	/**
	 * Each listener writes the picked day into the shared mYear, mMonth and mDay and then rewrites
	 * only its own field.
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
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay2();
		}
	};
	/**
	 * Writes the Mon D, YYYY form that fromatMyDate and removeSpecialCharectoe parse back; the day
	 * has no leading zero, so month 0 and day 7 give Jan 7, YYYY.
	 */
	private void updateDisplay() { 
		 invoice_date.setText(MONTHS[mMonth].toString() + " " + mDay
					+ ", " + mYear); 
	}
	private void updateDisplay1() {
		due_date.setText(MONTHS[mMonth].toString() + " " + mDay
				+ ", " + mYear); 
	}
	private void updateDisplay2() {
		
		 schedule_date.setText(MONTHS[mMonth].toString() + " " + mDay
					+ ", " + mYear);
		
	}
	
	/**
	 * Single dispatcher for the form's taps, keyed on the view id.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		// The client screen's result arrives under REQ_CODE_CLIENT_DATA; the comeFrom value is
		// passed along.
		case R.id.customer_area:
			Intent intent1 = new Intent(this,InvClientActivity.class);
			intent1.putExtra("activity", "create_invoice");
			intent1.putExtra("comeFrom", come_from);
			startActivityForResult(intent1, REQ_CODE_CLIENT_DATA);
			overridePendingTransition(0,R.anim.exit_slide_right);
		break;
		case R.id.add_charge1_et:
			try{
				// Sorting in place before collecting the names keeps the array and
				// AdditionalChargeList.datalist in the same order, so the dialog's which index
				// picks the matching entry.
				Collections.sort(AdditionalChargeList.datalist);
				String add_charge_array[] = new String[AdditionalChargeList.datalist.size()];
				for(int i=0;i<AdditionalChargeList.datalist.size();i++){
					add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
				}
				
				if(add_charge_array.length > 0)  
				{
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, add_charge_array);
					AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("Apply Additional Charge") 
					.setNeutralButton("Clear", new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							add_charge1_et.setText("");
							add_charge1_type.setText("");
							add_charge1_value.setText("");
							// Setting the value to empty fires its watcher while the sub layout is
							// still visible, so the explicit setOtherCal after hiding it is what
							// drops the charge from the totals.
							add_charge1_subc_lay.setVisibility(View.GONE);
							setOtherCal();
						} 
					})
		     				.setAdapter(adapter_tax,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// here we get click on each item 
									String tax_comapre = AdditionalChargeList.datalist.get(which).name;
									// A charge already applied in slot 2 cannot be applied again
									// here; slot 1 is cleared and a toast explains why.
									if(tax_comapre.equals(add_charge2_et.getText().toString())){
										add_charge1_et.setText("");
										add_charge1_type.setText("");
										add_charge1_value.setText("");
										add_charge1_subc_lay.setVisibility(View.GONE);
										Toast toast = Toast.makeText(context,GlobalVariables.charge_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30,2);
										toast.show();
									}else{
										add_charge1_et.setText(AdditionalChargeList.datalist.get(which).name);
										// Making the sub layout visible is what makes setOtherCal
										// count this charge, and it happens before the value is
										// set, so the value's TextWatcher already sees it. The
										// second charge row is revealed only once a first charge
										// exists.
										add_charge1_subc_lay.setVisibility(View.VISIBLE);
										add_charge2_lay.setVisibility(View.VISIBLE);
										if(!AdditionalChargeList.datalist.get(which).value.equals("")){
											add_charge1_type.setText(AdditionalChargeList.datalist.get(which).type);
											add_charge1_value.setText(AdditionalChargeList.datalist.get(which).value);
										}else{
											add_charge1_value.setText("0.0");
										}
										setOtherCal();
									}
								}
							}).create();   
					alertDialog.show();
				}
				else{
					// With no charges defined, the hint text is shown instead of a dialog; an
					// exception, such as one from a null list, falls through to the
					// no_record_found toast.
					add_charge1_et.setHint(GlobalVariables.no_op);
				}
			}catch(Exception e){
				Toast toast = Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		// Mirror of the add_charge1_et case for slot 2, except that picking here reveals no
		// further row.
		case R.id.add_charge2_et:
			try{
				Collections.sort(AdditionalChargeList.datalist);
				String add_charge_array[] = new String[AdditionalChargeList.datalist.size()];
				for(int i=0;i<AdditionalChargeList.datalist.size();i++){
					add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
				}
				if(add_charge_array.length > 0)
				{
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, add_charge_array);
					AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("Apply Additional Charge")
					.setNeutralButton("Clear", new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							add_charge2_et.setText("");
							add_charge2_type.setText("");
							add_charge2_value.setText("");
							add_charge2_subc_lay.setVisibility(View.GONE);
							setOtherCal();
						} 
					})
		     		.setAdapter(adapter_tax,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// here we get click on each item
									String tax_comapre = AdditionalChargeList.datalist.get(which).name;
									if(tax_comapre.equals(add_charge1_et.getText().toString())){
										add_charge2_et.setText("");
										add_charge2_type.setText("");
										add_charge2_value.setText("");
										add_charge2_subc_lay.setVisibility(View.GONE);
										Toast toast = Toast.makeText(context,GlobalVariables.charge_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30,2);
										toast.show();
									}else{
										add_charge2_et.setText(AdditionalChargeList.datalist.get(which).name);
										add_charge2_subc_lay.setVisibility(View.VISIBLE);
										if(!AdditionalChargeList.datalist.get(which).value.equals("")){
											add_charge2_type.setText(AdditionalChargeList.datalist.get(which).type);
											add_charge2_value.setText(AdditionalChargeList.datalist.get(which).value);
										}else{
											add_charge2_value.setText("0.0");
										}
										setOtherCal();
									}
								}
							}).create();   
					alertDialog.show();
				}
				else{
					add_charge2_et.setHint(GlobalVariables.no_op);
				}
			}catch(Exception e){ 
				Toast toast = Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		
		
		// Pickers open on today, not on the date chosen last, because the shared fields are reset
		// first.
		case R.id.due_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID1);
			break;
			
		case R.id.invoice_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID);
			break;
			
		case R.id.late_fee:
		{
			// Opening the picker before the field data has arrived shows the hint, since the list
			// is then empty.
			if(lateFeesList == null)
				lateFeesList = new ArrayList<LateFees.Product>();
			Collections.sort(lateFeesList);
			
			String latefees_array[] = new String[lateFeesList.size()];
			for(int i=0;i<lateFeesList.size();i++){
				latefees_array[i] = lateFeesList.get(i).name;
			}
			if(latefees_array.length > 0){
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, latefees_array);
				AlertDialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("Late Fees")
				.setNeutralButton("Clear", new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {
						late_fee.setText("");
						idoflatefee="";
						due_date.setText("");
					} 
				})
		     .setAdapter(adapter,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// here we get click on each item
									late_fee.setText(lateFeesList.get(which).name);
									// Choosing a late fee copies the invoice date into the due
									// date, so a late fee is never set without a due date; Clear
									// removes both.
									due_date.setText(invoice_date.getText().toString());
									idoflatefee=lateFeesList.get(which).id;
								}
							}).create();
				alertDialog.show();
			}else{
				late_fee.setHint(GlobalVariables.no_op);
			}
			break;
		}
			
		case R.id.moreoptions:
			// The button text decides the state. Hiding the options also clears every optional
			// field and the late-fee id, so hidden values are not sent with the invoice.
			if(moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))){
				optionsalfiels.setVisibility(View.VISIBLE);
				moreoptions.setText("REMOVE OPTIONS");
			}else{
				idoflatefee="";
				due_date.setText("");
				late_fee.setText("");
				late_fee.setText("");
				po_title.setText("");
				invoice_title.setText("");
				schedule_date.setText("");
				optionsalfiels.setVisibility(View.GONE);
				moreoptions.setText(getString(R.string.moreoptions));
				
			}
			break;
			
			
		case R.id.add_item_area:
			// Items need a client first; the client's currency goes to the item screen.
			if(!idofclient.equals("") && !idofclient.equals("null")&& !idofclient.equals(null)){
			Intent intentS = new Intent(this,SelectItemActivity.class);
			intentS.putExtra("activity", "create_invoice");
			intentS.putExtra("comeFrom", come_from);
			intentS.putExtra("currency", client_currency);
			startActivityForResult(intentS, REQ_CODE_ADD_ITEM);
			overridePendingTransition(0,R.anim.exit_slide_right);
			}else {
				message = GlobalVariables.select_client;
				title = GlobalVariables.title;
				call_finish=false;
	        	alertDialog();
			}
			break;
			
		case R.id.note_area:
			Intent intentN = new Intent(this,TermandNoteActivity.class);
			intentN.putExtra("flag", "note");
			intentN.putExtra("notes", notes);
			startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
			overridePendingTransition(0,R.anim.exit_slide_right);
			break;
			
		case R.id.payment_area:
			// The current gateway selection travels as a serializable list and comes back under
			// the same key as a replacement list.
			Intent paymentIntent = new Intent(this,PaymentListingActivity.class);
			paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
			paymentIntent.putExtra("paymentgatewayId", paymentItems);
			
			
			startActivityForResult(paymentIntent, REQ_CODE_ADD_ITEM_PAYMENT);
			overridePendingTransition(0,R.anim.exit_slide_right);
			break;
			
		case R.id.term_area:
			Intent intentT = new Intent(this,TermandNoteActivity.class);
			intentT.putExtra("flag", "term");
			intentT.putExtra("terms", terms_condition);
			startActivityForResult(intentT, REQ_CODE_ADD_TERM);
			overridePendingTransition(0,R.anim.exit_slide_right);
			break;
			
			
		// Tax entries are shown as name (value%); createInvoice later cuts the name and percent
		// back out of that text, so the format must stay as it is built here.
		case R.id.tax1:
			try{
				Collections.sort(TaxesList.taxList);
				String tax_array[] = new String[TaxesList.taxList.size()];
				for(int i=0;i<TaxesList.taxList.size();i++){
					tax_array[i] = TaxesList.taxList.get(i).name+" ("+TaxesList.taxList.get(i).value+"%)";
				}
				
				if(tax_array.length > 0)
				{
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, tax_array);
					AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("Apply Tax 1")
					.setNeutralButton("Clear", new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Clearing tax 1 also clears tax 2 and hides its row, because the tax
							// 2 row is shown only while tax 1 is set.
							tax1.setText("");
							tax2.setText("");
							tax2_value = 0.0f;
							tax2layout.setVisibility(View.GONE);
							tax1_value = 0.0f;
							setOtherCal();
						} 
					})
		     				.setAdapter(adapter_tax,new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tax_comapre = TaxesList.taxList.get(which).name+
											" ("+TaxesList.taxList.get(which).value+"%)";
									// Choosing the tax already held by tax 2 is rejected: tax 1 is
									// cleared, its rate is zeroed and a toast is shown.
									if(tax_comapre.equals(tax2.getText().toString())){
										tax1.setText("");
										tax1_value = 0.0f;
										setOtherCal();
										Toast toast = Toast.makeText(context,GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30,2);
										toast.show();
									}else{
										tax1.setText(TaxesList.taxList.get(which).name+
												" ("+TaxesList.taxList.get(which).value+"%)");
										tax2layout.setVisibility(View.VISIBLE);
										
										if(!TaxesList.taxList.get(which).value.equals("")){
											// The percent string is parsed once here and kept in
											// tax1_value; an empty value counts as 0.
											tax1_value = Float.parseFloat(TaxesList.taxList.get(which).value);
										}else{
											tax1_value = 0.0f;
										}
										Log.e("value1",TaxesList.taxList.get(which).value);
										setOtherCal();
									}
								}
							}).create();   
					alertDialog.show();
				}
				else{
					tax1.setHint(GlobalVariables.no_op);
				}
			}catch(Exception e){
				Toast toast = Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		// Same as tax1 but for the second slot; it checks against tax 1 and never touches the tax
		// 1 row.
		case R.id.tax2:
			try{
				Collections.sort(TaxesList.taxList);
				String tax2_array[] = new String[TaxesList.taxList.size()];
				for(int i=0;i<TaxesList.taxList.size();i++){
					tax2_array[i] = TaxesList.taxList.get(i).name+" ("+TaxesList.taxList.get(i).value+"%)";
				}
				if(tax2_array.length > 0)
				{
				ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, tax2_array);
				AlertDialog alertDialog = new AlertDialog.Builder(context)
		        .setTitle("Apply Tax 2")
		        .setNeutralButton("Clear", new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tax2.setText("");
						tax2_value = 0.0f;
						setOtherCal();
					} 
				})
	     				.setAdapter(adapter_tax1,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String tax_comapre = TaxesList.taxList.get(which).name+
									" ("+TaxesList.taxList.get(which).value+"%)";
							
							if(tax_comapre.equals(tax1.getText().toString())){
								tax2.setText("");
								tax2_value = 0.0f;
								setOtherCal();
								Toast toast = Toast.makeText(context,GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30,2);
								toast.show();
							}else{
								tax2.setText(TaxesList.taxList.get(which).name+
										" ("+TaxesList.taxList.get(which).value+"%)");
								if(!TaxesList.taxList.get(which).value.equals("")){
									tax2_value = Float.parseFloat(TaxesList.taxList.get(which).value);
								}else{
									tax2_value = 0.0f;
								}
								Log.e("value2",TaxesList.taxList.get(which).value);
								setOtherCal();
							}
						}
					}).create();   
				alertDialog.show();
				}
				else{
					tax2.setHint(GlobalVariables.no_op);
				}
			}catch(Exception e){
				Toast toast = Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		
		// Save and Send by Email share these three checks in the same order: a real client, an
		// invoice date and at least one item.
		case R.id.save://save invoice on server//
			if(client_name.getText().toString().equals("") || client_name.getText().toString().equalsIgnoreCase("Select Client")) {
				validation_message = GlobalVariables.select_client;
	            validationByToastMessage();
			}else if(invoice_date.getText().toString().equals("")) {
				validation_message = GlobalVariables.select_date;
	            validationByToastMessage();
			}else if(invoiceItems.size() <= 0) {
				validation_message = GlobalVariables.add_item_message;
	            validationByToastMessage();
			}else{
				// 0 marks a plain save.
				send_mail=0;
				Log.e("success","success");
				if (cd.isConnectingToInternet()){
					try {
							// Copies the form into the S-suffixed fields and reformats the dates.
							// If it throws, only the trace is printed and createInvoice still runs
							// with whatever those fields hold.
							removeSpecialCharectoe();
					} catch (Exception e) {
							e.printStackTrace();
					}
					createInvoice("https://www.billing-service.example/app/api/json/2.4/index.php?",GlobalVariables.token,idofclient,titleS,invnoS,invponoS,notes,terms_condition,dateS, 
					idoflatefee, dueDateS, schldDateS, paymentItems,invoiceItems,client_addressS,send_mail);
				}
				else{
					message = GlobalVariables.network_error;
		        	alertDialog();
				}
			}
			break;
			
	case R.id.sendbyemail:
		
			if(client_name.getText().toString().equals("") || client_name.getText().toString().equalsIgnoreCase("Select Client"))
			{
				validation_message = GlobalVariables.select_client;
	            validationByToastMessage(); 
			}
			else if(invoice_date.getText().toString().equals("")){
				validation_message = GlobalVariables.select_date;
	            validationByToastMessage();
			}
			else if(invoiceItems.size() <= 0){
				validation_message = GlobalVariables.add_item_message;
	            validationByToastMessage();
			}else{
				// 1 asks the server to email the invoice; otherwise this path is identical to
				// Save.
				send_mail=1;
				Log.e("success","success");
				if (cd.isConnectingToInternet()){
					try {
						removeSpecialCharectoe();
					} catch (Exception e) {
						e.printStackTrace();
					}
					createInvoice("https://www.billing-service.example/app/api/json/2.4/index.php?",GlobalVariables.token,idofclient,titleS,invnoS,invponoS,notes,terms_condition,dateS, 
					idoflatefee, dueDateS, schldDateS, paymentItems,invoiceItems,client_addressS,send_mail);
				}
				else{
		        	message = GlobalVariables.network_error;
		        	alertDialog();
				}
			}
			break;
			
		// Schedule-date picker; its minimum depends on the invoice date, as set in onCreateDialog.
		case R.id.schedule_date:
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID2);
			break;
		}
	}
	
	/**
	 * Assembles the createInvoice JSON from the parameters and from the live discount, tax, charge
	 * and checkbox views, then posts it; the response goes to lcreateInvoice. Any exception
	 * outside the inner JSON blocks is printed and nothing is sent.
	 */
	private void createInvoice(String url, String tokenid, String clientid, String title, String invoiceno,
			String invoicepo_no, String notes, String termsCon, String date, String latefee, String duedate,
			String scheduledate, ArrayList paymentItems, ArrayList itemforinvoice, String client_address, int send_mail) {
		try {
			JSONObject CreateInvoice = new JSONObject();
			JSONArray itemsarray = new JSONArray();
			try {
				for (int i = 0; i < itemforinvoice.size(); i++) {
					JSONObject obj1 = new JSONObject();
					InvoiceItem item = (InvoiceItem) itemforinvoice.get(i);
					obj1.put("name", item.getProName());
					obj1.put("type", item.getProType());
					obj1.put("description", item.getProDescription());
					obj1.put("quantity", item.getProQuantity());
					try {
						// Unit cost is sent with two decimals and US symbols, so a locale with a
						// decimal comma still sends a point; 12.5 becomes 12.50 and 0.5 becomes
						// .50, because the pattern has no required integer digit. Text that does
						// not parse is sent unchanged.
						DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
						String unitcost = df.format(Float.parseFloat(item.getProUnitCost()));
						obj1.put("unit_cost", unitcost);
					} catch (Exception e) {
						obj1.put("unit_cost", item.getProUnitCost());
					}
					obj1.put("discount", item.getProDiscount());
					obj1.put("discount_type", item.getProDiscountType());
					obj1.put("tax1_name", item.getProTAX1Name());
					obj1.put("tax1_percent", item.getProTAX1Value());
					obj1.put("tax1_type", item.getProTAX1Type());
					obj1.put("tax2_name", item.getProTAX2Name());
					obj1.put("tax2_percent", item.getProTAX2Value());
					obj1.put("tax2_type", item.getProTAX2Type());
					System.out.println("type"+item.getProType());
					System.out.println("obj1"+obj1.toString());
					itemsarray.put(obj1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject item = new JSONObject();
			item.put("item", itemsarray);
			
			// Both charge slots are always sent, with empty strings for an unused slot.
			JSONArray chargesarray = new JSONArray();
			JSONObject obj1;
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
			JSONObject charge = new JSONObject();
			charge.put("additional_charge", chargesarray);
			
			// tax fields hold "name (value%)"
			JSONArray taxarray = new JSONArray();
			try {
				obj1 = new JSONObject();
				// Slicing relies on the name (value%) form. For Sales (7.5%) the parenthesis is at
				// index 6, so the name is the first 5 characters and the amount runs from index 7
				// to length minus 2, giving 7.5. Empty tax fields are left out of the array.
				if(!tax1.getText().toString().equals("")){
					int index = tax1.getText().toString().indexOf('(');
					obj1.put("name", tax1.getText().toString().substring(0, index - 1));
					obj1.put("amount", tax1.getText().toString().substring(index + 1, tax1.getText().toString().length() - 2));
					taxarray.put(obj1);
				}
				if(!tax2.getText().toString().equals("")){
					obj1 = new JSONObject();
					int index = tax2.getText().toString().indexOf('(');
					obj1.put("name", tax2.getText().toString().substring(0, index - 1));
					obj1.put("amount", tax2.getText().toString().substring(index + 1, tax2.getText().toString().length() - 2));
					taxarray.put(obj1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject tax = new JSONObject();
			tax.put("tax", taxarray);
			
			JSONArray paymentsgatewayarray = new JSONArray();
			for (int i = 0; i < paymentItems.size(); i++) {
				CheckItem paymentgatewayids = (CheckItem) paymentItems.get(i);
				paymentsgatewayarray.put(paymentgatewayids.getId());
			}
			// The checkbox decides Y or N on each call.
			if(send_notification.isChecked()){
				isPartialPayment = "Y";
			}else{
				isPartialPayment = "N";
			}
			CreateInvoice.put("isPartialPayment", isPartialPayment);
			
			JSONObject client = new JSONObject();
			client.put("client_id", clientid);
			client.put("address", client_address);
			
			JSONObject Jdiscount = new JSONObject();
			Jdiscount.put("type", discount_type);
			// The discount amount is the raw field text, so it may be empty or the 0.00
			// placeholder.
			Jdiscount.put("amount", discount.getText().toString());
			
			CreateInvoice.put("payment_gateway_ids", paymentsgatewayarray);
			CreateInvoice.put("client", client);
			CreateInvoice.put("discount", Jdiscount);
			CreateInvoice.put("method", "createInvoice");
			CreateInvoice.put("send_mail", send_mail);
			CreateInvoice.put("invoice_title", title);
			CreateInvoice.put("number", invoiceno);
			CreateInvoice.put("date", date);
			CreateInvoice.put("due_date", duedate);
			CreateInvoice.put("late_fee", latefee);
			CreateInvoice.put("schedule_date", scheduledate);
			// The terms text is sent under both payment_term and terms.
			CreateInvoice.put("payment_term", termsCon);
			CreateInvoice.put("po_number", invoicepo_no);
			CreateInvoice.put("status", "");
			CreateInvoice.put("notes", notes);
			CreateInvoice.put("terms", termsCon);
			CreateInvoice.put("items", item);
			CreateInvoice.put("taxes", tax);
			CreateInvoice.put("additional_charges", charge);
			
			// Unlike the field-data request, no format pair is added here.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenid));
			nameValuePairs.add(new BasicNameValuePair("json_data", CreateInvoice.toString()));
			System.out.println("CreateInvoice"+CreateInvoice.toString());
			JSONClient jsonClient = new JSONClient(this, nameValuePairs, "post", lcreateInvoice);
			jsonClient.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Resets mYear, mMonth and mDay to today and stores the one-based month, the year and the day
	 * as text in the sch fields; removeSpecialCharectoe overwrites those sch fields when a
	 * schedule date is set.
	 */
	public void getCurrentDateandTime() {
	        Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        schMonth = ""+(mMonth+1);
            schYear = ""+mYear;
            schDay = ""+mDay;
	}
	
	
	/**
	 * The system back key defers to Utils.ExitDialog instead of closing the screen directly.
	 */
	public void onBackPressed() {
		Utils.ExitDialog(this, SplashActivity.class);
	}
	
	
	/**
	 * One dialog serves every message. Title and message come from fields set by the caller, so a
	 * caller that sets only message reuses the last title. The dialog cannot be dismissed without
	 * OK, and OK acts on the flags in order: clear the discount, finish, then open the preview.
	 */
	private void alertDialog() {
    	AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    	alertDialog.setTitle(title);
    	alertDialog.setMessage(message);
    	alertDialog.setCancelable(false);
    	alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(clear_discount){
					clear_discount = false;
					// Emptying the discount fires its TextWatcher, which recomputes the totals
					// with 0.
					discount.setText("");
				}
				
				if(call_finish){
					finish();
				}
				if(invoice_created){
					// The flag is reset first, so a later dialog does not open the preview again;
					// the preview gets the new id and the number that was sent.
					invoice_created = false;
					InvoicePreviewActivity.check_activity_refresh = true;
					Intent intent = new Intent(context,InvoicePreviewActivity.class);
					intent.putExtra("myinvoiceid",invoice_idaftercreated);
					intent.putExtra("invoice_number",invnoS);
					intent.putExtra("come_from","CreateInvoiceActivity");
					startActivity(intent);
					overridePendingTransition(0,R.anim.exit_slide_right);
				}
			}
		});
    	alertDialog.show();
    }
	
	
	/**
	 * Handles the field-data response. A non-200 code shows the server message and stops; 200
	 * fills the invoice number, then each section is parsed in its own try, so a missing or bad
	 * section skips only itself. A null response shows the timeout message.
	 */
	JSONListener lListCreateInvoiceFieldsData = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if(jsonreturn!=null){
			try {
				if(!jsonreturn.getString("code").equals("200")) {
					try{
						message = jsonreturn.getString("message");
						title = GlobalVariables.title;
						alertDialog();
						return;
					}catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
				else
				{
					try {
						// getString throws rather than returning null when the key is missing, so
						// a missing invoice_no lands in the catch and leaves the field empty.
						if (jsonreturn.getString("invoice_no")!=null) {
							invoice_number.setText(jsonreturn.getString("invoice_no"));
							}
							invoice_generated_no = jsonreturn.getString("invoice_no");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run(){
						try {
							
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
						}catch (Exception e) {}
					}
				});
				return;
			}
			
			try{
				// The product and service sections are handed to their parsers; this class keeps
				// only the JSONObjects.
				product = jsonreturn.getJSONObject("products");
				CreateInvoiceListProductData clpr=new CreateInvoiceListProductData();
				clpr.parseCreateInvoiceListProductData(product.toString());
			}catch(Exception e){}
			
 
			try{
				service = jsonreturn.getJSONObject("services");
				CreateInvoiceListServiceData clsr=new CreateInvoiceListServiceData();
				clsr.parseCreateInvoiceListServiceData(service.toString());
			}catch(Exception e){}
			
			try{
				// The list is replaced with an empty one first, so if late_fees is missing the
				// picker shows the no-option hint rather than an earlier list.
				lateFeesList = new ArrayList<LateFees.Product>();
				late_fees = jsonreturn.getJSONObject("late_fees");
				LateFees lf = new LateFees();
				lateFeesList = lf.parseLateFees(late_fees.toString());	
			 }catch(Exception e){}
			
			
			try{
				// The static tax and charge lists are reset before parsing, so entries from an
				// earlier load do not remain when the section is absent.
				TaxesList.taxList = new ArrayList<>();
				TaxesList.total_taxList = new ArrayList<>();
				taxes = jsonreturn.getJSONObject("taxes");
				TaxesList tfor = new TaxesList();
				tfor.parseTaxesList(taxes.toString());
			}catch(Exception e){}
			try{
				AdditionalChargeList.datalist = new ArrayList<>();
				JSONObject additional_charges = jsonreturn.getJSONObject("additional_charges");
				AdditionalChargeList tfor = new AdditionalChargeList();
				tfor.parseTaxesList(additional_charges.toString());
			}catch(Exception e){}
			try{
				PaymentGateway.paymentList=new ArrayList<>();
				PaymentGateway paygate = new PaymentGateway();
				// The gateway and client parsers receive the whole response rather than one
				// section.
				paygate.parsePaymentGateway(jsonreturn.toString());
			}catch(Exception e){}
			
			try{
				ClientListData clientlist= new ClientListData();
				clientlist.parseInvClientListData(jsonreturn.toString());
				}catch(Exception e){}
			}else {
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	/**
	 * Handles the create response. A 200 with an invoice_id sets invoice_created, so OK on the
	 * success dialog opens the preview; without an id, no dialog appears. Any other code shows the
	 * server's message, and a null or unreadable response shows the timeout message.
	 */
	JSONListener lcreateInvoice = new JSONListener() {
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if(jsonreturn!=null){
			try {
				if(jsonreturn.getString("code").equals("200")) {
					try{
						invoice_idaftercreated = jsonreturn.getString("invoice_id");
						invoice_created = true;
						// send_mail still holds the value set by the button that started the
						// request.
						if (send_mail == 0) {
							message = GlobalVariables.invoice_saved;
						} else {
							message = GlobalVariables.invoice_sent;
						}
						title = GlobalVariables.title;
						call_finish = false;
						alertDialog();
					}catch (Exception e) {
						invoice_created = false;
					}
				} else {
					try{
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
					public void run() {
						try {
							System.out.println("2");
							message = GlobalVariables.request_time_out;
							title = GlobalVariables.title;
							alertDialog();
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
	 * Stores the inflater used to build item and gateway rows.
	 */
	private void initViews() {
		lf = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Rebuilds the gateway rows from scratch. Each delete button is tagged with its CheckItem, so
	 * the confirm dialog removes that object from paymentItems and drops the row's view.
	 */
	private void setInGatewayLayout(
			ArrayList<CheckItem> paymentItems) {
		paymet_gateway_list.removeAllViews();
		paymet_gateway_list.removeAllViewsInLayout();
		for (int i = 0; i < paymentItems.size(); i++) {
			System.out.println("inside loop");
			View view = lf.inflate(
					R.layout.addgateway_list, null);
			
			TextView itemTitle = (TextView) view
					.findViewById(R.id.gateway_name);
			ImageButton deleteItem = (ImageButton) view
					.findViewById(R.id.deletegateway);
			deleteItem.setTag(paymentItems.get(i));
			itemTitle.setText(paymentItems.get(i).getName());
			
			System.out.println("b4 add");
			paymet_gateway_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					alertDialogdeleteGAteway(v.getTag(),view);
			   	}
		});
		}
	}
	

	public void alertDialogdeleteGAteway(final Object obj,final View view) {
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        
	        alertDialog.setTitle(GlobalVariables.title);
	        alertDialog.setMessage(GlobalVariables.DeleteHistory);

	        alertDialog.setPositiveButton("YES",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.cancel();
	                    	// Removes by object, so CheckItem equality decides which entry goes;
	                    	// the other rows are not rebuilt.
	                    	paymentItems.remove(obj);
	                    	paymet_gateway_list.removeView(view);
	                    	
	                    }
	                });

	        // on pressing cancel button
	        alertDialog.setNegativeButton("NO",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.cancel();
	                    }
	                });
	        // Showing Alert Message
	        alertDialog.show();
	}
	/**
	 * Rebuilds every item row from the invoiceItems field. When the list is empty, it also resets
	 * the charges, the discount and both taxes along with their shown amounts.
	 */
	private void setInLayout(ArrayList<InvoiceItem> invoiceItems2) {
		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();
		if(invoiceItems.size() > 0){
			itemsGround.setVisibility(View.VISIBLE);
		}else{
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
			tax1.setText("");
			tax2.setText("");
			tax1_value = 0.0f;
			tax2_value = 0.0f;
			tax2_value_et.setText("");
			tax1_value_et.setText("");
		}
		
		for (int i = 0; i < invoiceItems.size(); i++) {
			
			System.out.println("inside loop");
			View view = lf.inflate(
					R.layout.additem_list, null);
			
			TextView itemTitle = (TextView) view
					.findViewById(R.id.item_name);
			TextView itemQuantity = (TextView) view
					.findViewById(R.id.quantity);
			TextView itemUnitCost = (TextView) view
					.findViewById(R.id.unitCost);
			TextView itemMultisum = (TextView) view
					.findViewById(R.id.outstanding);
			TextView itemdiscountValue = (TextView) view
					.findViewById(R.id.discount_value);
			TextView itemDiscountType = (TextView) view
					.findViewById(R.id.discount_type);
			TextView itemDescription = (TextView) view
					.findViewById(R.id.descirption);
			
			TextView itemMultiply = (TextView) view
					.findViewById(R.id.multiply);
			
			itemMultiply.setText("@");
			
			// The tag is the row's position at build time; deletions rebuild all rows, so tags
			// stay equal to list indices.
			view.setTag(i);
			itemDescription.setText(invoiceItems.get(i).getProDescription());
			itemTitle.setText(invoiceItems.get(i).getProName());
			itemQuantity.setText(""+ Utils.FloatToStringLimits(invoiceItems.get(i).getProQuantity()));
			// The row shows quantity, @, the cost and = with the product of the two, e.g. quantity
			// 2 and cost 50 give 100, each formatted by Utils.FloatToStringLimits.
			itemUnitCost.setText(""+Utils.FloatToStringLimits(invoiceItems.get(i).getProUnitCost())+
					" = "+ Utils.FloatToStringLimits(""+(Double.valueOf(invoiceItems.get(i).getProQuantity())* Double.valueOf(invoiceItems.get(i).getProUnitCost()))));
			
			if (!invoiceItems.get(i).getProDiscount().equalsIgnoreCase("")) {
				TextView itemDiscount = (TextView) view
						.findViewById(R.id.discount);
				
				itemDiscount.setText("Discount:");
				itemdiscountValue.setText("" +Utils.FloatToStringLimits(Float.parseFloat(invoiceItems.get(i).getProDiscount())));
				System.out.println("invoiceItems.get(i).getProDiscountType()"+invoiceItems.get(i).getProDiscountType());

				// A percent discount is shown as the amount it removes: quantity 2, cost 50 and 10
				// percent show 10.
				if (invoiceItems.get(i).getProDiscountType().equalsIgnoreCase("Percent")) {
			        	Float discount = 0.0f,unitprice=0.0f,quantity=0.0f;
			        	try {
				            discount= Float.parseFloat(invoiceItems.get(i).getProDiscount());
				            unitprice= Float.parseFloat(invoiceItems.get(i).getProUnitCost());
				            quantity= Float.parseFloat(invoiceItems.get(i).getProQuantity());
				            discount=((unitprice*quantity)*discount)/100;
				        } catch(Exception ex){
				        	ex.printStackTrace();
				        }
						itemdiscountValue.setText(Utils.FloatToStringLimits(discount));
					itemDiscountType.setText("");
				} else {
					itemDiscountType.setText("");
				}

			} else {
				TextView itemDiscount = (TextView) view
						.findViewById(R.id.discount);
				itemDiscount.setText("");
				itemdiscountValue.setText("");
				itemDiscountType.setText("");
			}
			
			
			itemMultisum.setText(Utils.FloatToStringLimits(invoiceItems.get(i).getProMultiSum()));
			System.out.println("b4 add");
			listlayout.addView(view);
			System.out.println("add");
			// Tapping a row offers to delete or edit that item.
			view.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					alertDialogdeleteItem(v.getTag(),view);
			   	}
		});
		}
	}
	/**
	 * Delete removes the item at the tagged index, then rebuilds the rows and totals. Edit sends
	 * the item and its index to the item screen and expects both back under REQ_CODE_UPDATE_ITEM.
	 */
	public void alertDialogdeleteItem(final Object obj,final View view) {
		final int index = (Integer)obj;
		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        
	        alertDialog.setTitle(GlobalVariables.title);
	        alertDialog.setMessage("Select an action?");

	        alertDialog.setPositiveButton("Delete",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.cancel();
	                    	// Rebuilding after the removal renumbers the tags, because every later
	                    	// item has shifted down by one.
	                    	invoiceItems.remove(index);
	                    	listlayout.removeView(view);
	                    	
	                    	try {
	                    		setInLayout(invoiceItems);
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    	try {
	                    		setTotalAmount();
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    }
	                });
	        alertDialog.setNegativeButton("Edit",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.cancel();
	                        
	                        Intent intentS = new Intent(CreateInvoiceActivity.this,SelectItemActivity.class);
	            			intentS.putExtra("activity", "create_invoice");
	            			intentS.putExtra("currency", client_currency);
	            			intentS.putExtra("invItem",invoiceItems.get(index));
	            			intentS.putExtra("index",index);
	            			startActivityForResult(intentS, REQ_CODE_UPDATE_ITEM);
	            			overridePendingTransition(0,R.anim.exit_slide_right);
	                    }
	                });
	        // Showing Alert Message
	        alertDialog.show();
	}
	
	
	/**
	 * Results are handled only for RESULT_OK; super is called afterwards in every case.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_ADD_ITEM:
				
				// use this to receive an item
				Parcelable parcelable = data.getParcelableExtra(KEY_ITEM);
				
				System.out.println("here");
				if(parcelable instanceof InvoiceItem){
					// An extra that is not an InvoiceItem is ignored, but the rows and totals are
					// still rebuilt.
					invoiceItems.add((InvoiceItem)parcelable);
				}
				// Lets setOtherCal show the negative-discount dialog once if the new total makes
				// the current discount too large.
				itemUpdated = true;
				setInLayout(invoiceItems);
				try {
					setTotalAmount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			
				
			case REQ_CODE_ADD_ITEM_PAYMENT:
				if(resultCode == Activity.RESULT_OK){
					// The returned list replaces the current selection outright, and the rows are
					// rebuilt from it.
					paymentItems = (ArrayList<CheckItem>) data.getSerializableExtra("paymentgatewayId");
			        setInGatewayLayout(paymentItems);
			        Toast.makeText(this, "You have selected Paymentgateway:  "+paymentItems.size(), Toast.LENGTH_LONG).show();
				}
				
				break;
				
			case REQ_CODE_ADD_NOTE:
				if(resultCode == Activity.RESULT_OK){
					String note=data.getStringExtra("note");
					notes = note;
					Log.e("note",note);
				}
				// use this to receive a note
				break;
				
				
			case REQ_CODE_CLIENT_DATA:
				if(requestCode == REQ_CODE_CLIENT_DATA){
					// Picking the same client again changes nothing; a different client replaces
					// the name, id, address and currency and empties the item list and totals.
					if(!idofclient.equals("") && !idofclient.equals("null") 
							&& !idofclient.equals(null) 
							&& idofclient.equalsIgnoreCase(data.getStringExtra("client_id"))){
						// DO NOT UPDATE //
					}else{
						try{
							client_nameS = data.getStringExtra("client_name");
							if (client_nameS.equalsIgnoreCase("Select Client")) {
								client_nametv.setText(client_nameS);
								client_name.setText("");
							} else {
								client_nametv.setText("Client Name : "); 
								client_name.setText(""+client_nameS);
							}
							if(client_nameS.toString().trim().equals("")
									|| client_nameS.toString().trim().equals("Select Client")){
								layoutall.setVisibility(View.GONE);
							}else{
								layoutall.setVisibility(View.VISIBLE);
							}
							idofclient = data.getStringExtra("client_id");
							client_addressS = data.getStringExtra("client_address");
							client_currency = data.getStringExtra("currency");
						    Log.e("client id",""+idofclient);
						    invoiceItems.clear();
						    setInLayout(invoiceItems);
						    try {
			            		setTotalAmount();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}catch(Exception e){}
					}
				}
			case REQ_CODE_UPDATE_ITEM:
				
				if(requestCode == REQ_CODE_UPDATE_ITEM){
					
					// Replaces the item in place: it removes at the returned index, which defaults
					// to 0, and inserts the edited item there, so display order is kept.
					int index = data.getIntExtra("index", 0);
					invoiceItems.remove(index);
					
					Parcelable parcelable1 = data.getParcelableExtra(KEY_ITEM);
					
					System.out.println("here");
					if(parcelable1 instanceof InvoiceItem){
						invoiceItems.add(index,(InvoiceItem)parcelable1);
					}
					itemUpdated = true;
					setInLayout(invoiceItems);
					try {
						setTotalAmount();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}	
				break;
				
				
				
			case REQ_CODE_ADD_TERM:
				if(resultCode == Activity.RESULT_OK){
					// Terms come back under the note key, the same key the note case reads.
					String term=data.getStringExtra("note");
					terms_condition = term;
					Log.e("term",term);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Computes the figures below the item list in three stages: the discount on total_balance,
	 * plus the two additional charges, plus the two taxes on that sum. Example: total_balance 200
	 * with a flat discount of 20 gives 180; a Fixed charge of 15 and a 5 percent charge add 15 and
	 * 10, making 205; taxes of 10 and 5 percent add 20.5 and 10.25, showing 235.75. Any exception
	 * skips the rest and leaves the earlier text on screen.
	 */
	void setOtherCal() 
	{
		try{
			// With the total-level discount turned off, the discount field is ignored and the
			// after-discount text is not updated.
			if(ConstantList.discountOnTotal.equalsIgnoreCase("No")){
				amount_after_dicount = total_balance;
			}else{
				Float total_amnt = total_balance;
				String discnt;
				if(discount.getText().toString().equals(""))
					discnt = "0";
            	else
            		discnt = discount.getText().toString();
            	if(flat_rate){
            		amount_after_dicount = total_amnt - Float.parseFloat(discnt);
            	}else{
            		amount_after_dicount = total_amnt - ((Float.parseFloat(discnt)/100)*total_amnt);
            	}
            	balance_amount_after_disc.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_dicount));
            	// A negative result raises the alert only while itemUpdated is set, and the flag
            	// is cleared so the dialog shows once; typed discounts are checked by the discount
            	// watcher instead.
            	if(amount_after_dicount < 0 && itemUpdated){
			 	System.out.println("system Order 3");
					clear_discount = true;
					itemUpdated = false;
					title = GlobalVariables.title;
					message = GlobalVariables.discount_error_dialog;
					alertDialog();
				}
			}
			
			// A charge counts only while its sub layout is visible. A percent charge is taken on
			// total_balance, not on the discounted amount, so 5 percent of 200 is 10 whatever the
			// discount. Text that does not parse counts as 0.
			if(add_charge1_subc_lay.getVisibility() == View.VISIBLE){
				 	System.out.println("adc1 shown");
				 	Float add_charge1_value_f = 0.0f;
				 	try{
				 		add_charge1_value_f = Float.parseFloat(add_charge1_value.getText().toString());
					}catch(Exception ex){
						ex.printStackTrace();
					}
				 if(add_charge1_type.getText().toString().equalsIgnoreCase("Fixed")){
					 
					amount_add_charge1 = add_charge1_value_f;
				}else{
					amount_add_charge1 = (total_balance*add_charge1_value_f)/100;
				}
			}else{
			 	System.out.println("adc1 not shown");
				amount_add_charge1 = 0f;
			}
			
			if(add_charge2_subc_lay.getVisibility() == View.VISIBLE){
				Float add_charge2_value_f = 0.0f;
				try{
					add_charge2_value_f = Float.parseFloat(add_charge2_value.getText().toString());
				}catch(Exception ex){
					ex.printStackTrace();
				}
				if(add_charge2_type.getText().toString().equalsIgnoreCase("Fixed")){
					amount_add_charge2 = add_charge2_value_f;
				}else{
					amount_add_charge2 = (total_balance*add_charge2_value_f)/100;
				}
			}else{
				amount_add_charge2 = 0f;
			}
			System.out.println("afd"+amount_after_dicount+"adc2"+amount_add_charge2+"adc1"+amount_add_charge1);
			// Charges are added after the discount, so the discount never reduces a charge.
			amount_after_charge = amount_after_dicount+amount_add_charge2+amount_add_charge1;
			amount_after_add_charge_et.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_charge));
			// When total-level tax is off, the final figure equals the charged total and
			// tax1_value and tax2_value are not applied.
			if(ConstantList.taxOnTotal.equalsIgnoreCase("No")){
				amount_after_tax_et.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_charge));
			}else{
				float amount_tax1 = (amount_after_charge*tax1_value)/100;
				tax1_value_et.setText(Utils.FloatToStringLimits(amount_tax1));
				float amount_tax2 = (amount_after_charge*tax2_value)/100;
				tax2_value_et.setText(Utils.FloatToStringLimits(amount_tax2));
				amount_after_tax_et.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_charge+amount_tax1+amount_tax2));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Sums every item: getProMultiSum into the sub-total, getSubTotal into total_balance, and the
	 * item discount and getTotalTaxValue into their own totals. It then calls setOtherCal so the
	 * lower figures follow. Each sum has its own try, so a bad field in one item drops only that
	 * value.
	 */
	public void setTotalAmount() {
		try {
			if(invoiceItems.size() > 0){
				itemsGround.setVisibility(View.VISIBLE);
			}else{
				itemsGround.setVisibility(View.GONE);
			}
			float result = 0;
			// total_balance is reset before the loop so removed items no longer count.
			total_balance = 0;
			float total_discount = 0;
			float total_tax = 0;
			for (int i = 0; i < invoiceItems.size(); i++) {
				InvoiceItem it = invoiceItems.get(i);
				String demo = it.getProMultiSum();
				String total_bal = it.getSubTotal();
				
				Float fdiscount = 0.0f;
				try{
					// Percent discounts are turned into amounts: cost 50, quantity 2 and 10
					// percent give 10; otherwise the discount text is taken as the amount.
					if(it.getProDiscountType().equals("Percent")){
						fdiscount = (Float.parseFloat(it.getProUnitCost())*Float.parseFloat(it.getProQuantity())*Float.parseFloat(it.getProDiscount()))/100;
					}else{
						fdiscount = Float.parseFloat(it.getProDiscount());
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				String discount = fdiscount.toString();
				String tax_amt = it.getTotalTaxValue();
				Log.e("tax_amt",tax_amt);
				
				try {
					result = result + Float.parseFloat(demo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					total_balance = total_balance + Float.parseFloat(total_bal);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					total_discount = total_discount + Float.parseFloat(discount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					total_tax = total_tax + Float.parseFloat(tax_amt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			sub_total_amount.setText(Utils.FloatToStringLimits(Float.toString(result)));
			balance_amount.setText(client_currency+" "+Utils.FloatToStringLimits(Float.toString(total_balance)));
			total_tax_amount.setText(Utils.FloatToStringLimits(Float.toString(total_tax)));
			total_discount_amount.setText(Utils.FloatToStringLimits(Float.toString(total_discount)));
			
			setOtherCal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows validation_message as a centred long toast.
	 */
	public void validationByToastMessage() {
		Toast toast = Toast.makeText(this,validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}
	

/**
 * Copies the title, number, PO number and dates from the form and rewrites the three date texts
 * from Mon D, YYYY into YYYY-MM-DD, with month and day zero-padded, so Mar 5, YYYY becomes
 * YYYY-03-05. Empty due or schedule dates yield empty strings. The first values given to dateS and
 * dueDateS are replaced before the method ends.
 */
public void removeSpecialCharectoe(){
	titleS = invoice_title.getText().toString();
	invnoS = invoice_number.getText().toString();
	invponoS = po_title.getText().toString();
	dateS = invoice_date.getText().toString();
	dueDateS = due_date.getText().toString();
	String schday = "",
			dueday = "", schmonth = "", duemonth = "";
	
							if(!schedule_date.getText().toString().trim().equals("")){
								 // These use lastIndexOf on a bare comma plus 2 to skip the comma
								 // and space. The month value is an instance field, so a month
								 // name that is not found keeps the value from an earlier call.
								 int schyypos = schedule_date.getText().toString().lastIndexOf(",");
					             int schddpos = schedule_date.getText().toString().indexOf(" ");
					             schYear = schedule_date.getText().toString().substring(schyypos + 2);
					             schDay = schedule_date.getText().toString().substring(schddpos + 1, schyypos);
					             schMonth = schedule_date.getText().toString().substring(0, schddpos);
					              for (int i = 0; i < MONTHS.length; i++) {
					                      if (schMonth.equals(MONTHS[i])) {
					                          schMonthValue = i;
					                          break;
					                      }
					                  }
					              if ((schMonthValue + 1) < 10) {
					                     schmonth = "0" + (schMonthValue + 1);
					                  } else {
					                     schmonth = "" + (schMonthValue + 1);
					                 }
					              // Parsing the day drops any existing zero and pads once: 5
					              // becomes 05 and 12 stays 12; a day that is not numeric throws
					              // out of the method.
					              if (Integer.parseInt(schDay) < 10) {
				                     schday = "0" + Integer.parseInt(schDay);
								   } else {
				                     schday = "" + Integer.parseInt(schDay);
								}
							}		              
					              
					              
					              // The due date is handled the same way as the schedule date.
					              if(!due_date.getText().toString().trim().equals("")){
										 int dueyypos = due_date.getText().toString().lastIndexOf(",");
							             int dueddpos = due_date.getText().toString().indexOf(" ");
							             dueYear = due_date.getText().toString().substring(dueyypos + 2);
							             dueDay = due_date.getText().toString().substring(dueddpos + 1, dueyypos);
							             dueMonth = due_date.getText().toString().substring(0, dueddpos);
							              for (int i = 0; i < MONTHS.length; i++) {
							                      if (dueMonth.equals(MONTHS[i])) {
							                          dueMonthValue = i;
							                          break;
							                      }
							                  }
							              if ((dueMonthValue + 1) < 10) {
							                     duemonth = "0" + (dueMonthValue + 1);
							                  } else {
							                     duemonth = "" + (dueMonthValue + 1);
							                 }
							              if (Integer.parseInt(dueDay) < 10) {
						                     dueday = "0" + Integer.parseInt(dueDay);
										   } else {
						                     dueday = "" + Integer.parseInt(dueDay);
										}
									} 
					              
					              
					             
					              
				 // The invoice date is parsed unconditionally, since both Save and Send check that
				 // it is set before calling here.
				 int dateyypos = invoice_date.getText().toString().lastIndexOf(", ");
	             int dateddpos = invoice_date.getText().toString().indexOf(" ");
	             
	             
	             dateYear = invoice_date.getText().toString().substring(dateyypos + 2);
	             dateDay = invoice_date.getText().toString().substring(dateddpos + 1, dateyypos);
	             dateMonth = invoice_date.getText().toString().substring(0, dateddpos);
	              for (int i = 0; i < MONTHS.length; i++) {
	                      if (dateMonth.equals(MONTHS[i])) {
	                          dateMonthValue = i;
	                          break;
	                      }
	                  }
	              String datemonth;
	              if ((dateMonthValue + 1) < 10) {
	                     datemonth = "0" + (dateMonthValue + 1);
	                  } else {
	                     datemonth = "" + (dateMonthValue + 1);
	                 }
	              
	              String dateday;
	              if (Integer.parseInt(dateDay) < 10) {
                     dateday = "0" + Integer.parseInt(dateDay);
				   } else {
                     dateday = "" + Integer.parseInt(dateDay);
				}
	              
	              
	              dateS = dateYear+"-"+datemonth+"-"+dateday;
	              
	              // The due and schedule strings are built from the parts above only when the
	              // field has text, so an empty field is sent as an empty string.
	              if(!due_date.getText().toString().trim().equals("")){
	            	  dueDateS = dueYear+"-"+duemonth+"-"+dueday;
	              }else{
	            	  dueDateS = "";
	              }
	              if(!schedule_date.getText().toString().trim().equals("")){
	            	  schldDateS = schYear+"-"+schmonth+"-"+schday;
	              }else{
	            	  schldDateS ="";
	              }
	              Log.e("schldDateS",schldDateS);
	              Log.e("dueDateS",dueDateS);
	              Log.e("dateS",dateS);
			
}	      

}
