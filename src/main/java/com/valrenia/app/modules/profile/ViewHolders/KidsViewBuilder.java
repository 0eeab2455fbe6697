/*
 * Builds the kids strip of the user profile. createView inflates the row and tags it with a
 * ViewHolder, and bindProfile rebuilds a horizontal list with one tile per kid from the app-wide
 * kid handler, plus an optional add tile. Each kid tile sends its tap to one of three screens,
 * depending on whether the profile needs setup, is an overdue pregnancy, or is complete. The add
 * tile checks connectivity and incomplete profiles before it opens kid type selection.
 */
package com.valrenia.app.modules.profile.ViewHolders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.app.modules.kids.KidProfileActivity;
import com.valrenia.app.modules.kids.MigratePregnancyActivity;
import com.valrenia.app.modules.kids.SelectNewKidTypeActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.family.Activities.KidFormActivity;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.profile.Model.ParentProfileData;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.MDisplayOptionsController;
import com.valrenia.core.views.SingleClickListener;

public class KidsViewBuilder {

  public static class ViewHolder extends RecyclerView.ViewHolder implements UserProfileBaseViewHolder{
    @BindView(R.id.kid_selector)
    HorizontalScrollView kid_selector;

    @BindView(R.id.kid_selector_layout)
    LinearLayout kid_selector_layout;



    public String logTag = "UserInfoViewBuilder";
    Activity activity;

    public ViewHolder(View itemView, Activity activity) {
      super(itemView);
      this.activity = activity;
      ButterKnife.bind(this,itemView);
    }

    @Override
    public void bindProfile(ParentProfileData profileData) {
      kid_selector.setVisibility(View.VISIBLE);
      populateKids();
    }

    private void populateKids() {
      // Clearing first keeps repeated binds from appending duplicate tiles.
      kid_selector_layout.removeAllViews();

      // Tiles appear in the order getSortedKids returns them.
      for (Kid kid : MainApplication.getInstance().data.kidHandler.getSortedKids()) {
        addKidView(kid, false);
      }

      // The add button is offered only while fewer than five kids exist
      if (MainApplication.getInstance().data.kidHandler.getKidCount() < 5) addKidView(null, true);
    }


    /**
     * Inflates one wrap-content tile and appends it to the strip; kid is ignored and may be null
     * when isAddButton is true.
     */
    private void addKidView(final Kid kid, boolean isAddButton){
      View v = activity.getLayoutInflater().inflate(R.layout.item_kidview, null);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
      v.setLayoutParams(params);

      if (isAddButton) bindAddKid(v);
      else bindKid(v, kid);

      kid_selector_layout.addView(v);
    }


    private void bindAddKid(View v) {
      ImageView image = (ImageView) v.findViewById(R.id.image);
      TextView name = (TextView) v.findViewById(R.id.name);

      image.setBackground(activity.getResources().getDrawable(R.drawable.addkid_background));
      image.setImageResource(R.drawable.grey_plus);
      name.setText("Add Kid");
      name.setTextColor(activity.getResources().getColor(R.color.addKid_text));

      v.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
          // The tap is logged before the connectivity check, so it is counted even when offline
          // and the listener returns early.
          FlurryObject.logEventWithValue(FlurryObject.App.NewUserProfile.kidsKidTap,"KidId","Addkid");
          if(!DialogUtils.checkInternetDialog(activity))
            return;

          // An existing kid with an incomplete profile blocks adding another; the message closes
          // itself after 3000 ms.
          if(MainApplication.getInstance().data.kidHandler.hasIncompleteProfile()) {
            TSDialog dialog = DialogUtils.showLoadingDialog(activity, "Please complete your existing kid's profile first",false);
            dialog.show();
            dialog.dismissAfterDelay(3000);
          } else {
            activity.startActivity(new Intent(activity, SelectNewKidTypeActivity.class));
          }
        }
      });
    }

    /**
     * Unborn kids get a fixed label and placeholder image. Other kids show their name and load
     * profilePic through memory-cache options that fall back to the default born image.
     */
    private void bindKid(View v, final Kid kid) {
      ImageView image = (ImageView) v.findViewById(R.id.image);
      v.findViewById(R.id.name).setVisibility(View.VISIBLE);

      if (kid.unborn) {
        ((TextView) v.findViewById(R.id.name)).setText("Pregnancy");
        ((ImageView) v.findViewById(R.id.image)).setImageResource(R.drawable.default_unborn_kid);
      } else {
        ((TextView) v.findViewById(R.id.name)).setText(kid.name);
        MImageLoader.getInstance().displayImage(kid.profilePic, image, MDisplayOptionsController.createMemoryCacheOptions(R.drawable.default_born_kid));
      }

      v.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
          Intent i;
          // Order matters: the setup check runs first, so an unborn kid with no date of birth
          // opens the edit form even when the pregnancy is overdue.
          if (needsProfileSetup(kid)) {
            i = new Intent (activity, KidFormActivity.class);
            i.putExtra("isEdit",true);
            i.putExtra("kidId", kid.kidId);
          }
          else if (kid.unborn && MainApplication.getInstance().data.kidHandler.isExpectedKidOverdue())
            i = new Intent(activity, MigratePregnancyActivity.class);
          else {
            i = new Intent(activity, KidProfileActivity.class);
            i.putExtra(KidProfileActivity.kidIdExtra, kid.kidId);
          }

          activity.startActivity(i);
        }
      });
    }

    /**
     * Returns false for an unborn kid with a date of birth without checking anything else.
     * Otherwise a missing name, date of birth or gender marks the kid as needing setup. Example: a
     * born kid with a name and dob but isMale null returns true.
     */
    boolean needsProfileSetup(Kid kid) {
      if (kid.unborn && kid.dob != null) return false;
      else {
        if (TextUtils.isEmpty(kid.name)) return true;
        if (kid.dob == null) return true;

        return (kid.isMale == null);
      }
    }
  }

  public static View createView(Activity activity) {
    View v = LayoutInflater.from(activity).inflate(R.layout.item_userprofile_kids,null);
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
    v.setLayoutParams(params);

    // The tag carries the holder; callers read it back with getTag and call bindProfile.
    v.setTag( new ViewHolder(v,activity));

    return v;
  }
}
