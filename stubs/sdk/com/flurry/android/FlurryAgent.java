// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent). Analytics are not
// rebuilt: every call returns without effect.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
	}
}
