/*
 * Hosts the invite screen and carries its launch options. Callers build a launch Intent with
 * IntentBuilder. onCreate reads it back into an IntentData, or reads the saved bundle when the
 * activity is recreated, and hands that data to an InviteGeneralFragment placed in
 * frame_container. InviteTabOrder maps each order to the list of tabs to show and the tab to open
 * first. The same Extras keys are used for the Intent extras and for the saved Bundle, so
 * createIntent/fromIntent and toBundle/fromBundle must stay in step.
 */
package com.valrenia.core.activities.invite_general;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;

import java.util.Arrays;
import java.util.List;

public class InviteGeneralActivity extends ValreniaActivity {
    /**
     * Key under which onSaveInstanceState nests the IntentData bundle; InviteGeneralFragment saves
     * and restores its own copy under the same key.
     */
    public static String INTENT_BUNDLE_KEY = "Intent_bundle";
    public static String CONTACT_LIST_ARRAY_KEY = "CONTACT_LIST_ARRAY";
    /**
     * The list order sets the pager positions. FRIENDS_DEFAULT_TABS and PHONE_DEFAULT_TABS hold
     * the same two tabs, so those two orders differ only in their default tab. Arrays.asList lists
     * are fixed-size.
     */
    private static final List<InviteTabId> FRIENDS_DEFAULT_TABS = Arrays.asList(
            InviteTabId.VALRENIA,
            InviteTabId.PHONE);

    private static final List<InviteTabId> PHONE_DEFAULT_TABS = Arrays.asList(
            InviteTabId.VALRENIA,
            InviteTabId.PHONE);

    private static final List<InviteTabId> PHONE_ONLY_TABS = Arrays.asList(
            InviteTabId.PHONE);

    private static final List<InviteTabId> FRIENDS_ONLY_TABS = Arrays.asList(
            InviteTabId.VALRENIA);

    /**
     * Assigned in onCreate and written out in onSaveInstanceState, so saving relies on onCreate
     * having run first.
     */
    private IntentBuilder.IntentData intentData;
    private String logTag = "InviteGeneralActivity";

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    /**
     * The four deprecated ids appear in none of the tab lists above, so no InviteTabOrder shows
     * them, although InvitePagerAdapter still has cases for them.
     */
    public enum InviteTabId {
        VALRENIA, PHONE, @Deprecated WHATSAPP, @Deprecated MORE, @Deprecated FACEBOOK, @Deprecated GOOGLE
    }

    public enum InviteTabOrder {
        ORDER_FRIENDS_DEFAULT, //FRIENDS: VALRENIA, PHONE. Default: VALRENIA
        ORDER_FRIENDS_ONLY,
        ORDER_PHONE_DEFAULT, //PHONE: VALRENIA, PHONE. Default: PHONE
        ORDER_PHONE_ONLY,; //PHONE: PHONE ONLY. Default: PHONE

        /**
         * Every constant has a case, so the trailing return is reached only by a constant added
         * later without its own case.
         */
        public List<InviteTabId> getTabs() {
            switch (this) {
                case ORDER_FRIENDS_DEFAULT:
                    return FRIENDS_DEFAULT_TABS;
                case ORDER_FRIENDS_ONLY:
                    return FRIENDS_ONLY_TABS;
                case ORDER_PHONE_DEFAULT:
                    return PHONE_DEFAULT_TABS;
                case ORDER_PHONE_ONLY:
                    return PHONE_ONLY_TABS;
            }
            return FRIENDS_DEFAULT_TABS;
        }

        /**
         * The result must be an element of getTabs() for the same constant, or the fragment's
         * indexOf lookup gives -1. For example, ORDER_PHONE_ONLY gives [PHONE] and PHONE, so the
         * pager opens at index 0.
         */
        public InviteTabId getDefaultTab() {
            switch (this) {
                case ORDER_FRIENDS_DEFAULT:
                    return InviteTabId.VALRENIA;
                case ORDER_FRIENDS_ONLY:
                    return InviteTabId.VALRENIA;
                case ORDER_PHONE_DEFAULT:
                    return InviteTabId.PHONE;
                case ORDER_PHONE_ONLY:
                    return InviteTabId.PHONE;
            }
            // The fallback default is PHONE, while the fallback tab list starts at VALRENIA; both
            // are contained in FRIENDS_DEFAULT_TABS, so the indexOf lookup still finds it.
            return InviteTabId.PHONE;
        }
    }

