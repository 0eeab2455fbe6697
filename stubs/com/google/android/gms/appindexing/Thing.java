// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. Thing: the page a user views (name, description, deep-link URL), kept as named
// properties; Action builds on it as in the library.
package com.google.android.gms.appindexing;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class Thing {

    private final Map<String, Object> properties;

    Thing(Map<String, Object> properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + properties;
    }

    public static class Builder {

        final Map<String, Object> properties = new LinkedHashMap<>();

        public Builder setName(String name) {
            properties.put("name", name);
            return this;
        }

        public Builder setDescription(String description) {
            properties.put("description", description);
            return this;
        }

        public Builder setUrl(Uri url) {
            properties.put("url", url);
            return this;
        }

        public Thing build() {
            return new Thing(new LinkedHashMap<>(properties));
        }
    }
}
