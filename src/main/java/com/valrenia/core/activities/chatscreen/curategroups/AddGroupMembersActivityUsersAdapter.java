/*
 * Shows the members picked so far as removable rows in a list view whose height grows to fit every
 * row. It renders the activity's selectedUsers list directly. The activity changes that list and
 * then calls notifyDataSetChanged, which here also resizes the list view. Tapping a row's remove
 * button hands that row's user to the listener set with setCloseListener; the adapter itself never
 * removes anything.
 */
package com.valrenia.core.activities.chatscreen.curategroups;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.core.R;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.utils.utils.UserUtils;
import com.valrenia.core.views.ProfilePictureViewBuilder;

import java.util.List;

public class AddGroupMembersActivityUsersAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The activity's selectedUsers list, not a copy, so changes there show up on the next redraw.
     */
    private final List<ConnectionUser> users;
    /**
     * Resized after every data change so it needs no scrolling of its own.
     */
    private final ListView listView;
    private OnCloseClickListener closeListener;


    public interface OnCloseClickListener{
        public void onClose(ConnectionUser user);
    }

    public AddGroupMembersActivityUsersAdapter(Activity activity, List<ConnectionUser> users, ListView gdc_memberslist) {
        this.listView = gdc_memberslist;
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Filled only when a new row is inflated; recycled rows use the holder stored in their
        // tag.
        final ViewHolder holder = new ViewHolder();

        if(view==null){
            view = activity.getLayoutInflater().inflate(R.layout.user_list_item_dismissable, null);
            holder.nameView = (TextView)view.findViewById(R.id.user_userName);
            holder.connectionTypeView = (TextView)view.findViewById(R.id.user_connectionType);
            holder.lineItemView = (LinearLayout) view.findViewById(R.id.user_search_line_item);
            holder.userTypeView = (TextView)view.findViewById(R.id.user_search_user_type);
            holder.removeButton = view.findViewById(R.id.btn_remove);
            holder.separatorView = (TextView)view.findViewById(R.id.user_search_seperator);
            View pictureView = view.findViewById(R.id.profile);
            holder.pictureHolder = new ProfilePictureViewBuilder.ViewHolder(pictureView,activity);

            view.setTag(holder);
        }

        ViewHolder vh = (ViewHolder) view.getTag();
        final ConnectionUser user = users.get(position);


        vh.removeButton.setVisibility(View.VISIBLE);
        vh.nameView.setText(user.name);
        vh.pictureHolder.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_40);
        vh.pictureHolder.bind(user.profilePic, user.name, user.isMale,
                null);

        vh.connectionTypeView.setText(user.connection.getLabel());
        // A new listener on each bind captures this row's user, so a recycled row never removes
        // the user it showed before. With no listener set, a tap does nothing.
        vh.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null){
                    closeListener.onClose(user);
                }
            }
        });
        // Same ranking as the search rows but without the Admin case: Yourself, Service, Doctor,
        // then Father or Mother.
        String userType = user.isMale ? "Father" : "Mother";
        userType = user.isDoctor ? "Doctor" : userType;
        userType = user.isServiceProvider ? "Service" : userType;
        userType = UserUtils.isCurrentUser(user) ? "Yourself" : userType;
        vh.userTypeView.setText(userType);

        if(user.connection == ConnectionUser.Connection.NOT_CONNECTED){
            vh.connectionTypeView.setVisibility(View.GONE);
            vh.separatorView.setVisibility(View.GONE);
        }else {
            vh.separatorView.setVisibility(View.VISIBLE);
            vh.connectionTypeView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base notify runs first, so the measuring below works on the updated list.
        super.notifyDataSetChanged();
        fixListViewHeight(listView);
    }

    // Sizes the list to the full height of its items so it does not scroll on its own
    public static void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Before setAdapter there is nothing to measure, so the height is left as it is.
        if (listAdapter == null)
        {
            return;
        }
        else
        {
            // Get total height of all items.

            int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
            View mView = null;
            for (int index = 0; index < listAdapter.getCount(); index++)
            {
                // Get item view
                mView = listAdapter.getView(index, null, listView);
                // A row inflated without a parent has no layout params, so wrap_content is set
                // before measuring.
                if (mView instanceof ViewGroup) {
                    mView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // Two zero specs mean unspecified in both directions, so each row reports its
                // natural height.
                mView.measure(0, 0);
                totalHeight += mView.getMeasuredHeight();
            }

            // Space taken by the dividers between items
            int totalPadding = listView.getDividerHeight() * (listAdapter.getCount() - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // A fixed height equal to the total means every row is laid out at once and the list
            // never scrolls by itself.
            params.height = totalHeight + totalPadding;
            listView.setLayoutParams(params);
        }
    }


    static class ViewHolder {
        public TextView nameView;
        public TextView connectionTypeView;
        ProfilePictureViewBuilder.ViewHolder pictureHolder;
        public LinearLayout lineItemView;
        public TextView userTypeView;
        public View removeButton;
        public TextView separatorView;
    }

    public void setCloseListener(OnCloseClickListener closeListener) {
        this.closeListener = closeListener;
    }
}
