package com.valrenia.core.modules.peer_to_peer;

import static com.valrenia.core.modules.mediavault.JourneyJobTest.started;
import static com.valrenia.core.modules.mediavault.JourneyJobTest.tap;
import static com.valrenia.core.modules.mediavault.JourneyJobTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorratec.android.mediapicker.Activities.FolderActivity.FolderActivity;
import com.lorratec.android.mediapicker.Activities.SubFolderActivity.SubFolderActivity;
import com.lorratec.android.mediapicker.Gallery;
import com.lorratec.android.mediapicker.Views.ImageViewBuilder;
import backend.BackendClient;
import com.valrenia.app.SignUp;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.modules.mediavault.JourneyJobTest;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellActivity;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PCreatePostActivity;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PItemDetailActivity;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PTagsResultsActivity;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.app.LocalBackend;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PYourItemsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/** A parent lists an item for sale with a gallery photo, a price, a category and a place, then marks it sold. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobTest {

    @After
    public void endRun() throws Exception {
        SignedInParent.forget();
    }

    @Test
    public void anItemWithAPhotoAndAPriceIsListed() throws Exception {
        Gallery.install();
        Gallery.addPhoto("Camera", "stroller.jpg", Color.RED, 80, 60, System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity main = SignUp.parent("Market Mum", 2026, 2, 3);
        BackendClient mum = SignUp.account("Market Mum");
        // the drawer's Buy & Sell
        Intent marketIntent = MainApplication.getMainController().getDeeplinkController()
                .resolveIntent(main, new ContentNode(FeatureId.BUYSELL).addExtra("leftNav", true));
        Activity market = Robolectric.buildActivity(P2PBuySellActivity.class, marketIntent).setup().get();
        tap(market.findViewById(R.id.btn_sell_item));
        Activity sell = Robolectric.buildActivity(P2PCreatePostActivity.class, started(market, P2PCreatePostActivity.class)).setup().get();

        // a photo from the gallery
        ViewGroup photos = (ViewGroup) sell.findViewById(R.id.photos_ll);
        Waits.until("the add-photo tile shows", () -> photos.getChildCount() > 0);
        tap(photos.getChildAt(photos.getChildCount() - 1));
        Intent pickerIntent = started(sell, FolderActivity.class);
        Activity folders = Robolectric.buildActivity(FolderActivity.class, pickerIntent).setup().get();
        Waits.until("the picker lists the Camera folder", () -> Screen.texts(folders).contains("Camera"));
        tap(JourneyJobTest.find(folders.getWindow().getDecorView(), GridView.class).getChildAt(0));
        Intent folderIntent = started(folders, SubFolderActivity.class);
        Activity grid = Robolectric.buildActivity(SubFolderActivity.class, folderIntent).setup().get();
        GridView gridView = JourneyJobTest.find(grid.getWindow().getDecorView(), GridView.class);
        Waits.until("the photo shows", () -> gridView.getChildCount() == 1);
        tap(((ImageViewBuilder.ViewHolder) gridView.getChildAt(0).getTag()).mainContainer);
        tap(grid.findViewById(com.lorratec.android.mediapicker.R.id.btn_done));
        shadowOf(folders).receiveResult(folderIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(sell).receiveResult(pickerIntent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        Waits.until("the photo is added", () -> ((P2PCreatePostActivity) sell).countPhotos() == 1);

        ((EditText) sell.findViewById(R.id.input_name)).setText("Red stroller");
        ((EditText) sell.findViewById(R.id.input_price)).setText("1500");
        tap(sell.findViewById(R.id.new_button));
        Waits.until("the categories show", () -> Screen.texts(sell).contains("Strollers"));
        tapText(sell, "Strollers");
        tap(sell.findViewById(R.id.publish));
        assertEquals("an item needs a place", "Please add a location for this product", ShadowToast.getTextOfLatestToast());
        // a place that the search gives without an address (a park) is taken too; the person then picks another
        tap(sell.findViewById(R.id.input_location));
        shadowOf(sell).receiveResult(shadowOf(sell).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_PLACE,
                new Place("Cubbon Park", null, new LatLng(12.9763, 77.5929), Collections.<Integer>emptyList())));
        // the place search (Google Places' stand-in) answers with the place the person picks
        tap(sell.findViewById(R.id.input_location));
        Intent placeSearch = shadowOf(sell).getNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION, placeSearch.getAction());
        Place place = new Place("Indiranagar", "100 Feet Road, Indiranagar, Bengaluru", new LatLng(12.9716, 77.6412), Collections.<Integer>emptyList());
        shadowOf(sell).receiveResult(placeSearch, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_PLACE, place));
        Screen.show(sell, "market-sell");
        tap(sell.findViewById(R.id.publish));

        JsonObject[] items = new JsonObject[1];
        Waits.until("the item is listed", () -> {
            items[0] = mum.result("POST", "v1/peerpeer/itemsforuser/" + mum.userId, new JsonObject()).getAsJsonObject();
            return items[0].toString().contains("Red stroller");
        });
        JsonObject item = items[0].getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("Red stroller", item.get("name").getAsString());
        assertEquals(1500, item.get("price").getAsInt());
        assertTrue(item.get("categories").toString().contains("strollers"));
        String photoUrl = item.getAsJsonArray("medias").get(0).getAsJsonObject().toString().replaceAll(".*\"(http[^\"]+)\".*", "$1");
        HttpURLConnection file = (HttpURLConnection) new URL(photoUrl).openConnection();
        assertEquals("the photo went to the S3 stand-in", 200, file.getResponseCode());

        // the person's own items: the stroller is marked sold
        tap(market.findViewById(R.id.action_myitems));
        Activity mine = Robolectric.buildActivity(P2PYourItemsActivity.class, started(market, P2PYourItemsActivity.class)).setup().get();
        Waits.until("my items list the stroller", () -> Screen.texts(mine).contains("Red stroller"));
        Screen.show(mine, "market-my-items");
        tap(mine.findViewById(R.id.switch_sold_status));
        View yes = JourneyJobTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        while (!yes.hasOnClickListeners()) yes = (View) yes.getParent();
        tap(yes);
        Waits.until("the stroller is sold", () -> mum.result("GET", "v1/peerpeer/complete/" + item.get("itemId").getAsString(), null)
                .getAsJsonObject().get("isSold").getAsBoolean());
    }

    @Test
    public void anotherParentsToyIsFoundByItsTagAndTheSellerContacted() throws Exception {
        BackendClient seller = BackendClient.signUp(LocalBackend.start(), "toy.seller." + System.nanoTime() + "@example.org", "Toy Seller");
        JsonObject toy = new JsonObject();
        toy.addProperty("name", "Wooden train");
        toy.addProperty("price", 700);
        toy.addProperty("usedState", "used");
        toy.add("categories", new JsonParser().parse("[\"toys\"]"));
        toy.add("location", new JsonParser().parse("{\"lat\":12.97,\"longg\":77.64,\"city\":\"Bengaluru\",\"address\":\"Indiranagar\"}"));
        String toyId = seller.result("PUT", "v1/peerpeer", toy).getAsJsonObject().get("itemId").getAsString();

        // the server gives the buyer the buy-and-sell tab, with its sell bar
        Activity market = SignedInParent.parent("Toy Buyer", "Neel", 120, new String[]{"BUYSELL", "CHAT"}).main;
        Waits.until("the categories and the items show", () -> Screen.texts(market).contains("Toys") && Screen.texts(market).contains("Sell an item")
                && Screen.texts(market).contains("Wooden train"));
        Screen.show(market, "market-tab");
        tap(market.findViewById(R.id.btn_sell_item));
        started(market, P2PCreatePostActivity.class);
        tapText(market, "Toys");
        Activity toys = Robolectric.buildActivity(P2PTagsResultsActivity.class, started(market, P2PTagsResultsActivity.class)).setup().get();
        Waits.until("the train is found under Toys", () -> Screen.texts(toys).contains("Wooden train") && !toys.findViewById(R.id.loader).isShown());
        Screen.show(toys, "market-toys");
        tapText(toys, "Wooden train");
        Intent detailIntent = started(toys, P2PItemDetailActivity.class);
        assertEquals(toyId, detailIntent.getStringExtra("itemId"));
        Activity detail = Robolectric.buildActivity(P2PItemDetailActivity.class, detailIntent).setup().get();
        Waits.until("the train's page shows", () -> Screen.texts(detail).contains("Bengaluru") && detail.findViewById(R.id.chat_button).isShown());
        Screen.show(detail, "market-toy-detail");
        tap(detail.findViewById(R.id.chat_button));
        Intent chat = started(detail, EachChatActivity.class);
        assertTrue("the chat is with the seller", String.valueOf(chat.getExtras()).contains(seller.userId));
    }
}
