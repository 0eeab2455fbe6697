// Stand-in for com.google.android.gms.plus (Google+ sign-in, play-services-plus), which no registry here
// serves. Plus: the API and scopes to add to a GoogleApiClient, and the People and Account APIs over the
// signed-in device account (see PlusClient).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Plus {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Plus.API", PlusClient.BUILDER, PlusClient.KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final People PeopleApi = new People();

    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
