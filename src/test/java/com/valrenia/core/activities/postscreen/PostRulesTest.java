package com.valrenia.core.activities.postscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.BackendClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the post jobs rest on, as the backend replacement keeps them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostRulesTest {

    private static String create(BackendClient who, String json) throws Exception {
        return who.result("PUT", "v1/posts", PostsUser.json(json)).getAsJsonObject().get("postId").getAsString();
    }

    @Test
    public void onlyThePosterEditsAnEmptyPostIsRefusedAndDeletingTakesTheComments() throws Exception {
        LocalBackend.start();
        BackendClient poster = PostsUser.other("Rules Poster");
        BackendClient other = PostsUser.other("Rules Other");
        assertEquals(400, poster.call("PUT", "v1/posts", PostsUser.json("{'body':'   '}")).get("httpStatus").getAsInt());

        String id = create(poster, "{'body':'Sleep regression tips'}");
        assertEquals(403, other.call("POST", "v1/posts", PostsUser.json("{'postId':'" + id + "','body':'mine now'}")).get("httpStatus").getAsInt());
        poster.result("POST", "v1/posts", PostsUser.json("{'postId':'" + id + "','body':'Sleep regression tips, edited'}"));
        assertEquals("Sleep regression tips, edited", PostsUser.post(other, id).get("body").getAsString());

        String comment = other.result("PUT", "v1/commentspost", PostsUser.json("{'postId':'" + id + "','body':'Thanks'}"))
                .getAsJsonObject().get("commentId").getAsString();
        poster.result("DELETE", "v1/posts?postId=" + id, null);
        assertEquals(404, other.call("PUT", "v1/commentspost/like", PostsUser.json("{'commentId':'" + comment + "'}")).get("httpStatus").getAsInt());
    }

    @Test
    public void aSingleChoiceVoteMovesAndUnknownOptionsAreRefused() throws Exception {
        LocalBackend.start();
        BackendClient poster = PostsUser.other("Poll Poster");
        BackendClient voter = PostsUser.other("Poll Voter");
        String id = create(poster, "{'body':'Nap time?','poll':{'options':[{'optionName':'Noon'},{'optionName':'Two'}]}}");
        JsonObject poll = PostsUser.post(voter, id).getAsJsonObject("poll");
        String pollId = poll.get("pollId").getAsString();
        JsonArray options = poll.getAsJsonArray("options");
        String noon = options.get(0).getAsJsonObject().get("optionId").getAsString();
        String two = options.get(1).getAsJsonObject().get("optionId").getAsString();

        voter.result("PUT", "v1/posts/action/vote-poll", PostsUser.json("{'pollId':'" + pollId + "','optionId':'" + noon + "'}"));
        JsonObject after = voter.result("PUT", "v1/posts/action/vote-poll", PostsUser.json("{'pollId':'" + pollId + "','optionId':'" + two + "'}"))
                .getAsJsonObject();
        assertEquals(1, after.get("numVotes").getAsInt());
        assertFalse(after.getAsJsonArray("options").get(0).getAsJsonObject().get("isVotedByMe").getAsBoolean());
        assertTrue(after.getAsJsonArray("options").get(1).getAsJsonObject().get("isVotedByMe").getAsBoolean());
        assertEquals(404, voter.call("PUT", "v1/posts/action/vote-poll", PostsUser.json("{'pollId':'" + pollId + "','optionId':'nope'}"))
                .get("httpStatus").getAsInt());
        assertEquals(400, poster.call("PUT", "v1/posts", PostsUser.json("{'body':'One?','poll':{'options':[{'optionName':'Only'}]}}"))
                .get("httpStatus").getAsInt());
    }

    @Test
    public void likesToggleAndSavedPostsListTheLatestSavedFirstUntilUnsaved() throws Exception {
        LocalBackend.start();
        BackendClient poster = PostsUser.other("Save Poster");
        BackendClient reader = PostsUser.other("Save Reader");
        String first = create(poster, "{'body':'Teething rings'}");
        String second = create(poster, "{'body':'Sippy cups'}");

        assertTrue(reader.result("PUT", "v1/posts/action/favourite", PostsUser.json("{'postId':'" + first + "'}")).getAsJsonObject().get("isLiked").getAsBoolean());
        JsonObject again = reader.result("PUT", "v1/posts/action/favourite", PostsUser.json("{'postId':'" + first + "'}")).getAsJsonObject();
        assertFalse(again.get("isLiked").getAsBoolean());
        assertEquals(0, again.get("favouritesLen").getAsInt());

        reader.result("POST", "v1/posts/save", PostsUser.json("{'postId':'" + second + "'}"));
        reader.result("POST", "v1/posts/save", PostsUser.json("{'postId':'" + first + "'}"));
        JsonArray saved = reader.result("POST", "v1/posts/savedposts", null).getAsJsonArray();
        assertEquals(first, saved.get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("post").get("postId").getAsString());
        reader.result("POST", "v1/posts/unsave", PostsUser.json("{'postId':'" + first + "'}"));
        saved = reader.result("POST", "v1/posts/savedposts", null).getAsJsonArray();
        assertEquals(1, saved.size());
        assertEquals(second, saved.get(0).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("post").get("postId").getAsString());
    }
}
