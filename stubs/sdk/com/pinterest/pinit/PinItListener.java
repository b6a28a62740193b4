// Stand-in for the Pinterest PinIt SDK's PinItListener (com.pinterest.pinit.PinItListener):
// told when PinItButton starts a pin, when it is handed over, and when it fails.
package com.pinterest.pinit;

public class PinItListener {

	public void onStart() {
	}

	public void onComplete(boolean completed) {
	}

	public void onException(Exception e) {
	}
}
