/*
 * A bottom-anchored dialog that walks the user through editing a group one page at a time and
 * saves the result when it is dismissed. setEditorObject and the addPageType calls must come
 * before show, because onCreateView builds the pager adapter from the page type list and the
 * shared data. Child pages report through onSelectionMade, which moves the pager forward; the Next
 * button does the same and turns into Done on the last page. onDismiss sends the collected data to
 * the group editor when anything has changed.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;

public class EditGroupDialog extends DialogFragment implements EditGroupSelectionMadeListener {
    ArrayList<Integer> pageTypes = new ArrayList<>();
    private ViewPager pager;
    private EditGpDialogPagerAdapter pagerAdapter;
    TextView messageText;
    TextView nextButton;
    View closeButton;
    static String TAG = "EditGroupDialog";
    EditGroupDialogData data;
    /**
     * Static, so it blocks a second dialog from any instance until onDismiss clears it.
     */
    private static boolean showing;

    ChatGroupEditorObject.Editor editor;

    public void setEditorObject( ChatGroupEditorObject inputObj) {
        // All pages share this one data object.
        this.data = new EditGroupDialogData(inputObj);
        this.editor = inputObj.getEditor();
    }


    /**
     * Types are appended, so calling both addTwoPages and addThreePages on one dialog gives five
     * pages.
     */
    public void addPageType(int type) {
        pageTypes.add(type);
    }


    // page types: 0 = category, 1 = invite, 2 = location
    public void addTwoPages() {
        addPageType(0);
        addPageType(1);
    }

    public void addThreePages() {
        addPageType(0);
        addPageType(1);
        addPageType(2);
    }


    @Override
    public void onSelectionMade(int updateType) {
        Logg.logDebug(TAG, "Selection made");

        // Moves to the next page unless the current page is the last one. With pages [0, 1], a
        // category pick at position 0 shows the invite page. On a one-page dialog an invite update
        // closes the dialog; any other update on the last page waits for Done.
        int pageCount = pageTypes.size();
        int position = pager.getCurrentItem();

        if (position < pageCount - 1) {
            pager.setCurrentItem(position + 1, true);
        } else {
            if (pageCount == 1 && updateType == 1) {
                //only update invites
                this.dismiss();
            }
            // wait for user to press done
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // Repeated calls while a dialog is showing are ignored.
        if (showing) return;
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Recreated by the system (e.g. on rotation) without setEditorObject: there is no group to
        // edit, so the dialog closes.
        if (data == null) dismiss();
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the window to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;

        window.setAttributes(wlp);

        return dialog;

    }

    /**
     * Only logs; super is not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug(TAG, "onActivityResult");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.edit_group_dialog, container);
        pagerAdapter = new EditGpDialogPagerAdapter(getChildFragmentManager(),
                data,
                pageTypes
        );

        messageText = (TextView) rootView.findViewById(R.id.message);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        nextButton = (TextView) rootView.findViewById(R.id.next);
        closeButton = rootView.findViewById(R.id.close);

        pager.setAdapter(pagerAdapter);

        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tabDots);
        tabs.setupWithViewPager(pager);

        // Fixed when the view is built; the button and page-change logic use this value, not the
        // list's later size.
        final int pageCount = pageTypes.size();

        // With a single page there is nothing to page through, so the message and dots are hidden;
        // INVISIBLE keeps the space the dots take in the layout.
        if (pageCount < 2) {
            messageText.setVisibility(View.GONE);
            tabs.setVisibility(View.INVISIBLE);
            nextButton.setText("Done");
        }


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final int position = pager.getCurrentItem();
                if (position < pageCount - 1) {
                    pager.setCurrentItem(position + 1);
                } else {
                    // user pressed done button. So lets dismiss dialog
                    dismiss();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the button label in step with swipes as well as with button presses.
                if (position < pageCount - 1) {
                    nextButton.setText("Next");
                } else {
                    nextButton.setText("Done");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }


    public void onDismiss(DialogInterface dialog) {
        Logg.logDebug(TAG, "dismiss called");
        super.onDismiss(dialog);

        // Cleared before the update check, so the dialog can be shown again even when the update
        // below is skipped.
        showing = false;

        // Update group here
        if (data != null && data.dirty) {
            // When offline, the edits are dropped rather than queued.
            if (!DialogUtils.checkInternetDialog(getActivity())) return;

            Logg.logDebug(TAG, "Updating group info");
            editor.updateGroupData(data, new ValreniaCallbacks.TaskCompletedCallback() {
                @Override
                public void onCompleted(boolean result) {
                    if (!result) {

                        // Failures are not reported to users flagged as spammers.
                        if (!MainApplication.getInstance().data.userMain.isSpammer()) {
                            ToastMain.showToast(null, "There was an error updating group data");
                        }

                    } else {
                        ToastMain.showToast(null, "Successfully updated group details");
                    }
                }
            });

        } else {
            Logg.logDebug(TAG, "Nothing to update");
        }
    }

}
