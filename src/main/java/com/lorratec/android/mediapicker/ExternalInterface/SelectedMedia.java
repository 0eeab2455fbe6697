package com.lorratec.android.mediapicker.ExternalInterface;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorratec.android.mediapicker.MediaPicker;

import java.io.File;

/**
 * One picked photo or video, as the picker hands it back: its MediaStore id, file and the
 * details the gallery knows of it.
 */
public class SelectedMedia implements Parcelable {

    private long mediaId;
    private String path;
    private MediaPicker.Pick mediaType;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private long dateTaken;
    /**
     * Milliseconds; 0 for photos.
     */
    private int duration;

    public SelectedMedia(long mediaId, String path, MediaPicker.Pick mediaType, int width, int height,
                         double latitude, double longitude, long dateTaken, int duration) {
        this.mediaId = mediaId;
        this.path = path;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
        this.latitude = latitude;
        this.longitude = longitude;
        this.dateTaken = dateTaken;
        this.duration = duration;
    }

    protected SelectedMedia(Parcel in) {
        mediaId = in.readLong();
        path = in.readString();
        mediaType = MediaPicker.Pick.valueOf(in.readString());
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        dateTaken = in.readLong();
        duration = in.readInt();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public long getMediaId() {
        return mediaId;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * IMAGE or VIDEO.
     */
    public MediaPicker.Pick getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    /**
     * A file uri of the picked media.
     */
    public Uri getUri() {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /**
     * The same media item (same type and MediaStore id) as the other.
     */
    public boolean isSameMedia(SelectedMedia other) {
        return other != null && other.mediaType == mediaType && other.mediaId == mediaId
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(mediaType.name());
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(dateTaken);
        dest.writeInt(duration);
    }

    public static final Creator<SelectedMedia> CREATOR = new Creator<SelectedMedia>() {
        @Override
        public SelectedMedia createFromParcel(Parcel in) {
            return new SelectedMedia(in);
        }

        @Override
        public SelectedMedia[] newArray(int size) {
            return new SelectedMedia[size];
        }
    };
}
