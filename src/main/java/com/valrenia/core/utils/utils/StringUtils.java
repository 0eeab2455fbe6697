package com.valrenia.core.utils.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.PostObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.utils.ClickSpan;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.MovementMethod;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Text helpers: emptiness checks, cutting and folding, message templates, dates and elapsed
 * times, kid ages, gendered words and the spans that highlight, colour and link parts of a text.
 */
public class StringUtils {

    private static final String AGE_SEPARATOR = "@@@";
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long YEAR_MILLIS = DateUtils.dayMillis * 365;
    private static final int PREGNANCY_WEEKS = 40;
    private static final int MAX_LINK_DISPLAY = 40;
    private static final int MAX_COUNT_SHOWN = 99;

    // ------------------------------------------------------------------ emptiness

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    // ------------------------------------------------------------------ cutting and cleaning

    /**
     * Texts longer than maxLength are cut to maxLength characters followed by "...". Null stays
     * null.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * Cuts a text to at most maxChars characters and maxLines lines, ending a cut text with "...".
     */
    public static String foldText(String text, int maxChars, int maxLines) {
        if (text == null) {
            return "";
        }
        String folded = text;
        boolean cut = false;
        if (exceedsLineLimit(folded, maxLines)) {
            String[] lines = folded.split("\n", -1);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < maxLines; i++) {
                if (i > 0) builder.append("\n");
                builder.append(lines[i]);
            }
            folded = builder.toString();
            cut = true;
        }
        if (folded.length() > maxChars) {
            folded = folded.substring(0, maxChars);
            cut = true;
        }
        return cut ? folded + "..." : folded;
    }

    public static boolean exceedsLineLimit(String text, int maxLines) {
        return text != null && text.split("\n", -1).length > maxLines;
    }

    /**
     * Trims the text and closes up runs of blank lines to a single blank line.
     */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        return text.trim().replaceAll("(\\s*\\n){3,}", "\n\n");
    }

    public static String cleanText(String text) {
        return sanitize(text);
    }

    public static String capitalize(String text) {
        if (isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ENGLISH) + text.substring(1);
    }

    /**
     * "used_once" or "LIKE-NEW" become "Used once" and "Like new".
     */
    public static String formatDisplayText(String value) {
        if (value == null) {
            return "";
        }
        return capitalize(value.replaceAll("[_\\-]+", " ").trim().toLowerCase(Locale.ENGLISH));
    }

    /**
     * A channel name as a hashtag word: "baby food" or "baby_food" become "BabyFood".
     */
    public static String formatChannelName(String channel) {
        if (channel == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String word : channel.trim().split("[\\s_\\-]+")) {
            builder.append(capitalize(word));
        }
        return builder.toString();
    }

    public static String substringBefore(String text, String separator) {
        if (text == null || separator == null) {
            return text;
        }
        int index = text.indexOf(separator);
        return index < 0 ? text : text.substring(0, index);
    }

    public static String substringAfter(String text, String separator) {
        if (text == null || separator == null) {
            return text;
        }
        int index = text.indexOf(separator);
        return index < 0 ? "" : text.substring(index + separator.length());
    }

    /**
     * The first web address in the text, or null when there is none.
     */
    public static String extractUrl(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static String extractTag(String text) {
        return extractUrl(text);
    }

    // ------------------------------------------------------------------ templates

    /**
     * Fills a message template: "&lt;link&gt;", "&lt;group&gt;", "&lt;baby&gt;" and "&lt;bday&gt;"
     * are replaced by the four values in that order. Other placeholders ("&lt;me&gt;") stay.
     */
    public static String format(String template, String link, String group, String baby, String bday) {
        if (template == null) {
            return "";
        }
        String text = template;
        if (link != null) text = text.replace("<link>", link);
        if (group != null) text = text.replace("<group>", group);
        if (baby != null) text = text.replace("<baby>", baby);
        if (bday != null) text = text.replace("<bday>", bday);
        return text;
    }

    public static String formatTemplate(String template, String link, String group, String baby, String bday) {
        return format(template, link, group, baby, bday);
    }

    public static String fillTemplate(String template, String link, String group, String baby, String bday) {
        return format(template, link, group, baby, bday);
    }

    public static String formatMessage(String template, String link, String group, String baby, String bday) {
        return format(template, link, group, baby, bday);
    }

    public static String formatShareText(String template, String link, String group, String baby, String bday) {
        return format(template, link, group, baby, bday);
    }

    // ------------------------------------------------------------------ numbers

    /**
     * Counts above 99 show as "99+".
     */
    public static String formatCount(int count) {
        return count > MAX_COUNT_SHOWN ? MAX_COUNT_SHOWN + "+" : String.valueOf(count);
    }

    /**
     * Up to two decimals, without trailing zeros: 12.50 gives "12.5", 3.0 gives "3".
     */
    public static String formatNumber(Double value) {
        if (value == null) {
            return "";
        }
        String text = String.format(Locale.US, "%.2f", value);
        text = text.replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * Two decimals, for storing a measurement.
     */
    public static String formatDouble(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static Double roundValue(double value) {
        return Math.round(value * 100.0) / 100.0;
    }

    // ------------------------------------------------------------------ dates and times

    public static String formatDate(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    public static String formatTime(long timestamp, String pattern) {
        return formatDate(timestamp, pattern);
    }

    /**
     * The time of day, as "hh:mm a".
     */
    public static String formatTime(long timestamp) {
        return formatDate(timestamp, "hh:mm a");
    }

    public static String getFormattedDate(long timestamp) {
        return formatDate(timestamp, "dd MMM yyyy");
    }

    /**
     * How long ago a span of elapsed time was: "just now", "5 minutes ago", "2 hours ago",
     * "3 days ago", "4 months ago", "1 year ago".
     */
    public static String getTimeAgo(long elapsedMillis) {
        return describeElapsed(elapsedMillis, false);
    }

    private static String describeElapsed(long elapsedMillis, boolean compact) {
        long elapsed = Math.max(elapsedMillis, 0);
        long amount;
        String unit;
        if (elapsed < MINUTE_MILLIS) {
            return "just now";
        } else if (elapsed < DateUtils.hourMillis) {
            amount = elapsed / MINUTE_MILLIS;
            unit = compact ? "min" : "minute";
        } else if (elapsed < DateUtils.dayMillis) {
            amount = elapsed / DateUtils.hourMillis;
            unit = compact ? "hr" : "hour";
        } else if (elapsed < DateUtils.monthMillis) {
            amount = elapsed / DateUtils.dayMillis;
            unit = "day";
        } else if (elapsed < YEAR_MILLIS) {
            amount = elapsed / DateUtils.monthMillis;
            unit = "month";
        } else {
            amount = elapsed / YEAR_MILLIS;
            unit = compact ? "yr" : "year";
        }
        return amount + " " + unit + (amount != 1 ? "s" : "") + " ago";
    }

    /**
     * How long ago a moment was, measured from now; compact shortens the units ("5 mins ago").
     */
    public static String formatTimeAgo(long timestamp, boolean compact) {
        return describeElapsed(System.currentTimeMillis() - timestamp, compact);
    }

    public static String formatTime(long timestamp, boolean compact) {
        return formatTimeAgo(timestamp, compact);
    }

    public static String formatTimestamp(long timestamp, boolean compact) {
        return formatTimeAgo(timestamp, compact);
    }

    public static String formatDate(long timestamp, boolean compact) {
        return formatTimeAgo(timestamp, compact);
    }

    public static String getRelativeTime(long timestamp, boolean compact) {
        return formatTimeAgo(timestamp, compact);
    }

    public static String formatRelativeTime(long timestamp, boolean compact) {
        return formatTimeAgo(timestamp, compact);
    }

    public static String humanize(long timestamp, boolean compact) {
        return formatTimeAgo(timestamp, compact);
    }

    // ------------------------------------------------------------------ kid ages

    /**
     * A child's age given as milliseconds since birth, as "stage@@@age " (for example
     * "Infant@@@3 months "): the stage name, the separator, then the age followed by a space so a
     * word such as "boy" can follow.
     */
    public static String formatElapsed(long ageMillis) {
        return getStageName(ageMillis) + AGE_SEPARATOR + describeAge(ageMillis) + " ";
    }

    public static String formatBabyAge(long ageMillis) {
        return formatElapsed(ageMillis);
    }

    public static String formatAge(long ageMillis) {
        return formatElapsed(ageMillis);
    }

    public static String getAgeText(long ageMillis) {
        return formatElapsed(ageMillis);
    }

    private static String describeAge(long ageMillis) {
        long age = Math.max(ageMillis, 0);
        int months = (int) (age / DateUtils.monthMillis);
        if (months >= 1) {
            return KidUtils.describeKidAge(months);
        }
        long weeks = age / DateUtils.weekMillis;
        if (weeks >= 1) {
            return weeks + (weeks == 1 ? " week" : " weeks");
        }
        long days = age / DateUtils.dayMillis;
        return days + (days == 1 ? " day" : " days");
    }

    /**
     * Negative ages are pregnancies (the due date is still ahead) and give the trimester;
     * otherwise Infant (under a year), Toddler (under 3), Preschooler (under 5) or Gradeschooler.
     */
    public static String getStageName(long ageMillis) {
        if (ageMillis < 0) {
            int week = weeksPregnant(-ageMillis);
            if (week < 13) return "1st Trimester";
            if (week < 28) return "2nd Trimester";
            return "3rd Trimester";
        }
        long years = ageMillis / YEAR_MILLIS;
        if (years < 1) return "Infant";
        if (years < 3) return "Toddler";
        if (years < 5) return "Preschooler";
        return "Gradeschooler";
    }

    private static int weeksPregnant(long millisToDueDate) {
        int weeksLeft = (int) (millisToDueDate / DateUtils.weekMillis);
        return Math.max(1, Math.min(PREGNANCY_WEEKS, PREGNANCY_WEEKS - weeksLeft));
    }

    /**
     * A pregnancy given as milliseconds until the due date, as "24 weeks pregnant".
     */
    public static String getPregnancyAgeText(long millisToDueDate) {
        int week = weeksPregnant(millisToDueDate);
        return week + (week == 1 ? " week" : " weeks") + " pregnant";
    }

    public static String formatPregnancyAge(long millisToDueDate) {
        return getPregnancyAgeText(millisToDueDate);
    }

    public static String formatFutureAge(long millisToDueDate) {
        return getPregnancyAgeText(millisToDueDate);
    }

    // ------------------------------------------------------------------ gendered words

    /**
     * The male word for a father, the female word otherwise.
     */
    public static String forGender(String maleText, String femaleText) {
        UserMain user = MainApplication.getInstance().data.userMain;
        return user != null && Boolean.TRUE.equals(user.isMale) ? maleText : femaleText;
    }

    public static String getGenderedString(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String chooseByGender(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String pickParentTerm(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String pickGender(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String byParentGender(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String selectByGender(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String pickByGender(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    public static String byParentType(String maleText, String femaleText) {
        return forGender(maleText, femaleText);
    }

    /**
     * The long label on screens at least 360 dp wide, the short one on narrower screens.
     */
    public static String chooseText(String shortText, String longText) {
        MainApplication application = MainApplication.getInstance();
        if (application == null) {
            return longText;
        }
        return ScreenUtils.getScreenSizeDp(application).x >= 360 ? longText : shortText;
    }

    // ------------------------------------------------------------------ spans

    /**
     * The text with every occurrence of the query (ignoring case) in bold.
     */
    public static CharSequence highlight(String query, String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (isBlank(query)) {
            return spannable;
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerQuery = query.trim().toLowerCase(Locale.getDefault());
        int from = lowerText.indexOf(lowerQuery);
        while (from >= 0 && lowerQuery.length() > 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), from, from + lowerQuery.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = lowerText.indexOf(lowerQuery, from + lowerQuery.length());
        }
        return spannable;
    }

    public static CharSequence highlightMatch(String query, String text) {
        return highlight(query, text);
    }

    /**
     * The text with every occurrence of the word in the colour, in bold.
     */
    public static Spannable getColoredText(String text, String word, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (isEmpty(word) || text == null) {
            return spannable;
        }
        int from = text.indexOf(word);
        while (from >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), from, from + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), from, from + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(word, from + word.length());
        }
        return spannable;
    }

    /**
     * The text with its last occurrence of part in the colour.
     */
    public static Spannable colorSubstring(String part, String text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (isEmpty(part) || text == null) {
            return spannable;
        }
        int from = text.lastIndexOf(part);
        if (from >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), from, from + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    // ------------------------------------------------------------------ links

    /**
     * Makes every web address in the text view's text open through ClickSpan (in the app when the
     * link is the app's own, else in the web view). Spans already on the text are kept.
     */
    public static void linkify(TextView textView, Activity activity) {
        addClickSpans(textView, activity, null, null, false);
    }

    /**
     * As linkify; links opened in the web view carry the post.
     */
    public static void linkify(TextView textView, PostObject post, Activity activity) {
        addClickSpans(textView, activity, post, null, false);
    }

    public static void addLinks(TextView textView, Activity activity) {
        linkify(textView, activity);
    }

    public static void applyLinks(TextView textView, PostObject post, Activity activity) {
        linkify(textView, post, activity);
    }

    public static void decoratePostBody(TextView textView, PostObject post, Activity activity) {
        linkify(textView, post, activity);
    }

    /**
     * As linkify for a thread's text, showing long web addresses shortened to 40 characters.
     */
    public static void setShortenedText(TextView textView, ThreadObject thread, Activity activity) {
        addClickSpans(textView, activity, null, thread, true);
    }

    private static void addClickSpans(TextView textView, Activity activity, PostObject post, ThreadObject thread, boolean shorten) {
        if (textView == null || activity == null || isEmpty(textView.getText())) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        Matcher matcher = Patterns.WEB_URL.matcher(builder.toString());
        int shift = 0;
        boolean found = false;
        while (matcher.find()) {
            found = true;
            String url = matcher.group();
            int start = matcher.start() - shift;
            int end = matcher.end() - shift;
            if (shorten && url.length() > MAX_LINK_DISPLAY) {
                String shown = url.substring(0, MAX_LINK_DISPLAY - 3) + "...";
                builder.replace(start, end, shown);
                shift += url.length() - shown.length();
                end = start + shown.length();
            }
            ClickSpan span = new ClickSpan(url, activity);
            if (post != null) {
                span.setPost(post);
            } else if (thread != null) {
                span.setThread(thread);
            }
            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (found) {
            textView.setText(builder);
            textView.setMovementMethod(MovementMethod.getInstance());
        }
    }
}
