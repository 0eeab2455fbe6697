/*
 * Drives the album view for a user-made album, where all media sit under one header named after
 * the album and that name can be edited in place. createHeaderView builds HeaderViewHolder and
 * createMainHeaderView builds MainHeaderViewHolder; bindAlbumToHeader then stores the album and
 * fills the header. Each keystroke in the title re-runs the main holder's bindMedia, which shows
 * the edit-name bar while the title differs from the album name. Saving renames through the
 * splitter interface and cancelling restores the stored name.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.BaseActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.Interfaces.SelectableMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitter;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.BaseSplitterInterface;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.Base.MainHeaderViewHolderBase;
import com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.objects.CompoundObj;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CustomAlbumSplitter extends BaseSplitter {

    /**
     * Both holders stay null until their create method runs. They reach each other through these
     * fields, so both views must exist before the title is edited or bindMedia is called.
     */
    private MainHeaderViewHolder mainHeaderViewHolder;
    private HeaderViewHolder headerViewHolder;

    public CustomAlbumSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface, SelectableMediaActivity selectableActivity) {
        super(activity, splitterInterface, selectableActivity);
    }

    @Override
    public View createHeaderView() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.header_album_custom, null);
        // headerViewHolder is needed by bindAlbumToHeader, the title watcher and the save and cancel
        // buttons, so createHeaderView must run before any of them.
        headerViewHolder = new HeaderViewHolder(v);
        return v;
    }

    @Override
    public View createMainHeaderView() {
        View v = getActivity().getLayoutInflater().inflate(R.layout.album_mainheader_customalbum, null);
        mainHeaderViewHolder = new MainHeaderViewHolder(v);
        return v;
    }

    @Override
    public MainHeaderViewHolderBase getMainHeaderViewHolder() {
        return mainHeaderViewHolder;
    }

    /**
     * Kept for findHeaderByKey; it stays null until the first bindAlbumToHeader, and the header title
     * is then empty.
     */
    private AlbumObj album;


    @Override
    public void bindAlbumToHeader(AlbumObj album) {
        // The holder keeps its own reference to the album, and isTitleEdited and resetTitle
        // compare against it.
        this.album = album;
        headerViewHolder.bindAlbum(album);
    }


    @Override
    public HeaderData headerForPosition(int position) {
        // A dummy compound supplies its own header; otherwise the first media item decides, and an
        // empty media list makes get(0) throw. Since findHeaderByKey ignores the date, every real
        // position gets the album-named header.
        CompoundObj compoundObj = getCompound(position);
        if (compoundObj.isDummy()) return compoundObj.getHeader();

        return headerFor(getCompound(position).getMediaList().get(0));
    }

    // The whole album shares a single header titled with the album name
    @Override
    public HeaderData findHeaderByKey(long date) {
        // The date key is never read and only the album name varies. The current time is taken at
        // each call, so every call builds a new object.
        return new HeaderData((album != null ? album.getDisplayName() : ""), "", 201L, new DateTime(Long.MIN_VALUE), new DateTime(Long.MAX_VALUE), new DateTime(), "https://media.example/app-images/MemoryLane/Jan.png", 0xffeff9fe, true);
    }

    @Override
    public HeaderData headerFor(MediaObj media) {
        return findHeaderByKey(media.getDateTaken());
    }

    @Override
    public List<HeaderData> getHeaders() {
        // A single-header album has no header list, so a fresh empty list is returned.
        return new ArrayList<>();
    }


    @Override
    public void onScrolled(int firstVisibleItemPosition) {

    }

    @Override
    public boolean isHeaderSticky() {
        return false;
    }

    /**
     * Holds the editable album title, the media count and the empty-state views. It keeps the
     * bound album so the typed title can be compared with the stored name.
     */
    class HeaderViewHolder {
        @BindView(R.id.btn_add)
        View btn_add;
        @BindView(R.id.et_title)
        TextView et_title;
        @BindView(R.id.blankImage)
        View blankImage;
        @BindView(R.id.tv_numphotos)
        TextView tv_numphotos;
        @BindView(R.id.btn_add_images)
        View btn_add_images;
        private AlbumObj album;

        HeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
        }


        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The key event is read only when the action is IME_NULL, which the Enter key
                // reports. The ACTION_DOWN check runs the rename on the key press and not again on
                // its release. Returning true marks every editor action as handled, including
                // those that rename nothing.
                if (i == EditorInfo.IME_NULL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    getSplitterInterface().renameAlbum(textView.getText().toString());
                    KeyboardUtils.hideKeyboardSoft(getActivity());
                    et_title.clearFocus();
                }
                return true;
            }
        };

        // Refreshes the action bar so the edit-name bar shows while the title differs
        TextWatcher titleWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs the main holder and a selectable activity to exist. It passes the
                // activity's media list, so the bar choice is refreshed on every text change,
                // including text set through setTitle.
                mainHeaderViewHolder.bindMedia(getSelectableActivity().getMediaList());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        public String getTitle() {
            return et_title.getText().toString();
        }

        public void setTitle(String title) {
            et_title.setText(title);
        }

        void resetTitle() {
            // bindAlbum must have stored an album first. Setting the text fires titleWatcher,
            // which hides the edit-name bar now that the title matches again.
            setTitle(album.getDisplayName());
        }

        boolean isTitleEdited() {
            // Example: for an album named "Trip", the title "Trip" is not an edit but "Trip 2" is.
            // With no album bound the result is false; with a null name, any non-empty title
            // counts as an edit.
            if (album == null) return false;
            if (album.getDisplayName() == null) return getTitle() != null && !getTitle().isEmpty();
            return !album.getDisplayName().equals(getTitle());
        }

        void bindAlbum(AlbumObj album) {
            this.album = album;
            // A null name leaves the field's current text. On the first bind the watcher is not
            // yet attached, so this setTitle does not refresh the action bar; on later binds it
            // does.
            if (album.getDisplayName() != null) {
                setTitle(album.getDisplayName());
            }
            et_title.setOnEditorActionListener(editorActionListener);
            et_title.addTextChangedListener(titleWatcher);
            // Example: a count of 1 gives "1 memory", while 0 or 5 give "0 memories" or "5
            // memories".
            String unit = album.getTotalMediaCount() == 1 ? " memory" : " memories";
            tv_numphotos.setText(album.getTotalMediaCount() + unit);
            // The blank image and the in-header add button show only when the splitter's media
            // list is empty. btn_add_images is not toggled here, so its visibility comes from the
            // layout.
            blankImage.setVisibility(getMediaObjects().size() == 0 ? View.VISIBLE : View.GONE);
            btn_add.setVisibility(getMediaObjects().size() == 0 ? View.VISIBLE : View.GONE);

            // One listener serves both add buttons, so either one logs the same event and calls
            // onAddMedia.
            SingleClickListener clickListener = new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.List.addPhotos);
                    getSplitterInterface().onAddMedia();
                }
            };

            btn_add.setOnClickListener(clickListener);
            btn_add_images.setOnClickListener(clickListener);
        }

        TextView getTitleView() {
            return et_title;
        }
    }

    /**
     * Action bar for the custom album, with three bars of which bindMedia leaves exactly one
     * visible: normal, selection or edit-name. Its own title is left blank, because the name shows
     * in the header's editable field.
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


        MainHeaderViewHolder(View v) {
            ButterKnife.bind(this, v);
            bindClicks();
        }

        @Override
        public void bindAlbum(AlbumObj album) {
            tv_title.setText("");
        }

        private void bindClicks() {
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            btn_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    getSplitterInterface().onShare();
                }
            });

            btn_add.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.ActionBar.addPhotos);
                    getSplitterInterface().onAddMedia();
                }
            });

            btn_selected_delete.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    // Each selection button does nothing when no selectable activity is attached.
                    if (getSelectableActivity() != null) {
                        getSelectableActivity().deleteSelected();
                    }
                }
            });

            btn_selected_cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (getSelectableActivity() != null) {
                        getSelectableActivity().clearSelection();
                    }
                }
            });


            btn_selected_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (getSelectableActivity() != null) {
                        // Sharing here goes through shareChosen, not shareSelected as in the
                        // uploads header.
                        getSelectableActivity().shareChosen();
                    }
                }
            });

            btn_savename.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // An empty title is refused with a toast and the field keeps focus; otherwise
                    // the name goes to renameAlbum and the field loses focus. The edit-name bar
                    // stays until bindMedia runs again with the bound album's name matching the
                    // title.
                    if (headerViewHolder.getTitle().isEmpty()) {
                        ToastMain.showToast(null, "Please add a name to album");
                    } else {
                        getSplitterInterface().renameAlbum(headerViewHolder.getTitle());
                        headerViewHolder.getTitleView().clearFocus();
                    }
                }
            });

            btn_cancelname.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Restoring the stored name fires titleWatcher, so the bars revert without an
                    // explicit bindMedia call.
                    headerViewHolder.resetTitle();
                    KeyboardUtils.hideKeyboardSoft(getActivity());
                    headerViewHolder.getTitleView().clearFocus();
                }
            });

            btn_options.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.ActionBar.options);
                    // A new one-item menu is built on every tap. Choosing its item logs an event
                    // and asks the splitter interface to delete the album.
                    SmallListDialog smallListDialog = new SmallListDialog(getActivity());
                    smallListDialog.addItem("Delete Album", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            FlurryObject.logEvent(FlurryObject.App.Album.ActionBar.optionsDelete);
                            getSplitterInterface().onDeleteAlbum();
                        }
                    });
                    smallListDialog.setGravity(Gravity.END | Gravity.TOP);
                    smallListDialog.setPosition(80,100);
                    smallListDialog.showIfNotEmpty(true);
                }
            });

        }

        // The edit-name bar takes precedence over the selection bars while the title is being edited
        @Override
        public void bindMedia(List<MediaObj> list) {
            boolean isSelectionMode = list.size() != 0;

            // Reads headerViewHolder, so createHeaderView must have run first. Example: with the
            // title edited and 2 items, only the edit-name bar shows and the count is not
            // refreshed. With the title unchanged, 2 items show the selection bar with "2
            // selected", and 0 items show the normal bar.
            if (headerViewHolder.isTitleEdited()) {
                actionbar_editname.setVisibility(View.VISIBLE);
                actionbar_unselected.setVisibility(View.GONE);
                actionbar_selected.setVisibility(View.GONE);
            } else {
                actionbar_editname.setVisibility(View.GONE);
                actionbar_unselected.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
                actionbar_selected.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
                tv_title_selected.setText(list.size() + " selected");
            }
        }

    }
}
