/*
 * Hosts the add-media flow: it gathers photos and videos from a media picker, the camera or an
 * album screen into one list of picked items, shows them one per page, lets the user edit,
 * caption, crop or delete them, and returns the list as the activity result. The activity owns the
 * picked list and hands the same list to the action-view holder and the page adapter, so every add
 * or remove is followed by refreshViews to keep pages, canvas and toolbar in step. A single
 * working edit layer collects frame, filter and sticker changes until commitEdit merges it into
 * the current item or discardEdit drops it. The view state decides which toolbar buttons show and
 * whether pages can be swiped.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorratec.android.mediapicker.ExternalInterface.CustomFolder;
import com.lorratec.android.mediapicker.ExternalInterface.ResultData;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.ActionViewsHolder;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.CanvasController;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.EditLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FilterLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FrameLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.StickerLayer;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.AlbumActivityResultParser;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.NonSwipeableViewPager;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddMediaActivity extends ValreniaActivity {

    /**
     * Request codes that route results in onActivityResult; the two must differ, or album results
     * would be handled as picker results.
     */
    static int requestCodeMediaPicker = 3004;
    static int requestCodeAlbumPicker = 3005;

    /**
     * Editing modes; ALL_PHOTOS is the browsing state that back, commit and discard return to, and
     * the only state in which pages can be swiped.
     */
    public enum ViewState {
        ALL_PHOTOS, FILTER, FRAMES, STICKERS, TRANSFORM, CAPTION
    }

    @BindView(R.id.main)
    View main;
    @BindView(R.id.fab_save)
    View fab_save;
    @BindView(R.id.static_caption)
    TextView static_caption;
    @BindView(R.id.pager)
    NonSwipeableViewPager viewPager;

    @BindView(R.id.btn_save)
    View btn_save;
    @BindView(R.id.btn_delete)
    View btn_delete;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.btn_back_icon)
    ImageView btn_back_icon;
    @BindView(R.id.btn_crop)
    View btn_crop;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_save)
    TextView tv_save;

    @BindView(R.id.cont_all_editers)
    View cont_all_editers;
    @BindView(R.id.cont_canvas)
    View cont_canvas;
    @BindView(R.id.cont_canvas_crop)
    View cont_canvas_crop;

    private AddMediaAdapter adapter;
    private Configuration configuration;

    /**
     * Picked items in page order; an item's index equals its pager position, which delete and
     * getCurrentItem rely on.
     */
    private List<PickedObj> pickedObjs = new ArrayList<>();

    ActionViewsHolder actionViewsHolder;

    public ActionViewsHolder getActionViewsHolder() {
        return actionViewsHolder;
    }

    CanvasController canvasController;

    int layoutId = R.layout.activity_image_preview;
    ViewState viewState = ViewState.ALL_PHOTOS;
    /**
     * Working edit layer for the current item; changes collect here and only reach the item
     * through commitEdit.
     */
    EditLayer editLayer = new EditLayer();

    long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        // Binding runs right after setContentView, since every listener and refresh below reads
        // the bound views.
        ButterKnife.bind(this);

        startTime = System.currentTimeMillis();

        // Configuration is read before anything that calls canCrop, isVideoPick or the other
        // configuration checks.
        configuration = Configuration.fromIntent(getIntent());

        // The holder and the adapter are given the same pickedObjs reference, so later adds and
        // removes need no re-creation of either.
        actionViewsHolder = new ActionViewsHolder(this, main, pickedObjs);
        canvasController = new CanvasController(this,cont_canvas);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        actionViewsHolder.applyViewState();
        adapter = new AddMediaAdapter(getSupportFragmentManager(), this, pickedObjs);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side alive; the adapter still rebuilds pages whenever the data
        // set changes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Refreshes the action views (tabs and caption) for the newly selected item.
                actionViewsHolder.refreshAll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The title shows only for video picks; for any other pick type it is hidden.
        tv_title.setText(isVideoPick() ? "Selected videos" : "Selected photos");
        tv_title.setVisibility(isVideoPick() ? View.VISIBLE : View.GONE);


        //region click listeners
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.AddMedia.ActionBar.saveAll);
                saveAndFinish();

            }
        });
        fab_save.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                FlurryObject.logEvent(FlurryObject.App.AddMedia.View.tick);
                saveAndFinish();
            }
        });
        btn_delete.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                FlurryObject.logEvent(FlurryObject.App.AddMedia.delete);

                setViewState(ViewState.ALL_PHOTOS);
                if (pickedObjs.size() > 0) {
                    // Removes the item on the visible page: with pages A, B, C and page 1 showing,
                    // B is removed and index 1 now holds C.
                    pickedObjs.remove(viewPager.getCurrentItem());
                }
                refreshViews();
                // Deleting the last item ends the screen as cancelled rather than leaving an empty
                // pager.
                if (pickedObjs.size() == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        btn_back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                FlurryObject.logEvent(FlurryObject.App.AddMedia.ActionBar.back);

                // In an edit mode this button only returns to browsing; unlike onBackPressed it
                // leaves the working edit layer as it is.
                if(!getViewState().equals(ViewState.ALL_PHOTOS)){
                    setViewState(ViewState.ALL_PHOTOS);
                    return;
                }
                if (pickedObjs.size() > 0) {
                    new SampleYesNoDialog(AddMediaActivity.this)
                            .setProfileName("Discard uploads?")
                            .setYesButton("YES", new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    // Calls the superclass directly, because this class's
                                    // onBackPressed would show the same dialog again.
                                    AddMediaActivity.super.onBackPressed();
                                }
                            })
                            .setNoButton("NO", new SingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {

                                }
                            }).showIfAlive(true);
                } else {
                    AddMediaActivity.super.onBackPressed();
                }

            }
        });
        btn_crop.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                setViewState(ViewState.TRANSFORM);
            }
        });
        //endregion

        registerKeyboardListener();

        // Crop visibility is set again in refreshViews, delete only here; delete is hidden when
        // existing media are being edited.
        btn_crop.setVisibility(canCrop() ? View.VISIBLE : View.GONE);
        btn_delete.setVisibility(!isEditingExisting() ? View.VISIBLE : View.GONE);

        // Fresh start: editing mode copies the passed media into picked items, while new mode
        // opens the camera or the picker and fills the list in onActivityResult.
        if (savedInstanceState == null) {
            if (configuration.getMediaObjs().size() > 0) {
                //editing mode
                FlurryObject.logEventWithValue(FlurryObject.App.AddMedia.View.viewed, "type", "edit");
                for (MediaObj mediaObj : configuration.getMediaObjs()) {
                    pickedObjs.add(new PickedObj(mediaObj));
                }
                refreshViews();
                hideKeyboard();
            } else {
                FlurryObject.logEventWithValue(FlurryObject.App.AddMedia.View.viewed, "type", "add");

                //new mode
                if (configuration.isAllowCrop()) {
                    launchCamera();
                } else {
                    launchPicker();
                }
            }
        } else {
            try {
                // Restores the list written by onSaveInstanceState under the same key; if the JSON
                // cannot be parsed the list stays empty.
                JSONArray ja = new JSONArray(savedInstanceState.getString("SAVE_SELECTIOND"));
                pickedObjs.addAll(PickedObj.fromJsonArray(ja));
                refreshViews();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == requestCodeMediaPicker) {
            if (resultCode == RESULT_OK) {
                if (data != null) {

                    ResultData result = MediaPicker.getData(data);
                    List<SelectedMedia> selectedMedia = result.getSelectedMedia();
                    // Each selected file becomes a local picked item appended after any items
                    // already in the list.
                    for (SelectedMedia media : selectedMedia) {
                        LocalMediaObj localMediaObj = LocalMediaObj.Builder.fromSelectedMedia(media);
                        pickedObjs.add(new PickedObj(localMediaObj));
                    }

                    long _baseTime = System.currentTimeMillis();
                    // With an album time set, every local item in the list, including ones added
                    // earlier, gets that date taken and a descending timestamp: three local items
                    // get base, base - 1 and base - 2 milliseconds.
                    if (configuration.getAlbumTime() != 0) {        //assign selected album time
                        int timeOffset = 0;
                        for (PickedObj obj : pickedObjs) {
                            if (obj.isLocal()) {
                                obj.getLocalMedia().setDateTaken(configuration.getAlbumTime());
                                obj.getLocalMedia().setTimestamp(_baseTime - timeOffset);
                                timeOffset++;
                            }
                        }
                    }
                    // When isPickerDone is false the selection is returned at once through
                    // saveAndFinish without showing the preview.
                    if (isPickerDone()) {
                        refreshViews();
                        if (pickedObjs.size() > 0) {
                            // Jumps to the first newly added item: with 2 existing and 3 selected
                            // the size is 5 and the page is 5 - 3 = 2.
                            viewPager.setCurrentItem(pickedObjs.size() - selectedMedia.size());
                        }
                        // Choosing a custom folder in the picker leads on to the album screen,
                        // whose result arrives under requestCodeAlbumPicker.
                        if (result.isCustomFolderSelected()) {
                            launchAlbumPicker(result.getCustomFolderId());
                        } else {
                            if (pickedObjs.size() == 0) {
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                    } else {
                        saveAndFinish();
                    }

                }
            } else {
                // A cancelled picker closes the screen only if nothing was picked before;
                // otherwise the user stays on the existing items.
                if (pickedObjs.size() == 0) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        } else if (requestCode == requestCodeAlbumPicker) {

            if (resultCode == RESULT_OK) {
                // Album results are server items; they are appended and the pager moves to the
                // first of them, as with picker results.
                AlbumActivityResultParser.AlbumActivityResultData resultData = AlbumActivityResultParser.parse(data);
                for (ServerMediaObj obj : resultData.getObjects()) {
                    pickedObjs.add(new PickedObj(obj));
                }
                refreshViews();
                if (pickedObjs.size() > 0) {
                    viewPager.setCurrentItem(pickedObjs.size() - resultData.getObjects().size());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back in an edit mode logs a cancel for filter and frame only, drops the working
        // edit layer and returns to browsing.
        if(!getViewState().equals(ViewState.ALL_PHOTOS)){
            switch (getViewState()){

                case FILTER:
                    FlurryObject.logEvent(FlurryObject.App.AddMedia.Filter.cancel);
                    break;
                case FRAMES:
                    FlurryObject.logEvent(FlurryObject.App.AddMedia.Frame.cancel);
                    break;
            }
            discardEdit();
            setViewState(ViewState.ALL_PHOTOS);
            return;
        }
        if (pickedObjs.size() > 0) {
            new SampleYesNoDialog(this)
                    .setProfileName("Discard uploads?")
                    .setYesButton("YES", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            AddMediaActivity.super.onBackPressed();
                        }
                    })
                    .setNoButton("NO", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                        }
                    }).showIfAlive(true);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The list is saved as a JSON string; the key must match the one read in onCreate.
        outState.putString("SAVE_SELECTIOND", PickedObj.toJsonArray(pickedObjs).toString());

        super.onSaveInstanceState(outState);
    }

    public void refreshActionViews() {

        actionViewsHolder.updateStaticCaption();

    }

    private void saveAndFinish() {
        // With no items a message worded by pick type is shown and the screen stays open;
        // otherwise the items are returned as RESULT_OK with the configured caption, title and
        // timestamp.
        if (pickedObjs.size() == 0) {
            if (configuration.getPickType().equals(Configuration.PickType.VIDEO)) {
                ToastMain.showToast(null, "Please add video to save");
            } else
                ToastMain.showToast(null, "Please add images to save");
        } else {
            setResult(RESULT_OK, ResultParser.Builder.buildResultIntentWithTime(
                    pickedObjs, configuration.getCaption(), configuration.getTitle(), configuration.getTimestamp())
            );
            finish();
        }

    }

    private void registerKeyboardListener() {

        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every global layout pass of the root view, so it also reacts
                        // when the keyboard opens or closes.
                        Rect r = new Rect();
                        main.getWindowVisibleDisplayFrame(r);
                        int screenHeight = main.getRootView().getHeight();

                        // Space below the visible frame is taken as the keyboard: with a 2000 px
                        // root and a frame bottom of 1200 px the gap is 800, above 2000 * 0.15 =
                        // 300, so the editors are hidden; otherwise the tabs are restored.
                        int keypadHeight = screenHeight - r.bottom;

                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.

                            actionViewsHolder.hideEditors();
                        } else {

                            actionViewsHolder.updateTabs();
                        }
                    }
                });


    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    public void showKeyboard() {
        KeyboardUtils.showCurrentFocusKeyboard(this);
    }

    //region Setters/Getters


    void refreshViews() {
        // Full refresh: toolbar, canvas and pages, then crop visibility and the holder's view
        // state; called after any change to the list or the view state.
        refreshAll();
        btn_crop.setVisibility(canCrop() ? View.VISIBLE : View.GONE);
        actionViewsHolder.applyViewState();
    }

    void refreshAll() {
        // Lighter refresh used for edit-layer changes; notifyDataSetChanged rebuilds every page
        // because the adapter reports POSITION_NONE.
        updateToolbar();
        canvasController.refresh();
        adapter.notifyDataSetChanged();
    }

    private void updateToolbar() {
        Logg.logDebug("GalleryActivity", "notifyDataSetChanged : newEdit : " + getEditLayer().toJson().toString());
        // Save shows only while browsing or captioning, and swiping is enabled only while
        // browsing.
        btn_save.setVisibility(getViewState().equals(ViewState.ALL_PHOTOS) || getViewState().equals(ViewState.CAPTION) ? View.VISIBLE : View.GONE);
        viewPager.setSwipable(getViewState().equals(ViewState.ALL_PHOTOS));
    }


    public boolean canCrop() {

        // False with no items; otherwise true when video is allowed and the pick type is PHOTO,
        // PHOTO_VIDEO or VIDEO_PHOTO, so a VIDEO pick never shows the crop button.
        if (pickedObjs.size() == 0)
            return false;

        return configuration.isAllowVideo() &&
                (configuration.getPickType() == Configuration.PickType.PHOTO || configuration.getPickType() == Configuration.PickType.PHOTO_VIDEO || configuration.getPickType() == Configuration.PickType.VIDEO_PHOTO);
    }

    public boolean isPickerDone() {
        // True when the camera is allowed or the list is empty; onActivityResult uses it to choose
        // between showing the preview and returning at once.
        return configuration.isAllowCamera() || (pickedObjs.isEmpty());
    }

    public String getCaptionText() {
        // Returns a placeholder prompt when there is no current item or its caption is null or
        // empty.
        if (getCurrentItem() == null || getCurrentItem().getCaption() == null || getCurrentItem().getCaption().isEmpty()) {
            return "Write about this memory";

        } else {
            return getCurrentItem().getCaption();
        }

    }

    public boolean canAddMore() {
        // Without captions at most one item may be held, with captions up to the pick limit: a
        // limit of 10 with 4 items gives true, captions off with 1 item gives false.
        boolean addMore = (!configuration.isAllowCaption() && pickedObjs.size() < 1) || (configuration.isAllowCaption() && pickedObjs.size() < configuration.getPickLimit());
        return addMore;
    }


    //endregion

    public boolean isVideoPick() {
        return configuration.getPickType() == Configuration.PickType.VIDEO;
    }

    public int getMaxCount() {
        // The same cap as canAddMore, as a number: 1 without captions, the pick limit with them.
        return !configuration.isAllowCaption() ? 1 : configuration.getPickLimit();
    }

    public boolean canAddMedia() {

        return pickedObjs.size() < getMaxCount();
    }

    public boolean isVideoAddable() {

        // A video can be added only while none is held and the pick type includes video;
        // launchPicker uses this to fall back to images only.
        return !hasVideo() && (configuration.getPickType() == Configuration.PickType.VIDEO || configuration.getPickType() == Configuration.PickType.PHOTO_VIDEO || configuration.getPickType() == Configuration.PickType.VIDEO_PHOTO);
    }

    public boolean hasVideo() {
        // Scans the whole list and is true if any item is a video.
        boolean hasVideo = false;
        for (PickedObj obj : pickedObjs) {
            if (obj.getMediaObj().isVideo()) {
                hasVideo = true;
            }
        }
        return hasVideo;
    }

    public ViewState getViewState() {
        return viewState;
    }

    public PickedObj getCurrentItem() {
        // Returns null when the list is empty or the pager index is past the end, so callers check
        // for null before using it.
        if (pickedObjs.size() == 0 || viewPager.getCurrentItem() >= pickedObjs.size())
            return null;
        else
            return pickedObjs.get(viewPager.getCurrentItem());
    }

    public EditLayer getEditLayer() {
        return editLayer;
    }

    public void applyFrameLayer(FrameLayer frame) {

        // Frame and filter changes go to the working layer only and redraw through refreshAll; the
        // item itself is unchanged until commitEdit.
        editLayer.setFrame(frame);
        refreshAll();
    }

    public void applyFilterLayer(FilterLayer filterLayer) {

        editLayer.setFilter(filterLayer);
        refreshAll();
    }

    public void setCurrentPage(int curPage) {

        viewPager.setCurrentItem(curPage);
    }


    public void setViewState(ViewState viewState) {
        // Every state change triggers a full refreshViews, so the toolbar and action views always
        // follow the state.
        this.viewState = viewState;
        refreshViews();
    }

    public void addSticker(StickerLayer.StickerType t) {

        // Each call appends a new sticker of the given type to the working layer.
        StickerLayer stickerLayer = new StickerLayer();
        stickerLayer.setType(t);
        editLayer.addSticker(stickerLayer);
        canvasController.refresh();
        refreshViews();
    }

    public void commitEdit() {
        // Merges the working layer into the current item's own layer, then starts a fresh working
        // layer and returns to browsing; with no current item the edits are dropped.
        if (getCurrentItem() != null) {
            getCurrentItem().setEditLayer(EditLayer.merge(getCurrentItem().getEditLayer(), editLayer));
        }
        this.editLayer = new EditLayer();
        setViewState(ViewState.ALL_PHOTOS);
    }

    public void setCaption(String caption) {
        // Stores the caption on the current item and returns to browsing; a null caption throws
        // because toString is called on it.
        if (getCurrentItem() != null) {
            getCurrentItem().setCaption(caption.toString());
        }
        setViewState(ViewState.ALL_PHOTOS);

    }

    public void discardEdit() {
        // Uncommitted edits are thrown away by replacing the working layer, then the screen
        // returns to browsing.
        this.editLayer = new EditLayer();
        setViewState(ViewState.ALL_PHOTOS);
    }

    void launchCamera() {
        // Camera capture of images; the result comes back under requestCodeMediaPicker like a
        // gallery pick.
        Intent intent = new MediaPicker.IntentBuilder()
                .pick(MediaPicker.Pick.IMAGE)
                .from(MediaPicker.From.CAMERA)
                .build(this);

        startActivityForResult(intent, requestCodeMediaPicker);
    }


    MediaPicker.Pick toPickType(Configuration.PickType pickType) {
        // Maps the configuration pick type onto the picker's own; any other value falls back to
        // images.
        switch (pickType) {
            case PHOTO: {
                return MediaPicker.Pick.IMAGE;
            }
            case VIDEO: {
                return MediaPicker.Pick.VIDEO;
            }
            case PHOTO_VIDEO: {
                return MediaPicker.Pick.IMAGE_VIDEO;
            }
            case VIDEO_PHOTO: {
                return MediaPicker.Pick.VIDEO_IMAGE;
            }
            default: {
                return MediaPicker.Pick.IMAGE;
            }
        }
    }

    public void launchPicker() {

        // Multiple selection is tied to allowing captions, and single-select configurations also
        // offer the camera inside the picker.
        final MediaPicker.IntentBuilder builder = new MediaPicker.IntentBuilder()
                .pick(toPickType(configuration.getPickType()))
                .allowMultiple(configuration.isAllowCaption())
                .from(configuration.isSingleSelect() ? MediaPicker.From.GALLERY_AND_CAMERA : MediaPicker.From.GALLERY);

        if (configuration.isAllowCaption()) {
            // Caps the selection at what is left: a limit of 10 with 3 items already picked allows
            // 7 more.
            int maxCount = configuration.getPickLimit() - pickedObjs.size();
            builder.maxCount(maxCount);
        }

        // Video picks get the configured maximum duration; mixed picks keep their type order only
        // while no video is held, otherwise they fall back to images; photo picks are left as
        // built.
        switch (configuration.getPickType()) {
            case VIDEO: {
                builder.pick(MediaPicker.Pick.VIDEO);
                builder.limit(configuration.getMaxDuration());
            }
            break;
            case VIDEO_PHOTO:
            case PHOTO_VIDEO: {
                builder.pick(isVideoAddable() ? toPickType(configuration.getPickType()) : MediaPicker.Pick.IMAGE);
                builder.limit(configuration.getMaxDuration());
            }
            break;
        }

        // With this flag the recent albums are loaded first and the picker starts from the
        // callback; on error it starts without them, so either path opens it once.
        if (configuration.isAllowTrim()) {
            VaultMyCollectionsController.getInstance().loadRecentAlbums(new VaultController.AlbumCallback() {
                @Override
                public void onAlbumsLoaded(List<AlbumObj> albumObjs, boolean allAlbumsLoaded) {
                    for (AlbumObj obj : albumObjs) {
                        // Empty albums are skipped and a missing name becomes a fixed fallback
                        // title.
                        if (obj.getMediaCount() == 0)
                            continue;
                        builder.addCustomFolder(CustomFolder.Builder.create(obj.getDisplayName() != null ? obj.getDisplayName() : "Untitled album",
                                obj.getMediaCount(), obj.getCoverUrl(), obj.albumId));
                    }
                    Intent intent = builder.build(AddMediaActivity.this);
                    startActivityForResult(intent, requestCodeMediaPicker);
                }

                @Override
                public void onAlbumsError(String errorMsg) {
                    Intent intent = builder.build(AddMediaActivity.this);
                    startActivityForResult(intent, requestCodeMediaPicker);
                }
            });
        } else {
            Intent intent = builder.build(this);
            startActivityForResult(intent, requestCodeMediaPicker);
        }


    }

    private void launchAlbumPicker(String albumId) {
        // Opens the chosen album in selection mode; picked server items come back in
        // onActivityResult.
        Intent intent = new MediaVault.IntentBuilder()
                .albumId(albumId)
                .viewType(MediaVault.ViewType.ALBUM)
                .splitType(MediaVault.SplitType.SELECTIONMODE)
                .build(this);
        startActivityForResult(intent, requestCodeAlbumPicker);
    }

    public boolean isEditingExisting(){
        // Editing mode is decided by the configuration carrying media, not by the current list.
        return configuration.getMediaObjs().size()>0;
    }

    /**
     * Screen identity and analytics settings that the base activity reads.
     */
    @Override
    public AppState.View getDefaultView() {
        return AppState.View.VAULT_ADDMEDIA;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.ADDMEDIA);

    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    @Override
    public Context provideContext() {
        return this;
    }


}
