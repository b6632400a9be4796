// Stand-in for the Android support library's Preference: one row of a PreferenceFragmentCompat (title
// and summary; a CheckBoxPreference row keeps its boolean in the default SharedPreferences).
package android.support.v7.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Preference {
    /** XML element name: Preference, CheckBoxPreference or PreferenceCategory. */
    private final String type;
    final String key;
    private final CharSequence title;
    private final boolean defaultValue;
    private CharSequence summary;
    private TextView summaryView;
    private CheckBox checkBox;
    private OnPreferenceClickListener listener;

    Preference(String type, String key, CharSequence title, CharSequence summary, boolean defaultValue) {
        this.type = type;
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.defaultValue = defaultValue;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary;
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        this.listener = listener;
    }

    /** Builds this preference's row; a category is a header without summary or click. */
    View createView(Context context) {
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        if ("PreferenceCategory".equals(type)) {
            titleView.setPadding(pad, pad, pad, pad / 2);
            return titleView;
        }
        titleView.setTextSize(16);
        summaryView = new TextView(context);
        summaryView.setText(summary);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(titleView);
        texts.addView(summaryView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if ("CheckBoxPreference".equals(type)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            checkBox = new CheckBox(context);
            checkBox.setChecked(prefs.getBoolean(key, defaultValue));
            checkBox.setClickable(false);
            checkBox.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(key, checked).apply());
            row.addView(checkBox);
        }
        row.setOnClickListener(v -> {
            if (checkBox != null) {
                checkBox.toggle();
            }
            if (listener != null) {
                // The listener's boolean result is ignored here; in the support library, true ends
                // the click before a fragment or intent set on the preference is started, and this
                // stub has neither.
                listener.onPreferenceClick(this);
            }
        });
        return row;
    }

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }
}
