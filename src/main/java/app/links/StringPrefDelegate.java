/*
 * Stores a String property of AppPreferences in the preferences held by its prefs field, with the
 * property's name as the key. Reads fall back to the default given to the constructor.
 */
package app.links;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class StringPrefDelegate implements ReadWriteProperty<AppPreferences, String> {
    /**
     * Returned whenever the key has no stored value.
     */
    public final String defaultValue;

    public StringPrefDelegate(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override // kotlin.properties.ReadWriteProperty
    public String getValue(AppPreferences appPreferences, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(appPreferences, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        // A property that was never written reads back as defaultValue.
        return appPreferences.prefs.getString(property.getName(), this.defaultValue);
    }

    @Override // kotlin.properties.ReadWriteProperty
    public void setValue(AppPreferences appPreferences, KProperty<?> property, String value) {
        Intrinsics.checkNotNullParameter(appPreferences, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        // Each assignment opens its own editor and applies one putString under the property's
        // name.
        appPreferences.prefs.edit().putString(property.getName(), value).apply();
    }
}
