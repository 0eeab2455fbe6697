/*
 * Holds two enums with no behaviour of their own: State, whose constants name stages from token
 * validation to realtime setup, and SubState, whose constants name progress values.
 */
package com.valrenia.core.services.XmppService.Firebase;

public class FirebaseConstant {

    public enum SubState {
        STARTD,
        DONE,
        RUNNIN,
        WAITIN,
        FAIL
    }

    public enum State {
        VALIDATE_TOKEN,
        SIGNUP_TOKEN,
        LOG_PRESENCE,
        SEND_UNSENT,
        SEND_UNSENT_ECHO,
        LOG_USERDATA,
        INIT_CONN_MONITORS,
        FETCH_MSGS_PENDING,
        SETUP_REALTIME
    }

}
