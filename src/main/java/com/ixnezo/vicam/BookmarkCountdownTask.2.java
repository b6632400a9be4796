package com.ixnezo.vicam;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.TimerTask;

import util.Log;

/**
 * Shows the seconds left next to the team's button, then hides the counters, shows a toast and
 * cancels only this task.
 */
class BookmarkCountdownTask extends TimerTask
{
    private final RecordFragment fragment;
    BookmarkCountdownTask(RecordFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(fragment.getActivity()==null)
            return;
        fragment.getActivity().runOnUiThread(() -> {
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
                // The count is decremented after it is shown, so starting at 5 displays 5 down to
                // 1 and finishes on the sixth tick.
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
                this.cancel();
            }
        });
    }
}
