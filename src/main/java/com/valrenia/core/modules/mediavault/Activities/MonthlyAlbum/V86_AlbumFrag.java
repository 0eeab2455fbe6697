/*
 * Shows the user's albums in a list and drives photo uploads from it. A floating button asks for
 * storage and camera permissions and opens a picker, and results from the picker and
 * album-creation screens come back through onActivityResult by request code. Picked local media
 * are gathered by collectMedia, tracked by unique id in mediaById while uploading, and handed to
 * VaultController. A local broadcast receiver follows upload progress and moves each finished item
 * into pendingMedia. Once nothing is left in flight, it builds a summary of the album labels and
 * reloads the list. The albums and pendingMedia lists are shared by reference with the adapter,
 * and all drawing goes through V86_AlbumFragUIHandler.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.FabButtonFragment;
import com.valrenia.core.activities.main.NavTabFragment;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.ResultParser;
import com.valrenia.core.modules.mediavault.Activities.AlbumCreation.CreateAlbumActivity;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class V86_AlbumFrag extends ValreniaFragment implements FabButtonFragment,NavTabFragment {
    V86_AlbumFragUIHandler uiHandler;
    private ValreniaActivity activity;
    int layoutId = R.layout.fragment_v86_albums;
    /**
     * Uploads still in flight, keyed by the media's unique id. Each entry's local path holds the
     * album label given by collectMedia or createMonthlyAlbum. Entries leave on upload, failure or
     * cancel, and the progress bar is hidden once the map is empty.
     */
    Map<String,MediaObj> mediaById = new HashMap<>();
    /**
     * Items whose upload finished since the current batch began. The adapter holds this same list
     * and buildUploadSummary reads it, so it is cleared at the start of each batch and must be
     * changed in place, not reassigned.
     */
    List<MediaObj> pendingMedia = new ArrayList<>();
    /**
     * Album list shared by reference with the adapter; loadAlbums refills it in place with clear
     * and addAll so the adapter's next rebuild sees the new contents.
     */
    List<AlbumObj> albums = new ArrayList<>();

    public static V86_AlbumFrag newInstance(Activity activity){
        return  new V86_AlbumFrag();
    }

    /**
     * Registered in onCreate, before onCreateView creates uiHandler, so the callbacks check
     * uiHandler for null before touching the view.
     */
    BroadcastReceiver vaultUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VaultUpdateBroadcastObj.dispatch(intent, new VaultUpdateBroadcastObj.UpdateListener() {
                @Override
                public void myAlbumsUpdated() {
                    Logg.logDebug("V86_AlbumFrag","Count "+mediaById.size());
                    if(uiHandler!= null){
                        loadAlbums(false);
                    }
                }
                @Override
                public void uploadFailed(String s) {
                    Logg.logDebug("V86_AlbumFrag","Count "+mediaById.size());
                    // A failed upload stops being tracked but is never added to pendingMedia, so
                    // it cannot appear in the summary.
                    mediaById.remove(s);
                    if(mediaById.size()==0 && uiHandler != null){
                        uiHandler.showProgress(false);
                    }
                }
                @Override
                public void uploadPaused() {
                    if(uiHandler != null) uiHandler.showProgress(false);
                }
                @Override
                public void uploadCancelled() {
                    // With every tracked id dropped, later upload events for this batch find
                    // nothing to move, so they can hide progress but cannot make the summary show.
                    mediaById.clear();
                    if(uiHandler != null) uiHandler.showProgress(false);
                }
                @Override
                public void uploadResumed() {
                    if(uiHandler != null) uiHandler.showProgress(true);
                }
                @Override
                public void localMediaUploaded(String localMediaUniqueId) {
                    Logg.logDebug("V86_AlbumFrag", "Local media id is " + localMediaUniqueId);
                    boolean showSummary = false;
                    Boolean wasPending = false;
                    // Worked case: with two tracked ids, the first upload moves one item to
                    // pendingMedia and leaves one in the map, so nothing is shown. The second
                    // empties the map, hides progress and, because it was tracked, shows the
                    // summary. An id not in the map never shows it.
                    if(mediaById.containsKey(localMediaUniqueId)){
                        wasPending = true;
                        pendingMedia.add(mediaById.get(localMediaUniqueId));
                        mediaById.remove(localMediaUniqueId);
                    }
                    String summary = "";
                    if(mediaById.size()==0){
                        if(uiHandler != null) uiHandler.showProgress(false);
                        // buildUploadSummary returns null when pendingMedia is empty, which here
                        // can only happen when wasPending is false, so a null summary always goes
                        // with showSummary false.
                        summary = buildUploadSummary();
                        Logg.logDebug("V86_AlbumFrag", summary);
                        // Summary is shown only when the last tracked upload finished
                        if(wasPending){
                            showSummary = true;
                        }
                    }
                    if(uiHandler!= null) {
                        // The flag and text are stored on the adapter before loadAlbums so that
                        // the rebuild in its callback picks them up.
                        uiHandler.updateSummary(showSummary, summary);
                        // A true argument goes to refreshAlbums and false to loadAlbums on the
                        // controller.
                        loadAlbums(showSummary);
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set this from the context; this assignment also requires the host
        // to be a ValreniaActivity.
        activity = (ValreniaActivity) getActivity();
        // Unregistered in onDestroy(); keep the two in step.
        LocalBroadcastHandler.register(vaultUpdateReceiver,VaultUpdateBroadcastObj.BROADCAST_ACTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutId,null);
        // uiHandler must exist before bindAdapter, refreshUi and loadAlbums, since each of them
        // goes through it.
        uiHandler = new V86_AlbumFragUIHandler(this,rootView);
        bindAdapter();
        refreshUi();
        // The normal load and then a forced refresh both run. Each callback clears and refills
        // albums, so the list ends as whichever callback arrives last leaves it.
        loadAlbums(false);
        loadAlbums(true);
        refresh();
        return rootView;
    }

    /*
    * Pick Activity Request Handlers
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logg.logDebug("V86_AlbumFrag", ""+requestCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // 5001: upload the picked items through addPickedMedia, labelled by the month and year
        // each was taken.
        if (requestCode == 5001 && resultCode == Activity.RESULT_OK) {
            Logg.logDebug("V86_AlbumFrag", "REQUEST_ADDIMAGES");
            addPickedMedia(intent);
        }

        // 5003 is the result of pickPhotos. The picked media are collected untracked and
        // unlabelled and passed to the album-creation screen, whose result returns as 5005.
        if (requestCode == 5003 && resultCode == Activity.RESULT_OK) {
            Logg.logDebug("V86_AlbumFrag", "REQUEST ADD MEDIA TO NEW MILESTONE");
            if(!DialogUtils.checkInternetDialog(getActivity())){return;}
            AddMedia.ResultData resultData = ResultParser.parseResult(intent);
            List<MediaObj> mediaObjs = collectMedia(resultData, false, false, false);
            if (mediaObjs.size() == 0)
                return;
            CreateAlbumActivity.IntentBuilder intentBuilder = new CreateAlbumActivity.IntentBuilder().withMediaObjs(mediaObjs);
            startActivityForResult(intentBuilder.buildIntent(getActivity()), 5005);
        }

        // 5004: create a month album for the result's timestamp and upload into it. The items are
        // labelled and tracked inside createMonthlyAlbum only once the album exists.
        if(requestCode == 5004 && resultCode == Activity.RESULT_OK){
            Logg.logDebug("V86_AlbumFrag", "REQUEST_ADDIMAGESTOTEMPALBUM");
            if(!DialogUtils.checkInternetDialog(getActivity())){return;}
            AddMedia.ResultData resultData = ResultParser.parseResult(intent);
            List<MediaObj> mediaObjs = collectMedia(resultData,false,false,false);
            if (mediaObjs.size() == 0)
                return;
            createMonthlyAlbum(resultData.getTimestamp(), mediaObjs);
        }

        // 5005: an empty album name from the creation screen sends the media down the plain upload
        // path; a name sends them to that album.
        if (requestCode == 5005 && resultCode == Activity.RESULT_OK) {
            AddMedia.ResultData resultData = ResultParser.parseResult(intent);
            if (TextUtils.isEmpty(resultData.getAlbumName()))
                addPickedMedia(intent);
            else
               addMediaToAlbum(intent);
        }

        // 5002: upload straight into the album named in the result.
        if(requestCode == 5002 && resultCode == Activity.RESULT_OK){
            Logg.logDebug("V86_AlbumFrag", "REQUEST_ADDIMAGESTOALBUM");
            addMediaToAlbum(intent);
        }
    }
    /*
    * Load data from controller
    * */
    VaultMyCollectionsController collectionsController;
    /**
     * The callbacks use uiHandler without a null check, so this must only run after onCreateView
     * has created it; the receiver guards for that before calling.
     */
    public void loadAlbums(boolean forceRefresh){
        collectionsController = VaultMyCollectionsController.getInstance();
        VaultController.AlbumCallback cb = new VaultController.AlbumCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumObj> albumObjs, boolean isCached) {
                albums.clear();
                albums.addAll(albumObjs);
                uiHandler.refreshAdapter();
            }

            @Override
            public void onAlbumsError(String msg) {
                // On error, the controller's held albums replace the list when not null, and the
                // toast is shown either way.
                List<AlbumObj> cache = collectionsController.getAlbums();
                if(cache != null){
                    albums.clear();
                    albums.addAll(cache);
                    uiHandler.refreshAdapter();
                }
                ToastMain.showToast(null, "Please check your internet");
            }
        };
        if(forceRefresh){
            collectionsController.refreshAlbums(cb);
        } else {
            collectionsController.loadAlbums(cb);
        }
    }
    private void bindAdapter(){
        // The adapter keeps these exact list objects, so later in-place changes to albums and
        // pendingMedia appear after refreshAdapter.
        V86_AlbumFragAdapter adapter = new V86_AlbumFragAdapter(this, albums, pendingMedia);
        uiHandler.setAdapter(adapter);
    }
    private void refreshUi(){
        uiHandler.refreshAdapter();
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate so vault broadcasts stop reaching this fragment
        // once it is destroyed.
        LocalBroadcastHandler.unregister(vaultUpdateReceiver);
        super.onDestroy();
    }

    /*
   * Other Overrides
   * */
    @Override
    public void refresh() {
        uiHandler.scrollToPosition(0);
    }

    /*
    * FAB Handler
    * */
    @Override
    public boolean shouldHandleFab(FloatingActionButton fab) {
        // Each call re-points the shared button at this tab: a camera icon, and a click that
        // checks the connection, logs the event and starts pickPhotos.
        fab.setImageResource(R.drawable.white_camera_icon);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!DialogUtils.checkInternetDialog(activity)){return;}
                FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.fab);
                pickPhotos();
            }
        });
        return true;
    }

    @Override
    public FabType getFabType() {
        return FabType.FAB_BUTTON;
    }

    /*
* Add Photos and albums
* */

    void addPickedMedia(Intent intent) {
        AddMedia.ResultData resultData = ResultParser.parseResult(intent);

        // Check internet connection
        if(!DialogUtils.checkInternetDialog(getActivity())){return;}

        // collect && store pickedMedia data
        List<MediaObj> mediaObjs = collectMedia(resultData, true, true, false);
        // collectMedia has already tracked each item in mediaById with its month-year label and
        // marked it as a photo dump. An empty result stops here before the pending list or
        // progress bar change.
        if (mediaObjs.size() == 0)
            return;

        // Clear pending queue
        pendingMedia.clear();

        // Show upload progress
        uiHandler.showProgress(true);
        UserSessionHandler.getInstance().markUploadedToJourney();

        // Dispatch to queue
        VaultController.getInstance().addMedia(mediaObjs, new VaultController.MediaUpdateCallback() {
            @Override
            public void onMediaUpdateFailed(String msg) {
                // Only the progress bar is reset on failure; the items stay in mediaById.
                uiHandler.showProgress(false);
            }
            @Override
            public void onMediaUpdated() {
            }
        });
    }
    void addMediaToAlbum(Intent intent) {
        if(!DialogUtils.checkInternetDialog(getActivity())){return;}// Check internet connection

        AddMedia.ResultData resultData = ResultParser.parseResult(intent);

        // collect && store pickedMedia data
        List<MediaObj> mediaObjs = collectMedia(resultData, true, false, true);
        // Tracked items here are labelled with the result's share token rather than a month, and
        // are not marked as photo dumps.
        if (mediaObjs.size() == 0)
            return;

        pendingMedia.clear(); // Clear pending queue
        uiHandler.showProgress(true);// Show upload progress
        UserSessionHandler.getInstance().markUploadedToJourney();

        // Dispatch to queue
        VaultController.getInstance().addMediaToAlbum(mediaObjs,resultData.getAlbumName(), new VaultController.MediaUpdateCallback() {
            @Override
            public void onMediaUpdateFailed(String msg) {
                uiHandler.showProgress(false);
            }
            @Override
            public void onMediaUpdated() {}
        });
    }
    /*
    * Collect & Package Media
    * */
    public List<MediaObj> collectMedia(AddMedia.ResultData resultData, boolean storeinMap, boolean isPhotoDump, boolean useShareTokenAsLabel)
    {
        // Copies each picked item's display caption and edit layer onto its media object and skips
        // ServerMediaObj items. With storeinMap, each kept item gets its label stored as its local
        // path and is put in mediaById, replacing any entry with the same id. With isPhotoDump, it
        // is also marked as a photo dump.
        List<MediaObj> mediaObjs = new ArrayList<>();
        if(resultData.getPickedItems().size()==0) return mediaObjs;

        String albumName = resultData.getAlbumName();
        String shareToken = resultData.getShareToken();
        for (PickedObj pickedObj : resultData.getPickedItems()) {
            MediaObj mediaObj = pickedObj.getLocalMedia();
            if (mediaObj instanceof ServerMediaObj) {
                continue; // We don't re-upload already uploaded files
            }
            pickedObj.getLocalMedia().setCaption(pickedObj.getDisplayCaption());
            pickedObj.getLocalMedia().setEditLayer(pickedObj.getEditLayer());
            LocalMediaObj localMediaObj = pickedObj.getLocalMedia();
            mediaObjs.add(localMediaObj);
            // With useShareTokenAsLabel false, the label is the month and year of the date taken
            // from DateUtils.formatMonthYear; with true, every item in the batch gets the same
            // share token.
            String label = (useShareTokenAsLabel == true) ? shareToken: DateUtils.formatMonthYear(localMediaObj.getDateTaken());
            if(storeinMap){
                localMediaObj.setLocalPath(label);
                mediaById.put(localMediaObj.getUniqueId(),localMediaObj);
            }
            if(isPhotoDump){
                mediaObj.markPhotoDump();
            }
        }
        return mediaObjs;
    }

    /*
    * Start Activities
    * */
    public void pickPhotos() {
        if(!DialogUtils.checkInternetDialog(getActivity())){return;}
        // Storage and camera permissions
        final ArrayList<String> photoDumpPermissions = new ArrayList<>();
        photoDumpPermissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        photoDumpPermissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        photoDumpPermissions.add(Permissions.PermissionType.camera);
        Permissions.PermissionsCallback cb = new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Configuration.PickType type = Configuration.PickType.PHOTO;
                    // The picker allows at most 10 items and offers the camera; its result returns
                    // as request 5003.
                    Intent intent = new AddMedia.IntentBuilder().setLimit(10)
                            .setShowCamera(true)
                            .setPickType(type).build(getActivity());
                    startActivityForResult(intent, 5003);
                }
            }
        };
        // Ask for permissions
        activity.askPermissions(photoDumpPermissions, cb, null, FeatureId.JOURNEY);
    }
    public void createMonthlyAlbum(long timestamp, final List<MediaObj> mediaObjs){
        // Whether network is there?
        Logg.logDebug("V86_AlbumFrag", "createMonthlyAlbumAndAddMedia");
        if(!DialogUtils.checkInternetDialog(getActivity())){return;}

        // Calendar.MONTH is zero-based in the default time zone, so a timestamp in the third month
        // gives 2. That value goes unchanged to createMonthAlbum, while the label below uses
        // monthName(3).
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        final int month = calendar.get(Calendar.MONTH);
        final int year = calendar.get(Calendar.YEAR);
        // The loading dialog is dismissed in both callbacks, and only if it is still showing.
        final Dialog dialog = DialogUtils.showLoadingDialog(getActivity(),"Creating Album",true);

        Logg.logDebug("V86_AlbumFrag", timestamp + " " + month + " " + year);

        VaultNetworker.createMonthAlbum(month, year, new VaultController.AlbumCreateCallback() {
            @Override
            public void onAlbumCreated(String albumShareToken) {
                Logg.logDebug("V86_AlbumFrag","Created Album : "+albumShareToken);
                ToastMain.showToast(null, "Created Album : " + albumShareToken);
                if(dialog.isShowing()){dialog.dismiss();}

                // Tracking starts only after the album exists, so a failed creation leaves
                // mediaById untouched. Each item is cast to LocalMediaObj, so every element must
                // be one; collectMedia adds only LocalMediaObj items.
                for(MediaObj mediaObj: mediaObjs){
                    ((LocalMediaObj)mediaObj).setLocalPath(Monthly_AlbumHelpers.monthName(month + 1) + " " + year);
                    mediaById.put(mediaObj.getUniqueId(),mediaObj);
                }

                // Cleared only now so the summary covers just this batch.
                pendingMedia.clear();
                if(mediaObjs.size()>0){
                    uiHandler.showProgress(true);
                    VaultController.getInstance().addMediaToAlbum(mediaObjs, albumShareToken, new VaultController.MediaUpdateCallback() {
                        @Override
                        public void onMediaUpdateFailed(String msg) {
                            uiHandler.showProgress(false);
                        }

                        @Override
                        public void onMediaUpdated() {}
                    });
                }
            }

            @Override
            public void onAlbumCreateFailed(String msg) {
                ToastMain.showToast(null, "Error creating album");
                if(dialog.isShowing()){dialog.dismiss();}
            }
        });
    }
    /**
     * Example: pending items labelled A, A and B give the set {A, B} and the text "Your photos
     * uploaded in A, B albums", in HashSet order; a single label gives "... in A album". The idx
     * counter puts a comma between labels but not after the last one.
     */
    String buildUploadSummary(){
        HashSet<String> labels = new HashSet<>();
        if(pendingMedia.size()==0) return null;
        String summary = "Your photos uploaded in ";
        for(MediaObj mediaObj: pendingMedia){
            labels.add(((LocalMediaObj)mediaObj).getLocalPath());
        }
        int idx = 0;
        for(String label: labels){
            summary = summary+ label;
            idx++;
            if(idx < labels.size()){
                summary = summary + ", ";
            }
        }
        summary += (labels.size()>1)? " albums": " album";
        return summary;
    }

    /*
    Route startActivityForResult through the enclosing fragment when there is one
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // With a parent fragment the request is started there, so the result is delivered to the
        // parent's onActivityResult rather than this one.
        if(getParentFragment()!= null){
            getParentFragment().startActivityForResult(intent, requestCode);
        } else{
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Logs a tab-viewed event each time the tab becomes visible.
        if(visible){
            FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.tabViewed);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ValreniaActivity or this cast throws; provideContext returns this
        // field.
        activity = (ValreniaActivity)context;
    }
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.NAV_DRAWER_VIEW_PAGER_JOURNEY;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.JOURNEY);
    }

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

}
