package com.minerex.ctcamera.ui;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Base of the app's own screens; SplanshActivity and CameraActivity use its Sherlock action bar.
 */
public class BaseActivity extends SherlockActivity {
}
