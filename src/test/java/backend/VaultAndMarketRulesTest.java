package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.valrenia.app.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The backend replacement's rules under jobs 31, 37 and 38: whose albums and items, one review per person, sold items.
 * (Run in the app's test host, which holds the one backend of the test JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultAndMarketRulesTest {

    private static BackendClient user(String name) throws Exception {
        return BackendClient.signUp(LocalBackend.start(), name.replace(' ', '.') + "." + System.nanoTime() + "@example.org", name);
    }

    @Test
    public void anAlbumIsItsOwnersAndAMonthHasOneMilestone() throws Exception {
        BackendClient ann = user("Album Ann");
        BackendClient bob = user("Album Bob");
        String albumId = ann.result("POST", "v1/vault/albums/create", J.o("name", "Zoo")).getAsJsonObject().get("albumId").getAsString();
        assertEquals(403, bob.call("POST", "v1/vault/albums/delete", J.o("albumId", albumId)).get("httpStatus").getAsInt());
        ann.result("POST", "v1/vault/media/album/update", J.o("albumId", albumId, "name", "Zoo trip"));
        assertEquals("Zoo trip", ann.result("POST", "v1/vault/v86Albums/albumdetails", J.o("albumId", albumId))
                .getAsJsonObject().getAsJsonObject("album").get("name").getAsString());
        ann.result("POST", "v1/vault/albums/delete", J.o("albumId", albumId));
        assertEquals(404, ann.call("POST", "v1/vault/v86Albums/albumdetails", J.o("albumId", albumId)).get("httpStatus").getAsInt());

        JsonObject may = J.o("albumMonth", 4, "albumYear", 2026);
        String first = ann.result("POST", "v1/vault/milestone/create", may).getAsJsonObject().get("albumId").getAsString();
        assertEquals(first, ann.result("POST", "v1/vault/milestone/create", may).getAsJsonObject().get("albumId").getAsString());
        assertEquals(400, ann.call("POST", "v1/vault/media/save", J.o("mediaArr", J.arr(java.util.Arrays.asList(J.o("caption", "no upload"))))).get("httpStatus").getAsInt());
    }

    @Test
    public void aReviewIsOnePersonsAndOnlyForProviders() throws Exception {
        BackendClient cara = user("Review Cara");
        BackendClient dev = user("Review Dev");
        String studio = "5f000000-0000-4000-8000-000000000503";
        assertEquals(400, cara.call("POST", "v1/user/publicprofile/setreview", J.o("userId", dev.userId, "service", 5, "value", 5))
                .get("httpStatus").getAsInt());
        cara.result("POST", "v1/user/publicprofile/setreview", J.o("userId", studio, "service", 2, "value", 2, "reviewText", "Long wait"));
        cara.result("POST", "v1/user/publicprofile/setreview", J.o("userId", studio, "service", 4, "value", 4, "reviewText", "Better now"));
        JsonObject reviews = cara.result("POST", "v1/user/publicprofile/review", J.o("userId", studio)).getAsJsonObject();
        int mine = 0;
        for (com.google.gson.JsonElement r : reviews.getAsJsonArray("list")) if (r.toString().contains("Better now")) mine++;
        assertEquals("a second review replaces the first", 1, mine);
        assertFalse(reviews.toString().contains("Long wait"));
    }

    @Test
    public void aSoldItemLeavesTheListsAndOnlyItsSellerSellsIt() throws Exception {
        BackendClient eve = user("Item Eve");
        BackendClient fay = user("Item Fay");
        JsonObject cot = J.o("name", "Cot", "price", 900, "categories", J.arr(java.util.Arrays.asList("furniture")));
        String itemId = eve.result("PUT", "v1/peerpeer", cot).getAsJsonObject().get("itemId").getAsString();
        assertEquals(400, eve.call("PUT", "v1/peerpeer", J.o("name", "No category")).get("httpStatus").getAsInt());
        JsonObject furniture = J.o("categories", J.arr(java.util.Arrays.asList("furniture")));
        assertTrue(fay.result("POST", "v1/peerpeer/recommended", furniture).toString().contains(itemId));
        assertEquals(403, fay.call("POST", "v1/peerpeer/sold", J.o("itemId", itemId)).get("httpStatus").getAsInt());
        eve.result("POST", "v1/peerpeer/sold", J.o("itemId", itemId));
        assertFalse(fay.result("POST", "v1/peerpeer/recommended", furniture).toString().contains(itemId));
    }
}
