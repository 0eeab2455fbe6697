/*
 * Lets the user add a born kid, add a pregnancy as an unborn kid, edit either one, or convert an
 * existing kid's type; the mode comes from intent extras read in onCreate. Input listeners set
 * per-field flags and the values kidName, isBoy, birthDate and photoUrl. updateSaveButton turns
 * the completion flags into canSave, and a separate set of change flags decides whether back asks
 * before discarding. A picked photo is uploaded at once and only the path it returns is kept.
 * Saving checks for a duplicate, shows a blocking dialog and calls KidsNetworker, then updates
 * KidHandler, broadcasts the change, refreshes dependent data and finishes with RESULT_OK.
 */
package com.valrenia.core.modules.family.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.ImageCropperPage;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ChatMsgsNetworkHandler;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Image;
import com.valrenia.core.modules.family.Controllers.Helpers.KidsNetworker;
import com.valrenia.core.modules.family.Controllers.KidCallbacks;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.posts.channels.Controller.PostChannelDataController;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.DateDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.FileUploadAws;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.SingleClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class KidFormActivity extends ValreniaActivity {

    /**
     * kidId is read from the intent in edit mode and changeKidId in change-type mode. editingKid
     * and changingKid are the matching KidHandler entries. readIntentExtras finishes the activity
     * when either lookup returns null, so later code dereferences them freely in their own modes.
     */
    String kidId;
    String changeKidId;
    Kid editingKid;
    Kid changingKid;

    KidHandler kidHandler;

    Dialog savingDialog;

    int layoutRes = R.layout.activity_kid_details_edit;

    /**
     * Completion flags that updateSaveButton reads when deciding canSave; in edit mode
     * applyKidLayout or applyExpectingLayout presets them from the stored kid.
     */
    boolean genderSelected = false;
    boolean nameEntered = false;
    boolean dateSelected = false;
    boolean photoChanged = false;

    /**
     * Change flags which, together with photoUploaded, decide in handleBackAction whether leaving
     * asks for confirmation; only user actions set them, never the edit-mode prefill.
     */
    boolean genderChanged = false;
    boolean formChanged = false;
    boolean dateChanged = false;

    boolean photoUploaded = false;
    boolean isExpecting = false;
    Boolean cachedFlag = null;

    @BindView(R.id.savebutton)
    View save;
    @BindView(R.id.expect_kid)
    TextView title;
    @BindView(R.id.baby_selfie)
    CircularImageView image;
    @BindView(R.id.upload_loading_bar)
    ProgressBar upload_progress;
    @BindView(R.id.baby_boy)
    TextView boy;
    @BindView(R.id.baby_girl)
    TextView girl;
    @BindView(R.id.date)
    EditText date;
    @BindView(R.id.baby_name)
    EditText name;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.gender)
    View gender;
    @BindView(R.id.image_layout)
    View image_layout;
    @BindView(R.id.elephant_icon)
    ImageView elephant;
    @BindView(R.id.pen_icon)
    ImageView pen;
    @BindView(R.id.done_button)
    TextView tvSave;

    @BindView(R.id.tell_us_about_your_due_date)
    TextView tell_us_text;

    boolean isEdit = false;
    boolean isChangingType = false;
    boolean prefillingName = false;
    /**
     * Request code passed to startActivityForResult for the cropper; onActivityResult ignores
     * results that carry any other code.
     */
    int imageRequestCode = 2010;
    /**
     * Gate checked by the save click; it is written only through setSaveEnabled, so the Done label
     * color stays in step with it.
     */
    Boolean canSave = false;

    /**
     * Values sent to KidsNetworker on save, all null at first. kidName is filled by the name
     * listeners, isBoy by the gender buttons, birthDate by onDateSelected or the expecting edit
     * prefill, and photoUrl by a finished upload.
     */
    String kidName;
    String photoUrl;
    Boolean isBoy;
    Long birthDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the layout must be inflated before ButterKnife binds views, the
        // listeners need the bound views, and setupForm relies on the isExpecting and editingKid
        // values that readIntentExtras sets.
        setContentView(layoutRes);
        kidHandler = MainApplication.getInstance().data.kidHandler;

        ButterKnife.bind(this);

        bindListeners();

        readIntentExtras();
        // readIntentExtras calls finish when the kid to edit or convert is not found; returning
        // here keeps setupForm from dereferencing a null kid.
        if (isFinishing()) {
            return;
        }

        setupForm();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cropper's static flag is reset on every result, before any early return.
        ImageCropperPage.resultReceived = false;
        // This check runs before the request-code check, so a cancelled or empty result shows the
        // failed-upload toast whatever request it belongs to.
        if (resultCode == RESULT_CANCELED || data == null) {
            ToastMain.showToast("", "Photo was not uploaded!");
            return;
        }

        if (requestCode != imageRequestCode)
            return;

        try {
            String mCurrentPhotoPath = data.getStringExtra("filepath");
            if (mCurrentPhotoPath == null) {
                ToastMain.showToast("", "No image uploaded!");
                return;
            }
            final File file = new File(mCurrentPhotoPath);
            if (file==null){
                ToastMain.showToast("", "No image uploaded!");
                return;
            }

            // While the upload runs the progress bar shows and saving is disabled; the completed
            // callback re-evaluates the save state through updateSaveButton, whereas the error
            // callback only hides the bar.
            upload_progress.setVisibility(View.VISIBLE);
            setSaveEnabled(false);
            // FileUploadAws takes error, completion and progress listeners and is started with an
            // Image named by the trimmed path text after the last slash, so a path ending in
            // /pics/crop.jpg yields crop.jpg.
            new FileUploadAws(new FileUploadAws.UploadErrorListener() {
                @Override
                public void onUploadError(String errorMsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastMain.showToast(null, "Photo could not be changed!");
                            upload_progress.setVisibility(View.GONE);
                        }
                    });
                }
            }, new FileUploadAws.UploadCompletedListener() {
                @Override
                public void onUploadCompleted(String path) {
                    // View and flag updates are posted to the UI thread with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoChanged = true;
                            photoUploaded = true;
                            upload_progress.setVisibility(View.GONE);
                            updateSaveButton();
                            ToastMain.showToast(null, "Picture was changed successfully!");
                            // The preview is decoded from the local file, not from the uploaded
                            // path, and scaled to 100 by 100 pixels without filtering before it is
                            // shown in the circular view.
                            Bitmap imageBitmap = BitmapFactory.decodeFile(file.getPath());
                            Bitmap scaledBitmap  = Bitmap.createScaledBitmap(imageBitmap,100,100,false);
                            image.setImageBitmap(scaledBitmap);
                        }
                    });
                    // The path returned by the upload, not the local file, is what save sends as
                    // photoUrl.
                    photoUrl = path;
                }
            }, new FileUploadAws.UploadProgressListener() {
                @Override
                public void onProgress(long bytesUploaded, int progress) {
                    // setProgress is called directly from the progress callback, without posting
                    // to the UI thread.
                    upload_progress.setProgress(progress);
                }
            }, null).uploadImage(new Image(file.getPath().substring(file.getPath().lastIndexOf('/') + 1).trim(), file, FileUploadAws.FileType.BABY_IMAGE));
        } catch (Exception e) {
            // Any exception thrown while preparing or starting the upload is logged, hides the
            // progress bar and shows the failure toast.
            Logg.logError("Bitmap parsing error", e != null ? e.getLocalizedMessage() : "");
            upload_progress.setVisibility(View.GONE);
            ToastMain.showToast(null, "Photo could not be changed!");
        }
    }

    private void setupExpectingMode() {
        // Both setup paths start with saving disabled, even in edit mode with every field
        // prefilled, so the first user change that goes through updateSaveButton is what enables
        // it.
        setSaveEnabled(false);
        applyExpectingLayout();
    }

    private void setupKidMode() {
        setSaveEnabled(false);
        applyKidLayout();
    }


    private void setupForm() {

        if (isExpecting) {
            setupExpectingMode();
        } else {
            setupKidMode();
        }
        name.clearFocus();
    }

    private void readIntentExtras() {
        // With no extras the defaults stand: a new, born kid. In edit mode the kind comes from the
        // stored kid's unborn field and isFutureKid is not read. Otherwise isFutureKid picks the
        // kind, and changeKidType asks to convert the kid given by kidId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isEdit = bundle.getBoolean("isEdit", false);
            if (isEdit) {
                kidId = bundle.getString("kidId");
                editingKid = kidHandler.getKidById(kidId);
                if (editingKid == null) {
                    ToastMain.showToast("", "Can't edit this kid's profile");
                    finish();
                    return;
                }
                else{
                    isExpecting=editingKid.unborn;
                }
            } else {
                isChangingType = bundle.getBoolean("changeKidType", false);
                isExpecting = bundle.getBoolean("isFutureKid", false);
                if (isChangingType) {
                    changeKidId = bundle.getString("kidId");
                    changingKid = kidHandler.getKidById(changeKidId);
                    if (changingKid == null) {
                        ToastMain.showToast("", "Can't edit this kid's profile");
                        finish();
                        return;
                    }
                }
            }
        }
    }

    private void bindListeners() {

        date.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The analytics event differs by mode, while the picker itself is shared.
                if (!isExpecting)
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.dateSelect);
                else
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Expecting.selectDate);

                showDatePicker();
            }
        });

        findViewById(R.id.back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                handleBackAction();
            }
        });

        boy.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.genderBoy);
                // Choosing a gender marks it as selected for validation and as changed for the
                // discard prompt, records isBoy, and swaps the selected and unselected styles of
                // the two buttons before re-checking save.
                genderSelected = true;
                genderChanged = true;
                isBoy = true;
                boy.setBackground(getResources().getDrawable(R.drawable.kid_gender_boy_selected));
                boy.setTextColor(getResources().getColor(R.color.white));
                girl.setBackground(getResources().getDrawable(R.drawable.kid_gender_girl_unselected));
                girl.setTextColor(getResources().getColor(R.color.kid_genderselect_girl));
                updateSaveButton();
            }
        });

        save.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!isExpecting)
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.save);
                else
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Expecting.save);

                // canSave holds the last updateSaveButton result; when it is false, the toast
                // names the first missing field through validationMessage instead of saving.
                if (!canSave) {
                    ToastMain.showToast("Incomplete info", validationMessage());
                    return;
                }
                saveKid();
            }
        });

        girl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.genderGirl);
                genderSelected = true;
                genderChanged = true;
                isBoy = false;
                girl.setBackground(getResources().getDrawable(R.drawable.kid_gender_girl_selected));
                girl.setTextColor(getResources().getColor(R.color.white));
                boy.setBackground(getResources().getDrawable(R.drawable.kid_gender_boy_unselected));
                boy.setTextColor(getResources().getColor(R.color.kid_genderselect_boy));
                updateSaveButton();
            }
        });

        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key commits the name as the text watcher does, then hides the keyboard
                // and consumes the action; other editor actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nameEntered = true;
                    formChanged = true;
                    kidName = name.getText().toString();
                    updateSaveButton();
                    KeyboardUtils.hideKeyboard(KidFormActivity.this);
                    name.clearFocus();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The watcher keeps kidName and nameEntered in step with every edit, so a name typed
        // without pressing Done still counts.
        name.addTextChangedListener(nameWatcher);

        image.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A false result from checkInternetDialog stops here, before any permission
                // request. The cropper is launched only when every requested storage and camera
                // permission is granted, and its result returns to onActivityResult under
                // imageRequestCode.
                if (!DialogUtils.checkInternetDialog(KidFormActivity.this))
                    return;

                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
                permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
                permissions.add(Permissions.PermissionType.camera);
                askPermissions(permissions, new Permissions.PermissionsCallback() {
                    @Override
                    public void onResult(boolean areAllPermissionsEnabled) {
                        if (areAllPermissionsEnabled) {
                            Intent intent = new Intent(KidFormActivity.this, ImageCropperPage.class);
                            startActivityForResult(intent, imageRequestCode);
                        }
                    }
                }, null, FeatureId.KID_DETAIL);
            }
        });
    }

    /**
     * Checks run in the order name, date, gender and return the first one missing; the name is
     * trimmed, so whitespace alone counts as empty. When a born kid passes all three the generic
     * prompt is returned, and in expecting mode an empty string is returned once a date is set.
     */
    String validationMessage() {
        if (isExpecting) {
            if (!dateSelected) {
                return "Please select a date";
            }

        } else {
            if (name.getText() == null || "".equals(name.getText().toString().trim())) {
                return "Please provide a name";
            }

            if (!dateSelected) {
                return "Please select a date";
            }

            if (!genderSelected) {
                return "Please select a gender";
            }

            return "Please complete the profile";
        }


        return "";
    }


    /**
     * Expecting mode hides the name, gender and photo inputs and shows the illustration. When
     * editing, the stored due date is shown and copied into birthDate, so saving without a new
     * pick resends the same value.
     */
    private void applyExpectingLayout() {
        name.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        gender.setVisibility(View.GONE);
        elephant.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        pen.setVisibility(View.GONE);
        tell_us_text.setText("Tell us about your due date!");
        date.setHint("Expected birthday");

        if (isEdit) {
            // The pattern MMM dd, yyyy gives an abbreviated month name, a two-digit day and a
            // four-digit year in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            date.setText(sdf.format(editingKid.dob));
            birthDate = editingKid.dob;
            title.setText("Update");
            dateSelected = true;
        }
    }

    private void applyKidLayout() {
        name.setVisibility(View.VISIBLE);
        gender.setVisibility(View.VISIBLE);
        elephant.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        pen.setVisibility(View.VISIBLE);
        date.setHint("Date of birth");
        // Edit mode fills the date text and the completion flags from the stored kid but leaves
        // birthDate, kidName, isBoy and photoUrl null until the user changes the matching inputs.
        if (isEdit) {
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            date.setText(sdf.format(editingKid.dob));
            dateSelected = true;
            title.setText("Update your kid details");

            if (editingKid.name != null || !"".equals(editingKid.name)) {
                // prefillingName is raised just before setText, so the watcher skips this
                // programmatic change and leaves formChanged false; the watcher lowers the flag
                // again.
                prefillingName = true;
                name.setText(editingKid.name);
                nameEntered = true;
            }

            if (editingKid.profilePic != null || !"".equals(editingKid.profilePic)) {
                // The stored picture loads through the image loader, with the default baby
                // drawable for loading, empty and failing URIs, and is cached in memory and on
                // disk.
                MImageLoader.getInstance().displayImage(editingKid.profilePic, image, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_default)
                        .showImageForEmptyUri(R.drawable.baby_default).showImageOnFail(R.drawable.baby_default).cacheInMemory(true).cacheOnDisk(true).build());
                photoChanged = true;
            }

            // A null isMale leaves both gender buttons in their layout styles and genderSelected
            // false, so the user must choose one before saving.
            if (editingKid.isMale != null) {
                boy.setBackground(getResources().getDrawable(editingKid.isMale ? R.drawable.kid_gender_boy_selected : R.drawable.kid_gender_boy_unselected));
                boy.setTextColor(getResources().getColor(editingKid.isMale ? R.color.white : R.color.kid_genderselect_boy));
                girl.setBackground(getResources().getDrawable(!editingKid.isMale ? R.drawable.kid_gender_girl_selected : R.drawable.kid_gender_girl_unselected));
                girl.setTextColor(getResources().getColor(!editingKid.isMale ? R.color.white : R.color.kid_genderselect_girl));
                genderSelected = true;
            }

        } else {
            // A new kid starts with neither gender highlighted.
            boy.setBackground(getResources().getDrawable(R.drawable.kid_gender_boy_none));
            boy.setTextColor(getResources().getColor(R.color.forum_darker_text_color));
            girl.setBackground(getResources().getDrawable(R.drawable.kid_gender_girl_none));
            girl.setTextColor(getResources().getColor(R.color.forum_darker_text_color));
        }
    }


    private void saveKid() {
        // The duplicate check runs before the blocking dialog opens, so a duplicate only shows a
        // toast and leaves the form editable.
        if (isDuplicateKid()) {
            ToastMain.showToast("", "You've already added a kid with that name and date of birth :)");
            return;
        }
        showSavingDialog();
        if (isExpecting) {
            submitPregnancy();
        } else {
            submitNewKid();
        }
    }

    // Matches a born kid with the same name whose birth date is today's date.
    private boolean isDuplicateKid() {
        for (Kid kid : kidHandler.getKidsList()) {
            // Calendar fields are read in the device's default time zone, so the day comparison
            // uses the local calendar day. A null kidName never matches, because equalsIgnoreCase
            // returns false for null.
            Calendar c2 = Calendar.getInstance();
            int dform2 = c2.get(Calendar.DAY_OF_MONTH);
            int mform2 = c2.get(Calendar.MONTH);
            int yform2 = c2.get(Calendar.YEAR);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(kid.dob);
            int dform = c.get(Calendar.DAY_OF_MONTH);
            int mform = c.get(Calendar.MONTH);
            int yform = c.get(Calendar.YEAR);
            boolean isSameDate = (dform == dform2 && mform == mform2 && yform == yform2);
            if (kid.name != null && !kid.unborn && kid.name.equalsIgnoreCase(kidName) && isSameDate) {
                return true;
            }
        }
        return false;
    }

    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Ignores the change caused by prefilling the name in edit mode.
            if (prefillingName && isEdit) {
                prefillingName = false;
                return;
            }

            // Clearing the field or leaving only spaces counts as no name but still as a change,
            // so the discard prompt appears even when a name was removed.
            if (s == null || "".equals(s.toString().trim())) {
                nameEntered = false;
                formChanged = true;
                kidName = "";
                updateSaveButton();
                return;
            }
            nameEntered = true;
            formChanged = true;
            kidName = s.toString();
            updateSaveButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    private void setSaveEnabled(boolean enabled) {
        // Only the text color of the Done label changes; the save view stays clickable, so its
        // handler can explain what is missing.
        canSave = enabled;
        tvSave.setTextColor(enabled ? getResources().getColor(R.color.ColorPrimary) : getResources().getColor(R.color.forum_darker_text_color));
    }

    private void updateSaveButton() {

        // A new born kid needs the name, date and gender flags, while editing a born kid re-reads
        // the trimmed text of the name field instead of nameEntered. In expecting mode any call
        // enables saving, and in that layout calls come from picking a date.
        if (!isEdit) {
            if (isExpecting) {
                setSaveEnabled(true);
            } else {
                if (nameEntered && dateSelected && genderSelected) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }
        } else {

            if (isExpecting) {
                setSaveEnabled(true);
                return;
            }

            if (name.getText() != null && !"".equals(name.getText().toString().trim()) && genderSelected && dateSelected) {
                setSaveEnabled(true);
            } else {
                setSaveEnabled(false);
            }
        }
    }


    private void showDatePicker() {
        Calendar myCalendar = Calendar.getInstance();
        if (isEdit) {
            myCalendar.setTimeInMillis(editingKid.dob);
        }

        // For a born kid the earliest date is twelve years before now and the latest is now plus
        // one second. For a pregnancy the range runs from now minus one second to now plus 364
        // days, that is 364 × 86,400,000 = 31,449,600,000 ms. The one-second margins keep the
        // current instant inside the range.
        Calendar cNew = Calendar.getInstance();
        if (!isExpecting) {
            cNew.add(Calendar.YEAR, -12);
        }
        // The picker opens on the stored dob when editing, and otherwise on the current time.
        new DateDialog(KidFormActivity.this).setDate(isEdit ? editingKid.dob : System.currentTimeMillis())
                .setMinDate(cNew.getTimeInMillis() - 1000)
                .setMaxDate(System.currentTimeMillis() + (isExpecting ? (364 * 24 * 60 * 60 * 1000L) : 1000))
                .setSuccessCallback(new DateDialog.SuccessCallback() {
                    @Override
                    public void onSuccess(long l) {

                        if (!isExpecting)
                            FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.dateUpdate);
                        else
                            FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Expecting.dateUpdate);

                        String dogDate = new SimpleDateFormat("MM/dd/yyyy").format(l);
                        if (dogDate.isEmpty()) {
                            Toast.makeText(KidFormActivity.this, "Enter valid date of birth of the kid.", Toast.LENGTH_SHORT).show();
                        } else {
                            onDateSelected(l);
                        }
                    }

                }).setCancelCallback(new DateDialog.CancelCallback() {
            @Override
            public void onCancel() {
                if (!isExpecting)
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.dateCancel);
                else
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Expecting.dateCancel);
            }
        }).showIfActive(true);
    }

    /**
     * Marks the date as changed even when the same day is picked again, so back then asks for
     * confirmation.
     */
    public void onDateSelected(Long l) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        date.setText(sdf.format(l));
        date.setTextColor(getResources().getColor(R.color.forum_darker_text_color));
        dateSelected = true;
        dateChanged = true;
        birthDate = l;
        updateSaveButton();
    }


    private void submitNewKid() {
        // The start broadcast goes out before any branch, so listeners hear that a modification
        // began whether the form is editing, converting or creating; pregnancy saves do not send
        // it.
        LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.kidModifyStart().toIntent());
        // The one-element array lets the anonymous callbacks assign the broadcast object, since
        // captured locals must be effectively final.
        final MyDetailsUpdateBroadcastObj[] holder = new MyDetailsUpdateBroadcastObj[1];

        if (isEdit) {
            KidsNetworker.updateKidDetails(editingKid.kidId, birthDate, kidName, isBoy, photoUrl, new KidCallbacks.KidUpdateCallback() {
                @Override
                public void onUpdated(Kid kid) {

                    // On success the returned kid replaces the old one in KidHandler, and the
                    // change is persisted, broadcast and refreshed before the activity closes; on
                    // failure the dialog closes and the form stays open for another try.
                    MainApplication.getInstance().data.kidHandler.replaceKid(kid);
                    // applyKidLayout sets dateSelected in edit mode and nothing clears it, so this
                    // branch sends kidDobUpdated.
                    if (dateSelected) {
                        holder[0] = MyDetailsUpdateBroadcastObj.Builder.kidDobUpdated(kidId);
                    } else {
                        holder[0] = MyDetailsUpdateBroadcastObj.Builder.kidDetailsUpdated(kidId);
                    }
                    LocalBroadcastHandler.send(holder[0].toIntent());
                    KidHandler.getInstance().saveKids();
                    refreshChats();
                    refreshVault();
                    dismissSavingDialog();
                    PostChannelDataController.getInstance().refreshChannels();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onUpdateFailed() {
                    dismissSavingDialog();
                    ToastMain.showToast("Error in saving kid", "Unable to update kid");
                }
            });
        } else if (isChangingType) {
            // Converting uses changingKid's id and broadcasts a dob update carrying the id of the
            // returned kid.
            KidsNetworker.updateKidAndType(changingKid.kidId, birthDate, kidName, isBoy, photoUrl, new KidCallbacks.KidUpdateCallback() {
                @Override
                public void onUpdated(Kid kid) {
                    MainApplication.getInstance().data.kidHandler.replaceKid(kid);
                    holder[0] = MyDetailsUpdateBroadcastObj.Builder.kidDobUpdated(kid.kidId);
                    LocalBroadcastHandler.send(holder[0].toIntent());
                    refreshChats();
                    refreshVault();
                    PostChannelDataController.getInstance().refreshChannels();
                    KidHandler.getInstance().saveKids();
                    dismissSavingDialog();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onUpdateFailed() {
                    dismissSavingDialog();
                    ToastMain.showToast("Error in saving kid", "Unable to change kid type");
                }
            });
        } else {
            KidsNetworker.createKid(birthDate, kidName, isBoy, photoUrl, new KidCallbacks.KidCreateCallback() {
                @Override
                public void onCreated(Kid kid) {

                    // When KidHandler already holds a kid with the returned id, the activity
                    // closes with RESULT_OK without adding, broadcasting or refreshing. Otherwise
                    // the new kid is added, saveKids runs both before and after the refreshes, and
                    // analytics logs success.
                    boolean uniqueKid = kidHandler.getKidById(kid.kidId) != null;
                    if (!uniqueKid) {
                        kidHandler.addKid(kid);
                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.createdSuccessfully);

                        holder[0] = MyDetailsUpdateBroadcastObj.Builder.kidAdded(kid.kidId);
                        LocalBroadcastHandler.send(holder[0].toIntent());
                        KidHandler.getInstance().saveKids();
                        refreshChats();
                        refreshVault();
                        PostChannelDataController.getInstance().refreshChannels();
                        KidHandler.getInstance().saveKids();
                        dismissSavingDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        dismissSavingDialog();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onCreateFailed() {
                    dismissSavingDialog();
                    ToastMain.showToast("Error in saving kid", "Unable to create kid");
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.AddKid.creationFailed);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    private void handleBackAction() {
        // Any user change recorded by a change flag triggers a discard confirmation, and declining
        // keeps the form open; with no changes, back closes at once with RESULT_CANCELED.
        if (dateChanged || genderChanged || photoUploaded || formChanged) {
            DialogUtils.showDiscardDialog(KidFormActivity.this, "Are you sure you want to discard this page?", new DialogUtils.DialogUtilsBinaryCallback() {
                @Override
                public void onPositive() {
                    KidFormActivity.this.setResult(RESULT_CANCELED);
                    KidFormActivity.this.finish();

                }

                @Override
                public void onNegative() {

                }
            });
        } else {
            KidFormActivity.this.setResult(RESULT_CANCELED);
            KidFormActivity.this.finish();
        }
    }

    private void submitPregnancy() {
        final MyDetailsUpdateBroadcastObj[] holder = new MyDetailsUpdateBroadcastObj[1];
        if (isEdit) {
            // Updating a pregnancy sends only the due date for kidId. On success the dob of the
            // stored editingKid is overwritten locally instead of being replaced by the returned
            // kid, and the vault is not refreshed on this path.
            KidsNetworker.updateKidDob(kidId, birthDate, new KidCallbacks.KidUpdateCallback() {
                @Override
                public void onUpdated(Kid kid) {
                    editingKid.dob = birthDate;
                    KidHandler.getInstance().saveKids();
                    holder[0] = MyDetailsUpdateBroadcastObj.Builder.kidDetailsUpdated(editingKid.kidId);
                    LocalBroadcastHandler.send(holder[0].toIntent());
                    refreshChats();
                    PostChannelDataController.getInstance().refreshChannels();
                    dismissSavingDialog();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onUpdateFailed() {
                    dismissSavingDialog();
                    ToastMain.showToast("Error in saving kid", "Unable to update pregnancy");
                }
            });
        } else {
            // A new pregnancy is added straight to KidHandler without the existing-id check used
            // for born kids.
            KidsNetworker.createUnbornKid(birthDate, new KidCallbacks.KidCreateCallback() {
                @Override
                public void onCreated(Kid kid) {
                    kidHandler.addKid(kid);
                    KidHandler.getInstance().saveKids();
                    holder[0] = MyDetailsUpdateBroadcastObj.Builder.kidAdded(kid.kidId);
                    LocalBroadcastHandler.send(holder[0].toIntent());
                    refreshChats();
                    refreshVault();
                    PostChannelDataController.getInstance().refreshChannels();
                    dismissSavingDialog();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onCreateFailed() {
                    dismissSavingDialog();
                    ToastMain.showToast("Error in saving kid", "Unable to add pregnancy");
                }
            });
        }
    }

    private void refreshChats() {
        // Starts a fetch of the user's chat groups after a kid change.
        ChatMsgsNetworkHandler.getInstance().fetchMyChatGroups();
    }

    private void refreshVault() {
        // Starts a prefetch of the vault albums after a kid change.
        VaultMyCollectionsController.getInstance().prefetchAlbums();
    }

    private void showSavingDialog() {
        // The loading dialog is non-cancelable, so back cannot dismiss it while a request runs;
        // the callbacks close it through dismissSavingDialog.
        savingDialog = DialogUtils.showLoadingDialog(KidFormActivity.this, "Saving ...", true);
        savingDialog.setCancelable(false);
        savingDialog.show();
    }

    private void dismissSavingDialog() {
        try {
            // Dismissal is skipped once the activity is finishing, and an
            // IllegalArgumentException, which Dialog.dismiss can throw when its window is no
            // longer attached, is swallowed.
            if (!isFinishing() && savingDialog != null && savingDialog.isShowing())
                savingDialog.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * These ValreniaActivity hooks all return null in this activity.
     */
    @Override
    public Context provideContext() {
        return null;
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
        return null;
    }
}
