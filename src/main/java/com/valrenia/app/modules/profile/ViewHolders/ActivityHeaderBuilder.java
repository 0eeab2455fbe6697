/*
 * Builds and drives the header shown above the profile's content list: a row of tabs (asked,
 * answered, top answers, posts, saved posts) and an empty-state panel. createHeaderView inflates
 * the layout and stores a ViewHolder in the view's tag. bindProfile keeps the ParentProfileData,
 * lays out the tabs and installs the click listeners. Each tab click asks the fragment to switch
 * its list state and then re-runs updateTabColors, which reads listState and the current list from
 * the kept data to highlight one tab and show or hide the empty message. The highlight therefore
 * changes only if applyListState updates that same ParentProfileData.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.profile.Interfaces.AbstractProfileFragment;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.profile.Model.ProfileDataHelpers;
import com.valrenia.core.views.SingleClickListener;

public class ActivityHeaderBuilder {

    /**
     * The layout is inflated with a null parent, so the root's layout params are dropped. The
     * AbsListView params set next give it full width and content height.
     */
    public static View createHeaderView(final AbstractProfileFragment fragment) {

        View headerView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_userprofile_listheader, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder is kept only in the tag, so callers that bind data must cast getTag() back to
        // ViewHolder.
        headerView.setTag(new ViewHolder(headerView, fragment));

        return headerView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder {

        /**
         * Supplies the Activity for measuring the screen, the Resources for tab colours, and the
         * target of applyListState for every tab listener.
         */
        AbstractProfileFragment fragment;

        /**
         * Null until bindProfile runs. setupViews, updateTabColors and the tab listeners read this
         * field rather than a parameter, and the listeners read it at click time.
         */
        ParentProfileData profileData;

        @BindView(R.id.ask_ripple)
        View askRipple;
        @BindView(R.id.answer_ripple)
        View answerRipple;
        @BindView(R.id.posts_ripple)
        View postsRipple;
        @BindView(R.id.savedposts_ripple)
        View savedpostsRipple;
        @BindView(R.id.topAnswers)
        View topAnswers;
        @BindView(R.id.seperator0)
        View seperator0;
        @BindView(R.id.seperator1)
        View seperator1;
        @BindView(R.id.seperator2)
        View seperator2;
        @BindView(R.id.seperator3)
        View seperator3;

        @BindView(R.id.filter_header)
        View filter_header;

        @BindView(R.id.no_posts_layout)
        View no_posts_layout;

        @BindView(R.id.no_posts_layout_img)
        ImageView no_posts_layout_img;
        @BindView(R.id.no_post_text)
        TextView no_post_text;

        @BindView(R.id.tv_posts_sp)
        TextView tv_posts_sp;


        @BindView(R.id.tv_ask)
        TextView tvAsk;
        @BindView(R.id.tv_answer)
        TextView tvAnswer;
        @BindView(R.id.tv_topAnswers)
        TextView tvTopAnswers;
        @BindView(R.id.tv_posts)
        TextView tv_posts;
        @BindView(R.id.tv_savedPosts)
        TextView tv_savedPosts;

        /**
         * Same view as itemView, kept as a public handle to the inflated header.
         */
        public View rootView;

        public ViewHolder(View itemView, AbstractProfileFragment fragment) {
            super(itemView);
            this.fragment = fragment;
            this.rootView = itemView;
            // Binding fills the annotated fields and throws if the layout is missing any of their
            // ids.
            ButterKnife.bind(this, this.rootView);
        }

        @Override
        public void bindProfile(ParentProfileData data) {
            profileData = data;
            setupViews();
        }

        private void setupViews() {

            filter_header.setVisibility(View.VISIBLE);
            updateTabColors(profileData);
            Activity mActivity = fragment.getActivity();

            // When shouldShowActions() is true, the ask tab, the saved-posts tab and seperator2
            // and seperator3 are hidden, leaving the answer, top-answer and posts tabs. Otherwise
            // the top-answers tab and seperator0 are hidden.
            if (profileData.shouldShowActions()) {
                askRipple.setVisibility(View.GONE);
                seperator2.setVisibility(View.GONE);
                seperator3.setVisibility(View.GONE);
                savedpostsRipple.setVisibility(View.GONE);
                // getActivity() can return null. In that case the tab widths stay as the layout
                // defines them.
                if (mActivity != null){
                    // The three remaining tabs share the screen width equally
                    Point size = new Point();
                    mActivity.getWindowManager().getDefaultDisplay().getSize(size);
                    int width = size.x;
                    // The width uses integer division. For example, a 1080-pixel display gives 360
                    // per tab, and a 1081-pixel display also gives 360, leaving one pixel unused.
                    // All three tabs share this one params object.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                    answerRipple.setLayoutParams(lp);
                    topAnswers.setLayoutParams(lp);
                    postsRipple.setLayoutParams(lp);
                }
            } else {
                topAnswers.setVisibility(View.GONE);
                seperator0.setVisibility(View.GONE);
            }

            // Every tab handler follows the same pattern: it sets a list state on the fragment,
            // refreshes the highlight and empty panel from profileData, and logs an analytics
            // event.
            askRipple.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    fragment.applyListState(ProfileDataHelpers.ListState.ASKEDTHREADS);
                    updateTabColors(profileData);
                    FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.ViewProfile.forumClicked, "type", "asked");
                }
            });
            answerRipple.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    fragment.applyListState(ProfileDataHelpers.ListState.ANSWEREDTHREADS);
                    updateTabColors(profileData);
                    FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.ViewProfile.forumClicked, "type", "answers");
                }
            });

            topAnswers.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    fragment.applyListState(ProfileDataHelpers.ListState.TOPANSWEREDTHREADS);
                    updateTabColors(profileData);
                    FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.ViewProfile.forumClicked, "type", "helpful");
                }
            });

            postsRipple.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    fragment.applyListState(ProfileDataHelpers.ListState.POST);
                    updateTabColors(profileData);
                    // The posts and saved-posts events pass an empty key and value, while the
                    // three forum tabs send a "type" value.
                    FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.ViewProfile.postsClicked, "", "");
                }
            });
            savedpostsRipple.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    fragment.applyListState(ProfileDataHelpers.ListState.SAVED_POST);
                    updateTabColors(profileData);
                    FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.ViewProfile.savedPostsClicked, "", "");
                }
            });

        }

        /**
         * Shows or hides the empty panel according to show. It then rewrites both texts to match
         * data.listState, so the heading tv_posts_sp changes even when the panel is hidden. A
         * state outside these five cases leaves the previous texts in place.
         */
        public void setEmptyText(ParentProfileData data, boolean show) {
            no_posts_layout.setVisibility(show ? View.VISIBLE : View.GONE);
            // A null listState throws NullPointerException at this enum switch.
            switch (data.listState) {

                case POST:
                    no_post_text.setText("No posts yet");
                    tv_posts_sp.setText("Posts");
                    break;
                case ASKEDTHREADS:
                    no_post_text.setText("No question asked yet");
                    tv_posts_sp.setText("Asked questions");
                    break;
                case ANSWEREDTHREADS:
                    no_post_text.setText("No question answered yet");
                    tv_posts_sp.setText("0 Answers");
                    break;
                case TOPANSWEREDTHREADS:
                    no_post_text.setText("No top answers yet");
                    tv_posts_sp.setText("0 top Answers");
                    break;
                case SAVED_POST:
                    no_post_text.setText("You haven't saved any posts yet");
                    tv_posts_sp.setText("Saved Posts");
                    break;
            }
        }

        public void updateTabColors(ParentProfileData data) {

            // An empty current list shows the panel, and a single entry is enough to hide it. For
            // example, switching to saved posts with nothing saved gives size 0, so the panel is
            // shown.
            if (data.getCurrentList().size() == 0)
                setEmptyText(data, true);
            else
                setEmptyText(data, false);

            // All five tab labels are first reset to shade 5, and then only the active one is set
            // to shade 4. For the five known states, exactly one label ends up highlighted.
            tv_posts.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_5));
            tvAsk.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_5));
            tvAnswer.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_5));
            tv_savedPosts.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_5));
            tvTopAnswers.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_5));

            // Covers the same five states as setEmptyText. A state that matches none of them
            // leaves all labels at shade 5.
            switch (data.listState) {
                case POST:
                    tv_posts.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_4));
                    break;

                case ASKEDTHREADS:
                    tvAsk.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_4));
                    break;

                case ANSWEREDTHREADS:
                    tvAnswer.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_4));
                    break;

                case TOPANSWEREDTHREADS:
                    tvTopAnswers.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_4));
                    break;

                case SAVED_POST:
                    tv_savedPosts.setTextColor(fragment.getResources().getColor(R.color.text_black_shade_4));
                    break;
            }
        }
    }
}
