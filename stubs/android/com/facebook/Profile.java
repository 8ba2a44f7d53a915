/*
 * Stand-in for the Facebook SDK's Profile: the signed-in user's public fields, as the log-in
 * stand-in returned them (see CallbackManager). The current profile is followed by ProfileTracker.
 */
package com.facebook;

public final class Profile {

    private static Profile currentProfile;

    final String id;
    final String name;
    final String link;
    final String email;
    final String pictureUrl;

    Profile(String id, String name, String link, String email, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.link = link;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        if (old != profile) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }
}
