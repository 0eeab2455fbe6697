/*
 * Lists a user's kids as selectable avatar items and, unless kidsOnly is set, adds a final
 * "Myself" item for the user. Selection is kept in two places: each Kid's isFlagged marks the
 * chosen kid, and myselfSelected marks the Myself item. Binding uses the primary colour for the
 * name and avatar border of whichever item is selected. Taps go to the RecyclerViewClickListener
 * set through setClickListener, and a kid tap writes the flags into the Kid objects of the
 * caller's list.
 */
package com.valrenia.core.activities.forum;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.RecyclerViewClickListener;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KidSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The listener is per instance, so setting it on one adapter applies only to that adapter.
     */
    private RecyclerViewClickListener clickListener;
    /**
     * Used to create the inflater and to look up colours.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor's list.
     */
    private List<Kid> kids = Collections.emptyList();
    /**
     * When true, the Myself item is highlighted and all flagged kids are drawn as unselected.
     */
    boolean myselfSelected = false;
    /**
     * When true, the Myself item is left out of the list.
     */
    boolean kidsOnly;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createKidViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKidHolder((ViewHolder) holder, position);
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public KidSelectorAdapter(Activity activity, ArrayList<Kid> kids, boolean kidsOnly, boolean myselfSelected) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.kids = kids;
        this.kidsOnly = kidsOnly;
        this.myselfSelected = myselfSelected;
    }

    public void setClickListener(RecyclerViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * viewType is ignored; every row uses the same layout. The view is inflated without a parent,
     * so wrap-content size is set on it here.
     */
    public ViewHolder createKidViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_kid_selector, null);

        // create ViewHolder
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(param);

        return new ViewHolder(view);
    }


    public void bindKidHolder(final ViewHolder holder, final int position) {

        final Kid kid = getKid(position);

        // Set on every bind because holders are reused; the add-kid part of the layout is always
        // hidden by this adapter.
        holder.kidLayout.setVisibility(View.VISIBLE);
        holder.addKidLayout.setVisibility(View.GONE);
        // For the Myself item, kid is the first kid, so that kid's flag sets this item's
        // transparency.
        holder.root.setAlpha(kid.isFlagged ? 1.0f : 0.8f);
        // The Myself item sits just past the last kid; with 3 kids, positions 0 to 2 are kids and
        // 3 is Myself.
        if (!kidsOnly && position == kids.size()) {
            //myself button

            holder.root.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reports the first kid's id with the flag true and leaves the kids' flags as
                    // they are. The click listener must be set before any tap, because it is
                    // called without a null check.
                    Kid myself = kids.get(0);
                    clickListener.onItemClickWithFlag(v, myself.kidId, true);
                    myselfSelected = true;
                }
            });

            // The name and avatar come from the app's signed-in user, not from the kids list.
            boolean isMale = MainApplication.getInstance().data.userMain.isMale;
            holder.nameText.setText("Myself");
            holder.nameText.setTextColor(myselfSelected
                    ? (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimary))
                    : (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.forum_lighter_text_color)));
            MImageLoader.getInstance().displayImage(MainApplication.getInstance().data.userMain.profilePic, holder.imageView,MDisplayOptionsController.createRgb565Options(isMale ? R.drawable.friend_dummy_male : R.drawable.friend_dummy_female));
            holder.imageView.setBorderColor(myselfSelected
                    ? (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimary))
                    : (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.white)));

        } else {
            holder.root.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Clears Myself, then flags only the tapped kid (matched with equals) before
                    // reporting its id.
                    myselfSelected = false;
                    for (Kid k : kids) {
                        k.isFlagged = k.equals(kid);
                    }
                    clickListener.onItemClick(v, kid.kidId);
                }
            });
            // Unborn kids show as "My pregnancy", and unnamed kids show as "My baby".
            holder.nameText.setText(kid.unborn ? "My pregnancy" : (kid.name == null ? "My baby" : kid.name));
            // A flagged kid is highlighted only when Myself is not selected.
            holder.nameText.setTextColor(kid.isFlagged && !myselfSelected
                    ? (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimary))
                    : (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.forum_lighter_text_color)));
            if (kid.unborn) {
                holder.imageView.setImageResource(R.drawable.default_unborn_kid);
            } else {
                MImageLoader.getInstance().displayImage(kid.profilePic, holder.imageView, MDisplayOptionsController.createRgb565Options(R.drawable.default_born_kid));
            }
            holder.imageView.setBorderColor(kid.isFlagged && !myselfSelected
                    ? (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.ColorPrimary))
                    : (ContextUtils.getContextOrApplication(activity).getResources().getColor(R.color.white)));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // With 3 kids, this returns 3 when kidsOnly is set and 4 otherwise.
        return kidsOnly ? kids.size() : kids.size() + 1;
    }

    /**
     * The Myself position maps to the first kid, so without kidsOnly the list needs at least one
     * kid; get(0) on an empty list throws.
     */
    public Kid getKid(int position) {
        if (kidsOnly) {
            return kids.get(position);
        } else if (position == kids.size()) {
            return kids.get(0);
        }
        return kids.get(position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView nameText;
        public CircularImageView imageView;
        public View kidLayout;
        public View addKidLayout;

        /**
         * Looks up the row's child views once by id, so binding does not have to search for them
         * again.
         */
        public ViewHolder(View v) {
            super(v);
            root = v;
            kidLayout = v.findViewById(R.id.kid);
            addKidLayout = v.findViewById(R.id.add_kid);
            nameText = (TextView) v.findViewById(R.id.name);
            imageView = (CircularImageView) v.findViewById(R.id.image);
        }
    }

}
