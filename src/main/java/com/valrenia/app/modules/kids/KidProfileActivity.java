/*
 * Shows one child's profile screen and lets the user manage it. The screen has two layouts: one
 * for a born child (photo, name, gender, birthday, age, next vaccine date) and one for a pregnancy
 * (weeks pregnant, days to the due date, trimester). onCreate looks the kid up in the shared
 * kidHandler by the id extra and hands it to bindKid, which redraws whichever layout fits; photo
 * upload, photo deletion and incoming detail broadcasts all end by calling bindKid again. A new
 * photo travels pickPhoto, then a permission request, then the picker (request 5001), then
 * onActivityResult, uploadMedia (compress, then upload) and updateKidPhoto. While progressBar is
 * visible it also serves as a busy flag that blocks photo picking and the options dialog.
 */
package com.valrenia.app.modules.kids;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.models.ButtonObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Vaccine;
import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Activities.KidFormActivity;
import com.valrenia.core.modules.family.Activities.vaccinationscreen.StartVaccinationActivity;
import com.valrenia.core.modules.family.Controllers.Helpers.KidsNetworker;
import com.valrenia.core.modules.family.Controllers.KidCallbacks;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.ResultParser;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerActivity;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.FileUploadAws;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.PregnancyUtils;
import com.valrenia.core.views.RefClickListener;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;

/**
 * Each action here rereads the field kid, so every callback acts on whichever kid was bound most
 * recently.
 */
