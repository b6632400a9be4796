/*
 * Advances the game clock on the host's UI thread from CameraActivity.startTime. A pending
 * milisecondOffset shifts startTime so the clock lands on that value. While timerPaused is set,
 * the offset is reset to pausedTime on each tick, which holds the clock still.
 */
package com.ixnezo.vicam;

import java.util.TimerTask;

class GameClockTask extends TimerTask {
    final
    CameraActivity activity;

    GameClockTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {

            long millisecondsCurrent = System.currentTimeMillis();

            if (activity.timerPaused) {
                activity.milisecondOffset = activity.pausedTime * 1000;
            }

            long timeRun = millisecondsCurrent - activity.startTime;


            // The shift sets startTime to now minus the offset. This tick still shows the old
            // timeRun, and the next tick shows the offset. Example: an offset of 600000 at timeRun
            // 0 puts startTime 600000 ms back, so 200 ms later the clock reads 10:00.
            if (activity.milisecondOffset != -1L) {
                //Shift start time so that the clock shows the offset
                long milisForNewTime = activity.milisecondOffset - timeRun;
                activity.startTime -= milisForNewTime;
            } else if (activity.milisecondOffset == 0) {
                activity.startTime = System.currentTimeMillis();
            }

            if (!activity.timerPaused) {
                activity.milisecondOffset = -1L;
            }
            activity.updateTimer(timeRun);
        });
    }
}
