/*
 * Shows the device's phone contacts in a searchable list, lets the user pick which of them to
 * invite, and passes the choice to InvitePeopleService. Contacts are read through
 * PhoneContactsController into a cursor that the inner adapter binds row by row, building a
 * PhoneContact for each row and marking it checked from the current selection state. That state is
 * shared by the row callbacks, the select-all checkbox and the send path: selectionMode decides
 * whether selectedContacts holds inclusions or deselectedContacts holds exclusions. The invite
 * button only broadcasts INVITE_CLICKED; localReceiver then checks permission, sends, and either
 * forwards a count for multi-tab screens or finishes the activity.
 */
package com.valrenia.core.activities.invite_general.invitephone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.PhoneContactsController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.intentservice.InvitePeopleService;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PhoneContact;
import com.valrenia.core.models.RequestHandler;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.CursorRecyclerViewAdapter;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ClassUtils;
import com.valrenia.core.views.InviteGeneralPhoneViewBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class InviteGeneralPhoneFragment extends ValreniaFragment {
	private InviteGeneralActivity activity;
	private InviteGeneralActivity.IntentBuilder.InviteType inviteType;
	private InviteGeneralActivity.InviteTabId tabId;

	/**
	 * Cursor currently handed to the adapter. loadContacts closes the previous one before
	 * replacing it, and onDestroy detaches and closes the last one.
	 */
	private Cursor cursor;
	private PhoneContactsController contactsController;
	private PhoneContactsAdapter contactsAdapter;

	private ArrayList<PhoneContact> allContacts;

	/**
	 * Last filter passed to loadContacts. updateEmptyMessage reads it to pick "No Contacts found"
	 * for an empty filter or "No results found" otherwise.
	 */
	private String query = "";

	private DbPrefs dbPrefs;
	private RequestHandler requestHandler;

	private CheckBox selectAllCheckBox;
	private TextView noUsersText, givePermissionText;
	private ProgressBar searchProgress;
	private RecyclerView contactsRecycler;
	private TextView inviteButton;

	/**
	 * Only "contact_select_none" or "contact_select_all" are assigned. In none mode a row is
	 * checked only if it is in selectedContacts; in all mode every row is checked unless it is in
	 * deselectedContacts.
	 */
	private String selectionMode = "contact_select_none";

	/**
	 * Inclusions used in none mode; selectContact keeps at most one entry per contactId.
	 */
	private ArrayList<PhoneContact> selectedContacts = new ArrayList<PhoneContact>();
	/**
	 * Exclusions used in all mode; excludeContact keeps at most one entry per contactId.
	 */
	private ArrayList<PhoneContact> deselectedContacts = new ArrayList<PhoneContact>();

	private String sourceId;
	private InviteGeneralActivity.IntentBuilder.CallingActivity callingActivity;
	private List<InviteGeneralActivity.InviteTabId> tabIds;
	private RelativeLayout availableLayout;
	private LinearLayout unavailableLayout;

	/**
	 * The activity is set here, but onCreateView falls back to getActivity() when the field is null. The
	 * listed fields are copied from the intent data before the view exists.
	 */
	public static InviteGeneralPhoneFragment newInstance(InviteGeneralActivity activity, InviteGeneralActivity.IntentBuilder.IntentData data)
	{
		InviteGeneralPhoneFragment fragment = new InviteGeneralPhoneFragment();
		fragment.activity = activity;
		fragment.requestHandler = RequestHandler.getInstance();
		fragment.sourceId = data.groupId;
		fragment.inviteType = data.getActionType();
		fragment.tabIds = data.getTabs();
		fragment.callingActivity = data.getCallingActivity();
		fragment.tabId = data.getDefaultTab();
		Bundle args = new Bundle();
		args.putSerializable("inviteType", fragment.inviteType);
		// The list goes in as a new ArrayList because putSerializable needs a Serializable value
		// and the List interface does not guarantee one.
		args.putSerializable("tabIds", fragment.tabIds == null ? null : new ArrayList<InviteGeneralActivity.InviteTabId>(fragment.tabIds));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_invite_general_phone, container, false);
		// Covers a fragment recreated by the system, where newInstance never ran and the field is
		// still null.
		if (this.activity == null)
		{
			this.activity = (InviteGeneralActivity) this.getActivity();
		}
		// Restore the values stored by newInstance when the system recreates the fragment.
		Bundle args = getArguments();
		// tabIds is null only when newInstance did not set it, so the arguments are read just for
		// a recreated fragment.
		if (args != null && tabIds == null)
		{
			inviteType = (InviteGeneralActivity.IntentBuilder.InviteType) args.getSerializable("inviteType");
			tabIds = (List<InviteGeneralActivity.InviteTabId>) args.getSerializable("tabIds");
		}

		// Analytics event tagged with the current user's id, built as a JSON string by hand.
		String FLURRY_PARAM = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\"}";
		FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InvitePhone.viewed, "Params", FLURRY_PARAM);
		// Invite clicks come back through this broadcast, not as a direct call. The receiver must
		// therefore be unregistered in onDestroy(), or it outlives the view.
		LocalBroadcastHandler.register(localReceiver, LocalBroadcastHandler.INVITE_CLICKED);

		availableLayout = (RelativeLayout)layout.findViewById(R.id.layout_contacts_available);
		unavailableLayout = (LinearLayout)layout.findViewById(R.id.layout_contacts_unavailable);
		givePermissionText = (TextView)layout.findViewById(R.id.tv_give_contact_permission);
		// Both layouts start hidden; loadContacts shows exactly one of them depending on the
		// contacts permission.
		availableLayout.setVisibility(View.GONE);
		unavailableLayout.setVisibility(View.GONE);

		//clicking on invite selected/ invite all
		inviteButton = (TextView) layout.findViewById(R.id.btn_invite_selected_phone_contacts);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops here when the internet check fails, so no broadcast and no analytics event
				// are sent.
				if (!DialogUtils.checkInternetDialog(activity))
				{
					return;
				}

				String params = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" +
						(callingActivity == null ? "" : callingActivity.name()) + "\"}";
				FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InvitePhone.tabClicked, "Params", params);
				LocalBroadcastHandler.sendAction(LocalBroadcastHandler.INVITE_CLICKED);
			}
		});

		// When opened from the dismissible popup the action is a share, so the button text
		// changes.
		if (callingActivity == InviteGeneralActivity.IntentBuilder.CallingActivity.DISMISSIBLE_POPUP)
		{
			inviteButton.setText("SHARE");
		}

		noUsersText = (TextView) layout.findViewById(R.id.tv_nousers);
		noUsersText.setVisibility(View.GONE);

		selectAllCheckBox = (CheckBox) layout.findViewById(R.id.cb_contact_select_all);

		//Setting up recycler
		contactsRecycler = (RecyclerView) layout.findViewById(R.id.rv_phone_contacts);
		contactsRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int state) {
				String params = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\"}";
				FlurryObject.logEvent(FlurryObject.App.InviteGeneral.InvitePhone.scrolled);
				super.onScrollStateChanged(recyclerView, state);
				// Starting a drag hides the keyboard so the search field does not cover the list
				// while scrolling.
				switch (state) {
					case RecyclerView.SCROLL_STATE_DRAGGING:
						activity.hideKeyboard();
						break;
				}
			}
		});
		contactsRecycler.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		contactsRecycler.setLayoutManager(llm);

		allContacts = new ArrayList<PhoneContact>();
		dbPrefs = DbPrefs.getInstance();
		contactsController = PhoneContactsController.getInstance();

		//Load contacts.
		contactsAdapter = new PhoneContactsAdapter(activity, cursor);
		loadContacts("");
		contactsRecycler.setAdapter(contactsAdapter);


		// Every new view starts in none mode with the select-all box unchecked.
		selectionMode = "contact_select_none";
		selectAllCheckBox.setChecked(selectionMode.equals("contact_select_all"));

		//Select all/ Clear selection
		selectAllCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InvitePhone.selectAllClicked, "userId", MainApplication.getInstance().data.userMain.getUserId());
				// Checking select-all switches to all mode and clears exclusions; unchecking
				// switches to none mode and clears selections. The list not used by the new mode
				// is kept as is, e.g. after picking A and B then checking select-all,
				// selectedContacts still holds A and B.
				if (selectAllCheckBox.isChecked())
				{
					selectionMode = "contact_select_all";
					deselectedContacts.clear();
				}
				else
				{
					selectionMode = "contact_select_none";
					selectedContacts.clear();
				}
				// Rebinds every visible row so each checkbox is recomputed by isContactSelected
				// under the new mode.
				contactsAdapter.notifyDataSetChanged();
			}
		});

		givePermissionText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> permissionsNeeded = new ArrayList<>();
				permissionsNeeded.add(Permissions.PermissionType.CONTACTS.permission);
				// The callback reloads whatever the result, so a grant swaps in the contact list
				// and a denial leaves the permission prompt showing.
				activity.askPermissions(permissionsNeeded, new Permissions.PermissionsCallback() {
					@Override
					public void onResult(boolean success) {
						loadContacts("");
						if (!success)
						{
							FlurryObject.logPermissionEvent(FeatureId.INVITE_PHONE, "denied", Permissions.PermissionType.CONTACTS.permission);
						}
					}
				}, null, FeatureId.INVITE_PHONE);
			}
		});

		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

			}
		});


		setupSearchView(layout);

		return layout;
	}

	/**
	 * Starts the invite service for the current selection and, on a single-tab screen, shows a
	 * toast and finishes the activity.
	 */
	private void sendInvitesAndFinish()
	{
		// None mode with nothing picked has nothing to send. All mode continues even with zero
		// exclusions, meaning invite every contact.
		if (selectedContacts.isEmpty() && selectionMode.equals("contact_select_none"))
		{
			return;
		}

		ArrayList<String> toCheck = new ArrayList<String>();
		for (PhoneContact p : selectedContacts)
		{
			toCheck.add(p.contactId);
		}


		ArrayList<String> deselectedContactIds = new ArrayList<String>();
		for (PhoneContact p : deselectedContacts)
		{
			deselectedContactIds.add(p.contactId);
		}



		// All mode sends the excluded ids to startInviteAll; none mode sends the picked ids to
		// startInviteSelected.
		switch (selectionMode)
		{
			case "contact_select_all":
				InvitePeopleService.startInviteAll(activity, deselectedContactIds, toServiceInviteType(inviteType), sourceId);
				break;
			case "contact_select_none":
				InvitePeopleService.startInviteSelected(activity, toCheck, toServiceInviteType(inviteType), sourceId);
				break;
		}

		switch (selectionMode)
		{
			case "contact_select_all":
                break;
			case "contact_select_none":
                break;
		}


		// Only a single-tab screen finishes here; with several tabs localReceiver forwards a count
		// instead and the activity stays open.
		if (tabIds.size() == 1)
		{
			if (callingActivity == InviteGeneralActivity.IntentBuilder.CallingActivity.DISMISSIBLE_POPUP)
			{
				// Count comes from toCheck, e.g. 1 picked gives "Shared with 1 person" and 3 gives
				// "Shared with 3 people".
				ToastMain.showToast("", "Shared with " + toCheck.size() + (toCheck.size() == 1 ? " person" : " people"));

			}
			else
			{
				switch (selectionMode)
				{
					case "contact_select_all":
						ToastMain.showToast("", "Your contacts have been invited");
						break;
					case "contact_select_none":
						ToastMain.showToast("", toCheck.size() + (toCheck.size() == 1 ? " person has" : " people have") + " been invited");
						break;
				}
			}

			// RESULT_OK is set before finish so the caller receives it.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}

	/**
	 * Maps each activity invite type to the service enum of the same name; any other value maps to
	 * REFERRAL_INVITE. A null type throws at the switch.
	 */
	private InvitePeopleService.InviteType toServiceInviteType(InviteGeneralActivity.IntentBuilder.InviteType type)
	{
		switch (type)
		{
			case REFERRAL_INVITE: return InvitePeopleService.InviteType.REFERRAL_INVITE;
			case FRIEND_INVITE: return InvitePeopleService.InviteType.FRIEND_INVITE;
			case GROUP_INVITE: return InvitePeopleService.InviteType.GROUP_INVITE;
			case POST_SHARE: return InvitePeopleService.InviteType.POST_SHARE;
			case BIRTHDAY_SHARE: return InvitePeopleService.InviteType.BIRTHDAY_SHARE;
			default:
				return InvitePeopleService.InviteType.REFERRAL_INVITE;
		}
	}



	/**
	 * Styles the platform SearchView by looking up its internal android ids, then wires query
	 * changes to filterContacts.
	 */
	private void setupSearchView(final View layout)
	{
		searchProgress = (ProgressBar)layout.findViewById(R.id.search_progress);
		SearchView searchView = (SearchView)layout.findViewById(R.id.sv_phone_contacts);
		searchView.setQueryHint(Html.fromHtml("<font color='#b8b8b8'>Search from phone contacts</font>"));
		// getIdentifier returns 0 when the id is not found, so the plate lookup is null-checked
		// before use.
		int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View plateView = searchView.findViewById(plateId);
		if (plateView != null)
		{
			plateView.setBackgroundColor(Color.WHITE);
		}

		// Recolours and resizes every TextView inside the SearchView, which includes its text
		// field.
		List<TextView> textViews = ClassUtils.findChildViewsOfClass(searchView, TextView.class);
		for (TextView v : textViews)
		{
			v.setTextColor(Color.parseColor("#696969"));
			v.setTextSize(14);
		}

		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
		ImageView v = (ImageView)searchView.findViewById(searchImgId);
		v.setImageResource(R.drawable.search_button_grey);

		int searchImgId1 = getResources().getIdentifier("android:id/search_mag_icon", null, null);
		ImageView v1 = (ImageView)searchView.findViewById(searchImgId1);
		v1.setImageResource(R.drawable.search_button_grey);

		searchView.setOnClickListener(new SingleClickListener() {
			@Override
			public void onSingleClick(View v) {
			}
		});


		// Shows the view expanded without a tap on the icon; clearFocus at the end leaves the
		// field unfocused.
		searchView.onActionViewExpanded();
		searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		// Each keystroke and each submit requery the contacts with the current text; returning
		// false keeps the SearchView's default handling.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				filterContacts(s);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				filterContacts(s);
				return false;
			}
		});

		// Closing the search resets to the unfiltered list.
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				filterContacts("");
				return false;
			}
		});
		searchView.clearFocus();
	}

	//Peform filtering on contactsAdapter
	private void filterContacts(String s)
	{
		// Skips calls that arrive before the adapter and activity are set, and null text.
		if (contactsAdapter != null && activity != null && s != null)
		{
			loadContacts(s);
			contactsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requeries contacts with the filter if the contacts permission is granted, otherwise shows
	 * the permission layout.
	 */
	private void loadContacts(String filter)
	{
		// Stored first so the posted empty-message check sees the filter that produced the cursor.
		query = filter;
		if (Permissions.hasPermission(Permissions.PermissionType.CONTACTS.permission))
		{
			availableLayout.setVisibility(View.VISIBLE);
			unavailableLayout.setVisibility(View.GONE);

			// The old cursor is closed before the field is overwritten; after the assignment it
			// could no longer be reached here.
			if (cursor != null)
				cursor.close();

			// The controller's single cursor is wrapped in a MergeCursor, which behaves the same
			// as the inner cursor for one source.
			MergeCursor mergeCursor = new MergeCursor(new Cursor[]{contactsController.queryContacts(MainApplication.getInstance(), filter)});
			this.cursor = mergeCursor;
			contactsAdapter.changeCursor(mergeCursor);

			// Posted to the main looper, so it runs later and reads this.cursor at that time,
			// which may be a newer cursor if another load ran first.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					updateEmptyMessage(cursor.getCount() == 0);
				}
			});
		}
		else
		{
			unavailableLayout.setVisibility(View.VISIBLE);
			availableLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * E.g. in all mode with contact 7 excluded, contact 7 is unchecked and every other row is
	 * checked; in none mode only picked ids are checked.
	 */
	private boolean isContactSelected(PhoneContact contact)
	{
		switch (selectionMode)
		{
			case "contact_select_all":
				return !containsExcluded(contact.contactId);
			case "contact_select_none":
				return containsSelected(contact.contactId);
		}

		return false;
	}

	private void selectContact(PhoneContact contact)
	{
		if (containsSelected(contact.contactId))
		{
			return;
		}

		selectedContacts.add(contact);
	}

	/**
	 * Matches are gathered first and removed afterwards, because removing inside the for-each loop
	 * would throw ConcurrentModificationException. Every entry with the same contactId is removed.
	 */
	private void unselectContact(PhoneContact contact)
	{
		ArrayList<PhoneContact> toRemove = new ArrayList<PhoneContact>();
		for (PhoneContact c : selectedContacts)
		{
			if (contact.contactId.equals(c.contactId))
			{
				toRemove.add(c);
			}
		}

		selectedContacts.removeAll(toRemove);
	}


	private void excludeContact(PhoneContact contact)
	{
		if (containsExcluded(contact.contactId))
		{
			return;
		}

		deselectedContacts.add(contact);
	}

	/**
	 * Same two-pass removal as unselectContact, applied to the exclusion list.
	 */
	private void includeContact(PhoneContact contact)
	{
		ArrayList<PhoneContact> toRemove = new ArrayList<PhoneContact>();
		for (PhoneContact c : deselectedContacts)
		{
			if (contact.contactId.equals(c.contactId))
			{
				toRemove.add(c);
			}
		}

		deselectedContacts.removeAll(toRemove);
	}

	/**
	 * Linear scan comparing contactId with equals, so the argument must not be null.
	 */
	private boolean containsSelected(String contactId)
	{
		for (PhoneContact c : selectedContacts)
		{
			if (contactId.equals(c.contactId))
			{
				return true;
			}
		}
		return false;
	}

	private boolean containsExcluded(String contactId)
	{
		for (PhoneContact c : deselectedContacts)
		{
			if (contactId.equals(c.contactId))
			{
				return true;
			}
		}
		return false;
	}

	//To handle when invite button is clicked.
	private BroadcastReceiver localReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast can arrive after detach, or while this fragment is not in the state
			// that isAdded() checks. Both cases are ignored.
			if (getActivity() == null)
				return;

			if (!isAdded()) {
				return;
			}


			//if they don't have the contacts permission
            Boolean hasSkipPermission = intent.hasExtra("skipPermission") && intent.getBooleanExtra("skipPermission", false);

			// The permission check is skipped only when the sender put skipPermission true into
			// the intent; hasExtra guards the missing-extra case.
			if (!hasSkipPermission && !Permissions.hasPermission(Permissions.PermissionType.CONTACTS.permission))
			{
				ToastMain.showToast("", "Please enable permission");
				return;
			}

			//When a contact is selected and invite is clicked.
			//Send invites then finish activity
			sendInvitesAndFinish();


			// With several tabs the number of picked contacts is forwarded on PHONE_INVITE_CLICKED
			// under PHONE_CONTACTS_KEY. In all mode this number is the size of selectedContacts,
			// not the number of contacts invited.
			if (tabIds.size() > 1) {
				Intent inviteIntent = new Intent(LocalBroadcastHandler.PHONE_INVITE_CLICKED);
				inviteIntent.putExtra(Constants.PHONE_CONTACTS_KEY, selectedContacts.size());
				LocalBroadcastHandler.send(inviteIntent);
			}
			else {
				//If no contacts are selected, show toast : Select one or more.
				if (selectedContacts.size() == 0 && selectionMode.equals("contact_select_none")) {
					// Reached after sendInvitesAndFinish returned early for an empty none-mode
					// selection; the wording matches the share or invite caller.
					if (callingActivity == InviteGeneralActivity.IntentBuilder.CallingActivity.DISMISSIBLE_POPUP) {
						ToastMain.showToast("", "Select one or more contacts to share with");
					} else {
						ToastMain.showToast("", "Select one or more contacts to invite");
					}
					return;
				}
			}
		}
	};

	/**
	 * Builds a fresh PhoneContact from each cursor row as it is bound, so row state is never
	 * cached between binds.
	 */
	public class PhoneContactsAdapter extends CursorRecyclerViewAdapter
	{
		private Context context;

		public PhoneContactsAdapter(Context context, Cursor cursor) {
			super(context, cursor);
			this.context = context;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return InviteGeneralPhoneViewBuilder.createViewHolder(context);
		}


		@Override
		public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

			// Defaults used when the row lacks a name or photo column or the value is null.
			PhoneContact contact = new PhoneContact();
			contact.name = "(No Name)";
			contact.photo = null;

			// getColumnIndex returns -1 for a missing column, which is why every read below first
			// checks for a non-negative index.
			int contactIdIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
			int contactPhotoIndex = cursor.getColumnIndex(ContactsContract.Data.PHOTO_THUMBNAIL_URI);
			int contactNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME);
			int mimeTypeIndex = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
			// DATA1 is the shared data column: it holds the address on email rows and the number
			// on phone rows, so MIMETYPE decides which list receives it. Each row adds at most one
			// value.
			int dataIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);

			if (contactIdIndex >= 0 && cursor.getString(contactIdIndex) != null)
				contact.contactId = cursor.getString(contactIdIndex);
			if (contactPhotoIndex >= 0 && cursor.getString(contactPhotoIndex) != null)
				contact.photo = cursor.getString(contactPhotoIndex);
			if (contactNameIndex >= 0 && cursor.getString(contactNameIndex) != null)
				contact.name = cursor.getString(contactNameIndex);
			if (mimeTypeIndex >= 0 && cursor.getString(mimeTypeIndex) != null)
			{
				String mimeType = cursor.getString(mimeTypeIndex);

				if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) && dataIndex >= 0 && cursor.getString(dataIndex) != null)
				{
					contact.emails.add(cursor.getString(dataIndex));
				}

				if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) && dataIndex >= 0 && cursor.getString(dataIndex) != null)
				{
					contact.phoneNumbers.add(cursor.getString(dataIndex));
				}
			}

			// Checked state comes from the selection lists, not the cursor, so it survives
			// rebinding and requerying.
			contact.checked = isContactSelected(contact);
			((InviteGeneralPhoneViewBuilder.ViewHolder) viewHolder).bind(contact, callingActivity, new InviteGeneralPhoneViewBuilder.OnContactCheckChangeCallback() {
				@Override
				public void onContactCheckChanged(PhoneContact contact, Boolean checked) {
					// Checking in all mode removes an exclusion and in none mode adds a selection;
					// unchecking does the reverse, e.g. unchecking contact 7 in all mode adds it
					// to deselectedContacts.
					if (checked)
					{

						switch (selectionMode)
						{
							case "contact_select_all":
								includeContact(contact);
								break;
							case "contact_select_none":
								selectContact(contact);
								break;
						}
					}
					else
					{

						switch (selectionMode)
						{
							case "contact_select_all":
								excludeContact(contact);
								break;
							case "contact_select_none":
								unselectContact(contact);
								break;
						}
					}
				}
			});
		}

	}


	/**
	 * Shows or hides the empty label; a null query also gets "No results found".
	 */
	private void updateEmptyMessage(boolean show)
	{
		noUsersText.setVisibility(show ? View.VISIBLE : View.GONE);
		if (query != null && query.isEmpty())
		{
			noUsersText.setText("No Contacts found");
		}
		else
		{
			noUsersText.setText("No results found");
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters first so a late broadcast cannot reach a destroyed fragment, then detaches
		// the cursor from the adapter before closing it.
		LocalBroadcastHandler.unregister(localReceiver);
		if (contactsAdapter != null)
			contactsAdapter.swapCursor((Cursor) null);
		if (cursor != null)
			cursor.close();

		super.onDestroy();
	}

	@Override
	protected Context provideContext() {
		// Returns the activity field, which is null until newInstance or onCreateView sets it.
		return activity;
	}

	@Override
	public AppState.View getDefaultView() {
		return AppState.View.INVITE_PHONE;
	}

	@Override
	public ContentNode getContentNode() {
		return new ContentNode(FeatureId.INVITE_PHONE);
	}

    @Override
    public Boolean isTrackingEnabled() {
        return true;
    }

}
