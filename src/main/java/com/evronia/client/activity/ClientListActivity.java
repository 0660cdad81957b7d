/*
 * Shows the signed-in user's clients as an alphabetically sectioned list with a tappable letter
 * index, and drives per-client actions. Each load runs the parseClientListData task, and updateUI
 * flattens every client object into one marker-delimited string in countries. sectionList then
 * sorts those strings into header and item rows for the adapter, and updateList redraws the side
 * index from the same alphabet and sections state that displayListItem uses for jumps. The search
 * and filter handlers in onClick slice fields back out of those strings. The action dialog sends
 * getClient or deleteClient requests through JSONClient, and the listener callbacks open
 * EditClient or reload the list. The loadData flag lets only one list request run at a time.
 */
package com.evronia.client.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.androidapp.R;
import com.evronia.client.adepter.AlphabetListAdapterRecycler;
import com.evronia.client.adepter.AlphabetListAdapterRecycler.Item;
import com.evronia.client.adepter.AlphabetListAdapterRecycler.Row;
import com.evronia.client.adepter.AlphabetListAdapterRecycler.Section;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.adepter.CustomListView;
import com.evronia.common.adepter.MenuListAdapter;
import com.evronia.estimate.activity.EditEstimateActivity;
import com.evronia.invoice.activity.EditInvoiceActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseClientListing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the click listener for the search, cancel, go, clear and filter views; onClick
 * dispatches on the view id.
 */
public class ClientListActivity extends BaseActivityMenuExpended implements View.OnClickListener {

	/**
	 * Key of the client array inside the list response and also of the single client object in a
	 * getClient response.
	 */
	private static final String TAG_CLIENT = "client";

	/**
	 * JSON keys read from each client object by updateUI; any key a client lacks is left as an
	 * empty string in that client's record.
	 */
	public static final String TAG_CLIENT_ID ="client_id";
	public static final String TAG_COMPANY_ID ="fkClientUserCompanyID";
	public static final String TAG_NAME = "name";
	public static final String TAG_MESSAGE ="message";
	public static final String TAG_ORGANIZATION ="organization";
	public static final String TAG_ADDRESS ="address";
	public static final String TAG_CURRENCY ="currency";
	private static final String TAG_CLIENTLIST = "clients";
	public static final String TAG_EMAIL="email";
	public static final String TAG_OUTSTANDING="outstanding";
	public static final String TAG_CREDIT_AMOUNT="credit_amount";
	public static final String TAG_COUNTRY ="country";
	public static final String TAG_CURRENCY_ID ="currency_id";
	/**
	 * Status field of every response; only the exact string "200" counts as success.
	 */
	private static final String TAG_CODE = "code";

	private AlphabetListAdapterRecycler adapter;
	/**
	 * alertDialog reads message and title from these fields, so every caller assigns them before
	 * calling it.
	 */
	private String message = "";
	private String title = "";
	private ConnectionDetector cd;
	/**
	 * Created while the activity is constructed, so delayed reloads posted here run on the main
	 * thread.
	 */
	private Handler hand = new Handler(); 
    Context context;
    /**
     * Progress dialog shown by parseClientListData only when showLoader is set, and dismissed when
     * the task ends or fails.
     */
    private ProgressDialog loading=null;
    private TextView emptyText;
    FloatingActionButton fabCreateInvoice;
    Button btnLoadMore;
	Button search_filter,cancel;
	ImageButton search_slider;
	ImageView plus_top;
	TextView menu_UserName,menu_Companyname;
	@SuppressLint("SimpleDateFormat")
	Date dateObj = null;

	private RecyclerView mListView;
	private ImageView go,del;

	private ImageView filter,btnSlide;

	/**
	 * Matches of the free-text search, rebuilt from countries on each go or clear tap.
	 */
	private List<String> searchResults = new ArrayList<String>();
	private RelativeLayout search_area,reslu_not_found;
	EditText searchBox;
	SlidingMenu slidingMenuLeft;
	MenuListAdapter adapter_menu;
	private Boolean doubleBackToExitPressedOnce = false;
	/**
	 * Makes the next list load show a progress dialog; the task clears it once the dialog is up
	 * and again on completion.
	 */
	private Boolean showLoader = false;
	JSONObject attributes = null;
	/**
	 * Toggled by the search slider button to show or hide the search bar.
	 */
	Boolean search_areaVisibleFlag = false;
	/**
	 * Makes the list task show the load-more button; updateUI resets it to false.
	 */
	Boolean requestingLoadmore = false;
	int total_pagesInt = 1,deleteinvidpos;
	/**
	 * Set to "Archived" or "Deleted" before a deleteClient request; ldeleteClient reads it to pick
	 * the success message.
	 */
	String  deleteinvid,type_action;
	/**
	 * Gate on list loads: the task sets it false in onPreExecute and true in onPostExecute, so
	 * refresh, resume and post-delete reloads are skipped while one is running.
	 */
	Boolean loadData = true;

	
	SwipeRefreshLayout swipeLayout;
	LayoutInflater inflater;


	JSONObject jobject;
	/**
	 * One entry per section, as {letter, adapter position of its header, adapter position of its
	 * last row}, built by sectionList.
	 */
	private List<Object[]> alphabet = new ArrayList<Object[]>();
	/**
	 * Maps each section letter to the adapter position of its header row, which is where a
	 * side-index tap scrolls.
	 */
	private HashMap<String, Integer> sections = new HashMap<String, Integer>();
    /**
     * All loaded clients as sorted marker-delimited strings; search and filter read from it and
     * never change it, so cancel can restore the full list.
     */
    private List<String> countries = new ArrayList<String>();
	/**
	 * indexListSize is the number of alphabet entries; displayListItem divides the side index
	 * height by it.
	 */
	private int sideIndexHeight,indexListSize;
	/**
	 * Last touch or scroll position inside the side index, shared by the touch listener and
	 * SideIndexGestureListener.
	 */
	private static float sideIndexX, sideIndexY;

