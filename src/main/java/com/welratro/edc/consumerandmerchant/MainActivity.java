package com.welratro.edc.consumerandmerchant;

import android.os.Bundle;
import android.os.Handler;

/**
 * Main screen: it moves straight on to the login screen.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler().post(new MainToLoginRunnable(this));
	}
}
