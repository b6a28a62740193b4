/*
 * Product listing opened from the discover categories grid. It reuses the base listing's setup
 * with its own layout and filter container, then turns the back button into the category title;
 * tapping it slides this fragment out and removes it.
 */
package com.welratec.myoutfitdesigner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welratec.myoutfitdesigner.R;

import java.util.Locale;

public class DiscoverProductListingFragment extends ProductListingFragment{

    @Override
    public int getLayoutId() {
        return R.layout.discover_products_fragment;
    }

    @Override
    public int getFilterLayoutId() {
        return R.id.ll;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        Button back = (Button) rootView.findViewById(R.id.back);
        // Upper-cased with Locale.US so the label reads the same whatever the device language is.
        back.setText(title.toUpperCase(Locale.US));
        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom).
                        remove(DiscoverProductListingFragment.this).commit();

            }

        });
        return rootView;

    }
}
