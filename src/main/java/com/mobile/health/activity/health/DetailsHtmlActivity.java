/*
 * Shows one web page under the title 详情, with a back button that finishes the activity.
 * CourseAdapter starts it with a guide's URL.
 */
package com.mobile.health.activity.health;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;

/**
 * Shows the web page passed in the launching intent under "url".
 */
public class DetailsHtmlActivity extends SupportActivity {
	Button left;
	TextView tv_title;
	WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursedetails);
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("详情");
		wv = (WebView) findViewById(R.id.wv);
		// 链接在本页内打开
		wv.setWebViewClient(new WebViewClient());
		// Loading starts in onCreate, so the page is fetched again whenever the activity is
		// created anew.
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
