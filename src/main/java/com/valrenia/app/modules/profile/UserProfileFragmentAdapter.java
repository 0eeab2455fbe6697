/*
 * Builds and fills the rows of a profile screen shown in a RecyclerView. rebuildItems fills the
 * items list with Type values chosen from the shared ParentProfileData. getItemViewType turns each
 * position into its Type's ordinal, and onCreateViewHolder turns that ordinal back into a Type to
 * build the row's view. onBindViewHolder then pushes profileData into the holder. The same
 * profileData object is read by rebuildItems and by every bind, and neither method notifies the
 * RecyclerView, so the caller must do that after a rebuild.
 */
package com.valrenia.app.modules.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.app.modules.profile.ViewHolders.AboutViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.AchivementViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.ActionBarViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.ActivityHeaderBuilder;
import com.valrenia.app.modules.profile.ViewHolders.ActivityViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.FriendSuggestionViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.FriendsListViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.InviteSpouseViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.KidsViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.RecentMediaViewHolder;
import com.valrenia.app.modules.profile.ViewHolders.RequestsViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.RewardsViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.UserInfoViewBuilder;
import com.valrenia.app.modules.profile.ViewHolders.UserProfileBaseViewHolder;
import com.valrenia.core.modules.profile.Interfaces.AbstractProfileFragment;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFragmentAdapter extends RecyclerView.Adapter{
    /**
     * Supplies the Activity handed to most view builders; the MEDIAUPLOAD and ACTIVITYHEADER
     * builders take the fragment itself.
     */
    AbstractProfileFragment fragment;
    /**
     * Read by rebuildItems and on every bind; the reference is kept, so changes to its fields show
     * up on the next bind.
     */
    ParentProfileData profileData;

    /**
     * Builds the row list at once, so getItemCount is correct before the first layout pass.
     */
    UserProfileFragmentAdapter(AbstractProfileFragment fragment,ParentProfileData profileData){
        this.fragment = fragment;
        this.profileData = profileData;
        rebuildItems();
    }

    /**
     * One Type per position, in display order. It is declared after the constructor, but this
     * initializer runs before the constructor body, so rebuildItems can use it.
     */
    List<Type> items = new ArrayList<>();

    /**
     * Each constant's ordinal is its RecyclerView view type. Reordering constants changes those
     * ids, and a new constant needs a case in both switches; without one, onCreateViewHolder keeps
     * a null view and getTag throws.
     */
    public enum Type{
        ABOUT,USERINFO,ACHIEVEMENT, ACTIONBAR, KIDS, MEDIAUPLOAD, REQUESTS,FRIENDS
        ,FRIENDSUGGESTIONS, ACTIVITYHEADER,REWARDSVIEW,ASKEDTHREADSACTIVITY,ANSWEREDTHREADSACTIVITY,
        TOPANSWERSACTIVITY,POSTACTIVITY,SAVEDDRAFTSACTIVITY,SAVEDTHREADSACTIVITY,SAVEDANSWERSACTIVITY,SAVEDPOSTACTIVITY,
        INVITESPOUSE
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an ordinal from getItemViewType; for example, 3 maps back to ACTIONBAR.
        Type type = Type.values()[viewType];
        Logg.logDebug("UserProfileFragmentAdapter","onCreateViewHolder "+type.toString());
        View view = null;
        switch (type){

            case INVITESPOUSE:
                view = InviteSpouseViewBuilder.createView(fragment.getActivity());
                break;
            case ABOUT:
                view = AboutViewBuilder.createView(fragment.getActivity());
                break;
            case USERINFO:
                view = UserInfoViewBuilder.createView(fragment.getActivity());
                break;
            case ACHIEVEMENT:
                view = AchivementViewBuilder.createView(fragment.getActivity());
                break;
            case ACTIONBAR:
                view = ActionBarViewBuilder.createView(fragment.getActivity());
                break;
            case KIDS:
                view = KidsViewBuilder.createView(fragment.getActivity());
                break;
            case MEDIAUPLOAD:
                // This builder takes the fragment rather than its Activity.
                view = RecentMediaViewHolder.createView(fragment);
                break;
            case REQUESTS:
                view = RequestsViewBuilder.createView(fragment.getActivity());
                break;
            case FRIENDS:
                view = FriendsListViewBuilder.createView(fragment.getActivity());
                break;
            case FRIENDSUGGESTIONS:
                view = FriendSuggestionViewBuilder.createView(fragment.getActivity());
                break;
            case REWARDSVIEW:
                view = RewardsViewBuilder.createView(fragment.getActivity());
                break;
            case ACTIVITYHEADER:
                view = ActivityHeaderBuilder.createHeaderView(fragment);
                break;
            case SAVEDPOSTACTIVITY:
            case SAVEDANSWERSACTIVITY:
            case SAVEDTHREADSACTIVITY:
            case SAVEDDRAFTSACTIVITY:
            case POSTACTIVITY:
            case TOPANSWERSACTIVITY:
            case ANSWEREDTHREADSACTIVITY:
            case ASKEDTHREADSACTIVITY:
                // All eight activity lists share one view; the Type passed at bind time decides
                // what it shows.
                view = ActivityViewBuilder.createView(fragment.getActivity());
                break;
        }
        // Each builder must store its holder as the view's tag, because the holder is read back
        // from there rather than built here.
        return (RecyclerView.ViewHolder) view.getTag();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the Type from the position; like the holder's own view type, it comes from
        // items.get(position).
        Type type  = Type.values()[getItemViewType(position)];
        Logg.logDebug("UserProfileFragmentAdapter","onBindViewHolder "+type.toString());
        switch (type){
            case ABOUT:
            case USERINFO:
            case ACHIEVEMENT:
            case ACTIONBAR:
            case KIDS:
            case MEDIAUPLOAD:
            case REWARDSVIEW:
            case FRIENDSUGGESTIONS:
            case FRIENDS:
            case ACTIVITYHEADER:
            case INVITESPOUSE:
                ((UserProfileBaseViewHolder)holder).bindProfile(profileData);
                break;

            case REQUESTS:
                ((RequestsViewBuilder.RequestsViewHolder)holder).bindData(profileData.friendRequests,profileData.friendRequestCount);
                break;

            case SAVEDPOSTACTIVITY:
            case SAVEDANSWERSACTIVITY:
            case SAVEDTHREADSACTIVITY:
            case SAVEDDRAFTSACTIVITY:
            case POSTACTIVITY:
            case TOPANSWERSACTIVITY:
            case ANSWEREDTHREADSACTIVITY:
            case ASKEDTHREADSACTIVITY:
                ((ActivityViewBuilder.ViewHolder)holder).bind(type,profileData);
                break;

        }
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        Logg.logDebug("UserProfileFragmentAdapter",""+size);
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is carried as the enum ordinal; both holder callbacks turn it back into a
        // Type with Type.values().
        return items.get(position).ordinal();
    }

    /**
     * Clears and refills items in place. When shouldShowActions is true the list has eight rows,
     * starting with ABOUT and ACTIONBAR. Otherwise it has thirteen rows, or fourteen when
     * INVITESPOUSE goes in between KIDS and REQUESTS.
     */
    public void rebuildItems() {
        items.clear();
        items.add(Type.ABOUT);
        if (profileData.shouldShowActions()) {
            items.add(Type.ACTIONBAR);
            items.add(Type.USERINFO);
            items.add(Type.ACHIEVEMENT);
            items.add(Type.FRIENDS);
            items.add(Type.TOPANSWERSACTIVITY);
            items.add(Type.ANSWEREDTHREADSACTIVITY);
            items.add(Type.POSTACTIVITY);
        } else {
            items.add(Type.ACHIEVEMENT);

            items.add(Type.USERINFO);
            items.add(Type.KIDS);
            // INVITESPOUSE needs the profile flag to be set and no invite-spouse feedback already
            // sent in the user session; both are checked only when the list is rebuilt.
            if(profileData.showInviteSpouseOption && !UserSessionHandler.getInstance().isInviteSpouseFeedbackSent())
                items.add(Type.INVITESPOUSE);
            items.add(Type.REQUESTS);
            items.add(Type.FRIENDS);


            items.add(Type.ASKEDTHREADSACTIVITY);
            items.add(Type.ANSWEREDTHREADSACTIVITY);
            items.add(Type.POSTACTIVITY);

            items.add(Type.SAVEDDRAFTSACTIVITY);
            items.add(Type.SAVEDTHREADSACTIVITY);
            items.add(Type.SAVEDANSWERSACTIVITY);
            items.add(Type.SAVEDPOSTACTIVITY);
        }
    }

    /**
     * Scans for the first row of the given type. An absent type also yields 0, the position of the
     * ABOUT row, so callers cannot tell the two cases apart.
     */
    public int positionOf(Type type) {
        for(int i = 0; i< items.size(); i++){
            if(items.get(i) == type){
                return i;
            }
        }
        return 0;

    }
}
