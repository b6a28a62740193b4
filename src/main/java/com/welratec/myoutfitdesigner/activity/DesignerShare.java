/*
 * Collects a name, tags and a wardrobe for the OutfitDesign passed in the "products" extra, then
 * publishes it through SaveOutfitLoader. Tags are entered in a LinearLayout that holds one chip
 * view per chosen tag followed by the EditTextTagList entry field. selected_tag_id runs parallel
 * to the chips and holds a tag's ID string for a known tag, or its text for a new one. Suggestions
 * come first from tags cached in PreferenceCacher and are then refreshed by GetTagsLoader. A
 * successful save drops the matching draft, opens OutfitDetailsActivity with the saved outfit,
 * returns RESULT_OK and finishes.
 */
package com.welratec.myoutfitdesigner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welratec.myoutfitdesigner.BaseActivity;
import com.welratec.myoutfitdesigner.R;
import com.welratec.myoutfitdesigner.bean.MODOutfit;
import com.welratec.myoutfitdesigner.bean.MODWardrobe;
import com.welratec.myoutfitdesigner.bean.OutfitDesign;
import com.welratec.myoutfitdesigner.bean.OutfitDraft;
import com.welratec.myoutfitdesigner.bean.OutfitSaveResult;
import com.welratec.myoutfitdesigner.bean.OutfitTag;
import com.welratec.myoutfitdesigner.dialog.WardrobeDialog;
import com.welratec.myoutfitdesigner.loader.GetTagsLoader;
import com.welratec.myoutfitdesigner.loader.SaveOutfitLoader;
import com.welratec.myoutfitdesigner.util.PreferenceCacher;
import com.welratec.myoutfitdesigner.view.EditTextTagList;
import com.welratec.myoutfitdesigner.view.TextViewOutfitTagShare;

import java.util.ArrayList;
import java.util.List;

public class DesignerShare extends BaseActivity {

    private OutfitDesign designOutfit;
    private EditText enterOutfitName;
    private Button selectWardrobe;
    private EditTextTagList enter_tag;
    private LinearLayout tag_list;
    private ProgressBar loadingTags;
    /**
     * Starts as an empty array, so the tag loops in addTagToList run safely before any tags are
     * loaded.
     */
    private  OutfitTag[] tags = new OutfitTag[0];

