/*
 * Renders user search results as the rows of the add-members autocomplete dropdown. It reads from
 * the list it was constructed with, which the activity clears and refills in place, so getCount
 * and getView see the latest server results. setQuery replaces the text used to highlight matching
 * names. Its filter passes the whole list through untouched, so the server search alone decides
 * which rows appear, never local matching on the typed text.
 */
package com.valrenia.core.activities.chatscreen.curategroups;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;

import java.util.List;

public class AddGroupMembersActivityAddAdapter extends ArrayAdapter<ConnectionUser> implements Filterable {

    private final String logTag = "AutoCompleteAdapter";
    private Activity activity;
    private List<ConnectionUser> users;
    /**
     * Text highlighted inside each name; starts as the value passed to the constructor and is
     * replaced by setQuery.
     */
    private String query;


    public AddGroupMembersActivityAddAdapter(Activity activity, List<ConnectionUser> users, String query) {
        super(activity, R.layout.user_list_item,users);
        this.activity = activity;
        this.users = users;
        this.query = query;
    }

    /**
     * Hides the keyboard from the focused view if there is one, and otherwise from the touched
     * row.
     */
    private void hideKeyboard(View view) {
        View v = activity.getCurrentFocus();
        if (v != null) {
            KeyboardUtils.hideKeyboard((Context)activity, v);
        } else if (view != null) {
            KeyboardUtils.hideKeyboard((Context)activity, view);
        }
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Only a freshly inflated row fills this holder and stores it as the tag. A recycled row
        // keeps the holder from its first bind, which is read back below.
        final ViewHolder holder = new ViewHolder();

        if(view==null){
            view = activity.getLayoutInflater().inflate(R.layout.user_list_item, null);
            holder.nameView = (TextView)view.findViewById(R.id.user_userName);
            holder.connectionTypeView = (TextView)view.findViewById(R.id.user_connectionType);
            holder.lineItemView = (LinearLayout) view.findViewById(R.id.user_search_line_item);
            holder.userTypeView = (TextView)view.findViewById(R.id.user_search_user_type);
            holder.separatorView = (TextView)view.findViewById(R.id.user_search_seperator);
            View pictureView = view.findViewById(R.id.profile);
            holder.pictureHolder = new ProfilePictureViewBuilder.ViewHolder(pictureView,activity);

            view.setTag(holder);
        }

        // The listener is set on every bind. Returning false lets the touch carry on to the
        // dropdown's item click, so one tap hides the keyboard and also selects the row.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                    hideKeyboard(v);
                return false;
            }
        });


        ViewHolder vh = (ViewHolder) view.getTag();
        ConnectionUser user = users.get(position);

        // Marks the part of the name that matches the current query.
        vh.nameView.setText(StringUtils.highlightMatch(query, user.name));
        bindPicture(vh,user);

        vh.connectionTypeView.setText(user.connection.getLabel());

        // Later checks override earlier ones, so the order is Admin, Yourself, Service, Doctor,
        // then Father or Mother by isMale. Example: a doctor who is also the current user shows
        // "Yourself".
        String userType = user.isMale ? "Father" : "Mother";
        userType = user.isDoctor ? "Doctor" : userType;
        userType = user.isServiceProvider ? "Service" : userType;
        userType = UserUtils.isCurrentUser(user) ? "Yourself" : userType;
        userType = UserUtils.isSecondSystemUser(user.userId) ? "Admin" : userType;
        vh.userTypeView.setText(userType);

        // Users who are not connected show no connection label and no separator before it.
        if(user.connection == ConnectionUser.Connection.NOT_CONNECTED){
            vh.connectionTypeView.setVisibility(View.GONE);
            vh.separatorView.setVisibility(View.GONE);
        }else {
            vh.separatorView.setVisibility(View.VISIBLE);
            vh.connectionTypeView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public void bindPicture(ViewHolder holder, ConnectionUser user) {
        holder.pictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        holder.pictureHolder.bind(user.profilePic, user.name, user.isMale,
                null);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    class ViewHolder {
        public TextView nameView;
        public TextView connectionTypeView;
        ProfilePictureViewBuilder.ViewHolder pictureHolder;
        public LinearLayout lineItemView;
        public TextView userTypeView;
        public TextView separatorView;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public Filter getFilter() {
        // Returns the full list whatever the constraint, so typed text never hides results
        // locally; publishResults only redraws.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = users;
                results.count = users.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
