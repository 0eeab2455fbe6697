/*
 * Carries a peer-to-peer item change between parts of the app as an Intent on the
 * LocalBroadcastHandler.PEERPEER_BROADCAST action. A Builder method fills an instance with one
 * update type and the item or item id it concerns. toIntent or createIntent then flattens the
 * fields into extras under the static keys, with the type written as its string key. On the
 * receiving side notifyListener rebuilds an instance with fromIntent and calls the UpdateListener
 * callback that matches the type, so sender and receiver agree only through the extra keys and the
 * enum's key strings.
 */
package com.valrenia.core.localbroadcast.Objects;

import android.content.Intent;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;

import java.util.ArrayList;

public class PeerPeerUpdateBroadcast {
    /**
     * Must be non-null whenever createIntent runs, because it is copied there without a check. The
     * field starts as an empty list and no Builder method replaces it, but fromIntent sets it to
     * null when the intent has no categories extra.
     */
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Package-private so Builder and fromIntent can set it directly; an instance made with new and
     * never given a type stays UNKNOWN.
     */
    UpdateType updateType = UpdateType.UNKNOWN;
    private PeerToPeerItem item;
    private int progress;
    private String itemId;
    private long timestamp;
    /**
     * Extra keys that createIntent writes and fromIntent reads. Several strings match keys in
     * PostsUpdateBroadcastObj, but the two classes send on different actions.
     */
    static String updateTypeExtraKey = "UPDATE_TYPE";
    static String itemExtraKey = "NEW_ITEM";
    static String itemIdExtraKey = "NEW_ITEMID";
    static String progressExtraKey = "PROGRESS";
    static String timestampExtraKey = "NEW_TIMESTAMP";
    static String categoriesExtraKey = "EDIT_POST_CATEGORIES";

    public UpdateType getUpdateType(){
        return updateType;
    }
    /**
     * Parses the intent before checking the listener, so a null intent throws even when listener
     * is null. A missing or unrecognised type key comes back from fromKey as UNKNOWN, which is
     * delivered as onDeleted with whatever item id the intent carried. CREATED passes nothing to
     * the listener, although Builder.created stores the item.
     */
    public static void notifyListener(Intent intent, UpdateListener listener){
        PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = fromIntent(intent);
        if(listener == null){
            return;
        }

        switch (peerPeerUpdateBroadcast.getUpdateType()){
            case CREATED:
                listener.onCreated();break;
            case EDITED:
                listener.onEdited(peerPeerUpdateBroadcast.item);break;
            case DELETED:
                listener.onDeleted(peerPeerUpdateBroadcast.itemId);break;
            case EDIT_START:
                listener.onEditStart(peerPeerUpdateBroadcast.item);break;
            case SOLD:
                listener.onSold(peerPeerUpdateBroadcast.itemId);break;
            case UNSOLD:
                listener.onUnsold(peerPeerUpdateBroadcast.itemId);break;
            case POST_UPLOAD_PROGRESS_CHANGED:
                listener.onProgressChanged(peerPeerUpdateBroadcast.itemId,peerPeerUpdateBroadcast.progress);break;
            // Both failure types share one callback that receives only the item id.
            case EDIT_FAIl:
            case CREATE_FAIl:
                listener.onEditOrCreateFailed(peerPeerUpdateBroadcast.itemId);break;
            case UNKNOWN:
                listener.onDeleted(peerPeerUpdateBroadcast.itemId);break;
        }

    }
    /**
     * Missing extras fall back to null for the item, item id and categories, and to 0 for progress
     * and timestamp. The item is read with getSerializableExtra and cast, so a value of another
     * class under that key throws ClassCastException.
     */
    public static PeerPeerUpdateBroadcast fromIntent(Intent intent){
        PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();

        peerPeerUpdateBroadcast.updateType = UpdateType.fromKey(intent.getStringExtra(updateTypeExtraKey));
        peerPeerUpdateBroadcast.categories = intent.getStringArrayListExtra(categoriesExtraKey);
        peerPeerUpdateBroadcast.item = (PeerToPeerItem) intent.getSerializableExtra(itemExtraKey);
        peerPeerUpdateBroadcast.progress = intent.getIntExtra(progressExtraKey,0);
        peerPeerUpdateBroadcast.itemId = intent.getStringExtra(itemIdExtraKey);
        peerPeerUpdateBroadcast.timestamp = intent.getLongExtra(timestampExtraKey,0);
        return peerPeerUpdateBroadcast;
    }
    /**
     * The type travels as its string key rather than as the enum, so fromIntent depends on getKey
     * and fromKey staying in step. categories is copied into a fresh ArrayList. timestamp is
     * always written, and broadcasts from the Builder carry 0 because no Builder method sets it.
     */
    public static Intent createIntent(PeerPeerUpdateBroadcast broadcast){
        Intent intent= new Intent(LocalBroadcastHandler.PEERPEER_BROADCAST);
        intent.putExtra(itemExtraKey,(broadcast.item));
        intent.putExtra(itemIdExtraKey,broadcast.itemId);
        intent.putExtra(progressExtraKey,broadcast.progress);
        intent.putExtra(categoriesExtraKey,new ArrayList<>(broadcast.categories));
        intent.putExtra(updateTypeExtraKey,broadcast.updateType.getKey());
        intent.putExtra(timestampExtraKey,broadcast.timestamp);
        return intent;
    }
    public Intent toIntent(){
        return createIntent(this);
    }



