/*
 * Lets a signed-in user enter a new client and send it to the billing web service. onCreate binds
 * the form and fills currency and country from the user's defaults. It then attaches listeners
 * through addlistener and requests the country and currency lists, which llistCountryCurrency
 * parses through CountryList and CurrencyList; the two picker dialogs and createClient read those
 * classes' static lists. The save button checks the name, business name and email, then
 * createClient posts a createClient request. Its listener stores the returned client id and sets
 * client_created, and the OK button in alertDialog uses that flag to open ClientPreview; the
 * comeFrom extra steers the back arrow and is passed to the preview.
 */
package com.evronia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.login.activity.SplashActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.CountryList;
import com.evronia.webservice.CurrencyList;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form's views, the chosen country and currency codes and the create result, which every
 * listener and callback below reads or writes.
 */
public class AddClientActivity extends Activity {

    /**
     * Alphabet for getRandomString: ten digits and 26 lowercase letters, 36 characters in all, so
     * each generated character is one of 36 equally likely choices.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    EditText client_name_et, business_name_et, business_email_et, phone_no_et, shipping_address_et, billing_address_et, country_et,
            currency_et, notes_et;
    Context context;
    ArrayList<String> list_country = new ArrayList<String>();
    ArrayList<String> list_currency = new ArrayList<String>();
    private CheckBox checkbox;
    ImageView back_button;
    Button button_save, moreoptions;
    LinearLayout shipping_address_lin, getlayout;

    TextInputLayout shipping_address_txtLayout;
    /**
     * Checked before the list request in onCreate and before each save; when it reports no
     * connection the network_error dialog is shown instead of sending anything.
     */
    private ConnectionDetector cd;
    /**
     * An empty countryCode, as onCreate sets it, tells createClient to look the code up by the
     * country name in the field; client_idaftercreated holds the id from a successful create reply
     * and is handed to ClientPreview.
     */
    String countryName = "", currencyCode, client_idaftercreated, countryCode;
    String clientName = "", currency = "", businessName = "", businessEmail = "", phoneNumber = "", shippingAddress = "",
            billingAddress = "", notes = "";
    private Boolean doubleBackToExitPressedOnce = false;
    /**
     * Set only by lcreateClient after a 200 reply that carries a client_id, and read by the OK
     * button in alertDialog; nothing resets it, so after one success the OK of every later dialog
     * also opens the preview.
     */
    private Boolean client_created = false;

