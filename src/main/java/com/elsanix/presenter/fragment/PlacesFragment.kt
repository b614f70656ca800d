/*
 * Lists the articles of a Places card and passes a tap on to the activity's openArticle. create
 * stores only the title and the article ids in the arguments, so the fragment can be rebuilt from
 * its bundle; the ids are resolved against Storage when the view is built.
 */
package com.elsanix.presenter.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.elsanix.R
import com.elsanix.data.Storage
import com.elsanix.data.model.Places
import com.elsanix.presenter.annotation.Layout
import com.elsanix.presenter.base.BaseFragment
import com.elsanix.presenter.controller.MainControllerCallbacks
import com.elsanix.presenter.widget.adapter.ArticleAdapter
import kotlinx.android.synthetic.main.layout_recycler.view.*

/** The articles of a Places or City card. */
@Layout(layout = R.layout.layout_recycler)
class PlacesFragment : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title comes from the card, not from a @Title annotation.
        activity!!.title = arguments!!.getString("title")
        val adapter = ArticleAdapter(R.layout.model_article)
        // Each id must still exist in Storage, or the !! throws. For Top places, ids 1 and 3 give
        // Old Town and Castle.
        adapter.setModels(arguments!!.getLongArray("ids")!!.map { Storage.getInstance(context).getById(it)!! })
        adapter.setArticleListener { (activity as MainControllerCallbacks).openArticle(it.id) }
        view.recyclerView.layoutManager = LinearLayoutManager(context)
        view.recyclerView.adapter = adapter
    }

    companion object {
        fun create(places: Places) = PlacesFragment().apply {
            arguments = Bundle().apply {
                putString("title", places.title)
                putLongArray("ids", places.articles.map { it.id }.toLongArray())
            }
        }
    }
}
