package com.valrenia.app.modules.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import backend.BackendClient;

import com.google.gson.JsonObject;
import com.valrenia.app.R;
import com.valrenia.app.Screen;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.groups.eachgroup.GroupInfoActivity;
import com.valrenia.app.modules.groups.eachgroup.GroupMembersActivity;
import com.valrenia.app.modules.groups.eachgroup.GroupPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** From the community tab's groups, a group is opened, joined, its info and members seen, and left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2400dp")
public class GroupsJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void aGroupIsJoinedItsInfoAndMembersOpenAndItIsLeft() throws Exception {
        SignedInParent s = SignedInParent.parent("Rekha Iyer", "Om", 120, new String[]{"COMMUNITY", "CHAT"});
        Waits.tap(s.main, "Groups"); // the community tab's page tab
        Waits.until("the groups show", () -> Screen.texts(s.main).contains("Bengaluru parents"));
        Waits.tap(s.main, "Bengaluru parents");
        GroupPageActivity page = Screen.next(s.main, GroupPageActivity.class);
        Waits.until("the group page shows the group", () -> Screen.texts(page).contains("Meetups and tips in Bengaluru"));
        Screen.show(page, "group-page");

        Waits.tap(page.findViewById(R.id.btn_join));
        Waits.until("the backend counts the member and the page shows a member's actions", () -> "JOINED".equalsIgnoreCase(status(s.me, "group-bengaluru"))
                && page.findViewById(R.id.btn_info).isShown());

        Waits.tap(page.findViewById(R.id.btn_info));
        GroupInfoActivity info = Screen.next(page, GroupInfoActivity.class);
        Waits.until("the info shows the group", () -> Screen.texts(info).contains("Meetups and tips in Bengaluru"));
        Waits.tap(info.findViewById(R.id.view_members));
        GroupMembersActivity members = Screen.next(info, GroupMembersActivity.class);
        Waits.until("the members list the person", () -> Screen.texts(members).contains("Rekha Iyer"));
        Screen.show(members, "group-members");

        Waits.tap(info.findViewById(R.id.btn_leave));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Waits.tap(confirm.findViewById(com.valrenia.core.R.id.yes_button));
        Waits.until("the backend drops the member", () -> !"JOINED".equalsIgnoreCase(status(s.me, "group-bengaluru")));
        Waits.until("the info screen closes", info::isFinishing);
    }

    @Test
    public void joiningAClosedGroupWaitsForItsAdmin() throws Exception {
        SignedInParent s = SignedInParent.parent("Usha Bhat", "Riya", 90, new String[]{"COMMUNITY", "CHAT"});
        Waits.tap(s.main, "Groups");
        Waits.until("the groups show", () -> Screen.texts(s.main).contains("Parents of twins"));
        Waits.tap(s.main, "Parents of twins");
        GroupPageActivity page = Screen.next(s.main, GroupPageActivity.class);
        Waits.until("the group page shows the group", () -> Screen.texts(page).contains("Double the joy, double the questions"));
        Waits.tap(page.findViewById(R.id.btn_join));
        Waits.until("the request waits for the admin", () -> "pending".equals(status(s.me, "group-twins")));
        // the same button then cancels the request, and the count keeps only the admin
        Waits.until("the button offers to cancel", () -> Screen.texts(page).contains("Cancel Join Request"));
        Waits.tap(page.findViewById(R.id.btn_join));
        Waits.until("the backend drops the request", () -> "left".equals(status(s.me, "group-twins")));
        Waits.until("the button offers the join again", () -> Screen.texts(page).contains("Join Group"));
        assertTrue(Screen.texts(page).contains("1 Member · Private Group"));
    }

    static String status(BackendClient me, String groupId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("groupId", groupId);
        return me.result("POST", "v1/groups/groupDetails", body).getAsJsonObject().get("membershipStatus").getAsString();
    }
}
