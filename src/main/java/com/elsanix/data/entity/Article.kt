package com.elsanix.data.entity

data class Article(val id: Long, val title: String, val city: String, val lat: Double, val lon: Double, val top: Boolean) {

    val url get() = "file:///$id.html"

    /** It has coordinates. */
    val isValid get() = lat != 0.0 || lon != 0.0
}
