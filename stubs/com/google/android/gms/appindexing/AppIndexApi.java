// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. AppIndexApi: records the start and end of a user's view of a page (an Action).
// There is no indexing service here: the views under way are kept in memory and each call answers success
// through the client's PendingResult.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class AppIndexApi {

    private final List<String> viewsUnderWay = new ArrayList<>();

    AppIndexApi() {
    }

    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        synchronized (viewsUnderWay) {
            viewsUnderWay.add(action.toString());
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        synchronized (viewsUnderWay) {
            viewsUnderWay.remove(action.toString());
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }
}
