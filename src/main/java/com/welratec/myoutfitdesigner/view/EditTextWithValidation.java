package com.welratec.myoutfitdesigner.view;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welratec.myoutfitdesigner.R;

/**
 * A bordered field that wraps an EditTextForForms. It has an optional icon, and tapping the icon
 * can open a popup message anchored at that icon.
 */
public class EditTextWithValidation extends RelativeLayout {
	
	/**
	 * Interface for the afterTextChanged listener
	 *
	 */
	public interface AfterTextChangedListener {
		public void afterTextChanged();
	}
	
	/**
	 * Interface for the focusLost listener
	 *
	 */
	public interface FocusLostListener {
		public void onFocusLost();
	}
	
	/**
	 * Both listeners are optional; every call to them is null-checked.
	 */
	public FocusLostListener focusLostListener;
	public AfterTextChangedListener afterTextChangedListener;
	private ImageButton icon; 
	public EditTextForForms editText;
	private Point point;
	private PopupWindow popup;
	private Context context;
	private boolean isPopUpToBeShown;
	private android.widget.TextView popUpTxt;
	View view;
	
	/**
	 * Edit Text with validation
	 * @param context
	 */
	public EditTextWithValidation(Context context) {
		super(context);
		this.context = context;
		initUI();
	}

	public EditTextWithValidation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUI();
	}

	/**
	 * Inflates the layout and sets up the focus, text and icon listeners
	 */
	private void initUI() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.edittext_validation, this, true);
		
		setBackgroundResource(R.drawable.bg_rounded_gray_border);
		editText = (EditTextForForms)findViewById(R.id.editText);
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fires only when focus is lost, never when it is gained.
				if(!hasFocus && focusLostListener != null) {
					focusLostListener.onFocusLost();
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		    	if(afterTextChangedListener != null) {
		    		afterTextChangedListener.afterTextChanged();
		    	}
		    }
		    
		    @Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		    
		    @Override
			public void onTextChanged(CharSequence s, int start, int before,int count){}
		});
		
		icon = (ImageButton)findViewById(R.id.icon);
		// The icon starts hidden; callers show it with setIconVisivility, for example when
		// validation fails.
		icon.setVisibility(View.GONE);
		// The popup is created here in the constructor, so setPopUpText and showPopUP can rely on
		// popUpTxt and popup being set.
		initPopUP();
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				 // The keyboard is hidden on every icon tap, even when the popup is disabled.
				 imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if(isPopUpToBeShown) {
					showPopUP();
				}
			}
		});
	}
	
	/**
	 * Reads the icon's position relative to the window at call time, so the popup follows the icon
	 * wherever it currently sits.
	 */
	private void getCoordinates() {
		int[] location = new int[2];
		icon.getLocationInWindow(location);
		
		point = new Point();
		point.x = location[0];
		point.y = location[1];
	}
	
	/**
	 * Initialises the pop up for the edit text
	 */
	private void initPopUP() {
		LinearLayout viewGroup = (LinearLayout)findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.pop_up, viewGroup);
		popup = new PopupWindow(context);
		popup.setContentView(layout);
		
		popUpTxt = (android.widget.TextView)layout.findViewById(R.id.popUpText);
   }
	
	private void showPopUP() {
		getCoordinates();
		popUpTxt.setPadding(10, 0, 0, 0);
		// Focusability must be set before showAtLocation, because a PopupWindow applies it only
		// when it is shown.
		popup.setFocusable(true);
		// The popup's top-left corner is placed at the icon's top-left corner.
		popup.showAtLocation(view, Gravity.NO_GRAVITY, point.x, point.y);
	}
	
	/**
	 * Set the icon drawable
	 * @param drawable
	 */
	public void setIconRes(int drawable) {
		icon.setImageResource(drawable); 
	}
	
	/**
	 * set the visibilty of the icon
	 * @param visibility
	 */
	public void setIconVisivility(int visibility) {
		icon.setVisibility(visibility);
	}
	
	public void setPopUpToBeShown(boolean isVisible) {
		isPopUpToBeShown = isVisible;
	}
	
	/**
	 * Wrap-content sizing lets the popup fit its text; setPopUpText calls this after every text
	 * change.
	 */
	public void setPopUpDimentions() {
		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns the entered text
	 * @return String
	 */
	public String getText() {
		return editText.getText().toString();
	}
	
	/**
	 * Sets what type of input will be entered in the form (text, number, etc)
	 * @param inputType
	 * @param hint
	 */
	public void setEditTextFeatures(int inputType, String hint) {
		// The password variation only masks the text and leaves the input type as it is. The web
		// email variation is OR-ed into the current input type. Any other value replaces the input
		// type with plain text that capitalises sentences.
		if(inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else if(inputType == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
			editText.setInputType(editText.getInputType() | inputType);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		}
		editText.setHint(hint);
	}
	
	public void setPopUpText(String text) {
		popUpTxt.setText(text);
		setPopUpDimentions();
	}
}
