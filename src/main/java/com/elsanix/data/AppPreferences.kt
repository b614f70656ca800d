/*
 * Wraps the private "guide" SharedPreferences in typed properties; each is read fresh on every
 * access and written asynchronously with apply. Notes are stored as one JSON array string, and
 * bookmarks as a set of article id strings.
 */
package com.elsanix.data

import android.content.Context
import android.net.Uri
import org.json.JSONArray
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppPreferences @Inject constructor(context: Context) {

    private val prefs = context.getSharedPreferences("guide", Context.MODE_PRIVATE)

    var isPremium
        get() = prefs.getBoolean("premium", false)
        set(value) = prefs.edit().putBoolean("premium", value).apply()

    /**
     * With nothing stored this gives "16px".
     */
    val currentFontSizeValue get() = "${prefs.getInt("font_size", 16)}px"

    var isCardClosed
        get() = prefs.getBoolean("card_closed", false)
        set(value) = prefs.edit().putBoolean("card_closed", value).apply()

    var bookmarks: Set<String>
        get() = prefs.getStringSet("bookmarks", emptySet())!!
        set(value) = prefs.edit().putStringSet("bookmarks", value).apply()

    var notes: List<String>
        get() = JSONArray(prefs.getString("notes", "[]")).let { a -> List(a.length()) { a.getString(it) } }
        set(value) = prefs.edit().putString("notes", JSONArray(value).toString()).apply()

    /** Runs [show] for the first bookmark only. */
    fun showLikeToast(show: () -> Unit) {
        // The flag is written before show runs, so show runs only once for the life of the stored
        // preferences.
        if (!prefs.getBoolean("like_toast", false)) {
            prefs.edit().putBoolean("like_toast", true).apply()
            show()
        }
    }

    /** `file:///1.html#locked` gives `1.html`. */
    fun createPathPage(url: String) = Uri.parse(url).path!!.removePrefix("/")
}
