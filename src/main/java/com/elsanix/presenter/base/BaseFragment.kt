/*
 * Gives every screen its layout, title and Up button from annotations, collects Rx subscriptions
 * so they are dropped with the view, and debounces taps. Subclasses must carry @Layout, while
 * @Title and @Back are optional.
 */
package com.elsanix.presenter.base

import android.os.Bundle
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elsanix.activity.InAppActivity
import com.elsanix.presenter.annotation.Back
import com.elsanix.presenter.annotation.Layout
import com.elsanix.presenter.annotation.Title
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Inflates @Layout, sets @Title, shows Up for @Back or a screen on the back stack. */
abstract class BaseFragment : Fragment() {

    private val disposables = CompositeDisposable()
    /**
     * Starting one interval back lets the very first action through even when elapsedRealtime is
     * still 0: 0 minus -500 is 500, which is not below the limit.
     */
    private var lastAction = -DEBOUNCE_MS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the subclasses' option menus take part in the toolbar.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(javaClass.getAnnotation(Layout::class.java).layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as AppCompatActivity
        javaClass.getAnnotation(Title::class.java)?.let { activity.setTitle(it.title) }
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(javaClass.isAnnotationPresent(Back::class.java) || fragmentManager!!.backStackEntryCount > 0)
    }

    fun subscribe(disposable: Disposable) = disposables.add(disposable)

    fun debounceAction(action: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        // A tap 300 ms after the last accepted one is ignored; only an accepted tap moves the
        // window.
        if (now - lastAction >= DEBOUNCE_MS) {
            lastAction = now
            action()
        }
    }

    open fun openInApp(source: String) = InAppActivity.open(activity!!, source)

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable when the view is created again.
        disposables.clear()
        super.onDestroyView()
    }

    private companion object {
        const val DEBOUNCE_MS = 500L
    }
}
