/*
 * Hosts one fragment at a time in the container and serves as the callbacks the fragments call to
 * move on. Articles and place lists replace the current screen on the back stack, while search and
 * purchase start new activities. A search starts this same activity again with a "search" extra,
 * and that extra picks the search screen when the activity is created.
 */
package com.elsanix

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.elsanix.activity.InAppActivity
import com.elsanix.data.model.Places
import com.elsanix.presenter.controller.MainControllerCallbacks
import com.elsanix.presenter.fragment.ArticleFragment
import com.elsanix.presenter.fragment.CardsFragment
import com.elsanix.presenter.fragment.PlacesFragment
import com.elsanix.presenter.fragment.SearchFragment
import kotlinx.android.synthetic.main.activity_main.*

/** Shows the cards, or the search screen when [openSearch] starts it. */
class MainActivity : AppCompatActivity(), MainControllerCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // Runs only on a fresh start. After recreation the fragment manager restores the current
        // screen itself, and replacing it here would throw away that screen and its state.
        if (savedInstanceState == null) {
            val fragment = if (intent.hasExtra("search")) SearchFragment() else CardsFragment()
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
    }

    // The back stack lets Back return to the previous screen. The first screen is not on it, so
    // BaseFragment shows Up there only when the screen has @Back.
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
    }

    override fun openArticle(id: Long) {
        EventTracker.track("article $id")
        show(ArticleFragment().apply { arguments = Bundle().apply { putLong("id", id) } })
    }

    override fun openSearch() {
        EventTracker.track("search")
        startActivity(Intent(this, MainActivity::class.java).putExtra("search", true))
    }

    override fun openTopPlaces(places: Places) = show(PlacesFragment.create(places))

    override fun openInApp(source: String) = InAppActivity.open(this, source)

    /** Up that the screen leaves alone goes back. */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
