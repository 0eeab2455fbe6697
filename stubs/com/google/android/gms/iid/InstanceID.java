// Stand-in for com.google.android.gms.iid (Google Instance ID, play-services-iid), which no registry here serves.
// InstanceID: this app install's id and the push tokens made for it. There is no Google push service here,
// so the id and tokens are made on the device (random, kept in the app's preferences) and stay the same
// until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.stand-in";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /** The id of this app install. */
    public String getId() {
        synchronized (InstanceID.class) {
            String id = prefs.getString("id", null);
            if (id == null) {
                id = randomString(11);
                prefs.edit().putString("id", id).apply();
            }
            return id;
        }
    }

    /** The token for this sender (authorizedEntity) and scope, e.g. ("123456", "GCM", null). */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        synchronized (InstanceID.class) {
            String key = "token|" + authorizedEntity + "|" + scope;
            String token = prefs.getString(key, null);
            if (token == null) {
                token = getId() + ":" + randomString(140);
                prefs.edit().putString(key, token).apply();
            }
            return token;
        }
    }

    private static String randomString(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }
}
