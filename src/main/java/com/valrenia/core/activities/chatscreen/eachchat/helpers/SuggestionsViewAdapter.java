/*
 * Feeds a list of suggestion strings into a RecyclerView, one row per string, each row built by
 * SuggestionsViewBuilder and bound to its string.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder.SuggestionsViewBuilder;

import java.util.ArrayList;

/**
 * Controller for displaying the suggestions
 * Should load a single viewholder every time, provided in #ViewHolder.SuggestionsViewBuilder
 */
public class SuggestionsViewAdapter extends RecyclerView.Adapter {
    EachChatActivity activity;
    ArrayList<String> suggestions;

    public SuggestionsViewAdapter(ArrayList<String> suggestions, EachChatActivity activity) {
        this.activity = activity;
        this.suggestions = suggestions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder is read back from the new view's tag, so createView must store its ViewHolder
        // there; viewType is ignored, so every row uses the same layout.
        return (RecyclerView.ViewHolder) SuggestionsViewBuilder.createView(activity).getTag();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SuggestionsViewBuilder.ViewHolder) holder).bind(suggestions.get(position));
    }


    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setSuggestions(ArrayList<String> suggestions) {
        this.suggestions = suggestions;
        notifyDataSetChanged();
    }

}
