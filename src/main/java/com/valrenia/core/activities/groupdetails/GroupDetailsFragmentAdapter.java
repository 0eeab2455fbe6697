/*
 * Shows the members of a group chat as list rows, with each row's role label, profile picture, an
 * options menu and a friend-request button. populateMembers reads the users from the activity's
 * group editor and puts admins first, then friends, then everyone else, each group sorted by name.
 * getView binds one entry of that list to a recycled or newly inflated row. Friend actions change
 * the user's friendStatus and the row's views before the FriendsHandler call returns, and put the
 * earlier status back in onFailure. The activity provides the group editor, starts the other
 * screens and carries out member removal and admin changes.
 */
package com.valrenia.core.activities.groupdetails;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.FriendsHandler;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class GroupDetailsFragmentAdapter extends BaseAdapter {
	private final LinearLayout container;
	private final GroupDetailsActivity activity;
	/**
	 * Filled in place by populateMembers; getCount, getItem and getView all index into it, so the
	 * list view only sees a new order after notifyDataSetChanged.
	 */
	private final List<DictionaryUser> members = new ArrayList<DictionaryUser>();

	public GroupDetailsFragmentAdapter(GroupDetailsActivity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int i) {
		return members.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		final DictionaryUser user = members.get(i);
		String type = null;
		int color = 0;
		// A view is inflated only when none is recycled; its ViewHolder is stored as the tag so
		// later binds skip the findViewById lookups.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.groupdetails_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.itemContainer = view.findViewById(R.id.item_cont);
			holder.parentStatusText = (TextView) view.findViewById(R.id.tv_parentStatus);
			holder.usernameText = (TextView) view.findViewById(R.id.tv_username);

			holder.groupItemContainer = view.findViewById(R.id.group_item_cont);
			holder.itemContainer = view.findViewById(R.id.item_cont);
			holder.optionButton = view.findViewById(R.id.iv_groupuser_option);

			holder.friendshipStatusView = view.findViewById(R.id.friendship_status);
			holder.friendsStatusText = (TextView) view.findViewById(R.id.tv_friends_status);
			holder.actionButton = (TextView) view.findViewById(R.id.top_right_button);
			View v = view.findViewById(R.id.profile);
			holder.profileViewHolder = new ProfilePictureViewBuilder.ViewHolder(v, activity);

			// The light typeface is applied only at inflation, so recycled rows keep it without
			// applying it again.
			FontsController.applyTypeface(holder.itemContainer, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
			view.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) view.getTag();

		// The listener is set again on every bind because a recycled row may now show a different
		// user; the closure captures this call's user.
		holder.groupItemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
				intent.putExtra("profileId", user.userId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});

		// The tag is the user id as a string.
		holder.itemContainer.setTag("" + user.userId);
		holder.usernameText.setText(user.name);
		holder.parentStatusText.setVisibility(View.VISIBLE);
		// Admin takes precedence over gender: a male admin shows "Admin" in the primary color, not
		// "Dad".
		if (activity.getGroupEditor().isAdmin(user.userId)) {
			type = "Admin";
			color = holder.parentStatusText.getResources().getColor(R.color.ColorPrimary);

		} else if (user.isMale) {
			type = "Dad";
			color = holder.parentStatusText.getResources().getColor(R.color.forum_lighter_text_color);

		} else {
			type = "Mother";
			color = holder.parentStatusText.getResources().getColor(R.color.forum_lighter_text_color);

		}

		holder.parentStatusText.setTextColor(color);
		holder.parentStatusText.setText(type);

		holder.profileViewHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_50);

		holder.profileViewHolder.bind(user.profilePic, user.name, user.isMale, null);

		// The comparison ignores case, so an id that differs from the signed-in user's id only in
		// letter case still counts as the current user; that row hides both the options button and
		// the friend button.
		if (user.userId.equalsIgnoreCase(MainApplication.getInstance().data.userMain.getUserId())) {
			//if current user
			holder.optionButton.setVisibility(View.GONE);
			holder.friendshipStatusView.setVisibility(View.GONE);

		} else {

			holder.optionButton.setVisibility(View.VISIBLE);
			holder.optionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// The dialog gets two admin flags, one for the current user and one for this
					// member, which it can use to decide which options to show. The callback's
					// index picks the action.
					ReportSpamController.showGroupMemberOptions(activity, activity.getGroupEditor().isCurrentUserAdmin(), activity.getGroupEditor().isAdmin(user.userId), new DialogUtils.GenericDialogCallback() {
						@Override
						public void onResult(Integer index) {

							// 0 opens the profile, 1 opens a chat thread keyed by the user id, 2
							// starts a user abuse report, 3 removes the member and 4 toggles
							// admin.
							switch (index) {
								case 0:

									Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, new ContentNode(FeatureId.USER_PROFILE, user.userId));
									intent.putExtra("profileId", user.userId);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(intent);
									break;
								case 1:
									Intent chat_intent = new EachChatActivity.IntentBuilder().setThreadId(user.userId).buildIntent(activity);
									chat_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// The chat screen is started for a result with request code
									// 200, so the activity's result handling sees this code.
									activity.startActivityForResult(chat_intent, 200);
									break;
								case 2:
									ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.GLOBAL, ReportSpamController.SPAM_ITEM_TYPE.USER, user.userId, activity);
									break;
								case 3:
									//remove member
									activity.removeMember(user);
									break;
								case 4:
									// Admin status is checked again at click time, so the toggle
									// follows any change made since the menu opened.
									if (activity.getGroupEditor().isAdmin(user.userId)) {
										//remove admin roles
										activity.removeAdmin(user);
									} else {
										//make admin
										activity.addAdmin(user);
									}
									break;

							}
						}
					});

				}
			});
			// Background and 15dp padding are reset on each bind because a recycled row may carry
			// styling from another user's state.
			holder.actionButton.setBackground(activity.getResources().getDrawable(R.drawable.add_friend_border_for_posts));
			ScreenUtils.setPaddingDp(15, 5, holder.actionButton, activity);
			// By default the button shows and the "friends" text hides; the switch changes this
			// only for friends.
			holder.friendsStatusText.setVisibility(View.GONE);

			holder.friendshipStatusView.setVisibility(View.VISIBLE);
			switch (user.friendStatus) {

				case FRIEND:
				case REQUEST_ACCEPTED:
					// Friends get the text label instead of a button, and no click listener is
					// bound for them.
					holder.friendshipStatusView.setVisibility(View.GONE);
					holder.friendsStatusText.setVisibility(View.VISIBLE);
					break;
				case FRIEND_UNFRIENDED:
				case REQUEST_DELETED:
				case NONE:
					holder.actionButton.setText(("Add Friend"));
					holder.actionButton.setTextColor(Color.parseColor("#3d668e"));
					// bindFriendButton calls styleFriendViews, which sets Roboto Light and 10dp
					// padding, so the slot 5 typeface must be applied after it to take effect.
					bindFriendButton(user, holder);
					FontsController.applyTypeface(holder.actionButton, FontsController.getInstance().getTypeface(FontsController.FONT_SLOT_5));

					break;
				case REQUEST_SENT:
					holder.actionButton.setText("Request Sent");
					holder.actionButton.setTextColor(activity.getResources().getColor(R.color.text_black_shade_5));
					// No typeface follows here, so "Request Sent" keeps the Roboto Light that
					// styleFriendViews set.
					bindFriendButton(user, holder);

					break;
				case REQUEST_PENDING:
					holder.actionButton.setText("Confirm Friend");
					holder.actionButton.setTextColor(Color.parseColor("#3d668e"));
					bindFriendButton(user, holder);
					FontsController.applyTypeface(holder.actionButton, FontsController.getInstance().getTypeface(FontsController.FONT_SLOT_5));

					break;
			}

		}

		return view;
	}

	/**
	 * Users come from activity.getGroupEditor(), not from the parameter.
	 */
	public void populateMembers(ChatGroupEditorObject groupEditor) {
		ArrayList<DictionaryUser> admins = new ArrayList<DictionaryUser>();
		ArrayList<DictionaryUser> friends = new ArrayList<DictionaryUser>();
		ArrayList<DictionaryUser> others = new ArrayList<DictionaryUser>();
		// An admin goes into the admin bucket whatever their friend status, so each user lands in
		// exactly one bucket.
		for (DictionaryUser dictionaryUser : activity.getGroupEditor().users) {
			if (activity.getGroupEditor().isAdmin(dictionaryUser.userId)) {
				admins.add(dictionaryUser);
			} else if ((dictionaryUser.friendStatus == FriendObject.FriendStatus.FRIEND) || (dictionaryUser.friendStatus == FriendObject.FriendStatus.REQUEST_ACCEPTED)) {
				friends.add(dictionaryUser);
			} else {
				others.add(dictionaryUser);
			}
		}

		// Lists of zero or one entry are already in order, so the sort is skipped.
		if (admins.size() > 1) {
			sortByName(admins);
		}
		if (friends.size() > 1) {
			sortByName(friends);
		}
		if (others.size() > 1) {
			sortByName(others);
		}

		// Clearing and then appending keeps the bucket order: admins [Zoe], friends [bob, Amy] and
		// others [] give Zoe, Amy, bob after the case-insensitive sort.
		members.clear();
		members.addAll(admins);
		members.addAll(friends);
		members.addAll(others);

	}

	private void sortByName(ArrayList<DictionaryUser> members) {
		// The raw Comparator casts each element to DictionaryUser. Collections.sort is stable, so
		// names that differ only in case keep their earlier order.
		Collections.sort(members, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByName((DictionaryUser) lhs, (DictionaryUser) rhs);
			}

			public int compareByName(DictionaryUser d1, DictionaryUser d2) {
				// Users with a null name sort after all named users and compare as equal to each
				// other, so the order stays consistent rather than throwing.
				if (d1.name != null && d2.name != null)
					return d1.name.compareToIgnoreCase(d2.name);
				else if (d1.name != null || d2.name != null)
					return d1.name == null ? 1 : -1;
				else return 0;
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Despite the name, this cancels a friend request the current user has already sent, after the
	 * user confirms in a dialog.
	 */
	private void confirmUnfriend(final DictionaryUser user, final ViewHolder holder) {
		// The status is captured before the dialog, so a failure restores the status the user had
		// when they tapped.
		final FriendObject.FriendStatus previousStatus = user.friendStatus;
		final FriendsHandler.FriendsHandlerCallBack sendRequestCallback = new FriendsHandler.FriendsHandlerCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure() {
				// On failure the button returns to "Request Sent", and styleFriendViews shows the
				// button again with the light font.
				holder.actionButton.setText(("Request Sent"));
				holder.actionButton.setTextColor(activity.getResources().getColor(R.color.text_black_shade_5));
				styleFriendViews(holder);
				user.friendStatus = previousStatus;
			}
		};
		DialogUtils.showCancelRequestDialog(activity, new DialogUtils.DialogUtilsBinaryCallback() {
			@Override
			public void onPositive() {
				// The cancel request goes out first and the row then switches to "Add Friend" at
				// once; with status NONE, the next tap sends a new request.
				FriendsHandler.cancelFriendRequest(user.userId, activity, sendRequestCallback, FeatureId.GROUPDETAIL);
				holder.actionButton.setText(("Add Friend"));
				user.friendStatus = FriendObject.FriendStatus.NONE;
				holder.actionButton.setTextColor(activity.getResources().getColor(R.color.ColorSecondary));
				styleFriendViews(holder);
			}

			@Override
			public void onNegative() {

			}
		});
	}

	private void acceptRequest(final DictionaryUser user, final ViewHolder holder) {
		final FriendObject.FriendStatus previousStatus = user.friendStatus;
		// The row changes before the server replies: status becomes FRIEND, and the "friends"
		// label replaces the button.
		user.friendStatus = FriendObject.FriendStatus.FRIEND;
		holder.friendshipStatusView.setVisibility(View.GONE);
		holder.friendsStatusText.setVisibility(View.VISIBLE);
		FriendsHandler.FriendsHandlerCallBack acceptRequestCallback = new FriendsHandler.FriendsHandlerCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onFailure() {
				// styleFriendViews shows the button again and hides the label, undoing the
				// optimistic swap.
				holder.actionButton.setText(("Confirm Friend"));
				holder.actionButton.setTextColor(activity.getResources().getColor(R.color.ColorSecondary));
				styleFriendViews(holder);
				user.friendStatus = previousStatus;
			}
		};
		FriendsHandler.confirmFriendRequest(user.userId, activity, acceptRequestCallback);
	}

	private void sendRequest(final DictionaryUser user, final ViewHolder holder) {

		final FriendObject.FriendStatus previousStatus = user.friendStatus;
		// The button reads "Request Sent" right away; status REQUEST_SENT makes the next tap offer
		// a cancel.
		user.friendStatus = FriendObject.FriendStatus.REQUEST_SENT;
		holder.actionButton.setText(("Request Sent"));
		holder.actionButton.setTextColor(activity.getResources().getColor(R.color.text_black_shade_5));
		holder.friendshipStatusView.setVisibility(View.VISIBLE);
		holder.friendsStatusText.setVisibility(View.GONE);
		FriendsHandler.FriendsHandlerCallBack sendRequestCallback = new FriendsHandler.FriendsHandlerCallBack() {
			@Override
			public void onSuccess() {


			}

			@Override
			public void onFailure() {
				holder.actionButton.setText(("Add Friend"));
				// The failure path restores "Add Friend" in the same hex color used when the row
				// is bound.
				holder.actionButton.setTextColor(Color.parseColor("#3d668e"));
				styleFriendViews(holder);
				user.friendStatus = previousStatus;
			}
		};


		FriendsHandler.sendFriendRequest(user.userId, activity, sendRequestCallback, FeatureId.GROUPDETAIL);
	}

	private void bindFriendButton(final DictionaryUser user, final ViewHolder holder) {

		// Styling first makes the button visible and resets its font, padding and size before the
		// listener is attached.
		styleFriendViews(holder);
		holder.friendshipStatusView.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// The switch reads the user's status at click time, not at bind time, so a click
				// after an optimistic change takes the next step: NONE sends, as do FRIEND_UNFRIENDED
				// and REQUEST_DELETED, which show "Add Friend" too; REQUEST_SENT offers to cancel.
				switch (user.friendStatus) {

					case NONE:
					case FRIEND_UNFRIENDED:
					case REQUEST_DELETED:
						FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.addFriendFromGroupDetails, "Type", "AddFriend");
						sendRequest(user, holder);
						break;
					case REQUEST_PENDING:
						FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.addFriendFromGroupDetails, "Type", "ConfirmRequest");
						acceptRequest(user, holder);
						break;
					case REQUEST_SENT:
						FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.GroupDetails.addFriendFromGroupDetails, "Type", "Unfriend");
						confirmUnfriend(user, holder);
						break;
				}
			}
		});

	}


	/**
	 * Shared by binding and by each failure path, it makes the button visible again and hides the
	 * "friends" label after an optimistic change.
	 */
	private void styleFriendViews(ViewHolder holder) {
		holder.actionButton.setBackground(activity.getResources().getDrawable(R.drawable.add_friend_border_for_posts));
		// setPadding takes raw pixels, while setPaddingDp below takes dp, so the two 5 values
		// differ in size on dense screens.
		holder.friendshipStatusView.setPadding(0, 5, 0, 5);
		holder.friendshipStatusView.setVisibility(View.VISIBLE);
		ScreenUtils.setPaddingDp(10, 5, holder.actionButton, activity);
		holder.friendsStatusText.setVisibility(View.GONE);
		// Both texts are fixed at 10sp here, which overrides any size set in the row layout.
		holder.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		holder.friendsStatusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		FontsController.applyTypeface(holder.actionButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
		FontsController.applyTypeface(holder.friendsStatusText, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

	}


	/**
	 * Caches a row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	static class ViewHolder {
		public View groupItemContainer;
		public View itemContainer;
		public TextView usernameText;
		public View optionButton;
		public TextView parentStatusText;
		public TextView friendsStatusText;
		public TextView actionButton;
		public View friendshipStatusView;
		/**
		 * Wraps the profile picture view; getView sets its size category and binds the user's
		 * picture, name and gender on each call.
		 */
		ProfilePictureViewBuilder.ViewHolder profileViewHolder;

	}
}
