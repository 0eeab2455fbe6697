/*
 * Shows one UserAction as a card and turns a tap on it into navigation. bind fills the title and
 * icon from FtueActionGenerator. It compares the user's count for the action, taken from
 * UserSessionHandler, with the required count to pick the subtitle and the status badge. It
 * installs one click listener on both the card and the subtitle. A click checks connectivity, logs
 * an analytics event, resolves the action's target node to an Intent and starts it.
 */
package com.valrenia.core.modules.useractions.ftue.Views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

class FtueItemViewHolder extends RecyclerView.ViewHolder {
    private final int layoutRes = R.layout.item_ftue_card;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.tv_status) TextView tv_status;
    private UserAction userAction;
    private Activity activity;
    private View itemView;

    FtueItemViewHolder(View itemView,Activity activity) {
        super(itemView);
        this.activity = activity;
        this.itemView = itemView;
        ButterKnife.bind(this,this.itemView);
    }

    public void bind(final UserAction action,final FeatureId feature) {
        userAction = action;
        title.setText(FtueActionGenerator.getTitle(action));
        // A count of 3 with 3 required gives "Explore again", and the next line makes tv_status
        // visible with the same comparison. A count of 2 gives "Try now" and hides tv_status.
        subtitle.setText(UserSessionHandler.getInstance().getUserActionCount(action) >= FtueActionGenerator.getRequiredCount(action) ? "Explore again" : "Try now");
        icon.setImageResource(FtueActionGenerator.getIconRes(action));
        tv_status.setVisibility(UserSessionHandler.getInstance().getUserActionCount(action) >= FtueActionGenerator.getRequiredCount(action) ? View.VISIBLE:View.GONE);

        SingleClickListener clickListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When the check returns false the click ends here, and nothing is logged or
                // started.
                if (!DialogUtils.checkInternetDialog(activity))
                    return;
                // Position is the label of FtueCardController's display state at click time, not
                // at bind time.
                String params =  "{" + "\"Feature\":" + "\"" + ((feature != null) ? feature.getKey():"") + "\""+ ", \"Position\":\"" + FtueCardController.getDisplayState().getLabel() + "\"" +", \"Action\":\""  + action.getCode() + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.Ftue.CardView.taskClicked, "Params", params);
                Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, FtueActionGenerator.getTargetNode(action));

                // Inside a NavDrawerActivity the intent goes through startIntent, with the flag
                // true only when the target node's feature is FORUM. Any other activity starts the
                // intent directly.
                if (activity instanceof NavDrawerActivity) {
                    ((NavDrawerActivity) activity).startIntent(intent,FtueActionGenerator.getTargetNode(action).feature.equals(FeatureId.FORUM));
                }
                else
                    activity.startActivity(intent);
            }
        };

        itemView.setOnClickListener(clickListener);
        subtitle.setOnClickListener(clickListener);
    }

}
