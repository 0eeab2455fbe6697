/*
 * Shows a form for creating a new peer-to-peer listing, or editing an existing one, and uploads
 * the result. Six flags track whether name, price, location, condition, category and at least one
 * photo are present. Text watchers, button clicks, the category grid, place autocomplete and media
 * picker results set these flags, and each change calls updatePublishState, which swaps the
 * publish button between submitting and explaining what is missing. In edit mode, intent extras
 * prefill the values and existing photos before any listener is attached. Publishing copies the
 * collected values into a PeerToPeerItem, hands it to P2PItemUploadController and closes the
 * screen.
 */
package com.valrenia.core.modules.peer_to_peer.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.ForumCategoriesGridAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.RecyclerViewClickListener;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PeerPeerUpdateBroadcast;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.chat.opengroups.Controllers.LocationController;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.MediaProcessor;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.peer_to_peer.Controllers.P2PItemUploadController;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.modules.peer_to_peer.Views.P2PAddPhotoViewHolder;
import com.valrenia.core.modules.peer_to_peer.Views.P2PImageDeletableViewBuilder;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.LocationUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.ForumCategoriesItemViewHolder;
import com.valrenia.core.views.SingleClickListener;
import com.valrenia.core.views.SpannedGridView;

import java.util.ArrayList;
import java.util.List;

public class P2PCreatePostActivity extends ValreniaActivity {

    /**
     * Holds the values read from the edit intent's extras. It is only created when isEdit is true,
     * and loadIntentData fills in just the fields whose extra is present.
     */
    public class IntentData{
        public String itemId;
        public String name;
        public String price;
        public String description;
        public BasicLocation location;
        public String condition;
        public String category;
        public ArrayList<MediaObj> images;
    }

    /**
     * Tells the shared GenericTextWatcher which field's flag and value to update.
     */
    enum TextWatcherViewType {
        NAME,
        PRICE,
        DESC
    }

    // ====================== Instance vars ========================

    ArrayList<PostForumCategory> categories;
    int layoutId = R.layout.activity_create_p2p_post;

    @BindView(R.id.publish)
    View publish;

    @BindView(R.id.publish_tv)
    TextView publish_tv;

    /**
     * Stays null in create mode, so loadIntentData must only run after onCreate creates it for
     * edit mode.
     */
    IntentData intentData;

    P2PAddPhotoViewHolder photoViewHolder;

    @BindView(R.id.photos_hsv)
    View photos_hsv;

    public int photoSlots = 0;
    /**
     * Most photos an item may carry; getRemainingPhotoSlots counts down from the same five.
     */
    public static final int MAX_SLOTS = 5;
    /**
     * Local picks that compressed successfully. They are uploaded as local media, and
     * newMedia.size() plus existingMedia.size() decides hasImage when a photo is removed.
     */
    public ArrayList<LocalMediaObj> newMedia = new ArrayList<>();
    /**
     * Remote media that the item already has in edit mode. Removing a photo's cross takes it out
     * of this list, so only the remaining entries are sent back with the item.
     */
    public ArrayList<MediaObj> existingMedia = new ArrayList<>();

    /**
     * updatePublishState requires all of these except hasDescription. The description is stored
     * and uploaded but never blocks publishing.
     */
    public boolean hasName = false;
    public boolean hasPrice = false;
    public boolean hasDescription = false;
    public boolean hasLocation = false;
    public boolean hasCondition = false;
    public boolean hasImage = false;
    public boolean hasCategory = false;

    /**
     * Values copied into the PeerToPeerItem by uploadItem. The text watchers set them to an empty
     * string, not null, when a field is cleared.
     */
    private String name = null;
    private String price = null;
    private String condition = null;
    private String description = null;
    private String category = null;
    private BasicLocation location = null;


    /**
     * When the user is editing an existing post
     */

    boolean isEdit;
    /**
     * Read from the intent in onCreate and only put on the item in edit mode.
     */
    private String itemId;

    // ====================== Fields

    @BindView(R.id.input_name)
    EditText input_name;

    @BindView(R.id.input_description)
    EditText input_description;

