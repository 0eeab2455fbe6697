/*
 * Builds the two headers of a single album screen and keeps them in step with the album and with
 * media selection. The views must be created through createHeaderView and createMainHeaderView
 * before bindAlbumToHeader and bindAlbum run, because those use the holders without null checks.
 * The album field is set only by bindAlbumToHeader and is shared: the top bar reads it for the
 * options button and for the add and edit actions. The info header keeps its own copy for its
 * add-photos button. headerFor gives every media item one album-wide header built from the album
 * name, and headers neither stick nor react to scrolling.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AlbumCreation.CreateAlbumActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.BaseActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitterInterface;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.MainHeaderViewHolderBase;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects.CompoundObj;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews.UIHelper;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class V86_AlbumSplitter extends BaseSplitter {
    /**
     * Top bar holder. It is null until createMainHeaderView runs and is handed to the base class
     * through getMainHeaderViewHolder.
     */
    private MainHeaderViewHolder mainHeaderViewHolder;
    MediaVault.SplitType splitType;
    private HeaderViewHolder headerViewHolder;
    /**
     * Null until bindAlbumToHeader stores it. The top bar treats null as still loading: add shows
     * a wait toast and options stays hidden.
     */
    private AlbumObj album;

    public V86_AlbumSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface,
                             SelectableMediaActivity selectableActivity) {
        super(activity, splitterInterface, selectableActivity);
        splitType = activity.config.getSplitType();
    }

    @Override
    public View createHeaderView() {
        // Inflated with a null parent, so the caller must attach the view. The holder binds its
        // fields right away, which bindAlbumToHeader later depends on.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header_v86_album, null);
         headerViewHolder = new HeaderViewHolder(headerView);
        return headerView;
    }

    @Override
    public View createMainHeaderView() {
        // If this runs before bindAlbumToHeader, album is still null here, so the options button starts
        // hidden until bindAlbum is called again.
        View mainHeaderView = getActivity().getLayoutInflater().inflate(R.layout.album_mainheader_customalbum,
                null);
        mainHeaderViewHolder = new MainHeaderViewHolder(mainHeaderView);
        mainHeaderViewHolder.bindAlbum(album);
        return mainHeaderView;
    }

    @Override
    public MainHeaderViewHolderBase getMainHeaderViewHolder() {
        return mainHeaderViewHolder;
    }

    @Override
    public void bindAlbumToHeader(AlbumObj album) {
        // Stored before the info header renders so that the top bar's checks see the same album.
        // album must not be null, because bind reads its fields immediately.
        this.album = album;
        headerViewHolder.bind(album);
    }

    @Override
    public void bindAlbum(AlbumObj album) {
        // The holder does not use this argument. updateActionBar reads this splitter's album
        // field, so a new album reaches the top bar only after bindAlbumToHeader has stored it.
        mainHeaderViewHolder.bindAlbum(album);
    }

    @Override
    public HeaderData headerForPosition(int position) {
        // Dummy entries carry their own header. For a real entry the header comes from its first
        // media item, so its media list must not be empty.
        CompoundObj obj = getCompound(position);
        if (obj.isDummy()) return obj.getHeader();
        return headerFor(getCompound(position).getMediaList().get(0));
    }

    /**
     * The key is ignored. Each call builds a new header titled with the album's display name, or
     * with an empty title while album is null. Its range is bounded by DateTime values built from
     * Long.MIN_VALUE and Long.MAX_VALUE, and the remaining constants are passed through unchanged.
     */
    @Override
    public HeaderData findHeaderByKey(long key) {
        // a single header covering every date of the album
        HeaderData data = new HeaderData(album != null ? album.getDisplayName() : "",
                "",
                201,
                new DateTime(Long.MIN_VALUE),
                new DateTime(Long.MAX_VALUE),
                new DateTime(),
                "https://cdn.example/app-images/MemoryLane/Jan.png",
                -1050114, true);
        return data;
    }

    @Override
    public HeaderData headerFor(MediaObj media) {
        // The media's date taken is passed as the key, but findHeaderByKey ignores it, so every
        // media item gets the same kind of album-wide header.
        return findHeaderByKey(media.getDateTaken());
    }

    @Override
    public List<HeaderData> getHeaders() {
        // A new empty list on each call, so no header list is precomputed for this splitter.
        return new ArrayList<>();
    }

    @Override
    public boolean isHeaderSticky() {
        // The header scrolls away with the content instead of staying pinned at the top.
        return false;
    }

    @Override
    public void onScrolled(int y) {

    }

    /**
     * Holds the top bar's four alternative bars (selected, new album, unselected and edit name)
     * and their buttons. The shown code only ever makes the selected or the unselected bar visible
     * and forces the other two hidden.
     */
    class MainHeaderViewHolder extends MainHeaderViewHolderBase {

        @BindView(R.id.btn_share)
        View btn_share;
        @BindView(R.id.btn_back)
        View btn_back;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.btn_add)
        View btn_add;

        @BindView(R.id.actionbar_selected)
        View actionbar_selected;
        @BindView(R.id.actionbar_newalbum)
        View actionbar_newalbum;
        @BindView(R.id.actionbar_unselected)
        View actionbar_unselected;
        @BindView(R.id.actionbar_editname)
        View actionbar_editname;

        @BindView(R.id.btn_selected_delete)
        View btn_selected_delete;

        @BindView(R.id.btn_selected_share)
        View btn_selected_share;

        @BindView(R.id.btn_selected_cancel)
        View btn_selected_cancel;
        @BindView(R.id.btn_cancelname)
        View btn_cancelname;
        @BindView(R.id.btn_savename)
        View btn_savename;
        @BindView(R.id.tv_title_selected)
        TextView tv_title_selected;
        @BindView(R.id.btn_options)
        View btn_options;
        @BindView(R.id.btn_backcreate)
        View btn_backcreate;

        boolean isEditingName = false;

        MainHeaderViewHolder(View mainHeaderView) {
            // Binds every annotated field from the inflated bar. The lookups throw if an id is
            // missing from the layout.
            ButterKnife.bind(this,mainHeaderView);
        }

        @Override
        public void bindAlbum(AlbumObj album) {
            // Each call reapplies visibility from the current selection and album and registers
            // all click listeners again, replacing the earlier ones. It can therefore be called
            // again whenever the selection or the album changes.
            Logg.logDebug("SIMPLEGENERATOR", "Inflating data");
            updateActionBar();
            bindClickListeners();

        }

        /**
         * First hides every bar and the add button and resets both titles to Album, then shows
         * exactly one bar. The selection bar is shown when the selectable activity holds at least
         * one media item, otherwise the normal bar. For example, one chosen item gives a size of 1
         * and the selection bar; after clearing the selection, a new call sees 0 and shows the
         * normal bar. btn_add stays hidden in both cases.
         */
        void updateActionBar() {
            actionbar_unselected.setVisibility(View.GONE);
            actionbar_newalbum.setVisibility(View.GONE);
            actionbar_selected.setVisibility(View.GONE);
            actionbar_editname.setVisibility(View.GONE);
            actionbar_unselected.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
            tv_title.setText("Album");
            tv_title_selected.setText("Album");

            if (getSelectableActivity().getMediaList().size() > 0) {
                //selection mode
                actionbar_selected.setVisibility(View.VISIBLE);

            } else {
                //actionbar
                actionbar_unselected.setVisibility(View.VISIBLE);


            }
            // Options (delete and edit) are offered only when the album is known and is not a
            // monthly album.
            if (album == null || album.getAlbumType() == Constants.AlbumType.V86_MONTHLYALBUM) {
                btn_options.setVisibility(View.GONE);
            } else {
                btn_options.setVisibility(View.VISIBLE);
            }

        }

        private void bindClickListeners() {
            // Both the back button and the back-from-create button just close the activity, and
            // they use a plain listener rather than the single-click one.
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();

                }
            });
            btn_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getSplitterInterface().onShare();
                }
            });
            // updateActionBar leaves this button hidden, but its listener still guards against a
            // missing album by showing a wait toast. Otherwise it logs the add-photos event with
            // the album id as a string and hands off to onAddMedia.
            btn_add.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (album == null) {
                        ToastMain.showToast("Still fetcing album", "Please wait while we load your album");
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("albumId", "" + album.albumId);
                        FlurryObject.logEventWithKeyMap(FlurryObject.App.Album.V86_Album.albumsAddPhotos, params);
                        getSplitterInterface().onAddMedia();
                    }

                }
            });
            btn_selected_delete.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The selection actions are forwarded to the selectable activity and ignored
                    // when there is none.
                    if (getSelectableActivity() != null)
                        getSelectableActivity().deleteSelected();

                }
            });
            btn_selected_cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getSelectableActivity() != null)
                        getSelectableActivity().clearSelection();

                }
            });
            btn_selected_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getSelectableActivity() != null)
                        getSelectableActivity().shareChosen();

                }
            });
            // Builds a new two-item menu on each click, passes Gravity.TOP | Gravity.END and the
            // offsets 80 and 100 to the dialog, and stores it as the activity's active dialog.
            // Delete asks for confirmation first. The NO handler does nothing further.
            btn_options.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.options);
                    SmallListDialog dialog = new SmallListDialog(getActivity());
                    dialog.addItemWithIcon("Delete", getActivity().getResources().getDrawable(R.drawable.delete_icon), new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            SampleYesNoDialog dialog1 = new SampleYesNoDialog(getActivity());
                            dialog1.setProfileName("Are you sure you would like to delete?")
                                    .setYesButton("YES", new SingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.optionsDelete);
                                            // The confirmed Delete choice is routed to
                                            // onDeleteAlbum on the splitter interface.
                                            getSplitterInterface().onDeleteAlbum();
                                        }
                                    })
                                    .setNoButton("NO", new SingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {

                                        }
                                    })
                                    .showIfAlive(true);
                        }
                    });
                    dialog.addItemWithIcon("Edit", getActivity().getResources().getDrawable(R.drawable.edit_pen), new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // This relies on album being set. That holds because the options
                            // button is shown only for a non-null album, and the field is never
                            // reset to null. The create screen opens in edit mode with the album's
                            // id, name and date.
                            Intent intent = new CreateAlbumActivity.IntentBuilder().forEditAlbum(album.albumId,
                                    album.name, album.date).buildIntent(getActivity());
                            getActivity().startActivity(intent);
                        }
                    });
                    dialog.setGravity(Gravity.TOP | Gravity.END);
                    dialog.setPosition(80, 100);
                    dialog.showIfNotEmpty(true);
                    getActivity().activeDialog = dialog;

                }
            });

            btn_backcreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();

                }
            });


        }

        /**
         * Media changes do not touch this bar. The selection state is read from the selectable
         * activity in updateActionBar instead.
         */
        @Override
        public void bindMedia(List<MediaObj> mediaObjs) {

        }
    }


    /**
     * Info header that shows the album name and date and an add-photos button. It keeps its own
     * album reference so that the button's listener can read it.
     */
    class HeaderViewHolder {
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_albumDate)
        TextView tv_albumDate;
        @BindView(R.id.btn_addPhotos)
        View btn_addPhotos;

        @BindView(R.id.view1)
        View view1;
        @BindView(R.id.view2)
        View view2;

        /**
         * Null until bind runs. The add-photos listener treats null as still loading.
         */
        AlbumObj album;

        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bind(AlbumObj album) {
            this.album = album;
            // album must be non-null here, because its name and creation time are read directly.
            tv_name.setText(album.name);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(album.createdAt);
            if (album != null) Logg.logDebug("SIMPLEGENERATOR", album.getAlbumType().getKey());
            // Monthly albums hide the date line and tint the name by their creation month, where
            // Calendar.MONTH is zero-based: a January creation passes 0 and a December one passes
            // 11. Other albums show their date as day, short month and year, and tint the name
            // with the common album color.
            if (album.getAlbumType() == Constants.AlbumType.V86_MONTHLYALBUM) {
                tv_albumDate.setVisibility(View.GONE);
                tv_name.setTextColor(UIHelper.getMonthColor(cal.get(Calendar.MONTH)));


            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
                tv_albumDate.setText(sdf.format(album.date));
                // A date of 0 counts as no date: the text is still set, but the line is hidden.
                if (album.date == 0)
                    tv_albumDate.setVisibility(View.GONE);
                tv_name.setTextColor(UIHelper.getAlbumColor());

            }

            // Set again on each bind, but the listener is one shared instance held in a field.
            btn_addPhotos.setOnClickListener(addPhotosListener);


        }

        /**
         * Decides whether media picking starts in selection mode. The result is true only when the
         * album's reference time lies in the current month of the current year; milestone albums
         * use their date and all others their creation time. For example, a reference in month
         * index 4 of this year, when the current month is also 4, gives true. The same month one
         * year earlier gives false because the years differ.
         */
        SingleClickListener addPhotosListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (album == null) {
                    ToastMain.showToast("Still fetcing album", "Please wait while we load your album");
                } else {

                    Calendar currentCal = Calendar.getInstance();
                    Calendar memCAl = Calendar.getInstance();
                    if (album.getAlbumType() == Constants.AlbumType.V86_MILESTONE)
                        memCAl.setTimeInMillis(album.date);
                    else memCAl.setTimeInMillis(album.createdAt);

                    // whether the album falls in the current month of the current year
                    boolean isCurrentMonth = (memCAl.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)) && memCAl.get
                            (Calendar.YEAR) == currentCal.get(Calendar.YEAR);

                    HashMap<String, String> params = new HashMap<>();
                    params.put("albumId", "" + album.albumId);
                    FlurryObject.logEventWithKeyMap(FlurryObject.App.Album.V86_Album.albumsAddPhotos, params);
                    // The add-photos event is logged with the album id before the mode switch, the
                    // same way as the top bar's add button.
                    getSplitterInterface().setSelectionMode(isCurrentMonth);
                }

            }
        };


    }
}
