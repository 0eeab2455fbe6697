/*
 * Packs the selection made on the add-media screen into a result Intent and unpacks it on the
 * caller's side. The picked items travel as one JSON array string, and the album values and an
 * optional time travel as separate extras. Each extra is read only when present, so a missing one
 * keeps the ResultData default. collectLocalMedia then turns a selection into local media objects.
 */
package com.valrenia.core.modules.mediavault.Activities.AddMedia;

import android.content.Intent;

import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ResultParser {

    public static AddMedia.ResultData parseResult(Intent intent) {
        AddMedia.ResultData parsed = new AddMedia.ResultData();

        // Malformed JSON is printed and leaves pickedItems at its default.
        if (intent.hasExtra("result_objs")) {
            try {
                JSONArray jsonArray = new JSONArray(intent.getStringExtra("result_objs"));
                parsed.pickedItems = PickedObj.fromJsonArray(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The builder stores its albumName argument under album_id and albumId under album_name.
        // This parser reads album_id into albumName and album_name into shareToken, so albumName
        // round-trips to albumName and albumId arrives as shareToken.
        if (intent.hasExtra("album_id")) {
            try {
                parsed.albumName = intent.getStringExtra("album_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (intent.hasExtra("album_name")) {
            try {
                parsed.shareToken = intent.getStringExtra("album_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only buildResultIntentWithTime writes this extra; the fallback of 0 applies only if the
        // stored value is not a long.
        if (intent.hasExtra("album_time")) {
            try {
                parsed.timestamp = intent.getLongExtra("album_time", 0l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsed;
    }

    public static class Builder {
        public static Intent buildResultIntent(List<PickedObj> chosen, String albumName, String albumId) {
            JSONArray arr = PickedObj.toJsonArray(chosen);
            Intent intent = new Intent();
            intent.putExtra("result_objs", arr.toString());
            intent.putExtra("album_id", albumName);
            intent.putExtra("album_name", albumId);
            return intent;
        }

        public static Intent buildResultIntentWithTime(List<PickedObj> chosen, String albumName, String albumId, long timestamp) {
            JSONArray arr = PickedObj.toJsonArray(chosen);
            Intent intent = new Intent();
            intent.putExtra("result_objs", arr.toString());
            intent.putExtra("album_id", albumName);
            intent.putExtra("album_name", albumId);
            intent.putExtra("album_time", timestamp);
            return intent;
        }
    }

    /**
     * Changes the passed objects in place. Server items are converted to local ones first, then
     * the wrapper's display caption and edit layer are copied onto each local media object. The
     * final isLocal check runs after conversion, so converted server items are included, and items
     * of neither kind are left out.
     */
    public static Collection<LocalMediaObj> collectLocalMedia(List<PickedObj> totalChosen) {
        Collection<LocalMediaObj> list = new ArrayList<>();
        for (PickedObj obj : totalChosen) {
            if (obj.isLocal()) {
                obj.getLocalMedia().setCaption(obj.getDisplayCaption());
                obj.getLocalMedia().setEditLayer(obj.getEditLayer());
            }
            if (obj.isServer()) {
                obj.convertToLocal();
                obj.getLocalMedia().setCaption(obj.getDisplayCaption());
                obj.getLocalMedia().setEditLayer(obj.getEditLayer());
            }
            if (obj.isLocal()) {
                list.add(obj.getLocalMedia());
            }
        }

        return list;
    }

}
