package com.valrenia.core.modules.welcome.View;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.welcome.Activities.LoginInput_DatePicker_Fragment;
import com.valrenia.core.modules.welcome.Activities.WelcomeKidInputActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date dialog of the sign-up date step. For a parent it asks the kid's birth date (up to 12 years
 * back, not after today), for an expecting parent the due date (from today, up to a year ahead).
 * The chosen day, at midnight, goes back to the host fragment's onDateSelected. The SCROLL variant
 * shows spinners, CALENDAR and UNKNOWN the platform's calendar.
 */
public class DateInputDialog extends DialogFragment {

    private LoginInput_DatePicker_Fragment hostFragment;
    private LoginInput_DatePicker_Fragment.DatePickerUIType uiType;
    private WelcomeKidInputActivity.PTypeInput parentType;

    public static DateInputDialog newInstance(LoginInput_DatePicker_Fragment hostFragment,
                                              LoginInput_DatePicker_Fragment.DatePickerUIType uiType,
                                              WelcomeKidInputActivity.PTypeInput parentType) {
        DateInputDialog dialog = new DateInputDialog();
        dialog.hostFragment = hostFragment;
        dialog.uiType = uiType;
        dialog.parentType = parentType;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.viewDobSelectDialog);

        boolean expecting = WelcomeKidInputActivity.PTypeInput.EXPECTING.equals(parentType);
        Calendar now = Calendar.getInstance();

        int theme = LoginInput_DatePicker_Fragment.DatePickerUIType.SCROLL.equals(uiType)
                ? AlertDialog.THEME_HOLO_LIGHT : 0;
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                FlurryObject.logEvent(FlurryObject.App.NewLogin_2017.datePickerClicked);
                Calendar selected = new GregorianCalendar(year, month, dayOfMonth);
                if (hostFragment != null) {
                    hostFragment.onDateSelected(selected.getTimeInMillis());
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = dialog.getDatePicker();
        if (expecting) {
            picker.setMinDate(new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis() - 1000);
            picker.setMaxDate(now.getTimeInMillis() + 364 * 24 * 60 * 60 * 1000L);
        } else {
            Calendar earliest = Calendar.getInstance();
            earliest.add(Calendar.YEAR, -12);
            picker.setMinDate(earliest.getTimeInMillis() - 1000);
            picker.setMaxDate(now.getTimeInMillis() + 1000);
        }
        return dialog;
    }
}
