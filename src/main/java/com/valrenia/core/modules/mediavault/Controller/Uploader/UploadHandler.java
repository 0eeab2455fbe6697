/*
 * Drives each LocalMediaObj through up to three stages, compress, upload and save, each done by a
 * BaseTasks call with a callback. In each stage an item waits in a queue stack, runs in a map that
 * holds its progress from 0 to 100, and ends in a done, failed, cancelled or paused stack. enqueue
 * picks the stages from the item's state, and scheduleNext starts work within the Config limits.
 * Every completion callback calls scheduleNext again, so work keeps moving until the queues drain.
 * Listeners are told of each transition, and getStatus, getProgress and getSavedPercent summarize
 * the stacks.
 */
package com.valrenia.core.modules.mediavault.Controller.Uploader;

import android.content.Context;

import com.valrenia.core.modules.mediavault.Controller.Uploader.Listeners.UploadListener;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

abstract class UploadHandler {

	final Context context;
	private Set<UploadListener> listeners = new HashSet<>();

	private Status status = Status.DONE;

	/**
	 * Waiting queues. pop takes the most recently added item, so each stage serves items last in,
	 * first out.
	 */
	private Stack<LocalMediaObj> compressQueue = new Stack<>();
	private Stack<LocalMediaObj> uploadQueue = new Stack<>();
	private Stack<LocalMediaObj> saveQueue = new Stack<>();

	/**
	 * Items running a stage, mapped to the progress value that getProgress adds up. Compress and
	 * save are set to 20 on start, while upload starts at 0 and follows onProgress.
	 */
	private Map<LocalMediaObj, Integer> compressing = new HashMap<>();
	private Map<LocalMediaObj, Integer> uploading = new HashMap<>();
	private Map<LocalMediaObj, Integer> saving = new HashMap<>();

	/**
	 * Finished stages stay here until restart, removeDone or clearDone, and getProgress counts
	 * each one as a full 100.
	 */
	private Stack<LocalMediaObj> compressed = new Stack<>();
	private Stack<LocalMediaObj> uploaded = new Stack<>();
	private Stack<LocalMediaObj> saved = new Stack<>();

	private Stack<LocalMediaObj> compressFailed = new Stack<>();
	private Stack<LocalMediaObj> uploadFailed = new Stack<>();
	private Stack<LocalMediaObj> saveFailed = new Stack<>();

	/**
	 * Cancelled items stay here until restart or removeCancelled. While any remain, getStatus
	 * reports CANCELLED even if other items are running.
	 */
	private Stack<LocalMediaObj> cancelledCompress = new Stack<>();
	private Stack<LocalMediaObj> cancelledUpload = new Stack<>();
	private Stack<LocalMediaObj> cancelledSave = new Stack<>();

	/**
	 * Items that pauseQueued took out of a queue. enqueue takes them out again, and resumeAll
	 * clears the stacks.
	 */
	private Stack<LocalMediaObj> pausedCompress = new Stack<>();
	private Stack<LocalMediaObj> pausedUpload = new Stack<>();
	private Stack<LocalMediaObj> pausedSave = new Stack<>();

	UploadHandler(Context context) {
		this.context = context;
		Logg.logDebug("V-UPLOADHANDLER", "UploadHandler newInstance");
	}

	void addListener(UploadListener listener) {
		listeners.add(listener);
	}

	/**
	 * Clears the cancelled and done records so status and progress count only the new batch, then
	 * queues the list. Failed and paused entries are dropped per item inside enqueue instead. With
	 * reBackup set, every item is sent to the save stage.
	 */
	void restart(List<LocalMediaObj> localMedias, boolean reBackup) {
		cancelledCompress.clear();
		cancelledUpload.clear();
		cancelledSave.clear();
		compressed.clear();
		uploaded.clear();
		saved.clear();

		enqueue(localMedias, reBackup);
	}

