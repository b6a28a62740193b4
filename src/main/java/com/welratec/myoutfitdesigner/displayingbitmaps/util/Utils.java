/*
 * Holds static checks of the running Android version; the private constructor blocks instances.
 */
package com.welratec.myoutfitdesigner.displayingbitmaps.util;

import android.os.Build;

public class Utils {

	private Utils() {
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
