// Stand-in for the Android support library's Fragment: the framework's android.app.Fragment, so the
// framework runs lifecycle, arguments and back stack (its getFragmentManager() is the framework's).
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
