/*
 * Shows an informational layout in a dialog fragment that closes from its close view or from a
 * touch outside it.
 */
package com.valrenia.core.modules.family.Activities.growthchartscreen;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.R;

public class DataSourceDialog extends DialogFragment {

  private TextView closeButton;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();
    // Inflated with no parent because the AlertDialog supplies the container when setView attaches
    // it.
    View view = inflater.inflate(R.layout.data_source_dialog, null);

    closeButton = (TextView) view.findViewById(R.id.close);
    builder.setView(view);

    final AlertDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(true);

    // The listener captures the dialog built above, so the dialog must exist before this is wired.
    closeButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

    return dialog;
  }
}
