/*
 * Mirrors five 0/1 flags of the shared Config.tx object onto five toggle buttons and writes each
 * toggle change back. onCreate unchecks each toggle whose flag is 0 and leaves the rest as the
 * layout sets them. onCheckedChanged sets the matching flag to 1 or 0, then passes the whole
 * Config.tx object to MyApplication.setTiXing.
 */
package com.mobile.health.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobile.health.R;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.config.Config;

/**
 * 设置
 *
 */
public class SheZhiActivity extends SupportActivity implements OnCheckedChangeListener{
	private Button left;
	private TextView tv_title;
	private ToggleButton tb_dianzan,tb_pinglun,tb_huifu,tb_yuyue,tb_siliao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi);
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		
		tb_dianzan = (ToggleButton) findViewById(R.id.tb_dianzan);
		tb_dianzan.setOnCheckedChangeListener(this);
		tb_pinglun = (ToggleButton) findViewById(R.id.tb_pinglun);
		tb_pinglun.setOnCheckedChangeListener(this);
		tb_huifu = (ToggleButton) findViewById(R.id.tb_huifu);
		tb_huifu.setOnCheckedChangeListener(this);
		tb_yuyue = (ToggleButton) findViewById(R.id.tb_yuyue);
		tb_yuyue.setOnCheckedChangeListener(this);
		tb_siliao = (ToggleButton) findViewById(R.id.tb_siliao);
		tb_siliao.setOnCheckedChangeListener(this);
		// The listeners are attached before these calls. Unchecking a toggle that was checked
		// therefore fires onCheckedChanged, which writes the same 0 and calls setTiXing again.
		if(Config.tx.getDianzan() == 0){
			tb_dianzan.setChecked(false);
		}
		if(Config.tx.getPinglun() == 0){
			tb_pinglun.setChecked(false);
		}
		if(Config.tx.getHuifu() == 0){
			tb_huifu.setChecked(false);
		}
		if(Config.tx.getYuyue() == 0){
			tb_yuyue.setChecked(false);
		}
		if(Config.tx.getSiliao() == 0){
			tb_siliao.setChecked(false);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		// The button's view id selects the flag, and an id other than these five falls through
		// with no change. Each case passes the whole Config.tx, so all five values go out on every
		// toggle.
		switch(cb.getId()){
		case R.id.tb_dianzan:
			if(isChecked){
				Config.tx.setDianzan(1);
			}else{
				Config.tx.setDianzan(0);
			}
			MyApplication.getInstance().setTiXing(Config.tx);
			break;
		case R.id.tb_pinglun:
			if(isChecked){
				Config.tx.setPinglun(1);
			}else{
				Config.tx.setPinglun(0);
			}
			MyApplication.getInstance().setTiXing(Config.tx);
			break;
		case R.id.tb_huifu:
			if(isChecked){
				Config.tx.setHuifu(1);
			}else{
				Config.tx.setHuifu(0);
			}
			MyApplication.getInstance().setTiXing(Config.tx);
			break;
		case R.id.tb_yuyue:
			if(isChecked){
				Config.tx.setYuyue(1);
			}else{
				Config.tx.setYuyue(0);
			}
			MyApplication.getInstance().setTiXing(Config.tx);
			break;
		case R.id.tb_siliao:
			if(isChecked){
				Config.tx.setSiliao(1);
			}else{
				Config.tx.setSiliao(0);
			}
			MyApplication.getInstance().setTiXing(Config.tx);
			break;
		}
	}
}
