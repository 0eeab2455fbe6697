/*
 * Turns albums into the flat row list of the monthly album screen: top headers, an optional recent
 * media block, then a timeline walked backwards month by month from the current month to yearTill.
 * inflateDummyViews drives that walk with cal0 as a month cursor; the album scan, addAlbumItems
 * and addMonthItems append rows and move the cursor back, while year rows are added once per pass.
 * monthName is a separate label helper.
 */
package com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Activities.MonthlyAlbum.Models.V86_AlbumAdapterObject;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Monthly_AlbumHelpers {
    public static String logTag = "Monthly_AlbumHelpers";

    /**
     * Rows come in a fixed order: two top rows, the recent header and samples when requested and
     * present, the timeline, and the bottom spacer last. recentMedia is read only when showRecents
     * is true, since && skips isEmpty otherwise.
     */
    public static List<V86_AlbumAdapterObject> buildAlbumList(List<AlbumObj>albums, boolean showRecents, List<MediaObj> recentMedia, String upgradeMessage){
        List<V86_AlbumAdapterObject> _feedItems = new ArrayList<>();
        V86_AlbumAdapterObject obFirst =  new  V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.TOP_EMPTY_VIEW);
        V86_AlbumAdapterObject obLast = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.BOTTOM_EMPTY_VIEW);

        // Users who have not uploaded yet get the spacer above the FTUE header; others get the add
        // photos header above the spacer.
        if(!UserSessionHandler.getInstance().isUploadedToJourney()){
            V86_AlbumAdapterObject obFtue =  new  V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.HEADER_FTUE);
            _feedItems.add(obFirst);
            _feedItems.add(obFtue);
        }
        else {
            _feedItems.add(new  V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.HEADER_ADDPHOTOS));
            _feedItems.add(obFirst);
        }

        if(showRecents && !recentMedia.isEmpty()) {
            V86_AlbumAdapterObject obRecent = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_RECENT_HEADER, recentMedia);
            obRecent.description = upgradeMessage;
            V86_AlbumAdapterObject obRecentItems = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_RECENT_SAMPLES, recentMedia);
            _feedItems.add(obRecent);
            _feedItems.add(obRecentItems);
            obRecent.selected = false;
        }

        inflateDummyViews(albums, _feedItems, false);
        _feedItems.add(obLast);

        return _feedItems;
    }

    /**
     * Appends timeline rows to _feedItems. Albums are consumed from index 0 while the cursor only
     * moves back, so the list is read as newest first. hasClicked selects the first header placed;
     * it is set true after each year, so the first album header of each earlier year is selected
     * too.
     */
    static  void inflateDummyViews(List<AlbumObj> albums, List<V86_AlbumAdapterObject> _feedItems, boolean hasClicked) {
        Logg.logDebug(logTag, "inflateDummyViews");

        Calendar cal_ = Calendar.getInstance();
        Calendar cal0 = Calendar.getInstance();
        cal0.get(Calendar.MONTH);
        int currentYear = cal0.get(Calendar.YEAR);


        // The span runs from the current year back five years, widened to the birth year of the
        // last kid in the sorted list if that is earlier: a kid born eight years ago gives nine
        // yearly passes instead of six.
        int yearTill = currentYear - 5;
        ArrayList<Kid> kids = MainApplication.getInstance().data.kidHandler.getSortedKids();
        if (kids != null && kids.size() > 0) {
            cal_.setTimeInMillis(kids.get(kids.size() - 1).dob);
            int yearOld = cal_.get(Calendar.YEAR);
            if (yearOld < yearTill) {
                yearTill = yearOld;
            }
        }

        //Always add months in decreasing order
        int yearNow = currentYear;
        int mYearOld_;
        int mMonthOld_;


        if (albums.size() == 0) {
            V86_AlbumAdapterObject obCurrentMonth = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.HEADER_CURRENT_MONTH);
            obCurrentMonth.title = cal0.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            obCurrentMonth.selected = hasClicked;
            _feedItems.add(obCurrentMonth);
            hasClicked=false;//View would be rendered only once
            cal0.add(Calendar.MONTH, -1);
        }
        else {
            int numAlbums = albums.size();
            cal_.setTimeInMillis(albums.get(numAlbums - 1).createdAt);
            mYearOld_ = cal_.get(Calendar.YEAR);
            if (mYearOld_ < yearTill)
                yearTill = mYearOld_;

            //   If first album is not of current month, then add current month expanded
            cal_.setTimeInMillis(albums.get(0).createdAt);
            mYearOld_ = cal_.get(Calendar.YEAR);
            mMonthOld_ = cal_.get(Calendar.MONTH);
            // When the newest album is in the current month, its own rows open the timeline and no
            // month header is added.
            if (mYearOld_ != cal0.get(Calendar.YEAR) || mMonthOld_ != cal0.get(Calendar.MONTH)) {
                V86_AlbumAdapterObject obCurrentMonth = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.HEADER_CURRENT_MONTH);
                obCurrentMonth.title = cal0.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                _feedItems.add(obCurrentMonth);
                cal0.add(Calendar.MONTH, -1);
                obCurrentMonth.selected = hasClicked;
                hasClicked = false;//View would be rendered only once
            }
        }

        int k = 0;
        // One pass per year; k carries across passes, so an album placed in one year is never
        // scanned again.
        while(yearNow>=yearTill){

            ArrayList<V86_AlbumAdapterObject> _monthFeedItems = new ArrayList<>();
            int monthBegin = cal0.get(Calendar.MONTH);
            int num = 0;

            while (k < albums.size()) {
                AlbumObj album = albums.get(k);
                cal_.setTimeInMillis(album.createdAt);
                int yearOld_ = cal_.get(Calendar.YEAR);
                // An album from an earlier year ends this pass and waits at index k for that
                // year's pass.
                if (yearOld_ >= yearNow) {
                    if (cal_.get(Calendar.MONTH) >= cal0.get(Calendar.MONTH)) {
                        num++;
                        addAlbumItems(album, _monthFeedItems, hasClicked);
                        cal0.add(Calendar.MONTH, -1);
                        k++;
                        hasClicked = false;
                    } else {
                        // Fill the empty months above this album, then look at the same album again
                        cal_.add(Calendar.MONTH, 1);
                        // E.g. with the cursor at June and an album in March, cal_ becomes April,
                        // rows for June down to April are added, and the cursor lands on March, so
                        // the album is placed on the next turn.
                        addMonthItems(currentYear, cal0, cal_, _monthFeedItems);
                    }
                } else {
                    break;
                }
            }

            // A year scanned from December with no album becomes one ITEM_TEMP_YEAR row;
            // _monthFeedItems is empty then, since filling only happens just before an album is
            // placed.
            if(num==0 && monthBegin==11){
                V86_AlbumAdapterObject obTempYear = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_TEMP_YEAR);
                obTempYear.year = yearNow;
                _feedItems.add(obTempYear);
            }
            else {
                //Add year items if we are into a previous year
                if (yearNow != currentYear) {
                    V86_AlbumAdapterObject yearItem = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.HEADER_YEAR);
                    yearItem.year = yearNow;
                    _feedItems.add(yearItem);
                }
                // If the cursor is still in this year, the months below the last album down to
                // January are filled, with cal_ set to January as the bound.
                if (cal0.get(Calendar.YEAR) == yearNow) {
                    cal_.set(Calendar.YEAR, yearNow);
                    cal_.set(Calendar.MONTH, Calendar.JANUARY);
                    addMonthItems(currentYear, cal0, cal_, _monthFeedItems);
                }
                //add years items recent before months
                _feedItems.addAll(_monthFeedItems);
            }

            yearNow--;//Set current year to previous year
            cal0.set(Calendar.YEAR, yearNow);
            cal0.set(Calendar.MONTH, 11);
            hasClicked = true;
        }
    }

    /**
     * Adds placeholder rows from date's month down to cal0's month and leaves date one month below
     * that range. Years two or more before currentYear get one row for the whole range, and newer
     * years get one row per month; both ends are compared as month numbers only.
     */
    static void addMonthItems(int currentYear, Calendar date, Calendar cal0, List<V86_AlbumAdapterObject> _monthFeedItems) {
        if (date.get(Calendar.YEAR) <= currentYear - 2) {
            V86_AlbumAdapterObject monthItem;
            long end = cal0.getTimeInMillis();
            long lastNow = date.getTimeInMillis();
            int j = date.get(Calendar.MONTH);
            int k = cal0.get(Calendar.MONTH);
            // A one-month range gives a plain ITEM_TEMP_MONTH; a longer one gives a single group
            // row built from the same two times.
            if (k == j) {
                monthItem = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_TEMP_MONTH);
                monthItem.endTime = end;
                monthItem.startTime = lastNow;
            } else {
                monthItem = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_TEMPMONTH_GROUPS, end, lastNow);
            }
            // E.g. from October (9) to April (3), n = -(9 - 3 + 1) = -7, so date ends at March.
            int n = -(j - k + 1);
            date.add(Calendar.MONTH, n);
            _monthFeedItems.add(monthItem);
        } else {
            // E.g. June (5) down to March (2) adds four rows, each starting and ending at that
            // month's time, and leaves date at February.
            for(int j=date.get(Calendar.MONTH); j>=cal0.get(Calendar.MONTH); j--){
                long time =  date.getTimeInMillis();
                V86_AlbumAdapterObject obj = new  V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_TEMP_MONTH);
                obj.endTime = time;
                obj.startTime = time;
                _monthFeedItems.add(obj);
                date.add(Calendar.MONTH, -1);
            }
        }
    }

    /**
     * Adds a header row and then a samples row for the album, followed by one such pair per child
     * album; only the album header takes hasClicked.
     */
    static void addAlbumItems(AlbumObj album, List<V86_AlbumAdapterObject> _monthFeedItems, boolean hasClicked) {
        V86_AlbumAdapterObject obRecent = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_HEADER, album);
        V86_AlbumAdapterObject obRecentItems = new  V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_SAMPLES, album);
        _monthFeedItems.add(obRecent);
        _monthFeedItems.add(obRecentItems);
        obRecent.selected = hasClicked;
        addMilestoneItems(album.getChildAlbums(), _monthFeedItems);
    }

    static  void addMilestoneItems(List<AlbumObj>milestones, List<V86_AlbumAdapterObject> _feedItems){
        // A null or empty child list adds no rows.
        if(milestones==null)return;
        for(int j=0;j<milestones.size();j++){
            AlbumObj cAlbum = milestones.get(j);
            V86_AlbumAdapterObject obMilestone = new V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_MILESTONE_HEADER, cAlbum);
            V86_AlbumAdapterObject obMilestoneItems = new  V86_AlbumAdapterObject(V86_AlbumAdapterObject.Type.ITEM_MILESTONE_SAMPLES, cAlbum);
            _feedItems.add(obMilestone);
            _feedItems.add(obMilestoneItems);
        }
    }

    /**
     * Takes a 1-based month, so 3 gives March; any value outside 1 to 12 returns "Invalid month"
     * instead of indexing past the array.
     */
    public static String monthName(int i){
        if(i<1||i>12)return "Invalid month";
        String[] names = {"Jan", "Feb", "March", "April", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return names[i-1];
    }
    
}
