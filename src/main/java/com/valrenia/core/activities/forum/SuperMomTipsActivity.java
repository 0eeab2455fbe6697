package com.valrenia.core.activities.forum;

import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;

/**
 * Tips on how to become a Super Mom, opened from the tip row of the mom leaderboard card: the
 * featured answers tips page with its own title and tips.
 */
public class SuperMomTipsActivity extends FeaturedAnswersTipsActivity {

    static final String TITLE = "How to become a Super Mom";
    static final String[] TIPS = {
            "Answer questions in the forum: every like your answers get counts towards your rank for the week.",
            "Earn at least 5 likes in a week to appear on the weekly leaderboard.",
            "Helpful, detailed answers from your own experience get the most likes.",
            "The moms with the most answer likes at the end of the week become Super Moms."
    };

    @Override
    String title() {
        return TITLE;
    }

    @Override
    String[] tips() {
        return TIPS;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.WEEKLY_LEADERBORD);
    }
}
