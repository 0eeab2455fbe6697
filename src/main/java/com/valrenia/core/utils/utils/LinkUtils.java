/*
 * Builds Link styling rules in bold with no underline. They match hashtags, with or without a
 * click listener, or a given word shown in a given color.
 */
package com.valrenia.core.utils.utils;

import com.valrenia.core.utils.Linkifier.Link;

import java.util.regex.Pattern;

public class LinkUtils {

    public static Link createHashtagLink(Link.OnClickListener onClickListener) {
        // Matches "#" followed by one or more word characters, so "#fun_day!" yields "#fun_day".
        return new Link(Pattern.compile("(#\\w+)"))
                .setUnderline(false)
                .setTextStyle(Link.TextStyle.BOLD)
                .setClickListener(onClickListener);
    }

    public static Link createPlainHashtagLink() {
        return new Link(Pattern.compile("(#\\w+)"))
                .setUnderline(false)
                .setTextStyle(Link.TextStyle.BOLD);
    }

    /**
     * The word is compiled as a regex exactly as given and needs only a word boundary after it. So
     * "cat" matches in "cat." and "bobcat" but not in "cats".
     */
    public static Link createWordLink(String word, int color) {
        return new Link(Pattern.compile(word + "\\b"))
                .setUnderline(false)
                .setTextColor(color)
                .setTextStyle(Link.TextStyle.BOLD);
    }
}