    enum UpdateType{
        CREATED,EDITED,EDIT_START,EDIT_FAIl,CREATE_FAIl,POST_UPLOAD_PROGRESS_CHANGED,DELETED,SOLD,UNSOLD,UNKNOWN;

        // Key written into the intent extra; types without a key of their own travel as UNKNOWN.
        public String getKey(){
            switch (this){
                case CREATED:
                    return "CREATED";
                case EDITED:
                    return "EDITED";
                case EDIT_START:
                    return "EDIT_START";
                case EDIT_FAIl:
                    return "EDIT_FAIl";
                case SOLD:
                    return "SOLD";
                case UNSOLD:
                    return "UNSOLD";
                case DELETED:
                    return "DELETED";
                case POST_UPLOAD_PROGRESS_CHANGED:
                    return "POST_UPLOAD_PROGRESS_CHANGED";
                default:
                    return "UNKNOWN";
            }
        }

        /**
         * Returns the first constant in declaration order whose key equals key; a null or
         * unrecognised key gives UNKNOWN. CREATE_FAIl has no case in getKey, so it also reports
         * "UNKNOWN" and precedes UNKNOWN in values(). The key "UNKNOWN" therefore maps to
         * CREATE_FAIl, and an instance sent as either type is received as CREATE_FAIl and reaches
         * onEditOrCreateFailed.
         */
        static UpdateType fromKey(String key){
            for(UpdateType type : values()){
                if(type.getKey().equals(key))
                    return type;
            }
            return UNKNOWN;
        }
    }

    /**
     * Every callback defaults to doing nothing, so a receiver overrides only the updates it
     * handles.
     */
    public static class UpdateListener{
        public void onCreated(){}
        public void onEdited(PeerToPeerItem item){}
        public void onDeleted(String id){}
        public void onProgressChanged(String id,int progress){}
        public void onEditStart(PeerToPeerItem item){}
        public void onSold(String id){}
        public void onUnsold(String id){}
        public void onEditOrCreateFailed(String id){}
    }

    public static class Builder{
        /**
         * Each Builder method sets one update type plus either the item or the item id. The other
         * fields keep their defaults: progress and timestamp 0, categories empty.
         */
        public static PeerPeerUpdateBroadcast created(PeerToPeerItem item){
            PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();
            peerPeerUpdateBroadcast.updateType = UpdateType.CREATED;
            peerPeerUpdateBroadcast.item = item;

            return peerPeerUpdateBroadcast;
        }
        public static PeerPeerUpdateBroadcast deleted(String itemId){
            PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();
            peerPeerUpdateBroadcast.updateType = UpdateType.DELETED;
            peerPeerUpdateBroadcast.itemId = itemId;

            return peerPeerUpdateBroadcast;
        }
        /**
         * Stamps the passed item in place with userMain's name, profile picture and user id, and
         * with the location parsed from SharedPrefs p2pLocation, so the caller's object changes
         * too. item must be non-null.
         */
        public static PeerPeerUpdateBroadcast edited(PeerToPeerItem item){

            item.setUserName(MainApplication.getInstance().data.userMain.name);
            item.setProfilePic(MainApplication.getInstance().data.userMain.profilePic);
            item.setPoster(MainApplication.getInstance().data.userMain.getUserId());
            item.setLocation(BasicLocation.fromJson(SharedPrefs.getInstance().p2pLocation));
            PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();
            peerPeerUpdateBroadcast.updateType = UpdateType.EDITED;
            peerPeerUpdateBroadcast.item = item;

            return peerPeerUpdateBroadcast;
        }
        public static PeerPeerUpdateBroadcast editStart(PeerToPeerItem item){
            PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();
            peerPeerUpdateBroadcast.updateType = UpdateType.EDIT_START;
            peerPeerUpdateBroadcast.item = item;

            return peerPeerUpdateBroadcast;
        }
        public static PeerPeerUpdateBroadcast sold(String itemId){
            PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();
            peerPeerUpdateBroadcast.updateType = UpdateType.SOLD;
            peerPeerUpdateBroadcast.itemId = itemId;

            return peerPeerUpdateBroadcast;

        }
        public static PeerPeerUpdateBroadcast unsold(String itemId){
            PeerPeerUpdateBroadcast peerPeerUpdateBroadcast = new PeerPeerUpdateBroadcast();
            peerPeerUpdateBroadcast.updateType = UpdateType.UNSOLD;
            peerPeerUpdateBroadcast.itemId = itemId;

            return peerPeerUpdateBroadcast;

        }
        }
}
