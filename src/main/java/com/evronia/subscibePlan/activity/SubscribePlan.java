/*
 * Runs a subscription upgrade screen. It fetches plans and add-on prices from a JSON API, lets the
 * user pick a plan, add staff and client add-ons, choose monthly or yearly billing and apply a
 * percentage coupon, then starts payment. Data flows from subscribePlanApi into the lsubscribe
 * listener, which fills the plan grid; a picked plan arrives through performAction, and
 * yearlyOrMonthlyPlan recomputes the totals kept in shared double fields whenever an add-on or the
 * billing frequency changes. Pay Now runs validate and then UpdateSubscriptionsApi, whose reply
 * opens either the Checkout sheet (INR currency or plan id 30) or WebViewActivity. A successful
 * Checkout payment is reported through paymentUpdate, after which local app data is wiped and the
 * user is sent to log in again.
 */
package com.evronia.subscibePlan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.androidapp.R;
import com.evronia.common.activity.AutoResizeTextView;
import com.evronia.common.activity.BaseActivityMenuExpended;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.CustomGridView;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.TermsAndServices;
import com.evronia.common.activity.WebViewActivity;
import com.evronia.login.activity.LoginActivity;
import com.evronia.login.activity.SplashActivity;
import com.evronia.subscibePlan.adepter.SubscribePlaneAdapter;
import com.evronia.subscibePlan.model.ServiceTypeModel;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles its own button clicks through onClick and receives the Checkout payment
 * result through onPaymentSuccess and onPaymentError. The flags pay, coupon, indian, renewChange
 * and payDone carry state between the asynchronous network replies and the user's clicks.
 */
public class SubscribePlan extends BaseActivityMenuExpended implements View.OnClickListener ,PaymentResultListener {

    private static final String TAG =SubscribePlan.class.getSimpleName() ;
    private SlidingMenu slidingMenuLeft;
    private TextView tvCurrentPlan;
    private CustomGridView gridView;
    private ImageView ivPlanDetailsEdit, ivSelectedPlanEdit,ivCancel,infoYearPlan;
    private LinearLayout llSelectedPlanEdit, llPlanDetailsEdit;
    private LinearLayout llOrderSummary, llPlanDetail,llRenew;
    private LinearLayout staffll, storagell,llDiscount,llSubTotal,llYearlyPlan;
    private TextView tvSelectedPlan, tvPlanDetails, tvPlanDetailsContinue, btnPayNow,btnRenew;
    private TextView planeType, planeTypeOrderSummary, planeUnit, planeUnitPrice, planeTotalPrice, staffUnit, staffUnitPrice, staffTotalPrice, storageUnitNo, storageUnitPrice, storageTotalPrice;
    private AutoResizeTextView totalTV, totalToPaid;
    private TextView planDetailHeaderPrice,frequencyTV,coupon_discount;
    private TextView subtotal,yearDiscount,orderSummaryPlanTimePeriod, staffPriceDetail, storagePriceDetail, planDetailsEditPlaneType;
    private TextView amountToBePaidTv,tvViewOrderContinue,unitPriceTV,cancel;
    private AutoResizeTextView additionalStorage, planDetailPrice;
    private EditText additionalStaff;
    private RadioGroup paymentFrequency;

    private Context mContext;
    /**
     * Uses the pattern "#.00", so values are rounded to two decimals before display and before
     * being sent as an amount. Results are parsed back with Double.valueOf, so a trailing zero
     * drops: 12.5 becomes "12.50" and then prints as 12.5.
     */
    private DecimalFormat df;

    private LayoutInflater inflater;
    private ConnectionDetector cd;
    private SubscribePlaneAdapter evroniaAdapter;
    private ServiceTypeModel serviceTypeModel;

    /**
     * Shared text for alertDialog and planUpgradeAlertDialog. Each caller assigns it just before
     * showing the dialog, because the dialog reads this field rather than taking a parameter.
     */
    private String message;
    private CheckBox checkboxTermCondition,cbhaveCoupan;
    private EditText paymentMode,couponCode,etCoupanCode;
    private View staffView, StorageView, staffView2,coupon_view;
    /**
     * CuponCode holds the coupon code last accepted by the server and is cleared on failure or
     * reset. extra_Client is the client add-on label sent with the upgrade request, set from the
     * popup menu ("00", "100" and so on up to "Unlimited").
     */
    private String  CuponCode = "" ,extra_Client ="";
    /**
     * Running price state shared by performAction, yearlyOrMonthlyPlan, the coupon callbacks and
     * the radio listener. totalPriceValue is the amount finally charged. subtotalText is the
     * monthly sum of plan and add-ons before the yearly multiplier and discount. StorageValue and
     * StaffValue are unit counts, and the *TotalPriceValue fields are those counts times the unit
     * prices.
     */
    private double planPrice,staffPriceValue =0,storagePriceValue =0,yearlyDiscountPercentageValue=0, yearlyDiscountPercentageValuecurrent =0,couponPriceVale=0,StorageValue = 0,StaffValue = 0,StorageTotalPriceValue=0,StaffTotalPriceValue=0,totalPriceValue=0,subtotalText=0 ;
    private String mobileNumber="",email="",couponCodeString="";
    /**
     * Boxed copy of the chosen plan's price; planPrice holds the same value as a primitive for
     * arithmetic.
     */
    private Double planPriceValue;
    private Dialog dialog;

    private String selectedplanName, selectedplanPrice, spacePrice, staffPrice, staffId, clientID, planeTime, cuponCodeValue, currency, currencyType, transactionID;
    private TextView tvapply;
    /**
     * Defaults describe a monthly plan with no add-ons. planDurationValue is sent to the server as
     * "1" or "12" months. selectedplan holds the text of the checked frequency radio button, and
     * selectedPlaID is the id of the user's current plan taken from the plan list reply.
     */
    private String  planDurationValue = "1",  selectedplan = "Monthly", planNameType = "", storageCount = "", staffCount = "", yearlyDiscountPercentage = "", selectedPlaID = "";
    /**
     * Choices offered by choosePaymentPopup; when indian is true this is replaced by a single
     * credit-card entry.
     */
    private String[] paymentModeArray = {"Credit Card","PayPal"};
    private LinearLayout llAddOn;
    LinearLayout ll_coupan,llcouponDiscountlayout;
    /**
     * True after performAction picks an INR plan or plan id 30. It switches the screen to
     * yearly-only pricing, and after the server accepts the upgrade it routes payment to Checkout
     * instead of WebViewActivity.
     */
    boolean indian = false;
    /**
     * When true, pressing OK in alertDialog restarts this screen and planUpgradeAlertDialog sends
     * the user to login. It is set after a payment error or a confirmed payment.
     */
    boolean  payDone=false;
    /**
     * Amount taken off totalPriceValue by the applied coupon. It is kept so unchecking the coupon
     * box can add it back.
     */
    double discountCoupon = 0;
    /**
     * Flat monthly price of the unlimited-client add-on, read from the "unlimited" field of the
     * client add-on reply.
     */
    double clientUnlimited = 0;
    /**
     * coupon is true while no coupon has been accepted; Apply then sends a request instead of only
     * reporting the current state. pay is false from the upgrade request until a payment result, a
     * pause or a back press, and Pay Now is ignored while it is false.
     */
    boolean coupon = true,pay=true;
    /**
     * Set when a plan has been opened through performAction. The Renew button then reloads this
     * screen instead of opening the current plan again.
     */
    boolean renewChange = false;

