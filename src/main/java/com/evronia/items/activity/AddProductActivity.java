/*
 * Builds a form for creating either a product or a service, chosen by the integer viewTag extra (1
 * for product, anything else for service), and posts it to a remote JSON API. On creation it
 * requests the tax and currency lists. llistTax fills the shared static TaxesList and CurrencyList
 * and preselects the user's currency, and the tax and currency pickers later read those same lists
 * by index. The save button validates the form and calls createProduct, whose listener lcreateItem
 * appends the new item to a shared product or service list and raises alertDialog. Pressing OK on
 * that dialog leaves the screen only once product_created is true, and where it goes depends on
 * comeFrom.
 */
package com.evronia.items.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.SelectItemActivity;
import com.evronia.common.model.Product;
import com.evronia.common.model.Service;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CreateInvoiceListProductData;
import com.evronia.webservice.CreateInvoiceListServiceData;
import com.evronia.webservice.CurrencyList;
import com.evronia.webservice.TaxesList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddProductActivity extends Activity{
	EditText  name_et,quantity_et, unitcost_et,description_et,tax1,tax2,currency_et;
	Button button_save,moreoptions;
	Context context;
	TextView header_title ;
	ArrayList<String> list_currency=new ArrayList<String>();
	String currencyCode;
	/**
	 * 1 selects product mode; any other value, including the default 0 when the intent has no
	 * extras, selects service mode.
	 */
	int viewTag;
	private ConnectionDetector cd;
	ImageView back_button;
    private Boolean doubleBackToExitPressedOnce=false;
	/**
	 * Bound to the same view id as quantity_et, so text written through either field lands in one
	 * widget.
	 */
	EditText quantity_tv;
	/**
	 * Set true only after a successful create response; alertDialog's OK button checks it to
	 * decide whether to leave the screen.
	 */
	private Boolean product_created=false;
	LinearLayout tax2layout;
	/**
	 * tax1_value and tax2_value hold the selected tax ids sent in the create request. They are
	 * empty after a Clear or when the chosen tax has an empty value, and stay null if nothing was
	 * ever picked.
	 */
	String product_idaftercreated,tax2_type="Normal",tax1_value,tax2_value;
	LinearLayout getlayout;
	/**
	 * Caller name read from the comeFrom extra; empty means no caller was given, and the item list
	 * is used as the destination.
	 */
	private String comeFrom="";
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		try {
			// Marshmallow and later use the header colour for the status bar, and Lollipop up to
			// Marshmallow uses statusColor. Earlier versions keep the default, and any failure
			// here is logged and ignored so the form still loads.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			viewTag = extras.getInt("viewTag");
			System.out.println("viewTag "+ viewTag);
		}

		if (getIntent().hasExtra("comeFrom")) {
			comeFrom = getIntent().getStringExtra("comeFrom");
		}

		cd = new ConnectionDetector(getApplicationContext());
		setContentView(R.layout.activity_add_product);
		tax2layout=(LinearLayout)findViewById(R.id.tax2layout);
		getlayout=(LinearLayout)findViewById(R.id.getlayout);
		name_et=(EditText)findViewById(R.id.name_et);
		quantity_et=(EditText)findViewById(R.id.quantity_et);
		unitcost_et=(EditText)findViewById(R.id.unitcost_et);
		description_et=(EditText)findViewById(R.id.description_et);
		quantity_tv=(EditText)findViewById(R.id.quantity_et);
		header_title=(TextView)findViewById(R.id.header_title);
		tax1=(EditText)findViewById(R.id.tax1);
		tax2=(EditText)findViewById(R.id.tax2);
		currency_et=(EditText)findViewById(R.id.currency_et);
		button_save=(Button)findViewById(R.id.save);
		moreoptions=(Button)findViewById(R.id.moreoptions);
		back_button=(ImageView)findViewById(R.id.back_button);
		unitcost_et.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		// Swaps a 0.00 placeholder out on focus and back in on blur, so an untouched cost field
		// never reaches the save check empty, while a field that is cleared and still focused
		// does.
		unitcost_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (unitcost_et.getText().toString().trim().equals("0.00")) {
						unitcost_et.setText("");
					}
				} else {
					if (unitcost_et.getText().toString().trim().equals("")) {
						unitcost_et.setText("0.00");
					}

				}
			}
		});

	  // Listeners are wired before the mode-specific setup, which only changes text, focusability
	  // and one extra click listener on quantity_et.
	  addlistener();
	  if(viewTag==1){
		  // Since quantity_tv is quantity_et, this prompt is overwritten at once by the default
		  // quantity 1.
		  quantity_tv.setText(getString(R.string.select_quantity));
		  quantity_et.setFocusable(true);
		  quantity_et.setText("1");
		  header_title.setText(getString(R.string.add_product));
	  }else{
		  // In service mode the prompt stays as the field text until a unit is picked, and focus
		  // is disabled so a tap opens the picker instead of the keyboard.
		  quantity_tv.setText(getString(R.string.select_unit));
		  quantity_et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		  quantity_et.setFocusable(false);

		  quantity_et.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View arg0) {
				  // The chosen label is stored as shown; createProduct later maps Others and
				  // Minute to the names the API takes.
				  final String[] names = {"Minute", "Hour", "Day", "Month", "Year", "Others"};
				  ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
						  R.layout.simplelist_center_text, names);
				  new AlertDialog.Builder(context)
						  .setTitle("Select Unit")
						  .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {
								  quantity_et.setText(names[which]);
							  }
						  })
						  .show();
			  }
		  });
		  header_title.setText(getString(R.string.add_service));
	  }




	// Offline, no lists are requested and only the network error dialog appears; product_created
	// is still false, so its OK just dismisses it.
	if(cd.isConnectingToInternet()){
		try{
			// The request body is a JSON object naming the method, sent as the json_data form
			// field along with the session token and a format field; llistTax receives the reply.
			JSONObject listInvoice = new JSONObject();
			listInvoice.put("method", "listTax");
			Log.e("Request",listInvoice.toString());
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
			nameValuePairs.add(new BasicNameValuePair("format","json"));
			String url = "https://api.example/app/api/json/2.4/index.php?";
			JSONClient client = new JSONClient(context, nameValuePairs,"post",llistTax);
			client.execute(url);

		}catch (Exception e) {
			// A failure while building or starting the request is reported by a toast posted to
			// the UI thread.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try{
						Toast toast = Toast.makeText (context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, -30, -60);
						toast.show();
					}catch(Exception e){}
				}
			});
		}

	}else{
		alertDialog(GlobalVariables.network_error);
	}
	}
	// validation message
	public void validationByToastMessage(String validation_message) {
		Toast toast = Toast.makeText(context, validation_message,Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, -30, 2);
		toast.show();
	}
	/**
	 * Builds one create request from the current form. Product mode sends createProduct with
	 * unitcost and quantity, and service mode sends createService with cost and a unit; both add
	 * name, description, the two tax ids and the currency id. The reply goes to lcreateItem, and
	 * exceptions while building are only logged.
	 */
	private void createProduct() {
		try {
			JSONObject jsonItem = new JSONObject();
			if(viewTag==1) {
				jsonItem.put("method", "createProduct");
				jsonItem.put("unitcost", unitcost_et.getText().toString());
				jsonItem.put("quantity", quantity_et.getText().toString());
			}else{
				jsonItem.put("method", "createService");
				jsonItem.put("cost", unitcost_et.getText().toString());
				// Unit labels are mapped for the API: Others becomes Basic and Minute becomes
				// Minutes, while Hour, Day, Month and Year are sent as picked. For example,
				// choosing Minute sends unit Minutes.
				if (quantity_et.getText().toString().equalsIgnoreCase("Others")){
					jsonItem.put("unit", "Basic");
				}else if(quantity_et.getText().toString().equalsIgnoreCase("Minute")){
					jsonItem.put("unit", "Minutes");
				}else{
					jsonItem.put("unit", quantity_et.getText().toString());
				}

			}
			jsonItem.put("name", name_et.getText().toString());
			jsonItem.put("description", description_et.getText().toString());
			// If no tax or currency was ever chosen these values are null, and org.json's put
			// removes the key from the request. After a Clear they are sent as empty strings.
			jsonItem.put("tax1", tax1_value);
			jsonItem.put("tax2", tax2_value);
			jsonItem.put("currency_id", currencyCode);

			// Unlike the listTax request, no format field is added here.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
			nameValuePairs.add(new BasicNameValuePair("json_data", jsonItem.toString()));
			System.out.println("json_Itemdata"+jsonItem.toString());
			JSONClient jsonClient = new JSONClient(context, nameValuePairs,"post", lcreateItem);
			jsonClient.execute("https://api.example/app/api/json/2.4/index.php?");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Records the created product in the shared CreateInvoiceListProductData.productList using the
	 * server id and the form's displayed text. Tax and currency ids are left empty and only their
	 * display names are kept. It then shows the success dialog, whose OK leaves the screen because
	 * lcreateItem set product_created first.
	 */
	public void addProductToArray(String idd){
		Product model = new Product();
		model.product_id = idd;
		model.product_name = name_et.getText().toString();
		model.unit_cost = unitcost_et.getText().toString();
		model.quantity = quantity_et.getText().toString();
		model.description = description_et.getText().toString();
		model.date = "";
		model.status = "";
		model.product_tax_one = "";
		model.product_tax_two = "";
		model.product_currency_id = "";
		model.product_currency_name = currency_et.getText().toString();
		model.product_tax_one_name = tax1.getText().toString();
		model.product_tax_two_name = tax2.getText().toString();
		CreateInvoiceListProductData.productList.add(model);
		alertDialog("Product Successfully saved.");
	}
	/**
	 * Same as addProductToArray for services, appending to
	 * CreateInvoiceListServiceData.serviceList with the service id.
	 */
	public void addServiceToArray(String idd){
		Service model = new Service();
		model.service_id = idd;
		model.service_name = name_et.getText().toString();
		model.unit_cost = unitcost_et.getText().toString();
		model.quantity = quantity_et.getText().toString();
		model.description = description_et.getText().toString();
		model.date = "";
		model.status = "";
		model.service_tax_one = "";
		model.service_tax_two = "";
		model.service_currency_id = "";
		model.service_currency_name = currency_et.getText().toString();
		model.service_tax_one_name = tax1.getText().toString();
		model.service_tax_two_name = tax2.getText().toString();
		CreateInvoiceListServiceData.serviceList.add(model);
		alertDialog("Service Successfully saved.");
	}
	// create product/service response
	JSONListener lcreateItem = new JSONListener() {

		@SuppressLint("LongLogTag")
		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			// A null response is treated as a timeout. A code of 200, compared as a string, sets
			// product_created before the list update so the success dialog's OK navigates away.
			// The id key read is product_id or service_id, depending on the mode.
			if (jsonreturn != null) {
				try {
					Log.e("create lcreateItem service", jsonreturn.toString());
					if (jsonreturn.getString("code").equals("200")) {
						try {
							product_created=true;
							if(viewTag==1){
								product_idaftercreated = jsonreturn.getString("product_id");
								addProductToArray(product_idaftercreated);
							}else{
								product_idaftercreated = jsonreturn.getString("service_id");
								addServiceToArray(product_idaftercreated);
							}

						} catch (Exception e) {
							// If the id cannot be read, the flag is reset so a later dialog's OK
							// will not leave the screen.
							product_created=false;
							System.out.print("Error: " + e);
						}

					} else {
						try {
							// Non-200 replies show the server's message, and product_created keeps
							// its previous value.
							alertDialog(jsonreturn.getString("message"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				e.printStackTrace();
					// Errors reading the reply, such as a missing code, show a timeout dialog
					// posted to the UI thread.
					runOnUiThread(new Runnable()
					{
						@Override public void run()
						{
							try{
								System.out.println("2");
								alertDialog(GlobalVariables.request_time_out);
							}catch (Exception e) {}
						}
					});

				}
				} else {
					alertDialog(GlobalVariables.request_time_out);
				}
			}
		};

	// tax and currency list response
	JSONListener llistTax = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonreturn) {
			// On a 200 reply, tax parsing, currency parsing and currency preselection each run in
			// their own try block, so a failure in one does not stop the next.
			if (jsonreturn != null) {
				try {
					Log.e("listTax  webservice", jsonreturn.toString());
					if (jsonreturn.getString("code").equals("200")) {
						try{
							// Both static tax lists are replaced with new empty lists before
							// parseTaxesList fills them, so entries from an earlier load are
							// discarded.
							TaxesList.taxList = new ArrayList<TaxesList.Tax>();
							TaxesList.total_taxList = new ArrayList<TaxesList.Tax>();
							JSONObject taxes;
							taxes = jsonreturn.getJSONObject("taxes");
							TaxesList taxesModal = new TaxesList();
							taxesModal.parseTaxesList(taxes.toString());
						}catch (Exception e){
							e.printStackTrace();
						}

						try{
							JSONArray currency;
							// The currency array goes to CurrencyList, and both the currency
							// picker and the preselection loop below read it through
							// CurrencyList.currencyList.
							currency = jsonreturn.getJSONArray("Currency");
							CurrencyList currencyModel = new CurrencyList();
							currencyModel.parseCurrencyListProduct(currency.toString());
						}catch (Exception e){
							e.printStackTrace();
						}

						try{
							System.out.println(CurrencyList.currencyList.size()+"json_"+ ConstantList.userCurrencyCode);
							// Preselects the first currency whose code matches the user's code,
							// ignoring case. It stores the currency id for the request and the
							// code for display, and the return ends the callback at once. With no
							// match or no user code the field stays empty, and save asks for a
							// currency.
							if(ConstantList.userCurrencyCode != null) {
								for (int i = 0; i < CurrencyList.currencyList.size(); i++) {
									if(CurrencyList.currencyList.get(i).code.equalsIgnoreCase(ConstantList.userCurrencyCode)) {
										currencyCode = CurrencyList.currencyList.get(i).id;
										currency_et.setText(CurrencyList.currencyList.get(i).code);
										return;
									}

								}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				} else {
						try {
							alertDialog(jsonreturn.getString("message"));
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
							alertDialog(GlobalVariables.request_time_out);
						} catch (Exception e) {
						}
					}
				});
			}
		} else {
			alertDialog(GlobalVariables.request_time_out);
		}
	}
};
/**
 * matches() requires the whole sequence to fit Android's EMAIL_ADDRESS pattern, so a partial match
 * returns false.
 */
boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

/**
 * Wires every click handler on the form; it is called from onCreate after all views are looked up,
 * since each handler uses those fields.
 */
private void addlistener(){


    tax2.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The shared list is sorted in place before the names are copied, so the dialog
				// index which points to the same list position read in the item handler.
				Collections.sort(TaxesList.total_taxList);
				String[] tax2_array = new String[TaxesList.total_taxList.size()];
				for (int i = 0; i < TaxesList.total_taxList.size(); i++) {
					tax2_array[i] = TaxesList.total_taxList.get(i).name;
				}
				ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
						R.layout.simplelist_center_text, tax2_array);
				// With no taxes the dialog is skipped and the field hint is replaced. A null list
				// throws instead and ends in the no-record toast below.
				if (tax2_array.length > 0) {
					new AlertDialog.Builder(context)
							.setTitle("Apply Tax 2")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {
								// Clear empties only tax 2; tax2_type keeps its last value.
								public void onClick(DialogInterface dialog, int which) {
									tax2.setText("");
								 	tax2_value="";
								}
							})
							.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The 'which' argument contains the index position of the selected item
									String tax_comapre=TaxesList.total_taxList.get(which).name;
									// A tax whose name matches the one already in tax 1 is
									// rejected: tax 2 is cleared and a toast explains why.
									if(tax_comapre.equals(tax1.getText().toString())){
										tax2.setText("");
										tax2_value="";
										Toast toast = Toast.makeText(AddProductActivity.this, GlobalVariables.tax_applied_error,Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30, 2);
										toast.show();
									}else{
										tax2.setText(TaxesList.total_taxList.get(which).name);
										// A tax with an empty value is shown by name but sends no
										// id; otherwise its id and type are stored.
										if (!TaxesList.total_taxList.get(which).value.equals("")){
											tax2_value = TaxesList.total_taxList.get(which).id;
											tax2_type = TaxesList.total_taxList.get(which).type;
										}else {
											tax2_value="";
										}
										Log.e("value2", TaxesList.total_taxList.get(which).id);
									}

								}
							})
							.show();

				} else {
					tax2.setHint(GlobalVariables.no_op);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(AddProductActivity.this, GlobalVariables.no_record_found,Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}

		}
	});



	tax1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Sorted in place for the same reason as the tax 2 list, so which matches the
				// position read below.
				Collections.sort(TaxesList.taxList);
				String[] tax_array = new String[TaxesList.taxList.size()];
				for (int i = 0; i < TaxesList.taxList.size(); i++) {
					tax_array[i] = TaxesList.taxList.get(i).name;
				}
				ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context,
						R.layout.simplelist_center_text, tax_array);
				if (tax_array.length > 0) {
					new AlertDialog.Builder(context)
							.setTitle("Apply Tax 1")
							.setNeutralButton("Clear", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Clearing tax 1 also clears and hides tax 2, since the tax 2
									// row is shown only while a tax 1 is chosen.
									tax1.setText("");
									tax2layout.setVisibility(View.GONE);
									tax1_value="";
									tax2.setText("");
									tax2_value="";
								}
							})
							.setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The 'which' argument contains the index position of the selected item
									String tax_comapre=TaxesList.taxList.get(which).name;
									// Same duplicate-name check as tax 2, made against the current
									// tax 2 text.
									if(tax_comapre.equals(tax2.getText().toString())){
										tax1.setText("");
										 tax1_value="";
										Toast toast = Toast.makeText(AddProductActivity.this, GlobalVariables.tax_applied_error,Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30, 2);
										toast.show();
									}else{
										tax1.setText(TaxesList.taxList.get(which).name);
										// Choosing a tax 1 reveals the tax 2 row.
										tax2layout.setVisibility(View.VISIBLE);
										if (!TaxesList.taxList.get(which).value.equals("")){
											tax1_value = TaxesList.taxList.get(which).id;
										}else {
											tax1_value="";
										}
										Log.e("value1", TaxesList.taxList.get(which).value);
									}

								}
							})
							.show();

				} else {
					tax1.setHint(GlobalVariables.no_op);
				}
			} catch (Exception e) {
				Toast toast = Toast.makeText(AddProductActivity.this, GlobalVariables.no_record_found,Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}

		}
	});
    
	button_save.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Checks run in the order name, quantity, unit cost, currency and report only the
			// first empty field, comparing the text untrimmed. createProduct is called only when
			// all pass and a connection exists.
			if (name_et.getText().toString().equals("")) {
				validationByToastMessage("Please enter  name.");
			} else if (quantity_et.getText().toString().equals("")) {
				validationByToastMessage("Please enter quantity.");
			} else if (unitcost_et.getText().toString().equals("")) {
				validationByToastMessage("Please enter unit cost.");
			} else if (currency_et.getText().toString().equals("")) {
				validationByToastMessage("Please select currency.");
			}  else {
				Log.e("success", "success");
				if (cd.isConnectingToInternet()) {
					createProduct();
				} else {
					alertDialog(GlobalVariables.network_error);
				}
			}
		}
	});
	
	currency_et.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Sorted in place before the codes are copied, so which points to the same entry.
				// Unlike the tax pickers, this dialog opens even when the list is empty.
				Collections.sort(CurrencyList.currencyList);
				String[] currency_array = new String[CurrencyList.currencyList.size()];
				for (int i = 0; i < CurrencyList.currencyList.size(); i++) {
					currency_array[i] = CurrencyList.currencyList.get(i).code;
				}
				ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
						R.layout.simplelist_center_text, currency_array);
				new AlertDialog.Builder(context)
						.setTitle("Select Currency")
						.setNeutralButton("Clear", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								currency_et.setText("");
								currencyCode="";
							}
						})

						.setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The 'which' argument contains the index position of the selected item
								currency_et.setText(CurrencyList.currencyList.get(which).code);
								// currencyCode holds the currency id, not its code; createProduct
								// sends that id as currency_id.
								currencyCode= CurrencyList.currencyList.get(which).id;
								Log.e("CurrencyList.currencyList", CurrencyList.currencyList.get(which).code);
								Log.e("CurrencyList.currencyListid", CurrencyList.currencyList.get(which).id);
							}
						})
						.show();

			} catch (Exception e) {
				Toast toast = Toast.makeText(context, GlobalVariables.no_record_found,Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, -30, 2);
				toast.show();
			}

		}
	});

	moreoptions.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// The button label serves as the toggle state. The Taxoptions text reveals the tax
			// section and relabels the button. Any other text clears all tax fields, ids and
			// tax2_type, hides the section and restores the label.
			if(moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.Taxoptions))){
				getlayout.setVisibility(View.VISIBLE);
				moreoptions.setText("REMOVE TAX");

			}else{
				tax1.setText("");
             tax1_value="";
             tax2.setText("");
             tax2_value="";
             tax2_type="";
				getlayout.setVisibility(View.GONE);
				moreoptions.setText(getString(R.string.Taxoptions));
			}
		}
	});
	
	back_button.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Goes to SelectItemActivity only when comeFrom names it; an empty, null or other
			// value goes to the item list. Each path finishes this screen without setting a
			// result.
			if (comeFrom != null && !comeFrom.equalsIgnoreCase("")) {
				if (comeFrom.equalsIgnoreCase("SelectItemActivity")) {
					Intent intent = new Intent(context, SelectItemActivity.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_left);
					finish();
				} else {
					Intent intent = new Intent(context, ItemListActivity.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.exit_slide_left);
					finish();
				}
			}else {
				Intent intent = new Intent(context, ItemListActivity.class);
				startActivity(intent);
				overridePendingTransition(0, R.anim.exit_slide_left);
				finish();
			}
		}
		});
}
/**
 * Shows a modal, non-cancelable dialog with one OK button. OK only dismisses it unless
 * product_created is true. In that case it returns RESULT_OK to a SelectItemActivity caller, or
 * brings the item list forward, and then finishes. Every message on this screen goes through here,
 * so after a successful create the OK of any later dialog also leaves the screen.
 */
private void alertDialog(String message){
    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
    alertDialog.setTitle(GlobalVariables.title);
    alertDialog.setMessage(message);
    alertDialog.setCancelable(false);
    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (product_created) {
                if (comeFrom != null && !comeFrom.equalsIgnoreCase("")) {
                    if (comeFrom.equalsIgnoreCase("SelectItemActivity")) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Intent intent = new Intent(context, ItemListActivity.class);
                        // REORDER_TO_FRONT brings an existing item list instance forward instead
                        // of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        overridePendingTransition(0, R.anim.exit_slide_right);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(context, ItemListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                    finish();
                }
            }
        }
    });
    alertDialog.show();
}
	@Override
	public void onBackPressed() {
		// System back is overridden without calling super, so it never finishes this screen
		// directly; Utils.ExitDialog is given this activity and SplashActivity instead.
		Utils.ExitDialog(AddProductActivity.this,SplashActivity.class);
	}
}
