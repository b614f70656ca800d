/*
 * Builds the list for the cards screen on subscription, in a fixed order: the message until it is
 * closed, the top places, one card per city, one card per saved note, and the new-list action
 * last.
 */
package com.elsanix.data

import android.content.Context
import com.elsanix.R
import com.elsanix.data.model.Action
import com.elsanix.data.model.Card
import com.elsanix.data.model.City
import com.elsanix.data.model.Custom
import com.elsanix.data.model.Message
import com.elsanix.data.model.Places
import io.reactivex.Single
import javax.inject.Inject

class CardsInteractor @Inject constructor(private val context: Context, private val storage: Storage, private val pref: AppPreferences) {

    fun getCards() = Single.fromCallable {
        val cards = mutableListOf<Card>()
        if (!pref.isCardClosed) {
            cards += Message(context.getString(R.string.message))
        }
        cards += Places(context.getString(R.string.top_places), storage.articles.filter { it.top })
        // Articles without a city are left out. groupBy keeps cities in order of first appearance,
        // so Riga comes before Cesis when a Riga article comes first.
        storage.articles.filter { it.city.isNotEmpty() }.groupBy { it.city }.forEach { (city, places) -> cards += City(city, Places(city, places)) }
        // lines() always returns at least one element, so "Trip\nTickets\nMap" gives the title
        // Trip with the tasks Tickets and Map.
        pref.notes.forEach { note -> note.lines().let { cards += Custom(it[0], it.drop(1)) } }
        cards += Action(context.getString(R.string.new_list))
        cards
    }

    fun setCardClosed() {
        pref.isCardClosed = true
    }
}
