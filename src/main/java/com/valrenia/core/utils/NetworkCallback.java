package com.valrenia.core.utils;

/**
 * Callback for the outcome of a network operation.
 */
public interface NetworkCallback {

    /**
     * Called when the operation completed successfully.
     */
    void onSuccess();

    /**
     * Called when the operation fails.
     */
    void onFailure();
}
