/*
 * Builds and binds a forum list row that shows a question, its date and answer count, and in
 * compact mode the first answer. inflateListItem inflates the row, gives it list layout params and
 * stores a ViewHolder as the view's tag. Callers then fill it through bindThread or
 * bindThreadDetails. When the row has no first answer to show, taps on the row or the question
 * check connectivity and then open ThreadDetailActivity. When it does, the answer is shown, and a
 * body longer than 90 characters gets a collapsible "Read more" preview. The holder's expanded
 * flag is shared between the bind and that toggle listener, and each bind resets it.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.SingleClickListener;

public class SuggestedQuestionViewBuilder
{
    /**
     * Caches the row's child views and the Activity used to show dialogs and launch screens;
     * showLastActive is fixed at construction and picks which timestamp is displayed.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView questionText, dateText, answerCountText, answerText;
        public View rootView, separator;
        Activity activity;
        /**
         * Whether the answer currently shows its full body; flipped by the Read more listener and
         * reset to false on every bind, so a recycled row starts collapsed.
         */
        boolean expanded = false;

        /**
         * When true the thread's timestamp is formatted, otherwise lastAnsweredTimestamp;
         * inflateListItem always passes false.
         */
        boolean showLastActive;

        public ViewHolder(View rootView, Activity activity, boolean showLastActive) {
            super(rootView);

            this.activity = activity;
            this.showLastActive = showLastActive;
            this.rootView = rootView;
            questionText = (TextView) rootView.findViewById(R.id.tv_question);
            dateText = (TextView) rootView.findViewById(R.id.date_text);

            answerCountText = (TextView) rootView.findViewById(R.id.num_answers);
            answerText = (TextView) rootView.findViewById(R.id.tv_answer);

            separator = rootView.findViewById(R.id.seperator);
        }

        /**
         * With no network, a no-internet dialog is shown and dismissed 3000 ms later through a
         * Handler on the calling thread's looper, and no screen is opened. Otherwise
         * ThreadDetailActivity is started for result with request code 4001, tagging the caller as
         * "SuggestedQuestions".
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
            intent.putExtra("callingFeature", "SuggestedQuestions");
            intent.putExtra("threadId", threadId);
            activity.startActivityForResult(intent, 4001);
        }

        /**
         * Same as bindThreadDetails with isPregnant false; isPregnant only feeds the Read more
         * analytics event.
         */
        public void bindThread(final ThreadObject thread, final boolean compact)
        {
            bindThreadDetails(thread, compact, false);
        }

        public void bindThreadDetails(final ThreadObject thread, boolean compact, final boolean isPregnant)
        {
            Logg.logDebug("SUGGESTEDQUESTIONVIEW" ,"Inflating data in Question view");

            questionText.setText(thread.body);

            if(thread.numAns>0)
            {
                answerCountText.setVisibility(View.VISIBLE);
                // Picks singular or plural, e.g. 1 gives "1 answer" and 3 gives "3 answers"; zero
                // or fewer hides the count instead.
                answerCountText.setText(thread.numAns>1?thread.numAns+" answers":thread.numAns+" answer");
            }
            else
            {
                answerCountText.setVisibility(View.GONE);
            }

            String dateText = StringUtils.formatTimestamp(showLastActive ? thread.timestamp : thread.lastAnsweredTimestamp, false);
            if(dateText!=null&&!dateText.isEmpty())
            {
                this.dateText.setVisibility(View.VISIBLE);
                // Upper-cases only the first character, e.g. "yesterday" becomes "Yesterday"; the
                // non-empty check above keeps substring(0,1) in range.
                this.dateText.setText(dateText.substring(0,1).toUpperCase()+dateText.substring(1));
            }
            else
            {
                this.dateText.setVisibility(View.GONE);
            }

            // Special changes for compact view
            if (compact) {
                // Compact rows hide date and count and switch to the bold and regular fonts; the
                // branch below can change these visibilities again.
                this.dateText.setVisibility(View.GONE);
                answerCountText.setVisibility(View.GONE);
                questionText.setTextSize(18);
                FontsController.applyTypeface(answerText, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_REGULAR));
                FontsController.applyTypeface(questionText, FontsController.getInstance().getTypeface(FontsController.FONT_NUNITO_BOLD));
            }

            // Taken when the row is not compact or has no first answer to show (numAns zero or
            // less, answers null or empty). The answer view is hidden, and both the row and the
            // question text open the thread.
            if(!compact||thread.numAns<=0 ||thread.answers == null || thread.answers.size()==0) {
                this.dateText.setVisibility(View.VISIBLE);
                answerCountText.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);

                SingleClickListener listener = new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // The event's extra value depends on the host activity type; other hosts
                        // log nothing before opening the thread.
                        if(activity instanceof NavDrawerActivity)
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.questionDetailsOpened,"screen","weekly tracker");
                        if(activity instanceof ThreadDetailActivity)
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.questionDetailsOpened,"activity","ThreadDetail");

                        openThread(thread.threadId);
                    }
                };
                rootView.setOnClickListener(listener);
                questionText.setOnClickListener(listener);
            }
            else
            {
                answerText.setVisibility(View.VISIBLE);
                // Only the first answer in thread.answers is displayed.
                answerText.setText(thread.answers.get(0).body);

                expanded = false;
                // Cleared first so a short answer on a recycled row does not keep a Read more
                // listener bound to an earlier thread.
                answerText.setOnClickListener(null);
                // Only bodies over 90 characters get a preview: a 120-character answer becomes its
                // first 90 characters plus "... Read more", with that suffix colored.
                if(!StringUtils.isEmpty(answerText.getText().toString())&&answerText.getText().toString().length()>90) {
                    final String preview = answerText.getText().toString().substring(0, 90) + "... Read more";

                    answerText.setText(StringUtils.colorSubstring("... Read more", preview,
                            MainApplication.getInstance().getResources().getColor(R.color.forum_darker_text_color)));
                    answerText.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.WeeklyTrackerTab.curatedReadMore,"isPregnant",Boolean.valueOf(isPregnant));
                            // Expanding raises max lines to 1000 and restores the full body;
                            // collapsing sets 3 max lines and restores the colored preview
                            // captured when the row was bound.
                            if(!expanded){
                                answerText.setMaxLines(1000);
                                answerText.setText(thread.answers.get(0).body);
                                expanded = true;
                            }
                            else
                            {
                                answerText.setMaxLines(3);
                                answerText.setText(StringUtils.colorSubstring("... Read more", preview,
                                        MainApplication.getInstance().getResources().getColor(R.color.forum_darker_text_color)));
                                expanded = false;
                            }
                        }
                    });
                }
            }
        }
    }

    public static View inflateListItem(Activity activity)
    {
        // Inflated with a null parent, so the layout params are set explicitly: full width, height
        // wrapping the content. The holder goes into the tag for later retrieval with getTag.
        View view = LayoutInflater.from(activity).inflate(R.layout.forum_suggestedthreads_list_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        view.setTag(new ViewHolder(view, activity, false));
        return view;
    }
}
