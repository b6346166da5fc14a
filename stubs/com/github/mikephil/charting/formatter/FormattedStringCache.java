/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.formatter;

import java.text.Format;
import java.util.HashMap;
import java.util.Map;

/** Formats a value once per key and keeps the string. */
public class FormattedStringCache {

    public static class Generic<K, V> {
        private final Format format;
        private final Map<K, String> cache = new HashMap<K, String>();

        public Generic(Format format) {
            this.format = format;
        }

        public String getFormattedValue(V value, K key) {
            String formatted = cache.get(key);
            if (formatted == null) {
                formatted = format.format(value);
                cache.put(key, formatted);
            }
            return formatted;
        }
    }
}
