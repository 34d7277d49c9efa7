/*
 * Stand-in for the Umeng analytics SDK, which no package registry serves. It sends nothing:
 * updateOnlineConfig does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
