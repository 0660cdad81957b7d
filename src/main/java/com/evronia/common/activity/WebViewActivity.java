package com.evronia.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evronia.androidapp.R;
import com.evronia.webservice.ConstantList;
import com.webservice.parser.ApiSetting;

/**
 * The card or PayPal payment page of a plan upgrade, opened by SubscribePlan after
 * updatePreSubscription with the extras "selectePaymentMode" ("Credit Card" or "PayPal") and
 * "transactionID". The page does the payment; this screen only shows it, and Back leaves it.
 */
public class WebViewActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);

		String mode = getIntent().getStringExtra("selectePaymentMode");
		String transactionID = getIntent().getStringExtra("transactionID");
		String url = "PayPal".equalsIgnoreCase(mode) ? ConstantList.paypalpaymentURL : ConstantList.checkoutpaymentURL;

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages the payment opens stay in this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ApiSetting.rewrite(url + transactionID));

		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