    /**
     * Called when the activity is first created.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // only for lollipop and newer versions
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_header_color));
            } else if (Build.VERSION.SDK_INT >= 21) {
                // only for lollipop and newer versions
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The layout must be set before initialise, because every findViewById call there looks
        // views up in it.
        setContentView(R.layout.evronia_plane_upgrade);

        mContext = this;
        // Used by each API method to skip the request entirely when there is no connection, so no
        // listener runs and no dialog appears in that case.
        cd = new ConnectionDetector(mContext);

        initialise();

        // Set after initialise has started the plan request. The reply arrives asynchronously and
        // the plan-list handler does not format numbers, so the formatter is ready before any
        // price code uses it.
        df = new DecimalFormat("#.00");


    }

    private void initialise() {
        search_slider.setVisibility(View.GONE);
        ivFilter.setVisibility(View.GONE);
        titleName.setText(R.string.upgradeNow);
        tvCurrentPlan = (TextView) findViewById(R.id.tvCurrentPlan);
        gridView = (CustomGridView) findViewById(R.id.evronia_list);
        ivPlanDetailsEdit = (ImageView) findViewById(R.id.ivPlanDetailsEdit);
        ivSelectedPlanEdit = (ImageView) findViewById(R.id.ivSelectedPlanEdit);
        llcouponDiscountlayout = (LinearLayout) findViewById(R.id.llcouponDiscountlayout);

        llYearlyPlan = (LinearLayout) findViewById(R.id.llYearlyPlan);
        llRenew = (LinearLayout) findViewById(R.id.llRenew);
        llSubTotal = (LinearLayout) findViewById(R.id.llSubTotal);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        llSelectedPlanEdit = (LinearLayout) findViewById(R.id.llSelectedPlanEdit);
        llPlanDetailsEdit = (LinearLayout) findViewById(R.id.llPlanDetailsEdit);
        llOrderSummary = (LinearLayout) findViewById(R.id.llOrderSummary);
        llPlanDetail = (LinearLayout) findViewById(R.id.llPlanDetail);
        staffll = (LinearLayout) findViewById(R.id.staffll);
        storagell = (LinearLayout) findViewById(R.id.storagell);
        tvSelectedPlan = (TextView) findViewById(R.id.tvSelectedPlan);
        tvPlanDetails = (TextView) findViewById(R.id.tvPlanDetails);
        tvPlanDetailsContinue = (TextView) findViewById(R.id.tvPlanDetailsContinue);
        btnPayNow = (TextView) findViewById(R.id.payNow);
        btnRenew = (TextView) findViewById(R.id.renew);


        planeType = (TextView) findViewById(R.id.planeType);
        coupon_discount = (TextView) findViewById(R.id.coupon_discount);
        frequencyTV = (TextView) findViewById(R.id.frequencyTV);
        staffUnit = (TextView) findViewById(R.id.staffUnit);
        staffUnitPrice = (TextView) findViewById(R.id.staffUnitPrice);
        staffTotalPrice = (TextView) findViewById(R.id.staffTotlePrice);
        storageTotalPrice = (TextView) findViewById(R.id.storageTotlePrice);
        storageUnitPrice = (TextView) findViewById(R.id.storageUnitPrice);
        storageUnitNo = (TextView) findViewById(R.id.storageUnitNo);
        planeTypeOrderSummary = (TextView) findViewById(R.id.planeTypeOrderSummary);
        planeTotalPrice = (TextView) findViewById(R.id.planeTotlePrice);
        planeUnit = (TextView) findViewById(R.id.planeUnit);
        planeUnitPrice = (TextView) findViewById(R.id.planeUnitPrice);
        totalTV = (AutoResizeTextView) findViewById(R.id.total);
        planDetailHeaderPrice = (TextView) findViewById(R.id.planDetailHeaderPrice);
        subtotal = (TextView) findViewById(R.id.subtotal);
        staffPriceDetail = (TextView) findViewById(R.id.staffPriceDatail);
        yearDiscount = (TextView) findViewById(R.id.yearDiscount);
        storagePriceDetail = (TextView) findViewById(R.id.storagePriceDatail);
        additionalStorage = (AutoResizeTextView) findViewById(R.id.additionalStorage);
        additionalStaff = (EditText) findViewById(R.id.additionalStaff);
        planDetailsEditPlaneType = (TextView) findViewById(R.id.planDetailsEditPlaneType);
        staffView = (View) findViewById(R.id.staffView);
        staffView2 = (View) findViewById(R.id.staffView2);
        StorageView = (View) findViewById(R.id.StorageView);
        coupon_view = (View) findViewById(R.id.coupon_view);
        planDetailPrice = (AutoResizeTextView) findViewById(R.id.planDetailPrice);
        totalToPaid = (AutoResizeTextView) findViewById(R.id.totalToPaid);
        unitPriceTV = (TextView) findViewById(R.id.unitPriceTV);
        orderSummaryPlanTimePeriod = (TextView) findViewById(R.id.orderSummaryplanTimePeriod);
        checkboxTermCondition = (CheckBox) findViewById(R.id.checkboxTermCondition);
        amountToBePaidTv = (TextView) findViewById(R.id.amountToBePaidTv);
        paymentMode = (EditText) findViewById(R.id.paymentMode);
        infoYearPlan = (ImageView) findViewById(R.id.infoYearPlan);
        paymentFrequency = (RadioGroup) findViewById(R.id.paymentFrequency);
        cbhaveCoupan = (CheckBox) findViewById(R.id.cbhaveACoupon);
        llAddOn = (LinearLayout) findViewById(R.id.llAddOn);

        etCoupanCode = (EditText) findViewById(R.id.couponCode);
        tvapply = (TextView) findViewById(R.id.tvApply);
        ll_coupan = (LinearLayout) findViewById(R.id.ll_coupan);

        // addListener creates evroniaAdapter, and that has to happen before subscribePlanApi,
        // because the reply handler adds each plan to this adapter.
        addListener();

        // Starts the asynchronous plan request; the plan grid stays empty until lsubscribe
        // receives the reply.
        subscribePlanApi();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Re-enables Pay Now whenever the screen is left, for example while the payment web page
        // or the Checkout sheet is in front, so the user can retry on return.
        pay = true;
    }

    /**
     * Popup for the client add-on. Each item stores a unit code in storageCount ("0" to "4", or
     * "U" for unlimited) and a label in extra_Client, and then sets the field's text. The text is
     * set last because the text watcher added in performAction fires on that change and reads
     * storageCount to recompute the prices.
     */
    public void showFilterPopup(AutoResizeTextView v) {
        PopupMenu popup = new PopupMenu(this, v,5);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.list_subscribr_client, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    // Code "0" parses to zero units, so yearlyOrMonthlyPlan hides the client row
                    // and adds nothing to the total.
                    case R.id.client_00:
                        storageCount = "0";
                        extra_Client = "00";
                        additionalStorage.setText("None");
                        return true;
                    case R.id.client_100:
                        storageCount = "1";
                        extra_Client = "100";
                        additionalStorage.setText("100 client(USD 10 per month)");
                        return true;
                    case R.id.client_200:
                        storageCount = "2";
                        extra_Client = "200";
                        additionalStorage.setText("200 client(USD 20 per month)");
                        return true;
                    case R.id.client_300:
                        storageCount = "3";
                        extra_Client = "300";
                        additionalStorage.setText("300 client(USD 30 per month)");
                        return true;
                    case R.id.client_400:
                        storageCount = "4";
                        extra_Client = "400";
                        additionalStorage.setText("400 client(USD 40 per month)");
                        return true;
                    // "U" is not numeric, so yearlyOrMonthlyPlan checks for it separately and uses
                    // the flat clientUnlimited price instead of a unit count.
                    case R.id.Unlimited_client:
                        storageCount = "U";
                        extra_Client = "Unlimited";
                        additionalStorage.setText("Unlimited client(USD 49 per month)");
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    private void addListener() {
        ivPlanDetailsEdit.setOnClickListener(this);
        ivSelectedPlanEdit.setOnClickListener(this);
        tvPlanDetailsContinue.setOnClickListener(this);
        btnPayNow.setOnClickListener(this);
        btnRenew.setOnClickListener(this);
        infoYearPlan.setOnClickListener(this);
        paymentMode.setOnClickListener(this);

        new ConnectionDetector(getApplicationContext());

        // The single adapter that backs the plan grid. The plan-list reply appends to it, and it
        // reports picks back through performAction.
        evroniaAdapter = new SubscribePlaneAdapter(mContext);
    }

    /**
     * Builds the "updatePreSubscription" request with the chosen plan, amount, duration, payment
     * mode, coupon and add-ons, and posts it together with the session token. The reply goes to
     * updateSubscriptionPlan, which starts the actual payment. Nothing is sent and pay stays
     * unchanged when there is no connection.
     */
    public void UpdateSubscriptionsApi() {
        if (cd.isConnectingToInternet()) {
            try {

                // Cleared before the request so repeated Pay Now taps do not create more pending
                // transactions. onPause, onBackPressed and both payment results set it back.
                pay = false;

                // create subscription update data
                JSONObject subscribeObject = new JSONObject();
                subscribeObject.put("method", "updatePreSubscription");
                subscribeObject.put("userID", ConstantList.pkUserID);
                subscribeObject.put("planID", planId);
                subscribeObject.put("transactionType", "Upgrade");
                // Already includes the yearly discount and any coupon, because those steps update
                // totalPriceValue in place.
                subscribeObject.put("transactionAmount", totalPriceValue);
                subscribeObject.put("transactionMode", paymentMode.getText().toString().trim());
                subscribeObject.put("planDuration", planDurationValue);
                subscribeObject.put("companyID", ConstantList.userCompanyId);
                subscribeObject.put("transactionCurrency", "USD");
                // Holds the text last sent to applyCoupon. It is sent even when the server
                // rejected that code, in which case only CuponCode is cleared.
                subscribeObject.put("couponCode", couponCodeString);
                subscribeObject.put("extra_Staff", staffCount);
                subscribeObject.put("extra_Client", extra_Client);

                System.out.println(subscribeObject.toString());

                //list of params
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // now we add all of them;
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", subscribeObject.toString()));

                JSONClient lregister = new JSONClient(this, nameValuePairs, "post", updateSubscriptionPlan);
                // The reply is delivered to updateSubscriptionPlan.
                lregister.execute(new String[]{"https://www.billing-app.example/app/api/json/2.4/index.php?"});

            } catch (Exception ex) {
            }
        }
    }
    /**
     * Handles the plan-list reply. It reads the current plan, builds one ServiceTypeModel per
     * entry of "planList" for the grid, stores the staff and client add-on prices, and keeps the
     * user's email and mobile number for the Checkout prefill. A missing key or a non-integer
     * price throws into the outer catch, which only logs, so any later steps in this handler are
     * skipped.
     */
    JSONListener lsubscribe = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            if (jsonFromNet != null) {
                try {
                    Log.e("subscriptionResult", jsonFromNet.toString());
                    JSONArray planListArray = jsonFromNet.getJSONArray("planList");

                    try {
                        // Parsed in its own try so that a missing "currentPlan" array does not
                        // stop the plan list from being read.
                        JSONArray currentPlan = jsonFromNet.getJSONArray("currentPlan");
                        for (int i = 0; i < planListArray.length(); i++) {
                            JSONObject currentPlanObject = currentPlan.getJSONObject(i);
                            selectedplanName = currentPlanObject.getString("title");
                            tvCurrentPlan.setText("Current Plan:  " + selectedplanName);
                            selectedplanPrice = currentPlanObject.getString("price");
                            selectedPlaID=currentPlanObject.getString("id");
                            yearlyDiscountPercentage = currentPlanObject.getString("yearlyDiscountPercentage");
                            // Saved apart from yearlyDiscountPercentageValue because the plan loop
                            // below overwrites that field; the Renew button restores the current
                            // plan's discount from here.
                            yearlyDiscountPercentageValuecurrent = Integer.parseInt(yearlyDiscountPercentage);
                            currency=currentPlanObject.getString("currency");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    /***************** SUBSCRIBE PLAN ********************************/
                    for (int i = 0; i < planListArray.length(); i++) {
                        serviceTypeModel = new ServiceTypeModel();

                        JSONObject plansObject = planListArray.getJSONObject(i);
                        serviceTypeModel.setPlanId(plansObject.getString("id"));
                        serviceTypeModel.setType(plansObject.getString("title"));
                        serviceTypeModel.setDescription(plansObject.getString("description"));
                        serviceTypeModel.setPrice(plansObject.getString("price"));
                        serviceTypeModel.setPlanTerms(plansObject.getString("planTerms"));
                        yearlyDiscountPercentage = plansObject.getString("yearlyDiscountPercentage");
                        // Overwritten for every plan, so after the loop it holds the discount of
                        // the last plan in the list until Renew or the info popup uses it.
                        yearlyDiscountPercentageValue = Integer.parseInt(yearlyDiscountPercentage);
                        serviceTypeModel.setCurrency(plansObject.getString("currency"));

                        JSONArray featureList = plansObject.getJSONArray("featureList");
                        String[] array = new String[featureList.length()];
                        for (int n = 0; n < featureList.length(); n++) {
                            array[n] = featureList.getString(n);
                        }

                        serviceTypeModel.setFeatureList(array);

                        evroniaAdapter.addtoArray(serviceTypeModel);

                        // Runs once per plan, so the Renew row is left as set for the last plan in
                        // the list: shown if that plan's id differs from the current plan's id,
                        // hidden if it matches.
                        if(!plansObject.getString("id").equals(selectedPlaID)) {
                            llRenew.setVisibility(View.VISIBLE);
                            btnRenew.setVisibility(View.VISIBLE);
                        }else{
                            llRenew.setVisibility(View.GONE);
                            btnRenew.setVisibility(View.GONE);
                        }

                        // Users on a plan titled "free", in any letter case, get no Renew button
                        // whatever the loop decided.
                        if(selectedplanName.equalsIgnoreCase("free")){
                            btnRenew.setVisibility(View.GONE);
                        }

                    }

                    JSONObject addONSObject = jsonFromNet.getJSONObject("addONS");

                    JSONObject staffObject = addONSObject.getJSONObject("staff");

                    staffId = staffObject.getString("id");
                    staffPrice = staffObject.getString("price");
                    // Integer.parseInt accepts whole numbers only; a price such as "9.5" would
                    // throw here and skip the rest of this handler.
                    staffPriceValue =Integer.parseInt(staffPrice);

                    JSONObject clientObject = addONSObject.getJSONObject("client");
                    clientID = clientObject.getString("id");
                    spacePrice = clientObject.getString("price");
                    storagePriceValue =Integer.parseInt(spacePrice);
                    // Parsed as a double, unlike the unit prices above, so a fractional flat price
                    // is accepted here.
                    clientUnlimited = Double.parseDouble(clientObject.getString("unlimited"));

                    storagePriceDetail.setText("Additional Client($" + spacePrice + "/ 100 Client/Month)");

                    // Passes the current plan's name to the adapter before the adapter is
                    // attached, so the grid is drawn with that plan known.
                    evroniaAdapter.currentPlan(selectedplanName);
                    gridView.setAdapter(evroniaAdapter);
                    evroniaAdapter.notifyDataSetChanged();

/***************** USER EMAIL AND MOBILE NUMBER***********************/
                    JSONObject UserDetailsObject = jsonFromNet.getJSONObject("UserDetails");
                    email = UserDetailsObject.getString("email");
                    // Kept for razzorPayPayment, which prefills the Checkout form with these
                    // values.
                    mobileNumber = UserDetailsObject.getString("mobile");

                    System.out.println("Data Received" + lsubscribe);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A null reply is treated as a timeout and reported in the shared alert dialog.
                message= GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };

    /**
     * Shows the yearly-discount popup with yearlyDiscountPercentageValue. That value is the last
     * listed plan's discount until Renew restores the current plan's discount, or until the grid
     * sets a new one.
     */
    private void setInfoYearPlan() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.subscribe_popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView ivCancel = (ImageView) dialog.findViewById(R.id.ivCancel);
        TextView tvDiscountPopUp = (TextView) dialog.findViewById(R.id.tvDiscountPopUp);
        tvDiscountPopUp.setText(yearlyDiscountPercentageValue+"% Discount");
        dialog.show();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets the user choose a payment mode from paymentModeArray and writes the choice into the
     * read-only-style paymentMode field that validate and the upgrade request read.
     */
    private void choosePaymentPopup() {

        try {

            // For INR plans the list is narrowed to one credit-card entry and the field is filled
            // right away, so validate's empty-mode check passes even without a pick.
            if(indian){

                paymentModeArray = new String[]{"Credit card"};
                paymentMode.setText("Credit card");

            }

            final ArrayAdapter<String> adapter_tax1 = new ArrayAdapter<String>(mContext, R.layout.simplelist_center_text, paymentModeArray);
            new AlertDialog.Builder(mContext)
                    .setTitle("Select Payment Mode. ")
                    .setAdapter(adapter_tax1, new DialogInterface.OnClickListener() {
                        // Indexes paymentModeArray at the moment of the click, so it reads the
                        // same array the adapter was built from in this call.
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            paymentMode.setText(paymentModeArray[which]);
                        }
                    }).show();
        } catch (Exception e) {
            // Any failure while building the chooser is shown as a centred toast with the
            // no-record text instead of a dialog.
            Toast toast = Toast.makeText(mContext, GlobalVariables.no_record_found, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, - 30, 2);
            toast.show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {

        // Single click handler for the icons and buttons registered in addListener and
        // showReviewOrder.
        switch (v.getId()) {

            case R.id.infoYearPlan:
                setInfoYearPlan();
                break;
            // Goes back from the order summary to the plan-details step. The coupon is cleared
            // first because a discount already taken off the total would otherwise stay taken off.
            case R.id.ivPlanDetailsEdit:
                cuponReset();
                showOrderDetail();
                break;

            // Returns to the plan grid. It clears the add-on inputs, which fires their text
            // watchers and recomputes totals with no add-ons, and it hides every detail and
            // summary section.
            case R.id.ivSelectedPlanEdit:
                cuponReset();
                gridView.setVisibility(View.VISIBLE);
                llSelectedPlanEdit.setVisibility(View.GONE);
                llPlanDetailsEdit.setVisibility(View.GONE);
                llOrderSummary.setVisibility(View.GONE);
                llPlanDetail.setVisibility(View.GONE);
                additionalStaff.setText("");
                additionalStorage.setText("");
                tvSelectedPlan.setText(R.string.ChoosAplanBasedOnYour);
                tvSelectedPlan.setTextColor(getResources().getColor(R.color.black));
                tvPlanDetails.setTextColor(getResources().getColor(R.color.black));
                break;
            // Ignored while an upgrade request is pending (pay false). validate shows its own
            // dialog when it fails.
            case R.id.payNow:

                if(pay) {
                    if (validate()) {
                        UpdateSubscriptionsApi();
                    }
                }
                break;

            case R.id.paymentMode:
                choosePaymentPopup();
                break;
            // First tap opens the current plan as if it had been picked, restoring its own yearly
            // discount. Once any plan has been opened (renewChange true), the tap instead restarts
            // this screen so the user starts over.
            case R.id.renew:
                if(!renewChange) {
                    planId = ConstantList.fkPlanID;
                    yearlyDiscountPercentageValue = yearlyDiscountPercentageValuecurrent;
                    performAction(selectedplanName, selectedplanPrice, selectedPlaID,currency);
                }else{
                    renewChange =false;
                    Intent intent = new Intent(mContext, SubscribePlan.class);
                    startActivity(intent);
                }
                break;
            case R.id.sliding_menu:
                slidingMenuLeft.toggle();
                break;

            // While no coupon is applied, an empty code shows an error and any other code is sent
            // to the server. Once a coupon is applied, tapping Apply again only reports whether
            // the typed text still matches the applied code, ignoring letter case.
            case R.id.tvApply:
                if(coupon) {
                    if (etCoupanCode.getText().toString().trim().isEmpty()) {
                        message = GlobalVariables.coupan_code_error;
                        alertDialog();
                    } else {
                        applyCoupon();
                }}
                else{
                    if (!etCoupanCode.getText().toString().trim().isEmpty()) {

                        if(etCoupanCode.getText().toString().equalsIgnoreCase(CuponCode)) {
                            message = GlobalVariables.coupan_code_applied;
                        }else{
                            message = GlobalVariables.coupan_code_applied_invalid;
                        }

                    }else{

                        message = GlobalVariables.coupan_code_error;
                    }

                    alertDialog();

                }
                break;
            // Moves from plan details to the review step that holds the payment mode, terms and
            // coupon.
            case R.id.tvPlanDetailsContinue:
                showReviewOrder();
                break;
            default:
                break;
        }
    }
    /**
     * Sends the typed coupon code with the selected plan id to the "applyCoupon" method; the reply
     * is handled by couponDiscountData. planId must already be set by performAction.
     */
    private void applyCoupon() {
        if (cd.isConnectingToInternet()) {
            try {
                // create coupon request data
                JSONObject subscribeObject = new JSONObject();
                subscribeObject.put("method", "applyCoupon");
                // Stored before sending so that the reply handler can record it in CuponCode, and
                // so that UpdateSubscriptionsApi sends the same code later.
                couponCodeString = etCoupanCode.getText().toString().trim();
                subscribeObject.put("couponCode", couponCodeString);
                subscribeObject.put("planID", planId);

                System.out.println(subscribeObject.toString());
                //list of params
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // now we add all of them;
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", subscribeObject.toString()));

                JSONClient lregister = new JSONClient(this, nameValuePairs, "post", couponDiscountData);
                lregister.execute(new String[]{"https://www.billing-app.example/app/api/json/2.4/index.php?"});

            } catch (Exception ex) {
            }
        }
    }
    /**
     * Handles the coupon reply. On code "200" it treats "Amount" as a whole percentage, takes that
     * share off totalPriceValue, shows the discount and marks the coupon as applied (coupon
     * false). Any other code shows the server's message and clears CuponCode.
     */
    JSONListener couponDiscountData = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            if (jsonFromNet != null) {
                try {

                    if(jsonFromNet.getString("code").equals("200")){

                        // Records which code was accepted, so that a later Apply tap can compare
                        // the typed text against it.
                        CuponCode =couponCodeString;

                        jsonFromNet.getString("CouponType");
                        coupon =false;
                        cuponCodeValue = jsonFromNet.getString("Amount");

                        // Only the integer part of the amount is used: "15.00" splits into "15"
                        // and "00", giving a 15 percent coupon.
                        String[] convert =cuponCodeValue.split("\\.");

                        // coupon amount is a percentage of the total
                        couponPriceVale =Integer.parseInt(convert[0]);
                        // Example: a total of 200 with a 15 percent coupon gives 200 * 15 / 100 =
                        // 30 off, and the total becomes 170.0.
                        discountCoupon = totalPriceValue*couponPriceVale/100;

                        hideKeyboardFrom(mContext);


                        coupon_discount.setText(currencyType+Double.valueOf(df.format(discountCoupon)));
                        llcouponDiscountlayout.setVisibility(View.VISIBLE);

                        coupon_view.setVisibility(View.VISIBLE);
                        // Subtracted from the current total, which by now already includes the
                        // yearly discount. Unchecking the coupon box adds discountCoupon back.
                        totalPriceValue = totalPriceValue-discountCoupon;
                        totalPriceValue = Double.valueOf(df.format(totalPriceValue));
                        totalTV.setText(currencyType + totalPriceValue);
                        message= "Your coupon has successfully applied.";
                        alertDialog();

                    }else{
                        // The code field is kept as typed; only CuponCode is cleared, so validate
                        // still blocks payment while the box is checked and coupon is true.
                        message = jsonFromNet.getString("message");
                        alertDialog();
                        CuponCode ="";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                message= GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };

    /**
     * Handles the upgrade request reply. On code "200" it keeps the server's transactionId and
     * starts payment: Checkout for INR plans, otherwise the WebViewActivity page with the amount,
     * plan, payment mode, transaction id and add-on counts. Any other code shows nothing, and Pay
     * Now stays disabled until pay is reset.
     */
    JSONListener updateSubscriptionPlan = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            if (jsonFromNet != null) {
                try {

                    if(jsonFromNet.getString("code").equals("200")){
                        // Needed later by paymentUpdate, which reports the captured payment under
                        // this id.
                        transactionID =jsonFromNet.getString("transactionId");
                        if(indian){
                            razzorPayPayment();

                        }else{

                            Intent payNowIntent = new Intent(mContext, WebViewActivity.class);
                            payNowIntent.putExtra("totalAmount", totalPriceValue);
                            payNowIntent.putExtra("planID", planId);
                            payNowIntent.putExtra("addincart", "0");
                            payNowIntent.putExtra("selectePaymentMode", paymentMode.getText().toString().trim());
                            payNowIntent.putExtra("transactionID", transactionID);
                            payNowIntent.putExtra("spaceQuantity", storageCount);
                            payNowIntent.putExtra("staffQuantity", staffCount);
                            startActivity(payNowIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                message= GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };

    /**
     * Handles the payment confirmation reply. On success it sets payDone and shows the re-login
     * dialog; otherwise it shows the server's message in the ordinary alert.
     */
    JSONListener paymentUpdate = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            if (jsonFromNet != null) {
                try {

                    if(jsonFromNet.getString("code").equals("200")){

                        // payDone is set before the dialog appears, because the dialog's OK
                        // handler checks it to decide whether to log the user out.
                        message ="Your plan is updated successfully, Please re-login to continue with new plan";
                        payDone =true;
                        planUpgradeAlertDialog();

                    }else{

                        message =jsonFromNet.getString("message");
                        alertDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                message= GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };
    /**
     * Requests the plan list, current plan, add-on prices and user details for the logged-in user
     * and current plan id; the reply goes to lsubscribe.
     */
    private void subscribePlanApi() {
        if (cd.isConnectingToInternet()) {
            try {

                // create plan request data
                JSONObject subscribeObject = new JSONObject();
                subscribeObject.put("method", "getSubscriptionPlan");
                subscribeObject.put("current_plan_id", ConstantList.fkPlanID);
                subscribeObject.put("user_id", ConstantList.pkUserID);


                System.out.println(subscribeObject.toString());

                //list of params
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // now we add all of them;
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", subscribeObject.toString()));

                JSONClient lregister = new JSONClient(this, nameValuePairs, "post", lsubscribe);
                lregister.execute(new String[]{"https://www.billing-app.example/app/api/json/2.4/index.php?"});

            } catch (Exception ex) {
            }
        }
    }
    /**
     * Id of the plan being bought. It is set by performAction or by Renew and read by the coupon,
     * upgrade and payment requests.
     */
    private String planId;
    /**
     * Called when a plan is picked, and by Renew for the current plan. It hides the grid, fills
     * the plan-details section, chooses INR/yearly-only mode or USD mode with add-ons, sets the
     * starting totals, and attaches the watchers that recompute prices when the add-on inputs
     * change. planPrices must parse as a number, or Double.valueOf throws.
     */
    public void performAction(String planName, String planPrices, String planIds, String currency) {

        renewChange =true;
        // Zeroed so that a client add-on chosen for a previously opened plan is not counted in
        // this plan's starting total.
        StorageTotalPriceValue=0;

        gridView.setVisibility(View.GONE);
        planeType.setText(planName);
        this.currency =currency;

        // INR plans and plan id 30 are sold yearly only, without add-ons or the frequency choice,
        // and with the credit-card mode filled in.
        if (currency.equalsIgnoreCase("INR") || planIds.equalsIgnoreCase("30")) {
            llAddOn.setVisibility(View.GONE);
            paymentFrequency.setVisibility(View.GONE);
            frequencyTV.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.VISIBLE);
            frequencyTV.setText(": Yearly" );
            // Sent to the server as the duration in months.
            planDurationValue = "12";
            totalToPaid.setText("Total amount to be paid (INR)");
            unitPriceTV.setText("Unit Price/Year");
            amountToBePaidTv.setText("Amount to be paid per Year (INR)");
            currencyType = currency+" ";
            paymentMode.setText("Credit card");
            infoYearPlan.setVisibility(View.GONE);
            llDiscount.setVisibility(View.GONE);
            indian=true;
        }else{
            llAddOn.setVisibility(View.VISIBLE);
            frequencyTV.setVisibility(View.GONE);
            llDiscount.setVisibility(View.VISIBLE);
            paymentFrequency.setVisibility(View.VISIBLE);
            unitPriceTV.setText("Unit Price/Month");
            currencyType = "$ ";
            infoYearPlan.setVisibility(View.VISIBLE);
            indian =false;
        }

        llSelectedPlanEdit.setVisibility(View.VISIBLE);
        llPlanDetail.setVisibility(View.VISIBLE);
        llcouponDiscountlayout.setVisibility(View.GONE);
        coupon_view.setVisibility(View.GONE);
        // Reads the staff count already typed, if any, so the starting total can include it.
        staffCount = additionalStaff.getText().toString();
        planNameType = planName;
        planId = planIds;
        planPriceValue = Double.valueOf(planPrices);
        planPrice = planPriceValue;

        tvSelectedPlan.setText("Selected Plan");
        planDetailPrice.setText(currencyType + planPriceValue);
        planeTotalPrice.setText(currencyType + Double.valueOf(planPrice));
        // Starting total before any frequency is applied. Example: plan 20 with no add-ons gives 0
        // + 20 + 0 = 20.0.
        totalPriceValue = StorageTotalPriceValue+planPrice+StaffTotalPriceValue;
        subtotalText =StorageTotalPriceValue+planPrice+StaffTotalPriceValue;

        planDetailHeaderPrice.setText(currencyType + Double.valueOf(df.format(totalPriceValue)));
        planeTypeOrderSummary.setText(planNameType);
        planeUnitPrice.setText(currencyType + planPriceValue);
        planeUnit.setText("1");

        // Every edit to the staff count re-reads the text and recomputes all prices; the count
        // must be empty or a whole number for Integer.parseInt in yearlyOrMonthlyPlan.
        additionalStaff.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                staffCount = additionalStaff.getText().toString();

                yearlyOrMonthlyPlan(staffCount, storageCount);


            }
        });
        // The client add-on is chosen from a popup rather than typed.
        additionalStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFilterPopup(additionalStorage);

            }
        });

        // Fires when showFilterPopup sets the label, and also when ivSelectedPlanEdit clears it;
        // storageCount has been updated by then, so the new count is priced.
        additionalStorage.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                yearlyOrMonthlyPlan(staffCount, storageCount);

            }
        });

        // USD plans are priced through yearlyOrMonthlyPlan with no add-ons yet. INR plans skip it
        // and show a fixed yearly layout whose amount is the plan price alone.
        if (!indian) {
            yearlyOrMonthlyPlan("", "");
        } else {

            storagell.setVisibility(View.GONE);
            StorageView.setVisibility(View.GONE);
            staffll.setVisibility(View.GONE);
            staffView.setVisibility(View.GONE);

            // StorageTotalPriceValue is zero here, so the INR subtotal equals the plan price;
            // example: 4999 becomes 4999.0.
            subtotalText =StorageTotalPriceValue+planPrice;

            planeTotalPrice.setText(currencyType + Double.valueOf(df.format(planPrice)));

            llYearlyPlan.setVisibility(View.VISIBLE);
            orderSummaryPlanTimePeriod.setText("Total/Year");
            planDetailsEditPlaneType.setText("Yearly");
            subtotal.setText(currencyType+Double.valueOf(df.format(subtotalText)));
            totalPriceValue = Double.valueOf(df.format(totalPriceValue));
            planDetailPrice.setText(currencyType + totalPriceValue);
            planDetailHeaderPrice.setText(currencyType + totalPriceValue);
            totalTV.setText(currencyType + totalPriceValue);
        }

    }

    /**
     * Recomputes every price shown from the staff count, the client add-on code and the selected
     * frequency, and writes the results into totalPriceValue, subtotalText and planDurationValue.
     * It ends by installing the listener that redoes the monthly or yearly step when the radio
     * button changes. Staff counts must be empty or an integer; the storage code must be empty,
     * "U" or an integer.
     */
    private void yearlyOrMonthlyPlan(String staffCounts, String storageCounts) {

        // A numeric code becomes the client unit count; "U" and an empty code both count as zero
        // units. "U" is priced by the flat unlimited rate further down.
        if (!storageCounts.isEmpty() && !storageCounts.equalsIgnoreCase("U")) {

            StorageValue = Integer.parseInt(storageCounts);

        } else {

            if(storageCounts.equalsIgnoreCase("U")) {
                storagell.setVisibility(View.VISIBLE);
                StorageView.setVisibility(View.VISIBLE);
            }else{
                storagell.setVisibility(View.GONE);
                StorageView.setVisibility(View.GONE);
            }

            StorageValue = 0;
        }

        // An empty staff field means no extra staff; example: "3" gives StaffValue 3.
        if (!staffCounts.isEmpty()) {
            StaffValue = Integer.parseInt(staffCounts);
        } else {
            staffll.setVisibility(View.GONE);
            staffView.setVisibility(View.GONE);
            StaffValue =0;
        }


        // Zero or negative counts hide the staff row and are treated as zero.
        if (StaffValue > 0) {
            staffll.setVisibility(View.VISIBLE);
            staffView.setVisibility(View.VISIBLE);
        } else {
            staffll.setVisibility(View.GONE);
            staffView.setVisibility(View.GONE);
            StaffValue =0;

        }

        //storage
        if ((StorageValue > 0) || storageCounts.equalsIgnoreCase("U")) {

            // The client row is shown for a positive unit count or for the unlimited code;
            // otherwise the count is forced to zero.
            storagell.setVisibility(View.VISIBLE);
            StorageView.setVisibility(View.VISIBLE);

        } else {

            storagell.setVisibility(View.GONE);
            StorageView.setVisibility(View.GONE);
            StorageValue=0;

        }

        // Unlimited uses the flat price; otherwise the price is per unit of 100 clients. Example:
        // code "2" with a unit price of 10 gives 10 * 2 = 20.0.
        if(storageCounts.equalsIgnoreCase("U")){

            StorageTotalPriceValue = clientUnlimited;
        }else {
            StorageTotalPriceValue = storagePriceValue * StorageValue;}
        // Example: 3 staff at a price of 5 each give 15.0.
        StaffTotalPriceValue = staffPriceValue * StaffValue;

        staffTotalPrice.setText(currencyType+StaffTotalPriceValue);
        storageTotalPrice.setText(currencyType+StorageTotalPriceValue);

        staffUnit.setText(StaffValue+"");

        // Counts 1 to 4 show as "n * 100" clients. Any other value, including zero where the row
        // is hidden, shows "Unlimited".
        if (StorageValue ==1) {
            storageUnitNo.setText("1 * 100");
        } else if (StorageValue ==2) {
            storageUnitNo.setText("2 * 100");
        } else if (StorageValue ==3) {

            storageUnitNo.setText("3 * 100");
        } else if (StorageValue == 4) {

            storageUnitNo.setText("4 * 100");
        } else{

            storageUnitNo.setText("Unlimited");}


        staffUnitPrice.setText(currencyType+staffPriceValue);
        if(storageCounts.equalsIgnoreCase("U")){
            storageUnitPrice.setText(currencyType+StorageTotalPriceValue);
        }else {
            storageUnitPrice.setText(currencyType + storagePriceValue);
        }

        // Interim display using subtotalText from the previous call; the branch below recomputes
        // subtotalText and overwrites totalPriceValue and these labels.
        totalPriceValue = subtotalText;
        planDetailHeaderPrice.setText(currencyType + Double.valueOf(df.format(totalPriceValue)));
        planeTotalPrice.setText(currencyType + Double.valueOf(planPrice));
        orderSummaryPlanTimePeriod.setText("Total/Month");

        planDetailsEditPlaneType.setText("Monthly");
        llYearlyPlan.setVisibility(View.GONE);

        totalPriceValue = subtotalText;
        planDetailPrice.setText(currencyType + totalPriceValue);

        totalTV.setText(currencyType + totalPriceValue);

        tvPlanDetails.setTextColor(getResources().getColor(R.color.black));
        // selectedplan holds the checked radio button's text. Any text other than "Monthly",
        // ignoring case, takes the yearly branch.
        if (selectedplan.equalsIgnoreCase("Monthly")) {
            planDurationValue = "1";

            // Monthly total is plan plus add-ons: 20 + 15 + 20 = 55.0, charged for one month.
            subtotalText = StorageTotalPriceValue+planPrice+StaffTotalPriceValue;

            amountToBePaidTv.setText("Amount to be paid per Month ("+"USD"+")");
            totalToPaid.setText("Total amount to be paid per Month ("+"USD"+")");

            planeTotalPrice.setText("$"+Double.valueOf(planPrice));
            orderSummaryPlanTimePeriod.setText("Total/Month");
            planDetailsEditPlaneType.setText("Monthly");
            llYearlyPlan.setVisibility(View.GONE);

            totalPriceValue = subtotalText;

            totalPriceValue = Double.valueOf(df.format(totalPriceValue));
            planDetailPrice.setText("$"+totalPriceValue);
            totalTV.setText("$"+totalPriceValue);
            planDetailHeaderPrice.setText("$"+totalPriceValue);

            staffTotalPrice.setText("$"+StaffTotalPriceValue);
            storageTotalPrice.setText("$"+StorageTotalPriceValue);

        } else {
            // The yearly subtotal is the same monthly sum; it is multiplied by 12 and discounted
            // below.
            subtotalText = StorageTotalPriceValue+planPrice+StaffTotalPriceValue;
            planDurationValue = "12";
            planeTotalPrice.setText("$"+Double.valueOf(df.format(12*planPrice)));
            llYearlyPlan.setVisibility(View.VISIBLE);
            amountToBePaidTv.setText("Amount to be paid per Year ("+"USD"+")");
            totalToPaid.setText("Total amount to be paid per Year ("+"USD"+")");

            // Discount is the yearly percentage of twelve months. Example: subtotal 55 at 10
            // percent gives 55 * 10 * 12 / 100 = 66.0.
            double offer = (subtotalText * yearlyDiscountPercentageValue * 12 / 100);
            String disount = Double.toString(offer);
            if(yearlyDiscountPercentageValue>0) {
                llDiscount.setVisibility(View.VISIBLE);
                disount = Double.toString((subtotalText * yearlyDiscountPercentageValue * 12) / 100);
            }else{
                llDiscount.setVisibility(View.GONE);
            }

            yearDiscount.setText("$"+disount);
            orderSummaryPlanTimePeriod.setText("Total/Year");
            planDetailsEditPlaneType.setText("Yearly");

            subtotal.setText("$"+Double.valueOf(df.format(subtotalText * 12)));
            // Example continued: 55 * 12 = 660 minus 66 gives 594.0 for the year.
            totalPriceValue = (subtotalText * 12) - (subtotalText * yearlyDiscountPercentageValue * 12) / 100;
            planDetailHeaderPrice.setText("$"+Double.valueOf(df.format(totalPriceValue)));
            totalPriceValue = Double.valueOf(df.format(totalPriceValue));
            planDetailPrice.setText("$"+totalPriceValue);
            totalTV.setText("$"+totalPriceValue);

            // Add-on totals are shown per year here, while the stored add-on values stay monthly.
            staffTotalPrice.setText("$"+StaffTotalPriceValue*12);
            storageTotalPrice.setText("$"+StorageTotalPriceValue*12);

        }

        // Replaces any earlier listener on the group, so only the latest prices are used. Each
        // switch clears the coupon, because a discount computed on the old total would otherwise
        // stay applied.
        paymentFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Stores the checked button's text, so the next recompute from an add-on change
                // uses the same frequency.
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                selectedplan = radioButton.getText().toString();

                switch (checkedId) {

                    // Same monthly arithmetic as in the method body: the total equals the monthly
                    // subtotal, with a duration of one month.
                    case R.id.radioMonthly:
                        cuponReset();
                        etCoupanCode.setText("");
                        amountToBePaidTv.setText("Amount to be paid per Month ("+"USD"+")");
                        planDurationValue = "1";
                        subtotalText = StorageTotalPriceValue+planPrice+StaffTotalPriceValue;
                        totalToPaid.setText("Total amount to be paid per Month ("+"USD"+")");
                        planeTotalPrice.setText("$"+Double.valueOf(planPrice));
                        orderSummaryPlanTimePeriod.setText("Total/Month");
                        planDetailsEditPlaneType.setText("Monthly");
                        llYearlyPlan.setVisibility(View.GONE);

                        totalPriceValue = subtotalText ;
                        totalPriceValue = Double.valueOf(df.format(totalPriceValue));
                        planDetailPrice.setText("$"+totalPriceValue);
                        totalTV.setText("$"+totalPriceValue);
                        planDetailHeaderPrice.setText("$"+totalPriceValue);

                        staffTotalPrice.setText("$"+StaffTotalPriceValue);
                        storageTotalPrice.setText("$"+StorageTotalPriceValue);

                        break;
                    // Same yearly arithmetic as in the method body, except that the discount row's
                    // visibility is left as it is.
                    case R.id.radioYearly:
                        cuponReset();
                        totalToPaid.setText("Total amount to be paid per Year ("+"USD"+")");
                        etCoupanCode.setText("");
                        amountToBePaidTv.setText("Amount to be paid per Year ("+"USD"+")");
                        subtotalText = StorageTotalPriceValue+planPrice+StaffTotalPriceValue;
                        planDurationValue = "12";
                        planeTotalPrice.setText("$"+Double.valueOf(df.format(12 * planPrice)));
                        llYearlyPlan.setVisibility(View.VISIBLE);

                        double offer = subtotalText * yearlyDiscountPercentageValue * 12 / 100;
                        String disount = Double.toString(offer);

                        yearDiscount.setText("$"+disount);
                        orderSummaryPlanTimePeriod.setText("Total/Year");
                        planDetailsEditPlaneType.setText("Yearly");

                        subtotal.setText("$"+Double.valueOf(df.format(subtotalText * 12)));
                        totalPriceValue = (subtotalText * 12) - (subtotalText * yearlyDiscountPercentageValue * 12) / 100;
                        planDetailHeaderPrice.setText("$"+Double.valueOf(df.format(totalPriceValue)));
                        totalPriceValue = Double.valueOf(df.format(totalPriceValue));
                        planDetailPrice.setText("$"+totalPriceValue);
                        totalTV.setText("$"+totalPriceValue);

                        staffTotalPrice.setText("$"+StaffTotalPriceValue*12);
                        storageTotalPrice.setText("$"+StorageTotalPriceValue*12);

                        break;
                }
            }
        });

    }