	private LinearLayoutManager mLayoutManager;
	LinearLayout sideIndex,lin_filter;
	
	/**
	 * Intermediate results of the three-step filter: email first, then organization, then client
	 * name.
	 */
	private List<String> searchResultsBusName = new ArrayList<String>();
	private List<String> searchResultsClientName = new ArrayList<String>();
	private List<String> searchResultsBusEmail = new ArrayList<String>();
	EditText bus_name,client_name;
	EditText bus_email;
	String invoice_id,invoiceDate;
	JSONObject jsonreturn,jsonreturndelete;
	JSONObject clients;
	String code;
	/**
	 * Header and item rows last handed to the adapter.
	 */
	ArrayList<Row> rows;
	List<Row> rows1;
	ImageButton new_client;
	/**
	 * Binds views, wires the listeners and swipe-to-refresh, and marks the first load to show a
	 * loader; the list itself is first fetched from onResume.
	 */
	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// setStatusBarColor needs API 21, so older devices keep the default bar; API 23 and up
			// uses a different color resource than 21–22.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(ContextCompat.getColor(ClientListActivity.this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().setStatusBarColor(ContextCompat.getColor(ClientListActivity.this, R.color.statusColor));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		setContentView(R.layout.activity_listclient);

        inflater =LayoutInflater.from(this);
		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		
		sideIndex = (LinearLayout)findViewById(R.id.sideIndex);
		go = (ImageView)findViewById(R.id.go);
		del = (ImageView)findViewById(R.id.del);
		search_slider = (ImageButton)findViewById(R.id.search_slider);
		mListView = (RecyclerView) findViewById(R.id.client_list);
		// Row size does not change with content, so the RecyclerView can skip re-measuring itself
		// when rows change.
		mListView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mListView.setLayoutManager(mLayoutManager);
		adapter = new AlphabetListAdapterRecycler(context);
		// Built in code, hidden and disabled; the list task only makes it visible while
		// requestingLoadmore is true.
		btnLoadMore = new Button(this);
		btnLoadMore.setText("Loading");
		btnLoadMore.setVisibility(View.GONE);
		btnLoadMore.setEnabled(false);

		reslu_not_found = (RelativeLayout)findViewById(R.id.reslu_not_found);
		search_area = (RelativeLayout)findViewById(R.id.search_area);
		cancel = (Button)findViewById(R.id.cancel);
		search_filter = (Button)findViewById(R.id.search_filter);
		lin_filter = (LinearLayout)findViewById(R.id.lin_filter);
		searchBox = (EditText)findViewById(R.id.search);

		emptyText = (TextView)findViewById(R.id.emptyText);
		emptyText.setVisibility(View.GONE);

		fabCreateInvoice = (FloatingActionButton) findViewById(R.id.fabCreateInvoice);
		fabCreateInvoice.setOnClickListener(this);


		bus_email = (EditText)findViewById(R.id.business_email);
		bus_name = (EditText)findViewById(R.id.business_name);
		client_name = (EditText)findViewById(R.id.client_name);

		// Makes the first load, started from onResume, show the progress dialog.
		showLoader = true;

		search_slider.setOnClickListener(this);

		cancel.setOnClickListener(this);

		go.setOnClickListener(this);

		del.setOnClickListener(this);

		search_filter.setOnClickListener(this);

