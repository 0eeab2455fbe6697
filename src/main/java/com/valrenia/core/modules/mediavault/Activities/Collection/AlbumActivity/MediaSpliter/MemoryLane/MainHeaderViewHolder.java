/*
 * Builds the top action bar for the memory lane album screen from album_mainheader_memorylane and
 * switches it between a normal bar and a selection bar. The constructor inflates and binds the
 * layout, sets the fixed title, then wires the buttons. Back closes the activity, add calls
 * onAddMedia, and the selection buttons call delete, cancel and share on the splitter's
 * SelectableMediaActivity. bindMedia shows the selection bar with a count when its list is
 * non-empty, bindAlbum loads the child's picture, and the splitter fades the normal bar's
 * background through setBackgroundAlpha while scrolling.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.MainHeaderViewHolderBase;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

class MainHeaderViewHolder extends MainHeaderViewHolderBase {
    private final BaseSplitter splitter;
    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.btn_add)
    View btn_add;
    @BindView(R.id.civ_baby)
    ImageView civ_baby;
    @BindView(R.id.bg_unselected)
    View bg_unselected;
    @BindView(R.id.btn_change_baby)
    View btn_change_baby;
    private View view;
    @BindView(R.id.actionbar_selected)
    View actionbar_selected;
    @BindView(R.id.actionbar_unselected)
    View actionbar_unselected;
    @BindView(R.id.btn_selected_delete)
    View btn_selected_delete;
    @BindView(R.id.btn_selected_share)
    View btn_selected_share;
    @BindView(R.id.btn_selected_cancel)
    View btn_selected_cancel;
    @BindView(R.id.tv_title_selected)
    TextView tv_title_selected;
    /**
     * Same placeholder, fade-in and caching options as the album header uses for the child
     * picture.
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


    MainHeaderViewHolder(BaseSplitter splitter) {
        this.splitter = splitter;
        // Inflated without a parent; the splitter returns this view from createMainHeaderView for
        // the caller to attach.
        view = splitter.getActivity().getLayoutInflater().inflate(R.layout.album_mainheader_memorylane, null);
        // Binding must come before setTitle and setupClickListeners, both of which use the bound
        // fields.
        ButterKnife.bind(this, view);
        setTitle();
        setupClickListeners();
    }

    private void setTitle() {
        tv_title.setText("Memory Lane");
    }

    @Override
    public void bindAlbum(AlbumObj album) {
        // Nothing happens when the album has no kid or KidHandler has no match for the id, so the
        // previous picture stays in place.
        if (album.kid != null) {
            Kid kid = KidHandler.getInstance().getKidById(album.kid.kidId);
            if (kid != null) {
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(kid.profilePic, ImageController.Size.s50), civ_baby, imageOptions);
            }
        }

    }

    private void setupClickListeners() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns normally, so the back event is still logged after the close is
                // requested.
                splitter.getActivity().finish();
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.back);
            }
        });

        btn_add.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.MemoryLane.AlbumActivity.ActionBar.addPhoto);
                splitter.getSplitterInterface().onAddMedia();
            }
        });

        btn_selected_delete.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                splitter.getSelectableActivity().deleteSelected();
            }
        });

        btn_selected_cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Cancel and share do nothing when the splitter has no selectable activity.
                if (splitter.getSelectableActivity() != null)
                    splitter.getSelectableActivity().clearSelection();
            }
        });

        btn_selected_share.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (splitter.getSelectableActivity() != null)
                    splitter.getSelectableActivity().shareSelected();
            }
        });

        // The change-baby button is hidden on this screen whatever the album.
        btn_change_baby.setVisibility(View.GONE);

    }


    /**
     * An empty list shows the normal bar, and any other size shows the selection bar titled with
     * that size, e.g. 3 items give "3 selected". The count text is also set for an empty list,
     * while its bar is hidden.
     */
    @Override
    public void bindMedia(List<MediaObj> media) {
        boolean hasSelection = media.size() != 0;
        actionbar_unselected.setVisibility(hasSelection ? View.GONE : View.VISIBLE);
        actionbar_selected.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        tv_title_selected.setText(media.size() + " selected");
    }

    /**
     * Receives the clamped 0 to 1 value from MemorylaneSplitter.onScrolled; only the normal bar's
     * background fades.
     */
    void setBackgroundAlpha(float alpha) {
        bg_unselected.setAlpha(alpha);

    }

    public View getView() {
        return view;
    }
}
