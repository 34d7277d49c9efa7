/*
 * Activity whose only work is showing the desktop_activity layout when it is created; it adds no
 * state or handlers.
 */
package com.minerex.ctcamera.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.minerex.ctcamera.R;

public class DeskTopActivity extends SherlockActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desktop_activity);
	}
}
