/*
 * Lets the user edit an existing recurring billing profile and post the changes to a JSON web
 * service. onCreate binds the views and requests the form's reference data.
 * lListCreateInvoiceFieldsData parses products, services, late fees, taxes, charges, countries,
 * card types and gateways into shared lists, then calls ParseInvoiceListData to fill the form from
 * the launching intent's extras. Totals flow one way: setTotalAmount sums the item lines into
 * total_balance, then setOtherCal applies the invoice discount, the two additional charges and the
 * two taxes. Save and send-by-email validate the form, normalise the date in
 * removeSpecialCharectoe, and call createInvoice, whose response listener shows a dialog that
 * opens the preview screen.
 */
package com.evronia.recurring.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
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
import android.widget.ScrollView;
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
 * One onClick method serves every registered view and dispatches on the view id. Pickers for
 * items, notes, terms, gateways, clients and auto billing are child screens whose results come
 * back through onActivityResult, keyed by the request codes below.
 */
public class RecurringEditActivity extends Activity implements
		OnClickListener {
	/**
	 * Extra name under which the item screen returns a parcelable InvoiceItem. Both setItemData
	 * and updateItemData read it, so the child screen must use the same key.
	 */
	public static final String KEY_ITEM = "item";

	/**
	 * Request codes for startActivityForResult. They must stay distinct: onActivityResult first
	 * tests REQ_CODE_ADD_ITEM and REQ_CODE_UPDATE_ITEM in an if chain, then switches on the same
	 * code for the others.
	 */
	public static final int REQ_CODE_ADD_ITEM = 101;
	public static final int REQ_CODE_ADD_ITEM_PAYMENT = 1;
	public static final int REQ_CODE_ADD_NOTE = 102;
	public static final int REQ_CODE_CLIENT_ID = 104;
	public static final int REQ_CODE_ADD_TERM = 103;
	public static final int REQ_CODE_CLIENT_DATA = 105;
	public static final int REQ_CODE_CREDIT_CARD_DATA = 106;

	/**
	 * Used when an existing row is edited. The item's list position travels as the "index" extra
	 * so updateItemData can put the result back in the same slot.
	 */
	public static final int REQ_CODE_UPDATE_ITEM = 201;
	Context context;
	private EditText invoice_date;
	int i;
	private RelativeLayout autobilling_area;
	private RelativeLayout customer_area;
	private RelativeLayout add_item_area;
	private RelativeLayout note_area;
	private RelativeLayout term_area;
	private LinearLayout payment_area;
	private RelativeLayout bottom_area;
	ImageView back_button;
	private EditText po_title;
	private EditText invoice_title;
	EditText ocuurence;
	LinearLayout tax1_layout;
	LinearLayout add_charge2_lay;
	LinearLayout add_charge1_subc_lay;
	LinearLayout add_charge2_subc_lay;
	LinearLayout total_disc_lay;
	LinearLayout tax2layout;
	private EditText tax1;
	private EditText tax1_value_et;
	private EditText tax2;
	private EditText tax2_value_et;
	private EditText discount;
	TextView balance_amount_after_disc;
	private EditText add_charge1_et;
	TextView add_charge1_type;
	private EditText add_charge1_value;
	private EditText add_charge2_et;
	TextView add_charge2_type;
	private EditText add_charge2_value;
	TextView amount_after_tax_et;
	TextView amount_after_add_charge_et;
	/**
	 * Checked before each network request. When there is no connection, the request is skipped and
	 * a network error alert is shown.
	 */
	private ConnectionDetector cd;

	private Button save;
	private Button sendbyemail;

	LinearLayout layoutall;
	LinearLayout itemsGround;
	LinearLayout paymet_gateway_list;
	Button moreoptions;
	LinearLayout optionsalfiels;
	private CheckBox send_notification, autobilling;
	private LinearLayout listlayout;
	TextView client_name;
	TextView client_nametv, sub_total_amount, total_discount_amount,
			total_tax_amount, balance_amount, autobilling_text;
	/**
	 * Inflater for item and gateway rows. It is assigned by initViews in onCreate, before any
	 * response can call setInLayout or setInGatewayLayout.
	 */
	private LayoutInflater lf;
	MenuListAdapter adapter_menu;
	EditText invoice_number, frequency;
	private EditText late_fee_day_after;
	private EditText late_fee;
	/**
	 * 0 for Save and 1 for Send by email. It goes to the server as "send", and lcreateInvoice
	 * reads it again to choose between the saved and sent messages.
	 */
	int send_mail;
	String dateMonth;
	String dateYear;
	String dateDay;
	/**
	 * Short month names indexed like Calendar.MONTH, 0 for January. The date field is written as
	 * "Mon d, yyyy" from this table, and removeSpecialCharectoe looks names up in it to rebuild
	 * the numeric month.
	 */
	private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private Boolean doubleBackToExitPressedOnce = false;
	int dateMonthValue;
	/**
	 * Inputs to alertDialog(); callers set them just before calling it. Callers that set only
	 * message reuse whatever title was last stored.
	 */
	private String message = "";
	private String title = "";
	/**
	 * Line items currently on the profile. Each item row's view tag is its position in this list,
	 * so every removal or replacement is followed by a full setInLayout rebuild.
	 */
	ArrayList<InvoiceItem> invoiceItems;
	/**
	 * Selected payment gateways. The gateway picker's result replaces this reference entirely
	 * rather than merging into it.
	 */
	ArrayList<CheckItem> paymentItems = new ArrayList<CheckItem>();
	JSONObject late_fees, product, service, taxes;
	/**
	 * Client id from the intent or from the client picker. Adding an item is refused while it is
	 * empty or holds the text "null".
	 */
	private String idofclient = "";
	private String idoflatefee = "";
	/**
	 * Read by the OK button of alertDialog: invoice_created opens the preview screen and is reset
	 * there; call_finish closes this screen.
	 */
	private Boolean invoice_created = false;
	private Boolean call_finish = false;
	/**
	 * Auto-billing state. "btnMeFill" or "btnClientFill" in selectedButton turns auto billing on;
	 * only "btnMeFill" also carries the card fields below.
	 */
	String payment_gateway = "";
	String selectedButton = "";
	String number = "";
	String type = "";
	String cvv = "";
	String first_name = "";
	String last_name = "";
	String name_on_card = "";
	String country = "";
	String state = "";
	String city = "";
	String zip = "";
	String address = "";
	String month = "";
	String year = "";
	/**
	 * "Y" or "N", mirrored from the send_notification checkbox. createInvoice recomputes it from
	 * the checkbox before sending.
	 */
	String isPartialPayment = "Y";
	/**
	 * True for a fixed-amount invoice discount and false for a percentage. It is kept in step with
	 * discount_type, which is the value actually sent.
	 */
	private Boolean flat_rate = true;
	private RadioButton flat;
	private RadioButton percentage;
	private String validation_message;
	private String terms_condition;

	private String notes;
	private String clientCurrency;
	private String client_nameS;
	private String client_addressS;
	private String invnoS;
	private String invponoS;
	private String dateS;
	private String titleS;

	String dueDay, dueMonth, dueYear;
	int dueMonthValue;
	int schMonthValue;
	/**
	 * Sum of the items' subtotals, rebuilt from zero in setTotalAmount. It is the base for the
	 * invoice discount and for percentage additional charges.
	 */
	float total_balance = 0;
	/**
	 * When true, pressing OK on the next alert clears the discount field, which re-runs the
	 * discount watcher with an empty value, that is zero.
	 */
	Boolean clear_discount = false;
	/**
	 * Set after an item is added or edited. setOtherCal then shows the negative-balance dialog
	 * once and resets the flag, so ordinary typing does not repeat the dialog.
	 */
	Boolean itemUpdated = false;
	/**
	 * Sent as the discount "type"; only "Fixed" and "Percent" are assigned anywhere in this class.
	 */
	String discount_type = "Fixed";
	/**
	 * Running results of setOtherCal: the amount after discount, the amount of each additional
	 * charge, and their sum. They are recomputed from total_balance on every call.
	 */
	Float amount_after_dicount = (float) 0;
	Float amount_add_charge1 = (float) 0;
	Float amount_add_charge2 = (float) 0;
	Float amount_after_charge = (float) 0;
	Float amount_after_tax = (float) 0;
	/**
	 * Tax rates in percent, not amounts. They are 0 when no tax is chosen, so that tax adds
	 * nothing to the total.
	 */
	float tax1_value = 0, tax2_value = 0;
	/**
	 * Prefill values read from the intent. An empty name means that charge, tax or discount was
	 * not applied, and the matching row stays hidden.
	 */
	String add_chrg1_amount = "", add_chrg1_type = "", add_chrg1_name = "";
	String add_chrg2_amount = "", add_chrg2_type = "", add_chrg2_name = "";
	String tax1_amount = "", tax1_type = "", tax1_name = "";
	String tax2_amount = "", tax2_type = "", tax2_name = "";
	String iw_discount_amount = "", iw_discount_type = "";

	/**
	 * Id of the profile being edited, read from the "invoiceid" extra. It is sent as recurring_id
	 * and replaced by the server's recurring_id after a successful save.
	 */
	String invoice_idaftercreated;

	/**
	 * Late fee choices from the field-data response. It stays null until that response is parsed,
	 * which is why the late fee click tests for null first.
	 */
	ArrayList<LateFees.Product> lateFeesList;

	TextView header_title;

	/**
	 * Binds views, attaches the calculation listeners, and sends the field-data request. The form
	 * is filled only after the response arrives, so every view must be bound before the request is
	 * sent.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Android M and later use one status bar colour and Lollipop uses another. Any failure
			// here is only logged, so the screen still opens.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));
			}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		setContentView(R.layout.activity_create_recurring);
		header_title= (TextView)findViewById(R.id.header_title);
		header_title.setText("Edit Recurring");
		total_disc_lay = (LinearLayout) findViewById(R.id.total_disc_lay);
		tax1_layout = (LinearLayout) findViewById(R.id.tax1_layout);
		tax2layout = (LinearLayout) findViewById(R.id.tax2_layout);
		add_charge1_subc_lay = (LinearLayout) findViewById(R.id.add_charge1_subc_lay);
		add_charge2_lay = (LinearLayout) findViewById(R.id.add_charge2_lay);
		add_charge2_subc_lay = (LinearLayout) findViewById(R.id.add_charge2_subc_lay);
		flat = (RadioButton) findViewById(R.id.flat);
		percentage = (RadioButton) findViewById(R.id.percentage);
		tax1 = (EditText) findViewById(R.id.tax1);
		tax2 = (EditText) findViewById(R.id.tax2);
		discount = (EditText) findViewById(R.id.discount);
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
		// setFilters replaces any filters declared in the layout. The discount and both charge
		// values get a DecimalDigitsInputFilter built with 2.
		discount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		add_charge2_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
				2) });
		add_charge1_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
				2) });
		tax1.setOnClickListener(this);
		tax2.setOnClickListener(this);
		add_charge1_et.setOnClickListener(this);
		add_charge2_et.setOnClickListener(this);
		// Any edit to a charge value re-runs setOtherCal, so the after-charge and after-tax totals
		// follow each keystroke.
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

		// Checks the new discount against the current total before recalculating everything.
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

				// Worked example with total_balance 200: a flat 50 gives 150, and a 10 percent
				// discount gives 200 - 0.1 × 200 = 180.
				Float total_amnt = total_balance;
				String discnt;
				if (discount.getText().toString().equals("")) {
					discnt = "0";
				} else {
					discnt = discount.getText().toString();
				}
				Float discnt_amnt = (float) 0;
				// Text that is not a number, such as a lone ".", is treated as a zero discount
				// instead of aborting the recalculation.
				try {
					discnt_amnt = Float.parseFloat(discnt);
				} catch (Exception ex) {
					discnt_amnt = (float) 0;
					ex.printStackTrace();
				}
				if (flat_rate) {
					amount_after_dicount = total_amnt - discnt_amnt;
				} else {
					amount_after_dicount = total_amnt
							- (discnt_amnt / 100) * total_amnt;
				}
				// A discount larger than the total, for example flat 250 on 200 giving -50, shows
				// the error and arms clear_discount so OK empties the field.
				if (amount_after_dicount < 0) {
					clear_discount = true;
					title = GlobalVariables.title;
					message = GlobalVariables.discount_error;
					alertDialog();
				}
				setOtherCal();
			}
		});

		// The two radio buttons are made mutually exclusive here in code. Each listener sets the
		// opposite state on the other button.
		flat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Tracing a check of flat: percentage.setChecked(false) fires the percentage
				// listener with false. That listener calls flat.setChecked(true), which fires
				// nothing because flat is already checked, and sets Fixed. Both listeners end with
				// the same state.
				if (isChecked) {
					percentage.setChecked(false);
					flat_rate = true;
					discount_type = "Fixed";
					Float total_amnt = total_balance;
					String discnt;
					if (discount.getText().toString().equals("")) {
						discnt = "0";
					} else {
						discnt = discount.getText().toString();
					}
					// Same negative-result test as the discount watcher, applied immediately when
					// switching to a fixed amount.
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
		// Switching to percentage tests the entered rate itself, not the resulting amount.
		percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The rate is parsed once up front, with a zero fallback, for the over-100 test
				// further down.
				double discountrate = 0;
				if (!discount.getText().toString().equals("")) {
					discountrate = Utils.parseDoubleOrZero(discount.getText().toString());
				}
				if (isChecked) {
					flat.setChecked(false);
					flat_rate = false;
					discount_type = "Percent";
					Float total_amnt = total_balance;
					String discnt;
					if (discount.getText().toString().equals("")) {
						discnt = "0";
					} else {
						discnt = discount.getText().toString();
					}
					Float discnt_amnt = Utils.parseFloatOrZero(discnt);
					amount_after_dicount = total_amnt
							- (discnt_amnt / 100) * total_amnt;
					// Example: 150 on a total of 200 gives 200 - 1.5 × 200 = -100. Because 150
					// exceeds 100, the percent error is shown and the discount is cleared on OK.
					if (discountrate > 100) {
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
		// Shows "0.00" in an empty discount field when it loses focus and removes it again on
		// focus. Each setText also runs the discount watcher, and "0.00" parses as zero.
		discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (discount.getText().toString().trim().equals("0.00")) {
						discount.setText("");
					}
				} else {
					if (discount.getText().toString().trim().equals("")) {
						discount.setText("0.00");
					}
				}
			}
		});
		layoutall = (LinearLayout) findViewById(R.id.layoutall);
		itemsGround = (LinearLayout) findViewById(R.id.itemsGround);
		paymet_gateway_list = (LinearLayout) findViewById(R.id.paymet_gateway_list);
		moreoptions = (Button) findViewById(R.id.moreoptions);
		optionsalfiels = (LinearLayout) findViewById(R.id.optionsalfiels);
		send_notification = (CheckBox) findViewById(R.id.partialpaid);
		back_button = (ImageView) findViewById(R.id.back_button);
		autobilling_text = (TextView) findViewById(R.id.autobilling_text);
		autobilling = (CheckBox) findViewById(R.id.autobilling);
		autobilling_area = (RelativeLayout) findViewById(R.id.autobilling_area);

		customer_area = (RelativeLayout) findViewById(R.id.customer_area);
		bottom_area = (RelativeLayout) findViewById(R.id.bottom_area);
		// The totals area stays hidden until the occurrence field has text; the occurrence watcher
		// toggles it.
		bottom_area.setVisibility(View.GONE);
		term_area = (RelativeLayout) findViewById(R.id.term_area);
		
		note_area = (RelativeLayout) findViewById(R.id.note_area);
		payment_area = (LinearLayout) findViewById(R.id.payment_area);
		add_item_area = (RelativeLayout) findViewById(R.id.add_item_area);
		frequency = (EditText) findViewById(R.id.frequency);
		// Placeholder only. ParseInvoiceListData overwrites it with the profile's own frequency
		// once the field data arrives.
		frequency.setText("Weekly");
		ocuurence = (EditText) findViewById(R.id.occurence);
		invoice_number = (EditText) findViewById(R.id.invoice_number);
		late_fee_day_after = (EditText) findViewById(R.id.late_fee_dayafter);
		invoice_title = (EditText) findViewById(R.id.invoice_title);
		invoice_date = (EditText) findViewById(R.id.invoice_date);
		po_title = (EditText) findViewById(R.id.po_title);
		late_fee = (EditText) findViewById(R.id.late_fee);
		balance_amount = (TextView) findViewById(R.id.balance_amount);
		client_name = (TextView) findViewById(R.id.client_name);
		client_nametv = (TextView) findViewById(R.id.client_nametv);
		sub_total_amount = (TextView) findViewById(R.id.sub_total_amount);
		total_discount_amount = (TextView) findViewById(R.id.total_discount_amount);
		total_tax_amount = (TextView) findViewById(R.id.total_tax_amount);
		listlayout = (LinearLayout) findViewById(R.id.itemList);
		save = (Button) findViewById(R.id.save);
		sendbyemail = (Button) findViewById(R.id.sendbyemail);
		// Must run before any response handler, since the row-building methods use the inflater it
		// assigns.
		initViews();

		invoice_date.setOnClickListener(this);
		frequency.setOnClickListener(this);
		note_area.setOnClickListener(this);
		term_area.setOnClickListener(this);
		add_item_area.setOnClickListener(this);
		payment_area.setOnClickListener(this);
		late_fee.setOnClickListener(this);

		save.setOnClickListener(this);
		sendbyemail.setOnClickListener(this);
		moreoptions.setOnClickListener(this);
		autobilling_area.setOnClickListener(this);
		// Starts empty; ParseInvoiceListData fills it from ConstantList.newitemlist.
		invoiceItems = new ArrayList<InvoiceItem>();
		// Company defaults, later replaced by the intent's notes and terms in
		// ParseInvoiceListData.
		terms_condition = ConstantList.compTermsCondition;
		notes = ConstantList.invoiceNotes;
		// Keeps a usable day count whenever a late fee is set. On focus, a lone "0" is cleared; on
		// blur, an empty, zero or non-numeric value becomes "1".
		late_fee_day_after
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// has focus - let's remove 0
							if (late_fee_day_after.getText().toString().trim()
									.equals("0")) {
								late_fee_day_after.setText("");
							}
						} else {
							// With no late fee chosen, the day count is left as typed, even when
							// empty.
							if (!late_fee.getText().toString().equals("")) {
								if (late_fee_day_after.getText().toString()
										.trim().equals("")) {
									late_fee_day_after.setText("1");
								} else {
									int latefee = 0;
									try {
										latefee = Integer
												.parseInt(late_fee_day_after
														.getText().toString()
														.trim());
									} catch (Exception ex) {

									}

									if (latefee == 0) {
										late_fee_day_after.setText("1");
									}
								}
							}
						}
					}
				});

		// Today's date as the starting value. ParseInvoiceListData replaces it with the saved date
		// when the inv_date extra is not empty.
		getCurrentDateandTime();
		invoice_date.setText(MONTHS[mMonth]+" "+mDay+", "+mYear);

		// The header arrow closes the screen directly, while the system back key goes through
		// Utils.ExitDialog.
		back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Runs on every change, including the setText in ParseInvoiceListData. Clearing the
		// occurrence hides the items and totals and shows a toast each time.
		ocuurence.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (ocuurence.getText().toString().equals("")) {
					System.out.println("Invalid");
					bottom_area.setVisibility(View.GONE);
					itemsGround.setVisibility(View.GONE);
					Toast toast = Toast.makeText(context,
							"Please enter Ocurrences", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
				} else {
					// The items block is shown again only when items exist, so a non-empty
					// occurrence alone does not reveal an empty list.
					if (invoiceItems.size() > 0) {
						itemsGround.setVisibility(View.VISIBLE);
					} else {
						itemsGround.setVisibility(View.GONE);
					}
					bottom_area.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// Asks for the reference data this form needs. The reply goes to
		// lListCreateInvoiceFieldsData, which also triggers filling the form.
		if (cd.isConnectingToInternet()) {
			try {
				JSONObject listInvoice = new JSONObject();
				listInvoice.put("method", "listCreateRecurringFieldsData");
				Log.e("Request", listInvoice.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
				nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
				nameValuePairs.add(new BasicNameValuePair("format", "json"));
				String url = "https://www.billingapp.example/app/api/json/2.4/index.php?";
				// JSONClient is built with this screen, the form pairs, "post" and the listener.
				// execute takes the URL.
				JSONClient client = new JSONClient(RecurringEditActivity.this,
						nameValuePairs, "post", lListCreateInvoiceFieldsData);
				client.execute(url);

			} catch (Exception ex) {
				ex.printStackTrace();
				// Posted to the UI thread so the toast runs on the main looper even if the failure
				// is reported from elsewhere.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Toast toast = Toast.makeText(
									RecurringEditActivity.this,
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
			// Only message is set here, so the dialog keeps whatever title currently holds.
			message = GlobalVariables.network_error;
			alertDialog();
		}
	}

	/**
	 * getCurrentFocus returns null when no view has focus. The resulting exception is caught and
	 * logged, leaving the keyboard as it was.
	 */
	public void hideSoftKey() {
		// hide soft key pad
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					RecurringEditActivity.this.getCurrentFocus().getWindowToken(),
					0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Copies the launching intent's extras into fields and views. It depends on lateFeesList and
	 * PaymentGateway.paymentList, so it runs only after the field-data response has parsed them. A
	 * missing required extra throws, and the caller's catch leaves the rest of the form unfilled.
	 */
	void ParseInvoiceListData() {
		System.out.println("getIntent().getStringExtr"
				+ getIntent().getStringExtra("client_name"));
		String invoice_titleS, inv_date, invoice_numberS, po_numberS, activity_nameS;
		invoice_titleS = getIntent().getStringExtra("invoice_title");
		inv_date = getIntent().getStringExtra("inv_date");
		invoice_numberS = getIntent().getStringExtra("invoice_number");
		po_numberS = getIntent().getStringExtra("po_number");
		client_nameS = getIntent().getStringExtra("client_name");
		client_name.setText(client_nameS);
		clientCurrency = getIntent().getStringExtra("currency");
		idofclient = getIntent().getStringExtra("client_id");
		client_addressS = getIntent().getStringExtra("client_address");
		activity_nameS = getIntent().getStringExtra("activity");
		notes = getIntent().getStringExtra("invoice_notes");
		terms_condition = getIntent().getStringExtra("invoice_terms");
		System.out.println("activity_nameS" + activity_nameS);
		idoflatefee = getIntent().getStringExtra("late_fee_id");
		invoice_idaftercreated = getIntent().getStringExtra("invoiceid");

		// Each prefill group is read separately, though getStringExtra returns null for an absent
		// key rather than throwing.
		try {
			add_chrg1_amount = getIntent().getStringExtra("add_chrg1_amount");
			add_chrg1_type = getIntent().getStringExtra("add_chrg1_type");
			add_chrg1_name = getIntent().getStringExtra("add_chrg1_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			add_chrg2_amount = getIntent().getStringExtra("add_chrg2_amount");
			add_chrg2_type = getIntent().getStringExtra("add_chrg2_type");
			add_chrg2_name = getIntent().getStringExtra("add_chrg2_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			tax1_amount = getIntent().getStringExtra("tax1_amount");
			tax1_type = getIntent().getStringExtra("tax1_type");
			tax1_name = getIntent().getStringExtra("tax1_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			tax2_type = getIntent().getStringExtra("tax2_type");
			tax2_amount = getIntent().getStringExtra("tax2_amount");
			tax2_name = getIntent().getStringExtra("tax2_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			iw_discount_amount = getIntent().getStringExtra("iw_discount_amount");
			iw_discount_type = getIntent().getStringExtra("iw_discount_type");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// An empty day count here still counts as "set" in the optional-fields test further down.
		String RecurringProfileLateFeeDayAfter = getIntent().getStringExtra(
				"RecurringProfileLateFeeDayAfter");
		late_fee_day_after.setText(RecurringProfileLateFeeDayAfter);
		String frequency_str = getIntent().getStringExtra("frequency");
		// Converts the server's frequency form to the picker's labels, for example "1 Month" to
		// "Monthly" and "None" to an empty field. createInvoice applies the reverse table, so both
		// tables must change together.
		if(frequency_str.equalsIgnoreCase("None")){
			frequency_str="";
		}else if(frequency_str.equalsIgnoreCase("1 Week")){
			frequency_str="Weekly";
		}else if(frequency_str.equalsIgnoreCase("2 Week")){
			frequency_str="2 Weeks";
		}else if(frequency_str.equalsIgnoreCase("3 Week")){
			frequency_str="3 Weeks";
		}else if(frequency_str.equalsIgnoreCase("4 Week")){
			frequency_str="4 Weeks";
		}else if(frequency_str.equalsIgnoreCase("1 Month")){
			frequency_str="Monthly";
		}else if(frequency_str.equalsIgnoreCase("3 Month")){
			frequency_str="Quarterly";
		}else if(frequency_str.equalsIgnoreCase("6 Month")){
			frequency_str="Half Yearly";
		}else if(frequency_str.equalsIgnoreCase("11 Month")){
			frequency_str="11 Months";
		}else if(frequency_str.equalsIgnoreCase("1 Year")){
			frequency_str="Yearly";
		}else if(frequency_str.equalsIgnoreCase("2 Year")){
			frequency_str="2 Years";
		}else if(frequency_str.equalsIgnoreCase("3 Year")){
			frequency_str="3 Years";
		}else {
			// An unrecognised frequency is shown exactly as the server sent it, and createInvoice
			// will send it back unchanged.
			frequency_str = getIntent().getStringExtra("frequency");
		}
		frequency.setText(frequency_str);
		String occurence_str = getIntent().getStringExtra("occurence");
		ocuurence.setText(occurence_str);
		invoice_title.setText(invoice_titleS);
		// An empty saved date keeps the today default set in onCreate.
		if (!inv_date.equals("")) {
			invoice_date.setText(inv_date);
		}
		invoice_number.setText(invoice_numberS);
		po_title.setText(po_numberS);
		// Looks up the saved late fee by id to show its name, and opens the optional section when
		// a match is found.
		if (lateFeesList != null) {
			System.out.println("idoflatefee" + idoflatefee);
			for (int r = 0; r < lateFeesList.size(); r++) {
				System.out.println("LateFees.lateFeesList.get(r).getId()"
						+ lateFeesList.get(r).getId());
				if (lateFeesList.get(r).getId().equals(idoflatefee)) {
					late_fee.setText(lateFeesList.get(r).getName());
					optionsalfiels.setVisibility(View.VISIBLE);
					moreoptions.setText("REMOVE OPTIONS");
					break;
				}
			}
		}

		// The optional section also opens when a PO number, a late fee day count or a title is
		// present.
		if (!po_numberS.equals("") || !RecurringProfileLateFeeDayAfter.equals("")
				|| !invoice_titleS.equals("")) {
			moreoptions.setText("REMOVE OPTIONS");
			optionsalfiels.setVisibility(View.VISIBLE);
		}
		System.out.println("ConstantList.newitemlist"
				+ ConstantList.newitemlist.size());
		// ArrayList.addAll copies the references. Edits later replace entries in this list, not
		// inside the shared ConstantList items.
		invoiceItems.addAll(ConstantList.newitemlist);
		Log.e("client address", client_addressS);
		Log.e("client id", idofclient);
		// Gives each saved gateway its display name by matching ids case-insensitively against the
		// freshly parsed gateway list. The cost grows with the product of the two list sizes.
		for (int i = 0; i < ConstantList.newpaymentgatewaylist.size(); i++) {
			for (int j = 0; j < PaymentGateway.paymentList.size(); j++) {
				System.out.println("short"
						+ ConstantList.newpaymentgatewaylist.get(i).getId()
						+ "long"
						+ PaymentGateway.paymentList.get(j).getid());
				if (ConstantList.newpaymentgatewaylist.get(i).getId()
						.equalsIgnoreCase(
								PaymentGateway.paymentList.get(j).getid())) {
					ConstantList.newpaymentgatewaylist.get(i)
							.setName(PaymentGateway.paymentList.get(j).getName());
					System.out.println(PaymentGateway.paymentList.get(j)
							.getName());
				}
			}
		}
		// Must follow the naming loop so the rows built next show names rather than blanks.
		paymentItems.addAll(ConstantList.newpaymentgatewaylist);
		// Rows, totals and gateways are built in separate try blocks, so a failure in one still
		// lets the others appear.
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
		try {
			setInGatewayLayout(paymentItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// partial payment
			isPartialPayment = getIntent().getStringExtra("IsPartialPayment");
			// Only "N" unchecks partial payment; any other value checks it. A missing extra throws
			// and leaves the layout's default.
			if (isPartialPayment.equalsIgnoreCase("N")) {
				send_notification.setChecked(false);
			} else {
				send_notification.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			payment_gateway = getIntent().getStringExtra("payment_gateway");
			selectedButton = getIntent().getStringExtra("selectedButton");
			// Auto billing and manual gateway selection are exclusive in the UI: when auto billing
			// is active, the gateway area is hidden.
			if (selectedButton.equalsIgnoreCase("btnMeFill") || selectedButton.equalsIgnoreCase("btnClientFill")) {
				autobilling_text.setText("Edit Auto Billing");
				autobilling.setChecked(true);
				payment_area.setVisibility(View.GONE);
			} else {
				autobilling_text.setText("Add Auto Billing");
				autobilling.setChecked(false);
				payment_area.setVisibility(View.VISIBLE);
			}

			// Card details are restored only for "btnMeFill", so they can be sent back unchanged
			// by createInvoice.
			if (selectedButton.equalsIgnoreCase("btnMeFill")) {
				number = getIntent().getStringExtra("number");
				type = getIntent().getStringExtra("type");
				cvv = getIntent().getStringExtra("cvv");
				first_name = getIntent().getStringExtra("first_name");
				last_name = getIntent().getStringExtra("last_name");
				name_on_card = getIntent().getStringExtra("name_on_card");
				country = getIntent().getStringExtra("country");
				city = getIntent().getStringExtra("city");
				state = getIntent().getStringExtra("state");
				zip = getIntent().getStringExtra("zip");
				address = getIntent().getStringExtra("address");
				month = getIntent().getStringExtra("month");
				year = getIntent().getStringExtra("year");
			}
			try {
				// Setting the charge value fires its watcher, which runs setOtherCal. Showing
				// charge 1 also reveals the second charge's picker.
				if (!add_chrg1_name.equalsIgnoreCase("")) {
					add_charge1_et.setText(add_chrg1_name);
					add_charge1_type.setText(add_chrg1_type);
					add_charge1_value.setText(add_chrg1_amount);
					add_charge1_subc_lay.setVisibility(View.VISIBLE);
					add_charge2_lay.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (!add_chrg2_name.equalsIgnoreCase("")) {
					add_charge2_et.setText(add_chrg2_name);
					add_charge2_type.setText(add_chrg2_type);
					add_charge2_value.setText(add_chrg2_amount);
					add_charge2_lay.setVisibility(View.VISIBLE);
					add_charge2_subc_lay.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (!tax1_name.equalsIgnoreCase("")) {
					tax1_layout.setVisibility(View.VISIBLE);
					tax2layout.setVisibility(View.VISIBLE);
					// Stores the label as "Name (rate%)", for example "VAT (5%)". createInvoice
					// later splits this exact shape back into name and rate.
					tax1.setText(tax1_name + " (" + tax1_amount + "%)");
					tax1_value = Float.parseFloat(tax1_amount);
					System.out.println("tax1_value" + tax1_value);
				} else {
					// Without a saved tax, the tax row appears only when the company's taxOnTotal
					// setting is "Yes".
					if (ConstantList.taxOnTotal.equalsIgnoreCase("Yes")) {
						tax1_layout.setVisibility(View.VISIBLE);
					} else {
						tax1_layout.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (!tax2_name.equalsIgnoreCase("")) {
					tax2layout.setVisibility(View.VISIBLE);
					tax2.setText(tax2_name + " (" + tax2_amount + "%)");
					tax2_value = Float.parseFloat(tax2_amount);
					System.out.println("tax2_amount" + tax2_amount);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// Checking a radio button runs its listener, and setting the text runs the
				// discount watcher, so the totals update as the discount is restored.
				if (!iw_discount_amount.equalsIgnoreCase("")) {
					total_disc_lay.setVisibility(View.VISIBLE);

					if (iw_discount_type.equalsIgnoreCase("Fixed")) {
						discount_type = "Fixed";
						flat_rate = true;
						flat.setChecked(true);

					} else {
						flat_rate = false;
						discount_type = "Percent";
						percentage.setChecked(true);
					}
					// Set after the type, so the watcher already sees the correct flat_rate when
					// it recalculates.
					discount.setText(iw_discount_amount);
				} else {
					if (ConstantList.discountOnTotal.equalsIgnoreCase("Yes")) {
						total_disc_lay.setVisibility(View.VISIBLE);
					} else {
						total_disc_lay.setVisibility(View.GONE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// A final recalculation once every charge, tax and discount has been restored.
				setOtherCal();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Converts "Mon d, yyyy" to "yyyy-MM-d". The month comes from MONTHS and is zero-padded; the
	 * day is copied as typed, so "May 3, 2015" yields "2015-05-3". A name not in MONTHS falls back
	 * to index 0, January.
	 */
	public String fromatMyDate(String string) {
		// "May 13, 2015" to "2015-05-13"
		int dateyypos = string.lastIndexOf(", ");
		// The year starts two characters after the last ", ", and the day sits between the first
		// space and that comma.
		int dateddpos = string.indexOf(" ");
		String dateYear_ = string.substring(dateyypos + 2);
		String dateDay_ = string.substring(dateddpos + 1, dateyypos);
		String dateMonth_ = string.substring(0, dateddpos);
		int dateMonthValue_ = 0;
		System.out.println("dateMonth" + dateMonth_ + "datemonth");
		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth_.equals(MONTHS[i])) {
				dateMonthValue_ = i;
				System.out.println("dateMonthValue" + dateMonthValue_
						+ "dateMonthValue");
				break;
			}
		}
		// MONTHS is zero-based, so 1 is added before padding: May at index 4 becomes "05".
		int datemonth_ = (dateMonthValue_ + 1);
		String mnth_ = "" + datemonth_;
		if (datemonth_ < 10) {
			mnth_ = "0" + datemonth_;
		}
		String dateS = dateYear_ + "-" + mnth_ + "-" + dateDay_;
		System.out.println("dateS" + dateS + "dateS");
		Log.e("dateS", dateS);
		return dateS;

	}

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The picker is shown here and null is returned, so showDialog keeps none: the late fee
		// reset and the starting date apply every time the picker opens.
		case DATE_DIALOG_ID:
			// The selected late fee and its day count are cleared whenever the date picker is
			// opened.
			late_fee_day_after.setText("");
			late_fee.setText("");
			idoflatefee = "";
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay).show();
		}
		return null;
	}

	/**
	 * DatePickerDialog reports monthOfYear from 0, matching the MONTHS index, so the value is
	 * stored without adjustment.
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

	/**
	 * For example, mMonth 4, mDay 3 and mYear 2015 produce "May 3, 2015", the exact shape
	 * removeSpecialCharectoe parses.
	 */
	private void updateDisplay() {
		invoice_date.setText(MONTHS[mMonth]+" "+mDay+", "+mYear);
	}

	/**
	 * Views registered in onCreate: the date, frequency, note, term, items, gateways, late fee,
	 * save, send, more options, auto billing, both taxes and both charge fields.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in order: client, date, at least one item, then a day count when a late fee
		// is set. The first failure shows a toast and stops.
		case R.id.save:
			if (client_name.getText().toString().equals("")
					|| client_name.getText().toString()
							.equalsIgnoreCase("Select Client")) {
				validation_message = GlobalVariables.select_client;
				validationByToastMessage();
			} else if (invoice_date.getText().toString().equals("")
					) {
				validation_message = GlobalVariables.select_date;
				validationByToastMessage();
			} else if (invoiceItems.size() <= 0) {
				validation_message = GlobalVariables.add_item_message;
				validationByToastMessage();
			} else if (!late_fee.getText().toString().equals("")
					&& late_fee_day_after.getText().toString().equals("")) {
				validation_message = "Please enter Late fee day after.";
				validationByToastMessage();
			} else {
				// Marks a save without email. lcreateInvoice reads this field again to pick the
				// success message.
				send_mail = 0;
				Log.e("success", "success");
				if (cd.isConnectingToInternet()) {
					try {
						// Fills titleS, invnoS, invponoS and dateS. If date parsing throws, dateS
						// already holds the raw display text, and that text is what gets sent.
						removeSpecialCharectoe();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Most values come from fields here; the discount, charges, taxes, frequency
					// and card data are read from views and fields inside createInvoice.
					createInvoice(
							"https://www.billingapp.example/app/api/json/2.4/index.php?",
							GlobalVariables.token, idofclient, titleS,
							invnoS, invponoS, notes, terms_condition, dateS,
							idoflatefee, paymentItems, invoiceItems,
							client_addressS, send_mail);
				} else {
					message = GlobalVariables.network_error;
					alertDialog();
				}
			}
			break;
		// Same checks and request as save; only send_mail differs.
		case R.id.sendbyemail:
			if (client_name.getText().toString().equals("")
					|| client_name.getText().toString()
							.equalsIgnoreCase("Select Client")) {
				validation_message = GlobalVariables.select_client;
				validationByToastMessage();
			} else if (invoice_date.getText().toString().equals("")) {
				validation_message = GlobalVariables.select_date;
				validationByToastMessage();
			} else if (invoiceItems.size() <= 0) {
				validation_message = GlobalVariables.add_item_message;
				validationByToastMessage();
			} else if (!late_fee.getText().toString().equals("")
					&& late_fee_day_after.getText().toString().equals("")) {
				validation_message = "Please enter Late fee day after.";
				validationByToastMessage();
			} else {
				// 1 asks the server to email the profile, and the success message changes
				// accordingly.
				send_mail = 1;
				Log.e("success", "success");
				if (cd.isConnectingToInternet()) {
					try {
						removeSpecialCharectoe();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					createInvoice(
							"https://www.billingapp.example/app/api/json/2.4/index.php?",
							GlobalVariables.token, idofclient, titleS,
							invnoS, invponoS, notes, terms_condition, dateS,
							idoflatefee, paymentItems, invoiceItems,
							client_addressS, send_mail);
				} else {
					message = GlobalVariables.network_error;
					alertDialog();
				}
			}
			break;
		case R.id.customer_area:
			Intent intent1 = new Intent(RecurringEditActivity.this,
					InvClientActivity.class);
			intent1.putExtra("activity", "create_invoice");

			startActivityForResult(intent1, REQ_CODE_CLIENT_DATA);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;
		// set layout defination for add items
		case R.id.add_item_area:
			// Items are priced in the client's currency, so a client must be chosen before the
			// item picker opens.
			if (idofclient.equals("") || idofclient.equals("null")
					|| idofclient.equals(null)) {
				message = GlobalVariables.select_client;
				title = GlobalVariables.title;
				call_finish = false;
				alertDialog();
			} else {
				Intent intentS = new Intent(RecurringEditActivity.this,
						SelectItemActivity.class);
				// The currency extra lets the item picker show prices in the client's currency.
				intentS.putExtra("activity", "create_invoice");
				intentS.putExtra("currency", clientCurrency);
				// 101 for add item
				startActivityForResult(intentS, REQ_CODE_ADD_ITEM);
				overridePendingTransition(0, R.anim.exit_slide_right);
			}
			break;

		// add term n condition
		case R.id.term_area:
			Intent intentT = new Intent(RecurringEditActivity.this,
					TermandNoteActivity.class);
			intentT.putExtra("flag", "term");
			intentT.putExtra("terms", terms_condition);
			// 103 for term n condition
			startActivityForResult(intentT, REQ_CODE_ADD_TERM);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;

		// set layout defination for note
		case R.id.note_area:
			Intent intentN = new Intent(RecurringEditActivity.this,
					TermandNoteActivity.class);
			intentN.putExtra("flag", "note");
			intentN.putExtra("notes", notes);
			// 102 for notes
			startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;
		// The current selection travels as a serializable list. The picker's result replaces
		// paymentItems whole in onActivityResult.
		case R.id.payment_area:
			Intent paymentIntent = new Intent(RecurringEditActivity.this,
					PaymentListingActivity.class);
			paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
			// Passes the current list so the picker can start from the existing selection.
			paymentIntent.putExtra("paymentgatewayId", paymentItems);
			startActivityForResult(paymentIntent, REQ_CODE_ADD_ITEM_PAYMENT);
			overridePendingTransition(0, R.anim.exit_slide_right);

			break;

		// When the field data has not arrived, or held no late fees, only a hint is shown.
		case R.id.late_fee:
			if (lateFeesList == null) {
				late_fee.setHint(GlobalVariables.no_op);
				break;
			}
			// Sorts the shared list in place using its elements' own ordering, so the dialog
			// position "which" indexes the same sorted list.
			Collections.sort(lateFeesList);
			String[] latefees_array = new String[lateFeesList.size()];
			for (int j = 0; j < lateFeesList.size(); j++) {
				latefees_array[j] = lateFeesList.get(j).name;
			}
			if (latefees_array.length > 0) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context, R.layout.simplelist_center_text,
						latefees_array);
				new AlertDialog.Builder(context)
						.setTitle("Late Fees")
						.setNeutralButton("Clear",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										late_fee.setText("");
										idoflatefee = "";
										late_fee_day_after.setText("");
									}
								})
						.setAdapter(adapter,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										late_fee.setText(lateFeesList
												.get(which).name);
										// Stores the id, not the name; createInvoice sends this id
										// as late_fee.
										idoflatefee = lateFeesList.get(which).id;
										// A newly chosen fee defaults to a day count of 1 if none
										// is entered.
										if (late_fee_day_after
												.getText()
												.toString()
												.equalsIgnoreCase(
														"")) {
											late_fee_day_after.setText("1");
										}
									}
								}).show();
			} else {
				late_fee.setHint(GlobalVariables.no_op);
			}
			break;
		// The button's label acts as the toggle state. Hiding the section also clears the late
		// fee, PO number and title, so they are sent empty.
		case R.id.moreoptions:
			if (moreoptions.getText().toString()
					.equalsIgnoreCase(getString(R.string.moreoptions))) {
				optionsalfiels.setVisibility(View.VISIBLE);
				moreoptions.setText("REMOVE OPTIONS");
				final ScrollView sv = (ScrollView) findViewById(R.id.scrl);
				// Posted so the scroll runs after layout has measured the newly visible fields.
				sv.post(new Runnable() {
					@Override
					public void run() {
						// Next line is the line which is used to scroll to the
						// bottom
						sv.scrollTo(0, sv.getBottom());
					}
				});
			} else {
				// late_fee is cleared twice in a row; a single clear has the same effect.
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
		// Labels come from SlidingMenuList. Any label missing from createInvoice's mapping table
		// is sent to the server exactly as shown.
		case R.id.frequency:
			SlidingMenuList slidingMenuList = new SlidingMenuList();
			final String[] frequency_types = slidingMenuList
					.getFrequency_options();
			ArrayAdapter<String> adapter_frequency_types = new ArrayAdapter<String>(
					context, R.layout.simplelist_center_text, frequency_types);
			new AlertDialog.Builder(context).setAdapter(adapter_frequency_types,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// frequency_types is final so the listener can index it with the
							// clicked position.
							frequency.setText(frequency_types[which]);
						}
					}).show();
			break;
		// set date layout defination
		case R.id.invoice_date:
			// Resets the fields to today before the picker opens.
			getCurrentDateandTime();
			showDialog(DATE_DIALOG_ID);
			break;

		// Hands the current auto-billing state to the editor. Card fields are added only for
		// "btnMeFill", matching what ParseInvoiceListData restored.
		case R.id.autobilling_area:
			Intent returnIntent = new Intent(context, AutoBillingActivity.class);
			returnIntent.putExtra("payment_gateway", payment_gateway);
			returnIntent.putExtra("selectedButton", selectedButton);
			// For "btnClientFill" or an empty state, no card details are passed to the editor.
			if (selectedButton.equalsIgnoreCase("btnMeFill")) {
				returnIntent.putExtra("number", number);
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
				System.out.println(month + "autobillingmYear" + year);
				returnIntent.putExtra("month", month);
				returnIntent.putExtra("year", year);
			}
			startActivityForResult(returnIntent, REQ_CODE_CREDIT_CARD_DATA);
			break;

		// Builds "Name (rate%)" labels from the shared tax list, sorted first so that dialog
		// positions match list positions.
		case R.id.tax1:
			try {
				// A null list before the field data arrives throws here, and the catch shows the
				// no-record toast instead.
				Collections.sort(TaxesList.taxList);
				final String[] tax_array = new String[TaxesList.taxList.size()];
				for (int j = 0; j < TaxesList.taxList.size(); j++) {
					tax_array[j] = TaxesList.taxList.get(j).name + " (" + TaxesList.taxList.get(j).value + "%)";
				}
				if (tax_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context, R.layout.simplelist_center_text,
							tax_array);
					new AlertDialog.Builder(context)
							.setTitle("Apply Tax 1")
							.setNeutralButton("Clear",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing tax 1 also clears and hides tax 2, since
											// tax 2 is offered only after tax 1 is set.
											tax1.setText("");
											tax2.setText("");
											tax2_value = 0;
											tax2layout
													.setVisibility(View.GONE);
											tax1_value = 0;
											setOtherCal();
										}
									})
							.setAdapter(adapter_tax,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Duplicates are detected by comparing full labels, so
											// the same tax cannot be applied as both tax 1 and tax
											// 2.
											String tax_comapre = TaxesList.taxList.get(which).name + " (" + TaxesList.taxList.get(which).value + "%)";
											if (tax_comapre.equals(tax2
													.getText().toString())) {
												tax1.setText("");
												tax1_value = (float) 0;
												setOtherCal();
												Toast toast = Toast
														.makeText(
																context,
																GlobalVariables.tax_applied_error,
																Toast.LENGTH_LONG);
												toast.setGravity(
														Gravity.CENTER, -30, 2);
												toast.show();
											} else {
												tax1.setText(TaxesList.taxList
														.get(which).name
														+ " ("
														+ TaxesList.taxList
																.get(which).value
														+ "%)");
												tax2layout
														.setVisibility(View.VISIBLE);
												// An empty rate is treated as 0 percent rather than
												// being parsed.
												if (!TaxesList.taxList.get(which).value
														.equals("")) {
													tax1_value = Float
															.parseFloat(TaxesList.taxList
																	.get(which).value);
												} else {
													tax1_value = 0;
												}
												Log.e("value1",
														TaxesList.taxList
																.get(which).value);
												setOtherCal();
											}
										}
									}).show();
				} else {
					tax1.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {
				// Any failure while building or showing the tax dialog ends in this toast.
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		// Same as tax 1, except that Clear affects only tax 2.
		case R.id.tax2:
			try {
				Collections.sort(TaxesList.taxList);
				final String[] tax2_array = new String[TaxesList.taxList.size()];
				for (int j = 0; j < TaxesList.taxList.size(); j++) {
					tax2_array[j] = TaxesList.taxList.get(j).name
							+ " ("
							+ TaxesList.taxList.get(j).value
							+ "%)";
				}
				if (tax2_array.length > 0) {
					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(
							context, R.layout.simplelist_center_text,
							tax2_array);
					new AlertDialog.Builder(context)
							.setTitle("Apply Tax 2")
							.setNeutralButton("Clear",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clearing tax 2 leaves tax 1 and its row untouched.
											tax2.setText("");
											tax2_value = (float) 0;
											setOtherCal();
										}
									})
							.setAdapter(adapter_tax1,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String tax_comapre = TaxesList.taxList
													.get(which).name
													+ " ("
													+ TaxesList.taxList
															.get(which).value
													+ "%)";
											// Rejects the tax already used as tax 1.
											if (tax_comapre.equals(tax1
													.getText().toString())) {
												tax2.setText("");
												tax2_value = (float) 0;
												setOtherCal();
												Toast toast = Toast
														.makeText(
																context,
																GlobalVariables.tax_applied_error,
																Toast.LENGTH_LONG);
												toast.setGravity(
														Gravity.CENTER, -30, 2);
												toast.show();
											} else {
												tax2.setText(TaxesList.taxList
														.get(which).name
														+ " ("
														+ TaxesList.taxList
																.get(which).value
														+ "%)");
												if (!TaxesList.taxList.get(which).value
														.equals("")) {
													tax2_value = Float
															.parseFloat(TaxesList.taxList
																	.get(which).value);
												} else {
													tax2_value = 0;
												}
												Log.e("value2",
														TaxesList.taxList
																.get(which).value);
												setOtherCal();
											}
										}
									}).show();
				} else {
					tax2.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		// Charges are identified by name only. Picking one shows its details and reveals the
		// second charge's picker.
		case R.id.add_charge1_et:
			try {
				Collections.sort(AdditionalChargeList.datalist);
				final String[] add_charge_array = new String[AdditionalChargeList.datalist
						.size()];
				for (int j = 0; j < AdditionalChargeList.datalist.size(); j++) {
					add_charge_array[j] = AdditionalChargeList.datalist.get(j).name;
				}
				if (add_charge_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context, R.layout.simplelist_center_text,
							add_charge_array);
					new AlertDialog.Builder(context)
							.setTitle("Apply Additional Charge")
							.setNeutralButton("Clear",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											add_charge1_et.setText("");
											add_charge1_type.setText("");
											add_charge1_value.setText("");
											add_charge1_subc_lay
													.setVisibility(View.GONE);
											setOtherCal();
										}
									})
							.setAdapter(adapter_tax,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// A charge already applied as charge 2 is rejected and
											// charge 1 is reset.
											String tax_comapre = AdditionalChargeList.datalist
													.get(which).name;
											if (tax_comapre
													.equals(add_charge2_et
															.getText()
															.toString())) {
												add_charge1_et.setText("");
												add_charge1_type.setText("");
												add_charge1_value.setText("");

												add_charge1_subc_lay
														.setVisibility(View.GONE);
												Toast toast = Toast
														.makeText(
																context,
																GlobalVariables.charge_applied_error,
																Toast.LENGTH_LONG);
												toast.setGravity(
														Gravity.CENTER, -30, 2);
												toast.show();

											} else {
												add_charge1_et
														.setText(AdditionalChargeList.datalist
																.get(which).name);
												add_charge1_subc_lay
														.setVisibility(View.VISIBLE);
												// Opening the second charge's picker only after
												// charge 1 keeps the charges filled in order.
												add_charge2_lay
														.setVisibility(View.VISIBLE);
												// With an empty value the type text is left
												// unchanged and the value becomes "0.0". The charge
												// then adds nothing, whichever branch setOtherCal
												// takes.
												if (!AdditionalChargeList.datalist
														.get(which).value
														.equals("")) {
													add_charge1_type
															.setText(AdditionalChargeList.datalist
																	.get(which).type);
													add_charge1_value
															.setText(AdditionalChargeList.datalist
																	.get(which).value);
												} else {
													add_charge1_value
															.setText("0.0");
												}
												setOtherCal();
											}
										}
									}).show();
				} else {
					add_charge1_et.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		// Mirror of charge 1, checked against charge 1's name.
		case R.id.add_charge2_et:
			try {
				Collections.sort(AdditionalChargeList.datalist);
				final String[] add_charge_array = new String[AdditionalChargeList.datalist
						.size()];
				for (int j = 0; j < AdditionalChargeList.datalist.size(); j++) {
					add_charge_array[j] = AdditionalChargeList.datalist.get(j).name;
				}
				if (add_charge_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(
							context, R.layout.simplelist_center_text,
							add_charge_array);
					new AlertDialog.Builder(context)
							.setTitle("Apply Additional Charge")
							.setNeutralButton("Clear",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											add_charge2_et.setText("");
											add_charge2_type.setText("");
											add_charge2_value.setText("");
											add_charge2_subc_lay
													.setVisibility(View.GONE);
											setOtherCal();
										}
									})
							.setAdapter(adapter_tax,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											String tax_comapre = AdditionalChargeList.datalist
													.get(which).name;
											// Prevents the same charge from being applied twice.
											if (tax_comapre
													.equals(add_charge1_et
															.getText()
															.toString())) {
												add_charge2_et.setText("");
												add_charge2_type.setText("");
												add_charge2_value.setText("");

												add_charge2_subc_lay
														.setVisibility(View.GONE);
												Toast toast = Toast
														.makeText(
																context,
																GlobalVariables.charge_applied_error,
																Toast.LENGTH_LONG);
												toast.setGravity(
														Gravity.CENTER, -30, 2);
												toast.show();
											} else {
												add_charge2_et
														.setText(AdditionalChargeList.datalist
																.get(which).name);
												add_charge2_subc_lay
														.setVisibility(View.VISIBLE);
												// As with charge 1, an empty value gives a zero
												// charge.
												if (!AdditionalChargeList.datalist
														.get(which).value
														.equals("")) {
													add_charge2_type
															.setText(AdditionalChargeList.datalist
																	.get(which).type);
													add_charge2_value
															.setText(AdditionalChargeList.datalist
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
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;
		}
	}

	/**
	 * Builds the updateRecurringBase request and posts it with the token; the reply goes to
	 * lcreateInvoice. The parameters title and notes shadow the fields of the same name, so inside
	 * this method they hold the recurring title and notes passed in. A JSON or encoding failure is
	 * caught, and nothing is sent.
	 */
	private void createInvoice(String url, String tokenid, String clientid,
			String title, String invoiceno, String invoicepo_no, String notes,
			String termsCon, String date, String latefee,
			ArrayList paymentItems, ArrayList itemforinvoice,
			String client_address, int send_mail) {
		try {
			JSONObject CreateInvoice = new JSONObject();

			// items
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
						// US symbols keep "." as the decimal separator whatever the device locale.
						// The pattern "#.00" turns 12.5 into "12.50" and 0.5 into ".50". A cost
						// that does not parse is sent as stored.
						DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
						String unitcost = df.format(Float.parseFloat(item
								.getProUnitCost()));
						obj1.put("unit_cost", unitcost);
					} catch (Exception ex) {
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
					System.out.println("type" + item.getProType());

					System.out.println("obj1" + obj1.toString());
					itemsarray.put(obj1);
				}
			} catch (JSONException e) {
				// A JSONException stops adding further items, but the request is still built with
				// the items gathered so far.
				e.printStackTrace();
			}
			JSONObject item = new JSONObject();
			item.put("item", itemsarray);
			// additional charges
			JSONArray chargesarray = new JSONArray();
			// Two charge entries are always sent, with empty strings for a charge that is not set.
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

			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject charge = new JSONObject();
			charge.put("additional_charge", chargesarray);

			// taxes
			JSONArray taxarray = new JSONArray();
			try {
				JSONObject obj1 = new JSONObject();

				// Splits the label back apart: for "VAT (5%)", '(' is at index 4, the name is
				// substring(0, 3) = "VAT", and the rate is substring(5, 8 - 2) = "5". The label
				// must keep one space before '(' and end in "%)".
				if (!tax1.getText().toString().equals("")) {
					int index = tax1.getText().toString().indexOf('(');
					obj1.put("name", tax1.getText().toString()
							.substring(0, (index - 1)));
					obj1.put("amount", tax1.getText()
							.toString()
							.substring(
									(index + 1),
									(tax1.getText().toString().length() - 2)));
					taxarray.put(obj1);
				}

				// Tax 2 gets a fresh object, so the tax 1 entry already in the array is not
				// overwritten.
				if (!tax2.getText().toString().equals("")) {
					obj1 = new JSONObject();
					int index = tax2.getText().toString().indexOf('(');
					obj1.put("name", tax2.getText().toString()
							.substring(0, (index - 1)));
					obj1.put("amount", tax2.getText()
							.toString()
							.substring(
									(index + 1),
									(tax2.getText().toString().length() - 2)));
					taxarray.put(obj1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject tax = new JSONObject();
			tax.put("tax", taxarray);
			// payment gateways
			JSONArray paymentsgatewayarray = new JSONArray();
			// Only gateway ids are sent; the names are display data.
			for (int i = 0; i < paymentItems.size(); i++) {
				CheckItem paymentgatewayids = (CheckItem) paymentItems.get(i);
				paymentsgatewayarray.put(paymentgatewayids.getId());
			}
			String invfrequency = frequency.getText().toString();
			String freqstr;
			// The reverse of the table in ParseInvoiceListData: "Weekly" becomes "1 Week",
			// "Quarterly" becomes "3 Month", and both "None" and an empty field become "".
			if (invfrequency.equalsIgnoreCase("None")) {
				freqstr = "";
			} else if (invfrequency.equalsIgnoreCase("Weekly")) {
				freqstr = "1 Week";
			} else if (invfrequency.equalsIgnoreCase("2 Weeks")) {
				freqstr = "2 Week";
			} else if (invfrequency.equalsIgnoreCase("3 Weeks")) {
				freqstr = "3 Week";
			} else if (invfrequency.equalsIgnoreCase("4 Weeks")) {
				freqstr = "4 Week";
			} else if (invfrequency.equalsIgnoreCase("Monthly")) {
				freqstr = "1 Month";
			} else if (invfrequency.equalsIgnoreCase("Quarterly")) {
				freqstr = "3 Month";
			} else if (invfrequency.equalsIgnoreCase("Half Yearly")) {
				freqstr = "6 Month";
			} else if (invfrequency.equalsIgnoreCase("11 Months")) {
				freqstr = "11 Month";
			} else if (invfrequency.equalsIgnoreCase("Yearly")) {
				freqstr = "1 Year";
			} else if (invfrequency.equalsIgnoreCase("2 Years")) {
				freqstr = "2 Year";
			} else if (invfrequency.equalsIgnoreCase("3 Years")) {
				freqstr = "3 Year";
			} else {
				freqstr = frequency.getText().toString();
			}

			// Recomputed from the checkbox, so the value restored from the intent is not sent
			// unless the checkbox still agrees.
			if (send_notification.isChecked()) {
				isPartialPayment = "Y";
			} else {
				isPartialPayment = "N";
			}
			// The address comes from the intent or the client picker, not from an editable field
			// here.
			JSONObject client = new JSONObject();
			client.put("client_id", clientid);
			client.put("address", client_address);

			// Auto-billing data is always included. With auto billing off, the card fields hold
			// whatever was last stored, empty strings by default.
			JSONObject autobill = new JSONObject();
			autobill.put("selectedButton", selectedButton);
			autobill.put("payment_gateway", payment_gateway);
			JSONObject credit_card = new JSONObject();
			// Number and CVV are sent Base64 encoded from their UTF-8 bytes. A null value from an
			// earlier result makes getBytes throw, and the outer catch then drops the whole
			// request.
			byte[] datanumber = number.getBytes("UTF-8");
			String base64number = Base64.encodeToString(datanumber,
					Base64.DEFAULT);
			credit_card.put("number", base64number);
			byte[] data = cvv.getBytes("UTF-8");
			String base64cvv = Base64.encodeToString(data, Base64.DEFAULT);
			credit_card.put("cvv", base64cvv);
			credit_card.put("type", type);

			credit_card.put("first_name", first_name);
			credit_card.put("last_name", last_name);
			credit_card.put("name_on_card", name_on_card);
			credit_card.put("country", country);
			credit_card.put("state", state);
			credit_card.put("city", city);
			credit_card.put("zip", zip);
			credit_card.put("address", address);
			JSONObject expiry = new JSONObject();
			expiry.put("month", month);
			expiry.put("year", year);
			credit_card.put("expiry", expiry);
			autobill.put("credit_card", credit_card);
			CreateInvoice.put("autobill", autobill);
			// Sends the discount text as typed, together with the type selected on the radio
			// buttons.
			JSONObject Jdiscount = new JSONObject();
			Jdiscount.put("type", discount_type);
			Jdiscount.put("amount", discount.getText().toString());

			CreateInvoice.put("payment_gateway_ids", paymentsgatewayarray);
			CreateInvoice.put("client", client);
			CreateInvoice.put("discount", Jdiscount);
			// Updates the profile named by recurring_id rather than creating a new one.
			CreateInvoice.put("method", "updateRecurringBase"); 

			// Id from the intent, or the id returned by an earlier successful save on this screen.
			CreateInvoice.put("recurring_id", invoice_idaftercreated); 
			CreateInvoice.put("send", send_mail);
			CreateInvoice.put("recurring_title", title);
			CreateInvoice.put("number", invoiceno);
			CreateInvoice.put("date", date);
			CreateInvoice.put("late_fee_day_after",
					late_fee_day_after.getText().toString());
			CreateInvoice.put("late_fee", latefee);
			CreateInvoice.put("isPartialPayment", isPartialPayment);
			CreateInvoice.put("frequency", freqstr);
			CreateInvoice.put("occurence", ocuurence.getText().toString());

			CreateInvoice.put("payment_term", "");
			CreateInvoice.put("po_number", invoicepo_no);
			CreateInvoice.put("status", "");
			CreateInvoice.put("notes", notes);
			CreateInvoice.put("terms", termsCon);
			CreateInvoice.put("items", item);
			CreateInvoice.put("taxes", tax);
			CreateInvoice.put("additional_charges", charge);

			// Only the token and the JSON body are posted for this call.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenid));
			nameValuePairs.add(new BasicNameValuePair("json_data",
					CreateInvoice.toString()));

			// Runs the request through JSONClient; the response is handled in lcreateInvoice.
			JSONClient jsonClient = new JSONClient(RecurringEditActivity.this,nameValuePairs, "post", lcreateInvoice);
			jsonClient.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Loads today into the picker fields, with mMonth zero-based. The sch strings keep a one-based
	 * month: for June, mMonth is 5 and schMonth is "6".
	 */
	public void getCurrentDateandTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// String concatenation evaluates left to right: 5 + 1 is added as numbers before "" turns
		// the result into "6".
		schMonth = mMonth + 1 + "";
		schYear = mYear + "";
		schDay = mDay + "";
	}

	String schMonth;
	String schYear;
	String schDay;

	/**
	 * The system back key goes through Utils.ExitDialog with SplashActivity instead of simply
	 * closing this screen.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(RecurringEditActivity.this, SplashActivity.class);
	}

	/**
	 * The shared alert for every message. Its OK handler acts on three flags in order: clear the
	 * discount, finish, and open the preview.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(
				RecurringEditActivity.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Not cancelable, so OK is the only way out and the flags are always handled.
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Resetting the flag first keeps one error from clearing the discount again on a
				// later, unrelated alert.
				if (clear_discount) {
					clear_discount = false;
					discount.setText("");
				}
				if (call_finish) {
					finish();
				}
				// Set only by a successful save or send; it is reset here so the preview opens
				// once per success.
				if (invoice_created) {
					invoice_created = false;
					// A static flag on the preview screen, set before launching it, so that screen
					// can refresh.
					RecurringPreviewActivity.check_activity_refresh = true;
					Intent intent = new Intent(context,
							RecurringPreviewActivity.class);

					intent.putExtra("myrecurringid", invoice_idaftercreated);
					intent.putExtra("recurring_no", invoice_number.getText().toString());
					intent.putExtra("come_from", "EditRecurringActivity");
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Must run before rows are inflated; onCreate calls it right after binding views.
	 */
	private void initViews() {
		lf = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rebuilds every gateway row from the list. Each delete button is tagged with its CheckItem so
	 * the entry can be removed by object.
	 */
	private void setInGatewayLayout(final ArrayList<CheckItem> paymentItems) {

		paymet_gateway_list.removeAllViews();
		paymet_gateway_list.removeAllViewsInLayout();
		for (int i = 0; i < paymentItems.size(); i++) {
			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.addgateway_list, null);
			TextView itemTitle = (TextView) view
					.findViewById(R.id.gateway_name);
			ImageButton deleteItem = (ImageButton) view
					.findViewById(R.id.deletegateway);
			// Tagging the object itself, not a position, lets rows be removed one by one without
			// renumbering.
			deleteItem.setTag(paymentItems.get(i));
			itemTitle.setText(paymentItems.get(i).getName());
			System.out.println("b4 add");
			paymet_gateway_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogdeleteGAteway(v.getTag(), view);
				}
			});
		}

	}

	/**
	 * Confirms, then removes the tagged entry from the paymentItems field and the row from the
	 * layout. This class always builds rows from that field, so the list and the rows stay in
	 * step.
	 */
	public void alertDialogdeleteGAteway(final Object obj, final View view) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				RecurringEditActivity.this);
		alertDialog.setTitle(GlobalVariables.title);

		alertDialog.setMessage(GlobalVariables.DeleteHistory);

		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// List.remove(Object) removes the first element that equals the tag.
						paymentItems.remove(obj);
						paymet_gateway_list.removeView(view);

					}
				});

		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();

	}

	/**
	 * Rebuilds all item rows from the list and tags each row with its position. An empty list also
	 * clears the invoice-level charges, discount and taxes, because they apply to items.
	 */
	private void setInLayout(final ArrayList<InvoiceItem> invoiceItems) {
		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();

		// Shows the items block only when at least one item exists.
		if (invoiceItems.size() > 0) {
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

			// Clearing the discount fires its watcher, which recalculates with zero.
			discount.setText("");

			tax1.setText("");
			tax2.setText("");
			tax1_value = 0;
			tax2_value = 0;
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
			// The position tag is what alertDialogdeleteItem uses to remove or edit the entry, so
			// rows must be rebuilt after any change to the list.
			view.setTag(Integer.valueOf(i));
			itemDescription.setText(invoiceItems.get(i).getProDescription());
			itemTitle.setText(invoiceItems.get(i).getProName());
			itemQuantity.setText(Utils.FloatToStringLimits(invoiceItems.get(i)
					.getProQuantity()));

			// Shows the cost and the line amount: quantity 2 at unit cost 12.5 gives 25.
			// Non-numeric values throw, and the row is not added.
			itemUnitCost.setText(Utils.FloatToStringLimits(invoiceItems.get(i)
					.getProUnitCost())
					+ " = "
					+ Utils.FloatToStringLimits(""
							+ (Double.valueOf(invoiceItems.get(i)
									.getProQuantity()) * Double
									.valueOf(invoiceItems.get(i).getProUnitCost()))));

			// A fixed discount is shown as stored. A percent discount is converted to an amount
			// below.
			if (!invoiceItems.get(i).getProDiscount().equalsIgnoreCase("")) {
				TextView itemDiscountLabel = (TextView) view
						.findViewById(R.id.discount);
				itemDiscountLabel.setText("Discount:");
				itemdiscountValue
						.setText(""
								+ Utils.FloatToStringLimits(Float
										.parseFloat(invoiceItems.get(i)
												.getProDiscount())));
				System.out.println("invoiceItems.get(i).getProDiscountType()"+invoiceItems.get(i).getProDiscountType());
				// Example: unit cost 50, quantity 2 and 10 percent give 50 × 2 × 10 / 100 = 10. A
				// parse failure leaves the amount at 0.
				if (invoiceItems.get(i).getProDiscountType()
						.equalsIgnoreCase("Percent")) {
					Float discount = (float) 0;
					Float unitprice = (float) 0;
					Float quantity = (float) 0;
					try {
						discount = Float.parseFloat(invoiceItems.get(i)
								.getProDiscount());

						unitprice = Float.parseFloat(invoiceItems.get(i)
								.getProUnitCost());
						quantity = Float.parseFloat(invoiceItems.get(i)
								.getProQuantity());
						discount = ((unitprice * quantity * discount) / 100);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					itemdiscountValue.setText(Utils.FloatToStringLimits(discount));
					itemDiscountType.setText("");
				} else {
					itemDiscountType.setText("");
				}
			} else {
				TextView itemDiscountLabel = (TextView) view
						.findViewById(R.id.discount);
				itemDiscountLabel.setText("");
				itemdiscountValue.setText("");
				itemDiscountType.setText("");
			}
			// Each row's right-hand amount is the item's stored multi-sum, not a value worked out
			// here.
			itemMultisum.setText(Utils.FloatToStringLimits(invoiceItems.get(i)
					.getProMultiSum()));
			System.out.println("b4 add");
			listlayout.addView(view);
			System.out.println("add");
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialogdeleteItem(v.getTag(), view);
				}
			});
		}
	}

	/**
	 * Offers Delete and Edit for the item whose list position is the tag. Edit sends the item and
	 * its position to the item screen, and updateItemData puts the result back in the same slot.
	 */
	public void alertDialogdeleteItem(final Object obj, final View view) {

		// The tag is always the Integer set in setInLayout, so this cast holds for item rows.
		final int index = ((Integer) (obj)).intValue();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				RecurringEditActivity.this);
		alertDialog.setTitle(GlobalVariables.title);

		alertDialog.setMessage("Select an action?");

		alertDialog.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Removing by position shifts every later item down by one.
						invoiceItems.remove(index);
						listlayout.removeView(view);
						try {
							// The full rebuild re-tags the remaining rows with their new
							// positions. Removing only the view would leave later rows pointing at
							// the wrong items.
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
		// The negative button is labelled Edit, so the dialog has no separate cancel button.
		alertDialog.setNegativeButton("Edit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent intentS = new Intent(RecurringEditActivity.this,
								SelectItemActivity.class);
						intentS.putExtra("activity", "create_invoice");
						intentS.putExtra("currency", clientCurrency);
						intentS.putExtra("invItem", invoiceItems.get(index));
						// Sent so the same position comes back in the result and updateItemData
						// can replace that entry.
						intentS.putExtra("index", index);
						startActivityForResult(intentS, REQ_CODE_UPDATE_ITEM);
						overridePendingTransition(0, R.anim.exit_slide_right);
					}
				});
		alertDialog.show();

	}

	/**
	 * Only RESULT_OK results are handled; a cancelled child screen changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Item results are handled by the if chain above the switch; the switch then covers
		// gateways, notes, terms, client and auto billing.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CODE_ADD_ITEM) {
				setItemData(data);
			} else if (requestCode == REQ_CODE_UPDATE_ITEM) {
				updateItemData(data);
			}
			// Each case handles one request code; the item codes fall through the switch without a
			// matching case.
			switch (requestCode) {

			case REQ_CODE_ADD_ITEM_PAYMENT:
				if (resultCode == RESULT_OK) {
					// Replaces the list with the picker's returned list, then rebuilds the rows
					// from it.
					paymentItems = (ArrayList<CheckItem>) data
							.getSerializableExtra("paymentgatewayId");
					setInGatewayLayout(paymentItems);
					Toast.makeText(
							this,
							"You have selected Paymentgateway:  "
									+ paymentItems.size(), Toast.LENGTH_LONG)
							.show();

				}
				break;

			case REQ_CODE_ADD_NOTE:
				if (resultCode == RESULT_OK) {
					String note = data.getStringExtra("note");
					notes = note;
					Log.e("note", note);
				}
				break;

			case REQ_CODE_ADD_TERM:

				if (resultCode == RESULT_OK) {
					// The terms screen returns its text under the same "note" key as the notes
					// screen.
					String term = data.getStringExtra("note");
					terms_condition = term;
					Log.e("term", term);
				}
				break;
			case REQ_CODE_CLIENT_DATA:
				if (requestCode == REQ_CODE_CLIENT_DATA) {
					// Choosing the same client again keeps the current items. A different client
					// clears them, since items are priced in the client's currency.
					if (!idofclient.equals("") && !idofclient.equals("null")
							&& !idofclient.equals(null)) {
						// same client selected again: keep current items
						if (idofclient
								.equalsIgnoreCase(data
										.getStringExtra("client_id"))) {
							break;
						}
					}
					// A missing client name throws here, and the catch ignores the result.
					try {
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
						clientCurrency = data.getStringExtra("currency");
						Log.e("client id", "" + idofclient);
						// Clearing the items also clears the invoice-level charges, discount and
						// taxes through setInLayout's empty branch.
						invoiceItems.clear();
						setInLayout(invoiceItems);
						setTotalAmount();
					} catch (Exception ex) {

					}
				}
				break;
			case REQ_CODE_CREDIT_CARD_DATA:
				// An empty selection means auto billing was turned off, so manual gateway
				// selection is shown again.
				selectedButton = data.getStringExtra("selectedButton");
				if (selectedButton.equalsIgnoreCase("")) {
					autobilling_text.setText("Add Auto Billing");
					autobilling.setChecked(false);
					payment_area.setVisibility(View.VISIBLE);
				} else {
					autobilling_text.setText("Edit Auto Billing");
					autobilling.setChecked(true);
					payment_area.setVisibility(View.GONE);
				}
				// All card fields are replaced from the result, so values from an earlier card are
				// not kept.
				payment_gateway = data.getStringExtra("payment_gateway");
				number = data.getStringExtra("number");
				type = data.getStringExtra("type");
				cvv = data.getStringExtra("cvv");
				first_name = data.getStringExtra("first_name");
				last_name = data.getStringExtra("last_name");
				name_on_card = data.getStringExtra("name_on_card");
				country = data.getStringExtra("country");
				state = data.getStringExtra("state");
				city = data.getStringExtra("city");
				zip = data.getStringExtra("zip");
				address = data.getStringExtra("address");
				System.out.println(getIntent().getStringExtra("month")
						+ "foractivitymYear"
						+ getIntent().getStringExtra("year"));
				month = data.getStringExtra("month");
				year = data.getStringExtra("year");
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the item at the returned position. A missing index defaults to 0. If the returned
	 * object is not an InvoiceItem, the old entry is still removed and nothing takes its place.
	 */
	private void updateItemData(Intent data) {
		int index = data.getIntExtra("index", 0);
		// Removing first and then inserting at the same position keeps the item order unchanged.
		invoiceItems.remove(index);
		Object obj = data.getParcelableExtra(KEY_ITEM);
		System.out.println("here");
		// The instanceof check also rejects a null parcelable.
		if (obj instanceof InvoiceItem) {
			invoiceItems.add(index, (InvoiceItem) obj);
		}
		itemUpdated = true;
		setInLayout(invoiceItems);
		try {
			setTotalAmount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the returned item, then rebuilds rows and totals. itemUpdated lets setOtherCal warn
	 * once if the discount now exceeds the total.
	 */
	private void setItemData(Intent data) {
		Object obj = data.getParcelableExtra(KEY_ITEM);
		System.out.println("here");
		if (obj instanceof InvoiceItem) {
			invoiceItems.add((InvoiceItem) obj);
		}
		itemUpdated = true;
		setInLayout(invoiceItems);
		setTotalAmount();
	}

	/**
	 * Applies invoice-level amounts on top of total_balance. With a total of 200, a 10 percent
	 * discount gives 180; a fixed charge of 15 and a 5 percent charge of 10 give 205; a 5 percent
	 * tax 1 adds 10.25, for 215.25. Percentage charges use the pre-discount total, while taxes use
	 * the post-charge amount. Any exception ends the whole recalculation.
	 */
	void setOtherCal() {
		try {
			// With no saved invoice discount and discountOnTotal set to "No", the discount step is
			// skipped and the total passes through unchanged.
			if (iw_discount_amount.equalsIgnoreCase("") == true
					&& ConstantList.discountOnTotal.equalsIgnoreCase("No")) {
				amount_after_dicount = total_balance;
			} else {
				Float total_amnt = total_balance;
				String discnt;
				if (discount.getText().toString().equals("")) {
					discnt = "0";
				} else {
					discnt = discount.getText().toString();
				}
				// A discount that does not parse throws here, and the outer catch skips the
				// charges and taxes as well.
				if (flat_rate) {
					amount_after_dicount = total_amnt
							- Float.parseFloat(discnt);
				} else {
					amount_after_dicount = total_amnt
							- (Float.parseFloat(discnt) / 100) * total_amnt;
				}

				// The after-discount line is updated only on this path; when the discount is
				// skipped it keeps its previous text.
				balance_amount_after_disc.setText(clientCurrency + " "
						+ Utils.FloatToStringLimits(amount_after_dicount));
				// Warns about a negative amount only right after an item change, and resets
				// itemUpdated so the warning is not repeated.
				if (amount_after_dicount < 0 && itemUpdated) {
					System.out.println("system Order 3");
					clear_discount = true;
					itemUpdated = false;
					title = GlobalVariables.title;
					message = GlobalVariables.discount_error_dialog;
					alertDialog();
				}
			}
			// A charge counts only while its detail row is visible; the Clear buttons hide the
			// row, which zeroes the charge here.
			if (add_charge1_subc_lay.getVisibility() == View.VISIBLE) {
				System.out.println("adc1 shown");
				Float add_charge1_value_f = (float) 0;
				try {
					add_charge1_value_f = Float.parseFloat(add_charge1_value
							.getText().toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (add_charge1_type.getText().toString()
						.equalsIgnoreCase("Fixed")) {
					amount_add_charge1 = add_charge1_value_f;
				} else {
					// Any type other than "Fixed" is taken as a percentage of total_balance: 5 on
					// 200 gives 10.
					amount_add_charge1 = (total_balance * add_charge1_value_f) / 100;
				}
			} else {
				System.out.println("adc1 not shown");
				amount_add_charge1 = (float) 0;
			}
			if (add_charge2_subc_lay.getVisibility() == View.VISIBLE) {

				Float add_charge2_value_f = (float) 0;
				try {
					add_charge2_value_f = Float.parseFloat(add_charge2_value
							.getText().toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (add_charge2_type.getText().toString()
						.equalsIgnoreCase("Fixed")) {
					amount_add_charge2 = add_charge2_value_f;
				} else {
					amount_add_charge2 = total_balance * add_charge2_value_f
							/ 100;
				}
			} else {
				amount_add_charge2 = (float) 0;
			}
			System.out.println("afd" + amount_after_dicount + "adc2"
					+ amount_add_charge2 + "adc1" + amount_add_charge1);

			// The amount after charges is the post-discount amount plus both charges.
			amount_after_charge = amount_after_dicount + amount_add_charge2
					+ amount_add_charge1;
			amount_after_add_charge_et.setText(clientCurrency + " "
					+ Utils.FloatToStringLimits(amount_after_charge));
			if (tax1.getText().equals("")) {

				amount_after_tax_et.setText(clientCurrency + " "
						+ Utils.FloatToStringLimits(amount_after_charge));
			} else {
				// Both taxes are percentages of the post-charge amount. A zero rate contributes 0,
				// so an unset tax 2 does not change the sum.
				float amount_tax1 = (float) (amount_after_charge * tax1_value / 100);
				tax1_value_et
						.setText(Utils.FloatToStringLimits(amount_tax1));
				float amount_tax2 = (float) (amount_after_charge * tax2_value / 100);
				tax2_value_et
						.setText(Utils.FloatToStringLimits(amount_tax2));
				amount_after_tax_et.setText(clientCurrency
						+ " "
						+ Utils.FloatToStringLimits(amount_after_charge + amount_tax1
								+ amount_tax2));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Resets and re-sums the totals over all items, shows them, then calls setOtherCal. Any change
	 * to invoiceItems must be followed by a call here so the invoice-level amounts follow.
	 */
	public void setTotalAmount() {
		if (invoiceItems.size() > 0) {
			itemsGround.setVisibility(View.VISIBLE);
		} else {

			itemsGround.setVisibility(View.GONE);
		}
		float result = 0;
		total_balance = 0;
		float total_discount = 0;
		float total_tax = 0;
		try {

			// Each field is parsed in its own try, so a bad value leaves only that sum short for
			// that item.
			for (int i = 0; i < invoiceItems.size(); i++) {
				InvoiceItem it = invoiceItems.get(i);
				String demo = it.getProMultiSum();
				String total_bal = it.getSubTotal();
				String discount = it.getProDiscount();
				Float discount_getProValue = (float) 0;
				try {
					// A percent discount becomes an amount: unit cost 50, quantity 2 and 10 give
					// 10. Any other type is taken as a fixed amount as stored.
					if (it.getProDiscountType().equals("Percent")) {
						discount_getProValue = ((Float.parseFloat(it
								.getProUnitCost())
								* Float.parseFloat(it.getProQuantity()) * Float
								.parseFloat(discount)) / 100);
					} else {
						discount_getProValue = Float.parseFloat(discount);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					discount_getProValue = (float) 0;
				}
				discount = discount_getProValue.toString();
				String tax_amt = it.getTotalTaxValue();
				System.out.println("tax_amt" + tax_amt);
				// result sums the items' multi-sums, which are shown as the sub-total;
				// total_balance sums their subtotals and drives setOtherCal.
				try {
					result = result + Float.parseFloat(demo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					total_balance = total_balance + Float.parseFloat(total_bal);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					total_discount = total_discount + Float.parseFloat(discount);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					total_tax = total_tax + Float.parseFloat(tax_amt);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Formatted through Float.toString, so the Utils helper receives a decimal string.
			sub_total_amount.setText(Utils.FloatToStringLimits(Float.toString(result)));
			balance_amount.setText(clientCurrency + " "
					+ Utils.FloatToStringLimits(Float.toString(total_balance)));

			total_tax_amount.setText(Utils.FloatToStringLimits(Float.toString(total_tax)));
			total_discount_amount
					.setText(Utils.FloatToStringLimits(Float.toString(total_discount)));
			// Recalculates discount, charges and taxes from the new total_balance.
			setOtherCal();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the reference-data reply. When code is "200", each section is parsed separately so a
	 * missing section only skips itself. Shared lists are reset before parsing, so data from an
	 * earlier screen is not reused. ParseInvoiceListData comes last because it needs the late fees
	 * and gateways parsed here.
	 */
	JSONListener lListCreateInvoiceFieldsData = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {

				try {
					Log.e("lListCreateInvoiceFieldsData  webservice",
							jsonFromNet.toString());
					String code = jsonFromNet.getString("code");
					// Any other code shows the server's own message instead of filling the form.
					if (code.equals("200")) {
						try {
							if (jsonFromNet.getString("recurring_no") != null) {
								invoice_number.setText(jsonFromNet
										.getString("recurring_no"));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// products
						try {
							product = jsonFromNet.getJSONObject("products");
							CreateInvoiceListProductData p = new CreateInvoiceListProductData();
							p.parseCreateInvoiceListProductData(product
									.toString());
						} catch (Exception e) {
						}
						// services
						try {
							service = jsonFromNet.getJSONObject("services");
							CreateInvoiceListServiceData s = new CreateInvoiceListServiceData();
							s.parseCreateInvoiceListServiceData(service
									.toString());
						} catch (Exception e) {
						}
						// late fees
						try {
							// Starts as an empty list, so if the section is missing the late fee
							// click shows the no-options hint rather than hitting null.
							lateFeesList = new ArrayList<LateFees.Product>();
							late_fees = jsonFromNet.getJSONObject("late_fees");
							LateFees lf = new LateFees();
							lateFeesList = lf.parseLateFees(late_fees
									.toString());
						} catch (Exception e) {
						}

						try {
							// Both tax lists are static and shared with other screens. They are
							// reset first so only this reply's taxes remain.
							TaxesList.taxList = new ArrayList<>();
							TaxesList.total_taxList = new ArrayList<>();

							taxes = jsonFromNet.getJSONObject("taxes");
							new TaxesList().parseTaxesList(taxes.toString());

						} catch (Exception e) {
						}
						// for additional charges
						try {
							AdditionalChargeList.datalist = new ArrayList<>();
							JSONObject response1 = jsonFromNet
									.getJSONObject("additional_charges");
							new AdditionalChargeList().parseTaxesList(response1
									.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// countries
						try {
							JSONArray response1 = jsonFromNet
									.getJSONArray("countryList");
							new CountryList()
									.parseCountryList(response1.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							JSONArray response1 = jsonFromNet
									.getJSONArray("CreditCardType");
							new CreditCardTypeList()
									.parseCreditCardTypeList(response1
											.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							JSONArray response1 = jsonFromNet
									.getJSONArray("AutoBillPaymentGateways");
							new AutoBillPaymentGatewaysList()
									.parseAutoBillPaymentGatewaysList(response1
											.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						// payment gateways
						try {
							// Replaced before parsing, because ParseInvoiceListData names the
							// saved gateways from this list.
							PaymentGateway.paymentList = new ArrayList<>();
							PaymentGateway p = new PaymentGateway();
							p.parsePaymentGateway(jsonFromNet.toString());
						} catch (Exception e) {
						}

						// clients
						try {
							ClientListData c = new ClientListData();
							c.parseInvClientListData(jsonFromNet.toString());
						} catch (Exception e) {
						}

						// Fills the form last, after every list it relies on has been parsed.
						try {
							ParseInvoiceListData();
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// Shows the server's message with the standard title.
						try {
							message = jsonFromNet.getString("message");
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A malformed reply is reported as a timeout, with the alert posted to the UI
					// thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							} catch (Exception e) {
							}
						}
					});
				}
			} else {
				// A null reply, for example a failed connection, shows the timeout message with
				// whatever title was last set.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	JSONObject jsonreturn;
	int pos;

	/**
	 * Handles the update reply. On success it records the returned id and arms invoice_created, so
	 * OK on the following alert opens the preview screen with that id.
	 */
	JSONListener lcreateInvoice = new JSONListener() {
		@SuppressLint("LongLogTag")
		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {

				try {
					Log.e("create lcreateInvoice webservice",
							jsonFromNet.toString());
					String code = jsonFromNet.getString("code");
					if (code.equals("200")) {
						try {
							// If recurring_id is missing, getString throws, invoice_created is
							// reset, and no dialog is shown.
							invoice_idaftercreated = jsonFromNet
									.getString("recurring_id");
							invoice_created = true;
							// 0 means a plain save and 1 means send by email, as set by the button
							// that started the request.
							if (send_mail == 0) {
								message = GlobalVariables.rec_saved;
							} else {
								message = GlobalVariables.rec_sent;
							}
							title = GlobalVariables.title;
							call_finish = false;
							alertDialog();
						} catch (Exception e) {
							// The catch leaves the screen as it is, without a message.
							invoice_created = false;
						}
					} else {
						try {
							message = jsonFromNet.getString("message");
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
							} catch (Exception e) {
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
	 * Shows validation_message as a centred long toast. Callers set that field first.
	 */
	public void validationByToastMessage() {
		Toast toast = Toast.makeText(RecurringEditActivity.this,
				validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}

	/**
	 * Copies the title, number and PO text and rewrites the shown date into "yyyy-MM-dd". For "May
	 * 3, 2015": the comma is at 5 and the first space at 3, so year "2015", day "3" and month
	 * "May" become "2015-05-03".
	 */
	public void removeSpecialCharectoe() {
		titleS = invoice_title.getText().toString();

		invnoS = invoice_number.getText().toString();
		invponoS = po_title.getText().toString();
		dateS = invoice_date.getText().toString();
		// "May 13, 2015" to "2015-05-13"
		int dateyypos = invoice_date.getText().toString().lastIndexOf(", ");
		int dateddpos = invoice_date.getText().toString().indexOf(" ");
		dateYear = invoice_date.getText().toString().substring(dateyypos + 2);
		dateDay = invoice_date.getText().toString()
				.substring(dateddpos + 1, dateyypos);
		dateMonth = invoice_date.getText().toString().substring(0, dateddpos);
		// A month name that is not found leaves dateMonthValue as it was after the previous call,
		// 0 at first.
		for (int i1 = 0; i1 < MONTHS.length; i1++) {
			if (dateMonth.equals(MONTHS[i1])) {
				dateMonthValue = i1;
				break;
			}
		}

		String mnth;

		// Pads the one-based month to two digits, so index 4 becomes "05".
		if ((dateMonthValue + 1) < 10) {
			mnth = "0" + (dateMonthValue + 1);
		} else {
			mnth = "" + (dateMonthValue + 1);
		}
		String dteday;
		// Integer.parseInt throws on a non-numeric day; save catches that and still sends the raw
		// text set in dateS above.
		if (Integer.parseInt(dateDay) < 10) {
			dteday = "0" + Integer.parseInt(dateDay);
		} else {
			dteday = "" + Integer.parseInt(dateDay);
		}
		// The final value sent as "date" by createInvoice.
		dateS = dateYear + "-" + mnth + "-" + dteday;
		Log.e("dateS", dateS);
	}

}
