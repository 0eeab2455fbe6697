/*
 * Builds and binds the rows of a forum thread list. The static factories inflate one row layout,
 * attach a ViewHolder to it as the view's tag and, in two of them, bind a ThreadObject at once.
 * bindThread fills every part of the row: question, child age, topic, category chip, first-answer
 * preview, likes, images and the click routes. bindRequestState, bindThreadOfType, bindDraft,
 * setFeedHeaderVisible and bindAskerInfo each call bindThread and then change views that it sets
 * differently or leaves alone. Favourite and request-answer taps change the ThreadObject and the
 * row first, then send a PUT through MainApplication.sendRequest; the category chip is filled
 * later, through a local broadcast receiver.
 */
package com.valrenia.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialripple.MaterialRippleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.forum.ForumAgeFilterResultsActivity;
import com.valrenia.core.activities.forum.ForumCategorySearchResultsActivity;
import com.valrenia.core.activities.forum.ThreadDetailActivity;
import com.valrenia.core.activities.forum.ThreadListActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.ForumFilter;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.forum.Dialogs.PostAnswerDialog;
import com.valrenia.core.modules.forum.Model.AnswerDrafts;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MovementMethod;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factory methods; the per-row state and binding logic live in the nested
 * ViewHolder.
 */
public class QuestionViewBuilder
{

    /**
     * Returns an unbound row whose tag is its ViewHolder, so a list adapter can fetch the holder
     * from a recycled view and call one of its bind methods.
     */
    public static View createThreadItemView(Activity activity,boolean isReadOnly, String callingFeature)
    {
        View v;

        // The layout is inflated with a null parent, so the root's XML layout params are not kept;
        // the AbsListView params set below supply full width and wrapped height instead.
        v = LayoutInflater.from(activity).inflate(R.layout.forum_allthreads_list_item,null);

        AbsListView.LayoutParams params  =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        // The holder looks up every child view once, here, so later binds do not search the view
        // tree again.
        ViewHolder viewHolder = new ViewHolder(v,activity,isReadOnly,callingFeature, false);

        // The holder is stored as the tag so callers can recover it with getTag() and a cast, as
        // createBoundThreadItemView does.
        v.setTag(viewHolder);
        return v;
    }



    /**
     * Same inflation as createThreadItemView, but the holder is always created with isReadOnly
     * false and hideAnswers false, and nothing is bound.
     */
    public static View createEmptyThreadItemView(Activity activity, String callingFeature)
    {
        View v;

        v = LayoutInflater.from(activity).inflate(R.layout.forum_allthreads_list_item,null);

        AbsListView.LayoutParams params  =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        // isReadOnly is fixed to false here, so a later bindThread on this row runs past the
        // read-only early return.
        ViewHolder viewHolder = new ViewHolder(v,activity,false,callingFeature, false);

        v.setTag(viewHolder);
        return v;
    }



    /**
     * Builds the row through createThreadItemView and binds the thread right away, with
     * hideAnswers false.
     */
    public static View createBoundThreadItemView(Activity activity,ThreadObject threadObject,boolean isReadOnly, String callingFeature)
    {
        View v;
        v = createThreadItemView(activity, isReadOnly, callingFeature);
        ( (ViewHolder)v.getTag()).bindThread(threadObject);
        return v;
    }

    /**
     * Repeats the inflation of createThreadItemView rather than calling it, because the holder
     * must get hideAnswers in its constructor before bindThread reads it.
     */
    public static View createBoundThreadItemViewWithFlag(Activity activity,ThreadObject threadObject,boolean isReadOnly, String callingFeature, boolean hideAnswers)
    {
        View v;
        v = LayoutInflater.from(activity).inflate(R.layout.forum_allthreads_list_item,null);

        AbsListView.LayoutParams params  =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(params);

        // hideAnswers must already be set when bindThread runs below, since it decides whether the
        // answer preview, likes and answer time are shown.
        ViewHolder viewHolder = new ViewHolder(v,activity,isReadOnly, callingFeature, hideAnswers);
        v.setTag(viewHolder);
        viewHolder.bindThread(threadObject);

        return v;
    }

    /**
     * Caches the row's child views and binds one ThreadObject at a time; the same holder may be
     * rebound to other threads when its view is reused, so every bind step sets visibility in both
     * directions where it can.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView questionPic;
        public ImageView answerPic;
        TextView questionInfoText;
        public TextView questionText;
        TextView answerText;
        public TextView answererName;
        public TextView answerViewCount;
        TextView requestCountText;
        TextView requestText;
        public TextView helpParentText;
        TextView readMoreButton;
        public TextView babyAgeText;
        public TextView topicText;
        private final TextView upvotesText;
        public TextView answerTime;
        public TextView answerCountText;
        public TextView followCountText;
        public LinearLayout separator;
        public LinearLayout thankLayout;
        public LinearLayout answerLayout;
        public LinearLayout favouriteLayout;
        public TextView thankCount;
        public TextView activityText;
        public TextView answerDraftText;
        private final TextView moreAnswersText;
        private final TextView levelText;
        private final ImageView favouriteHeart;
        private final MaterialRippleLayout ageFilterLayout;
        private final ImageView supermomBadge;
        RelativeLayout answerNowBar;
        /**
         * Three ProfilePictureViewBuilder holders wrap the answerer's picture (profileHolder), the
         * icon on the answer-now bar and the asker's small avatar (askerAvatarHolder).
         */
        ProfilePictureViewBuilder.ViewHolder profileHolder;
        ProfilePictureViewBuilder.ViewHolder answerNowIcon;
        View profileView;
        View docPlusIcon;
        View requestNowButton;
        ProfilePictureViewBuilder.ViewHolder askerAvatarHolder;
        public View rootView;
        TextView threadRequestCountText;
        /**
         * Set in bindThread only when the thread has a category; the receiver uses it to fetch the
         * forum categories.
         */
        TagsDataController tagsDataController;
        /**
         * Holds the last category list passed to bindCategory; onError replaces it with an empty
         * list.
         */
        ArrayList<PostForumCategory> categories;
        /**
         * Key of the thread's first category, or null; read by the receiver when the fetch
         * completes, so it always reflects the most recent bindThread on this holder.
         */
        String categoryKey;
        View imageFrame;

