// Stand-in for the Kiip SDK's KiipFragmentCompat (me.kiip.sdk.KiipFragmentCompat): a headless
// support Fragment that would show the rewards (Poptarts) it is given; the stand-in Kiip wins none.
package me.kiip.sdk;

import android.support.v4.app.Fragment;

public class KiipFragmentCompat extends Fragment {

	public void showPoptart(Poptart poptart) {
	}
}