    /**
     * Holds the comeFrom intent extra; it stays empty when the extra is absent, which sends the
     * back arrow down the plain finish path.
     */
    String come_from = "";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Android M and later get the header status colour, and Lollipop up to M gets the
            // other colour; below Lollipop the status bar is left as it is, and the try stops a
            // failure here from aborting onCreate.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Window window = this.getWindow();
                // The window must draw the system bar backgrounds itself for setStatusBarColor to
                // have any effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(AddClientActivity.this,
                        R.color.status_header_color));
            } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(AddClientActivity.this,
                        R.color.statusColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout must be set before the findViewById calls below, because before this they
        // return null and the listener setup would fail.
        setContentView(R.layout.activity_addclient);

        // Every toast, dialog and request in this class uses context, so it has to be set before
        // addlistener and the list request run.
        context = this;
        cd = new ConnectionDetector(getApplicationContext());

        shipping_address_txtLayout = (TextInputLayout) findViewById(R.id.shipping_address_lin);
        getlayout = (LinearLayout) findViewById(R.id.getlayout);
        client_name_et = (EditText) findViewById(R.id.client_name_et);
        business_name_et = (EditText) findViewById(R.id.business_name_et);
        business_email_et = (EditText) findViewById(R.id.business_email_et);
        phone_no_et = (EditText) findViewById(R.id.phone_no_et);
        billing_address_et = (EditText) findViewById(R.id.billing_address_et);
        checkbox = (CheckBox) findViewById(com.facebook.R.id.checkbox);
        shipping_address_et = (EditText) findViewById(R.id.shipping_address_et);
        country_et = (EditText) findViewById(R.id.country_et);
        currency_et = (EditText) findViewById(R.id.currency_et);
        notes_et = (EditText) findViewById(R.id.notes_et);
        button_save = (Button) findViewById(R.id.save);
        moreoptions = (Button) findViewById(R.id.moreoptions);

        back_button = (ImageView) findViewById(R.id.back_button);

        // The currency defaults to the user's own, and currencyCode is the value createClient
        // sends, so a form whose currency is never touched still sends a code.
        currency_et.setText(ConstantList.userCurrencyCode);
        currencyCode = ConstantList.userCurrencyCode;
        try {
            country_et.setText(ConstantList.userCountryName);
            // Leaves the code empty because only the name is known at this point; createClient
            // turns the name into a code through CountryList.
            countryCode = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent().hasExtra("comeFrom")) {
            come_from = getIntent().getStringExtra("comeFrom");
        }

        // Listeners are attached before the connection check, so the form stays usable offline;
        // each picker shows the no-record toast when its list is null.
        addlistener();

        if (cd.isConnectingToInternet()) {
            try {
                JSONObject json = new JSONObject();
                // The JSON names only the method; token and format travel as separate form fields
                // next to json_data.
                json.put("method", "listCountryCurrency");
                Log.e("Request", json.toString());

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", json.toString()));
                nameValuePairs.add(new BasicNameValuePair("format", "json"));
                String website_url = "https://www.billing-app.example/app/api/json/2.4/index.php?";
                // The reply comes back through llistCountryCurrency, which parses the country and
                // currency arrays for the pickers and createClient.
                JSONClient _loginRequest = new JSONClient(context, nameValuePairs, "post", llistCountryCurrency);
                _loginRequest.execute(website_url);
            } catch (Exception exception) {
                // Reached only when building or starting the request throws; the toast is shown on
                // the UI thread, and a failure to show it is swallowed.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Toast toast = Toast.makeText(context, GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, -30, -60);
                            toast.show();
                        } catch (Exception exception) {
                        }
                    }
                });
            }
        } else {
            // Offline at start-up, no list request is sent and only the error dialog is shown.
            alertDialog(GlobalVariables.network_error);
        }


    }

    /**
     * Shows a long toast centred on screen, shifted 30 pixels left and 2 down; the save button
     * calls it for whichever check fails first.
     */
    public void validationByToastMessage(String validation_message) {
        Toast toast = Toast.makeText(context, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }

    /**
     * Appends sizeOfRandomString characters, each chosen by SecureRandom.nextInt over the
     * 36-character alphabet; for example nextInt returning 0 appends '0' and 10 appends 'q', and a
     * size of 0 returns the empty string.
     */
    private static String getRandomString(int sizeOfRandomString) {
        SecureRandom random = new SecureRandom();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));

        return sb.toString();
    }

    /**
     * Builds the createClient JSON from the form fields and posts it with the token, and
     * lcreateClient handles the reply; an exception while building is only printed, so no request
     * is sent and the user sees nothing.
     */
    private void createClient() {
        try {
            JSONObject custom_field = new JSONObject();
            custom_field.put("custom_field", "");

            JSONObject jsonUpdateClient = new JSONObject();
            jsonUpdateClient.put("custom_fields", custom_field);
            jsonUpdateClient.put("method", "createClient");
            jsonUpdateClient.put("name", client_name_et.getText().toString());
            jsonUpdateClient.put("organization", business_name_et.getText().toString());
            jsonUpdateClient.put("email", business_email_et.getText().toString());

            // Username and password are new six-character strings on every call, so saving the
            // same form twice sends different values.
            jsonUpdateClient.put("username", getRandomString(6));
            jsonUpdateClient.put("password", getRandomString(6));
            jsonUpdateClient.put("work_phone", phone_no_et.getText().toString());
            jsonUpdateClient.put("address", billing_address_et.getText().toString());
            // The lookup runs only while countryCode is empty, and the loop does not stop at the
            // first match, so the last entry with that name wins. With no match or a null list, an
            // empty country is sent. A resolved code stays in the field, so later saves skip the
            // lookup.
            if ("".equals(countryCode) && CountryList.countryList != null) {
                for (int i = 0; i < CountryList.countryList.size(); i++) {
                    if (country_et.getText().toString().equals(CountryList.countryList.get(i).name)) {
                        countryCode = CountryList.countryList.get(i).code;
                    }
                }
            }
            jsonUpdateClient.put("country", countryCode);
            jsonUpdateClient.put("currency", currencyCode);
            jsonUpdateClient.put("notes", notes_et.getText().toString());

            // A checked box sends "no" and copies the billing address into shipping_address; an
            // unchecked box sends "yes" with the separate shipping field, which the checkbox
            // listener shows only while unchecked.
            if (checkbox.isChecked()) {
                jsonUpdateClient.put("shipping_checkbox", "no");
                jsonUpdateClient.put("shipping_address", billing_address_et.getText().toString());
            } else {
                jsonUpdateClient.put("shipping_checkbox", "yes");
                jsonUpdateClient.put("shipping_address", shipping_address_et.getText().toString());
            }


            // Unlike the list request in onCreate, no format pair is added here.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
            nameValuePairs.add(new BasicNameValuePair("json_data", jsonUpdateClient.toString()));
            JSONClient jsonClient = new JSONClient(context, nameValuePairs, "post", lcreateClient);
            String website_url = "https://www.billing-app.example/app/api/json/2.4/index.php?";
            jsonClient.execute(website_url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the createClient reply: a null reply, or any exception while reading code, shows the
     * time-out dialog, and a code other than the string "200" shows the server's message field.
     */
    JSONListener lcreateClient = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("create lcreateClient webservice", jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {

                        try {
                            // client_id is read before client_created is set and before the dialog
                            // opens, so the OK button of the dialog sees the flag; a missing
                            // client_id throws, leaves the flag false and shows no dialog.
                            client_idaftercreated = jsonreturn.getString("client_id");
                            client_created = true;
                            alertDialog("Client Successfully added.");
                        } catch (Exception e) {
                            client_created = false;
                        }

                    } else {
                        try {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // The dialog is posted to the UI thread, and the inner try swallows any
                    // failure to show it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                System.out.println("2");
                                alertDialog(GlobalVariables.request_time_out);
                            } catch (Exception exception) {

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
     * True only when the whole text matches the platform email pattern; the empty string does not
     * match, so empty counts as invalid.
     */
    boolean checkEmail(CharSequence target) {

        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void addlistener() {
        // Runs on every focus change but checks only once the field has lost focus, so leaving an
        // empty or malformed email shows the short invalid toast while focus still moves on.
        business_email_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if (!business_email_et.isFocused()) {
                    if (!checkEmail(business_email_et.getText().toString())) {
                        System.out.println("Invalid");
                        Toast toast = Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, -30, 2);
                        toast.show();
                    }
                }
            }
        });

        // On Done or Next with an invalid email, returning true consumes the action and the
        // keyboard's default step is skipped; a valid email, or any other action, returns false
        // and the default handling runs.
        business_email_et.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!checkEmail(business_email_et.getText().toString())) {
                        System.out.println("Invalid");
                        Toast toast = Toast.makeText(context, "Invalid Email", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, -30, 2);
                        toast.show();
                        return true;
                    }
                }
                return false;
            }
        });

        // Checks run in order (name, business name, email present, email format) and only the
        // first failure is reported; the connection is checked last, just before createClient.
        button_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (client_name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter client name.");
                } else if (business_name_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter business name.");
                } else if (business_email_et.getText().toString().equals("")) {
                    validationByToastMessage("Please enter business email.");
                } else {
                    if (!checkEmail(business_email_et.getText().toString())) {
                        validationByToastMessage("Invalid Email");
                    } else {
                        Log.e("success", "success");
                        if (cd.isConnectingToInternet()) {

                            createClient();

                        } else {
                            alertDialog(GlobalVariables.network_error);
                        }

                    }
                }
            }
        });


        // A checked box hides the shipping field completely, matching createClient, which then
        // sends the billing address as shipping.
        checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (checkbox.isChecked()) {
                    shipping_address_txtLayout.setVisibility(View.GONE);
                } else {
                    shipping_address_txtLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        currency_et.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // Sorting the list in place before building the array keeps array and list
                    // indexes aligned, so which in the click handler picks the entry the user
                    // tapped; a null list throws here and ends in the no-record toast, and an
                    // empty list shows an empty dialog.
                    Collections.sort(CurrencyList.currencyList);
                    final String[] currency_array = new String[CurrencyList.currencyList.size()];

                    for (int i = 0; i < CurrencyList.currencyList.size(); i++) {
                        currency_array[i] = CurrencyList.currencyList.get(i).code;
                    }

                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                            R.layout.simplelist_center_text, currency_array);

                    new AlertDialog.Builder(context).setTitle("Select Currency")
                            .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The 'which' argument contains the
                                    // index position
                                    // of the selected item

                                    currency_et.setText(CurrencyList.currencyList.get(which).code);
                                    // createClient sends currencyCode, not the field text, so both
                                    // have to be set on a pick.
                                    currencyCode = CurrencyList.currencyList.get(which).code;
                                    Log.e("CurrencyList.currencyList", CurrencyList.currencyList.get(which).code);
                                }
                            }).show();

                } catch (Exception ex) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }

            }
        });


        country_et.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Same in-place sort as the currency picker, so which indexes the sorted list
                    // that country_array was built from.
                    Collections.sort(CountryList.countryList);
                    final String[] country_array = new String[CountryList.countryList.size()];

                    for (int i = 0; i < CountryList.countryList.size(); i++) {
                        country_array[i] = CountryList.countryList.get(i).name;
                    }

                    ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(context,
                            R.layout.simplelist_center_text, country_array);

                    new AlertDialog.Builder(context).setTitle("Select Country")
                            .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The 'which' argument contains the
                                    // index position
                                    // of the selected item

                                    country_et.setText(CountryList.countryList.get(which).name);
                                    // Until a country is picked here, countryCode stays the
                                    // empty string set in onCreate, and createClient looks up
                                    // the code for the country name shown in the field.
                                    countryCode = CountryList.countryList.get(which).code;
                                    Log.e("CountryList.countryList", CountryList.countryList.get(which).name);
                                }
                            }).show();

                } catch (Exception ex) {
                    Toast toast = Toast.makeText(context, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, -30, 2);
                    toast.show();
                }

            }
        });

        // Toggles on the button's own label: when it reads the moreoptions string, ignoring case,
        // the extra fields are shown and the label changes to REMOVE OPTIONS.
        moreoptions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (moreoptions.getText().toString().equalsIgnoreCase(getString(R.string.moreoptions))) {
                    getlayout.setVisibility(View.VISIBLE);
                    moreoptions.setText("REMOVE OPTIONS");
                } else {
                    // Hiding clears phone, both addresses and notes, so createClient sends them
                    // empty; the checkbox keeps its state.
                    phone_no_et.setText("");
                    billing_address_et.setText("");
                    shipping_address_et.setText("");
                    notes_et.setText("");
                    getlayout.setVisibility(View.GONE);
                    moreoptions.setText(getString(R.string.moreoptions));
                }
            }
        });


        back_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Only the value ClientListActivity, ignoring case, starts a new
                // ClientListActivity before finishing; any other value, or none, just finishes
                // back to the screen beneath on the back stack.
                if (come_from != null && !come_from.equalsIgnoreCase("")) {
                    if (come_from.equalsIgnoreCase("ClientListActivity")) {
                        Intent intent = new Intent(context, ClientListActivity.class);

                        startActivity(intent);
                        // The exit animation is set right after startActivity or finish so that it
                        // applies to this transition.
                        overridePendingTransition(0, R.anim.exit_slide_left);
                        finish();
                    } else {
                        finish();
                        overridePendingTransition(0, R.anim.exit_slide_left);
                    }
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.exit_slide_left);
                }
            }
        });

    }

    /**
     * Handles the listCountryCurrency reply: on code "200" each array is parsed in its own try, so
     * a missing or malformed country list does not stop the currency list from loading; other
     * codes show the server message, and a null reply or a failed read shows the time-out dialog.
     */
    JSONListener llistCountryCurrency = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonreturn) {
            if (jsonreturn != null) {
                try {
                    Log.e("lListCreateInvoiceFieldsData  webservice", jsonreturn.toString());
                    if (jsonreturn.getString("code").equals("200")) {

                        try {
                            JSONArray country = jsonreturn.getJSONArray("countryList");
                            CountryList cl = new CountryList();
                            cl.parseCountryList(country.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            JSONArray currency = jsonreturn.getJSONArray("currencyList");
                            CurrencyList cl = new CurrencyList();
                            cl.parseCurrencyList(currency.toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        try {
                            alertDialog(jsonreturn.getString("message"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                alertDialog(GlobalVariables.request_time_out);
                            } catch (Exception exception) {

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
     * Shows a dialog with the shared title that can only be closed with OK, because cancelling is
     * turned off; OK does nothing unless client_created is set, and then it raises the refresh
     * flag of ClientPreview and opens it with the new client id and comeFrom, without finishing
     * this activity.
     */
    private void alertDialog(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (client_created) {
                    ClientPreview.check_activity_refresh = true;
                    Intent intent = new Intent(context, ClientPreview.class);
                    intent.putExtra("myclientid", client_idaftercreated);
                    intent.putExtra("comeFrom", come_from);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);

                }

            }
        });

        alertDialog.show();

    }

    /**
     * The back key does not close the form; it hands off to Utils.ExitDialog with SplashActivity
     * as the target, unlike the back arrow, which finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Utils.ExitDialog(this, SplashActivity.class);

    }

}
