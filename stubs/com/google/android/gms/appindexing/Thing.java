// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. Thing: the page a user views (name, description, deep-link URL).
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    private final String name;
    private final String description;
    private final Uri url;

    private Thing(String name, String description, Uri url) {
        this.name = name;
        this.description = description;
        this.url = url;
    }

    @Override
    public String toString() {
        return "Thing{name=" + name + ", description=" + description + ", url=" + url + "}";
    }

    public static class Builder {

        private String name;
        private String description;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(name, description, url);
        }
    }
}
