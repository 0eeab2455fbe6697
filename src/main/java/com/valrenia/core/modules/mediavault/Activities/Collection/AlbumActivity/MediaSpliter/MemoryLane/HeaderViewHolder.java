/*
 * Builds the album header view from the header_album_main layout, wires its buttons and fills it
 * from an album. The constructor inflates the layout, binds the annotated fields with ButterKnife,
 * then attaches click listeners. Share, add-media and upload go to the splitter's
 * BaseSplitterInterface, while create-album and all-albums start activities from the splitter's
 * activity. bindAlbum sets the name, a memory-count band, the child's picture and the empty-state
 * layout.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.NewAlbum.CreateAlbumActivity;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

class HeaderViewHolder {
    @BindView(R.id.civ_babypic)
    ImageView civ_babypic;
    @BindView(R.id.btn_box_share)
    View btn_box_share;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_subtitle)
    TextView tv_subtitle;
    @BindView(R.id.btn_upload)
    View btn_upload;
    @BindView(R.id.no_photo_layout)
    View no_photo_layout;
    @BindView(R.id.btn_box_addmedia)
    View btn_box_addmedia;
    @BindView(R.id.btn_box_allalbums)
    View btn_box_allalbums;
    @BindView(R.id.btn_box_createalbum)
    View btn_box_createalbum;
    private final BaseSplitter splitter;
    private View view;
    /**
     * baby_default is shown while loading, for an empty URI and on failure. The view is reset
     * first. Bitmaps fade in over 500 ms whether they come from network, disk or memory, are
     * cached in both memory and disk, and have EXIF orientation applied.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.baby_default)
            .showImageForEmptyUri(R.drawable.baby_default)
            .showImageOnFail(R.drawable.baby_default)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(500, true, true, true))
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();


    HeaderViewHolder(final BaseSplitter splitter) {
        this.splitter = splitter;
        // Inflated with no parent, so the layout root's params are not applied here; the caller
        // attaches the view returned by getView.
        view = splitter.getActivity().getLayoutInflater().inflate(R.layout.header_album_main, null);
        // Must run before setupClickListeners, which dereferences the bound button fields.
        ButterKnife.bind(this, view);
        setupClickListeners();
    }

    private void setupClickListeners() {
        btn_box_share.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                splitter.getSplitterInterface().onShare();
            }
        });

        btn_box_addmedia.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                splitter.getSplitterInterface().onAddMedia();
            }
        });

        btn_box_createalbum.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                splitter.getActivity().startActivity(new Intent(splitter.getActivity(), CreateAlbumActivity.class));
            }
        });

        btn_box_allalbums.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Opens the navigation drawer activity on the all-albums feature.
                Intent i = new NavDrawerActivity.IntentBuilder(
                ).withFeature(FeatureId.ALLALBUMS).build(splitter.getActivity());

                splitter.getActivity().startActivity(i);
            }
        });

        btn_upload.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                splitter.getSplitterInterface().onUpload();
            }
        });
    }

    public View getView() {
        return view;
    }

    public void bindAlbum(AlbumObj album) {
        tv_name.setText(album.getDisplayName());
        // Integer division puts the count in a band of ten. 23 gives "20 - 30", 0 gives "0 - 10",
        // and an exact 30 gives "30 - 40".
        int range_start = (album.getMediaCount() / 10) * 10;
        int range_end = ((album.getMediaCount() / 10) + 1) * 10;
        tv_subtitle.setText(range_start + " - " + range_end + " memories");

        // The picture is requested only when the album has a kid and KidHandler knows that id.
        // Otherwise the image view keeps what it already shows.
        if (album.kid != null) {
            Kid kid = KidHandler.getInstance().getKidById(album.kid.kidId);
            if (kid != null) {
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(kid.profilePic, ImageController.Size.s50), civ_babypic, imageOptions);
            }
        }

        // Empty-state visibility follows the activity's loaded media list, not the album's media
        // count used for the subtitle.
        no_photo_layout.setVisibility((splitter.getMediaObjects().size() == 0) ? View.VISIBLE : View.GONE);
    }

}
