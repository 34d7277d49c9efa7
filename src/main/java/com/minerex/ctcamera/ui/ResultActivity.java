/*
 * Screen with no content: onCreate only calls the superclass and sets no layout.
 */
package com.minerex.ctcamera.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

public class ResultActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
