// Stand-in for the Android support library's AppCompatActivity: a plain framework Activity with the
// support-only entry points the app calls, both backed by the framework's own action bar and fragments.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * The action bar facade; it reaches the framework's bar only when used, so it also works
     * after requestWindowFeature(FEATURE_NO_TITLE), when there is no bar.
     */
    public ActionBar getSupportActionBar() {
        // Never null, unlike AppCompat, which returns null when the window has no action bar.
        return new ActionBar(this);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