    @BindView(R.id.input_price)
    EditText input_price;

    @BindView(R.id.newtext)
    TextView newtext;

    @BindView(R.id.usedtext)
    TextView usedtext;

    @BindView(R.id.new_button)
    View new_button;

    @BindView(R.id.used_button)
    View used_button;

    @BindView(R.id.new_tick)
    ImageView new_tick;

    @BindView(R.id.used_tick)
    ImageView used_tick;

    @BindView(R.id.input_location)
    TextView input_location;

    // grid
    @BindView(R.id.category_grid)
    SpannedGridView category_grid;

    ForumCategoriesGridAdapter categoryAdapter;

    /**
     * Passed to startPlaceAutocomplete so the autocomplete result comes back to this activity's
     * onActivityResult.
     */
    Activity activity;

    // ====================== Overriding base class functions ========================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(layoutId);
        // Must run before any bound view is used. The photo holder and loadIntentData both touch
        // bound views right after this.
        ButterKnife.bind(this);

        // Wraps the horizontal photo strip. Later photo views are added through it, and it
        // restores the add button when a photo is removed.
        photoViewHolder = new P2PAddPhotoViewHolder(photos_hsv, this);
        photoViewHolder.show();

        // getSupportActionBar() is called twice, so any change to its null check has to cover both calls.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        // Read for every launch, but it is only put on the item in edit mode.
        itemId = getIntent().getStringExtra("itemId");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // Edit mode must load before updatePublishState below. Otherwise the prefilled flags
        // have no effect until the next field change calls updatePublishState.
        if (isEdit){
            intentData = new IntentData();
            initEditMode();
        }

        // Publish starts disabled in create mode. In edit mode it starts enabled when the
        // prefilled flags cover every required field.
        updatePublishState();


