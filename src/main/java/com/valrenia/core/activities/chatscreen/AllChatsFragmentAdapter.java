/*
 * Turns the chat thread list into RecyclerView rows. Each thread becomes a chat row, or an
 * auto-removed row when the handler reports it as both special and archived. After the threads
 * come trailing rows in a fixed order: an optional add-location row, an optional support-chat row,
 * the recommendation footer and an explore-groups row. Two flags, showAddLocation and
 * footerVisible, decide whether the optional rows exist, so getItemCount and getItemViewType must
 * count them the same way. The fragment changes the flags and calls notifyDataSetChanged, and the
 * stored thread list is read again on every call.
 */
package com.valrenia.core.activities.chatscreen;

import android.content.Context;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.views.ChatViewBuilder;

import java.util.Date;
import java.util.List;

public class AllChatsFragmentAdapter extends RecyclerView.Adapter {

    private final ValreniaActivity activity;
    private final List<ChatThreadObject> threads;
    private AllChatsFragment fragment;
    AllChatsFragmentFooter footer;
    boolean footerVisible = false;
    boolean showAddLocation = true;

    /**
     * View type ids used for dispatch in both onCreateViewHolder and onBindViewHolder, so each
     * must stay distinct; viewTypeOther has no holder of its own.
     */
    private static int viewTypeNone = 0;
    private static int viewTypeChat = 1;
    private static int viewTypeRecommendation = 2;
    private static int viewTypeExploreGroup = 4;
    private static int viewTypeSupportChat = 5;
    private static int viewTypeAddLocation = 6;

    private static int viewTypeAutoRemovedChat = 7;
    private static int viewTypeOther = 70;

