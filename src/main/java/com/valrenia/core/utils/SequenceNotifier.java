/*
 * Decides for a chat thread whether an incoming message sequence number should play a sound and
 * whether it should show a status bar notification. The constructor picks a mode for each check:
 * throttled only for auto or public groups whose user settings define the matching series, plain
 * otherwise. In plain mode a check passes whenever the sequence rises above the last one seen. In
 * throttled mode the number is wrapped by the series' last entry, and the check passes each time
 * it moves into the next step of the series. The sound and show checks keep separate state.
 */
package com.valrenia.core.utils;

import com.valrenia.core.controllers.ChatGroupDictionaryController;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.models.ChatThreadObject;
import com.valrenia.core.models.DictionaryChatGroup;

import java.util.ArrayList;

public class SequenceNotifier {

    private static int STATE_ENABLED = 1;
    private static int STATE_DISABLED = 2;

    /**
     * Holds STATE_ENABLED for series throttling or STATE_DISABLED for plain mode, where each
     * higher sequence notifies.
     */
    private int showState;
    private int soundState;
    /**
     * Current step [low, high) of each series; the starting {1,1} means the first value at or
     * above 1 advances the step and passes.
     */
    private int[] showRange = {1,1};
    private int[] soundRange = {1,1};

    /**
     * Last sequence seen in plain mode, starting at 0, so any positive first sequence passes.
     */
    private int lastShowValue = 0;
    private int lastSoundValue = 0;

    public SequenceNotifier(ChatThreadObject chatThreadObject) {
        initStateFlags(chatThreadObject);
    }

    public boolean checkIfSound(int currentValueSeq, String threadId) {

        Logg.logError("TESTER", "checkIfSound");

        // Plain mode example: 7 after 5 passes; 5 after 7 fails and resets the baseline to 5, so a
        // following 6 passes again.
        if (soundState == STATE_DISABLED) {
            if (currentValueSeq <= lastSoundValue) {
                lastSoundValue = currentValueSeq;
                return false;
            }

            lastSoundValue = currentValueSeq;
            return true;
        }

        // The series must be non-empty, since its last entry becomes the wrap size, and range ends
        // are matched as exact entries of the list.
        ArrayList<Integer> alertFreqs;
        int modVal;

        //get alert frequencies for the thread
        alertFreqs = UserSettingsHandler.getInstance().getSettings().getSoundSeries(threadId);

        //reduce value to container
        modVal = getValueWithReset(currentValueSeq, alertFreqs.get(alertFreqs.size()-1));
        // Example with series [1,5,10] and range {1,1}: 1 moves the range to {1,5} and passes; 3
        // stays inside and fails; 5 moves to {5,10} and passes; 10 wraps to 0, falls below 5,
        // drops back to {1,1} and passes; 11 wraps to 1 and moves to {1,5} again.
        if (modVal < soundRange[0]) {
            soundRange[0] = alertFreqs.get(0);
            soundRange[1] = alertFreqs.get(0);
            return true;

        } else if (modVal >= soundRange[1]) {
            //new range
            while (modVal >= soundRange[1]) {
                // Walks forward one series step at a time until the value is below the range end,
                // so a jump across several steps still gives a single true.
                int index = alertFreqs.indexOf(soundRange[1]);
                if (alertFreqs.size() >= index + 2 && index >= 0) {
                    soundRange[1] = alertFreqs.get(index + 1);
                    soundRange[0] = alertFreqs.get(index);
                } else {
                    //reset
                    soundRange[1] = alertFreqs.get(0);
                    soundRange[0] = alertFreqs.get(0);
                    // A range end missing from the series, such as the starting 1 when the series
                    // lacks 1, resets to the first entry and passes at once; a range end that is
                    // the last entry resets and the loop steps forward again from the first entry.
                    if (index < 0) {
                        return true;
                    }
                }
            }

            return true;
        }

        return false;
    }

    public boolean checkIfShow(int currentValueSeq, String threadId) {

        Logg.logError("TESTER", "checkIfShow");

        if (showState == STATE_DISABLED) {
            if (currentValueSeq <= lastShowValue) {
                lastShowValue = currentValueSeq;
                return false;
            }

            lastShowValue = currentValueSeq;
            return true;
        }

        ArrayList<Integer> alertFreqs;
        int modVal;

        //get alert frequencies for the thread
        alertFreqs = UserSettingsHandler.getInstance().getSettings().getStatusBarSeries(threadId);

        //reduce value to container
        modVal = getValueWithReset(currentValueSeq, alertFreqs.get(alertFreqs.size()-1));
        // Same stepping as checkIfSound, applied to the status bar series and showRange.
        if (modVal < showRange[0]) {
            showRange[0] = alertFreqs.get(0);
            showRange[1] = alertFreqs.get(0);
            return true;

        } else if (modVal >= showRange[1]) {
            //new range
            while (modVal >= showRange[1]) {
                int index = alertFreqs.indexOf(showRange[1]);
                if (alertFreqs.size() >= index + 2 && index >= 0) {
                    showRange[1] = alertFreqs.get(index + 1);
                    showRange[0] = alertFreqs.get(index);
                } else {
                    //reset
                    showRange[1] = alertFreqs.get(0);
                    showRange[0] = alertFreqs.get(0);
                    if (index < 0) {
                        return true;
                    }
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Values below the container pass through unchanged; otherwise the remainder is returned, so
     * with container 10, 7 stays 7, 10 gives 0 and 23 gives 3.
     */
    private int getValueWithReset(int seq, int container) {
        if (seq < container) return seq;
        int result = (seq % container);
        Logg.logError("TESTER", "getValueWithReset result : "+result);
        return result;
    }

    /**
     * Direct threads, groups absent from the dictionary and groups that are neither auto nor
     * public use plain mode for both checks; eligible groups switch a check to throttled only if
     * the matching series exists for the thread.
     */
    private void initStateFlags(ChatThreadObject chatThreadObject) {
        if (!chatThreadObject.isGroupThread()) {
            showState = STATE_DISABLED;
            soundState = STATE_DISABLED;
        } else {
            DictionaryChatGroup dictionaryChatGroup = ChatGroupDictionaryController.getInstance().getGroup(chatThreadObject.threadId);
            if (dictionaryChatGroup != null && (dictionaryChatGroup.isAuto() || dictionaryChatGroup.isPublic())) {
                soundState = UserSettingsHandler.getInstance().getSettings().hasSoundSeries(chatThreadObject.threadId) ? STATE_ENABLED : STATE_DISABLED;
                showState = UserSettingsHandler.getInstance().getSettings().hasStatusBarSeries(chatThreadObject.threadId) ? STATE_ENABLED : STATE_DISABLED;
            } else {
                showState = STATE_DISABLED;
                soundState = STATE_DISABLED;
            }
        }
    }

    /**
     * Debug text with the show range on the first line and the sound range on the second.
     */
    public String describeRanges() {
        String out = "";
        out += Integer.toString(showRange[0]) + " : " + Integer.toString(showRange[1]) + "\n";
        out += Integer.toString(soundRange[0]) + " : " + Integer.toString(soundRange[1]) + "\n";

        return out;
    }
}
