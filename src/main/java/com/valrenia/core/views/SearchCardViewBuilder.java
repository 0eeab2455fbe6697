/*
 * Builds the cards shown in global search results. Each card holds a header, a "see more" button
 * and one row per result of a single type: users, groups, questions or blogs. Every builder
 * inflates a layout, keeps its holder as the view's tag and binds data, and ViewHolder.bind picks
 * the row builder from the card's type string and adds each row to contentLayout. All holders
 * share the GlobalSearchTabViewActivity, reading its current query and fragment and asking it to
 * switch tabs or start activities. A row click logs an analytics event with the fragment's class
 * name and the search text before navigating.
 */
package com.valrenia.core.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.forum.ThreadDetailActivity;
import com.valrenia.core.activities.globalsearch.GlobalSearchTabViewActivity;
import com.valrenia.core.activities.globalsearch.TopSearchFragment;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.BlogObject;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.SearchCardObject;
import com.valrenia.core.models.ThreadObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchCardViewBuilder {

    /**
     * Relies on createView having stored the ViewHolder as the view's tag; the cast fails if the
     * tag holds anything else.
     */
    public static View createViewWithData(GlobalSearchTabViewActivity activity, SearchCardObject searchCard){
        View view = createView(activity);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.bind(searchCard);
        return view;
    }

    public static View createView(GlobalSearchTabViewActivity activity){
        // Inflated with no parent, so layout attributes on the layout's root are not applied; the
        // caller adds the view to its own container.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_searchcard, null);
        ViewHolder viewHolder = new ViewHolder(view, activity);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Extends RecyclerView.ViewHolder but is reached through the view tag; bind can run again on
     * the same holder because it clears earlier rows first.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        TextView headerText;
        public ImageView headerImage;
        public View moreButton;
        public View separator;
        RelativeLayout headerLayout;
        public View rootView;
        GlobalSearchTabViewActivity activity;

        public ViewHolder(View view, GlobalSearchTabViewActivity activity){
            super(view);
            this.activity = activity;
            rootView = view;

            moreButton = view.findViewById(R.id.btn_seemore);
            contentLayout = (LinearLayout) view.findViewById(R.id.cont_sub);
            separator = view.findViewById(R.id.bottom_separator);
            headerImage = (ImageView) view.findViewById(R.id.header_img);
            headerText = (TextView) view.findViewById(R.id.header_text);
            headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        }

        public void bind(final SearchCardObject searchCardObject){
            Logg.logDebug("SEARCHCARDVIEW", "Inflating data in Meetup view");
            // Clears rows from any earlier bind so a rebound card does not keep the previous
            // results.
            contentLayout.removeAllViews();
            // Header, separator and "see more" are forced visible only on the top-results
            // fragment. Elsewhere they keep whatever visibility the layout or an earlier bind
            // left, and showMore below can still hide the button.
            if(activity.getCurrentFragment() instanceof TopSearchFragment){
                moreButton.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
            }

            // An unrecognised type adds no rows and leaves the header text and icon unchanged; a
            // null type throws NullPointerException, as any String switch does.
            switch (searchCardObject.type){
                case "user":
                    // An empty users list yields a card with only its header.
                    for (ConnectionUser user : searchCardObject.users){
                        View userView = UserSubViewBuilder.createViewWithData(activity, user);
                        contentLayout.addView(userView);
                    }
                    // Runs after the visibility reset above, so on the top-results fragment a
                    // false showMore still hides the button.
                    if(!searchCardObject.showMore)
                        moreButton.setVisibility(View.GONE);
                    headerText.setText("Users");
                    headerImage.setImageResource(R.drawable.people);

                    // "See more" reveals the tab strip and jumps to tab 1; the group, question and
                    // blog cards use tabs 2, 3 and 4. SingleClickListener drops a second tap
                    // within 300 ms.
                    moreButton.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            activity.showTabStrip();
                            activity.setCurrentTab(1);
                        }
                    });
                    break;
                case "openGroup":
                    for (OpenGroupObject openGroup : searchCardObject.openGroups){
                        View groupView = GroupSubViewBuilder.createViewWithData(activity, openGroup);
                        contentLayout.addView(groupView);
                    }
                    if(!searchCardObject.showMore)
                        moreButton.setVisibility(View.GONE);
                    headerText.setText("Groups");
                    headerImage.setImageResource(R.drawable.groups);

                    moreButton.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            activity.showTabStrip();
                            activity.setCurrentTab(2);
                        }
                    });
                    break;
                case "thread":
                    for (ThreadObject thread : searchCardObject.threads){
                        View threadView = ThreadSubViewBuilder.createViewWithData(activity, thread);
                        contentLayout.addView(threadView);
                    }
                    headerText.setText("Questions");
                    headerImage.setImageResource(R.drawable.questions);
                    if(!searchCardObject.showMore)
                        moreButton.setVisibility(View.GONE);

                    moreButton.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            activity.showTabStrip();
                            activity.setCurrentTab(3);
                        }
                    });
                    break;

                case "blog":
                    for(BlogObject blog : searchCardObject.blogs){
                        // Blog rows come from BlogSubViewHolder.createView, which inflates and
                        // binds in one call, instead of the createView/createViewWithData pair
                        // used by the other types.
                        View blogView = BlogSubViewHolder.createView(activity, blog);
                        contentLayout.addView(blogView);
                    }
                    headerText.setText("Blogs");
                    headerImage.setImageResource(R.drawable.blogsearch_icon);
                    if(!searchCardObject.showMore)
                        moreButton.setVisibility(View.GONE);

                    moreButton.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            activity.showTabStrip();
                            activity.setCurrentTab(4);
                        }
                    });
                    break;
            }



        }
    }

    /**
     * Row builder for a user result, following the same inflate, tag, then bind pattern as the
     * card itself.
     */
    public static class UserSubViewBuilder {

        public static View createViewWithData(GlobalSearchTabViewActivity activity, ConnectionUser user){
            View view = createView(activity);
            UserViewHolder viewHolder = (UserViewHolder) view.getTag();
            viewHolder.bind(user);
            return view;
        }

        public static View createView(GlobalSearchTabViewActivity activity){
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_searchcard_user, null);
            UserViewHolder viewHolder = new UserViewHolder(view, activity);
            view.setTag(viewHolder);
            return view;
        }

        public static class UserViewHolder extends RecyclerView.ViewHolder {

            public View mainContainer;
            public TextView nameText;
            public TextView subText;
            public View rootView;
            /**
             * Holder for the embedded profile picture, built over the view with id profile.
             */
            ProfilePictureViewBuilder.ViewHolder pictureHolder;
            GlobalSearchTabViewActivity activity;

            public UserViewHolder(View view, GlobalSearchTabViewActivity activity){
                super(view);
                this.activity = activity;
                rootView = view;

                mainContainer = view.findViewById(R.id.main_cont);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                subText = (TextView) view.findViewById(R.id.tv_subtext);
                View profileView = view.findViewById(R.id.profile);
                pictureHolder = new ProfilePictureViewBuilder.ViewHolder(profileView, activity);
            }

            public void bind(final ConnectionUser connectionUser){
                Logg.logDebug("SEARCHCARDVIEW", "Inflating data in UserViewHolder view");
                // The name is passed, together with the activity's current query, through
                // StringUtils.highlight before display.
                nameText.setText(StringUtils.highlight(activity.currentQuery, connectionUser.name));
                // A null or empty display name hides the second line. Otherwise the name is set
                // and the line is made visible again, which matters when this holder was bound
                // before.
                if(connectionUser.getDisplayName()==null||"".equals(connectionUser.getDisplayName()))
                    subText.setVisibility(View.GONE);
                else {
                    subText.setText(connectionUser.getDisplayName());
                    subText.setVisibility(View.VISIBLE);
                }

                bindPicture(connectionUser);

                mainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When the connectivity check returns false, the click ends here, with no
                        // event logged and no navigation.
                        if(!DialogUtils.checkInternetDialog(activity))
                            return;
                        Map<String, Object> params = new HashMap<>();
                        // The tab value is the simple class name of the fragment that is showing
                        // when the row is tapped.
                        params.put("tab", activity.getCurrentFragment().getClass().getSimpleName());
                        params.put("resultType", "user");
                        params.put("profileId", connectionUser.userId);
                        params.put("searchText", activity.getSearchText());
                        FlurryObject.logEventMap(FlurryObject.App.GlobalSearch.tabResultsClicked, params);
                        // The stored previous search is the row's displayed name, trimmed, not the
                        // text the user typed.
                        String searchQuery = nameText.getText().toString().trim();
                        SharedPrefs.getInstance().addPreviousSearch(searchQuery);

                        // Navigation goes through the deeplink controller with a USER_PROFILE
                        // content node keyed by the user's id.
                        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, connectionUser.userId));
                        activity.startActivity(intent);
                    }
                });
            }

            public void bindPicture(ConnectionUser connectionUser){
                // Sets the small_40 size category before binding the picture, name and gender
                // flag; the last argument is passed as null.
                pictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
                pictureHolder.bind(connectionUser.profilePic, connectionUser.name, connectionUser.isMale, null);
            }
        }
    }

    public static class GroupSubViewBuilder {

        public static View createViewWithData(GlobalSearchTabViewActivity activity, OpenGroupObject group){
            View view = createView(activity);
            GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
            viewHolder.bind(group);
            return view;
        }

        public static View createView(GlobalSearchTabViewActivity activity){
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_searchcard_group, null);
            GroupViewHolder viewHolder = new GroupViewHolder(view, activity);
            view.setTag(viewHolder);
            return view;
        }

        /**
         * Shared by every group row. The open-groups icon stands in while loading, for an empty
         * URI and on failure; each loaded bitmap passes through BitmapUtils.cropToSquare; results
         * are cached in memory and on disk.
         */
        static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.open_groups_icon)
                .showImageForEmptyUri(R.drawable.open_groups_icon)
                .showImageOnFail(R.drawable.open_groups_icon)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.cropToSquare(bitmap);
                    }
                })
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        public static class GroupViewHolder extends RecyclerView.ViewHolder {

            public View mainContainer;
            public TextView nameText;
            public TextView subText;
            public ImageView avatarView;
            public View rootView;
            GlobalSearchTabViewActivity activity;

            public GroupViewHolder(View view, GlobalSearchTabViewActivity activity){
                super(view);
                this.activity = activity;
                rootView = view;
                mainContainer = view.findViewById(R.id.main_cont);//need for onClick
                nameText = (TextView) view.findViewById(R.id.tv_name);
                subText = (TextView) view.findViewById(R.id.tv_subtext);
                avatarView = (ImageView) view.findViewById(R.id.civ_pic);
            }

            public void bind(final OpenGroupObject group){
                Logg.logDebug("SEARCHCARDVIEW", "Inflating data in UserViewHolder view");
                nameText.setText(StringUtils.highlight(activity.currentQuery, group.name));
                // A positive member count shows as text, so 12 becomes "12 members"; zero or less
                // hides the line.
                if(group.usersNum>0)
                    subText.setText(group.usersNum+" members");
                else
                    subText.setVisibility(View.GONE);

                // Builds the picture URL at size s50 through ImageController.getImageUrl and loads
                // it with the shared square-cropping options.
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(group.groupPic, ImageController.Size.s50), avatarView, imageOptions);

                mainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!DialogUtils.checkInternetDialog(activity))
                            return;
                        // Same connectivity gate and event as user rows, with groupId in place of
                        // profileId.
                        Map<String, Object> params = new HashMap<>();
                        params.put("tab", activity.getCurrentFragment().getClass().getSimpleName());
                        params.put("resultType", "group");
                        params.put("groupId", group.groupId);
                        params.put("searchText", activity.getSearchText());
                        FlurryObject.logEventMap(FlurryObject.App.GlobalSearch.tabResultsClicked, params);
                        String searchQuery = nameText.getText().toString().trim();
                        SharedPrefs.getInstance().addPreviousSearch(searchQuery);
                        // Members (isPart true) go straight to the group's chat, using groupId as
                        // the thread id. Others open GroupDetailsActivity with the id under the
                        // "groupId" extra.
                        if(group.isPart){
                            Intent intent = new EachChatActivity.IntentBuilder().setThreadId(group.groupId).buildIntent(activity);
                            activity.startActivity(intent);
                        }else {
                            Intent intent = new Intent(activity, GroupDetailsActivity.class);
                            intent.putExtra("groupId", group.groupId);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    /**
     * Row builder for question results, each bound from a ThreadObject.
     */
    public static class ThreadSubViewBuilder {

        public static View createViewWithData(GlobalSearchTabViewActivity activity, ThreadObject thread){
            View view = createView(activity);
            ThreadViewHolder viewHolder = (ThreadViewHolder) view.getTag();
            viewHolder.bind(thread);
            return view;
        }

        public static View createView(GlobalSearchTabViewActivity activity){
            View view = LayoutInflater.from(activity).inflate(R.layout.list_item_searchcard_thread, null);
            ThreadViewHolder viewHolder = new ThreadViewHolder(view, activity);
            view.setTag(viewHolder);
            return view;
        }

        static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.open_groups_icon)
                .showImageForEmptyUri(R.drawable.open_groups_icon)
                .showImageOnFail(R.drawable.open_groups_icon)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return BitmapUtils.cropToSquare(bitmap);
                    }
                })
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        public static class ThreadViewHolder extends RecyclerView.ViewHolder {

            public View mainContainer;
            public TextView bodyText;
            public TextView subText;
            public View rootView;
            GlobalSearchTabViewActivity activity;

            public ThreadViewHolder(View view, GlobalSearchTabViewActivity activity){
                super(view);
                this.activity = activity;
                rootView = view;
                mainContainer = view.findViewById(R.id.main_cont);//need for onClick
                bodyText = (TextView) view.findViewById(R.id.tv_body);
                subText = (TextView) view.findViewById(R.id.tv_subtext);
            }

            public void bind(final ThreadObject thread){
                Logg.logDebug("SEARCHCARDVIEW", "Inflating data in UserViewHolder view");
                bodyText.setText(StringUtils.highlight(activity.currentQuery, thread.body));

                // Answer count text: 1 gives "1 answer", 3 gives "3 answers", and 0 or less gives
                // "No answers". The line stays visible in every case.
                if(thread.numAns>0)
                    subText.setText(""+thread.numAns+ (thread.numAns>1?" answers":" answer"));
                else
                    subText.setText("No answers");


                // Unlike user and group rows, this click has no connectivity check and puts no id
                // in the event. SingleClickListener drops repeat taps within 300 ms.
                mainContainer.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("tab", activity.getCurrentFragment().getClass().getSimpleName());
                        params.put("resultType", "thread");
                        params.put("searchText", activity.getSearchText());
                        FlurryObject.logEventMap(FlurryObject.App.GlobalSearch.tabResultsClicked, params);
                        // The stored previous search is the question body as displayed, trimmed.
                        String searchQuery = bodyText.getText().toString().trim();
                        SharedPrefs.getInstance().addPreviousSearch(searchQuery);
                        Intent intent = new Intent(activity, ThreadDetailActivity.class);
                        // Starts ThreadDetailActivity with FLAG_ACTIVITY_NEW_TASK and the thread
                        // id under "threadId".
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("threadId", thread.threadId);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }


    /**
     * Blog result row whose views are filled by the ButterKnife binding; the constructor is
     * private, so rows are made only through createView.
     */
    public static class BlogSubViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_heading)
        TextView blogHeading;
        @BindView(R.id.img_blog)
        ImageView imgBlog;

        /**
         * Per-instance image options. The default blog image covers loading, an empty URI and
         * failure, and the view is reset before each load. Bitmaps fade in over 200 ms only when
         * they come from the network, and they are cached in memory but not on disk.
         */
        private DisplayImageOptions displayOptions;

        GlobalSearchTabViewActivity activity;

        private BlogSubViewHolder(View view, GlobalSearchTabViewActivity activity) {
            super(view);
            this.activity = activity;
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.blog_default_img)
                    .showImageForEmptyUri(R.drawable.blog_default_img)
                    .showImageOnFail(R.drawable.blog_default_img)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .build();
            // Fills blogHeading and imgBlog. This must happen before bind, which createView calls
            // right after construction.
            ButterKnife.bind(this, view);
        }

        public static View createView(GlobalSearchTabViewActivity activity, BlogObject blog) {
            View view = LayoutInflater.from(activity).inflate(R.layout.blog_search_view, null);
            BlogSubViewHolder viewHolder = new BlogSubViewHolder(view, activity);
            // The view was inflated with no parent, so its root's layout attributes are lost;
            // these params make the row span the container's width and wrap its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setTag(viewHolder);
            viewHolder.bind(blog);
            return view;
        }

        public void bind(final BlogObject blog){

            blogHeading.setText(blog.name);

            // A null or empty preview image hides the picture; otherwise the picture is shown and
            // loaded at size s200.
            if(TextUtils.isEmpty(blog.previewImage))
                imgBlog.setVisibility(View.GONE);
            else {
                imgBlog.setVisibility(View.VISIBLE);
                MImageLoader.getInstance().displayImage(ImageController.getImageUrl(blog.previewImage, ImageController.Size.s200), imgBlog, displayOptions);
            }

            // The whole row is clickable. The click logs the event without a connectivity check or
            // a stored previous search, then opens the post through the deeplink controller, keyed
            // by shortenedTitle.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("tab", activity.getCurrentFragment().getClass().getSimpleName());
                    params.put("resultType", "blog");
                    params.put("searchText", activity.getSearchText());
                    FlurryObject.logEventMap(FlurryObject.App.GlobalSearch.tabResultsClicked, params);
                    Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.BLOG_POST, blog.shortenedTitle));
                    activity.startActivity(intent);
                }
            });
        }
    }


}
