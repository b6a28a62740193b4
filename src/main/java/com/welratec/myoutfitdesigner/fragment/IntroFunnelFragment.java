/*
 * Builds one page of the intro sequence from the integer "keyword" argument. Pages 1 to 3 get a
 * title, an icon and a subtitle; any other value gets only the closing title, with the icon and
 * subtitle hidden. The subtitle starts invisible. zoomInTitle fades it in, and prepareForZoom
 * hides it again.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.myoutfitdesigner.R;

public class IntroFunnelFragment extends Fragment {
	private TextView title;
	private ImageView icon;
	private TextView subText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.intro_funnel_fragment,
				container, false);
		// The fragment needs an arguments bundle here, or getInt is called on null. A missing key
		// reads as 0, which falls to the default page.
		int page = getArguments().getInt("keyword");
		title = (TextView) rootView.findViewById(R.id.title);
		icon = (ImageView) rootView.findViewById(R.id.icon);
		subText = (TextView) rootView.findViewById(R.id.subText);
		String string_title = "";
		String string_subText = string_title;
		int icon_id = 0;
		switch (page) {
		case 1:
			string_title = getResources().getString(R.string.discover);
			string_subText = getResources().getString(R.string.discover_sub);
			icon_id = R.drawable.intro_discover;
			break;
		case 2:
			string_title = getResources().getString(R.string.create);
			string_subText = getResources().getString(R.string.create_sub);
			icon_id = R.drawable.intro_design;
			break;
		case 3:
			string_title = getResources().getString(R.string.share);
			string_subText = getResources().getString(R.string.share_sub);
			icon_id = R.drawable.intro_share;
			break;
		default:
			string_title = getResources().getString(R.string.its_time);
			break;

		}
		title.setText(string_title);
		// icon_id stays 0 only in the default case, so only that page hides the icon and subtitle.
		if (icon_id == 0) {
			icon.setVisibility(View.GONE);
			subText.setVisibility(View.GONE);
		} else {
			icon.setImageResource(icon_id);
			subText.setText(string_subText);
			// INVISIBLE rather than GONE keeps the subtitle's space, so the layout does not shift
			// when it later fades in.
			subText.setVisibility(View.INVISIBLE);
		}
		return rootView;
	}

	public void prepareForZoom() {
		// The views exist only after onCreateView, so calling this before then does nothing.
		if (subText != null) {
			subText.setVisibility(View.INVISIBLE);
		}

	}

	public void zoomInTitle() {
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
		if (subText != null) {
			subText.setVisibility(View.VISIBLE);
			subText.startAnimation(fadeIn);
		}
		
	}
}
