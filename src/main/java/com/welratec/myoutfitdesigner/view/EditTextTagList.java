/*
 * Styles an auto-complete tag field: every constructor runs init, which sets a condensed Roboto
 * font, colours, a transparent background and a hint from resources, along with the dropdown and
 * keyboard behaviour.
 */
package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.welratec.myoutfitdesigner.R;

/**
 * Class: EditTextTagList
 * Sets the default settings for the list of tags
 *
 */
public class EditTextTagList extends AutoCompleteTextView{
	
	public EditTextTagList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EditTextTagList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextTagList(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Initialises the values of the tag list
	 */
	public void init(){
		setPadding(0, 0, 0, 0);
		Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Condensed.ttf");
		 setTypeface(tf, Typeface.NORMAL);
		 setTextSize(14);
		 // Suggestions open after a single typed character.
		 setThreshold(1);
		 setTextColor(getResources().getColor(R.color.primary)); 
		 setHintTextColor(getResources().getColor(R.color.tertiary));
		 setBackgroundResource(R.color.transparent);
		 setHint(getResources().getString(R.string.enter_tags));
		 // The width is in pixels, so the dropdown's size on screen changes with screen density.
		 setDropDownWidth(300);
		 // Plain single-line text replaces any inputType from XML, and the keyboard shows a Done
		 // action.
		 setInputType(InputType.TYPE_CLASS_TEXT);
		 setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

}
