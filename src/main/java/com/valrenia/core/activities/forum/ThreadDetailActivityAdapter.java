/*
 * Drives the RecyclerView on a forum thread screen. Its rows are a fixed header view, optional
 * session-info and no-doctor-answers rows, the answers with a related-threads block after the
 * first one, a load-more row, and blocks of suggested threads and suggested blogs, each block with
 * its own header row. getItemCount, getItemViewType and the four offset methods each rebuild this
 * same layout from the shared flags and lists. That lets a position map to a row type and then to
 * an index in its list, so all six must change together. Answer rows are filled by
 * fillAnswerDetails, which wires like, save, share, edit and friend actions; likes and friend
 * actions change the Answer first, redraw, then call the server and roll the change back on
 * failure.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.feedback.RateUsDialog;
import com.valrenia.core.activities.main.ViewPicture;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.models.Answer;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.models.SuggestedThreadsObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.forum.Dialogs.PostAnswerDialog;
import com.valrenia.core.modules.forum.Dialogs.SavedInfoDialog;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.networkers.ForumNetworker;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.TaskCallback2;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.QuestionViewBuilder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailActivityAdapter extends RecyclerView.Adapter {

    int answerSubviewLayout = R.layout.forum_answer_subview;
    /**
     * Starts as an empty list rather than null, so the blog checks and offsets work before
     * setSuggestedBlogs is called; those checks still accept null if the setter passes it.
     */
    ArrayList<BlogObject> suggestedBlogs = new ArrayList<>();
    /**
     * Each of these flags adds or removes exactly one row, and getItemCount, getItemViewType and
     * the offset methods all read them, so flipping one shifts every later position by one.
     */
    boolean hasNoDocAnswers = false;
    boolean hasSessionInfo = false;
    /**
     * False by default, so the load-more row is part of the list until setLoadMoreHidden(true) is
     * called.
     */
    boolean loadMoreHidden = false;
    /**
     * suggestedThreads is shown after the load-more row; relatedThreads is shown right after the
     * first answer, and only when at least one answer exists.
     */
    SuggestedThreadsObject suggestedThreads;
    SuggestedThreadsObject relatedThreads;
    /**
     * Must equal ViewType.ANSWER_VIEWTYPE, because getItemViewType returns the constant while
     * onCreateViewHolder and onBindViewHolder compare against this field.
     */
    final int answerViewType = 1;
    /**
     * Supplied by the activity and reused as-is for the single header row at position 0.
     */
    View headerView;
    private ArrayList<Answer> answers;
    private int answerItemLayout;
    private ThreadObject thread;
    private ThreadDetailActivity activity;
    /**
     * Built in the constructor, then replaced on every answer bind with placeholder options chosen
     * by the answerer's gender.
     */
    private DisplayImageOptions profileImageOptions;
    AnalyticsController analyticsController;
    /**
     * Rebuilt by buildShareDialog on each share, so they always describe the answer shared most
     * recently.
     */
    private TextHandler.Generator shareTextFull;
    private TextHandler.Generator shareTextSummary;
    NotificationsDataHandler notificationsHandler;


    /**
     * The answers list is kept by reference rather than copied, so once notified, counts and
     * positions follow whatever the activity adds to or removes from it. Image options start with
     * the default profile placeholder and full caching.
     */
    public ThreadDetailActivityAdapter(ArrayList<Answer> answers, int answerItemLayout, View headerView, ThreadObject threadObject, ThreadDetailActivity activity) {
        this.answers = answers;
        this.answerItemLayout = answerItemLayout;
        this.headerView = headerView;
        thread = threadObject;
        this.activity = activity;
        profileImageOptions = MDisplayOptionsController.createOptionsWithCache(R.drawable.dummy_profile_pic, MDisplayOptionsController.CacheType.ALL);
        analyticsController = AnalyticsController.getInstance();
        notificationsHandler = NotificationsDataHandler.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type that none of the branches below handles.
        RecyclerView.ViewHolder mainViewHolder = null;
        Logg.logDebug("THREADDETAILADAPTER", "onCreateViewHolder");
        Logg.logDebug("THREADDETAILADAPTER", "type " + Integer.toString(viewType));
        // Answer rows are inflated with no parent, so they are given the list's full width here.
        if (viewType == answerViewType) {
            View answerView = LayoutInflater.from(activity).inflate(answerItemLayout, null);
            answerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mainViewHolder = new CustomViewHolder(answerView, viewType, activity);
        } else if (viewType == 0) {
            mainViewHolder = new CustomViewHolder(headerView, viewType, activity);
        } else if (viewType == SUGGESTED_VIEWTYPE_HEADER || viewType == RELATED_THREADS_HEADER || viewType == BLOG_HEADER) {
            View relatedThreadsHeader;
            SuggestedThreadsHeaderViewBuilder.ViewHolder viewHolder = null;
            relatedThreadsHeader = SuggestedThreadsHeaderViewBuilder.inflateHeader(activity, viewType);
            viewHolder = (SuggestedThreadsHeaderViewBuilder.ViewHolder) relatedThreadsHeader.getTag();
            return viewHolder;
        } else if (viewType == SUGGESTED_VIEWTYPE) {
            QuestionViewBuilder.ViewHolder viewHolder;
            View threadView = QuestionViewBuilder.createEmptyThreadItemView(activity, "ThreadDetailSuggestion");
            viewHolder = (QuestionViewBuilder.ViewHolder) threadView.getTag();
            mainViewHolder = viewHolder;
        }else if (viewType == RELATED_THREADS){
            View suggestedQuestionView;
            SuggestedQuestionViewBuilder.ViewHolder suggestedViewHolder = null;
            suggestedQuestionView = SuggestedQuestionViewBuilder.inflateListItem(activity);
            suggestedViewHolder = (SuggestedQuestionViewBuilder.ViewHolder) suggestedQuestionView.getTag();
            mainViewHolder = suggestedViewHolder;
        }else if (viewType == NODOCANSWERS) {
            // The no-doctor-answers row carries no data, so onBindViewHolder binds nothing for it.
            NoDocAnswersViewBuilder.ViewHolder viewHolder = (NoDocAnswersViewBuilder.ViewHolder) NoDocAnswersViewBuilder.createView(activity).getTag();
            mainViewHolder = viewHolder;
        }else if(viewType == SESSION){
            SessionInfoViewBuilder.ViewHolder viewHolder =
                    (SessionInfoViewBuilder.ViewHolder) SessionInfoViewBuilder.createView(activity).getTag();
            mainViewHolder = viewHolder;
        }else if (viewType == BLOGS){
            SuggestedBlogViewHolder viewHolder =
                    (SuggestedBlogViewHolder) SuggestedBlogViewHolder.createView(activity).getTag();
            mainViewHolder = viewHolder;
        }
        else if(viewType == LOAD_MORE){
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) LoadMoreViewHolder.create(activity).getTag();
            mainViewHolder = viewHolder;
        }

        return mainViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Logg.logDebug("THREADDETAILADAPTER", "onBindViewHolder");
        // The start time is used only for the debug log at the end of the method.
        Long startTime = new Date().getTime();

        int curViewType = getItemViewType(position);

        if (curViewType == 0) {
            CustomViewHolder headerHolder = (CustomViewHolder)viewHolder;
            bindHeaderItem(headerHolder);
        }

        if (curViewType == answerViewType) {
            CustomViewHolder holder = (CustomViewHolder)viewHolder;
            // answerOffset counts the non-answer rows before this position, so subtracting it
            // gives the index into answers.
            int offset = answerOffset(position);
            Answer answer = answers.get(position - offset);
            // True only for the first answer, which is the only row allowed to show the save hint.
            boolean relatedVisible = position - offset == 0;
            bindAnswerItem(holder, answer, relatedVisible);
        }
        else if (curViewType == SUGGESTED_VIEWTYPE_HEADER || curViewType == RELATED_THREADS_HEADER
                || curViewType == BLOG_HEADER) {
            Logg.logDebug("THREADDETAILADAPTER", "suggestion header");
            SuggestedThreadsHeaderViewBuilder.ViewHolder headerHolder = ((SuggestedThreadsHeaderViewBuilder.ViewHolder) viewHolder);
            headerHolder.bindHeaderText();
        }
        else if (curViewType == SUGGESTED_VIEWTYPE) {
            Logg.logDebug("THREADDETAILADAPTER", "suggestions");
            // Suggested threads start right after their header row; suggestedThreadsOffset counts
            // every row before them.
            int offset = suggestedThreadsOffset();
            ThreadObject thread = suggestedThreads.threads.get(position-offset);

            QuestionViewBuilder.ViewHolder holder = (QuestionViewBuilder.ViewHolder) viewHolder;
            holder.bindAskerInfo(thread, true);
        }
        else if (curViewType == RELATED_THREADS) {

            // Related threads follow their header, which itself follows the first answer.
            int offset = relatedThreadsOffset();
            ThreadObject thread = relatedThreads.threads.get(position-offset);

            SuggestedQuestionViewBuilder.ViewHolder holder = (SuggestedQuestionViewBuilder.ViewHolder) viewHolder;
            holder.bindThread(thread, false);

        }else if (curViewType == NODOCANSWERS) {
            // Nothing to bind for the no-doctor-answers view
        }
        else if(curViewType == SESSION) {
            // The session row is filled from the adapter's own thread, not from a list.
            SessionInfoViewBuilder.ViewHolder holder = (SessionInfoViewBuilder.ViewHolder) viewHolder;
            holder.bind(thread);
        }else if(curViewType == BLOGS){
            SuggestedBlogViewHolder holder = (SuggestedBlogViewHolder) viewHolder;
            int offset = suggestedBlogsOffset();
            BlogObject blog = suggestedBlogs.get(position-offset);
            // The two flags tell the blog row whether it is first or last in the block; with 3
            // blogs, index 0 gets (true, false) and index 2 gets (false, true).
            holder.bind(blog, position-offset == 0, position-offset == suggestedBlogs.size()-1);
        } else if (curViewType == LOAD_MORE){
            LoadMoreViewHolder holder = (LoadMoreViewHolder) viewHolder;
            holder.setupLoadMore();
        }
        Logg.logDebug("THREADDETAILADAPTER", "updated UI in " + (new Date().getTime() - startTime) + " msecs");
    }

    @Override
    public int getItemCount() {
        // Starts with every answer plus the header row. Each optional row and each non-empty block
        // then adds its rows, with one extra for a block's header. Example: 3 answers, session
        // info shown, load more shown and 2 related threads give 3+1+1+1+(2+1) = 9 rows.
        int itemsCount =  answers.size() + 1;
        if (!loadMoreHidden) itemsCount++;
        if (hasSessionInfo) itemsCount++;
        if (hasNoDocAnswers) itemsCount++;
        if (suggestedThreads != null && !suggestedThreads.isEmpty()) {
            itemsCount += suggestedThreads.threads.size() + 1;
        }
        // Related threads count only when there is at least one answer, matching getItemViewType,
        // which nests that block inside the answers section.
        if (answers.size() > 0 && relatedThreads != null && !relatedThreads.isEmpty()) {
            itemsCount += relatedThreads.threads.size() + 1;
        }

        if (suggestedBlogs != null && !suggestedBlogs.isEmpty()) {
            itemsCount += suggestedBlogs.size() + 1;
        }

        return itemsCount;
    }

    /**
     * Row types for the header and the answers; the other row types are the int constants further
     * down, and all values must stay distinct.
     */
    static class ViewType {
        private static final int HEADER_VIEWTYPE = 0;
        private static final int ANSWER_VIEWTYPE = 1;

    }
    public static class CustomViewHolder extends  RecyclerView.ViewHolder {
        /**
         * Stored in answerIndex to mark the kind of row a holder was built for: 1 for answers, 0
         * for the header.
         */
        static int firstAnswerIndex = 1;
        static int noAnswersIndex = 0;

        ProfilePictureViewBuilder.ViewHolder profilePicture;
        public TextView answerText;
        public TextView answererName;
        public TextView optionsItem;
        public ImageView answerPic;
        public TextView doctorType;
        public TextView separatorDot;
        public TextView friendsStatus;
        public TextView topRightButton;
        public TextView levelText;
        public View frame;
        public View noAnswersLayout;
        public View friendButton;
        public View optionsButton;
        Context context;
        View feedbackView;
        View likeButton;
        TextView numLikes;
        ImageView likesIcon;
        TextView shareButton;
        View helpfulByAskerText;
        View helpfulByAskerImage;
        View bestAnswerImage;
        View bestAnswerText;
        View ftueSave;
        View docPlusIcon;
        ImageView superMomBadgeImage;

        int answerIndex;

        /**
         * Answer-row views are looked up only for the answer type. Any other type is the header,
         * where only the no-answers layout is looked up, so the answer fields stay null in header
         * holders.
         */
        public CustomViewHolder(View itemView, int type, Context context) {
            super(itemView);
            this.context = context;
            if (type == ViewType.ANSWER_VIEWTYPE) {
                answerText = (TextView) itemView.findViewById(R.id.tv_answer);
                // Linkify runs here once and again in fillAnswerDetails after the answer text is
                // set.
                StringUtils.linkify(answerText, (Activity) context);
                answererName = (TextView) itemView.findViewById(R.id.tv_answerer_name);
                optionsItem = (TextView) itemView.findViewById(R.id.answer_subview_optionsItem);
                answerPic = (ImageView) itemView.findViewById(R.id.iv_answerPic);
                doctorType = (TextView) itemView.findViewById(R.id.doctorType);
                separatorDot = (TextView) itemView.findViewById(R.id.separator_dot);
                friendsStatus = (TextView) itemView.findViewById(R.id.tv_friends_status);
                topRightButton = (TextView) itemView.findViewById(R.id.top_right_button);
                levelText = (TextView) itemView.findViewById(R.id.tv_level);
                friendButton = itemView.findViewById(R.id.btn_friend);
                optionsButton = itemView.findViewById(R.id.answer_options_button);
                View profileView = itemView.findViewById(R.id.profile);
                docPlusIcon = itemView.findViewById(R.id.doc_plus_icon);
                frame = itemView.findViewById(R.id.frame);
                feedbackView = itemView.findViewById(R.id.view_feedback);
                likeButton = itemView.findViewById(R.id.btn_like);
                numLikes = (TextView) itemView.findViewById(R.id.numLikes);
                likesIcon = (ImageView) itemView.findViewById(R.id.tv_likes);
                shareButton = (TextView)itemView.findViewById(R.id.btn_share);
                helpfulByAskerText = itemView.findViewById(R.id.tvHelpfulByAsker);
                helpfulByAskerImage = itemView.findViewById(R.id.imgHelpfulByAsker);
                bestAnswerImage = itemView.findViewById(R.id.imgBestAnswer);
                bestAnswerText = itemView.findViewById(R.id.tvBestAnswer);
                ftueSave = itemView.findViewById(R.id.ftue_save);
                superMomBadgeImage = (ImageView)itemView.findViewById(R.id.supermom_badge);

                // Wraps the profile sub-view so that size, border and click handling can be set on
                // each bind.
                profilePicture = new ProfilePictureViewBuilder.ViewHolder(profileView, (Activity)context);
                answerIndex = firstAnswerIndex;
            }
            else {
                noAnswersLayout = itemView.findViewById(R.id.no_answers_layout);
                answerIndex = noAnswersIndex;
            }

        }

        /**
         * Shows the like count and picks the filled or empty like icon from answer.isLiked. It
         * reads only the Answer, so callers change the Answer first and call this afterwards.
         */
        void updateLikeState(Answer answer) {
            numLikes.setText("" + answer.likesNum);
            MainApplication.getInstance().data.userMain.getUserId().equals(answer.answerer);

            ImageView likesView = (ImageView)itemView.findViewById(R.id.tv_likes);
            if (answer.isLiked) {
                likesView.setImageResource(R.drawable.like_answer_fulfilled);
            }
            else {
                likesView.setImageResource(R.drawable.like_answer_unfulfilled);
            }
        }
    }

    /**
     * Doctor answers get the plus icon, the small_40_stroke size and a bright green border, with
     * no level. Other answers show the level and use small_40. Service-admin answers hide the
     * level in either case, and tapping the picture opens the answerer's profile.
     */
    public void bindAnswererBadges(final CustomViewHolder holder, final Answer answer){

        if(answer.isDocAnswer){
            holder.docPlusIcon.setVisibility(View.VISIBLE);
            holder.levelText.setVisibility(View.GONE);
            holder.profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40_stroke);
            holder.profilePicture.setBorderColor(activity.getResources().getColor(R.color.bright_green));
        }else {
            holder.docPlusIcon.setVisibility(View.GONE);
            holder.levelText.setVisibility(View.VISIBLE);
            holder.profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        }

        if (answer.userType == Constants.UserType.SERVICEADMIN) {
            holder.levelText.setVisibility(View.GONE);
        }

        holder.profilePicture.bind(answer.answererProfilePic, answer.answererName, answer.answererIsMale, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswererProfile(answer);
            }
        });
    }

    // Item order: header, session info, no-doctor-answers notice, first answer,
    // related threads, remaining answers, load more, suggested threads, blogs.
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return ViewType.HEADER_VIEWTYPE;
        }
        // Starts at 1 because position 0 is the header.
        int offset = 1;
        if (hasSessionInfo) {
            if (position < offset+1) {
                return SESSION;
            }
            offset += 1;
        }
        if (hasNoDocAnswers) {
            if (position < offset+1) {
                return NODOCANSWERS;
            }
            offset += 1;
        }
        if (answers.size() > 0) {
            if (position < offset+1) {
                return ViewType.ANSWER_VIEWTYPE;
            }
            offset += 1;

            if (relatedThreads != null && !relatedThreads.isEmpty()) {
                if (position < offset+1) {
                    return RELATED_THREADS_HEADER;
                }
                offset += 1;
                if (position < offset+relatedThreads.threads.size()) {
                    return RELATED_THREADS;
                }
                offset += relatedThreads.threads.size();
            }

            // Covers the answers after the first one, which are answers.size()-1 rows.
            if (position < offset+answers.size()-1) {
                return ViewType.ANSWER_VIEWTYPE;
            }
            offset += answers.size()-1;
        }

        if ( !loadMoreHidden) {
            if (position < offset+1) {
                return LOAD_MORE;
            }
            offset += 1;
        }
        if (suggestedThreads != null && !suggestedThreads.isEmpty()) {
            if (position < offset+1) {
                return SUGGESTED_VIEWTYPE_HEADER;
            }
            offset += 1;
            if (position < offset+suggestedThreads.threads.size()) {
                return SUGGESTED_VIEWTYPE;
            }
            offset += suggestedThreads.threads.size();
        }
        if (suggestedBlogs != null && !suggestedBlogs.isEmpty()) {
            if (position < offset+1) {
                return BLOG_HEADER;
            }
            offset += 1;
            if(position < offset+suggestedBlogs.size()) {
                return BLOGS;
            }
        }
        return EXPERT_REC_HEADER;
    }

    /**
     * These setters only store the value and do not notify the RecyclerView, so the caller has to
     * trigger a refresh for rows to appear, move or disappear.
     */
    public void setSuggestedThreads(SuggestedThreadsObject suggestedThreads) {
        this.suggestedThreads = suggestedThreads;
    }

    public void setRelatedThreads(SuggestedThreadsObject relatedThreads) {
        this.relatedThreads = relatedThreads;
    }

    /**
     * Setting null removes the related block, header included, from both the count and the layout.
     */
    public void clearRelatedThreads(){
        relatedThreads = null;
    }

    public void setNoDocAnswers(Boolean flag){
        hasNoDocAnswers = flag;
    }

    public void setSessionInfoShown(Boolean flag){
        hasSessionInfo = flag;
    }

    public void setLoadMoreHidden(Boolean flag){
        loadMoreHidden = flag;
    }

    public void setSuggestedBlogs(ArrayList<BlogObject> suggestedBlogs) {
        this.suggestedBlogs = suggestedBlogs;
    }

    /**
     * Returns the number of non-answer rows before the answer at position. For the first answer
     * that is the header, session-info and no-doctor-answers rows; later answers also count the
     * related block with its header. Example: session info shown and 2 related threads; position 2
     * gives 2 (answers[0]) and position 6 gives 2+3 = 5 (answers[1]). Meaningful only for
     * positions that getItemViewType reports as answers.
     */
    int answerOffset(int position){
        int offset = 1;
        if (hasSessionInfo) {
            offset += 1;
        }
        if (hasNoDocAnswers) {
            offset += 1;
        }
        // The first answer sits before the related block, so its offset leaves the block out.
        if (position < offset+1) return offset;
        if (relatedThreads != null && !relatedThreads.threads.isEmpty())
        offset += relatedThreads.threads.size()+1;
        return offset;
    }

    /**
     * First position of a related thread: 2 for the header row and the first answer, one each for
     * the session-info and no-doctor-answers rows, and one for the related header. Example: with
     * session info only this gives 4, so position 4 is relatedThreads.threads[0].
     */
    int relatedThreadsOffset() {
        int offset = 2;
        if (hasSessionInfo) {
            offset += 1;
        }
        if (hasNoDocAnswers) {
            offset += 1;
        }
        offset += 1;
        return offset;
    }

    /**
     * First position of a suggested thread: the header row plus all answers, load more, session
     * info, no-doctor-answers, the related block when shown, and finally the suggested header.
     * Example: 3 answers, load more, session info and 2 related threads give 4+1+1+3+1 = 10.
     */
    int suggestedThreadsOffset(){
        int offset = answers.size()+1;
        if (!loadMoreHidden) offset += 1;
        if (hasSessionInfo) {
            offset += 1;
        }
        if (hasNoDocAnswers) {
            offset += 1;
        }
        if (answers.size() > 0 && relatedThreads != null && !relatedThreads.isEmpty()) {
            offset += relatedThreads.threads.size()+1;
        }
        offset += 1;
        return offset;
    }

    /**
     * The same sum as suggestedThreadsOffset, plus the suggested-thread block with its header,
     * then one for the blog header. With the example there and 2 suggested threads, the blog
     * header is at 12 and blogs start at 13.
     */
    int suggestedBlogsOffset(){
        int offset = answers.size()+1;
        if (!loadMoreHidden) offset += 1;
        if (hasSessionInfo) {
            offset += 1;
        }
        if (hasNoDocAnswers) {
            offset += 1;
        }
        if (answers.size() > 0 && relatedThreads != null && !relatedThreads.isEmpty()) {
            offset += relatedThreads.threads.size()+1;
        }

        if (suggestedThreads != null && !suggestedThreads.isEmpty()) {
            offset += suggestedThreads.threads.size()+1;
        }
        offset += 1;
        return offset;
    }


    /**
     * Row type ids for the remaining rows; they must differ from each other and from 0 and 1 in
     * ViewType. EXPERT_REC_HEADER is only the fallback return of getItemViewType.
     */
    private static final int SESSION = 8;
    private static final int SUGGESTED_VIEWTYPE_HEADER = 4;
    private static final int SUGGESTED_VIEWTYPE = 5;
    private static final int NODOCANSWERS = 7;
    private static final int RELATED_THREADS = 3;
    private static final int RELATED_THREADS_HEADER = 2;
    private static final int BLOG_HEADER = 9;
    private static final int BLOGS = 10;
    private static final int LOAD_MORE = 11;
    private static final int EXPERT_REC_HEADER = 6;


    /**
     * The header holder always has answerIndex 0; the no-answers layout inside the header is
     * hidden once there is at least one answer.
     */
    private void bindHeaderItem(CustomViewHolder holder) {
        if (holder.answerIndex == 0) {
            if (answers != null && answers.size() != 0) {
                holder.noAnswersLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * showFtue is true only for the first answer row.
     */
    private void bindAnswerItem(final CustomViewHolder holder, final Answer answer, boolean showFtue) {
        fillAnswerDetails(holder, answer);

        // Reset first because holders are recycled; a holder that showed the hint for an earlier
        // row would otherwise keep it.
        holder.ftueSave.setVisibility(View.GONE);
        //No Ftue Save for myanswer
        if (showFtue && !answer.answerer.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId())) {
            // The preference is set as soon as the hint is shown, so later binds read it and skip
            // the hint.
            if (!SharedPrefs.getInstance().getAnswerSaved()) {
                holder.ftueSave.setVisibility(View.VISIBLE);
                SharedPrefs.getInstance().setAnswerSaved();
            }
        }
    }

    /**
     * Fills every view of an answer row from the Answer and installs all its click listeners. The
     * friend actions call it again after changing answer.friendStatus, to redraw the row.
     * Visibilities are set in both branches because RecyclerView reuses holders for different
     * answers.
     */
    private void fillAnswerDetails(final CustomViewHolder holder, final Answer answer) {
        holder.answerText.setText(answer.body);
        StringUtils.linkify(holder.answerText, (Activity) holder.context);
        // The parent detail line is shown only when the answer has a parent type and the
        // answerer is not the second system user. The Super Mom tag replaces the level text.
        if (answer.answererParentType != null && !answer.answererParentType.equals("") && !UserUtils.isSecondSystemUser(answer.answerer)) {
            holder.doctorType.setVisibility(View.VISIBLE);
            holder.separatorDot.setVisibility(View.GONE);
            // Example: a male answerer with parent type "expecting" and no Super Mom tag gets
            // "Expecting Father • " followed by the formatted time. A female Super Mom with
            // another parent type gets "Super Mom • Mother • " and the time.
            String parentType = answer.answererIsMale ? "Father" : "Mother";
            String optionalTagText = "";
            if(answer.answererIsSuperMom){
                holder.superMomBadgeImage.setVisibility(View.VISIBLE);
                holder.levelText.setVisibility(View.GONE);
                optionalTagText = "Super Mom";
            }
            else {
                holder.superMomBadgeImage.setVisibility(View.GONE);
                holder.levelText.setVisibility(View.VISIBLE);
            }
            // buildHeaderText returns a Spanned; concatenating it with a String uses its text,
            // which is "Super Mom • " or empty when there is no tag.
            Spanned detailText = buildDetailText(buildHeaderText(optionalTagText) + (answer.answererParentType.equals("expecting")
                            ? "Expecting " + parentType : parentType),
                            StringUtils.formatTime(answer.timestamp, true));
            holder.doctorType.setText(detailText);
        } else {
            holder.doctorType.setVisibility(View.GONE);
            holder.separatorDot.setVisibility(View.GONE);
        }

        // Doctor answers overwrite the detail line set above with the capitalised doctor type and
        // the time, e.g. "dr..." becomes "Dr...".
        if(answer.isDocAnswer){
            holder.doctorType.setVisibility(View.VISIBLE);
            holder.separatorDot.setVisibility(View.GONE);
            String doctorText = answer.answererDoctorType;
            if (doctorText != null && doctorText.length() > 0) {
                doctorText = doctorText.substring(0, 1).toUpperCase() + doctorText.substring(1);
            }
            Spanned detailText = buildDetailText(doctorText, StringUtils.formatTime(answer.timestamp, true));
            holder.doctorType.setText(detailText);
        } else{
            // A service-admin answer that is not a doctor answer hides the detail line. An answer
            // that is neither keeps what the parent-type branch set.
            if (answer.userType == Constants.UserType.SERVICEADMIN) {
                holder.doctorType.setVisibility(View.GONE);
                Spanned detailText = buildDetailText("ServiceAdmin", StringUtils.formatTime(answer.timestamp, true));
                holder.doctorType.setText(detailText);
            }
        }

        if(answer.answererIsMale)
            profileImageOptions = MDisplayOptionsController.createRgb565Options(R.drawable.male_dummy);
        else
            profileImageOptions =  MDisplayOptionsController.createRgb565Options( R.drawable.female_dummy);

        // The name is passed through StringUtils.truncate with a limit of 25.
        holder.answererName.setText(StringUtils.truncate(answer.answererName, 25));
        bindAnswererBadges(holder, answer);
        bindFriendStatus(holder, answer);
        // The text is set even when bindAnswererBadges has hidden the level view.
        holder.levelText.setText(""+answer.userLevel);

        holder.answererName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswererProfile(answer);
            }
        });


        final String answerId = answer.answerId;
        // Only the first image is shown, loaded at size s300 with one placeholder for loading,
        // empty and failed loads. Tapping it opens ViewPicture with that image under
        // "BitmapImage".
        if (answer.images.isEmpty()) {
            holder.answerPic.setVisibility(View.GONE);
        } else {
            holder.answerPic.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_cover_pic)
                    .showImageForEmptyUri(R.drawable.default_cover_pic)
                    .showImageOnFail(R.drawable.default_cover_pic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).build();
            MImageLoader.getInstance().displayImage(ImageController.getImageUrl(
                    answer.images.get(0), ImageController.Size.s300), holder.answerPic, options);


            holder.answerPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewPicture.class);
                    intent.putExtra("BitmapImage", answer.images.get(0));
                    activity.startActivity(intent);
                }
            });
            holder.answerPic.setVisibility(View.VISIBLE);
        }

        // The edit-menu item appears only on the current user's own answer; the id match ignores
        // case.
        if(answer.answerer.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId()))
            holder.optionsItem.setVisibility(View.VISIBLE);
        else
            holder.optionsItem.setVisibility(View.GONE);

        // An own answer is refused with a toast before anything changes. Otherwise the tap is
        // recorded with the session handler and the like is toggled.
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = MainApplication.getInstance().data.userMain.getUserId();
                if (answer.answerer.equals(user)) {
                    ToastMain.showToast("You cannot thank your own answer", "You cannot mark helpful your own answer");
                    return;
                }

                UserSessionHandler.getInstance().markThankClicked();
                toggleLikeAnswer(v, answer, holder);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAnswer(answer);
            }
        });

        holder.updateLikeState(answer);

        holder.optionsItem.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetailAdapter.editAnswerPressed,
                        "UserId", MainApplication.getInstance().data.userMain.getUserId());

                showOwnAnswerOptions(answer, v);
            }
        });

        holder.optionsButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                // Opening the menu hides the save hint for this row.
                holder.ftueSave.setVisibility(View.GONE);
                showAnswerOptions(answer, holder.optionsButton);
            }
        });
        // The row's tag holds the Answer it currently shows.
        holder.itemView.setTag(answer);


        if(answer.helpfulToAsker){
            holder.helpfulByAskerText.setVisibility(View.VISIBLE);
            holder.helpfulByAskerImage.setVisibility(View.VISIBLE);
        }
        else{
            holder.helpfulByAskerText.setVisibility(View.GONE);
            holder.helpfulByAskerImage.setVisibility(View.GONE);
        }

        if (answer.isBestAnswer) {
            holder.bestAnswerText.setVisibility(View.VISIBLE);
            holder.bestAnswerImage.setVisibility(View.VISIBLE);
        }
        else{
            holder.bestAnswerText.setVisibility(View.GONE);
            holder.bestAnswerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Menu for the current user's own answer. Edit reopens PostAnswerDialog on this thread with
     * the answer and true. Delete asks for confirmation, deletes through DialogUtils and, once
     * deleted, reloads the thread through the activity and shows a toast.
     */
    private void showOwnAnswerOptions(final Answer answer, View v) {
        EditEntityDialog editDialog = new EditEntityDialog(activity);
        editDialog.addItem("Edit answer", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Logg.logDebug("THREADDETAILADAPTER", "Deleted answer : " + answer.answerId);
                PostAnswerDialog.newInstance(thread, answer, true).show(activity.getFragmentManager(), "Dialog frag");
            }
        });
        editDialog.addConfirmItem(activity, "Delete answer", "Are you sure you would like to delete?", new TaskCallback2() {
            @Override
            public void onStart() {
                DialogUtils.deleteEntity(answer.answerId, DialogUtils.EntityToModify.ANSWER, new DialogUtils.DialogUtilsCallback() {
                    @Override
                    public void onDeleted(String id) {
                        if (activity != null) {
                            activity.loadThreadDetail(answer.answerId, true, false);
                            ToastMain.showToast(null, "Your answer was successfully deleted");
                        }
                    }
                });
            }
        });
        // The menu is anchored to the tapped view and opens from its top-left.
        editDialog.anchorTo(v);
        editDialog.setGravity(Gravity.LEFT | Gravity.TOP);
        editDialog.showIfNotEmpty(true);
    }

    /**
     * Menu for any answer, with save or unsave, report and reply entries; the save label follows
     * answer.isSaved at the moment the menu is built.
     */
    public void showAnswerOptions(final Answer answer, View v) {
        FlurryObject.logEventWithValue(FlurryObject.App.ReportSpam.reportOptions, "activity", "answer");
        ListDialog answerOptionsDialog = new ListDialog(activity);
        answerOptionsDialog.addItemWithIcon(answer.isSaved ? "Unsave answer" : "Save answer", ContextCompat.getDrawable(activity, R.drawable.save_icon), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("Feature", "answer");
                // Logged before the request, so action holds the saved state from before the
                // toggle.
                params.put("action", answer.isSaved);
                FlurryObject.logEventMap(FlurryObject.EventTags.Forum.toggleSaveInfo, params);

                ForumNetworker.toggleSaveAnswer(thread.threadId, answer.answerId, new ForumNetworker.NetworkCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // The server's result is taken as the new saved state, and the
                        // confirmation dialog shows only when the answer ends up saved. A failure
                        // leaves isSaved as it was.
                        answer.isSaved = (Boolean) result;
                        if (answer.isSaved) {
                            SavedInfoDialog.newInstance(SavedInfoDialog.ActionType.SAVED_ANSWER).show(activity.getFragmentManager(), "SaveAnswer");
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        answerOptionsDialog.addItemWithIcon("Report Answer", ContextCompat.getDrawable(activity, R.drawable.reportspam_icon), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.FORUM, ReportSpamController.SPAM_ITEM_TYPE.ANSWER, answer.answerId, activity);
            }
        });
        answerOptionsDialog.addItemWithIcon("Reply", ContextCompat.getDrawable(activity, R.drawable.notification_reply), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetailAdapter.commentClicked, "answerId", answer.answerId);

                openAnswerDetail(answer, thread);
            }
        });
        answerOptionsDialog.show();
    }

    /**
     * Stops if there is no connection. The thread extra is the thread's first image, or an empty
     * string when it has none. The result comes back to the activity under request code 3001.
     */
    private void openAnswerDetail(Answer answer, ThreadObject threadObject) {
        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }
        ToastMain.showToast("openAnswerDetail : " + answer.answerId);
        Intent intent = new Intent(activity, AnswerDetailActivity.class);
        intent.putExtra("answerId", answer.answerId);
        intent.putExtra("thread", threadObject.images.isEmpty() ? "" : threadObject.images.get(0));
        intent.putExtra("answer", answer);
        activity.startActivityForResult(intent, 3001);
    }

    /**
     * The two system users open a chat screen keyed by their id instead of a profile. Everyone
     * else is resolved through the deeplink controller as a USER_PROFILE node, with the id also
     * sent as profileId. Both paths start with FLAG_ACTIVITY_NEW_TASK.
     */
    private void openAnswererProfile(Answer answer) {

        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }

        if (UserUtils.isFirstSystemUser(answer.answerer) || UserUtils.isSecondSystemUser(answer.answerer)) {
            Intent intent = new EachChatActivity.IntentBuilder()
                    .setThreadId(answer.answerer)
                    .buildIntent(activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }else {
            final Intent userDetailIntent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity,
                    new ContentNode(FeatureId.USER_PROFILE, answer.answerer));
            userDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            userDetailIntent.putExtra("profileId", answer.answerer);
            activity.startActivity(userDetailIntent);
        }
    }

    /**
     * Called after toggleLikeAnswer has already changed the Answer. The PUT body carries only the
     * answer and user ids; likeState is used locally, to tell the notification handler whether the
     * answer is now liked. A request error and a failure to build the body both call undoLike.
     */
    private void sendLikeRequest(final Answer answer, final CustomViewHolder holder, final int likeState, final boolean oldDislikedStatus){
        String url = Router.Answer.like();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("answerId", answer.answerId);
            jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            MainApplication.getInstance().sendRequest(Request.Method.PUT, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logg.logDebug("likeAnswer success", response.toString());
                    // Only the thread's asker has the answered-question flag updated; for example,
                    // likeState 1 passes true.
                    if (thread.asker.equals(MainApplication.getInstance().data.userMain.getUserId())) {
                        notificationsHandler.updateAnsweredQuestionFlag(answer.answerId, likeState == 1);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("SERVER ERROR", "likeAnswer" + error.getLocalizedMessage());
                    ToastMain.showToast("likeAnswer send failed");
                    undoLike(holder, answer);
                }
            }, null);
        }catch (JSONException e){
            undoLike(holder, answer);
            e.printStackTrace();
        }
    }

    /**
     * If the request body cannot be built or the request fails, the local toggle is undone: the
     * like flag and count go back, and the change is broadcast and redrawn.
     */
    private void undoLike(CustomViewHolder holder, Answer answer) {
        // The Answer already holds the optimistic value, so undoing means inverting it: an answer
        // liked locally from 4 to 5 goes back to 4 and unliked.
        if (answer.isLiked) {
            answer.likesNum--;
            answer.isLiked = false;
        }
        else {
            answer.likesNum++;
            answer.isLiked = true;
        }


        // Sends the restored state as a forum update so that receivers of the earlier optimistic
        // broadcast get the corrected value.
        LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadAnswerLiked(thread.threadId, answer.answerId, answer.isLiked).toIntent());
        holder.updateLikeState(answer);
        notifyDataSetChanged();
    }

    /**
     * Own answers hide the friend status, friend button and options button, then stop here. For
     * other answers the options button shows, and the friend button and its label follow the
     * answerer's user type and friendStatus; bindAddFriendButton may hide the button again.
     */
    private void bindFriendStatus(final CustomViewHolder holder, final Answer answer){
        if (answer.answerer.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId())) {
            holder.friendsStatus.setVisibility(View.GONE);
            holder.friendButton.setVisibility(View.GONE);
            holder.optionsButton.setVisibility(View.GONE);
            return;
        }
        ScreenUtils.setPaddingDp(15, 5, holder.topRightButton, activity);
        holder.friendsStatus.setVisibility(View.GONE);
        holder.optionsButton.setVisibility(View.VISIBLE);
        // Only USER answerers get the friend button at this step; the status switch below can
        // override it.
        switch (answer.userType) {
            case USER:
                holder.friendButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.friendButton.setVisibility(View.GONE);
        }


        // Example: a REQUEST_PENDING answerer shows "Confirm Friend" in the primary color, while
        // FRIEND or REQUEST_ACCEPTED hides the button and shows the friends-status text instead.
        switch (answer.friendStatus) {
            case NONE:
            case FRIEND_UNFRIENDED:
            case REQUEST_DELETED:
                holder.friendButton.setVisibility(View.VISIBLE);
                holder.topRightButton.setText("Add Friend");
                holder.topRightButton.setTextColor(activity.getResources().getColor(R.color.ColorPrimary));
                bindAddFriendButton(holder, answer);
                break;

            case REQUEST_SENT:
                holder.friendButton.setVisibility(View.VISIBLE);
                holder.topRightButton.setText("Request Sent");
                holder.topRightButton.setTextColor(activity.getResources().getColor(R.color.text_black_shade_5));
                bindAddFriendButton(holder, answer);
                break;
            case REQUEST_PENDING:
                holder.friendButton.setVisibility(View.VISIBLE);
                holder.topRightButton.setText("Confirm Friend");
                holder.topRightButton.setTextColor(activity.getResources().getColor(R.color.ColorPrimary));
                bindAddFriendButton(holder, answer);
                break;
            case FRIEND:
            case REQUEST_ACCEPTED:
                holder.friendButton.setVisibility(View.GONE);
                holder.friendsStatus.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Decides the final visibility of the friend button after bindFriendStatus has set its label.
     * The button is visible for USER answerers, hidden when the viewer is a service admin, and
     * hidden when a male viewer sees an answerer of the other gender with status NONE.
     */
    private void bindAddFriendButton(final CustomViewHolder holder, final Answer answer) {
        resetFriendButtonStyle(holder);
        switch (answer.userType) {
            case USER:
                holder.friendButton.setVisibility(View.VISIBLE);
                break;
            default:
                holder.friendButton.setVisibility(View.GONE);
        }

        if(MainApplication.getInstance().data.userMain.isServiceAdmin()){
                holder.friendButton.setVisibility(View.GONE);
        }

        if (MainApplication.getInstance().data.userMain.isMale) {
            if (answer.answererIsMale != MainApplication.getInstance().data.userMain.isMale &&
                    answer.friendStatus == FriendObject.FriendStatus.NONE) {
                holder.friendButton.setVisibility(View.GONE);
            }
        }
        // The status is read when the tap happens, so the action follows any optimistic change
        // made since binding. NONE, unfriended and deleted send a request, a sent request asks to
        // be cancelled, and a pending request is accepted.
        holder.friendButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                switch (answer.friendStatus) {
                    case NONE:
                    case FRIEND_UNFRIENDED:
                    case REQUEST_DELETED:

                        FlurryObject.logEvent(FlurryObject.App.NavDrawer.Forum.ThreadDetailAdapter.addFriend);
                        sendFriendRequest(holder, answer);
                        break;
                    case REQUEST_SENT:
                        confirmAddFriend(holder, answer);
                        break;
                    case REQUEST_PENDING:
                        acceptFriendRequest(holder, answer);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sets padding to 10/5, replacing the 15/5 that bindFriendStatus set just before, and sets
     * both texts to 10sp.
     */
    private void resetFriendButtonStyle(CustomViewHolder holder) {
        ScreenUtils.setPaddingDp(10, 5, holder.topRightButton, activity);
        holder.friendsStatus.setVisibility(View.GONE);
        holder.topRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        holder.friendsStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }


    /**
     * Tapping the friend button on a sent request asks whether to cancel it; only the positive
     * choice cancels.
     */
    private void confirmAddFriend(final CustomViewHolder holder, final Answer answer) {
        DialogUtils.showCancelRequestDialog(activity, new DialogUtils.DialogUtilsBinaryCallback() {
            @Override
            public void onPositive() {
                unfriend(holder, answer);
            }

            @Override
            public void onNegative() {
            }
        });
    }

    /**
     * Cancels a sent friend request. The status is set to NONE and the row redrawn before the
     * call; if FriendsHandler reports failure the old status is restored and the row redrawn, and
     * success needs no further work.
     */
    private void unfriend(final CustomViewHolder holder, final Answer answer) {
        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }
        final FriendObject.FriendStatus oldFriendStatus = answer.friendStatus;
        answer.friendStatus = FriendObject.FriendStatus.NONE;
        fillAnswerDetails(holder, answer);

        FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                answer.friendStatus = oldFriendStatus;
                fillAnswerDetails(holder, answer);
            }
        };
        FriendsHandler.cancelFriendRequest(answer.answerer, activity, callBack, FeatureId.THREAD_DETAIL);
    }

    /**
     * Follows the same optimistic pattern as unfriend: the row shows FRIEND at once and returns to
     * the earlier status if confirming fails.
     */
    private void acceptFriendRequest(final CustomViewHolder holder, final Answer answer) {
        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }
        final FriendObject.FriendStatus oldFriendStatus = answer.friendStatus;
        answer.friendStatus = FriendObject.FriendStatus.FRIEND;

        fillAnswerDetails(holder, answer);

        FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                answer.friendStatus = oldFriendStatus;
                fillAnswerDetails(holder, answer);
            }
        };
        FriendsHandler.confirmFriendRequest(answer.answerer, activity, callBack);
    }

    /**
     * Follows the same pattern with REQUEST_SENT, so the button reads "Request Sent" before the
     * server answers.
     */
    private void sendFriendRequest(final CustomViewHolder holder, final Answer answer) {
        if (!DialogUtils.checkInternetDialog(activity)) {
            return;
        }
        final FriendObject.FriendStatus oldFriendStatus = answer.friendStatus;
        answer.friendStatus = FriendObject.FriendStatus.REQUEST_SENT;

        fillAnswerDetails(holder, answer);


        FriendsHandler.FriendsHandlerCallBack callBack = new FriendsHandler.FriendsHandlerCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {
                answer.friendStatus = oldFriendStatus;
                fillAnswerDetails(holder, answer);
            }
        };
        FriendsHandler.sendFriendRequest(answer.answerer, activity, callBack, FeatureId.THREAD_DETAIL);
    }

    /**
     * Toggles the like locally, broadcasts and refreshes, then sends the request; with no network
     * nothing changes. likeState passed on is 1 for a like and 0 for an unlike. Example: an answer
     * with 2 likes that the user disliked becomes liked with 3 likes, and its dislike count drops
     * by one.
     */
    private void toggleLikeAnswer(View view, final Answer answer, final CustomViewHolder holder) {
        Logg.logDebug("THREADDETAILADAPTER", "likeAnswer");
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastMain.showToast(null, "Please check your internet connection");
            return;
        }
        boolean oldDislikedStatus = answer.isDisliked;
        int likeState = 0;

        RateUsDialog.suppressRateUs();
        RateUsDialog.maybeShow(activity);

        if (!answer.isLiked) {

            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetailAdapter.likeClicked,
                    "Intention", "LikeTheAnswer");


            // Hand-built JSON text for the analytics event; a null answerer is written as an empty
            // string.
            String likeAnswerParams = "{\"Answerer\":\"" + (answer.answerer != null ? answer.answerer : "") +
                        "\", \"AnswerLiker\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"AnswerId\":\"" + answer.answerId+ "\"}";
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetailAdapter.likeClicked, "Params",
                                        likeAnswerParams);

            analyticsController.onEvent(AppState.Event.THREAD_DETAIL_ANSWER_LIKE);
            answer.isLiked = true;
            answer.likesNum++;
            likeState = 1;

            // Liking removes any dislike, so the two flags are not both set after a like.
            if (answer.isDisliked) {
                answer.isDisliked = false;
                answer.dislikesNum--;
            }

            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadAnswerLiked(thread.threadId, answer.answerId, answer.isLiked).toIntent());
            notifyDataSetChanged();
        }
        else {
            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ThreadDetailAdapter.likeClicked,
                    "Intention", "UnlikeTheAnswer");

            analyticsController.onEvent(AppState.Event.THREAD_DETAIL_ANSWER_UNLIKE);
            answer.isLiked = false;
            answer.likesNum = answer.likesNum - 1;
            LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.threadAnswerLiked(thread.threadId, answer.answerId, answer.isLiked).toIntent());
            notifyDataSetChanged();
        }

        // Updates the tapped row directly, in addition to the full refresh requested above.
        holder.updateLikeState(answer);
        sendLikeRequest(answer, holder, likeState, oldDislikedStatus);

    }





    /**
     * Does nothing when ActivityUtils reports the activity invalid; otherwise builds and shows the
     * share dialog with the SHARED_POST feature.
     */
    public void shareAnswer(Answer answer) {
        if (ActivityUtils.isActivityInvalid(activity)) return;
        Dialog mDialog = buildShareDialog(answer, FeatureId.SHARED_POST);
        mDialog.show();
    }

    /**
     * The share text is built from the thread's id, shortened text and short identifier plus the
     * answerer's name, and the subject from the thread id alone. The title says "your" when the
     * current user wrote the answer, and the dialog gets a see-more limit of 3.
     */
    private Dialog buildShareDialog(Answer answer, FeatureId featureId) {
        shareTextFull = TextHandler.AnswerShare.createAnswerShare(
                thread.threadId, thread.shortenedText, thread.shortUniqueIdentifier, answer.answererName);
        shareTextSummary = TextHandler.AnswerShare.createAnswerIntroShare(thread.threadId);
        boolean fromMe = answer.answerer.equals(MainApplication.getInstance().data.userMain.getUserId());
        return new ShareExternalDialogBuilder()
                .setTitle(fromMe ? "Share your answer" : "Share this answer")
                .setIncludeValrenia(false)
                .setSeeMoreLimit(3)
                .setTextGenerator(shareTextFull)
                .setSubjectGenerator(shareTextSummary)
                .setFeature(featureId)
                .createDialog(activity);
    }

    /**
     * Joins a trimmed title and the time with " • ", leaving out the separator when the title is
     * empty: (" Pediatrician ", "5m") gives "Pediatrician • 5m" and ("", "5m") gives "5m". The
     * result goes through Html.fromHtml, so any markup in either string is interpreted.
     */
    Spanned buildDetailText(String title, String relativeTime){
        String textToSet = "";
        Boolean hasTitle = false;
        title = title.trim();
        if (!title.isEmpty()) {
            textToSet += title;
            hasTitle = true;
        }
        if (hasTitle){
            textToSet += " • ";
        }
        textToSet += relativeTime.trim();
        Logg.logDebug("THREADDETAILADAPTERtrim", textToSet);
        return (Html.fromHtml(textToSet));
    }

    /**
     * Works like buildDetailText without the time: "Super Mom" gives "Super Mom • " and an empty
     * title gives empty text, so the result can be put in front of another title.
     */
    Spanned buildHeaderText(String title){
        String textToSet = "";
        Boolean hasTitle = false;
        title = title.trim();
        if (!title.isEmpty()) {
            textToSet += title;
            hasTitle = true;
        }
        if (hasTitle){
            textToSet += " • ";
        }
        return (Html.fromHtml(textToSet));
    }

    /**
     * Only position 0 is the header, which is why every offset calculation starts from 1.
     */
    private boolean isHeaderPosition(int position) {
        return position == 0;
    }
}
