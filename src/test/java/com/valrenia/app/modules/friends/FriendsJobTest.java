package com.valrenia.app.modules.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import org.robolectric.shadows.ShadowDialog;

/** A friend request sent from a profile, accepted by the other user, and both friend lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class FriendsJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void aRequestSentFromAProfileIsAcceptedAndBothListsChange() throws Exception {
        SignedInParent s = SignedInParent.parent("Nisha Pillai", "Dev", 200);
        BackendClient other = SignedInParent.account("Farah Khan", "Zoya", 400);
        Intent intent = new UserProfileActivity.IntentBuilder().setProfileId(other.userId).setPublicView().build(s.main);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        Waits.until("the profile loads", () -> Screen.texts(profile).contains("Farah Khan"));

        Waits.tap(profile.findViewById(R.id.status_ripple));
        Waits.until("the other user has the request", () -> names(other.result("POST", "v1/friend/requests", new JsonObject())).contains("Nisha Pillai"));
        Waits.until("the button offers to cancel it", () -> "Cancel".equals(((TextView) profile.findViewById(R.id.friend_button)).getText().toString()));
        JsonObject accept = new JsonObject();
        accept.addProperty("requesterId", s.me.userId);
        other.result("POST", "v1/friend", accept);

        Intent friends = new FriendsActivity.IntentBuilder().setProfileId(s.me.userId).setDefaultTab(FriendsActivity.FriendsTabType.FRIENDS).build(s.main);
        Activity list = Robolectric.buildActivity(FriendsActivity.class, friends).setup().get();
        Waits.until("my friends list shows the new friend", () -> myFriendsTab(list).contains("Farah Khan"));
        Screen.show(list, "friends");
        assertEquals("the friend's row offers only Friends", "Friends;Farah Khan;", myFriendsTab(list).replace("F;", ""));
        assertTrue(names(other.result("POST", "v1/friend/friends", new JsonObject())).contains("Nisha Pillai"));
    }

    @Test
    public void aSentRequestCanBeWithdrawn() throws Exception {
        SignedInParent s = SignedInParent.parent("Bina Ghosh", "Arjun", 210);
        BackendClient other = SignedInParent.account("Chitra Sen", "Ila", 380);
        Intent intent = new UserProfileActivity.IntentBuilder().setProfileId(other.userId).setPublicView().build(s.main);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        Waits.until("the profile loads", () -> Screen.texts(profile).contains("Chitra Sen"));
        Waits.tap(profile.findViewById(R.id.status_ripple));
        Waits.until("the other user has the request", () -> names(other.result("POST", "v1/friend/requests", new JsonObject())).contains("Bina Ghosh"));
        Waits.until("the button offers to cancel it", () -> "Cancel".equals(((TextView) profile.findViewById(R.id.friend_button)).getText().toString()));
        Waits.tap(profile.findViewById(R.id.status_ripple));
        Waits.until("the request is withdrawn", () -> !names(other.result("POST", "v1/friend/requests", new JsonObject())).contains("Bina Ghosh"));
    }

    @Test
    public void requestsAreAcceptedAndRejectedOnTheProfileAndTheNewFriendUnfriended() throws Exception {
        SignedInParent s = SignedInParent.parent("Asha Verma", "Kabir", 250);
        BackendClient farah = SignedInParent.account("Farah Ali", "Zain", 300);
        BackendClient meena = SignedInParent.account("Meena Das", "Tara", 320);
        for (BackendClient requester : new BackendClient[]{farah, meena}) {
            JsonObject request = new JsonObject();
            request.addProperty("requesteeId", s.me.userId);
            requester.result("PUT", "v1/friend", request);
        }
        Activity profile = s.ownProfile();
        Waits.until(profile, "the profile shows both requests", () -> Screen.texts(profile).containsAll(Arrays.asList("Farah Ali", "Meena Das")));
        StringBuilder request = new StringBuilder();
        collect(row(profile, "Farah Ali"), request);
        assertEquals("a request's row offers only Confirm and Delete", "Confirm;Delete;Farah Ali;", request.toString().replace("F;", ""));
        Waits.tap(row(profile, "Farah Ali").findViewById(R.id.btn_confirm));
        Waits.until(profile, "the friends grid shows the new friend", () -> Screen.find(profile.findViewById(R.id.grid_friends), "Farah Ali") != null);
        Waits.tap(row(profile, "Meena Das").findViewById(R.id.btn_delete));
        Screen.show(profile, "profile-friends");
        assertEquals("Farah Ali;", names(s.me.result("POST", "v1/friend/friends", new JsonObject())));
        Waits.until("the rejected request is gone", () -> names(s.me.result("POST", "v1/friend/requests", new JsonObject())).isEmpty());

        Waits.tap(Screen.find(profile.findViewById(R.id.grid_friends), "Farah Ali"));
        Activity friend = Screen.next(profile, UserProfileActivity.class);
        Waits.until(friend, "the friend's profile offers to unfriend", () -> "Friends".equals(((TextView) friend.findViewById(R.id.friend_button)).getText().toString()));
        Waits.tap(friend.findViewById(R.id.status_ripple));
        Waits.tap(Screen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES"));
        Waits.until("the backend has them no longer friends", () -> names(s.me.result("POST", "v1/friend/friends", new JsonObject())).isEmpty());
    }

    /** The request row on the profile that shows this name. */
    static View row(Activity profile, String name) {
        View v = Screen.find(profile, name);
        while (v.findViewById(R.id.btn_confirm) == null) v = (View) v.getParent();
        return v;
    }

    /** The texts the "My Friends" tab shows. */
    static String myFriendsTab(Activity activity) {
        StringBuilder b = new StringBuilder();
        for (Fragment f : all(((FragmentActivity) activity).getSupportFragmentManager())) {
            if (f instanceof FriendsListFragment && ((FriendsListFragment) f).friendsType == FriendsListFragment.FriendsType.MYFRINEDS
                    && f.getView() != null) {
                collect(f.getView(), b);
            }
        }
        return b.toString();
    }

    static List<Fragment> all(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        if (fm.getFragments() == null) return out;
        for (Fragment f : fm.getFragments()) {
            if (f == null) continue;
            out.add(f);
            out.addAll(all(f.getChildFragmentManager()));
        }
        return out;
    }

    static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(';');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    static String names(JsonElement result) {
        JsonArray list = result.isJsonArray() ? result.getAsJsonArray() : result.getAsJsonObject().getAsJsonArray("list");
        StringBuilder b = new StringBuilder();
        for (JsonElement e : list) b.append(e.getAsJsonObject().get("name").getAsString()).append(';');
        return b.toString();
    }
}
