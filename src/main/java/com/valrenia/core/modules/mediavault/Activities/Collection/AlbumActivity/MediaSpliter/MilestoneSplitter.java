/*
 * Drives the header area of a milestone album screen. The top bar holder switches between a normal
 * bar, a selection bar and an edit bar, and the album header holder lets the user edit the album's
 * name and date before saving or adding media. createHeaderView and createMainHeaderView inflate
 * the layouts and build the two holders, which then reach each other through the splitter's
 * fields, so both must exist before any text, date or button event arrives. Edits stay pending as
 * name text and a date value until they are saved or cancelled. Every media item maps to one fixed
 * header, so no dated or sticky sections appear.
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
import com.valrenia.core.controllers.ValreniaCallbacks;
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
import com.valrenia.core.modules.mediavault.Views.MilestoneHeaderSubHolder;
import com.valrenia.core.utils.Dialogs.Builders.DateDialog;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.SingleClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MilestoneSplitter extends BaseSplitter {

    /**
     * Built by createMainHeaderView and null until then. The header holder's name watcher and date
     * dialog call its bindMedia to refresh the bar after an edit.
     */
    private MainHeaderViewHolder mainHolder;
    /**
     * Built by createHeaderView. bindAlbumToHeader and the save and cancel handlers of the main
     * bar dereference it, so createHeaderView must run before any of them.
     */
    private HeaderViewHolder headerHolder;
    /**
     * Set only by bindAlbumToHeader. Until then it is null, and findHeaderByKey falls back to an
     * empty name.
     */
    private AlbumObj album;

    public MilestoneSplitter(BaseActivity activity, BaseSplitterInterface splitterInterface, SelectableMediaActivity selectableActivity) {
        super(activity, splitterInterface, selectableActivity);
    }

    @Override
    public View createHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.header_album_milestone, null);
        headerHolder = new HeaderViewHolder(view);
        return view;
    }

    @Override
    public View createMainHeaderView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.album_mainheader_customalbum, null);
        mainHolder = new MainHeaderViewHolder(view);
        // The holder ignores the album it receives and always titles the bar "Milestone", so an
        // album that is still null here has no effect.
        mainHolder.bindAlbum(album);
        return view;
    }

    @Override
    public MainHeaderViewHolderBase getMainHeaderViewHolder(){
        return mainHolder;
    }

    @Override
    public void bindAlbumToHeader(AlbumObj albumObj) {
        this.album = albumObj;
        // Throws NullPointerException if createHeaderView has not yet built headerHolder.
        headerHolder.bindAlbum(albumObj);
    }

    @Override
    public HeaderData headerForPosition(int position) {
        // A dummy compound carries its own header. Any other compound takes the header of its
        // first media item, so it must hold at least one item, or get(0) throws
        // IndexOutOfBoundsException.
        CompoundObj compound = getCompound(position);
        if (compound.isDummy())
            return compound.getHeader();
        return headerFor(getCompound(position).getMediaList().get(0));
    }
    @Override
    public HeaderData findHeaderByKey(long key) {
        // Ignores the key and builds a new header on every call. The title is the album's display
        // name, or an empty string while no album is bound. Start and end are Long.MIN_VALUE and
        // Long.MAX_VALUE milliseconds, the widest span a long allows, so all media share this one
        // header.
        return new HeaderData(album!=null ? album.getDisplayName() : "","", 201L,new DateTime(Long.MIN_VALUE),new DateTime(Long.MAX_VALUE),new DateTime(), "https://images.example/MemoryLane/Jan.png",0xFFEFF9FE,true);
    }


    @Override
    public HeaderData headerFor(MediaObj photo) {
        // Passes the photo's taken date as the key, which findHeaderByKey does not read, so every
        // photo gets the same header.
        return findHeaderByKey(photo.getDateTaken());
    }


    @Override
    public List<HeaderData> getHeaders() {
        // Returns a fresh empty list, so no section headers are listed for this album type.
        return new ArrayList<>();
    }

    /**
     * Nothing to update here, because the single header does not depend on the first visible
     * position.
     */
    @Override
    public void onScrolled(int first) {

    }

    @Override
    public boolean isHeaderSticky() {
        return false;
    }


    /**
     * -----------------------------------------------------------
     * MAIN HEADER VIEW HOLDER
     */

    class MainHeaderViewHolder extends MainHeaderViewHolderBase {
        /**
         * ButterKnife.bind fills these fields in the constructor and throws if an id is missing
         * from the layout. Three action bars share this header (selected, unselected and
         * editname), and bindMedia shows one of them at a time.
         */
        @BindView(R.id.btn_options)
        View btn_options;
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


        MainHeaderViewHolder(View view) {
            // Binding must come first, because setupClickListeners calls setOnClickListener on
            // these fields.
            ButterKnife.bind(this, view);
            setupClickListeners();
        }


        @Override
        public void bindAlbum(AlbumObj album) {
            tv_title.setText("Milestone");
        }

        private void setupClickListeners() {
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
            btn_add.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.ActionBar.addPhotos);
                    getSplitterInterface().onAddMedia();
                }
            });

            btn_selected_delete.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The selection actions are skipped when no selectable activity is attached.
                    if (getSelectableActivity()!=null)
                        getSelectableActivity().deleteSelected();
                }
            });
            btn_selected_cancel.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getSelectableActivity()!=null)
                        getSelectableActivity().clearSelection();
                }
            });

            btn_selected_share.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (getSelectableActivity()!=null)
                        getSelectableActivity().shareChosen();
                }
            });



            btn_savename.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    // The checks run in order, name first and then date. Each failure shows a
                    // toast, flags the matching field and returns before saving. canSave is false
                    // only for a suggested album whose date was never picked: album.getDate()
                    // equals date, isSuggested is true and dateEdited is false.
                    if(headerHolder.getName().isEmpty()){
                        ToastMain.showToast(null,"Please add a name to album");
                        headerHolder.subHolder.setNameErrorVisible(true);
                        return;
                    }

                    if(!headerHolder.canSave()){
                        ToastMain.showToast(null,"Please add a date to album");
                        headerHolder.subHolder.setDateErrorVisible(true);
                        return;
                    }

                    // Clearing dateEdited first does not change the arguments, because
                    // getDateIfChanged compares only the stored date with the album's. Fields that
                    // did not change are passed to editAlbum as null.
                    headerHolder.dateEdited = false;
                    getSplitterInterface().editAlbum(headerHolder.getNameIfChanged(),headerHolder.getDateIfChanged());
                    headerHolder.getNameView().clearFocus();
                }
            });

            btn_cancelname.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // resetFields restores the album's name and date and clears dateEdited, so
                    // hasChanges becomes false and the bindMedia call below hides the edit bar.
                    headerHolder.resetFields();
                    KeyboardUtils.hideKeyboardSoft(getActivity());
                    headerHolder.getNameView().clearFocus();
                    bindMedia(getSelectableActivity().getMediaList());

                }
            });

            btn_options.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.options);

                    // The dialog holds a single Delete Album item, is anchored to the top end
                    // corner, and is kept as the activity's activeDialog.
                    SmallListDialog dialog= new SmallListDialog(getActivity());
                    dialog.addItem("Delete Album", new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.optionsDelete);

                            // The "Delete Album" option calls onDeleteAlbum, not deleteAlbum.
                            getSplitterInterface().onDeleteAlbum();
                        }
                    });
                    dialog.setGravity(Gravity.TOP | Gravity.END);
                    dialog.setPosition(80,100);
                    dialog.showIfNotEmpty(true);
                    getActivity().activeDialog =dialog;
                }
            });

        }

        @Override
        public void bindMedia(List<MediaObj> media) {
            // A non-empty list switches to selection mode. For example, three items show the
            // selected bar titled "3 selected", and zero items show the unselected bar. Unsaved
            // header changes take priority and show only the edit bar, and in that case the
            // selection title is left unchanged.
            boolean isSelectionMode = media.size()!=0;
            // Every refresh hides the name and date error flags that a failed save may have set.
            headerHolder.subHolder.setErrorVisible(false);
            if(headerHolder.hasChanges()){
                actionbar_editname.setVisibility(View.VISIBLE);
                actionbar_unselected.setVisibility(View.GONE);
                actionbar_selected.setVisibility(View.GONE);
            }else {
                actionbar_editname.setVisibility(View.GONE);
                actionbar_unselected.setVisibility(isSelectionMode ? View.GONE : View.VISIBLE);
                actionbar_selected.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
                tv_title_selected.setText(media.size() + " selected");
            }
        }
    }


    /**
     * -----------------------------------------------------------
     * HEADER VIEW HOLDER
     */

    class HeaderViewHolder {

        @BindView(R.id.btn_add)
        View btn_add;
        @BindView(R.id.blankImage)
        View blankImage;
        @BindView(R.id.header_sub)
        View header_sub;
        @BindView(R.id.tv_numphotos)
        TextView tv_numphotos;
        @BindView(R.id.btn_add_images)
        View btn_add_images;
        @BindView(R.id.bar_above_addphotos)
        View bar_above_addphotos;



        /**
         * Wraps header_sub and exposes the name field, the date field, the icon and the error and
         * remaining indicators.
         */
        MilestoneHeaderSubHolder subHolder;
        /**
         * True once a date has been picked in the dialog, even if it equals the album's own date.
         * Saving, adding media after changes and resetFields all clear it.
         */
        private boolean dateEdited = false;
        /**
         * Pending date in milliseconds. bindAlbum and resetFields copy it from the album, and the
         * date dialog replaces it.
         */
        private long date;
        private AlbumObj album;
        /**
         * Limits the titleEdit event to the first focus change, until resetFields clears this flag
         * again.
         */
        private boolean focusSeen = false;


        HeaderViewHolder(View view) {
            ButterKnife.bind(this, view);
            subHolder = new MilestoneHeaderSubHolder(header_sub);
            subHolder.setErrorVisible(false);
            subHolder.setRemainingVisible(false);
            // Gaining or losing focus both count as seen, and the remaining indicator is shown
            // only while the name field has focus.
            subHolder.et_albumName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if(!focusSeen){
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.titleEdit);
                    }
                    focusSeen = true;
                    subHolder.setRemainingVisible(hasFocus);

                }
            });
        }

        public String getName() {
            return subHolder.et_albumName.getText().toString();
        }

        /**
         * Returns null when the typed name matches the album's name, so that callers send only the
         * fields that changed.
         */
        public String getNameIfChanged() {
            if (isNameChanged()) {
                return subHolder.et_albumName.getText().toString();
            } else return null;
        }


        public void setName(String name) {
            subHolder.et_albumName.setText(name);
        }

        /**
         * Needs a bound album. A suggested album gets an empty date field instead of a formatted
         * date.
         */
        void resetFields() {
            setName(album.getDisplayName());
            date = album.getDate();
            dateEdited = false;
            focusSeen = false;
            setDateText(album.getDate(),!album.isSuggested());
        }


        /**
         * Returns false while no album is bound, so the edit bar cannot appear before bindAlbum
         * has run.
         */
        boolean hasChanges() {
            if(album==null){
                return false;
            }else if(isNameChanged() || isDateChanged())
                return true;
            else return false;
        }

        /**
         * When the album has no name, an empty field counts as unchanged and any typed text counts
         * as a change. Otherwise the name is compared with equals.
         */
        boolean isNameChanged() {
            if (album.getDisplayName() == null) {
                if (getName() == null || getName().isEmpty())
                    return false;
                else return true;
            } else return !album.getDisplayName().equals(getName());
        }

        boolean isDateChanged() {
            // Picking the album's own date in the dialog still counts as a change, because
            // dateEdited stays true.
            return album.getDate() != date || dateEdited;
        }

        boolean canSave() {
            // A non-suggested album can always be saved. A suggested album can be saved only after
            // its date has changed or a date has been picked.
            return (album.getDate() != date || !album.isSuggested()) || dateEdited;
        }

        /**
         * A null display name leaves the name field's current text as it is.
         */
        void bindAlbum(AlbumObj album1) {
            this.album = album1;
            String displayName = album1.getDisplayName();
            if(displayName!=null)
                setName(displayName);

            // These listeners are attached after setName, so setting the initial name on the first
            // bind does not fire nameWatcher.
            subHolder.et_albumName.setOnEditorActionListener(editorActionListener);

            subHolder.et_albumName.addTextChangedListener(nameWatcher);

            setDateText(album1.getDate(),!album1.isSuggested());
            // A count of 0 or 1 uses the singular. For example, 0 gives "0 memory", 1 gives "1
            // memory" and 5 gives "5 memories".
            String memState = (album1.getTotalMediaCount() <= 1) ? " memory" : " memories";
            tv_numphotos.setText(album1.getTotalMediaCount() + memState);

            // With no media, the blank image and btn_add are shown. With media, btn_add_images and
            // the bar above it are shown instead.
            boolean hasMedia = getMediaObjects().size() != 0;
            blankImage.setVisibility(hasMedia ? View.GONE : View.VISIBLE);
            btn_add.setVisibility(hasMedia ? View.GONE : View.VISIBLE);
            btn_add_images.setVisibility(hasMedia ? View.VISIBLE : View.GONE);
            bar_above_addphotos.setVisibility(hasMedia ? View.VISIBLE : View.GONE);

            // The pending date starts equal to the album's date, so isDateChanged stays false
            // until the dialog or dateEdited changes it.
            date = album1.getDate();

            // getMilestoneIndex is used directly as the drawable resource id for the icon.
            subHolder.iv_icon.setImageResource(album.getMilestoneIndex());


            subHolder.et_date.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showDateDialog("Enter an approximate date if you cant remember exact date");
                }
            });

            // Both add buttons share this listener. Order matters here. A date that cannot be
            // saved opens the date dialog first, and an empty name stops with a toast. Pending
            // changes are saved first, and media is added only if the callback reports success. An
            // unchanged header adds media straight away.
            SingleClickListener clickListener = new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (!canSave()){
                        showDateDialog("Before adding pictures, please enter an approximate date if you cant remember exact date");
                        return;
                    }

                    if(headerHolder.getName().isEmpty()){
                        ToastMain.showToast(null,"Please add a name to album");
                        headerHolder.subHolder.setNameErrorVisible(true);
                        return;
                    }


                    if(hasChanges()){
                        headerHolder.dateEdited =false;
                        headerHolder.getNameView().clearFocus();
                        getSplitterInterface().editAlbumWithCallback(headerHolder.getNameIfChanged(),headerHolder.getDateIfChanged(), new ValreniaCallbacks.TaskCompletedCallback() {
                            @Override
                            public void onCompleted(boolean success) {
                                if(success) {
                                    getSplitterInterface().onAddMedia();
                                }else {
                                    ToastMain.showToast(null,"Error saving changes of album");
                                }
                            }
                        });
                    }else {
                        FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.addPhotos);
                        getSplitterInterface().onAddMedia();
                    }
                }
            };
            btn_add.setOnClickListener(clickListener);
            btn_add_images.setOnClickListener(clickListener);
        }

        /**
         * Every edit to the name re-runs mainHolder.bindMedia, so the edit bar appears or
         * disappears as hasChanges flips. mainHolder must already exist when this runs.
         */
        TextWatcher nameWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mainHolder.bindMedia(getSelectableActivity().getMediaList());

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {



            }
        };





        private void showDateDialog(String title) {
            // The dialog opens on the pending date if the date has changed, and otherwise on the
            // album's date.
            new DateDialog(getActivity())
                    .setDate(isDateChanged() ? date : album.getDate())
                    .setTitleText(title)
                    .setUpdateText("Done")
                    .setSuccessCallback(new DateDialog.SuccessCallback() {
                        @Override
                        public void onSuccess(long selectedTimestampInMillis) {
                            // A picked date is always shown, even for a suggested album, and it
                            // marks the date as edited.
                            date = selectedTimestampInMillis;
                            dateEdited = true;
                            setDateText(selectedTimestampInMillis,true);

                            FlurryObject.logEvent(FlurryObject.App.MemoryLane.Milestone.dateEdit);

                            mainHolder.bindMedia(getSelectableActivity().getMediaList());
                        }
                    }).showIfActive(true);
        }


        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // event is null for ordinary IME actions, so this check can only be reached when
                // actionId is IME_NULL. The enter key runs renameAlbum with the typed name.
                // Returning true on every path keeps the editor from doing its default action.
                if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {

                    getSplitterInterface().renameAlbum(view.getText().toString());
                    KeyboardUtils.hideKeyboardSoft(MilestoneSplitter.this.getActivity());
                    subHolder.et_albumName.clearFocus();

                    return true;
                }
                return true;
            }
        };




        /**
         * With setText false the field is emptied, which is how suggested albums are shown. The
         * pattern puts the short month name and the day on one line and the year on the next,
         * using the default locale and time zone.
         */
        private void setDateText(long timestampInMillis, boolean setText) {

            if(setText) {
                SimpleDateFormat format = new SimpleDateFormat("MMM dd\nyyyy");
                subHolder.et_date.setText(format.format(timestampInMillis));
            }else subHolder.et_date.setText("");


        }

        TextView getNameView() {
            return subHolder.et_albumName;
        }

        /**
         * Returns the pending date boxed, or null when it equals the album's date. This holds even
         * if dateEdited is true, so picking the same date sends no date.
         */
        Long getDateIfChanged() {
            if(album.getDate()!=date){
                return date;
            }else return null;
        }
    }



}
