/*
 * Builds the short "bookmark added" toast without showing it; the caller has to call show.
 */
package com.elsanix.presenter.widget.toast

import android.content.Context
import android.widget.Toast
import com.elsanix.R

@Suppress("FunctionName")
fun BookmarkToast(context: Context): Toast = Toast.makeText(context, R.string.bookmark_added, Toast.LENGTH_SHORT)
