/*
 * Shows one client's details loaded from a billing web service and offers actions on that client:
 * new estimate or invoice, call, email, edit, add credit, delete, send login info and an account
 * statement. onResume posts a getClient request while the static refresh flag is true, and its
 * listener fills the shared string fields and text views. Every other action reads those fields at
 * click time, so anything used before the reply arrives sees empty strings. Each request POSTs a
 * token and a json_data string through JSONClient, and one of four JSONListener fields handles the
 * reply. Errors end in alertDialog, which shows whatever the message and title fields hold at that
 * moment.
 */
package com.evronia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.utility.Utils;
import com.evronia.estimate.activity.EditEstimateActivity;
import com.evronia.estimate.activity.EstimateListActivity;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.recurring.activity.RecurringListActivity;
import com.evronia.webservice.ConstantList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientPreview extends Activity {

	/**
	 * Set to this activity in onCreate and used to build dialogs, toasts and intents, so no
	 * listener may run before onCreate has assigned it.
	 */
	private Context context;
	private ConnectionDetector cd;
	/**
	 * Inputs to alertDialog. Callers assign them and then call it. Paths that assign only message
	 * reuse the title already stored, which starts as an empty string.
	 */
	private String message = "", title = "";
	/**
	 * Created when the activity object is constructed, which Android does on the main thread, so
	 * runnables posted to it run on the UI thread.
	 */
	private Handler hand = new Handler();
	ImageView back_button, edit_button;
	private ProgressDialog loading;
	private TextView txt_owner, txt_organisation, off_tv_outamount, off_tv_cramount, txt_phone, txt_email, txt_address;
	private ImageView img_phone, img_email;
	/**
	 * Shared by the action menu and the date-range dialog. Each opening replaces the reference,
	 * and click handlers cancel or dismiss whatever it holds when they run.
	 */
	private Dialog dialog;
	private Button create_est,create_inv;
	/**
	 * client_id starts from the intent extra and is overwritten by the id in the getClient reply.
	 * companyId is set only by that reply and keys the statement and login-info requests, so it is
	 * empty until a load succeeds.
	 */
	private String client_id = "",companyId = "";

	/**
	 * Status field of every reply, read with getString and compared to the text "200". A reply
	 * without it throws JSONException, which each listener's outer catch turns into the time-out
	 * alert.
	 */
	private static final String TAG_CODE = "code";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_CLIENT = "client";

	/**
	 * Keys inside the "client" object of a getClient reply. Each is read with getString, so any
	 * absent key throws and stops the parsing at that point.
	 */
	public static final String TAG_CLIENT_ID = "client_id";
	public static final String TAG_COMPANY_ID = "fkClientUserCompanyID";
	public static final String TAG_NAME = "name";
	public static final String TAG_ORGANIZATION = "organization";
	public static final String TAG_ADDRESS = "billing_address";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_CURRENCY = "currency";
	public static final String TAG_CURRENCY_ID = "currency_id";
	public static final String TAG_OUTSTANDING = "outstanding";
	public static final String TAG_COUNTRY_ID = "country_id";
	public static final String TAG_CREDIT_AMOUNT = "credit";
	public static final String TAG_WOKR_PHONE = "work_phone";
	public static final String TAG_CLIENT_STATUS = "client_status";
	public static final String TAG_INVOICE_CREATED = "invoice_created";

	public static final String TAG_CITY = "city";
	public static final String TAG_STATE = "state";
	public static final String TAG_ZIP_CODE = "zip_code";
	public static final String TAG_PAYMENT_TERM = "payment_term";
	public static final String TAG_MOBILE = "mobile";
	public static final String TAG_COUNTRY_NAME = "country_name";
	public static final String TAG_SHIPPING_ADDRESS = "shipping_address";
	public static final String TAG_SHIPPING_CHECKBOX = "shipping_checkbox";
	public static final String TAG_NOTES = "notes";

	/**
	 * Last loaded client values, all starting as empty strings. Intents and requests copy them at
	 * click time, not when the listeners are wired.
	 */
	private String name = "", organization = "", billing_address = "", email = "", currency = "", currency_id = "",
			outstanding = "", country_id = "", credit = "", work_phone = "", client_status = "",
			invoice_created = "";

	private String city = "", state = "", zip_code = "", payment_term = "", mobile = "", country_name = "";

	private String shipping_address = "", shipping_checkbox = "", notes = "";
	private String come_from="";

	/**
	 * Static, so every instance of this activity and any other class share one flag. This class
	 * only reads it, in onResume, to decide whether to reload.
	 */
	public static Boolean check_activity_refresh = true;
	private Button choose_action;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// API 23 and later use status_header_color, API 21 and 22 use statusColor, and older
			// versions keep the default bar. Exceptions are printed and ignored so the layout is
			// still set.
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
		// Must come before the findViewById calls below, which search this content view.
		setContentView(R.layout.activity_client_preview);
		context = this;
		// Built on the application context. Every network action checks it first and shows
		// network_error instead when it reports no connection.
		cd = new ConnectionDetector(getApplicationContext());

		back_button = (ImageView) findViewById(R.id.back_button);
		edit_button = (ImageView) findViewById(R.id.edit_button);

		txt_organisation = (TextView) findViewById(R.id.txt_organisation);
		off_tv_outamount = (TextView) findViewById(R.id.off_tv_outamount);
		off_tv_cramount = (TextView) findViewById(R.id.off_tv_cramount);
		txt_owner = (TextView) findViewById(R.id.txt_owner);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_address = (TextView) findViewById(R.id.txt_address);
		img_phone = (ImageView) findViewById(R.id.img_phone);
		img_email = (ImageView) findViewById(R.id.img_email);
		// The layout id is spelled craete_est, and the lookup must match that spelling.
		create_est = (Button) findViewById(R.id.craete_est);
		create_inv = (Button) findViewById(R.id.create_inv);
		choose_action = (Button) findViewById(R.id.choose_action);

		
		// Null when the extra is absent. It is sent as-is in the first getClient request and
		// replaced by the reply's id.
		client_id = getIntent().getStringExtra("myclientid");
		// come_from stays empty when the extra is missing, which makes the back button return to
		// the client list.
		if(getIntent().hasExtra("comeFrom")){
			come_from = getIntent().getStringExtra("comeFrom");
		}
		
		// Only listeners are attached here. Loading the data is left to onResume, which also runs
		// after onCreate.
		addlistener();
	}

	@Override
	protected void onResume() {
		// onResume runs on first show and again after returning from EditClient, AddCredit or the
		// estimate and invoice screens. With the flag true, each return reloads the client and
		// picks up changes made there.
		if (check_activity_refresh) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					// Connectivity is checked when the runnable runs, not when it is posted.
					if (cd.isConnectingToInternet()) {
						parseClientPreviewData("https://www.billing.example/app/api/json/2.4/index.php?",
								GlobalVariables.getToken(), client_id);
					} else {
						
						message = GlobalVariables.network_error;
						title = GlobalVariables.title;
						alertDialog();
					}
				}
			};
			// Posting with a 20 ms delay on the main-thread handler means the request and any
			// network alert start only after onResume and super.onResume have returned.
			hand.postDelayed(r, 20);

		}
		super.onResume();
	}

	/**
	 * Wires the screen's buttons. Handlers read organization, currency, email, work_phone and the
	 * other fields when clicked, so they use the latest loaded values.
	 */
	private void addlistener() {

		edit_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The edit icon opens the action menu; editing itself is one of that menu's rows.
				chooseActionAlertDialog();
			}
		});

		create_est.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cd.isConnectingToInternet()) {
					// Empty invoice fields plus invoiceid "" give the estimate screen a blank
					// record preset to this client, with the comeFrom value marking where it was
					// opened from.
					Intent intent = new Intent(context, EditEstimateActivity.class);
					intent.putExtra("comeFrom", "clientPreviewAddEstimate");
					intent.putExtra("iw_discount_amount","");
					intent.putExtra("iw_discount_type","");
					intent.putExtra("invoice_title","");	
					// Terms and notes come from the static values in ConstantList, not from the
					// client.
					intent.putExtra("invoice_terms",ConstantList.compTermsCondition);	
					intent.putExtra("invoice_notes",ConstantList.invoiceNotes);
					
					intent.putExtra("invoice_status","");
					intent.putExtra("inv_date","");					
					intent.putExtra("sub_total","");					
					intent.putExtra("invoice_number","");
					intent.putExtra("po_number","");		
					intent.putExtra("sch_date","");
					// The estimate gets organization as client_name, while AddCredit below gets
					// name. The "" + prefix turns a null client_id, meaning no extra and no reply
					// yet, into the text null.
					intent.putExtra("client_name",""+organization);
					intent.putExtra("currency",""+currency);
					intent.putExtra("client_id",""+client_id);
					intent.putExtra("client_address",""+billing_address);
					intent.putExtra("activity","client");
				
					intent.putExtra("invoiceid", "");
					
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				} else {

					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}
		});

		create_inv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cd.isConnectingToInternet()) {
					// Same blank-record setup as the estimate, plus empty due_date, balance and
					// late_fee_id extras that the invoice screen receives.
					Intent intent = new Intent(context, EditInvoiceActivity.class);
					intent.putExtra("comeFrom", "clientPreviewAddInvoice");
					intent.putExtra("iw_discount_amount","");
					intent.putExtra("iw_discount_type","");
					intent.putExtra("invoice_title","");	
					intent.putExtra("due_date","");	
					intent.putExtra("inv_date","");	
					intent.putExtra("invoice_terms",ConstantList.compTermsCondition);	
					intent.putExtra("invoice_notes",ConstantList.invoiceNotes);
					
					intent.putExtra("invoice_status","");	
					intent.putExtra("balance","");						
					
					intent.putExtra("sub_total","");					
					intent.putExtra("invoice_number","");
					intent.putExtra("po_number","");		
					intent.putExtra("sch_date","");
					intent.putExtra("client_name",""+organization);
					intent.putExtra("currency",""+currency);
					intent.putExtra("client_id",""+client_id);
					
					intent.putExtra("client_address",""+billing_address);
					
					intent.putExtra("late_fee_id", "");
					
					intent.putExtra("activity","client");
				
					intent.putExtra("invoiceid", "");
					
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				} else {

					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}
		});

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intentback;
				// Matches four known sources case-insensitively. Null or empty goes to the client
				// list. Any other non-empty value matches no branch, so the tap does nothing. No
				// branch finishes this activity; each starts the target screen.
				if(come_from!=null && !come_from.equalsIgnoreCase("")){
					if(come_from.equalsIgnoreCase("InvoiceListActivity")){
						intentback = new Intent(context, InvoiceListActivity.class);
						startActivity(intentback);
						overridePendingTransition(0, R.anim.exit_slide_left);
					}
					else if(come_from.equalsIgnoreCase("EstimateListActivity")){
						intentback = new Intent(context, EstimateListActivity.class);
						startActivity(intentback);
						overridePendingTransition(0, R.anim.exit_slide_left);
					}else if(come_from.equalsIgnoreCase("ClientListActivity")){
						intentback = new Intent(context, ClientListActivity.class);
						// Tells the client list that it was opened from this preview.
						intentback.putExtra("activity", "client_preview");
						startActivity(intentback);
						overridePendingTransition(0, R.anim.exit_slide_left);
					}else if(come_from.equalsIgnoreCase("RecurringListActivity")){
						intentback = new Intent(context, RecurringListActivity.class);
						startActivity(intentback);
						overridePendingTransition(0, R.anim.exit_slide_left);
					}

				}else{
					intentback = new Intent(context, ClientListActivity.class);
					intentback.putExtra("activity", "client_preview");
					startActivity(intentback);
					overridePendingTransition(0, R.anim.exit_slide_left);
				}

				
			}
		});

		img_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The field email is still empty before a client loads, which leads to the toast.
				// Inside this block, to copies the field first, because the Intent declared next
				// is also named email and hides the field from then on.
				if (!email.equals("")) {
					String to = email;
					String subject = "";
					String message = "";
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
					email.putExtra(Intent.EXTRA_SUBJECT, subject);
					email.putExtra(Intent.EXTRA_TEXT, message);
					// The message/rfc822 type narrows the chooser to apps that handle mail.
					email.setType("message/rfc822");
					startActivity(Intent.createChooser(email, "Choose an Email client"));
				} else {
					validationByToastMessage("Email-Id is not available.");
				}

			}
		});

		img_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed. An empty work_phone gives the toast instead.
				if (!work_phone.equals("")) {
					Uri number = Uri.parse("tel:" + work_phone);
					Intent dial = new Intent(Intent.ACTION_DIAL, number);
					startActivity(dial);
				} else {
					validationByToastMessage("Phone number is not available.");
				}

			}
		});
	}

	/**
	 * Long toast centred on screen, moved 30 px left and 2 px down from centre.
	 */
	public void validationByToastMessage(String validation_message) {

		Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}

	/**
	 * Three-letter month names indexed by Calendar month, 0 to 11. The date dialog builds "Mon D,
	 * YYYY" text from them and fromatMyDate parses it back with the same array, so both sides must
	 * stay in step.
	 */
	final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Turns "Mon D, YYYY" display text into "yyyy-MM-dd". The text needs a space after the month
	 * and a ", " before the year. Without them, substring throws StringIndexOutOfBoundsException,
	 * which reaches the caller.
	 */
	public String fromatMyDate(String string) {
		String dateS = "";
		String dateDay, dateYear, dateMonth;
		int dateddpos = 0, dateyypos = 0, dateMonthValue = 0;
		// For "Mar 5, " followed by a year, the last ", " is at 5 and the first space at 3, so the
		// month is "Mar", the day "5", and the year is everything from index 7.
		dateyypos = string.lastIndexOf(", ");
		dateddpos = string.indexOf(" ");

		dateYear = string.substring(dateyypos + 2);

		dateDay = string.substring(dateddpos + 1, dateyypos);

		dateMonth = string.substring(0, dateddpos);

		System.out.println("dateMonth" + dateMonth + "datemonth");
		// Linear search by exact, case-sensitive name. An unmatched name leaves the index at 0, so
		// it is reported as month "01".
		for (int i = 0; i < MONTHS.length; i++) {
			if (dateMonth.equals(MONTHS[i])) {
				dateMonthValue = i;
				System.out.println("dateMonthValue" + dateMonthValue + "dateMonthValue");
				break;
			}
		}

		// Shifts the 0-based index to a calendar month: "Mar" at index 2 becomes 3 and is padded
		// to "03" below.
		dateMonthValue++;

		dateMonth = "" + dateMonthValue;

		if (dateMonthValue < 10) {
			dateMonth = "0" + dateMonthValue;
		}
		dateDay = "" + dateDay;
		try {

			// Pads single-digit days, so "5" becomes "05". If the day text is not a number, the
			// exception is printed and the text stays unpadded in the result.
			if (Integer.parseInt(dateDay) < 10) {
				dateDay = "0" + Integer.parseInt(dateDay);
			} else {
				dateDay = "" + Integer.parseInt(dateDay);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The year text is used verbatim, so whatever followed ", " ends up before the first dash.
		dateS = dateYear + "-" + dateMonth + "-" + dateDay;

		System.out.println("dateS" + dateS + "dateS");
		Log.e("dateS", dateS);
		return dateS;
	}

	/**
	 * Opens the date-range dialog for an account statement. It resets c and the mYear, mMonth and
	 * mDay fields to today every time, fills default from and to texts, and on OK validates the
	 * order and sends the statement request.
	 */
	private void chooseActionDateDialog(final String companyID) {

		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_acc_login_info);
		// Not cancelable, so only OK or Cancel closes it.
		dialog.setCancelable(false);

		final EditText from_date = (EditText) dialog.findViewById(R.id.from_date);
		final EditText to_date = (EditText) dialog.findViewById(R.id.to_date);
		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		Button ok = (Button) dialog.findViewById(R.id.ok);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog closes before validation, so after a wrong order the user has to
				// reopen it from the menu.
				dialog.cancel();
				if (cd.isConnectingToInternet()) {
					// Fallbacks used if either text fails to format. Both are equal, so the order
					// check then passes and the request goes out with these dates.
					String toDate = "1990-01-01";
					String fromDate = "1990-01-01";

					try {
						toDate = fromatMyDate(to_date.getText().toString());
						fromDate = fromatMyDate(from_date.getText().toString());
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					SimpleDateFormat curFormater2 = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date1 = curFormater2.parse(toDate);
						Date date2 = curFormater2.parse(fromDate);
						// compareTo below 0 means the to-date is earlier than the from-date. Equal
						// dates are accepted.
						if (date1.compareTo(date2) < 0) {
							message = GlobalVariables.clientpredate_validate;
							title = GlobalVariables.title;
							alertDialog();

						} else {
							// companyId is passed here, but GetAccountStat puts the companyID
							// captured when this dialog was opened into the body. Both come from
							// the same field value at opening time.
							GetAccountStat("https://www.billing.example/app/api/json/2.4/index.php?",
									GlobalVariables.getToken(), companyId, fromDate, toDate);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}

			}

			// Builds a clientAccountStatement request carrying the company id and the two
			// yyyy-MM-dd dates as frmDate and frmTodate. The reply goes to
			// lclientAccountStatement, which downloads the PDF.
			private void GetAccountStat(String url, String tokenId, String ClientUserCompanyID, String fromDate,
								String toDate) {
				try {

					JSONObject invoicDelete = new JSONObject();
					invoicDelete.put("method", "clientAccountStatement");
					invoicDelete.put("ClientUserCompanyID", companyID);

					invoicDelete.put("frmDate", fromDate);
					invoicDelete.put("frmTodate", toDate);

					System.out.println(invoicDelete.toString());

					// Capacity 2 matches the two pairs, token and json_data, that every request in
					// this class sends.
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("token", tokenId));
					nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));

					JSONClient client = new JSONClient(ClientPreview.this, nameValuePairs, "post", lclientAccountStatement);
					client.execute(new String[] { url });

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// the default range starts one month back, wrapping to December of the previous year in January
		int fromMonth = mMonth == 0 ? 11 : mMonth - 1;
		// Only the month and, in January, the year step back. The day of month is copied unchanged
		// into the from text.
		int fromYear = mMonth == 0 ? mYear - 1 : mYear;
		from_date.setText(new StringBuilder().append(MONTHS[fromMonth].toString()).append(" ").append(mDay)
				.append(", ").append(fromYear));
		to_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay).append(", ")
				.append(mYear));

		// Both listeners write the shared mYear, mMonth and mDay. Whichever picker opens next
		// therefore starts at the last picked date, not at its own field's date.
		final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

				from_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay)
						.append(", ").append(mYear));

			}
		};

		final DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;

				to_date.setText(new StringBuilder().append(MONTHS[mMonth].toString()).append(" ").append(mDay)
						.append(", ").append(mYear));

			}
		};
		from_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The from picker is capped at the current to-date through setMaxDate. The to
				// picker has no lower limit, and the order is checked on OK.
				DatePickerDialog dpicker = new DatePickerDialog(ClientPreview.this, mDateSetListener, mYear, mMonth, mDay);

				SimpleDateFormat curFormater2 = new SimpleDateFormat("yyyy-MM-dd");
				try {

					// Only ParseException is caught here. A to text without the expected
					// separators makes fromatMyDate throw past this handler.
					Date date2 = curFormater2.parse(fromatMyDate(to_date.getText().toString()));

					dpicker.getDatePicker().setMaxDate(date2.getTime());

				} catch (ParseException e) {
					e.printStackTrace();
				}

				System.out.println("from_date");
				dpicker.show();
			}
		});

		to_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println("to_date");
				new DatePickerDialog(ClientPreview.this, mDateSetListener1, mYear, mMonth, mDay).show();
			}
		});

		// Shown last, after the listeners and default texts are in place.
		dialog.show();
	}

	// date picker

	Calendar c = Calendar.getInstance();

	/**
	 * Set when the activity is constructed, reset by each opening of the date dialog, then moved
	 * by the pickers.
	 */
	int mYear = c.get(Calendar.YEAR);
	int mMonth = c.get(Calendar.MONTH);
	int mDay = c.get(Calendar.DAY_OF_MONTH);

	/**
	 * Runs on a new thread because downloadFile does blocking network and file I/O, which Android
	 * rejects on the main thread. A null file ends the work with no message to the user.
	 */
	void downloadAndOpenPDF(final String pdfUrl) {

		new Thread(new Runnable() {

			public void run() {

				File file = downloadFile(pdfUrl);

				if (file == null) {
					return;
				}

				// A file Uri pointing at the saved PDF in external storage, handed to the viewer
				// with the application/pdf type.
				Uri path = Uri.fromFile(file);

				try {

					Intent intent = new Intent(Intent.ACTION_VIEW);

					intent.setDataAndType(path, "application/pdf");

					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// startActivity is called from the worker thread. Only
					// ActivityNotFoundException is handled, and its alert is posted to the UI
					// thread because dialogs must be built there.
					startActivity(intent);

				}

				catch (ActivityNotFoundException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							message = GlobalVariables.no_pdf_viewer;
							title = GlobalVariables.title;
							alertDialog();
						}
					});
				}

			}

		}).start();

	}

	/**
	 * GETs the URL and streams the body into Statement.pdf at the root of external storage,
	 * replacing any earlier statement. It returns that file, or null when anything throws,
	 * including error HTTP statuses, for which getInputStream throws IOException.
	 */
	File downloadFile(String dwnload_file_path) {

		File file = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;

		try {

			URL url = new URL(dwnload_file_path);

			urlConnection = (HttpURLConnection) url

					.openConnection();

			urlConnection.setRequestMethod("GET");

			// No request body, since this is a plain GET.
			urlConnection.setDoOutput(false);

			// connect

			urlConnection.connect();

			// set the path where we want to save the file

			File SDCardRoot = Environment.getExternalStorageDirectory();

			// create a new file, to save the downloaded file

			file = new File(SDCardRoot, "Statement.pdf");

			// FileOutputStream truncates an existing Statement.pdf before writing.
			fileOutput = new FileOutputStream(file);

			// Stream used for reading the data from the internet

			inputStream = urlConnection.getInputStream();

			// create a buffer...

			byte[] buffer = new byte[1024 * 1024];

			// Holds the count from each read, up to 1 MiB per call.
			int bufferLength = 0;

			// read returns -1 at end of stream and ends the loop. Each chunk is written with its
			// actual length, so a short last read is handled.
			while ((bufferLength = inputStream.read(buffer)) > 0) {

				fileOutput.write(buffer, 0, bufferLength);

			}

			// close the output stream when complete //

			fileOutput.close();

		} catch (final Exception e) {

			e.printStackTrace();

			// A partly written file may remain on disk, but callers only see null.
			file = null;

		} finally {

			// Runs on success and on failure, releasing whatever was opened before a failure.
			Utils.closeQuietly(inputStream);

			Utils.closeQuietly(fileOutput);

			if (urlConnection != null) {
				urlConnection.disconnect();
			}

		}

		return file;

	}

	/**
	 * Shows the client action menu anchored top-right, 20 px from the right and 50 px down, at
	 * full width. Each row first cancels the menu and then starts its action with the current
	 * field values.
	 */
	public void chooseActionAlertDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.TOP | Gravity.RIGHT;
		wlp.x = 20;
		wlp.y = 50;
		wlp.width = WindowManager.LayoutParams.FILL_PARENT;
		// Clears the dim flag so the client screen behind the menu stays undimmed.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		window.setAttributes(wlp);
		dialog.setContentView(R.layout.chhose_your_action_client_preview_new);
		dialog.setCancelable(true);
		// Shown before its rows are looked up. The lookups still work because setContentView has
		// already installed the layout.
		dialog.show();
		TextView delete_rel, send_info_rel, acc_stat_rel, add_credit_rel,edit_rel;
		delete_rel = (TextView) dialog.findViewById(R.id.delete_rel);
		send_info_rel = (TextView) dialog.findViewById(R.id.send_info_rel);
		acc_stat_rel = (TextView) dialog.findViewById(R.id.acc_stat_rel);
		add_credit_rel = (TextView) dialog.findViewById(R.id.add_credit_rel);
		edit_rel = (TextView) dialog.findViewById(R.id.edit_rel);

		add_credit_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

				// AddCredit receives the currency, credit, outstanding, company id, name and
				// client id from the last load. Returning here triggers onResume, which reloads
				// while the flag is true.
				Intent next = new Intent(context, AddCredit.class);
				next.putExtra("currency", currency);
				next.putExtra("credit_amount", credit);
				next.putExtra("outstanding", outstanding);
				next.putExtra("company_id", companyId);
				next.putExtra("client_name", name);
				next.putExtra("client_id", client_id);
				startActivity(next);
				overridePendingTransition(0, R.anim.exit_slide_right);
			}
		});

		acc_stat_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

				if (cd.isConnectingToInternet()) {
					// Passes the current companyId, which is empty if no client has loaded yet.
					chooseActionDateDialog(companyId);
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}

			}
		});

		delete_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.cancel();

				// Asks for confirmation before sending any delete request.
				actionClientAlertDialog();

			}
		});

		send_info_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.cancel();
				if (cd.isConnectingToInternet()) {
					// Sends the login-info request keyed by companyId. On success,
					// lsendClientLoginInfo restarts this screen.
					SendLogin_Info("https://www.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), companyId);
				} else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}

			}
		});

		edit_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				if (cd.isConnectingToInternet()) {

					// EditClient receives the current fields, with country_name sent under the key
					// "country".
					Intent intent = new Intent(context, EditClient.class);
					intent.putExtra("client_id", client_id);
					intent.putExtra("companyId", companyId);
					intent.putExtra("name", name);
					intent.putExtra("organization", organization);
					intent.putExtra("country", country_name);
					intent.putExtra("country_id", country_id);
					intent.putExtra("billing_address", billing_address);
					intent.putExtra("email", email);
					intent.putExtra("currency", currency);
					intent.putExtra("outstanding", outstanding);
					intent.putExtra("work_phone", work_phone);
					intent.putExtra("shipping_address", shipping_address);
					intent.putExtra("shipping_checkbox", shipping_checkbox);
					intent.putExtra("notes", notes);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_right);
				} else {

					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}
		});

	}

	/**
	 * Yes-or-no confirmation. YES sends a delete of type "Deleted" for the current client_id when
	 * connected, and NO only closes the dialog.
	 */
	public void actionClientAlertDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		// Setting Dialog Title
		alertDialog.setTitle(GlobalVariables.title);
		// Setting Dialog Message
		alertDialog.setMessage(GlobalVariables.delete_message_c);
		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if (cd.isConnectingToInternet()) {

					DeleteClient("https://www.billing.example/app/api/json/2.4/index.php?",
							GlobalVariables.getToken(), client_id, "Deleted");
				} else {

					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}

			}
		});
		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// Showing Alert Message
		alertDialog.show();

	}

	/**
	 * Unlike the other requests, the body has no "method" key. It nests {client_id, type} under
	 * "deleteClient". The reply goes to ldeleteClient.
	 */
	private void DeleteClient(String url, String tokenId, String client_id, String type) {
		try {
			JSONObject deleteinvoice = new JSONObject();
			deleteinvoice.put("client_id", client_id);
			deleteinvoice.put("type", type);

			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("deleteClient", deleteinvoice);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenId));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));

			JSONClient client = new JSONClient(context, nameValuePairs, "post", ldeleteClient);
			client.execute(new String[] { url });

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a sendClientLoginInfo request for one company id. The reply goes to
	 * lsendClientLoginInfo.
	 */
	private void SendLogin_Info(String url, String tokenId, String ClientUserCompanyID) {
		try {
			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("method", "sendClientLoginInfo");
			invoicDelete.put("ClientUserCompanyID", ClientUserCompanyID);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", tokenId));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));

			JSONClient client = new JSONClient(ClientPreview.this, nameValuePairs, "post", lsendClientLoginInfo);
			client.execute(new String[] { url });

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Requests one client by id through the getClient method. lgetClient fills this screen's
	 * fields and views from the reply.
	 */
	private void parseClientPreviewData(String url, String uniquetoken, String myclientid) {
		try {

			JSONObject getInvoiceObject = new JSONObject();
			getInvoiceObject.put("method", "getClient");

			getInvoiceObject.put("client_id", myclientid);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", uniquetoken));
			nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject.toString()));

			JSONClient parseclient = new JSONClient(context, nameValuePairs, "post", lgetClient);
			parseclient.execute(new String[] { url });

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On code 200 it reads pdfUrl and starts the download and viewer. Any other code shows the
	 * server's message. A parse failure shows request_time_out on the UI thread. A null reply
	 * shows request_time_out with whatever title is stored.
	 */
	JSONListener lclientAccountStatement = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {
				try {

					if (jsonreturn.getString(TAG_CODE).equals("200")) {
						try {

							String pdfUrl = jsonreturn.getString("pdfUrl");

							// Removes every backslash from the URL text, so "a\/b" becomes "a/b"
							// before it is opened.
							pdfUrl = pdfUrl.replace("\\", "");
							downloadAndOpenPDF(pdfUrl);
							/**
							 * PDF downloade URL. And it will store in SDCARD. After opened this pdf file.
							 */

						} catch (JSONException e) {

							e.printStackTrace();
						}
					} else {
						try {
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception et) {
							et.printStackTrace();
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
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
	 * On code 200 it shows a non-cancelable success alert. Its OK uses REORDER_TO_FRONT, which
	 * brings an existing client list forward or starts one. This activity is not finished and
	 * stays in the back stack.
	 */
	JSONListener ldeleteClient = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {

				try {

					if (jsonreturn.getString(TAG_CODE).equals("200")) {
						try {

							AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(GlobalVariables.title)
									.setCancelable(false).setMessage(GlobalVariables.delete_successfully)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											Intent apiIntent = new Intent(context, ClientListActivity.class);
											apiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											startActivity(apiIntent);
										}
									}).show();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						try {
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception et) {
							et.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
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
	 * On code 200 it shows a non-cancelable success alert. Its OK finishes this activity and
	 * starts it again with the same intent, so the myclientid and comeFrom extras carry over and
	 * the client loads afresh.
	 */
	JSONListener lsendClientLoginInfo = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturnsendmail) {
			if (jsonreturnsendmail != null) {
				try {

					if (jsonreturnsendmail.getString(TAG_CODE).equals("200")) {
						try {

							String message_error = "Login info successfully sent.";
											AlertDialog alertDialog = new AlertDialog.Builder(context).
													setTitle(GlobalVariables.title)
											.setCancelable(false)
													.setMessage(message_error)
											.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// Sets the refresh flag of InvoicePreviewActivity,
													// not this class's own flag.
													InvoicePreviewActivity.check_activity_refresh = true;
													ClientPreview.this.finish();
													startActivity(getIntent());

												}
											}).show();
						
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} else {
									try {
										message = jsonreturnsendmail.getString(TAG_MESSAGE);
										title = GlobalVariables.title;
										alertDialog();
									} catch (Exception et) {
										et.printStackTrace();
									}

								}
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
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
	 * On code 200 it copies every client key into the fields and shows them. Other codes show the
	 * server's message. Parse failures and null replies show request_time_out.
	 */
	JSONListener lgetClient = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			if (jsonreturn != null) {

				try {

					if (jsonreturn.getString(TAG_CODE).equals("200")) {
						try {

							// Throws if "client" is missing. The inner catch only prints it, so
							// fields and views keep their previous values.
							JSONObject client = jsonreturn.getJSONObject(TAG_CLIENT);

							// Fields are assigned in this order. If a later key is missing,
							// getString throws, the fields already assigned keep their new values,
							// and the views below keep their old text.
							client_id = client.getString(TAG_CLIENT_ID);
							companyId = client.getString(TAG_COMPANY_ID);
							name = client.getString(TAG_NAME);
							organization = client.getString(TAG_ORGANIZATION);
							billing_address = client.getString(TAG_ADDRESS);
							email = client.getString(TAG_EMAIL);
							currency = client.getString(TAG_CURRENCY);
							currency_id = client.getString(TAG_CURRENCY_ID);
							outstanding = client.getString(TAG_OUTSTANDING);

							country_id = client.getString(TAG_COUNTRY_ID);
							credit = client.getString(TAG_CREDIT_AMOUNT);
							work_phone = client.getString(TAG_WOKR_PHONE);
							client_status = client.getString(TAG_CLIENT_STATUS);

							invoice_created = client.getString(TAG_INVOICE_CREATED);

							city = client.getString(TAG_CITY);
							state = client.getString(TAG_STATE);
							zip_code = client.getString(TAG_ZIP_CODE);
							payment_term = client.getString(TAG_PAYMENT_TERM);

							mobile = client.getString(TAG_MOBILE);
							country_name = client.getString(TAG_COUNTRY_NAME);
							shipping_address = client.getString(TAG_SHIPPING_ADDRESS);

							shipping_checkbox = client.getString(TAG_SHIPPING_CHECKBOX);
							notes = client.getString(TAG_NOTES);

							Log.e("client name", name);
							// Shows the raw strings as currency, a space, then the amount, with no
							// number formatting.
							off_tv_cramount.setText(currency + " " + credit);
							off_tv_outamount.setText(currency + " " + outstanding);

							// An empty value shows as N/A instead of a blank line.
							if (name.equalsIgnoreCase(""))
								txt_owner.setText("N/A");
							else
								txt_owner.setText(name);

							if (organization.equalsIgnoreCase(""))
								txt_organisation.setText("N/A");
							else
								txt_organisation.setText(organization);

							if (email.equalsIgnoreCase(""))
								txt_email.setText("N/A");
							else
								txt_email.setText(email);

							if (work_phone.equalsIgnoreCase(""))
								txt_phone.setText("N/A");
							else
								txt_phone.setText(work_phone);

							 // N/A appears only when both the address and the country are empty.
							 // If just one is empty, the joined text has a stray leading or
							 // trailing space.
							 if (billing_address.equalsIgnoreCase("") && country_name.equals(""))
								 txt_address.setText("N/A");
							 else
								 txt_address.setText(billing_address + " " +country_name);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						try {
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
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
				// The title is not set here, so the dialog uses whatever title is stored.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	/**
	 * Builds a new alert from the current title and message fields each time, so callers set both
	 * before calling. The OK handler is empty because the button already closes the dialog.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Not cancelable, so the back key cannot close it and only OK dismisses it.
		alertDialog.setCancelable(false);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

}