	void enqueue(Collection<LocalMediaObj> localMedias, boolean addToSaveQueue) {
		for (LocalMediaObj l : localMedias) {

			// A re-queued item first loses any paused or failed record, so getProgress does not
			// count it twice and getStatus does not keep it PAUSED or FAILED.
			if (pausedCompress.contains(l)) pausedCompress.remove(l);
			if (pausedUpload.contains(l)) pausedUpload.remove(l);
			if (pausedSave.contains(l)) pausedSave.remove(l);

			if (compressFailed.contains(l)) compressFailed.remove(l);
			if (uploadFailed.contains(l)) uploadFailed.remove(l);
			if (saveFailed.contains(l)) saveFailed.remove(l);
			if (null != l) {

				Logg.logDebug("V-UPLOADHANDLER", "Checking to add : " + l.getUniqueId()
						+ " : " + l.hasCompressedPath() + " : " + l.hasServerUrl());
				// Stages are chosen per item: one that already has a compressed path skips
				// compression, one with a server URL skips upload, and save runs only when the
				// caller asks. For example, an item with a compressed path but no URL goes to the
				// upload queue and, if asked, to the save queue.
				if (!l.hasCompressedPath()) addToCompress(l);
				if (!l.hasServerUrl()) addToUpload(l);
				if (addToSaveQueue) addToSave(l);

			}
		}

		// One call starts at most one task per stage. Further tasks start from the completion
		// callbacks.
		scheduleNext();
	}

	void pauseAll() {
		Logg.logDebug("V-UPLOADHANDLER", "pauseAllOngoing");

		// Only queued items are paused; tasks already running finish and report as usual. The
		// snapshot is a copy, so pauseQueued can change the queues while it loops over it.
		Stack<LocalMediaObj> queued = snapshotQueued();
		pauseQueued(queued);
	}

	void cancelAll() {
		Logg.logDebug("V-UPLOADHANDLER", "cancelAllOngoing");

		// Cancels both queued and paused items. Running tasks are left to finish.
		Stack<LocalMediaObj> queued = snapshotQueued();
		cancelQueued(queued);

		Set<LocalMediaObj> paused = getPaused();
		cancelPaused(paused);
	}

	void resumeAll() {
		Logg.logDebug("V-UPLOADHANDLER", "resumeAllOngoing");

		// Every paused item is queued with the save stage on, whatever stage it was paused at.
		// enqueue drops it from the paused stacks and starts work before listeners are told.
		enqueue(new ArrayList<>(getPaused()), true);

		pausedCompress.clear();
		pausedUpload.clear();
		pausedSave.clear();

		// Listeners get onQueued for everything still waiting, including items queued before the
		// pause. An item sitting in several queues is reported once per queue.
		Stack<LocalMediaObj> queued = snapshotQueued();
		for (LocalMediaObj l : queued) {
			for (UploadListener listener : listeners) {
				listener.onQueued(l);
			}
		}
	}

	void cancelQueued(Collection<LocalMediaObj> localMedias) {
		// Each item moves from whichever queues hold it to the matching cancelled stack. Listeners
		// are notified for every item passed in, even one found in no queue.
		for (LocalMediaObj l : localMedias) {

			if (compressQueue.contains(l)) {
				compressQueue.remove(l);
				cancelledCompress.add(l);
			}
			if (uploadQueue.contains(l)) {
				uploadQueue.remove(l);
				cancelledUpload.add(l);
			}
			if (saveQueue.contains(l)) {
				saveQueue.remove(l);
				cancelledSave.add(l);
			}
			for (UploadListener listener : listeners) {
				listener.onResumed(l);
			}
		}
	}

	void cancelPaused(Collection<LocalMediaObj> localMedias) {
		for (LocalMediaObj l : localMedias) {

			if (pausedCompress.contains(l)) {
				pausedCompress.remove(l);
				cancelledCompress.add(l);
			}
			if (pausedUpload.contains(l)) {
				pausedUpload.remove(l);
				cancelledUpload.add(l);
			}
			if (pausedSave.contains(l)) {
				pausedSave.remove(l);
				cancelledSave.add(l);
			}
			for (UploadListener listener : listeners) {
				listener.onResumed(l);
			}
		}
	}

	/**
	 * Removes the given items from these three stacks only; the items' other records are kept.
	 */
	void removeCancelled(Collection<LocalMediaObj> localMedias) {
		cancelledCompress.removeAll(localMedias);
		cancelledUpload.removeAll(localMedias);
		cancelledSave.removeAll(localMedias);
	}

	void removeFailed(Collection<LocalMediaObj> toRemove) {
		compressFailed.removeAll(toRemove);
		uploadFailed.removeAll(toRemove);
		saveFailed.removeAll(toRemove);
	}

	void removeDone(Collection<LocalMediaObj> toRemove) {
		compressed.removeAll(toRemove);
		uploaded.removeAll(toRemove);
		saved.removeAll(toRemove);
	}

	void clearDone() {
		compressed.clear();
		uploaded.clear();
		saved.clear();
	}

	void clearFailed() {
		compressFailed.clear();
		uploadFailed.clear();
		saveFailed.clear();
	}

