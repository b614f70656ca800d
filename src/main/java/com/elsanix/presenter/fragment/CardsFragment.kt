/*
 * Loads cards from the interactor into a RecyclerView and opens a different screen depending on
 * which type of card is tapped. The cards are reloaded on every resume, and each emission replaces
 * the adapter's models. Injection runs in onCreate, so the interactor is ready by onViewCreated.
 * The host activity is cast to MainControllerCallbacks for places and search, so it must implement
 * that interface.
 */
package com.elsanix.presenter.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.elsanix.App
import com.elsanix.EventTracker
import com.elsanix.NoteActivity
import com.elsanix.R
import com.elsanix.TasksActivity
import com.elsanix.data.CardsInteractor
import com.elsanix.data.model.Action
import com.elsanix.data.model.City
import com.elsanix.data.model.Custom
import com.elsanix.data.model.Places
import com.elsanix.presenter.annotation.Layout
import com.elsanix.presenter.annotation.Title
import com.elsanix.presenter.base.BaseFragment
import com.elsanix.presenter.controller.MainControllerCallbacks
import com.elsanix.presenter.widget.adapter.CardsAdapter
import com.elsanix.presenter.widget.adapter.RecyclerItemClickListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_cards.view.*

@Layout(layout = R.layout.fragment_cards)
@Title(title = R.string.lists)
class CardsFragment : BaseFragment(), MainControllerCallbacks {

    @Inject
    lateinit var interactor: CardsInteractor

    val adapter = CardsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any use of interactor, since reading the lateinit field earlier throws
        // UninitializedPropertyAccessException.
        App.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view.recyclerView.layoutManager = LinearLayoutManager(activity)
        this.view.recyclerView.adapter = adapter

        // Closing the card popup records the event and then tells the interactor to mark the card
        // closed.
        adapter.closedMessage = {
            EventTracker.trackCardPopupClose()
            interactor.setCardClosed()
        }

        this.view.recyclerView.addOnItemTouchListener(RecyclerItemClickListener(context!!, object : RecyclerItemClickListener.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                debounceAction {
                    // Models are null before the first load, so item is null, the tap is still
                    // tracked, and no branch opens a screen.
                    val item = adapter.models?.get(position)
                    EventTracker.trackCard(item)
                    // A City card takes the same route as a Places card, but passes its own
                    // places.
                    if (item is Places) {
                        (activity as MainControllerCallbacks).openTopPlaces(item)
                    } else if (item is Custom) {
                        TasksActivity.open(activity!!, item)
                    } else if (item is Action) {
                        NoteActivity.open(activity!!)
                    } else if (item is City) {
                        (activity as MainControllerCallbacks).openTopPlaces(item.places)
                    }
                }
            }
        }))
    }

    private fun refresh() {
        // Errors are only printed, so the adapter keeps showing the models it already had.
        val d = interactor.getCards()
                .subscribe({ adapter.models = it }, { it.printStackTrace() })

        subscribe(d)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means returning from another screen shows the current cards.
        refresh()
    }

    override fun openSearch() {
        (activity as MainControllerCallbacks).openSearch()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.cards, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The search item is consumed by the return true below, and any other id falls through
            // to the superclass.
            R.id.action_search -> openSearch()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }
}
