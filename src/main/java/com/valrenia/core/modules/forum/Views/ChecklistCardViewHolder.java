/*
 * Renders a checklist card. inflate builds the card view with full-width, wrap-content layout
 * params and stores a new holder in the view's tag. bind empties the checklist container and adds
 * one row per ChecklistObject. Each row comes from CheckListViewHolder.create, which inflates a
 * fresh row, binds its title, description and done state, and tags the row with its own holder.
 * Rows are rebuilt on every bind instead of being reused. The activity passed in is only used for
 * layout inflation.
 */
package com.valrenia.core.modules.forum.Views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.R;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.modules.forum.Model.ChecklistCard;
import com.valrenia.core.utils.utils.ScreenUtils;
import com.valrenia.core.utils.widget.CustomTextView;

public class ChecklistCardViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.heading)
    TextView heading;
    @BindView(R.id.ll_checklist)
    LinearLayout llChecklist;

    private static final int layoutId = R.layout.forum_checklist_card;

    Activity activity;
    public View rootView;


    public ChecklistCardViewHolder(View itemView, Activity context) {
        super(itemView);
        this.activity = context;
        this.rootView = itemView;
        ButterKnife.bind(this, this.rootView);
    }

    public static View inflate(Activity activity) {
        // With a null parent the layout's root params from XML are not applied, so explicit params
        // are set on the view below.
        View v = activity.getLayoutInflater().inflate(layoutId, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScreenUtils.dpToPx(20.0F, activity);
        v.setLayoutParams(lp);

        ChecklistCardViewHolder h = new ChecklistCardViewHolder(v, activity);
        // Callers recover the holder from the returned view with getTag().
        v.setTag(h);
        return v;
    }

    public void bind(ChecklistCard card)
    {
        // Clearing first stops a repeated bind of the same holder from appending a second copy of
        // every row.
        llChecklist.removeAllViews();

        // Both card and card.checklist must be non-null, or the for-each throws a
        // NullPointerException. An empty list leaves the container with no rows.
        for (ChecklistCard.ChecklistObject object : card.checklist) {
            View v = CheckListViewHolder.create(activity,object);
            llChecklist.addView(v);
        }
    }


    /**
     * A plain holder object, not a RecyclerView holder. It lives in its row view's tag, and its
     * fields are filled by ButterKnife.bind.
     */
    static class CheckListViewHolder {
        @BindView(R.id.tv_title)
        CustomTextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.img_icon)
        ImageView icon;

        public static View create(Activity activity,ChecklistCard.ChecklistObject checklist) {
            View v = activity.getLayoutInflater().inflate(R.layout.forum_checklist_item,null);
            CheckListViewHolder h = new CheckListViewHolder(activity,v);
            h.bind(checklist);
            v.setTag(h);
            return v;
        }

        CheckListViewHolder(Activity activity,View view) {
            ButterKnife.bind(this, view);
        }

        void bind(ChecklistCard.ChecklistObject checklist)
        {
            tvTitle.setText(checklist.title);

            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the
            // description.
            if(TextUtils.isEmpty(checklist.desc)) {
                tvDesc.setVisibility(View.GONE);
            }
            else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(checklist.desc);
            }

            // bind expects a freshly inflated row, as create supplies, because the pending branch
            // never clears the strike-through flag. Done items get grey struck-through text, a
            // hidden description and the regular font. Pending items get their own colours and the
            // bold font.
            if(checklist.done) {
                icon.setImageResource(R.drawable.img_task_done);
                tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvDesc.setPaintFlags(tvTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvTitle.setTextColor(Color.parseColor("#a0a3a6"));
                tvDesc.setTextColor(Color.parseColor("#a0a3a6"));
                tvDesc.setVisibility(View.GONE);
                tvTitle.setFont(FontsController.FONT_NUNITO_REGULAR);
            }
            else {
                icon.setImageResource(R.drawable.img_task_pending);
                tvTitle.setTextColor(Color.parseColor("#526f82"));
                tvDesc.setTextColor(Color.parseColor("#6a6a6a"));
                tvDesc.setVisibility(View.VISIBLE);
                tvTitle.setFont(FontsController.FONT_NUNITO_BOLD);
            }
        }
    }
}
