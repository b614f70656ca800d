package com.elsanix.presenter.annotation

/**
 * BaseFragment inflates this. A fragment without it fails in onCreateView.
 */
annotation class Layout(val layout: Int)

annotation class Title(val title: Int)

/** The screen shows Up. */
annotation class Back
