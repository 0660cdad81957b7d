/*
 * Creates an account, either from a validated form or from a social-network identity. The form
 * path runs validate and posts a signUp request, wrapped as the json_data parameter. Its reply
 * goes to lsignup, which shows a thank-you dialog on code 200. Each social callback (Facebook,
 * Twitter, Google, LinkedIn) fills the shared social* fields and calls socailLogin, whose reply
 * goes to sociallogin: 200 stores the session in ConstantList and GlobalVariables and opens the
 * invoice list, 210 opens the second sign-up step, and 201 leads to socailSignUp, either directly
 * or after a popup collects missing details. A 401 from the social sign-up opens a password popup
 * whose continue button sends socialMerge, and sociallogin handles that reply too.
 */
package com.evronia.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequest.GraphJSONObjectCallback;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evronia.androidapp.R;
import com.evronia.common.activity.ConnectionDetector;
import com.evronia.common.activity.GlobalVariables;
import com.evronia.common.activity.TermsAndServices;
import com.evronia.common.adepter.CountryAdapter;
import com.evronia.invoice.activity.InvoiceListActivity;
import com.evronia.utility.Utils;
import com.evronia.webservice.ConstantList;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.webservice.parser.JSONClient;
import com.webservice.parser.JSONListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Also serves as the click listener for views inside the dialogs it builds, and as the Google
 * client's connection-failure listener.
 */
