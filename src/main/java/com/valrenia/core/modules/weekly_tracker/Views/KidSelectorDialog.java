/*
 * Shows a modal list with one radio button per kid and reports the kid chosen with Done to a
 * callback. newInstance stores the id to pre-check and the callback on the instance.
 * onCreateDialog inflates the layout, fills the radio group and wires both buttons before it
 * builds the AlertDialog. Each button carries its kid's id in its tag, and Done reads that id back
 * from the checked button.
 */
package com.valrenia.core.modules.weekly_tracker.Views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerFragment;
import com.valrenia.core.views.SingleClickListener;

import java.util.List;

public class KidSelectorDialog extends DialogFragment {
    /**
     * Receives the chosen kid id when Done is pressed; Cancel never calls it.
     */
    ParentTrackerFragment.KidDialogCallback callback;
    RadioGroup kidRadioGroup;
    View cancelButton;
    View doneButton;
    String selectedKidId;
    boolean selectAnyKid;

    /**
     * A null selectedKidId means no explicit choice, and populateKidButtons then pre-checks the
     * unborn kid's entry instead.
     */
    public static KidSelectorDialog newInstance(String selectedKidId, boolean selectAnyKid, ParentTrackerFragment.KidDialogCallback callback){
        KidSelectorDialog dialog = new KidSelectorDialog();
        dialog.selectAnyKid = selectAnyKid;
        dialog.selectedKidId = selectedKidId;
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.kid_select_dialog, null);
        kidRadioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
        cancelButton = dialogView.findViewById(R.id.cancel_button);
        doneButton = dialogView.findViewById(R.id.done_button);

        // Add kid names
        populateKidButtons();
        // The listeners read the radio group only when clicked, so the buttons must already be in
        // the group by then, not when the listeners are attached.
        setupClickListeners();
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // Touches outside the dialog don't close it; Cancel and Done both dismiss it explicitly.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void populateKidButtons(){
        // Buttons appear in the order getSortedKids returns the kids.
        List<Kid> kidList = KidHandler.getInstance().getSortedKids();
        for(Kid kid : kidList){
            String name;
            if(kid.unborn){
                name = "Pregnancy Tracker";
            }
            else {
                name = kid.getDisplayName();
                // Splits on runs of whitespace and keeps the first token, so a display name of
                // "Anna Marie Lee" gives "Anna's Growth Tracker".
                name = name.split("\\s+")[0]+"'s Growth Tracker";

            }
            RadioButton rb = new RadioButton(getActivity());
            rb.setText(name);
            rb.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.text_black_shade_2));
            // The tag carries the kid id that Done hands to the callback; the visible text is only
            // used for logging.
            rb.setTag(kid.kidId);
            kidRadioGroup.addView(rb);
            // check uses the button's id after addView, because RadioGroup gives an id-less child
            // a generated id when it is added. If several buttons match, each later check replaces
            // the earlier one, so the last match stays checked.
            if(kid.kidId.equals(selectedKidId) || (selectedKidId == null && kid.unborn)){
                kidRadioGroup.check(rb.getId());
            }
        }
    }

    private void setupClickListeners(){
        doneButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Finds the checked button through the group's checked id, then logs its label as
                // the dropdown event value.
                RadioButton sbutton = (RadioButton)kidRadioGroup.findViewById(kidRadioGroup.getCheckedRadioButtonId());
                String paramValue = sbutton.getText().toString();
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.WeeklyTrackerTab.dropdownOption, "param", paramValue);
                // Reads the kid id from the tag set in populateKidButtons, not from the label.
                selectedKidId = kidRadioGroup.findViewById(kidRadioGroup.getCheckedRadioButtonId()).getTag().toString();
                // The callback runs before dismiss, while the fragment is still attached.
                callback.onKidSelected(selectedKidId);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closes without touching the callback, so the caller keeps its current kid.
                dismiss();
            }
        });
    }
}
