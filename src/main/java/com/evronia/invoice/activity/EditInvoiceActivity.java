/*
 * Lets the user create, convert or edit one invoice and posts it to a JSON web service. onCreate
 * binds the views, sets all three dates to today and requests the form's option lists. The reply
 * listener parses products, services, late fees, taxes, additional charges, payment gateways and
 * clients into shared static lists, then starts ParseInvoiceListData, which copies the invoice's
 * saved values from the launching Intent into fields and then into the views. Totals run in two
 * stages: setTotalAmount sums the item rows into total_balance, then setOtherCal applies the
 * whole-invoice discount, two additional charges and two taxes. Save and Send both validate,
 * rewrite the dates in removeSpecialCharectoe and post through editInvoice; the reply opens a
 * dialog whose OK button moves on to InvoicePreviewActivity.
 */
package com.evronia.invoice.activity;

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
import android.view.Window;
import android.view.WindowManager;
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
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.PaymentListingActivity;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.activity.TermandNoteActivity;
import com.evronia.entry.CheckItem;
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
import com.evronia.webservice.LateFees;
import com.evronia.webservice.PaymentGateway;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.ParseException;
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
 * Implements View.OnClickListener for the whole screen, so every registered view sends its tap to
 * the single onClick switch on view id. Dialog text is passed to alertDialog through the shared
 * title and message fields, which callers set just before the call.
 */
@SuppressLint("InflateParams")
public class EditInvoiceActivity extends Activity implements View.OnClickListener {
	/**
	 * Ids handed to showDialog and switched on in onCreateDialog: 0 opens the invoice-date picker,
	 * 1 the due-date picker and 2 the schedule-date picker.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	static final int DATE_DIALOG_ID2 = 2;
	ImageView back_button;
	private RelativeLayout header, search_area, customer_area, bottom_area, add_area, term_area, note_area, payment_area, late_fees_area,
			add_item_area;
	private EditText invoice_date, invoice_number, due_date, schedule_date, po_title, invoice_title, late_fee;
	private Button save, sendbyemail;
	private RadioButton flat, percentage;
	private CheckBox send_notification;
	/**
	 * True while the whole-invoice discount is a fixed amount and false while it is a percentage.
	 * The two radio listeners and onPostExecute keep it in step with discount_type.
	 */
	private Boolean flat_rate = true;
	TextView header_title;
	TextView client_name, client_nametv, sub_total_amount, balance_amount, total_paid_amount, total_tax_amount;
	private Boolean doubleBackToExitPressedOnce = false;
	LinearLayout layoutall, itemsGround;
	Context context;
	/**
	 * Holds the items the invoice already had when it was loaded, copied from
	 * ConstantList.newitemlist. A tapped row found in this list cannot be deleted while the
	 * invoice is paid or partial-paid; rows added on this screen can.
	 */
	ArrayList<InvoiceItem> itemmix = null;
	JSONObject late_fees, product, service, taxes;
	ArrayList<LateFees.Product> lateFeesList;
	private LinearLayout listlayout;
	public static final String KEY_ITEM = "item";
	public static final int REQ_CODE_ADD_ITEM = 101;
	public static final int REQ_CODE_ADD_ITEM_PAYMENT = 1;
	public static final int REQ_CODE_ADD_NOTE = 102;
	public static final int REQ_CODE_ADD_TERM = 103;
	public static final int REQ_CODE_CLIENT_ID = 104;
	public static final int REQ_CODE_CLIENT_DATA = 105;
	public static final int REQ_CODE_UPDATE_ITEM = 201;
	private int mYear, mMonth, mDay;
	String dateYear, dateMonth, dateDay, dueYear, dueMonth, dueDay, schYear, schMonth, schDay;
	/**
	 * Staging list for an item returned by SelectItemActivity: it is merged into invoiceItemsmerge
	 * and emptied straight away. It stays null until ParseInvoiceListData.doInBackground creates
	 * it.
	 */
	ArrayList<InvoiceItem> invoiceItems = null;
	/**
	 * The full item list that is drawn, totalled and sent. It also stays null until
	 * ParseInvoiceListData runs, and that task is started only after a reply with code "200".
	 */
	ArrayList<InvoiceItem> invoiceItemsmerge = null;
	LinearLayout paymet_gateway_list, total_disc_lay, tax1_layout, tax2layout, add_charge1_subc_lay, add_charge2_lay, add_charge2_subc_lay;
	/**
	 * dateS, dueDateS and schldDateS hold the "yyyy-MM-dd" forms built by removeSpecialCharectoe
	 * just before a save. idofclient starts as "" and is later replaced by the Intent's client_id
	 * extra.
	 */
	private String dateS, dueDateS, schldDateS, notes, terms_condition, invnoS, invponoS, titleS, client_addressS, idofclient = "";
	/**
	 * Set when a save reply succeeds. The OK button in alertDialog reads it, resets it and then
	 * opens the invoice preview.
	 */
	private Boolean invoice_created = false;
	private ConnectionDetector cd;
	private String message, title;
	private ProgressDialog loading;
	JSONObject jsonreturn;
	ArrayList<CheckItem> paymentItems = new ArrayList<CheckItem>();
	private LayoutInflater lf;
	InvoiceItemAdapter adapter;
	/**
	 * When true, the OK button in alertDialog finishes the activity. Every assignment in this
	 * class sets it to false.
	 */
	private Boolean call_finish = false;
	/**
	 * Static, so the value stays after this activity is gone. It holds the Intent's invoiceid for
	 * edits and is replaced by the reply's invoice_id for the three create flows.
	 */
	public static String invoiceid;
	public static String invoice_status;
	public static String inv_due_date = "";
	public static String idoflatefee = "";
	/**
	 * Sent as "Y" or "N". editInvoice sets it from the send_notification checkbox, and
	 * onPostExecute sets it from the IsPartialPayment extra.
	 */
	String isPartialPayment = "Y";
	/**
	 * The three flags start true, and onPostExecute clears them for a paid or partial-paid invoice
	 * in the edit flow. The late-fee and due-date handlers both test due_date_click, and
	 * invoice_date_click guards the invoice date.
	 */
	boolean due_date_click = true;
	boolean invoice_date_click = true;
	boolean late_fee_click = true;
	public static String amount, sub_amount, invoice_numberS, po_numberS, schedule_dateS, client_nameS, activity_nameS, invoice_titleS,
			inv_date;
	private String client_currency;
	private String validation_message;
	private EditText discount, tax2_value_et, tax1_value_et, add_charge2_et, add_charge1_et, add_charge1_value, add_charge2_value;
	/**
	 * Index order matches Calendar.MONTH, which is 0-based. Dates are shown as "Mon d, yyyy" built
	 * from this array, and the parsers find the index by exact string match, so any other spelling
	 * falls back to an earlier or default index.
	 */
	private static String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Month indices found by removeSpecialCharectoe. They are fields, so a month name that matches
	 * nothing leaves the previous value in place, which is 0 (January) at first.
	 */
	int dateMonthValue, schMonthValue, dueMonthValue, send_mail;
	Button moreoptions;
	LinearLayout optionsalfiels;
	private EditText tax1, tax2;
	/**
	 * The sum of item subtotals computed by setTotalAmount. It is the base for the whole-invoice
	 * discount and for percentage additional charges.
	 */
	float total_balance = 0;
	/**
	 * When set, OK in alertDialog empties the discount field. That edit fires the discount watcher
	 * again with an empty value, which counts as 0.
	 */
	Boolean clear_discount = false;
	/**
	 * Set after an item is added or edited. setOtherCal clears it when it shows the
	 * negative-discount dialog, so that dialog appears at most once per item change.
	 */
	Boolean itemUpdated = false;
	Boolean dialog_shown = false;
	TextView add_charge1_type, add_charge2_type, amount_after_tax_et, amount_after_add_charge_et, balance_amount_after_disc;
	/**
	 * Either "Fixed" or "Percent"; editInvoice sends it as discount.type.
	 */
	String discount_type = "Fixed";
	/**
	 * The stages of the total: after discount, then the two additional charges, then after
	 * charges. setOtherCal recomputes all of them on every call.
	 */
	Float amount_after_dicount = (float) 0, amount_add_charge1 = (float) 0, amount_add_charge2 = (float) 0, amount_after_charge = (float) 0,
			amount_after_tax = (float) 0;
	/**
	 * Tax percentages taken from the picked tax labels, such as 5 for "(5%)". Both fall back to 0
	 * when a tax is cleared.
	 */
	float tax1_value = 0, tax2_value = 0;
	/**
	 * Saved additional-charge, tax and discount values read from Intent extras in doInBackground
	 * and shown in onPostExecute. A missing extra makes the field null.
	 */
	String add_chrg1_amount = "", add_chrg1_type = "", add_chrg1_name = "";
	String add_chrg2_amount = "", add_chrg2_type = "", add_chrg2_name = "";
	String tax1_amount = "", tax1_type = "", tax1_name = "";
	String tax2_amount = "", tax2_type = "", tax2_name = "";
	String iw_discount_amount = "", iw_discount_type = "";
	/**
	 * Chooses the header text in onCreate; onPostExecute may set the header again from the
	 * activity extra.
	 */
	String comeFrom = "";

