package com.valrenia.core.activities.chatscreen;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.OpenGroupViewBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recommendations row under the chat list: open groups the server recommends to the user,
 * each shown with the open group row (join or chat). The adapter takes the one holder this footer
 * keeps and refreshes it when the groups arrive.
 */
public class AllChatsFragmentFooter {

    private static final String TAG = "AllChatsFragmentFooter";
    private static final int RECOMMENDATION_COUNT = 5;

    private final ValreniaActivity activity;
    private final LinearLayout container;
    private final FooterViewHolder viewHolder;
    public final List<OpenGroupObject> groups = new ArrayList<>();
    private boolean loading = false;

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(LinearLayout view) {
            super(view);
        }
    }

    private AllChatsFragmentFooter(ValreniaActivity activity) {
        this.activity = activity;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewHolder = new FooterViewHolder(container);
    }

    /**
     * Builds the footer and starts loading its groups.
     */
    public static AllChatsFragmentFooter create(ValreniaActivity activity) {
        AllChatsFragmentFooter footer = new AllChatsFragmentFooter(activity);
        footer.loadGroups();
        return footer;
    }

    public RecyclerView.ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Fetches the recommended open groups; groups the user already belongs to are left out.
     */
    public void loadGroups() {
        if (loading) return;
        loading = true;

        JSONObject body = new JSONObject();
        try {
            body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            body.put("count", RECOMMENDATION_COUNT);
            body.put("offset", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainApplication.getInstance().sendRequest(Request.Method.POST, Router.OpenGroup.recommendations(), body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading = false;
                        try {
                            JSONObject result = response.getJSONObject("result");
                            JSONArray array = result.has("all") ? result.getJSONArray("all") : result.getJSONArray("groups");
                            groups.clear();
                            for (OpenGroupObject group : OpenGroupObject.fromJsonArray(array)) {
                                if (!ChatMainDataHandler.getInstance().isFavorite(group.groupId)) {
                                    groups.add(group);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bindGroups();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        Logg.logDebug(TAG, "recommendations failed : " + error.getLocalizedMessage());
                    }
                }, null);
    }

    private void bindGroups() {
        if (activity == null || activity.isFinishing()) return;
        container.removeAllViews();
        for (OpenGroupObject group : groups) {
            container.addView(OpenGroupViewBuilder.createViewWithData(activity, group, FeatureId.RECOMMENDED_GROUPS));
        }
    }
}
