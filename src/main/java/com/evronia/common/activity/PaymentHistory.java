/*
 * Shows the payment history of one invoice and lets the user delete offline payments from it.
 * onCreate binds the views, then posts an invoicePaymentHistory request a moment later for the
 * invoice id taken from the launching intent. linvoicePaymentHistory parses the reply into
 * paymentHistoryList, sums the paid and TDS amounts into the header fields and calls setInLayout,
 * which inflates one row per payment. A row's delete button opens deleteInvoiceAlertDialog, which
 * posts deleteOfflinePayment; ldeleteOfflinePayment restarts the activity when the delete
 * succeeds. Network errors, timeouts and server failures are shown through alertDialog, which
 * reads the shared message, title and call_finish fields.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.invoice.activity.InvoicePreviewActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHistory extends Activity {


	/**
	 * Checked before each request; when it reports no connection, the request is skipped and the
	 * network error dialog is shown instead.
	 */
	private ConnectionDetector cd;
	ImageView backbutton;
	/**
	 * Callers write this and the title just before calling alertDialog(), which reads both when it
	 * builds the dialog.
	 */
	private String message = "";
	private String title = "";
	private Handler hand = new Handler();
	/**
	 * When true, pressing OK in alertDialog also finishes the activity; only a non-200 reply to
	 * the history request sets it.
	 */
	Boolean call_finish = false;
	private Boolean doubleBackToExitPressedOnce = false;

	/**
	 * Holds one map per payment, keyed by the TAG_ constants plus "payment_type". Delete buttons
	 * look entries up by row index, so the list order and the row order must stay the same.
	 */
	final ArrayList<HashMap<String, String>> paymentHistoryList = new ArrayList<HashMap<String, String>>();

	private LayoutInflater lf;
	private LinearLayout listlayout;

	TextView ph_invoicenum, ph_currency , total_paid_amount, paid_amount, balance_amount, tds_amount;
	TableRow tds_area;

	//tags JSONArray_paymentDetail
	public static final String TAG_PAYMENT_DATE = "payment_date";
	public static final String TAG_INVOICE_NUMBER = "invoice_number";
	public static final String TAG_PAID_AMOUNT = "paid_amount";
	public static final String TAG_PAYMENT_METHOD = "payment_method";
	public static final String TAG_INVOICE_PAYMENT_HISTORY = "invoicePaymentHistory";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_TOTAL_AMOUNT = "total_amount";
	public static final String TAG_PAYMENT_DETAIL = "payment_detail";
	public static final String TAG_VALIDCODE = "code";
	public static final String TAG_PAYMENT_NOTE = "payment_note";
	public static final String TAG_LAST_FEES = "latefee_amount";
	public static final String TAG_TRANSACTION_ID="transaction_id";

	public static final String TAG_TDS_ON = "TDSOn";
	public static final String TAG_TDS_AMOUNT = "invice_tds_amount";

	HashMap<String, String> Payment;
	String totalPaidAmountString;

	/**
	 * Same key string as TAG_TDS_AMOUNT, so setInLayout, reading with this constant, finds the
	 * value the listener stored under the other one.
	 */
	public static final String TAG_INVOICE_TDS_AMOUNT = "invice_tds_amount";

	/**
	 * Overwritten from the reply's TDSOn field and copied into every row map; TDS text appears
	 * only when it reads Yes.
	 */
	String tdsOn = "Yes";

	/**
	 * Static, so it is shared by every instance; onCreate overwrites it from the intent, and both
	 * the history and the delete requests send it.
	 */
	public static String invoiceid;


	private ProgressDialog loading;

	HashMap<String, String> PaymentDataDel;

	/**
	 * Running sums over the parsed payments; they start at zero and are only ever added to, in the
	 * history listener.
	 */
	Float paidAmountFloat = 0.0f;
	Float paidTDSFloat = 0.0f;

	String code = "";

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
			// API 23 and up get status_header_color and 21–22 get statusColor; below 21 the status
			// bar is left as is. Any failure is only logged, so layout setup still runs.
			if (Build.VERSION.SDK_INT >= 23){
				Window window = PaymentHistory.this.getWindow();

				// let the window draw the system bar backgrounds
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				// finally change the color
				window.setStatusBarColor(ContextCompat.getColor( PaymentHistory.this,R.color.status_header_color));
			}else if(android.os.Build.VERSION.SDK_INT >= 21) {
				Window window = PaymentHistory.this.getWindow();

				// let the window draw the system bar backgrounds
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				// finally change the color
				window.setStatusBarColor(ContextCompat.getColor( PaymentHistory.this,R.color.statusColor));
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		setContentView(R.layout.activity_payment_history);

		cd = new ConnectionDetector(getApplicationContext());

		//ImageViews
		backbutton = (ImageView) findViewById(R.id.back_button);

		// Getting data which has been passed from the previous activity
		invoiceid = getIntent().getStringExtra("invoice_id");

		//TextViews
		ph_invoicenum = (TextView) findViewById(R.id.ph_invoicenum);
		ph_currency = (TextView) findViewById(R.id.ph_currency);
		total_paid_amount = (TextView) findViewById(R.id.ph_total_paid_amount_with_tds);
		balance_amount = (TextView) findViewById(R.id.ph_balance_amount);
		tds_amount = (TextView) findViewById(R.id.ph_tds_amount);
		paid_amount = (TextView) findViewById(R.id.ph_total_paid_amount);

		listlayout = (LinearLayout) findViewById(R.id.phList);
		lf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tds_area = (TableRow) findViewById(R.id.tds_area);

		// Implement setOnClickListener event on backbutton to finish the current activity
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// Call web service
		Runnable r = new Runnable() {
			public void run() {

				// check network connection
				if (cd.isConnectingToInternet()) {
					try {
						JSONObject fiscal_year_json = new JSONObject();
						fiscal_year_json.put("method", "invoicePaymentHistory");
						fiscal_year_json.put("invoice_id", invoiceid);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.token));
						nameValuePairs.add(new BasicNameValuePair("json_data", fiscal_year_json.toString()));

						String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
						// The reply is delivered to linvoicePaymentHistory's onRemoteCallComplete.
						JSONClient runner = new JSONClient(PaymentHistory.this, nameValuePairs, "post", linvoicePaymentHistory);
						runner.execute(new String[]{url});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					message = GlobalVariables.network_error;
					title = GlobalVariables.title;
					alertDialog();
				}
			}
		};
		hand.postDelayed(r, 20);
	}

	@Override
	public void onBackPressed() {
		// Hands the hardware back key to Utils.ExitDialog with SplashActivity rather than
		// finishing this screen.
		Utils.ExitDialog(this, SplashActivity.class);
	}

	// Json listener for getting all invoice Payment History data
	JSONListener linvoicePaymentHistory = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {

			// A null reply is treated as a timeout.
			if (jsonreturn != null) {

				try {

					String status = jsonreturn.getString(TAG_VALIDCODE);

					// The code is compared as text, so only exactly "200" counts as success;
					// anything else shows the server's message and finishes the screen on OK.
					if (status.equals("200")) {

						tdsOn = jsonreturn.getString(TAG_TDS_ON);

						totalPaidAmountString = jsonreturn.getString(TAG_TOTAL_AMOUNT);

						JSONObject PaymentHistoryData = jsonreturn.getJSONObject(TAG_INVOICE_PAYMENT_HISTORY);
						JSONArray PaymentHistory1 = PaymentHistoryData.getJSONArray(TAG_PAYMENT_DETAIL);

						// Each payment is parsed in its own try block, so an entry missing a field
						// is logged and skipped while the other entries are still listed.
						for (int i = 0; i < PaymentHistory1.length(); i++) {

							JSONObject c = PaymentHistory1.getJSONObject(i);

							try {

								String date = c.getString(TAG_PAYMENT_DATE);
								String invoiceNo = c.getString(TAG_INVOICE_NUMBER);
								String paymentMethod = c.getString(TAG_PAYMENT_METHOD);
								String paidAmount = c.getString(TAG_PAID_AMOUNT);
								String payment_type =c.getString("payment_type");
								String notes = c.getString(TAG_PAYMENT_NOTE);

								// Thousands separators are stripped before parsing, e.g.
								// "1,250.50" becomes "1250.50". An amount that still fails to
								// parse is logged and left out of the sum, but the row keeps its
								// text.
								String paidAmount1 = paidAmount.replaceAll(",", "");

								try{
									paidAmountFloat = paidAmountFloat + Float.parseFloat(paidAmount1);
								}catch (Exception e){
									e.printStackTrace();
								}


								// Stripped of commas like the paid amount; a value that fails to
								// parse adds nothing to the TDS sum.
								String tdsAmount = c.getString(TAG_TDS_AMOUNT).replaceAll(",", "");

								try{
									paidTDSFloat = paidTDSFloat + Float.parseFloat(tdsAmount);
								}catch (Exception e){
									e.printStackTrace();
								}


								HashMap<String, String> map = new HashMap<String, String>();

								map.put(TAG_PAYMENT_DATE, date);
								map.put(TAG_INVOICE_NUMBER, invoiceNo);
								map.put(TAG_PAYMENT_METHOD, paymentMethod);
								map.put(TAG_PAID_AMOUNT, paidAmount1);
								map.put(TAG_TDS_ON, tdsOn);
								map.put("payment_type", payment_type);
								map.put(TAG_TDS_AMOUNT, tdsAmount);
								map.put(TAG_PAYMENT_NOTE, notes);
								map.put("latefee_amount",c.getString(TAG_LAST_FEES));
								map.put(TAG_TRANSACTION_ID, c.getString(TAG_TRANSACTION_ID));


								paymentHistoryList.add(map);

								System.out.println(paymentHistoryList.size() + " size");

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// Header fields are filled only when at least one payment was parsed; with
						// an empty list they keep their layout defaults and no rows are drawn.
						if(paymentHistoryList.size() > 0) {

							paid_amount.setText(Utils.FloatToStringLimits(paidAmountFloat));
					        // Example: payments of 300 and 200 with TDS of 10 and 5 show 500 as
					        // paid and 515 as total paid.
					        total_paid_amount.setText(Utils.FloatToStringLimits(paidAmountFloat + paidTDSFloat));

							Float total = 0.0f;

							try{
								// Parsed as it is; if parsing fails, total stays 0.
								total = Float.parseFloat(totalPaidAmountString);
							}catch (Exception e){
								e.printStackTrace();
							}

					        // Balance subtracts only the paid amounts, not TDS: with a total of
					        // 1000 and the payments above, it shows 500.
					        balance_amount.setText(Utils.FloatToStringLimits(total - paidAmountFloat));

							// The first row's copy of TDSOn equals the single value taken from the
							// reply, so it decides the TDS row for the whole invoice.
							if(paymentHistoryList.get(0).get(TAG_TDS_ON).equalsIgnoreCase("Yes")) {
								tds_area.setVisibility(View.VISIBLE);
					            tds_amount.setText(""+Utils.FloatToStringLimits(paidTDSFloat));
							} else {
								tds_area.setVisibility(View.GONE);
							}

							ph_invoicenum.setText("Invoice No: " + paymentHistoryList.get(0).get(TAG_INVOICE_NUMBER));

							ph_currency.setText("Currency: " + InvoicePreviewActivity.currency_symbol);
							setInLayout(paymentHistoryList);

						}


					}

					// When there is an error with status code
					else {
						// Makes OK in the error dialog close this screen as well.
						call_finish = true;
						message = jsonreturn.getString(TAG_MESSAGE);
						title = GlobalVariables.title;
						alertDialog();
					}

				}catch (Exception e) {
					e.printStackTrace();
				}

			} else{
				// The title is not set here, so the dialog keeps whatever title was last assigned,
				// or an empty one if none was.
				message = GlobalVariables.request_time_out;
				System.out.println("1");
				alertDialog();
			}
		}
	};

	/**
	 * Clears the container and inflates paymenthistory_row for each entry in list order, so each
	 * row's index matches its position in paymentHistoryList.
	 */
	private void setInLayout(ArrayList<HashMap<String, String>> paymentHistoryList) {
		listlayout.removeAllViews();
		listlayout.removeAllViewsInLayout();

		for (int i = 0; i < paymentHistoryList.size(); i++) {
			// Captured as final so each row's click listener keeps its own index.
			final int position = i;

			// Reassigned on each pass; after the loop it holds the last entry.
			Payment = paymentHistoryList.get(i);
			View view = lf.inflate(R.layout.paymenthistory_row, null);

			TextView paymentdate = (TextView) view.findViewById(R.id.date);
			TextView tdsamount = (TextView) view.findViewById(R.id.tdsmount);
			ImageButton deleteItem=(ImageButton) view.findViewById(R.id.deleteItem);

			if (Payment.get(TAG_TDS_ON).equals("Yes")) {
				tdsamount.setText("TDS: "+ Utils.FloatToStringLimits(Payment.get(TAG_INVOICE_TDS_AMOUNT)));
			}


			TextView paymentamount = ((TextView) view
					.findViewById(R.id.amount));

			TextView paymentmode = ((TextView) view
					.findViewById(R.id.paymentmode));

			TextView notes = ((TextView) view
					.findViewById(R.id.notes));

			// A note that reads "null" after trimming leaves the notes view empty.
			if(!Payment.get(TAG_PAYMENT_NOTE).trim().equals("null")) {
				String notesStr = "Notes: " + Payment.get(TAG_PAYMENT_NOTE);
				// Caps the text at 225 characters: a 300-character string keeps its first 222
				// characters and gets "..." appended.
				if(notesStr.length() > 225) {
					notesStr = notesStr.substring(0, 222) + "...";
				}
				notes.setText(notesStr);
			}

			paymentdate.setText("" + Payment.get(TAG_PAYMENT_DATE));


			paymentamount.setText(Utils.FloatToStringLimits(Payment.get(TAG_PAID_AMOUNT)));
			paymentmode.setText("Paid by " + Payment.get(TAG_PAYMENT_METHOD));


			     deleteItem.setTag(position);

			//Set onclick listener
			deleteItem.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Only rows whose payment_type is Offline, ignoring case, can be deleted; any
					// other type gets a toast.
					if(PaymentHistory.this.paymentHistoryList.get(position).get("payment_type").equalsIgnoreCase("Offline")) {
						//Delete Offline Payment
						System.out.println("payment_type" + position);
						// The dialog's YES handler reads positionvar, so it must be set before the
						// dialog opens.
						positionvar = position;
						deleteInvoiceAlertDialog(positionvar);
					}else {
						Toast.makeText(PaymentHistory.this,"You can delete offline payments only. " , Toast.LENGTH_LONG).show();
					}
				}
			});
			listlayout.addView(view);
		}

	}

	int positionvar,delIndex ;

	/**
	 * Asks for confirmation. YES posts deleteOfflinePayment with the invoice id and the chosen
	 * row's late fee and transaction id, looked up through positionvar rather than the position
	 * parameter; NO only cancels.
	 */
	public void deleteInvoiceAlertDialog(final int position){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(PaymentHistory.this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.DeleteHistory);


		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Connectivity is checked again here, when YES is pressed.
						if (cd.isConnectingToInternet()) {

							try {

								JSONObject fiscal_year_json = new JSONObject();
								fiscal_year_json.put("method", "deleteOfflinePayment");
								fiscal_year_json.put("invoice_id", invoiceid);
								fiscal_year_json.put("lateAmt",paymentHistoryList.get(positionvar).get("latefee_amount"));
								fiscal_year_json.put("transaction_id",paymentHistoryList.get(positionvar).get("transaction_id"));


								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
								nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
								nameValuePairs.add(new BasicNameValuePair("json_data", fiscal_year_json.toString()));

								String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
								// The reply is delivered to ldeleteOfflinePayment.
								JSONClient runner = new JSONClient(PaymentHistory.this, nameValuePairs, "post", ldeleteOfflinePayment);
								runner.execute(new String[]{url});

							} catch (Exception e) {
								e.printStackTrace();
							}

						}else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}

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


	// Json Listener for deleting an offline payment
	JSONListener ldeleteOfflinePayment = new JSONListener() {
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturndelete) {
			// A null reply shows the timeout message; call_finish is not changed, so OK leaves the
			// screen open unless it was set earlier.
			if (jsonreturndelete != null) {

				try {

					Log.e("create OfflinePayment webservice", jsonreturndelete.toString());
					String status = jsonreturndelete.getString("code");
					if (status.equals("200")) {
						try {


							// Set before the success dialog, so it is already true even if Ok is
							// never pressed.
							InvoicePreviewActivity.check_activity_refresh = true;
							new AlertDialog.Builder(PaymentHistory.this).setTitle(GlobalVariables.title).setCancelable(false)
									.setMessage(GlobalVariables.delete_successfully)
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {

											// Finishing and then starting the same intent reloads
											// the screen with the same invoice_id extra, so a new
											// instance fetches a fresh history with its sums back
											// at zero.
											finish();
											startActivity(getIntent());

										}
									}).show();

						} catch (Exception e) {
							e.printStackTrace();

						}

					}
					else {
						try {

							// On failure the error text is read from key "0"; if that key is
							// missing, the JSONException is only logged and no dialog appears.
							String message_error = jsonreturndelete.getString("0");

							new AlertDialog.Builder(PaymentHistory.this).setTitle(GlobalVariables.title).setCancelable(false)
									.setMessage(message_error).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

								}
							}).show();
						} catch (JSONException e) {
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

	//Dialog alert
	private void alertDialog() {
		// Shows the current title and message in a dialog that cannot be cancelled. OK closes it
		// and also finishes the activity only when call_finish is set.
		AlertDialog alertDialog = new AlertDialog.Builder(
				PaymentHistory.this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (call_finish)
					finish();
			}
		});

		alertDialog.show();

	}


}
