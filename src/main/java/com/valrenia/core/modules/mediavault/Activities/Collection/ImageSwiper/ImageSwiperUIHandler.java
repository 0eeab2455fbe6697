/*
 * Runs the media swiper screen of an ImageSwiper activity: it binds the screen's views, sets up a
 * ViewPager over a list of media, and wires the back and options buttons. A splitter, chosen from
 * the activity's split type, maps each media's date taken to a header. That header's title is
 * shown in the top bar when a page is selected, when refreshTitle runs, or when a page is shown
 * directly. The handler reads activity state (config, sharing and editing checks, collection id)
 * to decide which options to offer for the current item. Local media objects offer a sync retry,
 * while other media offer edit, caption and album-removal entries. Toggling fullscreen hides the
 * top bar and passes the flag on to the adapter.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.CurrentUploadsSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.CustomAlbumSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane.MemorylaneSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.SelectionAlbumSplitter;
import com.valrenia.core.modules.mediavault.Controller.Uploader.VaultProcessService;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.CollectionUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

class ImageSwiperUIHandler{

    /**
     * Layout resource for the swiper screen.
     */
    int layoutId = R.layout.activity_image_swiper;

    @BindView(R.id.top_bar)
    View top_bar;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.btn_options)
    View btn_options;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Owning activity, read for config, paging, option checks and the collection id used by
     * Delete.
     */
    private final ImageSwiper activity;

    private ImageSwiperAdapter adapter;
    private final List<MediaObj> mediaList;
    /**
     * Set in setupViewPager according to the split type; here it is used only to turn a media's
     * date taken into a header title.
     */
    private BaseSplitter splitter;

    /**
     * The bind call must come before both setup calls because they read the bound view fields, so
     * the activity's content view holding these ids has to exist when this runs.
     */
    ImageSwiperUIHandler(ImageSwiper activity, List<MediaObj> mediaList){
        this.activity = activity;
        this.mediaList = mediaList;

        ButterKnife.bind(this,activity);

        setupViewPager();
        setupButtons();


    }

    private void setupViewPager(){
        // The adapter gets this handler and the same mediaList reference, and pager positions are
        // used as indexes into mediaList throughout this class.
        adapter = new ImageSwiperAdapter(activity.getSupportFragmentManager(), activity, this, mediaList);


        // MEMORYLANE also passes the configured start date, and any split type not listed falls
        // back to the same splitter as ALBUM_DEFAULT.
        switch (activity.config.getSplitType()){
            case MEMORYLANE:
                splitter = new MemorylaneSplitter(activity, activity, null, activity.config.getStartDate());
                break;

            case ALBUM_DEFAULT:
                splitter = new CustomAlbumSplitter(activity, activity, null);
                break;

            case CURRENT_UPLOADS:
                splitter = new CurrentUploadsSplitter(activity, null, null);
                break;

            case SELECTIONMODE:
                splitter = new SelectionAlbumSplitter(activity, activity, null);
                break;

            default:
                splitter = new CustomAlbumSplitter(activity, activity, null);
                break;
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The title comes from the header found for the selected media's date taken.
                HeaderData data = splitter.findHeaderByKey(mediaList.get(i).getDateTaken());
                tv_title.setText(data.getTitle());

                // This event is logged on every page selection, not once per opening of the
                // swiper.
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openImageSwipe);

                // Near the end of the list, ask the activity for more media
                if(mediaList.size()-i < 2){
                    activity.loadAlbumPage();
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        viewPager.setAdapter(adapter);
    }

    private void setupButtons(){
        btn_back.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openImageBack);
                activity.finish();
            }
        });

        btn_options.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openImageOptions);
                // The options dialog opens only with a network connection; otherwise only a toast
                // appears.
                if(!NetworkUtils.isNetworkAvailable()) {
                    ToastMain.showToast(null, "Please check your internet connection");
                }
                else {
                    showOptionsDialog();
                }
            }
        });
    }

    private MediaObj getCurrentMedia(){
        // An empty list yields null, and showOptionsDialog stops on that.
        if(mediaList.size() == 0){
            return null;
        }

        return mediaList.get(viewPager.getCurrentItem());
    }

    public void refreshTitle(){
        // The adapter is notified first so the pages reflect list changes before the title is read
        // for the current position.
        adapter.notifyDataSetChanged();

        // The guard skips the title update when the list is empty.
        if(viewPager.getCurrentItem() >= 0 && mediaList.size() >0) {
            HeaderData data = splitter.findHeaderByKey(mediaList.get(viewPager.getCurrentItem()).getDateTaken());
            tv_title.setText(data.getTitle());
        }
    }

    private void showOptionsDialog(){
        SmallListDialog dialog = new SmallListDialog(activity);

        MediaObj obj = getCurrentMedia();

        if(obj == null){
            return;
        }

        // Local media get only Retry Sync, while other media get edit, caption and delete entries
        // depending on the activity's checks.
        if(obj instanceof LocalMediaObj) {
            final LocalMediaObj localMedia = (LocalMediaObj) obj;
            dialog.addItem("Retry Sync", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // Connectivity is checked at click time because the dialog can stay open after
                    // the network state changes.
                    if(!NetworkUtils.isNetworkAvailable()) {
                        ToastMain.showToast(null, "Please check your internet connection");
                        return;
                    }

                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.Options.retry);

                    if(!NetworkUtils.isNetworkAvailable()){
                        DialogUtils.showNoInternetDialog(activity);
                    }
                    else {
                        // The retry is handed to VaultProcessService as a service intent built for
                        // this local media.
                        Intent intent = VaultProcessService.buildRetryIntent(activity, localMedia);
                        activity.startService(intent);
                    }
                }
            });
        }
        else{

            // Edit Media is offered only for non-video media that the activity reports as
            // shareable.
            if(activity.canShareCurrent() && !obj.isVideo()){
                dialog.addItem("Edit Media", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.Options.edit);
                        // Edit and caption read the current media again at click time, not the obj
                        // captured when the dialog was opened; edit opens the media editor.
                        activity.editServerMedia(getCurrentMedia());
                    }
                });
            }

            // The caption entry appears only when registerReceivers() returns true.
            if(activity.registerReceivers()){
                // Edit Caption
                dialog.addItem("Edit Caption", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        activity.editMedia(getCurrentMedia());
                    }
                });
            }

            // Delete

            if(activity.canEditCurrent()) {
                // Delete is offered only when canEditCurrent() is true, and connectivity is
                // checked again on click before confirming.
                dialog.addItem("Delete", new SingleClickListener() {
                    @Override
                    public void onSingleClick(final View v) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastMain.showToast(null, "Please check your internet connection");
                            return;
                        }

                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.Options.delete);

                        // Nothing is removed unless YES is pressed; NO just closes the
                        // confirmation.
                        new SampleYesNoDialog(activity)
                                .setProfileName("Are you sure you would like to delete?")
                                .setYesButton("YES", new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        // Removes the media captured when the options dialog was
                                        // built, wrapped as a one-element list, from the album
                                        // given by getCollectionId(), and shows a toast on
                                        // success.
                                        VaultController.getInstance().removeMediaFromAlbum(CollectionUtils.toSingletonList(obj), activity.getCollectionId(), new VaultController.MediaUpdateCallback() {
                                            @Override
                                            public void onMediaUpdated() {
                                                ToastMain.showToast(null, "Removed from album");
                                            }

                                            @Override
                                            public void onMediaUpdateFailed(String s) {

                                            }
                                        });
                                    }
                                })
                                .setNoButton("NO", new SingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {

                                    }
                                }).showIfAlive(true);
                    }
                });
            }
        }

        // The dialog is anchored to the top-end corner at offset (80, 100) before it is shown.
        dialog.setGravity(Gravity.TOP | Gravity.END);
        dialog.setPosition(80, 100);

        // Which entries exist depends on the checks above, so a server media can end up with none.
        dialog.showIfNotEmpty(true);
    }



    void showPage(int index){
        // The index must be a valid position in mediaList; the title is also set here because
        // moving to the already-current index reports no page change to the listener.
        HeaderData data = splitter.findHeaderByKey(mediaList.get(index).getDateTaken());
        tv_title.setText(data.getTitle());
        viewPager.setCurrentItem(index);
    }

    /**
     * Starts false, so the top bar is visible when the screen opens.
     */
    private boolean fullScreen = false;
    void toggleFullScreen(){
        Logg.logDebug("JHGJHSAGD", "toggleFullScreen : "+fullScreen+" : "+(!fullScreen));
        fullScreen = !fullScreen;

        if(fullScreen){
            top_bar.setVisibility(View.GONE);
        }
        else{
            top_bar.setVisibility(View.VISIBLE);
        }

        // The adapter gets the new state after the top bar visibility has changed.
        adapter.setFullscreen(fullScreen);
    }

    boolean isFullScreen(){
        return fullScreen;
    }

}
