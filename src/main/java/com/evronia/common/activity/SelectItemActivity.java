/*
 * Lets the user pick a product or service from shared static lists, set its quantity, unit cost,
 * discount and up to two taxes, and return the result to the caller as an InvoiceItem. onCreate
 * binds the views and listeners, and when the intent carries "invItem" it pre-fills the form
 * through SetItemEdit for editing. onClick dispatches on view id: choosing an item fills the
 * fields and looks up tax1_value, tax2_value and tax2_type in TaxesList, and a currency mismatch
 * starts DownloadData to rescale the unit cost. Save recomputes the totals from the text fields
 * and the tax fields, then finishes with RESULT_OK. The flat/percentage listeners keep flat_rate
 * and discount_type in step, and the discount checks set title, message and clear_discount before
 * calling alertDialog.
 */
package com.evronia.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.entry.InvoiceItem;
import com.evronia.items.activity.AddProductActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.CreateInvoiceListProductData;
import com.evronia.webservice.CreateInvoiceListServiceData;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.ApiSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself through onClick, switching on the view id of each registered view.
 */
public class SelectItemActivity extends Activity implements View.OnClickListener {

	private ConnectionDetector cd;
	private ImageView new_invoice;
	private EditText name,quantity,description,unit_cost,tax1,tax2,discount ;
	private Button save ;
	private RadioButton flat , percentage ,product ,service ;
	/**
	 * The service and product click cases compare this flag to decide whether switching kind must
	 * first clear the form.
	 */
	private Boolean product_service = false;//for product false , for service true
	ImageView back_button;
	private ImageView filter;
	private ProgressDialog loading ;
	/**
	 * flat_rate true means the discount is subtracted as a fixed amount; false means it is a
	 * percentage of quantity times unit cost. discount_type always changes together with it.
	 */
	private Boolean doubleBackToExitPressedOnce = false , flat_rate = true ;
	/**
	 * alertDialog reads these two fields, so callers assign them right before calling it.
	 */
	private String message = "" , title = "" ;
	FloatingActionButton fabCreateInvoice;
	/**
	 * onActivityResult handles only REQ_CODE_ADD_NOTE; results for REQ_CODE_ADD_ITEM reach only
	 * the superclass call.
	 */
	public static final int REQ_CODE_ADD_NOTE = 102;
	public static final int REQ_CODE_ADD_ITEM = 103;
	/**
	 * Percentage rate of tax 1, parsed from the tax list entry. Save applies it only while the
	 * tax1 field shows a name.
	 */
	float tax1_value  ; 
	/**
	 * Percentage rate of tax 2. tax2_type decides whether it applies to the discounted amount
	 * alone or to that amount plus tax 1.
	 */
	float tax2_value ;
	JSONObject jsonreturn;
	String client_currency;
	String itemCurrency;
	Context context ;
	/**
	 * Set to true by the discount checks. While it is true, the OK button of alertDialog empties
	 * the discount field.
	 */
	Boolean clear_discount = false;
	InvoiceItem invItem;
	/**
	 * Defaults for a fresh item. tax2_type "Normal" makes tax 2 simple; any other value compounds
	 * it on top of tax 1, as traced in the save case.
	 */
	String tax_type="Percent" , discount_type="Fixed",invoice_type="Product",tax2_type="Normal" ,comeFrom = "";
	LinearLayout name_layout ;
	/**
	 * Position sent by the caller and echoed back with the saved item. It stays 0 when the intent
	 * has no "index".
	 */
	int index ;
	LinearLayout layoutall ;
	 LinearLayout tax2layout,dislayout;
	  TextView conv_text,bringtotop,discounttype1;
	  RelativeLayout chech_boxes;
	boolean productcheck = true;
	/**
	 * Binds views, sets input filters and listeners, then enters edit mode when an existing item
	 * was passed in.
	 */
	@ RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		// Status bar colouring is wrapped so that a failure is only logged and the screen still
		// loads.
		try
		{
			// API 23 and up uses status_header_color, API 21–22 uses statusColor, and older
			// devices keep the default bar.
			if (Build.VERSION.SDK_INT >= 23) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		context = this;
		cd = new ConnectionDetector(getApplicationContext());
		setContentView(R.layout.activity_select_item);
		
		// comeFrom is replaced only when the extra exists; otherwise it keeps its "" default.
		if(getIntent().hasExtra("comeFrom")){
			comeFrom = getIntent().getStringExtra("comeFrom");
		}
		// Target currency. After an item is picked it is compared with itemCurrency to decide
		// whether conversion runs.
		client_currency = getIntent().getStringExtra("currency");
		conv_text = (TextView) findViewById(R.id.conv_text);

		layoutall = (LinearLayout)findViewById(R.id.layoutall);
		tax2layout = (LinearLayout)findViewById(R.id.tax2layout);
		name_layout = (LinearLayout)findViewById(R.id.name_layout);
		bringtotop = (TextView)findViewById(R.id.bringtotop);
		discounttype1 = (TextView)findViewById(R.id.discounttype1);
		dislayout = (LinearLayout) findViewById(R.id.dislayout);
		chech_boxes = (RelativeLayout) findViewById(R.id.chech_boxes);
		// Raises bringtotop above its siblings in drawing order; the invalidate calls request a
		// redraw of the listed views.
		bringtotop.bringToFront();
		bringtotop.invalidate();
		discounttype1.invalidate();
		dislayout.invalidate();
		chech_boxes.invalidate();
		back_button = (ImageView)findViewById(R.id.back_button);
		product = (RadioButton)findViewById(R.id.product);
		service = (RadioButton)findViewById(R.id.service);
		name = (EditText)findViewById(R.id.name);
		quantity = (EditText)findViewById(R.id.quantity);
		description = (EditText)findViewById(R.id.description);
		unit_cost = (EditText)findViewById(R.id.unitcost);
		tax1 = (EditText)findViewById(R.id.tax1);
		tax2  = (EditText)findViewById(R.id.tax2);
		save = (Button)findViewById(R.id.save);
		discount = (EditText)findViewById(R.id.discount);
		flat = (RadioButton)findViewById(R.id.flat);
		percentage = (RadioButton)findViewById(R.id.percentage);
		fabCreateInvoice = ((FloatingActionButton) findViewById(R.id.fabCreateInvoice));

		// Default Set 2 dec places allowed
		unit_cost.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		quantity.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		discount.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2)});
		
		// Every view registered below sends its clicks to onClick, which tells them apart by id.
		fabCreateInvoice.setOnClickListener(this);

		back_button.setOnClickListener(this);
		name.setOnClickListener(this);
		product.setOnClickListener(this);
		service.setOnClickListener(this);
		name_layout.setOnClickListener(this);
		tax1.setOnClickListener(this);
		tax2.setOnClickListener(this);
		description.setOnClickListener(this);
		save.setOnClickListener(this);


		// Recomputes the net amount on each discount edit and raises the alert as soon as the
		// discount would make it negative.
		discount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty or unparseable quantity or unit cost stays at 1. So an empty quantity
				// with unit cost 50 gives a total of 50.
				String quntt = quantity.getText().toString();
				// Commas are stripped so "1,250.00" parses as 1250.
				String uintcost = unit_cost.getText().toString().replaceAll(",","");
				Float quntt_amnt = 1f ;
				Float unitcast_amnt = 1f ;
				try{
					quntt_amnt = Float.parseFloat(quntt);

				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
					unitcast_amnt = Float.parseFloat(uintcost);

				}catch(Exception ex){
					ex.printStackTrace();
				}
				Float total_amnt = quntt_amnt*unitcast_amnt ;
				String discnt ;
				// An empty discount counts as 0, so clearing the field never triggers the alert.
				if(discount.getText().toString().equals("")){
					discnt = "0";
				}else{
					discnt = discount.getText().toString();
				}
				Float discnt_amnt = 0f ;

				try{
					discnt_amnt = Float.parseFloat(discnt);

				}catch(Exception ex){
					ex.printStackTrace();
				}


				Float amount_after_dicount = 0f ;
				// Example: quantity 2 and unit cost 30 give 60. A flat discount of 70 gives -10
				// and the alert; 20 percent gives 60 - 12 = 48.
				if(flat_rate){


					amount_after_dicount = total_amnt - discnt_amnt ;

				}else{


					amount_after_dicount = total_amnt - ((discnt_amnt/100)*total_amnt) ;
				}
				// Marking clear_discount means pressing OK in the alert empties the discount
				// field.
				if(amount_after_dicount<0){

					clear_discount = true ;
					title = GlobalVariables.title ;
					message = GlobalVariables.discount_error;
					alertDialog();
				}
			}
		});

		// On focus a placeholder "0.00" is blanked so typing starts fresh; on leaving an empty
		// field "0.00" is restored. The quantity and unit cost fields below follow the same rule.
		discount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (discount.getText().toString().trim().equals("0.00")) {
						discount.setText("");
					}
				}
				else {
					if (discount.getText().toString().trim().equals("")) {
						discount.setText("0.00");
					}
				}
			}
		});

		// Same placeholder handling as the discount field, so quantity is never left empty after
		// losing focus.
		quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (quantity.getText().toString().trim().equals("0.00")) {
						quantity.setText("");
					}
				}
				else {
					if (quantity.getText().toString().trim().equals("")) {
						quantity.setText("0.00");
					}
				}
			}
		});

		// Same placeholder handling for unit cost.
		unit_cost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (unit_cost.getText().toString().trim().equals("0.00")) {
						unit_cost.setText("");
					}
				}
				else {
					if (unit_cost.getText().toString().trim().equals("")) {
						unit_cost.setText("0.00");
					}
				}
			}
		});


		// Checking flat unchecks percentage and rechecks the fixed-amount total. Unchecking flat
		// checks percentage. setChecked notifies a listener only when the state actually changes,
		// so the two mirrored listeners settle after one round.
		flat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(!discount.getText().toString().equals("")){
					Utils.parseDoubleOrZero(discount.getText().toString());
				}
				if(isChecked){

					percentage.setChecked(false);
					flat_rate = true ;
					discount_type ="Fixed";

					String quntt = quantity.getText().toString();
					String uintcost = unit_cost.getText().toString().replaceAll(",","");
					Float quntt_amnt = 1f ;
					Float unitcast_amnt = 1f ;
					try{
						quntt_amnt = Float.parseFloat(quntt);

					}catch(Exception ex){
						ex.printStackTrace();
					}
					try{
						unitcast_amnt = Float.parseFloat(uintcost);

					}catch(Exception ex){
						ex.printStackTrace();
					}
					Float total_amnt = quntt_amnt*unitcast_amnt ;
					String discnt ;
					if(discount.getText().toString().equals("")){
						discnt = "0";
					}else{
						discnt = discount.getText().toString();
					}
					Float discnt_amnt = Utils.parseFloatOrZero(discnt);


					// Only the fixed form is checked here; the percentage listener checks the rate
					// instead.
					Float amount_after_dicount = total_amnt - discnt_amnt ;
					if(amount_after_dicount<0){

						clear_discount = true ;
						title = GlobalVariables.title ;
						message = GlobalVariables.discount_error;
						alertDialog();
					}
				}else{
					percentage.setChecked(true);
					flat_rate = false;
					discount_type ="Percent";
				}
			}
		});

		// Checking percentage unchecks flat and rejects a rate above 100. For example, 120 shows
		// the discountpercent alert and marks the discount for clearing.
		percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The rate stays 0 for empty text, so an empty discount never triggers the alert.
				double discountrate = 0;
				if(!discount.getText().toString().equals("")){
					discountrate = Utils.parseDoubleOrZero(discount.getText().toString());
				}
				if(isChecked){

					flat.setChecked(false);
					flat_rate = false ;
					discount_type ="Percent";
					if(discountrate>100){
						clear_discount = true ;
						title = GlobalVariables.title ;
						message = GlobalVariables.discountpercent;
						alertDialog();
					}
				}else{

					flat.setChecked(true);
					flat_rate = true;
					discount_type = "Fixed";

				}
			}
		});

		// Edit mode: the passed item pre-fills the form, and its index is returned with the result
		// when saving.
		if(getIntent().hasExtra("invItem")){
			invItem = getIntent().<InvoiceItem>getParcelableExtra("invItem");
			index = getIntent().getIntExtra("index", 0);
			SetItemEdit();
		}


	}


	/**
	 * Copies the stored item into the form and into the state fields used by save. A type other
	 * than Product or Service leaves the radio buttons and invoice_type at their defaults.
	 */
	private void SetItemEdit() {

		if(invItem.getProType()!=null && !invItem.getProType().isEmpty()){

			if(invItem.getProType().equalsIgnoreCase("Product")){
				product.setChecked(true);
				service.setChecked(false);
				product_service = false;
				invoice_type = "Product";
			}else if(invItem.getProType().equalsIgnoreCase("Service")){
				product.setChecked(false);
				service.setChecked(true);
				product_service = true;
				invoice_type = "Service";
			}

		}

		// The item is already chosen, so the detail section is shown and the add button hidden.
		layoutall.setVisibility(View.VISIBLE);
		fabCreateInvoice.setVisibility(View.GONE);

		description.setText(invItem.getProDescription());
		itemCurrency = invItem.getProCurrencyId();
		name.setText(invItem.getProName());

		quantity.setText(invItem.getProQuantity());
		unit_cost.setText(invItem.getProUnitCost());
		// The radio state is set before the discount text. The TextWatcher fires on setText and
		// must compute with the matching flat_rate; quantity and unit cost are already filled by
		// then.
		if(invItem.getProDiscountType().equalsIgnoreCase("Fixed")){
			flat.setChecked(true);
			percentage.setChecked(false);
			flat_rate = true ;
			discount_type ="Fixed";
		}else if(invItem.getProDiscountType().equalsIgnoreCase("Percent")){
			percentage.setChecked(true);
			flat.setChecked(false);
			flat_rate = false;
			discount_type = "Percent";
		}
		// Setting the text triggers the discount TextWatcher, so a stored discount larger than the
		// total shows the alert here.
		discount.setText(invItem.getProDiscount());

		tax1.setText(invItem.getProTAX1Name());

		// The tax 2 field is shown only when a tax 1 name exists.
		if(tax1.getText().toString().equals("")){
			tax2.setVisibility(View.GONE);
		}else{
			tax2.setVisibility(View.VISIBLE);
		}
		tax2.setText(invItem.getProTAX2Name());
		// Missing or unparseable stored rates become 0 instead of aborting the edit.
		try{
			tax1_value = Float.parseFloat(invItem.getProTAX1Value());
		}catch(Exception ex){
			tax1_value = 0f;
		}
		try
		{
			tax2_value = Float.parseFloat(invItem.getProTAX2Value());
		}catch(Exception ex)
		{
			tax2_value = 0f;
		}
		// The tax types are restored directly, so save computes tax 2 the same way it was computed
		// originally.
		tax_type = invItem.getProTAX1Type();
		tax2_type = invItem.getProTAX2Type();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_item, menu);
		return true;
	}

	/**
	 * Performs a blocking HTTP GET and returns the body as one string, so it must run off the main
	 * thread, as in DoInBackground. IOException propagates to the caller.
	 */
	public String getJson(String url) throws IOException {

		StringBuilder build = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			try {
				String line;
				while((line = reader.readLine()) != null) {
					// readLine drops line breaks, so multi-line JSON is joined into one line; this
					// still parses.
					build.append(line);
				}
			} finally {
				reader.close();
			}
		} finally {
			// Shutting down the connection manager in finally releases the connection even when
			// reading throws.
			client.getConnectionManager().shutdown();
		}
		return build.toString();
	}

	@Override
	public void onClick(View v) {
		// Each case corresponds to one of the views registered in onCreate.
		switch (v.getId()) {

		// Closes without setting a result, so the caller receives no item.
		case R.id.back_button:
			finish();
			overridePendingTransition(0, R.anim.exit_slide_left);
			break;
		// Opens the note editor with the current text; the edited text comes back through
		// onActivityResult under REQ_CODE_ADD_NOTE.
		case R.id.description:
			Intent intentN = new Intent(SelectItemActivity.this,
					TermandNoteActivity.class);
			intentN.putExtra("flag", "selectdesc");
			intentN.putExtra("notestext", description.getText().toString());
			startActivityForResult(intentN, REQ_CODE_ADD_NOTE);
			overridePendingTransition(0, R.anim.exit_slide_right);

			break;
		// viewTag 1 asks for a product, 2 for a service, following the radio selection.
		case R.id.fabCreateInvoice:
			Intent intent = new Intent(context, AddProductActivity.class);

			if(product.isChecked()){
				intent.putExtra("viewTag", 1);
				intent.putExtra("comeFrom", "SelectItemActivity");
			}else{
				intent.putExtra("viewTag", 2);
				intent.putExtra("comeFrom", "SelectItemActivity");
			}
			startActivityForResult(intent, REQ_CODE_ADD_ITEM);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;

		// Clears the form only when switching from product; clicking service again keeps the
		// entered values.
		case R.id.service:

			// we need to check the validation to do if the intem already selected then it need to blank other field before invoice type
			if(!product_service){
				name.setText("");
				quantity.setText("");
				tax1.setText("");
				tax2.setText("");
				description.setText("");
				discount.setText("");
				unit_cost.setText("");
				layoutall.setVisibility(View.GONE);
				tax2layout.setVisibility(View.GONE);
				fabCreateInvoice.setVisibility(View.VISIBLE);
			}
			product.setChecked(false);
			service.setChecked(true);
			product_service = true;
			invoice_type = "Service";
			break;
		// Mirror of the service case: clears the form only when switching from service.
		case R.id.product:


			// we need to check the validation to do if the intem already selected then it need to blank other field before invoice type
			if(product_service){
				name.setText("");
				quantity.setText("");
				unit_cost.setText("");
				tax1.setText("");
				tax2.setText("");
				discount.setText("");
				description.setText("");
				layoutall.setVisibility(View.GONE);
				tax2layout.setVisibility(View.GONE);
				fabCreateInvoice.setVisibility(View.VISIBLE);
			}
			product.setChecked(true);
			service.setChecked(false);
			product_service = false;
			invoice_type = "Product";
			break;

		// Builds the chooser from the shared static list for the selected kind. An empty list only
		// sets a hint, and any exception shows the no-record toast.
		case R.id.name:

			try {

				System.out.println("ssssssssname_layout");

				if(product.isChecked()){

					// The list is sorted in place before the names array is built. That way the
					// dialog position which indexes the same order inside the click handler.
					Collections.sort(CreateInvoiceListProductData.productList);

					String[] product_array = new String[CreateInvoiceListProductData.productList.size()];

					for (int i = 0 ; i < CreateInvoiceListProductData.productList.size() ; ++i) {

						product_array[i] = CreateInvoiceListProductData.productList.get(i).product_name;
					}

					if(product_array.length>0){

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simplelist_center_text,product_array);

						AlertDialog.Builder build = new AlertDialog.Builder(context).setTitle("Select Product").setAdapter(adapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// Picking an item fills the form from the list entry and resets
								// the discount.
								name.setText(CreateInvoiceListProductData.productList.get(which).product_name);
								layoutall.setVisibility(View.VISIBLE);
								fabCreateInvoice.setVisibility(View.GONE);
								quantity.setText(CreateInvoiceListProductData.productList.get(which).quantity);

								description.setText(CreateInvoiceListProductData.productList.get(which).description);
								discount.setText("");
								unit_cost.setText(CreateInvoiceListProductData.productList.get(which).unit_cost);
								itemCurrency = CreateInvoiceListProductData.productList.get(which).product_currency_name;
								tax1.setText(CreateInvoiceListProductData.productList.get(which).product_tax_one_name);


								// The tax 2 row is shown only when the item carries a tax 1 name.
								if(!tax1.getText().toString().equals("")){
									tax2layout.setVisibility(View.VISIBLE);
								}else{
									tax2layout.setVisibility(View.GONE);
								}
								tax2.setText(CreateInvoiceListProductData.productList.get(which).product_tax_two_name);
								// Tax 2 rate and type are found by id in total_taxList, stopping
								// at the first match. A parse failure is logged and keeps the
								// previous values.
								try{
									Log.d("product_tax_two",CreateInvoiceListProductData.productList.get(which).product_tax_two);
									if(!CreateInvoiceListProductData.productList.get(which).product_tax_two.equals("")){
										if(TaxesList.total_taxList!=null)
										for(int r=0;r<TaxesList.total_taxList.size();r++){
											if(TaxesList.total_taxList.get(r).getId().equals(CreateInvoiceListProductData.productList.get(which).product_tax_two)){

												Log.d("tax2_value",TaxesList.total_taxList.get(r).getValue());
												tax2_value = Float.parseFloat(TaxesList.total_taxList.get(r).getValue());
												tax2_type = TaxesList.total_taxList.get(r).getType();
												break;
											}
										}
									}

								}catch(Exception nfe){
									Log.d("tax2 product",nfe.getMessage());
									nfe.printStackTrace();
								}
								// Tax 1 is looked up by id in taxList. Only its rate is updated;
								// tax_type keeps its current value.
								try{
									if(!CreateInvoiceListProductData.productList.get(which).product_tax_one.equals("")){
										if(TaxesList.taxList!=null)
										for(int r=0;r<TaxesList.taxList.size();r++){
											if(TaxesList.taxList.get(r).getId().equals(CreateInvoiceListProductData.productList.get(which).product_tax_one)){
												tax1_value = Float.parseFloat(TaxesList.taxList.get(r).getValue());
												break;
											}
										}
									}
								}catch(Exception ne){
									ne.printStackTrace();
								}

								// Convert the unit cost when the item currency differs from the client currency
								if (!itemCurrency.equalsIgnoreCase(client_currency)){

									// Runs after the fields are filled because DownloadData reads
									// and rewrites the unit_cost text when it finishes.
									new DownloadData().execute();
								}


								Log.e("id", CreateInvoiceListProductData.productList.get(which).product_id);
							}
						});
						build.show();
					}
					else{
						name.setHint(GlobalVariables.no_op);
					}
				}
				else if(service.isChecked()){
					Collections.sort(CreateInvoiceListServiceData.serviceList);

					String[] product_array = new String[CreateInvoiceListServiceData.serviceList.size()];

					for (int i = 0 ; i < CreateInvoiceListServiceData.serviceList.size() ; ++i) {

						product_array[i] = CreateInvoiceListServiceData.serviceList.get(i).service_name;
					}

					if(product_array.length>0){

						ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.simplelist_center_text,product_array);

						AlertDialog.Builder build = new AlertDialog.Builder(context).setTitle("Select Service").setAdapter(adapter, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								name.setText(CreateInvoiceListServiceData.serviceList.get(which).service_name);
								layoutall.setVisibility(View.VISIBLE);
								fabCreateInvoice.setVisibility(View.GONE);
								// Services always start at quantity 1 instead of a stored
								// quantity.
								quantity.setText("1");
								description.setText(CreateInvoiceListServiceData.serviceList.get(which).description);
								discount.setText("");
								unit_cost.setText(CreateInvoiceListServiceData.serviceList.get(which).unit_cost);
								itemCurrency = CreateInvoiceListServiceData.serviceList.get(which).service_currency_name;
								tax1.setText(CreateInvoiceListServiceData.serviceList.get(which).service_tax_one_name);
								if(!tax1.getText().toString().equals("")){
									tax2layout.setVisibility(View.VISIBLE);
								}else{
									tax2layout.setVisibility(View.GONE);
								}
								tax2.setText(CreateInvoiceListServiceData.serviceList.get(which).service_tax_two_name);
								try{
									if(!CreateInvoiceListServiceData.serviceList.get(which).service_tax_two.equals("")){
										if(TaxesList.total_taxList!=null)
										for(int r=0;r<TaxesList.total_taxList.size();r++){
											if(TaxesList.total_taxList.get(r).getId().equals(CreateInvoiceListServiceData.serviceList.get(which).service_tax_two))
											{
												tax2_value = Float.parseFloat(TaxesList.total_taxList.get(r).getValue());
												tax2_type = TaxesList.total_taxList.get(r).getType();
												break;
											}
										}
									}
								}catch(Exception ne){
									ne.printStackTrace();
								}
								try{
									if(!CreateInvoiceListServiceData.serviceList.get(which).service_tax_one.equals("")){
										if(TaxesList.taxList!=null)
										for(int r=0;r<TaxesList.taxList.size();r++){
											if(TaxesList.taxList.get(r).getId().equals(CreateInvoiceListServiceData.serviceList.get(which).service_tax_one))
											{
												tax1_value = Float.parseFloat(TaxesList.taxList.get(r).getValue());
												break;
											}
										}
									}
								}catch(Exception ne){
									ne.printStackTrace();
								}

								// Same currency check as for products; the rate request starts
								// after unit_cost holds the service price.
								if (!itemCurrency.equalsIgnoreCase(client_currency)){

									new DownloadData().execute();
								}
								Log.e("id", CreateInvoiceListServiceData.serviceList.get(which).service_id);
							}
						});
						build.show();

					}else{
						name.setHint(GlobalVariables.no_op);
					}
				}

			} catch (Exception ex) {
				Toast toast = Toast.makeText(SelectItemActivity.this,GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;

		case R.id.save:

			// Any exception thrown during validation or computation lands in the catch below,
			// which shows "Unable to save item" and stays on the screen.
			try{
				if(name.getText().toString().equals("")){
					Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.product_service_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
					return;
				}
				else if(quantity.getText().toString().equals("")){
					Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.quantity_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
					return;
				}
				else if(unit_cost.getText().toString().equals("")){
					Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.unitcost_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
					return;
				}
				// A percentage above 100 is rejected. Unparseable text makes parseDouble throw,
				// which reaches the outer catch.
				if(percentage.isChecked()){
					double discountrate = 0;
					if(!discount.getText().toString().equals("")){
						discountrate = Double.parseDouble(discount.getText().toString());
					}
					if(discountrate>100){
						title = GlobalVariables.title ;
						message = GlobalVariables.discountpercent;
						alertDialog();
						return;
					}
				}
				System.out.println("tax1.getText().toString()"+tax1.getText().toString());
				System.out.println("tax2.getText().toString()"+tax2.getText().toString());
				String tax1S ; String tax2S;

				// A tax contributes only while its field shows a name; otherwise its rate string
				// is "0".
				if(tax1.getText().toString().equals("")){
					tax1S = "0";
				}else{
					tax1S = ""+tax1_value;
				}

				if(tax2.getText().toString().equals("")){
					tax2S = "0";
				}else{
					tax2S = ""+tax2_value;
				} 

				// As in the TextWatcher, commas are stripped and unparseable quantity or cost fall
				// back to 1.
				String quntt = quantity.getText().toString();
				String uintcost = unit_cost.getText().toString().replaceAll(",","");
				float quntt_amnt = 1f ;
				float unitcast_amnt = 1f ;
				try{
					quntt_amnt = Float.parseFloat(quntt);

				}catch(Exception ex){
					ex.printStackTrace();
				}
				try{
					unitcast_amnt = Float.parseFloat(uintcost);

				}catch(Exception ex){
					ex.printStackTrace();
				}

				float total_amnt = quntt_amnt*unitcast_amnt ;

				String discnt ;
				if(discount.getText().toString().equals("")){
					discnt = "0";
				}else{
					discnt = discount.getText().toString();
				}
				// Unlike the listeners, this parse is not guarded, so a non-numeric discount ends
				// in the outer catch.
				float discnt_amnt = Float.parseFloat(discnt);


				float amount_after_dicount = 0 ;


				// Example: quantity 2, unit cost 30 and a 20 percent discount give 60 - 12 = 48
				// here.
				if(flat_rate){
					amount_after_dicount = total_amnt - discnt_amnt ;

				}else{

					amount_after_dicount = total_amnt - ((discnt_amnt/100)*total_amnt) ;
				}
				System.out.println("amount_after_dicount"+amount_after_dicount+"discnt_amnt"+discnt_amnt);
				if(amount_after_dicount<0){
					Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.discount_error, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, -30, 2);
					toast.show();
					return;
				}

				// Continuing the example: tax 1 at 10 percent of 48 gives 4.8.
				float amounttax1 = (amount_after_dicount*(Float.parseFloat(tax1S)))/100 ;

				System.out.println("amounttax1"+amounttax1);
				float amounttax2 ;
				// With tax 2 at 5 percent, "Normal" gives 48 × 5 / 100 = 2.4. Any other type gives
				// (48 + 4.8) × 5 / 100 = 2.64. The Normal case totals 48 + 4.8 + 2.4 = 55.2.
				if(tax2_type.equalsIgnoreCase("Normal"))
					amounttax2	= (amount_after_dicount*(Float.parseFloat(tax2S)))/100;
				else
					amounttax2	= ((amount_after_dicount+amounttax1)*(Float.parseFloat(tax2S)))/100;

				System.out.println("amounttax2"+amounttax2);
				float amout_after_taxes = amount_after_dicount+amounttax1+amounttax2 ;

				// Builds the returned item. ProMultiSum holds the amount after discount, SubTotal
				// the amount after taxes, and TotalTaxValue the sum of both taxes.
				InvoiceItem it = new InvoiceItem();
				it.setProName(name.getText().toString());
				it.setProDescription(description.getText().toString());
				// Quantity is stored as the parsed float, so "2" becomes "2.0".
				it.setProQuantity(""+quntt_amnt);

				it.setProCurrencyId(itemCurrency);
				it.setProUnitCost(unit_cost.getText().toString().replaceAll(",", ""));
				it.setProDiscount(""+discount.getText().toString()); //for fixed amount or In percentage
				System.out.println("discount_type"+discount_type);
				it.setProDiscountType(discount_type);
				it.setProMultiSum(""+amount_after_dicount);
				it.setSubTotal(""+amout_after_taxes);

				it.setProType(invoice_type);
				it.setProInvoiceType(invoice_type);
				Log.e("invoice_type", it.getProInvoiceType()+"");

				it.setProTAX1Value(""+tax1_value);
				it.setProTAX1Type(tax_type);
				it.setProTAX1Name(tax1.getText().toString());
				float totaltax =  amounttax1+amounttax2 ;
				it.setTotalTaxValue(""+totaltax);
				Log.e("totaltax", totaltax+"");
				it.setProTAX2Value(""+tax2_value);
				it.setProTAX2Type(tax2_type);
				it.setProTAX2Name(tax2.getText().toString());
				// Returns the item with the incoming index so the caller can tell a new item from
				// an edited one at that position.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("item", it);
				returnIntent.putExtra("index", index);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();

			}catch(Exception ex){
				System.out.print("Error Message"+ex);
				Toast toast = Toast.makeText(SelectItemActivity.this, "Unable to save item", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;

		// Tax 1 chooser over the sorted taxList. Clear also removes tax 2 and hides its row,
		// because tax 2 is offered only alongside tax 1.
		case R.id.tax1:
			try {
				Collections.sort(TaxesList.taxList);

				String[] tax_array = new String[TaxesList.taxList.size()];

				for (int i = 0 ; i < TaxesList.taxList.size() ; ++i) {
					tax_array[i] = TaxesList.taxList.get(i).name;
				}
				if(tax_array.length>0){

					ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text,tax_array);
					// The neutral button resets both names and rates to empty and 0.
					AlertDialog.Builder build_caltype = new AlertDialog.Builder(context).setTitle("Apply Tax 1").setNeutralButton("Clear", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tax1.setText("");
							tax2layout.setVisibility(View.GONE);
							tax1_value = 0;
							tax2.setText("");
							tax2_value = 0;
						}
					}).setAdapter(adapter_tax, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Taxes are compared by name; picking the one already used as tax 2 is
							// refused and tax 1 is emptied.
							String tax_comapre = TaxesList.taxList.get(which).name;
							if(tax_comapre.equals(tax2.getText().toString())){
								tax1.setText("");
								tax1_value = 0f;
								Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30, 2);
								toast.show();
							}else{
								tax1.setText(TaxesList.taxList.get(which).name);
								tax2layout.setVisibility(View.VISIBLE);
								// An empty rate string counts as 0.
								if(!TaxesList.taxList.get(which).value.equals("")){
									tax1_value = Float.parseFloat(TaxesList.taxList.get(which).value);
								}
								else{
									tax1_value=0;
								}
								Log.e("value1",TaxesList.taxList.get(which).value);
							} 

						}
					});
					build_caltype.show();
				}else{
					tax1.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {
				Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}
			break;

		// Tax 2 chooser over total_taxList. Clear resets only tax 2.
		case R.id.tax2:

			try {

				// Sorted in place for the same reason as the product list: which must index the
				// order shown.
				Collections.sort(TaxesList.total_taxList);
				String[] tax2_array = new String[TaxesList.total_taxList.size()];

				for (int i = 0 ; i < TaxesList.total_taxList.size() ; ++i) {
					tax2_array[i] = TaxesList.total_taxList.get(i).name;
				}
				if(tax2_array.length>0){

					ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text,tax2_array);
					AlertDialog.Builder build_caltype1 = new AlertDialog.Builder(
							context).setTitle("Apply Tax 2").setNeutralButton("Clear", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tax2.setText("");
							tax2_value = 0;
						}
					}).setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String tax_comapre = TaxesList.total_taxList.get(which).name;
							// Picking the same name as tax 1 is refused and tax 2 is emptied.
							if(tax_comapre.equals(tax1.getText().toString())){
								tax2.setText("");
								tax2_value = 0f;
								Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, -30, 2);
								toast.show();
							}else{
								tax2.setText(TaxesList.total_taxList.get(which).name);
								// The type is updated only when the entry has a rate; an empty
								// rate sets 0 and keeps the previous tax2_type.
								if(!TaxesList.total_taxList.get(which).value.equals("")){
									tax2_value = Float.parseFloat(TaxesList.total_taxList.get(which).value);
									tax2_type = TaxesList.total_taxList.get(which).type;
								}
								else{
									tax2_value = 0;
								}
								Log.e("value2",TaxesList.total_taxList.get(which).value);
							}
						}
					});
					build_caltype1.show();
				}else{
					tax2.setHint(GlobalVariables.no_op);
				}
			} catch (Exception ex) {
				Toast toast = Toast.makeText(SelectItemActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}

			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are read; a cancelled note editor leaves the description
		// unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode){

			case REQ_CODE_ADD_NOTE:
				String note = data.getStringExtra("note");
				description.setText(note);
				Log.e("note", note);
				break;

			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Back delegates to Utils.ExitDialog with SplashActivity instead of simply closing this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(SelectItemActivity.this, SplashActivity.class);
	}

	/**
	 * Shows title and message in a dialog that cannot be dismissed by back or outside taps. Its OK
	 * button empties the discount when clear_discount is set.
	 */
	private void alertDialog(){
		AlertDialog alertDialog = new AlertDialog.Builder(SelectItemActivity.this).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(clear_discount){
					discount.setText("");
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * Fetches the rate for one unit of itemCurrency in client_currency, then multiplies the unit
	 * cost by it on the main thread.
	 */
	class DownloadData extends AsyncTask<Void,Integer,String> {

		ProgressDialog pd=null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress dialog cannot be cancelled, so it stays until onPostExecute dismisses
			// it.
			pd = new ProgressDialog(SelectItemActivity.this);
			pd.setTitle("Converting...");
			pd.setMessage("Please wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Every caught failure leaves this empty string, which onPostExecute treats as a
			// failed conversion.
			String theResult="";
			String endpoint = "convert";

			String accessKey = "YOUR_ACCESS_KEY";
			
			// Asking for an amount of 1 makes the returned value the per-unit rate.
			String amount = "1";
			String from = itemCurrency;
			String to = client_currency;

			try {
				System.out.println("ItemCurrency:"+itemCurrency+", ClientCurrency: "+client_currency);
				String s = getJson(ApiSetting.rewrite("http://apilayer.net/api/" + endpoint + "?access_key=" + accessKey + "&from=" + from + "&to=" + to + "&amount=" + amount));
				System.out.println(s+"s");
				JSONObject json = new JSONObject(s);
				theResult = json.getString("result"); //per unit quantity conversion
				System.out.println(theResult);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return theResult;
		}
		@Override
		protected void onPostExecute(String theResult)
		{
			super.onPostExecute(theResult);

			pd.dismiss();

			// On failure only a toast appears; the unit cost keeps its unconverted value.
			if(theResult == null || theResult.equals("")){
				Toast toast = Toast.makeText(SelectItemActivity.this, "Currency conversion failed", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
				return;
			}

			conv_text.setVisibility(View.VISIBLE);

			// Show Text -> Conversion rate
			conv_text.setText(theResult + " " + client_currency + " = 1 " + itemCurrency);

			System.out.println("theResult:"+theResult);

			// Example: unit cost 50 and rate 0.9 give 45. If the rate fails to parse, unitec stays
			// parsed and the cost is written back unchanged in value.
			Float unitec =1f;
			Float theResultF =1f;

			try {
				unitec = Float.parseFloat(unit_cost.getText().toString().replaceAll(",",""));
				theResultF = Float.parseFloat(theResult);
				System.out.println("unitec:"+unitec);
				System.out.println("theResultF:"+theResultF);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			// Replace the item unit cost with the converted value
			unit_cost.setText(""+ Utils.FloatToStringLimits(unitec*theResultF));
		}
	}


}