	/**
	 * Makes the same moves as cancelQueued but into the paused stacks, so that enqueue or
	 * resumeAll can bring the items back.
	 */
	void pauseQueued(Collection<LocalMediaObj> localMedias) {
		for (LocalMediaObj l : localMedias) {

			if (compressQueue.contains(l)) {
				compressQueue.remove(l);
				pausedCompress.add(l);
			}
			if (uploadQueue.contains(l)) {
				uploadQueue.remove(l);
				pausedUpload.add(l);
			}
			if (saveQueue.contains(l)) {
				saveQueue.remove(l);
				pausedSave.add(l);
			}
			for (UploadListener listener : listeners) {
				listener.onPaused(l);
			}
		}
	}

	//-----------------------------------------------------------------------------

	private void scheduleNext() {

		// COMPRESSION STUFF
		if ((compressing.size() + uploading.size() < Config.maxTotal) &&
				(compressing.size() < Config.maxCompressing) &&
				compressQueue.size() > 0
				) {

			// Compression starts only while compress plus upload tasks are below maxTotal and
			// compress tasks are below maxCompressing. With the default limits of 1, a running
			// compression blocks every upload. A compression started here also makes the upload
			// check below fail in the same call.
			LocalMediaObj next = compressQueue.pop();
			startCompress(next);
		}
		logState();
		Logg.logDebug("V-UPLOADHANDLER", "Done checking compression");
		// UPLOAD STUFF
		if ((compressing.size() + uploading.size() < Config.maxTotal)) {

			if (uploading.size() < Config.maxUploading &&
					uploadQueue.size() > 0 &&
					(!isCompressPending(uploadQueue.peek())) // check if next in upload queue is pending compress. skip if, compress will dequeue it anyway
					) {

				// The top of the upload queue must not still be waiting for or running
				// compression. If it is, nothing in the upload queue starts this round, even when
				// items below it are ready. Uploads share maxTotal with compression.
				LocalMediaObj next = uploadQueue.pop();
				startUpload(next);
			}

			logState();
			Logg.logDebug("V-UPLOADHANDLER", "Done checking upload");
		}

		// SAVE STUFF
		if (saving.size() < Config.maxSaving &&
				saveQueue.size() > 0 &&
				(!isUploadPending(saveQueue.peek())) // check if next in save queue is pending upload. skip it for now
				) {

			// Saving has its own maxSaving limit and ignores maxTotal, so up to two saves can run
			// beside a compression or upload. The top of the save queue waits while its upload is
			// queued or running.
			LocalMediaObj next = saveQueue.pop();
			startSave(next);
		}

		logState();
		Logg.logDebug("V-UPLOADHANDLER", "Done checking save");
	}

	/**
	 * Pending means queued or running. Items in the paused, cancelled or failed stacks do not
	 * count.
	 */
	private boolean isUploadPending(LocalMediaObj obj) {
		boolean pending = uploadQueue.contains(obj) || uploading.containsKey(obj);
		return pending;
	}

	private boolean isCompressPending(LocalMediaObj obj) {
		boolean pending = compressQueue.contains(obj) || compressing.containsKey(obj);
		return pending;
	}

	private void startCompress(final LocalMediaObj mediaObj) {

		// 20 is the progress credited to a running compression in getProgress. It stays fixed
		// until the callback arrives.
		compressing.put(mediaObj, 20);

		Logg.logDebug("V-UPLOADHANDLER", "Started compressing : " + mediaObj.getUniqueId());
		logState();

		// The callback may report several items. Each one is sorted into compressed or
		// compressFailed by which list it arrives in.
		BaseTasks.compressMedia(context, mediaObj, new BaseTasks.CompressMediaCallback() {
			@Override
			public void onCompressed(List<LocalMediaObj> compressedLocalMedias, List<LocalMediaObj> uncompressedLocalMedias) {
				for (LocalMediaObj l : compressedLocalMedias) {
					compressing.remove(l);
					compressed.add(l);

					for (UploadListener listener : listeners) {
						listener.onStarted(l);
					}

					// An item left in no queue is reported cancelled to listeners. This happens
					// when it was paused or cancelled during compression, or when it needed only
					// compression.
					if (isNotQueued(l)) {
						for (UploadListener listener : listeners) {
							listener.onCancelled(l);
						}
					}
				}

				// Failed items leave every queue, so their upload and save never start and they
				// count only as failed.
				for (LocalMediaObj l : uncompressedLocalMedias) {
					compressing.remove(l);
					compressFailed.add(l);
					removeFromQueues(l); // remove from all the stacks

					for (UploadListener listener : listeners) {
						listener.onFailed(l, BaseTasks.FailReason.COMPRESS_FAIL);
					}
				}
				Logg.logDebug("V-UPLOADHANDLER", "Done compressing : " + mediaObj.getUniqueId());
				logState();
				scheduleNext();
			}
		});
	}

