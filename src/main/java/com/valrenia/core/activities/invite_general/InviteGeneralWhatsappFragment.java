/*
 * Offers one button that shares preset text to WhatsApp through an ACTION_SEND plain-text intent
 * limited to the com.whatsapp package, then sets a result and finishes the host activity. The text
 * comes from newInstance and is read back from the arguments bundle in onCreateView, while the
 * activity falls back to getActivity() for a recreated fragment. If no app handles the intent, a
 * toast appears and the activity stays open.
 */
package com.valrenia.core.activities.invite_general;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

public class InviteGeneralWhatsappFragment extends ValreniaFragment {

	private ValreniaActivity activity;
	private String shareText;
	private View whatsappButton;

	/**
	 * The text is kept in the arguments; a recreated fragment takes the activity from its host.
	 */
	public static InviteGeneralWhatsappFragment newInstance(ValreniaActivity activity, String shareText) {
		InviteGeneralWhatsappFragment fragment = new InviteGeneralWhatsappFragment();
		fragment.activity = activity;
		fragment.shareText = shareText;
		Bundle args = new Bundle();
		args.putString("shareText", shareText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Context provideContext() {
		return activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (activity == null) {
			activity = (ValreniaActivity) getActivity();
		}
		// The arguments value replaces the field, which is unset after recreation.
		if (getArguments() != null) {
			shareText = getArguments().getString("shareText");
		}
		View rootView = inflater.inflate(R.layout.fragment_invite_general_whatsapp, container, false);
		whatsappButton = rootView.findViewById(R.id.whatsapp_btn);
		whatsappButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent whatsappIntent = new Intent();
					whatsappIntent.setAction(Intent.ACTION_SEND);
					whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					whatsappIntent.setType("text/plain");
					// With the package fixed, startActivity throws ActivityNotFoundException when
					// WhatsApp is absent, which the catch below turns into a toast.
					whatsappIntent.setPackage("com.whatsapp");
					activity.startActivity(whatsappIntent);
					// The result code is Constants.requestCodeFirst, not RESULT_OK; setResult and
					// finish run only if startActivity did not throw.
					activity.setResult(Constants.requestCodeFirst);
					activity.finish();
				} catch (ActivityNotFoundException ex) {
					ToastMain.showToast("","Whatsapp does not exist on your phone :(");
				}
			}
		});
		return rootView;
	}

	@Override
	public AppState.View getDefaultView() {
		return AppState.View.INVITE_WHATSAPP;
	}

	@Override
	public ContentNode getContentNode() {
		return new ContentNode(FeatureId.INVITE_WHATSAPP);
	}

	@Override
	public Boolean isTrackingEnabled() {
		return true;
	}
}
