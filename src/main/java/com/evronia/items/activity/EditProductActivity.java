/*
 * Edits one existing product or service. onCreate reads viewTag (1 means product, any other value
 * service), wires the form through addlistener, and posts a listTax request. Only when that reply
 * has code 200 does llistTax refill the static tax and currency lists and call ParseItemListData,
 * which copies the item's intent extras into the form. The tax and currency pickers read those
 * static lists and store the chosen ids in tax1_value, tax2_value and currencyCode. Save validates
 * the form and calls updateItem, whose reply reaches lupdateItem; on success product_created is
 * set, so the OK button of alertDialog returns to ItemListActivity.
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
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.DecimalDigitsInputFilter;
import com.evronia.utility.Utils;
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

/** EditProductActivity used to edit an existing product or service. */
public class EditProductActivity extends Activity
{

    EditText name_et, currency_et, description_et, unitcost_et;
    EditText tax1, tax2;
    EditText quantity_et;
    EditText quantity_tv;
    TextView header_title;
    LinearLayout tax2layout;
    LinearLayout getlayout;
    Context context;
    /**
     * 1 selects product mode (quantity field, updateProduct); any other value, including the
     * default 0 when the extra is absent, selects service mode (unit picker, updateService).
     */
    int viewTag;
    ImageView back_button;
    Button button_save;
    ArrayList<String> list_currency = new ArrayList<String>();
    private ConnectionDetector cd;
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Becomes true only after a save reply with code 200; from then on the OK button of every
     * alertDialog navigates back to ItemListActivity.
     */
    private Boolean product_created = false;
    Button moreoptions;
    /**
     * currencyCode holds the selected currency's id, not its code, and is sent as currency_id;
     * tax1_value and tax2_value hold tax ids and are set to an empty string when cleared;
     * product_idaftercreated is the item id read from the intent extra id.
     */
    String currencyCode, tax1_value, tax2_value,product_idaftercreated;
    String tax2_type = "Normal";
    String comeFrom = "";
    /**
     * Read from the intent only when comeFrom is ItemListActivity, and handed back unchanged to
     * ItemListActivity after a successful save.
     */
    String product_service_value = "";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //for status bar color
        try
        {
            // API 23 and up use status_header_color, API 21 and 22 use statusColor, and older
            // versions keep the default status bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.status_header_color));
            }
            else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this,R.color.statusColor));

            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        context = this;
        // Without extras viewTag stays 0, so the screen opens in service mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            viewTag = extras.getInt("viewTag");
            System.out.println("viewTag " + viewTag);
        }
        cd = new ConnectionDetector(getApplicationContext());
        setContentView(R.layout.activity_add_product);
        tax2layout = (LinearLayout) findViewById(R.id.tax2layout);
        getlayout = (LinearLayout) findViewById(R.id.getlayout);
        name_et = (EditText) findViewById(R.id.name_et);
        quantity_et = (EditText) findViewById(R.id.quantity_et);
        unitcost_et = (EditText) findViewById(R.id.unitcost_et);
        currency_et = (EditText) findViewById(R.id.currency_et);
        description_et = (EditText) findViewById(R.id.description_et);
        // quantity_tv is bound to the same view id as quantity_et, so the setText calls on
        // quantity_tv below write into the quantity field itself and are replaced by any later
        // text set through quantity_et.
        quantity_tv = (EditText) findViewById(R.id.quantity_et);
        header_title = (TextView) findViewById(R.id.header_title);
        tax1 = (EditText) findViewById(R.id.tax1);
        tax2 = (EditText) findViewById(R.id.tax2);
        button_save = (Button) findViewById(R.id.save);
        moreoptions = (Button) findViewById(R.id.moreoptions);
        back_button = (ImageView) findViewById(R.id.back_button);

        //restricting user to put more than 2 digits after decimal point

        unitcost_et.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(2)});

        // Treats 0.00 as a placeholder: focusing clears an exact 0.00 so typing starts fresh, and
        // leaving the field blank or all spaces puts 0.00 back.
        unitcost_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    if (unitcost_et.getText().toString().trim().equals("0.00"))
                        unitcost_et.setText("");
                }
                else
                {
                    if (unitcost_et.getText().toString().trim().equals(""))
                        unitcost_et.setText("0.00");
                }
            }
        });
        if (getIntent().hasExtra("comeFrom")){
            comeFrom = getIntent().getStringExtra("comeFrom");
        }
        if (comeFrom != null && !comeFrom.equalsIgnoreCase("") && comeFrom.equalsIgnoreCase("ItemListActivity")){
            product_service_value = getIntent().getStringExtra("product_service_value");
        }
        addlistener();

        // Product mode: quantity defaults to 1 until ParseItemListData copies the quantity extra
        // over it. Service mode: the field becomes non-focusable, so a tap opens a unit picker
        // instead of the keyboard.
        if (viewTag == 1) {
            quantity_tv.setText(getString(R.string.select_quantity));
            quantity_et.setFocusable(true);
            quantity_et.setText("1");
            header_title.setText(getString(R.string.edit_product));
        } else {
            quantity_tv.setText(getString(R.string.select_unit));
            quantity_et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            quantity_et.setFocusable(false);

            quantity_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choices are stored as shown; updateItem later sends Others as Basic and
                    // Minute as Minutes, and sends Hour, Day, Month and Year unchanged.
                    final String[] names = {"Minute", "Hour", "Day", "Month", "Year", "Others"};

                    final ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, names);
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

            header_title.setText(getString(R.string.edit_service));

        }

        // The form is filled only from the listTax reply handler, so when offline only the network
        // error dialog appears and the fields keep their defaults.
        if (cd.isConnectingToInternet())
        {
            try
            {
                JSONObject listInvoice = new JSONObject();
                listInvoice.put("method", "listTax");
                Log.e("Request", listInvoice.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Sent as the form fields token, json_data holding the JSON request, and
                // format=json; the reply arrives in llistTax.
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", listInvoice.toString()));
                nameValuePairs.add(new BasicNameValuePair("format", "json"));
                // getting JSON string from URL
                String url = "https://www.billing-service.example/app/api/json/2.4/index.php?";
                JSONClient client = new JSONClient(context, nameValuePairs, "post", llistTax);
                client.execute(url);
            }
            catch (Exception e1)
            {
                // Reached only if building or starting the request throws; the toast is posted
                // through runOnUiThread, and any failure inside it is ignored.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Toast toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        } catch (Exception e)
                        {
                        }
                    }
                });
            }
        }
        else
        {
            // product_created is still false at this point, so OK only closes the dialog.
            alertDialog(GlobalVariables.network_error);
        }
    }

    /**
     * Shows a long, centered toast; used for each save-validation failure.
     */
    public void validationByToastMessage(String validation_message)
    {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    //updating product or service details
    private void updateItem()
    {
        // Builds the update request from the current form and stored ids. Products send
        // product_id, unitcost and quantity; services send service_id, cost and unit; both send
        // name, description, both tax ids and the currency id. The reply goes to lupdateItem.
        try
        {
            JSONObject jsonItem = new JSONObject();
            if (viewTag == 1)
            {
                jsonItem.put("method", "updateProduct");
                jsonItem.put("product_id", product_idaftercreated);

                jsonItem.put("unitcost", unitcost_et.getText().toString());
                jsonItem.put("quantity", quantity_et.getText().toString());
            }
            else
            {
                jsonItem.put("method", "updateService");
                jsonItem.put("service_id", product_idaftercreated);
                jsonItem.put("cost", unitcost_et.getText().toString());
                // The comparison ignores case. Example: a service whose unit field reads Minute is
                // sent with unit Minutes, others or Others becomes Basic, and any other text, such
                // as Hour or a unit copied from the intent, is sent as is.
                if(quantity_et.getText().toString().equalsIgnoreCase("Others"))
                {
                    jsonItem.put("unit", "Basic");
                }
                else if(quantity_et.getText().toString().equalsIgnoreCase("Minute"))
                {
                    jsonItem.put("unit", "Minutes");
                }
                else
                    {
                    jsonItem.put("unit", quantity_et.getText().toString());
                }
            }
            jsonItem.put("name", name_et.getText().toString());
            jsonItem.put("description", description_et.getText().toString());
            // These may still be null if neither a picker nor the intent extras set them;
            // JSONObject.put with a null value removes the key instead of storing it, so the field
            // is then left out of the request.
            jsonItem.put("tax1", tax1_value);
            jsonItem.put("tax2", tax2_value);
            jsonItem.put("currency_id", currencyCode);

            // Only token and json_data are sent here; unlike the listTax request, there is no
            // format field.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonItem.toString()));
            System.out.println("json_Itemdata" + jsonItem.toString());
            JSONClient jsonClient;
            jsonClient = new JSONClient(context, nameValuePairs, "post", lupdateItem);
            jsonClient.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");

        } catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    //validation for email.

    boolean checkEmail(CharSequence email)
    {
        // matches() requires the whole sequence to fit the platform email pattern, not just a
        // substring of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Attaches all six click handlers: the two tax pickers, save, the currency picker, the
     * tax-options toggle and the header back button. Called once from onCreate after the views are
     * looked up.
     */
    private void addlistener()
    {
        tax2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                try
                {
                    // Sorting in place before the names are built keeps the dialog index aligned
                    // with total_taxList, so get(which) returns the tax shown in that row. If the
                    // list is null or any step throws, the catch shows no_record_found.
                    Collections.sort(TaxesList.total_taxList);
                    String[] tax2_array = new String[TaxesList.total_taxList.size()];
                    for (int i = 0; i < TaxesList.total_taxList.size(); i++)
                    {
                        tax2_array[i] = TaxesList.total_taxList.get(i).name;
                    }
                    final ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, tax2_array);
                    // An empty list opens no dialog and only sets the no_op hint.
                    if (tax2_array.length > 0)
                    {
                        new AlertDialog.Builder(context)
                                .setTitle("Apply Tax 2")
                                .setNeutralButton("Clear", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        tax2.setText("");
                                        tax2_value = "";
                                    }
                                })
                                .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        String tax_comapre = TaxesList.total_taxList.get(which).name;
                                        // The same tax cannot be applied twice: picking the name
                                        // already in tax 1 clears tax 2 and shows a warning
                                        // instead.
                                        if (tax_comapre.equals(tax1.getText().toString())) {
                                            tax2.setText("");
                                            tax2_value = "";
                                            Toast toast = Toast.makeText(EditProductActivity.this, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, -30, 2);
                                            toast.show();
                                        } else {
                                            tax2.setText(TaxesList.total_taxList.get(which).name);
                                            // A tax whose value is empty is still displayed but
                                            // sends no id, so tax2_value stays empty and tax2_type
                                            // is left as it was.
                                            if (!TaxesList.total_taxList.get(which).value.equals("")) {
                                                tax2_value = TaxesList.total_taxList.get(which).id;
                                                tax2_type = TaxesList.total_taxList.get(which).type;
                                            } else {
                                                tax2_value = "";
                                            }
                                            Log.e("value2", TaxesList.total_taxList.get(which).id);
                                        }
                                    }
                                })
                                .show();
                    }
                    else
                    {
                        tax2.setHint(GlobalVariables.no_op);
                    }
                }
                catch (Exception e)
                {
                    Toast toast = Toast.makeText(EditProductActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });
        tax1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Tax 1 is chosen from taxList while tax 2 uses total_taxList; llistTax
                    // replaces both lists.
                    Collections.sort(TaxesList.taxList);
                    String[] tax_array = new String[TaxesList.taxList.size()];
                    for (int i = 0; i < TaxesList.taxList.size(); i++)
                    {
                        tax_array[i] = TaxesList.taxList.get(i).name;
                    }
                    final ArrayAdapter<String> adapter_tax = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, tax_array);
                    if (tax_array.length > 0)
                    {
                        new AlertDialog.Builder(context)
                                .setTitle("Apply Tax 1")

                                .setNeutralButton("Clear", new DialogInterface.OnClickListener() {
                                    // Clearing tax 1 also clears and hides tax 2, because the tax
                                    // 2 row is shown only once tax 1 is set.
                                    public void onClick(DialogInterface dialog, int which) {
                                        tax1.setText("");
                                        tax2layout.setVisibility(View.GONE);
                                        tax1_value = "";
                                        tax2.setText("");
                                        tax2_value = "";
                                    }
                                })

                                .setAdapter(adapter_tax, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String tax_comapre = TaxesList.taxList.get(which).name;
                                        if (tax_comapre.equals(tax2.getText().toString())) {
                                            tax1.setText("");
                                            tax1_value = "";
                                            Toast toast = Toast.makeText(EditProductActivity.this, GlobalVariables.tax_applied_error, Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, -30, 2);
                                            toast.show();
                                        } else {
                                            tax1.setText(TaxesList.taxList.get(which).name);
                                            // A valid tax 1 choice reveals the tax 2 row.
                                            tax2layout.setVisibility(View.VISIBLE);
                                            if (!TaxesList.taxList.get(which).value.equals(""))
                                                tax1_value = TaxesList.taxList.get(which).id;
                                            else
                                                tax1_value = "";
                                            Log.e("value1", TaxesList.taxList.get(which).value);
                                        }
                                    }
                                })
                                .show();
                    } else
                    {
                        tax1.setHint(GlobalVariables.no_op);
                    }
                } catch (Exception e)
                {
                    Toast toast = Toast.makeText(EditProductActivity.this, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        button_save.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                // Checks run in this order and stop at the first empty field. The text is not
                // trimmed, so spaces count as input. The request is sent only when all four checks
                // pass and a connection is detected.
                if (name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter  name.");
                } else if (quantity_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter quantity.");
                } else if (unitcost_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter unit cost.");
                } else if (currency_et.getText().toString().equals("")) {
                    validationByToastMessage("Please select currency.");
                } else {
                    Log.e("success", "success");
                    if (cd.isConnectingToInternet()) {
                        updateItem();
                    } else {
                        alertDialog(GlobalVariables.network_error);
                    }
                }
            }
        });

        currency_et.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Codes are listed in sorted order. Choosing one shows the code but stores the
                    // currency id in currencyCode for currency_id. Unlike the tax pickers, this
                    // dialog opens even when the list is empty.
                    Collections.sort(CurrencyList.currencyList);
                    String[] currency_array = new String[CurrencyList.currencyList.size()];
                    for (int i = 0; i < CurrencyList.currencyList.size(); i++) {
                        currency_array[i] = CurrencyList.currencyList.get(i).code;
                    }

                    final ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context, R.layout.simplelist_center_text, currency_array);
                    new AlertDialog.Builder(context)
                            .setTitle("Select Currency")
                            .setNeutralButton("Clear", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    currency_et.setText("");
                                    currencyCode = "";
                                }
                            })
                            .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                @SuppressLint("LongLogTag")
                                public void onClick(DialogInterface dialog, int which) {
                                    // which matches currencyList because the array was built from
                                    // that list right after sorting it.
                                    currency_et.setText(CurrencyList.currencyList.get(which).code);
                                    currencyCode = CurrencyList.currencyList.get(which).id;
                                    Log.e("CurrencyList.currencyList", CurrencyList.currencyList.get(which).code);
                                }
                            })
                            .show();
                } catch (Exception e)
                {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }
            }
        });

        moreoptions.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // The button's own text holds the toggle state: the Taxoptions string means the
                // section is hidden. Hiding it wipes both taxes, so the next save sends empty tax
                // ids.
                if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.Taxoptions)))
                {

                    // on getlayout is gone then set it to visible and set
                    // button text to Remove Option

                    getlayout.setVisibility(View.VISIBLE);

                    moreoptions.setText("REMOVE OPTIONS");

                } else
                {
                    // on clicking button getlayout is set to gone and set
                    // button text to More Options
                    tax1.setText("");
                    tax1_value = "";
                    tax2.setText("");
                    tax2_value = "";
                    // tax2_type becomes an empty string here, not its initial Normal.
                    tax2_type="";

                    getlayout.setVisibility(View.GONE);
                    moreoptions.setText(getString(R.string.Taxoptions));
                }
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes with an exit slide animation; unlike the system back key, this does not
                // call Utils.ExitDialog.
                finish();
                overridePendingTransition(0, R.anim.exit_slide_left);
            }
        });
    }

    /**
     * Copies the item's intent extras into the form and ids. Each text extra is applied only when
     * present, so absent ones leave the defaults set in onCreate. Runs only from llistTax after a
     * successful listTax reply.
     */
    private void ParseItemListData()
    {
        // Read without a null check; this id becomes product_id or service_id in updateItem.
        product_idaftercreated=getIntent().getStringExtra("id");

        System.out.println("product_idaftercreated"+product_idaftercreated);

        String name = getIntent().getStringExtra("name");
        if (name != null)
        {
            name_et.setText(name);
        }

        String currency = getIntent().getStringExtra("currency");
        if (currency != null)
        {
            currency_et.setText(currency);
            try
            {
                // The currency id is read only when a currency code extra is present; otherwise
                // currencyCode keeps its value.
                currencyCode = getIntent().getStringExtra("currencyid");

            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        String strtax1 = getIntent().getStringExtra("tax1");
        if (strtax1 != null)
        {
            tax1.setText(strtax1);
        }

        String tax1_id = getIntent().getStringExtra("tax1_id");
        if (tax1_id != null)
        {
            tax1_value = tax1_id;

        }

        String tax2str = getIntent().getStringExtra("tax2");
        if (tax2str != null)
        {
            tax2.setText(tax2str);
        }

        String tax2_id = getIntent().getStringExtra("tax2_id");
        if (tax2_id != null)
        {
            tax2_value = tax2_id;
        }

        String quantity = getIntent().getStringExtra("quantity");
        if (quantity != null)
        {
            quantity_et.setText(quantity);
        }

        String unitCost = getIntent().getStringExtra("unitCost");
        if (unitCost != null)
        {
            unitcost_et.setText(unitCost);
        }

        String description = getIntent().getStringExtra("description");
        if (description != null)
        {
            description_et.setText(description);
        }

        // tax1_value must be non-null here. If tax1_id was absent, the equals call throws and
        // llistTax's surrounding try catches it, after all the fields above are already filled. A
        // non-empty tax 1 id opens the tax section with both rows visible.
        if (!tax1_value.equals(""))
        {
            moreoptions.setText("REMOVE OPTIONS");
            getlayout.setVisibility(View.VISIBLE);
            tax2layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the update reply. Code 200 sets product_created and shows a product or service
     * success message chosen by viewTag. Any other code shows the server's message, and a null
     * reply or an unreadable code shows request_time_out.
     */
    JSONListener lupdateItem = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn)
        {
            if (jsonreturn != null)
            {
                try
                {
                    if (jsonreturn.getString("code").equals("200"))
                    {
                        try
                        {
                            // Set before the dialog is built, so that dialog's OK button navigates
                            // back to the list.
                            product_created = true;

                            if (viewTag==1){

                                alertDialog("Product Successfully saved.");
                            }
                            else {
                                alertDialog("Service Successfully saved.");

                            }

                        }
                        catch (Exception e)
                        {
                            // If showing the dialog throws, the flag is reset so later dialogs do
                            // not navigate.
                            product_created = false;
                        }
                    } else
                    {
                        try
                        {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // Parsing failures are reported through runOnUiThread, and errors inside that
                    // fallback are ignored.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            try
                            {
                                System.out.println("2");
                                alertDialog(GlobalVariables.request_time_out);
                            } catch (Exception e)
                            {
                            }
                        }
                    });

                }
            } else
            {
                alertDialog(GlobalVariables.request_time_out);
            }

        }
    };

    /**
     * Handles the listTax reply. On code 200 it first rebuilds the static tax lists, then parses
     * the Currency array, then fills the form. Each step has its own try, so a failure in one step
     * still lets the later ones run.
     */
    JSONListener llistTax = new JSONListener()
    {

        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn)
        {
            // related to listTax //
            if (jsonreturn != null)
            {
                try
                {
                    Log.e("listTax  webservice",  jsonreturn.toString());

                    if (jsonreturn.getString("code").equals("200"))
                    {
                        try
                        {

                            // Both tax lists are replaced with empty lists before parsing; if the
                            // taxes object is missing, getJSONObject throws and the pickers later
                            // find empty lists and show only the no_op hint.
                            TaxesList.taxList = new ArrayList<TaxesList.Tax>();
                            TaxesList.total_taxList = new ArrayList<TaxesList.Tax>();
                            JSONObject taxes = jsonreturn.getJSONObject("taxes");
                            TaxesList taxlistObject = new TaxesList();
                            taxlistObject.parseTaxesList(taxes.toString());

                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                        try
                        {
                            JSONArray currency = jsonreturn.getJSONArray("Currency");
                            CurrencyList currencylistObject = new CurrencyList();
                            currencylistObject.parseCurrencyListProduct(currency.toString());
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }

                        // fill the form with the item passed in the intent
                        try
                        {

                            // Runs even when tax or currency parsing failed, so the form is still
                            // filled from the intent.
                            ParseItemListData();


                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                    else
                    {
                        try
                        {
                            alertDialog(jsonreturn.getString("message"));
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                alertDialog(GlobalVariables.request_time_out);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    });

                }
            }
            else
            {
                alertDialog(GlobalVariables.request_time_out);
            }
        }
    };


    // ///////////////////adding Alert dailog to activity
    @SuppressWarnings("deprecation")
    private void alertDialog(String message)
    {
        // Non-cancelable, so only the OK button closes it; OK also navigates, but only after a
        // successful save.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (product_created){
                    Intent intent = new Intent(context, ItemListActivity.class);
                    intent.putExtra("product_service_value", product_service_value);
                    intent.putExtra("comeFrom", "EditProductActivity");
                    // REORDER_TO_FRONT brings an existing ItemListActivity in the task to the
                    // front instead of starting another one; this activity is not finished here.
                    intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }

            }
        });

        alertDialog.show(); // Showing Alert Message
    }

    @Override
    public void onBackPressed()
    {
        // The back key goes through Utils.ExitDialog with SplashActivity instead of calling super,
        // so the default finish does not happen here.
        Utils.ExitDialog(this, SplashActivity.class);

    }
}
