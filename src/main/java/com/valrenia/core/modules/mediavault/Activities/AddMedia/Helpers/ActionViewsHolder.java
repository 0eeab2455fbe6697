/*
 * Drives the editing toolbar of AddMediaActivity. It binds the toolbar views with ButterKnife and
 * wires each button either to a view-state change or to a commit, discard or caption call on the
 * activity. It then shows or hides panels to match whichever state the activity holds. The
 * activity owns the state and the current item; applyViewState, refreshAll and updateTabs redraw
 * from whatever the activity reports, so this holder keeps nothing of its own beyond the views.
 * Filter and frame buttons refuse to switch when the current item is a video, and their tabs are
 * greyed out to match.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMediaActivity;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.PickedObj;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

/**
 * Every decision here reads getViewState and getCurrentItem from the activity at the moment of the
 * call rather than caching them.
 */
public class ActionViewsHolder {
    /**
     * Bottom list built from the same root and picked items; each applyViewState call refreshes it
     * before any panel is changed.
     */
    BottomRecyclerHolder bottomHolder;
    private final AddMediaActivity activity;
    @BindView(R.id.btn_frames) View btn_frames;
    @BindView(R.id.btn_caption) View btn_caption;
    @BindView(R.id.btn_filters) View btn_filters;
    @BindView(R.id.btn_stickers) View btn_stickers;
    @BindView(R.id.cont_all_editers) View cont_all_editers;
    @BindView(R.id.btn_edit_save) View btn_edit_save;
    @BindView(R.id.btn_edit_cancel) View btn_edit_cancel;
    @BindView(R.id.cont_save_cancel) View cont_save_cancel;
    @BindView(R.id.cont_edittext) View cont_edittext;
    @BindView(R.id.btn_success_caption) View btn_success_caption;
    @BindView(R.id.actionbar_general) View actionbar_general;
    @BindView(R.id.btn_back_caption) View btn_back_caption;
    @BindView(R.id.save_cancel_title) TextView save_cancel_title;
    @BindView(R.id.static_caption) TextView static_caption;
    @BindView(R.id.editText) EditText editText;
    @BindView(R.id.filter_icon) ImageView filter_icon;
    @BindView(R.id.frames_icon) ImageView frames_icon;
    @BindView(R.id.filter_text) TextView filter_text;
    @BindView(R.id.frames_text) TextView frames_text;
    public ActionViewsHolder(final AddMediaActivity activity, View root, List<PickedObj> pickedObjs) {
        this.activity = activity;
        ButterKnife.bind(this,root);
        // Turning off horizontal scrolling makes the caption wrap, so the three-line limit below
        // counts wrapped lines instead of one long scrolling line.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(3);
        editText.setHint(this.activity.getCaptionText());
        bottomHolder = new BottomRecyclerHolder(this.activity,root,pickedObjs);
        setupClickListeners();
    }
    private void setupClickListeners() {
        btn_filters.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Filters and frames only work on images
                if(activity.getCurrentItem() != null) {
                    // With no current item the check is skipped and the filter state is entered
                    // anyway; only a non-photo item shows the toast and stays in the present
                    // state.
                    if (activity.getCurrentItem().getMediaObj().isPhoto() == false) {
                        ToastMain.showToast("", "Sorry, you can't apply filters on videos");
                        return;
                    }
                }
                FlurryObject.logEvent(FlurryObject.App.AddMedia.Filter.clicked);
                activity.setViewState(AddMediaActivity.ViewState.FILTER);
            }
        });
        btn_caption.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.AddMedia.caption);
                activity.setViewState(AddMediaActivity.ViewState.CAPTION);
            }
        });
        // Tapping the displayed caption reopens caption editing, logged as an edit event rather
        // than the new-caption event used by btn_caption.
        static_caption.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                FlurryObject.logEvent(FlurryObject.App.AddMedia.editCaption);
                activity.setViewState(AddMediaActivity.ViewState.CAPTION);
            }
        });
        btn_frames.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Same rule as filters: a null current item passes, and a video item is rejected
                // with a toast.
                if(activity.getCurrentItem() != null) {
                    if (activity.getCurrentItem().getMediaObj().isPhoto() == false) {
                        ToastMain.showToast("", "Sorry, you can't apply frames on videos");
                        return;
                    }
                }
                FlurryObject.logEvent(FlurryObject.App.AddMedia.Frame.clicked);
                activity.setViewState(AddMediaActivity.ViewState.FRAMES);
            }
        });
        // Stickers have no photo-only check and log no event.
        btn_stickers.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                activity.setViewState(AddMediaActivity.ViewState.STICKERS);
            }
        });
        btn_edit_save.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A save tap does nothing while the state is TRANSFORM; in any other state it
                // commits, logging a save event only for FILTER and FRAMES.
                if (!activity.getViewState().equals(AddMediaActivity.ViewState.TRANSFORM)) {
                    switch (activity.getViewState()){
                        case FILTER:
                            FlurryObject.logEvent(FlurryObject.App.AddMedia.Filter.save);
                            break;
                        case FRAMES:
                            FlurryObject.logEvent(FlurryObject.App.AddMedia.Frame.save);
                            break;
                    }
                    activity.commitEdit();
                }
            }
        });

        btn_success_caption.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                activity.hideKeyboard();
                // Passes the raw field text, which may be empty; the keyboard is hidden before the
                // caption is handed over.
                activity.setCaption(editText.getText().toString());
            }
        });
        btn_back_caption.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                activity.hideKeyboard();
                activity.discardEdit();
            }
        });

        btn_edit_cancel.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Unlike save, cancel has no TRANSFORM guard, so it discards in every state; the
                // switch only picks which event to log.
                switch (activity.getViewState()){
                    case FILTER:
                        FlurryObject.logEvent(FlurryObject.App.AddMedia.Filter.cancel);
                        break;
                    case FRAMES:
                        FlurryObject.logEvent(FlurryObject.App.AddMedia.Frame.cancel);
                        break;
                }
                activity.discardEdit();
            }
        });
    }

    /**
     * Shows the caption only when the activity is in ALL_PHOTOS and the current item has a
     * non-null, non-empty display caption; every other case hides it, so an item whose caption is
     * "" in ALL_PHOTOS leaves the label gone.
     */
    public void updateStaticCaption()
    {
        if(activity.getViewState().equals(AddMediaActivity.ViewState.ALL_PHOTOS) && activity.getCurrentItem() != null && activity.getCurrentItem().getDisplayCaption() != null && !activity.getCurrentItem().getDisplayCaption().isEmpty())
        {
            static_caption.setVisibility(View.VISIBLE);
            static_caption.setText(activity.getCurrentItem().getDisplayCaption());
        }else{
            static_caption.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the layout from scratch: it first hides every optional panel and shows the general
     * action bar, then turns on only what the current state needs, so nothing from a previous
     * state stays visible. A state not named in the switch ends with just the action bar showing.
     */
    public void applyViewState()
    {
        bottomHolder.refresh();
        cont_save_cancel.setVisibility(View.GONE);
        cont_all_editers.setVisibility(View.GONE);
        cont_edittext.setVisibility(View.GONE);
        btn_back_caption.setVisibility(View.GONE);
        btn_success_caption.setVisibility(View.GONE);
        static_caption.setVisibility(View.GONE);
        actionbar_general.setVisibility(View.VISIBLE);
        switch (activity.getViewState())
        {
            case FILTER:
                cont_save_cancel.setVisibility(View.VISIBLE);
                save_cancel_title.setText("FILTERS");
                break;
            case STICKERS:
                cont_save_cancel.setVisibility(View.VISIBLE);
                save_cancel_title.setText("STICKERS");
                break;
            case FRAMES:
                cont_save_cancel.setVisibility(View.VISIBLE);
                save_cancel_title.setText("FRAMES");
                break;
            case ALL_PHOTOS:
                // The editor tabs appear only when canCrop is true; the caption label follows the
                // same non-empty rule as updateStaticCaption.
                cont_all_editers.setVisibility(activity.canCrop() ? View.VISIBLE:View.GONE);
                if(activity.getCurrentItem() != null && activity.getCurrentItem().getDisplayCaption() != null && !activity.getCurrentItem().getDisplayCaption().isEmpty())
                {
                    static_caption.setVisibility(View.VISIBLE);
                    static_caption.setText(activity.getCurrentItem().getDisplayCaption());
                }
                break;
            // TRANSFORM shows save and cancel but does not set the title, so save_cancel_title
            // keeps whatever text it last had.
            case TRANSFORM:
                cont_save_cancel.setVisibility(View.VISIBLE);
                break;
            case CAPTION:
                // Focus is requested before the keyboard is shown so typing lands in editText. The
                // field is prefilled with the existing caption, or cleared with the hint restored
                // so text from another item does not carry over; the general action bar is hidden,
                // leaving only the caption controls.
                editText.requestFocus();
                activity.showKeyboard();
                cont_edittext.setVisibility(View.VISIBLE);
                if(activity.getCurrentItem() != null && activity.getCurrentItem().getDisplayCaption() != null && !activity.getCurrentItem().getDisplayCaption().isEmpty())
                {
                    editText.setText(activity.getCurrentItem().getDisplayCaption());
                }else{
                    editText.setText("");
                    editText.setHint(activity.getCaptionText());
                }
                btn_back_caption.setVisibility(View.VISIBLE);
                btn_success_caption.setVisibility(View.VISIBLE);
                actionbar_general.setVisibility(View.GONE);
                break;
        }

    }

    private void hideEditorsPanel() {
        cont_all_editers.setVisibility(View.GONE);
    }

    // Dims the filter and frame tabs when the current item is not an image
    private void updateTabIcons() {
        // The editor tabs stay visible only in ALL_PHOTOS with cropping allowed. A null current
        // item counts as not a photo here, so the icons show disabled and the text uses #55FFFFFF,
        // which is white with alpha 0x55 (about one third opacity) in the #AARRGGBB form
        // Color.parseColor reads, against full white for photos.
        cont_all_editers.setVisibility(activity.canCrop() && activity.getViewState().equals(AddMediaActivity.ViewState.ALL_PHOTOS) ? View.VISIBLE : View.GONE);
        filter_icon.setImageResource(activity.getCurrentItem() != null && activity.getCurrentItem().getMediaObj().isPhoto() ? R.drawable.filters_icon : R.drawable.filters_icon_disabled);
        frames_icon.setImageResource(activity.getCurrentItem() != null && activity.getCurrentItem().getMediaObj().isPhoto() ? R.drawable.frames_icon : R.drawable.frames_icon_disabled);
        frames_text.setTextColor(Color.parseColor(activity.getCurrentItem() != null && activity.getCurrentItem().getMediaObj().isPhoto() ? "#FFFFFFFF" : "#55FFFFFF"));
        filter_text.setTextColor(Color.parseColor(activity.getCurrentItem() != null && activity.getCurrentItem().getMediaObj().isPhoto() ? "#FFFFFFFF" : "#55FFFFFF"));
    }

    /**
     * Only hides the editor tabs and leaves the view state unchanged, so the next applyViewState
     * or updateTabs can show them again.
     */
    public void hideEditors()
    {
        hideEditorsPanel();
    }

    /**
     * Redraws tab visibility, icons and colours from the current item and state.
     */
    public void updateTabs() {
        updateTabIcons();
    }


    /**
     * Runs both refreshes; each reads the activity afresh, so neither depends on the other having
     * run first.
     */
    public void refreshAll() {
        updateTabIcons();
        updateStaticCaption();
    }
}
