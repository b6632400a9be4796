package com.ixnezo.vicam;

import android.view.View;

import java.util.TimerTask;

import util.Connectivity;

/**
 * Runs every second. It shows the upload count only while items are queued and the device is
 * online.
 */
class UploadQueueCheckTask extends TimerTask {
    final
    CameraActivity activity;

    UploadQueueCheckTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> {

            final float lastPercentage = activity.prefs.getFloat("last_upload_percentage", -1);
            // The queue is read with 100 passed, so the count shown may be capped by that value.
            int uploadQueueSize = activity.uploadQueueManager.getUploadQueue(100).size();

            if (uploadQueueSize > 0 && Connectivity.isConnected(activity.context)) {
                activity.containerUploadQueueProgress.setVisibility(View.VISIBLE);
                activity.textUploaQueueItems.setVisibility(View.VISIBLE);
                activity.textUploaQueueItems.setText(uploadQueueSize + "");
            } else {
                activity.containerUploadQueueProgress.setVisibility(View.GONE);
                activity.textUploaQueueItems.setVisibility(View.GONE);
            }
        });
    }
}
