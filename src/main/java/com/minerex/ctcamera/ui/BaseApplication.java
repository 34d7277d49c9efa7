package com.minerex.ctcamera.ui;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * The application object; getApp() returns the running instance once onCreate has run.
 */
public class BaseApplication extends Application {

	/**
	 * Set only in onCreate, so getApp() returns null before the application object has been
	 * created.
	 */
	private static BaseApplication mApp;

	public static BaseApplication getApp() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	/**
	 * The versionName from the manifest.
	 */
	public String getVer() {
		try {
			// Flags 0 asks only for the basic package info, which already holds versionName.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