	/**
	 * Handles the reply to listCreateInvoiceFieldsData. Each section is parsed in its own try, so
	 * a missing or bad section does not stop the others. ParseInvoiceListData is started last
	 * because onPostExecute reads lateFeesList and PaymentGateway.paymentList filled here.
	 */
	JSONListener lListCreateInvoiceFieldsData = new JSONListener() {

		@Override
		@SuppressLint("LongLogTag")
		public void onRemoteCallComplete(JSONObject jsonFromNet) {

			if (jsonFromNet != null) {
				try {
					Log.e("lListCreateInvoiceFieldsData  webservice", jsonFromNet.toString());
					// The status code is compared as the string "200"; any other value goes to the
					// else branch and shows the server's message.
					if (jsonFromNet.getString("code").equals("200")) {

						try {
							// Prefills the number the server offers. In the edit flow
							// onPostExecute then replaces it with the Intent's invoice_number.
							if (jsonFromNet.getString("invoice_no") != null)
								invoice_number.setText(jsonFromNet.getString("invoice_no"));
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							product = jsonFromNet.getJSONObject("products");
							CreateInvoiceListProductData createInvoiceList_pro_data = new CreateInvoiceListProductData();
							createInvoiceList_pro_data.parseCreateInvoiceListProductData(product.toString());

						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							service = jsonFromNet.getJSONObject("services");
							CreateInvoiceListServiceData createInvoiceList_ser_data = new CreateInvoiceListServiceData();
							createInvoiceList_ser_data.parseCreateInvoiceListServiceData(service.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// Reset first so that, if late_fees is missing, the list is empty
							// rather than null. The late-fee picker also guards against null.
							lateFeesList = new ArrayList<LateFees.Product>();
							late_fees = jsonFromNet.getJSONObject("late_fees");
							lateFeesList = new LateFees().parseLateFees(late_fees.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// The static tax lists are replaced before parsing so entries from an
							// earlier screen do not stay. Failures here are swallowed without
							// logging.
							TaxesList.taxList = new ArrayList<>();
							TaxesList.total_taxList = new ArrayList<>();
							taxes = jsonFromNet.getJSONObject("taxes");
							new TaxesList().parseTaxesList(taxes.toString());
						} catch (Exception e) {
						}

						try {
							// Starts the shared additional-charge list empty before parsing. If
							// additional_charges is missing the list stays empty and the charge
							// pickers show the no-options hint.
							AdditionalChargeList.datalist = new ArrayList<>();
							JSONObject addCharges = jsonFromNet.getJSONObject("additional_charges");
							new AdditionalChargeList().parseTaxesList(addCharges.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							// The gateway parser gets the whole reply rather than one sub-object;
							// onPostExecute later matches saved gateway ids against this list to
							// fill in names.
							PaymentGateway.paymentList = new ArrayList<>();
							new PaymentGateway().parsePaymentGateway(jsonFromNet.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {

							// Client data is parsed from the whole reply as well.
							new ClientListData().parseInvClientListData(jsonFromNet.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// Runs only on a "200" reply, so the item lists and the Intent values
							// are loaded only after the option lists above are in place.
							new ParseInvoiceListData().execute();
						} catch (Exception e) {
							e.printStackTrace();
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
					// Any exception while reading the reply, for example a missing "code" key,
					// shows the time-out message through runOnUiThread.
					runOnUiThread(new Runnable() {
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

				// A null reply counts as a time-out. title is not set on this path, so the dialog
				// shows whatever title last held.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	/**
	 * Handles the reply to editInvoice. On "200" the three create flows take the new invoice_id
	 * from the reply, while an edit keeps the invoiceid read from the Intent. alertDialog then
	 * shows a saved or sent message.
	 */
	JSONListener lupdateInvoice = new JSONListener() {

		@Override
		@SuppressLint("LongLogTag")
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {
				try {
					Log.e("create lupdateInvoice webservice", jsonFromNet.toString());

					if (jsonFromNet.getString("code").equals("200")) {
						try {

							if (activity_nameS.equals("estimate_preview")) {
								invoiceid = jsonFromNet.getString("invoice_id");
							} else if (activity_nameS.equals("client")) {
								invoiceid = jsonFromNet.getString("invoice_id");
							} else if (activity_nameS.equals("generate_invoice")) {
								invoiceid = jsonFromNet.getString("invoice_id");
							}
							invoice_created = true;
							// send_mail is 0 for Save and 1 for Send, and it picks the success
							// text shown.
							if (send_mail == 0)
								message = GlobalVariables.invoice_saved;
							else
								message = GlobalVariables.invoice_sent;
							title = GlobalVariables.title;
							call_finish = false;
							alertDialog();
						} catch (Exception e) {
							// If the success branch throws, for example because invoice_id is
							// missing in a create flow, the flag is cleared and no dialog is
							// shown.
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
					EditInvoiceActivity.this.runOnUiThread(new Runnable() {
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
	 * Sets a status-bar colour on API 21 and above, binds the views and listeners, sets the three
	 * dates to today and requests the option lists. Item, client and total values are loaded only
	 * later, by the reply listener and ParseInvoiceListData.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// API 23 and up uses status_header_color, API 21 to 22 uses statusColor, and lower
			// levels keep the default bar.
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_edit_invoice);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		header_title = (TextView) findViewById(R.id.header_title);
		layoutall = (LinearLayout) findViewById(R.id.layoutall);
		itemsGround = (LinearLayout) findViewById(R.id.itemsGround);
		paymet_gateway_list = (LinearLayout) findViewById(R.id.paymet_gateway_list);
		back_button = (ImageView) findViewById(R.id.back_button);
		moreoptions = (Button) findViewById(R.id.moreoptions);
		optionsalfiels = (LinearLayout) findViewById(R.id.optionsalfiels);
		send_notification = (CheckBox) findViewById(R.id.partialpaid);
		header = (RelativeLayout) findViewById(R.id.header);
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
		// DecimalDigitsInputFilter(2) is applied to the discount and both charge values, the three
		// fields whose text is parsed as an amount.
		discount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		add_charge2_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		add_charge1_value.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		// comeFrom only changes the header text; onPostExecute may set the header again from the
		// activity extra.
		if (getIntent().hasExtra("comeFrom"))
			comeFrom = getIntent().getStringExtra("comeFrom");
		if (comeFrom != null && !comeFrom.equalsIgnoreCase("")) {
			if (comeFrom.equalsIgnoreCase("clientPreviewAddInvoice"))
				header_title.setText("Add Invoice");
			else if (comeFrom.equalsIgnoreCase("EstimateListActivity"))
				header_title.setText("Convert Invoice");
		}

		// The tax and charge fields open picker dialogs through onClick instead of being typed
		// into.
		tax1.setOnClickListener(this);
		tax2.setOnClickListener(this);
		add_charge1_et.setOnClickListener(this);
		add_charge2_et.setOnClickListener(this);

		// Any edit to a charge value, whether typed or set by code, recomputes the totals through
		// setOtherCal.
		add_charge1_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				setOtherCal();
			}
		});

		add_charge2_value.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				setOtherCal();
			}
		});

		discount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			// Checks the new discount before recomputing. Worked number: with total_balance 100
			// and a flat discount of 120, the result is -20, so an error dialog opens and
			// clear_discount is set; as a percentage, 150 gives 100 - 150 = -50. setOtherCal runs
			// in every case.
			@Override
			public void afterTextChanged(Editable arg0) {
				Float total_amnt = total_balance;
				String discnt;
				if (discount.getText().toString().equals(""))
					discnt = "0";
				else
					discnt = discount.getText().toString();

				Float discnt_amnt = 0.0f;
				try {
					// Text that does not parse, such as ".", counts as a discount of 0.
					discnt_amnt = Float.valueOf(0);
					discnt_amnt = Float.parseFloat(discnt);
				} catch (Exception ex) {
					discnt_amnt = 0.0f;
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

		// The two radio listeners act as an exclusive pair: checking one unchecks the other, and
		// each listener's setChecked call on the partner changes nothing when the partner already
		// holds that state. Both end by recomputing the totals.
		flat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					percentage.setChecked(false);
					flat_rate = true;
					discount_type = "Fixed";
					Float total_amnt = total_balance;
					String discnt;
					if (discount.getText().toString().equals(""))
						discnt = "0";
					else
						discnt = discount.getText().toString();

					// Flat check: with total_balance 50 and discount 60, the result is -10 and the
					// discount error dialog opens.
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

		// In percentage mode the check is on the rate rather than the result: a rate over 100,
		// such as 150, opens the discountpercent dialog and marks the discount for clearing.
		percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
					if (discount.getText().toString().equals(""))
						discnt = "0";
					else
						discnt = discount.getText().toString();

					Float discnt_amnt = Utils.parseFloatOrZero(discnt);
					amount_after_dicount = total_amnt - ((discnt_amnt / 100) * total_amnt);
					if (discountrate > 100) {
						System.out.println("system Order 2");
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

		// Swaps the "0.00" placeholder out on focus and back in when the field is left empty. Each
		// setText also fires the discount watcher.
		discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// got focus--
					if (discount.getText().toString().trim().equals("0.00")) {
						discount.setText("");
					}
				} else {

					// lost focus--
					if (discount.getText().toString().trim().equals("")) {
						discount.setText("0.00");
					}

				}
			}
		});

		search_area = (RelativeLayout) findViewById(R.id.search_area);
		customer_area = (RelativeLayout) findViewById(R.id.customer_area);
		client_nametv = (TextView) findViewById(R.id.client_nametv);
		bottom_area = (RelativeLayout) findViewById(R.id.bottom_area);
		add_area = (RelativeLayout) findViewById(R.id.add_area);
		term_area = (RelativeLayout) findViewById(R.id.term_area);
		note_area = (RelativeLayout) findViewById(R.id.note_area);
		late_fees_area = (RelativeLayout) findViewById(R.id.late_fees_area);
		payment_area = (RelativeLayout) findViewById(R.id.payment_area);
		add_item_area = (RelativeLayout) findViewById(R.id.add_item_area);
		due_date = (EditText) findViewById(R.id.due_date);
		invoice_date = (EditText) findViewById(R.id.invoice_date);
		schedule_date = (EditText) findViewById(R.id.schedule_date);
		invoice_number = (EditText) findViewById(R.id.invoice_number);
		late_fee = (EditText) findViewById(R.id.late_fee);
		po_title = (EditText) findViewById(R.id.po_title);
		invoice_title = (EditText) findViewById(R.id.invoice_title);
		sub_total_amount = (TextView) findViewById(R.id.sub_total_amount);
		balance_amount = (TextView) findViewById(R.id.balance_amount);
		client_name = (TextView) findViewById(R.id.client_name);
		save = (Button) findViewById(R.id.save);
		sendbyemail = (Button) findViewById(R.id.sendbyemail);
		total_tax_amount = (TextView) findViewById(R.id.total_tax_amount);
		total_paid_amount = (TextView) findViewById(R.id.total_paid_amount);
		// Default terms and notes from ConstantList; doInBackground later replaces them with the
		// Intent's invoice_terms and invoice_notes.
		terms_condition = ConstantList.compTermsCondition;
		notes = ConstantList.invoiceNotes;
		listlayout = (LinearLayout) findViewById(R.id.itemList);
		// Must run before any list is drawn, because setInLayout and setInGatewayLayout inflate
		// rows with lf.
		initViews();
		late_fee.setOnClickListener(this);
		due_date.setOnClickListener(this);
		invoice_date.setOnClickListener(this);
		schedule_date.setOnClickListener(this);
		note_area.setOnClickListener(this);
		term_area.setOnClickListener(this);
		add_item_area.setOnClickListener(this);
		save.setOnClickListener(this);
		sendbyemail.setOnClickListener(this);
		back_button.setOnClickListener(this);
		payment_area.setOnClickListener(this);
		moreoptions.setOnClickListener(this);
		// Loads today's date into mYear, mMonth and mDay. All three fields get the same "Mon d,
		// yyyy" text, for example month index 2 and day 5 give "Mar 5, " followed by the year.
		getCurrentDateandTime();
		due_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
		invoice_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
		schedule_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));

		// Asks the server for listCreateInvoiceFieldsData, sending the token, the JSON request and
		// format=json. The reply arrives in lListCreateInvoiceFieldsData.
		if (cd.isConnectingToInternet()) {
			try {
				JSONObject listInvoice = new JSONObject();
				listInvoice.put("method", "listCreateInvoiceFieldsData");
				Log.e("Request", listInvoice.toString());

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
				nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
				nameValuePairs.add(new BasicNameValuePair("format", "json"));

				final String url = "https://api.invoice-app.example/app/api/json/2.4/index.php?";
				JSONClient client = new JSONClient(EditInvoiceActivity.this, nameValuePairs, "post", lListCreateInvoiceFieldsData);
				client.execute(url);

			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							Toast toast = Toast.makeText(EditInvoiceActivity.this, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, -30, -60);
							toast.show();
						} catch (Exception e) {
							loading.dismiss();
						}
					}
				});

			}

		} else {
			// Without a connection no request is sent, so ParseInvoiceListData never runs and the
			// item lists stay null.
			message = GlobalVariables.network_error;
			alertDialog();
		}

	}

	/**
	 * Overridden with an empty body, so focus changes do nothing here.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	// Converts a "Mon d, yyyy" date into "yyyy-MM-d"
	public String fromatMyDate(String mydate) {
		// Worked number: "Mar 5, yyyy" splits at the first space and the last ", " into "Mar", "5"
		// and the year. The month becomes index 2, shown as "03", and the day is not padded,
		// giving year + "-03-5". A month name that matches nothing keeps index 0.
		int dateMonthValue = 0;
		int dateyypos = mydate.lastIndexOf(", ");
		int dateddpos = mydate.indexOf(" ");

		String dateYear = mydate.substring(dateyypos + 2);
		String dateDay = mydate.substring(dateddpos + 1, dateyypos);
		String dateMonth = mydate.substring(0, dateddpos);

		System.out.println("dateMonth" + dateMonth + "datemonth");

		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth.equals(MONTHS[i])) {
				dateMonthValue = i;
				System.out.println("dateMonthValue" + dateMonthValue + "dateMonthValue");
				break;
			}
		}

		int datemonth = dateMonthValue + 1;
		String month = "" + datemonth;
		if (datemonth < 10) {
			month = "0" + datemonth;
		}
		String dateS = dateYear + "-" + month + "-" + dateDay;
		System.out.println("dateS" + dateS + "dateS");
		Log.e("dateS", dateS);
		return dateS;
	}

	/**
	 * Each dialog is shown here and null is returned, so showDialog keeps none and they are built
	 * again on every click with a fresh start or minimum date.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected Dialog onCreateDialog(int id) {

		// Parses the output of fromatMyDate to set minimum dates; a parse failure only skips the
		// limit.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
		switch (id) {
		// Every invoice-date pick clears the due and schedule dates.
		case DATE_DIALOG_ID:
			due_date.setText("");
			schedule_date.setText("");
			// The invoice-date picker opens at mYear, mMonth and mDay, which the click handler has
			// just reset to today.
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay).show();
			return null;
		case DATE_DIALOG_ID1:
			// Due-date picker: it cannot be cancelled by a tap outside, and its Clear button
			// empties the due date.
			DatePickerDialog dateDlg = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
			dateDlg.setCancelable(false);
			dateDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DatePickerDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					due_date.setText("");
				}
			});
			try {
				// The due date cannot be set before the invoice date; if the invoice date text
				// does not parse, no minimum is set.
				Date date = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));
				dateDlg.getDatePicker().setMinDate(date.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateDlg.show();
			break;

		case DATE_DIALOG_ID2:
			DatePickerDialog dateDlg2 = new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
			dateDlg2.setCancelable(false);
			dateDlg2.setButton(DialogInterface.BUTTON_NEGATIVE, "Clear", new DatePickerDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					schedule_date.setText("");
				}
			});
			try {
				// Schedule minimum: a future invoice date is used as is; otherwise the minimum is
				// now plus 24*60*60*1000 ms, one day. An invoice date of today parses to midnight,
				// which is not after now, so it also gives tomorrow.
				Date strDate = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));

				if (strDate.after(new Date())) {
					System.out.println("111" + ">>>");
					Date date = curFormater.parse(fromatMyDate(invoice_date.getText().toString()));
					dateDlg2.getDatePicker().setMinDate(date.getTime());
				} else {
					System.out.println("111" + "<<");
					dateDlg2.getDatePicker().setMinDate(new Date().getTime() + 24 * 60 * 60 * 1000);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			dateDlg2.show();
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * Each picker listener stores the chosen date in the shared mYear, mMonth and mDay and formats
	 * it into its own field. Because the click handlers reset these fields to today first, a
	 * picker always opens on today and not on the field's current value.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay1();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay2();
		}
	};

	/**
	 * Writes mYear, mMonth and mDay to the invoice date in the same "Mon d, yyyy" form the parsers
	 * expect; updateDisplay1 and updateDisplay2 do the same for the due and schedule dates.
	 */
	private void updateDisplay() {
		invoice_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
	}

	private void updateDisplay1() {
		due_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
	}

	private void updateDisplay2() {
		schedule_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
	}

	/**
	 * Single dispatcher for every view registered with this listener in onCreate. The picker cases
	 * catch their own exceptions and show a no-record toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.customer_area:
			try {
				Toast.makeText(this, GlobalVariables.user_validate, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The late-fee list is sorted and shown by name. Picking one also copies the invoice date
		// into the due date, and Clear empties the late fee, its id and the due date together.
		case R.id.late_fee:
			if (due_date_click) {
				if (lateFeesList == null)
					lateFeesList = new ArrayList<LateFees.Product>();
				Collections.sort(lateFeesList);

				String[] latefees_array = new String[lateFeesList.size()];

				for (int i = 0; i < lateFeesList.size(); i++) {
					latefees_array[i] = lateFeesList.get(i).name;
				}

				if (latefees_array.length > 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, latefees_array);
					new AlertDialog.Builder(context).setTitle("Late Fees")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									late_fee.setText("");
									idoflatefee = "";
									due_date.setText("");
								}
							}).setAdapter(adapter, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									late_fee.setText(lateFeesList.get(which).name);
									due_date.setText(invoice_date.getText().toString());
									idoflatefee = lateFeesList.get(which).id;
								}
							}).show();
				} else {
					late_fee.setHint(GlobalVariables.no_op);
				}
			} else {
				validation_message = "Late Fees can-not be changed from a paid or a partially - paid invoice.";
				validationByToastMessage();
			}

			break;
		// Picks additional charge 1 from the shared list. A charge already used as charge 2 is
		// refused and charge 1 is cleared. A valid pick shows the value row and the charge-2 row;
		// an empty server value becomes "0.0", and in that case the type label is left as it was.
		case R.id.add_charge1_et:
			try {
				Collections.sort(AdditionalChargeList.datalist);
				String[] add_charge_array = new String[AdditionalChargeList.datalist.size()];

				for (int i = 0; i < AdditionalChargeList.datalist.size(); i++) {
					add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
				}
				if (add_charge_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, add_charge_array);
					new AlertDialog.Builder(context).setTitle("Apply Additional Charge")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									add_charge1_et.setText("");
									add_charge1_type.setText("");
									// Setting the value text fires the value watcher, which
									// recomputes the totals before the explicit setOtherCal call
									// below.
									add_charge1_value.setText("");
									add_charge1_subc_lay.setVisibility(View.GONE);
									setOtherCal();
								}
							}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tax_comapre = AdditionalChargeList.datalist.get(which).name;

									if (tax_comapre.equals(add_charge2_et.getText().toString())) {
										add_charge1_et.setText("");
										add_charge1_type.setText("");
										add_charge1_value.setText("");
										add_charge1_subc_lay.setVisibility(View.GONE);
										Toast toast = Toast.makeText(context, GlobalVariables.charge_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30, 2);
										toast.show();
									} else {
										add_charge1_et.setText(AdditionalChargeList.datalist.get(which).name);
										add_charge1_subc_lay.setVisibility(View.VISIBLE);
										add_charge2_lay.setVisibility(View.VISIBLE);

										if (!AdditionalChargeList.datalist.get(which).value.equals("")) {
											add_charge1_type.setText(AdditionalChargeList.datalist.get(which).type);
											add_charge1_value.setText(AdditionalChargeList.datalist.get(which).value);
										} else {
											add_charge1_value.setText("0.0");
										}

										setOtherCal();
									}

								}
							}).show();
				} else {
					add_charge1_et.setHint(GlobalVariables.no_op);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
				return;
			}

			break;

		// Same flow as charge 1, checked against charge 1's name. Picking here does not change the
		// visibility of other rows.
		case R.id.add_charge2_et:
			try {
				Collections.sort(AdditionalChargeList.datalist);
				String[] add_charge_array = new String[AdditionalChargeList.datalist.size()];

				for (int i = 0; i < AdditionalChargeList.datalist.size(); i++) {
					add_charge_array[i] = AdditionalChargeList.datalist.get(i).name;
				}
				if (add_charge_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, add_charge_array);
					new AlertDialog.Builder(context).setTitle("Apply Additional Charge")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									add_charge2_et.setText("");
									add_charge2_type.setText("");
									add_charge2_value.setText("");
									add_charge2_subc_lay.setVisibility(View.GONE);
									setOtherCal();
								}
							}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tax_comapre = AdditionalChargeList.datalist.get(which).name;
									if (tax_comapre.equals(add_charge1_et.getText().toString())) {
										add_charge2_et.setText("");
										add_charge2_type.setText("");
										add_charge2_value.setText("");
										add_charge2_subc_lay.setVisibility(View.GONE);
										Toast toast = Toast.makeText(context, GlobalVariables.charge_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30, 2);
										toast.show();
									} else {
										add_charge2_et.setText(AdditionalChargeList.datalist.get(which).name);
										add_charge2_subc_lay.setVisibility(View.VISIBLE);

										if (!AdditionalChargeList.datalist.get(which).value.equals("")) {
											add_charge2_type.setText(AdditionalChargeList.datalist.get(which).type);
											add_charge2_value.setText(AdditionalChargeList.datalist.get(which).value);
										} else {
											add_charge2_value.setText("0.0");
										}

										setOtherCal();
									}

								}
							}).show();
				} else {
					add_charge2_et.setHint(GlobalVariables.no_op);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
				return;
			}

			break;
		// Tax labels use the form "name (value%)". The same text is compared to block picking the
		// same tax twice and is later parsed back into name and percent by editInvoice.
		case R.id.tax1:
			try {
				Collections.sort(TaxesList.taxList);

				String[] tax_array = new String[TaxesList.taxList.size()];

				for (int i = 0; i < TaxesList.taxList.size(); i++) {
					tax_array[i] = TaxesList.taxList.get(i).name + " (" + TaxesList.taxList.get(i).value + "%)";
				}

				if (tax_array.length > 0) {
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, tax_array);
					new AlertDialog.Builder(context).setTitle("Apply Tax 1")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clearing tax 1 also clears tax 2 and hides its row, so tax 2
									// cannot stay set without tax 1.
									tax1.setText("");
									tax2layout.setVisibility(View.GONE);
									tax1_value = 0;
									tax2.setText("");
									tax2_value = 0;
									setOtherCal();
								}
							}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tax_comapre = TaxesList.taxList.get(which).name + " (" + TaxesList.taxList.get(which).value
											+ "%)";

									if (tax_comapre.equals(tax2.getText().toString())) {
										tax1.setText("");
										tax1_value = 0;
										setOtherCal();
										Toast toast = Toast.makeText(context, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30, 2);
										toast.show();
									} else {
										tax1.setText(
												TaxesList.taxList.get(which).name + " (" + TaxesList.taxList.get(which).value + "%)");
										tax2layout.setVisibility(View.VISIBLE);

										if (!TaxesList.taxList.get(which).value.equals("")) {
											// The percent text is parsed to a float; an empty
											// value counts as 0. A value that does not parse
											// throws to the outer catch and shows the no-record
											// toast.
											tax1_value = (float) Float.parseFloat(TaxesList.taxList.get(which).value);
										} else {
											tax1_value = 0;
										}
										Log.e("value1", TaxesList.taxList.get(which).value);
										setOtherCal();
									}

								}
							}).show();
				} else {
					tax1.setHint(GlobalVariables.no_op);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
				return;
			}

			break;

		// Same as tax 1, but the duplicate check is against tax 1's label, and clearing affects
		// only tax 2.
		case R.id.tax2:
			try {
				Collections.sort(TaxesList.taxList);
				String[] tax2_array = new String[TaxesList.taxList.size()];

				for (int i = 0; i < TaxesList.taxList.size(); i++) {
					tax2_array[i] = TaxesList.taxList.get(i).name + " (" + TaxesList.taxList.get(i).value + "%)";
				}

				if (tax2_array.length > 0) {
					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, tax2_array);
					new AlertDialog.Builder(context).setTitle("Apply Tax 2")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									tax2.setText("");
									tax2_value = 0;
									setOtherCal();
								}
							}).setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									String tax_comapre = TaxesList.taxList.get(which).name + " (" + TaxesList.taxList.get(which).value
											+ "%)";

									if (tax_comapre.equals(tax1.getText().toString())) {
										tax2.setText("");
										tax2_value = 0;
										setOtherCal();
										Toast toast = Toast.makeText(context, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30, 2);
										toast.show();
									} else {
										tax2.setText(
												TaxesList.taxList.get(which).name + " (" + TaxesList.taxList.get(which).value + "%)");
										if (!TaxesList.taxList.get(which).value.equals("")) {
											tax2_value = (float) Float.parseFloat(TaxesList.taxList.get(which).value);
										} else {
											tax2_value = 0;
										}
										Log.e("value2", TaxesList.taxList.get(which).value);
										setOtherCal();
									}
								}
							}).show();
				} else {
					tax2.setHint(GlobalVariables.no_op);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
				return;
			}

			break;
		// Toggles the optional fields by the button's text. Removing them also empties the
		// late-fee id, due date, PO number, title and schedule date, so none of them is sent.
		case R.id.moreoptions:
			if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
				optionsalfiels.setVisibility(View.VISIBLE);
				moreoptions.setText("REMOVE OPTIONS");
			} else {
				idoflatefee = "";
				due_date.setText("");
				po_title.setText("");
				invoice_title.setText("");
				po_title.setText("");
				schedule_date.setText("");
				optionsalfiels.setVisibility(View.GONE);
				moreoptions.setText(getString(R.string.moreoptions));
			}
			break;
		// Resets mYear, mMonth and mDay to today before showing the picker. Paid and partial-paid
		// invoices show a toast instead.
		case R.id.due_date:
			if (due_date_click) {
				try {
					getCurrentDateandTime();
					showDialog(DATE_DIALOG_ID1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				validation_message = "Due Date can-not be changed from a paid or a partially - paid invoice.";
				validationByToastMessage();
			}

			break;
		case R.id.invoice_date:
			if (invoice_date_click) {
				try {
					getCurrentDateandTime();
					showDialog(DATE_DIALOG_ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				validation_message = "Invoice Date can-not be changed from a paid or a partially - paid invoice.";
				validationByToastMessage();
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
		// Sends the current notes to TermandNoteActivity; the edited text returns under the "note"
		// extra with REQ_CODE_ADD_NOTE.
		case R.id.note_area:
			try {
				Intent intentnote = new Intent(EditInvoiceActivity.this, TermandNoteActivity.class);
				intentnote.putExtra("flag", "editnote");
				intentnote.putExtra("notes", notes);
				startActivityForResult(intentnote, REQ_CODE_ADD_NOTE);
				overridePendingTransition(0, R.anim.exit_slide_right);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Terms use the same screen and the same "note" result extra, told apart by
		// REQ_CODE_ADD_TERM.
		case R.id.term_area:
			try {
				Intent intentnote = new Intent(EditInvoiceActivity.this, TermandNoteActivity.class);
				intentnote.putExtra("flag", "editterm");
				intentnote.putExtra("terms", terms_condition);
				startActivityForResult(intentnote, REQ_CODE_ADD_TERM);
				overridePendingTransition(0, R.anim.exit_slide_right);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Passes the current gateway selection; the returned list replaces paymentItems in
		// onActivityResult.
		case R.id.payment_area:
			try {
				Intent paymentIntent = new Intent(EditInvoiceActivity.this, PaymentListingActivity.class);
				paymentIntent.putExtra("tokenvalue", GlobalVariables.getToken());
				paymentIntent.putExtra("paymentgatewayId", paymentItems);
				startActivityForResult(paymentIntent, REQ_CODE_ADD_ITEM_PAYMENT);
				overridePendingTransition(0, R.anim.exit_slide_right);
			} catch (Exception e) {
				e.printStackTrace();
			}

			overridePendingTransition(0, R.anim.exit_slide_right);
			break;
		// A client id is needed first, and it travels with the client's currency to
		// SelectItemActivity.
		case R.id.add_item_area:
			try {
				if (idofclient.equals("") || idofclient.equals("null") || idofclient.equals(null)) {
					message = GlobalVariables.select_client;
					title = GlobalVariables.title;
					call_finish = false;
					alertDialog();
				} else {
					Intent intentS = new Intent(this, SelectItemActivity.class);
					intentS.putExtra("activity", "edit_invoice");
					intentS.putExtra("currency", client_currency);
					startActivityForResult(intentS, REQ_CODE_ADD_ITEM);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// Validation order: client name, invoice date, at least one item, invoice number, and the
		// first failure shows a toast. On success send_mail is 0, the dates are rewritten into
		// dateS, dueDateS and schldDateS, and the invoice is posted.
		case R.id.save:
			try {
				if (client_name.getText().toString().equals("") || client_name.getText().toString().equalsIgnoreCase("Select Client")) {
					validation_message = GlobalVariables.select_client;
					validationByToastMessage();

				} else if (invoice_date.getText().toString().equals("")) {
					validation_message = GlobalVariables.select_date;
					validationByToastMessage();

				}

				else if (invoiceItemsmerge.size() <= 0) {
					validation_message = GlobalVariables.add_item_message;
					validationByToastMessage();

				} else if (invoice_number.getText().toString().equals("")) {
					validation_message = GlobalVariables.enter_Invoice;
					validationByToastMessage();

				}

				else {
					send_mail = 0;
					Log.e("success", "success");

					if (cd.isConnectingToInternet()) {
						try {
							// Must run before editInvoice, which receives the date and text fields
							// this call fills.
							removeSpecialCharectoe();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						editInvoice("https://api.invoice-app.example/app/api/json/2.4/index.php?", GlobalVariables.token, idofclient,
								titleS, invnoS, invponoS, notes, terms_condition, dateS, idoflatefee, dueDateS, schldDateS, paymentItems,
								invoiceItemsmerge, client_addressS, invoiceid, send_mail);

					} else {
						message = GlobalVariables.network_error;
						alertDialog();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// Same checks as Save, but send_mail is 1, which changes the success message.
		case R.id.sendbyemail:
			try {
				if (client_name.getText().toString().equals("") || client_name.getText().toString().equalsIgnoreCase("Select Client")) {
					validation_message = GlobalVariables.select_client;
					validationByToastMessage();

				} else if (invoice_date.getText().toString().equals("")) {
					validation_message = GlobalVariables.select_date;
					validationByToastMessage();

				}

				else if (invoiceItemsmerge.size() <= 0) {
					validation_message = GlobalVariables.add_item_message;
					validationByToastMessage();

				} else if (invoice_number.getText().toString().equals("")) {
					validation_message = GlobalVariables.enter_Invoice;
					validationByToastMessage();

				}

				else {
					send_mail = 1;
					Log.e("success", "success");

					if (cd.isConnectingToInternet()) {
						try {
							removeSpecialCharectoe();
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						editInvoice("https://api.invoice-app.example/app/api/json/2.4/index.php?", GlobalVariables.token, idofclient,
								titleS, invnoS, invponoS, notes, terms_condition, dateS, idoflatefee, dueDateS, schldDateS, paymentItems,
								invoiceItemsmerge, client_addressS, invoiceid, send_mail);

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
	 * Builds one JSON request from the arguments and the current views. Items go under items.item,
	 * both additional-charge rows go under additional_charges.additional_charge, the picked taxes
	 * go under taxes.tax, and the gateway ids, client and discount are added as well. The three
	 * create flows send method createInvoice and an edit sends updateInvoice with invoice_id. The
	 * reply goes to lupdateInvoice.
	 */
	private void editInvoice(String url, String tokenid, final String clientid, final String title, final String invoiceno,
			final String invoicepo_no, final String notes, final String termsCon, final String date, final String latefee,
			final String duedate, final String scheduledate, final ArrayList paymentItems, final ArrayList itemforinvoice,
			final String client_address, final String invoiceid, final int send_mail) {
		try {
			JSONObject CreateInvoice = new JSONObject();
			// creating item array; stops at the first item that cannot be written
			JSONArray itemsarray = new JSONArray();
			// One object per InvoiceItem with its name, type, description, amounts and both item
			// taxes. A JSONException leaves the items already added in the array.
			try {
				for (int i = 0; i < itemforinvoice.size(); i++) {
					JSONObject itemobject = new JSONObject();

					InvoiceItem invoiceItem = (InvoiceItem) itemforinvoice.get(i);
					itemobject.put("name", invoiceItem.getProName());
					itemobject.put("type", invoiceItem.getProType());
					itemobject.put("description", invoiceItem.getProDescription());
					itemobject.put("quantity", invoiceItem.getProQuantity());
					itemobject.put("unit_cost", invoiceItem.getProUnitCost());
					itemobject.put("discount", invoiceItem.getProDiscount());
					itemobject.put("discount_type", invoiceItem.getProDiscountType());
					itemobject.put("tax1_name", invoiceItem.getProTAX1Name());
					itemobject.put("tax1_percent", invoiceItem.getProTAX1Value());
					itemobject.put("tax1_type", invoiceItem.getProTAX1Type());
					itemobject.put("tax2_name", invoiceItem.getProTAX2Name());
					itemobject.put("tax2_percent", invoiceItem.getProTAX2Value());
					itemobject.put("tax2_type", invoiceItem.getProTAX2Type());
					itemsarray.put(itemobject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject item = new JSONObject();
			item.put("item", itemsarray);

			// adding additional charges
			JSONArray chargesarray = new JSONArray();
			// Both charge objects are added whether or not a charge was picked, so an unset charge
			// is sent with empty strings.
			try {
				JSONObject chargeobject = new JSONObject();
				chargeobject.put("name", add_charge1_et.getText().toString());
				chargeobject.put("type", add_charge1_type.getText().toString());
				chargeobject.put("amount", add_charge1_value.getText().toString());
				chargesarray.put(chargeobject);
				chargeobject = new JSONObject();
				chargeobject.put("name", add_charge2_et.getText().toString());
				chargeobject.put("type", add_charge2_type.getText().toString());
				chargeobject.put("amount", add_charge2_value.getText().toString());
				chargesarray.put(chargeobject);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject charge = new JSONObject();
			charge.put("additional_charge", chargesarray);

			// adding tax
			JSONArray taxarray = new JSONArray();
			try {
				JSONObject taxobject = new JSONObject();

				// Parses the picker label back: for "VAT (5%)" the '(' is at index 4, the name is
				// substring(0, 3) = "VAT" and the amount is substring(5, length - 2) = "5". An
				// empty field adds nothing.
				if (!tax1.getText().toString().equals("")) {
					int index = tax1.getText().toString().indexOf('(');
					taxobject.put("name", tax1.getText().toString().substring(0, index - 1));
					taxobject.put("amount", tax1.getText().toString().substring(index + 1, tax1.getText().toString().length() - 2));
					taxarray.put(taxobject);
				}

				if (!tax2.getText().toString().equals("")) {
					taxobject = new JSONObject();
					int index = tax2.getText().toString().indexOf('(');
					taxobject.put("name", tax2.getText().toString().substring(0, index - 1));
					taxobject.put("amount", tax2.getText().toString().substring(index + 1, tax2.getText().toString().length() - 2));
					taxarray.put(taxobject);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONObject tax = new JSONObject();
			tax.put("tax", taxarray);

			// payment gateway ids to be sent
			JSONArray paymentsgatewayarray = new JSONArray();
			// Only the gateway ids are sent, as a flat array.
			for (int i = 0; i < paymentItems.size(); i++) {
				CheckItem paymentgatewayids = (CheckItem) paymentItems.get(i);
				paymentsgatewayarray.put((paymentgatewayids.getId()));
			}
			// The send_notification checkbox decides the flag: checked sends "Y", unchecked sends
			// "N".
			if (send_notification.isChecked()) {
				isPartialPayment = "Y";
			} else {
				isPartialPayment = "N";
			}
			CreateInvoice.put("isPartialPayment", isPartialPayment);
			JSONObject client = new JSONObject();
			client.put("client_id", clientid);
			client.put("address", client_address);

			JSONObject Jdiscount = new JSONObject();
			Jdiscount.put("type", discount_type);
			Jdiscount.put("amount", discount.getText().toString());

			CreateInvoice.put("payment_gateway_ids", paymentsgatewayarray);
			CreateInvoice.put("client", client);
			CreateInvoice.put("discount", Jdiscount);
			// estimate_preview, client and generate_invoice create a new invoice, and any other
			// activity value updates invoiceid.
			if (activity_nameS.equals("estimate_preview")) {
				CreateInvoice.put("method", "createInvoice");
				System.out.println("methodcreateInvoice");
			} else if (activity_nameS.equals("client")) {
				CreateInvoice.put("method", "createInvoice");
				System.out.println("methodclientcreateInvoice");
			} else if (activity_nameS.equals("generate_invoice")) {
				CreateInvoice.put("method", "createInvoice");
				try {
					// The generate flow also sends the timesheet ids from the
					// pkUserProjectTimesheetID extra and marks them billed; errors here are only
					// logged.
					ArrayList<String> timelog_id = (ArrayList<String>) getIntent().getSerializableExtra("pkUserProjectTimesheetID");
					System.out.println("timelog_id" + timelog_id);
					JSONArray timelog_idsarray = new JSONArray(timelog_id);
					CreateInvoice.put("timelog_id", timelog_idsarray);
					CreateInvoice.put("billed", "Yes");
					System.out.println("timelog_idsarray" + timelog_idsarray.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				CreateInvoice.put("method", "updateInvoice");
				System.out.println("methodupdateInvoice");
				CreateInvoice.put("invoice_id", invoiceid);
			}

			CreateInvoice.put("send_mail", send_mail);
			CreateInvoice.put("invoice_title", title);
			CreateInvoice.put("number", invoiceno);
			CreateInvoice.put("date", date);
			CreateInvoice.put("due_date", duedate);
			CreateInvoice.put("late_fee", latefee);
			CreateInvoice.put("schedule_date", scheduledate);
			// termsCon is sent under both payment_term and terms.
			CreateInvoice.put("payment_term", termsCon);
			CreateInvoice.put("po_number", invoicepo_no);
			CreateInvoice.put("status", "");
			CreateInvoice.put("notes", notes);
			CreateInvoice.put("terms", termsCon);
			CreateInvoice.put("items", item);
			CreateInvoice.put("taxes", tax);
			CreateInvoice.put("additional_charges", charge);

			// Only token and json_data are sent; unlike the fields request, no format pair is
			// added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenid));
			nameValuePairs.add(new BasicNameValuePair("json_data", CreateInvoice.toString()));
			System.out.println("json_data" + CreateInvoice.toString());
			JSONClient jsonClient = new JSONClient(EditInvoiceActivity.this, nameValuePairs, "post", lupdateInvoice);
			jsonClient.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Rebuilds the gateway rows from the list it is given. Each delete button is tagged with its
	 * CheckItem so the confirm dialog can remove that exact object.
	 */
	private void setInGatewayLayout(final ArrayList<CheckItem> paymentItems) {
		paymet_gateway_list.removeAllViews();
		paymet_gateway_list.removeAllViewsInLayout();

		for (int i = 0; i < paymentItems.size(); i++) {
			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.addgateway_list, null);

			TextView itemTitle = (TextView) view.findViewById(R.id.gateway_name);
			ImageButton deleteItem = (ImageButton) view.findViewById(R.id.deletegateway);
			deleteItem.setTag(paymentItems.get(i));
			itemTitle.setText(paymentItems.get(i).getName());

			System.out.println("b4 add");
			paymet_gateway_list.addView(view);
			System.out.println("add");
			deleteItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialogdeleteGAteway(v.getTag(), view);

				}
			});

		}
	}

	/**
	 * YES removes the tagged item from the paymentItems field and its row from the layout. At both
	 * call sites of setInGatewayLayout that field is the list being shown.
	 */
	public void alertDialogdeleteGAteway(final Object obj, final View view) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.DeleteHistory);
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();

				paymentItems.remove(obj);

				paymet_gateway_list.removeView(view);
			}
		});
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}

	/**
	 * Redraws invoiceItemsmerge; the parameter is not read. An empty list hides the items area and
	 * clears both charges, the discount and both taxes. Each row is tagged with its list index,
	 * and the list is redrawn after every change so the tags match the current positions.
	 */
	private void setInLayout(ArrayList<InvoiceItem> invoiceItems2) {
		// Take all invoice items and add it to layout
		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();

		System.out.println("invoiceItemsmerge" + invoiceItemsmerge.size());
		if (invoiceItemsmerge.size() > 0) {
			itemsGround.setVisibility(View.VISIBLE);
			System.out.println("invoiceItemsmerge1" + invoiceItemsmerge.size());
		} else {
			System.out.println("invoiceItemsmerge2" + invoiceItemsmerge.size());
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
			tax1_value = 0;
			tax2_value = 0;
			tax2_value_et.setText("");
			tax1_value_et.setText("");
		}

		for (int i = 0; i < invoiceItemsmerge.size(); i++) {

			System.out.println("inside loop");
			final View view = lf.inflate(R.layout.additem_list, null);

			TextView itemTitle = (TextView) view.findViewById(R.id.item_name);
			TextView itemQuantity = (TextView) view.findViewById(R.id.quantity);
			TextView itemUnitCost = (TextView) view.findViewById(R.id.unitCost);
			TextView itemMultisum = (TextView) view.findViewById(R.id.outstanding);
			TextView itemdiscountValue = (TextView) view.findViewById(R.id.discount_value);
			TextView itemDiscountType = (TextView) view.findViewById(R.id.discount_type);
			TextView itemDescription = (TextView) view.findViewById(R.id.descirption);

			TextView multiply = (TextView) view.findViewById(R.id.multiply);
			multiply.setText("@");

			view.setTag(i);

			itemDescription.setText(invoiceItemsmerge.get(i).getProDescription());
			itemTitle.setText(invoiceItemsmerge.get(i).getProName());
			itemQuantity.setText(Utils.FloatToStringLimits(invoiceItemsmerge.get(i).getProQuantity()));
			// Shows the unit cost and the line total: quantity 2 at 15 gives "15 = 30", each part
			// formatted by FloatToStringLimits.
			itemUnitCost.setText(Utils.FloatToStringLimits(invoiceItemsmerge.get(i).getProUnitCost()) + " = " + Utils
					.FloatToStringLimits(("" + (Double.valueOf(invoiceItemsmerge.get(i).getProQuantity()) * Double.valueOf(invoiceItemsmerge.get(i).getProUnitCost())))));

			if (!invoiceItemsmerge.get(i).getProDiscount().equalsIgnoreCase("")) {
				TextView discount = (TextView) view.findViewById(R.id.discount);
				discount.setText("Discount:");
				itemdiscountValue.setText("" + Utils.FloatToStringLimits(Float.parseFloat(invoiceItemsmerge.get(i).getProDiscount())));
				System.out.println("invoiceItems.get(i).getProDiscountType()" + invoiceItemsmerge.get(i).getProDiscountType());
				// A percentage item discount is shown as an amount: 10 percent on 2 x 15 shows 3.
				if (invoiceItemsmerge.get(i).getProDiscountType().equalsIgnoreCase("Percent")) {
					Float discount1 = 0.0f;
					Float unitprice = 0.0f;
					Float quantity = (float) 0;

					try {
						discount1 = Float.parseFloat(invoiceItemsmerge.get(i).getProDiscount());
						unitprice = Float.parseFloat(invoiceItemsmerge.get(i).getProUnitCost());
						quantity = Float.parseFloat(invoiceItemsmerge.get(i).getProQuantity());

						discount1 = (discount1) * (unitprice * quantity) / 100;

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					itemdiscountValue.setText(Utils.FloatToStringLimits(discount1));
					itemDiscountType.setText("");
				} else {
					itemDiscountType.setText("");
				}
			} else {
				TextView discount = (TextView) view.findViewById(R.id.discount);
				discount.setText("");
				itemdiscountValue.setText("");
				itemDiscountType.setText("");
			}

			itemMultisum.setText(Utils.FloatToStringLimits(invoiceItemsmerge.get(i).getProMultiSum()));

			System.out.println("b4 add");
			listlayout.addView(view);
			System.out.println("add");
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row that came with the loaded invoice cannot be deleted while the invoice
					// is paid or partial-paid; every other row opens the Delete/Edit dialog.
					if (itemmix.contains(invoiceItemsmerge.get((Integer) v.getTag()))) {
						if (invoice_status.equalsIgnoreCase("paid")) {
							message = "Items can not be deleted from paid invoices.";
							title = GlobalVariables.title;
							alertDialog();
						} else if (invoice_status.equalsIgnoreCase("partial-paid")) {
							message = "Items can not be deleted from partial-paid invoices.";
							title = GlobalVariables.title;
							alertDialog();
						} else {
							alertDialogdeleteItem(v.getTag(), view);
						}
					} else {
						alertDialogdeleteItem(v.getTag(), view);
					}

				}
			});

		}

	}

	/**
	 * Delete removes the item by its tagged index, redraws the list and recomputes totals. Edit
	 * sends the item and its index to SelectItemActivity, whose result comes back as
	 * REQ_CODE_UPDATE_ITEM.
	 */
	public void alertDialogdeleteItem(Object obj, final View view) {
		final int index = (Integer) obj;
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage("Select an action?");
		alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
				invoiceItemsmerge.remove(index);
				listlayout.removeView(view);
				try {
					setInLayout(invoiceItemsmerge);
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
		alertDialog.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();

				Intent intentS = new Intent(EditInvoiceActivity.this, SelectItemActivity.class);
				intentS.putExtra("activity", "create_invoice");
				intentS.putExtra("currency", client_currency);
				intentS.putExtra("invItem", invoiceItemsmerge.get(index));
				intentS.putExtra("index", index);
				startActivityForResult(intentS, REQ_CODE_UPDATE_ITEM);
				overridePendingTransition(0, R.anim.exit_slide_right);

			}
		});
		alertDialog.show();
	}

	/**
	 * Shows whatever validation_message holds, so callers set that field first.
	 */
	public void validationByToastMessage() {
		Toast toast = Toast.makeText(EditInvoiceActivity.this, validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}

	/**
	 * Results are handled only for RESULT_OK. super.onActivityResult runs for every result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQ_CODE_ADD_ITEM:
				// A new item passes through invoiceItems and is appended to the end of the merged
				// list. Any result that is not an InvoiceItem adds nothing.
				Object obj = data.getParcelableExtra(KEY_ITEM);
				if (obj instanceof InvoiceItem) {
					invoiceItems.add((InvoiceItem) obj);
				}
				invoiceItemsmerge.addAll(invoiceItems);
				invoiceItems.clear();
				itemUpdated = true;
				setInLayout(invoiceItemsmerge);
				try {
					setTotalAmount();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQ_CODE_ADD_ITEM_PAYMENT:
				// The returned gateway selection replaces the whole current list and is drawn
				// again.
				paymentItems = (ArrayList<CheckItem>) data.getSerializableExtra("paymentgatewayId");
				setInGatewayLayout(paymentItems);
				Toast.makeText(this, "You have selected Paymentgateway:  " + paymentItems.size(), Toast.LENGTH_LONG).show();
				break;
			case REQ_CODE_ADD_NOTE:
				notes = data.getStringExtra("note");
				Log.e("note", notes);
				break;
			case REQ_CODE_ADD_TERM:
				terms_condition = data.getStringExtra("note");
				Log.e("term", terms_condition);
				break;
			case REQ_CODE_CLIENT_ID:
				break;
			// Updates the client's name, id and address from the result; errors are swallowed.
			case REQ_CODE_CLIENT_DATA:
				try {
					client_nameS = data.getStringExtra("client_name");
					client_name.setText(client_nameS);
					idofclient = data.getStringExtra("client_id");

					client_addressS = data.getStringExtra("client_address");
					Log.e("client id", "" + idofclient);

				} catch (Exception e) {
				}

				break;
			case REQ_CODE_UPDATE_ITEM:
				// Replaces the item at the returned index, defaulting to 0. If the result carries
				// no InvoiceItem, the old item is removed and nothing takes its place.
				int index = data.getIntExtra("index", 0);
				invoiceItemsmerge.remove(index);
				Object obj1 = data.getParcelableExtra(KEY_ITEM);
				System.out.println("here");
				if (obj1 instanceof InvoiceItem) {
					invoiceItemsmerge.add(index, (InvoiceItem) obj1);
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
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Used before each picker opens, so every picker starts on today's date.
	 */
	public void getCurrentDateandTime() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Hands the back key to Utils.ExitDialog with SplashActivity; super is not called.
	 */
	@Override
	public void onBackPressed() {
		// showing the alert message
		Utils.ExitDialog(this, SplashActivity.class);

	}

	/**
	 * Copies the current view text into the static fields and writes it back, reformatting the
	 * amounts through FloatToStringLimits. It then looks up the late-fee name and reloads
	 * invoiceid from the Intent.
	 */
	public void getValueFromTextField() {
		invoice_titleS = invoice_title.getText().toString();
		inv_date = invoice_date.getText().toString();
		inv_due_date = due_date.getText().toString();
		amount = balance_amount.getText().toString();
		sub_amount = sub_total_amount.getText().toString();
		po_numberS = po_title.getText().toString();
		schedule_dateS = schedule_date.getText().toString();
		client_nameS = client_name.getText().toString();
		idoflatefee = late_fee.getText().toString();

		System.out.println("activity_nameS" + activity_nameS);
		invoice_title.setText(invoice_titleS);
		invoice_date.setText(inv_date);
		due_date.setText(inv_due_date);
		sub_total_amount.setText(Utils.FloatToStringLimits(sub_amount));
		balance_amount.setText(Utils.FloatToStringLimits(amount));
		po_title.setText(po_numberS);
		schedule_date.setText(schedule_dateS);
		client_name.setText(client_nameS);
		for (int r = 0; r < lateFeesList.size(); r++) {
			if (idoflatefee == lateFeesList.get(r).getId()) {
				late_fee.setText(lateFeesList.get(r).getName());
				break;
			}
		}
		invoiceid = getIntent().getStringExtra("invoiceid");

	}

	/**
	 * One-button dialog showing the current title and message. It cannot be cancelled, so OK is
	 * the only way out, and OK applies the pending actions in order: clear the discount, finish,
	 * then open the preview.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				if (clear_discount) {
					clear_discount = false;
					discount.setText("");
				}

				if (call_finish) {
					finish();
				}
				// After a successful save this opens InvoicePreviewActivity with the invoice id
				// and number. The activity extra repeats activity_nameS, or "edit_invoice" for any
				// other value, and check_activity_refresh is set first.
				if (invoice_created) {
					invoice_created = false;
					InvoicePreviewActivity.check_activity_refresh = true;
					Intent intent = new Intent(context, InvoicePreviewActivity.class);
					intent.putExtra("myinvoiceid", invoiceid);
					intent.putExtra("myInvNo", invoice_number.getText().toString());
					if (activity_nameS.equals("estimate_preview")) {
						intent.putExtra("activity", "estimate_preview");
					} else if (activity_nameS.equals("client")) {
						intent.putExtra("activity", "client");
					} else if (activity_nameS.equals("generate_invoice")) {
						intent.putExtra("activity", "generate_invoice");
					} else {
						intent.putExtra("activity", "edit_invoice");
					}
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				}
			}
		});
		alertDialog.show();

	}

	/**
	 * Works out the after-discount, after-charge and after-tax figures. Worked number:
	 * total_balance 200 with a 10 percent discount gives 180; a Fixed charge of 5 and a 10 percent
	 * charge on total_balance (20) give 205; 5 percent tax 1 adds 10.25, making 215.25 before the
	 * paid amount is subtracted.
	 */
	void setOtherCal() {
		try {
			// When the invoice came with no discount and ConstantList.discountOnTotal is "No", the
			// field is ignored, the after-discount amount equals total_balance and the
			// after-discount label is not updated.
			if (iw_discount_amount.equalsIgnoreCase("") && ConstantList.discountOnTotal.equalsIgnoreCase("No")) {
				amount_after_dicount = total_balance;
			} else {
				Float total_amnt = total_balance;
				String discnt;
				if (discount.getText().toString().equals(""))
					discnt = "0";
				else
					discnt = discount.getText().toString();

				// Discount text that does not parse throws to the outer catch, which skips all the
				// later charge and tax steps.
				if (flat_rate) {
					amount_after_dicount = total_amnt - Float.parseFloat(discnt);
				} else {
					amount_after_dicount = total_amnt - ((Float.parseFloat(discnt) / 100) * total_amnt);
				}
				balance_amount_after_disc
						.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_dicount));
				// A negative result opens a dialog only right after an item change, and
				// itemUpdated is cleared so the dialog does not repeat.
				if (amount_after_dicount < 0 && itemUpdated) {
					System.out.println("system Order 3");
					clear_discount = true;
					itemUpdated = false;
					title = GlobalVariables.title;
					message = GlobalVariables.discount_error_dialog;
					alertDialog();
				}
			}

			if (add_charge1_subc_lay.getVisibility() == View.VISIBLE) {
				System.out.println("adc1 shown");
				Float add_charge1_value_f = 0.0f;

				try {
					add_charge1_value_f = Float.parseFloat(add_charge1_value.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A "Fixed" type uses the value as an amount. Any other type is a percentage of
				// total_balance, not of the discounted amount: 10 on 200 gives 20.
				if (add_charge1_type.getText().toString().equalsIgnoreCase("Fixed"))
					amount_add_charge1 = add_charge1_value_f;
				else
					amount_add_charge1 = (total_balance * add_charge1_value_f) / 100;
			} else {
				System.out.println("adc1 not shown");
				amount_add_charge1 = 0f;
			}

			if (add_charge2_subc_lay.getVisibility() == View.VISIBLE) {
				Float add_charge2_value_f = 0.0f;

				try {
					add_charge2_value_f = Float.parseFloat(add_charge2_value.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (add_charge2_type.getText().toString().equalsIgnoreCase("Fixed"))
					amount_add_charge2 = add_charge2_value_f;
				else
					amount_add_charge2 = (total_balance * add_charge2_value_f) / 100;
			} else {
				amount_add_charge2 = 0f;
			}

			System.out.println("afd" + amount_after_dicount + "adc2" + amount_add_charge2 + "adc1" + amount_add_charge1);
			amount_after_charge = amount_after_dicount + amount_add_charge2 + amount_add_charge1;
			amount_after_add_charge_et
					.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_charge));

			if (tax1.getText().equals("")) {
				amount_after_tax_et
						.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_charge));
			} else {
				// Both totals taxes are percentages of the after-charge amount, so tax 2 is not
				// compounded here, unlike the per-item taxes in setTotalAmount.
				float amount_tax1 = (amount_after_charge * tax1_value) / 100;
				tax1_value_et.setText(Utils.FloatToStringLimits(amount_tax1));

				float amount_tax2 = (amount_after_charge * tax2_value) / 100;
				tax2_value_et.setText(Utils.FloatToStringLimits(amount_tax2));
				try {
					// InvoicePreviewActivity.doublePaidAmount is subtracted from the shown total;
					// if that throws, the catch shows the total without subtracting it.
					amount_after_tax_et
							.setText(client_currency + " " + Utils.FloatToStringLimits(amount_after_charge + amount_tax1 + amount_tax2 - InvoicePreviewActivity.doublePaidAmount));
				} catch (Exception e) {
					amount_after_tax_et.setText(
							client_currency + " " + Utils.FloatToStringLimits(amount_after_charge + amount_tax1 + amount_tax2));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the item rows into three figures: the sub total from getProMultiSum, total_balance from
	 * getSubTotal, and total tax from each item's own taxes. The balance label shows total_balance
	 * before the discount, charges and tax, and setOtherCal then recomputes those stages.
	 */
	public void setTotalAmount() {
		if (invoiceItemsmerge.size() > 0)
			itemsGround.setVisibility(View.VISIBLE);
		else
			itemsGround.setVisibility(View.GONE);

		float result = 0;
		total_balance = 0;
		float total_discount = 0, total_tax = 0;

		for (int i = 0; i < invoiceItemsmerge.size(); i++) {
			InvoiceItem it = invoiceItemsmerge.get(i);
			String demo = it.getProMultiSum();
			String total_bal = it.getSubTotal();
			String discount = it.getProDiscount();

			Float fdiscount = 0.0f;
			if (!(discount.equals(""))) {
				// Item discount amount: "Percent" with unit 15, quantity 2 and discount 10 gives
				// 3; any other type uses the number as is.
				if (it.getProDiscountType().equals("Percent")) {
					fdiscount = (Float.parseFloat(it.getProUnitCost()) * Float.parseFloat(it.getProQuantity())
							* Float.parseFloat(discount)) / 100;
				} else {
					fdiscount = Float.parseFloat(discount);
				}
			}

			String tax_amt = "0";
			String discount1 = fdiscount.toString();
			// Checked only on the first item, using the after-discount amount from the previous
			// recalculation.
			if (amount_after_dicount < 0 && i == 0) {
				System.out.println("system Order 4");
				clear_discount = true;
				title = GlobalVariables.title;
				message = GlobalVariables.discount_error;
				alertDialog();
			}

			// Item tax on the discounted line: (15 x 2 - 3) = 27, so tax 1 at 5 gives 1.35, and a
			// "Normal" tax 2 at 10 gives 2.7. Any other tax 2 type uses 27 + 1.35 and gives 2.835.
			// If the tax 1 text does not parse, this block throws and the item adds no tax.
			try {
				Float tax_amt1 = ((Float.parseFloat(it.getProUnitCost()) * Float.parseFloat(it.getProQuantity())) - fdiscount)
						* Float.parseFloat(it.getProTAX1Value()) / 100;
				Float tax_amt2 = (float) 0;
				if (!it.getProTAX2Value().equals("")) {
					System.out.println("tax2val" + Float.parseFloat(it.getProTAX2Value()));
					if (it.getProTAX2Type().equalsIgnoreCase("Normal")) {
						tax_amt2 = ((Float.parseFloat(it.getProUnitCost()) * Float.parseFloat(it.getProQuantity())) - fdiscount)
								* Float.parseFloat(it.getProTAX2Value()) / 100;
					} else {
						// compound tax: applied on top of tax 1
						tax_amt2 = ((Float.parseFloat(it.getProUnitCost()) * Float.parseFloat(it.getProQuantity())) - fdiscount
								+ tax_amt1) * Float.parseFloat(it.getProTAX2Value()) / 100;
						System.out.println("tax_amt2" + tax_amt2);
					}
				}

				tax_amt = String.valueOf(tax_amt1 + tax_amt2);
				System.out.println("tax_amt" + tax_amt);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Log.e("demo", demo);
			Log.e("total balance", "" + total_bal);
			// Each sum has its own try, so a bad number in one item field only skips that amount
			// for that item.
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
		sub_total_amount.setText(Utils.FloatToStringLimits(Float.toString(result)));
		total_tax_amount.setText(Utils.FloatToStringLimits(Float.toString(total_tax)));
		total_paid_amount.setText(Utils.FloatToStringLimits(InvoicePreviewActivity.doublePaidAmount.floatValue()));
		// This balance has no currency symbol from the server; it is client_currency plus the sum
		// of item subtotals.
		balance_amount.setText(client_currency + " " + Utils.FloatToStringLimits(total_balance));

		try {
			setOtherCal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the text fields for sending and turns each "Mon d, yyyy" date into "yyyy-MM-dd" with
	 * padded month and day. Worked number: "Mar 5, yyyy" gives index 2, month "03" and day "05".
	 * An empty schedule or due date gives "", while the invoice date is always parsed, which Save
	 * and Send make safe by checking it is not empty first.
	 */
	public void removeSpecialCharectoe() {

		titleS = invoice_title.getText().toString();
		invnoS = invoice_number.getText().toString();
		invponoS = po_title.getText().toString();
		dateS = invoice_date.getText().toString();
		dueDateS = due_date.getText().toString();
		String schday = "", dueday = "", schmonth = "", duemonth = "";

		// sch date
		if (!schedule_date.getText().toString().trim().equals("")) {
			// The year starts two characters after the last comma, which skips the ", " separator.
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

			if (schMonthValue + 1 < 10) {
				schmonth = "0" + (schMonthValue + 1);
			} else {
				schmonth = "" + (schMonthValue + 1);
			}

			// Day text such as "5" is parsed and padded to "05"; text that is not a number throws
			// NumberFormatException.
			if ((Integer.parseInt(schDay)) < 10) {
				schday = "0" + (Integer.parseInt(schDay));
			} else {
				schday = "" + (Integer.parseInt(schDay));
			}

		}

		// due date
		if (!due_date.getText().toString().trim().equals("")) {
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

			if (dueMonthValue + 1 < 10) {
				duemonth = "0" + (dueMonthValue + 1);
			} else {
				duemonth = "" + (dueMonthValue + 1);
			}

			if ((Integer.parseInt(dueDay)) < 10) {
				dueday = "0" + (Integer.parseInt(dueDay));
			} else {
				dueday = "" + (Integer.parseInt(dueDay));
			}
		}

		int dateyypos = invoice_date.getText().toString().lastIndexOf(", ");
		int dateddpos = invoice_date.getText().toString().indexOf(" ");

		dateYear = invoice_date.getText().toString().substring(dateyypos + 2);
		dateDay = invoice_date.getText().toString().substring(dateddpos + 1, dateyypos);
		dateMonth = invoice_date.getText().toString().substring(0, dateddpos);

		System.out.println("dateMonth" + dateMonth + "datemonth");

		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth.equals(MONTHS[i])) {
				dateMonthValue = i;
				System.out.println("dateMonthValue" + dateMonthValue + "dateMonthValue");
				break;
			}
		}
		String datemonth, dateday;
		if (dateMonthValue + 1 < 10) {
			datemonth = "0" + (dateMonthValue + 1);
			System.out.println("datemonth" + datemonth + "datemonth");
		} else {
			datemonth = "" + (dateMonthValue + 1);
			System.out.println("datemonth" + datemonth + "datemonth");
		}
		if ((Integer.parseInt(dateDay)) < 10) {
			dateday = "0" + (Integer.parseInt(dateDay));
		} else {
			dateday = "" + (Integer.parseInt(dateDay));
		}
		dateS = dateYear + "-" + datemonth + "-" + dateday;
		System.out.println("dateS" + dateS + "dateS");

		if (!due_date.getText().toString().trim().equals("")) {
			dueDateS = dueYear + "-" + duemonth + "-" + dueday;
		} else {
			dueDateS = "";
		}

		if (!schedule_date.getText().toString().trim().equals("")) {
			schldDateS = schYear + "-" + schmonth + "-" + schday;
		} else {
			schldDateS = "";
		}
		Log.e("schldDateS", schldDateS);
		Log.e("dueDateS", dueDateS);
		Log.e("dateS", dateS);
	}

	/**
	 * Loads the invoice in two steps: doInBackground copies Intent extras into fields on a worker
	 * thread without touching views, and onPostExecute writes them to the views on the UI thread,
	 * redraws the lists and recomputes totals.
	 */
	private class ParseInvoiceListData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {

			// The item lists are created here, so the save checks, the item rows and the totals
			// depend on this task having run.
			itemmix = new ArrayList<InvoiceItem>();
			invoiceItems = new ArrayList<InvoiceItem>();
			invoiceItemsmerge = new ArrayList<InvoiceItem>();

			String status = "";
			System.out.println("getIntent().getStringExtr" + getIntent().getStringExtra("client_name"));
			invoice_titleS = getIntent().getStringExtra("invoice_title");
			inv_date = getIntent().getStringExtra("inv_date");
			inv_due_date = getIntent().getStringExtra("due_date");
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
			System.out.println("activity_nameS" + activity_nameS);
			idoflatefee = getIntent().getStringExtra("late_fee_id");
			invoiceid = getIntent().getStringExtra("invoiceid");
			invoice_status = getIntent().getStringExtra("invoice_status");

			// getStringExtra returns null for a missing key. Later equalsIgnoreCase calls on such
			// a null throw into their own catch in onPostExecute and skip only that section.
			try {
				add_chrg1_amount = getIntent().getStringExtra("add_chrg1_amount");
				add_chrg1_type = getIntent().getStringExtra("add_chrg1_type");
				add_chrg1_name = getIntent().getStringExtra("add_chrg1_name");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				add_chrg2_amount = getIntent().getStringExtra("add_chrg2_amount");
				add_chrg2_type = getIntent().getStringExtra("add_chrg2_type");
				add_chrg2_name = getIntent().getStringExtra("add_chrg2_name");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				tax1_amount = getIntent().getStringExtra("tax1_amount");
				tax1_type = getIntent().getStringExtra("tax1_type");
				tax1_name = getIntent().getStringExtra("tax1_name");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				tax2_type = getIntent().getStringExtra(("tax2_type"));
				tax2_amount = getIntent().getStringExtra(("tax2_amount"));
				tax2_name = getIntent().getStringExtra("tax2_name");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				iw_discount_amount = getIntent().getStringExtra("iw_discount_amount");
				iw_discount_type = getIntent().getStringExtra("iw_discount_type");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return status;
		}

		/**
		 * Restores the views from the fields loaded in doInBackground. The order matters: items
		 * and totals are set up before the saved charges, taxes and discount, so the final
		 * setOtherCal includes all of them.
		 */
		@Override
		protected void onPostExecute(String result) {
			invoice_title.setText(invoice_titleS);
			if (!inv_date.equals(""))
				invoice_date.setText(inv_date);
			due_date.setText(inv_due_date);

			// Per flow: estimate_preview and client reset the paid amount and the shared gateway
			// list, and client also empties the shared item list. generate_invoice resets the paid
			// amount. Any other value is an edit, which shows the Intent's invoice number and
			// locks the dates for paid or partial-paid invoices.
			if (activity_nameS.equals("estimate_preview")) {
				header_title.setText("Convert Invoice");
				ConstantList.newpaymentgatewaylist.clear();
				InvoicePreviewActivity.doublePaidAmount = 0.0f;
			} else if (activity_nameS.equals("client")) {
				ConstantList.newitemlist.clear();
				InvoicePreviewActivity.doublePaidAmount = 0.0f;
				ConstantList.newpaymentgatewaylist.clear();
				header_title.setText("Add Invoice");
			} else if (activity_nameS.equalsIgnoreCase("generate_invoice")) {
				InvoicePreviewActivity.doublePaidAmount = 0.0f;
				header_title.setText("Generate Invoice");
			} else {
				invoice_number.setText(invoice_numberS);
				try {

					if (invoice_status.equalsIgnoreCase("paid") || invoice_status.equalsIgnoreCase("partial-paid")) {
						due_date_click = false;
						invoice_date_click = false;
						late_fee_click = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			po_title.setText(po_numberS);

			schedule_date.setText(schedule_dateS);

			client_name.setText(client_nameS);
			// Finds the saved late fee by id to show its name. A match also opens the optional
			// fields.
			if (lateFeesList != null) {
				System.out.println("idoflatefee" + idoflatefee);
				for (int r = 0; r < lateFeesList.size(); r++) {
					System.out.println("LateFees.lateFeesList.get(r).getId()" + lateFeesList.get(r).getId());
					if (lateFeesList.get(r).getId().equals(idoflatefee)) {
						late_fee.setText(lateFeesList.get(r).getName());
						optionsalfiels.setVisibility(View.VISIBLE);
						moreoptions.setText("REMOVE OPTIONS");
						break;
					}

				}
			}

			if (inv_due_date == null)
				inv_due_date = "";
			// Any non-empty optional value opens the optional section. inv_due_date was set to ""
			// above when missing, but the other three values are not checked for null.
			if (po_numberS.equals("") && invoice_titleS.equals("") && schedule_dateS.equals("") && inv_due_date.equals("")) {

			} else {
				moreoptions.setText("REMOVE OPTIONS");
				optionsalfiels.setVisibility(View.VISIBLE);
			}

			System.out.println("ConstantList.newitemlist" + ConstantList.newitemlist.size());
			// The invoice's existing items come from the shared ConstantList.newitemlist, filled
			// outside this class. In the client flow it was just cleared, so that flow starts with
			// no items.
			itemmix.addAll(ConstantList.newitemlist);
			invoiceItemsmerge.addAll(itemmix);

			Log.e("client address", client_addressS);
			Log.e("client id", idofclient);

			// Saved gateways carry ids only; their names are filled in by matching ids against the
			// fetched PaymentGateway.paymentList, ignoring case.
			for (int i = 0; i < ConstantList.newpaymentgatewaylist.size(); i++) {
				for (int j = 0; j < PaymentGateway.paymentList.size(); j++) {
					System.out.println("short" + ConstantList.newpaymentgatewaylist.get(i).getId() + "long"
							+ PaymentGateway.paymentList.get(j).getid());
					if (ConstantList.newpaymentgatewaylist.get(i).getId().equalsIgnoreCase(PaymentGateway.paymentList.get(j).getid())) {
						ConstantList.newpaymentgatewaylist.get(i).setName(PaymentGateway.paymentList.get(j).getName());
						System.out.println("" + PaymentGateway.paymentList.get(j).getName());
					}
				}
			}

			paymentItems.addAll(ConstantList.newpaymentgatewaylist);

			// Each step is guarded separately so a failure in one does not stop the rest of the
			// setup.
			try {
				setInLayout(invoiceItemsmerge);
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
				// "N" unchecks the box and any other value checks it. A missing extra throws,
				// which leaves the box as it was.
				isPartialPayment = getIntent().getStringExtra("IsPartialPayment");

				if (isPartialPayment.equalsIgnoreCase("N")) {
					send_notification.setChecked(false);
				} else {
					send_notification.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				// Restoring charge 1 also shows the charge-2 row, as picking it does. Each setText
				// here fires the value watchers.
				if (!add_chrg1_name.equalsIgnoreCase("")) {
					add_charge1_et.setText(add_chrg1_name);
					add_charge1_type.setText(add_chrg1_type);
					add_charge1_value.setText(add_chrg1_amount);
					add_charge1_subc_lay.setVisibility(View.VISIBLE);
					add_charge2_lay.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (!add_chrg2_name.equalsIgnoreCase("")) {
					add_charge2_et.setText(add_chrg2_name);
					add_charge2_type.setText(add_chrg2_type);
					add_charge2_value.setText(add_chrg2_amount);
					add_charge2_lay.setVisibility(View.VISIBLE);
					add_charge2_subc_lay.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Rebuilds the label in the "name (x%)" form that the pickers use and editInvoice
				// parses. With no saved tax 1, the row is shown only when ConstantList.taxOnTotal
				// is "Yes".
				if (!tax1_name.equalsIgnoreCase("")) {
					tax1_layout.setVisibility(View.VISIBLE);
					tax2layout.setVisibility(View.VISIBLE);
					tax1.setText(tax1_name + " (" + tax1_amount + "%)");
					tax1_value = (float) Float.parseFloat(tax1_amount);
					System.out.println("tax1_value" + tax1_value);
				} else {
					if (ConstantList.taxOnTotal.equalsIgnoreCase("Yes"))
						tax1_layout.setVisibility(View.VISIBLE);
					else
						tax1_layout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (!tax2_name.equalsIgnoreCase("")) {
					tax2layout.setVisibility(View.VISIBLE);
					tax2.setText(tax2_name + " (" + tax2_amount + "%)");
					tax2_value = (float) Float.parseFloat(tax2_amount);
					System.out.println("tax2_amount" + tax2_amount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// A saved discount shows the discount row and checks the matching radio, whose
				// listener recomputes the totals. With no saved discount, the row follows
				// ConstantList.discountOnTotal.
				if (!iw_discount_amount.equalsIgnoreCase("")) {
					total_disc_lay.setVisibility(View.VISIBLE);
					discount.setText(iw_discount_amount);

					if (iw_discount_type.equalsIgnoreCase("Fixed")) {
						discount_type = "Fixed";
						flat_rate = true;
						flat.setChecked(true);
					} else {
						flat_rate = false;
						discount_type = "Percent";
						percentage.setChecked(true);
					}
				} else if (ConstantList.discountOnTotal.equalsIgnoreCase("Yes")) {
					total_disc_lay.setVisibility(View.VISIBLE);
				} else {
					total_disc_lay.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Final recompute after every saved charge, tax and discount has been restored.
				setOtherCal();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
