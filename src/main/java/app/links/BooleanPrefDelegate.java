/*
 * Kotlin property delegate that stores a Boolean in AppPreferences.prefs under the delegated
 * property's own name, and returns defaultValue when that key has never been written.
 */
package app.links;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class BooleanPrefDelegate implements ReadWriteProperty<AppPreferences, Boolean> {
    public final boolean defaultValue;

    public BooleanPrefDelegate(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Boolean getValue(AppPreferences appPreferences, KProperty<?> property) {
        return Boolean.valueOf(appPreferences.prefs.getBoolean(property.getName(), this.defaultValue));
    }

    @Override
    public void setValue(AppPreferences appPreferences, KProperty<?> property, Boolean value) {
        // Unboxing throws if a null Boolean is passed in.
        boolean booleanValue = value.booleanValue();
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // read sees the new value.
        appPreferences.prefs.edit().putBoolean(property.getName(), booleanValue).apply();
    }
}
