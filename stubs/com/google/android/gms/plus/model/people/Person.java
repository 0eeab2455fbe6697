// Stand-in for com.google.android.gms.plus.model.people (Google+ people, play-services-plus), which no
// registry here serves. Person: a Google+ profile as the sign-in reads it: id, name, picture, gender,
// birthday and places lived, each with whether it is known.
package com.google.android.gms.plus.model.people;

import java.util.Collections;
import java.util.List;

public class Person {

    private final String id;
    private final String displayName;
    private final Image image;
    private final Integer gender;
    private final String birthday;
    private final List<PlacesLived> placesLived;

    /** gender: 0 male, 1 female, 2 other, null unknown; birthday as "yyyy-MM-dd". */
    public Person(String id, String displayName, String imageUrl, Integer gender, String birthday,
            List<PlacesLived> placesLived) {
        this.id = id;
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.gender = gender;
        this.birthday = birthday;
        this.placesLived = placesLived == null ? null : Collections.unmodifiableList(placesLived);
    }

    public String getId() {
        return id;
    }

    public boolean hasId() {
        return id != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    /** The profile picture (its URL is null when the person has none). */
    public Image getImage() {
        return image;
    }

    public boolean hasImage() {
        return image.getUrl() != null;
    }

    public int getGender() {
        return gender == null ? -1 : gender;
    }

    public boolean hasGender() {
        return gender != null;
    }

    public String getBirthday() {
        return birthday;
    }

    /** The places the person has lived, or null when none are known. */
    public List<PlacesLived> getPlacesLived() {
        return placesLived;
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

    public static class PlacesLived {

        private final String value;
        private final Boolean primary;

        PlacesLived(String value, Boolean primary) {
            this.value = value;
            this.primary = primary;
        }

        public String getValue() {
            return value;
        }

        public boolean hasValue() {
            return value != null;
        }

        public boolean isPrimary() {
            return primary != null && primary;
        }

        public boolean hasPrimary() {
            return primary != null;
        }
    }
}