	private void startUpload(final LocalMediaObj mediaObj) {

		// Upload progress starts at 0 and is raised by onProgress, unlike the fixed 20 used for
		// the other stages.
		uploading.put(mediaObj, 0);

		Logg.logDebug("V-UPLOADHANDLER", "Started uploading : " + mediaObj.getUniqueId());

		BaseTasks.uploadMedia(mediaObj, new BaseTasks.AwsUploadCallback() {

			@Override
			public void onError(String message) {
				Logg.logDebug("V-UPLOADHANDLER", "Error uploading : " + message + " : " + mediaObj.getUniqueId());

				// remove from ongoing uploads
				uploading.remove(mediaObj);
				uploadFailed.add(mediaObj); // add to errored stack
				removeFromQueues(mediaObj); // remove from all the stacks

				for (UploadListener listener : listeners) {
					listener.onFailed(mediaObj, BaseTasks.FailReason.UPLOAD_FAIL);
				}

				// Calling scheduleNext after every outcome keeps the chain going; without it the
				// queues would stall until the next enqueue.
				scheduleNext();
			}

			// Progress is stored only while the item is still in the uploading map. A progress
			// report arriving after onError or onUploaded therefore does not bring the item back
			// as running.
			@Override
			public void onProgress(int progress) {

				// update in ongoing uploads
				if (uploading.containsKey(mediaObj)) uploading.put(mediaObj, progress);
				// call progress listeners
				for (UploadListener listener : listeners) {
					listener.onProgress(mediaObj, progress);
				}
				logState();
			}

			@Override
			public void onUploaded(List<LocalMediaObj> uncompressedLocalMedias) {
				Logg.logDebug("V-UPLOADHANDLER", "Done uploading : " + mediaObj.getUniqueId());

				// remove from ongoing uploads
				uploading.remove(mediaObj);
				// Once the item leaves uploading, isUploadPending turns false for it, so a save
				// queued for it can start on the next scheduleNext.
				uploaded.add(mediaObj);
				Logg.logDebug("V-UPLOADHANDLER", "REACH1");
				Logg.logDebug("V-UPLOADHANDLER", "UPDATEEE:REACH1");

				for (UploadListener listener : listeners) {
					listener.onCompleted(mediaObj);
				}

				// As after compression, an item left in no queue is reported cancelled; an example
				// is one uploaded without a save stage.
				if (isNotQueued(mediaObj)) {
					for (UploadListener listener : listeners) {
						listener.onCancelled(mediaObj);
					}
				}

				Logg.logDebug("V-UPLOADHANDLER", "UPDATEEE:REACH2");

				Logg.logDebug("V-UPLOADHANDLER", "REACH2");
				scheduleNext();
			}
		});
	}

	private void startSave(final LocalMediaObj mediaObj) {
		Logg.logDebug("V-UPLOADHANDLER", "Started saving : " + mediaObj.getUniqueId());
		// A running save is credited 20 in getProgress.
		saving.put(mediaObj, 20);
		BaseTasks.saveMedia(context, mediaObj, new BaseTasks.SaveCallback() {
			@Override
			public void onSaved(List<ServerMediaObj> serverMedias) {
				Logg.logDebug("V-UPLOADHANDLER", "Done saving : " + mediaObj.getUniqueId());

				// remove from ongoing saves
				saving.remove(mediaObj);
				saved.add(mediaObj);
				// A save that returns no server media counts as failed for listeners. The item
				// still stays in saved rather than saveFailed, so getStatus and getSavedPercent
				// count it as saved.
				if (serverMedias.size() > 0) {
					for (UploadListener listener : listeners) {
						listener.onUploaded(mediaObj, serverMedias.get(0));
					}
					for (UploadListener listener : listeners) {
						listener.onCancelled(mediaObj);
					}
				} else {
					for (UploadListener listener : listeners) {
						listener.onFailed(mediaObj, BaseTasks.FailReason.SAVE_FAIL);
					}
				}

				scheduleNext();
			}

			@Override
			public void onSaveFailed(String message) {
				Logg.logDebug("V-UPLOADHANDLER", "Error saving : " + mediaObj.getUniqueId());

				// remove from ongoing saves
				saving.remove(mediaObj);
				saveFailed.add(mediaObj); // add to errored stack
				for (UploadListener listener : listeners) {
					listener.onFailed(mediaObj, BaseTasks.FailReason.SAVE_FAIL);
				}
				removeFromQueues(mediaObj); // remove from all the stacks
				scheduleNext();

				Logg.logDebug("V-UPLOADHANDLER", "Error saving: removing from stack : " + mediaObj.getUniqueId());
			}
		});
	}

