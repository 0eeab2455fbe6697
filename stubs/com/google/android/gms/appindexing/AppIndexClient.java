// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. AppIndexClient: what GoogleApiClient connects to for AppIndex.API. There is no
// indexing service here: it connects at once, on the main looper.
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.LocalApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class AppIndexClient extends LocalApiClient {

    static final Api.ClientKey<AppIndexClient> KEY = new Api.ClientKey<>();

    static final Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions> BUILDER =
            new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new AppIndexClient(looper, callbacks);
                }
            };

    private volatile boolean connected;

    private AppIndexClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        super(looper, callbacks);
    }

    @Override
    protected ConnectionResult connectHere() {
        connected = true;
        return ConnectionResult.RESULT_SUCCESS;
    }

    @Override
    public void disconnect() {
        super.disconnect();
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
