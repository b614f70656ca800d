/*
 * The navigation calls that fragments make on their activity; only openInApp has no empty default.
 */
package com.elsanix.presenter.controller

import com.elsanix.data.model.Places

interface MainControllerCallbacks {

    fun openArticle(id: Long) {}

    fun openSearch() {}

    fun openTopPlaces(places: Places) {}

    fun openInApp(source: String)
}