        setupUI(findViewById(R.id.parent));
        // The header back button logs an analytics event and finishes with RESULT_OK and an empty
        // intent. The system back key only calls super.onBackPressed.
        findViewById(R.id.back).setOnClickListener(view -> {
            FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellBack);
            Intent returnIntent = new Intent();
            P2PCreatePostActivity.this.setResult(Activity.RESULT_OK, returnIntent);

            P2PCreatePostActivity.this.finish();
        });

        // Runs after the edit prefill. The setText calls in loadIntentData therefore happen before
        // any text watcher is attached and do not re-run the watchers.
        setupListeners();
        // Category loading is asynchronous. The grid, and the highlight of a prefilled edit
        // category, only appear once the success callback runs setupCategoryGrid.
        fetchCategories();
    }


    /**
     * Walks the view tree depth-first from the given root. Every view that is not an EditText gets
     * a touch listener that hides the keyboard and moves focus to the parent layout. EditTexts are
     * skipped, so they keep the analytics touch listeners set in setupListeners, since
     * setOnTouchListener would replace them.
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {

            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideKeyboard(P2PCreatePostActivity.this);
                    view.clearFocus();
                    findViewById(R.id.parent).requestFocus();
                    // Returning false leaves the touch unconsumed, so clicks and scrolling on the
                    // touched view still work.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * A loading dialog shown while place autocomplete opens. It is dismissed either when a result
     * arrives or when this activity resumes.
     */
    Dialog locationDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Covers the case where the user backs out of autocomplete without choosing a place and no
        // result branch dismisses the dialog. The isFinishing check avoids dismissing a dialog on
        // a closing activity.
        if (locationDialog!=null && locationDialog.isShowing() && !isFinishing()){
            locationDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code that the location click passes to startPlaceAutocomplete.
        if (requestCode == 14124) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                if (locationDialog!=null && locationDialog.isShowing() && !isFinishing()){
                    locationDialog.dismiss();
                }

                // A new BasicLocation replaces any earlier pick. Choosing a second place
                // overwrites the first one entirely.
                location = new BasicLocation();
                location.latitude = place.getLatLng().latitude;
                location.longitude = place.getLatLng().longitude;


                String address = LocationUtils.getPlaceAddress(place);
                LocationUtils.getPlaceDisplayName(place);

                // The locality is preferred. When it is null, the value from getPlaceAddress is used
                // as the city.
                String city = LocationUtils.getLocalityFromPlace(this, place);
                // For example, if the locality lookup returns null and getPlaceAddress returns "12
                // Main Rd", then city becomes "12 Main Rd".
                if (city==null){
                    city = address;
                }

                location.city = city;
                // A place without an address stores an empty string, and the location field then
                // shows empty text in place of the placeholder.
                location.address = place.getAddress() != null ? place.getAddress().toString() : "";

                input_location.setText(this.location.address);
                // The normal typeface and primary colour replace the placeholder styling, so the
                // field looks filled in.
                input_location.setTypeface(null, Typeface.NORMAL);
                input_location.setTextColor(getResources().getColor(R.color.ColorPrimary));

                hasLocation = true;
                updatePublishState();

            } else if (resultCode == 2) {
                // This result code from the autocomplete screen is reported only as a toast.
                // hasLocation keeps its previous value.
                ToastMain.showToast(null, "Error in Using Places");

            }
        } else if (requestCode == 3026) {
            // Null data means the picker returned nothing. The else branch only hides the progress
            // dialog.
            if (data != null) {
                ArrayList<LocalMediaObj> mediaObjs = new ArrayList<>();
                List<SelectedMedia> selectedMediaList = MediaPicker.getData(data).getSelectedMedia();
                // An empty selection also just hides the dialog, so nothing is compressed and the
                // flags stay unchanged.
                if (selectedMediaList == null || selectedMediaList.size() == 0) {
                    showProgressDialog(false, "Adding ...");
                    return;
                }
                // The progress dialog is shown here and stays up until addPhotoViews hides
                // it after compression. If the picker returns no data or no media, it is only hidden.
                showProgressDialog(true, "Adding ...");


                for (SelectedMedia selectedMedia : selectedMediaList) {
                    // Each picker entry becomes a LocalMediaObj before compression. The list goes
                    // to compressAndAddMedia in picker order.
                    LocalMediaObj mediaObj = LocalMediaObj.Builder.fromSelectedMedia(selectedMedia);
                    mediaObjs.add(mediaObj);
                }
                compressAndAddMedia(mediaObjs);
            } else {
                showProgressDialog(false, "Adding ...");
            }
            // Request codes other than the two handled here are ignored without calling super.
            return;

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public ContentNode getContentNode() {
        // The screen has no content node, so code in the base activity that reads this gets null.
        return null;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.ANSWER_DETAIL_MAIN;
    }


    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Each extra that is present sets the matching IntentData field, the private value, its has
     * flag and the visible widget. Missing extras leave the field empty and the flag false, which
     * keeps publishing blocked for that field.
     */
    private void loadIntentData(){
        if (getIntent().hasExtra("itemId")){
            intentData.itemId = getIntent().getStringExtra("itemId");
        }
        if (getIntent().hasExtra("itemName")){
            intentData.name = getIntent().getStringExtra("itemName");

            hasName = true;
            name = intentData.name;

            input_name.setText(intentData.name);
        }
        if (getIntent().hasExtra("itemDescription")){
            intentData.description = getIntent().getStringExtra("itemDescription");

            hasDescription = true;
            description = intentData.description;

            input_description.setText(intentData.description);
        }
        if (getIntent().hasExtra("itemCondition")) {
            intentData.condition = getIntent().getStringExtra("itemCondition");
            hasCondition = true;
            condition = intentData.condition;

            // Only the exact string "new" selects the new tick. Any other condition string, such
            // as "used", shows the used tick. The text colours and button backgrounds that the
            // condition buttons change are left as they are.
            if (intentData.condition.equals("new")){
                new_tick.setVisibility(View.VISIBLE);
                used_tick.setVisibility(View.GONE);

            } else {
                new_tick.setVisibility(View.GONE);
                used_tick.setVisibility(View.VISIBLE);
            }
        }

        if (getIntent().hasExtra("itemLocation")) {
            // hasLocation becomes true even when the stored address is null. In that case only the
            // field text shows the "Add a location" placeholder.
            intentData.location = (BasicLocation) getIntent().getSerializableExtra("itemLocation");
            location = intentData.location;
            hasLocation = true;
            input_location.setText(intentData.location.address == null ? "Add a location" : intentData.location.address);
        }

        if (getIntent().hasExtra("itemPrice")) {
            intentData.price = getIntent().getStringExtra("itemPrice");
            price = intentData.price;
            hasPrice = true;
            input_price.setText(intentData.price);
        }

        // Only the value and flag are set here. The grid highlight is applied later in
        // setupCategoryGrid, once categories have loaded.
        if (getIntent().hasExtra("itemCategory")) {
            intentData.category = getIntent().getStringExtra("itemCategory");
            category = intentData.category;
            hasCategory = true;
        }

        if (getIntent().hasExtra("itemImages")) {
            intentData.images = (ArrayList<MediaObj>) getIntent().getSerializableExtra("itemImages");
            // existingMedia refers to the same list object as intentData.images, so removing a
            // photo later also changes intentData.images.
            existingMedia = intentData.images;
            hasImage = true;
            showExistingPhotos();
        }
    }

    private void initEditMode(){
        loadIntentData();
    }

    /**
     * Only acts in edit mode. For each remote media it inflates a small deletable photo view
     * loaded from the media URL, adds it to the strip and sets hasImage.
     */
    public void showExistingPhotos() {


        if (!isEdit) {
            return;
        }


        for (MediaObj m : existingMedia) {
            View photo = LayoutInflater.from(this).inflate(R.layout.item_small_photo, null);
            P2PImageDeletableViewBuilder.ViewHolder holder = new P2PImageDeletableViewBuilder.ViewHolder(photo,this);
            View photoView = holder.displayRemoteImage(m.getMediaUrl());
            // The per-iteration copy gives the cross listener the MediaObj belonging to this view,
            // so a tap removes exactly that item from existingMedia.
            MediaObj media = m;
            holder.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    photoView.setVisibility(View.GONE);
                    photoViewHolder.ensureAddButton();
                    existingMedia.remove(media);

                    // hasImage is recomputed from both lists. For example, with 1 existing and 0
                    // new photos, removing that one photo leaves 0 + 0 = 0, so hasImage turns
                    // false and publishing becomes blocked.
                    if (existingMedia.size() + newMedia.size() == 0) {
                        hasImage = false;
                    } else {
                        hasImage = true;
                    }
                    updatePublishState();
                }
            });

            photoViewHolder.addPhoto(photoView);
            hasImage = true;
            updatePublishState();
        }
        // Hides any loading dialog once all existing photos are in the strip.
        showProgressDialog(false, "");

    }



    Dialog progressDialog;
    /**
     * Showing stores a new non-cancelable loading dialog in progressDialog. Hiding dismisses it
     * only if it is still showing and the activity is not finishing, then always clears the
     * reference.
     */
    public void showProgressDialog(boolean toShow, String message){
        if (toShow) {
            progressDialog = DialogUtils.showLoadingDialog(this, message, true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        } else {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }


    /**
     * Compression runs through the shared MediaProcessor. Only the successful list is added to
     * newMedia and shown. The failed list produces no view and no message.
     */
    private void compressAndAddMedia(List<LocalMediaObj> mediaObjs) {
        MediaProcessor.getInstance().compressMedia(mediaObjs, new BaseTasks.CompressMediaCallback() {
            @Override
            public void onCompressed(List<LocalMediaObj> mediaObjectsSuccessful,List<LocalMediaObj> mediaObjsFailed) {
                newMedia.addAll(mediaObjectsSuccessful);

                Runnable rm = new Runnable() {
                    @Override
                    public void run() {
                        addPhotoViews(mediaObjectsSuccessful);
                    }
                };
                // The compression callback is not assumed to be on the main thread, so the view
                // work is posted with runOnUiThread.
                runOnUiThread(rm);
            }
        });
    }

    /**
     * For each compressed local media it inflates a deletable photo view, adds it to the strip,
     * sets hasImage and refreshes the publish state. It then hides the dialog that
     * onActivityResult opened.
     */
    private void addPhotoViews(List<LocalMediaObj> mediaObjs) {
        for (LocalMediaObj m : mediaObjs) {
            View photo = LayoutInflater.from(this).inflate(R.layout.item_small_photo, null);
            P2PImageDeletableViewBuilder.ViewHolder holder = new P2PImageDeletableViewBuilder.ViewHolder(photo,this);
            View photoView = holder.displayLocalMedia(m);
            // Copy captured by the cross listener so that removal takes out this exact
            // LocalMediaObj from newMedia.
            LocalMediaObj m2 = m;
            holder.setCrossClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    photoView.setVisibility(View.GONE);
                    newMedia.remove(m2);
                    photoViewHolder.ensureAddButton();

                    if (existingMedia.size() + newMedia.size() == 0) {
                        hasImage = false;
                    } else {
                        hasImage = true;
                    }
                    updatePublishState();
                }
            });

            photoViewHolder.addPhoto(photoView);
            hasImage = true;
            updatePublishState();
        }
        showProgressDialog(false, "");
    }

    /**
     * The publish view is never disabled. Both states install a click listener: the enabled state
     * submits the post, and the disabled state logs the reason and shows a toast. Only the text
     * colour shows which state is active.
     */
    private void setPublishEnabled(boolean toEnable) {
        publish_tv.setTextColor(toEnable ? getResources().getColor(R.color.ColorPrimary) : getResources().getColor(R.color.text_black_shade_5));

        if (toEnable) {
            publish.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    submitPost();
                }
            });
        } else {

            publish.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // getFailCase is evaluated at click time, so the message reflects the flags as
                    // they are when the user taps.
                    FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.sellPublish,"UploadStart",getFailMessage(getFailCase()));
                    ToastMain.showToast("",getFailMessage(getFailCase()));
                }
            });

        }

    }


    public enum FailCase {
        NO_IMAGE,
        NO_NAME,
        NO_PRICE,
        NO_LOCATION,
        NO_CATEGORY,
        NO_CONDITION,
        MULTIPLE_MISSING,

        ALL_OKAY
    }

    /**
     * Two or more missing fields give MULTIPLE_MISSING. A single missing field is then reported in
     * the order category, condition, name, price, location, image. For example, if only the price
     * is missing, the checks for category, condition and name pass and NO_PRICE is returned.
     */
    private FailCase getFailCase() {
        if (hasMissingFields()) {
            return FailCase.MULTIPLE_MISSING;
        }
        if (!hasCategory) {
            return FailCase.NO_CATEGORY;
        }
        if (!hasCondition) {
            return FailCase.NO_CONDITION;
        }

        if (!hasName) {
            return FailCase.NO_NAME;
        }
        if (!hasPrice) {
            return FailCase.NO_PRICE;
        }
        if (!hasLocation) {
            return FailCase.NO_LOCATION;
        }
        if (!hasImage) {
            return FailCase.NO_IMAGE;
        }

        return FailCase.ALL_OKAY;

    }


    // True when at least two of the required fields are missing
    private boolean hasMissingFields() {
        // count means "one missing field already seen". The second missing field returns true
        // right away. For example, with category and location missing, category sets count and
        // location returns true. With only the image missing, count stays false and the last line
        // returns false.
        boolean count = false;
        if (!hasCategory) {
            if (count) {
                return true;
            } else {
                count = true;
            }
        }
        if (!hasCondition) {
            if (count) {
                return true;
            } else {
                count = true;
            }
        }
        if (!hasName) {
            if (count) {
                return true;
            } else {
                count = true;
            }
        }
        if (!hasPrice) {
            if (count) {
                return true;
            } else {
                count = true;
            }
        }
        if (!hasLocation) {
            if (count) {
                return true;
            } else {
                count = true;
            }
        }
        // The image is checked last, so it counts as the second missing field only when an earlier
        // one set count.
        return !hasImage && count;
    }


    /**
     * ALL_OKAY has no case of its own and falls to the default message. That only matters if the
     * disabled listener runs when every flag is true.
     */
    private String getFailMessage(FailCase f) {
        switch (f) {
            case NO_PRICE: {
                return "Please enter the price of the product";
            }
            case NO_CATEGORY: {
                return "Please select a category";
            }
            case NO_CONDITION: {
                return "Please select the condition of this product";
            }
            case NO_IMAGE: {
                return "Please add at least one image of this product";
            }
            case NO_LOCATION: {
                return "Please add a location for this product";
            }
            case NO_NAME: {
                return "Please enter the name of your product";
            }
            case MULTIPLE_MISSING: {
                return "Please fill the complete form";
            }
            default: {
                return "Please complete the form";
            }

        }
    }

    /**
     * Category Grid setup
     */

    private void setupCategoryGrid() {

        // Clears any selection left on the fetched category objects before the adapter is built.
        // The set call writes the same object back at its own index.
        for (PostForumCategory c : categories) {
            c.selected = false;
            categories.set(categories.indexOf(c), c);
        }

        categoryAdapter = new ForumCategoriesGridAdapter(this, R.layout.item_category_square, categories).setType(ForumCategoriesGridAdapter.Type.P2P);
        categoryAdapter.setAction(ForumCategoriesItemViewHolder.Action.SELECT_CATEGORY);
        category_grid.setAdapter(categoryAdapter);
        categoryAdapter.setClickListener(new RecyclerViewClickListener() {
            @Override
            public void onItemClickWithFlag(View view, String tag, boolean isSelected) {
                // Only selection events are handled. Deselect events, and a selection with a null
                // tag, change nothing.
                if (isSelected) {
                    if (tag == null) {
                        return;
                    }

                    FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.sellCategoryClicked, "Category", tag);
                    hasCategory = true;
                    PostForumCategory myCategory = null;
                    // Tags are compared ignoring case, and category keeps the tag as the grid
                    // reported it. For example, a click reporting "Phones" matches a category
                    // whose tag is "phones" and stores "Phones". Every other category is
                    // unselected.
                    for (PostForumCategory c : categories) {
                        if (tag.equalsIgnoreCase(c.tag)) {
                            category = tag;
                            myCategory = c;
                        } else {
                            c.selected = false;
                        }
                    }

                    if (myCategory != null) {
                        if (category != null) {
                            myCategory.selected = true;


                        } else {
                            myCategory.selected = false;

                        }
                        categories.set(categories.indexOf(myCategory), myCategory);
                    }

                    // Redraws the whole grid so the previous highlight disappears and the new one
                    // shows.
                    categoryAdapter.notifyDataSetChanged();
                    updatePublishState();
                }
            }

            @Override
            public void onItemClick(View view, String path) {

            }
        });


        // Highlights the category that loadIntentData prefilled, using the same case-insensitive
        // match as a click. hasCategory was already set by loadIntentData, so this only changes
        // the display.
        if (isEdit) {
            if (category != null && !category.isEmpty()) {
                PostForumCategory myCategory = null;
                for (PostForumCategory c : categories) {
                    if (category.equalsIgnoreCase(c.tag)) {
                        myCategory = c;
                    } else {
                        c.selected = false;
                    }
                }

                if (myCategory != null) {
                    if (category != null) {
                        myCategory.selected = true;

                    } else {
                        myCategory.selected = false;

                    }
                    categories.set(categories.indexOf(myCategory), myCategory);
                }

                categoryAdapter.notifyDataSetChanged();
            }

        }
    }

    private void fetchCategories() {
        // Asks TagsDataController for the peer-to-peer category set. The callback fills categories
        // and builds the grid.
        TagsDataController.getInstance().fetchCategories(TagsDataController.CategoryType.PEERPEER, new TagsDataController.FetchDataCallback() {
            @Override
            public void onSuccess(ArrayList<PostForumCategory> result) {
                if (categories == null) {
                    categories = new ArrayList<>();
                }
                // The list is cleared and refilled in place, so a repeated success replaces the
                // previous categories instead of adding to them.
                categories.clear();
                categories.addAll(result);
                setupCategoryGrid();
            }

            @Override
            public void onError() {
                // On error no grid is built. Without a grid, hasCategory can only come from the
                // edit prefill.
                categories = new ArrayList<>();
            }
        });
    }


    /////////////////// Utils




    public void updatePublishState() {
        // Enabled only when all six required flags are true. Every input handler calls this after
        // changing a flag, so the button state follows each edit.
        if (hasName && hasPrice && hasLocation && hasCondition && hasCategory && hasImage) {
            setPublishEnabled(true);
        } else {
            setPublishEnabled(false);
        }
    }

    /**
     * Can go below zero, because this only counts the photos already added and does not cap them.
     */
    public int getRemainingPhotoSlots() {
        return MAX_SLOTS - countPhotos();
    }


    /**
     * Counts only local picks of type PHOTO plus every existing remote item. For example, 2 new
     * photos, 1 new video and 1 existing item give 2 + 1 = 3, so getRemainingPhotoSlots returns 5
     * - 3 = 2.
     */
    public int countPhotos() {
        int a = 0;
        for (LocalMediaObj l : newMedia) {
            if (l.getMediaType() == Constants.MediaType.PHOTO) {
                a++;
            }
        }
        a += existingMedia.size();
        return a;
    }




    //////////////////Components Binding


    private void setupListeners() {

        // One GenericTextWatcher per text field keeps the flags and stored values in step with
        // every keystroke.
        input_name.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.NAME));
        input_description.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.DESC));

        // The description hint begins with the current user's first name.
        input_description.setHint(UserUtils.getCurrentUserFirstName()+", enter some details about your product here ...");



        input_price.addTextChangedListener(new GenericTextWatcher(TextWatcherViewType.PRICE));

        input_location.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellAddLocation);
                // Shows a non-cancelable loading dialog before autocomplete opens. onResume or
                // onActivityResult dismisses it.
                locationDialog = DialogUtils.showLoadingDialog(P2PCreatePostActivity.this,"Loading ...",true);
                locationDialog.setCancelable(false);
                locationDialog.show();
                LocationController.getInstance().startPlaceAutocomplete(14124, activity);
            }
        });

        new_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.sellCondition, "State","New");
                hasCondition = true;
                // "new" and "used" are the two condition strings stored here. loadIntentData
                // compares a prefilled condition against "new" when it restores the ticks.
                condition = "new";
                new_tick.setVisibility(View.VISIBLE);


                newtext.setTextColor(getResources().getColor(R.color.forum_darker_text_color));
                usedtext.setTextColor(getResources().getColor(R.color.forum_lighter_text_color));
                new_button.setBackgroundResource(R.drawable.curved_rect_orange_shadow);
                used_button.setBackgroundResource(R.drawable.curved_rect_light_shadow);


                used_tick.setVisibility(View.GONE);
                updatePublishState();
            }
        });

        used_button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                hasCondition = true;
                FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.sellCondition,"State", "Used");
                condition = "used";
                newtext.setTextColor(getResources().getColor(R.color.forum_lighter_text_color));
                usedtext.setTextColor(getResources().getColor(R.color.forum_darker_text_color));
                new_tick.setVisibility(View.GONE);
                new_button.setBackgroundResource(R.drawable.curved_rect_light_shadow);
                used_button.setBackgroundResource(R.drawable.curved_rect_orange_shadow);
                used_tick.setVisibility(View.VISIBLE);
                updatePublishState();
            }
        });

        // The touch listeners on the text fields only log analytics. Returning false lets the
        // EditText still take focus and open the keyboard.
        input_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellName);
                return false;
            }
        });

        input_price.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellPrice);
                return false;
            }
        });

        input_description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FlurryObject.logEvent(FlurryObject.App.Peer2Peer.sellDescription);
                return false;
            }
        });


        // On the keyboard's Done action the current text and the flag are recorded, the keyboard
        // is hidden and focus is cleared. Returning true consumes the action. Other actions return
        // false and keep their default handling.
        input_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    hasName = true;
                    name = input_name.getText().toString();
                    updatePublishState();
                    KeyboardUtils.hideKeyboard(P2PCreatePostActivity.this);
                    input_name.clearFocus();
                    return true;
                }
                return false;
            }
        });

        input_price.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hasPrice=true;
                    price = input_price.getText().toString();
                    updatePublishState();
                    KeyboardUtils.hideKeyboard(P2PCreatePostActivity.this);
                    input_price.clearFocus();
                    return true;
                }
                return false;
            }
        });

        input_description.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    hasDescription=true;
                    description = input_description.getText().toString();
                    updatePublishState();
                    KeyboardUtils.hideKeyboard(P2PCreatePostActivity.this);
                    input_description.clearFocus();
                    return true;
                }
                return false;
            }
        });




    }

    /**
     * Updates one field's flag and value after each edit, chosen by viewType, then refreshes the
     * publish state.
     */
    private class GenericTextWatcher implements TextWatcher {

        private TextWatcherViewType viewType;

        private GenericTextWatcher(TextWatcherViewType viewType) {
            this.viewType = viewType;
        }

        public void afterTextChanged(Editable editable) {
            switch (viewType) {
                case NAME:
                    // Whitespace-only text counts as empty, but non-empty text is stored
                    // untrimmed. For example, "  12 " sets hasPrice true and stores price as "  12
                    // ".
                    if (editable == null || "".equals(editable.toString().trim())) {
                        hasName = false;
                        name = "";
                    } else {
                        hasName = true;
                        name = editable.toString();
                    }
                    break;

                case PRICE:
                    if (editable == null || "".equals(editable.toString().trim())) {
                        hasPrice = false;
                        price = "";
                    } else {
                        hasPrice = true;
                        price = editable.toString();
                    }
                    break;

                case DESC:
                    if (editable == null || "".equals(editable.toString().trim())) {
                        hasDescription = false;
                        description = "";
                    } else {
                        hasDescription = true;
                        description = editable.toString();
                    }
                    break;

                default:
                    break;

            }

            // Runs for every field, including the description, although the description never
            // affects whether publishing is enabled.
            updatePublishState();
        }

        /**
         * Only afterTextChanged is needed, so the other two TextWatcher methods do nothing.
         */
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }

    /**
     * Reached only through the enabled publish listener, which requires all six required flags.
     */
    private void submitPost() {


        FlurryObject.logEventWithValue(FlurryObject.App.Peer2Peer.sellPublish, "UploadStart", Boolean.valueOf(true));
        // uploadItem starts the upload without waiting for it, then sets the result and finishes
        // the activity itself.
        uploadItem();
        setResult(RESULT_OK);
        finish();

    }


    /**
     * Builds a PeerToPeerItem from the form state and passes it to P2PItemUploadController. The
     * completion callback is empty, so this screen never sees whether the upload succeeded.
     */
    public void uploadItem(){


        PeerToPeerItem item = new PeerToPeerItem();

        // In edit mode the item keeps its id and the existing media that were not removed. An
        // editStart broadcast is sent before the upload begins.
        if (isEdit) {
            item.setItemId(itemId);
            item.setMedias(existingMedia);
            item.setLocalMedias(newMedia);

            LocalBroadcastHandler.send(PeerPeerUpdateBroadcast.Builder.editStart(item).toIntent());
        } else {
            // The timestamp is the device clock shifted by the server time offset. For example, a
            // clock value of 1,000,000 ms and an offset of 500 give 1,000,500.
            item.setTimestamp(System.currentTimeMillis() + MainApplication.getInstance().data.serverTime.getOffset());
            // A new item has no remote media yet. Its photos all come from newMedia.
            item.setMedias(new ArrayList<MediaObj>());
            item.setLocalMedias(newMedia);
        }

        item.setName(name);
        item.setPrice(price);
        item.setDescription(description);
        item.setUsedState(condition);
        item.setLocation(location);
        // The single selected category is wrapped in a one-element list.
        List<String> cats = new ArrayList<>();
        cats.add(category);
        item.setCategories(cats);

        // newMedia is passed both on the item and as a separate argument. isEdit tells the
        // controller whether this is an edit or a new post.
        P2PItemUploadController.getInstance().uploadPost(this, item , newMedia , isEdit, new ValreniaCallbacks.TaskCompletedCallback() {
            @Override
            public void onCompleted(boolean status) {
            }
        });

        setResult(RESULT_OK);
        finish();
    }

}
