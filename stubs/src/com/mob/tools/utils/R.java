/*
 * Stand-in for MobTools' resource helper (com.mob.tools.utils.R, shipped with ShareSDK, which no
 * registry serves): only dipToPx, which the app calls.
 */
package com.mob.tools.utils;

import android.content.Context;

public class R {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
