/*
 * Shows a product's name and description, passed in the launching Intent as the string extras
 * "productName" and "description". The name fills both the header title and the body's name field,
 * and the header's left button is made visible as a back arrow that closes the screen.
 */
package com.mobile.health.activity.health;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;

public class DetailsActivity extends SupportActivity {
	Button left;
	TextView tv_productName,tv_description,tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		String productName=getIntent().getStringExtra("productName");
		String description=getIntent().getStringExtra("description");
		
		//返回键
		left=(Button)findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		// Closing the activity returns to whichever screen started it, so this button needs no
		// extras of its own.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(productName);
		
		tv_productName=(TextView)findViewById(R.id.tv_productName);
		tv_productName.setText(productName);
		
		tv_description=(TextView)findViewById(R.id.tv_description);
		tv_description.setText(description);
	}
	
}
