/*
 * Renders the user list shared with UserSearchActivity as rows. Each row shows the name with the
 * current query highlighted, a profile picture, a connection label and a display name. A row tap
 * acts on that user according to the ItemClickTargetType fixed at construction. CHAT opens a chat,
 * or a profile in some cases. RETURN_RESULT hands the user's fields back and finishes. PROFILE
 * opens the profile, and SHARE_IMAGE opens a chat carrying an image. Chats start with request code
 * 200, which the activity answers by finishing.
 */
package com.valrenia.core.activities.chatscreen.usersearch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;

import java.util.List;

import org.json.JSONObject;

class UserSearchAdapter extends BaseAdapter {
    /**
     * Owned and changed by the activity; getCount follows it once the activity calls
     * notifyDataSetChanged.
     */
    private final List<ConnectionUser> users;
    private final Uri imageUri;
    private final UserSearchActivity.ItemClickTargetType clickTargetType;
    private UserSearchActivity activity;
    /**
     * The query captured at construction, used only for the CHAT tap analytics. Highlighting reads
     * the activity's live query instead.
     */
    private String searchString;

    UserSearchAdapter(UserSearchActivity activity, List<ConnectionUser> users, UserSearchActivity.ItemClickTargetType clickTargetType, Uri imageUri, String searchString) {
        this.activity = activity;
        this.users = users;
        this.clickTargetType = clickTargetType;
        this.imageUri = imageUri;
        this.searchString = searchString;


    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        UserSearchAdapter.ViewHolder holder;

        holder = new UserSearchAdapter.ViewHolder();

        // Views are inflated and given a holder only when fresh. Recycled views keep the holder in
        // their tag, which the next line reads back.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.user_list_item, null);

            holder.userName = (TextView) view.findViewById(R.id.user_userName);
            holder.connectionType = (TextView) view.findViewById(R.id.user_connectionType);
            holder.lineItem = (LinearLayout) view.findViewById(R.id.user_search_line_item);
            holder.userType = (TextView) view.findViewById(R.id.user_search_user_type);
            holder.separator = (TextView) view.findViewById(R.id.user_search_seperator);

            View profileView = view.findViewById(R.id.profile);
            holder.profilePicture = new ProfilePictureViewBuilder.ViewHolder(profileView, activity);

            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        if (position == -1 || position > users.size() || position < 0) {
            return view;
        }


        final ConnectionUser user = users.get(position);
        // Uses the activity's live query, so rows redrawn after each edit highlight the current
        // text.
        holder.userName.setText(StringUtils.highlight(activity.searchString, user.name));

        bindProfilePicture(holder, user);


        holder.connectionType.setText(user.connection.getLabel());
        // A new listener is set on every bind, so a recycled row acts on the user it now shows.
        holder.lineItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (clickTargetType) {
                    case CHAT:
                        // Tapping your own row opens your profile instead of a chat.
                        if (UserUtils.isCurrentUser(user)) { // current user
                            Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(
                                    activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
                            activity.startActivity(intent);
                            break;
                        }


                        if (searchString == null) {
                            FlurryObject.logEvent(FlurryObject.App.NavDrawer.Chat.UserSearch.tapBrowse);
                        } else {
                            String params = "{\"searchString\":" + JSONObject.quote(searchString) + ", " +
                                    "\"userIdOfFriend\":\"" + user.userId + "\"}";
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.UserSearch.tapSearchResults, "params", params);
                        }
                        activity.analyticsController.trackEvent(AppState.Event.SEARCHED_FOR_USER_IN_CHAT);
                        // If the current user is male and the tapped user's isMale differs, the
                        // profile opens instead of a chat. In every other case the tap falls
                        // through to the chat below.
                        if (MainApplication.getInstance().data.userMain.isMale) {
                            if (user.isMale != MainApplication.getInstance().data.userMain.isMale) {
                                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(
                                        activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
                                activity.startActivity(intent);
                                break;
                            }
                        }
                        Intent i = new EachChatActivity.IntentBuilder().setThreadId(user.userId).buildIntent(activity);
                        // Request code 200 makes UserSearchActivity finish with 5051 once the chat
                        // returns.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivityForResult(i, 200); // get result back
                        break;

                    case RETURN_RESULT:
                        Intent intent = new Intent();
                        // The user id goes under two keys; the rest of the user's fields follow,
                        // before RESULT_OK ends this screen.
                        intent.putExtra("UserSearchActivityResItemId", user.userId);
                        intent.putExtra("RES_USERTYPE", Constants.UserType.USER.getKey());
                        intent.putExtra("RES_ISDOC", user.isDoctor);
                        intent.putExtra("RES_ISMALE", user.isMale);
                        intent.putExtra("RES_PROFILEPIC", user.profilePic);
                        intent.putExtra("RES_NAME", user.name);
                        intent.putExtra("RES_USERID", user.userId);

                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                        break;

                    // Both branches open the same profile intent.
                    case PROFILE:
                        if (UserUtils.isCurrentUser(user)) { // current user
                            Intent gotoMyProfile = MainApplication.getMainController().getDeeplinkController().resolveIntent(
                                    activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
                            activity.startActivity(gotoMyProfile);
                            break;
                        }

                        Intent gotoProfile = MainApplication.getMainController().getDeeplinkController().resolveIntent(
                                activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
                        activity.startActivity(gotoProfile);
                        break;

                    case SHARE_IMAGE:

                        // Sharing with yourself is refused with a toast, and nothing opens.
                        if (UserUtils.isCurrentUser(user)) {
                            ToastMain.showToast("User shared image with himself, currently not supported", "Can not share image with yourself");
                            break;
                        }
                        String params = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", " +
                                "\"SharedImageWith\":\"" + user.userId + "\"}";
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.UserSearch.ShareImage.clickFromOtherApp, "Params", params);
                        // The image URI is passed as a string. From UserSearchActivity it is
                        // Uri.EMPTY.
                        Intent intentShareImage = new EachChatActivity.IntentBuilder().setThreadId(user.userId).setImageUri(imageUri.toString()).buildIntent(activity);
                        intentShareImage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivityForResult(intentShareImage, 200); // get result back
                        break;
                    default:
                        break;

                }

            }
        });

        holder.userType.setText(user.getDisplayName());
        // Both visibility states are set explicitly because recycled rows keep whatever a previous
        // user left.
        if (user.connection == ConnectionUser.Connection.NOT_CONNECTED) {
            holder.connectionType.setVisibility(View.GONE);
            holder.separator.setVisibility(View.GONE);
        } else {
            holder.separator.setVisibility(View.VISIBLE);
            holder.connectionType.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void bindProfilePicture(ViewHolder holder, ConnectionUser user) {
        holder.profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_45);
        // Binds at the small_45 size with a null last argument.
        holder.profilePicture.bind(user.profilePic, user.name, user.isMale, null);

    }

    static class ViewHolder {


        public TextView userName;
        public TextView connectionType;
        public LinearLayout lineItem;
        public TextView separator;
        public TextView userType;

        ProfilePictureViewBuilder.ViewHolder profilePicture;

    }
}
