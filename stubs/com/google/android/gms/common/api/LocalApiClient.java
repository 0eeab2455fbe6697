// Shared by this project's stand-ins for Play services APIs that no registry here serves (plus, appindexing);
// not part of the served play-services-base. LocalApiClient: the part of an Api.Client with no Play service
// behind it: connect() answers on the client's looper with what connectHere() gives and, on success, calls
// onConnected; there is no remote service, sign-in intent or feature list.
package com.google.android.gms.common.api;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public abstract class LocalApiClient implements Api.Client {

    private final Looper looper;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private volatile boolean connecting;

    protected LocalApiClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.looper = looper != null ? looper : Looper.getMainLooper();
        this.connectionCallbacks = callbacks;
    }

    /** Connects here, on the client's looper; gives RESULT_SUCCESS or why it cannot connect. */
    protected abstract ConnectionResult connectHere();

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connecting = true;
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                ConnectionResult result = connectHere();
                callbacks.onReportServiceBinding(result);
                if (result.isSuccess()) connectionCallbacks.onConnected(null);
            }
        });
    }

    @Override
    public void disconnect() {
        connecting = false;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + getClass().getSimpleName() + " connected=" + isConnected());
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public String getEndpointPackageName() {
        return "com.google.android.gms";
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
