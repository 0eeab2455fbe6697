package com.valrenia.core.activities.chatscreen.curategroups;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.KeyboardUtils;

/**
 * Edits one text of a group (its name, or with isDescription its description). The text comes in
 * under "Current text" and the edited text goes back under the same key with RESULT_OK; the
 * caller saves it.
 */
public class EditGroupNameActivity extends ValreniaActivity {

    public static final String currentTextExtra = "Current text";
    public static final String isDescriptionExtra = "isDescription";

    private static final int NAME_MAX_LENGTH = 50;
    private static final int DESCRIPTION_MAX_LENGTH = 500;

    private EditText textField;
    private boolean isDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDescription = getIntent().getBooleanExtra(isDescriptionExtra, false);
        String currentText = getIntent().getStringExtra(currentTextExtra);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        textField = new EditText(this);
        textField.setHint(isDescription ? "Group description" : "Group name");
        textField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isDescription ? DESCRIPTION_MAX_LENGTH : NAME_MAX_LENGTH)});
        if (!isDescription) textField.setSingleLine(true);
        if (currentText != null && !currentText.equals("null")) {
            textField.setText(currentText);
            textField.setSelection(textField.getText().length());
        }
        root.addView(textField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button saveButton = new Button(this);
        saveButton.setText("SAVE");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(isDescription ? "Edit description" : "Edit group name");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * A group needs a name, so an empty name is refused; a description may be cleared.
     */
    private void save() {
        String text = textField.getText().toString().trim();
        if (!isDescription && text.isEmpty()) {
            ToastMain.showToast(null, "Please enter a valid Group Name");
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        Intent result = new Intent();
        result.putExtra(currentTextExtra, text);
        result.putExtra(isDescriptionExtra, isDescription);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AppState.View getDefaultView() {
        return isDescription ? AppState.View.EDIT_GROUP_DESC : AppState.View.EDIT_GROUP_NAME;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(isDescription ? FeatureId.EDIT_GROUPDESC : FeatureId.EDIT_GROUPNAME);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
