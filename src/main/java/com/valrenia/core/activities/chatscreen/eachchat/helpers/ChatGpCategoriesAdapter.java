/*
 * Adapts forum categories into rows for the group-editing dialog, with selection state kept in
 * EditGroupDialogData rather than in the adapter. Tapping a row logs an analytics event, then
 * toggles the category. A selected one is deselected; otherwise it becomes the only selection and
 * the optional listener is told with 0. Every tap refreshes the list so each row rebinds with its
 * own selected flag and whether any category is selected.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog.EditGroupDialogData;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog.EditGroupSelectionMadeListener;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder.ChatGpCategoryViewHolder;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PostForumCategory;

import java.util.ArrayList;

public class ChatGpCategoriesAdapter extends ArrayAdapter<PostForumCategory> {

    /**
     * The same list is passed to the ArrayAdapter superclass. getCount and getView read it
     * directly by position.
     */
    private final ArrayList<PostForumCategory> categories;
    private final Activity act;

    EditGroupDialogData dialogData;
    EditGroupSelectionMadeListener selectionListener;
    int layoutResId;
    private static String LOG_TAG="ChatGpCategoriesAdapter";

    @Override
    public int getCount() {
        return categories.size();
    }

    public ChatGpCategoriesAdapter(Activity act, ArrayList<PostForumCategory> objects,EditGroupDialogData dialogData) {
        super(act, R.layout.item_chat_category, objects);
        this.act = act;
        this.categories = objects;
        this.layoutResId = R.layout.item_chat_category;
        this.dialogData = dialogData;



    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // assign the view we are converting to a local variable
        View v = convertView;
        // Taken before any view work so the click listener below captures the category for this
        // position, not for the row the view was recycled from.
        final PostForumCategory category = categories.get(position);

        if (v == null) {

            LayoutInflater li = act.getLayoutInflater();
            // New views get a ChatGpCategoryViewHolder as their tag. Recycled views keep theirs,
            // and the cast further down depends on that.
            v = li.inflate(layoutResId, null);
            v.setTag(new ChatGpCategoryViewHolder(v,act));
        }

        // Set on every call, because a recycled view would otherwise still act on the category it
        // showed before.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The JSON text is built by string concatenation, so a quote in the user id or tag
                // goes into it unescaped.
                String params = "{\"User\":\""+ MainApplication.getInstance().data.userMain.getUserId()+"\", " +
                        "\"category\":\""+category.tag+"\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.CreateGroup.categoryTap,"Params",params);
                if (dialogData.getSelectedIds().contains(category.tag)) {
                    dialogData.deselect(category.tag);
                } else {
                    // selectOnly makes this tag the single selection. The listener is only called
                    // on selecting, never on deselecting.
                    dialogData.selectOnly(category.tag);
                    if (selectionListener != null) {
                        selectionListener.onSelectionMade(0);
                    }
                }
                notifyDataSetChanged();

            }
        });
        ChatGpCategoryViewHolder holder = (ChatGpCategoryViewHolder) v.getTag();
        // The last argument is true when any category is selected, so every row can change
        // appearance once a choice exists, not only the chosen row.
        holder.bindCategory(category,dialogData.getSelectedIds().contains(category.tag)? true : false,dialogData.getSelectedIds().size()>0);

        return v;
    }

    public void setSelectionListener(EditGroupSelectionMadeListener listener) {
        this.selectionListener  = listener;
    }
}
