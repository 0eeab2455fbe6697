/*
 * Drives the "group created" card inside a chat logger row. bind shows the group's cover picture,
 * fetched asynchronously from ChatGroupDictionaryController, and hides the card for threads that
 * are not favorites. Tapping the cover opens a two-button dialog near the picture. Each choice
 * requests storage permissions, plus camera for capture, then launches the media picker for one
 * photo through startActivityForResult. The picked result is delivered to the hosting activity,
 * not to this class.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatMessageObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;

import java.util.ArrayList;

public class ChatGpCreatedLoggerView {
    final String logTag = "ChatGpCreatedLoggerView";
    View rootView ;
    Activity activity;

    View addMessageView;
    View coverPicOverlay;
    ImageView coverPic;

    ProgressBar coverPicProgress ;
    DisplayImageOptions coverOptions = MDisplayOptionsController.createRgb565Options(R.drawable.tranlucent_white_circle);

    boolean pickerOpen=false;
    int layoutId = R.layout.logger_gpcreated_card;

    /**
     * With a null view the constructor returns early and every view field stays null, so bind must
     * not be called on such an instance.
     */
    public ChatGpCreatedLoggerView(View view, Activity activity){
        if(view==null)return;

        this.rootView=view;
        this.activity = activity;
        coverPic = (ImageView)view.findViewById(R.id.iv_coverPic);
        coverPicOverlay = view.findViewById(R.id.transparent_view_coverpic);
        coverPicProgress = (ProgressBar) view.findViewById(R.id.coverpic_loading_progress);
        addMessageView = view.findViewById(R.id.tv_picAddmsg);

    }

    /**
     * Order matters: the click handler and the hidden progress are set before the cover request,
     * so the picture can be tapped while it loads. Cover loading is requested before the favorite
     * check, so the request also goes out for threads whose card ends up hidden.
     */
    public void bind(final ChatMessageObject msg) {
        coverPicProgress.getIndeterminateDrawable().setColorFilter(0xff00BCD4, PorterDuff.Mode.MULTIPLY);
        setupCoverClick();
        setProgressVisible(false);
        loadCoverPic(msg.threadId);

        // Only non-favorite threads change visibility here; a favorite thread leaves rootView as
        // it already was.
        if(!ChatMainDataHandler.getInstance().isFavorite(msg.threadId)){
            rootView.setVisibility(View.GONE);
            return;
        }
    }

    private void setupCoverClick(){
        coverPic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Logg.logDebug(logTag,"onClick");
                showImageSourceDialog();

            }
        });
    }

    /**
     * Returns without a dialog when DialogUtils.checkInternetDialog reports no connection, but
     * pickerOpen is already true by then.
     */
    private void showImageSourceDialog(){
        pickerOpen=true;
        if(!DialogUtils.checkInternetDialog(activity))return;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_2_button_dialog);

        Button b1 = (Button) dialog.findViewById(R.id.dialog_button_1);
        b1.setText("Capture Image");

        Button b2 = (Button) dialog.findViewById(R.id.dialog_button_2);
        b2.setText("Choose From Gallery");

        FontsController.applyTypeface(b1,FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(b2,FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(true);
                dialog.dismiss();
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(false);
                dialog.dismiss();
            }
        });

        // The dialog is pinned by top gravity, so y is measured from the top of the window. For
        // example, a cover centered at 500 px puts the dialog's top at 480 px.
        Rect rect = DialogUtils.getScreenRect(coverPic);

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        wmlp.y = rect.centerY() - 20;   //y position
        dialog.show();
    }

    /**
     * cameraAvailable comes from which dialog button was pressed. It controls whether the camera
     * permission is requested and whether the picker shows a camera option. Storage read and write
     * are always requested.
     */
    public void pickImage(final boolean cameraAvailable){



        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        if(cameraAvailable) {
            permissions.add(Permissions.PermissionType.camera);
        }


        // The callback receives a single ok flag for the whole permission list. Any denial lands
        // in the else branch.
        Permissions.forActivity(activity).requestPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean ok) {
                Logg.logDebug(logTag, "after permission fetch " + Boolean.toString(ok));
                if(ok){
                    final Intent intent;
                    String subtitle="Add";
                    // The picker is limited to one photo with videos disallowed. Its counter is
                    // hidden and its subtitle is "Add".
                    intent = new AddMedia.IntentBuilder()
                            .setLimit(1)
                            .setShowCounter(false)
                            .setPickType(Configuration.PickType.PHOTO)
                            .setShowCamera(cameraAvailable)
                            .setMultiSelect(cameraAvailable)
                            .setAllowVideo(false)
                            .setSubtitle(subtitle)
                            .build(activity);
                    // The chosen photo comes back through the activity's onActivityResult with
                    // request code 3137, which the activity must match.
                    activity.startActivityForResult(intent,3137);
                } else {
                    // All three denial events are logged on any refusal, including the camera one
                    // when only storage was requested.
                    FlurryObject.logPermissionEvent(FeatureId.ADDCHATIMAGE, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.ADDCHATIMAGE, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.ADDCHATIMAGE, "denied", Permissions.PermissionType.camera);
                }
            }
        }, activity,null, FeatureId.ADDCHATIMAGE);
    }

    private void setProgressVisible(boolean show){
        if(show)
            coverPicProgress.setVisibility(View.VISIBLE);
        else
            coverPicProgress.setVisibility(View.GONE);
    }

    /**
     * requestGroup answers through a callback, so the image is set after this method returns. The
     * URL is sized by ImageController at s300, and coverOptions shows a translucent circle while
     * loading.
     */
    public void loadCoverPic(String threadId){
        ChatGroupDictionaryController.getInstance().requestGroup(threadId, new ChatGroupDictionaryController.DictionaryCallback() {
            @Override
            public void onResult(DictionaryChatGroup group) {
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.groupPic, ImageController.Size.s300), coverPic, coverOptions);
            }
        });
    }
}
