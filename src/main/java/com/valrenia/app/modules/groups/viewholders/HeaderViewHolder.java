/*
 * Row holder for a section title in the groups list. create inflates the layout, builds the
 * holder, and stores it as the view's tag so the list can fetch it back later. bind picks the
 * title from the row type, and setExploreHeader sets the explore title directly; both can hide the
 * two dummy views.
 */
package com.valrenia.app.modules.groups.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.groups.GroupsFragmentAdapter;
import com.valrenia.app.modules.groups.models.GroupObject;

import java.util.List;

public class HeaderViewHolder extends RecyclerView.ViewHolder implements BaseViewHolder {
    Activity activity;

    @BindView(R.id.tv_header)
    TextView tvHeader;
    @BindView(R.id.dummy1)
    View dummy1;
    @BindView(R.id.dummy2)
    View dummy2;

    public static View create(Activity activity){
        // Inflating with a null parent leaves the view without layout params, which the next lines
        // supply as full width and wrap height.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_groups_header, null);
        HeaderViewHolder item = new HeaderViewHolder(view, activity);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(item);
        return view;
    }

    private HeaderViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(GroupsFragmentAdapter.Type type, List<GroupObject> set) {
        String headerTxt ="";

        // Only the joined-groups header hides dummy1 and dummy2; the else branch leaves their
        // visibility as it was, so a reused view keeps whatever an earlier bind set.
        if (type == GroupsFragmentAdapter.Type.HEADER_JOINED_GP) {
            headerTxt = "Your groups";
            dummy1.setVisibility(View.GONE);
            dummy2.setVisibility(View.GONE);
        } else {
            headerTxt = "Explore Groups";
        }

        tvHeader.setText(headerTxt);
    }

    public void setExploreHeader(boolean hasYourGroups) {
        // Either value of hasYourGroups hides both dummy views and sets the explore title.
        if(hasYourGroups) {
            dummy1.setVisibility(View.GONE);
            dummy2.setVisibility(View.GONE);
        } else {
            dummy1.setVisibility(View.GONE);
            dummy2.setVisibility(View.GONE);
        }

        tvHeader.setText("Explore Groups");
    }
}
