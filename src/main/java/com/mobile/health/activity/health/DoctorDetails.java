/*
 * Shows one doctor's picture, name, description and skills, taken from a serialized Doctor passed
 * in the launching Intent under the extra "doctor". The picture value from getDoctorPic is handed
 * to the shared ImageLoader, which loads it into the ImageView in the background. The text fields
 * are filled directly from the Doctor's getters, and the header's back button finishes the
 * activity.
 */
package com.mobile.health.activity.health;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Doctor;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DoctorDetails extends SupportActivity {
	Button left;
	TextView tv_name,tv_skill,tv_description,tv_title;
	ImageView iv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_details);
		
		// The extra must be present, because every field below dereferences doctor.
		Doctor doctor=(Doctor) this.getIntent().getSerializableExtra("doctor");
		
		//返回键
		left=(Button)findViewById(R.id.left);
		left.setBackgroundResource(R.drawable.image_back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		// The title is left blank; the doctor's name is shown in tv_name instead.
		tv_title.setText("");
		
		//获取图片
		iv=(ImageView)findViewById(R.id.iv);
		ImageLoader.getInstance().displayImage(doctor.getDoctorPic(), iv);
		
		//姓名
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_name.setText(doctor.getDoctorName());
		
		//简介
		tv_description=(TextView)findViewById(R.id.tv_description);
		tv_description.setText(doctor.getDescription());
		
		//专长
		tv_skill=(TextView)findViewById(R.id.tv_skill);
		tv_skill.setText(doctor.getSkilled());
		
	}
	
}
