// Stand-in for the Android design library's BottomNavigationMenuView: the row of item buttons inside a
// BottomNavigationView.
package android.support.design.internal;

import android.content.Context;
import android.widget.LinearLayout;

public class BottomNavigationMenuView extends LinearLayout {
    /** Label shifting is not drawn here; the field exists because callers switch it off by reflection. */
    private boolean mShiftingMode = true;

    public BottomNavigationMenuView(Context context) {
        super(context);
    }
}
