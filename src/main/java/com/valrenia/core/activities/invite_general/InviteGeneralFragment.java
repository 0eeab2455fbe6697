/*
 * Builds the body of the invite screen: a back button that finishes the host, a header invite
 * button, and a ViewPager of tabs under a PagerSlidingTabStrip. The IntentData handed over by
 * InviteGeneralActivity decides which tabs InvitePagerAdapter supplies, the tab the pager opens
 * on, the header wording for popup callers, and whether the header button shows. Tapping the
 * header button logs an analytics event and sends a local INVITE_CLICKED broadcast tagged by the
 * current tab. intentData is carried across recreation through onSaveInstanceState and onCreate.
 */
package com.valrenia.core.activities.invite_general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.balysv.materialripple.MaterialRippleLayout;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.invitephone.InviteGeneralPhoneFragment;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Dialogs.DialogUtils;

public class InviteGeneralFragment extends ValreniaFragment {
    private ImageView backButton;

    /**
     * Used as the context, as the target of finish() on back, and as the host handed to every tab
     * fragment.
     */
    private InviteGeneralActivity activity;
    private InviteGeneralActivity.IntentBuilder.IntentData intentData;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MaterialRippleLayout inviteHeaderButton;

    /**
     * Fields are set directly rather than through arguments, so a fragment recreated by the
     * framework has them null until onCreate and onCreateView fill them in.
     */
    public static ValreniaFragment newInstance(InviteGeneralActivity inviteGeneralActivity, InviteGeneralActivity.IntentBuilder.IntentData data) {
        InviteGeneralFragment fragment = new InviteGeneralFragment();
        fragment.activity = inviteGeneralActivity;
        fragment.intentData = data;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is recreated without newInstance, intentData is null and is read back
        // from the bundle that onSaveInstanceState saved under the same key.
        if (intentData == null && savedInstanceState != null) {
            intentData = InviteGeneralActivity.IntentBuilder.fromBundle(savedInstanceState.getBundle(InviteGeneralActivity.INTENT_BUNDLE_KEY));
        }

        // The cast needs an AppCompatActivity host. The action bar is hidden, and this layout
        // supplies its own back button and header.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Any path that reaches this with a null intentData would throw, so intentData must be set
        // by newInstance or restored in onCreate.
        bundle.putBundle(InviteGeneralActivity.INTENT_BUNDLE_KEY, intentData.toBundle());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_invite_general, container, false);
        // A recreated fragment has no activity field set, so it falls back to the host returned by
        // getActivity(), cast to InviteGeneralActivity.
        if (activity == null)
            activity = (InviteGeneralActivity) getActivity();

