/*
 * Shows the user's friends and users found by search as one list, lets the user pick people to
 * invite, and returns the picks to the calling activity as a JSON array result. onCreateView wires
 * the views, starts a paged friends load and sets up a search box whose text sends user-search
 * requests; scrolling near the end of the list fetches the next page. Picks from search or from
 * checking a friend row go into selectedUsers, and refreshDisplayList rebuilds displayedUsers from
 * selectedUsers and friendUsers with label rows between them, which the list adapter renders. The
 * invite button or a PHONE_INVITE_CLICKED local broadcast runs finishWithSelection, which sets the
 * result and finishes the activity.
 */
package com.valrenia.core.activities.invite_general;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.curategroups.AddGroupMembersActivityAddAdapter;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.models.GenericInviteUser;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.CustomAutoCompleteTextView;
import com.valrenia.core.views.InviteUsersViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteGeneralValreniaUsersFragment extends ValreniaFragment {

	/**
	 * Set by newInstance or, after recreation, from getActivity() in onCreateView; used as
	 * context, dialog host and result target.
	 */
	private ValreniaActivity activity;
	/**
	 * Null when the fragment was not built by newInstance; the analytics strings then record an
	 * empty calling activity.
	 */
	private InviteGeneralActivity.IntentBuilder.CallingActivity callingActivity;
	private TextView inviteButton;
	/**
	 * Holds the latest search results; the suggestion adapter is built on this same list, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<ConnectionUser> connectionUsers = new ArrayList<>();
	/**
	 * Friends from the paged load that are not currently picked; an offset 0 response clears it
	 * first.
	 */
	private List<GenericInviteUser> friendUsers = new ArrayList<>();
	/**
	 * Users picked for invitation, newest first; addSelectedUser refuses new search picks once it
	 * holds 100.
	 */
	private List<GenericInviteUser> selectedUsers = new ArrayList<>();
	/**
	 * Rebuilt by refreshDisplayList as: optional top label, selected users, friends label,
	 * friends; both the adapter and finishWithSelection read it.
	 */
	private List<GenericInviteUser> displayedUsers = new ArrayList<>();
	private ValreniaInviteFriendsAdapter membersAdapter;
	private AddGroupMembersActivityAddAdapter suggestionAdapter;
	/**
	 * Query of the most recent search sent; responses for any other query are dropped.
	 */
	private String lastQuery = "";
	/**
	 * Stops the same search URL from being sent twice in a row.
	 */
	private String lastSearchUrl = "";
	/**
	 * Counts search and friends requests in flight; search responses hide the spinner only when it
	 * falls to zero.
	 */
	private int pendingRequests = 0;
	private CustomAutoCompleteTextView autoCompleteView;
	private ProgressBar searchProgress;
	private ListView membersList;
	private LinearLayout progressLayout;
	/**
	 * Starts true so scroll events before the first page arrives cannot start a second load.
	 */
	private boolean friendsLoading=true;
	private boolean friendsEndReached=false;
	private boolean hasPendingSearch=false;
	/**
	 * True only while the user drags or flings, so onScroll calls caused by layout changes do not
	 * load pages.
	 */
	private boolean isScrolling = false;
	private View clearButton;
	private View rootView;

	/**
	 * The activity and calling activity are held in plain fields rather than the arguments bundle.
	 * A fragment recreated by the system has neither, so onCreateView falls back to getActivity() for the
	 * activity, and callingActivity stays null.
	 */
	public static InviteGeneralValreniaUsersFragment newInstance(InviteGeneralActivity activity,
																 InviteGeneralActivity.IntentBuilder.IntentData intentData) {
		InviteGeneralValreniaUsersFragment fragment = new InviteGeneralValreniaUsersFragment();
		fragment.activity = activity;
		fragment.callingActivity = intentData.getCallingActivity();
		return fragment;
	}

	@Override
	protected Context provideContext() {
		return activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_invite_general_valrenia_users, container, false);
		if (activity == null) {
			activity = (InviteGeneralActivity) getActivity();
		}
		// Analytics params are built by string concatenation: the user id and the calling
		// activity's enum name or an empty string.
		String flurryString="{\"UserId\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"CallingActivity\":\""+((callingActivity !=null)?callingActivity.name():"")+"\"}";
		FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InviteValreniaUsers.viewed,"params",flurryString);
		inviteButton=(TextView) rootView.findViewById(R.id.btn_invite_selected_valrenia_contacts);

		clearButton = rootView.findViewById(R.id.clear_text);
		// Clearing the text fires afterTextChanged with empty text, which hides this button and
		// sends no search; the spinner is hidden directly here, though a later search response
		// sets it again from pendingRequests.
		clearButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				autoCompleteView.setText("");
				searchProgress.setVisibility(View.GONE);
			}
		});

		// Registered on every view creation and unregistered only in onDestroy, so the two must stay
		// paired.
		LocalBroadcastHandler.register(selectionReceiver,LocalBroadcastHandler.PHONE_INVITE_CLICKED);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!DialogUtils.checkInternetDialog(activity)) {
					return;
				}
				String flurryString="{\"UserId\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"CallingActivity\":\""+((callingActivity !=null)?callingActivity.name():"")+"\"}";
				FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InviteValreniaUsers.tabClicked,"Params",flurryString);
				finishWithSelection();
			}
		});

		progressLayout=((LinearLayout)rootView.findViewById(R.id.progress_layout));
		// Stays visible until the first friends response or error hides it.
		progressLayout.setVisibility(View.VISIBLE);

		// Only warns; the friends load below is still attempted.
		if(activity!=null && !NetworkUtils.isNetworkAvailable()){
			ToastMain.showToast("Internet is not working","Please check your internet connection");
		}

		membersList = ((ListView) rootView.findViewById(R.id.lv_members));
		membersAdapter = new ValreniaInviteFriendsAdapter();
		membersList.setAdapter(membersAdapter);

		setupAutoComplete();
		// First page from offset 0; later pages come from the scroll listener using the offset
		// field.
		loadFriends(0,pageSize);

		membersList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				isScrolling=(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState== AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
								 final int visibleItemCount, final int totalItemCount) {
				// Paging needs all three: more pages remain, no load is running, and the user is
				// scrolling.
				if(friendsEndReached) return;
				if(friendsLoading) return;
				if(!isScrolling) return;
				// Loads more when fewer than 10 rows lie below the visible ones. For example, 60
				// rows with 45 first and 8 visible leaves 7 below, which triggers a load.
				// totalItemCount counts label rows too, but the offset counts only friends
				// received from the server.
				if(totalItemCount-(firstVisibleItem+visibleItemCount)<10 && totalItemCount>1){
					loadFriends(offset,pageSize);
				}
			}

		});
		return rootView;
	}

	/**
	 * Number of friends received so far, where the next page starts; loadFriends' parameter
	 * shadows it, so the response writes it through the qualified name.
	 */
	int offset=0;
	private int pageSize = 50;
	/**
	 * Counts users put in the result; the broadcast receiver overwrites it before
	 * finishWithSelection adds to it.
	 */
	private int selectedCount =0;

	/**
	 * Copies each displayed entry with isInvited set into a DictionaryUser, mapping the crosswise
	 * fields back: name to userId, email to name, phone to profilePic, selected to isMale. Friends
	 * from loadFriends start with isInvited false and search picks set it true. If selectedCount
	 * is still zero a toast asks for a pick and the activity stays open; otherwise the JSON string
	 * and the count go back with RESULT_OK.
	 */
	private void finishWithSelection() {
		Intent intent = new Intent();
		JSONArray selected = new JSONArray();

		for (GenericInviteUser genericInviteUser : displayedUsers) {
			DictionaryUser user = new DictionaryUser();
			if (genericInviteUser.isInvited) {
				user.userId = genericInviteUser.name;
				user.name = genericInviteUser.email;
				user.profilePic = genericInviteUser.phone;
				user.isMale = genericInviteUser.selected;
				selected.put(user.toJson());
				selectedCount++;
			}
		}
		if (selectedCount ==0) {
			ToastMain.showToast("","Select one or more contacts to invite");
			return;
		}
		intent.putExtra(InviteGeneralActivity.CONTACT_LIST_ARRAY_KEY, selected.toString());
		intent.putExtra(Constants.PHONE_CONTACTS_KEY, selectedCount);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	/**
	 * Reads the count from the PHONE_CONTACTS_KEY extra (default 0) into selectedCount; for
	 * example a count of 3 with no invited rows leaves selectedCount at 3, so the result is still
	 * sent.
	 */
	private BroadcastReceiver selectionReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored unless the fragment has its activity and is added.
			if(getActivity()==null || !isAdded()){
				return;
			}
			selectedCount=intent.getIntExtra(Constants.PHONE_CONTACTS_KEY,0);
			finishWithSelection();
		}
	};




	private void setupAutoComplete() {
		searchProgress = (ProgressBar) rootView.findViewById(R.id.search_progress);
		autoCompleteView = (CustomAutoCompleteTextView) rootView.findViewById(R.id.autocomplete);
		// The adapter shares connectionUsers and gets lastQuery only at build time;
		// updateSuggestions passes later queries to it.
		suggestionAdapter = new AddGroupMembersActivityAddAdapter(activity, connectionUsers, lastQuery);
		autoCompleteView.setAdapter(suggestionAdapter);
		autoCompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String flurryString="{\"UserId\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"CallingActivity\":\""+((callingActivity !=null)?callingActivity.name():"")+"\"}";
				FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.selectUser,"Params",flurryString);
				// The clicked position indexes connectionUsers; clearing the text afterwards sends
				// no new search, since empty text is skipped below.
				addSelectedUser(connectionUsers.get(position));
				autoCompleteView.setText("");
			}
		});

		autoCompleteView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Whitespace-only text counts as empty: it hides the clear button and sends no
				// search.
				clearButton.setVisibility((s.toString().trim().isEmpty())?View.GONE:View.VISIBLE);
				if(!s.toString().trim().isEmpty()){
					searchUsers(s.toString().trim());
				}
			}
		});

	}

	private void searchUsers(final String query) {
		// Always asks for the first 20 results from index 0.
		final String url = Router.User.search(query, 0, 20);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("excludeSupportUser", true);
			// Service admins get results limited to followers.
			if (MainApplication.getInstance().data.userMain.isServiceAdmin()) {
				jsonObject.put("followersOnly", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logg.logDebug("InviteGeneralValreniaUsersFragment", "Loading users with url - " + url);
		// Text that trims to the same query gives the same URL: typing "ann " after "ann" sends no
		// second request.
		if (lastSearchUrl.equals(url)) return;
		lastQuery = query;
		lastSearchUrl = url;
		pendingRequests++;
		searchProgress.setVisibility(View.VISIBLE);
		MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Decremented before the stale check, so dropped responses still let the
						// spinner hide.
						pendingRequests--;
						searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
						// Ignore responses for an outdated query
						if (!query.equals(lastQuery)) return;
						try {
							// A response without a result array throws here before the clear,
							// leaving the previous suggestions shown.
							JSONArray jsonArray = response.getJSONArray("result");
							connectionUsers.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								ConnectionUser connectionUser = ConnectionUser.fromJson(jsonArray.getJSONObject(i));
								connectionUsers.add(connectionUser);
							}
							updateSuggestions();
							Logg.logDebug("InviteGeneralValreniaUsersFragment", "returned users : " + jsonArray.length() + " : " + connectionUsers.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pendingRequests--;
				searchProgress.setVisibility(pendingRequests == 0 ? View.GONE : View.VISIBLE);
				ToastMain.showToast("search user failed....!");
			}
		}, "Error in user search");
	}

	private void updateSuggestions() {
		suggestionAdapter.setQuery(lastQuery.trim());
		suggestionAdapter.notifyDataSetChanged();
	}

	private void addSelectedUser(ConnectionUser connectionUser) {
		// The cap counts search picks and checked friends together, since both land in
		// selectedUsers, but only this path checks it.
		if (selectedUsers.size() >= 100) {
			ToastMain.showToast(null, "Group limit is reached");
			return;
		}

		for (int i = 0; i < selectedUsers.size(); i++) {
			// Duplicates are detected by name, which holds the user id (see loadFriends).
			if (selectedUsers.get(i).name.equals(connectionUser.userId)) {
				ToastMain.showToast(" User already there");
				return;
			}
		}

		// Search picks use the same crosswise field layout as friends, with isInvited true so
		// finishWithSelection includes them and isChecked false.
		GenericInviteUser genericInviteUser = new GenericInviteUser();
		genericInviteUser.name = connectionUser.userId;
		genericInviteUser.email = connectionUser.name;
		genericInviteUser.isInvited = true;
		genericInviteUser.phone = connectionUser.profilePic;
		genericInviteUser.isChecked=false;
		genericInviteUser.selected=connectionUser.isMale;
		// The newest pick goes first, directly under the top label.
		selectedUsers.add(0, genericInviteUser);
		refreshDisplayList();
	}

	private void refreshDisplayList(){

		displayedUsers.clear();
		// The top label row is added only when something is selected; the friends label is always
		// added, so with no picks and no friends the list still shows one row.
		if(!selectedUsers.isEmpty()) { GenericInviteUser genericInviteUser=new GenericInviteUser();genericInviteUser.inviteCode= genericInviteUser.othersInvitedLabel;displayedUsers.add(0,genericInviteUser);}
		displayedUsers.addAll(selectedUsers);
		GenericInviteUser genericInviteUser=new GenericInviteUser();genericInviteUser.inviteCode= genericInviteUser.friendsLabel;
		displayedUsers.add(genericInviteUser);
		displayedUsers.addAll(friendUsers);

		membersAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests one page of friends sorted by name from the given offset; the response appends to
	 * friendUsers (clearing it first for offset 0), advances the offset field by the page length
	 * and rebuilds the display list.
	 */
	private void loadFriends(final int offset,int count) {
		// Set before the end check below; the scroll listener tests friendsEndReached first, so it
		// never reaches that early return.
		friendsLoading=true;
		final String url = Router.Friend.friends();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("profileId", MainApplication.getInstance().data.userMain.getUserId());
			jsonObject.put("offset", offset);
			jsonObject.put("count", count);
			jsonObject.put("sortBy", "name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Offset 0 always reloads, even after the last page was seen.
		if(friendsEndReached && offset!=0)return;
		pendingRequests++;
		MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if(offset==0){
					friendUsers.clear();
				}
				pendingRequests--;
				try {
					JSONObject result = response.getJSONObject("result");
					JSONArray arr = result.has("list") ? result.getJSONArray("list") : new JSONArray();
					// A missing endReached key counts as the end, which stops further paging.
					friendsEndReached = !result.has("endReached") || result.getBoolean("endReached");
					for (FriendObject friendObject : FriendObject.fromJsonArray(arr)) {
						GenericInviteUser genericInviteUser = new GenericInviteUser();
						genericInviteUser.phone = friendObject.profilePic;
						// Friend fields are stored crosswise: name holds userId, email holds the
						// display name, phone holds the profile picture, and selected holds isMale.
						// Other code here compares name as an id.
						genericInviteUser.name = friendObject.userId;
						genericInviteUser.email = friendObject.name;
						genericInviteUser.isInvited=false;
						genericInviteUser.isChecked=true;
						genericInviteUser.selected=friendObject.isMale;
						friendUsers.add(genericInviteUser);

					}
					// Example: 50 friends received from offset 50 move the offset to 100; an empty
					// page leaves it unchanged.
					InviteGeneralValreniaUsersFragment.this.offset = offset + arr.length();
					refreshDisplayList();
					friendsLoading=false;
				} catch (JSONException e) {
					e.printStackTrace();
					friendsLoading=false;
				}
				// Runs after success and after a JSON failure alike, so the first-page spinner
				// clears in both cases.
				progressLayout.setVisibility(View.GONE);
				friendsLoading=false;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pendingRequests--;
				progressLayout.setVisibility(View.GONE);
				friendsLoading=false;
				ToastMain.showToast("search user failed....!" );
			}
		},null);
	}



	/**
	 * Renders displayedUsers through InviteUsersViewBuilder rows, reusing convertView and its
	 * ViewHolder tag; getItem and getItemId return fixed placeholders, and rows read
	 * displayedUsers directly.
	 */
	private class ValreniaInviteFriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return displayedUsers.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = InviteUsersViewBuilder.createView(activity);
			}
			InviteUsersViewBuilder.ViewHolder viewHolder = (InviteUsersViewBuilder.ViewHolder) convertView.getTag();
			final GenericInviteUser item = displayedUsers.get(position);
			viewHolder.bind(item, callingActivity, new InviteUsersViewBuilder.OnContactCheckChangeCallback() {
				@Override
				public void onContactCheckChanged(GenericInviteUser user, Boolean selected) {
					// Unchecking a row whose name matches a selected user removes the user object
					// through List.remove, puts it at the top of friendUsers unless a friend with
					// that name is already there, and rebuilds later.
					if(!selected){
						boolean flag=false;
						for(GenericInviteUser genericInviteUser:selectedUsers){
							if (genericInviteUser.name.equals(user.name)) {
								flag = true;
							}
						}
						if(flag){
							selectedUsers.remove(user);
							boolean isNew=false;
							for(GenericInviteUser genericInviteUser:friendUsers){
								if(genericInviteUser.name.equals(user.name)) isNew=true;
							}
							if(!isNew){
								friendUsers.add(0,user);
							}
							// The Handler posts to the current thread's looper; the rebuild runs
							// 600 ms later and until then the rows keep their positions.
							Handler handler=new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									refreshDisplayList();
								}
							},600);
						}

					}
					// Checking only moves rows whose item has isChecked true, which friends from
					// loadFriends do and search picks do not; the item goes to the top of
					// selectedUsers unless its name is already there.
					if (selected && item.isChecked) {
						boolean flag=false;
						for(GenericInviteUser genericInviteUser:selectedUsers){
							if(genericInviteUser.name.equals(item.name)) flag=true;
						}
						if(!flag) selectedUsers.add(0,item);
						int itemRemoved=-1;
						for(GenericInviteUser genericInviteUser:friendUsers){
							if(genericInviteUser.name.equals(item.name)) {
								itemRemoved = friendUsers.indexOf(genericInviteUser);
							}
						}
						// Only one friend entry is removed, even if several share the name.
						if(itemRemoved!=-1){
							friendUsers.remove(itemRemoved);
						}

						Handler handler=new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshDisplayList();
							}
						},600);

					}
				}
			});
			return convertView;
		}
	}

	@Override
	public AppState.View getDefaultView() {
		return AppState.View.INVITE_VALRENIA;
	}

	@Override
	public ContentNode getContentNode() {
		return new ContentNode(FeatureId.INVITE_VALRENIA);
	}

	@Override
	public Boolean isTrackingEnabled() {
		return true;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastHandler.unregister(selectionReceiver);
		super.onDestroy();
	}
}
