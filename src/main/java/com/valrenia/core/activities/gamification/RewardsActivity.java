/*
 * Shows the signed-in user's rewards as a two-column list under a header that counts how many more
 * friends must join to unlock the next locked reward. onCreate builds the header first, because
 * setupListView adds it to the ListView. It then starts the rewards request and, alongside it,
 * posts the reset query whose success fires a local broadcast. The request callbacks fill the
 * shared rewards list, create the adapter on the first reply and refresh it, while loading and
 * endReached gate any further request. Invites go out through the share row in the header, through
 * the share dialog opened by the header button, or through the contacts invite screen that both of
 * them can reach.
 */
package com.valrenia.core.activities.gamification;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.base_architecture.ValreniaActivity;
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

public class RewardsActivity extends ValreniaActivity{

	ListView listView;
	View shareView;
	RewardListAsGridAdapter adapter;
	List<RewardObject> rewards = new ArrayList<RewardObject>();
	/**
	 * loading blocks a second request while one is in flight; endReached is set once a reply holds
	 * no rewards and stops every later request.
	 */
	boolean loading=false;boolean endReached=false;
	/**
	 * page starts at 1 and rises after each non-empty reply; here it only decides whether a reply
	 * clears the list first, since the URL is always built for page 1.
	 */
	boolean pending=false;int page = 1;
	TextView headerText;ImageView headerImage;
	TextView countText;RewardObject rewardSummary;
	View headerButton;
	View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards);
		// initHeader must run before setupListView, which passes headerView to addHeaderView; in
		// the other order headerView would still be null there.
		initHeader();

		setupListView();
		loadNextPage();

		sendRewardsQuery();
	}
	public void initHeader(){
		headerView = View.inflate(getBaseContext(),R.layout.rewards_header,null);
		headerText = (TextView) headerView.findViewById(R.id.showcase_head);
		headerImage = (ImageView) headerView.findViewById(R.id.showcase_image);
		countText = (TextView) headerView.findViewById(R.id.showcase_number);

		headerButton = headerView.findViewById(R.id.showcase_button);
		// The locked reward summary comes from JSON cached in SharedPrefs, and remaining = count -
		// progressCount drives both texts. With count 5 and progressCount 3 the header asks for 2
		// more friends, picking the plural word, and the badge shows 2. A remainder of 1 picks the
		// singular word, and 0 shows the generic message while the badge still shows 0.
		rewardSummary = RewardObject.fromJson(SharedPrefs.getInstance().lockedReward);
		if(rewardSummary.count-rewardSummary.progressCount==0){
			headerText.setText("Get friends to join \n& unlock your next surprise!");
		}
		else {
			headerText.setText("Get " + (rewardSummary.count - rewardSummary.progressCount) + " more " + ((rewardSummary.count - rewardSummary.progressCount == 1) ? " friend" : " friends") + " to join \n& unlock your next surprise!");
		}
		countText.setText(""+(rewardSummary.count-rewardSummary.progressCount));


		headerButton.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Rewards.inviteButtonClick);
				showShareDialog();
			}
		});
		// Reads hor_share from headerView, so the header must be inflated before this call.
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
		shareView = headerView.findViewById(R.id.hor_share);
		TextHandler.Generator gmailGenerator = TextHandler.Invite.createInviteGmailShare();
		TextHandler.Generator shareGenerator = TextHandler.Invite.createInviteShare();
		HorizontalShareViewHolder.HorizontalViewCallBack callBack = new HorizontalShareViewHolder.HorizontalViewCallBack(){
			@Override
			public void onAppSelected(String applicationName) {
				// Only the Contacts entry is handled in this callback, compared
				// case-insensitively; any other app name does nothing here.
				if(applicationName.equalsIgnoreCase("Contacts")){
					inviteFromContacts();
				}
			}
		};
		// The holder instance is not kept in a field; the row works through the view, context,
		// generators and callback handed to it.
		new HorizontalShareViewHolder(shareView,this,sharePackages,gmailGenerator,shareGenerator,callBack);
	}
	public void setupListView(){
		listView = (ListView)findViewById(R.id.listview);
		// The header is added before any adapter is set, so when setAdapter runs the ListView
		// wraps the adapter in a HeaderViewListAdapter, which the request callbacks unwrap.
		listView.addHeaderView(headerView);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				FlurryObject.logEvent(FlurryObject.App.NavDrawer.Gamification.Rewards.scroll);
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});
		findViewById(R.id.back).setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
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
							.createIntent(RewardsActivity.this);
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
						// The analytics properties are a JSON string built by concatenation from
						// the user id, the FRIENDS feature key and the chosen option's identifier.
						// They are logged under the params key.
						String properties = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + FeatureId.FRIENDS.getKey() + "\", \"AppChosen\":\"" + option.getIdentifier() + "\"}";
						FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.inviteFriendsUsing, "params", properties);
					}
				}).createDialog(this);
		d.show();
	}

	/**
	 * Posts the user id to the rewards reset-user-unaware URL. A success only logs and broadcasts
	 * GAMIFICATION_UPDATED, and errors are ignored.
	 */
	public void sendRewardsQuery(){
		String  url = Router.Gamification.resetUserUnaware();
		JSONObject body = new JSONObject();
		try {
			body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
		}catch (JSONException ex){
			ex.printStackTrace();
		}
		// The error listener is empty, so a failed query leaves no trace on screen.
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
	public void loadNextPage(){
		// The guards in requestRewards make this do nothing while a request is in flight or after
		// an empty reply.
		requestRewards(buildRewardsUrl());
	}
	private String buildRewardsUrl(){
		String id = MainApplication.getInstance().data.userMain.getUserId();
		// Always asks for page 1 with a size of 1000, whatever the page field holds.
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
						// Both flags are cleared before parsing, so a reply that fails to parse
						// still lets a later call send a new request.
						pending = false;loading=false;
						try {
							ArrayList<RewardObject> list = RewardObject.fromJsonArray(
									response.getJSONObject("result").getJSONArray("rewards"));
							// Trace: a first reply with 10 rewards at page 1 clears any old
							// entries, moves page to 2 and appends the 10. A later empty reply
							// sets endReached, so no further request is sent. An empty first reply
							// leaves the list as it was.
							if (!list.isEmpty() && page==1)  clearRewards();
							if (!list.isEmpty()) page++;
							else endReached = true;
							rewards.addAll(list);
							// The adapter is created lazily and shares the rewards list, so later
							// addAll calls only need a notify. Because a header was added,
							// getAdapter returns a HeaderViewListAdapter that must be unwrapped to
							// reach the grid adapter.
							if(listView.getAdapter()==null){
								adapter = new RewardListAsGridAdapter(RewardsActivity.this, rewards);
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
						// On failure the adapter is still installed over whatever rewards are
						// held. endReached stays false, so a later loadNextPage can try again.
						if(listView.getAdapter()==null){
							adapter = new RewardListAsGridAdapter(RewardsActivity.this, rewards);
							adapter.setColumns(2);
							listView.setAdapter(adapter);
						}
						((RewardListAsGridAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
						pending = false;loading=false;
					}
				},null);
	}


	@Override
	public AppState.View getDefaultView() {
		return AppState.View.REWARDS;
	}

	@Override
	public ContentNode getContentNode() {
		return new ContentNode(FeatureId.REWARDS);
	}

	@Override
	public Boolean isAnalyticsEnabled() {
		return true;
	}

	@Override
	public Context provideContext() {
		return RewardsActivity.this;
	}
}
