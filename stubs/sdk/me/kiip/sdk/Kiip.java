// Stand-in for the Kiip rewards SDK (me.kiip.sdk.Kiip). The reward service is not rebuilt:
// sessions always succeed and every moment is answered with no reward (a null Poptart).
package me.kiip.sdk;

import android.content.Context;

public class Kiip {

	public interface Callback {
		void onFinished(Kiip kiip, Poptart poptart);

		void onFailed(Kiip kiip, Exception exception);
	}

	private static Kiip sInstance;

	private Kiip() {
	}

	public static Kiip init(Context context, String appKey, String appSecret) {
		return new Kiip();
	}

	public static void setInstance(Kiip kiip) {
		sInstance = kiip;
	}

	public static Kiip getInstance() {
		return sInstance;
	}

	public void startSession(Callback callback) {
		callback.onFinished(this, null);
	}

	public void endSession(Callback callback) {
		callback.onFinished(this, null);
	}

	public void saveMoment(String momentId, Callback callback) {
		// No reward service: the moment is accepted and nothing is won.
		callback.onFinished(this, null);
	}
}
