/*
 * Shows a form for creating a dated milestone album from a name typed into a header sub-view and a
 * date picked from a dialog. The date is kept in selectedDate, where 0 means none is chosen, and
 * every validity check reads it together with the trimmed name from the header holder. Editing the
 * name or picking a date recomputes validity and swaps between the active and inactive create
 * buttons, while invalid taps reveal one error at a time. A valid submit calls createMilestone,
 * which asks the vault networker for an album on that date and opens it in milestone mode. The
 * flag it passes differs between the add-photos button and the save button.
 */
package com.valrenia.core.modules.mediavault.Activities.NewAlbum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.modules.mediavault.Views.MilestoneHeaderSubHolder;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.DateDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CreateMilestoneActivity extends ValreniaActivity {
    static String TAG = "ADDALBUMACTIVITY";
    Context context;
    /**
     * Date in epoch milliseconds; 0 stands for no date, so hasSelectedDate treats it as unset.
     */
    long selectedDate = 0;
    /**
     * Wraps the bound header_sub view and provides the name field, the date field and the error
     * indicators used throughout.
     */
    MilestoneHeaderSubHolder headerHolder;

    @BindView(R.id.btn_add)
    View btn_add;
    @BindView(R.id.btn_back)
    View btn_back;

    @BindView(R.id.header_sub)
    View header_sub;

    /**
     * setCreateButtonsVisible keeps exactly one of this button and btn_create_inactive on screen.
     */
    @BindView(R.id.btn_create)
    View btn_create;
    @BindView(R.id.btn_create_inactive)
    View btn_create_inactive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_add_milestonename);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ButterKnife.bind(this);
        // The holder can be built only after binding fills header_sub, and it must exist before
        // setupListeners reads its fields; errors start hidden.
        headerHolder = new MilestoneHeaderSubHolder(header_sub);
        headerHolder.setErrorVisible(false);
        setupListeners();
    }

    private void setupListeners() {

        btn_back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.MilestoneCreate.back);
                finish();
            }
        });

        btn_add.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The name is checked first, so when both are missing only the name error appears;
                // the date error shows only once the name passes.
                if(!isFormValid()) {
                    if(!hasValidName()) {
                        headerHolder.setNameErrorVisible(true);
                    } else if(!hasSelectedDate()) {
                        headerHolder.setDateErrorVisible(true);
                    }
                } else {
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.MilestoneCreate.addPhotos);
                    // This path passes altEnabled true through to the opened album's intent, while
                    // the save button passes false.
                    createMilestone(getAlbumName(), selectedDate, true);
                }
            }
        });

        btn_create.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Does nothing while the form is invalid; in that case the inactive twin button is
                // the one that reports errors.
                if(isFormValid()) {
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.MilestoneCreate.save);
                    createMilestone(getAlbumName(), selectedDate, false);
                }
            }
        });

        btn_create_inactive.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Uses the same error order as the add button, without any network call.
                if(!hasValidName()) {
                    headerHolder.setNameErrorVisible(true);
                } else if(!hasSelectedDate()) {
                    headerHolder.setDateErrorVisible(true);
                }
            }
        });

        headerHolder.et_date.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog opens on the current time when no date has been chosen yet, and
                // otherwise on the previous choice.
                new DateDialog(CreateMilestoneActivity.this)
                        .setDate(selectedDate == 0 ? System.currentTimeMillis() : selectedDate)
                        .setTitleText("Enter an approximate date if you cant remember").setUpdateText("Done")
                        .setSuccessCallback(new DateDialog.SuccessCallback() {
                            @Override
                            public void onSuccess(long time) {
                                // The field must be set before showDate, which reads selectedDate
                                // rather than its argument to choose between blank and formatted
                                // text.
                                selectedDate = time;
                                showDate(time);
                                setCreateButtonsVisible(isFormValid());
                                // Both error indicators are then recomputed, which hides the date
                                // error now that a date exists and reflects the current name.
                                refreshDateState();
                                FlurryObject.logEvent(FlurryObject.App.MemoryLane.MilestoneCreate.date);
                            }
                        }).showIfActive(true);
            }
        });

        // With selectedDate still 0, this leaves the date field blank and shows the inactive
        // create button.
        showDate(selectedDate);
        setCreateButtonsVisible(isFormValid());

        headerHolder.et_albumName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validity is recomputed on every edit, and the name error updates live, but the
                // date error is left as it was.
                setCreateButtonsVisible(isFormValid());
                headerHolder.setNameErrorVisible(!hasValidName());
            }
        });

        headerHolder.et_albumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the name field are only logged.
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.MilestoneCreate.name);
            }
        });
    }

    private boolean isFormValid() {
        return hasValidName() && hasSelectedDate();
    }

    private boolean hasSelectedDate() {
        return selectedDate != 0;
    }

    // a name must be non-empty and at most 60 characters long
    private boolean hasValidName() {
        // For example, a trimmed name of 61 characters fails here, and so does a name made only of
        // spaces.
        return !getAlbumName().isEmpty() && getAlbumName().length() < 61;
    }

    private void refreshDateState() {
        headerHolder.setDateErrorVisible(!hasSelectedDate());
        headerHolder.setNameErrorVisible(!hasValidName());
    }

    private void showDate(long time) {
        // The pattern puts the abbreviated month and the day on one line and the year on the next,
        // using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd " + "\n" + "yyyy");
        headerHolder.et_date.setText(selectedDate == 0 ? "" : format.format(time));
    }

    private void setCreateButtonsVisible(boolean visible) {
        // The two visibilities are always opposite, so exactly one create button is on screen.
        btn_create.setVisibility(visible ? View.VISIBLE : View.GONE);
        btn_create_inactive.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    private String getAlbumName() {
        // The name is trimmed, so leading and trailing spaces neither count toward the length
        // limit nor reach the server.
        return headerHolder.et_albumName.getText().toString().trim();
    }

    public void createMilestone(final String albumName, final long date, final boolean altEnabled) {
        final Dialog dialog = DialogUtils.showLoadingDialog(this, "Creating Milestone", true);
        // The date is sent as its millisecond value, and the media list is derived from an empty
        // list.
        VaultNetworker.createAlbumOnDate(albumName, date, VaultUtils.filterServerMedia(new ArrayList<>()), new VaultController.AlbumCreateCallback() {
            @Override
            public void onAlbumCreated(String albumId) {
                ToastMain.showToast(null, "Created Album : " + albumId);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On success the milestone is opened before finish, carrying altEnabled through to
                // the album view.
                openMilestone(albumId, altEnabled);
                finish();
            }

            @Override
            public void onAlbumCreateFailed(String error) {
                ToastMain.showToast(null, "Error creating album");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Failure also closes the screen, discarding the entered name and date.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_kid_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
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

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    private void openMilestone(String albumId, boolean altEnabled) {
        // Opens the new album in milestone split mode, with altEnabled taken from whichever button
        // started the creation.
        startActivity(new MediaVault.IntentBuilder()
                .viewType(MediaVault.ViewType.ALBUM)
                .albumId(albumId)
                .setAltEnabled(altEnabled)
                .splitType(MediaVault.SplitType.MILESTONE)
                .build(this));
    }
}
