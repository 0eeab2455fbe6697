/*
 * Embeds the rewards screen in another screen: the same remaining-friends header, share row, share
 * dialog and two-column rewards list, built in onCreateView. newInstance sets host and onAttach
 * replaces it, and the inflater, adapter, dialog and invite intent are all created from host.
 * onCreateView builds the header, then the list that takes it as a header view, then fires the
 * rewards request and the reset query. The layout's top container is hidden, a page-view event is
 * logged when the visibility hint turns true, and invite results go to a parent fragment when
 * there is one.
 */
package com.valrenia.core.activities.gamification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Gamification.RewardObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.HorizontalShareViewHolder;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsListFragment extends ValreniaFragment {

	/**
	 * Set by newInstance and again by onAttach. All context needs go through it, so it must be
	 * non-null before onCreateView runs.
	 */
	Activity host;
	ListView listView;
		RewardListAsGridAdapter adapter;
		List<RewardObject> rewards = new ArrayList<RewardObject>();
		/**
		 * loading blocks overlapping requests; endReached stops all requests after a reply with no
		 * rewards.
		 */
		boolean loading=false;boolean endReached=false;
		/**
		 * page starts at 1 and only decides whether a non-empty reply clears the list first; the
		 * URL always asks for page 1.
		 */
		boolean pending=false;int page = 1;
		TextView headerText;ImageView headerImage;
		TextView countText;RewardObject rewardSummary;
		View headerButton;
		View headerView;
		/**
		 * Only supplied through newInstance; while it is null, setUserVisibleHint logs no
		 * page-view event.
		 */
		BadgesLevelsActivity.IntentBuilder.IntentData intentData;
		RewardsListFragment self;
		View shareRow;

	public static RewardsListFragment newInstance(Context context , BadgesLevelsActivity.IntentBuilder.IntentData intent_details) {
		RewardsListFragment fragment = new RewardsListFragment();
		// The cast to ValreniaActivity fails with ClassCastException if the context is a different
		// kind of activity.
		fragment.host = (ValreniaActivity) context;
		fragment.intentData = intent_details;
		return fragment;
	}

			@Override
			public void onCreate(Bundle savedInstanceState){
				super.onCreate(savedInstanceState);
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
				// Reuses the activity's layout; setupListView hides its top container.
				View mainView = inflater.inflate(R.layout.activity_rewards,container,false);
				self = this;
				// The header must exist before setupListView passes it to addHeaderView.
				initHeader(mainView);

				setupListView(mainView);
				loadRewardsPage();

				sendRewardsQuery();

				return mainView;
			}



			public void initHeader(View rootView){
				// Inflated through host's inflater, so host must already be set when onCreateView
				// runs.
				headerView = host.getLayoutInflater().inflate(R.layout.rewards_header,null);
				headerText = (TextView) headerView.findViewById(R.id.showcase_head);
				headerImage = (ImageView) headerView.findViewById(R.id.showcase_image);
				countText = (TextView) headerView.findViewById(R.id.showcase_number);

				headerButton = headerView.findViewById(R.id.showcase_button);
				// remaining = count - progressCount. With count 3 and progressCount 2 the header
				// asks for 1 more and picks the singular word. When count equals progressCount the
				// generic message shows and the badge reads 0.
				rewardSummary = RewardObject.fromJson(SharedPrefs.getInstance().lockedReward);
				if(rewardSummary.count-rewardSummary.progressCount==0){
					headerText.setText("Get friends to join \n& unlock your next surprise!");
				}
				else {
					headerText.setText("Get " + (rewardSummary.count - rewardSummary.progressCount) + " more " + ((rewardSummary.count - rewardSummary.progressCount == 1) ? " friend" : " friends") + " to join \n& unlock your next surprise!");
				}

				countText.setText("" + (rewardSummary.count-rewardSummary.progressCount));


				headerButton.setOnClickListener(new SingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Rewards.inviteButtonClick);
						showShareDialog();
					}
				});
				setupShareRow();
			}

		private void setupShareRow(){
			ArrayList<HorizontalShareViewHolder.ReferringApp> sharePackages = new ArrayList<>();
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.WHATSAPP);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.FACEBOOK);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.CONTACTS);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.GMAIL);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.HANGOUTS);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.TWITTER);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.SMS);
			sharePackages.add(HorizontalShareViewHolder.ReferringApp.FACEBOOK_MESSENGER);
			shareRow = headerView.findViewById(R.id.hor_share);
			TextHandler.Generator gmailGenerator = TextHandler.Invite.createInviteGmailShare();
			TextHandler.Generator shareGenerator = TextHandler.Invite.createInviteShare();
			HorizontalShareViewHolder.HorizontalViewCallBack callBack = new HorizontalShareViewHolder.HorizontalViewCallBack(){
				@Override
				public void onAppSelected(String applicationName) {
					// Only the Contacts entry is handled here, compared case-insensitively; other
					// app names do nothing in this callback.
					if(applicationName.equalsIgnoreCase("Contacts")){
						inviteFromContacts();
					}
				}
			};
			// The share row gets host, not the fragment, as its context, and the holder is not
			// kept in a field.
			new HorizontalShareViewHolder(shareRow,host,sharePackages,gmailGenerator,shareGenerator,callBack);
		}
			public void setupListView(View rootView){

				((LinearLayout)rootView.findViewById(R.id.top)).setVisibility(View.GONE);


				listView = (ListView) rootView.findViewById(R.id.listview);
				// Added before any adapter is set, so the adapter set later is wrapped in a
				// HeaderViewListAdapter.
				listView.addHeaderView(headerView);

				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Rewards.scroll);
					}
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}

				});
				rootView.findViewById(R.id.back).setOnClickListener(new SingleClickListener() {
					@Override
					public void onSingleClick(View v) {
						// Back closes the whole host activity, not just this fragment.
						host.finish();
					}
				});
			}

		private void inviteFromContacts() {
			String shareText = Constants.appReferralMessageWithReturn;
			String appLink = Constants.getProfileShareUrlTemplate();
			// The referral template's first placeholder gets the profile share URL, and the other
			// three get empty strings.
			shareText = StringUtils.formatTemplate(shareText, appLink, "", "", "");

			Intent i = new InviteGeneralActivity.IntentBuilder().setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
					.setShareText(shareText).setActionType(InviteGeneralActivity.IntentBuilder.InviteType.FRIEND_INVITE)
					.setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.POSTS_FRAGMENT)
					.createIntent(host);
			// Goes through the override below, so with a parent fragment the request is started
			// from there.
			startActivityForResult(i, Constants.requestCodeFourth);
		}
		public void showShareDialog(){
			TextHandler.Generator shareGenerator = TextHandler.Invite.createInviteShare();
			TextHandler.Generator subjectGenerator = TextHandler.Invite.createInviteGmailShare();

			Dialog d = new ShareExternalDialogBuilder()
					.setTitle("Add friends from")
					.setSeeMoreLimit(3)
					.setIncludeValrenia(false)
					.setTextGenerator(shareGenerator)
					.setSubjectGenerator(subjectGenerator)
					.addCustomOption("Contacts", R.drawable.invite_phone, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							inviteFromContacts();
						}
					})
					.setFeature(FeatureId.FRIENDS)
					.setSelectCallback(new ShareExternalDialogBuilder.OnSelectCallback() {
						@Override
						protected void onOptionSelected(ShareExternalDialogBuilder.ShareOption option) {
							// The properties JSON is built by concatenation from the user id, the
							// FRIENDS feature key and the chosen option's identifier, and is
							// logged under params.
							String properties = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + FeatureId.FRIENDS.getKey() + "\", \"AppChosen\":\"" + option.getIdentifier() + "\"}";
							FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.inviteFriendsUsing, "params", properties);
						}
					}).createDialog(host);
			d.show();
		}

		public void sendRewardsQuery(){
			String  url = Router.Gamification.resetUserUnaware();
			JSONObject body = new JSONObject();
			try {
				body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			}catch (JSONException ex){
				ex.printStackTrace();
			}
			// The error listener is empty, so a failed query changes nothing.
			MainApplication.getInstance().sendRequest(Request.Method.POST, url,
					body,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Logg.logDebug("Query result", response.toString());
							LocalBroadcastHandler.sendAction(LocalBroadcastHandler.UPDATE_REWARDS);
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					},null);

		}

		private void clearRewards(){
			rewards.clear();
		}

		public void loadRewardsPage(){
			// Does nothing while a request is in flight or after an empty reply, because of the
			// guards in requestRewards.
			requestRewards(buildRewardsUrl());
		}
		private String buildRewardsUrl(){
			String id = MainApplication.getInstance().data.userMain.getUserId();
			// Always page 1 with a size of 1000, whatever the page field holds.
			return Router.Gamification.rewards(id,1,1000);
		}
		private void requestRewards(String url){
			if(loading) return;
			if(endReached) return;
			loading=true;
			JSONObject body = new JSONObject();
			try {
				body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			}catch (JSONException ex){
				ex.printStackTrace();
			}

			MainApplication.getInstance().sendRequest(Request.Method.POST, url,
					body,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Logg.logDebug("Query success",response.toString());
							// Flags are cleared before parsing, so a reply that fails to parse
							// still allows a later request.
							pending = false;loading=false;
							try {
								ArrayList<RewardObject> list = RewardObject.fromJsonArray(
										response.getJSONObject("result").getJSONArray("rewards"));
								// Trace: a first reply of 4 rewards clears the list, moves page to
								// 2 and appends the 4. A later empty reply sets endReached and
								// blocks every further request.
								if (!list.isEmpty() && page==1)  clearRewards();
								if (!list.isEmpty()) page++;
								else endReached = true;
								rewards.addAll(list);
								// The adapter is created once with host and shares the rewards
								// list. getAdapter returns the header wrapper, so the grid adapter
								// is unwrapped before it is notified.
								if(listView.getAdapter()==null){
									adapter = new RewardListAsGridAdapter(host, rewards);
									adapter.setColumns(2);
									listView.setAdapter(adapter);
								}
								((RewardListAsGridAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
								pending = false;loading=false;
							}
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the adapter is still installed over the current rewards,
							// and endReached stays false so a later load can try again.
							if(listView.getAdapter()==null){
								adapter = new RewardListAsGridAdapter(host, rewards);
								adapter.setColumns(2);
								listView.setAdapter(adapter);
							}
							((RewardListAsGridAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
							pending = false;loading=false;
						}
					},null);
		}

	@Override
	protected Context provideContext() {
		return null;
	}

	@Override
	public AppState.View getDefaultView() {
		return null;
	}

	@Override
	public ContentNode getContentNode() {
		return null;
	}
	@Override
	public Boolean isTrackingEnabled() {
		return false;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Logs each time the visibility hint turns true, naming the calling feature taken from
		// intentData.
		if (isVisibleToUser && intentData != null) {
			FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Gamification.Rewards.pageViewed, "CallingFeature", FeatureId.nameOf(intentData.feature));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Replaces the host given to newInstance with the activity actually attached, using a
		// plain Activity cast.
		host =(Activity) context;
	}
	// Forwards to the enclosing fragment when there is one
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Starting from the parent fragment lets that fragment receive the result in its
		// onActivityResult. Without a parent, the fragment's own call is used.
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

}
