/*
 * Owns the album screen's views: the constructor binds them from the activity's layout, builds the
 * list with its header and adapter around the shared splitter, and then may show an FTUE prompt or
 * the add-media chooser. The scroll listener passes the splitter a scroll offset and asks the
 * activity for the next page near the bottom. Media picks are started with request code 1001,
 * which AlbumActivity.onActivityResult watches in order to call showBackToTutorialsFtue. The
 * activity drives the rest through notifyAdapter, showList, confirmDelete and updateNoInternetBar.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Views.FtueDialog;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AlbumUIHandler {
    private final AlbumActivity activity;
    /**
     * Created in setupListView during construction; notifyAdapter depends on it.
     */
    AlbumAdapter adapter;


    @BindView(R.id.main_cont)
    View main_cont;
    @BindView(R.id.lv_media)
    StickyListHeadersListView lv_media;
    @BindView(R.id.actionbar_maincont)
    LinearLayout actionbar_maincont;
    @BindView(R.id.no_internet_bottom_bar2)
    View no_internet_bottom_bar2;

    /**
     * The same instance that the activity and adapter use; the handler adds its header views and
     * passes it scroll offsets.
     */
    BaseSplitter splitter;

    public AlbumUIHandler(AlbumActivity act, BaseSplitter splitter) {
        this.activity = act;
        this.splitter = splitter;
        // Binding runs first, so the list, adapter and header views exist before any dialog from
        // checkFtue appears.
        bindViews();
        checkFtue();
    }

    private boolean showFtueIfNeeded() {
        // Returns whether the FTUE prompt was requested; checkFtue uses this to decide whether to
        // skip the add-media chooser.
        if (FtueActionGenerator.isEligible(activity.config.isSelectable(), activity.config.getUserAction())) {
            new FtueDialog(activity).setMessage(FtueActionGenerator.getSubtitle(activity.config.getUserAction()))
                    .setAction(FtueDialog.Action.GOT_IT, null)
                    .setFeature(FeatureId.MEMORYLANE)
                    .showIfAllowed(true);
            return true;
        } else {
            return false;
        }
    }

    private void checkFtue() {
        // The non-short-circuit & always runs showFtueIfNeeded; the chooser opens only for pinned
        // configurations where no FTUE prompt was requested.
        if (!showFtueIfNeeded() & activity.config.isPinned()) {
            showAddMediaDialog();
        }
    }

    private void bindViews() {
        // Binds the annotated fields from the activity's content view, so setContentView must
        // already have run.
        ButterKnife.bind(this, activity);

        // The list stays hidden until showList, which the activity calls once its data has loaded.
        lv_media.setVisibility(View.GONE);
        setupListView(lv_media);
        // The splitter's main header goes into the action bar container, separate from the in-list
        // header added in setupListView.
        actionbar_maincont.addView(splitter.createMainHeaderView());
    }

    private void setupListView(StickyListHeadersListView listView) {
        // The header view is added before setAdapter, and the header then occupies position 0 of
        // the list.
        lv_media.addHeaderView(splitter.createHeaderView());
        adapter = new AlbumAdapter(activity, this, splitter);

        listView.setAdapter(adapter);

        if (activity.config.getSplitType().equals(MediaVault.SplitType.MEMORYLANE)) {
            // Memory lane lists start at position 1, past that header.
            listView.setSelection(1);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
// set Flurry logs at the time the scrolling state changes
                if (activity.config.getSplitType().equals(MediaVault.SplitType.MEMORYLANE) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The outer check limits logging to memory lane lists, once each time
                    // scrolling comes to rest.
                    switch (activity.config.getSplitType()) {
                        case MEMORYLANE:
                            FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.scroll);
                            break;
                        case ALBUM_DEFAULT:
                            FlurryObject.logEvent(FlurryObject.App.Album.List.scroll);
                            break;
                        case V86_ALBUM:
                            FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.albumsScroll);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // getChildAt(0) is null while the list shows no rows, and in that case no offset
                // is reported.
                if (view.getChildAt(0) != null) {
                    if (view.getFirstVisiblePosition() == 0) {
                        View v = view.getChildAt(0);
                        // With the first position at 0, the product term is zero, so the offset is
                        // how far the first row's top has moved above the list: a top of -150
                        // gives 150.
                        int offset = -v.getTop() + view.getFirstVisiblePosition() * v.getHeight();
                        splitter.onScrolled(offset);
                    } else {
                        // Once the first row is out of view, a fixed 2000 is reported instead of a
                        // measured offset.
                        splitter.onScrolled(2000);
                    }

                }
                // load the next page when fewer than 5 items remain below the visible ones
                if (splitter.getCompounds().size() - firstVisibleItem - visibleItemCount < 5) {
                    // Example: 20 compounds with 4 rows visible from position 12 leaves 20 - 12 -
                    // 4 = 4, which is below 5, so a page is requested; this repeats on every
                    // scroll callback while the condition holds.
                    activity.loadAlbumPage();
                }

            }
        });
    }

    /**
     * Delegates to the adapter, whose override regroups the splitter before the list redraws.
     */
    public void notifyAdapter(boolean isDelete) {
        adapter.notifyDataSetChanged();
    }

    public void showBackToTutorialsFtue() {
        // Shown only when the action count equals the required count exactly, so with a
        // requirement of 3 it appears on the third completed action and not after it.
        if (activity.config.isSelectable() &&
                UserSessionHandler.getInstance().getUserActionCount(activity.config.getUserAction()).intValue()
                        == FtueActionGenerator.getRequiredCount(activity.config.getUserAction())) {
            new FtueDialog(activity)
                    .setMessage(FtueActionGenerator.getMessage(activity.config.getUserAction()))
                    .setAction(FtueDialog.Action.BACK_TO_TUTORIALS, new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // Opens the tutorials screen and finishes this activity, so going back
                            // does not return to the album.
                            activity.startActivity(MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.TUTORIALS)));
                            activity.finish();
                        }
                    })
                    .setFeature(FeatureId.MEMORYLANE)
                    .showIfAllowed(true);

        }
    }

    /**
     * Both options check the network and then request permissions; when these are granted, they
     * launch the picker with request code 1001.
     */
    protected void showAddMediaDialog() {
        SmallListDialog dialog = new SmallListDialog(activity);

        // add camera option
        dialog.addItem("Camera", new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastMain.showToast(null, "Please check your internet connection");
                    return;
                }
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
                permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
                // The camera option also needs the camera permission and allows multi-select with
                // no limit set, while the gallery option below caps the pick at 10.
                permissions.add(Permissions.PermissionType.camera);
                activity.askPermissions(permissions, new Permissions.PermissionsCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            FlurryObject.logEvent(FlurryObject.App.Album.ActionBar.addPhotosCamera);
                            Intent pickIntent = new AddMedia.IntentBuilder()
                                    .setMultiSelect(true)
                                    .setPickType(Configuration.PickType.PHOTO_VIDEO)
                                    .build(activity);
                            activity.startActivityForResult(pickIntent, 1001);
                        } else {
                            // A denial logs one event per requested permission; the gallery option
                            // logs nothing on denial.
                            FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.STORAGE.readExternalStorage);
                            FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.STORAGE.writeExternalStorage);
                            FlurryObject.logPermissionEvent(FeatureId.MEMORYLANE, "denied", Permissions.PermissionType.camera);
                        }
                    }
                }, null, FeatureId.MEMORYLANE);
            }
        });

        // add storage option
        dialog.addItem("Gallery", new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastMain.showToast(null, "Please check your internet connection");
                    return;
                }
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
                permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
                activity.askPermissions(permissions, new Permissions.PermissionsCallback() {
                    @Override
                    public void onResult(boolean isGranted) {
                        if (isGranted) {
                            FlurryObject.logEvent(FlurryObject.App.Album.ActionBar.addPhotosGallery);
                            Intent pickIntent = new AddMedia.IntentBuilder()
                                    .setLimit(10)
                                    .setPickType(Configuration.PickType.PHOTO_VIDEO)
                                    .build(activity);
                            activity.startActivityForResult(pickIntent, 1001);
                        }
                    }
                }, null, FeatureId.ALLALBUMS);
            }
        });

        // Anchors the chooser at the top end of the screen, offset by 80 and 100.
        dialog.setGravity(Gravity.END | Gravity.TOP);
        dialog.setPosition(80, 100);
        dialog.showIfNotEmpty(true);
    }

    void confirmDelete() {
        // Nothing is deleted while offline; the confirmation opens only when the network is
        // available.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastMain.showToast(null, "Please check your internet connection");
            return;
        }
        new SampleYesNoDialog(activity)
                .setProfileName("Are you sure you would like to delete?")
                .setYesButton("YES", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Only the YES button removes the selected media; the NO button has an
                        // empty handler.
                        activity.removeSelectedFromAlbum();
                    }
                })
                .setNoButton("NO", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                })
                .showIfAlive(true);
    }

    public void showList() {
        lv_media.setVisibility(View.VISIBLE);
    }

    public void updateNoInternetBar(boolean isConnected) {
        // The bar is hidden when connected and shown when not.
        no_internet_bottom_bar2.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }
}
