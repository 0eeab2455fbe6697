/*
 * Packs a change to the user's own details into a DETAILS_BROADCAST intent and turns a received
 * intent back into one listener callback. Builder factories set updateType and, for kid changes
 * that name a kid, the kid id. toIntent or buildIntent writes those two values as extras, and
 * dispatch reads them back through fromIntent and calls the UpdateListener method for the type.
 * Only the type name and an optional kid id travel, so receivers learn just which change happened
 * and, for kid changes, which kid.
 */
package com.valrenia.core.localbroadcast.Objects;

import android.content.Intent;

import com.valrenia.core.localbroadcast.LocalBroadcastHandler;

public class MyDetailsUpdateBroadcastObj {

    /**
     * Set only by kidDetailsUpdated, kidDobUpdated, kidAdded and kidDeleted. For every other type
     * it stays null and is written and read back as null.
     */
    private String kidId;

    /**
     * Defaults to UNKNOWN, which dispatch ignores.
     */
    UpdateType updateType = UpdateType.UNKNOWN;

    // All keys for intent extras
    static String TYPE_KEY = "UPDATE_TYPE";
    /**
     * This is the same "KID_ID" string as the forum object's key. The two do not clash because the
     * two objects are sent under different broadcast actions.
     */
    static String KID_ID_KEY = "KID_ID";

    public UpdateType getUpdateType() {
        return updateType;
    }

    /**
     * Each factory returns a fresh object holding one type and, where the change concerns a named
     * kid, that kid's id.
     */
    public static class Builder {

