// Stand-in for Amazon Mobile Analytics (com.amazonaws.mobileconnectors.amazonmobileanalytics, from
// aws-android-sdk-mobileanalytics), which no registry here serves.
// InitializationException: the analytics manager could not be made (no app id or identity pool id).
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }
}
