/*
 * Receives media-vault commands as intents built by the static helpers, each naming its command in
 * an "action" extra, and passes them to the shared VaultMainCache. IntentService handles the
 * intents one after another on a worker thread. Retry and cancel of chosen items carry a JSON
 * array of media names, which onHandleIntent reads back as ids, resolves through the cache and
 * narrows to local media. Both check the network first and show a toast instead of acting when it
 * is down.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Controller.Helpers.cache.VaultMainCache;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class VaultProcessService extends IntentService {

	VaultMainCache mainCache = VaultMainCache.getInstance();

	public static Intent buildRetryAllIntent(Context context){
		Intent serviceIntent = new Intent(context, VaultProcessService.class);
		// A current-time action makes each built intent differ from earlier ones under
		// Intent.filterEquals, which compares actions, so they are not treated as the same intent.
		serviceIntent.setAction(Long.toString(System.currentTimeMillis()));
		serviceIntent.putExtra("action", "RETRYALL");

		return serviceIntent;
	}

	public static Intent buildRetryIntent(Context context,LocalMediaObj localMedia){
		List<LocalMediaObj> localObjs = new ArrayList<>();
		localObjs.add(localMedia);
		return buildRetryObjsIntent(context,localObjs);
	}

	public static Intent buildRetryObjsIntent(Context context,List<LocalMediaObj> localObjs){
		Intent serviceIntent = new Intent(context, VaultProcessService.class);
		serviceIntent.setAction(Long.toString(System.currentTimeMillis()));
		serviceIntent.putExtra("action", "RETRY");
		// The names are sent as a JSON array string. The RETRY and CANCEL cases of onHandleIntent
		// read them back as ids.
		serviceIntent.putExtra("localObjs", JSONUtils.toJSONArray(VaultUtils.getMediaNames(new ArrayList<>(localObjs))).toString());

		return serviceIntent;
	}

	public static Intent buildCancelAllIntent(Context context){
		Intent serviceIntent = new Intent(context, VaultProcessService.class);
		serviceIntent.setAction(Long.toString(System.currentTimeMillis()));
		serviceIntent.putExtra("action", "CANCELALL");

		return serviceIntent;
	}

	public static Intent buildPauseAllIntent(Context context){
		Intent serviceIntent = new Intent(context, VaultProcessService.class);
		serviceIntent.setAction(Long.toString(System.currentTimeMillis()));
		serviceIntent.putExtra("action", "PAUSEALL");

		return serviceIntent;
	}

	public static Intent buildResumeAllIntent(Context context){
		Intent serviceIntent = new Intent(context, VaultProcessService.class);
		serviceIntent.setAction(Long.toString(System.currentTimeMillis()));
		serviceIntent.putExtra("action", "RESUMEALL");

		return serviceIntent;
	}

	public VaultProcessService() {
		super("VaultProcessService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logg.logDebug("VAULTUPLOADER-SERVICE", "onHandleIntent : " + intent);
		if (null == intent) return;

		String action = intent.getStringExtra("action");
		// Unknown actions match no case and do nothing.
		switch (action){
			case "RETRYALL":{
				List<LocalMediaObj> localObjs = mainCache.getPendingMedia();
				// No pending media means there is no work; retry would also return on an empty
				// list.
				if (localObjs.size()==0) return;
				retry(localObjs);
				break;
			}
			case "RETRY":{
				try{
					String serverIdsStr = intent.getStringExtra("localObjs");
					// A malformed array throws JSONException, which is printed, and the intent
					// then ends with no effect.
					JSONArray serverIds = new JSONArray(serverIdsStr);
					Set<String> idList = new HashSet<>(JSONUtils.jsonArrayToList(serverIds));
					List<MediaObj> mediaObjs = new ArrayList<>(mainCache.getMediaByIds(idList));
					// Ids the cache does not hold, and media that are not local, are dropped. The
					// list can therefore be empty, in which case retry returns at once.
					List<LocalMediaObj> localObjs = VaultUtils.filterLocalMedia(mediaObjs);
					retry(localObjs);
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;
			}
			case "CANCEL":{
				try{
					String serverIdsStr = intent.getStringExtra("localObjs");
					JSONArray serverIds = new JSONArray(serverIdsStr);
					Set<String> idList = new HashSet<>(JSONUtils.jsonArrayToList(serverIds));
					List<MediaObj> mediaObjs = new ArrayList<>(mainCache.getMediaByIds(idList));
					List<LocalMediaObj> localObjs = VaultUtils.filterLocalMedia(mediaObjs);
					cancel(localObjs);
				}catch (JSONException e){
					e.printStackTrace();
				}
				break;
			}
			case "CANCELALL":{

				// The whole-queue commands go straight to the cache, without the network check
				// used for retry and cancel.
				mainCache.clearUploads();
				break;
			}
			case "PAUSEALL":{

				mainCache.pauseUploads();
				break;
			}
			case "RESUMEALL":{

				mainCache.resumeUploads();
				break;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Logg.logDebug("VAULTUPLOADER-SERVICE", "onStartCommand");

		// super still queues the intent for onHandleIntent. START_REDELIVER_INTENT asks the system
		// to restart the service and deliver the intent again if the process dies before handling
		// it.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logg.logDebug("VAULTUPLOADER-SERVICE", "onDestroy");
	}

	private void retry(List<LocalMediaObj> localObjs) {
		if(localObjs.size()==0) return;
		// Without a network nothing is queued; the user only sees a toast and must retry later.
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastMain.showToast(null, "Please check your internet connection");
		} else {
			mainCache.startUpload(localObjs);
		}
	}

	private void cancel(List<LocalMediaObj> localObjs) {
		if(localObjs.size()==0) return;
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastMain.showToast(null, "Please check your internet connection");
		} else {
			mainCache.cancelUploads(localObjs);
		}
	}
}