    /**
     * Drops any applied coupon: it unchecks the box, clears the stored code and discount, hides
     * the coupon rows and re-enables Apply (coupon true). It does not add the discount back to
     * totalPriceValue; callers either recompute the total afterwards or, like the checkbox
     * listener, add discountCoupon back before calling.
     */
    public void cuponReset(){
        // Unchecking here fires the checkbox listener from showReviewOrder, if it is installed,
        // and that listener adds discountCoupon back before the value is zeroed below.
        if(cbhaveCoupan.isChecked()){
           cbhaveCoupan.setChecked(false);
        }

        CuponCode ="";
        coupon =true;
        couponPriceVale =0;
        coupon_discount.setText("");
        ll_coupan.setVisibility(View.GONE);
        llcouponDiscountlayout.setVisibility(View.GONE);
        coupon_view.setVisibility(View.GONE);
        etCoupanCode.setText("");
        discountCoupon=0;

    }

    /**
     * Shows the plan-details step again, with the add-on unit prices in the labels, and refreshes
     * storageCount and staffCount through Utils.convertUTF.
     */
    public void showOrderDetail() {
        gridView.setVisibility(View.GONE);
        llPlanDetailsEdit.setVisibility(View.GONE);
        llSelectedPlanEdit.setVisibility(View.VISIBLE);

        llOrderSummary.setVisibility(View.GONE);
        llPlanDetail.setVisibility(View.VISIBLE);
        tvSelectedPlan.setText(R.string.selectedPlan);

        staffPriceDetail.setText("Additional Staff($" + staffPrice + "/User/Month)");

        storagePriceDetail.setText("Additional Client($"+spacePrice+"/ 100 Client/Month)");

        llcouponDiscountlayout.setVisibility(View.GONE);
        llcouponDiscountlayout.setVisibility(View.GONE);
        storageCount = Utils.convertUTF(storageCount);
        staffCount = Utils.convertUTF(additionalStaff.getText().toString());
    }