        public static MyDetailsUpdateBroadcastObj profilePictureChanged() {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.PROFILE_PICTURE_CHANGED;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj coverPicChanged() {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.COVER_PIC_CHANGED;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj kidDetailsUpdated(String kidId) {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.KID_DETAILS_UPDATED;
            obj.kidId = kidId;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj kidDobUpdated(String kidId) {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.KID_DOB_UPDATED;
            obj.kidId = kidId;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj kidAdded(String kidId) {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.KID_ADDED;
            obj.kidId = kidId;
            return obj;
        }

        /**
         * Unlike the other kid factories, this one sets no kid id, so onKidModifyStart takes no
         * argument.
         */
        public static MyDetailsUpdateBroadcastObj kidModifyStart() {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.KID_MODIFY_START;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj kidDeleted(String kidId) {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.KID_DELETED;
            obj.kidId = kidId;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj levelChanged() {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.LEVEL_CHANGED;
            return obj;
        }

        public static MyDetailsUpdateBroadcastObj inputLocation() {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.INPUT_LOCATION;
            return obj;
        }
        public static MyDetailsUpdateBroadcastObj inputDob() {
            MyDetailsUpdateBroadcastObj obj = new MyDetailsUpdateBroadcastObj();
            obj.updateType = UpdateType.INPUT_DOB;
            return obj;
        }
    }

    /**
     * Every callback is empty, so a receiver subclasses this and overrides only what it needs. Kid
     * callbacks get the id read from the intent, which is null if the sender did not set one.
     */
    public static class UpdateListener {

        public void onNameChanged() {
        }

        public void onParentTypeChanged() {
        }

        public void onLevelChanged() {
        }

        public void onFriendsChanged() {
        }

        public void onProfilePictureChanged() {
        }

        public void onCoverPicChanged() {
        }

        public void onKidDetailsUpdated(String kidId) {
        }

        public void onKidDobUpdated(String kidId) {
        }

        public void onKidAdded(String kidId) {
        }

        public void onKidDeleted(String kidId) {
        }

        public void onKidModifyStart() {
        }

        public void onInputDob() { }

        public void onInputPhone() { }

        public void onInputLocation() { }
    }

    /**
     * Extracts parameters of update from the received intent and invokes
     * the corresponding method in the supplied {@link UpdateListener}
     */
    public static void dispatch(Intent intent, UpdateListener listener) {
        // The intent is parsed before the listener is checked, so a null intent throws
        // NullPointerException whatever the listener is.
        MyDetailsUpdateBroadcastObj updateObject = MyDetailsUpdateBroadcastObj.fromIntent(intent);
        if (listener == null) return;
        // Every named type has a case. UNKNOWN, from a missing or unmatched type string, matches
        // none and calls nothing.
        switch (updateObject.getUpdateType()) {
            case NAME_CHANGED:
                listener.onNameChanged();
                break;
            case LEVEL_CHANGED:
                listener.onLevelChanged();
                break;
            case FRIENDS_CHANGED:
                listener.onFriendsChanged();
                break;
            case PARENT_TYPE_CHANGED:
                listener.onParentTypeChanged();
                break;
            case PROFILE_PICTURE_CHANGED:
                listener.onProfilePictureChanged();
                break;
            case COVER_PIC_CHANGED:
                listener.onCoverPicChanged();
                break;

            // Only these four kid cases pass the kid id on to the listener.
            case KID_DETAILS_UPDATED:
                listener.onKidDetailsUpdated(updateObject.kidId);
                break;
            case KID_DOB_UPDATED:
                listener.onKidDobUpdated(updateObject.kidId);
                break;
            case KID_ADDED:
                listener.onKidAdded(updateObject.kidId);
                break;

            case KID_DELETED:
                listener.onKidDeleted(updateObject.kidId);
                break;
            case INPUT_LOCATION:
                listener.onInputLocation();
                break;

            case INPUT_PHONE:
                listener.onInputPhone();
                break;

            case KID_MODIFY_START:
                listener.onKidModifyStart();
                break;

            case INPUT_DOB:
                listener.onInputDob();
                break;

        }
    }

    /**
     * Extracts data from an intent received as a details broadcast and creates instance of MyDetailsUpdateBroadcastObj from it
     * @return MyDetailsUpdateBroadcastObj
     */
    public static MyDetailsUpdateBroadcastObj fromIntent(Intent intent) {
        MyDetailsUpdateBroadcastObj data = new MyDetailsUpdateBroadcastObj();
        // A missing type extra gives null, and fromName maps null to UNKNOWN.
        data.updateType = UpdateType.fromName(intent.getStringExtra(TYPE_KEY));
        // Absent for types that carry no kid, in which case kidId is null.
        data.kidId = intent.getStringExtra(KID_ID_KEY);
        return data;
    }

    /**
     * Builds a local broadcast intent with the MyDetailsUpdateBroadcastObj
     * @return myDetails update local broadcast intent
     */
    public static Intent buildIntent(MyDetailsUpdateBroadcastObj dataObject) {
        // The action is always DETAILS_BROADCAST, so receivers register for that one name and tell
        // changes apart only by the type extra.
        Intent myDetailIntent = new Intent(LocalBroadcastHandler.DETAILS_BROADCAST);
        // The type travels as its name. For example, KID_ADDED is written as "KID_ADDED" and
        // fromName turns it back into KID_ADDED.
        myDetailIntent.putExtra(TYPE_KEY, dataObject.updateType.getName());
        myDetailIntent.putExtra(KID_ID_KEY, dataObject.kidId);
        return myDetailIntent;
    }

    /**
     * Builds a local broadcast intent
     * @return myDetails update local broadcast intent
     */
    public Intent toIntent() {
        return buildIntent(this);
    }

    /**
     * Public, unlike the forum object's enum, so receivers outside this package can switch on
     * getUpdateType directly.
     */
    public enum UpdateType {
        NAME_CHANGED,
        PARENT_TYPE_CHANGED,
        LEVEL_CHANGED,
        FRIENDS_CHANGED,
        PROFILE_PICTURE_CHANGED,
        COVER_PIC_CHANGED,
        KID_DETAILS_UPDATED,
        KID_DOB_UPDATED,
        KID_ADDED,
        KID_DELETED,
        KID_MODIFY_START,
        INPUT_DOB,
        INPUT_PHONE,
        INPUT_LOCATION,
        UNKNOWN;

        /**
         * The cases are ordered differently from the declarations, but each returns a string equal
         * to its own constant's name, and the default covers UNKNOWN. buildIntent sends these
         * strings and fromName matches them, so the two stay in step only while each case returns
         * its own name.
         */
        public String getName() {
            switch (this) {
                case NAME_CHANGED:
                    return "NAME_CHANGED";
                case LEVEL_CHANGED:
                    return "LEVEL_CHANGED";
                case FRIENDS_CHANGED:
                    return "FRIENDS_CHANGED";
                case PARENT_TYPE_CHANGED:
                    return "PARENT_TYPE_CHANGED";
                case PROFILE_PICTURE_CHANGED:
                    return "PROFILE_PICTURE_CHANGED";
                case COVER_PIC_CHANGED:
                    return "COVER_PIC_CHANGED";
                case KID_DETAILS_UPDATED:
                    return "KID_DETAILS_UPDATED";
                case KID_DOB_UPDATED:
                    return "KID_DOB_UPDATED";
                case KID_ADDED:
                    return "KID_ADDED";
                case KID_DELETED:
                    return "KID_DELETED";
                case INPUT_LOCATION:
                    return "INPUT_LOCATION";
                case INPUT_PHONE:
                    return "INPUT_PHONE";
                case KID_MODIFY_START:
                    return "KID_MODIFY_START";
                case INPUT_DOB:
                    return "INPUT_DOB";
                default:
                    return "UNKNOWN";
            }
        }

        /**
         * Checks every constant in declaration order with a case-sensitive equals. Null or an
         * unmatched string yields UNKNOWN instead of an exception.
         */
        static UpdateType fromName(String name) {
            for (UpdateType updateType : values()) {
                if (updateType.getName().equals(name))
                    return updateType;
            }
            return UNKNOWN;
        }
    }
}
