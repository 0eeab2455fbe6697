/*
 * Builds a placeholder row for a month in the album list and lets the user add photos dated to
 * that month. create inflates the row and tags it with a ViewHolder. bind takes the month and year
 * from the item's startTime and hands them to bindMonth, which shows the localized month name and
 * fixes a timestamp in that month. Clicking the add button logs an event through FlurryObject.
 * After the internet check and a storage and camera permission request, it opens the AddMedia
 * photo picker with that timestamp as the end time.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DummyMonthBuilder {
    /**
     * Log tag for the debug message written on each add-photos click.
     */
    static String tag = "DummyMonthBuilder";
    static int layoutId = R.layout.item_albums_dummy_month;

    /**
     * Unlike the header builders, no list layout params are set here; the returned view is
     * detached and its holder is available through getTag.
     */
    public static View create(ValreniaFragment fragment) {
        View Fview;
        LayoutInflater minflater;
        minflater = LayoutInflater.from(fragment.getActivity());

        Fview = minflater.inflate(layoutId, null);
        ViewHolder mvh = new ViewHolder(Fview, fragment);
        Fview.setTag(mvh);

        return Fview;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {

        @BindView(R.id.tv_months)
        TextView tv_months;

        @BindView(R.id.btn_addImages)
        TextView btn_addImages;

        ValreniaFragment fragment;

        ViewHolder(View v, ValreniaFragment fragment) {
            super(v);
            this.fragment = fragment;
            ButterKnife.bind(this, v);
        }

        /**
         * month is zero based, as Calendar.MONTH expects, e.g. 0 for January. Other fields keep
         * today's values, so the time is the same day-of-month (limited to that month's length)
         * and clock time in that month.
         */
        public void bindMonth(int month, int year) {

            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Day is moved to 1 before month and year change, so getActualMaximum sees the target
            // month and not a rolled-over one. Example: on the 31st with month 1 (February) in a
            // non-leap year, the max read is 28, so the day becomes min(31, 28) = 28 instead of
            // spilling into March.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));

            // cal.MONTH reads the static Calendar.MONTH field; the long name follows the device's
            // default locale.
            final String monthName = cal.getDisplayName(cal.MONTH, Calendar.LONG,
                    Locale.getDefault());

            tv_months.setText(monthName);
            // Captured as a final value so the click listener uses the time fixed at bind, not one
            // computed later.
            final long timeMillis = cal.getTimeInMillis();
            

            // Each bind replaces the listener, so a reused view opens the picker for the month it
            // last bound.
            btn_addImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.monthPostCardAddPhotosClick);
                    Logg.logDebug(tag, "Creating album for " + monthName + " ," + year);

                    // 5004 is the same request code the current month header's picker uses.
                    openMediaPicker(timeMillis, 5004);
                }
            });

        }

        @Override
        public void bind(V86_AlbumAdapterObject item) {
            // Only the month and year of item.startTime are passed on, so any day or time of day
            // in it is dropped and replaced by today's values in bindMonth.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.startTime);
            int month = cal.get(Calendar.MONTH); // Note: zero based!
            int year = cal.get(Calendar.YEAR);
            bindMonth(month, year);
        }

        /**
         * Same permission flow as the current month header, but with the camera hidden and no
         * footer option.
         */
        void openMediaPicker(final long endTime, final int requestId) {

            // Returns without asking for permissions when the internet check fails.
            if (!DialogUtils.checkInternetDialog(fragment.getActivity())) return;

            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
            permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
            permissions.add(Permissions.PermissionType.camera);
            ((ValreniaActivity) fragment.getActivity()).askPermissions(permissions, new Permissions.PermissionsCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        Intent i = new AddMedia.IntentBuilder()
                                .setLimit(10)
                                .setShowCamera(false)
                                .setPickType(Configuration.PickType.PHOTO)
                                .setEndTime(endTime)
                                .build(fragment.getActivity());

                        // Started from the fragment so its onActivityResult receives requestId.
                        fragment.startActivityForResult(i,requestId);
                    }
                }
            }, null, FeatureId.JOURNEY);
        }
    }
}
