/*
 * Loads one estimate from a remote JSON API by the id passed in the launching Intent, shows its
 * client, dates, line items, discount, charges, tax, totals and status, and offers actions on it.
 * onCreate reads the extras and binds views, and onResume posts a short delayed run of
 * parseEstimatePreviewData. That task parses the response into fields and lists off the UI thread,
 * and onPostExecute then computes and shows the totals. The action menu opens edit or convert
 * screens, seeded from those same fields, or sends delete, mail and PDF requests through
 * JSONClient, whose replies arrive in the JSONListener fields. Each action therefore reflects the
 * data from the most recent completed load.
 */
package com.evronia.estimate.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.client.activity.ClientListActivity;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.entry.ChargeEntry;
import com.evronia.entry.InvoiceItem;
import com.evronia.entry.InvoiceItemEntry;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.invoice.adepter.InvoiceItemAdapter;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.HelperDashScreen3;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParserPreviewEstimate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in onCreate as the click listener for the back and edit buttons; onClick dispatches
 * on the view id.
 */
public class EstimatePreviewActivity extends Activity implements OnClickListener {
TextView balance_amount_after_disc;
TextView amount_disc_txt;
TextView amount_disc;
RelativeLayout amount_disc_lay;
RelativeLayout balance_amount_after_disc_lay;
	
	/**
	 * Set to this Activity in onCreate and used for dialogs, Intents, the response parser and the
	 * item adapter.
	 */
	private Context context;
	
    ListView listview_invoiceitem;
    
    /**
     * Key of the status code in every server reply; the string "200" marks success.
     */
    private static final String TAG_VALIDCODE = "code";
    
    /**
     * Created and shown in onPreExecute, and dismissed in onPostExecute or on the failure paths of
     * doInBackground.
     */
    private ProgressDialog loading;
    /**
     * alertDialog() shows whatever message and title hold, so every caller assigns message, and
     * usually title, just before calling it.
     */
    private String message = "";
    private String title = "";
    
    private String validation_message;
    
    private static final String TAG_ATTRIBUTE = "@attributes";
    
    /**
     * Doubled once for each parsed item, so it goes 100, 200, 400, 800 for three items, and it
     * keeps growing across repeated loads.
     */
    int totalHeight = 100;
	
    /**
     * Holds the numeric amount of the last charge parsed; a charge amount that is not a number
     * throws here.
     */
    double  additionalChargPerItem;
    RelativeLayout preview_statusbgc;
    
    //Invoice Details tag...
    public static final String TAG_INVOICE = "estimate";
    public static final String TAG_INVOICE_TITLE = "estimate_title";
    public static final String TAG_INV_NO = "number";
    public static final String TAG_DATE = "date";
    public static final String TAG_SCH_DATE = "estimate_schedule";
    public static final String TAG_INVOICE_NOTIFICATION = "invoice_notification";
    public static final String TAG_INVOICE_PO_NO = "po_number";
    
    public static final String TAG_NOTES = "notes";
    public static final String TAG_TERMS = "terms";
    public static final String TAG_PAYMENT_METHOD = "payment_method";
    public static final String TAG_NET_BALENCE = "net_balance";
    public static final String TAG_CURRENCY_SYMBOL = "currency";
    public static final String TAG_TOTAL_DISCOUNT = "total_discount";
    public static final String TAG_TOTAL_TAX = "total_tax";
    public static final String TAG_TOTAL_PAID_AMOUNT = "total_paid";
    
    public static final String TAG_PREVIEW_STATUS = "estimate_status";
    
    /**
     * Created while the Activity is constructed on the main thread, so runnables posted to it in
     * onResume run on the UI thread, where the AsyncTask is started.
     */
    private Handler hand = new Handler();
    
    JSONObject jsonreturn;
    
    /**
     * Static, so it is reachable from other classes; onCreate replaces it with a new list, each
     * load clears and refills it, and onPostExecute hands it to the item adapter.
     */
    public static ArrayList<InvoiceItemEntry> arrayList_invoiceItem = null;
    /**
     * Estimate date produced by formatDate; it is forwarded as "inv_date" and parsed again in
     * onPostExecute for display.
     */
    public static String date = "";
    /**
     * Currency text from the response; it prefixes the displayed totals and is forwarded to the
     * edit and convert screens.
     */
    public static String currency_symbol="";
        
    //Client Details tag...
    public static final String TAG_CLIENT = "client";
    public static final String TAG_CLIENT_NAME = "organization";
    public static final String TAG_CODE = "code";
    
    //Item Details tag...
    public static final String TAG_ITEMS = "items";
    public static final String TAG_ITEM = "item";
    
    
    
    //Additional charges tag...
    public static final String TAG_ADDITIONAL_CHARGES = "additional_charges";
    public static final String TAG_CHARGE = "charge";
    
    
    
    
    //Notification details tag...
    public static final String TAG_NOTIFICATION_MAIL_TO = "mail_to";
    public static final String TAG_NOTIFICATION_SUBJECT = "subject";
    public static final String TAG_NOTIFICATION_CONTENT = "content";
    
    JSONObject attributes = null;
    
    
    
    private TextView estimate_title;
    private TextView company_name;
    private TextView sub_total_amount;
    private TextView invoice_number;
    private TextView preview_dates;
    private ImageView cancel;
    
    private TextView project_total_amount_currency;
    private TextView project_total_amount;
    private TextView netbalance_amount;
    private TextView balance_amount;
    private TextView tvScheduleDate;
    private TextView tvEstimateDate;
    private TextView total_tax_amount;
    RelativeLayout total_tax_rel,addition_charges_rel;
    RelativeLayout latefee_rel;
    private TextView latefees;
    /**
     * Set to false when a load finishes in onPostExecute, and to true just before the Activity
     * restarts after a successful mail send.
     */
    public static  Boolean check_activity_refresh=true;
    
    private RelativeLayout delete_rel;
    ImageView  edit_button;
  	
  	
  	private TextView additional_charges_amount;
  	
    /**
     * Per-item scratch values in the parse loop: subTotal sums the discounted pre-tax amounts,
     * while totalAmount, intUnitCost and intqQuantity are recomputed for each item.
     */
    double subTotal,totalAmount;
    Float totalAdditionalCharge=0.0f;
    double intUnitCost,intqQuantity;
    double doubleNetBalence=0.0;
    double doubleBalence=0.0;
    double itemDiscount;
    
    private TextView preview_status;
    
    /**
     * The delete option sets delete_invoice and clears the other flags before asking for
     * confirmation; the YES handler acts only when delete_invoice is true.
     */
    private Boolean  delete_invoice = false;
    private Boolean  send_mail_invoice = false;
    private Boolean  clone_invoice_flag = false;
    private Boolean  notify_invoice = false;
    String 	action_message,invoiceid,clientid,estimateTitle;
    
    /**
     * InvoiceItem objects built during parsing; the same instances are also added to
     * ConstantList.newitemlist, so both lists hold the items of the latest load.
     */
    ArrayList<InvoiceItem> invoiceItems;
    
    //Choose Your Action alert setting
  	private Dialog dialog;
  	
  	/**
  	 * Additional charges from the latest load; only the first two are forwarded to the edit and
  	 * convert screens, while all of them count in the displayed charge total.
  	 */
  	ArrayList<ChargeEntry> arrayList_charge;
  	
    //RefreshAdepter...
  	InvoiceItemAdapter adapter;
  	InvoiceItemEntry invoiceItemEntry;
  	ChargeEntry   chargeEntry;
  	private Button choose_action;
  	
    JSONObject   jsonreturndelete;
    JSONObject   jsonreturnsendmail=null;
    private ConnectionDetector cd;
    JSONObject   jsonreturnnotification=null;
    
    ImageView back_button;
    
    /**
     * Parsed string values written in doInBackground and read in onPostExecute and by the action
     * handlers; they start as empty strings, so the contains and equalsIgnoreCase checks in
     * onPostExecute do not fail when a parse stops early.
     */
    private String invoicetitle="";
    private String clientname="";
    private String clientId="";
    private String clientAddress="";
    private String invoice_no="";
    private String invoice_po_no="";
    private String sch_date="";
    private String itemId="";
    private String itemName="";
    private String quantity="";
    private String unitCost="";
    private String taxOneType="";
    private String taxOneName="";
    private String taxOnePercent="";
    private String amount="";
    private String subTotalAmount="";
    private String taxTwoType="";
    private String taxTwoName="";
    private String taxTwoPercent="";
    private String type="";
    private String discount="";
    private String discountType="";
    private String description="";
    private String additionalCharge="";
    private String chargeAmount="";
    private String chargeType="";
    private String chargeName="";
    private String netBalence="";
    private String balence="";
    private String total_discount = "";
    private String total_tax = "";
    private String discount_type;
    private String invoice_status="";
    
