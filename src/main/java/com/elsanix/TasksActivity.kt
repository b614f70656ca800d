/*
 * Shows a saved list's title in the bar and its tasks one per line in a plain TextView; both come
 * from the extras that open puts in.
 */
package com.elsanix

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.elsanix.data.model.Custom

class TasksActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // If the activity is started any other way, the tasks extra is missing and the !! throws.
        setContentView(TextView(this).apply { text = intent.getStringArrayListExtra("tasks")!!.joinToString("\n") })
    }

    companion object {
        /**
         * The tasks are copied into an ArrayList because the extra takes that type.
         */
        fun open(activity: Activity, custom: Custom) = activity.startActivity(Intent(activity, TasksActivity::class.java)
                .putExtra("title", custom.title).putStringArrayListExtra("tasks", ArrayList(custom.tasks)))
    }
}