	// queue related

	//----------------------------------------------------------------------------

	private void addToCompress(LocalMediaObj l) {
		// Skips an item already waiting or running in this stage, so repeated enqueue calls do not
		// duplicate it. A finished, failed or cancelled record does not stop it from being added
		// again.
		if (compressQueue.contains(l) || compressing.containsKey(l)) return;

		Logg.logDebug("V-UPLOADHANDLER", "Added in compression stack : " + l.getUniqueId());
		compressQueue.add(l);
	}

	private void addToUpload(LocalMediaObj l) {
		if (uploadQueue.contains(l) || uploading.containsKey(l)) return;
		Logg.logDebug("V-UPLOADHANDLER", "Added in upload stack : " + l.getUniqueId());
		uploadQueue.add(l);
	}

	private void addToSave(LocalMediaObj l) {
		if (saveQueue.contains(l) || saving.containsKey(l)) return;
		Logg.logDebug("V-UPLOADHANDLER", "Added in save stack : " + l.getUniqueId());
		saveQueue.add(l);
	}

	/**
	 * Checks all three queues at once. Paused, running and finished stages do not count as queued.
	 */
	private boolean isNotQueued(LocalMediaObj l) {
		return (!getQueued().contains(l));
	}

	/**
	 * Stack.remove(Object) drops only the first occurrence. The addTo methods keep at most one
	 * entry per queue, so one call clears the item.
	 */
	private void removeFromQueues(LocalMediaObj l) {
		compressQueue.remove(l);
		uploadQueue.remove(l);
		saveQueue.remove(l);
	}

	/**
	 * Each getter builds a new set, so callers can change it without touching the stacks. An item
	 * held in several stacks appears once.
	 */
	protected Set<LocalMediaObj> getQueued() {
		Set<LocalMediaObj> queued = new HashSet<>();
		queued.addAll(compressQueue);
		queued.addAll(uploadQueue);
		queued.addAll(saveQueue);
		return queued;
	}

	protected Set<LocalMediaObj> getInProgress() {
		Set<LocalMediaObj> active = new HashSet<>();
		active.addAll(compressing.keySet());
		active.addAll(uploading.keySet());
		active.addAll(saving.keySet());
		return active;
	}

	protected Set<LocalMediaObj> getDone() {
		Set<LocalMediaObj> done = new HashSet<>();
		done.addAll(compressed);
		done.addAll(uploaded);
		done.addAll(saved);
		return done;
	}

	protected Set<LocalMediaObj> getFailed() {
		Set<LocalMediaObj> failed = new HashSet<>();
		failed.addAll(compressFailed);
		failed.addAll(uploadFailed);
		failed.addAll(saveFailed);
		return failed;
	}

	protected Set<LocalMediaObj> getPaused() {
		Set<LocalMediaObj> paused = new HashSet<>();
		paused.addAll(pausedCompress);
		paused.addAll(pausedUpload);
		paused.addAll(pausedSave);
		return paused;
	}

	protected Set<LocalMediaObj> getCancelled() {
		Set<LocalMediaObj> cancelled = new HashSet<>();
		cancelled.addAll(cancelledCompress);
		cancelled.addAll(cancelledUpload);
		cancelled.addAll(cancelledSave);
		return cancelled;
	}

	protected Set<LocalMediaObj> getSaved() {
		Set<LocalMediaObj> saved = new HashSet<>();
		saved.addAll(this.saved);
		return saved;
	}

	/**
	 * Active means queued, running or paused. Finished, failed and cancelled items are left out.
	 */
	protected Set<LocalMediaObj> getActive() {
		Set<LocalMediaObj> active = new HashSet<>();
		active.addAll(getQueued());
		active.addAll(getInProgress());
		active.addAll(getPaused());
		return active;
	}

