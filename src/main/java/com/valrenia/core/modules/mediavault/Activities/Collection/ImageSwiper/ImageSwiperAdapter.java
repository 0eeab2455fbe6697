/*
 * Pager adapter that builds one EachFragment per entry of a media list it shares by reference, so
 * getCount and getMediaAt always read the list's current contents. Each page loads the media image
 * at the s500 size, shows its caption and date, and wires either a retry-upload button (local
 * media) or share buttons (other media) plus video playback. Fullscreen state travels by local
 * broadcast: setFullscreen sends an intent, and each fragment's receiver, registered in onCreate
 * and unregistered in onDestroy, hides or shows that page's bottom bar. Because getItemPosition
 * always returns POSITION_NONE, notifyDataSetChanged makes the pager drop its pages and recreate
 * their views from the list.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.ImageSwiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.R;
import com.valrenia.core.activities.utility_activities.ViewVideoActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.PackageManagerController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.VaultMainCache;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.CollectionUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.ReferralAppUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;
import com.valrenia.core.views.TouchImageView;

import java.util.List;

class ImageSwiperAdapter extends FragmentPagerAdapter {
    /**
     * Used for LocalMediaObj pages: the decoded bitmap is scaled down through BitmapUtils with 512
     * before display and kept only in memory, never on disk. Loading, empty and failed states all
     * show the same empty drawable.
     */
    private static DisplayImageOptions resizedOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty).showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.empty).resetViewBeforeLoading(true).preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return BitmapUtils.scaleDownBitmap(bitmap, 512, false);
                }
            }).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
    /**
     * Used for every other media type: no preprocessing, cached in memory and on disk.
     */
    private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty).showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.empty).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    private LayoutInflater inflater;
    private ImageSwiper activity;
    private final List<MediaObj> mediaList;
    private final ImageSwiperUIHandler uiHandler;

    /**
     * The list is stored, not copied, so whoever changes it must call notifyDataSetChanged before
     * the pager reads positions again.
     */
    ImageSwiperAdapter(FragmentManager fm, ImageSwiper swiper, ImageSwiperUIHandler uiHandler,List<MediaObj> mediaList) {
        super(fm);
        this.activity = swiper;
        this.mediaList = mediaList;
        this.uiHandler = uiHandler;
        inflater = (LayoutInflater) swiper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Does not touch any page directly; each live EachFragment reacts through its
     * fullscreenReceiver.
     */
    void setFullscreen(boolean isFullscreen) {
        LocalBroadcastHandler.send(FullscreenBroadcastObj.Builder.create(isFullscreen).toIntent());
    }

    /**
     * Position must be below the current list size, otherwise List.get throws.
     */
    private MediaObj getMediaAt(int position){
        return this.mediaList.get(position);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments get the adapter and position directly instead of through arguments. A fragment
        // rebuilt by the system after rotation or process death has these fields null and removes
        // itself in onCreateView.
        return EachFragment.newInstance(activity, position, this, uiHandler);
    }

    /**
     * After the base refresh, logs the new size and every unique id in list order.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Logg.logDebug("SWIPERADAPTER", "notifyDataSetChanged : " + mediaList.size());
        for (MediaObj mediaObj : mediaList) {
            Logg.logDebug("SWIPERADAPTER", "mediaList : " + mediaObj.getUniqueId());
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * One pager page; position, activity, handler and adapter are set only through newInstance.
     */
    public static class EachFragment extends ValreniaFragment{
        private int position;
        private AppCompatActivity activity;
        private ImageSwiperUIHandler uiHandler;
        private ImageSwiperAdapter adapter;
        private View bottomContainer;

        /**
         * The context is cast to AppCompatActivity, so passing any other kind of context throws
         * ClassCastException.
         */
        public static EachFragment newInstance(Context activity, int position, ImageSwiperAdapter imageSwiperAdapter, ImageSwiperUIHandler uiHandler) {
            EachFragment fragment = new EachFragment();
            fragment.activity = (AppCompatActivity)activity;
            fragment.position = position;
            fragment.uiHandler = uiHandler;
            fragment.adapter = imageSwiperAdapter;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered in onCreate rather than onCreateView, so the receiver lives as long as
            // the fragment even while its view is destroyed and rebuilt; onDestroy is the matching
            // unregister.
            LocalBroadcastHandler.register(fullscreenReceiver, LocalBroadcastHandler.FORUM_BROADCAST);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A page the system rebuilt (rotation, process death) has none of the fields above; it
            // is removed, so the pager builds that page anew through getItem.
            if (adapter == null) {
                getFragmentManager().beginTransaction().remove(this).commit();
                return null;
            }
            View root = inflater.inflate(R.layout.swipeimage_adapter_view, null);
            final MediaObj media = adapter.getMediaAt(position);
            // The logged URL is the same one passed to displayImage below.
            Logg.logDebug("SWIPERADAPTER", "instantiateItem : " + ImageController.getImageUrl(media.getDisplayUrl(), ImageController.Size.s500));

            final TouchImageView imageView = (TouchImageView) root.findViewById(R.id.image);
            TextView tv_date = (TextView) root.findViewById(R.id.tv_date);
            TextView tv_caption = (TextView) root.findViewById(R.id.tv_caption);
            final ProgressBar loadingBar = (ProgressBar)root.findViewById(R.id.loading);
            final View video_play = root.findViewById(R.id.play);
            bottomContainer = root.findViewById(R.id.bottom_cont);
            // The options are chosen by type: local media gets the scaled, memory-only options,
            // and everything else gets the disk-cached ones.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(media.getDisplayUrl(), ImageController.Size.s500), imageView,
                    (media instanceof LocalMediaObj) ? resizedOptions : defaultOptions, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageView.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageView.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                            // Resets the zoom after each completed load so a page always starts
                            // unzoomed.
                            imageView.setZoom(1);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            imageView.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
            // Sets the initial state from the handler, because a page created after a fullscreen
            // broadcast never received it.
            setBottomHidden(uiHandler.isFullScreen());

            video_play.setVisibility(media.isVideo() ? View.VISIBLE : View.GONE);
            imageView.setIsVideo(media.isVideo());


            tv_caption.setText(media.getCaption());

            //Date
            tv_date.setText(StringUtils.formatDate(media.getDateTaken(), "dd MMM yyyy hh:mm a"));

            // Tags the root with the media's unique id as a String.
            root.setTag("" + media.getUniqueId());

            View cont_share = root.findViewById(R.id.cont_share);
            View tv_shareon = root.findViewById(R.id.tv_shareon);
            View btn_retry = root.findViewById(R.id.btn_retry);
            View btn_share = root.findViewById(R.id.btn_share);
            View btn_whatsapp = root.findViewById(R.id.btn_whatsapp);
            View btn_fb = root.findViewById(R.id.btn_fb);
            boolean isLocalMediaObj = media instanceof LocalMediaObj;
            // Local media only offers retry: the share label is INVISIBLE so it keeps its space,
            // and the three share buttons are GONE.
            if(isLocalMediaObj){
                btn_retry.setVisibility(View.VISIBLE);
                tv_shareon.setVisibility(View.INVISIBLE);
                btn_whatsapp.setVisibility(View.GONE);
                btn_fb.setVisibility(View.GONE);
                btn_share.setVisibility(View.GONE);
                cont_share.setVisibility(View.VISIBLE);

                btn_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openFb);
                        // Starts an upload of a one-element list holding just this media.
                        VaultMainCache.getInstance().startUpload(CollectionUtils.getSingletonList((LocalMediaObj) media));
                    }
                });
            }else{
                btn_retry.setVisibility(View.GONE);
                tv_shareon.setVisibility(View.VISIBLE);
                // For non-local media the share row is visible only for photos; INVISIBLE keeps
                // the layout height for other types.
                cont_share.setVisibility(media.isPhoto() ? View.VISIBLE : View.INVISIBLE);
                btn_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openShare);
                        // Checks the network first, then the type. A media that is neither local
                        // nor a ServerMediaObj gets the "not synced" toast.
                        if(NetworkUtils.isNetworkAvailable()){
                            if(media instanceof ServerMediaObj){
                                ((ServerMediaObj) media).share(activity);
                            }else{
                                ToastMain.showToast(null, "Image not synced yet");
                            }
                        }else{
                            ToastMain.showToast(null, "Please check your internet connection");
                        }
                    }
                });
                // Each app-specific button is shown only when that package is installed.
                btn_whatsapp.setVisibility(PackageManagerController.getInstance().isAppInstalled(ReferralAppUtils.ReferringApp.WHATSAPP.packageName)?View.VISIBLE:View.GONE);
                btn_whatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openWhatsapp);
                        if(NetworkUtils.isNetworkAvailable()){
                            if(media instanceof ServerMediaObj){
                                ((ServerMediaObj) media).shareWithPackage(activity, ReferralAppUtils.ReferringApp.WHATSAPP.packageName);
                            }else{
                                ToastMain.showToast(null, "Image not synced yet");
                            }
                        }else{
                            ToastMain.showToast(null, "Please check your internet connection");
                        }

                    }
                });
                btn_fb.setVisibility(PackageManagerController.getInstance().isAppInstalled(ReferralAppUtils.ReferringApp.FACEBOOK.packageName)?View.VISIBLE:View.GONE);
                btn_fb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openFb);
                        if(NetworkUtils.isNetworkAvailable()){
                            if(media instanceof ServerMediaObj){
                                ((ServerMediaObj) media).shareWithPackage(activity, ReferralAppUtils.ReferringApp.FACEBOOK.packageName);
                            }else{
                                ToastMain.showToast(null, "Image not synced yet");
                            }
                        }else{
                            ToastMain.showToast(null, "Please check your internet connection");
                        }

                    }
                });

            }

            video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideo(media);
                }
            });

            // For a video, a tap leaves fullscreen if it is on and otherwise opens the player. For
            // a photo, a tap always toggles fullscreen.
            imageView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.ImageSwiper.openImageClick);
                    if(media.isVideo()){
                        if(uiHandler.isFullScreen())
                            uiHandler.toggleFullScreen();
                        else
                            openVideo(media);
                    }else{
                        uiHandler.toggleFullScreen();
                    }
                }
            });
            Logg.logDebug("JHGJHSAGD", "created");
            return root;
        }

        /**
         * Depends on bottomContainer, which is only set once onCreateView has inflated the page.
         */
        private void setBottomHidden(boolean isFullscreen) {
            bottomContainer.setVisibility(isFullscreen?View.GONE:View.VISIBLE);
        }

        /**
         * Passes the media URL as VIDEO and adds THUMBNAILURI only when a display URL exists.
         */
        private void openVideo(MediaObj media) {
            Intent playVideo = new Intent(activity, ViewVideoActivity.class);

            playVideo.putExtra("VIDEO", media.getMediaUrl());
            if(media.getDisplayUrl() != null){
                playVideo.putExtra("THUMBNAILURI", media.getDisplayUrl());
            }
            activity.startActivity(playVideo);
        }

        @Override
        public AppState.View getDefaultView() {
            return AppState.View.VAULT_SWIPER;
        }

        @Override
        public ContentNode getContentNode() {
            return new ContentNode(FeatureId.SWIPEALBUM);
        }

        @Override
        public Boolean isTrackingEnabled() {
            return true;
        }

        private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra reads as false, which shows the bottom bar.
                boolean isFullscreen = FullscreenBroadcastObj.isFullscreen(intent);
                setBottomHidden(isFullscreen);
                Logg.logDebug("SWIPERADAPTER", "fullscreenReceiver : "  + isFullscreen);
            }
        };

        @Override
        public void onDestroy() {
            LocalBroadcastHandler.unregister(fullscreenReceiver);
            super.onDestroy();
        }

        @Override
        protected Context provideContext() {
            return activity;
        }

    }
    /**
     * Wraps the single fullscreen boolean and converts it to and from an intent on the
     * FORUM_BROADCAST action, keyed by fullscreenExtra.
     */
    private static class FullscreenBroadcastObj {
        static {
            fullscreenExtra = "ISFULLSCREEN";
        }
        private boolean fullscreen;
        public static boolean isFullscreen(Intent intent) {return fromIntent(intent).fullscreen; }
        static FullscreenBroadcastObj fromIntent(Intent intent) {
            FullscreenBroadcastObj obj = new FullscreenBroadcastObj();
            obj.fullscreen=intent.getBooleanExtra(fullscreenExtra,false);
            return obj;
        }
        static String fullscreenExtra;
        public static Intent toIntent(FullscreenBroadcastObj obj) {
            Intent intent = new Intent(LocalBroadcastHandler.FORUM_BROADCAST);
            intent.putExtra(fullscreenExtra,obj.fullscreen);
            return intent;
        }

        public Intent toIntent() {
            return toIntent(this);
        }

        static class Builder {
            /**
             * Creates an object carrying the given flag, ready to be turned into an intent with
             * toIntent.
             */
            static FullscreenBroadcastObj create(boolean fullscreen) {
                FullscreenBroadcastObj obj=new FullscreenBroadcastObj();
                obj.fullscreen=fullscreen;
                return obj;
            }
        }
    }
}
