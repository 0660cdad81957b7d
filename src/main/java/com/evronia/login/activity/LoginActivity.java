/*
 * Signs a user in with a username and password or through Facebook, LinkedIn, Google or Twitter,
 * copies the account settings the server returns into static fields, preloads dashboard data and
 * then opens the dashboard. The login button posts the credentials through JSONClient to the
 * llogin listener. Each social button runs its provider's SDK flow, whose callback fills the
 * social* fields and calls socailLogin; the sociallogin listener then signs the user in, starts a
 * sign-up, or opens a details or merge dialog whose buttons come back through onClick. A response
 * with code 200 on any path runs parseDashBoardData, which fetches the dashboard in the
 * background, writes summary values to the default SharedPreferences and starts DashBoardActivity.
 * The social* fields and the message field are shared state: callbacks, dialogs and requests read
 * and overwrite them across steps, and alertDialog shows whatever message holds when it is called.
 */
package com.evronia.login.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.dashboard.activity.DashBoardActivity;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.evronia.webservice.DashBoardScreen0Data;
import com.evronia.webservice.DashBoardScreen1Data;
import com.evronia.webservice.DashBoardScreen1GraphData;
import com.evronia.webservice.DashBoardScreen2Data;
import com.evronia.webservice.DashBoardScreen3Data;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;
import com.webservice.parser.JSONParseDashBoard;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deprecation warnings are silenced for APIs used below, such as ProgressDialog,
 * AlertDialog.setButton with a String label, single-argument Html.fromHtml and the GoogleApiClient
 * sign-in API.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Static, so other screens can read it after login. Each success branch rebuilds it by
     * splitting the comma-separated invoice_currency_code value; for example "USD,EUR" becomes
     * {"USD", "EUR"}, and a value with no comma gives a one-element array.
     */
    public static String[] invoiceCurrencyCodeSplit;
    /**
     * Session token from the latest 200 or 210 response. It is mirrored into
     * GlobalVariables.setToken, which parseDashBoardData reads, and it is passed as the "mytoken"
     * extra to the next activity.
     */
    public static String token;
    /**
     * Server date from the last successful login, also copied into ConstantList.CurrentDate; it
     * keeps its previous value when the response has no CurrentDate key.
     */
    public static String CurrentDate;
    /**
     * Whole dashboard response, assigned on the background thread in
     * parseDashBoardData.doInBackground.
     */
    JSONObject jsonreturn;
    /**
     * Sections cut out of jsonreturn, each handed as a string to its matching DashBoard*Data
     * parser.
     */
    JSONObject dashboard_screen0, dashboard_screen1, dashboard_screen2, dashboard_screen3, dashboard_graphdata;
    /**
     * Default SharedPreferences and its editor, used only in onPostExecute to hand the first
     * dashboard values to DashBoardActivity.
     */
    SharedPreferences sh_Pref;
    SharedPreferences.Editor toEdit;
    private ImageButton twitter;
    private ImageButton google;
    private ImageButton linkedIn;
    private ImageButton facebook;
    private LoginButton facebookButton;
    private SignInButton googleButton;
    private TwitterLoginButton twitterButton;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Builds the sign-in intent that the Google image button launches with RC_SIGN_IN.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private EditText username;
    private EditText password;
    private CheckBox rememberme;
    private GoogleSignInOptions gso;
    /**
     * Progress dialog shown in onPreExecute. It is dismissed in onPostExecute, or in
     * doInBackground's failure path.
     */
    private ProgressDialog loading;
    private Context context;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private ConnectionDetector cd;
    /**
     * Shared text slot: callers assign it just before alertDialog(), which reads it, so set it
     * before each call or the previous text is shown.
     */
    private String message;
    /**
     * Name of the private preferences file that holds the remember-me flag and the saved username.
     */
    private String PREFS = "MyPrefs";
    private SharedPreferences mPrefs;
    /**
     * Request code for the Google sign-in activity. onActivityResult tests for it before it looks
     * at socialClick.
     */
    private int RC_SIGN_IN = 101;
    /**
     * Provider whose flow was started last ("facebook", "linkedIn", "google" or "twitter").
     * onActivityResult uses it to forward a result to the Facebook, Twitter or LinkedIn SDK; while
     * it stays empty nothing is forwarded.
     */
    private String socialClick = "";
    private Boolean doubleBackToExitPressedOnce = false;
    private TextView linkedInButton;
    /**
     * The social* fields carry a profile from a provider callback through the optional details
     * dialog into socailLogin, socailSignUp and socialMergeLogin. A null value marks a detail the
     * provider did not supply, and socialEmailPopup uses that to decide which inputs to show.
     */
    private String socialId;
    private String socialFirstName;
    private String socialLastName;
    private String socialType;
    private String socialEmail;
    /**
     * Filled only in the LinkedIn auth-error handler, from the error object it reads.
     */
    private String linkedinErrorCode, linkedinErrorMessage;
    /**
     * Inputs of the social details dialog. They are re-bound each time socialEmailPopup inflates
     * the layout, and validateSocialInfo reads them.
     */
    private EditText etSocialEmail, etphoneNumber;
    private EditText etfirstName, etlastName;
    /**
     * Phone number for social sign-up. Facebook fills it from the Graph response; otherwise it
     * comes from the details dialog.
     */
    private String socialPhone;
    /**
     * Password the user types in the merge dialog. socialMergeLogin sends it with the social id so
     * the social account joins an existing email account.
     */
    private String socialPassword;
    /**
     * Profile request for the signed-in LinkedIn member. Its projection asks for the id, first and
     * last name and profile picture streams; the email address is not in it.
     */
    private static final String host = "api.linkedin.com";
    private static final String url = "https://" + host
            + "/v2/me?projection=(id,firstName,lastName,profilePicture(displayImage~:playableStreams))";
    private TextInputLayout inputLayoutEmail, inputLayoutName;
    /**
     * Views of the merge dialog, re-bound each time socialEmailMergePopup inflates merge_dialog.
     */
    EditText etMergePassword;
    TextView tvCancel, tvOk;
    /**
     * Only one of each dialog is tracked at a time; onClick, onStop and onDestroy dismiss
     * whichever is showing.
     */
    AlertDialog socialAlertDialog, socialMergeAlertDialog;
    TextView tvMergeInfoText;
    TextView tvMergeEmail;
    TextView tvMergeContinue, tvMergeCancel;
    Dialog infoDialog;
    TextView signup;
    /**
     * The password login listener assigns fkPlanID. The two social listeners declare a local
     * fkPlanID that hides this field, so after a social login it keeps its earlier value while
     * ConstantList.fkPlanID is updated.
     */
    String currentPanName, fkPlanID;
    /**
     * Handles the socialSignUp response. Code 200 carries the account under "userData" and leads
     * to the dashboard, 210 continues sign-up on SignUpTwoActivity, 401 opens the merge dialog
     * with the server's message, any other code toasts the server message, and a null response
     * shows the timeout alert.
     */
    JSONListener Socialsignup = new JSONListener() {
        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            // A null object is treated as a failed or timed-out request, so the user gets the
            // timeout alert and nothing else changes.
            if (jsonFromNet != null) {
                try {
                    // getString throws JSONException if "code" is missing. The outer catch only
                    // prints it, so the user sees no reaction.
                    if (jsonFromNet.getString("code").equals("200")) {
                        JSONObject userDataInfo = jsonFromNet.getJSONObject("userData");
                        // The token is stored before the other required keys are read. If a later
                        // required key such as date_format is missing, the jump to the outer catch
                        // leaves this token set while ConstantList keeps the previous account's
                        // values.
                        token = userDataInfo.getString("token");
                        String userdateFormat = userDataInfo.getString("date_format");
                        String userCurrencyID = userDataInfo.getString("currency_id");
                        String userCurrencyCode = userDataInfo.getString("currency_code");
                        String userCompanyId = userDataInfo.getString("company_id");
                        String CurrencyDecimal = userDataInfo.getString("CurrencyDecimal");
                        String CurrencyFormat = userDataInfo.getString("CurrencyFormat");
                        String compTermsCondition = userDataInfo.getString("UserCompany_Terms");
                        String userinvoiceNotes = userDataInfo.getString("Invoice_Notes");
                        String userestimateNotes = userDataInfo.getString("Estimate_Notes");
                        String userinvoicecurrencycode = userDataInfo.getString("invoice_currency_code");

                        // These keys are optional. Each sits in its own try, so a missing one is
                        // logged and leaves the previous ConstantList value, without aborting the
                        // login.
                        try {
                            ConstantList.taxOnTotal = userDataInfo.getString("taxOnTotal");
                            ConstantList.discountOnTotal = userDataInfo.getString("discountOnTotal");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            CurrentDate = userDataInfo.getString("CurrentDate");
                            ConstantList.CurrentDate = CurrentDate;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ConstantList.userCountryName = userDataInfo.getString("country_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // These four keys are required again: a missing one ends the branch here,
                        // after the optional values above have already been written.
                        String companyname = userDataInfo.getString("company_name");
                        String username = userDataInfo.getString("UserName");
                        String pkUserID = userDataInfo.getString("pkUserID");
                        String fkPlanID = userDataInfo.getString("fkPlanID");
                        ConstantList.fkPlanID = fkPlanID;
                        ConstantList.pkUserID = pkUserID;
                        ConstantList.userCompanyName = companyname;
                        ConstantList.userName = username;
                        ConstantList.userCurrencyFormat = CurrencyFormat;
                        ConstantList.userCurrencyDecimal = CurrencyDecimal;
                        System.out.println("ConstantList.userCurrencyDecimal" + ConstantList.userCurrencyDecimal);
                        ConstantList.userdateFormat = userdateFormat;
                        ConstantList.userCurrencyId = userCurrencyID;
                        ConstantList.userCurrencyCode = userCurrencyCode;
                        ConstantList.userCompanyId = userCompanyId;
                        ConstantList.compTermsCondition = compTermsCondition;
                        ConstantList.invoiceNotes = userinvoiceNotes;
                        ConstantList.estimateNotes = userestimateNotes;
                        // Must run before parseDashBoardData.execute(), because doInBackground
                        // sends GlobalVariables.getToken() with the dashboard request.
                        GlobalVariables.setToken(token);
                        System.out.println("invoiceCurrencyCode" + userinvoicecurrencycode);
                        invoiceCurrencyCodeSplit = userinvoicecurrencycode.split(",");

                        // The dashboard is fetched before navigating; its onPostExecute starts
                        // DashBoardActivity only if the fetch did not fail.
                        new parseDashBoardData().execute();

                    } else if (jsonFromNet.getString("code").equals("210")) {
                        // For 210 the token sits at the top level of the response, not under
                        // "userData", and the user finishes sign-up on SignUpTwoActivity instead
                        // of the dashboard.
                        token = jsonFromNet.getString("token");
                        GlobalVariables.setToken(token);
                        Intent i = new Intent(LoginActivity.this, SignUpTwoActivity.class);
                        i.putExtra("mytoken", token);
                        startActivity(i);
                        // Activity transition
                        overridePendingTransition(0,
                                R.anim.exit_slide_right);
                    } else if (jsonFromNet.getString("code").equals("401")) {
                        // 401 means the social email already belongs to an account. The server's
                        // message is shown in the merge dialog, which asks for that account's
                        // password.
                        String popUpmessage = jsonFromNet.getString("message");
                        socialEmailMergePopup(popUpmessage);
                    } else {
                        // Html.fromHtml renders any markup in the server message before it is
                        // toasted.
                        Toast.makeText(LoginActivity.this,
                                Html.fromHtml(jsonFromNet.getString("message")), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                message = GlobalVariables.request_time_out;
                alertDialog();
            }
        }
    };
    /**
     * Handles the username/password auth response. Unlike the social listeners, it reads the
     * account fields from the top level of the response rather than from a "userData" object, and
     * it clears both inputs on failure.
     */
    JSONListener llogin = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            if (jsonFromNet != null) {
                try {
                    String sucess = jsonFromNet.getString("code");
                    // The codes are compared as strings. For digit codes, equalsIgnoreCase behaves
                    // the same as the equals used in the other branches.
                    if (sucess.equalsIgnoreCase("200")) {
                        token = jsonFromNet.getString("token");
                        String userdateFormat = jsonFromNet.getString("date_format");
                        String userCurrencyID = jsonFromNet.getString("currency_id");
                        String userCurrencyCode = jsonFromNet.getString("currency_code");
                        String userCompanyId = jsonFromNet.getString("company_id");
                        String CurrencyDecimal = jsonFromNet.getString("CurrencyDecimal");
                        String CurrencyFormat = jsonFromNet.getString("CurrencyFormat");
                        String compTermsCondition = jsonFromNet.getString("UserCompany_Terms");
                        String userinvoiceNotes = jsonFromNet.getString("Invoice_Notes");
                        String userestimateNotes = jsonFromNet.getString("Estimate_Notes");
                        String userinvoicecurrencycode = jsonFromNet.getString("invoice_currency_code");

                        try {
                            ConstantList.taxOnTotal = jsonFromNet.getString("taxOnTotal");
                            ConstantList.discountOnTotal = jsonFromNet.getString("discountOnTotal");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            CurrentDate = jsonFromNet.getString("CurrentDate");
                            ConstantList.CurrentDate = CurrentDate;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ConstantList.userCountryName = jsonFromNet.getString("country_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String companyname = jsonFromNet.getString("company_name");
                        String username = jsonFromNet.getString("UserName");
                        String pkUserID = jsonFromNet.getString("pkUserID");
                        // Assigns the activity field, not a local, so fkPlanID keeps the plan id
                        // of the last password login.
                        fkPlanID = jsonFromNet.getString("fkPlanID");
                        ConstantList.fkPlanID = fkPlanID;
                        ConstantList.pkUserID = pkUserID;
                        ConstantList.userCompanyName = companyname;
                        ConstantList.userName = username;
                        ConstantList.userCurrencyFormat = CurrencyFormat;
                        ConstantList.userCurrencyDecimal = CurrencyDecimal;
                        System.out.println("ConstantList.userCurrencyDecimal" + ConstantList.userCurrencyDecimal);
                        ConstantList.userdateFormat = userdateFormat;
                        ConstantList.userCurrencyId = userCurrencyID;
                        ConstantList.userCurrencyCode = userCurrencyCode;
                        ConstantList.userCompanyId = userCompanyId;
                        ConstantList.compTermsCondition = compTermsCondition;
                        ConstantList.invoiceNotes = userinvoiceNotes;
                        ConstantList.estimateNotes = userestimateNotes;
                        GlobalVariables.setToken(token);
                        System.out.println("invoiceCurrencyCode" + userinvoicecurrencycode);
                        invoiceCurrencyCodeSplit = userinvoicecurrencycode.split(",");

                        // if Remember Me is Checked save details Entered
                        if (rememberme.isChecked()) {
                            // Runs only on a 200 response, so a failed login leaves the stored
                            // remember-me state unchanged.
                            saveLoginDetails();
                        } else {
                            removeLoginDetails();
                        }

                        // Navigation happens in parseDashBoardData.onPostExecute once the
                        // dashboard data has been parsed.
                        new parseDashBoardData().execute();


                    } else if (sucess.equals("210")) {
                        token = jsonFromNet.getString("token");
                        GlobalVariables.setToken(token);
                        Intent i = new Intent(LoginActivity.this, SignUpTwoActivity.class);
                        i.putExtra("mytoken", token);
                        startActivity(i);
                        // Activity transition
                        overridePendingTransition(0,
                                R.anim.exit_slide_right);

                    } else {
                        // The text starts as GlobalVariables.invalid_login and is replaced by the
                        // server's "message" when present; if that key is missing, the empty catch
                        // keeps the default.
                        String failed_msg;
                        failed_msg = GlobalVariables.invalid_login;
                        try {
                            failed_msg = jsonFromNet.getString("message");
                        } catch (Exception e1) {
                        }
                        // Both inputs are cleared on a rejected login, so the user retypes the
                        // username even when only the password was wrong.
                        username.setText("");
                        password.setText("");
                        Toast toast = Toast.makeText(LoginActivity.this, failed_msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, -30, 2);
                        toast.show();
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
     * LinkedIn scopes asked for in linkedInLogin: basic profile and email address.
     */
    private static Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK is initialised before setContentView because the layout inflates a
        // Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // requestWindowFeature has to be called before setContentView, or Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);

        context = this;
        // The social buttons and the forgot-password link check this before starting; sign-up
        // opens without a check.
        cd = new ConnectionDetector(getApplicationContext());
        ImageView login_logo = (ImageView) findViewById(R.id.login_logo);
        TextView click = (TextView) findViewById(R.id.click);
        signup = (TextView) findViewById(R.id.signup);
        TextView login = (TextView) findViewById(R.id.login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        rememberme = (CheckBox) findViewById(R.id.rememberMeChkBox);
        facebook = (ImageButton) findViewById(R.id.facebook_button);
        twitter = (ImageButton) findViewById(R.id.twitter_button);
        google = (ImageButton) findViewById(R.id.google_button);
        linkedIn = (ImageButton) findViewById(R.id.linked_in_button);

        // Receives the login result: onActivityResult forwards activity results here while
        // socialClick is "facebook".
        callbackManager = CallbackManager.Factory.create();
        facebookButton = (LoginButton) findViewById(R.id.login_button);
        // The email permission lets the Graph "me" request below return the user's email.
        facebookButton.setReadPermissions("email");
        // The visible image button drives the SDK's own LoginButton through performClick.
        // socialClick is set first so the SDK's activity result reaches callbackManager.
        facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    socialClick = "facebook";
                    facebookButton.performClick();
                } else {
                    message = GlobalVariables.network_error;
                    alertDialog();
                }
            }
        });
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // The access token from the login is used to ask the Graph API for the user's own
                // profile; socailLogin is called only from the completion callback.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // When the Graph response has an error, the callback ends without
                                // a message or request.
                                if (response.getError() == null) {
                                    try {
                                        socialId = object.optString("id");
                                        try {
                                            // optString returns "" rather than null for an absent
                                            // key, so a missing name is stored as an empty string,
                                            // and socialEmailPopup treats it as already known.
                                            socialFirstName = object.optString("first_name");
                                            socialLastName = object.optString("last_name");
                                            // getString throws when the user withheld the email.
                                            // The inner catch skips the phone read, and login
                                            // still goes ahead with the id alone.
                                            socialEmail = object.getString("email");

                                            socialPhone = object.optString("user_mobile_phone");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // socialType goes to the server as socialNetwork and must
                                        // match the value the server stored for this account.
                                        socialType = "facebook";
                                        socailLogin();
                                        // Logging out of the SDK right after the request is sent
                                        // keeps no Facebook session in the app.
                                        LoginManager.getInstance().logOut();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );
                Bundle parameters = new Bundle();
                // The Graph request returns only the fields named in this list.
                parameters.putString("fields", "id,first_name,last_name,email,link");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
            }
        });


        // Runs on every start and prints this app's signing key hash, as described at
        // generateHashkey.
        generateHashkey();

        linkedIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    socialClick = "linkedIn";
                    // The LinkedIn result comes back through onActivityResult (socialClick
                    // "linkedIn"), then onAuthSuccess.
                    linkedInLogin();
                } else {
                    message = GlobalVariables.network_error;
                    alertDialog();
                }
            }
        });

        // Google
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The SDK's SignInButton is set up with the options' scopes, but the click that starts
        // sign-in belongs to the separate google image button below.
        googleButton = (SignInButton) findViewById(R.id.sign_in_button);
        googleButton.setSize(SignInButton.SIZE_WIDE);
        googleButton.setScopes(gso.getScopeArray());
        // This local hides the field of the same name. It is built with the same default sign-in
        // and email options, and the client is created from it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        google.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    // The sign-in activity's result comes back to onActivityResult under
                    // RC_SIGN_IN.
                    socialClick = "google";
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } else {
                    message = GlobalVariables.network_error;
                    alertDialog();
                }
            }
        });


        // Twitter
        twitterButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        // Like Facebook, the visible button clicks the hidden TwitterLoginButton, and socialClick
        // routes the activity result back to it.
        twitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    socialClick = "twitter";
                    twitterButton.performClick();
                } else {
                    message = GlobalVariables.network_error;
                    alertDialog();
                }
            }
        });
        // On success the user id becomes socialId, the screen name fills socialFirstName,
        // socialLastName and socialEmail stay as they were, and the SDK session is logged out once
        // the request is sent.
        twitterButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                TwitterSession session = result.data;
                // getUserId is a numeric id, so it is turned into a string for the JSON request.
                socialId = String.valueOf(session.getUserId());
                try {
                    socialFirstName = session.getUserName();
                } catch (Exception e) {
                }
                socialType = "twitter";
                socailLogin();
                TwitterCore.getInstance().logOut();
            }

            @Override
            public void failure(TwitterException exception) {
                // A failed or cancelled Twitter login is only logged; the user sees nothing.
                Log.d("TwitterKit", "Login with Twitter failure", exception);
            }
        });


        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the remember-me file.
        mPrefs = getSharedPreferences(PREFS, 0);
        // With remember-me saved, the username is restored and the box is ticked again. Nothing in
        // this class writes "upassword", so upass is normally null and the password field shows
        // empty.
        boolean hasSaved = mPrefs.getBoolean("rememberMe", false);
        if (hasSaved) {
            String ulogin = mPrefs.getString("ulogin", null);
            String upass = mPrefs.getString("upassword", null);
            if (username != null && password != null) {
                username.setText(ulogin);
                password.setText(upass);
                rememberme.setChecked(true);

            }
        }


        // These DashBoardScreen3Data flags are reset each time the login screen is created, so
        // dashboard state from a previous session does not carry into the next login.
        DashBoardScreen3Data.before_yesterday = false;
        DashBoardScreen3Data.yesterday = false;
        DashBoardScreen3Data.today = false;

        Log.e("device width", GlobalVariables.deviceWidth + "");
        Log.e("device height", GlobalVariables.deviceHeight + "");

        // RelativeLayoutParams defined according to the screen resolution
        RelativeLayout.LayoutParams login_img = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The logo's top margin is a tenth of the device height; for a height of 1920 pixels that
        // is 192 pixels.
        login_img.setMargins(10, GlobalVariables.getDeviceHeight() / 10, 10, 0);
        login_logo.setLayoutParams(login_img);

        RelativeLayout.LayoutParams footer = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footer.setMargins(12, GlobalVariables.getDeviceHeight() / 8, 0, 10);

        // Forgot password opens only with a connection; otherwise the network error alert is
        // shown.
        click.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    Intent intent = new Intent(context, ForgotPasswordActivity.class);
                    startActivity(intent);
                    // Activity transition
                    LoginActivity.this.overridePendingTransition(0,
                            R.anim.exit_slide_right);
                } else {
                    message = GlobalVariables.network_error;
                    alertDialog();

                }

            }
        });


        signup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, SignUpActivity.class);
                startActivity(intent);
                // Activity transition
                LoginActivity.this.overridePendingTransition(0,
                        R.anim.exit_slide_right);

            }
        });

        // The checks run in order: username non-empty, password non-empty, then connectivity. The
        // first failure sets message and shows the alert, so only one problem is reported at a
        // time.
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Comparing with "" is an emptiness test on the untrimmed text, so an input of
                // spaces passes and is sent as typed.
                if (!username.getText().toString().equalsIgnoreCase("")) {
                    if (!password.getText().toString().equalsIgnoreCase("")) {
                        if (cd.isConnectingToInternet()) {
                            try {
                                String[] param = {username.getText().toString(),
                                        password.getText().toString()};
                                // The capacity of 1 is only an initial size; the list grows to
                                // hold both pairs.
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                        1);
                                nameValuePairs.add(new BasicNameValuePair(
                                        "username", param[0]));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "password", param[1]));
                                String webAddressToPost = "https://www.invoice-app.example/app/api/auth/?";
                                // JSONClient posts the pairs as form fields and hands the parsed
                                // response, or null, to llogin.onRemoteCallComplete.
                                JSONClient jClient = new JSONClient(
                                        LoginActivity.this, nameValuePairs,
                                        "post", llogin);
                                jClient.execute(webAddressToPost);
                            } catch (Exception e) {
                                // The failure toast is posted to the UI thread so it can be shown
                                // wherever the exception was raised.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Toast toast = Toast.makeText(LoginActivity.this,
                                                    GlobalVariables.request_not_done, Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, -30, -60);
                                            toast.show();
                                        } catch (Exception e2) {
                                            loading.dismiss();
                                        }
                                    }

                                });
                            }

                        } else {
                            message = GlobalVariables.network_error;
                            alertDialog();
                        }
                    } else {
                        // Note: Please type password
                        message = GlobalVariables.password_error;
                        alertDialog();
                    }
                } else {
                    // Note: Please type email or username.
                    message = GlobalVariables.user_mane_error;
                    alertDialog();

                }

            }
        });
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, and the empty catch
     * swallows it. Only the email is kept here, in GlobalVariables.social_email; the social*
     * fields and socailLogin are left to the other Google handler.
     */
    private void signinResultGoogle(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            GlobalVariables.social_email = account != null ? account.getEmail() : null;
            GoogleSignInAccount acct1 = account;
            if (acct1 != null)
                acct1.getFamilyName();
            if (acct1 != null)
                acct1.getGivenName();
        } catch (Exception e) {
        }
    }

    /**
     * Starts sign-in through the older GoogleSignInApi with mGoogleApiClient, using the same
     * RC_SIGN_IN code as the GoogleSignInClient path.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * On success it copies the account's id, names and email into the social* fields under type
     * "googleplus" and calls socailLogin. A failed result does nothing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            socialId = acct.getId();
            try {
                socialFirstName = acct.getGivenName();
                socialLastName = acct.getFamilyName();
                socialEmail = acct.getEmail();
            } catch (Exception e) {
            }
            socialType = "googleplus";
            socailLogin();
        }
    }


    /**
     * Starts LinkedIn authorisation with the scopes from buildScope. The result arrives through
     * onActivityResult and then one of the two callbacks.
     */
    public void linkedInLogin() {
        LISessionManager.getInstance(getApplicationContext()).init(this, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                // Authorised: fetch the member profile, which leads to socailLogin.
                linkededinApiHelper();
            }

            @Override
            public void onAuthError(LIAuthError error) {
                // A cancelled login, matched case-insensitively on the message "user canceled",
                // gets its own toast; any other error shows the error's toString. A JSONException
                // while reading is only printed.
                JSONObject jObject2 = new JSONObject();
                try {

                    jObject2 = jObject2.getJSONObject("failed");

                    linkedinErrorCode = (jObject2.getString("errorCode"));
                    linkedinErrorMessage = (jObject2.getString("errorMessage"));

                    if (linkedinErrorMessage.equalsIgnoreCase("user canceled")) {
                        Toast.makeText(getApplicationContext(), "User has cancelled Login via Linkedin", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "failed " + error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, true);


    }

    /**
     * Fetches the profile. On success the id is required, email and names are optional, then
     * socailLogin runs and the LinkedIn session is cleared.
     */
    public void linkededinApiHelper() {
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    JSONObject jsonObject = result.getResponseDataAsJson();
                    // get throws when "id" is absent, and the outer catch then skips the login
                    // request.
                    socialId = jsonObject.get("id").toString();
                    try {
                        socialEmail = jsonObject.get("emailAddress").toString();
                        socialFirstName = (jsonObject.get("first-name").toString());
                        socialLastName = (jsonObject.get("last-name").toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    socialType = "linkedin";
                    socailLogin();
                    // Clearing the session after the request keeps no LinkedIn token in the app.
                    LISessionManager.getInstance(getApplicationContext()).clearSession();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiError(LIApiError error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            signinResultGoogle(data);
        } else if (socialClick.equalsIgnoreCase("facebook")) {
            callbackManager.onActivityResult(requestCode, resultCode, data);

        } else if (socialClick.equalsIgnoreCase("twitter")) {
            twitterButton.onActivityResult(requestCode, resultCode, data);

        } else if (socialClick.equalsIgnoreCase("linkedIn")) {
            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }

    }

    /**
     * Saves the remember-me flag and the typed username; commit writes synchronously before
     * returning.
     */
    private void saveLoginDetails() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", true);
        e.putString("ulogin", username.getText().toString());
        // The password is not kept; one stored before is dropped.
        e.remove("upassword");
        e.commit();
    }

    /**
     * Clears remember-me so the next start leaves the fields empty and the box unticked.
     */
    private void removeLoginDetails() {
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("rememberMe", false);
        e.remove("ulogin");
        e.remove("upassword");
        e.commit();
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground downloads the
     * dashboard and feeds each section to its static parser, and onPostExecute stores summary
     * values and starts DashBoardActivity. A null result means the download failed and the user
     * stays on the login screen.
     */
    public class parseDashBoardData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // ProgressDialog.show already displays the dialog; the later show() call on the same
            // dialog leaves it as it is.
            loading = ProgressDialog.show(LoginActivity.this, "", "Please Wait...");
            loading.setIndeterminate(true);
            loading.show();

        }

        @Override
        protected String doInBackground(Void... nameValuePairs) {
            try {
                JSONParseDashBoard JSONParser = new JSONParseDashBoard(context);
                // The request sends the token stored in GlobalVariables, which is why each caller
                // sets it before execute().
                jsonreturn = JSONParser.getJSONFromUrl("https://www.invoice-app.example/app/api/json/2.4/index.php?", GlobalVariables.getToken());
                // A null response throws on toString here, and the outer catch turns it into the
                // timeout alert.
                Log.d("jsonreturn", jsonreturn.toString());
                try {
                    // Each section is parsed in its own try, so a missing or malformed section
                    // only skips that parser. Failures in screen0 and screen2 are silent; the
                    // others are logged.
                    dashboard_screen0 = jsonreturn.getJSONObject("dashboardTotalData");
                    DashBoardScreen0Data dashBoardScreen0Data = new DashBoardScreen0Data();
                    dashBoardScreen0Data.parseDashBoardScreen0Data(dashboard_screen0.toString());

                } catch (Exception e) {
                }
                try {
                    dashboard_screen2 = jsonreturn.getJSONObject("dashboard_screen2");

                    DashBoardScreen2Data dashBoardScreen2Data = new DashBoardScreen2Data();
                    dashBoardScreen2Data.parseDashBoardScreen2Data(dashboard_screen2.toString());
                } catch (Exception e) {
                }
                try {
                    dashboard_screen3 = jsonreturn.getJSONObject("dashboard_screen3");

                    DashBoardScreen3Data dashBoardScreen3Data = new DashBoardScreen3Data();
                    dashBoardScreen3Data.parseDashBoardScreen3Data(dashboard_screen3.toString());
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }
                try {
                    dashboard_screen1 = jsonreturn.getJSONObject("dashboard_screen1");

                    DashBoardScreen1Data dashBoardScreen1Data = new DashBoardScreen1Data();
                    dashBoardScreen1Data.parseDashBoardScreen1Data(dashboard_screen1.toString());
                    Log.e("dashboard_screen1", dashboard_screen1.toString());
                } catch (Exception e) {
                    Log.e("error dashboard_screen1", e.getMessage());
                }
                try {
                    dashboard_graphdata = jsonreturn.getJSONObject("graph_data");
                    Log.e("dashboard_graphdata", dashboard_graphdata.toString());
                    DashBoardScreen1GraphData dashBoardScreen1GraphData = new DashBoardScreen1GraphData();
                    dashBoardScreen1GraphData.parseDashBoardScreen1GraphData(dashboard_graphdata.toString());
                } catch (Exception e) {
                    Log.e("error", e.getMessage());
                }

            } catch (final Exception e) {
                loading.dismiss();
                // doInBackground does not run on the UI thread, so the alert is posted to it with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Log.e("e.getmessage", e.getMessage() + "");
                            message = GlobalVariables.request_time_out;
                            alertDialog();
                        } catch (Exception e2) {
                            loading.dismiss();
                            Log.e("e.getmessage", e2.getMessage() + "");
                        }

                    }

                });

                // null tells onPostExecute not to navigate.
                return null;
            }
            // Any non-null string means success; the content is only printed.
            return "";
        }

        @Override
        protected void onPostExecute(String result1) {
            loading.dismiss();
            // On failure the timeout alert was already shown from doInBackground, so this only
            // stops navigation.
            if (result1 == null) {
                return;
            }
            System.out.println("result" + result1);

            sh_Pref = PreferenceManager.getDefaultSharedPreferences(context);
            toEdit = sh_Pref.edit();

            try {
                // Each summary value is element 0 of a six-month array from DashBoardScreen1Data.
                // If the array is null or empty, the exception selects the default: "0" for
                // counts, "0.00" for amounts.
                toEdit.putString("invoiced", DashBoardScreen1Data.invoiced_6month[0]);
            } catch (Exception e) {
                toEdit.putString("invoiced", "0");
            }
            try {
                toEdit.putString("paid", DashBoardScreen1Data.paid_6month[0]);
            } catch (Exception e) {
                toEdit.putString("paid", "0");
            }
            try {
                toEdit.putString("outstanding", DashBoardScreen1Data.outstanding_6month[0]);
            } catch (Exception e) {
                toEdit.putString("outstanding", "0");
            }

            try {
                toEdit.putString("partial_paid", DashBoardScreen1Data.partialpaid_6month[0]);
            } catch (Exception e) {
                toEdit.putString("partial_paid", "0");

            }
            try {
                toEdit.putString("invoiced_amount", DashBoardScreen1Data.totalinvoicedamount_6month[0]);
            } catch (Exception e) {
                toEdit.putString("invoiced_amount", "0.00");
            }
            try {
                toEdit.putString("paid_amount", DashBoardScreen1Data.totalpaidamount_6month[0]);
            } catch (Exception e) {
                toEdit.putString("paid_amount", "0.00");
            }
            try {
                toEdit.putString("outstanding_amount", DashBoardScreen1Data.totaloutstandingamount_6month[0]);
            } catch (Exception e) {
                toEdit.putString("outstanding_amount", "0.00");
            }

            try {
                toEdit.putString("data", "6_month");
            } catch (Exception e) {
                toEdit.putString("data", "6_month");
            }
            try {
                toEdit.putString("setSelection", "0");
            } catch (Exception e) {
                toEdit.putString("setSelection", "0");
            }


            try {
                // Each series writes six values from indexes 0 to 5. A shorter array throws
                // partway through; for example, with 4 entries, graphvalue1 to 4 are written while
                // 5 and 6 keep the values stored by an earlier login.
                toEdit.putString("invoice_graphvalue1", DashBoardScreen1GraphData.totalinvoice_6month_zero[0]);
                toEdit.putString("invoice_graphvalue2", DashBoardScreen1GraphData.totalinvoice_6month_zero[1]);
                toEdit.putString("invoice_graphvalue3", DashBoardScreen1GraphData.totalinvoice_6month_zero[2]);
                toEdit.putString("invoice_graphvalue4", DashBoardScreen1GraphData.totalinvoice_6month_zero[3]);
                toEdit.putString("invoice_graphvalue5", DashBoardScreen1GraphData.totalinvoice_6month_zero[4]);
                toEdit.putString("invoice_graphvalue6", DashBoardScreen1GraphData.totalinvoice_6month_zero[5]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                toEdit.putString("paid_graphvalue1", DashBoardScreen1GraphData.totalpaid_6month_zero[0]);
                toEdit.putString("paid_graphvalue2", DashBoardScreen1GraphData.totalpaid_6month_zero[1]);
                toEdit.putString("paid_graphvalue3", DashBoardScreen1GraphData.totalpaid_6month_zero[2]);
                toEdit.putString("paid_graphvalue4", DashBoardScreen1GraphData.totalpaid_6month_zero[3]);
                toEdit.putString("paid_graphvalue5", DashBoardScreen1GraphData.totalpaid_6month_zero[4]);
                toEdit.putString("paid_graphvalue6", DashBoardScreen1GraphData.totalpaid_6month_zero[5]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                toEdit.putString("outstanding_graphvalue1", DashBoardScreen1GraphData.totaloutstanding_6month_zero[0]);
                toEdit.putString("outstanding_graphvalue2", DashBoardScreen1GraphData.totaloutstanding_6month_zero[1]);
                toEdit.putString("outstanding_graphvalue3", DashBoardScreen1GraphData.totaloutstanding_6month_zero[2]);
                toEdit.putString("outstanding_graphvalue4", DashBoardScreen1GraphData.totaloutstanding_6month_zero[3]);
                toEdit.putString("outstanding_graphvalue5", DashBoardScreen1GraphData.totaloutstanding_6month_zero[4]);
                toEdit.putString("outstanding_graphvalue6", DashBoardScreen1GraphData.totaloutstanding_6month_zero[5]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                toEdit.putString("partialpaid_graphvalue1", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[0]);
                toEdit.putString("partialpaid_graphvalue2", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[1]);
                toEdit.putString("partialpaid_graphvalue3", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[2]);
                toEdit.putString("partialpaid_graphvalue4", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[3]);
                toEdit.putString("partialpaid_graphvalue5", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[4]);
                toEdit.putString("partialpaid_graphvalue6", DashBoardScreen1GraphData.totalpartialpaid_6month_zero[5]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These fixed starting values, with "data" and "setSelection" above, are for
            // DashBoardActivity to read on its first display.
            toEdit.putString("position", "1");
            // commit writes synchronously, so the values are stored before DashBoardActivity
            // starts and reads them.
            toEdit.commit();
            Intent i = new Intent(LoginActivity.this,
                    DashBoardActivity.class);
            i.putExtra("mytoken", token);
            startActivity(i);
            // Activity transition
            LoginActivity.this.overridePendingTransition(0,
                    R.anim.exit_slide_right);
        }

    }

    /**
     * Prints a Base64 SHA-1 digest of each certificate this app was signed with, the key hash
     * format the Facebook SDK uses to recognise an app. If the package name passed in is not
     * installed, NameNotFoundException is logged and nothing is printed.
     */
    public void generateHashkey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.evronia.androidapp",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                System.out.println("Key Hash : "
                        + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("Name not found", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("Error", e.getMessage(), e);
        }
    }

    /**
     * Registers the social profile with the server under method "socialSignUp" and handles the
     * reply in Socialsignup. When offline it returns silently, and an exception while building the
     * request is swallowed.
     */
    public void socailSignUp() {
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("method", "socialSignUp");
                jsonobj.put("first_name", Utils.convertUTF(socialFirstName));
                jsonobj.put("last_name", Utils.convertUTF(socialLastName));
                jsonobj.put("email", Utils.convertUTF(socialEmail));
                jsonobj.put("phone", Utils.convertUTF(socialPhone));
                jsonobj.put("socialId", socialId);
                jsonobj.put("socialNetwork", socialType);
                jsonobj.put("deviceType", "android");
                jsonobj.put("deviceToken", "");
                System.out.println(jsonobj.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                // The whole JSON object travels as one form field named json_data.
                nameValuePairs.add(new BasicNameValuePair("json_data", jsonobj.toString()));
                String webAddressToPost = "https://www.invoice-app.example/app/api/json/2.4/index.php?";
                JSONClient jClient = new JSONClient(LoginActivity.this, nameValuePairs,
                        "post", Socialsignup);
                jClient.execute(webAddressToPost);
            } catch (Exception exception) {

            }
        }
    }

    /**
     * A non-empty password is stored, trimmed, in socialPassword and true is returned; otherwise
     * the password error is toasted. Emptiness is tested before trimming, so an input of only
     * spaces passes and is stored as "".
     */
    public boolean validateSocialMergeInfo() {
        if (!(etMergePassword.getText().toString().isEmpty() || etMergePassword.getText().toString() == null)) {

            socialPassword = etMergePassword.getText().toString().trim();
            return true;
        }
        message = GlobalVariables.password_error;
        showToast(message);
        return false;
    }

    /**
     * Only the inputs actually shown are checked, in the order first name, last name, phone,
     * email. The first failing one toasts its error and returns false; passing values are copied,
     * trimmed, into the social* fields.
     */
    public boolean validateSocialInfo() {
        // isShown needs the view and all its ancestors to be visible, so this works only while the
        // dialog is displayed, as it is when tvOk is clicked.
        if (etfirstName.isShown()) {
            if (!(etfirstName.getText().toString().isEmpty() || etfirstName.getText().toString() == null)) {

                socialFirstName = etfirstName.getText().toString().trim();
            } else {
                message = GlobalVariables.first_name_error;
                showToast(message);
                return false;

            }
        }
        if (etlastName.isShown()) {
            if (!(etlastName.getText().toString().isEmpty() || etlastName.getText().toString() == null)) {

                socialLastName = etlastName.getText().toString().trim();
            } else {
                message = GlobalVariables.last_name_error;
                showToast(message);
                return false;

            }
        }
        if (etphoneNumber.isShown()) {
            if (!(etphoneNumber.getText().toString().isEmpty() || etphoneNumber.getText().toString() == null)) {

                socialPhone = etphoneNumber.getText().toString().trim();
            } else {
                message = GlobalVariables.phone_error;
                showToast(message);
                return false;

            }
        }
        if (etSocialEmail.isShown()) {
            if (!(etSocialEmail.getText().toString().isEmpty() || etSocialEmail.getText().toString() == null)) {
                if (Patterns.EMAIL_ADDRESS.matcher(etSocialEmail.getText().toString().trim()).matches()) {
                    socialEmail = etSocialEmail.getText().toString().trim();
                } else {
                    message = GlobalVariables.username_valid;
                    showToast(message);
                    return false;
                }
            } else {
                message = GlobalVariables.user_mane_error;
                showToast(message);
                return false;
            }
        }
        return true;
    }

    /**
     * A short toast used for the dialog validation errors.
     */
    private void showToast(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the profile details the provider did not supply. Each input is cleared and shown,
     * then hidden if its social* value is non-null; OK and Cancel go to onClick.
     */
    public void socialEmailPopup() {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View socialView = layoutInflaterAndroid.inflate(R.layout.info_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(socialView);

        etSocialEmail = (EditText) socialView.findViewById(R.id.etusername);
        etfirstName = (EditText) socialView.findViewById(R.id.etfirstName);
        etlastName = (EditText) socialView.findViewById(R.id.etlastName);
        etphoneNumber = (EditText) socialView.findViewById(R.id.etphone_no);
        etSocialEmail.setText("");
        etfirstName.setText("");
        etlastName.setText("");
        etphoneNumber.setText("");

        etSocialEmail.setVisibility(View.VISIBLE);
        etfirstName.setVisibility(View.VISIBLE);
        etlastName.setVisibility(View.VISIBLE);
        etphoneNumber.setVisibility(View.VISIBLE);

        if (socialEmail != null) {
            etSocialEmail.setVisibility(View.GONE);
        }
        // The names are hidden only when both are known. If only one is, both inputs are shown
        // with the known one filled in; for example, first "Ann" and last null shows "Ann" and an
        // empty last name.
        if (socialFirstName != null && socialLastName != null) {
            etfirstName.setVisibility(View.GONE);
            etlastName.setVisibility(View.GONE);
        } else {
            etfirstName.setVisibility(View.VISIBLE);
            etlastName.setVisibility(View.VISIBLE);
            etfirstName.setText(socialFirstName);
            etlastName.setText(socialLastName);
        }
        if (socialPhone != null) {
            etphoneNumber.setVisibility(View.GONE);
        }
        // The Done key goes on the phone input when it is shown and email is hidden, otherwise on
        // the email input. This follows the input order email, first name, last name, phone.
        if (etphoneNumber.getVisibility() == View.VISIBLE && etSocialEmail.getVisibility() == View.GONE) {
            etphoneNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            etSocialEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        tvOk = (TextView) socialView.findViewById(R.id.tvOk);
        tvCancel = (TextView) socialView.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // The dialog cannot be cancelled, so only tvOk after validation or tvCancel closes it.
        socialAlertDialog = alertDialogBuilder.create();
        socialAlertDialog.setCancelable(false);
        socialAlertDialog.show();
    }

    /**
     * Shown for a 401 response. It displays the server's message and the social email and asks for
     * the existing account's password; Continue validates it and calls socialMergeLogin.
     */
    public void socialEmailMergePopup(String popUpMessage) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View socialView = layoutInflaterAndroid.inflate(R.layout.merge_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(socialView);
        alertDialogBuilder.setTitle("User Details");

        tvMergeInfoText = (TextView) socialView.findViewById(R.id.tvMergetext);
        tvMergeEmail = (TextView) socialView.findViewById(R.id.email);
        tvMergeContinue = (TextView) socialView.findViewById(R.id.tvMergeContinue);
        tvMergeCancel = (TextView) socialView.findViewById(R.id.tvMergeCancel);
        etMergePassword = (EditText) socialView.findViewById(R.id.etMergePassword);

        tvMergeEmail.setText("");
        etMergePassword.setText("");

        tvMergeInfoText.setText(popUpMessage);
        tvMergeEmail.setText(socialEmail);

        tvMergeContinue.setOnClickListener(this);
        tvMergeCancel.setOnClickListener(this);

        socialMergeAlertDialog = alertDialogBuilder.create();
        socialMergeAlertDialog.setCancelable(false);
        socialMergeAlertDialog.show();
    }

    @Override
    protected void onDestroy() {
        try {
            if (socialAlertDialog != null && socialAlertDialog.isShowing()) {
                socialAlertDialog.dismiss();
            }
            if (socialMergeAlertDialog != null && socialMergeAlertDialog.isShowing()) {

                socialMergeAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Activity is Stopped
    @Override
    protected void onStop() {
        // Both dialogs are also dismissed when the activity stops, so details typed into one are
        // lost if the user leaves the screen.
        try {
            if (socialAlertDialog != null && socialAlertDialog.isShowing()) {
                socialAlertDialog.dismiss();
            }
            if (socialMergeAlertDialog != null && socialMergeAlertDialog.isShowing()) {
                socialMergeAlertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    // Method to display alert dialog
    private void alertDialog() {
        // A modal alert with GlobalVariables.title and the current message; the OK button only
        // closes it.
        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                this).create();
        // Setting Dialog Title
        alertDialog.setTitle(GlobalVariables.title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Not cancellable, so back and outside touches do not close it; OK does.
        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Attaches the token, email and name to Crashlytics crash reports so a crash can be matched to
     * an account.
     */
    private void logUser(String appToken, String userEmail, String UserName) {
        Crashlytics.setUserIdentifier(appToken);
        Crashlytics.setUserEmail(userEmail);
        Crashlytics.setUserName(UserName);
    }

    /**
     * Signs in with only the social id and network under method "socialSignIn"; sociallogin
     * handles the reply. When offline it returns silently, and request-building errors are
     * swallowed.
     */
    public void socailLogin() {
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("method", "socialSignIn");
                jsonobj.put("socialId", socialId);
                jsonobj.put("socialNetwork", socialType);
                jsonobj.put("deviceType", "android");
                jsonobj.put("deviceToken", "");
                System.out.println(jsonobj.toString());
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("json_data", jsonobj.toString()));
                String webAddressToPost = "https://www.invoice-app.example/app/api/json/2.4/index.php?";
                JSONClient jClient = new JSONClient(LoginActivity.this, nameValuePairs,
                        "post", sociallogin);
                jClient.execute(webAddressToPost);
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Sends the social id together with the typed password and email under method "socialMerge".
     * The reply goes to sociallogin, so a successful merge signs in through the same 200 path.
     */
    public void socialMergeLogin() {
        if (cd.isConnectingToInternet()) {
            try {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("method", "socialMerge");
                jsonobj.put("socialId", socialId);
                jsonobj.put("socialNetwork", socialType);
                jsonobj.put("password", socialPassword);
                jsonobj.put("emailId", Utils.convertUTF(socialEmail));
                jsonobj.put("deviceType", "android");
                jsonobj.put("deviceToken", "");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("json_data", jsonobj.toString()));
                String webAddressToPost = "https://www.invoice-app.example/app/api/json/2.4/index.php?";
                JSONClient jClient = new JSONClient(LoginActivity.this, nameValuePairs,
                        "post", sociallogin);
                jClient.execute(webAddressToPost);
            } catch (Exception exception) {

            }
        }
    }


    /**
     * Handles both the socialSignIn and the socialMerge replies. It works like Socialsignup for
     * 200 and 210, also applies remember-me, treats 201 as an unknown social account, and on other
     * codes clears the login inputs and toasts the server message.
     */
    JSONListener sociallogin = new JSONListener() {

        @Override
        public void onRemoteCallComplete(JSONObject jsonFromNet) {
            if (jsonFromNet != null) {
                try {
                    String sucess = jsonFromNet.getString("code");
                    if (sucess.equalsIgnoreCase("200")) {
                        JSONObject userDataInfo = jsonFromNet.getJSONObject("userData");
                        token = userDataInfo.getString("token");
                        String userdateFormat = userDataInfo.getString("date_format");
                        String userCurrencyID = userDataInfo.getString("currency_id");
                        String userCurrencyCode = userDataInfo.getString("currency_code");
                        String userCompanyId = userDataInfo.getString("company_id");
                        String CurrencyDecimal = userDataInfo.getString("CurrencyDecimal");
                        String CurrencyFormat = userDataInfo.getString("CurrencyFormat");
                        String compTermsCondition = userDataInfo.getString("UserCompany_Terms");
                        String userinvoiceNotes = userDataInfo.getString("Invoice_Notes");
                        String userestimateNotes = userDataInfo.getString("Estimate_Notes");
                        String userinvoicecurrencycode = userDataInfo.getString("invoice_currency_code");

                        try {
                            ConstantList.taxOnTotal = userDataInfo.getString("taxOnTotal");
                            ConstantList.discountOnTotal = userDataInfo.getString("discountOnTotal");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            CurrentDate = userDataInfo.getString("CurrentDate");
                            ConstantList.CurrentDate = CurrentDate;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ConstantList.userCountryName = userDataInfo.getString("country_name");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String companyname = userDataInfo.getString("company_name");
                        String username = userDataInfo.getString("UserName");
                        String pkUserID = userDataInfo.getString("pkUserID");
                        String fkPlanID = userDataInfo.getString("fkPlanID");
                        ConstantList.fkPlanID = fkPlanID;
                        ConstantList.pkUserID = pkUserID;
                        ConstantList.userCompanyName = companyname;
                        ConstantList.userName = username;
                        ConstantList.userCurrencyFormat = CurrencyFormat;
                        ConstantList.userCurrencyDecimal = CurrencyDecimal;
                        System.out.println("ConstantList.userCurrencyDecimal" + ConstantList.userCurrencyDecimal);
                        ConstantList.userdateFormat = userdateFormat;
                        ConstantList.userCurrencyId = userCurrencyID;
                        ConstantList.userCurrencyCode = userCurrencyCode;
                        ConstantList.userCompanyId = userCompanyId;
                        ConstantList.compTermsCondition = compTermsCondition;
                        ConstantList.invoiceNotes = userinvoiceNotes;
                        ConstantList.estimateNotes = userestimateNotes;
                        GlobalVariables.setToken(token);
                        System.out.println("invoiceCurrencyCode" + userinvoicecurrencycode);
                        invoiceCurrencyCodeSplit = userinvoicecurrencycode.split(",");

                        // if Remember Me is Checked save details Entered
                        if (rememberme.isChecked()) {
                            saveLoginDetails();
                        } else {
                            removeLoginDetails();
                        }

                        new parseDashBoardData().execute();
                    } else if (sucess.equals("210")) {
                        token = jsonFromNet.getString("token");
                        GlobalVariables.setToken(token);
                        Intent i = new Intent(LoginActivity.this, SignUpTwoActivity.class);
                        i.putExtra("mytoken", token);
                        startActivity(i);
                        // Activity transition
                        overridePendingTransition(0,
                                R.anim.exit_slide_right);
                    } else if (sucess.equals("201")) {
                        // Unknown social account: sign up directly if all details are known, otherwise ask for them
                        if (socialEmail != null && socialFirstName != null && socialLastName != null && socialPhone != null) {
                            // The sign-up goes out without a dialog, and its reply is handled by
                            // Socialsignup.
                            socailSignUp();
                        } else {
                            socialEmailPopup();
                        }
                    } else {
                        String failed_msg;
                        failed_msg = GlobalVariables.invalid_login;
                        try {
                            failed_msg = jsonFromNet.getString("message");
                        } catch (Exception e1) {
                        }
                        username.setText("");
                        password.setText("");
                        Toast toast = Toast.makeText(LoginActivity.this, failed_msg, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, -30, 2);
                        toast.show();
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

    @Override
    public void onBackPressed() {
        // Back delegates to Utils.ExitDialog with SplashActivity instead of closing the screen
        // straight away.
        Utils.ExitDialog(LoginActivity.this, SplashActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) { // Switch-Case For Click Listener
            case R.id.tvCancel: { // If User Clicks Cancel Then Dismiss Dialog.
                // Cancel starts a new LoginActivity on top of this one before closing the dialog,
                // instead of only closing the dialog.
                Utils.hideKeyboard(context);
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
                socialAlertDialog.dismiss();
                break;
            }
            case R.id.tvMergeCancel: {
                Intent in = new Intent(context, LoginActivity.class);
                startActivity(in);
                socialMergeAlertDialog.dismiss();
                Utils.hideKeyboard(context);
                break;
            }
            case R.id.tvMergeContinue: {
                // The dialog stays open while validation fails, so the user can correct the
                // password.
                if (validateSocialMergeInfo()) {
                    socialMergeAlertDialog.dismiss();
                    Utils.hideKeyboard(context);
                    socialMergeLogin();
                }
            }
            break;
            case R.id.tvOk:
                // The details dialog closes only after every shown input validates, and the
                // sign-up request then uses the social* fields just copied from it.
                if (validateSocialInfo()) {
                    socialAlertDialog.dismiss();
                    Utils.hideKeyboard(context);
                    socailSignUp();
                }
                break;
            default:
                break;
        }

    }
}