public class KidProfileActivity extends ValreniaActivity {
    /**
     * Tag passed to every Logg.logDebug call in this screen.
     */
    public String logTag = "KidProfileActivity";
    @BindView(R.id.profilePic)
    ImageView profilePic;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btnWeeklyTracker)
    TextView btnWeeklyTracker;
    @BindView(R.id.tvKidName)
    TextView tvKidName;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvDob)
    TextView tvDob;
    @BindView(R.id.tvKidAge)
    TextView tvKidAge;
    /**
     * Intent extra key; callers must put the kid's id under it as a String, because onCreate reads
     * it with getStringExtra and resolves it through kidHandler.
     */
    public static String kidIdExtra = "intent_kidID";
    /**
     * The kid currently on screen, replaced on every bindKid; click handlers, network callbacks
     * and the broadcast receiver all read its kidId, unborn, dob and profilePic.
     */
    Kid kid;
    @BindView(R.id.view_progress)
    View view_progress;
    @BindView(R.id.viewProfilePic)
    View viewProfilePic;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressText)
    TextView progressText;
    @BindView(R.id.btnTrackVaccination)
    View btnTrackVaccination;
    @BindView(R.id.vaccinesDueDate)
    TextView vaccinesDueDate;
    @BindView(R.id.vaccinationView)
    View vaccinationView;

    @BindView(R.id.tvHeader)
    TextView tvHeader;
    @BindView(R.id.tvTimeToDelivery)
    TextView tvTimeToDelivery;
    @BindView(R.id.tvWeek)
    TextView tvWeek;
    @BindView(R.id.viewPregnancyWeeks)
    View viewPregnancyWeeks;

    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.tvAddPhoto)
    View tvAddPhoto;
    @BindView(R.id.imgEmptyProfilePic)
    View imgEmptyProfilePic;
    @BindView(R.id.topBar)
    View topBar;
    /**
     * Holds the cached vaccination schedule (a JSONArray) that loadVaccinations reads and
     * saveVaccinations overwrites.
     */
    SharedPrefs prefs;
    @BindView(R.id.btnOptions)
    View btnOptions;

    /**
     * Shared by all instances; the empty drawable shows while loading, for a blank URI and on
     * failure. The view is reset first so an earlier kid's bitmap never lingers, and the 500 ms
     * fade runs only for images loaded from the network, not from the disk or memory cache.
     */
    private static DisplayImageOptions profileImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty)
            .showImageForEmptyUri(R.drawable.empty)
            .showImageOnFail(R.drawable.empty)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, false, false))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    final int layoutRes = R.layout.activity_kidprofile;


    /**
     * Only request code 5001, the one pickPhoto uses for the media picker, is handled; other
     * results just go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug(logTag, "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5001 && resultCode == RESULT_OK) {
            AddMedia.ResultData result = ResultParser.parseResult(data);
            // The offline check comes after parsing, so without a connection the dialog shows and
            // the picked photo is dropped.
            if (!DialogUtils.checkInternetDialog(this))
                return;
            // Returning here leaves the progress overlay untouched, because uploadMedia is never
            // reached.
            if (result.getPickedItems().size() == 0)
                return;
            ArrayList<LocalMediaObj> mediaToUpload = new ArrayList<>();
            // Picked items that are already ServerMediaObj are skipped; each local one gets its
            // caption and edit layer copied onto its LocalMediaObj before being queued.
            for (PickedObj pickedObj : result.getPickedItems()) {
                MediaObj media = pickedObj.getMediaObj();
                // media already on the server needs no upload
                if (media instanceof ServerMediaObj)
                    continue;
                pickedObj.getLocalMedia().setCaption(pickedObj.getDisplayCaption());
                pickedObj.getLocalMedia().setEditLayer(pickedObj.getEditLayer());
                mediaToUpload.add((LocalMediaObj) media);
            }
            uploadMedia(mediaToUpload);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before bindKid because bindKid writes to the bound views.
        // prefs must be set before it too, because loadVaccinations reads prefs.vaccinations.
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        ButterKnife.bind(this);


        Intent intent = getIntent();
        if (!intent.hasExtra(kidIdExtra)) {
            ToastMain.showToast("Please pass the kidID");
            finish();
        }

        prefs = SharedPrefs.getInstance();
        String kidId = intent.getStringExtra(kidIdExtra);
        Kid passedKid = MainApplication.getInstance().data.kidHandler.getKidById(kidId);

        // Starts with the overlay hidden; the busy checks in pickPhoto and showOptionsDialog test
        // progressBar visibility.
        showProgress(false);
        bindKid(passedKid);
        setClickListeners();
        // Registered only after the first bind, so a received broadcast always has a non-null kid
        // to compare ids against; onDestroy unregisters it.
        LocalBroadcastHandler.register(kidUpdateReceiver, LocalBroadcastHandler.DETAILS_BROADCAST);

    }

    /**
     * The single render entry point: it stores the kid and then picks the pregnancy or born-kid
     * layout from the unborn flag alone.
     */
    void bindKid(Kid kid) {
        this.kid = kid;
        if (kid.unborn)
            bindPregnancyView();
        else bindKidView();
    }

    /**
     * With a photo, the top bar gets a dark gradient and the Edit text turns white so it stays
     * readable over the image. Without one, the add-photo prompts show and the bar and background
     * share the plain profile colour.
     */
    void bindKidView() {
        setPregnancyMode(false);

        if (!TextUtils.isEmpty(kid.profilePic)) {
            tvAddPhoto.setVisibility(View.GONE);
            imgEmptyProfilePic.setVisibility(View.GONE);
            profilePic.setVisibility(View.VISIBLE);
            // Requests the 500-size variant of the stored picture key through ImageController.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(kid.profilePic, ImageController.Size.s500), profilePic, profileImageOptions);
            topBar.setBackground(getResources().getDrawable(R.drawable.transparent_to_dark_gradient));
            tvEdit.setTextColor(getResources().getColor(R.color.white));
        } else {
            tvAddPhoto.setVisibility(View.VISIBLE);
            imgEmptyProfilePic.setVisibility(View.VISIBLE);
            profilePic.setVisibility(View.GONE);
            viewProfilePic.setBackgroundColor(getResources().getColor(R.color.kid_profilepic_bkd));
            topBar.setBackgroundColor(getResources().getColor(R.color.kid_profilepic_bkd));
            tvEdit.setTextColor(getResources().getColor(R.color.forum_darker_text_color));
        }

        // A null or empty name becomes "", and it is reused below in the growth tracker button
        // label.
        String kidName = TextUtils.isEmpty(kid.name) ? "" : kid.name.trim();
        tvKidName.setText(kidName);

        // isMale is a nullable Boolean where null means unknown; the unboxing on the next branch
        // happens only after this null check.
        if (kid.isMale == null) {
            tvGender.setText("");
        } else {
            tvGender.setText(kid.isMale ? "BABY BOY" : "BABY GIRL");
        }

        // Renders kid.dob (epoch millis) as an abbreviated month, two-digit day and four-digit
        // year. With no dob, both the birthday and age lines are blanked.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        if (kid.dob != null) {
            tvDob.setText("Birthday : " + sdf.format(kid.dob));
            // getAgeText is followed directly by "boy" or "girl", with nothing appended when
            // gender is unknown.
            tvKidAge.setText(kid.getAgeText() + (kid.isMale == null ? "" : kid.isMale ? "boy" : "girl"));
        } else {
            tvDob.setText("");
            tvKidAge.setText("");
        }


        btnWeeklyTracker.setText("See " + kidName + "'s Growth Tracker");
        // Vaccination data is loaded only for born kids; setPregnancyMode(false) has just hidden
        // vaccinationView, and showNextVaccineDue turns it back on.
        loadVaccinations();


    }

    /**
     * For an unborn kid, dob holds the due date. With no due date the method returns before
     * switching modes, so the previous layout stays on screen.
     */
    void bindPregnancyView() {
        long pregMillis = DateUtils.monthMillis * 9L;
        if (kid.dob == null)
            return;


        setPregnancyMode(true);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(kid.dob);
        Calendar nowCal = Calendar.getInstance();

        // Whole days from now to the due date, truncated by Joda's Days; a due date 10 days and 5
        // hours away gives 10, and a past due date gives a negative count.
        int daysLeft = Days.daysBetween(new DateTime(nowCal.getTime()), new DateTime(cal.getTime())).getDays();
        cal.setTimeInMillis(cal.getTimeInMillis() - pregMillis);
        // Weeks pregnant and the trimester name come from PregnancyUtils, which takes no kid
        // argument, not from this kid's dob.
        int weeksPregnant = PregnancyUtils.getWeeksPregnant();
        tvWeek.setText("" + weeksPregnant);
        String daysLeftText = daysLeft + " days left" + " | " + PregnancyUtils.getTrimesterName();


        tvTimeToDelivery.setText(daysLeftText);
        tvHeader.setText("Your Pregnancy");
        btnWeeklyTracker.setText("See Pregnancy Tracker");
    }

    /**
     * In both modes the overlay, vaccination block, gender and birthday are hidden first; the
     * born-kid path then shows the vaccination block again once data is loaded. Every other view
     * is set to one state or the other, so tvEdit and btnOptions are never visible together.
     */
    void setPregnancyMode(boolean isPregnancyMode) {
        view_progress.setVisibility(View.GONE);
        vaccinationView.setVisibility(View.GONE);
        tvGender.setVisibility(View.GONE);
        tvDob.setVisibility(View.GONE);
        viewProfilePic.setVisibility(isPregnancyMode ? View.GONE : View.VISIBLE);
        tvKidAge.setVisibility(isPregnancyMode ? View.GONE : View.VISIBLE);
        tvKidName.setVisibility(isPregnancyMode ? View.GONE : View.VISIBLE);
        tvEdit.setVisibility(isPregnancyMode ? View.GONE : View.VISIBLE);

        viewPregnancyWeeks.setVisibility(isPregnancyMode ? View.VISIBLE : View.GONE);
        tvTimeToDelivery.setVisibility(isPregnancyMode ? View.VISIBLE : View.GONE);
        tvHeader.setVisibility(isPregnancyMode ? View.VISIBLE : View.GONE);
        btnOptions.setVisibility(isPregnancyMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Each view in two pairs leads to the same action: both add-photo views open the picker, and
     * both tvEdit and btnOptions open the options dialog. Only one of each pair is visible in a
     * given mode.
     */
    void setClickListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto();
            }
        });

        imgEmptyProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto();
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog();
            }
        });
        btnOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog();
            }
        });

        btnWeeklyTracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the unborn flag so the tracker can tell a pregnancy from a born kid.
                Intent i = new Intent(KidProfileActivity.this, ParentTrackerActivity.class);
                i.putExtra(ParentTrackerActivity.kidIdExtra, kid.kidId);
                i.putExtra(ParentTrackerActivity.isFutureKidExtra, kid.unborn);
                startActivity(i);
            }
        });

        vaccinationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.vaccinesClicked);
                Intent intent = new Intent(KidProfileActivity.this, StartVaccinationActivity.class);
                // Uses the literal key "kidId", not a constant, so the key must match what
                // StartVaccinationActivity reads.
                intent.putExtra("kidId", kid.kidId);
                startActivity(intent);
            }
        });
    }

    /**
     * Does nothing while an operation is in progress or when offline. The menu is built per call
     * from the current kid; for example, a born kid with a photo and two kids on the account gets
     * Change Photo, Delete Photo, Edit Profile and Delete Kid.
     */
    void showOptionsDialog() {
        if (progressBar.getVisibility() == View.VISIBLE)
            return;

        if (!DialogUtils.checkInternetDialog(this)) {
            return;
        }

        // Anchors to tvEdit by default and switches to btnOptions when that button is visible,
        // which happens only in pregnancy mode.
        Rect rect = DialogUtils.getScreenRect(tvEdit);
        if (btnOptions.getVisibility() == View.VISIBLE) {
            rect = DialogUtils.getScreenRect(btnOptions);
        }

        ListDialog dialog = new ListDialog(this);

        if (!kid.unborn) {
            dialog.addItem(TextUtils.isEmpty(kid.profilePic) ? "Add Photo" : "Change Photo", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    pickPhoto();
                }
            });
        }

        if (!kid.unborn) {
            if (!TextUtils.isEmpty(kid.profilePic)) {
                dialog.addItem("Delete Photo", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        deleteProfilePic();
                    }
                });
            }
        }

        dialog.addItem("Edit Profile", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!kid.unborn) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.editKid);
                } else {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.Expecting.editDueDate);
                }
                Intent i = new Intent(KidProfileActivity.this, KidFormActivity.class);
                i.putExtra("isEdit", true);
                i.putExtra("kidId", kid.kidId);
                startActivity(i);

            }
        });

        // The delete entry appears only when more than one kid exists; confirmDeleteKid repeats
        // this check.
        if (MainApplication.getInstance().data.kidHandler.getKidCount() > 1) {
            dialog.addItem("Delete Kid", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    confirmDeleteKid();
                }
            });
        }

        // The dialog's top-left corner is placed at the centre of the anchor view's on-screen
        // rectangle.
        dialog.setGravity(Gravity.TOP | Gravity.LEFT).setPosition(rect.centerX(), rect.centerY());
        dialog.show();
    }

    /**
     * Convenience overload whose default message describes the photo update, used by the photo
     * upload and delete paths.
     */
    public void showProgress(Boolean show) {
        String message = "Updating kid profile pic";
        showProgress(show, message);
    }

    /**
     * Hiding does not reset progressText, so the next show must always pass its own message.
     */
    public void showProgress(Boolean show, String message) {
        progressBar.setIndeterminate(true);
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            view_progress.setVisibility(View.VISIBLE);
            progressText.setText(message);
        } else {
            progressBar.setVisibility(View.GONE);
            view_progress.setVisibility(View.GONE);
        }
    }

    /**
     * The offline check runs before the busy check, so a tap while offline still shows the
     * internet dialog. Storage read/write and camera permissions are requested together, and only
     * when all are granted does the picker open, limited to one photo with a camera option.
     */
    void pickPhoto() {
        if (!DialogUtils.checkInternetDialog(this))
            return;

        if (progressBar.getVisibility() == View.VISIBLE)
            return;

        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissions.add(Permissions.PermissionType.camera);

        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    Intent intent = new AddMedia.IntentBuilder()
                            .setLimit(1)
                            .setShowCounter(false)
                            .setShowCamera(true)
                            .setPickType(Configuration.PickType.PHOTO)
                            .build(KidProfileActivity.this);
                    // The result returns through onActivityResult under code 5001.
                    startActivityForResult(intent, 5001);
                }
            }
        }, null, FeatureId.JOURNEY);

    }

    /**
     * Analytics logs the delete event only for born kids. Deletion is refused when the account has
     * zero or one kid, so at least one kid or pregnancy always remains.
     */
    void confirmDeleteKid() {
        if (!kid.unborn)
            FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.deleteKid);

        if (MainApplication.getInstance().data.kidHandler.getKidCount() == 1 || MainApplication.getInstance().data.kidHandler.getKidCount() == 0) {
            ToastMain.showToast("", "You need to have at least one kid or a pregnancy added");
            return;
        }

        ButtonObject negative = new ButtonObject("Cancel", null);

        // The label and the entity type sent to deleteEntity both depend on unborn
        // ("Remove"/PREGNANCY or "Delete"/KID).
        ButtonObject confirm = new ButtonObject(kid.unborn ? "Remove" : "Delete", new RefClickListener<Activity>(this) {
            @Override
            public void onTargetClick(View v, Activity ref) {
                //deleteKid
                showProgress(true, "Deleting Kid");
                // kidModifyStart is broadcast before the server call so listeners know a kid
                // change has begun.
                LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.kidModifyStart().toIntent());
                DialogUtils.deleteEntity(kid.kidId, kid.unborn ? DialogUtils.EntityToModify.PREGNANCY : DialogUtils.EntityToModify.KID, new DialogUtils.DialogUtilsCallback() {
                    @Override
                    public void onDeleted(String msgString) {
                        int kidIndex = -1;
                        for (Kid kid : MainApplication.getInstance().data.kidHandler.getSortedKids()) {
                            if (kid.kidId.equals(KidProfileActivity.this.kid.kidId))
                                kidIndex = MainApplication.getInstance().data.kidHandler.getSortedKids().indexOf(kid);
                        }

                        // After a server-side delete the kid is removed locally, the list is
                        // persisted and kidDeleted is broadcast before this screen closes. Only
                        // the success callback is implemented, so the overlay stays up if the
                        // delete never reports success.
                        MainApplication.getInstance().data.kidHandler.removeKid(kid.kidId);
                        KidHandler.getInstance().saveKids();
                        LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.kidDeleted(kid.kidId).toIntent());
                        showProgress(false);
                        KidProfileActivity.this.finish();
                    }
                });
            }
        });


        // Cancel is the primary button and carries a null listener; the title and warning text
        // differ between a pregnancy and a born kid.
        GenericBigDialog confirmDialog = new GenericBigDialog(this, FeatureId.KIDPROFILE)
                .setPrimaryButton(negative, false)
                .setImageResource(R.drawable.error_baby)
                .setMessage(kid.unborn ? "You will lose all data associated with this pregnancy" : "Deleting will erase all the kid's pictures, vaccination, growth chart and other data", false)
                .setTitle(kid.unborn ? "Remove pregnancy?" : "Delete kid's profile completely?", false)
                .setConfirmButton(confirm)
                .setConfirmButtonVisible(true);
        if (kid.unborn) {
            confirmDialog.setConfirmButtonVisible(true);
        }

        confirmDialog.showDialog(true);

    }


    //camera and gallery
    public void uploadMedia(ArrayList<LocalMediaObj> mediaObjs) {
        // Upload errors only hide the overlay and show no message. On success, an empty list hides
        // the overlay; otherwise only the first object's server URL is used, which matches the
        // picker's limit of one photo.
        BaseTasks.AwsUploadCallback callback = new BaseTasks.AwsUploadCallback() {
            @Override
            public void onError(String msg) {
                showProgress(false);
            }

            @Override
            public void onProgress(int progress) {
                Logg.logDebug(logTag, "In progress");
            }

            @Override
            public void onUploaded(List<LocalMediaObj> objs) {
                Logg.logDebug(logTag, "upload complete");
                if (objs.size() == 0) {
                    showProgress(false);
                    return;
                }


                updateKidPhoto(objs.get(0).getServerUrl());
            }
        };

        // The overlay stays visible across compression, upload and the server update;
        // updateKidPhoto's callbacks are what finally hide it on the normal path.
        showProgress(true);
        MediaProcessor mediaProcessor = MediaProcessor.getInstance();
        // Compression must finish before upload begins; the upload is started from inside the
        // compression callback with the BABY_IMAGE file type.
        mediaProcessor.compressMedia(mediaObjs, new BaseTasks.CompressMediaCallback() {
            @Override
            public void onCompressed(List<LocalMediaObj> originalMediaObjs, List<LocalMediaObj> compressedMediaObjs) {
                Logg.logDebug(logTag, "OnCompressed");
                MediaProcessor mediaProcessor = MediaProcessor.getInstance();
                mediaProcessor.uploadMediaOfType(originalMediaObjs, FileUploadAws.FileType.BABY_IMAGE, callback);
            }
        });


    }


    /**
     * The server returns the updated Kid. It replaces the cached copy in kidHandler, is persisted
     * and broadcast, and is then bound so the new photo shows.
     */
    private void updateKidPhoto(String photoUrl) {
        KidsNetworker.updateKidProfilePic(kid.kidId, photoUrl, new KidCallbacks.KidUpdateCallback() {
            @Override
            public void onUpdated(Kid kid) {
                showProgress(false);
                MainApplication.getInstance().data.kidHandler.replaceKid(kid);
                MainApplication.getInstance().data.kidHandler.saveKids();

                LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.kidDetailsUpdated(kid.kidId).toIntent());
                bindKid(kid);

            }

            @Override
            public void onUpdateFailed() {
                ToastMain.showToast("Error in updating profile", "Unable to update kid profile");
                showProgress(false);

            }
        });
    }

    /**
     * On success this clears profilePic on the kid object held by this screen, saves the kid list,
     * broadcasts the change and rebinds, which switches the screen to the empty-photo layout.
     */
    private void deleteProfilePic() {
        showProgress(true);
        KidsNetworker.deleteKidProfilePic(kid.kidId, new KidCallbacks.KidProfilePicDeletedCallback() {
            @Override
            public void onDeleted() {
                showProgress(false);
                kid.profilePic = null;
                MainApplication.getInstance().data.kidHandler.saveKids();
                LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder.kidDetailsUpdated(kid.kidId).toIntent());
                bindKid(kid);
            }

            @Override
            public void onDeleteFailed() {
                ToastMain.showToast("Error in updating profile", "Unable to update kid profile");
                showProgress(false);
            }
        });
    }


    //vaccination
    private void loadVaccinations() {
        // An empty cached array counts as "not cached" and triggers a network fetch; otherwise the
        // cached groups are rebuilt from JSON.
        if (prefs.vaccinations.length() == 0)
            fetchVaccinations();
        else showNextVaccineDue(VaccineGroup.fromJSONArray(prefs.vaccinations));
    }

    private void fetchVaccinations() {
        // The vaccination block stays hidden until data arrives; on a fetch error nothing happens,
        // so it stays hidden.
        vaccinationView.setVisibility(View.GONE);
        KidsNetworker.fetchVaccines(new KidCallbacks.VaccinationCallBack() {
            @Override
            public void onVaccinesLoaded(ArrayList<VaccineGroup> vaccines) {
                saveVaccinations(vaccines);
                showNextVaccineDue(vaccines);
            }

            @Override
            public void onVaccinesError(String error) {

            }
        });
    }

    /**
     * Serializes each group with toJSON, replaces the whole cached array in prefs and persists it,
     * so later screens open from the cache.
     */
    public void saveVaccinations(ArrayList<VaccineGroup> vaccines) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < vaccines.size(); i++) {
            array.put(vaccines.get(i).toJSON());
        }
        prefs.vaccinations = array;
        prefs.saveAllVaccinations();
    }

    /**
     * For each vaccine, its deadline is dob plus endDay days. It counts only if that deadline is
     * still in the future and the kid lacks that vaccineId, and the smallest such endDay wins. For
     * example, endDays 42, 70 and 98 for a 50-day-old kid who already has the 70-day vaccine: 42
     * has passed and 70 is done, so 98 is shown.
     */
    void showNextVaccineDue(ArrayList<VaccineGroup> vaccineGroups) {
        if (kid.dob == null) {
            vaccinationView.setVisibility(View.GONE);
            return;
        }
        vaccinationView.setVisibility(View.VISIBLE);
        ArrayList<Vaccine> vaccines = new ArrayList<>();


        //groups -> single arraylist
        for (VaccineGroup group : vaccineGroups) {
            vaccines.addAll(group.vaccines);
        }

        //getMinDUe raw
        int minDue = Integer.MAX_VALUE;
        for (Vaccine vaccine : vaccines) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(kid.dob);
            cal.add(Calendar.DATE, vaccine.endDay);
            if (cal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis() && !kid.hasVaccine(vaccine.vaccineId)) {
                minDue = Math.min(minDue, vaccine.endDay);
            }
        }


        if (minDue == Integer.MAX_VALUE) {
            //no upcoming vaccination pending
            vaccinationView.setVisibility(View.GONE);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(kid.dob);
            cal.add(Calendar.DATE, minDue);
            // SimpleDateFormat prints the full year for any year pattern that is not exactly two
            // letters, so "yyy" prints the same year as "yyyy".
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyy");
            vaccinesDueDate.setText("by " + sdf.format(cal.getTime()));
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the receiver does not outlive this activity.
        LocalBroadcastHandler.unregister(kidUpdateReceiver);
    }

    //broadcast
    private BroadcastReceiver kidUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.logDebug(logTag, "Broadcast received");
            MyDetailsUpdateBroadcastObj.dispatch(intent, new MyDetailsUpdateBroadcastObj.UpdateListener() {
                @Override
                public void onKidDetailsUpdated(String kidId) {
                    // This rebinds the screen when the broadcast carries this kid's id, read
                    // fresh from kidHandler.
                    if (!kid.kidId.equals(kidId))
                        return;
                    bindKid(MainApplication.getInstance().data.kidHandler.getKidById(kidId));
                }

                @Override
                public void onKidDobUpdated(String kidId) {
                    // A dob change goes through the same id filter and fresh lookup, and bindKid
                    // can switch layouts if the refreshed kid's unborn flag differs.
                    if (!kid.kidId.equals(kidId))
                        return;
                    bindKid(MainApplication.getInstance().data.kidHandler.getKidById(kidId));
                }
            });
        }
    };

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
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
