package com.valrenia.core.models;

/**
 * How far the server's clock is from this device's, learnt from the server times that replies
 * carry (the servertime of a chat message the server has just accepted). The offset stays 0
 * until the server has told its time once.
 */
public class ServerTime {
    private long offset = 0;

    /**
     * Records a time (milliseconds) that the server reported just now. A missing time (0) is
     * ignored.
     */
    public synchronized void update(long serverTimeMillis) {
        if (serverTimeMillis > 0) {
            offset = serverTimeMillis - System.currentTimeMillis();
        }
    }

    /**
     * Milliseconds to add to the device clock to get the server's clock.
     */
    public synchronized long getOffset() {
        return offset;
    }
}
