/*
 * Drives an album screen. onCreate reads the Configuration from the launching Intent, picks the
 * AlbumStream for its source id and registers three local broadcast receivers. onResume refreshes
 * the media list, loads a page, fetches the album when it is missing or stale, and redraws. Picker
 * and editor screens are started for a result under codes 1001, 2001 and 2002, and
 * onActivityResult turns their output into vault calls that add media or update captions. The
 * album, the shared mediaList and the loading dialogs are held in fields, and subclasses supply
 * the staleness check and all view updates through the abstract hooks.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.VaultUpdateBroadcastObj;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.ResultParser;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitterInterface;
import com.valrenia.core.modules.mediavault.Activities.EditMedia.EditMedia;
import com.valrenia.core.modules.mediavault.Controller.Helpers.AlbumsDictionaryHandler;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.AlbumStream;
import com.valrenia.core.modules.mediavault.ExternalInterface.Configuration;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.networkers.VaultNetworker;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.CollectionUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic Base Activity class
 *
 */
public abstract class BaseActivity extends ValreniaActivity implements BaseSplitterInterface {

    /**
     * Parsed from the launching Intent in onCreate. Its source id is the album id used by the
     * vault, network and broadcast-filter calls below.
     */
    public Configuration config;

    /**
     * Set once in onCreate from the VaultController for the source id. reloadMediaList copies its
     * media into mediaList.
     */
    public AlbumStream albumStream;

    /**
     * Null until fetchAlbum or updateAlbumTitle succeeds. onResume fetches while it is still null,
     * and the myAlbumsUpdated callback does nothing while it is null.
     */
    AlbumObj album;

    VaultController vaultController;

    /**
     * Loading dialog shown while picked media are added. Any earlier one still showing is
     * dismissed before a new one is assigned, and onDestroy dismisses it so it does not outlive
     * the window.
     */
    Dialog pendingDialog;

    /**
     * Public, so callers can store a dialog here; onDestroy dismisses it if it is still showing.
     */
    public Dialog activeDialog;

    /**
     * Copy of the album stream's media, exposed by getAlbumMedia and counted by getMediaCount.
     */
    private List<MediaObj> mediaList = new ArrayList<>();

    /**
     * Set to true once fetchAlbum returns, on success and on error alike.
     */
    boolean albumLoaded = false;

    /**
     * True while the picker opened automatically from onCreate has not yet returned a result.
     */
    boolean autoPickerOpen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, since the album stream lookup and the later calls all depend on its
        // source id.
        config = Configuration.fromIntent(getIntent());

        vaultController = VaultController.getInstance();
        albumStream = vaultController.getAlbumStream(config.getSourceId());

        // Registered here and unregistered in onDestroy, so the receivers stay live while the
        // activity is in the background too.
        registerReceivers();

        // Read-only takes precedence over show-headers. For example, if both are true, only
        // addMediaFromStorage runs, and a cancel from that picker later finishes the activity.
        autoPickerOpen = config.isReadOnly() || config.isShowHeaders();
        if(config.isReadOnly()){
            addMediaFromStorage();
        }else if(config.isShowHeaders()){
            onUpload();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();


        // Order matters. The list is refreshed from the stream before views update at the end, and
        // the fetch runs only when the album was never loaded or the subclass reports it stale.
        reloadMediaList();

        loadAlbumPage();

        if(isAlbumStale() || album == null) {
            fetchAlbum();
        }


        updateViews();
    }

    /**
     * Called on every onResume, so each return to the screen requests a page from the stream; the
     * argument is passed through unchanged.
     */
    public void loadAlbumPage(){
        albumStream.loadPage(1001);
    }

