/*
 * Represents one media item that starts on the device, from a server URL or from a saved result,
 * and tracks where its file can be loaded from. The Builder creates items from a picker selection,
 * a file Uri or path, a server item or a result Intent, giving each a new unique id, while
 * fromUrlArray wraps plain URLs. getMediaUrl and getDisplayUrl choose among the compressed file,
 * original Uri, server URL and thumbnail. getThumbnail and getMiniThumbnail ask MediaStore for an
 * image using mediaId.
 */
package com.valrenia.core.modules.mediavault.Objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorratec.android.mediapicker.ExternalInterface.SelectedMedia;
import com.lorratec.android.mediapicker.MediaPicker;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Helpers.EditLayer;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.VideoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A media item on the device or pending upload. It serializes through getDataJson and fromDataJson,
 * whose key names must match.
 */
public class LocalMediaObj extends MediaObj implements Serializable {

    private String caption;
    private long timestamp;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private boolean portrait;
    private String compressedPath;
    /**
     * Kept as a String and parsed into a Uri on each call to getOriginalUri or getUri.
     */
    private String originalUri;
    private List<String> albums = new ArrayList<>();
    private Constants.MediaType mediaType;
    private int duration;
    /**
     * MediaStore row id, where 0 means none and makes both thumbnail methods return null. Only
     * fromSelectedMedia and fromDataJson set it.
     */
    private long mediaId;
    private String thumbnailUrl;
    private String base64Thumbnail;
    private long dateTaken;
    /**
     * Starts as an empty EditLayer, but fromDataJson sets it to null when the JSON has no
     * editLayer key.
     */
    private EditLayer editLayer = new EditLayer();
    private String uniqueId;
    private long uploadTime;
    private String serverUrl;
    /**
     * Set by fromUrlArray; isLocal returns its negation.
     */
    public boolean fromUrl = false;
    /**
     * Empty after fromDataJson when the key is absent, null for new objects, and "photo-dump"
     * after markPhotoDump.
     */
    String uploadType;


    //Getters
    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public Constants.MediaType getMediaType() {
        return mediaType;
    }

    /**
     * Returns the same field as getDateTaken.
     */
    public long getDateTaken2() {
        return dateTaken;
    }

