/*
 * Turns field values supplied by a subclass into either a string map or a JSON-like text. Both
 * outputs call fillPostData into a fresh TreeMap, so keys come out in ascending string order and
 * null values are dropped. The text form recurses through lists and nested instances via
 * printValue.
 */
package base.tv.q2e;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Deprecated
public abstract class AbstractPostData {

    /**
     * Null values are left out of the map.
     */
    public Map<String, String> getPostDataMap() {
        // TreeMap sorts the keys, so the result is in alphabetical key order whatever order
        // fillPostData puts them in.
        Map<String, Object> usedFieldValues = new TreeMap<String, Object>();
        fillPostData(usedFieldValues);
        Map<String, String> result = new TreeMap<String, String>();

        for (Map.Entry<String, Object> entry : usedFieldValues.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                result.put(entry.getKey(), value.toString());
            }
        }
        return result;
    }

    public String getPostData_OLD_STRING() {
        StringBuilder sb = new StringBuilder(100);
        sb.append("{");
        Map<String, Object> usedFieldValues = new TreeMap<String, Object>();
        fillPostData(usedFieldValues);
        // Counts only non-null values so the comma is left off after the last printed entry; for
        // example a=1, b=null, c="x" gives size 2 and the text {"a" :1, "c" :"x"}.
        int size = usedFieldValues.size() - Collections.frequency(usedFieldValues.values(), null);
        int counter = 0;
        for (Map.Entry<String, Object> entry : usedFieldValues.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            counter++;
            sb.append("\"").append(entry.getKey()).append("\" :");
            printValue(sb, value);
            if (counter < size) {
                sb.append(", ");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Lists become bracketed, comma-separated renderings of their elements; nested
     * AbstractPostData objects render as their own braced text; dates and strings are quoted;
     * everything else uses toString.
     */
    private void printValue(StringBuilder sb, Object value) {
        if (value == null) {
            return;
        } else if (value instanceof List<?>) {
            sb.append("[");

            List<?> list = (List<?>) value;
            int linePos = 0;
            int size = list.size();
            for (Object object : list) {
                printValue(sb, object);
                linePos++;
                if (linePos < size) {
                    sb.append(", ");
                }
            }
            sb.append("]");
        } else if (value instanceof AbstractPostData) {
            sb.append(((AbstractPostData) value).getPostData_OLD_STRING());
        } else if (value instanceof Date) {
            // A new formatter on each call means no SimpleDateFormat instance is shared, since
            // that class is not thread-safe; it formats in the JVM default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sb.append("\"");
            sb.append(format.format((Date) value));
            sb.append("\"");
        } else if (value instanceof String) {
            sb.append("\"").append(value.toString()).append("\"");
        } else {
            sb.append(value.toString());
        }
    }

    /**
     * Put one entry per field to send; both outputs skip a null value, so optional fields can
     * always be put.
     */
    protected abstract void fillPostData(Map<String, Object> stringFieldMap);
}
