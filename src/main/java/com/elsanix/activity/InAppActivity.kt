/*
 * Shows a single buy button that asks BillingService for a purchase. When the purchase is paid, it
 * records premium in the preferences and closes. The source extra names the screen that opened it,
 * for the log.
 */
package com.elsanix.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.Toast
import billing.BillingService
import com.elsanix.App
import com.elsanix.EventTracker
import com.elsanix.R

/** Offers premium, bought through the billing service. */
class InAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val buy = Button(this)
        buy.setText(R.string.buy)
        setContentView(buy)
        buy.setOnClickListener {
            BillingService.purchase { paid ->
                EventTracker.track("purchase from ${intent.getStringExtra("source")}, paid: $paid")
                // An unpaid result leaves the flag alone and keeps the screen open, so the user
                // can try again after the toast.
                if (paid) {
                    App.getAppComponent().preferences().isPremium = true
                    finish()
                } else {
                    Toast.makeText(this, R.string.not_paid, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        fun open(activity: Activity, source: String) = activity.startActivity(Intent(activity, InAppActivity::class.java).putExtra("source", source))
    }
}
