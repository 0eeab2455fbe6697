package com.valrenia.core.modules.family.Activities.vaccinationscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.Vaccine;
import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Dialogs.DialogUtils;

import java.util.ArrayList;

/**
 * One row per vaccine of the schedule, in group order (the row index is the index into the
 * flattened vaccines list). The first row of each group carries the group's name. A row shows when
 * the vaccine is due for the kid, and its check box records whether it was given: ticking stores
 * the date it was given on the kid, unticking removes it; both are saved and synced, and
 * KID_VACCINES_UPDATED tells the screen to recount missed and upcoming vaccines.
 */
public class VaccinesFragmentAdapter extends BaseAdapter {

    static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    VaccinationFragment fragment;
    ArrayList<VaccineGroup> vaccineGroups;
    ArrayList<Vaccine> vaccines;
    ListView listView;
    String kidId;
    LayoutInflater inflater;

    public VaccinesFragmentAdapter(VaccinationFragment fragment, ArrayList<VaccineGroup> vaccineGroups, ArrayList<Vaccine> vaccines, ListView listView, String kidId) {
        this.fragment = fragment;
        this.vaccineGroups = vaccineGroups;
        this.vaccines = vaccines;
        this.listView = listView;
        this.kidId = kidId;
        this.inflater = LayoutInflater.from(listView.getContext());

        // A tap anywhere on a row toggles its check box.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    @Override
    public int getCount() {
        return vaccines.size();
    }

    @Override
    public Vaccine getItem(int position) {
        return vaccines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.item_vaccine, parent, false);
        }
        TextView groupText = (TextView) row.findViewById(R.id.tv_group_name);
        TextView nameText = (TextView) row.findViewById(R.id.tv_vaccine_name);
        TextView descText = (TextView) row.findViewById(R.id.tv_vaccine_desc);
        TextView dueText = (TextView) row.findViewById(R.id.tv_due_date);
        final CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);

        final Vaccine vaccine = vaccines.get(position);
        final Kid kid = KidHandler.getInstance().getKidById(kidId);

        VaccineGroup group = groupStartingAt(vaccine);
        if (group != null) {
            groupText.setVisibility(View.VISIBLE);
            groupText.setText(group.name);
        } else {
            groupText.setVisibility(View.GONE);
        }

        nameText.setText(vaccine.name);
        if (vaccine.desc == null || vaccine.desc.isEmpty()) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(vaccine.desc);
        }

        // The window opens startDay days and closes endDay days after the date of birth.
        long dueFrom = kid.dob + vaccine.startDay * DAY_MILLIS;
        long dueBy = kid.dob + vaccine.endDay * DAY_MILLIS;
        if (kid.hasVaccine(vaccine.vaccineId)) {
            dueText.setText("Given on " + DateUtils.formatDayMonthYear(kid.getVaccineDate(vaccine.vaccineId)));
        } else if (vaccine.startDay.intValue() == vaccine.endDay.intValue()) {
            dueText.setText("Due on " + DateUtils.formatDayMonthYear(dueFrom));
        } else {
            dueText.setText("Due " + DateUtils.formatDayMonthYear(dueFrom) + " - " + DateUtils.formatDayMonthYear(dueBy));
        }

        // The listener is cleared before the state is set so a recycled row does not record a
        // change for the vaccine it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(kid.hasVaccine(vaccine.vaccineId));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!DialogUtils.checkInternetDialog(fragment.getActivity())) {
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(this);
                    return;
                }
                if (isChecked) {
                    kid.setVaccineDate(vaccine.vaccineId, System.currentTimeMillis());
                } else {
                    kid.removeVaccine(vaccine.vaccineId);
                }
                KidHandler.getInstance().saveKids();
                kid.syncWithServer();
                LocalBroadcastHandler.sendAction(LocalBroadcastHandler.KID_VACCINES_UPDATED);
                notifyDataSetChanged();
            }
        });

        return row;
    }

    /**
     * The group whose first vaccine this is, or null when the vaccine is not first in its group.
     */
    private VaccineGroup groupStartingAt(Vaccine vaccine) {
        for (VaccineGroup group : vaccineGroups) {
            if (group.vaccines != null && !group.vaccines.isEmpty() && group.vaccines.get(0) == vaccine) {
                return group;
            }
        }
        return null;
    }
}
