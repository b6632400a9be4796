/*
 * Polls from a Timer thread whether HomePageFragment's data has synchronized. Each tick moves to
 * the UI thread: on success it dismisses the sync dialog, stops the timer and loads the channel,
 * and once syncCounter reaches 40 it stops and shows the can't-sync dialog. The timer stops with
 * no dialog when the fragment has no activity.
 */
package com.ixnezo.vicam;

import connector.HttpConnector;

import java.util.Timer;
import java.util.TimerTask;

class SyncCheckTask extends TimerTask {
    final HomePageFragment fragment;
    final Timer syncTimer;

    SyncCheckTask(HomePageFragment fragment, Timer syncTimer) {
        this.fragment = fragment;
        this.syncTimer = syncTimer;
    }

    @Override
    public void run() {
        // Once the fragment has no activity there is nothing to call into, so the timer stops.
        if (fragment.getActivity() == null) {
            syncTimer.cancel();
            return;
        }

        fragment.getActivity().runOnUiThread(() -> {
            if (HttpConnector.isSynchronized(fragment.context)) {
                fragment.syncDialog.dismiss();
                syncTimer.cancel();
                fragment.loadChannel(null);
                fragment.syncCounter = 0;
            } else if (fragment.syncCounter >= 40) {
                fragment.syncDialog.dismiss();
                syncTimer.cancel();
                fragment.showCantSyncDialog();
            }
            fragment.syncCounter++;
        });
    }
}