public class SignUpActivity extends Activity implements OnClickListener,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Session token from the latest 200 or 210 reply; it is also copied into GlobalVariables and
	 * passed on as the "mytoken" extra. Being static, it outlives this activity.
	 */
	public static String token;
	/**
	 * Server date copied from a successful reply when that key is present; otherwise it keeps its
	 * earlier value.
	 */
	public static String CurrentDate;
	/**
	 * Comma split of invoice_currency_code, so "A,B" gives a two-element array; written only on a
	 * 200 reply.
	 */
	public static String[] invoiceCurrencyCodeSplit;
	/**
	 * Visible icons; each tap records socialClick and forwards to the matching SDK control or
	 * sign-in flow.
	 */
	private ImageButton facebook, google, linkedIn, twitter;
	private SignInButton googleButton;
	private GoogleSignInOptions gso;
	private TwitterLoginButton twitterButton;

	/**
	 * Receives Facebook login results, which onActivityResult forwards only while socialClick is
	 * "facebook".
	 */
	private CallbackManager callbackManager;
	private LoginButton facebookButton;
	/**
	 * Manual form fields read by validate and the create-account listener; the username field is
	 * sent as the email.
	 */
	private EditText firstName, lastName, phoneNo, password, confirmPassword,
			username;
	/**
	 * Must be checked, or validate stops with the terms error.
	 */
	CheckBox cbpolicy;
	private Context context;
	private ConnectionDetector cd;
	/**
	 * Text for the next alertDialog call; callers assign it first because alertDialog takes no
	 * argument.
	 */
	private String message;
	private static final String host = "api.linkedin.com";
	/**
	 * LinkedIn profile endpoint with a field selector, requested by linkededinApiHelper after
	 * authorisation.
	 */
	private static final String url = "https://"
			+ host
			+ "/v2/people/~:(id,email-address,formatted-name,phone-numbers,picture-urls::(original))";
	private ProgressDialog loading;
	private TextView loginHear, termsOfService, createAccountButton,
			thankYouOk, tvOk, tvCancel;
	/**
	 * Inputs of the social-details popup; they stay null until socialEmailPopup inflates it, so
	 * validateSocialInfo can only run after that.
	 */
	private EditText etfirstName, etlastName, etphoneNumber, etSocialEmail;
	/**
	 * Network name sent as socialNetwork: "facebook", "twitter", "googleplus" or "linkedin",
	 * depending on which callback ran.
	 */
	private String socialType;
	private String socialEmail;

	/**
	 * Thank-you dialog created by thankYouPopup; onClick dismisses it for the OK and link views.
	 */
	private Dialog dialog, infoDialog;
	private TextView evroniaLink, confirmEmailText;
	private TextView tvMergeInfoText, tvMergeEmail, tvMergeContinue,
			tvMergeCancel;
	/**
	 * Password typed in the merge popup; validateSocialMergeInfo sets it and socialMergeLogin
	 * sends it.
	 */
	private String socialPassword;
	EditText etMergePassword;
	AlertDialog socialAlertDialog, socialMergeAlertDialog;
	/**
	 * Provider data shared by all social flows. A null entry tells the 201 branch and
	 * socialEmailPopup that the provider did not supply that value.
	 */
	private String socialId;
	private String socialFirstName, socialLastName, socialPhone;
	private TextView textAbout, linkedInButton;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Request code that identifies the Google sign-in result in onActivityResult; it is checked
	 * before socialClick.
	 */
	private int RC_SIGN_IN = 101;
	/**
	 * Last provider tapped; it decides where onActivityResult forwards any result that is not
	 * Google's. While it is empty, nothing is forwarded.
	 */
	private String socialClick = "";
	CountryAdapter countryAdapter;

	/**
	 * Sets up a full-screen layout without a title, then binds views in initialise before
	 * addListener attaches the create-account handler to one of them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_signup);
		context = this;
		// Consulted before every network request. Offline social requests are dropped without a
		// message, while the form shows network_error.
		cd = new ConnectionDetector(getApplicationContext());
		initialise();
		addListener();
	}

	/**
	 * Binds the form, wires each social provider to the shared social* fields and styles the two
	 * clickable text lines.
	 */
	private void initialise() {
		this.firstName = (EditText) findViewById(R.id.firstName);
		this.lastName = (EditText) findViewById(R.id.lastName);
		this.phoneNo = (EditText) findViewById(R.id.phone_no_et);
		this.password = (EditText) findViewById(R.id.password);
		this.confirmPassword = (EditText) findViewById(R.id.confirm_password);
		this.username = (EditText) findViewById(R.id.username);
		this.loginHear = (TextView) findViewById(R.id.loginHear);
		this.termsOfService = (TextView) findViewById(R.id.termsOfService);
		this.createAccountButton = (TextView) findViewById(R.id.createAccountButton);
		this.cbpolicy = (CheckBox) findViewById(R.id.CheckBox_policy);
		this.facebook = (ImageButton) findViewById(R.id.facebook_button);
		this.twitter = (ImageButton) findViewById(R.id.twitter_button);
		this.google = (ImageButton) findViewById(R.id.google_button);
		this.linkedIn = (ImageButton) findViewById(R.id.linked_in_button);
		// Of the custom icons, Twitter is shown and Google and LinkedIn are hidden; Facebook keeps
		// its layout visibility.
		this.twitter.setVisibility(View.VISIBLE);
		this.google.setVisibility(View.GONE);
		this.linkedIn.setVisibility(View.GONE);
		// =====================facebook=================
		callbackManager = CallbackManager.Factory.create();
		// The callback manager created above must exist before registerCallback uses it.
		facebookButton = (LoginButton) findViewById(R.id.login_button);
		// Asks for the email permission so the Graph "me" call can return an email field.
		facebookButton.setReadPermissions("email");
		this.facebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				socialClick = "facebook";
				// The SDK button runs the actual login; its result comes back through
				// onActivityResult and callbackManager.
				facebookButton.performClick();
			}
		});
		facebookButton.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						// Uses the new access token to fetch the profile; the callback does
						// nothing when the response carries an error.
						GraphRequest request = GraphRequest.newMeRequest(
								loginResult.getAccessToken(),
								new GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject me,
											GraphResponse response) {
										if (response.getError() == null) {
											try {
												socialId = me.optString("id");

												try {
													// getString throws when email is missing, which
													// skips the name and phone lines below, but the
													// inner catch still lets socialType be set and
													// socailLogin run. optString returns an empty string
													// rather than null for absent keys, so names and
													// phone set here are never null.
													socialEmail = me
															.getString("email");
													socialFirstName = me
															.optString("first_name");
													socialLastName = me
															.optString("last_name");
													socialPhone = me
															.optString("user_mobile_phone");
												} catch (Exception e) {
													e.printStackTrace();
												}

												socialType = "facebook";
												socailLogin();

												LoginManager.getInstance()
														.logOut();

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								});

						// Limits the Graph response to these fields; user_mobile_phone is not
						// among them, so socialPhone becomes an empty string.
						Bundle parameters = new Bundle();
						parameters
								.putString("fields",
										"id,first_name, last_name,  email");
						request.setParameters(parameters);
						request.executeAsync();
						// Logs out of the SDK session right after queuing the profile request; the
						// callback logs out again after socailLogin.
						LoginManager.getInstance().logOut();
					}

					// Cancel and error are only logged, and the screen stays as it is.
					@Override
					public void onCancel() {
						Log.e("FB", "CANCELLED");
					}

					@Override
					public void onError(FacebookException exception) {
						Log.e("FB2", exception.toString());
					}

				});
		// Prints the digest of each signing certificate every time this screen is created.
		generateHashkey();
		// ===============linkedIn=============

		linkedIn.setOnClickListener(new OnClickListener() {

			// LinkedIn results come back through onActivityResult while socialClick is "linkedIn".
			@Override
			public void onClick(View v) {
				socialClick = "linkedIn";
				linkedInLogin();

			}
		});
		// =========================google=================================
		gso = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
		// The Google SignInButton stays hidden; the custom icon starts sign-in, and the result
		// returns under RC_SIGN_IN.
		googleButton = (SignInButton) findViewById(R.id.sign_in_button);
		googleButton.setVisibility(View.GONE);
		googleButton.setSize(SignInButton.SIZE_WIDE);
		googleButton.setScopes(gso.getScopeArray());
		// Build a GoogleApiClient with access to the Google Sign-In API and the
		// options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
		google.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				socialClick = "google";
				// signIn launches the sign-in intent; the Google result is matched by request
				// code, not by socialClick.
				signIn();
				googleButton.performClick();
			}
		});
		// =================================TWITTER==========================
		twitterButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
		// Forwards to the SDK login button, whose result onActivityResult passes back while
		// socialClick is "twitter".
		twitter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				socialClick = "twitter";
				twitterButton.performClick();
			}
		});
		twitterButton.setCallback(new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {

				TwitterSession session = result.data;

				// Takes only the numeric user id and the screen name. The screen name is stored as
				// the first name, and the other social* fields keep their previous values.
				socialId = String.valueOf(session.getUserId());
				try {
					socialFirstName = session.getUserName();
				} catch (Exception e) {

				}

				socialType = "twitter";
				socailLogin();
				// Clears the SDK session once the sign-in request has been sent.
				TwitterCore.getInstance().logOut();

			}

			@Override
			public void failure(TwitterException exception) {
				Log.d("TwitterKit", "Login with Twitter failure", exception);
			}

		});
		// =============================================================
		termAndCondition();
		// Styles both text spans after the views are bound.
		newUserSignUp();
	}

	/**
	 * Makes part of the agreement text clickable so it opens TermsAndServices.
	 */
	private void termAndCondition() {

		String yes_i_agree_to_terms_of_service = getString(R.string.yes_i_agree_to_terms_of_service_privacy_policy);
		SpannableString ss = new SpannableString(
				yes_i_agree_to_terms_of_service);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Intent i = new Intent(context, TermsAndServices.class);
				startActivity(i);
			}
		};

		// The span covers character positions 19 to 53 of the string resource, end exclusive. If
		// the text becomes shorter than 53 characters, setSpan throws, and reworded text needs new
		// offsets.
		ss.setSpan(clickableSpan, 19, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.indicater_invoicelist_back)), 19, 53,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		termsOfService.setText(ss);
		// LinkMovementMethod routes taps to the ClickableSpan; without it the span is only
		// coloured.
		termsOfService.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Sends socialSignUp with the collected profile so the server can create an account for this
	 * social identity, and the reply goes to Socialsignup. When offline, or if building the
	 * request throws, nothing happens and no message is shown.
	 */
	public void socailSignUp() {

		if (cd.isConnectingToInternet()) {

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("method", "socialSignUp");
				jsonObject.put("first_name", Utils.convertUTF(socialFirstName));
				jsonObject.put("last_name", Utils.convertUTF(socialLastName));
				jsonObject.put("email", Utils.convertUTF(socialEmail));
				jsonObject.put("phone", Utils.convertUTF(socialPhone));
				jsonObject.put("socialId", socialId);
				jsonObject.put("socialNetwork", socialType);
				jsonObject.put("deviceType", "android");
				// deviceToken is sent empty in every request of this class.
				jsonObject.put("deviceToken", "");

				System.out.println(jsonObject.toString());
				// The whole request travels as one form parameter, json_data, which holds the JSON
				// text.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("json_data",
						jsonObject.toString()));
				JSONClient client = new JSONClient(this, nameValuePairs, "post",
						Socialsignup);
				client.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");

			} catch (Exception e) {
			}

		} 
	}

	/**
	 * Sends socialSignIn with only socialId and socialNetwork; the reply goes to sociallogin,
	 * which branches on whether the server knows this identity. When offline it does nothing and
	 * shows no message.
	 */
	public void socailLogin() {

		if (cd.isConnectingToInternet()) {

			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("method", "socialSignIn");
				jsonObject.put("socialId", socialId);
				jsonObject.put("socialNetwork", socialType);
				jsonObject.put("deviceType", "android");
				jsonObject.put("deviceToken", "");
				System.out.println(jsonObject.toString());
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("json_data",
						jsonObject.toString()));
				JSONClient client = new JSONClient(this, nameValuePairs, "post",
						sociallogin);
				client.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");

			} catch (Exception e) {
			}

		}
	}
	/**
	 * Handles the manual signUp reply. Code 200 shows the thank-you dialog with the server
	 * message, any other code toasts the message, and a null reply is treated as a timeout. If
	 * "code" or "message" is missing, getString throws and nothing is shown.
	 */
	JSONListener lsignup = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {

				try {
					if (jsonFromNet.getString("code").equals("200")) {

						thankYouPopup(jsonFromNet.getString("message"));

					} else {

						Toast.makeText(SignUpActivity.this,
								jsonFromNet.getString("message"),
								Toast.LENGTH_LONG).show();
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
	 * Shared handler for both socialSignIn and socialMerge replies, branching on "code". Codes
	 * 200, 210 and 201 each have a path; any other code toasts the server message or
	 * invalid_login, and a null reply shows the timeout alert.
	 */
	JSONListener sociallogin = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {

			if (jsonFromNet != null) {

				try {

					String code = jsonFromNet.getString("code");
					if (code.equalsIgnoreCase("200")) {
						
						// On 200 the profile sits in a nested userData object, whereas
						// Socialsignup reads the same keys from the top level.
						JSONObject jsonobj=jsonFromNet.getJSONObject("userData");
						
						// Each key read through fkPlanID below is required: a missing one throws,
						// the outer catch only prints it, and the screen does not navigate.
						token = jsonobj.getString("token");
						String userDateFormat = jsonobj
								.getString("date_format");

						String userCurrencyId = jsonobj
								.getString("currency_id");

						String userCurrencyCode = jsonobj
								.getString("currency_code");

						String userCompanyId = jsonobj
								.getString("company_id");

						String currencyDecimal = jsonobj
								.getString("CurrencyDecimal");

						String currencyFormat = jsonobj
								.getString("CurrencyFormat");

						String compTermsCond = jsonobj
								.getString("UserCompany_Terms");

						String userinvoiceNotes = jsonobj
								.getString("Invoice_Notes");

						String userestimateNotes = jsonobj
								.getString("Estimate_Notes");

						String invoiceCurrencyCode = jsonobj
								.getString("invoice_currency_code");

						// Optional keys, each group in its own try, so a missing key leaves the
						// previous ConstantList value in place. taxOnTotal and discountOnTotal
						// share one try, so a missing tax key also skips the discount.
						try {

							String tax = jsonobj.getString("taxOnTotal");
							ConstantList.taxOnTotal = tax;

							String discount = jsonobj
									.getString("discountOnTotal");
							ConstantList.discountOnTotal = discount;

						} catch (Exception e) {

							e.printStackTrace();
						}

						try {

							CurrentDate = jsonobj.getString("CurrentDate");
							ConstantList.CurrentDate = CurrentDate;

						} catch (Exception e) {

							e.printStackTrace();
						}

						try {

							String userCountryName = jsonobj
									.getString("country_name");
							ConstantList.userCountryName = userCountryName;

						} catch (Exception e) {

							e.printStackTrace();
						}

						String company_name = jsonobj.getString("company_name");

						String userName = jsonobj.getString("UserName");

						String pkUserID = jsonobj.getString("pkUserID");

						String fkPlanID = jsonobj.getString("fkPlanID");
						ConstantList.fkPlanID = fkPlanID;

						ConstantList.pkUserID = pkUserID;
						ConstantList.userCompanyName = company_name;
						ConstantList.userName = userName;
						ConstantList.userCurrencyFormat = currencyFormat;
						ConstantList.userCurrencyDecimal = currencyDecimal;
						System.out.println("ConstantList.userCurrencyDecimal"
								+ ConstantList.userCurrencyDecimal);
						ConstantList.userdateFormat = userDateFormat;
						ConstantList.userCurrencyId = userCurrencyId;
						ConstantList.userCurrencyCode = userCurrencyCode;
						ConstantList.userCompanyId = userCompanyId;
						ConstantList.compTermsCondition = compTermsCond;
						ConstantList.invoiceNotes = userinvoiceNotes;
						ConstantList.estimateNotes = userestimateNotes;
						// The token is stored globally before navigation so that later screens can
						// read it.
						GlobalVariables.setToken(token);
						System.out.println("invoiceCurrencyCode"
								+ invoiceCurrencyCode);
						invoiceCurrencyCodeSplit = invoiceCurrencyCode
								.split(",");
						// =====intent screen

						Intent intent = new Intent(SignUpActivity.this,
								InvoiceListActivity.class);
						intent.putExtra("mytoken", token);
						startActivity(intent);
						overridePendingTransition(0, R.anim.exit_slide_right);

					} else if (code.equals("210")) {

						// On 210 the token is read from the top level of the reply, and the user
						// goes to SignUpTwoActivity with it instead of the invoice list.
						token = jsonFromNet.getString("token");
						GlobalVariables.setToken(token);
						// =====intent screen
						Intent intent = new Intent(SignUpActivity.this,
								SignUpTwoActivity.class);
						intent.putExtra("mytoken", token);
						startActivity(intent);
						overridePendingTransition(0, R.anim.exit_slide_right);

					} else if (code.equals("201")) {

						// On 201, if all four profile values are non-null the sign-up is sent at
						// once; otherwise the popup asks for what is missing. For example, a first
						// Twitter login sets only the id and first name, so the popup opens.
						if (socialEmail != null && socialFirstName != null
								&& socialLastName != null && socialPhone != null)  {
							socailSignUp();
						} else {

							socialEmailPopup();
						}
					} else {

						// Falls back to invalid_login when the reply has no message, and empties
						// the form's email and password fields.
						String message = GlobalVariables.invalid_login;
						try {

							message = jsonFromNet.getString("message");
						} catch (Exception e) {
						}
						username.setText("");
						password.setText("");
						Toast toast = Toast.makeText(SignUpActivity.this,
								message, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, -30, 2);
						toast.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				// A null reply from the client is reported as a request timeout.
				message = GlobalVariables.request_time_out;
				alertDialog();

			}
		}
	};
	/**
	 * Handles the socialSignUp reply. Code 200 stores the same session values as sociallogin but
	 * reads them from the top level, 210 opens the second step, 401 leads to the merge popup, and
	 * other codes toast the message.
	 */
	JSONListener Socialsignup = new JSONListener() {

		@Override
		public void onRemoteCallComplete(JSONObject jsonFromNet) {
			if (jsonFromNet != null) {

				try {
					if (jsonFromNet.getString("code").equals("200")) {

						token = jsonFromNet.getString("token");

						String userDateFormat = jsonFromNet
								.getString("date_format");

						String userCurrencyId = jsonFromNet
								.getString("currency_id");

						String userCurrencyCode = jsonFromNet
								.getString("currency_code");

						String userCompanyId = jsonFromNet
								.getString("company_id");

						String currencyDecimal = jsonFromNet
								.getString("CurrencyDecimal");

						String currencyFormat = jsonFromNet
								.getString("CurrencyFormat");

						String compTermsCond = jsonFromNet
								.getString("UserCompany_Terms");

						String userinvoiceNotes = jsonFromNet
								.getString("Invoice_Notes");

						String userestimateNotes = jsonFromNet
								.getString("Estimate_Notes");

						String invoiceCurrencyCode = jsonFromNet
								.getString("invoice_currency_code");

						try {

							String tax = jsonFromNet.getString("taxOnTotal");
							ConstantList.taxOnTotal = tax;

							String discount = jsonFromNet
									.getString("discountOnTotal");
							ConstantList.discountOnTotal = discount;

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

							String userCountryName = jsonFromNet
									.getString("country_name");
							ConstantList.userCountryName = userCountryName;

						} catch (Exception e) {

							e.printStackTrace();
						}

						String company_name = jsonFromNet
								.getString("company_name");

						String userName = jsonFromNet.getString("UserName");

						String pkUserID = jsonFromNet.getString("pkUserID");

						String fkPlanID = jsonFromNet.getString("fkPlanID");
						ConstantList.fkPlanID = fkPlanID;

						ConstantList.pkUserID = pkUserID;
						ConstantList.userCompanyName = company_name;
						ConstantList.userName = userName;
						ConstantList.userCurrencyFormat = currencyFormat;
						ConstantList.userCurrencyDecimal = currencyDecimal;
						System.out.println("ConstantList.userCurrencyDecimal"
								+ ConstantList.userCurrencyDecimal);
						ConstantList.userdateFormat = userDateFormat;
						ConstantList.userCurrencyId = userCurrencyId;
						ConstantList.userCurrencyCode = userCurrencyCode;
						ConstantList.userCompanyId = userCompanyId;
						ConstantList.compTermsCondition = compTermsCond;
						ConstantList.invoiceNotes = userinvoiceNotes;
						ConstantList.estimateNotes = userestimateNotes;
						GlobalVariables.setToken(token);
						System.out.println("invoiceCurrencyCode"
								+ invoiceCurrencyCode);
						invoiceCurrencyCodeSplit = invoiceCurrencyCode
								.split(",");
						// =====intent screen
						Intent intent = new Intent(SignUpActivity.this,
								InvoiceListActivity.class);
						intent.putExtra("mytoken", token);
						startActivity(intent);
						overridePendingTransition(0, R.anim.exit_slide_right);

					} else if (jsonFromNet.getString("code").equals("210")) {

						token = jsonFromNet.getString("token");
						GlobalVariables.setToken(token);
						// =====intent screen
						Intent intent = new Intent(SignUpActivity.this,
								SignUpTwoActivity.class);
						intent.putExtra("mytoken", token);
						startActivity(intent);
						overridePendingTransition(0, R.anim.exit_slide_right);

					} else if (jsonFromNet.getString("code").equals("401")) {

						// The message is toasted and also shown inside the merge popup, which asks
						// for the password of the existing account.
						String popUpmessage = jsonFromNet.getString("message");
						Toast.makeText(context, popUpmessage, Toast.LENGTH_SHORT).show();
						socialEmailMergePopup(popUpmessage);

					} else {

						Toast.makeText(SignUpActivity.this,
								jsonFromNet.getString("message"),
								Toast.LENGTH_LONG).show();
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
	 * Create-account button: validates first, then checks connectivity, then posts signUp with the
	 * reply going to lsignup.
	 */
	private void addListener() {
		createAccountButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (validate()) {
					if (cd.isConnectingToInternet()) {
						try {

							// The order matters: indices 0 to 6 map to first_name, last_name,
							// email, password, phone, deviceType and deviceToken below.
							String[] paramArray = {
									Utils.convertUTF(firstName.getText()
											.toString()),
									Utils.convertUTF(lastName.getText()
											.toString()),
									Utils.convertUTF(username.getText()
											.toString()),
									Utils.convertUTF(password.getText()
											.toString()),
									Utils.convertUTF(phoneNo.getText()
											.toString()),
									"Android",
									"" };

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("method", "signUp");
							jsonObject.put("first_name", paramArray[0]);
							jsonObject.put("last_name", paramArray[1]);
							jsonObject.put("email", paramArray[2]);
							jsonObject.put("password", paramArray[3]);
							jsonObject.put("phone", paramArray[4]);
							jsonObject.put("deviceType", paramArray[5]);
							jsonObject.put("deviceToken", paramArray[6]);

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
									1);
							nameValuePairs.add(new BasicNameValuePair(
									"json_data", jsonObject.toString()));
							JSONClient client = new JSONClient(
									SignUpActivity.this, nameValuePairs,
									"post", lsignup);
							client.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");

						} catch (Exception e) {
							// A failure while building or sending the request shows
							// request_not_done as a centred toast on the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									try {

										Toast toast = Toast.makeText(
												SignUpActivity.this,
												GlobalVariables.request_not_done,
												Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, -30,
												-60);
										toast.show();
									} catch (Exception e) {

										loading.dismiss();
									}
								}
							});
						}
					} else {
						// When offline, shows the network error alert and sends nothing.
						message = GlobalVariables.network_error;
						alertDialog();
					}

				}
			}
		});
	}

	/**
	 * Single handler for views inside the popups. Their listeners are set in thankYouPopup,
	 * socialEmailPopup and socialEmailMergePopup, so each case runs only after its dialog exists.
	 * confirmEmailText also has this listener but falls through to default.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.thankYouOk:

			// Closing the thank-you dialog leads to LoginActivity.
			dialog.dismiss();
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(0, R.anim.exit_slide_right);
			break;
		case R.id.tvOk:
			// The popup closes only when validation passes; otherwise a toast shows and the fields
			// stay editable.
			if (validateSocialInfo()) {

				socialAlertDialog.dismiss();
				Utils.hideKeyboard(context);
				socailSignUp();
			}
			break;
		case R.id.tvCancel:
			socialAlertDialog.dismiss();
			Utils.hideKeyboard(context);
			break;
		case R.id.evroniaLink:
			// Closes the thank-you dialog, then opens the email chooser.
			dialog.dismiss();
			evroniaEmailLink();
			break;

		// Sends socialMerge only when a password was entered.
		case R.id.tvMergeContinue:
			if (validateSocialMergeInfo()) {
				socialMergeAlertDialog.dismiss();
				Utils.hideKeyboard(context);
				socialMergeLogin();
			}
			break;
		case R.id.tvMergeCancel:
			// Cancel starts a new SignUpActivity on top of this one, then closes the merge popup.
			Intent in=new Intent(context,SignUpActivity.class);
			startActivity(in);
			socialMergeAlertDialog.dismiss();
			Utils.hideKeyboard(context);
			break;

		default:
			break;
		}

	}

	/**
	 * Makes part of the already-a-member line a link to LoginActivity.
	 */
	private void newUserSignUp() {
		String already_a_member = getString(R.string.already_a_member_login_here);
		SpannableString ss = new SpannableString(already_a_member);

		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
						overridePendingTransition(0, R.anim.exit_slide_right);
			}
		};

		// Character positions 18 to 28 of the string resource, end exclusive; they must stay
		// within its length or setSpan throws.
		ss.setSpan(clickableSpan, 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.indicater_invoicelist_back)), 18, 28,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		loginHear.setText(ss);
		loginHear.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Short toast used by the popup validators, which report errors through toasts rather than
	 * alertDialog.
	 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the trimmed password in socialPassword for socialMergeLogin. An empty field shows
	 * password_error and returns false.
	 */
	public boolean validateSocialMergeInfo() {
		if (!etMergePassword.getText().toString().isEmpty()
				&& etMergePassword.getText().toString() != null) {
			socialPassword = etMergePassword.getText().toString().trim();
		} else {
			message = GlobalVariables.password_error;
			showToast(message);
			return false;
		}
		return true;
	}

	/**
	 * Checks only the fields that are shown, in the order first name, last name, phone, email, and
	 * stops at the first failure with a toast. isShown is false for fields socialEmailPopup hid,
	 * so the provider's values for those stay untouched. Accepted values are trimmed into the
	 * social* fields that socailSignUp sends.
	 */
	public boolean validateSocialInfo() {
		if (etfirstName.isShown()) {
			if (!etfirstName.getText().toString().isEmpty()
					&& etfirstName.getText().toString() != null) {
				socialFirstName = etfirstName.getText().toString().trim();
			} else {
				message = GlobalVariables.first_name_error;
				showToast(message);
				return false;
			}
		}
		if (etlastName.isShown()) {
			if (!etlastName.getText().toString().isEmpty()
					&& etlastName.getText().toString() != null) {
				socialLastName = etlastName.getText().toString().trim();
			} else {
				message = GlobalVariables.last_name_error;
				showToast(message);
				return false;
			}
		}
		if (etphoneNumber.isShown()) {
			if (!etphoneNumber.getText().toString().isEmpty()
					&& etphoneNumber.getText().toString() != null) {
				socialPhone = etphoneNumber.getText().toString().trim();
			} else {
				message = GlobalVariables.phone_error;
				showToast(message);
				return false;
			}
		}
		if (etSocialEmail.isShown()) {
			if (!etSocialEmail.getText().toString().isEmpty()
					&& etSocialEmail.getText().toString() != null) {

				// The trimmed email must match Android's EMAIL_ADDRESS pattern; empty input and
				// malformed input give different messages.
				if (!Patterns.EMAIL_ADDRESS.matcher(
						etSocialEmail.getText().toString().trim()).matches()) {
					message = GlobalVariables.username_valid;
					showToast(message);
					return false;
				} else {
					socialEmail = etSocialEmail.getText().toString().trim();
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
	 * Checks the form top to bottom and stops at the first failure, showing its message in an
	 * alert.
	 */
	public boolean validate() {

		if (this.firstName.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.first_name_error;
			alertDialog();
			return false;
		}
		// Names need at least three characters after trimming, so "Al" fails with the length error
		// while "Ann" passes.
		if (this.firstName.getText().toString().trim().length() < 3) {
			message = GlobalVariables.first_name_length_error;
			alertDialog();
			return false;
		}
		if (this.lastName.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.last_name_error;
			alertDialog();
			return false;
		}
		if (this.lastName.getText().toString().trim().length() < 3) {
			message = GlobalVariables.last_name_length_error;
			alertDialog();
			return false;
		}
		if (this.phoneNo.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.phone_error;
			alertDialog();
			return false;
		}
		// Phone length after trimming must be 6 to 15 characters: "12345" (5) fails, while
		// "123456" passes.
		if (this.phoneNo.getText().toString().trim().length() < 6
				|| this.phoneNo.getText().toString().trim().length() > 15) {
			message = GlobalVariables.phone_min_max_error;
			alertDialog();
			return false;
		}
		if (this.username.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.user_mane_error;
			alertDialog();
			return false;
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(
				this.username.getText().toString().trim()).matches()) {
			message = GlobalVariables.username_valid;
			alertDialog();
			return false;
		}
		if (this.password.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.password_error;
			alertDialog();
			return false;
		}
		// The length check counts trimmed characters, but the match below compares the raw texts,
		// so "secret " against "secret" fails as a mismatch.
		if (this.password.getText().toString().trim().length() < 6) {
			message = GlobalVariables.password_count_error;
			alertDialog();
			return false;
		}
		if (this.confirmPassword.getText().toString().trim().isEmpty()) {
			message = GlobalVariables.confirm_password_error;
			alertDialog();
			return false;
		}
		if (!this.password
				.getText()
				.toString()
				.equals(this.confirmPassword.getText().toString())) {
			message = GlobalVariables.password_not_match_error;
			alertDialog();
			return false;
		}
		// The terms checkbox is checked last, so field errors are reported first.
		if (cbpolicy.isChecked() == false) {
			message = GlobalVariables.checkTermAndCondition_error;
			alertDialog();
			return false;
		}
		return true;
	}

	/**
	 * Alert-based check that the social email field is not empty.
	 */
	private boolean validateSocialEmail() {
		if (etSocialEmail.getText().toString().isEmpty()) {
			message = GlobalVariables.social_email;
			alertDialog();
			return false;
		}
		return true;
	}

	/**
	 * Builds the non-cancelable popup that collects profile values the provider did not supply.
	 * All four inputs start visible, and each is hidden once its value is known. The names are
	 * hidden only when both are known; otherwise both show, prefilled with what exists.
	 */
	public void socialEmailPopup() {
		View socialView = LayoutInflater.from(context).inflate(
				R.layout.info_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setView(socialView);
		etSocialEmail = (EditText) socialView.findViewById(R.id.etusername);
		etfirstName = (EditText) socialView.findViewById(R.id.etfirstName);
		etlastName = (EditText) socialView.findViewById(R.id.etlastName);
		etphoneNumber = (EditText) socialView.findViewById(R.id.etphone_no);
		etSocialEmail.setVisibility(View.VISIBLE);
		etfirstName.setVisibility(View.VISIBLE);
		etlastName.setVisibility(View.VISIBLE);
		etphoneNumber.setVisibility(View.VISIBLE);
		if (socialEmail!=null) {
			etSocialEmail.setVisibility(View.GONE);
		}
		if (socialFirstName != null && socialLastName != null) {
			etfirstName.setVisibility(View.GONE);
			etlastName.setVisibility(View.GONE);
		} else {
			etfirstName.setVisibility(View.VISIBLE);
			etlastName.setVisibility(View.VISIBLE);
			etfirstName.setText(socialFirstName);
			etlastName.setText(socialLastName);
		}
		if (socialPhone!=null) {
			etphoneNumber.setVisibility(View.GONE);
		}
		// The Done key goes to the phone field when it is visible and email is hidden, and to the
		// email field otherwise.
		if ((etphoneNumber.getVisibility()==View.VISIBLE)&&(etSocialEmail.getVisibility()==View.GONE)) {
			etphoneNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		else
		{
			etSocialEmail.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		// OK and Cancel report to this activity's onClick, which validates the input and calls
		// socailSignUp.
		tvOk = (TextView) socialView.findViewById(R.id.tvOk);
		tvCancel = (TextView) socialView.findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(this);
		tvOk.setOnClickListener(this);
		socialAlertDialog = alertDialogBuilder.create();

		// The window type depends on SDK level: TYPE_TOAST from API 23, TYPE_SYSTEM_ALERT below
		// that.
		if (Build.VERSION.SDK_INT >= 23) {
			socialAlertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_TOAST);
		} else {
			socialAlertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		socialAlertDialog.show();
	}

	/**
	 * Non-cancelable popup opened on code 401. It displays the server message and socialEmail and
	 * takes the existing account's password; its buttons report to onClick.
	 */
	public void socialEmailMergePopup(String message) {
		View socialView = LayoutInflater.from(context).inflate(
				R.layout.merge_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setView(socialView);
		alertDialogBuilder.setTitle("User Details");
		tvMergeInfoText = (TextView) socialView.findViewById(R.id.tvMergetext);
		tvMergeEmail = (TextView) socialView.findViewById(R.id.email);
		tvMergeContinue = (TextView) socialView
				.findViewById(R.id.tvMergeContinue);
		etMergePassword = (EditText) socialView
				.findViewById(R.id.etMergePassword);
		tvMergeCancel = (TextView) socialView.findViewById(R.id.tvMergeCancel);
		tvMergeInfoText.setText(message);
		tvMergeEmail.setText(socialEmail);

		tvMergeContinue.setOnClickListener(this);
		tvMergeCancel.setOnClickListener(this);
		socialMergeAlertDialog = alertDialogBuilder.create();

		socialMergeAlertDialog.show();
	}

	/**
	 * The Home key code is consumed and dismisses infoDialog; every other key gets the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			infoDialog.dismiss();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shown after a successful manual sign-up with the server's message. It is not cancelable, so
	 * the user leaves through OK or the link view, both handled in onClick, which dismisses it
	 * through the stored field.
	 */
	public void thankYouPopup(String message) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.thenkyou_popup);
		evroniaLink = (TextView) dialog.findViewById(R.id.evroniaLink);
		confirmEmailText = (TextView) dialog
				.findViewById(R.id.confirmEmailText);
		confirmEmailText.setText(message);
		thankYouOk = (TextView) dialog.findViewById(R.id.thankYouOk);
		confirmEmailText.setOnClickListener(this);
		thankYouOk.setOnClickListener(this);
		evroniaLink.setOnClickListener(this);

		dialog.show();

	}

	/**
	 * Opens a chooser for an email to the support address with fixed subject and body text. The
	 * message/rfc822 type asks for email apps, and an ActivityNotFoundException becomes a toast.
	 */
	private void evroniaEmailLink() {
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@billing-service.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"subject of email");
		emailIntent
				.putExtra(android.content.Intent.EXTRA_TEXT, "body of email");
		try {
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, "There are no email clients installed.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the current message field in a non-cancelable alert whose OK button only closes it.
	 */
	private void alertDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(SignUpActivity.this)
				.create();
		alertDialog.setTitle(GlobalVariables.title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	// ============Google SignUp=======
	private void signIn() {
		// Launches the Google sign-in screen; the result returns to onActivityResult under
		// RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi
				.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	/**
	 * On success, copies the names and email into the social fields, sets socialId and the type
	 * "googleplus", and calls socailLogin. On failure only a toast is shown.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			try {

				socialFirstName = acct.getGivenName();
				socialLastName = acct.getFamilyName();
				socialEmail = acct.getEmail();
			} catch (Exception e) {

			}
			// socialId has to be set before socailLogin sends it.
			socialId = acct.getId();
			socialType = "googleplus";
			socailLogin();

		} else {
			Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Connection failures of the Google client are ignored.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

	// ===============linkedIn===================================
	public void linkedInLogin() {
		// Starts LinkedIn authorisation with the basic-profile and email scopes. On success
		// linkededinApiHelper fetches the profile; on failure the error is toasted.
		LISessionManager.getInstance(getApplicationContext()).init(this,
				buildScope(), new AuthListener() {
					@Override
					public void onAuthSuccess() {

						linkededinApiHelper();
					}

					@Override
					public void onAuthError(LIAuthError error) {
						Toast.makeText(getApplicationContext(),
								"failed " + error.toString(),
								Toast.LENGTH_LONG).show();
					}
				}, true);
	}

	/**
	 * Fetches the profile from url and maps it into the social fields before calling socailLogin.
	 */
	public void linkededinApiHelper() {
		APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
		apiHelper.getRequest(this, url, new ApiListener() {
			@Override
			public void onApiSuccess(ApiResponse result) {
				try {
					JSONObject jsonObject = result.getResponseDataAsJson();
					// "id" is required: without it the outer catch ends the flow before
					// socailLogin.
					socialId = jsonObject.get("id").toString();
					try {

						// Email and names are optional as a group: the first missing key skips the
						// rest, but the login still goes ahead.
						socialEmail = jsonObject.get("emailAddress")
								.toString();
						socialFirstName = jsonObject.get("first-name")
								.toString();
						socialLastName = jsonObject.get("last-name")
								.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}

					socialType = "linkedin";
					socailLogin();
					// The LinkedIn session is cleared after the sign-in request is sent.
					LISessionManager.getInstance(getApplicationContext())
							.clearSession();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// API errors are ignored and nothing is shown.
			@Override
			public void onApiError(LIApiError error) {
			}
		});
	}

	/**
	 * Google results are matched by request code. All other results are routed by socialClick to
	 * the SDK that started them, so socialClick must be set before any other provider flow begins.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi
					.getSignInResultFromIntent(data);
			handleSignInResult(result);
		} else if (socialClick.equalsIgnoreCase("facebook")) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else if (socialClick.equalsIgnoreCase("twitter")) {
			twitterButton.onActivityResult(requestCode, resultCode, data);
		} else if (socialClick.equalsIgnoreCase("linkedIn")) {
			LISessionManager.getInstance(getApplicationContext())
					.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Scopes requested at LinkedIn authorisation: basic profile and email address.
	 */
	private static Scope buildScope() {
		return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
	}

	/**
	 * Prints a key hash for each signature of the package named here; lookup and digest failures
	 * are only logged.
	 */
	public void generateHashkey() {

		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.evronia.androidapp", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// "SHA" in MessageDigest means SHA-1; each digest is Base64-encoded without line
				// breaks.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				System.out.println("Key Hash : "
						+ Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (NameNotFoundException e) {
			Log.d("Name not found", e.getMessage(), e);

		} catch (NoSuchAlgorithmException e) {
			Log.d("Error", e.getMessage(), e);
		}
	}

	/**
	 * Sends socialMerge with the social identity, the email and the password from the merge popup.
	 * The reply goes to sociallogin, so success follows the same 200 and 210 paths as a social
	 * sign-in. When offline it does nothing and shows no message.
	 */
	public void socialMergeLogin() {

		if (cd.isConnectingToInternet()) {

			try {
				// JSON object to hold the information, which is sent
				// to the server
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("method", "socialMerge");
				jsonObject.put("socialId", socialId);
				jsonObject.put("socialNetwork", socialType);
				jsonObject.put("password", socialPassword);
				jsonObject.put("emailId", Utils.convertUTF(socialEmail));
				jsonObject.put("deviceType", "android");
				jsonObject.put("deviceToken", "");

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("json_data",
						jsonObject.toString()));

				JSONClient client = new JSONClient(this, nameValuePairs, "post",
						sociallogin);

				client.execute("https://www.billing-service.example/app/api/json/2.4/index.php?");

			} catch (Exception e) {
			}

		} 
	}
	/**
	 * Back is handed to Utils.ExitDialog with SplashActivity; super is not called, so the default
	 * finish does not happen here.
	 */
	@Override
	public void onBackPressed() {
		Utils.ExitDialog(SignUpActivity.this,SplashActivity.class);
	}

}
