/*
 * Persists push and account settings in one private SharedPreferences file and exposes them as
 * typed Prop objects whose get and set calls dispatch on a stored KClass to the typed helpers
 * below. Those helpers are synchronized on this object, and each setter writes only when the
 * stored value differs, returning whether it wrote. The preferences are opened lazily on first
 * access, so SSEnv.appContext must be set by then or the !! throws.
 */
package kr.co.sysavan.sspush

import android.content.Context
import android.content.SharedPreferences
import kotlin.jvm.JvmStatic
import kotlin.reflect.KClass

object SSPushPref {


    private const val PREF_NAME = "kr.co.sysavan.sspush"
    /**
     * The reified T is captured as a KClass because T is erased inside Prop, so the class is the
     * only runtime type information available for dispatch.
     */
    private inline fun <reified T : Any> prop(key: String) = Prop<T>(key, T::class)

    class Prop<T>(private val key: String, private val clasz: KClass<*>) {
        fun set(value: T): Boolean {
            // Kotlin assert only checks when JVM assertions are enabled; otherwise a mismatched
            // value fails at the cast in the chosen branch.
            assert(clasz.isInstance(value))
            // The result is the setter's change flag, so set returns false when the value was
            // already stored.
            return when (clasz) {
                String::class -> setPref(key, value as String)
                Float::class -> setPrefFloat(key, value as Float)
                Boolean::class -> setPrefBool(key, value as Boolean)
                Int::class -> setPrefInt(key, value as Int)
                Long::class -> setPrefLong(key, value as Long)
                else -> throw UnsupportedOperationException("Not yet implemented")
            }
        }

        // For String props the stored value (or "") is returned and defaultValue is not used
        fun get(defaultValue: T): T = when (clasz) {
            String::class -> getPref(key)
            Int::class -> getPrefInt(key, defaultValue as Int)
            Boolean::class -> getPrefBool(key, defaultValue as Boolean)
            Float::class -> getPrefFloat(key, defaultValue as Float)
            Long::class -> getPrefLong(key, defaultValue as Long)
            else -> throw UnsupportedOperationException("Not yet implemented")
        } as T
    }

    /**
     * Each key should keep one type, since SharedPreferences throws ClassCastException when a key
     * is read as a different type than it was written.
     */
    val pushEnabled = prop<Boolean>("push_enabled")
    val paidUser = prop<Boolean>("paid_user")
    val campaignId = prop<String>("campaign_id_int")
    val lastSyncTime = prop<Long>("last_sync_time")
    val lastFullSyncTime = prop<Long>("last_full_sync_time")

    val adAllowed = prop<Boolean>("is_ad_allowed")
    val adAllowedConfirmTimestamp = prop<Long>("ad_allowed_confirm_timestamp")
    val pinkfongUserId = prop<Long>("pinkfong_user_id")
    val membershipRgToken = prop<String>("membership_rg_token")

    /**
     * Lazy so the context is only needed at first use; the same instance is reused afterwards.
     */
    private val prefs by lazy {
        SSEnv.appContext?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)!!
    }

    // The setters compare against a default that differs from the new value, so they
    // write and return true only when the stored value actually changes
    @JvmStatic
    @Synchronized
    fun setPref(key: String, value: String): Boolean {
        // For value "a" the default is "NOTa", so an absent key reads "NOTa", differs from "a" and
        // is written.
        val stored = SSPushPref.prefs.getString(key, "NOT" + value)
        if (stored != value) {
            val editor = SSPushPref.prefs.edit()
            editor.putString(key, value)
            // apply updates the in-memory map at once and writes to disk asynchronously, so true
            // does not mean the disk write has finished.
            editor.apply()
            return true
        }
        return false
    }

    @JvmStatic
    @Synchronized
    fun getPref(key: String): String {
        // The elvis keeps the return non-null even though the platform getString result is typed
        // nullable.
        return SSPushPref.prefs.getString(key, "") ?: ""
    }

    @Synchronized
    fun getPrefFloat(key: String, defaultValue: Float): Float {
        return SSPushPref.prefs.getFloat(key, defaultValue)
    }

    @Synchronized
    fun setPrefFloat(key: String, value: Float): Boolean {
        // NaN never equals value, so an absent key always counts as a change (value + 1.0f equals
        // value once it is 2^24 or more).
        val stored = SSPushPref.prefs.getFloat(key, Float.NaN)
        if (stored != value) {
            val editor = SSPushPref.prefs.edit()
            editor.putFloat(key, value)
            editor.apply()
            return true
        }
        return false
    }

    @Synchronized
    fun getPrefInt(key: String, defaultValue: Int): Int {
        return SSPushPref.prefs.getInt(key, defaultValue)
    }

    @Synchronized
    fun setPrefInt(key: String, value: Int): Boolean {
        // For value 5 the default is 6; for Int.MAX_VALUE the sum wraps to Int.MIN_VALUE, which
        // still differs.
        val stored = SSPushPref.prefs.getInt(key, value + 1)
        if (stored != value) {
            val editor = SSPushPref.prefs.edit()
            editor.putInt(key, value)
            editor.apply()
            return true
        }
        return false
    }

    @Synchronized
    fun getPrefLong(key: String, defaultValue: Long): Long {
        return SSPushPref.prefs.getLong(key, defaultValue)
    }

    @Synchronized
    fun setPrefLong(key: String?, value: Long): Boolean {
        // Same scheme as setPrefInt; Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and still differs
        // from value.
        val stored = SSPushPref.prefs.getLong(key, value + 1)
        if (stored != value) {
            val editor = SSPushPref.prefs.edit()
            editor.putLong(key, value)
            editor.apply()
            return true
        }
        return false
    }

    @Synchronized
    fun getPrefBool(key: String, defaultValue: Boolean): Boolean {
        return SSPushPref.prefs.getBoolean(key, defaultValue)
    }

    @Synchronized
    fun setPrefBool(key: String, b: Boolean): Boolean {
        // Using the opposite of b as the default makes an absent key always count as a change.
        val stored = SSPushPref.prefs.getBoolean(key, !b)
        if (stored != b) {
            val editor = SSPushPref.prefs.edit()
            editor.putBoolean(key, b)
            editor.apply()
            return true
        }
        return false
    }
}