    /**
     * refreshLocationState runs here so the first getItemCount already knows whether to count the
     * add-location row.
     */
    AllChatsFragmentAdapter(ValreniaActivity activity, List<ChatThreadObject> threads,  AllChatsFragment fragment, AllChatsFragmentFooter footer) {
        this.activity = activity;
        this.threads = threads;
        this.fragment = fragment;
        this.footer = footer;
        refreshLocationState();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Long startTime = new Date().getTime();

        Logg.logDebug("ALLCHATSFRAGADAPTER","view type is" + Integer.toString(viewType));
        Logg.logDebug("ALLCHATSFRAGADAPTER", "created UI in " + (new Date().getTime() - startTime) + " msecs");
        if (viewType == viewTypeChat) {

            View convertView;

            convertView = ChatViewBuilder.createChatView(activity, this);
            // The builder's view carries its holder as its tag, and that holder is what
            // RecyclerView receives.
            return (ChatViewBuilder.ChatViewHolder) convertView.getTag();

        }


        else if (viewType == viewTypeRecommendation) {
            // The recommendation row reuses the holder owned by the footer instead of building a
            // new view.
            return footer.getViewHolder();
        }

        else if (viewType == viewTypeExploreGroup) {
            return (ChatViewBuilder.ExporeGroupViewHolder)ChatViewBuilder.createExploreGroupView(activity).getTag();
        }

        else if (viewType == viewTypeAutoRemovedChat) {
            return (ChatViewBuilder.AutoRemovedChatViewHolder)ChatViewBuilder.createAutoRemovedChatView(activity).getTag();
        }

        else if (viewType == viewTypeSupportChat) {
            return (ChatViewBuilder.SupportChatViewHolder)ChatViewBuilder.createSupportChatView(activity).getTag();
        }

        else if (viewType == viewTypeAddLocation) {
            return (ChatViewBuilder.AddLocationViewHolder)ChatViewBuilder.createAddLocationView(activity).getTag();
        }

        else {
            Logg.logDebug("ALLCHATSFRAGADAPTER", "Unhandled view type while creating");
            // getItemViewType yields viewTypeOther only for offsets past the explore-groups row,
            // which getItemCount never counts, so valid positions do not reach this branch.
            return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Long startTime = new Date().getTime();
        ChatThreadObject thread;
        int viewType = getItemViewType(position);

        if (viewType == viewTypeChat) {
            // Chat and auto-removed types are only produced for positions below threads.size(), so
            // indexing threads directly stays in range.
            thread = threads.get(position);
            ChatViewBuilder.ChatViewHolder chatViewHolder = (ChatViewBuilder.ChatViewHolder)holder;
            // bind holder view with functional data
            chatViewHolder.bindChat(thread);
        }

        else if (viewType == viewTypeRecommendation) {

            // Nothing is bound for the recommendation row; only the footer's group count is
            // logged.
            Logg.logDebug("ALLCHATSFRAGADAPTER", "recomendation size is" + footer.groups.size());
        }

        else if (viewType == viewTypeExploreGroup) {
            ChatViewBuilder.ExporeGroupViewHolder exporeGroupViewHolder = (ChatViewBuilder.ExporeGroupViewHolder) holder;
            exporeGroupViewHolder.bind();
        }

        else if (viewType == viewTypeAutoRemovedChat) {
            thread = threads.get(position);
            ChatViewBuilder.AutoRemovedChatViewHolder autoRemovedChatViewHolder = (ChatViewBuilder.AutoRemovedChatViewHolder) holder;
            // bind holder view with functional data
            autoRemovedChatViewHolder.bindChat(thread);
        }

        else if (viewType == viewTypeSupportChat) {
            ChatViewBuilder.SupportChatViewHolder supportChatviewholder = (ChatViewBuilder.SupportChatViewHolder) holder;
            supportChatviewholder.bind();
        }

        else if (viewType == viewTypeAddLocation) {
            ChatViewBuilder.AddLocationViewHolder addLocationViewHolder = (ChatViewBuilder.AddLocationViewHolder) holder;
            addLocationViewHolder.bind();
        }

        else {
            Logg.logDebug("ALLCHATSFRAGADAPTER", "Unhandled view type while showing view");
        }

        Logg.logDebug("ALLCHATSFRAGADAPTER", "updated UI in " + (new Date().getTime() - startTime) + " msecs");
    }


    @Override
    public int getItemCount() {
        // threads + recommendation + explore group, plus support chat and add location rows when shown
        int itemCount = 0;
        // Worked count: 5 threads with the support-chat row and the add-location row both shown
        // give 5 + 3 + 1 = 9 rows; with both hidden, 5 + 2 = 7.
        if (footerVisible) {
            itemCount += threads.size() + 3;
        }

        else {
            itemCount += threads.size() + 2;
        }

        if (showAddLocation) {
            itemCount ++;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        int adapterPosition = position;
        int returnViewType = 0;

        Logg.logDebug("ALLCHATSFRAGADAPTER", "position is" + Integer.toString(adapterPosition));
        // With 5 threads and both flags on, positions 0 to 4 are threads. Position 5 is offset 0,
        // the add-location row. Position 6 drops to offset 0 after one decrement and is the
        // support chat. Positions 7 and 8 are the recommendation and explore-groups rows. Each
        // flag that is off moves the later rows up by one.
        if (adapterPosition <= threads.size() - 1) {
            String threadPid = this.threads.get(adapterPosition).threadId;
            // Only threads that are both special and archived use the auto-removed layout; every
            // other thread gets the ordinary chat row.
            if (ChatMainDataHandler.getInstance().isSpecialThread(threadPid) && ChatMainDataHandler.getInstance().isArchived(threadPid)) {
                returnViewType = viewTypeAutoRemovedChat;
            }
            else {
                returnViewType = viewTypeChat;
            }
        }

        else {
            adapterPosition -= threads.size();
            if (showAddLocation) {
                if (adapterPosition == 0) {
                    return viewTypeAddLocation;
                }

                else {
                    adapterPosition--;
                }
            }
            if (footerVisible) {
                if (adapterPosition == 0) {
                    return viewTypeSupportChat;
                }

                else {
                    adapterPosition--;
                }
            }


            if ((adapterPosition == 0)) {
                returnViewType = viewTypeRecommendation;
            }

            else if (adapterPosition == 1) {
                returnViewType = viewTypeExploreGroup;
            }

            else {
                returnViewType = viewTypeOther;
            }


        }

        return returnViewType;
    }

    /**
     * Both footer toggles only set the flag; the caller must notify the adapter before the row
     * count and rows change.
     */
    public void showFooter() {
        footerVisible = true;
    }

    public void hideFooter() {
        footerVisible = false;
    }

    /**
     * The add-location row is hidden when fine-location permission and GPS are both on, or when
     * the user already has a location group or a stored location. Example: GPS on, permission
     * missing and nothing stored leaves the row shown.
     */
    public void refreshLocationState() {
        LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        Boolean hasPermission = false;
        // If the provider or permission check throws, the flags not yet set stay false, so the
        // decision falls to the stored-location checks.
        try {
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            hasPermission = Permissions.hasPermission(Permissions.PermissionType.LOCATION.fineLocation);
        }
        catch (Exception ignore){}

        if ((hasPermission && isGPSEnabled) || MainApplication.getInstance().data.userMain.isLocationGroupAdded() || MainApplication.getInstance().data.userMain.hasLocation()) {
            showAddLocation = false;
        }
        else {
            showAddLocation = true;
        }
    }
}
