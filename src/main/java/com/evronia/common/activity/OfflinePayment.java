/*
 * Records a manual payment against one invoice, and lists or deletes the payments already on it.
 * On start it posts an invoicePaymentHistory request. The reply fills the payment-mode list, sums
 * earlier payments into totalPaidFloat, settles the late fee and prefills the amount with the
 * outstanding balance. The submit button checks the date and amount against those same fields,
 * then posts an invoiceOfflinePayment request; a successful reply sets payment_created so the
 * shared alert dialog opens the invoice preview. Deleting a row posts deleteOfflinePayment and, on
 * success, restarts this screen with its original intent so every total is reloaded.
 */
package com.evronia.common.activity;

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
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through JSONClient as a token plus a json_data form field, and each reply
 * lands in a JSONListener kept as a field; callers set the shared message and title fields before
 * calling alertDialog.
 */
public class OfflinePayment extends Activity{

	ImageView backbutton;
	private LinearLayout listlayout;
	private LayoutInflater lf;
	/**
	 * Set to each row's map in turn while setInLayout builds the list, so after rendering it holds
	 * the last row.
	 */
	HashMap<String, String> Payment;
	HashMap<String, String> PaymentDataDel;
	private Button off_Payment,off_Cancel;
	public static final String TAG_INVOICE_NUMBER = "invoice_number";
	/**
	 * Payment date sent to the server, rebuilt as yyyy-MM-dd from the displayed text by
	 * createOfflinePayment.
	 */
	String dateS;
	TextView ph_invoicenum,ph_currency;
	private TextView off_tv_invamount,off_tv_outamount,off_tv_latefeeamount;
	private String validation_message;
	/**
	 * Invoice date from the intent, parsed as yyyy-MM-dd both by the submit check and by the date
	 * picker's minimum.
	 */
	String invDate;
	/**
	 * Keys read from each payment_detail entry of the history reply; the same strings key the
	 * per-row maps in paymentHistoryList.
	 */
	public static final String TAG_PAYMENT_DATE="payment_date",TAG_PAID_AMOUNT="paid_amount", TAG_INVOICE_TDS_AMOUNT="invice_tds_amount", TAG_PAYMENT_MODE="payment_mode",TAG_PAYMENT_METHOD="payment_method"; 
	private static final String TAG_VALIDCODE = "code";
	public static final String TAG_MESSAGE="message";
	public static final int REQ_CODE_ADD_NOTE = 102;
	private CheckBox send_notification;
	/**
	 * Zero-based like Calendar.MONTH. The date field is written with these names and
	 * createOfflinePayment looks them up again, so they must match the English "MMM" pattern
	 * parsed on submit.
	 */
	private static String[] MONTHS={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	private ConnectionDetector cd;
	EditText methodET,amountET,dateET,notesET;
	String methodPayment,schDay,schMonth,schYear,invoice_no,invoiceid;
	String code;
	private String message="",title="";
	/**
	 * Row picked for deletion; set by the row's delete button and read back by the YES handler of
	 * deleteInvoiceAlertDialog to pick the late fee and transaction id.
	 */
	int positionvar;
	int delIndex;
	public static final String TAG_PAYMENT_DETAIL = "payment_detail",TAG_TDS_ON = "TDSOn",TAG_isPartialPayment = "isPartialPayment",
			TAG_PAYMENT_NOTE = "payment_note",TAG_TRANSACTION_ID = "transaction_id",TAG_LAST_FEES = "latefee_amount";
	/**
	 * Created on the main thread with the activity; used once to post the history request just
	 * after onCreate.
	 */
	private Handler hand=new Handler();
	/**
	 * One map per earlier payment, appended by the history reply and rendered by setInLayout; a
	 * fresh list only comes with a new instance, such as the restart after a delete.
	 */
	final ArrayList<HashMap<String, String>> paymentHistoryList = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Payment modes appended by each history reply; the first entry becomes the default method.
	 */
	ArrayList<String> paymentMethodList=new ArrayList<String>();
	
	public static final String TAG_TOTAL_AMOUNT="total_amount",TAG_INVOICE_PAYMENT_HISTORY="invoicePaymentHistory",
			TAG_INVOICE_PAYMENT_MODES="payment_modes";

	TableLayout tbl;
	TableRow latefee_rel;
	TextView invAmtTV, totalPaidTV, netBalanceTV;
	FrameLayout off_date;
	/**
	 * late_fee may carry thousands separators, which are stripped before every parse; a missing or
	 * unparsable value throws into the surrounding catch.
	 */
	String invCurrency,late_fee;

	DatePickerDialog dpicker;
	
	/**
	 * Date shown in the field and used to seed the picker; mMonth is zero-based and indexes MONTHS
	 * directly.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Invoice total without commas; stays "0.0" until the history reply arrives, so earlier
	 * balance checks start from zero.
	 */
	String invAmountString="0.0";
	/**
	 * Running sum of paid_amount over history entries; entries whose amount does not parse add
	 * nothing.
	 */
	Float totalPaidFloat=0.0f;
	/**
	 * Set only by a successful create reply; alertDialog's OK button checks it to decide whether
	 * to open the invoice preview.
	 */
	Boolean payment_created=false;
	private Boolean doubleBackToExitPressedOnce=false;
	/**
	 * Both defaults hold until the history reply replaces them; isPartialPayment "N" enables the
	 * full-amount rule on submit and the toast on the amount field.
	 */
	String tdsOn="Yes";
	String isPartialPayment="Y";
	
	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// API 23 and up use status_header_color, 21 and 22 use statusColor, and older versions
			// keep the default; errors are only printed so the layout still loads.
			if (Build.VERSION.SDK_INT >=23 ) 
			{
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	
				// finally change the color
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			}
			else if (Build.VERSION.SDK_INT >=21 ) 
			{
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		setContentView(R.layout.activity_offline_payment);

		cd = new ConnectionDetector(getApplicationContext());
		backbutton = (ImageView) findViewById(R.id.back_button);
		// The intent supplies the invoice id, number, date, currency and late fee; the id is sent
		// with every request.
		invoiceid= getIntent().getStringExtra("invoice_id");
		invoice_no = getIntent().getStringExtra("invoice_no");
		invDate = getIntent().getStringExtra("invDate");
		System.out.println(invDate+"invDate");
		invCurrency = getIntent().getStringExtra("invCurrency");
		late_fee = getIntent().getStringExtra("late_fee");

		ph_invoicenum = (TextView) findViewById(R.id.ph_invoicenum);
		ph_invoicenum.setText("Invoice No. "+ invoice_no);
		off_Payment = (Button) findViewById(R.id.off_Payment);
		off_Cancel = (Button) findViewById(R.id.off_Cancel);
		ph_currency = (TextView) findViewById(R.id.ph_currency);
		invAmtTV = (TextView) findViewById(R.id.off_incoive_amount);
		totalPaidTV = (TextView) findViewById(R.id.off_total_paid);
		netBalanceTV = (TextView) findViewById(R.id.off_net_balnce);
		listlayout = (LinearLayout) findViewById(R.id.phList);
		latefee_rel = (TableRow) findViewById(R.id.latefee_rel);
		tbl = (TableLayout) findViewById(R.id.tablelayoutph);
		lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		off_tv_invamount = (TextView) findViewById(R.id.off_tv_invamount);
		off_tv_outamount = (TextView) findViewById(R.id.off_tv_outamount);
		off_tv_latefeeamount = (TextView) findViewById(R.id.off_tv_latefeeamount);
		send_notification = (CheckBox) findViewById(R.id.off_chk);

		methodET = (EditText) findViewById(R.id.off_method_et);
		if(paymentMethodList.size()>0) {
			methodPayment = paymentMethodList.get(0).toString();
			methodET.setText(paymentMethodList.get(0).toString());
		}
		amountET = (EditText)findViewById(R.id.off_amount_et);
		// setFilters replaces any filters declared in the layout with this single
		// DecimalDigitsInputFilter.
		amountET.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		amountET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Runs before each edit. Once the reply has set isPartialPayment to "N", the next
				// edit installs a click listener that toasts the rule and makes the field
				// unfocusable.
				if(isPartialPayment.equalsIgnoreCase("N"))
				{
					amountET.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							validation_message = "Partial Payment is not allowed in this invoice.";
							validationByToastMessage();
							amountET.setFocusable(false);
						}
					});
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		// Keeps "0.00" as a placeholder: focusing a field reading "0.00" empties it, and leaving
		// it empty writes "0.00" back, so submit usually sees a number.
		amountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if(hasFocus){
					if(amountET.getText().toString().trim().equals("0.00")){
						amountET.setText("");
					}
				}else{
					if(amountET.getText().toString().trim().equals("")){
						amountET.setText("0.00");
					}
				}

			

			}
		});
		dateET =(EditText)findViewById(R.id.off_date_et);
		notesET = (EditText) findViewById(R.id.off_notes_et);
		// Seeds mYear, mMonth and mDay with today; with month index 2 and day 5 the field reads
		// "Mar 5, " followed by the year.
		getCurrentDateandTime();
		dateET.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
		ph_invoicenum.setText("Invoice No: " +invoice_no);
		ph_currency.setText("Currency: " + invCurrency);
		off_Payment.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat") @Override
			public void onClick(View arg0) {
				try
				{
					// Checks run in this order, and the first failure shows a dialog and stops:
					// date before invoice date, empty amount, empty date, blank method, amount not
					// above zero, below the late fee, above the outstanding balance.
					Date date1 = null;
					SimpleDateFormat curFormater = new SimpleDateFormat (
					"MMM dd, yyyy", Locale.ENGLISH);
					SimpleDateFormat curFormater2 = new SimpleDateFormat (
					"yyyy-MM-dd");
	
					// "MMM dd, yyyy" still parses a single-digit day as written by the picker; a
					// parse failure, like a bad number below, falls to the outer catch and shows
					// the request_time_out dialog.
					date1 = curFormater.parse(dateET.getText().toString());
					Date date2 = null;
					date2 = curFormater2.parse(invDate);
	
					System.out.println(".date1"+date1+".date2"+date2);
	
					// Only dates strictly earlier than the invoice date fail; the same day
					// compares as zero and passes.
					if (date1.compareTo(date2) < 0) {
						message = GlobalVariables.date_validate;
						title = GlobalVariables.title;
						alertDialog();
						
					}else if(amountET.getText().toString().equals("")){
						message = GlobalVariables.asterik_validate;
						title = GlobalVariables.title;
						alertDialog();
					}else if(dateET.getText().toString().equals("")){
						message = GlobalVariables.asterik_validate;
						title = GlobalVariables.title;
						alertDialog();
					}else if(methodET.getText().toString().trim().equals("")) {
						message = GlobalVariables.asterik_validate;
						title = GlobalVariables.title;
						alertDialog();
					}else if(Float.parseFloat(amountET.getText().toString()) <= 0.0f) {
						message = GlobalVariables.amoutnvalidate;
						title = GlobalVariables.title;
						alertDialog();
					}
					else if(Float.parseFloat(amountET.getText().toString())<(Float.parseFloat(late_fee.replaceAll(",", "")))){
						message = "Amount can not be less than late fees amount.";
						title = GlobalVariables.title;
						alertDialog();
					}else if(Float.parseFloat(amountET.getText().toString())>Float.parseFloat((Utils.FloatToStringLimits((Float.parseFloat(invAmountString)-totalPaidFloat)+Float.parseFloat(late_fee.replaceAll(",", "")))).replaceAll(",", ""))){
						System.out.println("111textamt"+Float.parseFloat(amountET.getText().toString()));
						System.out.println("111calamt"+(Float.parseFloat(invAmountString)-totalPaidFloat)+Float.parseFloat(late_fee.replaceAll(",", "")));
						message = GlobalVariables.amountoutstanding;
						title = GlobalVariables.title;
						alertDialog();
					}
					else {
						// With partial payment off, anything under the full outstanding is toasted
						// and nothing is sent; in the example above 600 is refused and 650 goes
						// through.
						if(isPartialPayment.equalsIgnoreCase("N")){
							if(Float.parseFloat(amountET.getText().toString())<Float.parseFloat(Utils.FloatToStringLimits(((Float.parseFloat(invAmountString)-totalPaidFloat)+Float.parseFloat(late_fee.replaceAll(",", "")))).replaceAll(",", "")))
							{
								validation_message = "Partial Payment is not allowed in this invoice.";
								validationByToastMessage();
								return;
							}else if (cd.isConnectingToInternet()) {
								try {
									createOfflinePayment();
								}catch (Exception e){
									e.printStackTrace();
								}
							} else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}
						else
						{
							if (cd.isConnectingToInternet()){
								try {
									createOfflinePayment();
								}catch (Exception e) {
									e.printStackTrace();
								}
							}else {
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}
					}
				}catch (Exception ex){
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								System.out.println("8");
								message = GlobalVariables.request_time_out;
								title = GlobalVariables.title;
								alertDialog();
							}catch (Exception ex){ }
						}
					});
				}
			}


			// Reached only after every check above has passed; builds the create request from the
			// current field values.
			private void createOfflinePayment() {
				try
				{
					Log.e("success", "success");
					// convert the shown "MMM d, yyyy" date into "yyyy-MM-dd"
					try {
						dateS = dateET.getText().toString();
						// Splits the shown text at the first space and the last ", ": "Mar 5, "
						// plus year gives month "Mar", day "5" and the year after index 7.
						int dateyypos = dateET.getText().toString().lastIndexOf(", ");
						int dateddpos = dateET.getText().toString().indexOf(" ");
						String dateYear = dateET.getText().toString().substring(dateyypos + 2);
						String dateDay = dateET.getText().toString().substring(dateddpos + 1, dateyypos);
						String dateMonth = dateET.getText().toString().substring(0, dateddpos);
						int dateMonthValue = 0;
						// An unknown month name leaves index 0, so it is sent as month "01".
						for (int i = 0; i < MONTHS.length; i++) {
							if (dateMonth.equals(MONTHS[i])) {
								dateMonthValue = i;
								break;
							}
						}
						String datemonth;
						// Pads month and day to two digits: month index 2 becomes "03" and day "5"
						// becomes "05".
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
						dateS = dateYear +"-" + datemonth +"-" + dateday;
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The checkbox is sent as the string "1" or "0".
					String client_notification = "0";
					if (send_notification.isChecked()) {
						client_notification = "1";
					}
					// The payload is {method: invoiceOfflinePayment, invoice: {id, comment,
					// method, amount, date, notes, client_notification}}; the amount goes as
					// typed.
					JSONObject invoiceOfflinePayment = new JSONObject();
					JSONObject invoice = new JSONObject();
					invoice.put("id", invoiceid);
					invoice.put("comment", "");
					invoice.put("method", methodET.getText().toString().trim());
					invoice.put("amount", amountET.getText().toString());
					invoice.put("date", dateS);
					invoice.put("notes", notesET.getText().toString());
					invoice.put("client_notification", client_notification);
					invoiceOfflinePayment.put("invoice", invoice);
					invoiceOfflinePayment.put("method", "invoiceOfflinePayment");
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.token));
					nameValuePairs.add(new BasicNameValuePair("json_data", invoiceOfflinePayment.toString()));
					JSONClient client = new JSONClient(OfflinePayment.this, nameValuePairs, "post", linvoiceOfflinePayment);
					client.execute(new String[]{"https://api.vendor.example/app/api/json/2.4/index.php?"});
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			JSONListener linvoiceOfflinePayment = new JSONListener() {
				@Override
				@SuppressLint("LongLogTag")
				public void onRemoteCallComplete(JSONObject jsonreturn) {
					if (jsonreturn != null) {
						try {
							Log.e("create OfflinePayment webservice", jsonreturn.toString());
							// The code is compared as the string "200"; if the key is missing,
							// getString throws and the catch shows the request_time_out dialog.
							if (jsonreturn.getString(TAG_VALIDCODE).equals("200")) {
								InvoicePreviewActivity.check_activity_refresh=true;
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											message = GlobalVariables.offlinepayment_created;
											title = GlobalVariables.title;
											// payment_created must be set before alertDialog so
											// that its OK button opens the preview.
											payment_created=true;
											alertDialog();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else {
								try {
									// Any other code shows the server's message; if that key is
									// missing, the error is only printed and no dialog appears.
									message = jsonreturn.getString(TAG_MESSAGE);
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
									} catch (Exception ex) { }
								}
							});
						}
					} else {
						// A null reply reuses whatever title was last set.
						message = GlobalVariables.request_time_out;
						alertDialog();
					}
				}
			};

		});

		off_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				finish();
			}
		});
		
		// Opens the note editor with the current text; the edited note returns through
		// onActivityResult under REQ_CODE_ADD_NOTE.
		notesET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		
                Intent intentN = new Intent(OfflinePayment.this, TermandNoteActivity.class);
                intentN.putExtra("flag", "offnote");
                intentN.putExtra("notestext", notesET.getText().toString());
                startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
                overridePendingTransition(0, R.anim.exit_slide_right);
			}
		});
		methodET.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			

				try

				{
					// The chosen row index maps straight back into paymentMethodList.
					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(OfflinePayment.this, R.layout.simplelist_center_text,paymentMethodList);
					if (paymentMethodList.size() > 0) {
						new AlertDialog.Builder(OfflinePayment.this).setTitle("Payment Method").setAdapter(adapter_tax, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								methodPayment=paymentMethodList.get(which).toString();
								methodET.setText(paymentMethodList.get(which).toString());
							}
						}).show();
					}else {
						// With no modes loaded yet, the field shows GlobalVariables.no_op instead
						// of opening a list.
						methodET.setText(GlobalVariables.no_op);
					}

				} catch (Exception e) {
					Toast toast = Toast.makeText(OfflinePayment.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
				}


			}
		});
		  
		// Returning false leaves the touch unconsumed, so the click listener below can also fire;
		// both reset the date to today before showDialog. Managed dialogs are created once per id,
		// so later calls reuse the first picker.
		dateET.setOnTouchListener(new View.OnTouchListener() {
		  @Override
		  public boolean onTouch(View arg0, MotionEvent arg1) {
		
			  getCurrentDateandTime();
		    showDialog(DATE_DIALOG_ID);
		   
		    return false;
		  }
		});
		dateET.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			
				  getCurrentDateandTime();
			    showDialog(DATE_DIALOG_ID);
			  }
			});
		

		
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		
						finish();
					}
				});
		
		// Posted 20 ms after onCreate and run on the main thread through hand.
		Runnable r=new Runnable() {
					public void run() {
						if (cd.isConnectingToInternet()) {
			       			try {	
			       				
			       				JSONObject paymentHistory = new JSONObject();
			   					
			       				paymentHistory.put("method", "invoicePaymentHistory");
			       				paymentHistory.put("invoice_id", invoiceid);
								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
								nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.token));
								nameValuePairs.add(new BasicNameValuePair("json_data", paymentHistory.toString()));
								String url= "https://api.vendor.example/app/api/json/2.4/index.php?";
								JSONClient client = new JSONClient(OfflinePayment.this, nameValuePairs, "post", linvoicePaymentHistory);
								client.execute(new String[] { url });
								
			       			}catch(Exception e){
			       				e.printStackTrace();
			       			}
						}else{
							// Offline, nothing is requested, so the totals keep their defaults.
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
			       		}
					}
		};
		hand.postDelayed(r, 20);
	}

	/**
	 * Handles the history reply: "200" means earlier payments exist, "204" means none, and any
	 * other code shows the server message. In every case the totals, amount and method fields are
	 * then refreshed.
	 */
	JSONListener linvoicePaymentHistory = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if(jsonreturn!=null)
			{
				try {
					String code = jsonreturn.getString(TAG_VALIDCODE);
					if(code.equals("200")){
						// Only this branch reads TDSOn; the "204" branch keeps the "Yes" default.
						tdsOn=jsonreturn.getString(TAG_TDS_ON);
						 isPartialPayment=jsonreturn.getString(TAG_isPartialPayment);
						InvoicePreviewActivity.check_activity_refresh=true;
						runOnUiThread(new Runnable() {
							public void run() {
								tbl.setVisibility(View.VISIBLE);
							}
						});
						// Commas are dropped so the total parses: "1,000.00" becomes "1000.00".
						invAmountString = jsonreturn.getString(TAG_TOTAL_AMOUNT);
						invAmountString = invAmountString.replaceAll(",", "");
						System.out.println("invAmountString"+invAmountString);
						JSONObject payment_modes = jsonreturn.getJSONObject(TAG_INVOICE_PAYMENT_MODES );
						JSONArray PaymentModes = payment_modes.getJSONArray(TAG_PAYMENT_MODE);
						
						// Modes are appended, so a second reply would list them twice.
						for(int i=0 ; i <PaymentModes.length(); i++) {
							paymentMethodList .add(PaymentModes.get(i).toString());
						}
				
						
						

						JSONArray PaymentHistory = jsonreturn.getJSONObject(TAG_INVOICE_PAYMENT_HISTORY).getJSONArray(TAG_PAYMENT_DETAIL);
						for(int i=0 ; i <PaymentHistory.length(); i++) {


							// An entry missing a field throws into a catch that shows the
							// request_time_out dialog, but the loop carries on with the next
							// entry.
							JSONObject c = PaymentHistory.getJSONObject(i);
							try {
								String phdate = c.getString(TAG_PAYMENT_DATE);
								String phno = c.getString(TAG_INVOICE_NUMBER);
								String phmode = c.getString(TAG_PAYMENT_METHOD);
								String phamount = c.getString(TAG_PAID_AMOUNT);
								String payment_type = c.getString("payment_type");
								phamount = phamount.replaceAll(",", "");
								String tdsAmount = c.getString(TAG_INVOICE_TDS_AMOUNT);
								tdsAmount = tdsAmount.replaceAll(",", "");
								Float ph_tds_amount=0.0f;

								try
								{
									// An unparsable TDS amount leaves zero; the raw string still
									// goes into the row map.
									ph_tds_amount=Float.parseFloat(tdsAmount);
								}catch(Exception e){
									e.printStackTrace();
								}


								try
								{
									totalPaidFloat=totalPaidFloat+Float.parseFloat(phamount);
								}catch(Exception e){
									e.printStackTrace();
								}

								try
								{
									// Each row copies the invoice-wide TDSOn and isPartialPayment
									// values so setInLayout can read them per row.
									HashMap<String, String> map = new HashMap<String, String>();

									map.put(TAG_PAYMENT_DATE,phdate);
									map.put(TAG_INVOICE_NUMBER,phno);
									map.put(TAG_PAYMENT_METHOD,phmode);
									map.put(TAG_PAID_AMOUNT,phamount);
									map.put(TAG_TDS_ON,tdsOn);
									map.put(TAG_isPartialPayment,isPartialPayment);
									map.put("payment_type",payment_type);
									map.put(TAG_INVOICE_TDS_AMOUNT,tdsAmount);
									map.put(TAG_LAST_FEES,c.getString(TAG_LAST_FEES));
									map.put(TAG_TRANSACTION_ID,c.getString(TAG_TRANSACTION_ID));
									map.put(TAG_PAYMENT_NOTE,c.getString(TAG_PAYMENT_NOTE));
									paymentHistoryList.add(map);
									System.out.println(paymentHistoryList.size()+" size");
								}
								catch(Exception e){
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												System.out.println("10");
												message = GlobalVariables.request_time_out;
												title = GlobalVariables.title;
												alertDialog();
											} catch (Exception ex) { }
										}
									});
								}

							}catch (Exception e2){
								e2.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										try {
											System.out.println("10");
											message = GlobalVariables.request_time_out;
											title = GlobalVariables.title;
											alertDialog();
										} catch (Exception ex) { }
									}
								});
							}
						}
					}
					else  if(code.equals("204")){
						// No payments yet: same total and modes, but the history table is hidden.
						InvoicePreviewActivity.check_activity_refresh=true;
						invAmountString = jsonreturn.getString(TAG_TOTAL_AMOUNT);
						isPartialPayment=jsonreturn.getString(TAG_isPartialPayment);
						invAmountString = invAmountString.replaceAll(",", "");
						System.out.println("invAmountString"+invAmountString);
						JSONObject payment_modes = jsonreturn.getJSONObject(TAG_INVOICE_PAYMENT_MODES );
						JSONArray PaymentModes = payment_modes.getJSONArray(TAG_PAYMENT_MODE);
						
						for(int i=0 ; i <PaymentModes.length(); i++) {
							paymentMethodList .add(PaymentModes.get(i).toString());
						}
				
						
						

						
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									tbl.setVisibility(View.GONE);
									
								} catch (Exception e) {

								}
							}
						});
						
						
					
					}

					else {
						// Other codes show the server message, yet the display code below still
						// runs with the current fields.
						message = jsonreturn.getString(TAG_MESSAGE);
						title = GlobalVariables.title;
						alertDialog();
					}

					// Once any earlier payment is listed, the late fee is dropped to "0.00" and no
					// longer counts toward the outstanding amount.
					if(paymentHistoryList.size()!=0){
						late_fee="0.00";
					}
					// Example: total "1,000.00" with payments 300 and 100 gives paid 400, net 600
					// and outstanding 600. With no payments and a fee of "50.00", net is 1000 and
					// outstanding 1050.
					invAmtTV.setText(Utils.FloatToStringLimits(invAmountString));
					totalPaidTV.setText(Utils.FloatToStringLimits(totalPaidFloat));
					System.out.println("totalPaidFloat"+totalPaidFloat);
					System.out.println("invAmountString"+invAmountString);
					if(!invAmountString.equals(""))
					{
						netBalanceTV.setText(invCurrency+" " +Utils.FloatToStringLimits(Float.parseFloat(invAmountString)-totalPaidFloat));

						off_tv_outamount.setText(invCurrency+" "+Utils.FloatToStringLimits((Float.parseFloat(invAmountString)-totalPaidFloat)
								+Float.parseFloat(late_fee.replaceAll(",", ""))));
						off_tv_invamount.setText(invCurrency+" "+Utils.FloatToStringLimits(invAmountString));

						try
						{
							// The late fee row is hidden only for the exact text "0.00".
							if(late_fee.equals("0.00")){
								latefee_rel.setVisibility(View.GONE);
							}
							off_tv_latefeeamount.setText(invCurrency+" "+Utils.FloatToStringLimits(late_fee));
						}catch(Exception e){
							e.printStackTrace();
						}
						// Prefills the full outstanding amount without commas, so Float.parseFloat
						// on submit accepts it unedited.
						amountET.setText(""+Utils.FloatToStringLimits(
								(Float.parseFloat(invAmountString)-totalPaidFloat)
										+Float.parseFloat(late_fee.replaceAll(",", ""))).replaceAll(",", "")
						);
					}

					// Defaults the method to the first mode from the reply.
					if(paymentMethodList.size()>0) {
						System.out.println("paymentMethodList.get(0).toString()"+paymentMethodList.get(0).toString());
						methodPayment = paymentMethodList.get(0).toString();
						methodET.setText(paymentMethodList.get(0).toString());
					}
					setInLayout(paymentHistoryList);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else {
				message = GlobalVariables.request_time_out;
				System.out.println("1");
				alertDialog();
			}
		}
	};

	/**
	 * Only a RESULT_OK reply to the note request updates the notes field, from the "note" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQ_CODE_ADD_NOTE) {
			if (resultCode == RESULT_OK) {
				String note = data.getStringExtra("note");
				notesET.setText(note);
				Log.e("note", note);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Shows validation_message centred; callers set that field first.
	 */
	public void validationByToastMessage() {		
		Toast toast = Toast.makeText(OfflinePayment.this, validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
		
	}
	static final int DATE_DIALOG_ID = 0;


	 /**
	  * Seeds the picker from mYear, mMonth and mDay when it is first built; ids other than
	  * DATE_DIALOG_ID get null.
	  */
	 @SuppressLint("SimpleDateFormat") @Override
	  protected Dialog onCreateDialog(int id) {
	  switch (id) {
	  case DATE_DIALOG_ID:
	   dpicker = new DatePickerDialog(this, mDateSetListener,  mYear, mMonth, mDay);



		  SimpleDateFormat curFormater2 = new SimpleDateFormat (
				 "yyyy-MM-dd");
		  Date date2 = null;
		  try {
			  date2 = curFormater2.parse(invDate);
			  // Sets the invoice date as the earliest selectable day; if invDate fails to parse,
			  // no minimum is set and only the submit check remains.
			  dpicker.getDatePicker().setMinDate(date2.getTime());
		  } catch (ParseException e) {
			  e.printStackTrace();
		  }
	   return dpicker;


	  }
	  return null;
	  }
	 /**
	  * Writes the picked date in the same "MMM d, yyyy" shape that the submit handler parses and
	  * createOfflinePayment splits.
	  */
	 private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		   public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		    
		    mYear = year;
		    mMonth = monthOfYear;
		    mDay = dayOfMonth;
			dateET.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ").append(mYear));
		  
		   }
		  };

	/**
	 * Calendar.MONTH is zero-based, so mMonth indexes MONTHS directly, while schMonth stores the
	 * one-based number.
	 */
	public void getCurrentDateandTime(){
		try{
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);

			schMonth = ""+(mMonth+1);
			schYear = ""+mYear;
			schDay = ""+mDay;
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds every history row from scratch, so repeated calls do not stack rows.
	 */
	private void setInLayout(final ArrayList<HashMap<String, String>> paymentHistoryList) {
		listlayout.removeAllViews();
        listlayout.removeAllViewsInLayout();
        for (int i = 0; i < paymentHistoryList.size(); i++) {
        	Payment = paymentHistoryList.get(i);
          // The final copy of i lets each row's delete listener remember its own index.
          final int position = i;
          View view = lf.inflate(R.layout.paymenthistory_row, null);
          TextView paymentdate = (TextView) view.findViewById(R.id.date);
          TextView tdsamount = (TextView) view.findViewById(R.id.tdsmount);
          ImageButton deleteItem = (ImageButton) view.findViewById(R.id.deleteItem);
          
        
          // TDS text appears only when the invoice-wide TDSOn value is exactly "Yes".
          if(Payment.get(TAG_TDS_ON).equals("Yes")){
        	  tdsamount.setText("TDS: " + Utils.FloatToStringLimits(Payment.get(TAG_INVOICE_TDS_AMOUNT)));
          }
          TextView paymentamount = (TextView) view.findViewById(R.id.amount);
          TextView paymentmode = (TextView) view.findViewById(R.id.paymentmode);
          TextView notes = (TextView) view.findViewById(R.id.notes);
          // org.json's getString turns a JSON null into the text "null", which hides the notes
          // line.
          if(!Payment.get(TAG_PAYMENT_NOTE).trim().equals("null")){
        	  String notesStr = "Notes: "+Payment.get(TAG_PAYMENT_NOTE);
        	  // The text including the "Notes: " prefix is capped at 225 characters: beyond that
        	  // it keeps 222 and adds "...".
        	  if(notesStr.length()>225){
        		  notesStr=notesStr.substring(0, 222)+"...";
        	  }
        	  notes.setText(notesStr);
          }
         
          paymentdate.setText("" + Payment.get(TAG_PAYMENT_DATE));
          paymentamount.setText(Utils.FloatToStringLimits(Payment.get(TAG_PAID_AMOUNT)));
          paymentmode.setText("Paid by " + Payment.get(TAG_PAYMENT_METHOD));
          deleteItem.setTag(Integer.valueOf(position));
		  deleteItem.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
        
        	  // Only rows whose payment_type equals "Offline", in any case, can be deleted; other
        	  // rows only get a toast.
        	  if(paymentHistoryList.get(position).get("payment_type").equalsIgnoreCase("Offline"))
        	  {
        		  System.out.println("payment_type"+position);
        		  positionvar = position; 
        		  deleteInvoiceAlertDialog(positionvar);
        	  }else{
        		  Toast.makeText(OfflinePayment.this, "You can delete offline payments only. ", Toast.LENGTH_LONG).show();
        	  }
             
          }
        });  
         listlayout.addView(view);
        }
       }

       /**
        * Handles the delete reply; success restarts the screen, anything else shows the error and
        * leaves the list as it is.
        */
       JSONListener ldeleteOfflinePayment = new JSONListener() {
           @Override
           @SuppressLint("LongLogTag")
           public void onRemoteCallComplete(JSONObject jsonreturndelete) {
  			if (jsonreturndelete != null) {
  	   			try {
  	   				
  	   				Log.e("create OfflinePayment webservice",jsonreturndelete.toString());
  	   				if(jsonreturndelete.getString(TAG_VALIDCODE).equals("200"))
				  	   				{
  	   						try{
	  	   						InvoicePreviewActivity.check_activity_refresh=true;
	  	   						new AlertDialog.Builder(OfflinePayment.this).setTitle(GlobalVariables.title).setCancelable(false).setMessage(GlobalVariables.delete_successfully)
	  	   						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	
	  	   						public void onClick(DialogInterface dialog, int id) {
	
	  	   							// finish followed by startActivity(getIntent()) relaunches
	  	   							// with the same extras, so the history, totals and late fee
	  	   							// are rebuilt from a fresh instance.
	  	   							finish();
	  	   							startActivity(getIntent());
	  	   						}
	  	   						}).show();
  	   						}catch(Exception e){
  	   							e.printStackTrace();
  	   						}
	  	   				}
  	   				else {
  	   					try{
								// The error text is read from the key "0"; if it is absent, the
								// exception is only printed and no dialog appears.
								String message_error = jsonreturndelete.getString("0");


								new AlertDialog.Builder(OfflinePayment.this).setTitle(GlobalVariables.title).setCancelable(false).setMessage(message_error)
										  .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

											  public void onClick(DialogInterface dialog, int id) {

											  }
										  }).show();
							  }catch(JSONException e){
		  	   						e.printStackTrace();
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
  	/**
  	 * Asks for confirmation before deleting; the YES handler reads positionvar, which the row's
  	 * delete button sets before calling this.
  	 */
  	public void deleteInvoiceAlertDialog(int position) {
        // Showing Alert Message
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OfflinePayment.this);
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(GlobalVariables.DeleteHistory);


		  alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			  public void onClick(DialogInterface dialog, int which) {

				  if (cd.isConnectingToInternet()) {
	       			try {

	       				
	       			  JSONObject paymentHistory = new JSONObject();
       					
       				  paymentHistory.put("method", "deleteOfflinePayment");
       				  paymentHistory.put("invoice_id", invoiceid);
       				  // Sends the row's own late fee and transaction id, copied from the history
       				  // reply.
       				  paymentHistory.put("lateAmt", paymentHistoryList.get(positionvar).get(TAG_LAST_FEES));
       				  paymentHistory.put("transaction_id", paymentHistoryList.get(positionvar).get(TAG_TRANSACTION_ID));
       				  

    				  
					  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					  nameValuePairs.add(new BasicNameValuePair("token",GlobalVariables.getToken()));
					  nameValuePairs.add(new BasicNameValuePair("json_data", paymentHistory.toString()));
					  String url= "https://api.vendor.example/app/api/json/2.4/index.php?";
					  JSONClient client = new JSONClient(OfflinePayment.this, nameValuePairs, "post", ldeleteOfflinePayment);
					  client.execute(new String[] { url });
					

					}catch(Exception e){
	       				e.printStackTrace();
	       			}
				}else{
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
	       		}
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
  	 * Shows the shared title and message in a dialog that cannot be dismissed without OK. OK opens
  	 * the invoice preview only after a successful create, and this activity stays open underneath.
  	 */
  	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(OfflinePayment.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(payment_created)
				{
					InvoicePreviewActivity.check_activity_refresh=true;
					Intent intent=new Intent(OfflinePayment.this, InvoicePreviewActivity.class);
					intent.putExtra("myinvoiceid", invoiceid);
					intent.putExtra("invoice_number", invoice_no);
					intent.putExtra("come_from", "OfflinePayment");
					startActivity(intent);
				}	

			}
		});
		alertDialog.show();
	}

	/**
	 * Back does not simply close this screen; it hands this activity and SplashActivity to
	 * Utils.ExitDialog.
	 */
	@Override
	public void onBackPressed() {

		Utils.ExitDialog(OfflinePayment.this, SplashActivity.class);

	}
}
