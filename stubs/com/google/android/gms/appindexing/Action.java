// Stand-in for com.google.android.gms.appindexing (Google App Indexing, play-services-appindexing), which no
// registry here serves. Action: what a user does with a Thing (a schema.org action type and status).
package com.google.android.gms.appindexing;

public class Action {

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    @Override
    public String toString() {
        return "Action{type=" + type + ", object=" + object + ", status=" + actionStatus + "}";
    }

    public static class Builder {

        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String actionType) {
            this.type = actionType;
        }

        public Builder setObject(Thing thing) {
            this.object = thing;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, actionStatus);
        }
    }
}
