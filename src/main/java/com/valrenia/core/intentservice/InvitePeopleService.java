/*
 * Sends contact invitations in the background. The two static starters pack contact ids as a JSON
 * string, a group or share id and an InviteType into an intent, each under its own action. In the
 * "invite_selected" action those ids are the contacts to invite. In the "invite_all" action the
 * contact ids come from PhoneContactsController and the passed ids are removed from them. Both
 * paths dedupe the ids, build a PhoneContact for each id from the contacts provider and POST the
 * list to the invite route. A progress notification with id 123 is shown around this work.
 */
package com.valrenia.core.intentservice;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.PhoneContactsController;
import com.valrenia.core.models.PhoneContact;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitePeopleService extends IntentService {

	public InvitePeopleService() {
		super("InvitePeople");
	}

	public static void startInviteSelected(Context context, ArrayList<String> list, InviteType actionType, String groupId) {
		Intent service = new Intent(context, InvitePeopleService.class);
		service.setAction("invite_selected");
		try {
			service.putExtra("arr_contactIds", JSONUtils.toJsonArray(list).toString());
			service.putExtra("groupId", groupId);
			// InviteType is an enum and so Serializable, which is why onHandleIntent reads it back
			// with getSerializableExtra.
			service.putExtra("actionType", actionType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		context.startService(service);
	}

	/**
	 * Here the list holds ids to exclude, not ids to invite.
	 */
	public static void startInviteAll(Context context, ArrayList<String> list,InviteType actionType, String groupId) {
		Intent service = new Intent(context, InvitePeopleService.class);
		service.setAction("invite_all");
		try {
			service.putExtra("arr_contactIds", JSONUtils.toJsonArray(list).toString());
			service.putExtra("groupId", groupId);
			service.putExtra("actionType", actionType);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		context.startService(service);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// The two checks are independent, so an intent with any other action does nothing.
			if ("invite_selected".equals(action)) {
				try {
					JSONArray arr_contactIds = new JSONArray(intent.getStringExtra("arr_contactIds"));
					InviteType actionType = (InviteType) intent.getSerializableExtra("actionType");
					String groupId = intent.getStringExtra("groupId");
					List<String> ids = JSONUtils.toStringList(arr_contactIds);
					handleInviteSelected(ids,actionType,groupId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if ("invite_all".equals(action)) {
				try {
					JSONArray arr_contactIds = new JSONArray(intent.getStringExtra("arr_contactIds"));
					InviteType actionType = (InviteType) intent.getSerializableExtra("actionType");
					String groupId = intent.getStringExtra("groupId");
					List<String> ids = JSONUtils.toStringList(arr_contactIds);
					handleInviteAll(ids,actionType,groupId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handleInviteSelected(List<String> contactIds,InviteType actionType,String groupId) {
		showInvitingNotification();

		Logg.logDebug("INVITEPEOPLESERVICE", "handleInviteSelected : "+contactIds.size());
		// Deduped first so that each contact is queried and sent only once.
		contactIds = removeDuplicates(contactIds);
		ArrayList<PhoneContact> myContacts = buildPhoneContacts(contactIds);
		sendContactsToServer(myContacts,actionType,groupId);

		cancelInvitingNotification();
	}

	private void handleInviteAll(List<String> removeIds,InviteType actionType,String groupId) {

		showInvitingNotification();

		List<String> userContactIds = getContactIds();
		userContactIds = removeDuplicates(userContactIds);
		// removeAll drops every occurrence of each excluded id. For example, ids [1, 2, 3] with
		// exclusions [2] leave [1, 3].
		userContactIds.removeAll(removeIds);

		Logg.logDebug("INVITEPEOPLESERVICE", "handleInviteAll : " + removeIds.size() +"/" + userContactIds.size());
		ArrayList<PhoneContact> myContacts = buildPhoneContacts(userContactIds);
		sendContactsToServer(myContacts,actionType,groupId);
		cancelInvitingNotification();
	}

	/**
	 * Keeps the first occurrence of each element in its original order, using a HashSet for
	 * lookups. For example, [a, b, a, c] gives [a, b, c]. The result is a new list and the input
	 * list is left unchanged.
	 */
	private List<String> removeDuplicates(List<String> myList) {
		Set<String> set = new HashSet<>();

		// Traverse through the given list
		List<String> uniqueList = new ArrayList<>();
		for (String element : myList) {

			// If this element is not present in uniqueList
			// then add it
			if (!set.contains(element)) {

				uniqueList.add(element);
				set.add(element);

			}
		}
		return uniqueList;
	}

	public ArrayList<String> getContactIds() {
		Cursor cursor = PhoneContactsController.getInstance().queryContacts(this, "");

		ArrayList<String> contacts = new ArrayList<String>();
		while(cursor.moveToNext()) {

			int contactNumberColumnIndex = cursor
					.getColumnIndex(ContactsContract.Data.CONTACT_ID);
			// Rows where the CONTACT_ID column is absent or null are skipped.
			if (contactNumberColumnIndex >= 0 && cursor.getString(contactNumberColumnIndex) != null) {
				contacts.add(cursor.getString(contactNumberColumnIndex));
			}
		}
		cursor.close();
		return contacts;
	}

	/**
	 * Runs one query on the contacts Data table for each id. Each returned row is one data item of
	 * that contact, and its MIME type decides whether DATA1 holds an email or a phone number. An
	 * id whose cursor is null is skipped, so the result can be shorter than the input.
	 */
	public ArrayList<PhoneContact> buildPhoneContacts(List<String> contactIds) {
		ArrayList<PhoneContact> phoneContacts = new ArrayList<PhoneContact>();

		for(String id:contactIds){
			PhoneContact contact = new PhoneContact();
			Cursor cursor = getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					null,
					ContactsContract.Data.CONTACT_ID + "=?",
					new String[] {String.valueOf(id)}, ContactsContract.Data.CONTACT_ID);

			if (cursor == null) {
				continue;
			}

			while(cursor.moveToNext()) {
				long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
				String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));

				// Every row carries a display name, and the last non-null one is kept.
				if(name!=null){
					contact.name = name;
					
				}
				if(mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)){
					if(!contact.hasEmail(contactNumber))contact.emails.add(contactNumber);
					
				}
				if(mimetype.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
					if(!contact.hasPhoneNumber(contactNumber))contact.phoneNumbers.add(contactNumber);
					
				}

				
			}
			cursor.close();
			// Deduped again before the contact is added to the result.
			contact.emails = removeDuplicates(contact.emails);
			contact.phoneNumbers = removeDuplicates(contact.phoneNumbers);
			phoneContacts.add(contact);
		}

		return phoneContacts;
	}

	/**
	 * The body holds userId, the action name from the InviteType, shareId and a contacts array.
	 * Each contact is first copied into a fresh PhoneContact that has only its phone numbers,
	 * emails and name, and that copy is serialised with toPartialJson. Any exception while
	 * building the body is printed and no request is sent.
	 */
	public void sendContactsToServer(ArrayList<PhoneContact> phoneContacts,InviteType actionType,String shareId){
		String route = Router.Invite.phoneContacts();
		try {
			JSONObject postData = new JSONObject();
			postData.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			postData.put("actionType", actionType.getActionName());
			postData.put("shareId", shareId);
			JSONArray arr = new JSONArray();
			for(PhoneContact contact:phoneContacts){
				PhoneContact newContact = new PhoneContact();
				newContact.phoneNumbers.addAll(contact.phoneNumbers);
				newContact.emails.addAll(contact.emails);
				newContact.name = contact.name;
				arr.put(newContact.toPartialJson());
			}
			postData.put("contacts", arr);

			MainApplication.getInstance().sendRequest(Request.Method.POST, route, postData,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject result) {
							Logg.logInfo("MAIN", "Successfully made phone contacts request to server : "+result.toString());
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logg.logError("ERROR", "server failed to the request made with error : "+error.getLocalizedMessage());
						}
					},
					null
			);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public enum InviteType{
		GROUP_INVITE,
		FRIEND_INVITE,
		REFERRAL_INVITE,
		BIRTHDAY_SHARE,
		POST_SHARE;

		public String getActionName(){
			// Every constant has a case here, so the trailing empty-string return is reached only
			// to satisfy the compiler.
			switch (this){
				case GROUP_INVITE:
					return "groupInvitation";

				case FRIEND_INVITE:
					return "friendInvitation";

				case REFERRAL_INVITE:
					return "referralInvitation";

				case BIRTHDAY_SHARE:
					return "shareBirthday";

				case POST_SHARE:
					return "sharePost";
			}
			return "";
		}
	}

	private void showInvitingNotification(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle("Inviting Friends").setContentText("invites in progress").setSmallIcon(R.drawable.purple_duck);
		// A maximum and progress of 0 with the indeterminate flag set shows a bar without a
		// percentage.
		mBuilder.setProgress(0, 0, true);
		// Id 123 must match the id used in cancelInvitingNotification, or the progress
		// notification would stay.
		notificationManager.notify(123,mBuilder.build());
	}

	private void cancelInvitingNotification(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(123);
	}
}
