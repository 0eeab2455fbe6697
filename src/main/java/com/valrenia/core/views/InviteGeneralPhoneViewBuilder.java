/*
 * Creates and fills RecyclerView rows for phone contacts on the invite screen: a name, one line of
 * subtext, an initial-based avatar and a selection checkbox. createViewHolder inflates the row and
 * stores its holder in the view tag. bind copies a PhoneContact into the row and reports checkbox
 * changes through OnContactCheckChangeCallback.
 */
package com.valrenia.core.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PhoneContact;
import com.valrenia.core.utils.Logg;

public class InviteGeneralPhoneViewBuilder {

  public static ViewHolder createViewHolder(Context context) {
    View contactView = LayoutInflater.from(context).inflate(R.layout.list_item_invite_general_phone, null);
    // Inflating without a parent leaves the row with no layout params, so full width and
    // wrap-content height are set here by hand.
    contactView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    ViewHolder holder = new ViewHolder(contactView, context);
    contactView.setTag(holder);
    return holder;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView nameText;
    public TextView subText;
    public CheckBox selectCheckBox;
    Context context;
    ProfilePictureViewBuilder.ViewHolder profilePicture;

    public ViewHolder(View itemView, Context context) {
      super(itemView);
      this.context = context;
      rootView = itemView;
      nameText = (TextView) itemView.findViewById(R.id.tv_contact_name);
      subText = (TextView) itemView.findViewById(R.id.tv_subtext);
      selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_contact_select);
      View profileContainer = itemView.findViewById(R.id.profile);
      profilePicture= new ProfilePictureViewBuilder.ViewHolder(profileContainer,context);
    }

    public void bind(final PhoneContact contact, final InviteGeneralActivity.IntentBuilder.CallingActivity callingActivity,
                     final OnContactCheckChangeCallback contactCheckChangedCallBack) {
      Logg.logDebug("INVITE_GENERAL_PHONE_VIEW", "Inflating data in Invite General Phone view");
      nameText.setText(contact.name);
      subText.setText("");
      // The phone number overrides the email because it is set second. For a contact with one
      // email and one phone, the subtext shows the phone; with neither, it stays empty.
      if (contact.emails.size() > 0) subText.setText(contact.emails.get(0));
      if (contact.phoneNumbers.size() > 0) subText.setText(contact.phoneNumbers.get(0));

      profilePicture.setSizeCategory(ProfilePictureViewBuilder.ViewHolder.SizeCategory.small_45);
      profilePicture.bind("",contact.getInitial(),true,null);

      // Removing the old listener first keeps setChecked from firing the previous contact's
      // callback when a recycled row is rebound.
      selectCheckBox.setOnCheckedChangeListener(null);
      selectCheckBox.setChecked(contact.checked);
      selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

          // callingActivity may be null, and the JSON then carries an empty CallingActivity value.
          String jsonObject = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + (callingActivity != null ? callingActivity.name() : "") + "\"}";
          FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InvitePhone.selectContact, "params", jsonObject);

          // This listener leaves contact.checked unchanged; only the callback receives the new
          // state.
          contactCheckChangedCallBack.onContactCheckChanged(contact, b);
        }
      });

      rootView.setOnClickListener(new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
          String jsonObject = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + (callingActivity != null ? callingActivity.name() : "") + "\"}";
          FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.InvitePhone.selectContact, "params", jsonObject);
          // toggle() flips the checkbox and so fires the checked-change listener, which logs the
          // same event again and calls the callback.
          selectCheckBox.toggle();
        }
      });

      // This is the same value set before the listener was attached, so no change event fires
      // here.
      if (contact.checked) selectCheckBox.setChecked(true);
      else selectCheckBox.setChecked(false);
    }

  }

  public interface OnContactCheckChangeCallback {
    void onContactCheckChanged(PhoneContact contact, Boolean isChecked);
  }

}