        backButton = (ImageView) layout.findViewById(R.id.iv_invite_general_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null ) {
                    activity.finish();
                }
            }
        });

        // Only the DISMISSIBLE_POPUP caller switches the header and button texts to share wording;
        // every other caller keeps the texts from the layout.
        if (intentData!=null && intentData.getCallingActivity() == InviteGeneralActivity.IntentBuilder.CallingActivity.DISMISSIBLE_POPUP) {
            TextView headerText = (TextView) layout.findViewById(R.id.textView6);
            headerText.setText("Share with friends");
            TextView btn_edit_text = (TextView) layout.findViewById(R.id.btn_edit_text);
            btn_edit_text.setText("SHARE");
        }


        viewPager = (ViewPager) layout.findViewById(R.id.viewPager);
        // Uses the child FragmentManager, so the tab fragments are nested inside this fragment and
        // follow its lifecycle.
        InvitePagerAdapter adapter = new InvitePagerAdapter(getChildFragmentManager(), activity, intentData);
        viewPager.setAdapter(adapter);

        tabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.pager_header);
        tabStrip.setViewPager(viewPager);
        // The pager position is the default tab's index in this order's list; ORDER_PHONE_DEFAULT
        // gives [VALRENIA, PHONE] and PHONE, so the pager opens on index 1.
        int index = intentData.tabOrder.getTabs().indexOf(intentData.tabOrder.getDefaultTab());
        viewPager.setCurrentItem(index);
        // A single-tab order (ORDER_FRIENDS_ONLY or ORDER_PHONE_ONLY) hides the indicator by
        // giving it zero height.
        if (intentData.tabOrder.getTabs().size() == 1) {
            tabStrip.setIndicatorHeight(0);
        }

        inviteHeaderButton = (MaterialRippleLayout) layout.findViewById(R.id.btn_invite_header);

        // ORDER_FRIENDS_ONLY is the only order that hides the header button; the other three show
        // it.
        if (intentData.tabOrder == InviteGeneralActivity.InviteTabOrder.ORDER_FRIENDS_ONLY) {
            inviteHeaderButton.setVisibility(View.GONE);
        }
        inviteHeaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops when checkInternetDialog returns false, before anything is logged or
                // broadcast.
                if (!DialogUtils.checkInternetDialog(activity)) return;

                // Builds the event value by string concatenation, using an empty name when no
                // caller was set, e.g. {"UserId":"42", "CallingActivity":"FRIENDS_FRAGMENT"}.
                String params = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId()
                        + "\", \"CallingActivity\":\"" + (intentData.getCallingActivity() != null ? intentData.getCallingActivity().name() : "") + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.InviteGeneral.onActionBar, "Params", params);


                // Maps the pager position back to a tab id through the same list the adapter uses,
                // so positions and ids agree.
                InviteGeneralActivity.InviteTabId currentId = intentData.tabOrder.getTabs().get(viewPager.getCurrentItem());
                Intent intentInviteClicked = new Intent(LocalBroadcastHandler.INVITE_CLICKED);
                if (currentId == InviteGeneralActivity.InviteTabId.VALRENIA) {
                    // Only the VALRENIA tab adds "skipPermission" to the INVITE_CLICKED broadcast;
                    // the PHONE tab sends the broadcast without that extra.
                    intentInviteClicked.putExtra("skipPermission",true);
                }
                LocalBroadcastHandler.send(intentInviteClicked);
            }
        });
        return layout;
    }

    @Override
    protected Context provideContext() {
        return activity;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public Boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }



    /**
     * Supplies one page per entry of intentData.getTabs(). Each tab's fragment is built at most
     * once per adapter and cached in its field. FragmentPagerAdapter also keeps the fragments it
     * has added in the FragmentManager and asks getItem only for positions that have none.
     */
    public static class InvitePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private InviteGeneralActivity activity;

        InviteGeneralValreniaUsersFragment valreniaUsersFragment;
        InviteGeneralPhoneFragment phoneFragment;
        InviteGeneralWhatsappFragment whatsappFragment;
        InviteGeneralFacebookFragment facebookFragment;
        InviteGeneralGooglePlusFragment googlePlusFragment;
        InviteGeneralMoreFragment moreFragment;

        private InviteGeneralActivity.IntentBuilder.IntentData intentData;

        public InvitePagerAdapter(FragmentManager fm, InviteGeneralActivity activity,
                                  InviteGeneralActivity.IntentBuilder.IntentData data) {
            super(fm);
            this.activity = activity;
            this.intentData = data;
        }

        @Override
        public int getCount() {
            // Two pages for the two default orders, one page for the two only orders.
            return intentData.getTabs().size();
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes the same tab list used by getCount, getPageTitle and the header
            // button.
            InviteGeneralActivity.InviteTabId id = intentData.getTabs().get(position);
            switch (id) {
                case VALRENIA: {
                    if (valreniaUsersFragment == null)
                        valreniaUsersFragment = InviteGeneralValreniaUsersFragment.newInstance(activity, intentData);
                    return valreniaUsersFragment;
                }

                case PHONE: {
                    if (phoneFragment == null) {
                        phoneFragment = InviteGeneralPhoneFragment.newInstance(activity, intentData);
                    }
                    return phoneFragment;
                }

                // The deprecated WHATSAPP and MORE tabs receive only the share text. FACEBOOK and
                // GOOGLE receive only the host.
                case WHATSAPP: {
                    if (whatsappFragment == null) {
                        whatsappFragment = InviteGeneralWhatsappFragment.newInstance(activity, intentData.getShareText());
                    }
                    return whatsappFragment;
                }


                case FACEBOOK: {
                    if(facebookFragment == null) {
                        facebookFragment = InviteGeneralFacebookFragment.newInstance(activity);
                    }
                    return facebookFragment;
                }

                case GOOGLE: {
                    if (googlePlusFragment == null) {
                        googlePlusFragment = InviteGeneralGooglePlusFragment.newInstance(activity);
                    }
                    return googlePlusFragment;
                }

                case MORE: {
                    if (moreFragment == null) {
                        moreFragment = InviteGeneralMoreFragment.newInstance(activity, intentData.getShareText());
                    }
                    return moreFragment;
                }

            }

            // This is reached only if a tab id has no case above; it builds a new, uncached
            // VALRENIA fragment each time.
            return InviteGeneralValreniaUsersFragment.newInstance(activity, intentData);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabTitle(intentData.getTabs().get(position));

        }

        /**
         * Each tab view shows the same title as getPageTitle next to the icon from getTabIcon.
         */
        @Override
        public View getCustomTabView(ViewGroup container, int position) {
            // Inflating with a null parent means the root's layout params from general_tab_layout
            // are not applied here; the tab strip adds the view to its container itself.
            LinearLayout view = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.general_tab_layout, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.tabImage);
            imageView.setImageResource(getTabIcon(intentData.getTabs().get(position)));

            TextView titleView = (TextView) view.findViewById(R.id.tabLabel);
            titleView.setText(getTabTitle(intentData.getTabs().get(position)));
            return view;
        }

        @Override
        public void tabSelected(View tab) {

        }

        @Override
        public void tabUnselected(View tab) {

        }

        /**
         * Every constant has a case, so the trailing "VALRENIA" is returned only for a constant
         * added later without one.
         */
        public String getTabTitle(InviteGeneralActivity.InviteTabId id) {
            switch (id) {
                case VALRENIA: {
                    return "VALRENIA";

                }


                case PHONE: {
                    return "PHONE";
                }

                case WHATSAPP: {
                    return "WHATSAPP";
                }
                case FACEBOOK: {
                    return "FACEBOOK";
                }

                case GOOGLE: {
                    return "GOOGLE";
                }

                case MORE: {
                    return "MORE";
                }

            }

            return "VALRENIA";
        }

        /**
         * FACEBOOK, GOOGLE and MORE share the invite_more drawable, which is also the fallback for
         * any constant without a case.
         */
        public int getTabIcon(InviteGeneralActivity.InviteTabId id) {
            switch (id) {
                case VALRENIA: {
                    return R.drawable.invite_valrenia;
                }


                case PHONE: {
                    return R.drawable.invite_phone;
                }

                case WHATSAPP: {
                    return R.drawable.invite_whatsapp;
                }
                case FACEBOOK: {
                    return R.drawable.invite_more;
                }

                case GOOGLE: {
                    return R.drawable.invite_more;
                }

                case MORE: {
                    return R.drawable.invite_more;
                }

            }

            return R.drawable.invite_more;
        }

    }
}
