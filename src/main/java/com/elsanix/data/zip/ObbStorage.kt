/*
 * Opens the expansion zip once, on first access, and serves entries from it. streamPage takes page
 * urls, while contains takes raw entry names.
 */
package com.elsanix.data.zip

import android.content.Context
import com.elsanix.data.AppPreferences
import java.io.File
import java.util.zip.ZipFile
import javax.inject.Inject
import javax.inject.Singleton

/** The guide: the expansion file `main.<versionCode>.<package>.obb` in the OBB folder. */
@Singleton
class ObbStorage @Inject constructor(private val context: Context, private val pref: AppPreferences) {

    private val zip by lazy {
        // With versionCode 1 and package com.elsanix the file is main.1.com.elsanix.obb, the name
        // the tests write.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        ZipFile(File(context.obbDir, "main.$version.${context.packageName}.obb"))
    }

    /**
     * Returns null when no entry matches.
     */
    fun streamPage(url: String) = zip.getEntry(pref.createPathPage(url))?.let { zip.getInputStream(it) }

    fun contains(path: String) = zip.getEntry(path) != null
}
