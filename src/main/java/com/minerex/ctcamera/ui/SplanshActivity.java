package com.minerex.ctcamera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minerex.ctcamera.R;

public class SplanshActivity extends BaseActivity{

	private TextView mTextVer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splansh_activity);
		mTextVer = (TextView) findViewById(R.id.splansh_text_ver);
		mTextVer.setText("版本:" + BaseApplication.getApp().getVer());
		try {
			MobclickAgent.updateOnlineConfig(this);
		} catch (Exception e) {
		}
		// After 2 seconds opens the camera screen and finishes, so Back does not come back to the
		// splash screen; nothing opens once the user has left it.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) return;
				Intent intent = new Intent(SplanshActivity.this,CameraActivity.class);
				startActivity(intent);
				finish();
			}
		}, 2000);
		getSupportActionBar().hide();
	}
}
