/*
 * Stand-in for Google Play services' Plus: PeopleApi.getCurrentPerson gives the person of the
 * account signed in through the sign-in stand-in (name and photo, no profile page), or null
 * when none is signed in.
 */
package com.google.android.gms.plus;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            GoogleSignInAccount account = Auth.GoogleSignInApi.getSignedInAccount();
            if (account == null) {
                return null;
            }
            return new Person(account.getDisplayName(),
                    account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString(), null);
        }
    }
}
