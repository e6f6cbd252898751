package app.views

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess

/**
 * The app's preferences store (session token, login data, language, touch-id and other flags),
 * kept in the app's private SharedPreferences, and the child-view lookup the hand-written view
 * bindings use. Every reader passes the default first and the key second and gets the stored
 * value back in the type it was saved with, or the default when the key holds nothing.
 */
object ViewFinder {

    private const val FILE = "com.pelnelio.scm.PREFERENCES"

    private fun prefs(): SharedPreferences = GlobalAccess.appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /** Stores the value under the key; a null value removes the key. */
    @JvmStatic
    fun put(value: Any?, key: String) {
        val editor = prefs().edit()
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The value stored under the key, or the default when there is none. */
    @JvmStatic
    fun get(default: Any?, key: String): Any? {
        val all = prefs().all
        return if (all.containsKey(key)) all[key] ?: default else default
    }

    @JvmStatic fun remove(key: String) = prefs().edit().remove(key).apply()

    @JvmStatic fun saveString(value: String?, key: String) = put(value, key)
    @JvmStatic fun putString(value: String?, key: String) = put(value, key)
    @JvmStatic fun putPrefString(value: String?, key: String) = put(value, key)
    @JvmStatic fun saveBoolean(value: Boolean, key: String) = put(value, key)
    @JvmStatic fun putBoolean(value: Boolean, key: String) = put(value, key)
    @JvmStatic fun putPrefBoolean(value: Boolean, key: String) = put(value, key)
    @JvmStatic fun saveFlag(value: Boolean, key: String) = put(value, key)
    @JvmStatic fun save(value: Any?, key: String) = put(value, key)
    @JvmStatic fun putValue(value: Any?, key: String) = put(value, key)
    @JvmStatic fun savePreference(value: Any?, key: String) = put(value, key)
    @JvmStatic fun putPref(value: Any?, key: String) = put(value, key)
    @JvmStatic fun setValue(value: Any?, key: String) = put(value, key)
    @JvmStatic fun removePreference(key: String) = remove(key)

    @JvmStatic fun loadString(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getValue(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getPreference(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun readPreference(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getStoredValue(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getFlag(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getStringPreference(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getSetting(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun readSetting(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getPrefBoolean(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getPrefString(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun getPref(default: Any?, key: String): Any? = get(default, key)
    @JvmStatic fun readValue(default: Any?, key: String): Any? = get(default, key)

    /** The text stored under the key, or "" when there is none. */
    @JvmStatic fun getString(key: String): String = get("", key)?.toString() ?: ""

    /** The text laid into a mask such as "(###) ###-####". */
    @JvmStatic fun applyMask(text: String, mask: String): String = UiHelper.applyMaskedText(text, mask)

    /**
     * The view with the id among the root's descendants (the root itself is not matched), or null:
     * each child is searched in turn, as generated view bindings do.
     */
    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? = lookup(root, id)

    private fun lookup(root: View, id: Int): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val found = root.getChildAt(i).findViewById<View>(id)
            if (found != null) return found
        }
        return null
    }

    /** The same lookup typed by the caller: findChildViewById<TextView>(root, id). */
    @JvmName("findTypedChildViewById")
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findChildViewById(root: View, id: Int): T? = lookup(root, id) as T?

    @JvmStatic fun find(root: View, id: Int): View? = lookup(root, id)
    @JvmStatic fun findView(root: View, id: Int): View? = lookup(root, id)
    @JvmStatic fun findChildView(root: View, id: Int): View? = lookup(root, id)
}