    /**
     * Shows the order summary and wires the Apply link, the terms link and the coupon checkbox.
     * The listeners are set here rather than in addListener, so they only act once the summary has
     * been reached.
     */
    public void showReviewOrder() {

        tvPlanDetails.setText(R.string.planDetails);
        llPlanDetail.setVisibility(View.GONE);
        llPlanDetailsEdit.setVisibility(View.VISIBLE);
        llOrderSummary.setVisibility(View.VISIBLE);


        tvapply.setOnClickListener(this);
        termAndCondition();
        // Checking the box only reveals the code field. Unchecking it undoes the discount and then
        // resets all coupon state.
        cbhaveCoupan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    ll_coupan.setVisibility(View.VISIBLE);

                } else {

                    // Example: a total of 170 with a 30 coupon discount returns to 200.0.
                    totalPriceValue = totalPriceValue + discountCoupon;
                    totalPriceValue = Double.valueOf(df.format(totalPriceValue));
                    totalTV.setText(currencyType + totalPriceValue);

                    discountCoupon = 0;
                    coupon_discount.setText(currencyType + Double.valueOf(df.format(discountCoupon)));
                    cuponReset();
                }
            }
        });

    }

    /**
     * Turns part of the terms checkbox label into a link that opens TermsAndServices.
     */
    private void termAndCondition() {
        SpannableString ss = new SpannableString(getString(R.string.i_have_read_and_agree_to_the_terms_conditions));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent i = new Intent(mContext, TermsAndServices.class);
                startActivity(i);
            }
        };
        // Characters 29 up to, but not including, 47 of the string resource form the link; the
        // string must be at least 47 characters long, or setSpan throws.
        ss.setSpan(clickableSpan, 29, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 29, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkboxTermCondition.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        checkboxTermCondition.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True only when the whole sequence matches Android's built-in email pattern.
     */
    boolean checkEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the subscribe popup layout in a title-less dialog kept in the dialog field, choosing
     * the window type by API level.
     */
    public void subscriptionBenefits() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subscribe_popup);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();

    }

    /**
     * Shows a long, centred toast slightly left of centre.
     */
    public void validationByToastMessage(String validation_message) {
        Toast toast = Toast.makeText(mContext, validation_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, -30, 2);
        toast.show();
    }



    // razzor pay integration

    public void razzorPayPayment(){

        // Opens the Checkout payment sheet for INR payments, with the app icon, an orange theme
        // and the user's email and mobile number prefilled. The result comes back through
        // onPaymentSuccess or onPaymentError, because this activity implements
        // PaymentResultListener.
        final Activity activity = this;
        final Checkout co = new Checkout();
        int image =R.mipmap.app_icon;
        try {
            co.setImage(image);
            JSONObject options = new JSONObject();
            options.put("name", "Billing App");
            options.put("description", "Infinite plan Charges");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");

            JSONObject theme = new JSONObject();
            theme.put("color", "#EC6B16");
            options.put("theme", theme);

            // amount is sent in the smallest currency unit
            String amount = Double.toString(totalPriceValue*100);
            // Example: a total of 4999.0 becomes the string "499900.0".
            options.put("amount", amount);
            JSONObject preFill = new JSONObject();
            preFill.put("email", email);
            preFill.put("contact", mobileNumber);
            options.put("prefill", preFill);

            co.open(activity, options);
        } catch (Exception e) {
            // A failure while building or opening the sheet is shown as a short toast with the
            // exception message; pay stays false until the user leaves the screen.
            Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Re-enables Pay Now and reports the capture to the server under transactionID; that reply
     * decides whether the user is logged out.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {

        try {
            pay = true;
            paymentUpdate();

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Shows a failure alert. payDone is set, so pressing OK restarts this screen from the plan
     * list.
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {
            pay = true;
            message = "Payment failed";
            payDone =true;
            alertDialog();

        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Checks, in order: a payment mode is chosen, the terms box is ticked, and, if the coupon box
     * is ticked, a code is entered and has been applied (coupon false). Only the first failing
     * check shows a dialog.
     */
    public boolean validate(){

        if (paymentMode.getText().toString().trim().isEmpty()) {
            message = GlobalVariables.paymenty_mode_error;
            alertDialog();
            return false;
        } else if (!checkboxTermCondition.isChecked()) {
            message = GlobalVariables.checkTermAndCondition_error;
            alertDialog();
            return false;
        } else if(cbhaveCoupan.isChecked()){
            if(etCoupanCode.getText().toString().isEmpty()){
                message = GlobalVariables.coupan_code_applied_invalid;
                alertDialog();
                return false;
            }else if (coupon){
                message = GlobalVariables.coupan_code_applly;
                alertDialog();
                return false;
            }
        }

        return true;
    }

    /**
     * Shows message in an alert that can only be closed with OK. When payDone is set, OK also
     * restarts this screen with a slide-out animation.
     */
    private void alertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(payDone) {
                    Intent intent = new Intent(SubscribePlan.this, SubscribePlan.class);
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.exit_slide_right);
                }
            }
        });
        alertDialog.show();
    }
    /**
     * Alert shown after the server confirms the payment. Its OK sets ConstantList.finish, deletes
     * the app's local data and opens LoginActivity, so the user signs in again and picks up the
     * new plan.
     */
    private void planUpgradeAlertDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(GlobalVariables.title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(payDone) {
                    ConstantList.finish = true;
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Data is deleted before the login screen starts, so the next screen finds no
                    // stored session or cache.
                    clearApplicationData();
                    mContext.startActivity(intent);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Deletes the contents of the app's data directory, which is the parent of the cache
     * directory, keeping the "lib" entry. Directories are emptied but not removed themselves.
     */
    public void clearApplicationData() {
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteFile(new File(applicationDirectory, fileName));
                }
            }
        }
    }
    /**
     * Deletes every file under file, depth first. It returns false if any single delete failed and
     * true for null or an empty directory.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes first in the && so that it runs for every child
                    // even after an earlier failure.
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }
    /**
     * Tells the server that the transaction created by the upgrade request was captured; the reply
     * goes to the paymentUpdate listener. It must run after updateSubscriptionPlan has stored
     * transactionID.
     */
    private void paymentUpdate()
    {
        if (cd.isConnectingToInternet()) {
            try {

                // create payment update data
                JSONObject subscribeObject = new JSONObject();
                subscribeObject.put("method", "paymentUpdate");
                subscribeObject.put("transactionId", transactionID);
                subscribeObject.put("payment_status","captured");

                System.out.println(subscribeObject.toString());

                //list of params
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // now we add all of them;
                nameValuePairs.add(new BasicNameValuePair("token", GlobalVariables.getToken()));
                nameValuePairs.add(new BasicNameValuePair("json_data", subscribeObject.toString()));

                JSONClient lregister = new JSONClient(this, nameValuePairs, "post", paymentUpdate);
                lregister.execute(new String[]{"https://www.billing-app.example/app/api/json/2.4/index.php?"});

            } catch (Exception ex) {
            }
        }
    }
    /**
     * Toggles the soft keyboard, which hides it after a coupon is applied while it is showing; the
     * context argument is not read.
     */
    public void hideKeyboardFrom(Context context) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
    /**
     * Re-enables Pay Now and hands the back press to Utils.ExitDialog with SplashActivity, instead
     * of the default finish.
     */
    @Override
    public void onBackPressed() {


        pay =true;
        Utils.ExitDialog(SubscribePlan.this, SplashActivity.class);

    }
}
