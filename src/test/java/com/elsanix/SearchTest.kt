package com.elsanix

import android.support.v7.widget.SearchView
import android.view.View
import com.elsanix.presenter.fragment.ArticleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SearchTest : Guide() {

    @Test
    fun searchListsAllArticlesNarrowsByTitleOpensOneAndCloses() {
        start().menu().performIdentifierAction(R.id.action_search, 0)
        val activity = start(nextStarted())
        assertEquals(listOf("Old Town", "Central Market", "Castle"), activity.rows())

        fun search() = activity.menu().findItem(R.id.action_search).actionView as SearchView
        search().setQuery("C", false)
        search().setQuery("CAST", false)
        assertEquals(3, activity.list().adapter!!.itemCount)
        idle()
        assertEquals(listOf("Castle"), activity.rows())
        activity.tap(0)
        assertEquals(3L, (activity.supportFragmentManager.findFragmentById(R.id.container) as ArticleFragment).arguments!!.getLong("id"))

        activity.onBackPressed()
        idle()
        search().findViewById<View>(R.id.search_close_btn).performClick()
        assertTrue(activity.isFinishing)
    }
}
