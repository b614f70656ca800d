package com.elsanix.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.elsanix.data.entity.Article

object MapsMeUtils {

    /** Shows the article's point, with its title, in the maps app. */
    fun openMap(activity: Activity, article: Article?) {
        // Without an article nothing opens.
        article ?: return
        val point = "${article.lat},${article.lon}"
        // Old Town at 56.95,24.1 gives geo:56.95,24.1?q=56.95,24.1(Old%20Town). The encoding turns
        // the space into %20.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$point?q=$point(${Uri.encode(article.title)})")))
    }
}
