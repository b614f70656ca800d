/*
 * Decodes one image from the OBB and shows it full screen; ObbStorage maps the url extra to an
 * entry path.
 */
package com.elsanix.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import com.elsanix.data.Storage

/** Shows an image of the OBB. */
class ImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val stream = Storage.getInstance(this).obb.streamPage(intent.getStringExtra("url")!!)
        // With no such entry the stream is null and the view stays empty; use closes the stream
        // once decoding ends.
        setContentView(ImageView(this).apply { setImageBitmap(stream?.use { BitmapFactory.decodeStream(it) }) })
    }

    companion object {
        fun open(context: Context, url: String) = context.startActivity(Intent(context, ImageActivity::class.java).putExtra("url", url))
    }
}
