// Stand-in for the Android support library's FragmentManager: a thin wrapper over the framework's.
package android.support.v4.app;

import android.os.Bundle;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment getFragment(Bundle bundle, String key) {
        return (Fragment) manager.getFragment(bundle, key);
    }
}
