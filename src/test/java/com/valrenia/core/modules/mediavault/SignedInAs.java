package com.valrenia.core.modules.mediavault;

import backend.BackendClient;

import com.valrenia.app.LocalBackend;
import com.valrenia.core.modules.welcome.Models.SignupUserData;

/** The person who has just signed up in the app, on the server's own API (to read what it stored for them). */
public final class SignedInAs {

    private SignedInAs() {
    }

    public static BackendClient me(String name) throws Exception {
        return BackendClient.signUp(LocalBackend.start(), SignupUserData.loadFromPrefs().getEmail(), name);
    }
}
