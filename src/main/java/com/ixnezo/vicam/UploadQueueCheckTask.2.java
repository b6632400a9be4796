package com.ixnezo.vicam;

import android.view.View;

import java.util.TimerTask;

import util.Connectivity;

/**
 * Refreshes the upload queue badge once a second. While there is no connectivity the badge is left
 * in its last state.
 */
class UploadQueueCheckTask extends TimerTask
{
    private final RecordFragment fragment;
    UploadQueueCheckTask(RecordFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if(fragment.getActivity()==null)return;

        if(!Connectivity.isConnected(fragment.getContext()))
            return;

        fragment.getActivity().runOnUiThread(() -> {
            fragment.prefs.getFloat("last_upload_percentage", -1);


            // The queue is read with a limit of 100, so the badge shows at most that many items.
            int queueSize = fragment.uploadQueueManager.getUploadQueue(100).size();

            if(queueSize>0&&Connectivity.isConnected(fragment.getContext())) {

                fragment.containerUploadQueueProgress.setVisibility(View.VISIBLE);
                fragment.textUploaQueueItems.setVisibility(View.VISIBLE);
                fragment.textUploaQueueItems.setText(queueSize+"");
            }
            else {
                fragment.containerUploadQueueProgress.setVisibility(View.GONE);
                fragment.textUploaQueueItems.setVisibility(View.GONE);
            }
        });
    }
}