    /**
     * Fluent builder: each setter writes into one IntentData and returns this, so calls chain.
     * Fields left unset keep the IntentData defaults: ORDER_FRIENDS_DEFAULT, an empty share text,
     * and null for the rest.
     */
    public static class IntentBuilder {
        IntentData data;

        public IntentBuilder() {
            data = new IntentData();
        }

        public IntentBuilder setTabOrder(InviteTabOrder tabOrder) {
            data.tabOrder = tabOrder;
            return this;
        }

        public IntentBuilder setShareText(String shareText) {
            data.shareText = shareText;
            return this;
        }

        public IntentBuilder setActionType(InviteType actionType) {
            this.data.actionType = actionType;
            return this;
        }

        public IntentBuilder setGroupId(String groupId) {
            this.data.groupId = groupId;
            return this;
        }

        public IntentBuilder setCallingActivity(CallingActivity callingActivity) {
            data.callingActivity = callingActivity;
            return this;
        }

        /**
         * All five extras are written even when their value is null. The key is then still
         * present, so fromIntent's hasExtra check passes and reads back null in place of the
         * default.
         */
        public Intent createIntent(Context context) {
            Intent intent = new Intent(context, InviteGeneralActivity.class);
            intent.putExtra(Extras.INTENT_TAB_ORDER, data.tabOrder);
            intent.putExtra(Extras.INTENT_SHARE_TEXT, data.shareText);
            intent.putExtra(Extras.INTENT_GROUP_ID, data.groupId);
            intent.putExtra(Extras.INTENT_ACTION_TYPE, data.actionType);
            intent.putExtra(Extras.CALLING_ACTIVITY, data.callingActivity);
            return intent;
        }

        /**
         * Starts from the IntentData defaults and overwrites only the keys the intent contains. An
         * intent without INTENT_TAB_ORDER therefore still gets ORDER_FRIENDS_DEFAULT. The casts
         * expect the enum types that createIntent stores.
         */
        public static IntentData fromIntent(Intent intent) {
            IntentData data = new IntentData();
            if (intent.hasExtra(Extras.INTENT_TAB_ORDER)) {
                data.tabOrder = (InviteTabOrder) intent.getSerializableExtra(Extras.INTENT_TAB_ORDER);
            }
            if (intent.hasExtra(Extras.INTENT_SHARE_TEXT)) {
                data.shareText = intent.getStringExtra(Extras.INTENT_SHARE_TEXT);
            }
            if (intent.hasExtra(Extras.INTENT_GROUP_ID)) {
                data.groupId = intent.getStringExtra(Extras.INTENT_GROUP_ID);
            }
            if (intent.hasExtra(Extras.INTENT_ACTION_TYPE)) {
                data.actionType = (InviteType) intent.getSerializableExtra(Extras.INTENT_ACTION_TYPE);
            }
            if (intent.hasExtra(Extras.CALLING_ACTIVITY)) {
                data.callingActivity = (CallingActivity)intent.getSerializableExtra(Extras.CALLING_ACTIVITY);
            }
            return data;
        }

        /**
         * Unlike fromIntent, this reads every key without a presence check, so a missing key sets
         * that field to null over its default. A null bundle returns all defaults.
         */
        public static IntentData fromBundle(Bundle bundle) {
            IntentData data = new IntentData();
            if (bundle != null) {
                data.tabOrder = (InviteTabOrder) bundle.getSerializable(Extras.INTENT_TAB_ORDER);
                data.shareText = bundle.getString(Extras.INTENT_SHARE_TEXT);
                data.groupId = bundle.getString(Extras.INTENT_GROUP_ID);
                data.actionType = (InviteType) bundle.getSerializable(Extras.INTENT_ACTION_TYPE);
                data.callingActivity = (CallingActivity) bundle.getSerializable(Extras.CALLING_ACTIVITY);
            }
            return data;
        }

