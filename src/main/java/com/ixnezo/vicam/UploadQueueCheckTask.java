/*
 * Polls the upload queue through the host's uploadQueueManager and shows its size on the host's
 * progress badge. The constructor chooses the host: a null activity sends every run to the
 * fragment branch. The queue read and the view changes run on the host's UI thread.
 */
package com.ixnezo.vicam;

import android.view.View;

import java.util.TimerTask;

import util.Connectivity;

/**
 * Runs every second. It shows the upload count only while items are queued and the device is
 * online. Offline, a CameraActivity host hides the badge; a RecordFragment host (runForFragment)
 * leaves it as it is.
 */
class UploadQueueCheckTask extends TimerTask {
    final
    CameraActivity activity;
    private final RecordFragment fragment;

    UploadQueueCheckTask(CameraActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    UploadQueueCheckTask(RecordFragment fragment)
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

        activity.runOnUiThread(() -> {

            // The count comes from getUploadQueue(100); an empty queue or no connection hides both
            // badge views.
            int uploadQueueSize = activity.uploadQueueManager.getUploadQueue(100).size();

            if (uploadQueueSize > 0 && Connectivity.isConnected(activity.context)) {
                activity.containerUploadQueueProgress.setVisibility(View.VISIBLE);
                activity.textUploadQueueItems.setVisibility(View.VISIBLE);
                activity.textUploadQueueItems.setText(uploadQueueSize + "");
            } else {
                activity.containerUploadQueueProgress.setVisibility(View.GONE);
                activity.textUploadQueueItems.setVisibility(View.GONE);
            }
        });
    }

    private void runForFragment()
    {
        // While the fragment is detached the run is skipped, and the task stays scheduled.
        if(fragment.getActivity()==null)return;

        // Checked before anything is posted, so an offline run does no UI work at all.
        if(!Connectivity.isConnected(fragment.getContext()))
            return;

        fragment.getActivity().runOnUiThread(() -> {
            fragment.prefs.getFloat("last_upload_percentage", -1);


            int queueSize = fragment.uploadQueueManager.getUploadQueue(100).size();

            // Connectivity is checked again on the UI thread, so a drop between the two checks
            // hides the badge.
            if(queueSize>0&&Connectivity.isConnected(fragment.getContext())) {

                fragment.containerUploadQueueProgress.setVisibility(View.VISIBLE);
                fragment.textUploadQueueItems.setVisibility(View.VISIBLE);
                fragment.textUploadQueueItems.setText(queueSize+"");
            }
            else {
                fragment.containerUploadQueueProgress.setVisibility(View.GONE);
                fragment.textUploadQueueItems.setVisibility(View.GONE);
            }
        });
    }
}