    public static final String TAG_MESSAGE = "message";
    
    private RelativeLayout header;
    private Boolean doubleBackToExitPressedOnce = false;
    String invoice_notes,invoice_terms;
    
    Boolean paymentHistoryFlag = true;
    
    /**
     * Filled from the EstimateWiseDiscountValue and EstimateWiseDiscountType keys; an empty value
     * hides both discount rows in onPostExecute.
     */
    String InvoiceWiseDiscountValue = "";
    String InvoiceWiseDiscountType = "";
    Float balance_amount_after_dis = 0.0f;
    String invDate;
    
    String curr="";
    String decimal = "";
    
    /**
     * Stays empty unless the Intent carries a "come_from" extra; the value decides which extra
     * supplies the title.
     */
    String comeFrom = "";
    
    
    /**
     * Reads the extras and binds the views; it starts no loading, because onResume, which always
     * follows onCreate, starts it.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
	    
	    super.onCreate(savedInstanceState);
	    
	    // Marshmallow and later use one status bar colour and Lollipop another, while older
	    // versions keep the default; the try block lets onCreate go on if setting the colour
	    // fails.
	    try {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    	Window window = getWindow();
		    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    	window.setStatusBarColor(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
		    	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    	window.setStatusBarColor(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    setContentView(R.layout.activity_estimate_preview_new);
	    context = this;
	    cd = new ConnectionDetector(getApplicationContext());
	    // The lists exist before any load so that the parse task and the action handlers can clear
	    // them and read them without null checks.
	    arrayList_invoiceItem = new ArrayList<InvoiceItemEntry>();
	    arrayList_charge = new ArrayList<ChargeEntry>();
	    invoiceItems = new ArrayList<InvoiceItem>(); 
	    preview_statusbgc =(RelativeLayout)findViewById(R.id.preview_statusbgc);
	    preview_dates =(TextView)findViewById(R.id.preview_dates);
	    tvScheduleDate =(TextView)findViewById(R.id.tvScheduleDate);
	    tvEstimateDate =(TextView)findViewById(R.id.tvEstimateDate);
	    total_tax_rel =(RelativeLayout)findViewById(R.id.total_tax_rel);
	    addition_charges_rel =(RelativeLayout)findViewById(R.id.additional_charges_rel);
	    amount_disc_lay =(RelativeLayout)findViewById(R.id.amount_disc_lay);
	    balance_amount_after_disc_lay =(RelativeLayout)findViewById(R.id.balance_amount_after_disc_lay);
		  
	    amount_disc = (TextView)findViewById(R.id.amount_disc);
	    amount_disc_txt = (TextView)findViewById(R.id.amount_disc_txt);
	    balance_amount_after_disc = (TextView)findViewById(R.id.balance_amount_after_disc);
	    
	    listview_invoiceitem = (ListView)findViewById(R.id.listview_invoiceitem);
	    back_button = (ImageView) findViewById(R.id.back_button);
	    header = (RelativeLayout)findViewById(R.id.header);
	    
	    System.out.println("epa.invoiceid"+invoiceid);
	    // The "myinvoiceid" extra is the estimate id sent in the preview, PDF, delete and mail
	    // requests; "myclientid" is stored in clientid, which is separate from the clientId parsed
	    // from the response.
	    invoiceid = getIntent().getStringExtra("myinvoiceid");
	    clientid = getIntent().getStringExtra("myclientid");
	    estimateTitle = getIntent().getStringExtra("myEstimateNumber");
	    
	    
	    
	    if(getIntent().hasExtra("come_from")){
	    	comeFrom = getIntent().getStringExtra("come_from");
		}
		
	    // Screens that arrive with "come_from" set to CreateEstimateActivity or
	    // EditEstimateActivity pass the title as "estimate_number", which then replaces the
	    // "myEstimateNumber" value; any other value keeps the latter.
	    if(comeFrom != null && !comeFrom.equalsIgnoreCase("")){
			if(comeFrom.equalsIgnoreCase("CreateEstimateActivity")) estimateTitle = getIntent().getStringExtra("estimate_number");
			else if(comeFrom.equalsIgnoreCase("EditEstimateActivity")) estimateTitle = getIntent().getStringExtra("estimate_number");
		}
	    
	    
	    
	    choose_action = (Button)findViewById(R.id.choose_action);
	    estimate_title = (TextView)findViewById(R.id.title);
	    company_name = (TextView)findViewById(R.id.company_name);
	    invoice_number= (TextView)findViewById(R.id.invoice_number);
	    sub_total_amount = (TextView)findViewById(R.id.sub_total_amount);
	    edit_button = (ImageView)findViewById(R.id.edit_button);
	    project_total_amount = (TextView)findViewById(R.id.project_total_amount);
	    project_total_amount_currency =(TextView)findViewById(R.id.project_total_amount_currency);
	    additional_charges_amount =(TextView)findViewById(R.id.additional_charges_amount);
	    netbalance_amount =(TextView)findViewById(R.id.netbalance_amount);
	    latefees =(TextView)findViewById(R.id.latefees);
	    balance_amount =(TextView)findViewById(R.id.balance_amount);
	    total_tax_amount = (TextView)findViewById(R.id.total_tax_amount);
	    preview_status= (TextView)findViewById(R.id.preview_status);
	    
	    view_pdf = (Button)findViewById(R.id.view_pdf);
	    
	    // Listeners are attached here only to the back and edit buttons.
	    back_button.setImageResource(R.drawable.back);
	    
	    back_button.setOnClickListener(this);
	    edit_button.setOnClickListener(this);
	    
	    // The title is shown immediately, before the preview data arrives.
	    estimate_title.setText(estimateTitle);
	}
    
	/**
	 * Runs on every resume, including a return from the edit or convert screens, so the preview is
	 * fetched again each time. The 20 ms delay lets onResume finish before the progress dialog
	 * appears. Without a network connection only the error alert is shown and the previous data
	 * stays on screen.
	 */
	@Override
    protected void onResume() {
    	
    	Runnable r = new Runnable() {
            
			@Override
			public void run() {
				if (cd.isConnectingToInternet()) {
		    		new parseEstimatePreviewData().execute();
		    	} else {
		    		message=GlobalVariables.network_error;
		    		title=GlobalVariables.title;
		    		alertDialog(); 
		    	}
			}
			
        };
        hand.postDelayed(r, 20);
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}
	