		ivFilter = (ImageButton)findViewById(R.id.ivFilter);
		titleName = (TextView)findViewById(R.id.titleName);
		titleName.setText("Clients");
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Runs 500 ms after the pull, then stops the spinner whether or not a load
				// actually started.
				mListView.postDelayed(new Runnable() {
					@Override
					public void run() {

						try{
							// Skipped while another list load is running; the spinner still stops.
							if(loadData){
								if(cd.isConnectingToInternet()){
									// A pull-to-refresh load always shows the progress dialog.
									showLoader = true;
									System.out.println("call1");
									new parseClientListData().execute();
								}else{
									message = GlobalVariables.network_error;title = GlobalVariables.title;
									alertDialog();
								}
							}
						}catch (Exception e)
						{
							Log.d("Buyproducts", e.toString());
							e.printStackTrace();
						}
						swipeLayout.setRefreshing(false);
					}
				}, 500);

			}
		});

		// Shows the advanced filter panel and hides the free-text search bar, so only one of the
		// two is open at a time.
		ivFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKey();
				lin_filter.setVisibility(View.VISIBLE);
				search_area.setVisibility(View.GONE);
			}
		});

		// Replaces the listener set on this button earlier, so the FAB opens AddClientActivity and
		// never reaches onClick.
		fabCreateInvoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent goToAddClient = new Intent(context, AddClientActivity.class);
				goToAddClient.putExtra("client_name", "Select Client");
				goToAddClient.putExtra("activity", "create_invoice");
				goToAddClient.putExtra("client_id", "");
				goToAddClient.putExtra("comeFrom", "ClientListActivity");
				startActivity(goToAddClient);
				ClientListActivity.this.overridePendingTransition(0, R.anim.exit_slide_right);
				// Finishes this screen, so returning from AddClientActivity does not come back to
				// this list.
				finish();
			}
		});
	}
	
	
	/**
	 * Shows a list of per-client actions titled with the client name and routes the chosen one;
	 * invoice, estimate, credit, edit and archive each need a connection first, and delete asks
	 * for confirmation.
	 */
	public void chooseActionAlertDialog(final String client_id,final String client_name,String client_address,final String currency,final String company_id,final String credit_amount,final String outstanding){
		
        context = this;
        // Menu labels come from string resources; the click handler matches on these same strings,
        // so the labels must stay distinct.
        final String [] names ={context.getResources().getString(R.string.add_invoice),context.getResources().getString(R.string.add_estimate),context.getResources().getString(R.string.add_credit),context.getResources().getString(R.string.edit_client),context.getResources().getString(R.string.masrkArchieve),context.getResources().getString(R.string.delete)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Boolean disableOffline = false;
        CustomListView adapter = new CustomListView(this,names, disableOffline);
        
        
        builder.setTitle(client_name).setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    String nameNet = names[which];

					// Matches the tapped label case-insensitively, so the menu order can change
					// without changing this handler.
					if (nameNet.equalsIgnoreCase(context.getString(R.string.add_invoice))) {
						if(cd.isConnectingToInternet()){
							Intent createInvoice = new Intent(context,EditInvoiceActivity.class);
							createInvoice.putExtra("invoice_title", "");
							createInvoice.putExtra("iw_discount_amount", "");
							createInvoice.putExtra("iw_discount_type", "");
							createInvoice.putExtra("due_date", "");
							createInvoice.putExtra("inv_date", "");
							createInvoice.putExtra("invoice_terms", ConstantList.compTermsCondition);
							createInvoice.putExtra("invoice_notes", ConstantList.invoiceNotes);
							createInvoice.putExtra("invoice_status", "");
							createInvoice.putExtra("balance", "");
							createInvoice.putExtra("sub_total", "");
							createInvoice.putExtra("invoice_number", "");
							createInvoice.putExtra("po_number", "");
							createInvoice.putExtra("sch_date", "");
							// The leading "" turns null arguments into the text "null" instead of
							// passing null.
							createInvoice.putExtra("client_name", ""+client_name);
							createInvoice.putExtra("currency", ""+currency);
							createInvoice.putExtra("client_id", ""+client_id);
							createInvoice.putExtra("client_address",""+client_address);
							createInvoice.putExtra("late_fee_id", "");
							createInvoice.putExtra("activity", "client");
							createInvoice.putExtra("invoiceid","");
							startActivity(createInvoice);
							ClientListActivity.this.overridePendingTransition(0, R.anim.exit_slide_right);
						}else {
							message = GlobalVariables.network_error;
							title = GlobalVariables.title;
							alertDialog();
						}
					}
					else if (nameNet.equalsIgnoreCase(context.getString(R.string.add_estimate))){
						if(cd.isConnectingToInternet()){

							Intent createEstimate = new Intent(context,EditEstimateActivity.class);
							createEstimate.putExtra("invoice_title", "");
							createEstimate.putExtra("iw_discount_amount","");
							createEstimate.putExtra("iw_discount_type", "");
							createEstimate.putExtra("invoice_terms", ConstantList.compTermsCondition);
							createEstimate.putExtra("invoice_notes", ConstantList.invoiceNotes);
							createEstimate.putExtra("invoice_status", "");
							createEstimate.putExtra("inv_date", "");
							createEstimate.putExtra("sub_total", "");
							createEstimate.putExtra("invoice_number", "");
							createEstimate.putExtra("po_number", "");
							createEstimate.putExtra("sch_date", "");
							createEstimate.putExtra("client_name", ""+client_name);
							createEstimate.putExtra("currency", ""+currency);
							createEstimate.putExtra("client_id", ""+client_id);
							createEstimate.putExtra("client_address",""+client_address);
							createEstimate.putExtra("activity", "client");
							createEstimate.putExtra("invoiceid","");
							startActivity(createEstimate);
							ClientListActivity.this.overridePendingTransition(0, R.anim.exit_slide_right);
						}else{
							message = GlobalVariables.network_error;title = GlobalVariables.title;
							alertDialog();
						}
					}
					else if (nameNet.equalsIgnoreCase(context.getString(R.string.add_credit))){

						if(cd.isConnectingToInternet()){
							Intent i  =new Intent(ClientListActivity.this,AddCredit.class);
							i.putExtra("currency", currency);
							i.putExtra("credit_amount", credit_amount);
							i.putExtra("outstanding", outstanding);
							i.putExtra("company_id", company_id);
							i.putExtra("client_name", client_name);
							i.putExtra("client_id",client_id);
							startActivity(i);
						}else{
							message = GlobalVariables.network_error;title = GlobalVariables.title;
							alertDialog();
						}
					}

					else if (nameNet.equalsIgnoreCase(context.getString(R.string.edit_client))) {
						if(cd.isConnectingToInternet()){
							// Fetches the full client record first; lgetClient opens EditClient
							// once it arrives.
							parseClientPreviewData("https://www.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), client_id);
						}else{
							message = GlobalVariables.network_error;title = GlobalVariables.title;
							alertDialog();
						}
					}
					else if (nameNet.equalsIgnoreCase(context.getString(R.string.masrkArchieve))) {
						// Archiving skips the confirmation dialog and goes straight to the server.
						type_action = "Archived";
						if(cd.isConnectingToInternet()){
							DeleteClient("https://www.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), client_id,type_action);
						}else{
							message = GlobalVariables.network_error;title = GlobalVariables.title;
							alertDialog();
						}
					}
					else if (nameNet.equalsIgnoreCase(context.getString(R.string.delete))) {
						// Deleting asks for confirmation first; the request is only sent on YES.
						type_action = "Deleted";
						actionInvoiceAlertDialog(client_id,type_action);
					}
                }});

        final AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	/**
	 * Sends a getClient request as form fields "token" and "json_data", where json_data holds the
	 * method name and client id; lgetClient receives the result.
	 */
	private void parseClientPreviewData(String url, String uniquetoken,String myclientid) {
		try {
			
			JSONObject getInvoiceObject  =  new JSONObject();
			getInvoiceObject.put("method", "getClient");
			getInvoiceObject.put("client_id",myclientid);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", uniquetoken));
			nameValuePairs.add(new BasicNameValuePair("json_data", getInvoiceObject.toString()));
			JSONClient parseclient = new JSONClient(context,nameValuePairs,"post",lgetClient);
			parseclient.execute(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Handles the getClient response: on "200" it opens EditClient with the client's fields,
	 * otherwise it shows the server message, and on a parse failure it shows the time-out message.
	 */
	JSONListener lgetClient = new JSONListener() {
		
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			
			if(jsonreturn != null){
				try{
					if(jsonreturn.getString(TAG_CODE).equals("200")){
						try{
							// Each field is read with getString, so a single missing key throws
							// and the whole edit is reported as a time-out.
							JSONObject client = jsonreturn.getJSONObject(TAG_CLIENT);
							String client_id = client.getString("client_id");	
							String companyId = client.getString("fkClientUserCompanyID");
							String name = client.getString("name");
							String organization = client.getString("organization");
							String billing_address = client.getString("billing_address");
							String email = client.getString("email");
							String currency = client.getString("currency");
							String outstanding= client.getString("outstanding");
							String country_id = client.getString("country_id");
							String work_phone = client.getString("work_phone");
							String country_name = client.getString("country_name");
							String shipping_address = client.getString("shipping_address");
							String shipping_checkbox = client.getString("shipping_checkbox");
							String notes = client.getString("notes");
							Log.e("client name", name);

							// The connection is checked again because it may have dropped while
							// the request was in flight.
							if(cd.isConnectingToInternet()){
								try{
									Intent SettingActivity = new Intent(context, EditClient.class);
									SettingActivity.putExtra("client_id",client_id);
									SettingActivity.putExtra("companyId", companyId);
									SettingActivity.putExtra("name",name);
									SettingActivity.putExtra("organization",organization);
									SettingActivity.putExtra("country", country_name);
									SettingActivity.putExtra("country_id", country_id);
									SettingActivity.putExtra("billing_address", billing_address);
									SettingActivity.putExtra("email",email);
									SettingActivity.putExtra("currency",currency);
									SettingActivity.putExtra("outstanding", outstanding);
									SettingActivity.putExtra("work_phone", work_phone);
									SettingActivity.putExtra("shipping_address", shipping_address);
									SettingActivity.putExtra("shipping_checkbox", shipping_checkbox);
									SettingActivity.putExtra("notes", notes);
									startActivity(SettingActivity);
									ClientListActivity.this.overridePendingTransition(0, R.anim.exit_slide_right);
								}catch(Exception ex){
									ex.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											try{
												message = GlobalVariables.request_time_out;title = GlobalVariables.title;
												alertDialog();
											}catch(Exception e){

											}
										}
									});
								}
							}
							else
							{
								message = GlobalVariables.network_error;
								title = GlobalVariables.title;
								alertDialog();
							}
						}
						catch(Exception ex){
							ex.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									try{
										message = GlobalVariables.request_time_out;title = GlobalVariables.title;
										alertDialog();
									}catch(Exception e){

									}
								}
							});
						}
					}else{
						try{
							// A non-"200" code shows the server's own message text.
							message = jsonreturn.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}catch(Exception ex){
					// Reached when the response has no "code" field or that field is not a string.
					ex.printStackTrace();

					runOnUiThread(new Runnable() {
						public void run() {
							try{
								System.out.println("2");
								message = GlobalVariables.request_time_out;title = GlobalVariables.title;
								alertDialog();
							}catch(Exception e){

							}
						}
					});
				}
			}
			else
			{
				// Null means the request produced no JSON; title is not reset here and keeps its
				// last value.
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};
	
	/**
	 * Reloads the list 20 ms after every resume, so edits, credits or deletions made on other
	 * screens show up on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the gate first, so this reload is not skipped.
		loadData = true;
        Runnable r = new Runnable() {
            @Override
            public void run()
            {
        		if(loadData){
        			if(cd.isConnectingToInternet()){
        				System.out.println("call2");
        				new parseClientListData().execute();
        			}else{
        				message = GlobalVariables.network_error;title = GlobalVariables.title;
        				alertDialog();
        			}
        		}
            }
        };
        hand.postDelayed(r, 20);
	}

	/**
	 * Confirmation dialog for a delete; YES sends the request with the type passed in, and NO only
	 * closes the dialog.
	 */
	public void actionInvoiceAlertDialog(final String client_id,final String type_action){

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				this);
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(GlobalVariables.delete_message_c);
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						if(cd.isConnectingToInternet()){
							DeleteClient("https://www.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken(), client_id,type_action);
						}else{
							message = GlobalVariables.network_error;title = GlobalVariables.title;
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
	 * Sends a delete or archive request; json_data looks like
	 * {"deleteClient":{"client_id":"7","type":"Archived"}} and the result goes to ldeleteClient.
	 */
	private void DeleteClient(String url, String tokenId,String client_id,String type) {
		try {
			JSONObject deleteinvoice = new JSONObject();
			deleteinvoice.put("client_id", client_id);
			deleteinvoice.put("type", type);

			JSONObject invoicDelete = new JSONObject();
			invoicDelete.put("deleteClient", deleteinvoice);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("token", tokenId));
			nameValuePairs.add(new BasicNameValuePair("json_data", invoicDelete.toString()));

			JSONClient client = new JSONClient(this,nameValuePairs,"post",ldeleteClient);
			client.execute(url);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Handles the delete or archive response: on "200" it confirms and reloads, otherwise it shows
	 * the server message or a time-out.
	 */
	JSONListener ldeleteClient = new JSONListener() {
		
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturndelete) {
			if(jsonreturndelete != null){
				try{
					if(jsonreturndelete.getString(TAG_CODE).equals("200")){
						try{
							// type_action still holds the value set when the action was chosen, so
							// the message matches the request that was sent.
							if(type_action.equalsIgnoreCase("Archived")){
								new AlertDialog.Builder(ClientListActivity.this).setTitle(GlobalVariables.title).setCancelable(false)
								.setMessage(GlobalVariables.archieved_successfully)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								}).show();
							}
							else
							{
								new AlertDialog.Builder(ClientListActivity.this).setTitle(GlobalVariables.title).setCancelable(false)
								.setMessage(GlobalVariables.delete_successfully)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
									}
								}).show();
							}
							
							System.out.println("deleteinvid" + deleteinvid);
							// Reload after a successful change; it is skipped if another list load
							// is running.
							Runnable r = new Runnable() {
								@Override
								public void run()
								{
									if(loadData){
										if(cd.isConnectingToInternet()){
											System.out.println("call3");
											new parseClientListData().execute();
										}else{
											message = GlobalVariables.network_error;title = GlobalVariables.title;
											alertDialog();
										}
									}
								}
							};
							hand.postDelayed(r, 20);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}else{
						try{
							message = jsonreturndelete.getString(TAG_MESSAGE);
							title = GlobalVariables.title;
							alertDialog();
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}catch(Exception ex){
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							try{
								System.out.println("2");
								message = GlobalVariables.request_time_out;title = GlobalVariables.title;
								alertDialog();
							}catch(Exception e){

							}
						}
					});
				}
			}
			else
			{
				message = GlobalVariables.request_time_out;
				alertDialog();
			}
		}
	};

	class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
			// GestureDetector reports distance as previous minus current, so subtracting it moves
			// the stored point along with the finger.
			sideIndexX = sideIndexX - distanceX;
			sideIndexY = sideIndexY - distanceY;

			// Jumps only while the point is still inside the index's top-left bound, which keeps
			// the row lookup from going negative.
			if (sideIndexX >= 0 && sideIndexY >= 0) {
				displayListItem();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Turns the stored touch height into an alphabet entry and scrolls to that section's header,
	 * for example height 520 with 26 entries gives 20 px each, so y=65 maps to entry 3, the fourth
	 * letter.
	 */
	public void displayListItem() {
		sideIndexHeight = sideIndex.getHeight();

		// compute number of pixels for every side index item
		double pixelPerIndexItem = (double) sideIndexHeight / indexListSize;

		// compute the item index for given event position belongs to
		int itemPosition = (int) (sideIndexY / pixelPerIndexItem);

		// Touches below the last entry fall through without scrolling; with no entries the
		// per-item size is infinite, so the position is 0 and this check fails.
		if (itemPosition < alphabet.size()) {
			Object[] indexItem = alphabet.get(itemPosition);
			// Looks up the header position by letter, because alphabet and sections are rebuilt
			// together in sectionList.
			int subitemPosition = sections.get(indexItem[0]);
			mListView.scrollToPosition(subitemPosition);
			Log.e("sub position", "" + subitemPosition);
		}
	}


	/**
	 * Parses a "200" list response into countries, one string per client, then sorts the strings
	 * and rebuilds the sections; any parse failure is printed and leaves the list as it was.
	 */
	@SuppressLint("DefaultLocale")
	private void updateUI(JSONObject jsonreturn) {
		try {
			System.out.println("requestingLoadmore "+requestingLoadmore);
			// A finished load always ends the load-more state.
			if(requestingLoadmore){
				requestingLoadmore =  !requestingLoadmore;
			}
			JSONObject attributes = jsonreturn.getJSONObject(TAG_CLIENTLIST).getJSONObject("@attributes");
			String total_pages = attributes.getString("total_pages");
			System.out.println("total_pages"+total_pages);
			// Throws if total_pages is not an integer, which aborts the whole update through the
			// outer catch.
			total_pagesInt = Integer.parseInt(total_pages);
			JSONArray client = jsonreturn.getJSONObject(TAG_CLIENTLIST).getJSONArray(TAG_CLIENT);
			// Clears the cache before parsing, so a response with no clients leaves countries
			// empty but still rebuilds an empty list.
			countries.clear();
			for (int i =0; i < client.length(); i++) {

				String unamePrefix,orgnamePrefix;
				String orgname="";
				String client_id="";
				String company_id="";
				String name="";
				String address="";
				String currency="";
				String email="";
				String outstanding="";
				String credit_amount="";
				HashMap<String, String> invoice = new HashMap<String, String>();
				try{
					// Capitalises only the first character, for example "alice" gives prefix "A"
					// and rest "lice", so the rebuilt "Alice" sorts with uppercase names.
					unamePrefix = client.getJSONObject(i).getString(TAG_NAME).substring(0,1).toUpperCase();
					name = client.getJSONObject(i).getString(TAG_NAME).substring(1);
					invoice.put(TAG_NAME,name);
				}
				catch(Exception e)
				{
					// An empty name makes substring throw, so both parts stay empty.
					unamePrefix="";
				}

				try{
					// Same split for the organization, which is the part the list is sorted on.
					orgnamePrefix = client.getJSONObject(i).getString(TAG_ORGANIZATION).substring(0,1).toUpperCase();
					orgname = client.getJSONObject(i).getString(TAG_ORGANIZATION).substring(1);
					invoice.put(TAG_ORGANIZATION,orgname);
				}
				catch(Exception e)
				{
					// With an empty or missing organization the record starts with the marker
					// itself, so its first character is '#'.
					orgnamePrefix="";
				}

				try{
					currency = client.getJSONObject(i).getString(TAG_CURRENCY);
					invoice.put(TAG_CURRENCY, currency);
				}
				catch(Exception e)
				{

				}

				try{
					address = client.getJSONObject(i).getString(TAG_ADDRESS);
					invoice.put(TAG_ADDRESS, address);
				}
				catch(Exception e)
				{

				}

				try{
					String currency_id = client.getJSONObject(i).getString(TAG_CURRENCY_ID);
					invoice.put(TAG_CURRENCY_ID, currency_id);
				}
				catch(Exception e)
				{

				}

				try{
					client_id = client.getJSONObject(i).getString(TAG_CLIENT_ID);
					invoice.put(TAG_CLIENT_ID, client_id);
				}
				catch(Exception e)
				{

				}
				try{
					company_id = client.getJSONObject(i).getString(TAG_COMPANY_ID);
					invoice.put(TAG_COMPANY_ID, company_id);
				}
				catch(Exception e)
				{

				}

				try{
					email= client.getJSONObject(i).getString(TAG_EMAIL);
					invoice.put(TAG_EMAIL, email);
				}
				catch(Exception e)
				{
				}

				try{
					outstanding= client.getJSONObject(i).getString(TAG_OUTSTANDING);
					invoice.put(TAG_OUTSTANDING, outstanding);
				}
				catch(Exception e)
				{
				}

				try{
					String country= client.getJSONObject(i).getString(TAG_COUNTRY);
					invoice.put(TAG_COUNTRY, country);
				}
				catch(Exception e)
				{
				}

				try{
					credit_amount= client.getJSONObject(i).getString(TAG_CREDIT_AMOUNT);
					invoice.put(TAG_CREDIT_AMOUNT, credit_amount);
				}
				catch(Exception e)
				{
				}

				try{
					// Builds one record in the form org + "#<@organization>" + name + "#<@name>" +
					// id + "#<@address>" + address + "#<@currency>" + currency + "#<@email>" +
					// email + ..., for example "Acme#<@organization>Alice#<@name>7#<@address>...";
					// onClick later slices fields back out by finding these markers.
					countries.add(orgnamePrefix+orgname+"#<@organization>"+unamePrefix+name+"#<@name>"+client_id+"#<@address>"+
								  address+"#<@currency>"+currency+"#<@email>"+email+"#<@outstanding>"+outstanding+"#<@credit_amount>"+credit_amount+"#<@company_id>"+company_id);
				}
				catch(Exception e)
				{
				}




			}
			try{
				// Plain string sort, so clients are ordered by organization first and then by the
				// text that follows it.
				Collections.sort(countries);
				sectionList(countries);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the adapter rows from sorted records, adding a section header before each new first
	 * character, and records each section's span in alphabet and sections before redrawing the
	 * side index.
	 */
	public void sectionList(List<String> countries) {
		sections.clear();
		alphabet.clear();
		final GestureDetector swipeDetector = new GestureDetector(context, new SideIndexGestureListener());
		rows=new ArrayList<>();
		String previousLetter = null;
		int pos = 0;
		Pattern numberPattern = Pattern.compile("[0-9]");
		// A null list is treated as empty, which clears the screen and the index.
		for (String country : countries == null ? new ArrayList<String>() : countries) {

			// Takes the first character of the record, which is the first character of the
			// organization.
			String ch = country.substring(0, 1);

			// Group numbers together in the scroller
			if (numberPattern.matcher(ch).matches()) {
				// Records with an empty organization already start with '#', and '#' sorts before
				// the digits, so they and digit-first names form one "#" section.
				ch = "#";
			}


			// If we change letters, close the index entry of the previous letter
			if (previousLetter != null && !ch.equals(previousLetter)) {
				// Example: with records Acme and Apex, rows are [A header, Acme, Apex], so this
				// closes entry {A, 0, 2}.
				Object[] tmpIndexItem = new Object[3];
				tmpIndexItem[0] = previousLetter;
				tmpIndexItem[1] = pos;
				tmpIndexItem[2] = rows.size() - 1;
				alphabet.add(tmpIndexItem);

				// The next section's header lands at the current row count; in that example B's
				// header is at position 3.
				pos = rows.size() - 1 + 1;
			}

			// If this is a new letter, add a new section into the list
			if (!ch.equals(previousLetter)) {
				previousLetter = ch;
				rows.add(new Section(ch));
				// Stores the header's own position; pos is 0 only for the first section.
				sections.put(ch, pos);
			}

			rows.add(new Item(country));
		}
		// Setting the adapter again resets the scroll position to the top.
		adapter.setRows(rows);
		mListView.setAdapter(adapter);

		// The loop closes a section only when the letter changes, so the last one is closed here.
		if (previousLetter != null) {
			Object[] tmpIndexItem = new Object[3];
			tmpIndexItem[0] = previousLetter;
			tmpIndexItem[1] = pos;
			tmpIndexItem[2] = rows.size() - 1;
			alphabet.add(tmpIndexItem);
		}
		updateList();
	}

	/**
	 * Redraws the side index with one TextView per shown letter, halving the number of letters
	 * until they fit at about 20 px each, and attaches the touch handling.
	 */
	public void updateList() {
		sideIndex.removeAllViews();
		indexListSize = alphabet.size();
		// With no sections the index stays empty and gets no touch listener.
		if (indexListSize < 1) {
			return;
		}

		// If the layout has not been measured yet the height is 0, the loop below halves down to 0
		// and delta falls back to 1, so every letter is drawn.
		int indexMaxSize = (int) Math.floor(sideIndex.getHeight() / 20);
		int tmpIndexListSize = indexListSize;
		// Example: 26 letters at 300 px allows 15, so 26 is halved to 13.
		while (tmpIndexListSize > indexMaxSize) {
			tmpIndexListSize = tmpIndexListSize / 2;
		}
		double delta;
		if (tmpIndexListSize > 0) {
			// Integer division before widening to double: 26 / 13 gives a step of 2, so the loop
			// shows entries 0, 2, 4 and so on up to 24.
			delta = indexListSize / tmpIndexListSize;
		} else {
			delta = 1;
		}

		// Loop indexes are 1-based and converted back to 0-based on lookup.
		for (double i = 1; i <= indexListSize; i += delta) {
			Object[] tmpIndexItem = alphabet.get((int) i - 1);
			String tmpLetter = tmpIndexItem[0].toString();

			TextView tmpTV = new TextView(this);
			tmpTV.setText(tmpLetter);
			tmpTV.setGravity(Gravity.CENTER);
			tmpTV.setTextSize(15);
			tmpTV.setTextColor(ContextCompat.getColor(this, R.color.orange1));
			LinearLayout.LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					1.0f);
			tmpTV.setLayoutParams(params);
			sideIndex.addView(tmpTV);
		}

		sideIndexHeight = sideIndex.getHeight();

		final GestureDetector swipeDetector = new GestureDetector(context, new SideIndexGestureListener());
		// Each touch both feeds the scroll detector and jumps directly, so a tap or a drag scrolls
		// the list.
		sideIndex.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				swipeDetector.onTouchEvent(event);
				// A raw touch sets the point directly; the gesture listener only adjusts it by
				// scroll distance.
				sideIndexX = event.getX();
				sideIndexY = event.getY();
				displayListItem();

				return true;
			}
		});

	}

	/**
	 * Fetches the client list off the main thread; onPostExecute hands a "200" response to
	 * updateUI, and failures show an empty-list text or an alert instead.
	 */
	private class parseClientListData extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {

			reslu_not_found.setVisibility(View.GONE);
			// Closes the gate before the request so concurrent triggers are skipped.
			loadData = false;
			if(showLoader){
				loading= ProgressDialog.show(ClientListActivity.this, "", "Please Wait...");
				loading.setIndeterminate(false);
				loading.show();
				showLoader = false;
			}
			if(requestingLoadmore == true){
				btnLoadMore.setText("Loading");
				btnLoadMore.setVisibility(View.VISIBLE);
			}

        }
		@Override
		protected String doInBackground(Void... arg0) {
			String status="";
			try {
				JSONParseClientListing jParser = new JSONParseClientListing(context);
				    // Stored in the jsonreturn field because onPostExecute and the UI runnables
				    // read the response from there.
				    jsonreturn = jParser.getJSONFromUrl("https://www.billing.example/app/api/json/2.4/index.php?", GlobalVariables.getToken());
					Log.e("jsonreturn", jsonreturn.toString());
					if(jsonreturn == null) {
						status = "blank";
						return  message;
					}
					// The returned status decides onPostExecute: only "200" updates the list, and
					// "" (set when an exception occurs) does nothing.
					status = jsonreturn.getString(TAG_CODE);
					if (status.equals("200")){
						runOnUiThread(new Runnable() {
							public void run() {
								try{
									emptyText.setVisibility(View.GONE);
								}catch(Exception ex){
									loading.dismiss();	
								}
							}
						});
					}
					else{
						if(loading != null && loading.isShowing()){
							loading.dismiss();	
						}
						runOnUiThread(new Runnable() {
							public void run() {
								try{
									// A non-"200" response empties the list, then shows the
									// empty-client text with the server message kept in message.
									countries.clear();
									sectionList(countries);
								}catch(Exception ex){
									try{
										ex.printStackTrace();
									}catch(Exception e){
										loading.dismiss();	
									}
								}
								try{
									message = jsonreturn.optString(TAG_MESSAGE);
									title = GlobalVariables.title;
									emptyText.setVisibility(View.VISIBLE);
									emptyText.setText(R.string.emptyListText_client);
								}catch(Exception ex){
									if(loading != null) loading.dismiss();	
								}
							}
						});
					}		
			} catch (Exception ex) {
				// Any failure in the fetch or parse ends up here and is reported as a time-out.
				ex.printStackTrace();
				if(loading != null && loading.isShowing()){
					loading.dismiss();	
				}
				runOnUiThread(new Runnable() {
					public void run() {
						try{
							message = GlobalVariables.request_time_out;title = GlobalVariables.title;
							alertDialog();
						}catch(Exception e){
							loading.dismiss();
						}
					}
				});
			}
			return status;
		}
		@Override
		protected void onPostExecute(String result) {
			// Reopens the gate even after a failure, so a later refresh can retry.
			loadData = true;
			showLoader = false;
			if(loading != null && loading.isShowing()){
				loading.dismiss();	
			}
			System.out.println(result + "result");
			if (result.equals("200")){
				System.out.println("updateUI");
				updateUI(jsonreturn);
			}
			if(btnLoadMore != null){
	            btnLoadMore.setVisibility(View.GONE);
	        }

		}
	}
	
	/**
	 * Handles the search bar, free-text search, clear, advanced filter and filter-panel buttons;
	 * every result is sorted and passed to sectionList, and the cached full list itself is never
	 * changed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_slider:
			lin_filter.setVisibility(View.GONE);
			// Opening the search bar always closes the filter panel.
			search_areaVisibleFlag = !search_areaVisibleFlag;
			System.out.println("search_areaVisibleFlag"+search_areaVisibleFlag);
			if(search_areaVisibleFlag){
				search_area.setVisibility(View.VISIBLE);
			}else{
				search_area.setVisibility(View.GONE);
			}
			break;
		case R.id.go:
			hideSoftKey();
			search_area.setVisibility(View.VISIBLE);
			// Search is case-insensitive because both the query and the sliced fields are
			// lowercased.
			String searchString1 = searchBox.getText().toString().toLowerCase();
			// The clear icon appears only after a non-empty search.
			if(searchString1.length() > 0){
				del.setVisibility(View.VISIBLE);
			}
			searchResults.clear();
			for (int i = 0; i < countries.size(); i++) {
				int orgnamepos = countries.get(i).indexOf("#<@organization>");
				// Organization is everything before the first "#<@organization>" marker.
				String OrganName=countries.get(i).substring(0,orgnamepos).toLowerCase();
				System.out.println("111OrganName"+OrganName);
				int unamepos = countries.get(i).indexOf("#<@name>");
				// 16 is the length of "#<@organization>", so this takes the text between it and
				// "#<@name>", for example "alice".
				String client_Name=countries.get(i).substring(orgnamepos+16,unamepos).toLowerCase();
				System.out.println("111clientName"+client_Name);
				int intemail = countries.get(i).indexOf("#<@email>");
				int intoutstanding = countries.get(i).indexOf("#<@outstanding>");
				// 9 is the length of "#<@email>", so this takes the text up to "#<@outstanding>".
				String clientEmail =countries.get(i).substring(intemail+9,intoutstanding).toLowerCase();
				int currencypos = countries.get(i).indexOf("#<@currency>");
				// 12 is the length of "#<@currency>", so this takes the text up to "#<@email>".
				String clientCur =countries.get(i).substring(currencypos+12,intemail).toLowerCase();
				System.out.println("111clientCur"+clientCur);
				
				// A client matches if any of the four fields contains the query; an empty query
				// matches every client.
				if (OrganName.contains(searchString1) || clientCur.contains(searchString1) || client_Name.contains(searchString1) || clientEmail.contains(searchString1)) {
					System.out.println("111222clientName"+client_Name);
					System.out.println("111222clientCur"+clientCur);
					System.out.println("11122OrganName"+OrganName);
					searchResults.add(countries.get(i));

				}
			}
			try{
				Collections.sort(searchResults);
				// The results keep countries' record format, so sorting and sectioning work the
				// same as for the full list.
				sectionList(searchResults);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Shows the not-found panel when nothing matches; the list itself is emptied by
			// sectionList.
			if(searchResults.size() == 0){
				reslu_not_found.setVisibility(View.VISIBLE);
			}else{
				reslu_not_found.setVisibility(View.GONE);
			}
			break;
		case	R.id.cancel:
			lin_filter.setVisibility(View.GONE);
			search_area.setVisibility(View.GONE);
			hideSoftKey();
			// Cancel clears the filter fields and puts back the full cached list.
			clearAllValue();
			sectionList(countries);
			break;
			
		case R.id.search_filter:
			hideSoftKey();
			// The three filter steps combine with AND: email, then organization, then client name,
			// each narrowing the previous result; an empty field lets every record through.
			String busEmail = bus_email.getText().toString().toLowerCase();
			searchResultsBusEmail.clear();
			for (int i = 0; i < countries.size(); i++) {
				int intemail = countries.get(i).indexOf("#<@email>");
				int intoutstanding = countries.get(i).indexOf("#<@outstanding>");
				String clientEmail =countries.get(i).substring(intemail+9,intoutstanding).toLowerCase();			
				if (busEmail.length()>0){
					if (clientEmail.contains(busEmail)) {
						searchResultsBusEmail.add(countries.get(i));
					}
				}
				else {
					searchResultsBusEmail.add(countries.get(i));
				}

			}

			searchResultsBusName.clear();
			String busName = bus_name.getText().toString().toLowerCase();
			for (int i = 0; i < searchResultsBusEmail.size(); i++) {
				int orgnamepos = searchResultsBusEmail.get(i).indexOf("#<@organization>");
				String OrganName=searchResultsBusEmail.get(i).substring(0,orgnamepos).toLowerCase();			
				
				if (busName.length()>0){
					if (OrganName.contains(busName)) {
						searchResultsBusName.add(searchResultsBusEmail.get(i));
					}
				}
				else {
					searchResultsBusName.add(searchResultsBusEmail.get(i));
				}
			}

			searchResultsClientName.clear();
			String clientName = client_name.getText().toString().toLowerCase();
			for (int i = 0; i < searchResultsBusName.size(); i++) {
				int orgnamepos = searchResultsBusName.get(i).indexOf("#<@organization>");
				int unamepos = searchResultsBusName.get(i).indexOf("#<@name>");
				String ClientName=searchResultsBusName.get(i).substring(orgnamepos+16,unamepos).toLowerCase();			

				if (clientName.length()>0){
					if (ClientName.contains(clientName)) {
						searchResultsClientName.add(searchResultsBusName.get(i));
					}
				}
				else {
					searchResultsClientName.add(searchResultsBusName.get(i));
				}
			}

			try{
				Collections.sort(searchResultsClientName);
				sectionList(searchResultsClientName);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// The panel stays open after filtering so the result can be refined.
			lin_filter.setVisibility(View.VISIBLE);
			if(searchResultsClientName.size() == 0){
				reslu_not_found.setVisibility(View.VISIBLE);
			}else{
				reslu_not_found.setVisibility(View.GONE);
			}
			// Inputs are cleared after each run, so a second tap with no new input shows every
			// client.
			clearAllValue();
			break;
		
		case R.id.del:
			del.setVisibility(View.GONE);
			
			hideSoftKey();
			search_area.setVisibility(View.GONE);
			// Empties the box first, so the search below matches everything and restores the full
			// list.
			searchBox.setText("");
			String searchString = searchBox.getText().toString().toLowerCase();
			searchResults.clear();
			for (int i = 0; i < countries.size(); i++) {
				int orgnamepos = countries.get(i).indexOf("#<@organization>");
				String OrganName=countries.get(i).substring(0,orgnamepos).toLowerCase();
				System.out.println("111OrganName"+OrganName);
				int unamepos = countries.get(i).indexOf("#<@name>");
				String client_Name=countries.get(i).substring(orgnamepos+16,unamepos).toLowerCase();
				System.out.println("111clientName"+client_Name);
				int intemail = countries.get(i).indexOf("#<@email>");
				int intoutstanding = countries.get(i).indexOf("#<@outstanding>");
				String clientEmail =countries.get(i).substring(intemail+9,intoutstanding).toLowerCase();
				int currencypos = countries.get(i).indexOf("#<@currency>");
				String clientCur =countries.get(i).substring(currencypos+12,intemail).toLowerCase();
				System.out.println("111clientCur"+clientCur);
				
				if (OrganName.contains(searchString) || clientCur.contains(searchString) || client_Name.contains(searchString) || clientEmail.contains(searchString)) {
					searchResults.add(countries.get(i));

				}
			}
			try{
				Collections.sort(searchResults);
				sectionList(searchResults);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			if(searchResults.size() == 0){
				reslu_not_found.setVisibility(View.VISIBLE);
			}else{
				reslu_not_found.setVisibility(View.GONE);
			}			break;

		// Same effect as the ivFilter listener set in onCreate.
		case R.id.filter:
			hideSoftKey();
			lin_filter.setVisibility(View.VISIBLE);
			search_area.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Hides the keyboard for the focused view; when nothing has focus getCurrentFocus returns
	 * null, and the exception is caught and printed.
	 */
	public void hideSoftKey(){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Clears the three advanced filter inputs.
	 */
	public void clearAllValue(){
		bus_email.setText("");
		bus_name.setText("");
		client_name.setText("");
	}
	
	/**
	 * Shows a non-cancellable OK dialog built from the current title and message fields.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
	/**
	 * Replaces the default finish-on-back with Utils.ExitDialog, passing SplashActivity.
	 */
	@Override
    public void onBackPressed() {
       Utils.ExitDialog(this, SplashActivity.class);
    }
}
