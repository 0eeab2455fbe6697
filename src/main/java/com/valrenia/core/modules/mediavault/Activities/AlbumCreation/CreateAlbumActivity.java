/*
 * Lets the user review picked media and either return it to the caller as is or wrap it in a new
 * album, and it also edits an existing album's name and date. The caller builds the launch intent
 * with IntentBuilder, which stores the media as a JSON string, and onCreate reads it back and
 * chooses the starting State. The done button acts on that state: it returns the picked list,
 * creates an album, or updates one through VaultNetworker. The shared calendar field holds the
 * chosen event date, fed by edit-mode setup and the date picker, and isSaving blocks a second save
 * while one is running.
 */
package com.valrenia.core.modules.mediavault.Activities.AlbumCreation;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.ResultParser;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateAlbumActivity extends ValreniaActivity {

    /**
     * Screen modes: MEDIADUMP returns the picked media with no album, CREATEALBUM shows the name
     * and date fields for a new album, and EDITALBUM renames or re-dates an existing one.
     */
    enum State {
        MEDIADUMP,
        CREATEALBUM,
        EDITALBUM,
    }

    /**
     * updateUi, the done button and handleBack all read this, so every change of state is followed
     * by a call to updateUi.
     */
    State state = State.MEDIADUMP;

    /**
     * Set when a create or update request starts and cleared only on failure, so repeated taps on
     * done send one request; on success the activity finishes instead.
     */
    Boolean isSaving = false;

    @BindView(R.id.btn_back)
    View btn_back;

    @BindView(R.id.btn_done)
    View btn_done;

    @BindView(R.id.btn_createalbum)
    View btnCreateAlbum;

    @BindView(R.id.tv_addalbum_helper)
    View tvAddalbumHelper;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.img_editDate)
    View img_editDate;

    @BindView(R.id.edit_name)
    EditText edit_name;

    @BindView(R.id.view_date)
    View view_date;

    @BindView(R.id.view1)
    View view1;

    @BindView(R.id.tv_eventDate)
    TextView tv_eventDate;

    @BindView(R.id.rlv_media)
    RecyclerView rlv_media;

    static int contentLayoutId = R.layout.createalbum_activity;

    /**
     * Media received through the launch intent; the same list goes to the adapter and is read
     * again by buildPickedList to build the result.
     */
    List<MediaObj> mediaObjs = new ArrayList<>();


    /**
     * Extra keys shared by IntentBuilder.buildIntent and fromIntent; the four album keys are
     * written only in edit mode.
     */
    public static String mediaObjsExtraKey = "INTENT_MEDIAOBJS";
    public static String editAlbumExtraKey = "INTENT_EDITALBUM";
    public static String albumIdExtraKey = "INTENT_ALBUMID";
    public static String albumNameExtraKey = "INTENT_ALBUMNAME";
    public static String albumTimeExtraKey = "INTENT_ALBUMTIME";

    /**
     * Filled from the intent only in edit mode; otherwise albumId and albumName stay null and
     * albumTime stays zero.
     */
    String albumId;
    String albumName;
    long albumTime;



    /**
     * Writes and reads the launch intent, so callers and onCreate agree on the extra keys and
     * their formats.
     */
    public static class IntentBuilder {

        List<MediaObj> mediaObjs = new ArrayList<>();
        boolean isEditAlbum = false;
        String albumId;
        String albumName;
        long albumTime;

        /**
         * Keeps the given list instead of copying it; buildIntent serializes whatever the list
         * holds at that time.
         */
        public IntentBuilder withMediaObjs(List<MediaObj> mediaObjs) {
            this.mediaObjs = mediaObjs;
            return this;
        }

        /**
         * Switches the intent to edit mode; albumTime is in milliseconds, as updateUi passes it to
         * Calendar.setTimeInMillis.
         */
        public IntentBuilder forEditAlbum(String albumId, String albumName, long albumTime) {
            this.isEditAlbum = true;
            this.albumId = albumId;
            this.albumName = albumName;
            this.albumTime = albumTime;

            return this;
        }

        public Intent buildIntent(Context context) {
            Intent intent = new Intent(context, CreateAlbumActivity.class);

            // The media travel as one JSON array string built from each item's toJson.
            JSONArray jsonArray = new JSONArray();
            for(MediaObj obj : mediaObjs) {

                jsonArray.put(obj.toJson());
            }
            intent.putExtra(mediaObjsExtraKey, jsonArray.toString());

            // A create or dump intent has no editAlbumExtraKey, so onCreate falls back to
            // MEDIADUMP.
            if(isEditAlbum) {
                intent.putExtra(editAlbumExtraKey, isEditAlbum);
                intent.putExtra(albumIdExtraKey, albumId);
                intent.putExtra(albumNameExtraKey, albumName);
                intent.putExtra(albumTimeExtraKey, albumTime);
            }

            return intent;
        }

        /**
         * Rebuilds a builder from the extras; any extra that is missing leaves the field at its
         * default.
         */
        public static IntentBuilder fromIntent(Intent intent) {
            IntentBuilder builder = new IntentBuilder();

            if(intent.hasExtra(mediaObjsExtraKey)) {
                // If the string is not valid JSON the exception is swallowed and the list stays
                // empty, because items are added only after fromJsonArray returns.
                try {
                    for(MediaObj obj : MediaObj.fromJsonArray(new JSONArray(intent.getStringExtra(mediaObjsExtraKey)))) {
                        builder.mediaObjs.add(obj);
                    }
                } catch (JSONException ignored) { }
            }

            if(intent.hasExtra(editAlbumExtraKey)) {
                builder.isEditAlbum = intent.getBooleanExtra(editAlbumExtraKey, false);
            }
            if(intent.hasExtra(albumIdExtraKey)) {
                builder.albumId = intent.getStringExtra(albumIdExtraKey);
            }
            if(intent.hasExtra(albumNameExtraKey)) {
                builder.albumName = intent.getStringExtra(albumNameExtraKey);
            }
            if(intent.hasExtra(albumIdExtraKey)) {
                // If no time extra is present, the current time is used as the default.
                builder.albumTime = intent.getLongExtra(albumTimeExtraKey, Calendar.getInstance().getTimeInMillis());
            }

            return builder;
        }

    }

    /**
     * The event date on screen: it starts as now, takes albumTime in edit mode and gets a new day
     * from the date picker; create and update send its millisecond value.
     */
    Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentLayoutId);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no intent, the fields keep their defaults and the screen opens in MEDIADUMP with an
        // empty list.
        if(intent != null) {
            IntentBuilder intentBuilder = IntentBuilder.fromIntent(intent);
            mediaObjs = intentBuilder.mediaObjs;
            albumId = intentBuilder.albumId;
            albumName = intentBuilder.albumName;
            albumTime = intentBuilder.albumTime;

            if(intentBuilder.isEditAlbum) {
                state = State.EDITALBUM;
            } else {
                state = State.MEDIADUMP;
            }
        }

        // Created before updateUi, which sets it to albumTime in edit mode.
        calendar = Calendar.getInstance();

        rlv_media.setHasFixedSize(true);
        rlv_media.setLayoutManager(new LinearLayoutManager(this));
        rlv_media.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the same list instance that buildPickedList reads later.
        rlv_media.setAdapter(new AlbumCreationAdapter(mediaObjs, this));

        updateUi();

        setListeners();
    }


    /**
     * Sets visibility and the title for the current state; each branch sets only some views and
     * leaves the rest as the layout or an earlier call left them.
     */
    void updateUi() {
        // The date edit icon stays hidden unless edit mode shows it or the user picks a date.
        img_editDate.setVisibility(View.GONE);

        if(state == State.EDITALBUM) {
            btnCreateAlbum.setVisibility(View.GONE);
            tvAddalbumHelper.setVisibility(View.GONE);
            rlv_media.setVisibility(View.GONE);

            // Seeding calendar here means that an untouched date is sent back unchanged by
            // updateAlbum.
            calendar.setTimeInMillis(albumTime);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");

            // A zero time leaves the date text as laid out instead of formatting time zero.
            if(albumTime != 0) {
                tv_eventDate.setText(sdf.format(calendar.getTimeInMillis()));
            }
            img_editDate.setVisibility(View.VISIBLE);


            edit_name.setText(albumName);
            tv_title.setText("Edit Album");

        } else if(state == State.CREATEALBUM) {

            rlv_media.setVisibility(View.VISIBLE);
            edit_name.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view_date.setVisibility(View.VISIBLE);

            btnCreateAlbum.setVisibility(View.GONE);
            tvAddalbumHelper.setVisibility(View.GONE);

            tv_title.setText("Create Album");


        } else {
            // MEDIADUMP hides the name and date inputs and shows the create-album button that
            // switches to CREATEALBUM.
            btnCreateAlbum.setVisibility(View.VISIBLE);
            tvAddalbumHelper.setVisibility(View.VISIBLE);
            tv_title.setText("Upload Photos");

            edit_name.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view_date.setVisibility(View.GONE);
        }
    }



    /**
     * Every handler reads state when it is clicked, not when the listener is attached.
     */
    void setListeners() {

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.logDebug("TSACTIVITY", "Create album clicked");
                switch (state) {
                    case CREATEALBUM :
                        // The name and date are read at click time; createAlbum still checks the
                        // name again through isNameValid.
                        createAlbum(edit_name.getText().toString().trim(), calendar.getTimeInMillis());
                        break;
                    case MEDIADUMP:
                        returnMediaDump();
                        break;
                    case EDITALBUM:
                        updateAlbum(albumId, edit_name.getText().toString().trim(), calendar.getTimeInMillis());
                        break;
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });


        view_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showDatePicker();
            }
        });

        // This is the only place that enters CREATEALBUM; handleBack leads back to MEDIADUMP.
        btnCreateAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = State.CREATEALBUM;
                updateUi();
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back from CREATEALBUM returns to the MEDIADUMP view instead of closing; in the other states
     * the activity finishes without setting a result.
     */
    void handleBack() {
        if(state == State.CREATEALBUM) {
            state = State.MEDIADUMP;
            updateUi();
        } else {
            finish();
        }
    }


    /**
     * The checks run in order (connection, then a non-empty name, then no save already running),
     * and a failed check returns without changing isSaving.
     */
    void updateAlbum(String albumId, String albumName, long albumTime) {

        Logg.logDebug("TSACTIVITY", albumId + " " + albumName + " " + albumTime);

        // Returns early when the connection check reports false.
        if(!DialogUtils.checkInternetDialog(this)) {
            return;
        }
        if(!isNameValid()) {
            return;
        }

        if(isSaving) {
            return;
        }

        isSaving = true;

        FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.editAlbumDone);
        final Dialog dialog = DialogUtils.showLoadingDialog(this, "Saving Album", true);
        dialog.show();

        // On success the callback closes the activity; on failure it only dismisses the dialog and
        // clears isSaving so the user can retry.
        VaultNetworker.updateAlbum(albumId, albumName, albumTime, new VaultController.AlbumUpdateCallback() {
            @Override
            public void onAlbumUpdated() {
                ToastMain.showToast(null, "Updated Album : " + albumId);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                List<PickedObj> pickedObjs = new ArrayList<>();
                for(MediaObj obj : mediaObjs) {
                   pickedObjs.add(new PickedObj(obj));
                }

                // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
                finish();
            }

            @Override
            public void onAlbumUpdateFailed(String cause) {
                ToastMain.showToast(null, "Error creating album");
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                isSaving = false;
            }
        });
    }

    /**
     * Uses the same checks in the same order as updateAlbum; on success the picked media, the new
     * album id and the name become the RESULT_OK result.
     */
    void createAlbum(String albumName, long albumTime) {
        if(!DialogUtils.checkInternetDialog(this)) {
            return;
        }
        if(!isNameValid()) {
            return;
        }

        if(isSaving) {
            return;
        }

        isSaving = true;

        FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.createAlbumDone);
        final Dialog dialog = DialogUtils.showLoadingDialog(this, "Creating Album", true);
        dialog.show();

        VaultNetworker.createAlbumWithDate(albumName, albumTime, VaultUtils.filterServerMedia(new ArrayList<>()), new VaultController.AlbumCreateCallback() {
            @Override
            public void onAlbumCreated(String albumId) {

                ToastMain.showToast(null, "Created Album : " + albumId);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                // albumName here is the method parameter, the trimmed text taken at click time.
                Intent intent = ResultParser.Builder.buildResultIntent(buildPickedList(), albumId, albumName);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onAlbumCreateFailed(String cause) {
                ToastMain.showToast(null, "Error creating album");
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }

                isSaving = false;
            }
        });
    }

    /**
     * Returns the picked media with empty strings for album id and name and closes the screen
     * without any network call.
     */
    void returnMediaDump() {
        Intent intent = ResultParser.Builder.buildResultIntent(buildPickedList(), "", "");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Wraps each media item in a PickedObj and copies its edit layer across; every item must be a
     * LocalMediaObj, because otherwise the cast throws ClassCastException.
     */
    List<PickedObj> buildPickedList() {
        List<PickedObj> pickedObjs = new ArrayList<>();
        for (MediaObj obj: mediaObjs) {
            PickedObj pickedObj = new PickedObj(obj);
            final LocalMediaObj localMediaObj = (LocalMediaObj) obj;
            pickedObj.setEditLayer(localMediaObj.getEditLayer());
            pickedObjs.add(pickedObj);
        }
        return pickedObjs;
    }

    /**
     * Reads the field directly instead of taking the name as a parameter; a name of only spaces,
     * such as three blanks, trims to empty and fails with a toast.
     */
    boolean isNameValid() {
        final String name = edit_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)) {
            ToastMain.showToast("Empty name", "Please add an album name");
            return false;
        }
        return true;
    }

    /**
     * calendar.set changes only year, month and day, so the time of day already in calendar is
     * kept; month is zero-based, as DatePicker supplies it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendar.set(year, month, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
            tv_eventDate.setText(sdf.format(calendar.getTimeInMillis()));
            img_editDate.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Opens on today's date, not on calendar's current value, and limits the range from the end of
     * the year before a lower limit year up to the end of today.
     */
    void showDatePicker() {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);

        // Moving to 23:59:59 lets all of today fall within the maximum.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);

        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        // Lower bound goes back five years, or further to the last listed kid's birth year
        long yearlimit = c.get(Calendar.YEAR) - 5;

        // Only the last kid in the handler's list is checked; for example, in year Y with that kid
        // born in Y-8, the limit drops from Y-5 to Y-8.
        ArrayList<Kid> kidList = new ArrayList<Kid>(MainApplication.getInstance().data.kidHandler.getKidsList());
        if(kidList != null && kidList.size() > 0) {
            final Kid kid = kidList.get(kidList.size() - 1);
            // Reusing c replaces today's fields, including the 23:59:59 time, with the kid's birth
            // moment.
            c.setTimeInMillis(kid.dob);
            if(c.get(Calendar.YEAR) < yearlimit) {
                yearlimit = c.get(Calendar.YEAR);
            }
        }

        // Calendar resolves day 0 leniently to the last day of the month before, so with limit L
        // the minimum is the last day of December in L-1, at whatever time of day c still holds.
        c.set(Calendar.YEAR, (int) yearlimit);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 0);

        datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

        datePickerDialog.show();
    }


    /**
     * Analytics are on for this screen, while the default view and content node below are null.
     */
    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return null;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }
}
