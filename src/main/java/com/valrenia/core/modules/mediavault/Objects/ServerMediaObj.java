/*
 * Holds a media item stored on the server as public fields, filled from a flat JSON object by
 * fromDataJson and written back by getDataJson under the same keys. A key that is missing on read
 * falls back to null, zero, false, an empty string, UNKNOWN or an empty list, depending on the
 * field. Builder.fromLocal copies a LocalMediaObj's values into a new instance, and the static
 * array helpers map lists of bare data objects. shareWithPackage sends the cached 500-size image
 * through a FileProvider URI, either to one app or through a chooser.
 */
package com.valrenia.core.modules.mediavault.Objects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.valrenia.core.controllers.ImageController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerMediaObj extends MediaObj {
    public long dateTaken;
    /**
     * Starts as an empty list so Builder.fromLocal can clear and fill it; fromDataJson replaces it
     * with a new list.
     */
    public List<String> albums = new ArrayList<String>();
    public String caption;
    public double latitude;
    public double longitude;
    /**
     * Set to "photo-dump" by markPhotoDump, and read as an empty string when the JSON lacks the
     * key.
     */
    String uploadType;
    public String mediaId;
    public String mediaUrl;
    public Constants.MediaType mediaType;
    public int width;
    public int height;
    public long timestamp;
    public boolean portrait;

    private String thumbnailUrl;
    private String base64Thumbnail;

    public static ServerMediaObj fromDataJson(JSONObject jsonObject) {
        ServerMediaObj obj = new ServerMediaObj();
        // Keys are read one at a time; a key that is present with the wrong type makes the whole
        // parse throw a RuntimeException, not just that field.
        JSONObject jsn = JSONUtils.sanitize(jsonObject);

        try {
            obj.mediaType = jsn.has("type") ? Constants.MediaType.fromKey(jsn.getString("type")) : Constants.MediaType.UNKNOWN;
            obj.caption = jsn.has("caption") ? jsn.getString("caption") : null;
            // A missing uniqueId becomes an empty string rather than null, which gives the sort
            // comparator's compareTo on ids a value.
            obj.uniqueId = jsn.has("uniqueId") ? jsn.getString("uniqueId") : "";
            obj.mediaId = jsn.has("mediaId") ? jsn.getString("mediaId") : null;

            // Read with getDouble, so a fractional coordinate such as 12.97 is kept whole.
            obj.latitude = jsn.has("latitude") ? jsn.getDouble("latitude") : 0;
            obj.longitude = jsn.has("longitude") ? jsn.getDouble("longitude") : 0;
            obj.width = jsn.has("width") ? jsn.getInt("width") : 0;
            obj.height = jsn.has("height") ? jsn.getInt("height") : 0;
            // The key is spelled "datetaken" in lower case, unlike the other camel-case keys, and
            // getDataJson writes the same spelling.
            obj.dateTaken = jsn.has("datetaken") ? jsn.getLong("datetaken") : 0;
            obj.mediaUrl = jsn.has("mediaUrl") ? jsn.getString("mediaUrl") : null;
            obj.timestamp = jsn.has("timestamp") ? jsn.getLong("timestamp") : 0;

            obj.albums = jsn.has("albums") ? JSONUtils.toStringList(jsn.getJSONArray("albums")) : new ArrayList<String>();

            obj.thumbnailUrl = jsn.has("thumbnailUrl") ? jsn.getString("thumbnailUrl") : null;
            obj.base64Thumbnail = jsn.has("base64Thumbnail") ? jsn.getString("base64Thumbnail") : null;

            // Short-circuit && makes a missing key read as false.
            obj.portrait = jsn.has("isPortrait") && jsn.getBoolean("isPortrait");

            obj.uploadType = jsn.has("uploadType") ? jsn.getString("uploadType") : "";

        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return obj;
    }

    public static List<ServerMediaObj> fromDataJsonArray(JSONArray jsonArray) {
        ArrayList<ServerMediaObj> ret = new ArrayList<ServerMediaObj>();

        // An element that is not a JSON object is logged and skipped, but a bad field inside an
        // element throws out of the whole call.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                ServerMediaObj obj = ServerMediaObj.fromDataJson(jsonArray.getJSONObject(i));
                ret.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public JSONObject getDataJson() {
        JSONObject obj = new JSONObject();

        try {
            // A null mediaType is left out here, and fromDataJson reads it back as UNKNOWN.
            if (mediaType != null) obj.put("type", mediaType.getKey());
            // A null value makes put remove the key, so fromDataJson sees it as missing and restores
            // null.
            obj.put("caption", caption);
            // A null uniqueId is dropped here and read back as an empty string, not null.
            obj.put("uniqueId", uniqueId);
            obj.put("latitude", latitude);
            obj.put("longitude", longitude);
            obj.put("datetaken", dateTaken);
            obj.put("width", width);
            obj.put("height", height);
            obj.put("mediaId", mediaId);

            if (albums != null) obj.put("albums", JSONUtils.toJsonArray(albums));
            obj.put("mediaUrl", mediaUrl);
            obj.put("isPortrait", portrait);

            obj.put("timestamp", timestamp);

            obj.put("thumbnailUrl", thumbnailUrl);
            obj.put("base64Thumbnail", base64Thumbnail);
            obj.put("uploadType", uploadType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(obj);
    }


    /**
     * Writes bare data objects without the "type" wrapper, so the result is for fromDataJsonArray,
     * not MediaObj.fromJsonArray.
     */
    public static JSONArray toDataJsonArray(Collection<ServerMediaObj> mediaList) {
        // Example: two items give a two-element array of plain data objects with keys such as
        // "mediaId" and "albums" at the top level.
        JSONArray array = new JSONArray();
        for (ServerMediaObj obj : mediaList) {
            array.put(obj.getDataJson());
        }

        return array;
    }


    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    String uniqueId;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public String getMediaId() {
        return mediaId;
    }


    public Constants.MediaType getMediaType() {
        return mediaType;
    }

    public String getMediaUrl() {
        // Returns an empty string for a null URL, so callers such as shareWithPackage always get a
        // non-null string.
        return mediaUrl == null ? "" : mediaUrl;
    }

    public List<String> getAlbums() {
        return albums;
    }

    public void share(Context context) {
        shareWithPackage(context, null);
    }

    public void shareWithPackage(Context context, String packageName) {
        String imgUrl = ImageController.getImageUrl(getMediaUrl(), ImageController.Size.s500);
        // Only MImageLoader's disk cache is checked, under the 500-size URL, and this method
        // starts no download, so an image not yet cached ends in the "Image not available" toast.
        File imgFile = MImageLoader.getInstance().getDiskCache().get(imgUrl);
        if (imgFile != null) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.valrenia.fileprovider", imgFile);
            Intent shareIntent = new Intent();
            // With a package name, that app is granted read permission and the intent goes
            // straight to it; with null, the chooser picks the app and the intent's
            // FLAG_GRANT_READ_URI_PERMISSION carries the permission.
            if (packageName != null) {
                context.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.setData(contentUri);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (packageName != null) {
                shareIntent.setPackage(packageName);
            }
            // The MIME type is always image/jpg, whatever mediaType the item has.
            shareIntent.setType("image/" + "jpg");
            if (packageName != null) {
                context.startActivity(shareIntent);
            } else {
                context.startActivity(Intent.createChooser(shareIntent, "Share with"));
            }

        } else {
            ToastMain.showToast(null, "Image not available");
        }

    }

    public String getDisplayUrl() {
        // Videos show their thumbnailUrl and everything else the raw mediaUrl, which, unlike
        // getMediaUrl, can be null.
        if (getMediaType().equals(Constants.MediaType.VIDEO)) {
            return thumbnailUrl;
        }
        return mediaUrl;
    }

    public void markPhotoDump() {
        uploadType = "photo-dump";
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    public static class Builder {
        public static ServerMediaObj fromLocal(LocalMediaObj local) {
            // Values are copied through getters. Album names are added into the server item's own
            // list, so later edits to either list leave the other unchanged. thumbnailUrl takes
            // the local item's getDisplayUrl, and dateTaken comes from getDateTaken2 rather than
            // getDateTaken.
            ServerMediaObj server = new ServerMediaObj();
            server.uniqueId = local.getUniqueId();
            server.mediaUrl = local.getServerUrl();
            server.caption = local.getCaption();
            server.portrait = local.isPortrait();
            server.width = local.getWidth();
            server.height = local.getHeight();
            server.albums.clear();
            server.albums.addAll(local.getAlbums());
            server.latitude = local.getLatitude();
            server.longitude = local.getLongitude();
            server.dateTaken = local.getDateTaken2();
            server.timestamp = local.getTimestamp();
            server.mediaType = local.getMediaType();
            server.thumbnailUrl = local.getDisplayUrl();
            server.base64Thumbnail = local.getBase64Thumbnail();
            server.uploadType = local.getUploadType();

            return server;
        }
    }
}
