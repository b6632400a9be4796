package com.ixnezo.vicam;

import android.view.View;

import java.util.TimerTask;

import util.Log;

/**
 * Ticks once per second. It shows the remaining event seconds on the acting team's counter, then
 * hides both counters and cancels itself at zero.
 */
class BookmarkCountdownTask extends TimerTask {
    final CameraActivity activity;

    BookmarkCountdownTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {

            // Adds the seconds tapped since the last tick once, then clears them, so each tap
            // counts only one time.
            activity.bookmarkRemainSec+= activity.aditionalWaitingTimeText;
            activity.aditionalWaitingTimeText = 0;
            if (activity.bookmarkRemainSec > 0) {
                Log.d("Remaining time: ", "" + activity.bookmarkRemainSec + "s");
                if (activity.eventHome) {
                    activity.textRemainCounterHome.setText("" + activity.bookmarkRemainSec);
                    activity.containerRemainCounterHome.setVisibility(View.VISIBLE);
                } else {
                    activity.textRemainCounterGuest.setText("" + activity.bookmarkRemainSec);
                    activity.containerRemainCounterGuest.setVisibility(View.VISIBLE);
                }

                activity.bookmarkRemainSec--;

            } else {
                activity.containerRemainCounterHome.setVisibility(View.GONE);
                activity.containerRemainCounterGuest.setVisibility(View.GONE);
                cancel();
            }
        });
    }
}
