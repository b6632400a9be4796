// Stand-in for the Android design library's BottomNavigationView: inflates the menu named by its `menu`
// attribute (declared in the app's attrs.xml) into one button per item, held by a
// BottomNavigationMenuView as child 0; a tap reports the item to the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.internal.BottomNavigationMenuView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

public class BottomNavigationView extends LinearLayout {
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int menuAttr = getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {menuAttr});
        int menuRes = a.getResourceId(0, 0);
        a.recycle();

        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        BottomNavigationMenuView menuView = new BottomNavigationMenuView(context);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Button button = new Button(context);
            button.setText(item.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    // Every tap reaches the listener and its boolean result is ignored, with no
                    // checked item kept; in the design library a false result leaves the item
                    // unselected.
                    listener.onNavigationItemSelected(item);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(menuView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
