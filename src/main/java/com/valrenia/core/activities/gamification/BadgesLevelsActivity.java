/*
 * Hosts the badges and levels screen in one fragment and defines how callers describe it in an
 * Intent. Callers fill an IntentBuilder and call build, which writes each setting as an extra.
 * onCreate reads them back with fromIntent into an IntentData and hands that to
 * BadgesLevelsFragment. The tab order enum maps each order to one of three fixed lists of the
 * three tabs, and extras missing from the Intent keep IntentData's defaults.
 */
package com.valrenia.core.activities.gamification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valrenia.core.R;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.base_architecture.ValreniaFragment;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.util.Arrays;
import java.util.List;

public class BadgesLevelsActivity extends ValreniaActivity {

    public String logTag = "BadgesLevelsActivity";

    /**
     * Arrays.asList lists are fixed-size, so these shared orders cannot be grown or shrunk, though
     * set can still replace entries.
     */
    public static final List<GamificationTabId> BADGES_FIRST_TABS =
            Arrays.asList(GamificationTabId.BADGES, GamificationTabId.LEVELS, GamificationTabId.REWARDS);
    public static final List<GamificationTabId> LEVELS_FIRST_TABS =
            Arrays.asList(GamificationTabId.LEVELS, GamificationTabId.BADGES, GamificationTabId.REWARDS);
    public static final List<GamificationTabId> REWARDS_FIRST_TABS =
            Arrays.asList(GamificationTabId.REWARDS, GamificationTabId.LEVELS, GamificationTabId.BADGES);

    public enum GamificationTabId {
        BADGES,
        LEVELS,
        REWARDS
    }

    public enum GamificationTabOrder {
        ORDER_BADGES_FIRST,
        ORDER_LEVELS_FIRST,
        ORDER_REWARDS_FIRST;

        public List<GamificationTabId> getTabs() {
            switch (this) {
                case ORDER_BADGES_FIRST:
                    return BADGES_FIRST_TABS;
                case ORDER_LEVELS_FIRST:
                    return LEVELS_FIRST_TABS;
                case ORDER_REWARDS_FIRST:
                    return REWARDS_FIRST_TABS;
            }
            // Unreached for the three values above; it is there because Java requires a return
            // after the switch.
            return BADGES_FIRST_TABS;
        }
    }


    IntentBuilder.IntentData intentData;
    ValreniaFragment contentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges_general);
        intentData = IntentBuilder.fromIntent(getIntent());

        // A null fragment leaves the frame empty and the title unset, with only a debug log.
        contentFragment = BadgesLevelsFragment.newInstance(BadgesLevelsActivity.this, intentData);
        if (contentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, contentFragment).commit();
            setTitle("Badges & Levels");
        } else {
            Logg.logDebug(logTag, "Error in creating fragment");
        }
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

    public static class IntentBuilder {
        /**
         * Collects settings starting from IntentData's defaults; each setter returns the builder
         * so that calls can be chained before build.
         */
        IntentData data;

        public IntentBuilder() {
            data = new IntentData();
        }

        public IntentBuilder setTabOrder(GamificationTabOrder tabOrder) {
            data.tabOrder = tabOrder;
            return this;
        }

        public IntentBuilder setFeature(FeatureId feature) {
            data.feature = feature;
            return this;
        }

        public IntentBuilder setEnableFtue(boolean yesOrNo) {
            data.ftueEnabled = yesOrNo;
            return this;
        }

        public IntentBuilder setFtueAction(UserAction action) {
            data.ftueAction = action;
            return this;
        }

        public Intent build(Context context) {
            Intent in = new Intent(context, BadgesLevelsActivity.class);
            // No setter exists for openTab, so this writes 0 unless data.openTab is set directly.
            in.putExtra("intent_open", data.openTab);
            // The enum travels as a Serializable extra, and fromIntent casts it back to
            // GamificationTabOrder.
            in.putExtra("intent_tab_order", data.tabOrder);
            // The feature travels as the string from FeatureId.nameOf and is restored with
            // FeatureId.fromName.
            in.putExtra("intent_feature", FeatureId.nameOf(data.feature));
            in.putExtra("enable_ftue", data.ftueEnabled);
            in.putExtra("ftue_action", data.ftueAction);
            return in;
        }

        /**
         * Each field is overwritten only when its key is present, so an empty Intent yields
         * openTab 0, badges-first order, FeatureId.UNKNOWN, and FTUE off with no action.
         */
        public static IntentData fromIntent(Intent in) {
            IntentData d = new IntentData();
            if (in.hasExtra("intent_open"))
                d.openTab = in.getIntExtra("intent_open", 0);
            if (in.hasExtra("intent_tab_order"))
                d.tabOrder = (GamificationTabOrder) in.getSerializableExtra("intent_tab_order");
            if (in.hasExtra("intent_feature"))
                d.feature = FeatureId.fromName(in.getStringExtra("intent_feature"));
            if (in.hasExtra("enable_ftue"))
                d.ftueEnabled = in.getBooleanExtra("enable_ftue", false);
            if (in.hasExtra("ftue_action"))
                d.ftueAction = (UserAction) in.getSerializableExtra("ftue_action");
            return d;
        }

        public static class IntentData {
            public int openTab;
            public GamificationTabOrder tabOrder;
            public FeatureId feature;
            /**
             * These two fields are package-private, so code outside this package reads FTUE
             * settings only through isFtueEnabled and getFtueAction.
             */
            boolean ftueEnabled;
            UserAction ftueAction;

            public IntentData() {
                openTab = 0;
                tabOrder = GamificationTabOrder.ORDER_BADGES_FIRST;
                feature = FeatureId.UNKNOWN;
                // ftueAction stays null until it is set.
                ftueEnabled = false;
            }

            public List<GamificationTabId> getTabs() {
                return tabOrder.getTabs();
            }

            public boolean isFtueEnabled() {
                return ftueEnabled;
            }

            public UserAction getFtueAction() {
                return ftueAction;
            }
        }

    }
}
