/*
 * Holds ListState, whose value selects which list getCurrentList returns.
 */
package com.valrenia.core.modules.profile.Model;

public class ProfileDataHelpers {
    public enum ListState{
        TOPANSWEREDTHREADS, ASKEDTHREADS, ANSWEREDTHREADS, POST, SAVED_POST
    };
}
