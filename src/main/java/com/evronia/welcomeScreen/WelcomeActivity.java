package com.evronia.welcomeScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evronia.androidapp.R;
import com.evronia.login.activity.LoginActivity;

/**
 * Opened by SplashActivity on the first launch only: it ends the first launch, so the splash
 * opens LoginActivity from then on, and leads on to LoginActivity.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new PrefManager(this).setFirstTimeLaunch(false);
		startActivity(new Intent(this, LoginActivity.class));
		overridePendingTransition(0, R.anim.exit_slide_right);
		finish();
	}
}