        /**
         * Plain holder whose public fields are also read directly; InviteGeneralFragment uses
         * tabOrder itself.
         */
        public static class IntentData {
            public InviteTabOrder tabOrder;
            public String shareText;
            public String groupId;
            public InviteType actionType;
            public CallingActivity callingActivity;

            public IntentData() {
                this.tabOrder = InviteTabOrder.ORDER_FRIENDS_DEFAULT;
                this.shareText = "";
            }

            /**
             * Delegates to tabOrder, so it needs a non-null tab order.
             */
            public List<InviteTabId> getTabs() {
                return this.tabOrder.getTabs();
            }

            public InviteTabId getDefaultTab() {
                return this.tabOrder.getDefaultTab();
            }

            public CallingActivity getCallingActivity() {
                return this.callingActivity;
            }

            public String getShareText() {
                return shareText;
            }

            public InviteType getActionType() {
                return actionType;
            }

            /**
             * Writes under the same keys that fromBundle reads, so toBundle followed by fromBundle
             * round-trips all five fields.
             */
            public Bundle toBundle() {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Extras.INTENT_TAB_ORDER, tabOrder);
                bundle.putString(Extras.INTENT_SHARE_TEXT, shareText);
                bundle.putString(Extras.INTENT_GROUP_ID, groupId);
                bundle.putSerializable(Extras.INTENT_ACTION_TYPE, actionType);
                bundle.putSerializable(Extras.CALLING_ACTIVITY, callingActivity);
                return bundle;
            }
        }

        public enum InviteType {
            GROUP_INVITE, POST_SHARE, FRIEND_INVITE, REFERRAL_INVITE, BIRTHDAY_SHARE, FB_GROUP_INVITE;
        }

        public enum CallingActivity {
            GROUP_DETAILS_ACTIVTY, CLEAN_INVITE_PAGE, FRIENDS_FRAGMENT, CREATE_GROUP_ACTIVITY,
            CUSTOM_NOTIFICATION, POSTS_FRAGMENT, DISMISSIBLE_POPUP, FB_GROUP_PAGE
        }
    }

    /**
     * These keys name both the launch-intent extras and the entries of the saved bundle.
     */
    public class Extras {
        /**
         * {@link InviteTabOrder}
         */
        public final static String INTENT_TAB_ORDER = "intent_tab_orderr";
        public final static String INTENT_SHARE_TEXT = "intent_share_text";

        public final static String INTENT_GROUP_ID = "intent_group_id";
        /**
         * {@link IntentBuilder.InviteType}
         */
        public final static String INTENT_ACTION_TYPE = "intent_action_type";

        public final static String CALLING_ACTIVITY = "calling_activity";
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // A fresh launch reads the launch intent. After recreation the saved bundle is used
        // instead, so options survive even if the system supplies a different intent.
        if (savedInstanceState == null) {
            intentData = IntentBuilder.fromIntent(getIntent());
        } else {
            intentData = IntentBuilder.fromBundle(savedInstanceState.getBundle(INTENT_BUNDLE_KEY));
        }
        // replace swaps out whatever fragment sits in frame_container. After recreation that
        // includes the one the FragmentManager restored, which is replaced by a new fragment built
        // from intentData.
        ValreniaFragment fragment = InviteGeneralFragment.newInstance(this, intentData);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            setTitle("ValreNia");
        } else {
            Logg.logError(logTag, "Error in creating fragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Nests the options under INTENT_BUNDLE_KEY, where the else branch of onCreate looks for
        // them.
        bundle.putBundle(INTENT_BUNDLE_KEY, intentData.toBundle());
        super.onSaveInstanceState(bundle);
    }

}
