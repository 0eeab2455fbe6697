// Stand-in for com.google.android.gms.plus (Google+ sign-in, play-services-plus), which no registry here
// serves. PlusClient: what GoogleApiClient connects to for Plus.API. There is no Google+ service here: it
// signs in with the first Google account on the device (AccountManager, type "com.google") and makes the
// signed-in Person from it; with no such account the connection fails with SIGN_IN_REQUIRED.
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Set;

final class PlusClient implements Api.Client {

    static final String ACCOUNT_TYPE = "com.google";

    static final Api.ClientKey<PlusClient> KEY = new Api.ClientKey<>();

    static final Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions> BUILDER =
            new Api.AbstractClientBuilder<PlusClient, Api.ApiOptions.NoOptions>() {
                @Override
                public PlusClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new PlusClient(context, looper, callbacks);
                }
            };

    private final Context context;
    private final Looper looper;
    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
    private volatile boolean connecting;
    private volatile String accountName;
    private volatile Person currentPerson;

    private PlusClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.looper = looper != null ? looper : Looper.getMainLooper();
        this.connectionCallbacks = callbacks;
    }

    @Override
    public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        connecting = true;
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                android.accounts.Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    return;
                }
                accountName = accounts[0].name;
                currentPerson = personOf(accountName);
                callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                connectionCallbacks.onConnected(null);
            }
        });
    }

    /** The person of a Google account: an id made from the account, and the name before the '@'. */
    private static Person personOf(String accountName) {
        String id;
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes("UTF-8"));
            id = new BigInteger(1, hash).toString().substring(0, 21);
        } catch (Exception e) {
            id = String.valueOf(Math.abs((long) accountName.hashCode()));
        }
        int at = accountName.indexOf('@');
        String displayName = at > 0 ? accountName.substring(0, at) : accountName;
        return new Person(id, displayName, null, null, null, null);
    }

    String getAccountName() {
        return accountName;
    }

    Person getCurrentPerson() {
        return currentPerson;
    }

    /** Forgets the signed-in account; the next connect signs in again. */
    void clearDefaultAccount() {
        accountName = null;
        currentPerson = null;
    }

    @Override
    public void disconnect() {
        connecting = false;
        accountName = null;
        currentPerson = null;
    }

    @Override
    public boolean isConnected() {
        return accountName != null;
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
        clearDefaultAccount();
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
        writer.println(prefix + "PlusClient account=" + accountName);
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
