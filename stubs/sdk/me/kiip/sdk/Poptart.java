// Stand-in for the Kiip SDK's Poptart (me.kiip.sdk.Poptart), the reward the service hands out.
// The Kiip stand-in never wins one; it only carries the text KiipFragmentCompat shows.
package me.kiip.sdk;

public class Poptart {

	private final String mMessage;

	public Poptart(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
