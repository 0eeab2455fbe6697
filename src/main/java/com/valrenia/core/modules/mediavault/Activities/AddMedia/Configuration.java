/*
 * Carries the settings for the add-media screen from a caller to AddMediaActivity through an
 * Intent. Callers set fields with the setters, and createIntent wraps the object as a Parcelable
 * extra under one fixed key. The screen calls fromIntent to read it back, and gets a default
 * instance when the extra is absent. writeToParcel and the Parcel constructor are a matched pair:
 * they write and read the same fields in the same order. Booleans travel as 1/0 ints, the two
 * media lists as JSON array strings, and the pick type as its string value. A new field must be
 * added at the same position in both.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Configuration implements Parcelable {

    /**
     * Which media kinds the picker offers; the string from getValue, not the constant name, is
     * what goes into the parcel.
     */
    public enum PickType {
        PHOTO_VIDEO, VIDEO_PHOTO, VIDEO, PHOTO;

        /**
         * Matches on the string from getValue, not on name(). Any unmatched input, null included,
         * falls back to PHOTO: "video" gives VIDEO, but "VIDEO" gives PHOTO.
         */
        public static PickType fromValue(String val) {
            for (PickType pickType : PickType.values()) {
                if (pickType.getValue().equals(val)) {
                    return pickType;
                }
            }
            return PHOTO;
        }

        public String getValue() {
            switch (this) {
                case VIDEO_PHOTO:
                    return "video_photo";
                case PHOTO_VIDEO:
                    return "photo_video";
                case PHOTO:
                    return "photo";
                case VIDEO:
                    return "video";
            }

            // No current constant reaches this, since each has a case above; Java still needs a
            // return after a switch over an enum.
            return "unknown";
        }
    }

    /**
     * The Intent extra key that both createIntent and fromIntent use.
     */
    private static String extraKey = "config";

    private int pickLimit = 10;
    private boolean allowCrop = false;
    private boolean singleSelect = false;
    private boolean allowVideo = true;
    private boolean allowCamera = false;
    private boolean allowTrim = false;


    private String saveLabel = "Save";
    private String caption = "";
    private String title = "";
    private int maxDuration = 10 * 1000;
    private boolean allowCaption = true;

    private String hint = "Write about this memory";
    private PickType pickType = PickType.PHOTO;

    /**
     * Has no initializer, so it is 0 until setAlbumTime or the parcel sets it.
     */
    private long albumTime;
    private long timestamp = 0l;

    /**
     * Both lists cross the parcel as JSON text rather than as parcelables. serverMedia is
     * package-private and has no setter here.
     */
    private Collection<MediaObj> mediaObjs = new ArrayList<>();
    List<ServerMediaObj> serverMedia = new ArrayList<>();

    public Configuration() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read onto the wrong value.
     */
    public Configuration(Parcel parcel) {
        pickLimit = parcel.readInt();
        allowCrop = parcel.readInt() == 1;
        singleSelect = parcel.readInt() == 1;
        allowTrim = parcel.readInt() == 1;
        allowCamera = parcel.readInt() == 1;
        allowVideo = parcel.readInt() == 1;
        albumTime = parcel.readLong();
        saveLabel = parcel.readString();
        hint = parcel.readString();
        // A JSONException is only printed; whichever list was not yet assigned keeps its empty
        // default.
        try {
            serverMedia = ServerMediaObj.fromDataJsonArray(new JSONArray(parcel.readString()));
            mediaObjs = MediaObj.fromJsonArray(new JSONArray(parcel.readString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        maxDuration = parcel.readInt();
        allowCaption = parcel.readInt()==1;
        // A stored value that matches no constant becomes PHOTO through fromValue.
        pickType = PickType.fromValue(parcel.readString());
        caption = parcel.readString();
        title = parcel.readString();
        timestamp = parcel.readLong();
    }

    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, AddMediaActivity.class);
        intent.putExtra(extraKey, this);
        return intent;
    }

    /**
     * Without the extra, the caller gets a fresh instance with the field defaults (for example a
     * pick limit of 10 and PHOTO) instead of null.
     */
    public static Configuration fromIntent(Intent intent) {
        if (!intent.hasExtra(extraKey)) {
            return new Configuration();
        }
        return intent.getParcelableExtra(extraKey);
    }

    public void setPickLimit(int pickLimit) {
        this.pickLimit = pickLimit;
    }

    public void setAlbumTime(long timestamp) {
        albumTime = timestamp;
    }

    public long getAlbumTime() {
        return albumTime;
    }

    public boolean isAllowTrim() {
        return allowTrim;
    }

    public void setAllowVideo(boolean allowVideo) {
        this.allowVideo = allowVideo;
    }

    public boolean isAllowVideo() {
        return allowVideo;
    }

    public boolean isAllowCamera() {
        return allowCamera;
    }

    public void setAllowCamera(boolean allowCamera) {
        this.allowCamera = allowCamera;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSaveLabel(String saveLabel) {
        this.saveLabel = saveLabel;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getPickLimit() {
        return pickLimit;
    }

    public void setAllowCrop(boolean allowCrop) {
        this.allowCrop = allowCrop;
    }

    public boolean isAllowCrop() {
        return allowCrop;
    }

    public void setMediaObjs(Collection<MediaObj> mediaObjs) {
        this.mediaObjs = mediaObjs;
    }

    public Collection<MediaObj> getMediaObjs() {
        return mediaObjs;
    }

    public int getMaxDuration() {
        return  maxDuration;
    }

    public void setAllowCaption(boolean allowCaption) {
        this.allowCaption = allowCaption;
    }

    public boolean isAllowCaption() {
        return allowCaption;
    }

    public void setPickType(PickType pickType) {
        this.pickType = pickType;
    }

    public PickType getPickType() {
        return pickType;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCaption() {
        return caption;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the format that the Parcel constructor reads back; keep the two in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pickLimit);
        dest.writeInt(allowCrop ? 1 : 0);
        dest.writeInt(singleSelect ? 1 : 0);
        dest.writeInt(allowTrim ? 1 : 0);
        dest.writeInt(allowCamera ? 1 : 0);
        dest.writeInt(allowVideo ? 1 : 0);
        dest.writeLong(albumTime);
        dest.writeString(saveLabel);
        dest.writeString(hint);
        dest.writeString(ServerMediaObj.toDataJsonArray(serverMedia).toString());
        dest.writeString(MediaObj.toJsonArray(mediaObjs).toString());
        dest.writeInt(maxDuration);
        dest.writeInt(allowCaption ? 1: 0);
        dest.writeString(pickType.getValue());
        dest.writeString(caption);
        dest.writeString(title);
        dest.writeLong(timestamp);
    }

    /**
     * Required by the Parcelable contract; the framework calls it to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<Configuration> CREATOR = new Parcelable.Creator<Configuration>() {
        public Configuration createFromParcel(Parcel in) {
            return new Configuration(in);
        }

        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };
}
