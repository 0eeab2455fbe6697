/*
 * Lists chat threads as search results in one of two modes chosen by sharableMode: SharableThread
 * rows from the fragment, or ChatThreadObject rows described by the chat data and the user and
 * group dictionaries. getCount and getView both read the list of the current mode, and the click
 * listener that the constructor installs on the ListView resolves the tapped row the same way.
 * Tapping a row asks "Forward to <name>?"; OK logs the choice, sets the thread id as a RESULT_OK
 * result and finishes the activity. Rows cache their views in a ViewHolder and use the picture
 * view's tag to skip repeated avatar loads.
 */
package com.valrenia.core.activities.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.ThreadIdAnalyzer;
import com.valrenia.core.controllers.UserDictionaryController;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.utils.BitmapUtils;
import com.valrenia.core.utils.utils.ColorUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThreadSearchAdapter extends ArrayAdapter<ChatThreadObject>
{
    /**
     * Host activity used to inflate rows, read colours and build the dialogs, and on OK to set the
     * result, log analytics and finish.
     */
    private final ValreniaActivity activity;
    /**
     * Row count follows the active mode, so with 3 chat items and 5 sharable threads the list
     * shows 5 rows in sharable mode and 3 otherwise; the list given to the ArrayAdapter
     * constructor does not decide it.
     */
    @Override
    public int getCount() {
        return sharableMode ? sharableThreads.size() : items.size();
    }

    /**
     * Read only for its searchQuery, which highlights the matching part of sharable thread names.
     */
    private final ThreadSearchFragment fragment;
    private final ListView listView;
    /**
     * Stored as given and read by position in getView and in the click listener; this class never
     * changes either list.
     */
    private List<ChatThreadObject> items;
    private LinkedList<ThreadSearchFragment.SharableThread> sharableThreads;
    /**
     * Read on every bind and every tap, so a change through setSharableMode affects both the rows
     * and what a tap resolves to.
     */
    private Boolean sharableMode;

    /**
     * Besides storing its arguments, this installs the item click listener on listView and
     * replaces any listener set there before. Taps are resolved by position against this adapter's
     * lists, so they match the rows only when this adapter backs listView.
     */
    public ThreadSearchAdapter(final ValreniaActivity activity, final List<ChatThreadObject> items, final LinkedList<ThreadSearchFragment.SharableThread> sharableThreads, ListView listView, Boolean sharableMode, final ThreadSearchFragment fragment) {
        super(activity, R.layout.thread_search_list_item,items);
        this.activity = activity;
        this.items = items;
        this.sharableThreads = sharableThreads;
        this.listView = listView;
        this.sharableMode = sharableMode;
        this.fragment = fragment;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String name = "";
                String threadId;

                if(ThreadSearchAdapter.this.sharableMode)
                {
                    // The position indexes the same list that getCount uses in this mode, so it
                    // matches the tapped row.
                    ThreadSearchFragment.SharableThread sharableThread = sharableThreads.get(position);
                    threadId = sharableThread.threadId;
                    name = sharableThread.name;
                }
                else
                {
                    position+=0;
                    ChatThreadObject object = items.get(position);
                    threadId = object.threadId;
                    // The group lookup runs when isGroupId is true, and the user lookup runs
                    // otherwise; either lookup leaves the name empty when it finds nothing.
                    if(ThreadIdAnalyzer.isGroupId(object.threadId))
                    {
                        DictionaryChatGroup group = ChatGroupDictionaryController.getInstance().getGroup(object.threadId);
                        if(group!=null)
                        name = group.name;
                    }
                    else
                    {
                        // For a one-to-one thread, the other participant's id is taken from the
                        // thread id and looked up in the user dictionary. getUser answers at once,
                        // unlike the requestUser callback used in getView.
                        DictionaryUser user = UserDictionaryController.getInstance().getUser(ThreadIdAnalyzer.getOtherUserId(threadId));
                        if(user!=null)
                        name = user.name;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ThreadSearchAdapter.this.activity);
                // Final copy of threadId so the OK listener below can capture it.
                final String threadIdCopy = threadId;
                // With no name found, the message reads "Forward to ?".
                builder.setMessage("Forward to "+name+"?").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // confirmDialog is the dialog shown by this tap, stored when it was
                        // created; it is closed before the loading dialog opens.
                        if(confirmDialog != null)confirmDialog.dismiss();

                        // Stored in the public forwardingDialog field; nothing in this adapter
                        // dismisses it.
                        forwardingDialog = DialogUtils.showLoadingDialog(activity, "Forwarding...",false);

                        // Builds the event parameters as a JSON object string by concatenation,
                        // e.g. {"User":"u1", "ChatThreadId":"t9"} for user u1 and thread t9.
                        String flurryLog = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", \"ChatThreadId\":\""+threadIdCopy+"\"}";
                        FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.conversationSearched, "Params" ,flurryLog);

                        activity.analyticsController.logEvent(AppState.Event.CHAT_CONVERSATION_SEARCHED);

                        // The result must be set before finish so that the calling activity
                        // receives RESULT_OK with the chosen thread id under resultThreadIdKey.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(ThreadSearchFragment.resultThreadIdKey,threadIdCopy);
                        activity.setResult(Activity.RESULT_OK,resultIntent);
                        activity.finish();

                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Cancel adds no work; the dialog closes on its own when a button is pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                // Each tap builds a new dialog and replaces the field, so the OK handler dismisses
                // the dialog from the latest tap.
                confirmDialog = builder.create();
                confirmDialog.show();
            }
        });
    }

    AlertDialog confirmDialog;


    /**
     * Binds one row in three stages: first the status and preview views for the active mode, then
     * the name and picture, then it hides all three tick views. Every view is set on each bind
     * because a recycled row may still show values from another thread or from the other mode.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Peform View caching
        Boolean cached = false;

        // Inflation and findViewById run only for a new row; recycled rows reuse the ViewHolder
        // stored as their tag.
        if(convertView ==null)
        {
            // Inflate the view
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate( R.layout.thread_search_list_item,null);

            // Cache the  imageview for faster access
            final ViewHolder holder = new ViewHolder();
            holder.rootView = convertView;
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_thread_search_item_name);
            holder.bodyView = (TextView) convertView.findViewById(R.id.tv_thread_search_item_body);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_thread_search_item_time);
            holder.errorView = (convertView.findViewById(R.id.tv_error_msg));
            holder.errorTextView = (TextView) convertView.findViewById(R.id.tv_error_msg_text);
            holder.pictureTextView = (TextView) convertView.findViewById(R.id.civ_thread_item_pic_tv);
            holder.subtextView = (TextView) (convertView.findViewById(R.id.tv_subtext));
            holder.unseenCountView = ((TextView) convertView.findViewById(R.id.tv_thread_search_item_unseen));
            holder.pictureView = (CircularImageView) convertView.findViewById(R.id.civ_thread_item_pic);
            holder.drSymbolView = convertView.findViewById(R.id.drSymbol);
            holder.muteView = (convertView.findViewById(R.id.iv_mute));
            holder.tickView0 = ((convertView.findViewById(R.id.tv_thread_search_tick0)));
            holder.tickView1 = ((convertView.findViewById(R.id.tv_thread_search_tick1)));
            holder.tickView2 = ((convertView.findViewById(R.id.tv_thread_search_tick2)));

            // Placeholder tag, so the picture view has a non-null tag from the start. The key
            // comparisons in the name and picture stage treat it as different from any real key
            // other than this text, so a new row loads its picture.
            holder.pictureView.setTag("dummy");



            convertView.setTag(holder);
        }



        ViewHolder holder = (ViewHolder) convertView.getTag();


        ChatThreadObject object = null;

        Boolean isGroup = false;

        ThreadSearchFragment.SharableThread sharableThread = null;

        ChatMainDataHandler data = ChatMainDataHandler.getInstance();




        // Sharable threads carry no error, mute, time or unseen data, so those views are cleared
        // or hidden and the body shows the thread's subtext.
        if(sharableMode)
        {
            sharableThread = sharableThreads.get(position);
            // Sharable rows always take the person branch below, even for group threads.
            isGroup = false;


            holder.errorView.setVisibility(View.GONE);
            holder.errorTextView.setText("");

            holder.muteView.setVisibility(View.GONE);

            holder.bodyView.setText(sharableThread.getSubtext());

            holder.timeView.setText("");
            /**
             * Unseen count view
             */
            holder.unseenCountView.setVisibility(View.GONE);


        }
        else {

            object = items.get(position);

            isGroup = object.isGroupThread();

            /**
             * If the other user has blocked the current user, or it's a group and the user is no longer a part of that
             * group, then show the error view
             */
            if(object.isGroupThread() && (!data.isFavorite(object.threadId) || object.isBlocked()))
            {
                // A group thread that is blocked also lands here, so it shows "You left" rather
                // than "Blocked". A group that is still a favorite and is not blocked falls
                // through to the hidden error view.
                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorTextView.setText("You left");

            }
            else if(object.isBlocked()){

                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorTextView.setText("Blocked");


            }
            else {
                holder.errorView.setVisibility(View.GONE);

            }

            // Mute state is read from the shared chat data for each thread id, not from the thread
            // object.
            holder.muteView.setVisibility(data.isMuted(object.threadId)?View.VISIBLE:View.GONE);

            ArrayList<ChatThreadObject.LastMsgData> lastMsgData = object.getLastMsgsData();
            // The preview is the body of the last entry: with 3 entries it is index 2, and with
            // none the body is empty.
            String chatPreviewValue = lastMsgData.size() > 0 ? lastMsgData.get(lastMsgData.size() - 1).getBody() : "";
            holder.bodyView.setText(chatPreviewValue );


            holder.timeView.setText(object.getDisplayTime());
            // A positive unseen count both shows the badge and switches the time to the highlight
            // colour; the else branch resets both for recycled rows.
            if(object.getVisibleUnseenMsgsCount()>0)
            {
                holder.unseenCountView.setVisibility(View.VISIBLE);
                holder.timeView.setTextColor(activity.getResources().getColor(R.color.chat_allchats_time_unseencount));

            }
            else
            {
                holder.timeView.setTextColor(activity.getResources().getColor(R.color.chat_allchats_time));

                holder.unseenCountView.setVisibility(View.GONE);
            }


            /**
             * Unseen count view
             */
            holder.unseenCountView.setText(StringUtils.formatCount(object.getVisibleUnseenMsgsCount()));

        }





        /**
         * Name View.
         */
        final TextView nameText = holder.nameView;

        // Final copies of the bound state for the dictionary callbacks below, which may run after
        // this method returns.
        final ThreadSearchFragment.SharableThread finalSharableThread = sharableThread;
        final ViewHolder finalViewHolder = holder;
        final ChatThreadObject finalObject = object;
        // Only the chat-item mode reaches this branch, because sharable rows set isGroup to false,
        // so object is non-null here.
        if(isGroup)

        {
            // Group pictures come from bundled drawables, one for open groups and one for other
            // groups. There is no image loading, letter avatar, click listener or doctor symbol.
            holder.pictureView.setImageResource(ThreadIdAnalyzer.isOpenGroupId(object.threadId) ? R.drawable.open_groups_icon : R.drawable.def_coverpic_creategroup);
            holder.pictureTextView.setVisibility(View.GONE);

           holder. pictureView.setOnClickListener(null);
            holder.drSymbolView.setVisibility(View.GONE);


            // requestGroup may answer later; when it does, the callback writes the group name into
            // this row's name view and tags the picture "Group".
            ChatGroupDictionaryController.DictionaryCallback callback = new ChatGroupDictionaryController.DictionaryCallback() {
                @Override
                public void onResult(DictionaryChatGroup group) {
                    nameText.setText(group.name);
                    finalViewHolder.pictureView.setTag("Group");
                }
            };

            ChatGroupDictionaryController.getInstance().requestGroup(finalObject.threadId, callback);


        }
        else
        {



            // Sharable persons get image options that differ only in the placeholder drawable
            // chosen by isMale. Every load crops the bitmap to a square before display and caches
            // on disk but not in memory.
            if(sharableMode)
            {
                if (finalSharableThread.isMale) {
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.male_dummy)
                            .showImageForEmptyUri(R.drawable.male_dummy)
                            .showImageOnFail(R.drawable.male_dummy)
                            .preProcessor(new BitmapProcessor() {
                                @Override
                                public Bitmap process(Bitmap bitmap) {
                                    return BitmapUtils.cropToSquare(bitmap);
                                }
                            })
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build();

                } else {
                    imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.female_dummy)
                            .showImageForEmptyUri(R.drawable.female_dummy)
                            .showImageOnFail(R.drawable.female_dummy)
                            .preProcessor(new BitmapProcessor() {
                                @Override
                                public Bitmap process(Bitmap bitmap) {
                                    return BitmapUtils.cropToSquare(bitmap);
                                }
                            })
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .considerExifParams(true)
                            .build();
                }

                // The name and its highlight are set on every bind. The picture tag stores the
                // thread and pic last bound, so only the same thread with an unchanged pic skips
                // the picture work; a reused row showing another thread redraws its avatar.
                nameText.setText(StringUtils.highlightMatch(fragment.searchQuery, finalSharableThread.name));
                if(!(finalSharableThread.threadId + ":" + finalSharableThread.pic).equals(holder.pictureView.getTag())) {

                    // A missing pic (null, empty or the text "null") gets a letter avatar: for the
                    // name "river" the text is "R" and the circle takes ColorUtils' colour for
                    // 'R'.
                    if (!(finalSharableThread.pic == null || "".equals(finalSharableThread.pic) || "null".equals(finalSharableThread.pic))) {
                        holder.pictureTextView.setVisibility(View.GONE);
                        MImageLoader.getInstance().displayImage(finalSharableThread.pic, holder.pictureView, imageOptions);
                    } else {
                        holder.pictureTextView.setVisibility(View.VISIBLE);
                        holder.pictureTextView.setText("" + Character.toUpperCase(finalSharableThread.name.charAt(0)));

                        ((GradientDrawable) holder.pictureTextView.getBackground()).setColor(ColorUtils.getColorForLetter(Character.toUpperCase(finalSharableThread.name.charAt(0))));
                    }

                    holder.pictureView.setTag(finalSharableThread.threadId + ":" + finalSharableThread.pic);
                    // The doctor symbol is updated only inside this block, so a row that keeps its
                    // key also keeps the symbol it showed.
                    holder.drSymbolView.setVisibility(finalSharableThread.isDoctor() ? View.VISIBLE : View.GONE);
                }
            }
            else
            {
                // For one-to-one chats, everything about the other person comes from the user
                // dictionary callback: picture options by gender, the name from
                // getDisplayName(30), the picture or letter avatar, and the picture tag set to the
                // profile pic value.
                UserDictionaryController.DictionaryCallback callback = new UserDictionaryController.DictionaryCallback() {
                    @Override
                    public void onUser(DictionaryUser dUser) {


                        if (dUser.isMale) {
                            imageOptions = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.male_dummy)
                                    .showImageForEmptyUri(R.drawable.male_dummy)
                                    .showImageOnFail(R.drawable.male_dummy)
                                    .preProcessor(new BitmapProcessor() {
                                        @Override
                                        public Bitmap process(Bitmap bitmap) {
                                            return BitmapUtils.cropToSquare(bitmap);
                                        }
                                    })
                                    .cacheInMemory(false)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .build();

                        } else {
                            imageOptions = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.female_dummy)
                                    .showImageForEmptyUri(R.drawable.female_dummy)
                                    .showImageOnFail(R.drawable.female_dummy)
                                    .preProcessor(new BitmapProcessor() {
                                        @Override
                                        public Bitmap process(Bitmap bitmap) {
                                            return BitmapUtils.cropToSquare(bitmap);
                                        }
                                    })
                                    .cacheInMemory(false)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .build();
                        }


                        nameText.setText(dUser.getDisplayName(30));


                        // Same missing-picture rule as for sharable threads: null, empty or "null"
                        // falls back to the first letter of the display name on a circle coloured
                        // for that letter.
                        if (!(dUser.profilePic == null || "".equals(dUser.profilePic) || "null".equals(dUser.profilePic))) {
                            finalViewHolder.pictureTextView.setVisibility(View.GONE);
                            MImageLoader.getInstance().displayImage(dUser.profilePic, finalViewHolder.pictureView, imageOptions);
                        } else {
                            finalViewHolder.pictureTextView.setVisibility(View.VISIBLE);
                            finalViewHolder.pictureTextView.setText("" + Character.toUpperCase(dUser.getDisplayName(30).charAt(0)));

                            ((GradientDrawable) finalViewHolder.pictureTextView.getBackground()).setColor(ColorUtils.getColorForLetter(Character.toUpperCase(dUser.getDisplayName(30).charAt(0))));
                        }

                        finalViewHolder.pictureView.setTag(dUser.profilePic);
                        finalViewHolder.drSymbolView.setVisibility(View.GONE);
                    }
                };

                // The user lookup, and with it the name and picture update, runs only when the
                // picture tag differs from the thread's individual user id; the callback itself
                // sets the tag to the profile pic value.
                if(!finalObject.getIndividualUserId().equals(finalViewHolder.pictureView.getTag())) {
                    UserDictionaryController.getInstance().requestUser(finalObject.getIndividualUserId(), callback);
                }

            }
        }






        // Ticks are hidden on every row in both modes.
        holder.tickView0.setVisibility(View.GONE);
        holder.tickView1.setVisibility(View.GONE);
        holder.tickView2.setVisibility(View.GONE);



        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A null argument leaves the mode unchanged. The method does not refresh the list; rows change
     * on the next notifyDataSetChanged or rebind.
     */
    public void setSharableMode(Boolean sharableMode) {
        if(sharableMode != null)
        {
            this.sharableMode  = sharableMode;
        }

    }

    /**
     * Holds the row's child views, found once at inflation and stored as the row's tag so getView
     * skips findViewById on reuse.
     */
    static class ViewHolder
    {
        public View rootView;
        public View errorView;
        public View drSymbolView;
        public TextView nameView;
        public TextView bodyView;
        public TextView timeView;
        public TextView unseenCountView;
        public TextView subtextView;
        public TextView pictureTextView;
        public TextView errorTextView;
        public CircularImageView pictureView;
        public View muteView;
        public View tickView0;
        public View tickView1;
        public View tickView2;
    }

    /**
     * Set when a forward is confirmed; public, so code outside this class can reach it.
     */
    public Dialog forwardingDialog;

    /**
     * Shared by all rows and rebuilt just before each picture load in getView and its callbacks.
     */
    private DisplayImageOptions imageOptions;
}