    /**
     * A touch anywhere in the tag area moves focus to the entry field and brings up the keyboard.
     * Returning false lets the touch continue to the touched view.
     */
    private View.OnTouchListener tag_layout_click = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            enter_tag.setFocusable(true);
            enter_tag.setFocusableInTouchMode(true);
            enter_tag.requestFocus();
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(enter_tag.getWindowToken(), 0);
            imm.showSoftInput(enter_tag, 0);
            return false;
        }
    };

    /**
     * Stays null until a wardrobe is picked, and the Done action refuses to save while it is null.
     */
    private String selected_wardrobe_id = null;         // Selected wardrobe ID
    private View.OnClickListener selectWardrobeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button stays disabled while the dialog is open, so a second dialog cannot be
            // opened; dismissing the dialog re-enables it.
            selectWardrobe.setEnabled(false);
            WardrobeDialog dialog = new WardrobeDialog(DesignerShare.this) {
                @Override
                public void onWardrobeSelected(MODWardrobe wardrobe) {
                    // The button label becomes the chosen wardrobe's name, and its ID is what is
                    // sent with the save.
                    selectWardrobe.setText(wardrobe.getWardrobe());
                    selected_wardrobe_id = wardrobe.getId();
                }
            };
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    selectWardrobe.setEnabled(true);
                }
            });
        }
    };

    /**
     * Entries match the chip order in tag_list. Each entry is the numeric ID as a string for a
     * known tag, or the raw text for a new tag whose ID is 0.
     */
    private ArrayList<String> selected_tag_id = new ArrayList<>();              // Selected Tag IDs
    /**
     * Holds the tag texts given to the suggestion adapter; populateTags rebuilds it.
     */
    private List<String> optionList = new ArrayList<>();

    // Selecting a suggestion adds the tag
    private AdapterView.OnItemClickListener suggestions_select = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            addTagToList();

        }
    };

    // Press enter in enter field adds the tag
    private TextView.OnEditorActionListener key_enter_listener = new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Masking with IME_MASK_ACTION drops the flag bits, so only the action code is
            // compared. Only Done is consumed; any other action returns false and keeps its
            // default handling.
            switch (actionId & EditorInfo.IME_MASK_ACTION) {
                case EditorInfo.IME_ACTION_DONE :
                    addTagToList();
                    return true;
            }
            return false;
        }
    };

    // Disallows spaces in the enter field
    private TextWatcher text_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Spaces are stripped as they are typed; for example, "red dress" becomes "reddress"
            // with the cursor moved to the end. setText calls this watcher again, but the second
            // pass finds no spaces, so it does not loop.
            String temp = s.toString().replaceAll(" ", "");
            if (! s.toString().equals(temp)) {
                enter_tag.setText(temp);
                enter_tag.setSelection(temp.length());
            }
        }
    };

    // Delete removes the last added tag, space adds the entered tag
    private KeyListener key_listener = new KeyListener() {
        @Override
        public int getInputType() {
            // Plain text input is declared for the custom key listener.
            return InputType.TYPE_CLASS_TEXT;
        }

        @Override
        public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL){
                if (selected_tag_id.size() > 0) {
                    // The entry field is always the last child, so the last chip sits at
                    // childCount - 2, and the last entry in selected_tag_id is removed with it.
                    tag_list.removeView(tag_list.getChildAt(tag_list.getChildCount() - 2));
                    selected_tag_id.remove(selected_tag_id.size() - 1);
                }
                // The hint is blanked while any tag is chosen and restored once the list is empty.
                enter_tag.setHint(selected_tag_id.size() > 0  ? " " : getString(R.string.enter_tags));
            }
            // A hardware space key finishes the current tag, the same as Done or choosing a
            // suggestion.
            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                addTagToList();
            }
            // Returning false leaves the key to the default handling.
            return false;
        }

        @Override
        public boolean onKeyOther(View view, Editable text, KeyEvent event) {
            return false;
        }

        @Override
        public void clearMetaKeyState(View view, Editable content, int states) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.designer_share_activity);
        // The design being shared arrives as a Serializable extra and is filled in and sent on
        // save.
        designOutfit = (OutfitDesign)getIntent().getSerializableExtra("products");
        initializeViews();
        getSupportActionBar().setTitle(getResources().getString(R.string.share));
        loadTags();
    }

    private void initializeViews(){
        selectWardrobe = (Button)findViewById(R.id.selectWardrobe);
        loadingTags = (ProgressBar)findViewById(R.id.loadingTags);
        enterOutfitName = (EditText)findViewById(R.id.enterOutfitName);
        tag_list = (LinearLayout) findViewById(R.id.tag_list);
        enter_tag = new EditTextTagList(DesignerShare.this);
        enter_tag.setKeyListener(key_listener);
        enter_tag.addTextChangedListener(text_watcher);
        tag_list.addView(enter_tag);
        tag_list.setOnTouchListener(tag_layout_click);
        findViewById(R.id.tag_frame_layout).setOnTouchListener(tag_layout_click);
        findViewById(R.id.tag_scroll_layout).setOnTouchListener(tag_layout_click);
        selectWardrobe.setOnClickListener(selectWardrobeListener);
    }

    private void loadTags(){
        // Cached tags are shown at once, and the spinner appears only when there is no cache. The
        // loader runs in both cases to refresh the list.
        if (PreferenceCacher.getInstance().getTags() != null && PreferenceCacher.getInstance().getTags().length > 0) {
            loadingTags.setVisibility(View.GONE);
            tags = PreferenceCacher.getInstance().getTags();
            populateTags();
        }else{
            loadingTags.setVisibility(View.VISIBLE);
        }

        GetTagsLoader loader = new GetTagsLoader();
        loader.listener = new GetTagsLoader.TagsLoaderListener() {
            @Override
            public void tagsFetched(OutfitTag[] loadedTags) {
                loadingTags.setVisibility(View.GONE);
                if (loadedTags != null && loadedTags.length > 0) {

                    tags = loadedTags;
                    populateTags();

                    // Fresh tags replace the cached copy for the next time this screen opens.
                    PreferenceCacher.getInstance().setTags(tags);

                } else {
                   // A null or empty fetch disables tag entry, even if cached tags were already
                   // shown.
                   enter_tag.setEnabled(false);
                }
            }
        };
        loader.execute();
    }

    private void populateTags(){
        // The list is cleared first, so a network refresh after the cached pass does not duplicate
        // suggestions.
        optionList.clear();
        for (OutfitTag tag : tags) {
            optionList.add(tag.getTag());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, optionList);
        enter_tag.setAdapter(adapter);
        // The suggestion click and Done handlers are attached only here, once there are tags to
        // suggest.
        enter_tag.setOnItemClickListener(suggestions_select);
        enter_tag.setOnEditorActionListener(key_enter_listener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.designer_save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:

                // Checks run in a fixed order (name, then tags, then wardrobe), and only the first
                // missing field is reported.
                final String outfit_name = enterOutfitName.getText().toString().trim();

                if (outfit_name.length() == 0){
                    Toast.makeText(this, getResources().getString(R.string.enter_outfit_name), Toast.LENGTH_SHORT).show();
                }else if (selected_tag_id.size() == 0){
                    Toast.makeText(this, getResources().getString(R.string.enter_tags), Toast.LENGTH_SHORT).show();
                }else if (selected_wardrobe_id == null){
                    Toast.makeText(this, getResources().getString(R.string.select_wardrobe), Toast.LENGTH_SHORT).show();
                } else{
                    SaveOutfitLoader loader = new SaveOutfitLoader(this);
                    loader.listener = new SaveOutfitLoader.OutfitSavedLoaderListener() {
                        @Override
                        public void outfitSaved(OutfitSaveResult result) {
                            // Only a non-null result with status 1 counts as saved; anything else
                            // shows an error and re-enables the Done item.
                            if (result != null && result.getStatus() == 1){
                                removeOutfitFromDrafts();
                                Intent intent = new Intent(DesignerShare.this, OutfitDetailsActivity.class);
                                // The details screen gets a one-element list holding the saved
                                // outfit, so position 0 selects it.
                                intent.putExtra("position", 0);
                                intent.putExtra("from_outfit_save", true);
                                ArrayList<MODOutfit> outfits = new ArrayList<>();
                                outfits.add(result.getOutfit());
                                intent.putExtra("updated-outfits", outfits);
                                startActivity(intent);
                                DesignerShare.this.setResult(Activity.RESULT_OK);
                                finish();
                            }else{
                                Toast.makeText(DesignerShare.this, getResources().getString(R.string.could_not_save), Toast.LENGTH_SHORT).show();
                                item.setEnabled(true);
                            }
                        }
                    };
                    designOutfit.setOutfit_name(outfit_name);
                    // Copies the selected IDs and new-tag texts, in chip order, into the array the
                    // design expects.
                    String[] tagID_list = new String[selected_tag_id.size()];
                    for (int i=0; i<selected_tag_id.size(); i++) {
                        tagID_list[i] = selected_tag_id.get(i);
                    }
                    designOutfit.setTags(tagID_list);
                    designOutfit.setWardrobe(selected_wardrobe_id);
                    // The design is marked as published before it is sent.
                    designOutfit.setPublish(true);
                    loader.execute(designOutfit);
                    // The Done item stays disabled while the save runs, to block repeat
                    // submissions.
                    item.setEnabled(false);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches the cached drafts for the one whose ID equals the design's outfit ID. If none
     * matches, position ends equal to drafts.size() and nothing is removed. For example, with
     * drafts [a, b, c] and outfit ID b, position stops at 1, that draft is removed and [a, c] is
     * written back to the cache.
     */
    protected void removeOutfitFromDrafts(){
        ArrayList<OutfitDraft> drafts = PreferenceCacher.getInstance().getDrafts();
        if (drafts != null){
            int position = 0;
            for (OutfitDraft draft : drafts){
                if (draft.getId().equals(designOutfit.getOutfit_id())) {
                    break;
                }
                position++;
            }
            if (position != drafts.size()){
                drafts.remove(position);
                PreferenceCacher.getInstance().setDrafts(drafts);
            }
        }
    }

    // Adds the entered text as a tag to the tag list
    private void addTagToList(){

        // Trimmed text is used, and blank input does nothing.
        String tagText = enter_tag.getText().toString().trim();
        if (tagText.length() > 0) {
            OutfitTag temp_tag = new OutfitTag();
            // The tag starts as a new tag with ID 0; an exact, case-sensitive text match against
            // the loaded tags swaps in the known tag.
            temp_tag.setId(0);
            temp_tag.setTag(tagText);

            for (OutfitTag _tag : tags) {
                if (tagText.equals(_tag.getTag())){
                    temp_tag = _tag;
                    break;
                }
            }

            for (String _tag : selected_tag_id) {
                // A duplicate is found by comparing each stored entry with both the ID string and
                // the text. A duplicate just clears the field and adds no chip.
                if (_tag.equals(Integer.toString(temp_tag.getId())) || _tag.equals(temp_tag.getTag())) {
                    enter_tag.setText(null);
                    return;
                }
            }

            TextViewOutfitTagShare tagView = new TextViewOutfitTagShare(DesignerShare.this, Integer.toString(temp_tag.getId()), temp_tag.getTag()) {
                @Override
                public void close(String id, String tag) {
                    tag_list.removeView(this);
                    // The chip removes the same key it was added under: its text when the ID is 0,
                    // otherwise its ID string.
                    selected_tag_id.remove(Integer.parseInt(id) != 0 ? id : tag);
                    enter_tag.setHint(selected_tag_id.size() > 0  ? " " : getString(R.string.enter_tags));
                }
            };
            tagView.setText(temp_tag.getTag());
            tag_list.addView(tagView);

            // Remember the tag ID, or the text for a new tag
            if (temp_tag.getId() == 0) {
                selected_tag_id.add(temp_tag.getTag());
            } else {
                selected_tag_id.add(Integer.toString(temp_tag.getId()));
            }

            // Move the enter field after the new tag
            tag_list.removeView(enter_tag);
            enter_tag.setText(null);
            enter_tag.setHint(tags.length > 0 ? " " : getString(R.string.enter_tags));
            tag_list.addView(enter_tag);

            // Focus returns to the field so the user can type the next tag.
            enter_tag.requestFocus();
        }
    }
}
