/*
 * A once-per-second countdown that runs after an event is logged. It reads and writes the host's
 * fields directly, but every tick posts its work to the host's UI thread, so the counter, labels
 * and extra-second field are only touched there. The constructor decides the path: a null activity
 * sends every run to the fragment branch.
 */
package com.ixnezo.vicam;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TimerTask;

import util.Log;

/**
 * Ticks once per second. It shows the remaining event seconds on the acting team's counter, then
 * hides both counters and cancels itself at zero. A RecordFragment host (runForFragment) also gets
 * a toast at zero.
 */
class BookmarkCountdownTask extends TimerTask {
    /**
     * Null when the task is built for a fragment; run() uses that to choose the path.
     */
    final CameraActivity activity;
    /**
     * Null when the task is built for a CameraActivity.
     */
    private final RecordFragment fragment;

    BookmarkCountdownTask(CameraActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    BookmarkCountdownTask(RecordFragment fragment)
    {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (activity == null) {
            runForFragment();
            return;
        }

        // Posted because the task runs on the Timer's thread, while the views and counters belong
        // to the UI thread.
        activity.runOnUiThread(() -> {

            // Seconds added by taps on the counter are folded in once and then cleared, so each
            // tap counts only once. Example: a tick shows 3 and leaves 2; a tap sets the label to
            // 8; the next tick adds 5, shows 7 and leaves 6.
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

                // The decrement comes after the display, so a start of 5 shows 5, 4, 3, 2, 1 and
                // hides the counters on the sixth tick.
                activity.bookmarkRemainSec--;

            } else {
                activity.containerRemainCounterHome.setVisibility(View.GONE);
                activity.containerRemainCounterGuest.setVisibility(View.GONE);
                // Cancels only this task; the shared Timer and its other tasks keep running.
                cancel();
            }
        });
    }

    private void runForFragment()
    {
        // While the fragment is detached, the tick does nothing and does not count down, and the
        // task stays scheduled.
        if(fragment.getActivity()==null)
            return;
        fragment.getActivity().runOnUiThread(() -> {
            // This branch never adds tapped extra seconds; it only counts down.
            if (fragment.bookmarkRemainSec > 0)
            {
                Log.d("Remaining time: ", fragment.bookmarkRemainSec + "s");
                if (fragment.eventHome)
                {
                    fragment.textRemainCounterHome.setText(fragment.bookmarkRemainSec + "");
                    fragment.containerRemainCounterHome.setVisibility(View.VISIBLE);
                }
                else
                {
                    fragment.textRemainCounterGuest.setText(fragment.bookmarkRemainSec + "");
                    fragment.containerRemainCounterGuest.setVisibility(View.VISIBLE);
                }
                fragment.bookmarkRemainSec--;
            }
            else
            {
                fragment.containerRemainCounterHome.setVisibility(View.GONE);
                fragment.containerRemainCounterGuest.setVisibility(View.GONE);
                Toast t = Toast.makeText(fragment.getActivity(), R.string.highlight_video_saved, Toast.LENGTH_LONG);
                t.getView().setBackgroundResource(R.drawable.rounded_corner_green);
                TextView v = (TextView) t.getView().findViewById(android.R.id.message);
                v.setTextColor(Color.WHITE);
                t.show();
                // Inside the lambda, this still means the task, so here the countdown itself ends.
                this.cancel();
            }
        });
    }
}
