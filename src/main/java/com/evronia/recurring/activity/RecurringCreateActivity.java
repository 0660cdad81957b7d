package com.evronia.recurring.activity;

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
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.evronia.common.activity.AutoBillingActivity;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.PaymentListingActivity;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.common.adepter.SlidingMenuList;
import com.evronia.entry.CheckItem;
import com.evronia.entry.InvoiceItem;
import com.evronia.invoice.activity.InvClientActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.AdditionalChargeList;
import com.evronia.webservice.AutoBillPaymentGatewaysList;
import com.evronia.webservice.ClientListData;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CountryList;
import com.evronia.webservice.CreateInvoiceListProductData;
import com.evronia.webservice.CreateInvoiceListServiceData;
import com.evronia.webservice.CreditCardTypeList;
import com.evronia.webservice.LateFees;
import com.evronia.webservice.PaymentGateway;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state lives in fields shared by the listeners, the picker dialogs and the calculation
 * methods, so the field values at the time a method runs decide its result. Many fields are
 * written by one callback and read later by another, for example the card fields set in
 * onActivityResult and read in createInvoice.
 */
public class RecurringCreateActivity extends Activity implements View.OnClickListener{
	/**
	 * Extra key under which SelectItemActivity returns the chosen InvoiceItem; onActivityResult
	 * reads it for both the add and the update request codes.
	 */
	public static final String KEY_ITEM = "item";
	/**
	 * Request codes returned to onActivityResult.
	 */
	public static final int REQ_CODE_ADD_ITEM_PAYMENT = 1,
			REQ_CODE_ADD_ITEM = 101, REQ_CODE_UPDATE_ITEM = 201,
			REQ_CODE_ADD_NOTE = 102, REQ_CODE_ADD_TERM = 103,
			REQ_CODE_CLIENT_ID = 104, REQ_CODE_CLIENT_DATA = 105,
			REQ_CODE_CREDIT_CARD_DATA = 106;
	/**
	 * listlayout receives one inflated row per invoice item from setInLayout; payment_area is the
	 * tap target that opens the gateway picker and is hidden while auto-billing is set.
	 */
	private LinearLayout listlayout,payment_area;
	LinearLayout paymet_gateway_list,add_charge2_subc_lay,
							add_charge1_subc_lay,total_disc_lay,tax1_layout,tax2layout,add_charge2_lay,itemsGround,layoutall,optionsalfiels;
	private RelativeLayout bottom_area,customer_area,term_area,note_area,add_item_area,autobilling_area;


	private LayoutInflater lf;
	private Button save,sendbyemail;
	Button moreoptions;
	private CheckBox autobilling,send_notification;
	private EditText invoice_date,late_fee,discount,late_fee_day_after;
	EditText invoice_number,frequency,ocuurence;
	TextView autobilling_text;
	private RadioButton flat,percentage;
	private EditText invoice_title,po_title,tax1,tax1_value_et,tax2,add_charge1_et,add_charge1_value,add_charge2_et,add_charge2_value,tax2_value_et;
	TextView balance_amount,balance_amount_after_disc,client_name,client_nametv,sub_total_amount,total_discount_amount,
				total_tax_amount,add_charge1_type,add_charge2_type;
	/**
	 * Abbreviations indexed by Calendar month (0 for January). They are used both to render the
	 * date field and to parse it back in fromatMyDate and removeSpecialCharectoe, so the text here
	 * must match on both sides or the month lookup falls back to a stale or zero index.
	 */
	private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May",
		"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Id passed to showDialog from the date field click and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	private String client_nameS,client_addressS,client_currency;
	/**
	 * When true, pressing OK in alertDialog finishes the activity; the paths shown here set it to
	 * false before showing their dialogs.
	 */
	private Boolean call_finish=false;
	int pos;
	JSONObject late_fees,product,service,taxes;
	String schDay,schYear,schMonth,dueDay,dueMonth,dueYear,dateDay,dateMonth,dateYear;
	int schMonthValue,dueMonthValue,dateMonthValue;
	private	int mYear, mMonth, mDay;
	ImageView back_button;
	MenuListAdapter adapter_menu;
	/**
	 * title and message are read by alertDialog at the moment it is called, so each caller sets
	 * them first; a caller that sets only message reuses whatever title was set before.
	 * validation_message feeds validationByToastMessage instead.
	 */
	private String titleS,invnoS,invponoS,notes,terms_condition,dateS,message="",title="",validation_message;
	/**
	 * Gateways chosen in PaymentListingActivity; only their ids go into payment_gateway_ids in the
	 * request.
	 */
	ArrayList<CheckItem> paymentItems=new ArrayList<CheckItem>();
	/**
	 * idofclient empty (or the text "null") means no client is chosen, which blocks adding items
	 * and triggers the form-data load in onCreate. idoflatefee holds the id of the chosen late fee
	 * and is sent as late_fee, while the late_fee field only shows its name.
	 */
	private String idofclient="",idoflatefee="";
	/**
	 * invoice_created is set by a successful create response so that the OK press in alertDialog
	 * opens the preview screen; the handler resets it to false.
	 */
	private Boolean invoice_created=false,doubleBackToExitPressedOnce = false;
	JSONObject jsonreturn;
	/**
	 * 0 for save, 1 for save-and-send; sent as "send" and used to pick the success message.
	 */
	int send_mail;
	private ConnectionDetector cd;
	/**
	 * Late fees parsed from the form-data response; the late fee picker sorts it in place and maps
	 * dialog positions back to it.
	 */
	ArrayList<LateFees.Product> lateFeesList=new ArrayList<LateFees.Product>();
	/**
	 * Auto-billing values returned by AutoBillingActivity in onActivityResult, handed back to it
	 * on the next visit so it can prefill, and copied into the autobill object by createInvoice.
	 */
	String payment_gateway="",selectedButton="",number="",type="",cvv="",first_name="",last_name="",name_on_card="",country="",state="",city="",zip="",
			address="",month="",year="";
	/**
	 * Sent as isPartialPayment; createInvoice overwrites it from the send_notification checkbox
	 * before each request.
	 */
	String isPartialPayment="Y";

	/**
	 * True means the total discount is a fixed amount, false a percentage; the radio listeners
	 * keep it in step with discount_type.
	 */
	private Boolean flat_rate=true;
	/**
	 * Sum of the item subtotals computed in setTotalAmount; it is the base for the total discount
	 * and for percentage additional charges.
	 */
	float total_balance = 0F;
	/**
	 * Items in display order; each row's tag is its index in this list, so removals must be
	 * followed by a rebuild of the rows.
	 */
	ArrayList<InvoiceItem> invoiceItems;	
	/**
	 * clear_discount makes the next OK in alertDialog blank the discount field. itemUpdated lets
	 * setOtherCal show the negative-discount dialog once after an item change, not on every
	 * recalculation.
	 */
	Boolean clear_discount=false,itemUpdated=false;
	int i;
	/**
	 * discount_type is sent as discount.type; invoice_idaftercreated holds the recurring id from
	 * the create response for the preview screen.
	 */
	String discount_type="Fixed",	invoice_idaftercreated;
	TextView amount_after_add_charge_et,amount_after_tax_et;
	/**
	 * Running totals of the calculation chain in setOtherCal: amount after discount, each
	 * additional charge amount, and the amount after charges.
	 */
	Float amount_after_dicount=0F,amount_add_charge1=0F,amount_add_charge2=0F,amount_after_charge=0F,amount_after_tax=0F;
	/**
	 * Percentages of the chosen total-level taxes; 0 means no tax is applied in that slot.
	 */
	float tax1_value=0F,tax2_value=0F;
	/**
	 * Value of the comeFrom extra, forwarded unchanged to the client picker.
	 */
	private String come_from="";
	/**
	 * Number returned by the form-data response, passed to the preview screen after a successful
	 * save.
	 */
	private String recurring_generated_no="";
	Context	context;

	/**
	 * Binds every view, applies the total-level discount and tax flags, wires the watchers and
	 * click handlers, shows today's date, reads the client extras and, when no client id is
	 * present, requests the form data. initViews must run before any row is inflated, since
	 * setInLayout and setInGatewayLayout use the inflater it sets.
	 */
	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Colours the status bar on Lollipop and newer with a colour resource chosen by API level;
		// any failure is only logged so the screen still opens.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusColor));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		context=this;
		cd = new ConnectionDetector(getApplicationContext());
		setContentView(R.layout.activity_create_recurring);
			layoutall=(LinearLayout) findViewById(R.id.layoutall);
			itemsGround=(LinearLayout) findViewById(R.id.itemsGround);
			paymet_gateway_list=(LinearLayout) findViewById(R.id.paymet_gateway_list);
			moreoptions=(Button) findViewById(R.id.moreoptions);

			total_disc_lay=(LinearLayout) findViewById(R.id.total_disc_lay);
			tax1_layout=(LinearLayout) findViewById(R.id.tax1_layout);
			tax2layout=(LinearLayout) findViewById(R.id.tax2_layout);
			add_charge1_subc_lay=(LinearLayout) findViewById(R.id.add_charge1_subc_lay);
			add_charge2_lay=(LinearLayout) findViewById(R.id.add_charge2_lay);
			add_charge2_subc_lay=(LinearLayout) findViewById(R.id.add_charge2_subc_lay);

            // ConstantList.discountOnTotal and ConstantList.taxOnTotal decide whether the
            // total-level discount and tax rows are shown; setOtherCal checks the same flags for
            // "No" and skips the matching step of the calculation.
            if(ConstantList.discountOnTotal.equalsIgnoreCase("Yes"))
            {
                total_disc_lay.setVisibility(View.VISIBLE);
            }
            else
            {
                total_disc_lay.setVisibility(View.GONE);
            }
            if(ConstantList.taxOnTotal.equalsIgnoreCase("Yes"))
            {
                tax1_layout.setVisibility(View.VISIBLE);
            }
            else
            {
                tax1_layout.setVisibility(View.GONE);
            }


			flat=(RadioButton) findViewById(R.id.flat);
			percentage=(RadioButton) findViewById(R.id.percentage);
			tax1=(EditText) findViewById(R.id.tax1);
			tax2=(EditText) findViewById(R.id.tax2);
			discount=(EditText) findViewById(R.id.discount);
			tax1_value_et=(EditText) findViewById(R.id.tax1_value);
			tax2_value_et=(EditText) findViewById(R.id.tax2_value);
			balance_amount_after_disc=(TextView) findViewById(R.id.balance_amount_after_disc_txt);

