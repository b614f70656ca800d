/*
 * Checks the cards screen built from the OBB that Guide writes: the card order, opening place
 * lists and articles, saving a note as a new card, and keeping a closed message closed after a
 * restart.
 */
package com.elsanix

import android.widget.Button
import com.elsanix.presenter.fragment.ArticleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CardsTest : Guide() {

    /**
     * The message comes first, then top places, the Riga and Cesis city cards, and New list last.
     */
    private val cards = listOf("Tap New list to keep your own lists of places", "Top places", "Riga", "Cesis", "New list")

    @Test
    fun startShowsTheCardsOfTheGuide() {
        val activity = start()
        assertEquals("Lists", activity.title())
        assertEquals(cards, activity.rows())
    }

    @Test
    fun placesAndCityCardsShowTheirArticlesThatOpen() {
        val activity = start()
        activity.tap(1)
        assertEquals("Top places", activity.title())
        assertEquals(listOf("Old Town", "Castle"), activity.rows())
        activity.tap(1)
        val article = activity.supportFragmentManager.findFragmentById(R.id.container) as ArticleFragment
        assertEquals(3L, article.arguments!!.getLong("id"))

        // The two backs leave the article, then the list, and return to the cards.
        activity.onBackPressed()
        activity.onBackPressed()
        idle()
        activity.tap(2)
        assertEquals(listOf("Old Town", "Central Market"), activity.rows())
    }

    @Test
    fun savedNoteComesBackAsACustomCardThatShowsItsTasks() {
        // Kept as a controller so the screen can be paused and resumed after the note closes.
        val cardsScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = cardsScreen.get().also { idle() }
        activity.tap(4)
        val note = Robolectric.buildActivity(NoteActivity::class.java, nextStarted()).setup().get()
        note.findViewById<android.widget.EditText>(R.id.note).setText("Trip\nTickets\nMap")
        note.findViewById<Button>(R.id.save).performClick()
        assertTrue(note.isFinishing)

        // Resuming is expected to reload the cards and put Trip at row 4, ahead of New list.
        cardsScreen.pause().resume()
        idle()
        assertEquals("Trip", activity.rows()[4])
        activity.tap(4)
        val tasks = Robolectric.buildActivity(TasksActivity::class.java, nextStarted()).setup().get()
        assertEquals("Trip", tasks.title)
        assertEquals("Tickets\nMap", (tasks.content() as android.widget.TextView).text)
    }

    @Test
    fun closedMessageStaysClosedAfterARestart() {
        start().list().getChildAt(0).findViewById<Button>(R.id.close).performClick()
        idle()
        // A fresh activity reads the closed flag from the preferences, so only the message is
        // gone.
        assertEquals(cards.drop(1), start().rows())
    }
}
