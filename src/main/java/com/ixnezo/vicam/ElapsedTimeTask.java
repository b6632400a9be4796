/*
 * Drives the game clock: RecordFragment schedules this task every 200 ms, and each run moves to
 * the UI thread, measures time since the fragment's startTime and passes it to updateTimer. A
 * pending milisecondOffset (anything but -1) shifts startTime so the clock jumps to that value,
 * and while paused it is reset to the paused time each tick.
 */
package com.ixnezo.vicam;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask
{
    private final RecordFragment fragment;
    ElapsedTimeTask(RecordFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(fragment.getActivity()==null)return;
        fragment.getActivity().runOnUiThread(() -> {
            long currentTime = System.currentTimeMillis();

            if (fragment.timerPaused)
                fragment.milisecondOffset = fragment.pausedTime * 1000;

            long elapsed = currentTime - fragment.startTime;

            if (fragment.milisecondOffset != -1)
            {
                //calculate offsets
                long delta = fragment.milisecondOffset - elapsed;
                // E.g. offset 750000 with elapsed 10000 gives delta 740000, so startTime moves 740
                // s earlier and the next tick reads about 750000.
                fragment.startTime = fragment.startTime - delta;
            }
            else if (fragment.milisecondOffset == 0)//zastavit timer
            {
                fragment.startTime = System.currentTimeMillis();
            }

            if (!fragment.timerPaused)
                fragment.milisecondOffset = -1;

            // elapsed was computed before startTime moved, so the correction shows on the next
            // tick.
            fragment.updateTimer(elapsed);
        });
    }
}
