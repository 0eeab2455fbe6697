package com.valrenia.core.activities.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.NavObject;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.views.ProfilePictureViewBuilder;

/**
 * Rows of the left drawer. Row 0 is the signed-in user's header (picture and name); row n is nav
 * item n - 1 of the nav list handler, with its icon, title and unseen count. The checked row of
 * the list shows its selected icon.
 */
public class NavDrawerAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final BaseNavListHandler navListHandler;
    private final Activity activity;
    private final ListView listView;

    public NavDrawerAdapter(BaseNavListHandler navListHandler, Activity activity, ListView listView) {
        this.navListHandler = navListHandler;
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return navListHandler.navItems.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return MainApplication.getInstance().data.userMain;
        }
        return navListHandler.getNavItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return getHeaderView(convertView, parent);
        }
        return getItemView(position, convertView, parent);
    }

    private View getHeaderView(View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.nav_drawer_header, parent, false);
            holder = new HeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        UserMain user = MainApplication.getInstance().data.userMain;
        if (user != null) {
            holder.name.setText(user.name);
            holder.profilePic.bind(user.profilePic, user.name, user.isMale, null);
        }
        return convertView;
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.nav_drawer_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        NavObject item = navListHandler.getNavItem(position - 1);
        boolean selected = listView != null && listView.isItemChecked(position);
        holder.title.setText(item.title);
        holder.icon.setImageResource(selected ? item.selectedIconRes : item.unselectedIconRes);
        if (item.notificationCount > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(String.valueOf(item.notificationCount));
        } else {
            holder.count.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class HeaderHolder {
        final TextView name;
        final ProfilePictureViewBuilder.ViewHolder profilePic;

        HeaderHolder(View view) {
            name = (TextView) view.findViewById(R.id.nav_header_name);
            profilePic = new ProfilePictureViewBuilder.ViewHolder(view.findViewById(R.id.nav_header_profilepic), activity);
            profilePic.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.medium_60);
        }
    }

    private static class ItemHolder {
        final ImageView icon;
        final TextView title;
        final TextView count;

        ItemHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.nav_item_icon);
            title = (TextView) view.findViewById(R.id.nav_item_title);
            count = (TextView) view.findViewById(R.id.nav_item_count);
        }
    }
}
