package com.valrenia.core.activities.reportabuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendClient;
import backend.BackendServer;

import com.google.gson.JsonObject;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.modules.reportspam.controllers.ReportSpamController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.LocalBackend;

/** A post is reported with a reason and the backend stores the report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportAbuseJobTest {

    @Test
    public void aPostIsReportedAsSpamAndTheReportIsStored() throws Exception {
        BackendClient poster = BackendClient.signUp(com.valrenia.app.LocalBackend.start(), "spammer." + System.nanoTime() + "@example.org", "Spam Poster");
        String postId = poster.result("PUT", "v1/posts", new com.google.gson.Gson().fromJson("{\"body\":\"Buy cheap followers now\"}", JsonObject.class))
                .getAsJsonObject().get("postId").getAsString();
        BackendClient me = SignedInParent.user("Reporting Mom");

        ReportSpamController.startReportAbuse(ReportSpamController.SPAM_PRODUCT_TYPE.FEED, ReportSpamController.SPAM_ITEM_TYPE.POST, postId,
                MainApplication.getInstance());
        Intent intent = shadowOf(MainApplication.getInstance()).getNextStartedActivity();
        Activity report = Robolectric.buildActivity(ReportAbuseActivity.class, intent).setup().get();

        Waits.tap(report.findViewById(R.id.report_abuse_submit_btn));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no reason chosen is refused", prompt != null && prompt.isShowing());
        prompt.dismiss();
        assertTrue(BackendServer.stored("reports", "itemId", postId).isEmpty());

        RadioGroup reasons = (RadioGroup) report.findViewById(R.id.report_abuse_rg);
        for (int i = 0; i < reasons.getChildCount(); i++) {
            RadioButton option = (RadioButton) reasons.getChildAt(i);
            if (option.getText().toString().equals("Content is spam")) option.performClick();
        }
        Waits.tap(report.findViewById(R.id.report_abuse_submit_btn));
        Waits.until("the thank-you", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : (TextView) d.findViewById(R.id.textViewFeedbackDialog);
            return t != null && t.getText().toString().equals("Thank you!");
        });

        List<JsonObject> stored = BackendServer.stored("reports", "itemId", postId);
        assertEquals(1, stored.size());
        assertEquals(me.userId, stored.get(0).get("reporterId").getAsString());
        assertEquals("post", stored.get(0).get("itemType").getAsString());
        assertEquals("Content is spam", stored.get(0).get("reason").getAsString());
    }
}
