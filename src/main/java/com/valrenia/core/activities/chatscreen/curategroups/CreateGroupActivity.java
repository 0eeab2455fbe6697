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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;


/**
 * First step of creating a chat group: its name, whether it is private or open, and for an open
 * group where it is. Next hands these to AddGroupMembersActivity, which picks the members and
 * creates the group; the new group's chat then opens.
 */
public class CreateGroupActivity extends ValreniaActivity {

    private static final int REQUEST_ADD_MEMBERS = 4028;
    private static final int REQUEST_PLACE = 4029;
    private static final int NAME_MAX_LENGTH = 50;

    private EditText nameField;
    private RadioButton openTypeButton;
    private TextView locationText;
    private Button locationButton;

    private double latitude = 0;
    private double longitude = 0;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        nameField = new EditText(this);
        nameField.setHint("Group name");
        nameField.setSingleLine(true);
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX_LENGTH)});
        root.addView(nameField, matchWidth());

        RadioGroup typeGroup = new RadioGroup(this);
        RadioButton privateTypeButton = new RadioButton(this);
        privateTypeButton.setText("Private group: only people you add can join");
        privateTypeButton.setId(View.generateViewId());
        openTypeButton = new RadioButton(this);
        openTypeButton.setText("Open group: parents nearby can find and join it");
        openTypeButton.setId(View.generateViewId());
        typeGroup.addView(privateTypeButton);
        typeGroup.addView(openTypeButton);
        typeGroup.check(privateTypeButton.getId());
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.CreateGroup.type);
                updateLocationVisibility();
            }
        });
        root.addView(typeGroup, matchWidth());

        locationText = new TextView(this);
        root.addView(locationText, matchWidth());
        locationButton = new Button(this);
        locationButton.setText("Add a location");
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.CreateGroup.addLocation);
                pickPlace(REQUEST_PLACE, FeatureId.ADDGROUP);
            }
        });
        root.addView(locationButton, matchWidth());

        Button nextButton = new Button(this);
        nextButton.setText("NEXT");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddMembers();
            }
        });
        root.addView(nextButton, matchWidth());
        setContentView(root);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Create group");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        updateLocationVisibility();
        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.CreateGroup.name);
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private String groupType() {
        return openTypeButton.isChecked() ? ChatGroupEditorObject.TYPE_PUBLIC : ChatGroupEditorObject.TYPE_PRIVATE;
    }

    private void updateLocationVisibility() {
        boolean open = openTypeButton.isChecked();
        locationButton.setVisibility(open ? View.VISIBLE : View.GONE);
        locationText.setVisibility(open && address != null ? View.VISIBLE : View.GONE);
        if (address != null) locationText.setText(address);
    }

    private void openAddMembers() {
        String name = nameField.getText().toString().trim();
        if (name.isEmpty()) {
            ToastMain.showToast(null, "Please enter a valid Group Name");
            return;
        }
        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.CreateGroup.AddGroup.nextButtonPressed,
                "UserId", MainApplication.getInstance().data.userMain.getUserId());
        KeyboardUtils.hideKeyboard(this);

        Intent intent = new Intent(this, AddGroupMembersActivity.class);
        intent.putExtra("groupname", name);
        intent.putExtra("groupType", groupType());
        if (openTypeButton.isChecked() && address != null) {
            intent.putExtra("group_lat", latitude);
            intent.putExtra("group_long", longitude);
            intent.putExtra("group_address", address);
        }
        startActivityForResult(intent, REQUEST_ADD_MEMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PLACE) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(this, data);
                if (place != null && place.getLatLng() != null) {
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    address = LocationUtils.getPlaceDisplayName(place);
                    updateLocationVisibility();
                }
            }
            return;
        }

        if (requestCode == REQUEST_ADD_MEMBERS) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("groupId")) {
                // The new group is the user's: it opens straight away.
                String groupId = data.getStringExtra("groupId");
                Intent chatIntent = new EachChatActivity.IntentBuilder().setThreadId(groupId).setNewGroup(true).buildIntent(this);
                startActivity(chatIntent);
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == 5051) {
                // The members screen moved on to a chat and is done.
                setResult(5051);
                finish();
            }
        }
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
        return AppState.View.ADD_GROUP;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ADDGROUP);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }
}
