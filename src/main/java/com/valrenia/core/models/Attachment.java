/*
 * Models a link attachment with a title, subtext, media type, deeplink and icons. It is built
 * either from a Firebase DataSnapshot or from JSON, and written back to JSON. Type maps each
 * constant to a lowercase wire string and falls back to DEFAULT for unknown input. Getters turn a
 * null title or subtext into an empty string, and getHost derives a host name from the deeplink.
 */
package com.valrenia.core.models;

import com.google.firebase.database.DataSnapshot;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attachment {

    private String title;
    private String subtext;
    private Type type;
    private String deeplink;
    private String icon;
    private String srcIcon;

    /**
     * Each child value is turned into text with toString, so numbers and other non-string values
     * are kept as text. Missing children become null, and a missing type becomes DEFAULT.
     */
    public static Attachment fromSnapshot(DataSnapshot obj) {

        Attachment attachment = new Attachment();

        try {
            attachment.title = obj.child("title").getValue() != null ? obj.child("title").getValue().toString() : null;
            attachment.subtext = obj.child("subtext").getValue() != null ? obj.child("subtext").getValue().toString() : null;
            String typeStr = obj.child("type").getValue() != null ? obj.child("type").getValue().toString() : "";
            attachment.type = Type.fromValue(typeStr);
            attachment.deeplink = obj.child("deeplink").getValue() != null ? obj.child("deeplink").getValue().toString() : null;
            attachment.icon = obj.child("icon").getValue() != null ? obj.child("icon").getValue().toString() : null;
            attachment.srcIcon = obj.child("srcIcon").getValue() != null ? obj.child("srcIcon").getValue().toString() : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return attachment;
        }
        return attachment;
    }

    public static Attachment fromJson(JSONObject obj) {

        // The input is normalized with JSONUtils before any key is read.
        obj = JSONUtils.normalize(obj);


        Attachment attachment = new Attachment();

        try {
            attachment.title = obj.has("title") ? obj.getString("title") : null;
            attachment.subtext = obj.has("subtext") ? obj.getString("subtext") : null;
            // A missing type gives "", which fromValue maps to DEFAULT.
            String typeStr = obj.has("type") ? obj.getString("type") : "";
            attachment.type = Type.fromValue(typeStr);
            attachment.deeplink = obj.has("deeplink") ? obj.getString("deeplink") : null;
            attachment.icon = obj.has("icon") ? obj.getString("icon") : null;
            attachment.srcIcon = obj.has("srcIcon") ? obj.getString("srcIcon") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An attachment with neither a deeplink nor a title is returned as null, so callers and
        // fromJsonArray can receive null entries.
        if (attachment.deeplink == null && attachment.title == null) {
            return null;
        }
        return attachment;
    }

    /**
     * Unlike fromJson, this path never yields null, even for an empty snapshot.
     */
    public static ArrayList<Attachment> listFromSnapshot(DataSnapshot dataSnapshot) {
        ArrayList<Attachment> result = new ArrayList<>();

        for (DataSnapshot val : dataSnapshot.getChildren()) {
            try {
                result.add(Attachment.fromSnapshot(val));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static ArrayList<Attachment> fromJsonArray(JSONArray array) {
        ArrayList<Attachment> list = new ArrayList<>();
        // The array must be non-null. Entries that fail getJSONObject are skipped, while entries
        // lacking both title and deeplink are added as null.
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(Attachment.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static JSONArray toJsonArray(ArrayList<Attachment> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Skips null entries, such as those that fromJson returns.
            if (list.get(i) != null) array.put(list.get(i).toJson());
        }
        return array;
    }

    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            // Only non-null fields are written, so absent keys stay absent and fromJson reads them
            // back as null.
            if( this.title != null ) obj.put("title", this.title);
            if( this.subtext != null ) obj.put("subtext", this.subtext);
            // Writes the type as its wire string; for example, IMAGE becomes "image".
            if( this.type != null ) obj.put("type", this.type.getValue());
            if( this.deeplink != null ) obj.put("deeplink", this.deeplink);
            if( this.icon != null ) obj.put("icon", this.icon);
            if( this.srcIcon != null ) obj.put("srcIcon", this.srcIcon);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    public String getTitle() {
        if( title == null ) return "";
        return title;
    }

    public String getIcon(){
        // An empty icon string counts as no icon and returns null.
        if( icon != null && !icon.isEmpty()) return icon;
        return null;
    }

    public String getSrcIcon() {
        return srcIcon;
    }

    public String getSubtext() {
        if( subtext == null ) return "";
        return subtext;
    }

    public String getHost() {

        if (this.deeplink.indexOf("parentapp.example/r") >= 0) {
            return "parentapp.example";
        }

        try {
            String decoded = URLDecoder.decode(this.deeplink, "UTF-8");
            URL url = new URL(decoded);
            return url.getHost().toLowerCase();
        } catch (MalformedURLException | UnsupportedEncodingException | IllegalArgumentException e) {
            return this.deeplink;
        }
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        VIDEO,
        AUDIO,
        IMAGE,
        DEFAULT;

        /**
         * Compares the input against getValue, so it must be the lowercase wire string; "VIDEO" or
         * null falls back to DEFAULT.
         */
        public static Type fromValue(String type) {
            for (Type v : values()) {
                if (v.getValue().equals(type)) {
                    return v;
                }
            }
            return DEFAULT;
        }

        public String getValue() {

            return wireName(this);
        }

        public static String wireName(Type type) {
            switch (type) {
                case VIDEO:
                    return "video";
                case AUDIO:
                    return "audio";
                case IMAGE:
                    return "image";
                case DEFAULT:
                    return "default";
                // The switch needs a default branch for the method to compile with a return on
                // every path.
                default:
                    return "default";
            }
        }
    }
}
