/*
 * Builds activity-feed rows for the user's own questions: a message line, a formatted time and one
 * embedded question view underneath. The ViewHolder creates that question view once, with the
 * given source. Each bind passes the row's thread to the embedded question holder.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.MyQuestionObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;

public class MyQuestionsViewBuilder {

    public static View createView(Activity context, String source) {
        View myActivityView = LayoutInflater.from(context).inflate(R.layout.activity_list_item, null);
        myActivityView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        ViewHolder viewHolder = new ViewHolder(myActivityView, context, source);
        myActivityView.setTag(viewHolder);
        return myActivityView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView activityText;
        public TextView timeText;
        public LinearLayout childContainer;
        View questionView;
        QuestionViewBuilder.ViewHolder questionHolder;
        Activity activity;

        public ViewHolder(View rootView, Activity context, String source) {
            super(rootView);
            this.activity = context;
            this.rootView = rootView;
            childContainer = (LinearLayout) rootView.findViewById(R.id.ll_child_cont);
            activityText = (TextView) rootView.findViewById(R.id.tv_activityText);
            timeText = (TextView) rootView.findViewById(R.id.activity_time_tv);
            // The row layout's separator is hidden for every row.
            rootView.findViewById(R.id.seperator).setVisibility(View.GONE);

            // The container is emptied first so that it holds exactly the one question view added
            // below.
            childContainer.removeAllViews();
            questionView = QuestionViewBuilder.createEmptyThreadItemView(activity, source);
            // The question holder is read back from the created view's tag.
            questionHolder = (QuestionViewBuilder.ViewHolder) questionView.getTag();
            childContainer.addView(questionView);
        }


        public void bind(final MyQuestionObject mActivityData) {
            Logg.logDebug("ACTIVITYVIEW", "Inflating data in Activity view");
            // Rewords the incoming text. For example, "someone upvoted your answer" becomes
            // "someone liked your answer", and "favourited" becomes "followed".
            activityText.setText("" + mActivityData.message.replace("favourited", "followed").replace("upvoted", "liked"));

            timeText.setText(StringUtils.formatTime(mActivityData.timestamp, false));

            // Sets every answer's timestamp to 0 on the model objects themselves, before the
            // question holder binds the thread. The change stays on mActivityData after bind
            // returns.
            for (int i = 0; i < mActivityData.thread.answers.size(); i++) {
                mActivityData.thread.answers.get(i).setTimestamp(0L);
            }
            questionHolder.bindAskerInfo(mActivityData.thread, false);

        }

    }

}
