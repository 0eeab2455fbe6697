/*
 * Lets the user correct the value of one growth log entry of a kid. newInstance stores the entry
 * and its collaborators in fields, while the caller must also supply an arguments bundle with the
 * PARAM, KIDID, UNIT, PROFILE_ATTR and EDIT_DATE strings read in onCreateDialog. On update the
 * text is validated. Every entry in the log list chosen by PROFILE_ATTR whose recordId matches is
 * then overwritten, and the kids are saved and the profile synced.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.HealthProfile;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.storage.SharedPrefs;

public class EditGrowthItemDialog extends DialogFragment {
  Kid kid;
  private SharedPrefs prefs;
  private Fragment fragment;
  private HealthProfile.HealthData healthData;
  private GrowthChartDataAdapter adapter;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Fields set by newInstance are not restored when the system recreates the fragment, so a null
    // entry here means there is nothing to edit and the dialog closes at once.
    if (healthData == null) {
      dismiss();
      return super.onCreateDialog(savedInstanceState);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.edit_growth_item_dialog, null);

    final TextView dialogHeader = (TextView) view.findViewById(R.id.dialog_header);

    final TextView paramHeaderView = (TextView) view.findViewById(R.id.param);
    final EditText editValueView = (EditText) view.findViewById(R.id.value);
    final TextView unitHeaderView = (TextView) view.findViewById(R.id.unit);
    final TextView updateView = (TextView) view.findViewById(R.id.update);
    final TextView cancelView = (TextView) view.findViewById(R.id.cancel);
    TextView editDate = (TextView) view.findViewById(R.id.editDate);
    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
    progressBar.setVisibility(View.GONE);
    prefs = SharedPrefs.getInstance();
    updateView.setEnabled(true);
    // PARAM and UNIT are display text, while PROFILE_ATTR picks the log list in the switch below
    // and fills the toast wording.
    final String paramHeader = getArguments().getString("PARAM");
    String kidId = getArguments().getString("KIDID");
    final String unitHeader = getArguments().getString("UNIT");
    final String profileAttribute = getArguments().getString("PROFILE_ATTR");

    dialogHeader.setText("Enter " + paramHeader);
    paramHeaderView.setText(paramHeader);
    unitHeaderView.setText(unitHeader);

    String date = getArguments().getString("EDIT_DATE");
    editDate.setText(date);
    editValueView.setText("");
    // Shows the current value as text through string concatenation, after clearing the field.
    editValueView.append(healthData.attrValue + "");

    // Looked up once here and reused by the update listener.
    kid = MainApplication.getInstance().data.kidHandler.getKidById(kidId);

    builder.setView(view);
    final AlertDialog dialog = builder.create();
    // Resizes the dialog window when the soft keyboard opens so the update and cancel views stay
    // reachable.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    dialog.setCanceledOnTouchOutside(true);

    updateView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Empty or non-numeric text is rejected before any log is changed.
            if (editValueView.getText().toString().isEmpty()) {
              Toast.makeText(getActivity(), "Enter " + profileAttribute + " of the kid.", Toast.LENGTH_SHORT)
                  .show();
              return;
            }
            try {
              // Parsed only to validate: "12.5" passes, while "12,5" throws and shows the same
              // toast as an empty field; the value is parsed again where it is stored.
              Double.parseDouble(editValueView.getText().toString());
            } catch (NumberFormatException e) {
              Toast.makeText(getActivity(), "Enter " + profileAttribute + " of the kid.", Toast.LENGTH_SHORT)
                  .show();
              return;
            }

            KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;

            // With no kids nothing is written, but the dialog still closes below.
            if (kidHandler.getKidCount() > 0) {
              if (profileAttribute != null && kidHandler.getKidCount() > 0) {
                // Only weight, height and headCircumference change anything; any other attribute
                // just closes the dialog.
                switch (profileAttribute) {
                  case "weight":
                    for (int i = 0; i < kid.weightLogs.size(); i++) {
                      // Matching ignores case and does not stop at the first hit, so every entry
                      // with this recordId receives the new value.
                      if (kid.weightLogs.get(i).recordId.equalsIgnoreCase(healthData.recordId)) {
                        kid.weightLogs.get(i).attrValue =
                            Double.parseDouble(editValueView.getText().toString());
                      }
                    }
                    // Saving runs before syncHealthProfile, so the stored kids already hold the
                    // new value when the sync starts.
                    kidHandler.saveKids();
                    kid.syncHealthProfile(profileAttribute);
                    break;
                  case "height":
                    for (int i = 0; i < kid.heightLogs.size(); i++) {
                      if (kid.heightLogs.get(i).recordId.equalsIgnoreCase(healthData.recordId)) {
                        kid.heightLogs.get(i).attrValue =
                            Double.parseDouble(editValueView.getText().toString());
                      }
                    }
                    kidHandler.saveKids();
                    kid.syncHealthProfile(profileAttribute);
                    break;
                  case "headCircumference":
                    for (int i = 0; i < kid.headCLogs.size(); i++) {
                      if (kid.headCLogs.get(i).recordId.equalsIgnoreCase(healthData.recordId)) {
                        kid.headCLogs.get(i).attrValue =
                            Double.parseDouble(editValueView.getText().toString());
                      }
                    }
                    kidHandler.saveKids();
                    kid.syncHealthProfile(profileAttribute);
                    break;
                }
              }
            }
            // Reached after any valid number, whether or not a log entry matched.
            dialog.dismiss();
          }
        });
    cancelView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

    return dialog;
  }

  public static EditGrowthItemDialog newInstance(
      Fragment fragment, HealthProfile.HealthData healthData, GrowthChartDataAdapter adapter) {
    // Assigns fields directly rather than through arguments, so these references exist only in
    // this instance.
    EditGrowthItemDialog dialog = new EditGrowthItemDialog();
    dialog.fragment = fragment;
    dialog.healthData = healthData;
    dialog.adapter = adapter;
    return dialog;
  }
}
