/*
 * Renders the friend-suggestion block on a profile: up to three suggested friends, a header, and a
 * link to the suggestions tab of FriendsActivity. bindProfile hides the whole block when
 * hasSuggestions returns false. Otherwise it creates three FriendViewBuilder rows on the first
 * bind, reuses them on later binds, and fills as many rows as there are suggestions.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.friends.FriendsActivity;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.views.FriendViewBuilder;

public class FriendSuggestionViewBuilder {
    public static View createView(Activity activity)
    {
        // The view is inflated without a parent, so the list params are applied here. The holder
        // is carried in the view's tag.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_friendsuggestions, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTag(new ViewHolder(view, activity));
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder{


        @BindView(R.id.view_suggestions)
        LinearLayout viewSuggestions;

        @BindView(R.id.see_more) View seeMore;
        @BindView(R.id.suggestions_header) View suggestionsHeader;
        @BindView(R.id.view1) View view1;
        @BindView(R.id.view2) View view2;


        Activity activity;
        public ViewHolder(View itemView,Activity activity)
        {
            super(itemView);
            this.activity = activity;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindProfile(final ParentProfileData profileData) {

            // Hides all five views and returns early. The slot rows and the see-more listener keep
            // whatever the last full bind left in them.
            if (!hasSuggestions(profileData))
            {
                viewSuggestions.setVisibility(View.GONE);
                seeMore.setVisibility(View.GONE);
                suggestionsHeader.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                return;
            }
            // All five views are made visible again because a previous bind may have hidden them.
            viewSuggestions.setVisibility(View.VISIBLE);
            seeMore.setVisibility(View.VISIBLE);
            suggestionsHeader.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            // Slots are created only when the container is empty, so later binds reuse the same
            // three rows instead of adding more.
            if (viewSuggestions.getChildCount() == 0)
            {
                for (int i = 0; i<3; i++){
                    View view = FriendViewBuilder.createView(activity);
                    viewSuggestions.addView(view);
                }
            }

            // Fills only as many slots as there are suggestions. For example, with 2 suggestions
            // the third slot is hidden.
            for(int i=0; i<viewSuggestions.getChildCount(); i++){
                    View view = viewSuggestions.getChildAt(i);
                    // Only three slots exist, so suggestions beyond the third are never shown. For
                    // example, with 5 suggestions, slots 0 to 2 show the first three.
                    if (i >= profileData.friendSuggestions.size()) {
                        view.setVisibility(View.GONE);
                        continue;
                    }
                    view.setVisibility(View.VISIBLE);
                    FriendObject friend = profileData.friendSuggestions.get(i);
                    // The cast assumes that every slot's tag holds a
                    // FriendViewBuilder.FriendViewHolder. A tag of any other type throws
                    // ClassCastException here.
                    FriendViewBuilder.FriendViewHolder viewHolder = (FriendViewBuilder.FriendViewHolder) view.getTag();
                    viewHolder.populate(friend, false, true);
                }

            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the friends screen for this profile's user, with the suggestions tab
                    // selected.
                    Intent intent = (new FriendsActivity.IntentBuilder()).setProfileId(profileData.publicUser.userId)
                            .setDefaultTab(FriendsActivity.FriendsTabType.SUGGESTIONS).build(activity);
                    activity.startActivity(intent);
                }
            });

        }

        /**
         * Returns true only when the profile has no friends and at least one suggestion. For
         * example, 1 friend with 4 suggestions gives false, and 0 friends with 0 suggestions also
         * gives false.
         */
        boolean hasSuggestions(ParentProfileData profile)
        {
            if (profile.friends.size() > 0)
                return false;
            else if (profile.friendSuggestions.size() == 0)
                return false;

            return true;
        }
    }
}
