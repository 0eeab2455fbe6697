/*
 * Builds a fixed, ordered set of date-range section headers around a birth timestamp: recent week
 * and month, monthly age buckets after birth, pregnancy months and trimesters before it, and a
 * catch-all for anything older. The constructor does all the work once. It picks a born or
 * not-yet-born path by comparing the birth time with the current clock, then stores two lists:
 * headers for display, and allHeaders, which adds the catch-all at the end. headerFor maps a media
 * timestamp to the first header in allHeaders whose range contains it, so list order decides
 * overlaps.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity.MediaSpliter.MemoryLane;

import com.valrenia.core.modules.mediavault.Objects.HeaderData;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

class StaticHeaders
{
    private final long birthTime;
    /**
     * Display list; it never includes the catch-all header.
     */
    private final List<HeaderData> headers;
    /**
     * Same entries as headers plus the catch-all last; only headerFor reads it.
     */
    private final List<HeaderData> allHeaders;

    StaticHeaders(long birthTimestamp)
    {
        this.birthTime = birthTimestamp;
        // Months from birth to now, computed once; both branches derive every range from it.
        DateUtils.TimePeriodObj timePeriodObj = DateUtils.TimePeriodObj.of(this.birthTime, System.currentTimeMillis());
        int monthsApart = timePeriodObj.monthsBetween();
        List<HeaderData> headers = new ArrayList<>();
        List<HeaderData> allHeaders = new ArrayList<>();


        Logg.logDebug("KIDS_AGE_MONTHS", "MONTHS : " + monthsApart);
        // Born path; a birth time equal to now also takes it.
        if(System.currentTimeMillis() >= birthTimestamp)
        {
            // Start of the current age month, clamped to birth: monthsApart 5 gives birth plus 4
            // months, monthsApart 0 gives birth minus 1 month, which becomes birth.
            DateTime tm1 = laterOf(birthDate(), birthDate().plusMonths(monthsApart-1));
            // Start of "This week": the later of a week ago and tm1, and never before birth, so
            // the week never reaches back past the current month.
            DateTime tm2 = laterOf(birthDate(), laterOf(new DateTime().minusDays(7), tm1));

            int baseIndex = 0;
            // Identity check: it is true only when laterOf handed back the tm1 object itself,
            // meaning the month began within the last week; then no separate "This month" header
            // is added.
            if (tm1 == tm2) {
                headers.add(new HeaderData("This week", "", 2001L, tm2, new DateTime(Long.MAX_VALUE), new DateTime(), monthIconUrl(baseIndex), monthColor(baseIndex), false));
                baseIndex++;
            } else {
                headers.add(new HeaderData("This week", "", 2001L, tm2, new DateTime(Long.MAX_VALUE), new DateTime(), monthIconUrl(baseIndex), monthColor(baseIndex), false));
                // "This month" spans tm1 up to tm2. The assignment inside the call sets baseIndex
                // to 1, and the increment after it leaves 2 for the next header.
                headers.add(new HeaderData("This month", "", 2000L, tm1, tm2, tm2.minusDays(1), thisMonthIconUrl(), monthColor(baseIndex = (baseIndex+1)), false));
                baseIndex++;
            }


            // Adds completed months 1 to monthsApart-1, because the current month is already split
            // between "This month" and "This week"; monthsApart 5 adds months 1 to 4.
            for (int i = 1; i < monthsApart; i++) {
                headers.add(headerForMonth(i));
            }


            // Three-month windows ending at birth; with monthsApart zero or more, all three
            // conditions pass. Icon and colour continue from baseIndex.
            if (monthsApart > -3) { headers.add(new HeaderData("3rd Trimester", "", -1L, birthDate().minusMonths(3), birthDate(),  earlierOf(birthDate().minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false)); baseIndex++; }
            if (monthsApart > -6) { headers.add(new HeaderData("2nd Trimester", "", -2L, birthDate().minusMonths(6), birthDate().minusMonths(3), earlierOf(birthDate().minusMonths(3).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false)); baseIndex++; }
            if (monthsApart > -9) { headers.add(new HeaderData("1st Trimester", "", -3L, birthDate().minusMonths(9), birthDate().minusMonths(6), earlierOf(birthDate().minusMonths(6).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false)); baseIndex++; }

            this.headers = headers;
            allHeaders.addAll(headers);
            // Catch-all from the earliest representable instant to nine months before birth, with
            // id -1000. Because it is kept out of headers, it is never displayed through
            // getHeaders.
            allHeaders.add(new HeaderData("Other Photos", "", -1000L, new DateTime(Long.MIN_VALUE), birthDate().minusMonths(9), earlierOf(birthDate().minusMonths(9).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false));
            this.allHeaders = allHeaders;
        } else {
            int baseIndex = 0;

            // Not-yet-born path; with monthsApart -2, tm1 is birth minus 3 months.
            DateTime tm1 = birthDate().minusMonths( -monthsApart + 1);
            DateTime tm2 = laterOf(new DateTime().minusDays(7), tm1);


            if (tm1 == tm2) {
                headers.add(new HeaderData("This week", "", 2001L, tm2, new DateTime(Long.MAX_VALUE), new DateTime(), monthIconUrl(baseIndex), monthColor(baseIndex), false));
                baseIndex++;
            } else {
                headers.add(new HeaderData("This week", "", 2001L, tm2, new DateTime(Long.MAX_VALUE), new DateTime(), monthIconUrl(baseIndex), monthColor(baseIndex), false));
                headers.add(new HeaderData("This month", "", 2000L, tm1, tm2, tm2.minusDays(1), thisMonthIconUrl(), monthColor(baseIndex = (baseIndex+1)), false));
                baseIndex++;
            }



            //Start Adding relevant Month in a Trimester Mode
            switch (-monthsApart) {
                // Keyed on -monthsApart, each case adds the earlier pregnancy months of the same
                // three-month block: 0 adds -8 and -7, 1 adds -7, 2 adds none. The pattern repeats
                // for 3 to 5 and 6 to 8, and any other value adds nothing.
                case 0:
                    headers.add(headerForMonth(-8));
                    headers.add(headerForMonth(-7));
                    break;
                case 1:
                    headers.add(headerForMonth(-7));
                    break;
                case 2:
                    break;
                case 3:
                    headers.add(headerForMonth(-5));
                    headers.add(headerForMonth(-4));
                    break;
                case 4:
                    headers.add(headerForMonth(-4));
                    break;
                case 5:
                    break;
                case 6:
                    headers.add(headerForMonth(-2));
                    headers.add(headerForMonth(-1));
                    break;
                case 7:
                    headers.add(headerForMonth(-1));
                    break;
                case 8:

                    break;
                default:
                    break;
            }

            //Trimester
            switch (-monthsApart / 3) {
                // Integer division picks which earlier trimester summaries follow: 0 adds the 2nd
                // and 1st, 1 adds only the 1st (for example -monthsApart 4 gives 4/3 = 1), and 2
                // or more adds none.
                case 0:
                    //Hood May 3rd trimester mein hi hai
                    headers.add(new HeaderData("2nd Trimester", "", -2L, birthDate().minusMonths(6), birthDate().minusMonths(3), earlierOf(birthDate().minusMonths(3).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false));baseIndex++;
                    headers.add(new HeaderData("1st Trimester", "", -3L, birthDate().minusMonths( 9), birthDate().minusMonths(6), earlierOf(birthDate().minusMonths(6).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false));baseIndex++;
                    break;
                case 1:
                    headers.add(new HeaderData("1st Trimester", "", -3L, birthDate().minusMonths(9), birthDate().minusMonths(6), earlierOf(birthDate().minusMonths(6).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false));baseIndex++;
                    break;
                case 2:
                    break;
                default:
                    break;
            }

            this.headers = headers;
            allHeaders.addAll(headers);
            // Same catch-all as the born path, again appended only to allHeaders.
            allHeaders.add(new HeaderData("Other Photos", "", -1000L, new DateTime(Long.MIN_VALUE), birthDate().minusMonths(9), earlierOf(birthDate().minusMonths(9).minusDays(1) ,new DateTime()), monthIconUrl(baseIndex), monthColor(baseIndex), false));
            this.allHeaders = allHeaders;

        }

    }

    private DateTime earlierOf(DateTime tm1, DateTime tm2) {
        // Compares with getMillis(), not object identity, so equal instants resolve to tm2.
        return tm1.getMillis() < tm2.getMillis() ? tm1 : tm2;
    }

    /**
     * On equal instants this returns tm2, matching earlierOf.
     */
    private DateTime laterOf(DateTime tm1, DateTime tm2) {
        return tm1.getMillis() > tm2.getMillis() ? tm1 : tm2;
    }

    private int monthColor(int index) {

        // Cycles twelve colours by index mod 12, so index 13 gets the colour of 1. A negative
        // index yields a negative remainder in Java and falls to the default.
        switch (index % 12) {
            case 0:
                return 0xffeff9fe;
            case 1:
                return 0xfff1f4fb;
            case 2:
                return 0xfff6f0f7;
            case 3:
                return 0xfffbf0f6;
            case 4:
                return 0xfff7eff6;
            case 5:
                return 0xfffcf0f4;
            case 6:
                return 0xfffdf0f1;
            case 7:
                return 0xfff1f9f9;
            case 8:
                return 0xfff1f9f6;
            case 9:
                return 0xfff1f8f1;
            case 10:
                return 0xfffcfcf1;
            case 11:
                return 0xfffdf1f0;
            default:
                return 0xfffdf1f0;

        }
    }

    /**
     * Cycles twelve fixed image addresses the same way monthColor cycles colours, so icon and
     * colour stay paired for one index.
     */
    private String monthIconUrl(int index) {
        switch (index % 12) {
            case 0:
                return "https://media.example/MemoryLane/Jan.png";
            case 1:
                return "https://media.example/MemoryLane/Feb.png";
            case 2:
                return "https://media.example/MemoryLane/March.png";
            case 3:
                return "https://media.example/MemoryLane/April.png";
            case 4:
                return "https://media.example/MemoryLane/May.png";
            case 5:
                return "https://media.example/MemoryLane/June.jpg";
            case 6:
                return "https://media.example/MemoryLane/July.jpg";
            case 7:
                return "https://media.example/MemoryLane/Aug.png";
            case 8:
                return "https://media.example/MemoryLane/Sep.png";
            case 9:
                return "https://media.example/MemoryLane/Oct.png";
            case 10:
                return "https://media.example/MemoryLane/Nov.png";
            case 11:
                return "https://media.example/MemoryLane/Dec.png";
            default:
                return "https://media.example/MemoryLane/Dec.png";
        }
    }

    /**
     * A positive month is an age bucket after birth; zero or negative is a pregnancy month counted
     * from conception.
     */
    private HeaderData headerForMonth(int month)
    {
        if (month > 0) {
            int yearsOld = (month) / 12;
            int moreMonths = (month) % 12;
            // Under a year, the label is "N month old" and the id is month+100. Month 3 gets id
            // 103 and covers birth+2 to birth+3 months. The third date is the range end minus a
            // day, capped at now.
            if (month < 12) {
                return new HeaderData(month + " month old", "", month + 100, birthDate().plusMonths(month - 1), birthDate().plusMonths(month), earlierOf(birthDate().plusMonths(month).minusDays(1), new DateTime()), monthIconUrl(moreMonths), monthColor(moreMonths), false);
            } else {
                // Month 14 gives yearsOld 1 and moreMonths 2, so the label is "1yr 2 mn old", the
                // id is 114 and the icon index is 2. Month 12 drops the months part and reads "1yr
                // old".
                return new HeaderData(yearsOld + "yr " + (moreMonths > 0 ? moreMonths + " mn " : "") + "old", "", month + 100, birthDate().plusMonths(month - 1), birthDate().plusMonths(month), earlierOf(birthDate().plusMonths(month).minusDays(1), new DateTime()), monthIconUrl(moreMonths), monthColor(moreMonths), false);
            }
        } else {
            // Month -8 gives trimIndex 8, monthsBeforeBirth 1, label "8th month" and id 58,
            // covering birth-2 to birth-1 months. Month -1 gives "1st month", covering birth-9 to
            // birth-8.
            int trimIndex = (-month) % 12;
            int monthsBeforeBirth = 9 - (-month);
            String suffix = (-month) + "th";
            switch(-month)
            {
                case 1: suffix = (-month) + "st"; break;
                case 2: suffix = (-month) + "nd"; break;
                case 3: suffix = (-month) + "rd"; break;
            }
            // Unlike the positive branch, the third date here is not capped at now.
            return new HeaderData(suffix + " month", "", 50 - month, birthDate().minusMonths(monthsBeforeBirth + 1), birthDate().minusMonths(monthsBeforeBirth), birthDate().minusMonths(monthsBeforeBirth).minusDays(1), monthIconUrl(trimIndex), monthColor(trimIndex), false);
        }

    }


    /**
     * Each call returns a fresh object, so results from separate calls are never the same
     * reference.
     */
    private DateTime birthDate() {
        return new DateTime(this.birthTime);
    }

    /**
     * Returns the first header whose range contains dateTaken. With no match it falls back to
     * element 0, which is "This week", since both paths add that header first.
     */
    HeaderData headerFor(long dateTaken)
    {
        for(HeaderData headerData : allHeaders)
        {
            if(headerData.containsTime(dateTaken))
                return headerData;
        }
        return allHeaders.get(0);
    }

    /**
     * Returns the display list without the catch-all.
     */
    List<HeaderData> getHeaders() {
        return headers;
    }

    /**
     * Fixed icon used only by the "This month" header.
     */
    private String thisMonthIconUrl() {
        return "https://media.example/Icons/this_month.png";
    }

}
