package com.mobile.health.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Registers every instance with MyApplication so destroy() can finish it on exit, until it is destroyed.
 */
public class SupportActivity extends Activity{
	private MyApplication application;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		application.push(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		application.remove(this);
	}
}
