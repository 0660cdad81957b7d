/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton, which no
 * registry serves. Written from this app's calls: a Button placed in the login and sign-up
 * layouts. Twitter sign-in can't be reached here, so a click reports failure to the callback.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

	private Callback<TwitterSession> callback;

	public TwitterLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.failure(new TwitterException("Twitter sign-in can't be reached here"));
				}
			}
		});
	}

	public void setCallback(Callback<TwitterSession> callback) {
		this.callback = callback;
	}

	/** No sign-in screen is ever started, so there is no result to take. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
