// Stand-in for the Android support library's ActionBar, as returned by
// AppCompatActivity.getSupportActionBar(): hide() hides the framework's action bar if the window has one.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {
    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    public void hide() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar != null) {
            bar.hide();
        }
    }
}
