package com.valrenia.core.activities.gamification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import backend.BackendClient;
import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.core.R;
import com.valrenia.core.models.NavObject;
import com.valrenia.core.utils.FeatureId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** From the own profile's level row, the levels and badges the backend computed from what the person did, and the rewards, one claimed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class GamificationJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void theProfilesLevelRowOpensLevelsBadgesAndRewardsWithTheUsersProgress() throws Exception {
        SignedInParent s = SignedInParent.parent("Radha Pillai", "Kiran", 250);
        JsonObject post = new JsonObject();
        post.addProperty("body", "Kiran rolled over for the first time today");
        s.me.result("PUT", "v1/posts", post);

        ListView drawer = (ListView) s.main.findViewById(R.id.recyclerView);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        Intent toProfile = shadowOf(s.main).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, toProfile).setup().get();
        Waits.until("the profile shows its level row", () -> profile.findViewById(R.id.view_level) != null && Screen.texts(profile).contains("Radha Pillai"));
        Waits.tap(profile.findViewById(R.id.view_level));
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(BadgesLevelsActivity.class.getName(), next.getComponent().getClassName());
        Activity badges = Robolectric.buildActivity(BadgesLevelsActivity.class, next).setup().get();

        Waits.until("the levels list", () -> Screen.texts(badges).contains("Helper"));
        List<String> levels = Screen.show(badges, "levels");
        assertTrue(levels.toString(), levels.contains("New Mom") && levels.contains("Super Mom"));

        // the badges the backend counted from what the person did: one post
        Waits.tap(badges, "ACHIEVEMENTS");
        Waits.until("the badges list", () -> Screen.texts(badges).contains("Storyteller"));
        List<String> shown = Screen.show(badges, "badges");
        int firstPost = shown.indexOf("First Post");
        assertEquals(Arrays.asList("First Post", "Share your first post", "1"), shown.subList(firstPost, firstPost + 3));
        int curious = shown.indexOf("Curious Mind");
        assertEquals(Arrays.asList("Curious Mind", "Ask your first question", "0"), shown.subList(curious, curious + 3));

        // rewards: locked ones show what unlocks them (10 answers, 20 posts, 3 friends), not their name
        Waits.tap(badges, "REWARDS");
        Waits.until("the rewards list", () -> Screen.texts(badges).contains("friends signed up!"));
        List<String> rewardTexts = Screen.show(badges, "rewards");
        assertTrue(rewardTexts.toString(), rewardTexts.containsAll(Arrays.asList("10", "20", "3")) && !rewardTexts.contains("Baby care kit"));

        // three friends join with the person's code, which unlocks the voucher
        String code = s.me.login.getAsJsonObject("user").get("referralCode").getAsString();
        for (int i = 0; i < 3; i++) {
            BackendClient.signUp(LocalBackend.start(), "voucher.friend." + System.nanoTime() + "@example.org", "Voucher Friend").result("GET", "v1/referrals/claim/" + code, null);
        }
        // the drawer's invite entry opens the rewards screen: the same rewards, each with what unlocks it
        int invite = 0;
        while (!(drawer.getItemAtPosition(invite) instanceof NavObject) || ((NavObject) drawer.getItemAtPosition(invite)).contentNode.feature != FeatureId.INVITE) invite++;
        drawer.performItemClick(drawer.getChildAt(invite), invite, invite);
        Intent toRewards = shadowOf(s.main).getNextStartedActivity();
        assertEquals(RewardsActivity.class.getName(), toRewards.getComponent().getClassName());
        Activity rewards = Robolectric.buildActivity(RewardsActivity.class, toRewards).setup().get();
        Waits.until("the rewards show", () -> Screen.texts(rewards).contains("friends signed up!"));
        List<String> rewardGrid = Screen.show(rewards, "rewards-screen");
        assertTrue(rewardGrid.toString(), rewardGrid.containsAll(Arrays.asList("10", "20", "3", "Shopping voucher")) && !rewardGrid.contains("Baby care kit"));

        // the person claims the voucher: the backend stores the claim in progress and the cell says so
        Waits.tap(rewards, "Claim");
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Claim it now"));
        Waits.until("the claim is stored", () -> s.me.result("POST", "v1/gamification/rewards", null).toString().contains("\"claim_status\":\"in_progress\""));
        Waits.until("the cell shows it", () -> Screen.find(rewards, "In process") != null);
        Screen.show(rewards, "rewards-claimed");
    }
}
