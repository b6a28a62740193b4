/*
 * Lets the user rewrite a single comment. The comment id, outfit id, current text and list
 * position arrive as intent extras, and the current text is prefilled into an edit field next to
 * the user's small profile picture. When the done action is tapped, trimmed text that matches the
 * old text just closes the screen. Changed text is returned as an OK result together with the same
 * id, outfit id and position. Empty input shows a toast and keeps the screen open.
 */
package com.welratec.myoutfitdesigner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.displayingbitmaps.util.ImageFetcher;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.util.Utilities;

public class EditCommentActivity extends BaseActivity 
{
	private ImageView myProfilePic;
	private EditText value;
    private String commentId, oldValue, outfitId;
    private int position;
    private ImageFetcher mImageFetcher;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_comment_activity);
		getSupportActionBar().setTitle(getResources().getString(R.string.edit));
		
		commentId = getIntent().getStringExtra("commentId");
		outfitId = getIntent().getStringExtra("outfitId");
		oldValue = getIntent().getStringExtra("value");
		// The position defaults to 0 when the caller sends none, and it is handed back unchanged
		// so the caller can locate the edited row.
		position = getIntent().getIntExtra("position", 0);
		
		initUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.edit_comment, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean isSuccess = true;
		switch (item.getItemId()) 
		{
			case R.id.action_done: 
				String newValue;
				// The text must be non-empty after trimming; for example, "   " trims to length 0,
				// so only the toast is shown.
				if(value.getText().toString() != null && value.getText().toString().trim().length() > 0){
					// Unchanged text finishes without calling setResult, so the caller receives no
					// data and no OK result.
					if(value.getText().toString().trim().equals(oldValue))
						finish();
					else{
						newValue = value.getText().toString().trim();
						Intent data = new Intent();
						data.putExtra("value", newValue);
						data.putExtra("commentId", commentId);
						data.putExtra("position", position);
						data.putExtra("outfitId", outfitId);
						setResult(RESULT_OK, data);
						finish();
					}
				}
				else
					Toast.makeText(this, getResources().getString(R.string.please_enter_comment), Toast.LENGTH_LONG).show();
				break;
			default:
				isSuccess = super.onOptionsItemSelected(item);
				break;
		}
		return isSuccess;
	}
	
	private void initUI() 
	{
		// This fetcher is sized to the screen width and is used only for the profile picture
		// loaded at the end of initUI.
		mImageFetcher = Utilities.getInstance().getImageCacheDetails(EditCommentActivity.this, Utilities.getInstance().getScreenWidth(EditCommentActivity.this));
		value = (EditText)findViewById(R.id.text);
		value.requestFocus();
		
		if(oldValue != null)
			value.setText(oldValue);
		else
			value.setText("");
		
		// Places the cursor at the trimmed length; prefilled "nice  " puts it at index 4, before
		// the trailing spaces.
		if(value.getText() != null)
			value.setSelection(value.getText().toString().trim().length());
		
		myProfilePic = (ImageView)findViewById(R.id.myProfilePic);
		mImageFetcher.loadImage(PreferenceCacher.getInstance().getCustomerProfileSmallImage(), myProfilePic);
	}
}
