// Stand-in for the Kiip SDK's KiipFragmentCompat (me.kiip.sdk.KiipFragmentCompat): a headless
// support Fragment that shows the rewards (Poptarts) it is given.
package me.kiip.sdk;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class KiipFragmentCompat extends Fragment {

	public KiipFragmentCompat() {
	}

	public void showPoptart(Poptart poptart) {
		// A null Poptart means the moment won nothing.
		if (poptart == null || getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), poptart.getMessage(), Toast.LENGTH_LONG).show();
	}
}