    /**
     * Fires on the INTERNET_LOST local broadcast and calls onSelectionToggled(false), which does
     * nothing here unless a subclass overrides it.
     */
    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSelectionToggled(false);
        }
    };

    /**
     * Fires on the INTERNET_BACK local broadcast and calls onSelectionToggled(true).
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSelectionToggled(true);
        }
    };


    /**
     * Handles vault update broadcasts. Each album-scoped callback returns early unless the
     * broadcast's album ids include this screen's source id; for example, ids [a, b] are ignored
     * on the screen for album c.
     */
    private BroadcastReceiver vaultUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VaultUpdateBroadcastObj.dispatch(intent, new VaultUpdateBroadcastObj.UpdateListener() {
                @Override
                public void albumStreamUpdated(List<String> albumIds) {
                    Logg.logDebug("TSACTIVITY","albumUpdateListener onUpdated");

                    // A stream update only refills the list; redrawing is left to
                    // onMediaListUpdated.
                    if(albumIds.contains(config.getSourceId()) == false)return;
                    reloadMediaList();
                }

                @Override
                public void albumStreamInitialized(List<String> albumIds) {
                    Logg.logDebug("TSACTIVITY","albumUpdateListener onInitialized");
                    // Initialization redraws the views but does not refill mediaList.
                    if(albumIds.contains(config.getSourceId()) == false)return;
                    updateViews();
                }

                @Override
                public void mediaSaved(List<String> albumIds) {
                    if(albumIds.contains(config.getSourceId()) == false)return;
                    if(isAlbumStale()){
                        // Means this album is not up to date...
                        fetchAlbum();
                    }
                }

                @Override
                public void myAlbumsUpdated() {

                    // Not filtered by album id, so any change to the user's albums replays the
                    // cached album into onAlbumUpdated.
                    if(album != null)
                        onAlbumUpdated(album);
                }

            });
        }
    };


    /*
    Gets the album
     */
    protected void fetchAlbum() {
        // On success, the field is replaced before updateViews and onAlbumUpdated run, so both see
        // the new album. On error, albumLoaded is still set and the views are redrawn with the
        // album left unchanged.
        AlbumsDictionaryHandler.getInstance().loadAlbum(
                config.getSourceId(),
                new VaultController.SingleAlbumCallback() {
                    @Override
                    public void onAlbumLoaded(AlbumObj album) {
                        ToastMain.showToast("Fetched Album : " + album.albumId,null);

                        BaseActivity.this.album = album;

                        albumLoaded = true;

                        updateViews();
                        onAlbumUpdated(album);
                    }


                    @Override
                    public void onAlbumError(String message) {
                        albumLoaded = true;
                        updateViews();
                    }
                }
        );
    }


    @Override
    protected void onDestroy() {

        // Open dialogs are dismissed while the window still exists.
        if(pendingDialog != null && pendingDialog.isShowing()){
            pendingDialog.dismiss();
        }

        if(activeDialog != null && activeDialog.isShowing()){
            activeDialog.dismiss();
        }

        // Receivers are removed before super.onDestroy, so no broadcast reaches a destroyed
        // activity.
        unregisterReceivers();
        super.onDestroy();
    }


    private void unregisterReceivers() {
        LocalBroadcastHandler.unregister(albumReceiver);
        LocalBroadcastHandler.unregister(mediaReceiver);
        LocalBroadcastHandler.unregister(vaultUpdateReceiver);
    }

    private void registerReceivers() {
        LocalBroadcastHandler.register(vaultUpdateReceiver,VaultUpdateBroadcastObj.BROADCAST_ACTION);

        LocalBroadcastHandler.register(albumReceiver, LocalBroadcastHandler.INTERNET_LOST);
        LocalBroadcastHandler.register(mediaReceiver, LocalBroadcastHandler.INTERNET_BACK);
    }


    private void reloadMediaList(){
        // The list is cleared and refilled in place, so anyone holding the reference from
        // getAlbumMedia sees the new contents.
        mediaList.clear();
        mediaList.addAll(albumStream.getMedia());
        // Runs after every refill, including refills triggered by broadcasts and activity results.
        onMediaListUpdated();
    }


    public String getAlbumId(){ return config.getSourceId(); }


    /**
     * Called after mediaList is refilled, and by clearSelection in the selectable subclass.
     */
    public abstract void onMediaListUpdated();

    /**
     * Decides whether fetchAlbum runs on resume, on a mediaSaved broadcast, and after picked media
     * are added.
     */
    public abstract boolean isAlbumStale();



    /**
     * The network check runs before the permission prompt, so an offline user sees a toast and no
     * prompt. A grant opens the multi-select photo and video picker under request 1001, and a
     * denial logs one event per permission.
     */
    public void addMediaFromStorage() {

        if(!NetworkUtils.isNetworkAvailable()){
            ToastMain.showToast(null,"Please check your internet connection");
            return;
        }

        // check store permissions
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissions.add(Permissions.PermissionType.camera);

        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if(isGranted){
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.addPhoto);
                    Intent intent = new AddMedia.IntentBuilder()
                            .setMultiSelect(true)
                            .setPickType(com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration.PickType.PHOTO_VIDEO)
                            .build(BaseActivity.this);
                    startActivityForResult(intent,1001);
                }else {
                    FlurryObject.logPermissionEvent(FeatureId.ALBUM, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.ALBUM, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.ALBUM, "denied", Permissions.PermissionType.camera);
                }
            }
        },null, FeatureId.ALBUM);
    }


    /**
     * Unlike addMediaFromStorage, this asks only for storage, then loads recent albums before
     * opening a single-pick-type picker capped at 10 items. The picker opens only if that load
     * succeeds, and a denied permission leads to no further action.
     */
    @Override
    public void onUpload() {

        if(!NetworkUtils.isNetworkAvailable()){
            ToastMain.showToast(null,"Please check your internet connection");
            return;
        }


        // check store permissions
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);

        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if(isGranted){
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.addPhotoGallery);

                    VaultMyCollectionsController.getInstance().loadRecentAlbums(new VaultController.AlbumCallback() {
                        @Override
                        public void onAlbumsLoaded(List<AlbumObj> albumObjs, boolean hasPendingUploads) {
                            Intent intent = new AddMedia.IntentBuilder()
                                    .setPickType(com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration.PickType.PHOTO_VIDEO)
                                    .setLimit(10)
                                    .build(BaseActivity.this);
                            startActivityForResult(intent,1001);
                        }

                        @Override
                        public void onAlbumsError(String message) {
                            FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                            FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                        }
                    });

                }
            }
        },null, FeatureId.MEMORYLANE);

    }


    /**
     * This forwards to editAlbum, which ends in updateAlbumTitle, with a null date.
     */
    @Override
    public void renameAlbum(String title) {
        editAlbum(title,null);
    }

    @Override
    public void editAlbum(String title,Long albumDate) {
        editAlbumWithCallback(title, albumDate,null);
    }


    @Override
    public void editAlbumWithCallback(String title,Long albumDate,final ValreniaCallbacks.TaskCompletedCallback callback) {
        // title is the new title of the current album (config.getSourceId()).
        updateAlbumTitle(title, albumDate, callback);
    }

    /**
     * Shows a loading dialog, then sends the title and date b for the current album. Both outcomes
     * dismiss the dialog and report to the optional callback, true on success and false on error.
     * Only success replaces the album field and calls onAlbumUpdated.
     */
    public void updateAlbumTitle(String title, Long b, final ValreniaCallbacks.TaskCompletedCallback callback) {
        final Dialog dialog = DialogUtils.showLoadingDialog(this,"Updating...",true);

        VaultNetworker.editAlbumDetails(config.getSourceId(), title, b, new VaultController.SingleAlbumCallback() {
            @Override
            public void onAlbumLoaded(AlbumObj album) {
                if(dialog.isShowing())
                    dialog.dismiss();

                ToastMain.showToast("Change Album title : " + album.albumId,null);

                BaseActivity.this.album = album;

                onAlbumUpdated(BaseActivity.this.album);

                if(callback != null) callback.onCompleted(true);

            }

            @Override
            public void onAlbumError(String message) {

                if(dialog.isShowing())
                    dialog.dismiss();

                ToastMain.showToast(null,"Error updating album");

                if(callback != null) callback.onCompleted(false);
            }
        });
    }


    @Override
    public void onShare() {
        // The share text and subject are generated from the album id alone; the feature comes from
        // the content node.
        final String albumId = config.getSourceId();

        new ShareExternalDialogBuilder()
                .setTitle("Share this album")
                .setSeeMoreLimit(3)
                .setIncludeValrenia(false)
                .setFeature(getContentNode().feature)
                .setTextGenerator(TextHandler.MemoryLaneAlbum.createAlbumShare(albumId))
                .setSubjectGenerator(TextHandler.MemoryLaneAlbum.createAlbumTitleShare(albumId))
                .createDialog(this)
                .show();
    }




    /**
     * Opens the picker at the given start time, with the camera hidden and a cap of 10 items.
     * There is no network check here, unlike addMediaFromStorage and onUpload.
     */
    public void pickMediaAt(final long startTime) {
        // check store permissions
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);


        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if(isGranted){

                    Intent intent = new AddMedia.IntentBuilder()
                            .setLimit(10)
                            .setShowCamera(false)
                            .setPickType(com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration.PickType.PHOTO_VIDEO)
                            .setStartTime(startTime)
                            .build(BaseActivity.this);

                    startActivityForResult(intent,1001);

                }else {
                    FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                }
            }
        },null,FeatureId.MEMORYLANE);
    }


    /**
     * Empty hook, called by the connectivity receivers with false when the connection is lost and
     * true when it returns.
     */
    public void onSelectionToggled(boolean opening){

    }


    @Override
    public void setSelectionMode(boolean inSelectionMode) {
        // The selection flag is passed on as the picker's show-camera flag.
        addPhotos(inSelectionMode);
    }

    @Override
    public void onAddMedia() {
        // pick photos from gallery
        addPhotos(true);
    }


    /**
     * Opens a photo-only picker capped at 10 items under request 1001. A denied permission does
     * nothing and logs nothing.
     */
    public void addPhotos(final boolean showCamera) {
        // check store permissions
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissions.add(Permissions.PermissionType.camera);
        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if(isGranted){
                    Intent intent = new AddMedia.IntentBuilder()
                            .setLimit(10)
                            .setShowCamera(showCamera)
                            .setPickType(com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration.PickType.PHOTO)
                            .build(BaseActivity.this);
                    startActivityForResult(intent,1001);
                }
            }
        },null, FeatureId.ALBUM);
    }



    /**
     * Same as addPhotos(true), except the picker starts at the current time. That time is read
     * when permission is granted, not when this method is called.
     */
    public void addPhotosFromNow() {
        // pick photos from gallery
        // check store permissions
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        permissions.add(Permissions.PermissionType.camera);

        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if(isGranted){
                    Intent intent = new AddMedia.IntentBuilder()
                            .setLimit(10)
                            .setShowCamera(true)
                            .setStartTime(System.currentTimeMillis())
                            .setPickType(com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration.PickType.PHOTO)
                            .build(BaseActivity.this);

                    startActivityForResult(intent,1001);
                }
            }
        },null,FeatureId.ALBUM);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 comes from the pickers, 2001 from editServerMedia and 2002 from editMedia;
        // other codes are ignored.
        switch (requestCode){
            case 1001:
                // The flag is captured and cleared before the result is handled, so only the first
                // result after onCreate's automatic picker can finish the activity.
                boolean wasAutoPicker = autoPickerOpen;
                autoPickerOpen = false;
                // Add this stuff to album
                if(resultCode == Activity.RESULT_OK){


                    AddMedia.ResultData resultData = ResultParser.parseResult(data);

                    List<MediaObj> itemsToAdd = new ArrayList<>();

                    // An empty pick returns here, skipping the reload and the network toast below.
                    if(resultData.getPickedItems().size() == 0) return;

                    for (PickedObj pickedObj : resultData.getPickedItems()) {

                        // Do not add server media to local vault
                        if(pickedObj.getMediaObj() instanceof ServerMediaObj){
                            continue;
                        }

                        // Caption and edit layer are copied onto the local media, so they are
                        // carried into addMediaToAlbum with it.
                        pickedObj.getLocalMedia().setCaption(pickedObj.getDisplayCaption());
                        pickedObj.getLocalMedia().setEditLayer(pickedObj.getEditLayer());

                        itemsToAdd.add(pickedObj.getLocalMedia());

                    }

                    // If every picked item was server media, no dialog or vault call happens, but
                    // the list is still reloaded below.
                    if(itemsToAdd.size() > 0) {

                        if(pendingDialog != null && pendingDialog.isShowing())
                            pendingDialog.dismiss();

                        pendingDialog = DialogUtils.showLoadingDialog(this,"Adding in Album...",true);

                        vaultController.addMediaToAlbum(itemsToAdd, config.getSourceId(), new VaultController.MediaUpdateCallback() {
                            @Override
                            public void onMediaUpdated() {
                                if(pendingDialog != null && pendingDialog.isShowing())
                                    pendingDialog.dismiss();

                                // After the add completes, staleness is checked again and the list
                                // is reloaded a second time from the stream.
                                if(isAlbumStale()){
                                    fetchAlbum();
                                }

                                reloadMediaList();
                            }

                            @Override
                            public void onMediaUpdateFailed(String message) {

                                if(pendingDialog != null && pendingDialog.isShowing())
                                    pendingDialog.dismiss();

                            }
                        });
                    }

                    // This reload runs right away, before the add callback, which reloads again
                    // when it finishes.
                    reloadMediaList();

                    // Being offline does not block the add; the toast only warns after the items
                    // were handed to the vault.
                    if(!NetworkUtils.isNetworkAvailable()){
                        ToastMain.showToast(null, "Please check your internet connection");
                    }
                }else if(resultCode == Activity.RESULT_CANCELED){
                    // A cancel finishes the activity only when it came from the automatic picker;
                    // a cancel from a user-started picker leaves the screen open.
                    if(wasAutoPicker){
                        // Any interaction failed... close Activity
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                }
                break;
            case 2001:
                if (resultCode == Activity.RESULT_OK){

                    AddMedia.ResultData resultData = ResultParser.parseResult(data);

                    List<MediaObj> itemsToAdd = new ArrayList<>();

                    final Map<MediaObj,String> captionMap = new HashMap<>();
                    // Items with an edit layer are rebuilt as new local media and added. Items
                    // without one only contribute a caption change, keyed by the vault's media
                    // object. For example, one edited item plus one item with a new caption give
                    // one add and one caption update.
                    for (PickedObj pickedObj : resultData.getPickedItems()) {

                        if(pickedObj.hasEditLayer()){

                            MediaObj mediaObj = VaultController.getInstance().getMedia(pickedObj.getMediaObj().getUniqueId());

                            // An edited item whose vault copy is not server media is dropped.
                            if(mediaObj instanceof ServerMediaObj){
                                // first convert back to local Media
                                LocalMediaObj localMediaObj = LocalMediaObj.Builder.fromServerMedia((ServerMediaObj) mediaObj);

                                // add edit Layer...
                                localMediaObj.setEditLayer(pickedObj.getEditLayer());
                                localMediaObj.setCaption(pickedObj.getCaption());

                                itemsToAdd.add(localMediaObj);
                            }

                        }else{
                            MediaObj mediaObj = VaultController.getInstance().getMedia(pickedObj.getMediaObj().getUniqueId());
                            if(pickedObj.hasCaption()){
                                captionMap.put(mediaObj, pickedObj.getDisplayCaption());
                            }
                        }


                    }


                    if(itemsToAdd.size() > 0) {
                        VaultController.getInstance().addMediaToAlbum(itemsToAdd, config.getSourceId(), new VaultController.MediaUpdateCallback() {
                            @Override
                            public void onMediaUpdated() {
                                reloadMediaList();

                                // After a successful add, the unique id of the first added item is
                                // passed to onAlbumMessage.
                                onAlbumMessage(itemsToAdd.get(0).getUniqueId());


                            }

                            @Override
                            public void onMediaUpdateFailed(String message) {

                            }
                        });
                    }

                    // Runs independently of the add. The toast reports the map size; for example,
                    // 3 changed captions give "3 items".
                    if(captionMap.size() > 0) {
                        VaultController.getInstance().updateCaptions(captionMap, new VaultController.MediaUpdateCallback() {
                            @Override
                            public void onMediaUpdated() {
                                ToastMain.showToast("Successfully edited captions for " + captionMap.size() +" items",null);
                            }

                            @Override
                            public void onMediaUpdateFailed(String message) {
                                ToastMain.showToast("Error editing captions for " + captionMap.size() +" items",null);
                            }
                        });
                    }

                    reloadMediaList();

                }
                break;

            case 2002:
                // Returning from the editor only reloads the list, whatever the result code.
                reloadMediaList();
                break;

        }
    }



    /**
     * Only server media can go through the picker in edit mode; local media get a toast instead.
     * The picker is opened with that single item under request 2001.
     */
    public void editServerMedia(final MediaObj mediaObj) {

        if(!NetworkUtils.isNetworkAvailable()){
            ToastMain.showToast(null,"Please check your internet connection");
            return;
        }


        if(mediaObj instanceof ServerMediaObj){

            // check store permissions
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
            permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);

            askPermissions(permissions, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean isGranted) {
                    if(isGranted){
                        Intent intent = new AddMedia.IntentBuilder()
                                .setMediaObjs(CollectionUtils.toSingletonList(mediaObj))
                                .build(BaseActivity.this);

                        startActivityForResult(intent,2001);

                    }else{
                        FlurryObject.logPermissionEvent(getScreenFeatureId(), "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                        FlurryObject.logPermissionEvent(getScreenFeatureId(), "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                    }
                }
            },null, FeatureId.SWIPEALBUM);

        }else{
            ToastMain.showToast(null,"You can only edit media that are synced");
        }

    }

    /**
     * Opens the editor by unique id under request 2002, and requires a network connection.
     */
    public void editMedia(MediaObj mediaObj) {

        if(!NetworkUtils.isNetworkAvailable()){
            ToastMain.showToast(null,"Please check your internet connection");
            return;
        }

        Intent intent = new EditMedia.IntentBuilder()
                .setMediaId(mediaObj.getUniqueId())
                .build(this);

        startActivityForResult(intent,2002);

    }



    /* Basic Data Methods */
    public List<MediaObj> getAlbumMedia() {
        // Returns the live list, not a copy; reloadMediaList changes its contents later.
        return mediaList;
    }

    public int getMediaCount(){ return mediaList.size(); }

    /**
     * Receives the unique id of the first item added after a media edit.
     */
    public abstract void onAlbumMessage(String message);

    /**
     * Called after a fetch, after a title change, and on a myAlbumsUpdated broadcast while an
     * album is loaded.
     */
    public abstract void onAlbumUpdated(AlbumObj album);

    /**
     * Called on resume, on stream initialization broadcasts, and after fetchAlbum returns either
     * way.
     */
    public abstract void updateViews();


    /**
     * Deletes the current album, and the activity finishes on success.
     */
    @Override
    public void onDeleteAlbum() {


        // Delete Album here...

        final Dialog dialog = DialogUtils.showLoadingDialog(this,"Deleting Album",true);

        // Without a loaded album, nothing is sent to the server.
        if(album == null) return;

        VaultNetworker.deleteAlbum(album.albumId, new VaultController.AlbumDeleteCallback() {
            @Override
            public void onAlbumDeleted(String albumId) {
                // Success finishes the activity.
                BaseActivity.this.finish();
            }

            @Override
            public void onAlbumDeleteFailed(String albumId) {

                ToastMain.showToast(null,"Error creating album");
                if(dialog.isShowing()){
                    dialog.dismiss();
                }

            }
        });
    }


    // Named apart from Context.getFeatureId(), which newer SDKs declare.
    private FeatureId getScreenFeatureId() {
        // Reads the feature from the content node, the same source onShare uses.
        return getContentNode().feature;
    }


    public Context getContext(){
        return this;
    }

    /**
     * Returns this activity as the context required by the splitter interface.
     */
    @Override
    public Context provideContext() {
        return this;
    }



}
