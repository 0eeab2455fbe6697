/*
 * Handles a tap on an answer notification in the status bar. It reads the answer id, the
 * status-bar notification id and a stored-notification key from the intent, then looks up that
 * notification through NotificationsDataHandler. If the notification is found and not yet liked,
 * it sends a PUT to the like route, and on a response it saves the updated notification back.
 * onHandleIntent fills the answerId and notification fields that likeAnswer then reads, so
 * likeAnswer relies on being called after them. The status-bar notification is cancelled whatever
 * the lookup found.
 */
package com.valrenia.core.controllers.HelperServices;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.Notification;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerNotificationHandlerService extends IntentService {

	public static String answerNotifExtra = "answerNotif";
	public static String notificationIdExtra = "notificationId";
	public static String answerIdExtra = "answerId";
	/**
	 * Static, so the value written by onHandleIntent is shared by every instance and is read by
	 * likeAnswer when it builds the request body.
	 */
	private static String answerId;
	public static String logTag = "AnswerNotificationHandlerService";

	Notification notification;
	private NotificationsDataHandler dataHandler;

	public AnswerNotificationHandlerService() {
		super("AnswerNotificationHandlerService");
	}

	@Override
	protected void onHandleIntent(Intent answerNotifyIntent) {

		Logg.logDebug(logTag, "Answer notification found.");
		ToastMain.showToast("Answer question notification received");
		answerId = answerNotifyIntent.getStringExtra(answerIdExtra);
		// Falls back to -1 when the intent carries no notification id, and that value is then
		// passed to cancel below.
		int notificationId = answerNotifyIntent.getIntExtra(
				notificationIdExtra, -1);

		String noti = answerNotifyIntent
				.getStringExtra(AnswerNotificationHandlerService.answerNotifExtra);

		dataHandler = NotificationsDataHandler.getInstance();
		notification = this.dataHandler.findNotificationById(noti);

		FlurryObject.logEventWithValue(
				FlurryObject.App.NotificationListener.thanksNotificationClicked, "params", "StatusBar");

		// The like request is skipped when no stored notification matches the key or when it is
		// already marked liked.
		if (notification != null && !notification.isAnswerLiked)
			likeAnswer();

		NotificationManager manager = (NotificationManager) MainApplication
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
		stopSelf();

	}

	private void likeAnswer() {

		String url = Router.Answer.like();
		JSONObject postData = new JSONObject();
		try {
			postData.put("answerId", answerId);
			postData.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			// A final local is needed so the anonymous response listener can save this same object
			// later.
			final Notification likedNotification = this.notification;
			// The flag is set before the request is sent, so the object saved in onResponse
			// already carries it.
			likedNotification.isAnswerLiked = true;
			MainApplication.getInstance().sendRequest(Request.Method.PUT, url,
					postData, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Save this notification
							dataHandler.saveNotification(likedNotification,
									new ValreniaCallbacks.TaskCompletedCallback() {
										@Override
										public void onCompleted(boolean success) {
											if (!success)
												Logg.logDebug("ERR",
														"notification could not be saved");
											else
												ToastMain.showToast("success!");
										}
									});
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logg.logDebug("SERVER ERROR", "likeAnswer"
									+ error.getLocalizedMessage());

						}
					}, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
