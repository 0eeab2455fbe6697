/*
 * Carries a list of server media objects between activities as a JSON string under the
 * "result_objs" extra: Builder.buildIntent serializes a list into a result intent, and parse turns
 * such an intent back into a list.
 */
package com.valrenia.core.modules.mediavault.Activities.Collection.AlbumActivity;

import android.content.Intent;

import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AlbumActivityResultParser {
    public static AlbumActivityResultData parse(Intent data) {
        AlbumActivityResultData resultData = new AlbumActivityResultData();
        // A missing extra or malformed JSON leaves objects as the empty list set at construction,
        // so getObjects never returns null; data itself must not be null.
        if (data.hasExtra("result_objs")) {
            try {
                String objStr = data.getStringExtra("result_objs");
                JSONArray serverMedia = new JSONArray(objStr);
                List<ServerMediaObj> objs = ServerMediaObj.fromDataJsonArray(serverMedia);
                resultData.objects = objs;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }

    static class Builder {
        public static Intent buildIntent(List<ServerMediaObj> objs) {
            Intent data = new Intent();
            data.putExtra("result_objs", ServerMediaObj.toDataJsonArray(objs).toString());
            return data;
        }
    }

    public static class AlbumActivityResultData {
        List<ServerMediaObj> objects = new ArrayList<>();

        public List<ServerMediaObj> getObjects() {
            return objects;
        }
    }
}
