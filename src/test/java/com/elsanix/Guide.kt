/*
 * Base class for the Robolectric tests. Before each test it writes a zip, named as ObbStorage
 * expects, into the app's OBB folder. It also offers helpers that start MainActivity, run the main
 * looper, read the toolbar and the list, and tap rows.
 */
package com.elsanix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Writes a small guide to the app's OBB folder and drives MainActivity as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class Guide {

    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun writeObb() {
        // Gives the app external storage, under which obbDir lives.
        ShadowEnvironment.addExternalDir("sdcard")
        // Version 1 and package com.elsanix match the name ObbStorage builds.
        val obb = File(app.obbDir, "main.1.com.elsanix.obb")
        ZipOutputStream(obb.outputStream()).use { zip ->
            fun put(name: String, data: ByteArray) = zip.putNextEntry(ZipEntry(name)).also { zip.write(data) }
            // Articles 1 and 2 share Riga, articles 1 and 3 are top places, and article 2 has no
            // coordinates.
            put("articles.json", ("""{"articles":[{"id":1,"title":"Old Town","city":"Riga","lat":56.95,"lon":24.1,"top":true},""" +
                    """{"id":2,"title":"Central Market","city":"Riga","top":false},""" +
                    """{"id":3,"title":"Castle","city":"Cesis","lat":57.31,"lon":25.27,"top":true}]}""").toByteArray())
            // Pages exist for ids 1 to 3 only, so 9.html is absent.
            for (id in 1..3) put("$id.html", "<h1>Page $id</h1>".toByteArray())
            // Any PNG serves as the image; the path is relative to the module directory that the
            // tests run in.
            put("img/castle.png", File("src/main/res/drawable/ic_heart_filled.png").readBytes())
        }
    }

    /** Runs what is due, a second on, past the taps' debounce. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    fun start(intent: Intent? = null): MainActivity =
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }

    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    fun MainActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    fun MainActivity.menu() = findViewById<Toolbar>(R.id.toolbar).menu

    fun Activity.content() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    fun MainActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Card rows hold a title view, while article rows are a TextView themselves; the elvis picks
     * whichever applies.
     */
    fun MainActivity.rows() = list().run {
        (0 until childCount).map { (getChildAt(it).findViewById<TextView>(R.id.title) ?: getChildAt(it) as TextView).text.toString() }
    }

    fun MainActivity.tap(position: Int) {
        val row = list().layoutManager!!.findViewByPosition(position)!!
        // A down and an up just inside the row's top-left corner make a single tap; idle then lets
        // the tap's work run.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            list().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.left + 1f, row.top + 1f, 0))
        }
        idle()
    }
}