        View feedHeader;
        View askerImage;
        View askerInfo;
        Activity activity;
        /**
         * Recomputed on every bindThread by comparing the current user's id with the thread's
         * asker.
         */
        boolean isOwnThread = false;
        boolean isReadOnly;
        String callingFeature;
        /**
         * Set in the constructor and forced to true by bindThreadOfType for requested threads;
         * nothing in this class sets it back to false, so it stays true for later binds of the
         * same holder.
         */
        boolean hideAnswers;
        /**
         * Runs both on FORUMTAGS_UPDATED broadcasts and when bindThread calls it directly; each
         * run asks TagsDataController for the forum categories.
         */
        BroadcastReceiver categoryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tagsDataController.fetchCategories(TagsDataController.CategoryType.FORUM, new TagsDataController.FetchDataCallback() {
                    @Override
                    public void onSuccess(ArrayList<PostForumCategory> categories) {
                        // The receiver stays registered until one fetch succeeds, so after onError
                        // a later FORUMTAGS_UPDATED broadcast starts another fetch.
                        LocalBroadcastHandler.unregister(categoryReceiver);
                        // Passes the field categoryKey, read at callback time, so a holder rebound
                        // to another thread before the fetch ends shows the newer thread's
                        // category.
                        bindCategory(categoryKey, categories);
                    }

                    @Override
                    public void onError() {
                        // The error path only resets the stored list; the chip keeps whatever
                        // visibility it had.
                        categories = new ArrayList<>();
                    }
                });
            }
        };

        /**
         * Only stores its arguments and looks up child views; nothing is bound until a bind method
         * runs, and isOwnThread keeps its default false until then.
         */
        public ViewHolder(View v,Activity activity,boolean isReadOnly, String callingFeature, boolean hideAnswers) {
            super(v);
            this.activity = activity;
            this.isReadOnly = isReadOnly;
            this.callingFeature = callingFeature;
            rootView = v;
            this.answerLayout = (LinearLayout) v.findViewById(R.id.answerLayout);
            ageFilterLayout = (MaterialRippleLayout) v.findViewById(R.id.baby_age_layout);
            questionText = (TextView) v.findViewById(R.id.tv_question);
            answerTime = (TextView) v.findViewById(R.id.answerTime);
            answerText = (TextView) v.findViewById(R.id.tv_answer);
            readMoreButton = (TextView)v.findViewById(R.id.btn_readMore);
            answererName = (TextView)v.findViewById(R.id.tv_answerer_name);
            babyAgeText = ( TextView ) v.findViewById(R.id.babyageText);
            answerCountText=(TextView)v.findViewById(R.id.question_answer_count);
            followCountText=(TextView)v.findViewById(R.id.question_follow_count);
            questionPic = (ImageView)v.findViewById(R.id.questionPic);
            answerPic = (ImageView)v.findViewById(R.id.answerPic);
            topicText=(TextView) v.findViewById(R.id.tv_question_topic);
            upvotesText = (TextView) v.findViewById(R.id.tv_num_upvotes);
            moreAnswersText = (TextView) v.findViewById(R.id.more_answer_count);
            favouriteHeart = (ImageView) v.findViewById(R.id.favourite_button_heart);
            supermomBadge=(ImageView)v.findViewById(R.id.supermom_badge);
            favouriteLayout = (LinearLayout) v.findViewById(R.id.favourite_button_heart_layout);
            activityText = (TextView) v.findViewById(R.id.tv_activityText);
            levelText = (TextView) v.findViewById(R.id.level);
            separator = (LinearLayout) v.findViewById(R.id.seperator);
            answerNowBar = (RelativeLayout)v.findViewById(R.id.answer_now_bar);
            // The answer-now icon is looked up inside the row view, while the profile and asker
            // holders wrap views found just below.
            answerNowIcon = new ProfilePictureViewBuilder.ViewHolder(v.findViewById(R.id.answer_now_my_icon), activity);
            profileView = v.findViewById(R.id.profile);
            profileHolder = new ProfilePictureViewBuilder.ViewHolder(profileView, activity);            helpParentText = (TextView) v.findViewById(R.id.help_parent_text);
            askerInfo = v.findViewById(R.id.askerInfo);
            askerImage = v.findViewById(R.id.img_asker);
            imageFrame = v.findViewById(R.id.img_frame);
            thankLayout = (LinearLayout) v.findViewById(R.id.thanknow);
            // thankCount is searched inside thankLayout rather than the whole row, so that id must
            // exist within the thank layout.
            thankCount = (TextView) thankLayout.findViewById(R.id.thank_count);
            questionInfoText = (TextView) v.findViewById(R.id.tv_questionInfo);
            docPlusIcon = v.findViewById(R.id.doc_plus_icon);
            requestNowButton=v.findViewById(R.id.requestnow);
            requestCountText = (TextView) v.findViewById(R.id.request_count);
            requestText = (TextView) v.findViewById(R.id.request_text);
            answerViewCount = (TextView) v.findViewById(R.id.tv_answer_viewCount);
            answerDraftText = (TextView) v.findViewById(R.id.tv_answerDraft);
            feedHeader = v.findViewById(R.id.tv_feedHeader);
            askerAvatarHolder = new ProfilePictureViewBuilder.ViewHolder(askerImage,activity);
            threadRequestCountText = (TextView)v.findViewById(R.id.thread_request_count);
            this.hideAnswers = hideAnswers;

        }

        /**
         * Each call in this class passes showKeyboard false, so only the network check and the
         * intent below take effect from here.
         */
        private void openThreadDetail(final ThreadObject thread, final boolean showKeyboard) {
            // Without a network the detail screen is not opened; a non-cancellable dialog with the
            // no-internet text is shown instead and closed 3000 ms later.
            if(!NetworkUtils.isNetworkAvailable()){
                final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                dialog.show();
                // The Handler is bound to the calling thread's looper, which is the UI thread for
                // these click handlers, so dismiss runs there.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 3000);
                return;
            }

            // Opening with the keyboard shown must pass the access check first
            if(showKeyboard && !DialogUtils.checkInternetDialog(activity)){
                return;
            }

            // The detail screen gets the thread id, the calling feature and the keyboard flag;
            // isQueryForSelf is always sent as true.
            Intent threadIntent = new Intent(activity,ThreadDetailActivity.class);
            threadIntent.putExtra("callingFeature", callingFeature);
            threadIntent.putExtra("threadId", thread.threadId);
            threadIntent.putExtra("showKeyboard", showKeyboard);
            threadIntent.putExtra("isQueryForSelf",true);
            // Only when the thread has at least one answer is the first answer's id passed as
            // visibleAnswerId; an empty or null list sends no such extra.
            if(thread.answers!=null) {
                if (thread.answers.size() > 0) {
                    threadIntent.putExtra("visibleAnswerId",thread.answers.get(0).answerId);
                }
            }
            // CLEAR_TOP removes any activities above an existing ThreadDetailActivity in the task,
            // and startActivityForResult lets the hosting activity receive the result with request
            // code 4001.
            threadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(threadIntent, 4001);
        }

        /**
         * Same no-network dialog as openThreadDetail; with a network it picks the target screen
         * from the user id.
         */
        private void openProfileOrChat(String userId, boolean isDocAnswer) {
            if(!NetworkUtils.isNetworkAvailable()){
                final Dialog dialog = DialogUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
                dialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 3000);
                return;
            }

            // Ids that UserUtils marks as the first or second system user open a chat screen with
            // the user id as its thread id instead of a profile.
            if (UserUtils.isFirstSystemUser(userId) || UserUtils.isSecondSystemUser(userId)) {
                Intent intent = new EachChatActivity.IntentBuilder()
                        .setThreadId(userId)
                        .buildIntent(activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if (isDocAnswer) {
                // Profiles are opened through the app's deep-link controller with a USER_PROFILE
                // content node for the id; NEW_TASK is added to the resolved intent.
                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,
                        new ContentNode(FeatureId.USER_PROFILE, userId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,
                        new ContentNode(FeatureId.USER_PROFILE, userId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }


        /** Send a favouriteThread request to the server. */
        private void sendFavouriteThread(final String threadId) {
            // Sends a PUT with the thread id and the current user's id; the body carries no new
            // favourite state, so the same request follows each heart tap whether it favourites or
            // unfavourites.
            String url = Router.Thread.favourite();
            JSONObject params = new JSONObject();
            try {
                params.put("threadId", threadId);
                params.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequest(Request.Method.PUT, url, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.logDebug("favouriteThread success", ""+response.toString());
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetail.favoriteFromForumScreen,"ThreadId",threadId);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logg.logDebug("SERVER ERROR", "favouriteThread" + error.getLocalizedMessage());
                                ToastMain.showToast("favouriteThread send failed");
                            }
                        },null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies the given list into this.categories and shows the chip for the first category
         * whose tag equals categoryKey; if no tag matches, the chip's visibility is left as it
         * was.
         */
        private void bindCategory(String categoryKey, ArrayList<PostForumCategory> categories) {
            if (this.categories == null)
                this.categories = new ArrayList<>();
            // Clearing before addAll keeps the stored list from growing when the receiver binds
            // again.
            this.categories.clear();
            this.categories.addAll(categories);
            final LinearLayout categoryLayout = (LinearLayout)rootView.findViewById(R.id.category_layout);
            for (final PostForumCategory category : this.categories) {
                // A null categoryKey matches no tag, so the loop then ends without showing
                // anything.
                if(!category.tag.equals(categoryKey))
                    continue;
                TextView categoryText = (TextView) rootView.findViewById(R.id.category_text);

                categoryLayout.setVisibility(View.VISIBLE);
                categoryLayout.setBackground(createRoundedBackground(ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimaryLight2),
                        ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.white)));
                categoryText.setText(category.name);
                categoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!DialogUtils.checkInternetDialog(activity)){
                            return;
                        }
                        // Inside the category results screen the chip does nothing, so that screen
                        // is not opened on top of itself.
                        if(activity instanceof ForumCategorySearchResultsActivity){
                            return;
                        } else {
                            Intent intent = new ForumCategorySearchResultsActivity.IntentBuilder()
                                    .setCategoryId(category.tag)
                                    .setCallingFeature("globalSearch")
                                    .setCategoryName(category.name)
                                    .build(activity);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                        }
                    }
                });
                // Only the first matching category is bound; the layout holds one chip.
                break;
            }
        }

        /**
         * Calls bindThread (through bindAskerInfo) first and then overrides its answer and request
         * views, so this order must be kept: bindThread hides the request button near its end.
         */
        public void bindRequestState(final ThreadObject threadObject, boolean isOwnThread) {
            bindAskerInfo(threadObject, isOwnThread);

            // With no doctor answers the answer preview is replaced by the request button; with
            // one or more, the preview shows and the button hides.
            if(threadObject.numDocAns == 0){
                answerLayout.setVisibility(View.GONE);
                requestNowButton.setVisibility(View.VISIBLE);
            }else {
                answerLayout.setVisibility(View.VISIBLE);
                requestNowButton.setVisibility(View.GONE);
            }


            // The count is shown as plain text, for example 4 becomes "4".
            requestCountText.setText(threadObject.answerRequestsCount + "");

            if(threadObject.isAnswerRequested == true){
                requestText.setText(R.string.forum_requested);
            }else {
                requestText.setText(R.string.forum_request);
            }

            // Hidden here even when bindThread showed it for a thread without answers.
            answerNowBar.setVisibility(View.GONE);

            // The tap updates the row and the ThreadObject before the server answers;
            // sendRequestAnswer undoes the change if the request fails.
            requestNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!DialogUtils.checkInternetDialog(activity)){
                        return;
                    }
                    FlurryObject.logEvent(FlurryObject.App.AMA.requestAnswer);
                    // Both the label and the count are computed from the state before the flip;
                    // for example not requested with a count of 4 shows "requested" and 5.
                    requestText.setText(threadObject.isAnswerRequested ? R.string.forum_request : R.string.forum_requested);
                    requestCountText.setText((threadObject.isAnswerRequested ? threadObject.answerRequestsCount - 1 : threadObject.answerRequestsCount + 1) + "");
                    // The model count is changed with the same rule as the text, and only after
                    // that is the flag flipped, so both expressions read the old flag.
                    threadObject.answerRequestsCount = threadObject.isAnswerRequested ? threadObject.answerRequestsCount - 1 : threadObject.answerRequestsCount + 1;
                    threadObject.isAnswerRequested = !threadObject.isAnswerRequested;


                    sendRequestAnswer(threadObject);

                }
            });

            moreAnswersText.setVisibility(View.GONE);
        }

        /**
         * Binds the thread, then hides the asker block unless the thread is the user's own;
         * nothing in this class sets askerInfo back to visible, so it stays hidden on a reused
         * holder.
         */
        public void bindAskerInfo(final ThreadObject threadObject, boolean isOwnThread) {
            bindThread(threadObject);
            if(!isOwnThread)
                askerInfo.setVisibility(View.GONE);
        }

        /**
         * For requested threads hideAnswers is set before bindThread, because bindThread reads it
         * to hide the answer preview, likes and badges.
         */
        public void bindThreadOfType(final ThreadObject threadObject, boolean isOwnThread, ThreadListActivity.ThreadType threadType) {
            // This assignment is never undone, so the holder keeps hiding answers for every later
            // thread it binds.
            if(threadType == ThreadListActivity.ThreadType.REQUESTED_THREADS)
                hideAnswers = true;
            bindThread(threadObject);
            if(threadType == ThreadListActivity.ThreadType.REQUESTED_THREADS) {
                threadRequestCountText.setVisibility(View.VISIBLE);
                threadRequestCountText.setText(threadObject.answerRequestsCount + " Requests");
            }
            if(!isOwnThread)
                askerInfo.setVisibility(View.GONE);
        }

        /**
         * Runs bindThread first because bindThread hides answerDraftText at its end; the draft
         * shown here would be hidden otherwise.
         */
        public void bindDraft(final ThreadObject threadObject) {
            bindThread(threadObject);
            // Drafts are looked up by thread id; with no draft the text view is hidden.
            AnswerDrafts.AnswerDraft draft = AnswerDrafts.getInstance().getAnswerDraft(threadObject.threadId);
            if(draft != null) {
                answerDraftText.setVisibility(View.VISIBLE);
                answerDraftText.setText(draft.answer);
            }
            else
                answerDraftText.setVisibility(View.GONE);
        }

        /**
         * The header's visibility can be set before bindThread because bindThread never touches
         * feedHeader.
         */
        public void setFeedHeaderVisible(final ThreadObject threadObject, boolean isFeedHeaderVisible) {
            if (isFeedHeaderVisible)
                feedHeader.setVisibility(View.VISIBLE);
            else
                feedHeader.setVisibility(View.GONE);
            bindThread(threadObject);
        }

        /**
         * Binds every part of the row from threadObject, replacing the click listeners each time;
         * for a read-only holder it returns after the answer views are hidden, leaving the age
         * chip, asker line, request button and draft text as they were.
         */
        public void bindThread(final ThreadObject threadObject)
        {
            Logg.logDebug("FORUMQUESTIONVIEW", "Thread category is"+ (threadObject.categories != null &&!threadObject.categories.isEmpty() ? threadObject.categories.get(0).toString() : ""));

            questionText.setText(threadObject.body.trim());

            // The current user's id must be non-null here; equals compares it with the thread's
            // asker id.
            if(MainApplication.getInstance().data.userMain.getUserId().equals(threadObject.asker)){
                isOwnThread = true;
            }else {
                isOwnThread = false;
            }

            String babyAge = "";
            String babyAgeWithoutTags = "";

            // A negative kidAgeGroup is a future age; its negation is formatted, for example -30
            // is passed as 30, and no gender or parent prefix is added.
            if(threadObject.kidAgeGroup<0L) {
                babyAge = StringUtils.formatFutureAge(0L-threadObject.kidAgeGroup);
                babyAgeWithoutTags = babyAge;
                babyAgeText.setText(babyAge);
            }
            else {
                // formatBabyAge must return text with at least one "@@@" separator, since index 1
                // of the split is read; babyAgeWithoutTags keeps the whole string, separator
                // included, and is later used as the age filter label.
                babyAgeWithoutTags = StringUtils.formatBabyAge(threadObject.kidAgeGroup);
                String[] parts = babyAgeWithoutTags.split("@@@");
                babyAge = parts[1];
                if(threadObject.kidIsMale != null) {
                    babyAge = babyAge + (threadObject.kidIsMale.equals(true) ? "boy" : "girl");
                }
                // For a question about the asker's own child, "Dad of " or "Mom of " is put in
                // front, chosen by askerIsMale.
                babyAge = threadObject.isQueryForSelf ? (threadObject.askerIsMale ? "Dad of " : "Mom of ") + babyAge : babyAge;
                babyAgeText.setText(babyAge);
            }

            // Only the first tag is shown; setTextSize(12) uses scaled pixels.
            if(!threadObject.tags.isEmpty()) {
                topicText.setText(threadObject.tags.get(0));
                topicText.setTextSize(12);
                topicText.setVisibility(View.VISIBLE);
            }
            else {
                topicText.setVisibility(View.GONE);
            }
            // The category chip waits for the forum categories: the receiver binds it once they are at hand.
            categoryKey = threadObject.categories != null && !threadObject.categories.isEmpty() ? threadObject.categories.get(0) : null;
            // A thread without categories hides the chip at once; otherwise the chip is shown only
            // once the forum categories are at hand.
            if (categoryKey != null) {
                tagsDataController = TagsDataController.getInstance();
                // Registered before the direct call so that, if this fetch fails, a later
                // broadcast can still bind the chip.
                LocalBroadcastHandler.register(categoryReceiver, LocalBroadcastHandler.FORUMTAGS_UPDATED);
                // Calling onReceive directly starts the category fetch now instead of waiting for
                // a broadcast.
                categoryReceiver.onReceive(activity, new Intent(LocalBroadcastHandler.FORUMTAGS_UPDATED));
            }
            else
                rootView.findViewById(R.id.category_layout).setVisibility(View.GONE);
            followCountText.setText(String.valueOf(threadObject.favouritesLen));

            // The answer time and view count need a first answer; they are also hidden when
            // hideAnswers is set.
            if(threadObject.answers.isEmpty() || hideAnswers) {
                answerViewCount.setVisibility(View.GONE);
                answerTime.setVisibility(View.GONE);
            }
            else if(threadObject.answers.get(0).timestamp != null) {

                // A timestamp of zero hides the time line, and a null timestamp leaves both views
                // with the visibility they already had.
                if(threadObject.answers.get(0).timestamp == 0){
                   answerTime.setVisibility(View.GONE);
                }else {
                    answerTime.setVisibility(View.VISIBLE);
                    Answer firstAnswer = threadObject.answers.get(0);
                    String status = threadObject.answers.get(0).answererParentStatus;

                    // For a doctor's answer, the status text is the doctor type with its first
                    // letter made upper case, so "abc" becomes "Abc". Service admins get an empty
                    // status.
                    if (firstAnswer.isDocAnswer) {
                        status = firstAnswer.answererDoctorType;
                        if(status != null && status.length() > 0)
                            status = status.substring(0, 1).toUpperCase() + status.substring(1);
                    }
                    else if(firstAnswer.userType == Constants.UserType.SERVICEADMIN) {
                        status = "";
                    }
                    StringUtils.formatRelativeTime(threadObject.answers.get(0).timestamp, true);
                    answerTime.setText(formatAuthorLine("", status, ""));
                }

                // Counts of 1 or less hide the view; 2 shows "2 Views".
                if(threadObject.answers.get(0).viewCount > 1){
                    answerViewCount.setVisibility(View.VISIBLE);
                    answerViewCount.setText(threadObject.answers.get(0).viewCount + " Views");
                }else {
                    answerViewCount.setVisibility(View.GONE);
                }
            }



            // The level text is set even when badges later hide it.
            levelText.setText(threadObject.firstAnswerLevel + "");

            answerCountText.setText(String.valueOf(threadObject.numAns));

            // The first answer is previewed, so the rest are counted: numAns 2 gives "1 more
            // answer", numAns 3 gives "2 more answers".
            if(threadObject.numAns >= 2){
                moreAnswersText.setVisibility(View.VISIBLE);
                String s = threadObject.numAns >= 3 ? "s" : "";
                moreAnswersText.setText((threadObject.numAns-1) + " more answer" + s);
            }
            else {
                moreAnswersText.setVisibility(View.GONE);
            }

            // Captured so the click listener sends the id of the thread bound at this time.
            final String threadId = threadObject.threadId;
            if(!threadObject.isFavourited) {
                favouriteHeart.setImageResource(R.drawable.forum_heartbutton_unfilled);
            }
            else {
                favouriteHeart.setImageResource(R.drawable.forum_heartbutton_filled);
            }

            // The heart and its layout share one listener; a tap flips the model flag and the icon
            // at once, then sends the request.
            View.OnClickListener heartClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int newImg;
                    // The icon is chosen from the flag before it is flipped, so an unfavourited
                    // thread shows the filled heart after the tap.
                    if(!threadObject.isFavourited) {
                        newImg = R.drawable.forum_heartbutton_filled;
                    }
                    else {
                        newImg = R.drawable.forum_heartbutton_unfilled;
                    }
                    threadObject.isFavourited = !threadObject.isFavourited;
                    favouriteHeart.setImageResource(newImg);
                    sendFavouriteThread(threadId);
                }
            };
            favouriteLayout.setOnClickListener(heartClickListener);
            favouriteHeart.setOnClickListener(heartClickListener);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openThreadDetail(threadObject, false);
                }
            });

            questionText.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    openThreadDetail(threadObject, false);
                }
            });

            // Opens the answer dialog over the hosting activity through its fragment manager, with
            // setShowThreadDetail called first.
            answerNowBar.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    FlurryObject.logEvent(FlurryObject.App.NavDrawer.Forum.writeAnswerClicked);
                    PostAnswerDialog postAnswerDialog = PostAnswerDialog.newInstance(threadObject, null, false);
                    postAnswerDialog.setShowThreadDetail();
                    postAnswerDialog.show(activity.getFragmentManager(), "Dialog frag");
                }
            });

            // Likes are bound before the answer section; bindLikes applies the same empty and
            // hideAnswers checks itself.
            bindLikes(threadObject);

            // A first answer without a profile picture is treated like no answer: the preview is
            // hidden and the answer-now bar is shown.
            if (threadObject.answers.size() == 0 || threadObject.firstAnswerProfilePic == null || hideAnswers) {
                answerLayout.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);
                answererName.setVisibility(View.GONE);
                questionPic.setVisibility(View.GONE);
                upvotesText.setVisibility(View.GONE);
                profileView.setVisibility(View.GONE);
                answerNowBar.setVisibility(View.VISIBLE);

                UserMain userMain = MainApplication.getInstance().data.userMain;
                answerNowIcon.setSizeDp(30, 30);
            }
            else{
                answerNowBar.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);

                // The answerer's name is passed with a limit of 25 to StringUtils.truncate.
                answererName.setText(StringUtils.truncate(threadObject.firstAnswerName, 25));

                answerText.setText(threadObject.answers.get(0).body);
                answerText.setMovementMethod(MovementMethod.getInstance());

                readMoreButton.setText(Html.fromHtml("<font color='#498fe1'> Read more</font>"));
                // Before layout, getLineCount returns 0, so this first check only hides or shows
                // the button for an already laid-out view.
                if(answerText.getLineCount() > answerText.getMaxLines()){
                    readMoreButton.setVisibility(View.VISIBLE);
                }else {
                    readMoreButton.setVisibility(View.GONE);
                }
                // The posted check runs after layout, when the line count is known; it can only
                // show the button, never hide it.
                answerText.post(new Runnable() {
                    @Override
                    public void run() {
                        if(answerText.getLineCount() > answerText.getMaxLines()){
                            readMoreButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
                answerText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openThreadDetail(threadObject, false);
                    }
                });

                readMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openThreadDetail(threadObject, false);
                    }
                });
                StringUtils.setShortenedText(answerText, threadObject, activity);


                bindAnswererBadges(threadObject);

                profileView.setVisibility(View.VISIBLE);

                answererName.setVisibility(View.VISIBLE);
                answerText.setVisibility(View.VISIBLE);
                upvotesText.setVisibility(View.GONE);

                // An image on the first answer takes precedence, and the question image is hidden
                // in that case.
                if(threadObject.answers.get(0).images.size()>0) {

                    answerPic.setVisibility(View.VISIBLE);

                    DisplayImageOptions options;
                    // Images are cached on disk but not in memory, and the default cover picture
                    // covers loading, empty and failed states.
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.default_cover_pic)
                            .showImageForEmptyUri(R.drawable.default_cover_pic)
                            .showImageOnFail(R.drawable.default_cover_pic)
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build();
                    //Load only when the image changed
                    if (!threadObject.answers.get(0).images.get(0).equals(answerPic.getTag())) {
                        // Skipping the load when the tag already equals the image entry keeps a
                        // reused row from reloading the same picture.
                        MImageLoader.getInstance().displayImage(ImageController.getImageUrl(threadObject.answers.get(0).images.get(0), ImageController.Size.s100), answerPic, options);
                    }
                    // The tag holds the raw image entry that getImageUrl receives, not the sized
                    // URL, so the comparison above uses the same value.
                    answerPic.setTag(threadObject.answers.get(0).images.get(0));  //Setting image url as tag
                    questionPic.setVisibility(View.GONE);
                } else {
                    answerPic.setVisibility(View.GONE);

                    // Without an answer image the question's first image is shown, with the same
                    // cache and tag rules as above.
                    if(threadObject.images.size() > 0) {
                        questionPic.setVisibility(View.VISIBLE);
                        DisplayImageOptions options;
                        options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.default_cover_pic)
                                .showImageForEmptyUri(R.drawable.default_cover_pic)
                                .showImageOnFail(R.drawable.default_cover_pic)
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .build();
                        //Load only when the image changed
                        if (!threadObject.images.get(0).equals(questionPic.getTag())) {
                            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(threadObject.images.get(0), ImageController.Size.s100), questionPic, options);
                        }
                        questionPic.setTag(threadObject.images.get(0));  //Setting image url as tag
                    }
                    else {
                        questionPic.setVisibility(View.GONE);
                    }

                }
            }

            // These listeners read answers.get(0) at click time; both views are GONE whenever the
            // thread has no answers, so a visible view always has an answer to read.
            answererName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.userProfileOpened,"UserId",threadObject.answers.get(0).answerer);
                    openProfileOrChat(threadObject.answers.get(0).answerer, threadObject.answers.get(0).isDocAnswer);
                }
            });

            answerTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.userProfileOpened,"UserId",threadObject.answers.get(0).answerer);
                    openProfileOrChat(threadObject.answers.get(0).answerer, threadObject.answers.get(0).isDocAnswer);
                }
            });

            // Read-only rows log a view event and hide every answer view, then return before the
            // age chip, asker line and answer help text are bound.
            if(isReadOnly) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.questionViewed, "ThreadId", threadObject.threadId);
                answerTime.setVisibility(View.GONE);
                moreAnswersText.setVisibility(View.GONE);
                answerLayout.setVisibility(View.GONE);
                answerText.setVisibility(View.GONE);
                answererName.setVisibility(View.GONE);
                profileView.setVisibility(View.GONE);

                questionPic.setVisibility(View.GONE);
                upvotesText.setVisibility(View.GONE);
                return;
            }

            // Both colors come from the activity, or the application if the activity is not
            // available, through ContextUtils.
            int color = ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimaryLight2);
            int pressColor = ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.white);
            GradientDrawable drawable = createRoundedBackground(color, pressColor);
            ageFilterLayout.setBackground(drawable);
            // Copied into a final local so the click listener can use the label computed for this
            // bind.
            final String ageLabelValue = babyAgeWithoutTags;
            ageFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The filter bounds come from ForumFilter.FilterStrategy, given whether the
                    // question is about the asker and the age group.
                    Long endAge = ForumFilter.FilterStrategy.toFutureBound(threadObject.isQueryForSelf,threadObject.kidAgeGroup);
                    long startAge = ForumFilter.FilterStrategy.toPastBound(threadObject.isQueryForSelf,threadObject.kidAgeGroup);

                    String ageLabel = "";
                    // TextUtils.isEmpty is true for null as well as "", so the label sent is never
                    // null.
                    if(TextUtils.isEmpty(ageLabelValue)){
                        ageLabel = "";
                    }else{
                        ageLabel = ageLabelValue;
                    }

                    FlurryObject.logEventWithValue(FlurryObject.EventTags.Forum.ageFilter,"Tag", ageLabel);


                    // The results screen receives the two bounds and the forum feature key as the
                    // calling activity.
                    Intent intent = new ForumAgeFilterResultsActivity.IntentBuilder()
                            .aboutSelf(threadObject.isQueryForSelf)
                            .negativeAge(startAge)
                            .endAge(endAge)
                            .callingActivity(FeatureId.FORUM.getKey())
                            .build(activity);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);

                }
            });

            StringUtils.formatRelativeTime(threadObject.timestamp, true);

            String name = "";
            // The anonymous text is the default; it is replaced only when the asker has a
            // non-empty name.
            String actionString = activity.getResources().getString(R.string.forum_anonymous_txt);
            // A named asker shows the small avatar and makes the info line open the asker's
            // profile.
            if(threadObject.askerInfo != null && !threadObject.askerInfo.name.isEmpty()) {
                askerImage.setVisibility(View.VISIBLE);
                name = threadObject.askerInfo.name;
                actionString = activity.getResources().getString(R.string.forum_unanonymous_txt);
                bindAskerAvatar(threadObject.askerInfo.profilePic, threadObject.askerInfo.name, threadObject.asker);
                questionInfoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openProfileOrChat(threadObject.asker,false);
                    }
                });
            } else
                askerImage.setVisibility(View.GONE);
            questionInfoText.setVisibility(View.VISIBLE);

            // Built as HTML, so the name appears in bold after the action text; an anonymous asker
            // gets an empty bold part.
            questionInfoText.setText(Html.fromHtml(actionString + " <b>" +name+"</b>"));


            // bindRequestState shows this button again after bindThread when needed.
            requestNowButton.setVisibility(View.GONE);
            // The help label depends only on whether a draft exists for this thread id.
            if(AnswerDrafts.getInstance().getAnswerDraft(threadId) != null) {
                helpParentText.setText("Edit Draft");
            }
            else {
                helpParentText.setText("Answer");
            }
            // Hidden on every full bind; bindDraft shows it again afterwards when a draft exists.
            answerDraftText.setVisibility(View.GONE);
        }

        /**
         * Joins name, status and time into one HTML line; name and status must be non-null.
         * Example: ("A", "Mom", "2h") gives "<b>A </b>Mom <b>•</b> 2h"; ("", "Mom", "") gives "Mom
         * ".
         */
        Spanned formatAuthorLine(String name, String status, String timestamp) {
            String authorLine = "";
            Boolean authorLinePrinted = false;

            String nameTrim = name.trim();
            String statusTrim = status.trim();

            // Each part is added only when it is non-empty after trimming, so empty parts leave no
            // extra space.
            if(!nameTrim.isEmpty()) {
                authorLine += "<b>" + nameTrim + " </b>";
                authorLinePrinted = true;
            }


            if(!statusTrim.isEmpty()) {
                authorLine += statusTrim + " ";
                authorLinePrinted = true;
            }

            // The bullet appears only if a name or status came before it; the timestamp is checked
            // untrimmed but added trimmed.
            if(!timestamp.isEmpty()) {
                if(authorLinePrinted)
                    authorLine += "<b>•</b> ";
                authorLine += timestamp.trim();
            }

            Logg.logDebug("FORUMQUESTIONVIEWtrim", authorLine);
            return Html.fromHtml(authorLine);
        }

        /**
         * Hides the like counter when there is no first answer or answers are hidden; otherwise it
         * shows only for a positive like count.
         */
        private void bindLikes(final ThreadObject threadObject) {

            // A null answer list is checked here, unlike in bindThread.
            if((threadObject.answers==null) || (threadObject.answers.isEmpty())|| hideAnswers) {
                thankLayout.setVisibility(View.GONE);
            } else {
                Answer firstAnswer = threadObject.answers.get(0);
                // Zero likes hides the layout, though its text is still set to "0 Likes".
                if(firstAnswer.likesNum>0)
                    thankLayout.setVisibility(View.VISIBLE);
                else
                    thankLayout.setVisibility(View.GONE);
                // Exactly one like gives "1 Like"; any other count gets the plural, for example "3
                // Likes".
                if(firstAnswer.likesNum==1)
                    thankCount.setText(firstAnswer.likesNum+" Like");
                else
                    thankCount.setText(firstAnswer.likesNum + " Likes");
            }
        }

        /**
         * Sends a PUT with the thread id and user id; success only logs, and failure undoes the
         * optimistic toggle made in the click handler.
         */
        private void sendRequestAnswer(final ThreadObject threadObject) {
            String url = Router.Thread.requestAnswer();
            JSONObject params = new JSONObject();
            try {
                params.put("threadId", threadObject.threadId);
                params.put("userId",MainApplication.getInstance().data.userMain.getUserId());
                // The listeners capture threadObject and the holder's text views, so a failed
                // request updates whatever thread this holder shows when the error arrives.
                MainApplication.getInstance().sendRequest(Request.Method.PUT, url, params,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logg.logDebug("requestAnswer success", ""+response.toString());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logg.logDebug("SERVER ERROR", "requestAnswer" + error.getLocalizedMessage());
                                ToastMain.showToast("requestAnswer send failed");


                                // Roll back the optimistic toggle
                                if(threadObject.isAnswerRequested){
                                    threadObject.answerRequestsCount = threadObject.answerRequestsCount - 1;
                                    threadObject.isAnswerRequested = false;
                                    requestText.setText(R.string.forum_request);
                                }else {
                                    threadObject.answerRequestsCount = threadObject.answerRequestsCount + 1;
                                    threadObject.isAnswerRequested = true;
                                    requestText.setText(R.string.forum_requested);
                                }

                                // The count text is rewritten from the model so the label and
                                // number agree after the rollback.
                                requestCountText.setText(threadObject.answerRequestsCount + "");
                            }
                        },null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects at least one answer: the bind call at the end reads answers.get(0) without a
         * check, and bindThread calls this only in its branch that has an answer.
         */
        public void bindAnswererBadges(final ThreadObject threadObject)
        {
            // A doctor's answer shows the doctor icon, hides the level and gives the picture a
            // green-stroked border; any other answer gets the plain size and the level.
            if((threadObject.answers !=null) && !threadObject.answers.isEmpty() && (threadObject.answers.get(0).isDocAnswer) && !hideAnswers) {
                docPlusIcon.setVisibility(View.VISIBLE);
                levelText.setVisibility(View.GONE);
                profileHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30_stroke);
                profileHolder.setBorderColor(activity.getResources().getColor(R.color.bright_green));
            } else {
                profileHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_30);
                docPlusIcon.setVisibility(View.GONE);
                levelText.setVisibility(View.VISIBLE);
            }

            // The later checks run after the doctor check, so a service admin or super-mom answer
            // hides the level even when the first branch showed it.
            if(threadObject.answers != null && !threadObject.answers.isEmpty() && !hideAnswers && threadObject.answers.get(0).userType == Constants.UserType.SERVICEADMIN)
                levelText.setVisibility(View.GONE);

            // The super-mom badge is set in both branches, so a reused row never keeps a badge
            // from an earlier thread.
            if((threadObject.answers !=null) && !threadObject.answers.isEmpty() && !hideAnswers && threadObject.answers.get(0).answererIsSuperMom) {
                levelText.setVisibility(View.GONE);
                supermomBadge.setVisibility(View.VISIBLE);
            } else
                supermomBadge.setVisibility(View.GONE);

            // Tapping the answerer's picture logs the profile-open event and opens the profile or
            // chat for the first answer's author.
            profileHolder.bind(threadObject.firstAnswerProfilePic, threadObject.firstAnswerName,
                    threadObject.answers.get(0).answererIsMale,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.userProfileOpened,"UserId",threadObject.answers.get(0).answerer);
                            openProfileOrChat(threadObject.answers.get(0).answerer,threadObject.answers.get(0).isDocAnswer);
                        }
                    });

        }

        /**
         * The asker avatar uses the smallest size and no gender value; a tap opens the asker's
         * profile the same way as the info line.
         */
        private void bindAskerAvatar(final String profilePic, final String name, final String userId){
            askerAvatarHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.mini_20);
            askerAvatarHolder.bind(profilePic, name, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.userProfileOpened,"UserId",userId);
                    openProfileOrChat(userId,false);
                }
            });
        }

        /**
         * Builds a rectangle filled with the given color.
         */
        public static GradientDrawable createRoundedBackground(int color, int pressColor) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // GradientDrawable takes the corner radius in pixels, so the rounding looks smaller on
            // denser screens.
            drawable.setCornerRadius(20);
            drawable.setColor(color);
            return drawable;
        }
    }

}
