/*
 * Carries one vault media or album update event through Android local broadcasts. Builder
 * factories create an instance with an update type and the album ids or local media id that type
 * needs. broadcast() encodes the instance with toIntent into an Intent under BROADCAST_ACTION and
 * hands it to LocalBroadcastHandler.send. On the receiving side, dispatch decodes the Intent with
 * fromIntent and calls the one UpdateListener method that matches the type, passing only the field
 * that type uses. The wire strings and extra keys are the contract between sender and receiver, so
 * toIntent and fromIntent must keep using the same ones.
 */
package com.valrenia.core.localbroadcast.Objects;

import android.content.Intent;

import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VaultUpdateBroadcastObj {

    /**
     * Every Intent built by toIntent uses this action, so receivers must register for it to see
     * these events.
     */
    public static final String BROADCAST_ACTION = LocalBroadcastHandler.VAULT_MEDIA_UPLOAD;

    /**
     * Set only from the Intent extra in fromIntent; dispatch passes it on for NEWALBUM_CREATED.
     */
    String newAlbumId;
    /**
     * Starts as an empty list so Builder factories can add to it directly. After fromIntent it
     * holds whatever the Intent carried, which is null when the extra is absent.
     */
    List<String> albumIds = new ArrayList<String>();
    /**
     * Payload for the upload-failed and local-media-uploaded events.
     */
    String localMediaId;
    /**
     * Stays UNKNOWN unless a factory or fromIntent sets it; dispatch has no branch for UNKNOWN, so
     * such an event reaches no listener method.
     */
    UpdateType updateType = UpdateType.UNKNOWN;

    public UpdateType getUpdateType() {
        return updateType;
    }

    /**
     * Package-private, so only code in this package can name the constants, although getUpdateType
     * returns them.
     */
    enum UpdateType {
        ALBUMSTREAM_UPDATED,
        ALBUMSTREAM_INITIALIZED,
        NEWALBUM_CREATED,
        MYALBUMS_UPDATED,
        MEDIA_SAVED,
        MEDIA_ALBUM_CREATED,
        UPLOAD_FAILED,
        UPLOAD_CANCELLED,
        UPLOAD_PAUSED,
        UPLOAD_RESUMED,
        LOCAL_MEDIA_UPLOADED,
        UNKNOWN;

        /**
         * Maps each constant to the string stored in the Intent. The strings do not all match the
         * constant names; for example, ALBUMSTREAM_UPDATED is sent as "MEDIA_ALBUM_UPDATEDD". The
         * receiver matches these exact strings, so changing one stops events sent with the old
         * string from decoding.
         */
        public String wireName() {
            switch (this) {
                case ALBUMSTREAM_UPDATED:
                    return "MEDIA_ALBUM_UPDATEDD";
                case MEDIA_ALBUM_CREATED:
                    return "MEDIA_ALBUM_CREATEDD";
                case ALBUMSTREAM_INITIALIZED:
                    return "MEDIA_ALBUM_INITIALIZEDD";
                case NEWALBUM_CREATED:
                    return "NEWALBUM_CREATED";
                case MYALBUMS_UPDATED:
                    return "MYALBUMS_UPDATEDD";
                case MEDIA_SAVED:
                    return "MEDIA_SAVEDD";
                case UPLOAD_FAILED:
                    return "UPLOAD_FAILED";
                case UPLOAD_CANCELLED:
                    return "UPLOAD_CANCELLED";
                case UPLOAD_PAUSED:
                    return "UPLOAD_PAUSED";
                case UPLOAD_RESUMED:
                    return "UPLOAD_RESUMED";
                case LOCAL_MEDIA_UPLOADED:
                    return "LOCAL_MEDIA_UPLOADED";
                default:
                    return "UNKNOWN";
            }
        }

        /**
         * Scans values() in order and compares wire names; a null or unrecognised string yields
         * UNKNOWN rather than throwing, because equals(null) is false.
         */
        static UpdateType fromWireName(String wireName) {
            for (UpdateType type : UpdateType.values()) {
                if (type.wireName().equals(wireName)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }


    /* Intent encoding */
    public static VaultUpdateBroadcastObj fromIntent(Intent intent) {
        VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
        obj.updateType = UpdateType.fromWireName(intent.getStringExtra("_INTENT_TYPED"));
        // Replaces the default empty list; getStringArrayListExtra returns null when the extra is
        // missing, so listeners may receive null.
        obj.albumIds = intent.getStringArrayListExtra("_INTENT_ALBUMID");
        obj.newAlbumId = intent.getStringExtra("INTENT_NEWALBUM");
        obj.localMediaId = intent.getStringExtra("INTENT_LOCALMEDIAID");
        return obj;
    }

    public static Intent toIntent(VaultUpdateBroadcastObj obj) {
        Intent i = new Intent(BROADCAST_ACTION);
        // Stores the wire name, which fromWireName on the receiving side turns back into the
        // constant.
        i.putExtra("_INTENT_TYPED", obj.updateType.wireName());
        i.putExtra("INTENT_NEWALBUM", obj.newAlbumId);
        i.putExtra("INTENT_LOCALMEDIAID", obj.localMediaId);
        // Copies into a fresh ArrayList because putStringArrayListExtra requires an ArrayList.
        i.putStringArrayListExtra("_INTENT_ALBUMID", new ArrayList<>(obj.albumIds));
        return i;
    }

    /**
     * Concrete class with empty bodies, so a receiver overrides only the events it handles and
     * calls for the rest do nothing.
     */
    public static class UpdateListener {

        public void newAlbumCreated(String newAlbumId) {
        }

        public void myAlbumsUpdated() {
        }

        public void mediaSaved(List<String> albumIds) {
        }

        public void albumStreamUpdated(List<String> albumId) {
        }

        public void albumStreamInitialized(List<String> albumId) {
        }

        public void uploadFailed(String localMediaId) {
        }

        public void uploadCancelled() {
        }

        public void uploadPaused() {
        }

        public void uploadResumed() {
        }

        public void localMediaUploaded(String localMediaId) {
        }
    }

    /**
     * Each factory sets the type plus only the payload field that dispatch reads for that type.
     */
    static public class Builder {

        public static VaultUpdateBroadcastObj albumStreamUpdated(String albumId) {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.ALBUMSTREAM_UPDATED;
            obj.albumIds.add(albumId);
            return obj;
        }

        public static VaultUpdateBroadcastObj albumStreamInitialized(String albumId) {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.ALBUMSTREAM_INITIALIZED;
            obj.albumIds.add(albumId);
            return obj;
        }

        public static VaultUpdateBroadcastObj myAlbumsUpdated() {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.MYALBUMS_UPDATED;
            return obj;
        }

        public static VaultUpdateBroadcastObj mediaSaved(Set<String> albumIds) {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.MEDIA_SAVED;
            // The album ids keep the iteration order of the given set.
            obj.albumIds.addAll(albumIds);
            return obj;
        }

        public static VaultUpdateBroadcastObj uploadFailed(String localMediaId) {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.UPLOAD_FAILED;
            obj.localMediaId = localMediaId;
            return obj;
        }

        public static VaultUpdateBroadcastObj uploadResumed() {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.UPLOAD_RESUMED;
            return obj;
        }

        public static VaultUpdateBroadcastObj uploadCancelled() {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.UPLOAD_CANCELLED;
            return obj;
        }

        public static VaultUpdateBroadcastObj uploadPaused() {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.UPLOAD_PAUSED;
            return obj;
        }

        public static VaultUpdateBroadcastObj localMediaUploaded(String localMediaId) {
            VaultUpdateBroadcastObj obj = new VaultUpdateBroadcastObj();
            obj.updateType = UpdateType.LOCAL_MEDIA_UPLOADED;
            obj.localMediaId = localMediaId;
            return obj;
        }
    }

    /* Delivery logic */
    public static void dispatch(Intent intent, UpdateListener listener) {
        VaultUpdateBroadcastObj obj = VaultUpdateBroadcastObj.fromIntent(intent);

        // Logs before the null check, so received events are traced even when no listener is
        // given.
        Logg.logDebug("VAULT_UPDATE_BROADCAST", "mediaUpdateListener : " + obj.updateType.wireName());

        if (listener == null) {
            return;
        }

        // Types without a case, such as UNKNOWN or MEDIA_ALBUM_CREATED, fall through without
        // calling the listener.
        switch (obj.getUpdateType()) {
            case MYALBUMS_UPDATED:
                listener.myAlbumsUpdated();
                break;
            case NEWALBUM_CREATED:
                listener.newAlbumCreated(obj.newAlbumId);
                break;
            case MEDIA_SAVED:
                listener.mediaSaved(obj.albumIds);
                break;
            case ALBUMSTREAM_UPDATED:
                listener.albumStreamUpdated(obj.albumIds);
                break;
            case ALBUMSTREAM_INITIALIZED:
                listener.albumStreamInitialized(obj.albumIds);
                break;
            case UPLOAD_FAILED:
                listener.uploadFailed(obj.localMediaId);
                break;
            case UPLOAD_CANCELLED:
                listener.uploadCancelled();
                break;
            case UPLOAD_PAUSED:
                listener.uploadPaused();
                break;
            case UPLOAD_RESUMED:
                listener.uploadResumed();
                break;
            case LOCAL_MEDIA_UPLOADED:
                listener.localMediaUploaded(obj.localMediaId);
                break;
        }
    }

    public Intent buildIntent() {
        return VaultUpdateBroadcastObj.toIntent(this);
    }

    /**
     * Logs the wire name, then sends the encoded Intent through LocalBroadcastHandler.
     */
    public void broadcast() {
        Logg.logDebug("VAULT_UPDATE_BROADCAST", "broadcasting.... : " + getUpdateType().wireName());
        LocalBroadcastHandler.send(this.buildIntent());
    }
}
