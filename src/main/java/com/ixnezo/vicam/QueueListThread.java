package com.ixnezo.vicam;

import android.util.Log;
import android.view.View;

/**
 * Thread class that loads the user's games into {@link MyVideosFragment}
 * and refreshes its list view afterwards.
 */
class QueueListThread extends Thread {
    /**
     * Loads games for the fragment off the UI thread, then refreshes its list and the empty-list
     * label.
     */
    private final MyVideosFragment fragment;

    QueueListThread(MyVideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            fragment.updateQueueList();

            // Checked again after loading, since the fragment may have been detached meanwhile.
            if (fragment.getActivity() == null) {
                return;
            } else {
                fragment.getActivity().runOnUiThread(() -> {
                    //Updating view in UI thread.
                    fragment.adapter.notifyDataSetChanged();
                    // The label is shown only when the adapter has no rows after the refresh.
                    if (fragment.listView.getAdapter().getCount() == 0) {
                        fragment.noVideos.setVisibility(View.VISIBLE);
                    } else {
                        fragment.noVideos.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("GAME LIST", "Loading games failed", e);
        }
    }
}
