/*
 * Shows one or several images full screen, optionally with a post's like and comment bar plus
 * download and edit actions. onCreate binds the views, reads every setting from intent extras,
 * then setupContent shows a single zoomable image through loadImage or a ViewPager when there are
 * several paths. imagePaths is the shared state: the pager and getCurrentImagePath read it, and a
 * finished cover or profile upload in onActivityResult replaces its contents with the uploaded
 * URL. Taps on the post area either open PostDetailActivity or just finish, depending on the
 * callingActivity extra, while like taps change the counts on screen, call the backend and
 * broadcast the new count to other screens.
 */
package com.valrenia.core.activities.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.NotificationCompat;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.postscreen.PostDetailActivity;
import com.valrenia.core.activities.postscreen.PostLikes;
import com.valrenia.core.activities.postscreen.ViewPicturePagerAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.MyDetailsUpdateBroadcastObj;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Image;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.networkers.PostCallbacks;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.FileUploadAws;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.FileUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;
import com.valrenia.core.views.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class ViewPicture extends ValreniaActivity {
    /**
     * Layout inflated in onCreate; every findViewById in bindViews expects its ids to exist in
     * this layout.
     */
    int layoutId = R.layout.view_picture;

    LinearLayout actionLayout;
    ViewPager viewPager;
    View loadingView;
    TouchImageView imageView;
    ImageView backButton;
    LinearLayout numberLayout;
    TextView likesCountText, commentsCountText, likeText;
    TextView likesLabel, commentsLabel, likeHeart, moreText, inviText, editButton;
    RelativeLayout postLayout;
    View commentClick, likeClick, topBars, downloadButton, whiteLine;
    private View hangoutView;

    TextView postBodyText;
    /**
     * Shared handler for the comment count, comment label and comment button, attached in
     * setupClickListeners.
     */
    View.OnClickListener barClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If the internet check fails, the tap does nothing and the screen stays open.
            if (!DialogUtils.checkInternetDialog(ViewPicture.this)) return;

            //action on basis of calling activity
            switch (callingActivity) {
                // callingActivity 0 opens the post detail straight at its comments; 1 and any
                // other value only close this screen.
                case 0:
                    openPostDetail(postId, true);
                    break;
                case 1:
                    finish();
                    break;
            }
            // Every path past the internet check ends here, so the viewer closes after the tap
            // whatever the switch did.
            finish();
        }
    };

    String userName;

    /**
     * Counts come from the intent and are changed by the like handler; bindPostDetails and the
     * blank-content check read these fields, not the on-screen text.
     */
    private int likeCount,
            commentCount;
    private String postId,
            postBody;
    private boolean isPost,
            isFavorite,
            posterIsMe,
            isEditable,
            isProfile,
            isUserPicture;
    /**
     * Chooses how post taps and download analytics behave: 0, 1 and 2 have their own cases in the
     * switches below, and the intent default is 1.
     */
    private int callingActivity;
    /**
     * Page index shown first in the pager; it is only applied in setupPager, not to a single
     * image.
     */
    int currentItem;
    private ViewPicturePagerAdapter pagerAdapter;
    private ProfilePictureViewBuilder.ViewHolder profileViewHolder;

    /**
     * Request codes for ImageCropperPage; setupEditButton picks one and onActivityResult uses it
     * to choose between a cover upload and a profile-picture upload.
     */
    private static int requestCoverImage = 102;
    private static int requestGroupImage = 103;

    /**
     * Created in showDownloadNotification and reused by updateDownloadProgress, so progress
     * updates need that method to have run first.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Image paths or URLs to show; readIntentExtras replaces this list, and it can hold a single
     * null entry when neither extra was sent.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private boolean isDownloadable = false,
            userGenderMale = false;

    public Context appContext;

    /**
     * Wraps the local broadcast that tells other screens a post's like count changed.
     */
    static class Broadcaster {
        /**
         * Builds a liked-update intent from the post id, the new total and the like direction, and
         * sends it through LocalBroadcastHandler.
         */
        static void broadcastLikeUpdate(String postId, int newLikeCount, boolean like) {
            LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder
                    .liked(postId, newLikeCount, like)
                    .toIntent());
        }
    }
    //***********************************************************************
    //                     onCreate method to handle the activity
    //***********************************************************************
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(layoutId);
        appContext = getApplicationContext();
        getSupportActionBar().hide();
        bindViews();
        // Views must be bound and extras read before setupContent, since it reads both imagePaths
        // and the view fields.
        readIntentExtras();
        setupContent();

        // Download is offered only when the intent allows it and the current path is non-empty and
        // not the literal text "null".
        if (isDownloadable && getCurrentImagePath() != null && !getCurrentImagePath().equals("") && !getCurrentImagePath().equals("null")) {
            setupDownload();
        }

    }

    /**
     * Returns "" for an empty list, the only entry for a single image, and otherwise the path
     * under the pager's current page.
     */
    private String getCurrentImagePath() {
        if (imagePaths == null || imagePaths.size() == 0) {
            return "";
        }

        // A single image never uses the pager, so its index is not consulted here.
        if (imagePaths.size() == 1) {
            return imagePaths.get(0);
        }

        return imagePaths.get(viewPager.getCurrentItem());
    }

    /**
     * User pictures go through updateImageState, which may also add the edit button; other single
     * images load directly.
     */
    public void showCurrentImage() {
        if (isUserPicture) {
            updateImageState();
        } else {
            loadImage();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears the cropper's static result flag before any branch runs, including when the
        // result was cancelled.
        ImageCropperPage.resultReceived = false;
        // Cancelled or failed picks fall through with no change to the screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCoverImage) {
                loadingView.setVisibility(View.VISIBLE);
                // Spinner and toast show before the file is checked, so an early return below
                // leaves the spinner visible.
                ToastMain.showToast(null, "Uploading image..");

                // The cropper returns the chosen file's path under the "filepath" extra; a missing
                // extra or an unreadable or non-file path ends handling with a toast.
                String filetoUploadPath 	= data.getStringExtra("filepath");
                if (filetoUploadPath == null) {
                    ToastMain.showToast("", "No image uploaded!");
                    return;
                }

                final File chosenFileToUpload = new File(filetoUploadPath);
                if(!(chosenFileToUpload.exists()) || !(chosenFileToUpload.isFile()) || !(chosenFileToUpload.canRead())) {
                    ToastMain.showToast("", "No image uploaded!");
                    return;
                }

                if(!(chosenFileToUpload.exists()) || !(chosenFileToUpload.isFile()) || !(chosenFileToUpload.canRead())) {
                    ToastMain.showToast("", "Couldn't create a file out of compressed image path");
                    return;
                }

                // The uploader takes error, completion and progress listeners; progress is ignored
                // here and only completion changes the user's data.
                FileUploadAws fileUploader = new FileUploadAws(new FileUploadAws.UploadErrorListener() {
                    @Override
                    public void onUploadError(final String filePath) {

                        // View changes are posted to the UI thread so they run there whatever
                        // thread the uploader calls back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logg.logDebug(FileUploadAws.FileType.USER_COVER_IMAGE.toString(), "oooooh.. some error");
                                loadingView.setVisibility(View.GONE);
                                ToastMain.showToast("", "Upload failed");
                            }
                        });
                    }
                }, new FileUploadAws.UploadCompletedListener() {
                    @Override
                    public void onUploadCompleted(final String uploadedUrl) {
                        BitmapFactory.decodeFile(chosenFileToUpload.getAbsolutePath());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stores the uploaded URL as the cover picture, saves it locally
                                // and pushes it to the server before refreshing this screen.
                                UserMain userMain = MainApplication.getInstance().data.userMain;
                                userMain.coverPic = uploadedUrl;
                                userMain.saveProfilePictures();
                                userMain.syncUserWithServer();

                                // The viewer now shows only the uploaded image, so imagePaths is
                                // reduced to its URL before reloading through updateImageState.
                                imagePaths.clear();
                                imagePaths.add(uploadedUrl);
                                updateImageState();

                                loadingView.setVisibility(View.GONE);

                                // Hides the placeholder that loadImage shows when there was no
                                // image before the upload.
                                hangoutView.setVisibility(View.GONE);

                                // Tells other screens the cover picture changed so they can
                                // refresh.
                                LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder
                                        .coverPicChanged()
                                        .toIntent()
                                );
                            }
                        });

                    }
                }, new FileUploadAws.UploadProgressListener() {
                    @Override
                    public void onProgress(long bytes, int percent) { }
                }, null);

                // The upload name is the text after the last slash of the path, trimmed; for
                // example "/storage/pics/crop_1.jpg" gives "crop_1.jpg".
                fileUploader.uploadImage(new Image(
                        chosenFileToUpload.getPath().substring(
                                chosenFileToUpload.getPath().lastIndexOf('/') + 1
                        ).trim(),
                        chosenFileToUpload, FileUploadAws.FileType.USER_COVER_IMAGE));

            } else if (requestCode == requestGroupImage) {
                // Chosen when setupEditButton was opened with isProfile true; the same checks as
                // the cover branch apply, but inside a try block.
                try {

                    String filetoUploadPath 	= data.getStringExtra("filepath");
                    if (filetoUploadPath == null) {
                        ToastMain.showToast("", "No image uploaded!");
                        return;
                    }

                    final File chosenFileToUpload = new File(filetoUploadPath);
                    if(!(chosenFileToUpload.exists()) || !(chosenFileToUpload.isFile()) || !(chosenFileToUpload.canRead()))
                    {
                        ToastMain.showToast("", "No image uploaded!");
                        return;
                    }

                    if(!(chosenFileToUpload.exists()) || !(chosenFileToUpload.isFile()) || !(chosenFileToUpload.canRead()))
                    {
                        ToastMain.showToast("", "Couldn't create a file out of compressed image path");
                        return;
                    }

                    FileUploadAws fileUploader = new FileUploadAws(new FileUploadAws.UploadErrorListener() {
                        @Override
                        public void onUploadError(final String filePath) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }, new FileUploadAws.UploadCompletedListener() {
                        @Override
                        public void onUploadCompleted(final String uploadedUrl) {

                            BitmapFactory.decodeFile(chosenFileToUpload.getAbsolutePath());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the uploaded URL becomes the user's profilePic,
                                    // then the same save, sync, reload and broadcast steps as the
                                    // cover branch follow.
                                    UserMain userMain = MainApplication.getInstance().data.userMain;
                                    userMain.profilePic = uploadedUrl;
                                    userMain.saveProfilePictures();
                                    userMain.syncUserWithServer();

                                    imagePaths.clear();
                                    imagePaths.add(uploadedUrl);
                                    updateImageState();

                                    loadingView.setVisibility(View.GONE);

                                    hangoutView.setVisibility(View.GONE);

                                    LocalBroadcastHandler.send(MyDetailsUpdateBroadcastObj.Builder
                                            .profilePictureChanged()
                                            .toIntent());
                                }
                            });

                        }
                    }, new FileUploadAws.UploadProgressListener() {
                        @Override
                        public void onProgress(long bytes, int percent) { }
                    }, null);

                    // Uploaded with file type CHAT_GROUP_IMAGE, named after the file's last path
                    // segment as in the cover branch.
                    fileUploader.uploadImage(new Image(
                            chosenFileToUpload.getPath().substring(
                                    chosenFileToUpload.getPath().lastIndexOf('/') + 1
                            ).trim(),
                            chosenFileToUpload, FileUploadAws.FileType.CHAT_GROUP_IMAGE));

                    // Unlike the cover branch, this toast comes after the upload has been started
                    // and no spinner is shown.
                    ToastMain.showToast("Uploading Image..", null);

                } catch (Exception e) {
                    // Any exception while reading the result or starting the upload ends here with
                    // a toast and a printed stack trace.
                    ToastMain.showToast(null, "Unable to pick an image from the gallery. Please retry take a new photo");
                    e.printStackTrace();
                }
            }
        }
    }


    //***********************************************************************
    //                     loadImage method to set the image in the imageview
    //***********************************************************************
    private void loadImage() {
        //Load the image if it is available else show the placeholder view
        if (imagePaths != null && imagePaths.size() != 0 && imagePaths.get(0) != null && !"".equals(imagePaths.get(0)) && !"null".equals(imagePaths.get(0))) {
            // Grey background is shown while loading, for an empty URI and on failure; results are
            // cached in memory and on disk and EXIF orientation is applied.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_grey_bg)
                    .showImageForEmptyUri(R.drawable.default_grey_bg).showImageOnFail(R.drawable.default_grey_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            // Always loads the first path, at the s500 size variant returned by ImageController;
            // the pager handles the multi-image case.
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(imagePaths.get(0), ImageController.Size.s500), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The image view stays hidden and the spinner visible until one of the end
                    // callbacks below runs.
                    imageView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Failure, success and cancellation all reveal the image view and hide the
                    // spinner; on failure the view shows the grey fail drawable.
                    imageView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    imageView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            });
        } else {
            // no image available, show the profile placeholder view instead
            hangoutView.setVisibility(View.VISIBLE);
            // The placeholder uses the large_200 size with square corners, bound with an empty
            // image URL plus the user's name and gender from the intent.
            profileViewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.large_200);
            profileViewHolder.disableCircle();
            // Click listener is empty, so tapping the placeholder does nothing.
            profileViewHolder.bind("", userName, userGenderMale, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            imageView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    //***********************************************************************
    //                     setupDownload
    //***********************************************************************
    private void setupDownload() {
        // Button stays hidden unless onCreate calls this, and the click handler reads the current
        // path at tap time, so in the pager it downloads the page being viewed.
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                //------- Download image
                String params = "{\"MediaId\":\"" + getCurrentImagePath() + "\", \"CallingActivity\":\"";
                // Analytics params are a JSON string built by hand; for callingActivity 1 it reads
                // {"MediaId":"<path>", "CallingActivity":"postdetail"}, and values outside 0 to 2
                // give "userpicture" or an empty name.
                switch (callingActivity) {
                    case 0:
                        params += "postfragment\"}";
                        break;
                    case 1:
                        params += "postdetail\"}";
                        break;
                    case 2:
                        params += "itemDetails\"}";
                        break;
                    default:
                        params += (isUserPicture ? "userpicture" : "") + "\"}";
                        break;
                }
                // Logs the download event with the params before the image load begins.
                FlurryObject.logEventWithValue(FlurryObject.App.ImageSwiper.mediaDownload, "Params", params);

                // Uses the library's ImageLoader with no target size, memory caching off and disk
                // caching on, so the full bitmap is delivered to the listener rather than to a
                // view.
                ImageLoader.getInstance().loadImage(getCurrentImagePath(),
                        (ImageSize) null,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build(),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                ToastMain.showToast("", "Download started");
                                showDownloadNotification();
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ToastMain.showToast("", "Download failed");
                                cancelDownloadNotification();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                FileUtils.saveBitmapToDownloads(bitmap);
                                // After saving to Downloads the URL is dropped from both caches,
                                // so the downloaded copy is not kept in the loader's cache.
                                MemoryCacheUtils.removeFromCache(s, ImageLoader.getInstance().getMemoryCache());
                                DiskCacheUtils.removeFromCache(s, ImageLoader.getInstance().getDiskCache());
                                cancelDownloadNotification();
                                // The progress notification is cancelled before the separate
                                // download-complete notification is shown.
                                StatusbarNotificationDisplayer.getInstance().showDownloadCompleteNotification();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                ToastMain.showToast("", "Download cancelled");
                                cancelDownloadNotification();
                            }
                        }, new ImageLoadingProgressListener() {
                            // Scales progress against three times the total, then clamps to
                            // 0..100; for example current 150 of total 100 gives 15000 / 300 = 50.
                            private int calculatePercent(int current, int total) {
                                int percent = current * 100 / (total * 3);
                                if (percent < 0)
                                    percent = 0;
                                else if (percent > 100)
                                    percent = 100;
                                return percent;
                            }

                            @Override
                            public void onProgressUpdate(String s, View view, int current, int total) {
                                // Each progress callback rebuilds the notification with the new
                                // percentage through updateDownloadProgress.
                                updateDownloadProgress(calculatePercent(current, total));
                            }
                        }
                );
            }
        });
    }

    //***********************************************************************
    //                     setupEditButton
    //***********************************************************************
    private void setupEditButton() {
        // Reached only from updateImageState when isEditable is true.
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Read and write external storage plus camera are requested together before the
                // cropper opens.
                ArrayList<String> permList = new ArrayList<>();
                permList.add(Permissions.PermissionType.STORAGE.readExternalStorage);
                permList.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
                permList.add(Permissions.PermissionType.camera);

                // askPermissions is inherited from ValreniaActivity; its callback reports one
                // granted flag for the whole list.
                askPermissions(permList, new Permissions.PermissionsCallback() {
                           @Override
                           public void onResult(boolean granted) {
                               if(granted) {
                                   Intent myIntent = new Intent(ViewPicture.this, ImageCropperPage.class);
                                   // The request code decides later which picture gets replaced:
                                   // 103 for the profile picture when isProfile is true, otherwise
                                   // 102 for the cover.
                                   startActivityForResult(myIntent, isProfile ? requestGroupImage: requestCoverImage);
                               } else {
                                   // On denial one analytics event is logged per requested
                                   // permission, and the screen stays as it was.
                                   FlurryObject.logPermissionEvent(FeatureId.VIEW_PICTURE, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                                   FlurryObject.logPermissionEvent(FeatureId.VIEW_PICTURE, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                                   FlurryObject.logPermissionEvent(FeatureId.VIEW_PICTURE, "denied", Permissions.PermissionType.camera);
                               }
                           }
                       }, null, FeatureId.VIEW_PICTURE);
            }
        });
    }

    //***********************************************************************
    //                     bindPostDetails method to bind any information
    //***********************************************************************
    private void bindPostDetails(Activity activity) {
        // Reached only when isPost is true; it fills the post bar from the intent values, then
        // attaches every post click handler.
        postLayout.setVisibility(View.VISIBLE);
        if (isFavorite) {
            likeHeart.setBackgroundResource(R.drawable.posts_red_heart);
            likeText.setText("Liked");
        } else {
            likeHeart.setBackgroundResource(R.drawable.posts_grey_heart);
            likeText.setText(R.string.post_like);
        }
        // Counts, labels and the separator text are hidden when their count is zero.
        commentsCountText.setVisibility(commentCount == 0 ? View.GONE : View.VISIBLE);
        likesCountText.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);
        inviText.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);
        commentsLabel.setVisibility(commentCount == 0 ? View.GONE : View.VISIBLE);
        likesLabel.setVisibility(likeCount == 0 ? View.GONE : View.VISIBLE);
        // Labels take the singular string for exactly one and the plural otherwise; a like count
        // of 1 shows post_like, 3 shows post_likes.
        commentsLabel.setText((commentCount == 1 ? activity.getResources().getString(R.string.post_comment) : activity.getResources().getString(R.string.post_comments)));
        likesLabel.setText((likeCount == 1 ? activity.getResources().getString(R.string.post_like) : activity.getResources().getString(R.string.post_likes)));
        likesCountText.setText(likeCount + "");
        commentsCountText.setText(commentCount + "");
        postBodyText.setText(postBody + "");

        //Show the more button if the post body is ellipsized
        postBodyText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Layout is null before the text has been measured, in which case the more button
                // is hidden.
                Layout layout = postBodyText.getLayout();
                // If string is ellipsized/trimmed
                if (layout != null) {
                    // Only the last line's ellipsis count is checked; a positive count means the
                    // body was cut and the more button is shown.
                    int lines = layout.getLineCount();
                    if (lines > 0)
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            moreText.setVisibility(View.VISIBLE);

                            return;
                        }

                }

                moreText.setVisibility(View.GONE);
            }
        });

        // The separator line is hidden only when there are no likes, no comments and the body text
        // is blank after trimming.
        boolean allContentBlank = likeCount == 0 && commentCount == 0 && "".equals(postBodyText.getText().toString().trim());
        whiteLine.setVisibility(allContentBlank ? View.GONE : View.VISIBLE);

        // Click handlers are attached here, so non-post screens never get them.
        setupClickListeners();
    }

    //***********************************************************************
    //                     setupPager method to create multiple images
    //***********************************************************************
    private void setupPager() {
        //Hide the scalable image view and initialize the viewpager
        imageView.setVisibility(View.GONE);
        // Multiple images replace the single zoomable view and spinner with the pager.
        loadingView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // The adapter receives the shared imagePaths list and a tap handler that toggles the post
        // bar and top bars, only for posts.
        pagerAdapter = new ViewPicturePagerAdapter(this, imagePaths,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isPost) {
                            return;
                        }
                        if (postLayout.getVisibility() == View.VISIBLE) {
                            postLayout.setVisibility(View.GONE);
                            topBars.setVisibility(View.GONE);
                        } else {
                            postLayout.setVisibility(View.VISIBLE);
                            topBars.setVisibility(View.VISIBLE);
                        }
                    }
                });
        viewPager.setAdapter(pagerAdapter);
        // Pages are built from imagePaths as it stands when the adapter is set.
        pagerAdapter.notifyDataSetChanged();

        //Set the current item and set on click listener
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the pager's queue so the jump runs after the adapter is in place;
                // false turns off the scroll animation.
                viewPager.setCurrentItem(currentItem, false);
            }
        });
        // Same post-only toggle as the adapter's handler, for taps on the pager itself.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPost) {
                    return;
                }
                if (postLayout.getVisibility() == View.VISIBLE) {
                    postLayout.setVisibility(View.GONE);
                    topBars.setVisibility(View.GONE);

                } else {
                    postLayout.setVisibility(View.VISIBLE);
                    topBars.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupContent() {
        // The placeholder starts hidden; loadImage shows it when there is no usable image.
        hangoutView.setVisibility(View.GONE);

        // Post bar is filled only for posts; other images hide it.
        if (isPost) {
            bindPostDetails(this);
        } else postLayout.setVisibility(View.GONE);

        // Exactly one path uses the single image view, while two or more paths, or an empty list,
        // use the pager.
        if (imagePaths.size() == 1) {
            showCurrentImage();
        } else {
            setupPager();
        }
    }

    //***********************************************************************
    //                     bindViews method to get view references
    //***********************************************************************
    private void bindViews() {
        viewPager    	    = (ViewPager) findViewById(R.id.view_pager);
        likesCountText      = (TextView) findViewById(R.id.num_likes);
        commentsCountText   = (TextView) findViewById(R.id.num_comments);
        likeText        	= (TextView) findViewById(R.id.like_text);
        likesLabel      	= (TextView) findViewById(R.id.num_likes_text);
        commentsLabel       = (TextView) findViewById(R.id.num_comments_text);
        actionLayout    	= (LinearLayout) findViewById(R.id.action_layout);
        numberLayout    	= (LinearLayout) findViewById(R.id.number_layout);
        loadingView            = findViewById(R.id.loading);
        imageView          = (TouchImageView) findViewById(R.id.image);
        backButton			= (ImageView) findViewById(R.id.back);
        actionLayout 		= (LinearLayout) findViewById(R.id.action_layout);
        commentClick        = findViewById(R.id.click_comment);
        likeClick           = findViewById(R.id.click_like);
        postBodyText        = (TextView) findViewById(R.id.post_body);
        topBars             = findViewById(R.id.top_bars);
        likeHeart           = (TextView) findViewById(R.id.like_heart);
        whiteLine           = findViewById(R.id.white_line);
        postLayout          = (RelativeLayout) findViewById(R.id.post_layout);
        moreText            = (TextView) findViewById(R.id.tv_more);
        inviText            = (TextView) findViewById(R.id.invi);
        editButton          = (TextView) findViewById(R.id.edit);
        downloadButton      = findViewById(R.id.download);

        hangoutView         = findViewById(R.id.hangout);
        // Wraps the placeholder view so loadImage can bind a name and gender when no image exists.
        profileViewHolder = new ProfilePictureViewBuilder.ViewHolder(hangoutView, this);

        // Back closes the viewer; SingleClickListener is used for the tap.
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
    }

    //***********************************************************************
    //                     readIntentExtras method to get information
    //***********************************************************************
    public void readIntentExtras() {
        // Every field read below keeps its default when the extra is missing.
        Intent intent = getIntent();

        //Fetch intent parameters
        imagePaths					 = intent.getStringArrayListExtra("BitmapImages");
        // Without the "BitmapImages" list the single "BitmapImage" extra is used; that entry may
        // be null, which is why the loaders check for null and "null".
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
            imagePaths.add(intent.getStringExtra("BitmapImage"));
        }
        likeCount               = intent.getIntExtra("likes", 0);
        commentCount            = intent.getIntExtra("comments", 0);
        postId                  = intent.getStringExtra("postId");
        posterIsMe              = intent.getBooleanExtra("PARAM_POSTERISME", false);
        isPost                  = intent.getBooleanExtra("isPost", false);
        currentItem			    = intent.getIntExtra("PARAM_CURRENTITEM", 0);
        isFavorite              = intent.getBooleanExtra("isFav", false);
        postBody                = intent.getStringExtra("body");
        // Default 1 makes post taps simply close the viewer.
        callingActivity         = intent.getIntExtra("callingActivity", 1);
        isEditable              = intent.getBooleanExtra("PARAM_ISEDITABLE", false);
        isDownloadable          = intent.getBooleanExtra("PARAM_ISDOWNLOADABLE", false);
        isProfile               = intent.getBooleanExtra("PARAM_ISPROFILE", false);
        isUserPicture           = intent.getBooleanExtra("PARAM_ISUSERPICTURE", false);
        userName                = intent.getStringExtra("PARAM_USERNAME");
        userGenderMale          = intent.getBooleanExtra("PARAM_USERGENDER", false);
    }

    //***********************************************************************
    //                     updateImageState
    //***********************************************************************
    private void updateImageState() {
        // Edit is added before loading, so it is available even when only the placeholder shows.
        if (isEditable) {
            setupEditButton();
        }

        // Profiles always go through loadImage, which shows the placeholder when the path is
        // missing.
        if (isProfile) {
            loadImage();
        }else {
            // For other pictures a null or empty path only hides the spinner, leaving no image and
            // no placeholder; the text "null" still goes to loadImage.
            if (imagePaths.get(0) == null || "".equals(imagePaths.get(0))) {
                loadingView.setVisibility(View.GONE);
            } else loadImage();
        }
    }

    //***********************************************************************
    //                     setupClickListeners method to attach click handlers
    //***********************************************************************
    public void setupClickListeners() {
        // Tapping the single image hides or shows the post bar and top bars together, only for
        // posts.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPost) return;
                //This is to toggle show Top bars on click
                if (postLayout.getVisibility() == View.VISIBLE) {
                    postLayout.setVisibility(View.GONE);
                    topBars.setVisibility(View.GONE);
                } else {
                    postLayout.setVisibility(View.VISIBLE);
                    topBars.setVisibility(View.VISIBLE);
                }
            }
        });

        //To open post detail view
        postBodyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Body and more tap open the post detail without jumping to comments for
                // callingActivity 0, then close; 1 only closes and other values do nothing.
                switch (callingActivity) {
                    case 0:
                        openPostDetail(postId, false);
                        finish();
                        break;
                    case 1:
                        finish();
                        break;
                }
            }
        });
        // Same handling as the body text, so the more button behaves like tapping the body.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (callingActivity) {
                    case 0:
                        openPostDetail(postId, false);
                        finish();
                        break;
                    case 1:
                        finish();
                        break;
                }
            }
        });
        // This handler is replaced a few lines below, where commentClick gets barClickListener.
        commentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogUtils.checkInternetDialog(ViewPicture.this)) return;
                //action on basis of calling activity
                switch (callingActivity) {
                    case 0:
                        openPostDetail(postId, true);
                        break;
                    case 1:
                        finish();
                        break;
                }
                finish();
            }
        });
        commentsCountText.setOnClickListener(barClickListener);
        commentsLabel.setOnClickListener(barClickListener);
        // This later call replaces the commentClick handler set above, so comment taps run
        // barClickListener.
        commentClick.setOnClickListener(barClickListener);

        //***********************************************************************
        //                     Start Like and Likes List Intent
        //***********************************************************************
        likesCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Count and label both open the likers list for this post, with getPostLikes set
                // to true.
                Intent myIntent = new Intent(ViewPicture.this, PostLikes.class);
                myIntent.putExtra("postId", postId);
                myIntent.putExtra("getPostLikes", true);
                startActivity(myIntent);
            }
        });
        likesLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(ViewPicture.this, PostLikes.class);
                myIntent.putExtra("postId", postId);
                myIntent.putExtra("getPostLikes", true);
                startActivity(myIntent);
            }
        });

        //***********************************************************************
        //                     Update Like
        //***********************************************************************
        likeClick.setOnClickListener(new View.OnClickListener() {
            // Like state is read from likeText's current text, not from isFavorite, so each tap
            // flips between the two branches.
            @Override
            public void onClick(View view) {
                if (!DialogUtils.checkInternetDialog(ViewPicture.this)) return;
                //Send the like on that particular post to the backend
                sendLike(postId);

                // The same addLike request has already been sent whichever branch runs. This
                // branch matches only when likeText reads exactly "Like", which relies on the
                // post_like string set in bindPostDetails.
                if (likeText.getText().equals("Like")) {
                    likeCount++;
                    likeText.setText("Liked");
                    likeHeart.setBackgroundResource(R.drawable.posts_red_heart);

                    //Increase the number of likes currently on the post
                    String existingLikes = likesCountText.getText().toString();
                    // The new total comes from the displayed count, not likeCount; a shown "4"
                    // becomes "5".
                    likesCountText.setText("" + (Integer.valueOf(existingLikes) + 1));

                    //make all like related views visible
                    likesCountText.setVisibility(View.VISIBLE);
                    likesLabel.setVisibility(View.VISIBLE);
                    inviText.setVisibility(View.VISIBLE);
                    whiteLine.setVisibility(View.VISIBLE);
                    // Label is singular only when the new total is 1; from 4 it becomes 5 with
                    // "Likes".
                    if (Integer.valueOf(existingLikes) + 1 == 1) {
                        likesLabel.setText("Like");
                    } else {
                        likesLabel.setText("Likes");
                    }

                    // Broadcasts the new total from the displayed text with like set to true, so
                    // other screens match this one.
                    Broadcaster.broadcastLikeUpdate(postId, Integer.valueOf(existingLikes) + 1, true);
                } else if (likeText.getText().equals("Liked")) {
                    // Unlike lowers both the field and the displayed count and switches to the
                    // white heart.
                    likeCount--;
                    likeText.setText("Like");
                    //reduce the totals likes
                    String existingLikes = likesCountText.getText().toString();
                    likesCountText.setText("" + (Integer.valueOf(existingLikes) - 1));
                    likeHeart.setBackgroundResource(R.drawable.posts_white_heart);
                    // Uses the lowered likeCount, so removing the last like on a post with no
                    // comments and a blank body hides the separator.
                    boolean allContentBlank = likeCount == 0 && commentCount == 0 && "".equals(postBodyText.getText().toString().trim());
                    whiteLine.setVisibility(allContentBlank ? View.GONE : View.VISIBLE);

                    // When the total reaches 0 the count, separator text and label are hidden; a
                    // displayed "1" becomes 0.
                    if (Integer.valueOf(existingLikes) - 1 == 0) {
                        likesCountText.setVisibility(View.GONE);
                        inviText.setVisibility(View.GONE);
                        likesLabel.setVisibility(View.GONE);
                    }
                    // A remaining total of 1, for example from a displayed "2", switches the label
                    // back to singular.
                    if (Integer.valueOf(existingLikes) - 1 == 1) {
                        likesLabel.setText("Like");
                    } else {
                        likesLabel.setText("Likes");
                    }

                    // Broadcasts the lowered total with like set to false.
                    Broadcaster.broadcastLikeUpdate(postId, Integer.valueOf(existingLikes) - 1, false);
                }
            }
        });
    }

    //***********************************************************************
    //                     openPostDetail method to open post
    //***********************************************************************
    private void openPostDetail(String postId, boolean gotoComments) {
        // Checks connectivity again, since callers such as the body and more taps do not.
        if (!DialogUtils.checkInternetDialog(ViewPicture.this)) return;
        Intent myIntent = new Intent(this, PostDetailActivity.class);
        myIntent.putExtra("postId", postId);
        myIntent.putExtra("posterIsMe", posterIsMe);
        // "comments" tells PostDetailActivity whether to open at the comment section; posterIsMe
        // is passed through from this screen's intent.
        myIntent.putExtra("comments", gotoComments);
        startActivity(myIntent);
    }

    //***********************************************************************
    //                     sendLike method to send like through api
    //***********************************************************************
    private void sendLike(String postId) {
        // Sends the like request; the on-screen count has already been changed by the caller and
        // is left as it is.
        PostNetworker.addLike(postId, new PostCallbacks.AddLike() {
            @Override
            public void onLikeAdded(boolean success) {
                // Only a failed request is reported, as a toast.
                if (!success) {
                    ToastMain.showToast("likePost send failed");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public AppState.View getDefaultView() { return AppState.View.VIEW_PICTURE; }

    @Override
    public ContentNode getContentNode() {
        // Content node for analytics is keyed by the VIEW_PICTURE feature id.
        return new ContentNode(FeatureId.VIEW_PICTURE);
    }

    @Override
    public Boolean isAnalyticsEnabled() { return true; }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showDownloadNotification() {
        // Creates the manager and builder that updateDownloadProgress reuses, so this must run
        // before any progress update.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle("Sproutly")
                .setContentText("Downloading image")
                .setSmallIcon(R.drawable.purple_duck);
        // Starts as an indeterminate progress bar until the first progress callback supplies a
        // percentage.
        notificationBuilder.setProgress(0, 0, true);
        // Show, update and cancel all use the same id, so they act on this one notification.
        notificationManager.notify(451, notificationBuilder.build());
    }

    private void updateDownloadProgress(int progress) {
        // Switches to a determinate bar out of 100 and reposts under the same id, replacing the
        // shown notification.
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(451, notificationBuilder.build());
    }

    private void cancelDownloadNotification() {
        // Fetches its own manager, so cancelling also works if the shared field was never set.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(451);
    }

    @Override
    public Context provideContext() {
        // Returns the activity itself as the context.
        return this;
    }

}
