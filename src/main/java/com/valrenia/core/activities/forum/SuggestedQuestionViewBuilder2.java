/*
 * Builds and binds a smaller forum row that shows only a question and its answer count. It serves
 * either as a standalone new-question row or as one item in a list of related suggestions.
 * inflateSuggestedItem inflates the layout with a 1dp top margin and stores a ViewHolder in the
 * view's tag. The holder carries a callingFeature string that is forwarded to
 * ThreadDetailActivity. bindSuggestion reuses bindNewQuestion and then replaces its click
 * listeners with ones that log a related-question event. Both listeners check connectivity before
 * opening the thread.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.SingleClickListener;

public class SuggestedQuestionViewBuilder2
{
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView questionText, answerCountText;
        View separator;
        public View rootView;
        Activity activity;
        /**
         * Passed through unchanged as the "callingFeature" extra when a thread is opened.
         */
        String callingFeature;

        public ViewHolder(View rootView, Activity activity, String callingFeature) {
            super(rootView);

            this.activity = activity;
            this.rootView = rootView;
            this.callingFeature = callingFeature;
            questionText = (TextView) rootView.findViewById(R.id.tv_question);
            answerCountText = (TextView) rootView.findViewById(R.id.num_answers);
            separator = rootView.findViewById(R.id.seperator);
        }

        /**
         * Shows the no-internet dialog for 3000 ms and returns when offline; otherwise starts
         * ThreadDetailActivity with plain startActivity, so no result comes back to the host.
         */
        private void openThread(String threadId)
        {
            if(!NetworkUtils.isNetworkAvailable()){
                final Dialog dialog = DialogUtils.showLoadingDialog(activity,activity.getResources().getString(R.string.no_internet_dialog_string),false);
                dialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                },3000);
                return;
            }

            Intent intent = new Intent(activity, ThreadDetailActivity.class);
            intent.putExtra("callingFeature", callingFeature);
            intent.putExtra("threadId", threadId);

            activity.startActivity(intent);
        }

        /**
         * With zero answers the count text is cleared, so a recycled holder does not keep the
         * previous thread's count.
         */
        public void bindNewQuestion(final ThreadObject thread)
        {
            questionText.setText(thread.body);

            if(thread.numAns>0)
            {
                answerCountText.setText(thread.numAns>1?thread.numAns+" answers":thread.numAns+" answer");
            }
            else
            {
                answerCountText.setText("");
            }
            // The count view is always visible; zero or fewer answers leave it with empty text
            // rather than hiding it.
            answerCountText.setVisibility(View.VISIBLE);


            SingleClickListener listener =new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.questionDetailsOpened,"activity","NewQuestionActivity");
                    openThread(thread.threadId);
                }
            };
            rootView.setOnClickListener(listener);
            questionText.setOnClickListener(listener);

            // The separator is hidden by default here; bindSuggestion turns it back on for every
            // item except the last.
            separator.setVisibility(View.GONE);
        }

        public void bindSuggestion(final ThreadObject thread, boolean lastItem)
        {
            // Replaces the inflation params, so the 1dp top margin set in inflateSuggestedItem is
            // dropped for suggestion rows; the background is forced to white.
            LinearLayout.LayoutParams params=  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(params);
            rootView.setBackgroundColor(Color.parseColor("#ffffff"));
            bindNewQuestion(thread);

            // A recycled holder reused for the last item keeps the separator hidden, because
            // bindNewQuestion just hid it.
            if(!lastItem)
                separator.setVisibility(View.VISIBLE);

            // Set after bindNewQuestion so these listeners overwrite the ones it attached; the
            // logged event carries the thread id instead of the screen name.
            SingleClickListener listener =new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.relatedQuestionOpened,"threadId",thread.threadId);
                    openThread(thread.threadId);
                }
            };
            rootView.setOnClickListener(listener);
            questionText.setOnClickListener(listener);
        }
    }

    public static View inflateSuggestedItem(Activity activity, String callingFeature)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.forum_suggestedthreads_list_item2, null);
        LinearLayout.LayoutParams params=  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 1dp to pixels for the screen density, truncated by the int cast; the holder is
        // stored as the tag with the caller's feature name.
        params.topMargin = (int)ScreenUtils.dpToPx(1,activity);
        view.setLayoutParams(params);
        view.setTag(new ViewHolder(view, activity, callingFeature));
        return view;
    }
}
