// Stand-in for the Android support library's PreferenceFragmentCompat: a support Fragment that reads a
// preference XML (PreferenceScreen, PreferenceCategory, Preference, CheckBoxPreference elements) and
// shows one row per preference in a scrolling list.
package android.support.v7.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceFragmentCompat extends Fragment {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final List<Preference> preferences = new ArrayList<>();

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rootKey is always null here, where the support library passes the fragment argument
        // that names a nested screen, if one is set.
        onCreatePreferences(savedInstanceState, null);
    }

    /** Adds every element of the XML but the PreferenceScreen root as a preference. */
    public void addPreferencesFromResource(int preferencesResId) {
        try (XmlResourceParser parser = getResources().getXml(preferencesResId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Every PreferenceScreen element is skipped, nested ones too, so a nested screen's
                // children appear inline in the list rather than behind one row that opens them,
                // as in the library.
                if (event == XmlPullParser.START_TAG && !"PreferenceScreen".equals(parser.getName())) {
                    preferences.add(new Preference(parser.getName(), attribute(parser, "key"), attribute(parser, "title"),
                            attribute(parser, "summary"), Boolean.parseBoolean(attribute(parser, "defaultValue"))));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read preferences " + preferencesResId, e);
        }
    }

    /** An android: attribute as text, with a resource reference (e.g. @string/x) resolved. */
    private String attribute(XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(ANDROID_NS, name, 0);
        if (id == 0) {
            return parser.getAttributeValue(ANDROID_NS, name);
        }
        TypedValue value = new TypedValue();
        getResources().getValue(id, value, true);
        return value.coerceToString().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (Preference preference : preferences) {
            list.addView(preference.createView(context));
        }
        ScrollView view = new ScrollView(context);
        view.addView(list);
        return view;
    }

    public Preference findPreference(CharSequence key) {
        for (Preference preference : preferences) {
            if (TextUtils.equals(key, preference.key)) {
                return preference;
            }
        }
        return null;
    }
}
