/*
 * Feeds a list view with open-group search results, one row per group in the list given to the
 * constructor. That list is held by reference, so callers change it and then call
 * notifyDataSetChanged. Rows come from OpenGroupViewBuilder and are reused through the ViewHolder
 * stored in each view's tag. Every bind marks the row with the explore-groups feature and the
 * search query, and highlights the query inside the group name; the source string only labels log
 * lines.
 */
package com.valrenia.core.activities.opengroups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.OpenGroupViewBuilder;

import java.util.List;

public class OpenGroupsSearchAdapter extends BaseAdapter {

    final String tag = "OpenGroupsSearchAdapter";
    String source ;
    private Activity activity;
    private final List<OpenGroupObject> groups;

    /**
     * Search text used both to highlight matches in names and as the row holder's source.
     */
    private String query;

    public OpenGroupsSearchAdapter(Activity activity, List<OpenGroupObject> groups, String query, String source) {
        Logg.logDebug(tag, "new group creation");
        this.activity = activity;
        this.groups = groups;
        this.query=query;
        this.source=source;
    }

    @Override
    public int getCount() {
        Logg.logDebug(tag, "getCount " +Integer.toString(groups.size()) + " " + source);
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getOpenGroup(position);
    }

    @Override
    public long getItemId(int position) {
        Logg.logDebug(tag, "getItemId " + source);
        return 0;
    }

    public OpenGroupObject getOpenGroup(int position) {
        Logg.logDebug(tag, "getItem " + source);
        return groups.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Logg.logDebug(tag, "getView " +Integer.toString(position)  + " " + source);
        if (view == null)
            view = OpenGroupViewBuilder.createView(activity);

        // Holders are read from the tag, so a view passed in for reuse must have been made by
        // OpenGroupViewBuilder.createView.
        OpenGroupViewBuilder.ViewHolder holder = (OpenGroupViewBuilder.ViewHolder) view.getTag();

        if (position == -1 || position > groups.size() || position < 0)
            return view;

        OpenGroupObject group = groups.get(position);
        holder.setFeatureId(FeatureId.EXPLORE_GROUPS);
        holder.bind(group);
        holder.setSource(query);
        // Written after bind, so this highlighted name is what the row finally shows, whatever
        // bind put in the same view.
        holder.nameText.setText(StringUtils.highlightMatch(query, group.name));
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        Logg.logDebug(tag, "notifyDataSetChanged " + source);
        super.notifyDataSetChanged();
    }

}
