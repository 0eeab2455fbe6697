package com.valrenia.app.modules.followers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Another user follows the person, who sees them in the followers list; follow and unfollow from a profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class FollowersJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void aNewFollowerIsListedAndAProfileIsFollowedAndUnfollowed() throws Exception {
        SignedInParent s = SignedInParent.parent("Priya Nair", "Ishaan", 250);
        BackendClient other = SignedInParent.account("Leela Das", "Tara", 600);
        other.result("PUT", "v1/user/" + other.token + "/publicprofile/" + s.me.userId + "/follow", new JsonObject());

        Intent own = new UserProfileActivity.IntentBuilder().build(s.main);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, own).setup().get();
        Waits.until("the profile counts the follower", () -> Screen.texts(profile).contains("1 Followers"));
        Waits.tap(profile.findViewById(R.id.view_followers));
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(MyFollowersActivity.class.getName(), next.getComponent().getClassName());
        Activity followers = Robolectric.buildActivity(MyFollowersActivity.class, next).setup().get();
        Waits.until("the follower is listed", () -> Screen.texts(followers).contains("Leela Das"));
        Screen.show(followers, "followers");

        Intent theirs = new UserProfileActivity.IntentBuilder().setProfileId(other.userId).setPublicView().build(s.main);
        Activity otherProfile = Robolectric.buildActivity(UserProfileActivity.class, theirs).setup().get();
        Waits.until("their profile offers a follow", () -> Screen.texts(otherProfile).contains("Follow"));
        Waits.tap(otherProfile.findViewById(R.id.btn_follow_3p));
        Waits.until("the backend counts the follow", () -> followerCount(other) == 1);
        Waits.until("the button offers an unfollow", () -> Screen.texts(otherProfile).contains("Unfollow"));
        Waits.tap(otherProfile.findViewById(R.id.btn_follow_3p));
        Waits.until("the backend drops the follow", () -> followerCount(other) == 0);
    }

    static int followerCount(BackendClient c) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("profileId", c.userId);
        return c.result("POST", "v1/friend/followers", body).getAsJsonObject().getAsJsonArray("list").size();
    }
}
