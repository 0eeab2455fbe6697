package com.valrenia.core.modules.services;

import static com.valrenia.core.modules.mediavault.JourneyJobTest.started;
import static com.valrenia.core.modules.mediavault.JourneyJobTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import backend.BackendClient;
import com.valrenia.app.LocalBackend;
import com.valrenia.app.SignUp;
import com.valrenia.app.SignedInParent;
import com.valrenia.app.Screen;
import com.valrenia.app.Waits;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.mediavault.JourneyJobTest;
import com.valrenia.core.modules.services.Activities.ServiceCategoriesActivity;
import com.valrenia.core.modules.services.Activities.ServiceReviewsActvity;
import com.valrenia.core.modules.services.Activities.ServicesSearchActivity;
import com.valrenia.core.modules.services.Activities.ServicesSearchResultActivity;
import com.valrenia.core.utils.FeatureId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** From the drawer's Services a parent opens a category, searches providers, opens a profile (name, rating, fee) and reviews it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesJobTest {

    @Test
    public void aCategoryListsItsProvidersAndOneOpens() throws Exception {
        Activity main = SignUp.parent("Services Dad", 2026, 2, 3);
        BackendClient dad = SignUp.account("Services Dad");
        // another parent has rated the clinic: service 5, value 4
        BackendClient other = BackendClient.signUp(LocalBackend.start(), "rated." + System.nanoTime() + "@example.org", "Rating Mum");
        JsonObject rated = new JsonObject();
        rated.addProperty("userId", "5f000000-0000-4000-8000-000000000501");
        rated.addProperty("service", 5);
        rated.addProperty("value", 4);
        other.result("POST", "v1/user/publicprofile/setreview", rated);
        ListView drawer = (ListView) main.findViewById(R.id.recyclerView);
        int services = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (JourneyJobTest.withText(row, "Services") != null) services = i;
        }
        drawer.performItemClick(drawer.getAdapter().getView(services, null, drawer), services, drawer.getAdapter().getItemId(services));
        Intent categoriesIntent = started(main, ServiceCategoriesActivity.class);
        Activity categories = Robolectric.buildActivity(ServiceCategoriesActivity.class, categoriesIntent).setup().get();
        Waits.until("the categories show", () -> Screen.texts(categories).contains("Pediatricians"));
        Screen.show(categories, "services-categories");

        tapText(categories, "Pediatricians");
        Intent resultsIntent = started(categories, ServicesSearchResultActivity.class);
        Activity results = Robolectric.buildActivity(ServicesSearchResultActivity.class, resultsIntent).setup().get();
        Waits.until("the clinic is listed", () -> Screen.texts(results).contains("Little Steps Clinic"));
        Screen.show(results, "services-results");
        assertEquals("only pediatricians", false, Screen.texts(results).contains("Sunshine Daycare"));
        assertFalse("a list is not called empty", Screen.texts(results).contains("Nothing here yet"));

        // the search finds a provider of another category by what its page says
        JourneyJobTest.tap(results.findViewById(R.id.search_button));
        Activity search = Robolectric.buildActivity(ServicesSearchActivity.class, started(results, ServicesSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("newborn");
        Waits.until("the search finds the studio", () -> Screen.texts(search).contains("Tiny Frames Studio"));
        Screen.show(search, "services-search");
        assertFalse(Screen.texts(search).contains("Little Steps Clinic"));
        // the location bar opens the place search, and the picked place shows in it
        JourneyJobTest.tap(search.findViewById(R.id.location_bar));
        Intent placeSearch = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION, placeSearch.getAction());
        shadowOf(search).receiveResult(placeSearch, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_PLACE,
                new Place("Indiranagar", "100 Feet Road, Indiranagar, Bengaluru", new LatLng(12.9716, 77.6412), Collections.<Integer>emptyList())));
        assertTrue(Screen.texts(search).contains("Indiranagar"));
        // the studio is not premium: its profile offers no follow
        tapText(search, "Tiny Frames Studio");
        Activity studio = Robolectric.buildActivity(UserProfileActivity.class, started(search, UserProfileActivity.class)).setup().get();
        Waits.until(studio, "the studio's header shows", () -> Screen.texts(studio).contains("Tiny Frames Studio"));
        assertFalse(Screen.texts(studio).contains("Follow"));

        tapText(results, "Little Steps Clinic");
        Intent profileIntent = shadowOf(results).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(Class.forName(profileIntent.getComponent().getClassName()).asSubclass(Activity.class),
                profileIntent).setup().get();
        // the header: the clinic's name, its address, the rating of its reviews and its fee
        Waits.until(profile, "the header shows the clinic", () -> profile.findViewById(R.id.sp_name) != null
                && "Little Steps Clinic".equals(((TextView) profile.findViewById(R.id.sp_name)).getText().toString()));
        // the clinic is premium: the person follows it by its "Follow"
        Waits.tap(profile, "Follow");
        JsonObject clinic = new JsonObject();
        clinic.addProperty("profileId", "5f000000-0000-4000-8000-000000000501");
        Waits.until("the backend stores the follow", () -> dad.result("POST", "v1/user/publicprofile/v2", clinic).getAsJsonObject().get("isFollowing").getAsBoolean());
        Waits.until(profile, "the header reads Following", () -> Screen.texts(profile).contains("Following"));
        List<String> header = Screen.show(profile, "services-profile-header");
        assertTrue(header.toString(), header.contains("4.5") && header.contains("Based on 1 rating") && header.contains("Service fee is : Rs.500")
                && header.contains("Koramangala"));
        // the person scrolls down to the reviews
        ((RecyclerView) profile.findViewById(R.id.rlv_sp)).scrollToPosition(3);
        Waits.until("the profile offers a review", () -> profile.findViewById(R.id.write_review_button) != null
                && profile.findViewById(R.id.write_review_button).isShown());
        Screen.show(profile, "services-profile");
        JourneyJobTest.tap(profile.findViewById(R.id.write_review_button));
        Intent writeIntent = started(profile, ServiceReviewsActvity.class);
        Activity write = Robolectric.buildActivity(ServiceReviewsActvity.class, writeIntent).setup().get();
        ((EditText) write.findViewById(R.id.et_review)).setText("Kind doctors, short wait");
        JourneyJobTest.tap(write.findViewById(R.id.upper_submit));
        assertEquals("a review needs both ratings", "Please help us by providing a complete rating.", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        star(write.findViewById(R.id.service_holder), 4);
        star(write.findViewById(R.id.value_holder), 3);
        Screen.show(write, "services-review");
        JourneyJobTest.tap(write.findViewById(R.id.upper_submit));
        Waits.until("the review is sent", write::isFinishing);

        JsonObject body = new JsonObject();
        body.addProperty("userId", "5f000000-0000-4000-8000-000000000501");
        JsonObject reviews = dad.result("POST", "v1/user/publicprofile/review", body).getAsJsonObject();
        JsonObject mine = null;
        for (com.google.gson.JsonElement r : reviews.getAsJsonArray("list")) {
            if (r.toString().contains("Kind doctors, short wait")) mine = r.getAsJsonObject().getAsJsonObject("review");
        }
        assertEquals("service 4 and value 3", 3.5, mine.get("rating").getAsDouble(), 0.01);
        SignedInParent.forget();
    }

    @Test
    public void theClinicsProfileShowsAgainAfterThePhoneIsTurned() throws Exception {
        Activity main = SignUp.parent("Turning Dad", 2026, 2, 3);
        // the clinic's profile link (its row in the services list opens the same)
        Intent link = MainApplication.getMainController().getDeeplinkController()
                .resolveIntent(main, new ContentNode(FeatureId.PROFILE, "5f000000-0000-4000-8000-000000000501"));
        ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class, link).setup();
        Waits.until(profile.get(), "the clinic's profile shows", () -> Screen.texts(profile.get()).contains("Little Steps Clinic"));
        assertFalse("the clinic offers no chat", Screen.texts(profile.get()).contains("Chat"));

        // the person turns the phone as it has lost its connection: the profile can't load again
        Field queue = NetworkController.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Object online = queue.get(NetworkController.getInstance());
        AtomicBoolean failed = new AtomicBoolean();
        RequestQueue offline = new RequestQueue(new NoCache(), request -> { throw new NoConnectionError(); });
        offline.addRequestFinishedListener(r -> failed.set(true));
        offline.start();
        queue.set(NetworkController.getInstance(), offline);
        RuntimeEnvironment.setQualifiers("+land");
        profile.configurationChange().visible();
        Waits.until("the profile's load fails", failed::get);
        queue.set(NetworkController.getInstance(), online);
        offline.stop();
        // the turned screen shows no page rebuilt without the clinic's data (whose Chat and Call crashed the app on a tap)
        List<String> turned = Screen.texts(profile.get());
        assertFalse(turned.toString(), turned.contains("Chat") || turned.contains("Call"));

        // back online, the person turns the phone back: the clinic's profile shows again
        RuntimeEnvironment.setQualifiers("+port");
        profile.configurationChange().visible();
        Waits.until(profile.get(), "the turned profile shows the clinic", () -> Screen.texts(profile.get()).contains("Little Steps Clinic"));
        SignedInParent.forget();
    }

    /** Taps the n-th star (from 1) of a five-star picker. */
    static void star(View holder, int n) throws InterruptedException {
        List<View> stars = new ArrayList<>();
        collectStars(holder, stars);
        JourneyJobTest.tap(stars.get(n - 1));
    }

    static void collectStars(View view, List<View> stars) {
        if (view instanceof ImageView && view.hasOnClickListeners()) stars.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectStars(((ViewGroup) view).getChildAt(i), stars);
        }
    }
}
