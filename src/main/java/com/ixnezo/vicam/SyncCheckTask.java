package com.ixnezo.vicam;

import connector.HttpConnector;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each timer tick hands the sync check to the UI thread, because it touches the dialog and views.
 */
class SyncCheckTask extends TimerTask {
    final HomePageFragment fragment;
    final Timer syncTimer;

    SyncCheckTask(HomePageFragment fragment, Timer syncTimer) {
        this.fragment = fragment;
        this.syncTimer = syncTimer;
    }

    @Override
    public void run() {
        // While the fragment has no activity the tick is skipped, but the timer keeps running.
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.getActivity().runOnUiThread(() -> {
            if (HttpConnector.isSynchronized(fragment.context)) {
                fragment.syncDialog.hide();
                syncTimer.cancel();
                fragment.loadChannel(null);
                fragment.syncCounter = 0;
            } else if (fragment.syncCounter >= 40) {
                fragment.syncDialog.hide();
                syncTimer.cancel();
                fragment.showCantSyncDialog();
            }
            // The counter also increments after success, which leaves it at 1.
            fragment.syncCounter++;
        });
    }
}
