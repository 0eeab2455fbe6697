/*
 * Shows an editor in which the user writes an answer to a forum thread. The answer is either new,
 * prefilled from a saved draft, or an edit of an existing answer along with its first image.
 * newInstance packs the thread, question text, answer text and edit fields into the arguments
 * Bundle, and onCreateView reads them back into fields before wiring the buttons. A picked image
 * is compressed by MediaProcessor and kept in selectedMedia, while an existing image URL sits in
 * imagePaths; the camera button refuses a second image while either holds one. Sending hands text
 * and media to AnswerUploadController, and its callback broadcasts the result, may open the thread
 * page, clears the draft and closes. isPosting blocks closing and resending while an upload is in
 * flight.
 */
package com.valrenia.core.modules.forum.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.ThreadDetailActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.AnswerUploadController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.modules.forum.Model.AnswerDrafts;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAnswerDialog extends DialogFragment {

    static String LOG_TAG = "PostAnswerDialog";
    private Tracker tracker;
    int layoutId = R.layout.dialog_postanswer;

    @BindView(R.id.view_scroll)
    View viewScroll;

    @BindView(R.id.etv_answer)
    EditText etvAnswer;

    @BindView(R.id.img_camera)
    View btnCamera;

    @BindView(R.id.btn_send)
    TextView btnSend;

    @BindView(R.id.close)
    View btnClose;


    @BindView(R.id.rl_img)
    View viewImg;

    @BindView(R.id.uploaded_img)
    ImageView uploadedImg;

    @BindView(R.id.cancel_button)
    ImageView btnCancelImg;

    @BindView(R.id.tv_question)
    TextView tvQuestion;

    ThreadObject thread = null;
    String question = "";
    String answerId ="";
    String answerText = "";
    Boolean isEdit = false;
    /**
     * Holds the URL of the image already on an answer being edited. showImage fills it and the
     * cancel button clears it, and it is passed both to the upload and to the edit broadcast.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Compressed local images from the latest pick; each pick replaces the whole list rather than
     * adding to it.
     */
    ArrayList<LocalMediaObj> selectedMedia = new ArrayList<>();
    /**
     * Set only through setShowThreadDetail; when true, a successful post also opens
     * ThreadDetailActivity for the thread.
     */
    boolean showThreadDetail = false;
    /**
     * True from postAnswer until the upload callback runs; confirmClose, dismissDialog and the
     * send listener all return early while it is set.
     */
    boolean isPosting = false;

    /**
     * thread must be non-null because thread.body and thread.threadId are read, and isEdit must be
     * non-null because it is unboxed. Edit mode needs both isEdit true and a non-null answer;
     * otherwise any saved draft for the thread becomes the starting text.
     */
    public static PostAnswerDialog newInstance(ThreadObject thread, Answer answer, Boolean isEdit){
        PostAnswerDialog dialog = new PostAnswerDialog();

        Bundle args = new Bundle();
        args.putSerializable("thread",thread);
        args.putString("question",thread.body);

        if(isEdit && answer != null) {
            args.putString("answer", answer.body);
            args.putString("answerId",answer.answerId);
            // Written only in edit mode; when the key is absent, onCreateView's getBoolean yields
            // false.
            args.putBoolean("isEdit",isEdit);
            if(answer.images != null && !answer.images.isEmpty()) args.putString("imageUrl",answer.images.get(0));
        }
        else {
            AnswerDrafts.AnswerDraft draft = AnswerDrafts.getInstance().getAnswerDraft(thread.threadId);
            if(draft != null) args.putString("answer",draft.answer);
        }
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogSlideAnimFast);
        // With cancel disabled, leaving goes through confirmClose, reached from the close button
        // or the back key on the text field.
        dialog.setCancelable(false);
        // The tracker is attached here, so show() sends a screen view only for instances built by
        // newInstance.
        dialog.initTracker();

        return dialog;
    }

    private void initTracker() {
        if(tracker==null) {
            tracker = MainApplication.getInstance().getTracker();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if(tracker!=null) {
            Log.d(LOG_TAG, "Setting screen name");
            tracker.setScreenName(LOG_TAG);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Requires the Bundle from newInstance and must be called before the view is created, because
     * onCreateView reads the flag only once.
     */
    public void setShowThreadDetail(){
        Bundle args = getArguments();
        args.putBoolean("showThreadDetail",true);
        setArguments(args);
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setAttributes(wlp);
        // Resizes the window above the soft keyboard instead of letting the keyboard cover it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug(LOG_TAG,"onActivityResult");

        // Handles only successful results carrying the same request code that pickImage passes to
        // startActivityForResult.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 3026){
                handlePickedMedia(data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId,container);
        ButterKnife.bind(this, view);

        Bundle args = getArguments();
        thread = (ThreadObject) args.getSerializable("thread");
        question = args.getString("question");
        // answerText, answerId and imageUrl are null when their keys were never written;
        // TextUtils.isEmpty treats null as empty.
        answerText = args.getString("answer");
        answerId = args.getString("answerId");
        isEdit = args.getBoolean("isEdit");
        String imageUrl =  args.getString("imageUrl");
        showThreadDetail = args.getBoolean("showThreadDetail");

        Logg.logDebug(LOG_TAG, showThreadDetail +" ");

        if(thread == null){
            Logg.logError(LOG_TAG, "Should never happen");
            dismissDialog();
        }

        tvQuestion.setText(question);
        if(!TextUtils.isEmpty(answerText)) {
            etvAnswer.setText(answerText);
            // Places the cursor after the prefilled text.
            etvAnswer.setSelection(etvAnswer.getText().length());
        }

        // imageUrl is present only when an edited answer already has an image; showImage also
        // seeds imagePaths with it.
        if(!TextUtils.isEmpty(imageUrl)){
            showImage(imageUrl);
        }else{
            viewImg.setVisibility(View.GONE);
        }

        setupButtons();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etvAnswer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event of a back press is consumed and sent to confirmClose;
                // other keys fall through with false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            confirmClose();
                            return true;
                    }
                }
                return false;
            }
        });

        etvAnswer.requestFocus();

    }

    void setupButtons(){
        btnSend.setOnClickListener(sendClickListener);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either an existing image URL or newly picked media counts as a selection, which
                // must be removed with the cancel button before picking again.
                if(imagePaths.size()>0 || selectedMedia.size()>0){
                    showAlreadySelectedWarning();
                }else {
                    pickImage();
                }
            }
        });

        btnCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared so that neither the old URL nor new media is sent or
                // broadcast.
                imagePaths.clear();
                selectedMedia.clear();
                viewImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When the thread id or the text is empty, this closes at once; otherwise it shows
     * SaveDraftDialog. That dialog's save and clear buttons call onExit, which closes this editor
     * too, while its close button leaves the editor open.
     */
    void confirmClose(){
        if(isPosting) return;

        Logg.logDebug("TESTD","show save dialog");
        KeyboardUtils.hideKeyboard(getActivity(), etvAnswer);

        if(TextUtils.isEmpty(thread.threadId)
                || TextUtils.isEmpty(etvAnswer.getText().toString())){
            dismissDialog();
            return;
        }

        SaveDraftDialog dialog = SaveDraftDialog.newInstance(thread.threadId, etvAnswer.getText().toString());
        dialog.setExitListener(new SaveDraftDialog.ExitInterface() {
            @Override
            public void onExit() {
                dismissDialog();
            }
        });
        dialog.show(getFragmentManager(), "PostAnswerDialog");
    }

    void dismissDialog(){
        Logg.logDebug(LOG_TAG,"dismissDialog");
        // In the upload callback, isPosting is reset before this runs, so the closing call at the
        // end of that callback goes through.
        if(isPosting) return;
        super.onDismiss(null);
    }

    View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns without posting if DialogUtils.checkInternetDialog reports false.
            if (!DialogUtils.checkInternetDialog(getActivity())) {
                return;
            }

            if(isPosting) return;

            String answer = etvAnswer.getText().toString().trim();

            // Length is measured after trim: "  short answer here  " has 21 characters but trims
            // to 17, so the warning is shown instead of posting.
            if (answer.length() >= 20) { // Answer needs at least 20 characters.
                KeyboardUtils.hideKeyboard(getActivity(), etvAnswer);
                btnSend.setText("Posting ...");
                postAnswer(answer);
            } else {
                showMinLengthWarning();
            }
        }
    };

    /**
     * Text, selectedMedia, thread id, current user id and the edit fields go to
     * AnswerUploadController, with imagePaths passed after the callback. The callback's result
     * flag and the JSON status together decide between the success path and a toast.
     */
    private void postAnswer(final String answer) {
        isPosting = true;
        final String myUserId = MainApplication.getInstance().data.userMain.getUserId();
          AnswerUploadController.getInstance().uploadAnswer(getActivity(),answer,
                  selectedMedia,thread.threadId,myUserId,isEdit,answerId,
                  new ThreadDetailActivity.AnswerUploadCallBack() {
            @Override
            public void onUploadResult(boolean result, JSONObject object) {
                // Reset first so that dismissDialog further down is not blocked.
                isPosting = false;
                try {
                    if (result) {
                        Logg.logDebug("sendNewAnswer success",object.toString());
                        // "result" is read before the status is checked, so a response without it
                        // throws JSONException. The catch below then restores the button label but
                        // leaves the dialog open.
                        JSONObject answerObj = object.getJSONObject("result");
                        String status = object.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            // copy answer stats from my main user object
                            Answer ans = Answer.fromJson(answerObj);
                            UserMain myUser = MainApplication.getInstance().data.userMain;
                            // The parsed answer's author fields are taken from the logged-in user
                            // and the current kids list.
                            ans.answerer = myUser.getUserId();
                            ans.answererName = myUser.name;
                            ans.answererProfilePic = myUser.profilePic;
                            ans.userLevel = myUser.userLevel;
                            ans.answererParentType = myUser.parentType.getKey();
                            ans.userLocation = myUser.city;
                            ans.answererParentStatus = KidUtils.describeParents(MainApplication.getInstance().data.kidHandler.getSortedKids(), myUser.isMale);

                            PopupData popupData = null;
                            // popupContent is optional; when present, the popup is shown and
                            // broadcastNewAnswer is told that one exists.
                            if(answerObj.has("popupContent")) {
                                popupData = PopupData.fromJson(answerObj.getJSONObject("popupContent"));
                                showPopup(popupData);
                            }

                            Map<String,Object> params = new HashMap<>();
                            params.put("threadId",thread.threadId);
                            params.put("isEdit",""+isEdit);
                            params.put("parentType",ans.answererParentType);
                            FlurryObject.logEventWithParams(FlurryObject.App.NavDrawer.Forum.AnswerEditor.postSuccess,params);

                            // An edit broadcasts the new text with imagePaths only, while a new
                            // answer broadcasts the full built Answer object.
                            if (isEdit) {
                                ThreadDetailActivity.Broadcaster.broadcastAnswerEdited
                                        (getActivity(),thread.threadId,answerId,answer,imagePaths);
                            } else {
                                ThreadDetailActivity.Broadcaster.broadcastNewAnswer
                                        (thread,ans,popupData != null);
                            }

                            if(showThreadDetail){
                                Intent intent = new Intent(getActivity(),ThreadDetailActivity.class);
                                intent.putExtra("callingFeature","CreateAnswer");
                                intent.putExtra("threadId",thread.threadId);
                                intent.putExtra("topAnswer",ans);
                                getActivity().startActivity(intent);
                            }

                            //clear draft
                            AnswerDrafts.getInstance().clearDraft(thread.threadId);

                        } else {
                            Logg.logDebug("sendNewAnswer failure",object.toString());
                            ToastMain.showToast("Unable to post answer","Unable to post answer");
                        }
                    } else {
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.AnswerEditor.postFailure,"ThreadId",thread.threadId);
                        ToastMain.showToast("Unable to post answer","Unable to post answer");
                    }
                    // Both failure toasts and the success path end here by restoring the label and
                    // closing; the JSON error path below restores only the label.
                    btnSend.setText("Post");
                    dismissDialog();

                } catch (JSONException e) {
                    btnSend.setText("Post");
                    e.printStackTrace();
                }
            }
        },imagePaths);
    }

    /**
     * Replaces imagePaths with this single URL and loads its 300 size variant through
     * ImageController, using the default cover picture while loading, for an empty URI and on
     * failure.
     */
    private void showImage(String imageUrl){
        imagePaths.clear();
        imagePaths.add(imageUrl);

        viewImg.setVisibility(View.VISIBLE);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_cover_pic)
                .showImageForEmptyUri(R.drawable.default_cover_pic)
                .showImageOnFail(R.drawable.default_cover_pic)
                .considerExifParams(true).build();

        MImageLoader.getInstance().displayImage(
                ImageController.getImageUrl(imagePaths.get(0), ImageController.Size.s300),uploadedImg,options);
    }

    /**
     * Storage read/write and camera permissions are requested together. A grant opens a
     * single-image picker over gallery and camera, and a denial logs one event per permission. The
     * host activity is cast to ValreniaActivity, so the dialog must be shown from one.
     */
    private void pickImage(){
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissions.add(Permissions.PermissionType.camera);

        ValreniaActivity activity = ((ValreniaActivity)getActivity());
        activity.askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean didUserGrantPermission) {
                if(didUserGrantPermission){
                    Intent intent = new MediaPicker.IntentBuilder()
                            .pick(MediaPicker.Pick.IMAGE)
                            .from(MediaPicker.From.GALLERY_AND_CAMERA).allowMultiple(false).build(getActivity());
                    startActivityForResult(intent, 3026);
                }else{
                    FlurryObject.logPermissionEvent(FeatureId.THREAD_DETAIL,"denied",Permissions.PermissionType.STORAGE.readExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.THREAD_DETAIL,"denied",Permissions.PermissionType.STORAGE.writeExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.THREAD_DETAIL,"denied",Permissions.PermissionType.camera);
                }
            }
        }, null, FeatureId.ANSWER);
    }

    /**
     * Each picked item is wrapped as a LocalMediaObj and an empty selection shows a toast.
     * Otherwise compression runs and its callback replaces selectedMedia with the compressed
     * files; incompatibleFiles are not used.
     */
    private void handlePickedMedia(Intent data){
        ResultData picker = MediaPicker.getData(data);
        List<SelectedMedia> selection = picker.getSelectedMedia();

        final ArrayList<LocalMediaObj> files = new ArrayList<>();
        for(SelectedMedia s: selection){
            files.add(LocalMediaObj.Builder.fromSelectedMedia(s));
        }

        if(files.size() == 0){
            ToastMain.showToast(null, "Couldn't upload the image..");
        }else{
           MediaProcessor.getInstance().compressMedia(files, new BaseTasks.CompressMediaCallback() {
               @Override
               public void onCompressed(List<LocalMediaObj> selectedFiles, List<LocalMediaObj> incompatibleFiles) {
                   selectedMedia.clear();
                   selectedMedia.addAll(selectedFiles);
                   showSelectedImage();
               }
           });
        }
    }

    private void showSelectedImage(){
        if(selectedMedia.size() == 0) return;
        Logg.logDebug(LOG_TAG,""+selectedMedia.size());
        // Decodes the first file at full size and scales it to a fixed 400x400, whatever its
        // aspect ratio.
        Bitmap mImage = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(selectedMedia.get(0).getLocalPath()), 400, 400, false);
        uploadedImg.setImageBitmap(mImage);

        viewImg.setVisibility(View.VISIBLE);
        KeyboardUtils.hideKeyboard(getActivity(), etvAnswer);
        // scroll to the selected image
        viewScroll.post(new Runnable() {
            @Override
            public void run() {
                viewScroll.scrollTo(0, viewImg.getTop());
            }
        });
    }

    /**
     * setupBadgePopup prepares popupData before use. The share button captures the activity at
     * call time and opens a "Share via" dialog built from the popup's share-content generators,
     * with three entries shown before "see more".
     */
    void showPopup(final PopupData popupData){
        PopupData.setupBadgePopup(popupData);
        final Activity activity = getActivity();

        popupData.button.setClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if(activity == null ||activity.isFinishing()) return;
                new ShareExternalDialogBuilder().setTitle("Share via").setIncludeValrenia(false)
                        .setSeeMoreLimit(3).setTextGenerator(popupData.shareContent.messageGenerator).setSubjectGenerator(popupData.shareContent.titleGenerator)
                        .createDialog(activity).show();
            }
        });

        // The click listener is set even when the popup itself is skipped. The popup is also
        // suppressed for service-admin users.
        if(getActivity() == null ||getActivity().isFinishing()) return;
        if(!MainApplication.getInstance().data.userMain.isServiceAdmin()) {
            new GenericBigDialog(getActivity(), com.valrenia.core.utils.FeatureId.THREAD_DETAIL).bindPopupData(popupData).showDialog(true);
        }
    }

    /**
     * Reuses the loading dialog to show the message, closes it after 2200 ms, then clears focus
     * from the text field 250 ms later. The IllegalArgumentException that dismiss can raise on a
     * detached window is caught and ignored.
     */
    void showMinLengthWarning(){
        final Dialog dialog = DialogUtils.showLoadingDialog(getActivity(), "Please elaborate your answer to at least 20 characters", false);
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etvAnswer.clearFocus();
                            }
                        },250);
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        }, 2200);
    }

    /**
     * Shows the message for 3000 ms before dismissing it.
     */
    void showAlreadySelectedWarning(){
        final Dialog dialog = DialogUtils.showLoadingDialog(getActivity(),
                "Oops! looks like you already selected an image. Remove that to select a new one :)",false);
        dialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }
}
