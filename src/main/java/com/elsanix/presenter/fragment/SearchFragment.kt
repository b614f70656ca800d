/*
 * Shows article search results in a list and reruns the search as the user types in the toolbar
 * search box. Each text change is pushed into a subject that is debounced by 200 ms, and only then
 * does search query the repository and replace the adapter's models. The debounced stream and the
 * initial empty-query search are both set up in onViewCreated, so the repository must already be
 * injected in onCreate. Closing the search box finishes the host activity.
 */
package com.elsanix.presenter.fragment

import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.EditText

import com.elsanix.App
import com.elsanix.R
import com.elsanix.data.ArticleRepository
import com.elsanix.presenter.annotation.Back
import com.elsanix.presenter.annotation.Layout
import com.elsanix.presenter.base.BaseFragment
import com.elsanix.presenter.controller.MainControllerCallbacks
import com.elsanix.presenter.widget.adapter.ArticleAdapter
import com.elsanix.presenter.widget.decorator.SeparatorDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

@Back
@Layout(layout = R.layout.layout_recycler)
class SearchFragment : BaseFragment(), MainControllerCallbacks, SearchView.OnQueryTextListener {

    @Inject
    lateinit var repository: ArticleRepository

    private val TAG: String = javaClass.simpleName
    /**
     * A PublishSubject only delivers values emitted after a subscriber attaches, so text typed
     * before onViewCreated subscribes is not replayed.
     */
    private val searchSubject = PublishSubject.create<String>()
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    private val adapter = ArticleAdapter(R.layout.model_article)

    /**
     * The host activity must implement MainControllerCallbacks, or this cast throws
     * ClassCastException.
     */
    override fun openArticle(id: Long) {
        (activity as MainControllerCallbacks).openArticle(id)
    }

    override fun openInApp(source: String) {
        super.openInApp(source)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated uses the lateinit repository; reading
        // it earlier throws UninitializedPropertyAccessException.
        App.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.setRecycledViewPool(recycledViewPool)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
                SeparatorDecoration(
                        context!!,
                        ContextCompat.getColor(context!!, R.color.gainsboro),
                        1f,
                        context!!.resources.getDimension(R.dimen.normal)
                )
        )
        // Tapping a row passes that article's id to openArticle, which forwards it to the
        // activity.
        adapter.setArticleListener { openArticle(it.id) }
        recyclerView.adapter = adapter

        // debounce emits a query on the main thread only after 200 ms pass with no newer value, so
        // bursts of input collapse into one search.
        val searchSub = searchSubject
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(
                        { search(it) },
                        { it.printStackTrace() }
                )
        subscribe(searchSub)
        // Runs a search with an empty query as soon as the view exists, so the list is filled
        // before any typing.
        search(query = "")
    }

    /**
     * Each call makes a new subscription that hands its result list to the adapter, which takes
     * the place of the previous models, and prints any error.
     */
    private fun search(query: String) {
        val searchSub = repository
                .search(query)
                .subscribe(
                        { adapter.setModels(it) },
                        { it.printStackTrace() }
                )
        subscribe(searchSub)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        repository.articles().subscribe()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.search, menu)
        val menuItem = menu?.findItem(R.id.action_search)
        if (menuItem != null) {
            val searchView = menuItem.actionView as SearchView?
            searchView?.setOnQueryTextListener(this)

            val searchPlate = searchView?.findViewById<EditText>(R.id.search_src_text)
            searchPlate?.hint = context!!.getString(R.string.action_search)
            // The single-argument setTextAppearance exists from API 23, so older devices use the
            // overload that takes a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                searchPlate?.setTextAppearance(R.style.Guides_TextAppearance_Search)
            } else {
                searchPlate?.setTextAppearance(context!!, R.style.Guides_TextAppearance_Search)
            }

            // Returning true consumes the close event, so the SearchView's default close handling
            // is skipped and the host activity finishes instead.
            searchView?.setOnCloseListener {
                activity!!.finish()
                true
            }
        }
    }

    /**
     * Returning false leaves the submit to the SearchView's default handling, since results
     * already follow each text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Text changes go through the debounced subject, so a burst of typing runs one query.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        searchSubject.onNext(newText)
        return false
    }
}
