/*
 * Persists app settings and session values in one private SharedPreferences file and exposes each
 * one as a Kotlin property backed by a delegate. Every property access reads from or writes to
 * that file, and the class keeps no cache of its own. The JSON delegates turn a value into a JSON
 * string with Gson and store it under the property's name. Reading parses that string back and
 * returns the default when the key is absent, empty or fails to parse. A few plain helper methods
 * write or read arbitrary keys in the same file, so their keys share one namespace with the
 * properties.
 */
package app.links

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tormevia.nmg.model.Options
import com.tormevia.nmg.model.PushReminder
import java.util.Date
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class AppPreferences(context: Context) {

    /**
     * Opened in private mode under a fixed file name. It is a public Java field because every
     * delegate reaches the store through thisRef.prefs.
     */
    @JvmField val prefs: SharedPreferences =
            context.getSharedPreferences("nmg_share", Context.MODE_PRIVATE)
    var token by StringPrefDelegate("")
    var fcmMessageShow by BooleanPrefDelegate(true)
    var categoryJsons by StringPrefDelegate("")
    var bubbleJsons by StringPrefDelegate("")
    var adHomeDataJson by StringPrefDelegate("")
    var adListDataJson by StringPrefDelegate("")
    var adArticleDataJson by StringPrefDelegate("")
    var adSearchDataJson by StringPrefDelegate("")
    var accessToken by StringPrefDelegate("")
    var refreshToken by StringPrefDelegate("")
    var expiredIn by IntPrefDelegate(0)
    var favorJsons by StringPrefDelegate("")
    var favorBgInfoJsons by StringPrefDelegate("")
    var thirdLogin by BooleanPrefDelegate(false)
    var dynamicLinkFirstOpen by BooleanPrefDelegate(true)
    var userId by StringPrefDelegate("0")
    var psuesoUserId by StringPrefDelegate("")
    /**
     * This and the other JSON-backed properties are keyed by their property names, so renaming a
     * property orphans its stored value and reads fall back to the default.
     */
    var regionCheckTimestamp by JsonDateProperty()
    var lotameEnabled by BooleanPrefDelegate(false)
    var uploadNotificationEnableTimestamp by JsonDateSecondProperty()
    var lastTimeRemindPush by LongPrefDelegate(-1L)
    var pushReminder by JsonPushReminderProperty()
    /**
     * The default set is one instance held by the delegate, so while nothing is stored, every read
     * returns that same object. Edits to a returned set reach storage only when the set is
     * assigned back.
     */
    var readId by JsonHashSetProperty(HashSet())
    /**
     * The property is nullable, so assigning null removes the key and later reads give false
     * again.
     */
    var newConsumeGuide by JsonBooleanProperty(false)
    var newItrialGuide by JsonBooleanSecondProperty(false)
    var adOption by JsonOptionsProperty()


    // Stores the value as JSON under the property's name; unreadable or missing values yield the default.
    private class JsonDateProperty(private val defaultValue: Date? = null) : ReadWriteProperty<AppPreferences, Date?> {

        // Dates are written as a quoted string with the date, the time to milliseconds and a
        // numeric zone offset. A stored string in any other shape fails to parse and reads as
        // null.
        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Date?) {
            // Android treats putString with a null value as removing the key, so the next read
            // finds nothing and returns the default.
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Date? {
            // The read uses getString outside the try, so a non-string value under this key, such
            // as one written by putBoolean, throws instead of falling back to the default.
            val json = thisRef.prefs.getString(property.name, null)
            // isEmpty covers both the null returned for a missing key and an empty stored string.
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                // Any parse failure, including malformed JSON, is swallowed and yields the
                // default.
                try {
                    gson.fromJson(json, Date::class.java)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    /**
     * It follows the same storage and parsing rules as JsonDateProperty, with its own Gson
     * instance, and backs a different key.
     */
    private class JsonDateSecondProperty(private val defaultValue: Date? = null) : ReadWriteProperty<AppPreferences, Date?> {

        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Date?) {
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Date? {
            val json = thisRef.prefs.getString(property.name, null)
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                try {
                    gson.fromJson(json, Date::class.java)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    /**
     * It follows the same pattern as the date delegate but maps a whole PushReminder object. Any
     * Date fields inside it use the pattern set on the builder.
     */
    private class JsonPushReminderProperty(private val defaultValue: PushReminder? = null) : ReadWriteProperty<AppPreferences, PushReminder?> {

        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: PushReminder?) {
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): PushReminder? {
            val json = thisRef.prefs.getString(property.name, null)
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                try {
                    gson.fromJson(json, PushReminder::class.java)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    private class JsonHashSetProperty(private val defaultValue: HashSet<String>? = null) : ReadWriteProperty<AppPreferences, HashSet<String>?> {

        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: HashSet<String>?) {
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): HashSet<String>? {
            val json = thisRef.prefs.getString(property.name, null)
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                try {
                    // The set is parsed with the raw HashSet class and an unchecked cast, so
                    // element types are not checked on read. Gson builds each JSON string element
                    // as a String.
                    gson.fromJson(json, HashSet::class.java) as HashSet<String>?
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    /**
     * It stores the flag as the JSON text true or false rather than as a preference boolean, so
     * calling getBoolean on this key would throw.
     */
    private class JsonBooleanProperty(private val defaultValue: Boolean? = false) : ReadWriteProperty<AppPreferences, Boolean?> {

        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Boolean?) {
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Boolean? {
            val json = thisRef.prefs.getString(property.name, null)
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                try {
                    gson.fromJson(json, Boolean::class.java)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    /**
     * It behaves the same as JsonBooleanProperty and backs newItrialGuide under its own key.
     */
    private class JsonBooleanSecondProperty(private val defaultValue: Boolean? = false) : ReadWriteProperty<AppPreferences, Boolean?> {

        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Boolean?) {
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Boolean? {
            val json = thisRef.prefs.getString(property.name, null)
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                try {
                    gson.fromJson(json, Boolean::class.java)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    /**
     * It maps Options to and from JSON with the same null, empty and parse-failure rules as the
     * other JSON delegates.
     */
    private class JsonOptionsProperty(private val defaultValue: Options? = null) : ReadWriteProperty<AppPreferences, Options?> {

        private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: Options?) {
            if (value == null)
                thisRef.prefs.edit().putString(property.name, null).apply()
            else
                thisRef.prefs.edit().putString(property.name, gson.toJson(value)).apply()
        }

        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): Options? {
            val json = thisRef.prefs.getString(property.name, null)
            return if (TextUtils.isEmpty(json)) {
                defaultValue
            } else {
                try {
                    gson.fromJson(json, Options::class.java)
                } catch (e: Exception) {
                    defaultValue
                }
            }
        }
    }

    /**
     * It writes one string under any key, including a key already used by a property above. It
     * returns before the disk write completes because apply is asynchronous, but later reads in
     * the same process see the value at once.
     */
    fun putString(
            key: String,
            value: String
    ) {
        val editor =
                prefs.edit()
        editor.putString(
                key,
                value
        )
        editor.apply()
    }

    /**
     * A missing key reads as an empty string, not null.
     */
    fun getPreference(key: String):String? {
       return prefs.getString(key,"")
    }

    /**
     * It stores a real preference boolean, so using a key that a JSON delegate also reads makes
     * that delegate's getString call throw.
     */
    fun putBoolean(
            key: String,
            value: Boolean
    ) {
        val editor =
                prefs.edit()
        editor.putBoolean(
                key,
                value
        )
        editor.apply()
    }

}
