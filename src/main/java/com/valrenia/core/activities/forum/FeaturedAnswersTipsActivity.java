package com.valrenia.core.activities.forum;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

/**
 * Tips on how an answer gets featured, opened from the tip icon of the featured answers card.
 */
public class FeaturedAnswersTipsActivity extends ValreniaActivity {

    static final String TITLE = "How to get your answer featured";
    static final String[] TIPS = {
            "Answer from your own experience: tell what you did and how it worked out.",
            "Write in detail, so the mom who asked can act on your answer.",
            "Be kind and respectful, even when you disagree.",
            "Add a photo when it helps to explain your answer.",
            "Answers that moms find most helpful are picked to be featured for everyone to read."
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(buildTipsView(this, title(), tips(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
    }

    /** The page's title and tips; SuperMomTipsActivity shows its own. */
    String title() {
        return TITLE;
    }

    String[] tips() {
        return TIPS;
    }

    /**
     * A scrolling page with a back row, the title and one paragraph per tip, numbered from 1.
     */
    static View buildTipsView(Context context, String title, String[] tips, View.OnClickListener onBack) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        TextView back = new TextView(context);
        back.setText("\u2190 Back");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.setPadding(0, 0, 0, padding);
        back.setOnClickListener(onBack);
        content.addView(back);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(0, 0, 0, padding);
        content.addView(titleView);

        for (int i = 0; i < tips.length; i++) {
            TextView tip = new TextView(context);
            tip.setText((i + 1) + ". " + tips[i]);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tip.setPadding(0, 0, 0, padding / 2);
            content.addView(tip);
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return new ContentNode(FeatureId.FORUM);
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }
}
