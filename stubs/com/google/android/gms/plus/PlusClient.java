// Stand-in for com.google.android.gms.plus (Google+ sign-in, play-services-plus), which no registry here
// serves. PlusClient: what GoogleApiClient connects to for Plus.API. There is no Google+ service here: it
// signs in with the first Google account on the device (AccountManager, type "com.google") and makes the
// signed-in Person from it; with no such account the connection fails with SIGN_IN_REQUIRED.
package com.google.android.gms.plus;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.LocalApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.plus.model.people.Person;

import java.math.BigInteger;
import java.security.MessageDigest;

final class PlusClient extends LocalApiClient {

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
    private volatile String accountName;
    private volatile Person currentPerson;

    private PlusClient(Context context, Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
        super(looper, callbacks);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    protected ConnectionResult connectHere() {
        android.accounts.Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        }
        accountName = accounts[0].name;
        currentPerson = personOf(accountName);
        return ConnectionResult.RESULT_SUCCESS;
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
        super.disconnect();
        clearDefaultAccount();
    }

    @Override
    public boolean isConnected() {
        return accountName != null;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        clearDefaultAccount();
        super.onUserSignOut(callbacks);
    }
}
