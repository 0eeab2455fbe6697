/*
 * Builds the forum's ask-a-question header row. createView inflates the layout and attaches a
 * ViewHolder as the view's tag, and the holder fills in the greeting and the current user's
 * profile picture when it is constructed. Tapping the row runs a chain of checks (network, child
 * profile, child profile pictures) before it opens the new-question screen for a result. Tapping
 * the picture opens the user's own profile. User data is read from the application-wide data
 * object at the moment of use, so the header shows whichever user is loaded when it is built or
 * clicked.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.forum.NewQuestionsActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.NetworkCallback;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

public class ForumAskHeaderViewBuilder
{

    private static int layoutId = R.layout.forum_ask_header;

    public static View createView(Activity activity)
    {
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        // A view inflated with a null parent has no layout params, so these make the row fill the
        // list width and size itself to its content.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        ViewHolder viewHolder = new ViewHolder(view, activity);
        // The holder is stored as the tag so callers can get it back from the view later.
        view.setTag(viewHolder);

        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public View rootView;


        @BindView(R.id.ask_question_bar_text)
        TextView title;
        @BindView(R.id.profile)
        View profile;

        Activity activity;


        public ViewHolder(View view, Activity activity) {
            super(view);
            this.activity = activity;
            this.rootView = view;
            // Binding has to come first, because title and profile stay null until ButterKnife
            // fills them.
            ButterKnife.bind(this, rootView);

            UserMain userMain = MainApplication.getInstance().data.userMain;
            // Keeps the first whitespace-separated word, so "Ana Maria" gives "Ana"; a name with
            // leading whitespace gives an empty first word.
            String name = userMain.name.split("\\s+")[0];
            int header;
            // The header string is picked by the user's gender and then prefixed with the first
            // name and a comma.
            if(userMain.isMale){
                header = R.string.forum_ask_male_header;
            }
            else{
                header = R.string.forum_ask_female_header;
            }
            this.title.setText(name + ", " + MainApplication.getInstance().getResources().getString(header));

            bindProfilePicture();

            // clickListener is a field initializer, which Java runs before this constructor body,
            // so it is already assigned here.
            view.setOnClickListener(clickListener);
        }


        private void bindProfilePicture() {
            ProfilePictureViewBuilder.ViewHolder profilePictureViewHolder =
                    new ProfilePictureViewBuilder.ViewHolder(this.profile, this.activity);
            profilePictureViewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
            profilePictureViewHolder.bind(MainApplication.getInstance().data.userMain.profilePic,
                    MainApplication.getInstance().data.userMain.name, MainApplication.getInstance().data.userMain.isMale, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returns early when the internet check fails, without resolving or
                            // starting anything.
                            if (!DialogUtils.checkInternetDialog(activity)) return;
                            Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, MainApplication.getInstance().data.userMain.getUserId()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });
        }

        /**
         * The branches are tried in order and the first match wins: offline, then a regular user
         * with no children, then a parent whose children have no profile pictures; only otherwise
         * does the new-question screen open directly.
         */
        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UserMain userMain = MainApplication.getInstance().data.userMain;
                final KidHandler kidHandler = MainApplication.getInstance().data.kidHandler;


                if (!NetworkUtils.isNetworkAvailable()) {
                    DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false).show();
                    return;
                }

                else if (userMain.userType == Constants.UserType.USER && kidHandler.isEmpty()) {
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.clickAskQuestion, "HasAKid", "false");
                    DialogUtils.showAddKidDialog(activity, "Please complete your child's profile to begin interacting in Q & A", "Add Your Kid's Profile", "AskQuestion");
                    return;
                }

                else if (kidHandler.getParentType() ==  Constants.ParentType.PARENT && kidHandler.hasNoProfilePics()) {
                    // Parents whose children have no profile pictures are sent to the gender
                    // dialog for the first child, and the event records this case.
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Forum.ForumFragment.clickAskQuestion, "KidHasGender", "false");


                    //Open Add Kid's Gender Dialog
                    DialogUtils.showKidGenderDialog(activity, kidHandler.getFirstKidIfAny(), new DialogUtils.DialogUtilsBinaryCallback()
                    {
                        @Override
                        public void onPositive()
                        {
                            // The question screen opens only after the first child's data syncs; a
                            // sync failure or a negative answer does nothing.
                            kidHandler.getFirstKidIfAny().syncWithServerWithCallback(new NetworkCallback()
                            {
                                @Override
                                public void onSuccess()
                                {
                                    Intent intent = new NewQuestionsActivity.IntentBuilder().build(activity);
                                    activity.startActivityForResult(intent, 2003);
                                }

                                @Override
                                public void onFailure()
                                {

                                }
                            });
                        }

                        @Override
                        public void onNegative() {

                        }
                    });

                    return;
                }


                else {
                    // This uses the same request code as the path after the gender dialog, so a
                    // result handler sees both the same way.
                    FlurryObject.logEvent(FlurryObject.EventTags.Forum.clickAsk);
                    Intent intent = new NewQuestionsActivity.IntentBuilder().build(activity);
                    activity.startActivityForResult(intent, 2003);
                }
            }
        };


    }


}
