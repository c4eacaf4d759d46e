/*
 * Kotlin property delegate that keeps a Long in AppPreferences.prefs under the property's name and
 * returns defaultValue for a missing key.
 */
package app.links;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class LongPrefDelegate implements ReadWriteProperty<AppPreferences, Long> {
    public final long defaultValue;

    public LongPrefDelegate(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Long getValue(AppPreferences appPreferences, KProperty<?> property) {
        return Long.valueOf(appPreferences.prefs.getLong(property.getName(), this.defaultValue));
    }

    @Override
    public void setValue(AppPreferences appPreferences, KProperty<?> property, Long value) {
        // Unboxing throws if a null Long is passed in.
        long longValue = value.longValue();
        // The disk write from apply() is asynchronous; the in-memory value changes at once.
        appPreferences.prefs.edit().putLong(property.getName(), longValue).apply();
    }
}
