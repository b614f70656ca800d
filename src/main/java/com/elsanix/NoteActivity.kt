/*
 * Lets the user type a note and, on save, appends its trimmed text to the stored notes list, which
 * CardsInteractor later turns into a custom card.
 */
package com.elsanix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_note.*

/** Writes a list: its first line is the title, the others its tasks. */
class NoteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)
        save.setOnClickListener {
            val text = note.text.trim()
            // Blank input is dropped, but the screen still closes.
            if (text.isNotEmpty()) {
                val pref = App.getAppComponent().preferences()
                // The setter rewrites the whole list, so the read, the append and the write have
                // to stay together.
                pref.notes = pref.notes + text.toString()
                EventTracker.track("note_saved")
            }
            finish()
        }
    }

    companion object {
        fun open(activity: Activity) = activity.startActivity(Intent(activity, NoteActivity::class.java))
    }
}
