package com.lorratec.android.mediapicker.ExternalInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of the caller's own (for example an album kept on a server) listed beside the device's
 * gallery folders. The picker only shows it; picking it returns its id to the caller.
 */
public class CustomFolder implements Parcelable {

    private String name;
    private int count;
    private String coverUrl;
    private String id;

    private CustomFolder(String name, int count, String coverUrl, String id) {
        this.name = name;
        this.count = count;
        this.coverUrl = coverUrl;
        this.id = id;
    }

    protected CustomFolder(Parcel in) {
        name = in.readString();
        count = in.readInt();
        coverUrl = in.readString();
        id = in.readString();
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getId() {
        return id;
    }

    public static class Builder {

        /**
         * @param name     the folder's title
         * @param count    how many items it holds
         * @param coverUrl the url of its cover image, may be null
         * @param id       the caller's id for it, returned when it is picked
         */
        public static CustomFolder create(String name, int count, String coverUrl, String id) {
            return new CustomFolder(name, count, coverUrl, id);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeString(coverUrl);
        dest.writeString(id);
    }

    public static final Creator<CustomFolder> CREATOR = new Creator<CustomFolder>() {
        @Override
        public CustomFolder createFromParcel(Parcel in) {
            return new CustomFolder(in);
        }

        @Override
        public CustomFolder[] newArray(int size) {
            return new CustomFolder[size];
        }
    };
}
