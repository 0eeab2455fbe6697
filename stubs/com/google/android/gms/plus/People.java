// Stand-in for com.google.android.gms.plus (Google+ sign-in, play-services-plus), which no registry here
// serves. People: the signed-in person, and the people visible to them. There is no Google+ social graph
// here, so the visible people are an empty first and last page.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

public final class People {

    People() {
    }

    public interface LoadPeopleResult extends Result {

        PersonBuffer getPersonBuffer();

        String getNextPageToken();
    }

    /** The signed-in person, or null when the client is not connected. */
    public Person getCurrentPerson(GoogleApiClient client) {
        return client.getClient(PlusClient.KEY).getCurrentPerson();
    }

    /** One page of the people visible to the signed-in person (pageToken null for the first page). */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        final Status status = client.getClient(PlusClient.KEY).isConnected()
                ? new Status(CommonStatusCodes.SUCCESS) : new Status(CommonStatusCodes.SIGN_IN_REQUIRED);
        final PersonBuffer page = new PersonBuffer(Collections.<Person>emptyList());
        LoadPeopleResult result = new LoadPeopleResult() {
            @Override
            public PersonBuffer getPersonBuffer() {
                return page;
            }

            @Override
            public String getNextPageToken() {
                return null;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
        return PendingResults.immediatePendingResult(result, client);
    }
}
