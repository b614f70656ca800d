/*
 * Drives the article screen in Robolectric against the OBB that Guide writes. It covers page
 * loading through the WebView client, the bookmark heart, the map item, link routing and the
 * locked page. Each test opens an article from a fresh MainActivity and checks what the screen
 * starts or shows.
 */
package com.elsanix

import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.WebView
import android.widget.ImageView
import com.elsanix.activity.ImageActivity
import com.elsanix.activity.InAppActivity
import com.elsanix.presenter.fragment.CardsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ArticleTest : Guide() {

    private lateinit var activity: MainActivity
    private val webview get() = activity.findViewById<WebView>(R.id.webview)
    private val client get() = shadowOf(webview).webViewClient

    /** Opens the article as a tap does, and lets the page start as the WebView would. */
    private fun open(id: Long) {
        activity = start()
        activity.openArticle(id)
        idle()
        client.onPageStarted(webview, "file:///$id.html", null)
        idle()
    }

    /**
     * Fetches a page the way the WebView would, through the client's request interception; a url
     * the client does not serve makes the !! throw.
     */
    private fun read(url: String) = client.shouldInterceptRequest(webview, url)!!.data.reader().readText()

    @Test
    fun articleShowsItsPageWithTheAppsScriptStyleAndFontAndUpStepsBack() {
        open(1)
        // The default font size of 16 is expected to reach the page as a script url, matching
        // currentFontSizeValue.
        assertEquals("javascript:document.getElementsByTagName('body')[0].style.fontSize = '16px';void(0)", shadowOf(webview).lastLoadedUrl)
        assertEquals("Old Town", activity.title())
        assertEquals("<h1>Page 1</h1>", read("file:///1.html"))
        assertTrue(read("file:///article.js").contains("function setPurchased()"))
        assertTrue(read("file:///article.css").contains("body.purchased"))

        // With two history entries, the first Up is expected to go back inside the WebView, and
        // the second to leave the article for the cards screen.
        shadowOf(webview).pushEntryToHistory("file:///1.html")
        shadowOf(webview).pushEntryToHistory("file:///2.html")
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertEquals(1, shadowOf(webview).goBackInvocations)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is CardsFragment)
    }

    @Test
    fun heartTogglesTheBookmarkAndItsIconAndOnlyTheFirstShowsTheToast() {
        open(1)
        val pref = App.getAppComponent().preferences()
        // Three taps toggle the bookmark on, off and on again, and the icon follows each state.
        // Only the first tap shows a toast, because showLikeToast's flag is set once.
        for (saved in listOf(true, false, true)) {
            assertTrue(activity.menu().findItem(R.id.action_like).isVisible)
            activity.menu().performIdentifierAction(R.id.action_like, 0)
            idle()
            assertEquals(saved, "1" in pref.bookmarks)
            assertEquals(if (saved) R.drawable.ic_heart_filled else R.drawable.ic_menu_heart, shadowOf(activity.menu().findItem(R.id.action_like).icon).createdFromResId)
        }
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Saved to bookmarks", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mapShowsOnlyWithCoordinatesAndOpensThePoint() {
        open(2)
        // Article 2 has no coordinates, so isValid is false and the map item stays hidden.
        assertFalse(activity.menu().findItem(R.id.action_map).isVisible)
        open(1)
        activity.menu().performIdentifierAction(R.id.action_map, 0)
        // The space in the title is encoded as %20 inside the geo query.
        assertEquals(Uri.parse("geo:56.95,24.1?q=56.95,24.1(Old%20Town)"), nextStarted().data)
    }

    @Test
    fun linksGoToTheirAppOrScreenAndOnlyPagesOfTheObbLoad() {
        open(1)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"))
        // Registering a handler for the web intent lets it start, so the test can read it back.
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo())
        assertTrue(client.shouldOverrideUrlLoading(webview, "https://example.org/"))
        assertEquals(web.data, nextStarted().data)

        assertTrue(client.shouldOverrideUrlLoading(webview, "file:///img/castle.png"))
        val image = Robolectric.buildActivity(ImageActivity::class.java, nextStarted()).setup().get()
        assertNotNull((image.content() as ImageView).drawable)

        // 2.html exists in the OBB, so the WebView may load it; 9.html does not, so the client
        // consumes that link.
        assertFalse(client.shouldOverrideUrlLoading(webview, "file:///2.html"))
        assertTrue(client.shouldOverrideUrlLoading(webview, "file:///9.html"))
        // With activity checking on, the first tel link finds no handler but is still consumed;
        // once a dial handler exists, the dial intent starts.
        shadowOf(app).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webview, "tel:+371123"))
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:+371123"))
        shadowOf(app.packageManager).addResolveInfoForIntent(dial, ResolveInfo())
        assertTrue(client.shouldOverrideUrlLoading(webview, "tel:+371123"))
        assertEquals(Intent.ACTION_DIAL, nextStarted().action)
    }

    @Test
    fun lockedPageOpensThePurchaseWhichTheStandInLeavesUnpaid() {
        open(2)
        // A #locked fragment on a finished page is expected to open InAppActivity.
        client.onPageFinished(webview, "file:///2.html#locked")
        val purchase = Robolectric.buildActivity(InAppActivity::class.java, nextStarted()).setup().get()
        // The purchase comes back unpaid, so the toast shows and premium stays false.
        purchase.content().performClick()
        assertEquals("The purchase was not paid", ShadowToast.getTextOfLatestToast())
        assertFalse(App.getAppComponent().preferences().isPremium)
    }
}