    public EditLayer getEditLayer() {
        return editLayer;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Uri getOriginalUri() {
        return Uri.parse(originalUri);
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean isPortrait() {
        return portrait;
    }

    public long getMediaId() {
        return mediaId;
    }

    /**
     * Prefers an explicit thumbnailUrl and otherwise falls back to the full getMediaUrl chain.
     */
    @Override
    public String getDisplayUrl() {
        if (thumbnailUrl == null) {
            return getMediaUrl();
        }
        else {
            return thumbnailUrl;
        }
    }

    public String getBase64Thumbnail() {
        return base64Thumbnail;
    }

    public String getUploadType() {
        return uploadType;
    }

    //Setters

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }


    public void setEditLayer(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBase64Thumbnail(String base64Thumbnail) {
        this.base64Thumbnail = base64Thumbnail;
    }

    /**
     * Takes the frame size and length (milliseconds) read from the video file.
     */
    public void setVideoMetadata(VideoUtils.VideoMetadata metadata) {
        this.width = metadata.width;
        this.height = metadata.height;
        // The cast keeps the low 32 bits, so a length above 2,147,483,647 ms would wrap.
        this.duration = (int) metadata.durationMillis;
    }

    @Override
    public void markPhotoDump() {
        uploadType = "photo-dump";
    }

    /**
     * Not written by getDataJson or read by fromDataJson, so it is lost when the item goes through
     * JSON.
     */
    String localPath;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Missing keys default to 0, false, null or an empty albums list, while caption and uploadType
     * default to an empty string. A JSONException, such as one from a wrong value type, is printed
     * and rethrown as a RuntimeException, so no partly filled object is returned.
     */
    public static LocalMediaObj fromDataJson(JSONObject json) {
        LocalMediaObj media = new LocalMediaObj();
        try {
            media.mediaType = json.has("type") ? Constants.MediaType.fromKey(json.getString("type")) : null;
            media.caption = json.has("caption") ? json.getString("caption") : "";
            media.uniqueId = json.has("uniqueId") ? json.getString("uniqueId") : null;
            media.serverUrl = json.has("serverUrl") ? json.getString("serverUrl") : null;
            media.timestamp = json.has("timestamp") ? json.getLong("timestamp") : 0;
            // The key is spelled datetaken in lower case, matching getDataJson.
            media.dateTaken = json.has("datetaken") ? json.getLong("datetaken") : 0;
            media.width = json.has("width") ? json.getInt("width") : 0;
            media.uploadTime = json.has("uploadTime") ? json.getLong("uploadTime") : 0;
            media.height = json.has("height") ? json.getInt("height") : 0;
            media.latitude = json.has("latitude") ? json.getDouble("latitude") : 0;
            media.longitude = json.has("longitude") ? json.getDouble("longitude") : 0;
            media.portrait = json.has("isPortrait") && json.getBoolean("isPortrait");
            // originalUri and compressedPath are stored under the keys localOriginalUri and
            // localCompressedPath.
            media.originalUri = json.has("localOriginalUri") ? json.getString("localOriginalUri") : null;
            media.compressedPath = json.has("localCompressedPath") ? json.getString("localCompressedPath") : null;
            media.albums = json.has("albums") ? JSONUtils.jsonArrayToList(json.getJSONArray("albums")) : new ArrayList<String>();
            media.duration = json.has("duration") ? json.getInt("duration") : 0;
            media.mediaId = json.has("mediaId") ? json.getLong("mediaId") : 0;
            media.editLayer = json.has("editLayer") ? EditLayer.fromJson(json.getJSONObject("editLayer")) : null;
            media.thumbnailUrl = json.has("thumbnailUrl") ? json.getString("thumbnailUrl") : null;
            media.base64Thumbnail = json.has("base64Thumbnail") ? json.getString("base64Thumbnail") : null;
            media.uploadType = json.has("uploadType") ? json.getString("uploadType") : "";
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return media;
    }

    /**
     * Only non-object entries are skipped. A RuntimeException from fromDataJson still propagates out
     * of the loop.
     */
    public static ArrayList<LocalMediaObj> fromDataJsonArray(JSONArray jsonArray) {
        ArrayList<LocalMediaObj> list = new ArrayList<LocalMediaObj>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(LocalMediaObj.fromDataJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public JSONObject getDataJson() {
        // Optional values (type, albums, localOriginalUri, editLayer, thumbnailUrl and
        // base64Thumbnail) are written only when non-null. fromDataJson turns each absent one back
        // into null, or into an empty list for albums.
        JSONObject data = new JSONObject();
        try {
            data.put("caption", caption);
            data.put("uploadTime", uploadTime);
            data.put("uniqueId", uniqueId);
            data.put("serverUrl", serverUrl);
            data.put("isPortrait", portrait);
            data.put("timestamp", timestamp);
            data.put("width", width);
            data.put("height", height);
            data.put("datetaken", dateTaken);
            data.put("latitude", latitude);
            data.put("longitude", longitude);
            if (mediaType != null)
                data.put("type", mediaType.getKey());
            if (albums != null)
                data.put("albums", JSONUtils.toJsonArray(albums));
            if (originalUri != null) {
                // originalUri is already a String, so toString returns the same text.
                data.put("localOriginalUri", originalUri.toString());
            }
            data.put("localCompressedPath", compressedPath);
            data.put("duration", duration);
            data.put("mediaId", mediaId);
            data.put("uploadType", uploadType);
            if (editLayer != null) {
                data.put("editLayer", editLayer.toJson());
            }
            if (thumbnailUrl != null) {
                data.put("thumbnailUrl", thumbnailUrl);
            }
            if (base64Thumbnail != null) {
                data.put("base64Thumbnail", base64Thumbnail);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(data);
    }

    public static JSONArray toDataJsonArray(Collection<LocalMediaObj> mediaList) {
        JSONArray list = new JSONArray();
        for (LocalMediaObj i : mediaList) {
            list.put(i.getDataJson());
        }
        return list;
    }

    /**
     * Each string becomes an item holding only serverUrl, with portrait true and fromUrl true;
     * uniqueId, mediaType and mediaId stay unset. The array is converted to a list before the
     * loop, so if that conversion throws, the result is empty.
     */
    public static ArrayList<LocalMediaObj> fromUrlArray(JSONArray jsonArray) {
        ArrayList<LocalMediaObj> list = new ArrayList<LocalMediaObj>();
        try {
            for (String i : JSONUtils.jsonArrayToList(jsonArray)) {
                LocalMediaObj media = new LocalMediaObj();
                media.serverUrl = i;
                media.portrait = true;
                media.fromUrl = true;
                list.add(media);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public String getMediaUrl() {
        if (compressedPath != null) {
            return "file://" + compressedPath;
        }
        else if (originalUri != null) {
            return originalUri.toString();
        }
        else if (serverUrl != null) {
            return serverUrl;
        }
        else {
            return null;
        }
    }

    @Override
    public List<String> getAlbums() {
        return albums;
    }

    public Uri getUri() {
        return Uri.parse(originalUri);
    }

    /**
     * Duplicates are not checked, so the same album id can be added twice.
     */
    public void addAlbum(String albumId) {
        albums.add(albumId);
    }

    /**
     * List.remove(Object) drops only the first matching id, so after a duplicate add one copy
     * remains.
     */
    @Override
    public void removeAlbum(String albumId) {
        albums.remove(albumId);
    }

    @Override
    public long getDateTaken() {
        return dateTaken;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean isLocal() {
        return !fromUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public boolean hasCompressedPath() {
        return compressedPath != null;
    }

    public boolean hasServerUrl() {
        return serverUrl != null;
    }

    /**
     * Returns null when there is no MediaStore id or the type is neither PHOTO nor VIDEO.
     * Otherwise MediaStore builds a MICRO_KIND thumbnail for the id.
     */
    public Bitmap getThumbnail(Context context) {
        if (getMediaId() == 0) return null;
        if (mediaType == Constants.MediaType.PHOTO) {
            return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), getMediaId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        else if (mediaType == Constants.MediaType.VIDEO) {
            return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), getMediaId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);

        }
        return null;
    }

    /**
     * Same checks as getThumbnail, but asks for the larger MINI_KIND thumbnail.
     */
    public Bitmap getMiniThumbnail(Context context) {
        if (getMediaId() == 0) return null;
        if (mediaType == Constants.MediaType.PHOTO) {
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                    getMediaId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
            return bitmap;
        }
        else if (mediaType == Constants.MediaType.VIDEO) {
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                    getMediaId(), MediaStore.Images.Thumbnails.MINI_KIND, null);
            return bitmap;

        }
        return null;
    }

    public static class Builder{


        /**
         * Shared by every Builder call and incremented once per id, so ids made one after another
         * in the same millisecond still differ in their middle part.
         */
        static int idCounter = 0;

        /**
         * Builds ids of the form millis-counter-random, with a random part from 0 to 999; for
         * example, counter 4 and random 57 give an id ending in -4-57.
         */
        private static String nextUniqueId(){
            return System.currentTimeMillis() +
                    "-" + (idCounter ++) +
                    "-" + ((int)(Math.random()*1000));
        }

        /**
         * Copies size, location, date taken and MediaStore id from the picker, and sets timestamp
         * to now. portrait is computed only for images and duration only for videos; a pick of any
         * other type leaves mediaType null.
         */
        public static LocalMediaObj fromSelectedMedia(SelectedMedia selectedMedia) {
            LocalMediaObj media = new LocalMediaObj();
            media.uniqueId = nextUniqueId();
            media.mediaId = selectedMedia.getMediaId();
            media.originalUri = selectedMedia.getUri().toString();
            media.dateTaken = selectedMedia.getDateTaken();
            media.timestamp = System.currentTimeMillis();
            media.width = selectedMedia.getWidth();
            media.height = selectedMedia.getHeight();
            media.latitude = selectedMedia.getLatitude();
            media.longitude = selectedMedia.getLongitude();
            if (selectedMedia.getMediaType() == MediaPicker.Pick.IMAGE) {
                // Height is taken from getHeight() and width from getWidth() above, so this compares height with
                // width.
                media.portrait = selectedMedia.getHeight() > selectedMedia.getWidth();
                media.mediaType = Constants.MediaType.PHOTO;
            }
            if (selectedMedia.getMediaType() == MediaPicker.Pick.VIDEO) {
                media.duration = selectedMedia.getDuration();
                media.mediaType = Constants.MediaType.VIDEO;
            }
            return media;
        }

        /**
         * inJustDecodeBounds makes decodeFile read only the image size into options, without
         * loading pixels. If the file cannot be decoded, the sizes are -1, so portrait ends up
         * false. For example, 3000 wide by 4000 high gives portrait true.
         */
        public static LocalMediaObj fromUri(Uri uri) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);
            int height = options.outHeight;
            int width = options.outWidth;
            LocalMediaObj media = new LocalMediaObj();
            media.uniqueId = nextUniqueId();
            media.originalUri = uri.toString();
            media.width = width;
            media.height = height;
            media.portrait = height > width;
            // No file metadata is read, so dateTaken is set to the current time, like timestamp.
            media.dateTaken = System.currentTimeMillis();
            media.timestamp = System.currentTimeMillis();
            media.mediaType = Constants.MediaType.PHOTO;
            return media;
        }


        /**
         * Copies the server item's metadata and uses its media URL as originalUri. mediaId stays
         * 0, so the thumbnail methods return null for the result.
         */
        public static LocalMediaObj fromServerMedia(ServerMediaObj serverMedia) {
            Uri uri = Uri.parse(serverMedia.getMediaUrl());

            LocalMediaObj media = new LocalMediaObj();
            media.uniqueId = nextUniqueId();
            media.originalUri = uri.toString();
            media.dateTaken = serverMedia.getDateTaken();
            media.timestamp = System.currentTimeMillis();
            media.width = serverMedia.width;
            media.height = serverMedia.height;
            media.latitude = serverMedia.latitude;
            media.longitude = serverMedia.longitude;
            media.portrait = serverMedia.isPortrait();
            media.mediaType = serverMedia.mediaType;
            return media;
        }

        public static LocalMediaObj fromPath(String path, Constants.MediaType mediaType) {
            Uri uri = Uri.parse(path);

            LocalMediaObj media = new LocalMediaObj();

            media.uniqueId = nextUniqueId();
            media.originalUri = path;
            media.dateTaken = System.currentTimeMillis();
            media.timestamp = System.currentTimeMillis();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);
            int height = options.outHeight;
            int width = options.outWidth;
            media.width = width;
            media.height = height;

            if (mediaType == Constants.MediaType.PHOTO) {
                media.portrait = height > width;
                media.mediaType = Constants.MediaType.PHOTO;
            }
            if (mediaType == Constants.MediaType.VIDEO) {
                media.mediaType = Constants.MediaType.VIDEO;
            }
            return media;
        }

        /**
         * Reads the JSON text stored under result_obj and returns null when that extra is missing
         * or is not valid JSON. A RuntimeException from fromDataJson still propagates.
         */
        public static LocalMediaObj fromIntent(Intent data) {
            if (data.hasExtra("result_obj")) {
                try {
                    JSONObject json = new JSONObject(data.getStringExtra("result_obj"));
                    return LocalMediaObj.fromDataJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
