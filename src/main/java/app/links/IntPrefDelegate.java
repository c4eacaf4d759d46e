/*
 * Kotlin property delegate that stores an Int in AppPreferences.prefs, keyed by the property's
 * name. Reads fall back to defaultValue when the key is absent.
 */
package app.links;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class IntPrefDelegate implements ReadWriteProperty<AppPreferences, Integer> {
    public final int defaultValue;

    public IntPrefDelegate(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Integer getValue(AppPreferences appPreferences, KProperty<?> property) {
        return Integer.valueOf(appPreferences.prefs.getInt(property.getName(), this.defaultValue));
    }

    @Override
    public void setValue(AppPreferences appPreferences, KProperty<?> property, Integer value) {
        // Unboxing throws if a null Integer is passed in.
        int intValue = value.intValue();
        // apply() changes memory immediately and writes to disk asynchronously.
        appPreferences.prefs.edit().putInt(property.getName(), intValue).apply();
    }
}
