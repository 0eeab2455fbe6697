/*
 * Drives one time bar: a time label plus three tick icons, of which setAckStatus shows at most
 * one.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.ViewHolder;

import android.view.View;
import android.widget.TextView;

import com.valrenia.core.R;

class TimeBarHolder{
    int layoutRes = R.layout.chat_timebar;

    /**
     * Set once at construction; when it is false, setAckStatus leaves every tick hidden.
     */
    private final boolean showTicks;
    private TextView timeText;
    private View singleTick, doubleTick, pendingTick;

    TimeBarHolder(View timeBar ,boolean showTicks){
        this.showTicks = showTicks;
        singleTick = timeBar.findViewById(R.id.tick_single);
        doubleTick = timeBar.findViewById(R.id.tick_double);
        pendingTick = timeBar.findViewById(R.id.tick_pending);
        timeText = (TextView) timeBar.findViewById(R.id.tv_time);
    }

    public void setTime(String time) {
        timeText.setText(  time);
    }

    // 0 = pending, 1 = single tick, 2 and 3 = double tick
    public void setAckStatus(int ackStatus) {
        // All ticks are hidden first, so a status change never leaves the previous icon showing. A
        // status outside 0 to 3 ends with no tick shown.
        singleTick.setVisibility(View.GONE);
        doubleTick.setVisibility(View.GONE);
        pendingTick.setVisibility(View.GONE);

        if(!showTicks) return;

        switch (ackStatus) {
            case 3:
                doubleTick.setVisibility(View.VISIBLE);
                break;
            case 2:
                doubleTick.setVisibility(View.VISIBLE);
                break;
            case 1:
                singleTick.setVisibility(View.VISIBLE);
                break;
            case 0:
                pendingTick.setVisibility(View.VISIBLE);
                break;
        }
    }
}
