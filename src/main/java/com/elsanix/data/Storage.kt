/*
 * Parses the article index out of the OBB the first time articles is used and keeps the list for
 * the component's life; getById scans that list in order.
 */
package com.elsanix.data

import android.content.Context
import com.elsanix.App
import com.elsanix.data.entity.Article
import com.elsanix.data.zip.ObbStorage
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Singleton

/** The guide's index, `articles.json` in the OBB. */
@Singleton
class Storage @Inject constructor(val obb: ObbStorage) {

    val articles by lazy {
        // A missing index makes the !! throw on that first use.
        val json = obb.streamPage("file:///articles.json")!!.reader().use { JSONObject(it.readText()) }.getJSONArray("articles")
        List(json.length()) {
            json.getJSONObject(it).run {
                // A missing city reads as an empty string and missing coordinates read as 0.0,
                // which Article treats as having no location.
                Article(getLong("id"), getString("title"), optString("city"), optDouble("lat", 0.0), optDouble("lon", 0.0), optBoolean("top"))
            }
        }
    }

    fun getById(id: Long) = articles.find { it.id == id }

    companion object {
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context?): Storage = App.getAppComponent().storage()
    }
}
