/*
 * Builds and fills an album list row that shows a plain year header, a tinted year card or a
 * month-range group, with a collapsible strip of month rows beneath. createView inflates the row
 * and stores its ViewHolder in the view's tag, and bind picks one of three show methods by the
 * model's type. A click flips the model's expanded flag through toggleMonths, which animates the
 * arrows and calls setMonthsExpanded. That method fills the strip through addDummyMonths only the
 * first time it opens after a bind. Because expanded lives on the model, a recycled row is
 * restored to the same state when bound again.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.AdapterViews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.utils.Logg;

import java.util.Calendar;
import java.util.Locale;

public class MonthGroupBuilder
{
    public static String TAG = "MonthGroupBuilder";

    static int itemLayoutId = R.layout.item_albums_month_group;

    public static View createView(ValreniaFragment fragment)
    {
        Context con = fragment.getActivity();

        // Inflating with a null parent drops the layout root's own parameters, so full-width,
        // wrap-content list parameters are set by hand.
        View view = LayoutInflater.from(con).inflate(itemLayoutId, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        ViewHolder vh = new ViewHolder(view, fragment);
        // Callers get the holder back through getTag, the same way addDummyMonths reads
        // DummyMonthBuilder rows.
        view.setTag(vh);
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder
    {
        @BindView(R.id.header_yearGp)
        View header_yearGp;

        @BindView(R.id.tv_year)
        TextView tv_year;

        @BindView(R.id.tv_year_helper)
        TextView tv_year_helper;

        @BindView(R.id.header_monthGp)
        View header_monthGp;

        @BindView(R.id.tv_months)
        TextView tv_months;

        @BindView(R.id.view_months)
        LinearLayout view_months;

        @BindView(R.id.img_down)
        View img_down;

        @BindView(R.id.img_down2)
        View img_down2;

        @BindView(R.id.view)
        View view;


        /**
         * Records whether view_months already holds month rows for the current bind. bind resets
         * it, so a recycled row rebuilds its strip for the new model.
         */
        boolean dummyMonthsAdded = false;
        ValreniaFragment fragment;

        ViewHolder(View view, ValreniaFragment fragment)
        {
            super(view);
            this.fragment = fragment;
            // Fills the @BindView fields through the generated binding class. It must run before
            // bind touches any of them.
            ButterKnife.bind(this, view);
        }


        @Override
        public void bind(final V86_AlbumAdapterObject object)
        {
            // Clearing the flag before dispatch makes the next expansion replace any month rows
            // left from the model this row showed before.
            dummyMonthsAdded = false;
            switch (object.type)
            {
                case HEADER_YEAR:
                    showYearHeader(object);
                    break;

                case ITEM_TEMPMONTH_GROUPS:
                    showMonthGroup(object);
                    break;

                case ITEM_TEMP_YEAR:
                    showTempYear(object);
                    break;

                // Every other Type value lands here. The row's views stay as they were; only the
                // log and the toast happen.
                default:
                    Logg.logDebug(TAG, "Unsupported viewHolder");
                    ToastMain.showToast("Failure! Unsupported viewHolder, check loggs");

            }
        }

        void showTempYear(final V86_AlbumAdapterObject object)
        {
            header_monthGp.setVisibility(View.GONE);
            header_yearGp.setVisibility(View.VISIBLE);
            view_months.setVisibility(View.GONE);

            int yearInt = object.year;
            tv_year.setText(yearInt+"");
            header_yearGp.setBackgroundColor(UIHelper.getYearColor(yearInt));

            header_yearGp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.yearPostCardClicks);
                    // Month numbers follow Calendar.MONTH, 0 for January to 11 for December, so
                    // the strip lists all twelve months from 11 down to 0.
                    int smallest = 0;
                    int highest = 11;
                    toggleMonths(object, highest, smallest, object.year);
                }
            });

            int smallest = 0;
            int highest = 11;
            // Re-applies the stored state without animation, so a recycled row opens or closes to
            // match its model.
            setMonthsExpanded(object.expanded, highest, smallest, object.year);
            updateArrows(object.expanded);
        }

        void showYearHeader(V86_AlbumAdapterObject object)
        {
            header_monthGp.setVisibility(View.GONE);
            tv_year_helper.setVisibility(View.GONE);
            view_months.setVisibility(View.GONE);
            view.setVisibility(View.GONE);

            header_yearGp.setVisibility(View.VISIBLE);
            // The plain year header is not clickable. Clearing the listener and the background
            // undoes what a year card or month group set on this reused row.
            header_yearGp.setOnClickListener(null);
            header_yearGp.setBackground(null);

            int yearInt = object.year;
            tv_year.setText(""+yearInt);
            tv_year.setTextColor(fragment.getResources().getColor(R.color.year));
            header_yearGp.setBackgroundColor(fragment.getResources().getColor(R.color.white));


        }

        void showMonthGroup(final V86_AlbumAdapterObject object)
        {
            header_yearGp.setVisibility(View.GONE);
            view_months.setVisibility(View.GONE);
            header_monthGp.setVisibility(View.VISIBLE);

            // Range example: a start in March and an end in May give smallest 2, highest 4, the
            // label "March-May", and month rows for 4, 3 and 2. When both months are the same,
            // only that one name is shown.
            Calendar calStart = Calendar.getInstance();
            calStart.setTimeInMillis(object.startTime);
            final int smallest = calStart.get(Calendar.MONTH);
            String startMonth = calStart.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            Calendar calEnd = Calendar.getInstance();
            calEnd.setTimeInMillis(object.endTime);
            final int highest = calEnd.get(Calendar.MONTH);
            String endMonth = calEnd.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

            // The group's year is taken from its start time
            final int year = calStart.get(Calendar.YEAR);


            String months = startMonth+"-"+endMonth;
            if (smallest == highest)
            {
                tv_months.setText(endMonth);
            }
            else
            {
                tv_months.setText(months);
            }

            // GradientDrawable reads the eight values as x/y radius pairs for top-left, top-right,
            // bottom-right and bottom-left. Only the left corners get a 5 pixel rounding.
            header_monthGp.setBackground(UIHelper.createCornerRadiiDrawable(fragment.getResources().getColor(R.color.month_group_bkg), new float[]{5,5,0,0,0,0,5, 5}));

            header_monthGp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Logg.logDebug(TAG, "header clicked");
                    FlurryObject.logEvent(FlurryObject.App.Album.V86_Album.monthClicked);
                    toggleMonths(object, highest, smallest,  year);
                }
            });

            setMonthsExpanded(object.expanded, highest, smallest, year);
            updateArrows(object.expanded);
        }

        /**
         * Flips expanded on the shared model first. It then animates both arrows over 300 ms to 0
         * or 180 degrees and shows or hides the strip to match.
         */
        void toggleMonths(V86_AlbumAdapterObject object, int highest, int smallest, int year)
        {
            if (object.expanded) {
                object.expanded = false;
                img_down.animate().rotation(0).setDuration(300).start();
                img_down2.animate().rotation(0).setDuration(300).start();
            }
            else
            {
                object.expanded = true;
                img_down.animate().rotation(180).setDuration(300).start();
                img_down2.animate().rotation(180).setDuration(300).start();
            }

            setMonthsExpanded(object.expanded, highest, smallest, year);
        }

        /**
         * The middle parameters are labelled in the reverse order of toggleMonths and
         * addDummyMonths. Values pass by position, so the caller's highest month still arrives as
         * the first argument of addDummyMonths. Rows are built only on the first expansion after a
         * bind; later toggles only change visibility.
         */
        void setMonthsExpanded(boolean isExpanded, int smallest, int highest, int year)
        {
            if (!isExpanded)
            {
                view_months.setVisibility(View.GONE);
            }
            else
            {
                view_months.setVisibility(View.VISIBLE);
                if (!dummyMonthsAdded)
                {
                    addDummyMonths(smallest, highest, year);
                }
            }

        }

        /**
         * Sets the rotation at once, unlike the animated toggleMonths, so a freshly bound row does
         * not animate.
         */
        void updateArrows(boolean isExpanded)
        {
            if (!isExpanded) {
                img_down.setRotation(0);
                img_down2.setRotation(0);
            }
            else {
                img_down.setRotation(180);
                img_down2.setRotation(180);
            }

        }

        // Adds one dummy month view per month, from the highest month down to the smallest
        void addDummyMonths(int highest, int smallest, int year)
        {
            // Clears rows left by a previous model before adding new ones. The row count is
            // highest minus smallest plus one, for example 12 for a year card.
            view_months.removeAllViews();
            dummyMonthsAdded = true;
            Logg.logDebug(TAG, "initDummyMonths " + highest + " - " + smallest);
            for (int i = highest; i >= smallest; i--)
            {
                Logg.logDebug(TAG, "Adding view");
                View dummyViewMonth = DummyMonthBuilder.create(fragment);
                DummyMonthBuilder.ViewHolder vh = (DummyMonthBuilder.ViewHolder) dummyViewMonth.getTag();
                // Each row is bound to its own month number and the group's year.
                vh.bindMonth(i, year);
                view_months.addView(dummyViewMonth);

            }
        }

    }
}
