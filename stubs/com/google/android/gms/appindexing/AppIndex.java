// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. AppIndex: the API to add to a GoogleApiClient, and AppIndexApi to record views.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("AppIndex.API", AppIndexClient.BUILDER, AppIndexClient.KEY);

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
