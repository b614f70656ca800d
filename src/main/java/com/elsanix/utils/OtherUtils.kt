package com.elsanix.utils

/**
 * Case-sensitive, so .PNG and .jpeg do not count.
 */
object OtherUtils {

    /** Whether [url] names a picture. */
    fun isPictUrl(url: String?) = url != null && (url.endsWith(".png") || url.endsWith(".jpg"))
}