	/**
	 * Each case either navigates, opens the action menu or requests the PDF; the menu options
	 * themselves are wired in chooseActionAlertDialog.
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
        	// The "activity" extra chooses the back target; a missing extra is treated as an empty
        	// string, so the code falls through to the estimate list.
        	String activity_nameS = getIntent().getStringExtra("activity");
        	if(activity_nameS == null)	{
        		
        		activity_nameS = "";
        		
        	}
        
        	// The comparison is case-sensitive, so only exactly "client" returns to the client
        	// list; both targets receive "invoice_preview" as their own "activity" extra.
        	if(activity_nameS.equals("client")) {
        		
        		Intent intentback = new Intent(EstimatePreviewActivity.this,ClientListActivity.class);
        		intentback.putExtra("activity", "invoice_preview");
        		startActivity(intentback);
        		overridePendingTransition(0,R.anim.exit_slide_left);
        		
        	} else {
        		
        		Intent intentback = new Intent(EstimatePreviewActivity.this,EstimateListActivity.class);
        		intentback.putExtra("activity", "invoice_preview");
        		startActivity(intentback);
        		overridePendingTransition(0,R.anim.exit_slide_left);
        		
        		
        	}
			break;	
        	
        // A new Dialog is built on each tap, and chooseActionAlertDialog configures and shows
        // whatever the dialog field holds at that moment.
        case R.id.choose_action:
        	
        	dialog = new Dialog(context);
        	chooseActionAlertDialog();
        	
        	break;
        	
        case R.id.edit_button:
        	
        	dialog =  new Dialog(context);
        	chooseActionAlertDialog();
        	
        	break;
        	
        // Sends the same request as the PDF options in the action menu, using the estimate id from
        // the Intent and the client id from the latest load.
        case R.id.view_pdf:
        	if(cd.isConnectingToInternet()){
				String url = "https://www.evronia.com/app/api/json/2.4/index.php?";
        		parseEstimateListpdf(url, GlobalVariables.getToken(),invoiceid,clientId);
        	} else {
        		message=GlobalVariables.network_error;
        		title=GlobalVariables.title;
        		alertDialog(); 
        	}
        	break;
		}      
	}
	
	
	private Button view_pdf;
	
	
    
	    /**
	     * Receives the reply to the viewPDF request. On code "200" it downloads and opens the file
	     * at "pdfUrl"; on any other code it shows the server's "message". Any exception, such as a
	     * reply without a "code" key, leads to the time-out alert posted through runOnUiThread.
	     */
	    JSONListener lviewPDF = new JSONListener() {
		    public void onRemoteCallComplete(JSONObject jsonreturn) {
				if (jsonreturn != null) {
					try {
						Log.e("create lviewPDF webservice", jsonreturn.toString());
						if (jsonreturn.getString(TAG_VALIDCODE).equals("200")) {
							try{
								
								String pdfUrl = jsonreturn.getString("pdfUrl");
								// Removes every backslash from the URL before it is handed to the
								// downloader.
								pdfUrl = pdfUrl.replace("\\", "");
								
								downloadAndOpenPDF(pdfUrl);
								
							}catch(JSONException e){
								e.printStackTrace();
							}
						}else{
							try {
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
	  					    		message=GlobalVariables.request_time_out;
		  							title=GlobalVariables.title;
		  							alertDialog();
								} catch (Exception e) {
								}
							}
						});
					}
				} else {
					// Only message is assigned here, so the alert keeps whatever title was set
					// last.
					message=GlobalVariables.request_time_out;
					alertDialog();
				}
		    }
		};
		
		/**
		 * The download runs on a new thread because network access on the main thread is not
		 * allowed. If downloadFile returns null, Uri.fromFile throws; if no app can open a PDF,
		 * startActivity throws. Both cases end in the toast, which is posted to the UI thread.
		 */
		void downloadAndOpenPDF(final String pdfUrl) {
		    new Thread(new Runnable() {
		        public void run() {
		            try {
		                Uri path = Uri.fromFile(downloadFile(pdfUrl));
		                Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setDataAndType(path, "application/pdf");
		                // FLAG_ACTIVITY_CLEAR_TOP is set on the view Intent before the viewer is
		                // started from the background thread.
		                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);
		            }
		            catch (Exception e) {             
		                runOnUiThread(new Runnable() {
		                    public void run() {
		                        Toast.makeText(context, "Unable to open the PDF.", Toast.LENGTH_LONG).show();
		                    }
		                });
		            }
		        }
		    }).start();
		}
		
		/**
		 * Always writes to the same file name in the external storage root, so each download
		 * replaces the previous one. Returns null if the download fails.
		 */
		File downloadFile(String dwnload_file_path) {
		    File file = null;
		    HttpURLConnection urlConnection = null;
		    FileOutputStream fileOutput = null;
		    InputStream inputStream = null;
		    try {
		        URL url = new URL(dwnload_file_path);
		        urlConnection = (HttpURLConnection) url.openConnection();
		        urlConnection.setRequestMethod("GET");
		        urlConnection.setDoOutput(false);
		        // If connecting fails, the exception comes before the output file is opened, so an
		        // earlier download stays in place; a failure in getInputStream comes after
		        // FileOutputStream has already emptied the file.
		        urlConnection.connect();

		        File SDCardRoot = Environment.getExternalStorageDirectory();

		        file = new File(SDCardRoot, "Evronia.pdf");
		            
		        fileOutput = new FileOutputStream(file);
		            
		        inputStream = urlConnection.getInputStream();
		            
		        // Bytes are copied 1 MB at a time until read returns -1 at the end of the stream.
		        byte[] buffer = new byte[1024*1024];  //buffer of size = 1MB 
		        int bufferLength = 0;

		        while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
		            fileOutput.write(buffer, 0, bufferLength);
		        }
		        fileOutput.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		        // Any failure in connecting, writing or reading makes the method return null,
		        // which downloadAndOpenPDF turns into the toast.
		        file = null;
		    } finally {
		        // The finally block closes both streams and disconnects on success and on failure
		        // alike.
		        Utils.closeQuietly(inputStream);
		        Utils.closeQuietly(fileOutput);
		        if (urlConnection != null) urlConnection.disconnect();
		    }
		    return file;
		}
		  
	    /**
	     * Uses a non-cancelable dialog, so the back key does not close it; the OK button's empty
	     * listener only lets the default dismiss happen.
	     */
	    private void alertDialog() {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(title);
			alertDialog.setMessage(message);
			alertDialog.setCancelable(false);
			alertDialog.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});
			alertDialog.show();

		}
        
        /**
         * The caller must assign a fresh Dialog to the dialog field first. requestWindowFeature
         * runs before setContentView, as the framework requires. The window is made transparent,
         * anchored top-right at offsets 20 and 50, stretched to full width and left undimmed. The
         * option views are looked up after setContentView, and each listener cancels the menu
         * before it acts.
         */
        public void chooseActionAlertDialog(){
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    		
    		Window window = dialog.getWindow();
    		WindowManager.LayoutParams wlp = window.getAttributes();
    		wlp.gravity = Gravity.TOP | Gravity.RIGHT;
    		wlp.x = 20;
        	wlp.y = 50;
        	
    		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
    		
    		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    		window.setAttributes(wlp);
    		
    		dialog.setContentView(R.layout.choose_your_action_estimate_new);
    		dialog.setCancelable(true);
    		dialog.show();
    		
    		
    		TextView delete_rel = (TextView)dialog.findViewById(R.id.delete_rel);
    		TextView  convert_to_invoice_rel = (TextView)dialog.findViewById(R.id.convert_to_invoice);
    		TextView   send_mail_rel = (TextView)dialog.findViewById(R.id.send_estimate);
    		TextView   print_pdf = (TextView)dialog.findViewById(R.id.print_pdf);
    		TextView   edit= (TextView)dialog.findViewById(R.id.tvEditButton);
    		TextView   viewPdf= (TextView)dialog.findViewById(R.id.tvViewPdf);
			
    		
    		//onClick Convert Estimate
    		
    		convert_to_invoice_rel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
					dialog.cancel();
					
					if(cd.isConnectingToInternet()) {
						
						// onPostExecute stores "None" when there is no schedule date; it is
						// cleared here so that the target screen gets an empty string. The field
						// itself changes, which the Edit option's handler sees as well.
						if(sch_date.trim().equals("None"))
						{
							sch_date="";
						}
						
						
						Intent intent = new Intent(context,EditInvoiceActivity.class);
						intent.putExtra("invoice_title",invoicetitle);
						intent.putExtra("invoice_terms",invoice_terms);
						// The first two charges are sent as the add_chrg1 and add_chrg2 extras;
						// with one charge only the first set is sent, and any charge after the
						// second is not forwarded.
						if(arrayList_charge.size()>0)
						{
							intent.putExtra("add_chrg1_amount", arrayList_charge.get(0).getAmount());
							intent.putExtra("add_chrg1_type",arrayList_charge.get(0).getType());
							intent.putExtra("add_chrg1_name",arrayList_charge.get(0).getName());
							
							if(arrayList_charge.size()>1)
							{
								intent.putExtra("add_chrg2_amount", arrayList_charge.get(1).getAmount());
								intent.putExtra("add_chrg2_type",arrayList_charge.get(1).getType());
								intent.putExtra("add_chrg2_name",arrayList_charge.get(1).getName());
							}
						}
						intent.putExtra("iw_discount_amount",InvoiceWiseDiscountValue);
						intent.putExtra("iw_discount_type", InvoiceWiseDiscountType);
						intent.putExtra("invoice_notes",invoice_notes);
						intent.putExtra("invoice_status",invoice_status);
						intent.putExtra("inv_date",date);
						// The subtotal and client name come from the text of the views, so they
						// carry the formatting applied in onPostExecute rather than the raw parsed
						// values.
						intent.putExtra("sub_total",sub_total_amount.getText().toString());
						intent.putExtra("invoice_number",invoice_no);
						intent.putExtra("po_number", ""+invoice_po_no);
						intent.putExtra("sch_date", ""+sch_date);
						intent.putExtra("client_name", ""+company_name.getText().toString());
						intent.putExtra("currency",currency_symbol);
						intent.putExtra("client_id", ""+clientId);
						intent.putExtra("client_address", ""+clientAddress);
						intent.putExtra("activity", "estimate_preview");
						intent.putExtra("invoiceid", invoiceid);
						startActivity(intent);
						overridePendingTransition(0,R.anim.exit_slide_right);
					} else {
						message=GlobalVariables.network_error;
						title=GlobalVariables.title;
						alertDialog(); 
					}
				}
			});
    		
    		//onClick Print Pdf..
    		
    		print_pdf.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.cancel();
					// Sends the same viewPDF request as the PDF button, so printing also ends by
					// opening the downloaded file in a viewer.
					if(cd.isConnectingToInternet()){
						String url = "https://www.evronia.com/app/api/json/2.4/index.php?";
		        		parseEstimateListpdf(url, GlobalVariables.getToken(),invoiceid,clientId);
		        	} else {
		        		message=GlobalVariables.network_error;
		        		title=GlobalVariables.title;
		        		alertDialog(); 
		        	}
					
				}
			});
    		
    		//onclick delete alert dialog

    		delete_rel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Nothing is deleted here; the flags and message only prepare the confirmation
					// dialog, whose YES button sends the request.
					dialog.cancel();    				
    				delete_invoice= true;
    				send_mail_invoice = false;
    				clone_invoice_flag= false;
    				notify_invoice = false;
    				action_message = GlobalVariables.delete_message_e;
    				actionEstimateAlertDialog();
					
					
				}
			});
    		
    		
    		//onClick sendmail
    		
    		send_mail_rel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.cancel();
					
					// Emails the estimate; a successful reply restarts this Activity, which makes
					// it load the preview again.
					if(cd.isConnectingToInternet()) {
						
						String url = "https://www.evronia.com/app/api/json/2.4/index.php?";
						SendMailEstimate(url, GlobalVariables.getToken(),invoiceid);
			    				    		
						
					} else {
						
						message=GlobalVariables.network_error;
						title=GlobalVariables.title;
						alertDialog(); 
						
					}

					
				}
			});
    		
    		viewPdf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
					if (cd.isConnectingToInternet()) {
					
						String url = "https://www.evronia.com/app/api/json/2.4/index.php?";
						parseEstimateListpdf(url, GlobalVariables.getToken(),invoiceid,clientId);
						
					}
					else{
						
						message=GlobalVariables.network_error;
						title=GlobalVariables.title;
						alertDialog(); 
						
					}
					
					
				}
			});
    		
			//onClick Edit....
    		edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.cancel();
					
					// The Edit option opens the estimate editor with the same extras as the
					// convert option, plus "balance" set to the parsed net balance and empty
					// "due_date" and "late_fee_id" extras.
					if(sch_date.trim().equals("None"))
					{
						sch_date="";
					}
					Intent intent3 = new Intent(context,EditEstimateActivity.class);
					
					if(arrayList_charge.size()>0)
					{
						intent3.putExtra("add_chrg1_amount", arrayList_charge.get(0).getAmount());
						intent3.putExtra("add_chrg1_type",arrayList_charge.get(0).getType());
						intent3.putExtra("add_chrg1_name",arrayList_charge.get(0).getName());
						
						if(arrayList_charge.size()>1)
						{
							intent3.putExtra("add_chrg2_amount", arrayList_charge.get(1).getAmount());
							intent3.putExtra("add_chrg2_type",arrayList_charge.get(1).getType());
							intent3.putExtra("add_chrg2_name",arrayList_charge.get(1).getName());
						}
						
					}
					
					intent3.putExtra("iw_discount_amount",InvoiceWiseDiscountValue);
					intent3.putExtra("iw_discount_type", InvoiceWiseDiscountType);
					intent3.putExtra("invoice_title",invoicetitle);
					intent3.putExtra("invoice_terms",invoice_terms);
					intent3.putExtra("invoice_notes",invoice_notes);
					intent3.putExtra("invoice_status",invoice_status);
					intent3.putExtra("inv_date",date);
					intent3.putExtra("sub_total",sub_total_amount.getText().toString());
					intent3.putExtra("invoice_number",invoice_no);
					intent3.putExtra("po_number", ""+invoice_po_no);
					intent3.putExtra("sch_date", ""+sch_date);
					intent3.putExtra("client_name", ""+company_name.getText().toString());
					intent3.putExtra("currency",currency_symbol);
					intent3.putExtra("client_id", ""+clientId);
					intent3.putExtra("client_address", ""+clientAddress);
					intent3.putExtra("activity", "estimate_preview");
					intent3.putExtra("invoiceid", invoiceid);
					intent3.putExtra("due_date", "");
					intent3.putExtra("balance", netBalence);
					intent3.putExtra("late_fee_id", "");
					startActivity(intent3);
					overridePendingTransition(0,R.anim.exit_slide_right);
					
				}
			});
        }
          
        
        /**
         * Shows validation_message in a long toast centred on screen with small offsets of -30 and
         * 2.
         */
        public void validationByToastMessage() {
    		Toast toast = Toast.makeText(this, validation_message,
    				Toast.LENGTH_LONG);
    		toast.setGravity(Gravity.CENTER, -30, 2);
    		toast.show();
    	}
        
        /**
         * Shows action_message with YES and NO buttons. YES sends the delete request only when a
         * connection exists and delete_invoice is set; NO cancels the dialog.
         */
        public void actionEstimateAlertDialog() {
    		
    		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    		
    		alertDialog.setTitle(GlobalVariables.title);
    		alertDialog.setMessage(action_message);
    		alertDialog.setPositiveButton("YES",
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						
    						if(cd.isConnectingToInternet()) {
	    						if(delete_invoice)
		    					{
		    						
		    						String url = "https://www.evronia.com/app/api/json/2.4/index.php?";
		    						DeleteEstimate(url, GlobalVariables.getToken(),invoiceid);
		    						
		    					}
	    					} else {
	    						message=GlobalVariables.network_error;
	    		        		title=GlobalVariables.title;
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
    	
    	/**
    	 * Posts two form fields, "token" and "json_data", where json_data is a JSON object with
    	 * estimate_id, method "viewPDF" and client_id. The reply is handled by lviewPDF. The
    	 * clientId argument is the value parsed by the last load, so it is an empty string until a
    	 * load succeeds.
    	 */
    	private void parseEstimateListpdf(String url, String tokenId, String invoiceId, String clientId)
    	{
    		try {
    			JSONObject invoicDelete = new JSONObject();
    			invoicDelete.put("estimate_id", invoiceId);
    			invoicDelete.put("method", "viewPDF");
    			invoicDelete.put("client_id", clientId);
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    			nameValuePairs.add(new BasicNameValuePair("token", tokenId));
    			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
    					.toString()));

    			JSONClient client = new JSONClient(this,
    					nameValuePairs, "post", lviewPDF);
    			client.execute(url);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
        
        
        /**
         * Handles the reply to deleteEstimate. On "200" a non-cancelable success dialog offers Ok,
         * which brings the estimate list to the front; other codes show the server's message; a
         * reply without the expected keys, or a null reply, shows the time-out alert.
         */
        JSONListener ldeleteEstimate = new JSONListener() {

    		@Override
    		public void onRemoteCallComplete(
    				JSONObject jsonreturn) {
    			if (jsonreturn != null) {
    				try {
    					if (jsonreturn.getString(TAG_VALIDCODE).equals("200")) {
    						try {
    							new AlertDialog.Builder(EstimatePreviewActivity.this)
    							.setTitle(GlobalVariables.title)
    							.setCancelable(false)
    							.setMessage(GlobalVariables.delete_successfully)
    							.setPositiveButton("Ok",
    									new DialogInterface.OnClickListener() {
    										public void onClick(
    												DialogInterface dialog,
    												int id) {
    											
    											// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
    											// instance of the list screen in this task forward
    											// instead of stacking a new one.
    											Intent apiIntent = new Intent(EstimatePreviewActivity.this,EstimateListActivity.class);
    											apiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    											startActivity(apiIntent);
    										}
    									}).show();
    						} catch (Exception e) {
    							e.printStackTrace();
    						}
    					} else {
    						try {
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
    								message=GlobalVariables.request_time_out;
    								title=GlobalVariables.title;
    								alertDialog(); 
    							} catch (Exception e) {
    								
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
	     * The parameter shares the listener's name and holds the reply to sendEstimateMail; the
	     * handler follows the same code, message and time-out pattern as the other listeners.
	     */
	    JSONListener lsendEstimateMail = new JSONListener() {
		    public void onRemoteCallComplete(JSONObject lsendEstimateMail) {
				if (lsendEstimateMail != null) {
					try {
						Log.e("create lsendEstimateMail webservice", lsendEstimateMail.toString());
						if (lsendEstimateMail.getString(TAG_VALIDCODE).equals("200")) {
							try{
								// This local message hides the field, so the success text does not
								// overwrite what alertDialog() would show later.
								String message = "Estimate Successfully Sent.";
								new AlertDialog.Builder(EstimatePreviewActivity.this).setTitle(GlobalVariables.title)
								.setCancelable(false).setMessage(message)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// finish() followed by startActivity(getIntent())
										// relaunches this screen with the same extras, so the
										// estimate id is kept and the preview loads again with the
										// updated status.
										check_activity_refresh = true;		
										finish();
										startActivity(getIntent());
									}
								}).show();
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{
							try {
							message = lsendEstimateMail.getString(TAG_MESSAGE);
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
	  					    		message=GlobalVariables.request_time_out;
		  							title=GlobalVariables.title;
		  							alertDialog();
								} catch (Exception e) {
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
	     * Posts the token and a json_data object with method "deleteEstimate" and estimate_id; the
	     * reply goes to ldeleteEstimate, and a failure while building the request is only printed.
	     */
	    private void DeleteEstimate(String url, String tokenId, String invoiceId)
    	{
    		try {
    			JSONObject getInvoiceObject = new JSONObject();
    			getInvoiceObject.put("method", "deleteEstimate");
    			getInvoiceObject.put("estimate_id", invoiceId);
    			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
    			nameValuePairs.add(new BasicNameValuePair("token", tokenId));
    			nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject
    					.toString()));

    			JSONClient client = new JSONClient(this,
    					nameValuePairs, "post", ldeleteEstimate);
    			client.execute(url);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
        
	    /**
	     * Posts the token and a json_data object with method "sendEstimateMail" and estimate_id;
	     * the reply goes to lsendEstimateMail.
	     */
	    private void SendMailEstimate(String url, String tokenId, String invoiceId)
		{
			try {
				JSONObject invoicDelete = new JSONObject();
				invoicDelete.put("method", "sendEstimateMail");
				invoicDelete.put("estimate_id", invoiceId);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("token", tokenId));
				nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete
						.toString()));

				JSONClient client = new JSONClient(this,
						nameValuePairs, "post", lsendEstimateMail);
				client.execute(url);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} 
        
        /**
         * Fetches the estimate: onPreExecute shows progress on the UI thread, doInBackground
         * fetches and parses into the Activity's fields off the UI thread, and onPostExecute
         * formats those fields into the views. Dialogs opened from doInBackground go through
         * runOnUiThread.
         */
        private class parseEstimatePreviewData extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
            	
            	loading = ProgressDialog.show(EstimatePreviewActivity.this, "",
    					"Please Wait...");
    			loading.setIndeterminate(false);
    			loading.show();
                
            }
            
            @Override
            protected String doInBackground(Void... params) {
                try {
                	
                	// The parser makes the request with the token and estimate id; if it returns
                	// null, toString throws and the outer catch shows the time-out alert.
                	JSONParserPreviewEstimate jParser = new JSONParserPreviewEstimate(context);
                	jsonreturn = jParser.getJSONFromUrl("https://www.evronia.com/app/api/json/2.4/index.php?",
    						GlobalVariables.getToken(),invoiceid);
    				Log.e("invoice preview", jsonreturn.toString());
    				
    			// Any missing key or bad value from here to the end of the charge parsing falls
    			// into the catch below, which shows the server's "message" with an Ok that returns
    			// to the estimate list.
    			try {
    				 String status = jsonreturn.getString(TAG_CODE);
    				  if (status.equalsIgnoreCase("200")) {
    		        	Log.e("test", "test preview");
    					JSONObject invoice = jsonreturn.getJSONObject(TAG_INVOICE);
    					invoicetitle = invoice.getString(TAG_INVOICE_TITLE);
    					invoice_no = invoice.getString(TAG_INV_NO);
    					invoice_po_no = invoice.getString(TAG_INVOICE_PO_NO);
    					// date holds the reformatted text used for display and the extras, while
    					// invDate keeps the raw server value.
    					date = formatDate(invoice.getString(TAG_DATE));
    					invDate = invoice.getString(TAG_DATE);
    					sch_date = formatDate(invoice.getString(TAG_SCH_DATE));
    					InvoiceWiseDiscountType = invoice.getString("EstimateWiseDiscountType");
    					InvoiceWiseDiscountValue = invoice.getString("EstimateWiseDiscountValue");
    					
    					invoice_notes = invoice.getString(TAG_NOTES);
    					invoice_terms = invoice.getString((TAG_TERMS));
    					// Thousands separators are stripped so later parsing works, for example
    					// "1,234.50" becomes "1234.50".
    					netBalence = invoice.getString(TAG_NET_BALENCE).replaceAll(",", "");
    				    currency_symbol = invoice.getString(TAG_CURRENCY_SYMBOL);
    				    total_discount = invoice.getString(TAG_TOTAL_DISCOUNT).replaceAll(",", "");
    				    total_tax = invoice.getString(TAG_TOTAL_TAX).replaceAll(",", "");
    				    invoice_status = invoice.getString(TAG_PREVIEW_STATUS);
    					netBalence = netBalence.replaceAll(",", "");
    					
    					JSONObject client = invoice.getJSONObject(TAG_CLIENT);
    					clientId = client.getString("client_id");
    					clientname = client.getString(TAG_CLIENT_NAME);
    					clientAddress = client.getString("address");
    					Log.e("client name", clientname);
    					JSONObject items = invoice.getJSONObject(TAG_ITEMS);
    					JSONArray jArray_items = items.getJSONArray(TAG_ITEM);
    					
    					
    					// The lists and subTotal are reset first because this task runs on every
    					// resume; without the reset, items would repeat and the subtotal would
    					// grow on each return to the screen.
    					try {
    						ConstantList.newitemlist.clear();
    						arrayList_invoiceItem.clear();
    						invoiceItems.clear();
    						subTotal = 0.0;
    						// subTotalAmount is assigned only inside this branch, so with no items
    						// it keeps its value from an earlier load, or its initial empty
    						// string.
    						if (jArray_items != null && jArray_items.length() > 0) {
    							for (int i = 0; i < jArray_items.length(); i++) {
    								
    								JSONObject item = jArray_items.getJSONObject(i);				
    								itemId = item.getString("item_id");
    								itemName = item.getString("name");
    								description = item.getString("description");
    								quantity = item.getString("quantity");
    								discount = item.getString("discount");
    								discount_type = item.getString("discount_type");
    								
    								discount = discount.replaceAll(",", "");
									// A discount that is not a number counts as 0, a unit cost
									// that is not a number counts as 0, and a quantity that is not
									// a number counts as 1.
									itemDiscount = 0.0;
									try {
										itemDiscount = Double.parseDouble(discount);
									} catch (Exception e) {
									}
    								unitCost = item.getString("unit_cost");
    								unitCost = unitCost.replaceAll(",", "");
    								intUnitCost=0.0;
    								
    								try {
    									intUnitCost = Double.parseDouble(unitCost);
    								} catch (Exception e) {
    									e.printStackTrace();
    								}
    								intqQuantity=1.0;
    								 
    								try {
    									intqQuantity = Double.parseDouble(quantity.replaceAll(",", ""));
    								} catch (Exception e) {
    									e.printStackTrace();
    								}
    								
    								// Line amount before tax. With unit cost 20, quantity 3 and
    								// discount 10, the "Percent" type gives 60 - 6 = 54, while any
    								// other type subtracts 10 as a fixed amount and gives 50.
    								if(discount_type.equals("Percent"))
    								{
    									totalAmount = ((intUnitCost*intqQuantity)-(intUnitCost*intqQuantity)*itemDiscount/100);
    									
    								}
    								else
    								{
    									totalAmount = ((intUnitCost*intqQuantity)-itemDiscount);
    								}
    								
    								
    								
    								
    								// The subtotal is the sum of the discounted pre-tax line
    								// amounts; taxes are not added to it.
    								subTotal += (double) totalAmount;
    								
    								amount = Double.toString(totalAmount);
    								
    								// Percentages become fractions, so "5" becomes 0.05; a missing
    								// or non-numeric percentage leaves the tax at 0.
    								float tax1=0.0f, tax2=0.0f;
    								
    								
    								
    								try
    								{
    									System.out.println("tax1_percent"+item.getString("tax1_percent").replaceAll(",", ""));
    									tax1 = (Float.parseFloat(item.getString("tax1_percent").replaceAll(",", "")))/100;
    								}
    								catch (Exception e) {
    									e.printStackTrace();
    								}
    								try
    								{
    									System.out.println("tax2_percent"+item.getString("tax2_percent").replaceAll(",", ""));
    									tax2 = (Float.parseFloat(item.getString("tax2_percent").replaceAll(",", "")))/100;
    									System.out.println("tax2"+tax2);
    								}
    								catch (Exception e) {
    									e.printStackTrace();
    								}
    								
    								// With an amount of 54, tax1 at 5% and tax2 at 10%, tax1 is
    								// 2.7. A "Normal" tax2 gives 5.4, and any other non-empty type
    								// gives (54 + 2.7) × 0.1 = 5.67, for 62.37 after both taxes.
    								// If "tax2_type" is missing, the getString call throws and the
    								// inner catch ends the item loop.
    								float amount_tax1 = (float) (totalAmount * tax1);
    								float amount_tax2 = 0.0f;
    								if(item.getString("tax2_type").equalsIgnoreCase(""))
    								{
    									amount_tax2= 0.0f;
    								}
    								else if(item.getString("tax2_type").equalsIgnoreCase("Normal"))
    								{
    									amount_tax2 = (float) (totalAmount * tax2);
    								}
    								else
    								{
    									// compound tax: applied on amount plus first tax
    									amount_tax2 = (float) ((totalAmount+amount_tax1) * tax2);
    								}
    								// The after-tax value is stored as the InvoiceItem's subtotal,
    								// while amount holds the pre-tax value.
    								float amout_after_taxes = (float) ((totalAmount+amount_tax1+amount_tax2));
    								
    								Log.e("amount","" + amount);
    								totalHeight = totalHeight+totalHeight;
    								
    								invoiceItemEntry  = new InvoiceItemEntry();
    								invoiceItemEntry.setItemId(itemId);
    								invoiceItemEntry.setItemName(itemName);
    								invoiceItemEntry.setClientName(clientname);
    								invoiceItemEntry.setDescription(description);
    								invoiceItemEntry.setAmount(amount);
    								invoiceItemEntry.setDiscount(discount);
    								invoiceItemEntry.setDiscountType(discount_type);
    								invoiceItemEntry.setUnitCost(unitCost);
    								invoiceItemEntry.setQuantitiy(quantity);
    								// optString returns an empty string for a missing key, so
    								// these three never interrupt the loop, unlike the getString
    								// calls above.
    								taxOnePercent = item.optString("tax1_percent");
    								taxTwoPercent = item.optString("tax2_percent");
    								taxTwoType = item.optString("tax2_type");
    								invoiceItemEntry.setTaxOnePercent(taxOnePercent);
    								invoiceItemEntry.setTaxTwoPercent(taxTwoPercent);
    								invoiceItemEntry.setTaxTwoType(taxTwoType);
    								 
    								
    								arrayList_invoiceItem.add(invoiceItemEntry);
    								
									// Each setter has its own guard, so a missing key leaves only
									// that one property unset and the item is still added to both
									// lists.
									try {
										InvoiceItem item_invoice = new InvoiceItem();
										
										try {
											item_invoice.setProName(itemName);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try { 
											item_invoice.setProDescription(description);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProQuantity("" + intqQuantity);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProMultiSum("" + amount);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProUnitCost(unitCost);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setSubTotal("" + amout_after_taxes);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProDiscountType(item.getString("discount_type"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProDiscount(item.getString("discount"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProTAX1Type(item.getString("tax1_type"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProTAX2Type(item.getString("tax2_type"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProTAX1Name(item.getString("tax1_name"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProTAX2Name(item.getString("tax2_name"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProTAX1Value(item.getString("tax1_percent"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											item_invoice.setProTAX2Value(item.getString("tax2_percent"));
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										try {
											String type = item.getString("type");
											// The server's plural type names are mapped to
											// "Product" and "Service"; any other value is passed
											// through unchanged.
											if(type.equalsIgnoreCase("products")) type = "Product";
											else if(type.equalsIgnoreCase("services")) type = "Service";
											item_invoice.setProType(type);
											item_invoice.setProInvoiceType(type);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										invoiceItems.add(item_invoice);
										ConstantList.newitemlist.add(item_invoice);
										Log.e("constant  list size", "" + ConstantList.newitemlist.size());
									} catch (Exception exe) {
										Log.e("invpice preview", exe.getMessage());
									}
    							
    							}
    							subTotalAmount =""+subTotal;
    							Log.d("arrayList_invoiceItem", ""+arrayList_invoiceItem);
    							
    						}
    					} catch (Exception e) {
    						Log.d("exception", e.getMessage());
    					}
    					
						// Charges are read after the items; if the "additional_charges" object or
						// its "charge" array is missing, the outer catch shows the error alert
						// even though the items were parsed.
						JSONObject additional_charges = invoice.getJSONObject(TAG_ADDITIONAL_CHARGES);
						JSONArray jArray_charges = additional_charges.getJSONArray(TAG_CHARGE);
						try {
							arrayList_charge.clear();
							if (jArray_charges != null && jArray_charges.length() > 0) {
								// A charge whose amount does not parse stops this loop at the
								// catch below, so the charges before it are kept and the later
								// ones are dropped.
								for (int i = 0; i < jArray_charges.length(); i++) {
									JSONObject charge = jArray_charges.getJSONObject(i);
									chargeAmount = charge.getString("amount");
									chargeType = charge.getString("type");
									chargeName = charge.getString("name");

									additionalChargPerItem =Double.parseDouble(chargeAmount);
									
									chargeEntry  = new ChargeEntry();
									chargeEntry.setAmount(chargeAmount);
									chargeEntry.setType(chargeType);
									chargeEntry.setName(chargeName);
									
									arrayList_charge.add(chargeEntry);
								}
								Log.d("arrayList_charge", ""+arrayList_charge);
							}
						} catch (Exception e) {
							Log.e("e.getmessage", ""+e.getMessage());
						}
    				  
    	        	} else{
    					// On a non-200 code only the item list is cleared; the other fields keep
    					// their values from any earlier load, and onPostExecute still runs.
    					arrayList_invoiceItem.clear();
    					
					}
    			} catch (Exception e) {
    				e.printStackTrace();
    				
    				Log.e("erroe message", e.getMessage());
    				loading.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								
								// If the reply has no "message" key, getString throws inside this
								// runnable, so no dialog appears and only the progress dialog is
								// dismissed.
								new AlertDialog.Builder(EstimatePreviewActivity.this)
								.setTitle(GlobalVariables.title)
								.setCancelable(false)
								.setMessage(jsonreturn.getString(TAG_MESSAGE))
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												
												Intent apiIntent = new Intent(EstimatePreviewActivity.this,EstimateListActivity.class);
												apiIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												startActivity(apiIntent);
											}
										}).show();
							} catch (Exception exe) {
								loading.dismiss();
							}
						}
					});
    			}
    			} catch (Exception e) {
    				loading.dismiss();
    				e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								message=GlobalVariables.request_time_out;
								title=GlobalVariables.title;
								alertDialog();
							} catch (Exception exe) {
								loading.dismiss();
							}
						}
					});
    			}
                // The returned value is the message field as it stands at the end of the parse.
                return message;
            }
            
            /**
             * Runs on the UI thread after every parse, whether it succeeded or failed, so each
             * view falls back to the field values left from initialisation or from an earlier
             * load.
             */
            @Override
            protected void onPostExecute(String result) {
            	loading.dismiss();
            	check_activity_refresh = false;
            	
            	// A value containing "{}" has that placeholder replaced with "N/A", so "{}"
            	// becomes "N/A"; an empty name stays empty.
            	if (!(clientname.contains("{}") || clientname.equalsIgnoreCase(""))) {
                	company_name.setText(clientname.toUpperCase());
    			} else {
    				company_name.setText(clientname.replace("{}", "N/A").toUpperCase());
    			}
            	
            	if (!(clientAddress.contains("{}") || clientAddress.equalsIgnoreCase(""))) {
            		// The client address is shown in the invoice_number view.
            		invoice_number.setText(clientAddress);
    			} else {
    				invoice_number.setText(clientAddress.replace("{}", "N/A"));
    			}
    			
    			// An empty schedule date becomes the text "None", which is displayed as is and
    			// later cleared again by the edit and convert handlers.
    			if(sch_date.trim().equals("")) sch_date = "None";
    			
    			// Both branches format the dates in the same way, so the invoice number does not
    			// change what is shown.
    			if (!(invoice_no.contains("{}") || invoice_no.equalsIgnoreCase(""))) {
    				if (!date.trim().equals("")) {
    				// The text from formatDate is parsed with the Date(String) constructor and
    				// shown as "dd MMM yyyy" in the default locale; an empty date leaves the view
    				// unchanged.
    				Date curDate = new Date(date); 
    				SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
    				String DateToStr = format.format(curDate);
    				tvEstimateDate.setText(" " + DateToStr);
    				}
    				
    				if (sch_date.equalsIgnoreCase("None")) {	
    					tvScheduleDate.setText(" " + sch_date);
	    			}else{
	    				Date dueDate = new Date(sch_date);
	    				SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
	    				String DateToStr_dueDate = format2.format(dueDate);
	    				tvScheduleDate.setText(" " + DateToStr_dueDate);
	    			}
					
					
    			}else{
    				if (!date.trim().equals("")) {
    				Date curDate = new Date(date); 
    				SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
    				String DateToStr = format.format(curDate);
    				tvEstimateDate.setText(" " + DateToStr);
    				}
    				if (sch_date.equalsIgnoreCase("None")) {	
    					tvScheduleDate.setText(" " + sch_date);
	    			}else{
    				Date dueDate = new Date(sch_date);
    				SimpleDateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
    				String DateToStr_dueDate = format2.format(dueDate);
    				tvScheduleDate.setText(" " + DateToStr_dueDate);
	    			}
    			}
    			
    			
    			curr = currency_symbol;
    			// Splits the formatted number at the last three characters when it has a dot, so
    			// "1234.50" becomes "1234" and ".50"; without a dot, ".00" is used.
    			String temp = Utils.FloatToStringLimits(subTotalAmount);
    			
    			if(!temp.contains("."))
    			{
    				decimal=".00";
    			}
    			else
    			{
    				decimal=temp.substring(temp.length()-3,temp.length());
	    			temp=temp.substring(0,temp.length()-3);
    			}
    			String str = curr + " " + temp + decimal;
				SpannableString spannable_subtotal = new SpannableString(str);
	    		
				spannable_subtotal.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
				spannable_subtotal.setSpan(
						new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.semi_black_dark)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				
				spannable_subtotal.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sub_total_amount.setText(Utils.FloatToStringLimits(subTotalAmount));
    			
    			
    			//Invoice wise Discount
    			try {
    				
    				
    				// An empty discount value hides both discount rows. A "Fixed" discount uses
    				// the value as an amount; any other type is a percentage of subtotal plus
    				// total tax, so 10 on 200 + 20 gives 22. If total_tax does not parse, the
    				// percentage applies to the subtotal alone.
    				if(!(InvoiceWiseDiscountValue.equalsIgnoreCase(""))){
    					amount_disc_lay.setVisibility(View.VISIBLE);
    					balance_amount_after_disc_lay.setVisibility(View.VISIBLE);
    					Float amount_dis = 0.0f;
    					try{
    						amount_dis = Float.parseFloat(InvoiceWiseDiscountValue);
    					}catch(Exception e){}
    					if(InvoiceWiseDiscountType.equalsIgnoreCase("Fixed")){
    						amount_disc_txt.setText("Discount ("+currency_symbol+" "+Utils.FloatToStringLimits(InvoiceWiseDiscountValue) +")");	
    					}else{
    						amount_disc_txt.setText("Discount ("+Utils.FloatToStringLimits(InvoiceWiseDiscountValue) +"%)");
    						try {
    							amount_dis = ((Float.parseFloat(subTotalAmount)+Float.parseFloat(total_tax)) * amount_dis)/100;
							} catch (Exception e) {
								amount_dis = ((Float.parseFloat(subTotalAmount)) * amount_dis)/100;
							}
							
    						
    					}
    					
    					
    					String temp1 = Utils.FloatToStringLimits(amount_dis);
        				
        				if(!temp1.contains("."))
        				{
        					decimal=".00";
        				}
        				else
        				{
        					decimal=temp1.substring(temp1.length()-3,temp1.length());
    	    				temp1=temp1.substring(0,temp1.length()-3);
        				}
        				String str1 = curr + " " + temp1 + decimal;
    					SpannableString spannable_amountDisc = new SpannableString(str1);
    		    		
    					spannable_amountDisc.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
    							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
    					spannable_amountDisc.setSpan(
    							new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.semi_black_dark)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    					spannable_amountDisc.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    					amount_disc.setText(Utils.FloatToStringLimits(amount_dis));
    					
    					
    					balance_amount_after_dis = 0.0f;
    					try {
							// Balance after the estimate-wide discount: with subtotal 200, tax 20
							// and discount 22, this gives 198. If total_tax does not parse, the
							// tax is left out and the result is 178.
							balance_amount_after_dis = Float.parseFloat(subTotalAmount)+Float.parseFloat(total_tax) - amount_dis;
						} catch (Exception e) {
							balance_amount_after_dis = Float.parseFloat(subTotalAmount) - amount_dis;
						}
    					
    					String netbalNew1 = Utils.FloatToStringLimits(balance_amount_after_dis);
        				if(!netbalNew1.contains("."))
        				{
        					decimal=".00";
        				}
        				else
        				{
        					decimal=netbalNew1.substring(netbalNew1.length()-3,netbalNew1.length());
        					netbalNew1=netbalNew1.substring(0,netbalNew1.length()-3);
        				}
        				String str2 = curr + " " + netbalNew1 + decimal;
    					SpannableString spannable_balAmount = new SpannableString(str2);
    		    		
    					spannable_balAmount.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
    							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
    					spannable_balAmount.setSpan(
    							new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.semi_black_dark)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    					spannable_balAmount.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    					balance_amount_after_disc.setText(Utils.FloatToStringLimits(balance_amount_after_dis));
    					
    					
    					
    				}else{
    					amount_disc_lay.setVisibility(View.GONE);
    					balance_amount_after_disc_lay.setVisibility(View.GONE);
    				}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			
    			
    			//additional charges
    			try {
    				// A "Fixed" charge adds its amount, and any other type adds a percentage of
    				// subtotal plus tax. A fixed 5 plus a 2% charge on 220 gives 5 + 4.4 = 9.4.
    				// With no charges the row is hidden.
    				if(arrayList_charge.size()>0)
	    			{
	    			
	    				totalAdditionalCharge = 0.0f;
	    				for(int i =0;i < arrayList_charge.size() ; i++){
	    					
	    					Float charge_amount = 0.0f;
	    					try{
	    						charge_amount = Float.parseFloat(arrayList_charge.get(i).getAmount());
	    					}catch(Exception e){}
	    					if(!arrayList_charge.get(i).getType().equalsIgnoreCase("Fixed")){
	    						try{
		    						charge_amount = ((Float.parseFloat(subTotalAmount)+Float.parseFloat(total_tax))*charge_amount)/100; 
		    					}catch(Exception e){
		    						charge_amount = (Float.parseFloat(subTotalAmount)*charge_amount)/100;
		    					}
	    					}
	    					totalAdditionalCharge = totalAdditionalCharge + charge_amount;
	    				}
	    				
	    				
	    				String temp1 = Utils.FloatToStringLimits(totalAdditionalCharge);
	    				
	    				if(!temp1.contains("."))
	    				{
	    					decimal=".00";
	    				}
	    				else
	    				{
	    					decimal=temp1.substring(temp1.length()-3,temp1.length());
		    				temp1=temp1.substring(0,temp1.length()-3);
	    				}
	    				
	    				String str1 = curr + " " + temp1 + decimal;
						SpannableString spannable_additional = new SpannableString(str1);
			    		
						spannable_additional.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
						spannable_additional.setSpan(
								new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.semi_black_dark)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						spannable_additional.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						additional_charges_amount.setText(Utils.FloatToStringLimits(totalAdditionalCharge));
	    				
	    			
	    			}
	    			
	    			else
	    			{
	    				addition_charges_rel.setVisibility(View.GONE);
	    			}
				} catch (Exception e) {
					e.printStackTrace();
				}
    			
		    	 
    			// The net balance from the server, not a value computed here, is shown in three
    			// places: the net balance row, the balance row with the currency in front, and the
    			// project total with its currency in a separate view.
    			String netbal = Utils.FloatToStringLimits(netBalence);
				if(!netbal.contains("."))
				{
					decimal=".00";
				}
				else
				{
					decimal=netbal.substring(netbal.length()-3,netbal.length());
    				netbal=netbal.substring(0,netbal.length()-3);
				}
				String str1 = curr + " " + netbal + decimal;
				SpannableString spannable_netbalance = new SpannableString(str1);
	    		
				spannable_netbalance.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
				spannable_netbalance.setSpan(
						new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.semi_black_dark)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable_netbalance.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				netbalance_amount.setText(Utils.FloatToStringLimits(netBalence));
    			
			   String balance = Utils.FloatToStringLimits(netBalence);
				if(!balance.contains("."))
				{
					decimal=".00";
				}
				else
				{
					decimal=balance.substring(balance.length()-3,balance.length());
					balance=balance.substring(0,balance.length()-3);
				}
				String str2 = curr + " " + balance + decimal;
				SpannableString spannable_balance = new SpannableString(str2);
	    		
				spannable_balance.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
				spannable_balance.setSpan(
						new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.indicater_invoicelist_back)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable_balance.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				balance_amount.setText(currency_symbol + " " + Utils.FloatToStringLimits(netBalence));
				
				// The currency symbol gets its own view, shrunk to 60%, coloured and bold, next to
				// the plain project total.
				SpannableString spannable = new SpannableString(currency_symbol);
				spannable.setSpan(new RelativeSizeSpan(0.6f), 0, currency_symbol.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.indicater_invoicelist_back)),  0, currency_symbol.length(), 
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, currency_symbol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				project_total_amount_currency.setText(spannable);
				project_total_amount.setText(Utils.FloatToStringLimits(netBalence));
				
				Utils.FloatToStringLimits(total_discount).equalsIgnoreCase("0.00");
				// The tax row is hidden only for exactly "0.00" or an empty string, so a value
				// such as "0" keeps it visible.
				if (total_tax.equalsIgnoreCase("0.00") || total_tax.equalsIgnoreCase("")) {
    				total_tax_rel.setVisibility(View.GONE);
				}  
    			
				String taxtotal = Utils.FloatToStringLimits(total_tax);
				if(!taxtotal.contains("."))
				{
					decimal=".00";
				}
				else
				{
					decimal=taxtotal.substring(taxtotal.length()-3,taxtotal.length());
					taxtotal=taxtotal.substring(0,taxtotal.length()-3);
				}
				str1 = curr + " " + taxtotal + decimal;
				SpannableString spannable_totaltax = new SpannableString(str1);
	    		
				spannable_totaltax.setSpan(new RelativeSizeSpan(0.7f), 0, curr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  	    		
				spannable_totaltax.setSpan(
						new ForegroundColorSpan(ContextCompat.getColor(EstimatePreviewActivity.this,R.color.semi_black_dark)),  0, curr.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spannable_totaltax.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				total_tax_amount.setText(Utils.FloatToStringLimits(total_tax)); 
				
				
    			// Each known status gets its own background colour; the comparison ignores case,
    			// and an unknown status keeps the current background but is still shown in upper
    			// case.
    			if(invoice_status != null){
    				  preview_statusbgc.setVisibility(View.VISIBLE);
						if(invoice_status.equalsIgnoreCase("Draft")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#7F7F7F"));
						}
						else if(invoice_status.equalsIgnoreCase("Sent")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#0447AC"));
						}
						else if(invoice_status.equalsIgnoreCase("viewed")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#2CA6AF"));
						}
						else if(invoice_status.equalsIgnoreCase("paid")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#4A8F01"));
						}
						else if(invoice_status.equalsIgnoreCase("partial-paid")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#5cb200"));
						} else if(invoice_status.equalsIgnoreCase("outstanding")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#D05808"));
						} else if(invoice_status.equalsIgnoreCase("auto-failed")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#FF0000"));
						} else if(invoice_status.equalsIgnoreCase("auto-paid")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#B4D964"));
						} else if(invoice_status.equalsIgnoreCase("disputed")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#5385B4"));
						} else if(invoice_status.equalsIgnoreCase("resolved")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#1A5A9C"));
						} else if(invoice_status.equalsIgnoreCase("rejected")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#ED4E00"));
						} else if(invoice_status.equalsIgnoreCase("accepted")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#63A239"));
						} else if (invoice_status.equalsIgnoreCase("expired")){
							preview_statusbgc.setBackgroundColor(Color.parseColor("#c0001b"));
						}
    				preview_status.setText(invoice_status.toUpperCase());      
    			}
    			
    			
    			
    			// A new adapter is created on each load from the refreshed item list and the
    			// current currency.
    			adapter=new InvoiceItemAdapter(arrayList_invoiceItem, context,currency_symbol);
    			listview_invoiceitem.setAdapter(adapter);
				adapter.notifyDataSetChanged();
    			
    			HelperDashScreen3.getListViewSize(listview_invoiceitem);
    			
    			
            }
    		
    		
            

        }
        
        
        private String formatDate(String dateTime)
    	{
    		// Converts a server date starting with "yyyy-MM-dd" into the form "Mon dd, yyyy" by
    		// swapping the numeric month for its English abbreviation and reformatting. A string
    		// shorter than seven characters, or non-digits in the month position, throws, which
    		// stops the parse in doInBackground and shows the error alert.
    		String[] MONTHS = {"Jan","Feb","Mar","Apr","May","Jun","Jul" ,"Aug","Sep","Oct","Nov","Dec"}; 
    		
    		String month=dateTime.substring(5,7);
    		Log.e("month",month);
    		String monthbefor=dateTime.substring(0,5);
    		String monthafter=dateTime.substring(7);
    		
    		String userDateFormate = "";
    		int month_value = Integer.parseInt(month);
    		String previewDate = "";
    		// Month "00" returns an empty string, and a month above 12 throws an index exception
    		// that ends the parse.
    		if(month_value!=0){
    			String monthname = MONTHS[month_value - 1];
	    		String monthFormate = monthbefor + monthname + monthafter;
	    		SimpleDateFormat schcurFormater = new SimpleDateFormat("yyyy-MMM-dd", Locale.ENGLISH);
	    		Date dateObj;
	    		try {
	    			userDateFormate = "MMM-dd-yyy";
	    			// Parsing uses English month names. A ParseException is logged
	    			// and the empty string is returned. Text after the day, such as a time, is
	    			// ignored by parse(String).
	    			dateObj = schcurFormater.parse(monthFormate);
	    			SimpleDateFormat schpostFormater = new SimpleDateFormat(userDateFormate, Locale.ENGLISH);
	    			// The format "MMM-dd-yyy" gives "Mar-05-yyyy"; replacing each "-" with ", "
	    			// gives "Mar, 05, yyyy", and replacing the first ", " with a space gives "Mar
	    			// 05, yyyy".
	    			previewDate = schpostFormater.format(dateObj).replaceAll("-", ", ").replaceFirst(", ", " ");
	    			Log.e("date",previewDate);
	    		} catch (ParseException e) {
	    		    Log.e("error",e.getMessage());
	    		}
    		}
    		return previewDate;
    	}

    	/**
    	 * The back key leaves the screen through Utils.ExitDialog, given SplashActivity's class,
    	 * instead of the default back navigation.
    	 */
    	@Override
	    public void onBackPressed() {
    			Utils.ExitDialog(this, SplashActivity.class);
    	}
		
}