	/**
	 * The checks run in a fixed priority: paused, then cancelled, then queued or running, then
	 * failed, then done, and otherwise SLEEP. For example, one paused item with three running ones
	 * gives PAUSED, and a batch with both failures and successes and nothing left gives FAILED.
	 */
	protected Status getStatus() {
		Set<LocalMediaObj> queued = getQueued();
		Set<LocalMediaObj> active = getInProgress();
		Set<LocalMediaObj> done = getDone();
		Set<LocalMediaObj> cancelled = getCancelled();
		Set<LocalMediaObj> errored = getFailed();
		Set<LocalMediaObj> paused = getPaused();

		int queuedCount = queued.size();
		int activeCount = active.size();
		int doneCount = done.size();
		int cancelCount = cancelled.size();
		int erroredCount = errored.size();

		if (paused.size() > 0) {
			return Status.PAUSED;
		} else if (cancelCount > 0) {
			return Status.CANCELLED;
		} else if (queuedCount + activeCount > 0) {
			return Status.RUNNING;
		} else if (erroredCount > 0) {
			return Status.FAILED;
		} else if (doneCount > 0) {
			return Status.DONE;
		} else {
			return Status.SLEEP;
		}
	}

	/**
	 * Counts stage entries, not items, so an item that needs all three stages adds 100 per stage
	 * to max. For example, take one such item while it compresses: active is 1, pending is 2 (the
	 * upload and save queues), score is 20 and max is 300, so progress is 20*100/300 = 6.
	 */
	protected int getProgress() {
		int pendingCount = compressQueue.size() +
				uploadQueue.size() +
				saveQueue.size() +
				pausedCompress.size() +
				pausedUpload.size() +
				pausedSave.size();

		int activeCount = compressing.size() +
				uploading.size() +
				saving.size();

		int doneCount = compressed.size() +
				uploaded.size() +
				saved.size();

		int failCount = compressFailed.size() +
				uploadFailed.size() +
				saveFailed.size();

		int sum = 0;
		for (LocalMediaObj l : compressing.keySet())
			sum += compressing.get(l);
		for (LocalMediaObj l : uploading.keySet())
			sum += uploading.get(l);
		for (LocalMediaObj l : saving.keySet())
			sum += saving.get(l);

		int score = sum + (doneCount + failCount) * 100;
		int max = (activeCount + pendingCount + doneCount + failCount) * 100;

		// Returns 100 when there is nothing to measure. It also returns 100 when no item is saved,
		// queued, running or paused, as when only failures or unsaved finished stages remain.
		return max == 0 ? 100 : (getSaved().size() + getActive().size() == 0 ? 100 : score * 100 / max);
	}

	/**
	 * Gives the share of items whose save finished among saved plus active items. For example, 3
	 * saved and 1 still queued give 3*100/4 = 75; with neither, the result is 100.
	 */
	protected int getSavedPercent(){
		Set<LocalMediaObj> saved = getSaved();
		Set<LocalMediaObj> active = getActive();
		Status status=getStatus();
		if(status.equals(Status.PAUSED)){
			active.addAll(getPaused());
		}
		Logg.logDebug("PERVENNNN",status+" : "+saved.size()+" : "+active.size()+" : "+saved.size());
		return (active.size()+saved.size())==0?100:(saved.size()*100/(active.size()+saved.size()));
	}

	/**
	 * Each call runs getProgress and getSavedPercent, which build several new sets every time.
	 */
	private void logState() {
		Logg.logDebug("V-UPLOADHANDLER", "######## : "+getProgress() + " : " + getSavedPercent() + " :: " + compressQueue.size() + " : " + uploadQueue.size() + " : " + saveQueue.size() + " :: " + compressing.size() + " : " + uploading.size() + " : " + saving.size());
	}

	/**
	 * Unlike getQueued, this keeps duplicates, with one entry per queue an item sits in. It copies
	 * the stacks, so callers can change the queues while looping over the result.
	 */
	private Stack<LocalMediaObj> snapshotQueued() {
		Stack<LocalMediaObj> stack = new Stack<>();
		stack.addAll(compressQueue);
		stack.addAll(uploadQueue);
		stack.addAll(saveQueue);
		return stack;
	}

	enum Status {
		RUNNING,
		CANCELLED,
		PAUSED,
		DONE,
		FAILED,
		SLEEP
	}


	/**
	 * Shared, changeable limits read on every scheduleNext call. maxTotal covers compressions and
	 * uploads together, while saves are limited only by maxSaving.
	 */
	static class Config {
		static int maxCompressing = 1;
		static int maxUploading = 1;
		static int maxSaving = 2;
		static int maxTotal = 1;
	}

}
