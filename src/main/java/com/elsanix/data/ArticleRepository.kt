/*
 * Wraps Storage and the bookmark set in RxJava sources that do their work only when subscribed.
 */
package com.elsanix.data

import com.elsanix.data.entity.Article
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import javax.inject.Inject

class ArticleRepository @Inject constructor(private val storage: Storage, private val pref: AppPreferences) {

    /**
     * An unknown id makes the Maybe complete empty instead of emitting.
     */
    fun article(id: Long) = Maybe.fromCallable<Article> { storage.getById(id) }

    fun articles() = Single.fromCallable { storage.articles }

    /**
     * Case is ignored, so "old" finds "Old Town".
     */
    fun search(query: String) = articles().map { list -> list.filter { it.title.contains(query, true) } }

    fun isBookmark(id: Long) = Single.fromCallable { id.toString() in pref.bookmarks }

    /**
     * Because this is a set, adding an id that is already there changes nothing.
     */
    fun addBookmark(id: Long) = Completable.fromAction { pref.bookmarks = pref.bookmarks + id.toString() }

    fun removeBookmark(id: Long) = Completable.fromAction { pref.bookmarks = pref.bookmarks - id.toString() }
}
