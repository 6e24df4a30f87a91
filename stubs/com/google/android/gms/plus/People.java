// Stand-in for Google+'s People API (Google+ is not served): the local account has no Google+
// profile, so there is no current person.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class People {

    public Person getCurrentPerson(GoogleApiClient client) {
        // Always null here, whereas the real call returns the signed-in user's Google+ profile
        // when there is one.
        return null;
    }
}
