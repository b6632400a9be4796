/*
 * Reads free storage on the Timer thread, divides it by 1000, rounds to two decimals and posts it
 * to the activity's label with " GB". Example: 52718 gives 52.72.
 */
package com.ixnezo.vicam;

import java.util.TimerTask;

import util.Storage;

class StorageCheckTask extends TimerTask {

    final CameraActivity activity;

    StorageCheckTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        double gbAvailable = Storage.getFreeMemory()/1000f;

        gbAvailable = ((double)Math.round(gbAvailable*100)/100);

        // A negative reading leaves the label unchanged.
        if(gbAvailable < 0) { return; }
        final double gbShown= gbAvailable;
        if (activity == null){
            return;
        }

        activity.runOnUiThread(() ->
                activity.storageInfo.setText(""+gbShown+" GB")
        );
    }
}