			add_charge1_et=(EditText) findViewById(R.id.add_charge1_et);
			add_charge1_type=(TextView) findViewById(R.id.add_charge1_type);
			add_charge1_value=(EditText) findViewById(R.id.add_charge1_value);

			add_charge2_et=(EditText) findViewById(R.id.add_charge2_et);
			add_charge2_type=(TextView) findViewById(R.id.add_charge2_type);
			add_charge2_value=(EditText) findViewById(R.id.add_charge2_value);


			amount_after_tax_et=(TextView) findViewById(R.id.amount_after_tax_et);
			amount_after_add_charge_et=(TextView) findViewById(R.id.amount_after_add_charge_et);


			discount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
			add_charge2_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
			add_charge1_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

			if (getIntent().hasExtra("comeFrom"))
			{
				come_from=getIntent().getStringExtra("comeFrom");
			}


			tax1.setOnClickListener(this);
			tax2.setOnClickListener(this);
			add_charge1_et.setOnClickListener(this);
			add_charge2_et.setOnClickListener(this);




			// Rerun the total chain on every edit of a charge amount, including the setText calls
			// made by the charge pickers and by setInLayout when it clears the form.
			add_charge1_value.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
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
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
				{

				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
				{
				}

				@Override
				public void afterTextChanged(Editable arg0) 
				{
					setOtherCal();
				}
			});



			// Checks the new discount against the current total and warns when it would make the
			// amount negative. Empty or unparsable text counts as 0. Example: total_balance 200
			// with a flat discount of 250 gives -50, so the error dialog is shown and
			// clear_discount makes its OK blank the field, which fires this watcher again with 0.
			discount.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
				{

                }

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
				{

				}

				@Override
				public void afterTextChanged(Editable arg0)
				{
					Float total_amnt=	total_balance;
					String discnt;
					if(	discount.getText().toString().equals(""))
					{
						discnt="0";
					}
					else
					{
						discnt=	discount.getText().toString();
					}
					Float discnt_amnt;
					try
					{
						Float	total_amount=0F;
						total_amount=Float.valueOf(0);
						discnt_amnt=	Float.parseFloat(discnt);
					}
					catch(Exception ex)
					{
						discnt_amnt=0F;
						ex.printStackTrace();
					}
					// Flat subtracts the amount, percentage subtracts that share of the total:
					// with a total of 200, a flat 30 leaves 170 and a 10 percent discount leaves
					// 200 - 0.1 * 200 = 180.
					if(flat_rate)
					{
						amount_after_dicount=total_amnt-discnt_amnt;
					}
					else
					{
						amount_after_dicount= total_amnt-((discnt_amnt/100)*total_amnt);
					}
					if(amount_after_dicount<0)
					{
						clear_discount=true;
						title=GlobalVariables.title;
						message=GlobalVariables.discount_error;
						alertDialog();
					}
					setOtherCal();
				}

			});
			// The two radio buttons are kept exclusive by hand: each listener sets the other
			// button to the opposite state. setChecked only fires a listener when the state really
			// changes, so the pair stops after one round trip. setOtherCal then runs from both
			// listeners.
			flat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
					{

						percentage.setChecked(false);
						flat_rate=true;
						discount_type="Fixed";
						Float total_amnt=	total_balance;
						String discnt;
						if(	discount.getText().toString().equals(""))
						{
							discnt="0";
						}
						else
						{
							discnt=	discount.getText().toString();
						}
						Float discnt_amnt = Utils.parseFloatOrZero(discnt);

						amount_after_dicount=total_amnt-discnt_amnt;
						if(amount_after_dicount<0)
						{

							clear_discount=true;
							title=GlobalVariables.title;
							message=GlobalVariables.discount_error;
							alertDialog();
						}

					
					}
					else
					{

						percentage.setChecked(true);
						flat_rate=false;
						discount_type="Percent";
					}
					setOtherCal();
				}
			});
			// For percentages the check is on the typed rate rather than on the resulting amount:
			// any rate above 100 raises the discountpercent dialog, and clear_discount blanks the
			// field when OK is pressed.
			percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					double discountrate=0;
					if(!discount.getText().toString().equals(""))
					{
						discountrate=Utils.parseDoubleOrZero(discount.getText().toString());
					}
					if (isChecked)
					{
						flat.setChecked(false);
						flat_rate=false;
						discount_type="Percent";
						Float total_amnt=	total_balance;
						String discnt;
						if(	discount.getText().toString().equals(""))
						{
							discnt="0";
						}
						else
						{
							discnt=	discount.getText().toString();
						}
						Float discnt_amnt = Utils.parseFloatOrZero(discnt);
						amount_after_dicount=total_amnt-((discnt_amnt/100)*total_amnt);

					
						if(discountrate>100)
						{
							clear_discount=true;
							title=GlobalVariables.title;
							message=GlobalVariables.discountpercent;
							alertDialog();
						}
					}
					else
					{
						flat.setChecked(true);
						flat_rate=true;
						discount_type="Fixed";
					}
					setOtherCal();
				}
			});

			// Swaps the "0.00" placeholder for an empty field while editing, and puts it back when
			// the field is left empty on losing focus.
			discount.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(hasFocus)
					{
						if(discount.getText().toString().trim().equals("0.00"))
						{
							discount.setText("");
						}
					}
					else
					{
						if(discount.getText().toString().trim().equals(""))
						{
							discount.setText("0.00");
						}
					}
				}
			});








			optionsalfiels=(LinearLayout) findViewById(R.id.optionsalfiels);

			send_notification=(CheckBox) findViewById(R.id.partialpaid);
			back_button = (ImageView) findViewById(R.id.back_button);
			autobilling_text=(TextView) findViewById(R.id.autobilling_text);
			autobilling = (CheckBox) findViewById(R.id.autobilling);
			autobilling_area = (RelativeLayout) findViewById(R.id.autobilling_area);

			customer_area = (RelativeLayout) findViewById(R.id.customer_area);

			bottom_area = (RelativeLayout) findViewById(R.id.bottom_area);
            // Kept hidden until the occurrence field has text; the occurrence watcher shows or
            // hides it.
            bottom_area.setVisibility(View.GONE);
			term_area = (RelativeLayout) findViewById(R.id.term_area);
			note_area = (RelativeLayout) findViewById(R.id.note_area);
			payment_area = (LinearLayout) findViewById(R.id.payment_area);
			add_item_area = (RelativeLayout) findViewById(R.id.add_item_area);
			 frequency=(EditText) findViewById(R.id.frequency);
			// Default label; createInvoice maps "Weekly" to the "1 Week" value the request
			// expects.
			frequency.setText("Weekly");
			ocuurence=(EditText) findViewById(R.id.occurence);
			invoice_number = (EditText) findViewById(R.id.invoice_number);


			late_fee_day_after=(EditText) findViewById(R.id.late_fee_dayafter);
            invoice_title=(EditText)findViewById(R.id.invoice_title);
			invoice_date=(EditText)findViewById(R.id.invoice_date);
			po_title = (EditText) findViewById(R.id.po_title);
			 late_fee=(EditText) findViewById(R.id.late_fee);
			balance_amount = (TextView) findViewById(R.id.balance_amount);
			client_name = (TextView) findViewById(R.id.client_name);
			client_nametv = (TextView) findViewById(R.id.client_nametv);
			sub_total_amount = (TextView) findViewById(R.id.sub_total_amount);
			total_discount_amount = (TextView) findViewById(R.id.total_discount_amount);
			total_tax_amount= (TextView) findViewById(R.id.total_tax_amount);
			listlayout = (LinearLayout) findViewById(R.id.itemList);
			save = (Button) findViewById(R.id.save);
			sendbyemail = (Button) findViewById(R.id.sendbyemail);

			// Fetches the LayoutInflater into lf; the row-building methods depend on it.
			initViews();

			invoice_date.setOnClickListener(this);
			frequency.setOnClickListener(this);
			customer_area.setOnClickListener(this);
			note_area.setOnClickListener(this);
			term_area.setOnClickListener(this);
			add_item_area.setOnClickListener(this);
			payment_area.setOnClickListener(this);
			late_fee.setOnClickListener(this);
			save.setOnClickListener(this);
			sendbyemail.setOnClickListener(this);
			moreoptions.setOnClickListener(this);
			autobilling_area.setOnClickListener(this);

			// Notes and terms start from the company defaults in ConstantList and are replaced by
			// the TermandNoteActivity results.
			invoiceItems = new ArrayList<InvoiceItem>();
			terms_condition=ConstantList.compTermsCondition;
			notes=ConstantList.invoiceNotes;

			// On focus the "0" placeholder is cleared. On losing focus, when a late fee is chosen,
			// an empty, zero or unparsable day count becomes "1", because a late fee is not
			// accepted without a day count. Without a late fee the field is left as typed, and the
			// save validation checks the pair.
			late_fee_day_after.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{

				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(hasFocus)
					{
						if(late_fee_day_after.getText().toString().trim().equals("0"))
						{
							late_fee_day_after.setText("");
						}
					}
					else
					{
						// A selected late fee needs at least one day
						if(!late_fee.getText().toString().equals(""))
						{
							if(!(late_fee_day_after.getText().toString().trim().equals("")))
							{
								int latefee=0;
								try
								{
									latefee=Integer.parseInt(late_fee_day_after.getText().toString().trim());
								}
								catch(Exception ex)
								{
								}
								if(latefee==0)
								{
									late_fee_day_after.setText("1");
								}
							}
							else
							{
								late_fee_day_after.setText("1");
							}
						}
					}
				}

			});

			// Fills mYear, mMonth and mDay with today's date, which is then rendered as "Mon d,
			// yyyy" (for example "Mar 7, YYYY"), the only format removeSpecialCharectoe can parse.
			getCurrentDateandTime();

			try
			{
				invoice_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ")
						.append(mDay).append(", ").append(mYear));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			//Back Button Functionality
			back_button.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View arg0)
				{
					Intent intent=new Intent(context,RecurringListActivity.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_left);
					finish();
				}
			});




			// Works in onTextChanged so visibility follows each keystroke. Empty text hides the
			// totals and item areas and shows a toast. Any text shows the bottom area and shows
			// the items area only when at least one item exists.
			ocuurence.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					if(ocuurence.getText().toString().equals(""))
					{
						System.out.println("Invalid");
						bottom_area.setVisibility(View.GONE);
                        itemsGround.setVisibility(View.GONE);
                        Toast toast=	Toast.makeText(context,"Please enter Ocurrences", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER|Gravity.CENTER, -30, 2);
                        toast.show();
                    }
                    else
                    {
                        if(invoiceItems.size()>0)
                        {
                            itemsGround.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            itemsGround.setVisibility(View.GONE);
                        }
                        bottom_area.setVisibility(View.VISIBLE);
                    }
                }

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});

			//For Getting Intent
			try {
				// Reads the client extras. "Select Client" is a placeholder meaning no client, so
				// the name goes into the label and the value stays blank, and layoutall is hidden.
				// If the client_name extra is missing, the equalsIgnoreCase call throws, the empty
				// catch skips the remaining reads, and idofclient keeps its initial empty value.
				client_nameS = getIntent().getStringExtra("client_name");

                client_nametv.setText("Client Name : ");
                client_name.setText(client_nameS);

                if (client_nameS.equalsIgnoreCase("Select Client")) {
                    client_nametv.setText(client_nameS);
                    client_name.setText("");
                }
                else
                {
                    client_nametv.setText("Client Name : ");
                    client_name.setText(client_nameS);
                }
				if(client_name.getText().toString().trim().equals("")||client_name.getText().toString().trim().equals("Select Client"))
				{
					layoutall.setVisibility(View.GONE);
				}
				else
				{
					layoutall.setVisibility(View.VISIBLE);
				}
				idofclient = getIntent().getStringExtra("client_id");
				client_addressS = getIntent().getStringExtra("client_address");
                client_currency = getIntent().getStringExtra("currency");
				Log.e("client id",""+idofclient);
			}
			catch(Exception ex)
			{
			}




			getIntent().getStringExtra("activity");

			// Form data is loaded only when no client id came in; the response listener fills the
			// static tax, charge, late fee, gateway and client lists that the pickers use.
			if(idofclient.equals("")|| idofclient.equals("null") || idofclient.equals(null))
			{
				// Load the form data when no client was passed in
				if(cd.isConnectingToInternet()){
					try
					{
						JSONObject listInvoice = new JSONObject();
						listInvoice.put("method", "listCreateRecurringFieldsData");
						Log.e("Request",""+ listInvoice.toString());
						// Posts token, json_data and format=json through JSONClient; the response
						// arrives in lListCreateInvoiceFieldsData. If building the request throws,
						// a toast on the UI thread reports that the request was not sent.
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.getToken()));
						nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
						nameValuePairs.add(new BasicNameValuePair("format", "json"));
						String url = "https://www.billing-app.example/app/api/json/2.4/index.php?";
						JSONClient client = new JSONClient(this, nameValuePairs,"post", lListCreateInvoiceFieldsData);
						client.execute(new String[] { url });
					}
					catch(Exception ex)
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								try
								{
									Toast toast=	Toast.makeText(RecurringCreateActivity.this,GlobalVariables.request_not_done, Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER|Gravity.CENTER, -30, -60);
									toast.show();
								}
								catch(Exception ex)
								{
								}
							}
						});

					}
				}
				else
				{
					// title is not set here, so the dialog shows whatever title was set last, or
					// none.
					message=GlobalVariables.network_error;
					alertDialog();
				}
			}
	}

	/**
	 * Hides the keyboard for the focused view; with no focused view getCurrentFocus gives null,
	 * and the exception is caught and logged.
	 */
	public void hideSoftKey()
	{
		try
		{
			InputMethodManager inputMethodManager =(InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0); 
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Turns "Mon d, yyyy" into "yyyy-MM-dd" by splitting at the first space and the last ", ".
	 * Example: "Mar 7, YYYY" gives month "Mar" (index 2, so "03"), day "7" and year "YYYY",
	 * returning "YYYY-03-7". The day is not zero-padded, unlike in removeSpecialCharectoe. An
	 * unknown month leaves index 0 and becomes "01".
	 */
	public String fromatMyDate(String string) {
        int dateMonthValue = 0;
        int dateyypos=string.lastIndexOf(", ");
        int dateddpos=string.indexOf(" ");
        String dateYear=string.substring(dateyypos+2);
        String dateDay=string.substring(dateddpos+1,dateyypos);
        String dateMonth=string.substring(0,dateddpos);
        System.out.println("dateMonth"+dateMonth+"datemonth");
        for(int i=0;i<MONTHS.length;i++)
        {
            if(dateMonth.equals(MONTHS[i]))
            {
                dateMonthValue=i;
                System.out.println("dateMonthValue"+dateMonthValue+"dateMonthValue");
                break;
            }
        }
        int datemonth=dateMonthValue+1;
        String month=""+datemonth;
        if(datemonth<10)
        {
            month="0"+datemonth;
        }
        String dateS=dateYear+"-"+month+"-"+dateDay;
        System.out.println("dateS"+dateS+"dateS");
        Log.e("dateS",dateS);
        return  dateS;
    }

	// the datepicker listener
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		// Stores the picked date in the shared mYear, mMonth and mDay fields and re-renders the
		// field; mMonth stays 0-based so it indexes MONTHS directly.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};


	// Creates the date picker dialog and clears the late fee fields
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// With managed dialogs the system would reuse a returned dialog, so the picker is shown
		// here and null is returned: the late-fee reset and the starting date apply every time.
		switch (id) {
		// Picking a date always clears the late fee, its id and its day count, so they have to be
		// chosen again after each date change.
		case DATE_DIALOG_ID:
			late_fee_day_after.setText("");
			late_fee.setText("");
			idoflatefee = "";
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay).show();
		}

		return null;

	}

	/**
	 * Uses the same "Mon d, yyyy" layout as onCreate so that removeSpecialCharectoe can parse the
	 * result.
	 */
	private void updateDisplay() {
		// update the date selected
		// on the EditText
		invoice_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ")
				.append(mDay).append(", ").append(mYear));
	}


	/**
	 * Dispatches taps from every view registered with this activity as listener; the back button
	 * has its own listener.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.late_fee:

				// The list is sorted in place before the names are copied, so position "which" in
				// the dialog is the same index in lateFeesList when the selection is read back.
				Collections.sort(lateFeesList);
				String latefees_array[]=new String[lateFeesList.size()];
				for(int i=0;i<lateFeesList.size();i++)
				{
					latefees_array[i]=lateFeesList.get(i).name;
				}
				if(latefees_array.length>0)
				{
					final ArrayAdapter<String> adapter= new ArrayAdapter<String>(context,R.layout.simplelist_center_text,latefees_array);
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
							.setTitle("Late Fees")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {

									late_fee.setText("");
									idoflatefee="";
									late_fee_day_after.setText("");
								}
							}).setAdapter(adapter,new DialogInterface.OnClickListener() 
							{    
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{

									// Shows the name and stores the id; a day count of 1 is filled
									// in when none is set, so the pair passes the save validation.
									late_fee.setText(lateFeesList.get(which).name);
									idoflatefee=	lateFeesList.get(which).id;
									if(late_fee_day_after.getText().toString().equalsIgnoreCase(""))
									{
										late_fee_day_after.setText("1");
									}
								}
							});
					
					builder.show();
				}

				else
				{
					// With no late fees loaded, only a hint is shown and no dialog opens.
					late_fee.setHint(GlobalVariables.no_op);
				}
				break;



			// Labels are built as "Name (value%)". The same label is used for the duplicate check
			// against the other tax slot and is split again in createInvoice, so the format must
			// stay the same in all three places. Any exception while building the list shows the
			// no-records toast.
			case R.id.tax1:

				try {
					Collections.sort(TaxesList.taxList);
					final String tax_array[] = new String[TaxesList.taxList.size()];
					for (int i = 0; i < TaxesList.taxList.size(); i++) {
						tax_array[i] = TaxesList.taxList.get(i).name + " ("+ TaxesList.taxList.get(i).value + "%)";
					}
					if (tax_array.length > 0) {
						final ArrayAdapter<String> adapter_tax  ;
						adapter_tax = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, tax_array);

						AlertDialog.Builder builder = new AlertDialog.Builder(context)

								.setTitle("Apply Tax 1").setNeutralButton("Clear", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{
										// Clearing tax 1 also clears and hides tax 2, because tax
										// 2 is only offered after tax 1 is set.
										tax1.setText("");
										tax2.setText("");
										tax2_value=0;
										tax2layout.setVisibility(View.GONE);
										tax1_value=0;
										setOtherCal();

									}
								}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The 'which' argument contains the index
										// position of the selected item

										String tax_comapre= TaxesList.taxList.get(which).name + " ("+ TaxesList.taxList.get(which).value + "%)";
										// The same tax cannot fill both slots; a match with tax
										// 2's label empties this slot and shows a toast.
										if (tax_comapre.equals(tax2.getText().toString()))
										{
											tax1.setText("");
											tax1_value=0;
											setOtherCal();
											Toast toast = Toast.makeText(context,GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER | Gravity.CENTER,-30, 2);
											toast.show();
										}
										else {
											tax1.setText(TaxesList.taxList.get(which).name + " ("+ TaxesList.taxList.get(which).value + "%)");
											tax2layout.setVisibility(View.VISIBLE);
											// An empty tax value counts as 0 percent; otherwise
											// the value is parsed as the percentage used by
											// setOtherCal.
											if(!TaxesList.taxList.get(which).value.equals(""))
											{
												tax1_value=	Float.parseFloat(TaxesList.taxList.get(which).value);
											}
											else
											{
												tax1_value=	0F;
											}

											Log.e("value1",TaxesList.taxList.get(which).value);
											setOtherCal();

										}
									}
								});
					
						builder.show();
					} else {
						tax1.setHint(GlobalVariables.no_op);
					}

				} catch (Exception ex) {
					Toast toast = Toast.makeText(context,
							GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER | Gravity.CENTER, -30, 2);
					toast.show();
				}
				break;

			// Mirrors the tax 1 picker, but clearing tax 2 leaves tax 1 untouched and tax 2's row
			// visible.
			case R.id.tax2:
				try {

					Collections.sort(TaxesList.taxList);
					final String tax2_array[] = new String[TaxesList.taxList.size()];
					for (int i = 0; i < TaxesList.taxList.size(); i++) {
						tax2_array[i] = TaxesList.taxList.get(i).name + " ("+ TaxesList.taxList.get(i).value + "%)";
					}
					if (tax2_array.length > 0)
					{
						final ArrayAdapter<String> adapter_tax1  ;
						adapter_tax1 = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, tax2_array);

						AlertDialog.Builder builder = new AlertDialog.Builder(context)

								.setTitle("Apply Tax 2").setNeutralButton("Clear", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{
										tax2.setText("");
										tax2_value=0;
										setOtherCal();

									}
								}).setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The 'which' argument contains the index
										// position of the selected item

										String tax_comapre= TaxesList.taxList.get(which).name + " ("+ TaxesList.taxList.get(which).value + "%)";
										if (tax_comapre.equals(tax1.getText().toString()))
										{
											tax2.setText("");
											tax2_value=0;
											setOtherCal();
											Toast toast = Toast.makeText(context,GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER | Gravity.CENTER,-30, 2);
											toast.show();
										}
										else {
											tax2.setText(TaxesList.taxList.get(which).name + " ("  + TaxesList.taxList.get(which).value + "%)");
											if(!TaxesList.taxList.get(which).value.equals(""))
											{
												tax2_value=	Float.parseFloat(TaxesList.taxList.get(which).value);
											}
											else
											{
												tax2_value=	0F;
											}
											Log.e("value2",TaxesList.taxList.get(which).value);
											setOtherCal();
										}
									}
								});
						

						builder.show();
					} else {
						tax2.setHint(GlobalVariables.no_op);
					}

				} catch (Exception ex) {
					Toast toast = Toast.makeText(context,
							GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER | Gravity.CENTER, -30, 2);
					toast.show();
				}
				break;


			// The button's own text tells the state: if it matches the moreoptions string the
			// optional fields are shown. Otherwise they are hidden and the late fee, its id, the
			// day count, the PO number and the title are cleared, so hidden values are not sent.
			case R.id.moreoptions:

				if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {

					optionsalfiels.setVisibility(View.VISIBLE);
					moreoptions.setText("REMOVE OPTIONS");
				} else {
					idoflatefee = "";
					late_fee_day_after.setText("");
					late_fee.setText("");
					late_fee.setText("");
					po_title.setText("");
					invoice_title.setText("");
					optionsalfiels.setVisibility(View.GONE);
					moreoptions.setText(getString(R.string.moreoptions));
				}
				break;

			// Options come from SlidingMenuList and are stored as display labels; createInvoice
			// maps each label to the request value.
			case R.id.frequency :
				final  SlidingMenuList slidingMenuList = new SlidingMenuList();
				final String frequency_types[] = slidingMenuList.getFrequency_options();
				final ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, frequency_types);

				AlertDialog.Builder builderfrequency = new AlertDialog.Builder(context)
						.setAdapter(adapter_frequency_types, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// The 'which' argument contains the index
								// position

								frequency.setText(frequency_types[which]);
							}
						});
				

				builderfrequency.show();

				break;

			// Choosing a charge writes its type and value, and the value watcher then
			// recalculates. Choosing charge 1 also reveals the charge 2 row. When the value is
			// empty, the amount becomes "0.0" and the type text is left as it was, and setOtherCal
			// treats any type other than "Fixed", including empty text, as a percentage.
			case R.id.add_charge1_et:
				try
				{
					Collections.sort(AdditionalChargeList.datalist);
					final String add_charge_array[]=new String[AdditionalChargeList.datalist.size()];
					for(int i=0;i<AdditionalChargeList.datalist.size();i++)
					{
						add_charge_array[i]=AdditionalChargeList.datalist.get(i).name;
					}
					if(add_charge_array.length>0)
					{
						final ArrayAdapter<String> adapter_tax  ;
						adapter_tax = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, add_charge_array);

						AlertDialog.Builder builder = new AlertDialog.Builder(context)

								.setTitle("Apply Additional Charge").setNeutralButton("Clear", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{
										add_charge1_et.setText("");
										add_charge1_type.setText("");
										add_charge1_value.setText("");
										add_charge1_subc_lay.setVisibility(View.GONE);
										setOtherCal();

									}
								}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The 'which' argument contains the index
										// position of the selected item

										String tax_comapre= AdditionalChargeList.datalist.get(which).name;
										// A charge already used in slot 2 cannot be chosen here;
										// the slot is cleared and hidden, which removes it from
										// the totals.
										if (tax_comapre.equals(add_charge2_et.getText().toString()))
										{
											add_charge1_et.setText("");
											add_charge1_type.setText("");
											add_charge1_value.setText("");
											add_charge1_subc_lay.setVisibility(View.GONE);
											Toast toast = Toast.makeText(context,GlobalVariables.charge_applied_error, Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER | Gravity.CENTER,-30, 2);
											toast.show();
										}
										else {
											add_charge1_et.setText(AdditionalChargeList.datalist.get(which).name);
											add_charge1_subc_lay.setVisibility(View.VISIBLE);
											add_charge2_lay.setVisibility(View.VISIBLE);
											if(!AdditionalChargeList.datalist.get(which).value.equals(""))
											{
												add_charge1_type.setText(AdditionalChargeList.datalist.get(which).type);
												add_charge1_value.setText(AdditionalChargeList.datalist.get(which).value);
											}
											else
											{
												add_charge1_value.setText("0.0");
											}
											setOtherCal();
										}
									}
								});
					
						builder.show();
					}
					else
					{
						add_charge1_et.setHint(GlobalVariables.no_op);
					}

				}

				catch(Exception ex)
				{
					Toast toast=	Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER|Gravity.CENTER, -30, 2);
					toast.show();
				}
				break;
			// Mirrors the charge 1 picker; clearing charge 2 hides only its sub-row and keeps the
			// charge 2 row visible.
			case R.id.add_charge2_et:
				try
				{
					Collections.sort(AdditionalChargeList.datalist);
					final String add_charge_array[]=new String[AdditionalChargeList.datalist.size()];
					for(int i=0;i<AdditionalChargeList.datalist.size();i++)
					{
						add_charge_array[i]=AdditionalChargeList.datalist.get(i).name;
					}
					if(add_charge_array.length>0)
					{
						final ArrayAdapter<String> adapter_tax  ;
						adapter_tax = new ArrayAdapter<String>(context,R.layout.simplelist_center_text, add_charge_array);

						AlertDialog.Builder builder = new AlertDialog.Builder(context)

								.setTitle("Apply Additional Charge").setNeutralButton("Clear", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1)
									{
										add_charge2_et.setText("");
										add_charge2_type.setText("");
										add_charge2_value.setText("");
										add_charge2_subc_lay.setVisibility(View.GONE);
										setOtherCal();

									}
								}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The 'which' argument contains the index
										// position of the selected item

										String tax_comapre= AdditionalChargeList.datalist.get(which).name;
										if (tax_comapre.equals(add_charge1_et.getText().toString()))
										{
											add_charge2_et.setText("");
											add_charge2_type.setText("");
											add_charge2_value.setText("");
											add_charge2_subc_lay.setVisibility(View.GONE);
											Toast toast = Toast.makeText(context,GlobalVariables.charge_applied_error, Toast.LENGTH_LONG);
											toast.setGravity(Gravity.CENTER | Gravity.CENTER,-30, 2);
											toast.show();
										}
										else {
											add_charge2_et.setText(AdditionalChargeList.datalist.get(which).name);
											add_charge2_subc_lay.setVisibility(View.VISIBLE);
											if(!AdditionalChargeList.datalist.get(which).value.equals(""))
											{
												add_charge2_type.setText(AdditionalChargeList.datalist.get(which).type);
												add_charge2_value.setText(AdditionalChargeList.datalist.get(which).value);
											}
											else
											{
												add_charge2_value.setText("0.0");
											}
											setOtherCal();
										}

									}
								});
						
						builder.show();
					}
					else
					{
						add_charge2_et.setHint(GlobalVariables.no_op);
					}

				}

				catch(Exception ex)
				{
					Toast toast=	Toast.makeText(context,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER|Gravity.CENTER, -30, 2);
					toast.show();
				}
				break;

			// Passes the current auto-billing values so AutoBillingActivity can prefill. Card and
			// address details are included only when selectedButton is "btnMeFill". The result
			// returns under REQ_CODE_CREDIT_CARD_DATA.
			case R.id.autobilling_area:

				Intent returnIntent = new Intent(context,AutoBillingActivity.class);
				returnIntent.putExtra("payment_gateway", payment_gateway);
				returnIntent.putExtra("selectedButton", selectedButton);
				if(selectedButton.equalsIgnoreCase("btnMeFill"))
				{
					returnIntent.putExtra("number",number);
					returnIntent.putExtra("type", type);
					returnIntent.putExtra("cvv", cvv);
					returnIntent.putExtra("first_name", first_name);
					returnIntent.putExtra("last_name", last_name);
					returnIntent.putExtra("name_on_card", name_on_card);
					returnIntent.putExtra("country", country);
					returnIntent.putExtra("state", state);
					returnIntent.putExtra("city", city);
					returnIntent.putExtra("zip", zip);
					returnIntent.putExtra("address", address);
					System.out.println(month+"autobillingmYear"+year);
					returnIntent.putExtra("month", month);
					returnIntent.putExtra("year", year);
				}
				startActivityForResult(returnIntent,REQ_CODE_CREDIT_CARD_DATA);
				break;


			// Opens the client picker; onActivityResult replaces the client and clears the items
			// only if a different client comes back.
			case R.id.customer_area:
				Intent intent = new Intent(this, InvClientActivity.class);
                intent.putExtra("activity", "create_invoice");
				intent.putExtra("comeFrom", come_from);
				startActivityForResult(intent, REQ_CODE_CLIENT_DATA);
				overridePendingTransition(0, R.anim.exit_slide_right);
				break;

			// Resets mYear, mMonth and mDay to today first, so the picker always opens on the
			// current date rather than the one already chosen; onCreateDialog also clears the late
			// fee fields.
			case R.id.invoice_date:
				getCurrentDateandTime();
				// now show the dialog;
				showDialog(DATE_DIALOG_ID);
				break;

			// Sends the current selection so the picker can mark it; the edited list replaces
			// paymentItems in onActivityResult.
			case R.id.payment_area:
				Intent paymentIntent = new Intent(this, PaymentListingActivity.class);
				paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
				paymentIntent.putExtra("paymentgatewayId", paymentItems);
				startActivityForResult(paymentIntent, REQ_CODE_ADD_ITEM_PAYMENT);
				overridePendingTransition(0, R.anim.exit_slide_right);

				break;

		// Items need a client, because the client's currency is passed to the item picker.
		case R.id.add_item_area:
			if(idofclient.equals("")|| idofclient.equals("null") || idofclient.equals(null))
			{
				message=GlobalVariables.select_client;
				title=GlobalVariables.title;
				call_finish=false;
				alertDialog();
			}
			else
			{
				Intent intentS = new Intent(this, SelectItemActivity.class);
				intentS.putExtra("activity", "create_invoice");
				intentS.putExtra("currency",client_currency);
				startActivityForResult(intentS, REQ_CODE_ADD_ITEM);
				overridePendingTransition(0, R.anim.exit_slide_right);
			}
			break;

		// Notes and terms share TermandNoteActivity, told apart by the "flag" extra; both results
		// come back under the "note" extra.
		case R.id.note_area:
			Intent intentN = new Intent(this, TermandNoteActivity.class);
			intentN.putExtra("flag", "note");
			intentN.putExtra("notes", notes);
			startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;

		case R.id.term_area:
			Intent intentT = new Intent(this, TermandNoteActivity.class);
			intentT.putExtra("flag", "term");
			intentT.putExtra("terms", terms_condition);
			startActivityForResult(intentT, REQ_CODE_ADD_TERM);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;

		// Checks run in order: client, date, at least one item, then late fee and day count given
		// together or not at all. Each check stops at the first failure with a toast.
		// removeSpecialCharectoe must run before createInvoice, because it fills titleS, invnoS,
		// invponoS and dateS, which are passed as arguments.
		case R.id.save:
			if (client_name.getText().toString().equals("")||client_name.getText().toString().equalsIgnoreCase("Select Client")) 
			{
				validation_message=GlobalVariables.select_client;
				validationByToastMessage();
			}
			else
			{
                if (invoice_date.getText().toString().equals(""))
                {
                    validation_message=GlobalVariables.select_date;
                    validationByToastMessage();
                }
                else
                {
                    if (invoiceItems.size()<=0)
                    {
                        validation_message=GlobalVariables.add_item_message;
                        validationByToastMessage();
                    }
                    else
                    {
                        if((!late_fee.getText().toString().equals(""))&&(late_fee_day_after.getText().toString().equals("")))
                        {
                            validation_message="Late fee and Late fee Day after are inter-dependent.\nPlease enter both or none.";
                            validationByToastMessage();

                        }
                        else if((late_fee.getText().toString().equals("")) && (!late_fee_day_after.getText().toString().equals("")))
                        {
                            validation_message="Late fee and Late fee Day after are inter-dependent.\nPlease enter both or none.";
                            validationByToastMessage();
                        }
                        else
                        {
                            send_mail=0;
                            Log.e("success","success");
                            if(cd.isConnectingToInternet())
                            {
                                try {
                                    removeSpecialCharectoe();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                createInvoice("https://www.billing-app.example/app/api/json/2.4/index.php?", GlobalVariables.token, idofclient, titleS, invnoS, invponoS, notes, terms_condition,dateS,idoflatefee,paymentItems,invoiceItems,client_addressS,send_mail);
                            }
                            else
                            {
                                message=GlobalVariables.network_error;
                                alertDialog();
                            }
                        }
                    }
                }
            }
			break;
		// Same validation and request as save, except send_mail is 1, so the server is asked to
		// send the profile and the success message differs.
		case R.id.sendbyemail:
			if (client_name.getText().toString().equals("")||client_name.getText().toString().equalsIgnoreCase("Select Client")) 
			{
				validation_message=GlobalVariables.select_client;
				validationByToastMessage();
			}
			else
			{
                if (invoice_date.getText().toString().equals(""))
                {
                    validation_message=GlobalVariables.select_date;
                    validationByToastMessage();
                }
                else
                {
                    if (invoiceItems.size()<=0)
                    {
                        validation_message=GlobalVariables.add_item_message;
                        validationByToastMessage();
                    }
                    else
                    {
                        if((!late_fee.getText().toString().equals(""))&&(late_fee_day_after.getText().toString().equals("")))
                        {
                            validation_message="Late fee and Late fee Day after are inter-dependent.\nPlease enter both or none.";
                            validationByToastMessage();

                        }
                        else if((late_fee.getText().toString().equals("")) && (!late_fee_day_after.getText().toString().equals("")))
                        {
                            validation_message="Late fee and Late fee Day after are inter-dependent.\nPlease enter both or none.";
                            validationByToastMessage();
                        }
                        else
                        {
                            send_mail=1;
                            Log.e("success","success");
                            if(cd.isConnectingToInternet())
                            {
                                try {
                                    removeSpecialCharectoe();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                createInvoice("https://www.billing-app.example/app/api/json/2.4/index.php?", GlobalVariables.token, idofclient, titleS, invnoS, invponoS, notes, terms_condition,dateS,idoflatefee,paymentItems,invoiceItems,client_addressS,send_mail);
                            }
                            else
                            {
                                message=GlobalVariables.network_error;
                                alertDialog();
                            }
                        }
                    }
                }
            }
			break;
	
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Response of the create recurring profile call
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	JSONListener lcreateInvoice = new JSONListener() {

		// A "200" code stores the recurring id, marks invoice_created and shows the saved or sent
		// message; pressing OK then opens the preview. If recurring_id is absent the exception
		// resets invoice_created and no dialog appears. Any other code shows the server's message,
		// and a malformed response shows the timeout message on the UI thread.
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			// A null response is treated as a timeout or network failure and shows
			// request_time_out.
			if (jsonreturn != null) {
				try {
					Log.e("create lcreateInvoice webservice",
							jsonreturn.toString());

					if (jsonreturn.getString("code").equals("200")) {
								try 
							{
								invoice_idaftercreated=jsonreturn.getString("recurring_id");
								invoice_created = true;
									if (send_mail == 0) {
									    message=GlobalVariables.rec_saved;
								} else {

										message = GlobalVariables.rec_sent;
								}
								title = GlobalVariables.title;
                                    call_finish=false;

									alertDialog();

								} catch (Exception ex) {
									invoice_created = false;
								}

					} else {
						try {
							message = jsonreturn.getString("message");
							title = GlobalVariables.title;
							alertDialog();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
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
				// NetWork Error
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};


	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Response of the call loading the data for the create recurring form
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	JSONListener lListCreateInvoiceFieldsData = new JSONListener() {

		// Each section of the response is parsed in its own try block, so a missing or malformed
		// key only skips that section. The static lists for taxes, charges and payment gateways
		// are replaced with empty lists before parsing, so entries from an earlier load do not
		// remain. A non-"200" code shows the server's message.
		@SuppressWarnings("static-access")
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn)
		{
			if (jsonreturn != null)
			{
				try {
					Log.e("lListCreateInvoiceFieldsData  webservice",
							jsonreturn.toString());

					if (jsonreturn.getString("code").equals("200"))
					{
                        try {
                            // Puts the server-assigned recurring number into the number field and
                            // keeps a copy for the preview screen.
                            if (jsonreturn.getString("recurring_no") != null) {
                                invoice_number.setText(jsonreturn.getString("recurring_no"));
                            }
                            recurring_generated_no = jsonreturn.getString("recurring_no");
                        }
                        catch(Exception ex)
                        {
                            ex.printStackTrace();
                        }

						try {
							product = jsonreturn.getJSONObject("products");
							new CreateInvoiceListProductData().parseCreateInvoiceListProductData(product.toString());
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
							// Replaced rather than appended, so the late fee picker only offers
							// fees from this response.
							lateFeesList = new ArrayList<LateFees.Product>();
							late_fees = jsonreturn.getJSONObject("late_fees");

							lateFeesList = new LateFees()
									.parseLateFees(late_fees.toString());

						} catch (Exception e) {

						}

						try {
							TaxesList.taxList = new ArrayList<>();
							TaxesList.total_taxList = new ArrayList<>();
							taxes = jsonreturn.getJSONObject("taxes");
							new TaxesList().parseTaxesList(taxes.toString());

						} catch (Exception e) {
						}

						try {
							AdditionalChargeList.datalist = new ArrayList<>();
							JSONObject additional_charges = jsonreturn.getJSONObject("additional_charges");
							new AdditionalChargeList().parseTaxesList(additional_charges.toString());

						} catch (Exception e) {
						}
						
						

						try {
							JSONArray country = jsonreturn
									.getJSONArray("countryList");
							new CountryList().parseCountryList(country
									.toString());
						} catch (Exception e) {
							try {
								e.printStackTrace();

							} catch (Exception ex) {
							}
						}
						try
						{
							try {
								JSONArray CreditCardType = jsonreturn
										.getJSONArray("CreditCardType");
								new CreditCardTypeList()
										.parseCreditCardTypeList(CreditCardType
												.toString());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								JSONArray AutoBillPaymentGateways = jsonreturn
										.getJSONArray("AutoBillPaymentGateways");
								new AutoBillPaymentGatewaysList()
										.parseAutoBillPaymentGatewaysList(AutoBillPaymentGateways
												.toString());
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						catch(Exception ex)
						{

						}
						try
						{
							// parsePaymentGateway receives the whole response rather than a
							// sub-object; the same is done for the client list below.
							PaymentGateway.paymentList = new ArrayList<>();
							new PaymentGateway().parsePaymentGateway(jsonreturn.toString());
						}
						catch(Exception ex)
						{

						}

                        try
                        {
                            new ClientListData().parseInvClientListData(
                                    jsonreturn.toString());
                        }
                        catch(Exception ex)
                        {

                        }
					} else {
						try 
							{
								message = jsonreturn.getString("message");
								title=GlobalVariables.title;
								alertDialog();
							} catch (Exception ex) {
                                ex.printStackTrace();
                            }
					}
				} catch (Exception ex) {
					ex.printStackTrace();
		
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								message=GlobalVariables.request_time_out;
								title=GlobalVariables.title;
								alertDialog();
							} catch (Exception ex) {
							}
						}
					});
				}

			} else {
			
				message=GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};
	
	
	
	
	

	/**
	 * Builds the createRecurringBase payload: items, two additional charges, up to two taxes,
	 * gateway ids, client, auto-billing with card data, discount, late fee, frequency and
	 * occurrences. It then posts token and json_data through JSONClient, and the reply goes to
	 * lcreateInvoice. The title parameter shadows the dialog field, so recurring_title is the form
	 * title. Any exception outside the inner try blocks is only logged, and then no request is
	 * sent and no message is shown.
	 */
	private void createInvoice(String url, String tokenid, String clientid, String title, String invoiceno, String invoicepo_no, String notes, String termsCon,
                               String date, String latefee, ArrayList<CheckItem> paymentItems, ArrayList<InvoiceItem> itemforinvoice, String client_address,
                               int send_mail)
	{
		try
			{
                JSONObject CreateInvoice = new JSONObject();
				JSONArray itemsarray=new JSONArray();
				try {
					for(int i=0;i<itemforinvoice.size();i++)
					{
						JSONObject obj1 = new JSONObject();
						InvoiceItem item = itemforinvoice.get(i);
						obj1.put("name", item.getProName());
						obj1.put("type", item.getProType());
						obj1.put("description", item.getProDescription());
						obj1.put("quantity", item.getProQuantity());
						try
						{
							// Unit cost is formatted with two decimals and US symbols, so the
							// separator is always '.': 12.5 becomes "12.50" and 0.5 becomes ".50"
							// under the "#.00" pattern. Text that does not parse is sent as
							// entered.
							DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
							String unitcost=	df.format(Float.parseFloat(item.getProUnitCost()));
							obj1.put("unit_cost", unitcost);
						}
						catch (Exception ex)
						{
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
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject item= new JSONObject();
				item.put("item", itemsarray);


				// Both charge slots are always sent, with empty strings when a slot is unused.
				JSONArray chargesarray=new JSONArray();
				try {
					JSONObject obj1 = new JSONObject();
					obj1.put("name", add_charge1_et.getText().toString());
					obj1.put("type", add_charge1_type.getText().toString());
					obj1.put("amount", add_charge1_value.getText().toString());
					chargesarray.put(obj1);
					obj1 = new JSONObject();
					obj1.put("name", add_charge2_et.getText().toString());
					obj1.put("type", add_charge2_type.getText().toString());
					obj1.put("amount", add_charge2_value.getText().toString());
					chargesarray.put(obj1);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject charge= new JSONObject();
				charge.put("additional_charge", chargesarray);


				JSONArray taxarray=new JSONArray();
				try {
					// Tax fields show "Name (value%)"; split them into name and amount
					JSONObject obj1 = new JSONObject();
					if(!tax1.getText().toString().equals(""))
					{
						// Example: "GST (5%)" has '(' at index 4, so the name is the text up to
						// index 3, "GST", and the amount runs from index 5 to length - 2 = 6,
						// giving "5". This relies on exactly one space before '(' and on the "%)"
						// ending written by the tax pickers.
						int index =tax1.getText().toString().indexOf('(');

						obj1.put("name", tax1.getText().toString().substring(0,index-1));
						obj1.put("amount", tax1.getText().toString().substring(index+1, tax1.getText().toString().length()-2));
						taxarray.put(obj1);
					}
					if(!tax2.getText().toString().equals(""))
					{
						obj1 = new JSONObject();
						int index =tax2.getText().toString().indexOf('(');
						obj1.put("name", tax2.getText().toString().substring(0,index-1));
						obj1.put("amount", tax2.getText().toString().substring(index+1, tax2.getText().toString().length()-2));
						taxarray.put(obj1);

					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject tax= new JSONObject();
				tax.put("tax", taxarray);


				// Only the ids of the chosen gateways are sent, in selection order.
				JSONArray paymentsgatewayarray=new JSONArray();
				for (int j=0;j<paymentItems.size();j++)
				{
					CheckItem paymentgatewayids=paymentItems.get(j);
					paymentsgatewayarray.put(paymentgatewayids.getId());
				}

				// Maps display labels to the period strings of the request: "2 Weeks" becomes "2
				// Week", "Quarterly" becomes "3 Month", and "None" becomes an empty string. Any
				// label not listed is sent unchanged.
				String invfrequency= frequency.getText().toString();
				String freqstr;
				if(invfrequency.equalsIgnoreCase("None"))
				{
					freqstr="";
				}
				else if(invfrequency.equalsIgnoreCase("Weekly"))
				{
					freqstr="1 Week";
				}

				else if(invfrequency.equalsIgnoreCase("2 Weeks"))
				{
					freqstr="2 Week";
				}
				else if(invfrequency.equalsIgnoreCase("3 Weeks"))
				{
					freqstr="3 Week";
				}
				else if(invfrequency.equalsIgnoreCase("4 Weeks"))
				{
					freqstr="4 Week";
				}
				else if(invfrequency.equalsIgnoreCase("Monthly"))
				{
					freqstr="1 Month";
				}
				else if(invfrequency.equalsIgnoreCase("Quarterly"))
				{
					freqstr="3 Month";
				}
				else if(invfrequency.equalsIgnoreCase("Half Yearly"))
				{
					freqstr="6 Month";
				}
				else if(invfrequency.equalsIgnoreCase("11 Months"))
				{
					freqstr="11 Month";
				}
				else if(invfrequency.equalsIgnoreCase("Yearly"))
				{
					freqstr="1 Year";
				}
				else if(invfrequency.equalsIgnoreCase("2 Years"))
				{
					freqstr="2 Year";
				}
				else if(invfrequency.equalsIgnoreCase("3 Years"))
				{
					freqstr="3 Year";
				}
				else
				{
					freqstr=frequency.getText().toString();
				}
				// The send_notification checkbox (view id partialpaid) decides the
				// isPartialPayment flag: checked sends "Y", unchecked "N".
				if(send_notification.isChecked())
				{
					isPartialPayment="Y";
				}
				else
				{
					isPartialPayment="N";
				}
				JSONObject client= new JSONObject();
				client.put("client_id",clientid);
				client.put("address",client_address);


				JSONObject autobill= new JSONObject();
				autobill.put("selectedButton",selectedButton);
				autobill.put("payment_gateway",payment_gateway);

				JSONObject credit_card= new JSONObject();
				// Card number and CVV are Base64-encoded from their UTF-8 bytes; the other card
				// and address fields are sent as plain strings, with the expiry nested in its own
				// object.
				byte[] datanumber = number.getBytes("UTF-8");
				String base64number = Base64.encodeToString(datanumber, Base64.DEFAULT);
				credit_card.put("number",base64number);
				byte[] data = cvv.getBytes("UTF-8");
				String base64cvv = Base64.encodeToString(data, Base64.DEFAULT);
				credit_card.put("cvv",base64cvv);
				credit_card.put("type",type);
				credit_card.put("first_name",first_name);
				credit_card.put("last_name",last_name);
				credit_card.put("name_on_card",name_on_card);
				credit_card.put("country",country);
				credit_card.put("state",state);
				credit_card.put("city",city);
				credit_card.put("zip",zip);
				credit_card.put("address",address);
				JSONObject expiry= new JSONObject();
				expiry.put("month",month);
				expiry.put("year",year);
				credit_card.put("expiry",expiry);
				autobill.put("credit_card",credit_card);

				CreateInvoice.put("autobill",autobill);


				JSONObject Jdiscount= new JSONObject();
				Jdiscount.put("type",discount_type);
				Jdiscount.put("amount",discount.getText().toString());
				CreateInvoice.put("payment_gateway_ids", paymentsgatewayarray);
				CreateInvoice.put("client", client);
				CreateInvoice.put("discount", Jdiscount);
				CreateInvoice.put("method", "createRecurringBase");
				CreateInvoice.put("send", send_mail);
				CreateInvoice.put("recurring_title", title);
                CreateInvoice.put("number", invoiceno);
                CreateInvoice.put("date", date);
                CreateInvoice.put("late_fee_day_after", late_fee_day_after.getText().toString());
                CreateInvoice.put("late_fee", latefee);
                CreateInvoice.put("isPartialPayment", isPartialPayment);
                CreateInvoice.put("frequency",freqstr);
                CreateInvoice.put("occurence", ocuurence.getText().toString());
                CreateInvoice.put("payment_term", "");
                CreateInvoice.put("po_number", invoicepo_no);
				CreateInvoice.put("status", "");
                CreateInvoice.put("notes", notes);
				CreateInvoice.put("terms", termsCon);
                CreateInvoice.put("items", item);
                CreateInvoice.put("taxes", tax);
				CreateInvoice.put("additional_charges", charge);

				
				// Unlike the form-data request, only token and json_data are posted here.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("token", tokenid));
				nameValuePairs.add(new BasicNameValuePair("json_data", CreateInvoice.toString()));
                JSONClient jsonClient = new JSONClient(this, nameValuePairs,"post", lcreateInvoice);
				jsonClient.execute(new String[] { url });
			} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Calendar.MONTH is 0-based: mMonth keeps that form for indexing MONTHS, while schMonth adds 1
	 * for a human month number.
	 */
	public void getCurrentDateandTime() {

		try {
			Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			schMonth = "" + (mMonth + 1);
			schYear = "" + mYear;
			schDay = "" + mDay;

		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}
	/**
	 * Back is routed to Utils.ExitDialog with SplashActivity rather than closing this screen
	 * directly.
	 */
	@Override
	public void onBackPressed()
	{
        Utils.ExitDialog(this, SplashActivity.class);
	}       	
	

	/**
	 * Shows a non-cancelable dialog with the current title and message fields. On OK it acts on
	 * three flags in order: blank the discount if clear_discount is set, finish if call_finish is
	 * set, and open the preview if invoice_created is set. clear_discount and invoice_created are
	 * reset to false before they take effect.
	 */
	private void alertDialog() 
	{
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				if (clear_discount)
				{
					clear_discount = false;
					discount.setText("");
				}
                if (call_finish) {

                    finish();
                }
                if(invoice_created)
                {
                    invoice_created=false;
                    // The static refresh flag is set before the preview starts, so that screen
                    // sees it on launch.
                    RecurringPreviewActivity.check_activity_refresh=true;
                    Intent intent=new Intent(context,RecurringPreviewActivity.class);
                    intent.putExtra("myrecurringid",invoice_idaftercreated);
                    intent.putExtra("recurring_no",recurring_generated_no);
                    intent.putExtra("come_from","CreateRecurringActivity");
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }
			}
		});
		alertDialog.show();
	}

	
	/**
	 * Must run before setInLayout or setInGatewayLayout, since both inflate rows with lf.
	 */
	private void initViews() 
	{
		lf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}


	/**
	 * Rebuilds one row per gateway. Each delete button carries its CheckItem as tag, so deletion
	 * removes by object and does not depend on row position.
	 */
	private void setInGatewayLayout(final ArrayList<CheckItem> paymentItems) {
		paymet_gateway_list.removeAllViews();
		paymet_gateway_list.removeAllViewsInLayout();
		for (int i = 0; i < paymentItems.size(); i++) {
			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.addgateway_list, null);
			TextView itemTitle = (TextView) view
					.findViewById(R.id.gateway_name);
			ImageButton deleteItem=(ImageButton) view.findViewById(R.id.deletegateway);
			deleteItem.setTag(paymentItems.get(i));
			itemTitle.setText(paymentItems.get(i).getName());
			System.out.println("b4 add");
			paymet_gateway_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					alertDialogdeleteGAteway(obj,view);
				}
			});

			
		}
	}
	/**
	 * On YES it removes the tagged item from the paymentItems field and drops only that row; no
	 * rebuild is needed because gateway rows are not tied to indexes.
	 */
	public void alertDialogdeleteGAteway(final Object obj,final View view)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.DeleteHistory);

		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				paymentItems.remove(obj);
				paymet_gateway_list.removeView(view);
			}
		});
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
		});
		alertDialog.show();
	}

	/**
	 * Rebuilds every item row from the list and tags each one with its index, which the delete and
	 * edit dialog uses as list position. With no items left it clears both charges, the discount
	 * and both taxes. Those setText calls fire the watchers, which run setOtherCal again.
	 */
	private void setInLayout(ArrayList<InvoiceItem> invoiceItems) {
		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();
        if(invoiceItems.size()>0) {
            itemsGround.setVisibility(View.VISIBLE);
        }
        else
        {
            // No items left: reset charges, discount and taxes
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
            tax1_value=0;
            tax2_value=0;
			tax2_value_et.setText("");
			tax1_value_et.setText("");

        }
	
		for (int i = 0; i < invoiceItems.size(); i++) {
			System.out.println("inside loop");
			
			final View view = lf.inflate(R.layout.additem_list, null);
			
			TextView itemTitle = (TextView) view.findViewById(R.id.item_name);
			TextView itemQuantity = (TextView) view.findViewById(R.id.quantity);
			TextView itemUnitCost = (TextView) view.findViewById(R.id.unitCost);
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
			view.setTag(i);
			itemDescription.setText(invoiceItems.get(i).getProDescription());
			itemTitle.setText(invoiceItems.get(i).getProName());
			// The unit cost label also shows the line product, computed as doubles from the
			// quantity and unit cost text: quantity 3 at 2.5 shows "2.5 = 7.5" before the number
			// formatting of Utils.FloatToStringLimits.
			itemQuantity.setText(Utils.FloatToStringLimits((invoiceItems.get(i).getProQuantity())));
			itemUnitCost
					.setText(Utils.FloatToStringLimits((invoiceItems.get(i).getProUnitCost()))
							+ " = " + Utils.FloatToStringLimits("" + ((Double.valueOf(invoiceItems.get(i).getProQuantity()).doubleValue()) * (Double.valueOf(invoiceItems.get(i).getProUnitCost()).doubleValue()))));
			if (!invoiceItems.get(i).getProDiscount().equalsIgnoreCase("")) 
			{
				TextView itemdiscountTitleText = (TextView) view
						.findViewById(R.id.discount);

				itemdiscountTitleText.setText("Discount:");
				itemdiscountValue
						.setText(""
								+ Utils.FloatToStringLimits(Float.parseFloat(invoiceItems
										.get(i).getProDiscount())));
						// A percentage discount is shown as an amount: unit cost 10, quantity 3
						// and 5 percent give (10 * 3 * 5) / 100 = 1.5. If parsing fails, the value
						// parsed so far (the raw percentage, or 0) is shown.
						System.out.println("invoiceItems.get(i).getProDiscountType()"+invoiceItems.get(i).getProDiscountType()); if
				(invoiceItems.get(i).getProDiscountType()
										.equalsIgnoreCase("Percent")) 
                {
									Float discount=0F;


											try
											{
												discount=Float.parseFloat(invoiceItems
														.get(i).getProDiscount());

												Float unitprice=Float.parseFloat(invoiceItems
														.get(i).getProUnitCost());
												Float quantity=Float.parseFloat(invoiceItems
														.get(i).getProQuantity());
												discount=(unitprice*quantity*discount)/100;
											}
											catch(Exception ex)
											{
												ex.printStackTrace();
											}
					
					itemdiscountValue
							.setText(Utils.FloatToStringLimits(discount.floatValue()));
					itemDiscountType.setText("");

				} else {
				itemDiscountType.setText("");
			}
			
			} else {
			((TextView) view.findViewById(R.id.discount)).setText("");
			itemdiscountValue.setText("");
			itemDiscountType.setText("");
		}
		// The row total is the item's own multi-sum value; it is not recomputed from the fields
		// shown above.
		itemMultisum.setText(Utils.FloatToStringLimits((invoiceItems.get(i).getProMultiSum())));
			System.out.println("b4 add");
			listlayout.addView(view);
			System.out.println("add");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					alertDialogdeleteItem(obj,view);
				}
			});

		}

	}
	
	/**
	 * YES deletes the item. The negative button, labelled "Edit", opens SelectItemActivity with
	 * the item and its index; the result comes back under REQ_CODE_UPDATE_ITEM.
	 */
	public void alertDialogdeleteItem(Object obj,final View view)
	{
		final int index = (Integer) obj;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage("Select an action?");

		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
				// index is an int, so this removes by position. The rows are then rebuilt, so the
				// tags of the following rows shift down to match the list.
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
		alertDialog.setNegativeButton("Edit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intentS = new Intent(RecurringCreateActivity.this, SelectItemActivity.class);
				intentS.putExtra("activity", "create_invoice");
				intentS.putExtra("currency", client_currency);
				intentS.putExtra("invItem", invoiceItems.get(index));
				intentS.putExtra("index", index);
				startActivityForResult(intentS, REQ_CODE_UPDATE_ITEM);
				overridePendingTransition(0, R.anim.exit_slide_right);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Only RESULT_OK results are handled; cancelled pickers leave the state unchanged.
	 * super.onActivityResult is called in every case.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Object obj=null;
		if(resultCode==RESULT_OK)
		{
		switch (requestCode)
		{
		case REQ_CODE_ADD_ITEM_PAYMENT:
			if (resultCode == Activity.RESULT_OK)
			{
				// The returned list replaces paymentItems, and the gateway rows are rebuilt from
				// it.
				paymentItems=(ArrayList<CheckItem>) data.getSerializableExtra("paymentgatewayId");
				setInGatewayLayout(paymentItems);
				Toast.makeText(this, "You have selected Paymentgateway:  "+paymentItems.size(), Toast.LENGTH_LONG).show();
			}
			break;

		case REQ_CODE_UPDATE_ITEM:
				// The old item is removed and the returned one is inserted at the same index, so
				// the item order is kept. If the extra is not an InvoiceItem the item is only
				// removed. A missing index extra defaults to 0.
				int index = data.getIntExtra("index", 0);
				invoiceItems.remove(index);
				obj = data.getParcelableExtra(KEY_ITEM);
				System.out.println("here");
				if(obj instanceof InvoiceItem) {
					invoiceItems.add(index, (InvoiceItem) obj);
				}
				itemUpdated=true;
				setInLayout(invoiceItems);
			 try
			 {
				 setTotalAmount();
			 }
			 catch(Exception ex)
			 {
				 ex.printStackTrace();
			 }
				break;
		case REQ_CODE_ADD_ITEM:

			if (requestCode == REQ_CODE_ADD_ITEM) 
			{
				obj = data.getParcelableExtra(KEY_ITEM);
				System.out.println("here");
				if(obj instanceof InvoiceItem) {
					invoiceItems.add((InvoiceItem) obj);
				}
				// itemUpdated lets setOtherCal raise the negative-discount dialog if the new total
				// falls below a flat discount.
				itemUpdated=true;
				setInLayout(invoiceItems);
				setTotalAmount();

			}
			break;

		case REQ_CODE_ADD_NOTE:
			if (resultCode == Activity.RESULT_OK) {
				String note = data.getStringExtra("note");
				notes = note;
				Log.e("note", note);

			}
			break;

		case REQ_CODE_ADD_TERM:
			if (resultCode == Activity.RESULT_OK) 
			{
				String term = data.getStringExtra("note");
				terms_condition = term;
				Log.e("term", term);
			}
			break;

            case  REQ_CODE_CLIENT_DATA:
                if (requestCode == REQ_CODE_CLIENT_DATA) {
                    // Only a different client, or a first choice, replaces the client. The items
                    // are then cleared and the totals recomputed, so items priced under the
                    // previous client do not remain. Any exception while reading the extras is
                    // silently ignored.
                    String id = data.getStringExtra("client_id");
                    // Only reload when the client actually changed
                    if((idofclient.equals("")|| idofclient.equals("null") || idofclient.equals(null))||(! idofclient.equalsIgnoreCase(id)))
                    {
                        try
                        {
                            client_nameS = data.getStringExtra("client_name");
                            if (client_nameS.equalsIgnoreCase("Select Client")) {
                                client_nametv.setText(client_nameS);
                                client_name.setText("");
                            }
                            else
                            {
                                client_nametv.setText("Client Name : ");
                                client_name.setText("" + client_nameS);
                            }
                            if(client_nameS.toString().trim().equals("")||client_nameS.toString().trim().equals("Select Client"))
                            {
                                layoutall.setVisibility(View.GONE);
                            }
                            else
                            {
                                layoutall.setVisibility(View.VISIBLE);
                            }
                            idofclient = data.getStringExtra("client_id");
                            client_addressS = data.getStringExtra("client_address");
                            client_currency = data.getStringExtra("currency");

                            Log.e("client id", ""+idofclient);
                            invoiceItems.clear();
                            setInLayout(invoiceItems);
                            setTotalAmount();
                        }
                        catch(Exception ex)
                        {
                        }
                    }
                }
                break;

		// An empty selectedButton means auto-billing was removed. Then the checkbox is unchecked
		// and the gateway area is shown again; otherwise the gateway area is hidden while
		// auto-billing is active. The card fields are replaced in every case.
		case REQ_CODE_CREDIT_CARD_DATA:
			if(requestCode==REQ_CODE_CREDIT_CARD_DATA){
					selectedButton=data.getStringExtra("selectedButton");

					if(selectedButton.equalsIgnoreCase(""))
					{
						autobilling_text.setText("Add Auto Billing");
						autobilling.setChecked(false);
						payment_area.setVisibility(View.VISIBLE);
					}
					else
					{
						autobilling_text.setText("Edit Auto Billing");
						autobilling.setChecked(true);
						payment_area.setVisibility(View.GONE);
					}
					payment_gateway=data.getStringExtra("payment_gateway");
					number=data.getStringExtra("number");
					type=data.getStringExtra("type");
					cvv=data.getStringExtra("cvv");
					first_name=data.getStringExtra("first_name");
					last_name=data.getStringExtra("last_name");
					name_on_card=data.getStringExtra("name_on_card");
					country=data.getStringExtra("country");
					state=data.getStringExtra("state");
					city=data.getStringExtra("city");
					zip=data.getStringExtra("zip");
					address=data.getStringExtra("address");
					System.out.println(getIntent().getStringExtra("month")+"foractivitymYear"+getIntent().getStringExtra("year"));
					month=data.getStringExtra("month");
					year=data.getStringExtra("year");
			}
			break;
		}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chains the totals: amount after discount, plus both additional charges, gives
	 * amount_after_charge, and then each total-level tax is applied to that amount. Example:
	 * total_balance 200, flat discount 30 gives 170; charge 1 Fixed 10 and charge 2 at 5 percent
	 * of 200 = 10 give 190; taxes of 5 and 2 percent add 9.5 and 3.8, giving 203.3. Exceptions are
	 * logged and leave the labels as they were.
	 */
	void setOtherCal()
	{
		try
		{
            // With discounting on the total switched off, the discount is ignored and the
            // after-discount label is not updated.
            if(ConstantList.discountOnTotal.equalsIgnoreCase("No"))
            {
                amount_after_dicount = total_balance;
            }
            else {
                Float total_amnt = total_balance;
                String discnt;
                if (discount.getText().toString().equals("")) {
                    discnt = "0";
                } else {
                    discnt = discount.getText().toString();
                }
                if (flat_rate) {
                    amount_after_dicount = total_amnt - Float.parseFloat(discnt);
                } else {
                    amount_after_dicount = total_amnt - ((Float.parseFloat(discnt) / 100) * total_amnt);
                }
                balance_amount_after_disc.setText(
                        client_currency + " " + Utils.FloatToStringLimits(amount_after_dicount.floatValue()));
                // A negative result only raises a dialog after an item change; typing the discount
                // is checked by the discount watcher instead.
                if (amount_after_dicount < 0) {
                    if (itemUpdated) {
                        System.out.println("system Order 3");

                        clear_discount = true;
                        itemUpdated = false;
                        title = GlobalVariables.title;
                        message = GlobalVariables.discount_error_dialog;
                        alertDialog();
                    }
                }
            }
            // A charge counts only while its sub-row is visible, so hiding the row is how a charge
            // is switched off. Percentage charges use total_balance, the amount before discount,
            // not the discounted amount.
            if(add_charge1_subc_lay.getVisibility()==View.VISIBLE)
			{
				System.out.println("adc1 shown");
				float add_charge1_value_f=0;
				try {
					add_charge1_value_f=Float.parseFloat(add_charge1_value.getText().toString());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				if(add_charge1_type.getText().toString().equalsIgnoreCase("Fixed"))
				{
					amount_add_charge1=add_charge1_value_f;
				}
				else {
					amount_add_charge1 = (total_balance*add_charge1_value_f) / 100;
				}

			}
			else {
				System.out.println("adc1 not shown");
				amount_add_charge1=0F;
			}

			if(add_charge2_subc_lay.getVisibility()==View.VISIBLE)
			{
				float add_charge2_value_f=0;
				try {
					add_charge2_value_f=Float.parseFloat(add_charge2_value.getText().toString());
				}
				catch(Exception ex)
				{
					ex.printStackTrace();

				}
				if(add_charge2_type.getText().toString().equalsIgnoreCase("Fixed"))
				{
					amount_add_charge2=add_charge2_value_f;
				}
				else {
					amount_add_charge2= (total_balance*add_charge2_value_f)/ 100;

				}

			}
			else
			{
				amount_add_charge2=0F;

			}



			System.out.println("afd"+amount_after_dicount+"adc2"+amount_add_charge2+"adc1"+amount_add_charge1);
			amount_after_charge = (amount_after_dicount + amount_add_charge2  + amount_add_charge1);
			amount_after_add_charge_et.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_charge.floatValue()));


            // Both taxes use amount_after_charge as base and do not compound: 190 at 5 and 2
            // percent gives 9.5 and 3.8, not a second tax on top of the first.
            if(ConstantList.taxOnTotal.equalsIgnoreCase("No"))
            {
                amount_after_tax_et.setText(client_currency+" "+Utils.FloatToStringLimits(amount_after_charge.floatValue()));
            }
            else {
                float amount_tax1 = (amount_after_charge * tax1_value) / 100;
                tax1_value_et.setText(Utils.FloatToStringLimits(amount_tax1));

                float amount_tax2 = (amount_after_charge * tax2_value) / 100;
                tax2_value_et.setText(Utils.FloatToStringLimits(amount_tax2));

                amount_after_tax_et.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_charge + amount_tax1 + amount_tax2));
            }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Adds up four values per item: the multi-sum into the subtotal label, the subtotal into
	 * total_balance, the discount amount, and the tax amount. Each value is parsed in its own try
	 * block, so an unparsable field is left out of that total only. It then calls setOtherCal so
	 * the total-level steps use the new total_balance.
	 */
	public void setTotalAmount() {

		try {
			float result = 0F;

			if(invoiceItems.size()>0)
            {
                itemsGround.setVisibility(View.VISIBLE);
            }
            else
            {
                itemsGround.setVisibility(View.GONE);
            }
			total_balance=0F;
			float total_discount=0F;
			float total_tax=0F;
			for (int i = 0; i < invoiceItems.size(); i++) {
				InvoiceItem it = invoiceItems.get(i);
				String demo = it.getProMultiSum();
				String total_bal=it.getSubTotal();
				String discount= it.getProDiscount();
				Float fdiscount=0F;
				try
				{
					if(it.getProDiscountType().equals("Percent"))
					{
						// A percentage item discount becomes an amount: unit cost 20, quantity 2
						// and 10 percent give 20 * 2 * 10 / 100 = 4; a fixed discount is taken as
						// is. If parsing fails the discount stays 0.
						fdiscount=Float.parseFloat(it.getProUnitCost())*Float.parseFloat(it.getProQuantity())*Float.parseFloat(discount)/100;
					}
					else
					{
						fdiscount=Float.parseFloat(discount);
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}



				// The local string is replaced by the computed amount, so the summing below adds
				// amounts and not percentages.
				discount=fdiscount.toString();
				String tax_amt= it.getTotalTaxValue();
				Log.e("tax_amt", tax_amt);
				try
				{
					result +=Float.parseFloat(demo);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					total_balance +=Float.parseFloat(total_bal);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					total_discount +=Float.parseFloat(discount);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				try
				{
					total_tax +=Float.parseFloat(tax_amt);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
            sub_total_amount.setText(Utils.FloatToStringLimits(Float.toString(result)));
            balance_amount.setText(client_currency+" "+Utils.FloatToStringLimits(Float.toString(total_balance)));
            total_tax_amount.setText(Utils.FloatToStringLimits(Float.toString(total_tax)));
            total_discount_amount.setText(Utils.FloatToStringLimits(Float.toString(total_discount)));

			setOtherCal();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * Shows validation_message as a long, centred toast; callers set the field just before
	 * calling.
	 */
	public void validationByToastMessage()
	{
		Toast toast=	Toast.makeText(this,validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER|Gravity.CENTER, -30, 2);
		toast.show();

	}


	// Reads the form fields and converts the shown date "Mon d, yyyy" to "yyyy-MM-dd"
	public void removeSpecialCharectoe()
	{
			 // Copies the title, number, PO number and raw date text into the fields passed to
			 // createInvoice. dateS starts as the displayed text, so if parsing below fails, that
			 // text is sent as is.
			 titleS=invoice_title.getText().toString();
		  invnoS=invoice_number.getText().toString();
		  invponoS=po_title.getText().toString();
		  dateS=invoice_date.getText().toString();

         try
         {

				int dateyypos=invoice_date.getText().toString().lastIndexOf(", ");
				int dateddpos=invoice_date.getText().toString().indexOf(" ");
				dateYear=invoice_date.getText().toString().substring(dateyypos+2);
				dateDay=invoice_date.getText().toString().substring(dateddpos+1,dateyypos);
				dateMonth=invoice_date.getText().toString().substring(0,dateddpos);

				// dateMonthValue is a field, so with no matching abbreviation it keeps its
				// previous value, which starts at 0.
				for(int i=0;i<MONTHS.length;i++)
                {
					if(dateMonth.equals(MONTHS[i]))
                    {
						dateMonthValue=i;
						break;
					}
              }
				String datemonth;
				if((dateMonthValue+1)<10)
               {
					datemonth="0"+(dateMonthValue+1);
			 }
                else
               {
					datemonth=""+(dateMonthValue+1);
				}
				String dateday;
                 // Day and month are zero-padded, so "Mar 7, YYYY" becomes "YYYY-03-07". A day
                 // that does not parse as an integer throws, and dateS keeps the raw display text.
                 if(Integer.parseInt(dateDay)<10)
               {
					 dateday="0"+Integer.parseInt(dateDay);
			}
                else
               {
					dateday=""+Integer.parseInt(dateDay);
				}
				 dateS=dateYear+"-"+datemonth+"-"+dateday;
				 Log.e("dateS",dateS);
				}
        catch(Exception ex)
                {
                    ex.printStackTrace();
              }


	}

}
