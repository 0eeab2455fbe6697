// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// ServerValue: the placeholder that the Store replaces with its clock's time when it writes the value.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
