/*
 * Stand-in for Google Play services' Plus Person: display name, image url and profile url of
 * the signed-in user (see Plus).
 */
package com.google.android.gms.plus.model.people;

public class Person {

    private final String displayName;
    private final Image image;
    private final String url;

    public Person(String displayName, String imageUrl, String url) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    /** The profile page; null from the Plus stand-in. */
    public String getUrl() {
        return url;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
