/*
 * Inflates and fills the header shown above a group of suggested threads or blogs. inflateHeader
 * stores a ViewHolder that remembers the suggestion type. bindHeaderText then sets the title,
 * subtitle, colors and text sizes for types 4, 2 and 9.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.utils.Logg;

public class SuggestedThreadsHeaderViewBuilder
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView titleText, subtitleText;
        View rootView;
        Activity activity;

        /**
         * Fixed at construction; the only input bindHeaderText uses to choose text and styling.
         */
        int suggestionType;

        public ViewHolder(View rootView, Activity activity, int suggestionType) {
            super(rootView);

            this.activity = activity;
            this.rootView = rootView;
            this.suggestionType = suggestionType;

            titleText = (TextView)rootView.findViewById(R.id.suggestions_text);
            subtitleText = (TextView)rootView.findViewById(R.id.suggestions_text2);

        }

        /**
         * Types 4 and 9 show only a 12sp title with the subtitle hidden; type 2 shows a 14sp title
         * and a visible 12sp subtitle. Any other value leaves the texts and visibility as the
         * layout inflated them.
         */
        public void bindHeaderText()
        {
            if (suggestionType == 4) {
                titleText.setText("RELATED QUESTIONS");
                titleText.setTextColor(Color.parseColor("#313f52"));
                titleText.setTextSize(12);
                subtitleText.setVisibility(View.GONE);

            }
            else if (suggestionType == 2) {
                titleText.setText("Thanks for being awesome :)");
                titleText.setTextColor(Color.parseColor("#313f52"));
                titleText.setTextSize(14);
                subtitleText.setText("Please help these moms too.");
                subtitleText.setTextColor(Color.parseColor("#313f52"));
                subtitleText.setTextSize(12);
                subtitleText.setVisibility(View.VISIBLE);
            }
            else if (suggestionType == 9) {
                titleText.setText("RELATED BLOGS");
                titleText.setTextColor(Color.parseColor("#313f52"));
                titleText.setTextSize(12);
                subtitleText.setVisibility(View.GONE);

            }
        }


    }

    public static View inflateHeader(Activity activity, int  suggestionType)
    {
        Logg.logDebug("SuggestedThreadsBuilder","getSuggestedThreadsViewHolder");
        View view = LayoutInflater.from(activity).inflate(R.layout.thread_suggestions_header, null);
        // Inflated without a parent, so RecyclerView layout params are set to fill the width and
        // wrap the height.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        view.setTag(new ViewHolder(view,activity, suggestionType));
        return view;
    }
}
