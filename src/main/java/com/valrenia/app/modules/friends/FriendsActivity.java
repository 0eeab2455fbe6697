/*
 * Hosts the friends screen, showing a FriendsViewPagerFragment whose tabs depend on whose profile
 * is open. The profile id and default tab arrive as intent extras written by IntentBuilder and
 * read back by its fromIntent. An empty or missing profile id falls back to the signed-in user,
 * whose own screen gets extra Suggestions and Requests tabs. The header, back button and fragment
 * container are bound by ButterKnife after setContentView.
 */
package com.valrenia.app.modules.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrenia.app.R;
import com.valrenia.core.MainApplication;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class FriendsActivity extends ValreniaActivity {

    static int layoutId = R.layout.activity_friends;
    public String logTag = "FriendsActivity";

    @BindView(R.id.tv_friends_header)
    TextView tvFriendsHeader;

    @BindView(R.id.btn_friends_back)
    View btnBack;

    FriendsViewPagerFragment pagerFragment;

    List<FriendsTabType> tabs =  new ArrayList<>();

    @BindView(R.id.framelayout_friends)
    View frameLayout;

    String userId;

    public IntentBuilder.IntentData intentData;

    FriendsTabType tabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Binding must follow setContentView, since the bound fields are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        intentData = IntentBuilder.fromIntent(getIntent());
        // fromIntent leaves profileId as "" when the extra is missing, so an absent extra and an
        // empty one both open the signed-in user's friends.
        if(TextUtils.isEmpty(intentData.profileId)) {
            userId = MainApplication.getInstance().data.userMain.getUserId();
        } else {
            userId = intentData.profileId;
        }

        tabType = intentData.defaultTab;

        setupTabs();
        setupBackButton();
    }

    private void setupBackButton() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendsActivity.this.finish();
            }
        });
    }

    /**
     * FRIENDS is always present; only on the user's own profile are SUGGESTIONS and REQUESTS
     * added, with the requested default moved to index 0. For example, REQUESTS gives [REQUESTS,
     * FRIENDS, SUGGESTIONS] and SUGGESTIONS gives [SUGGESTIONS, FRIENDS, REQUESTS]; on another
     * user's profile the default tab has no effect.
     */
    void setupTabs() {
        tabs.add(FriendsTabType.FRIENDS);

        if(MainApplication.getInstance().data.userMain.getUserId().equals(userId)){
            if(tabType==FriendsTabType.SUGGESTIONS){
                tabs.add(0, FriendsTabType.SUGGESTIONS);
            } else {
                tabs.add(FriendsTabType.SUGGESTIONS);
            }

            if(tabType == FriendsTabType.REQUESTS){
                tabs.add(0, FriendsTabType.REQUESTS);
            } else {
                tabs.add(FriendsTabType.REQUESTS);
            }


        }

        pagerFragment = FriendsViewPagerFragment.newInstance(this, tabs, userId);
        // If newInstance returns null, the error is logged and the container is left empty.
        if(pagerFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_friends, pagerFragment).commit();
        } else {
            Logg.logError(logTag,"Error in creating fragment");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug(logTag, "" + requestCode );
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public Context provideContext() {
        return this;
    }

    @Override
    public ContentNode getContentNode() {
        return null;
    }

    /**
     * Chains setters onto an IntentData that starts with the same defaults fromIntent uses, and
     * build writes both values as extras.
     */
    public static class IntentBuilder {
        IntentData intentData = new IntentData();
        public Intent build(Context context) {
            Intent intent = new Intent(context, FriendsActivity.class);
            intent.putExtra("intent_profileId",intentData.profileId);
            // The enum's name is stored as a string so fromIntent can turn it back with valueOf.
            intent.putExtra("intent_defaultTab",intentData.defaultTab.toString());
            return intent;
        }

        public IntentBuilder setProfileId(String profileId) {
            intentData.profileId = profileId;
            return this;
        }
        public IntentBuilder setDefaultTab(FriendsTabType tab) {
            intentData.defaultTab = tab;
            return this;
        }

        /**
         * A missing extra keeps its default; a tab string that names no FriendsTabType makes
         * valueOf throw IllegalArgumentException.
         */
        public static IntentData fromIntent(Intent intent) {
            IntentData data = new IntentData();
            if(intent.hasExtra("intent_profileId")) {
                data.profileId = intent.getStringExtra("intent_profileId");
            }
            if(intent.hasExtra("intent_defaultTab")) {
                data.defaultTab = FriendsTabType.valueOf(intent.getStringExtra("intent_defaultTab"));
            }
            return data;
        }

        public static class IntentData {
            public String profileId = "";
            public FriendsTabType defaultTab = FriendsTabType.FRIENDS;
        }

    }


    public enum FriendsTabType {
        FRIENDS,SUGGESTIONS,REQUESTS
    }
}
