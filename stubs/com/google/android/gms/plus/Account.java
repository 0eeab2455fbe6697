// Stand-in for com.google.android.gms.plus (Google+ sign-in, play-services-plus), which no registry here
// serves. Account: the signed-in device account of a connected client (see PlusClient).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {

    Account() {
    }

    /** The e-mail address of the signed-in account, or null when the client is not connected. */
    public String getAccountName(GoogleApiClient client) {
        return client.getClient(PlusClient.KEY).getAccountName();
    }

    /** Forgets the signed-in account, so the next connection signs in afresh. */
    public void clearDefaultAccount(GoogleApiClient client) {
        client.getClient(PlusClient.KEY).clearDefaultAccount();
    }
}
