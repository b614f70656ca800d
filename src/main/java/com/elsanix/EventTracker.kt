/*
 * Sends each event to the Android log as an info line tagged EventTracker; the named helpers only
 * fix the event text.
 */
package com.elsanix

import android.util.Log

/** Writes the app's events to the log. */
object EventTracker {

    fun track(event: String) = Log.i("EventTracker", event)

    fun trackCardPopupClose() = track("card_popup_close")

    /**
     * A null card logs as "card null".
     */
    fun trackCard(card: Any?) = track("card ${card?.javaClass?.simpleName}")

    fun onFavorite() = track("favorite")

    fun trackFullVersionArticle() = track("full_version_article")
}
