// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. Action: what a user does with a Thing (a schema.org action type and status); a Thing
// itself, as in the library.
package com.google.android.gms.appindexing;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action extends Thing {

    private Action(Map<String, Object> properties) {
        super(properties);
    }

    public static class Builder extends Thing.Builder {

        public Builder(String actionType) {
            properties.put("type", actionType);
        }

        public Builder setObject(Thing thing) {
            properties.put("object", thing);
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            properties.put("actionStatus", actionStatus);
            return this;
        }

        @Override
        public Action build() {
            return new Action(new LinkedHashMap<>(properties));
        }
    }
}
