package com.elsanix.presenter.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.annotation.RawRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.elsanix.App
import com.elsanix.EventTracker
import com.elsanix.R
import com.elsanix.activity.ImageActivity
import com.elsanix.activity.InAppActivity
import com.elsanix.data.AppPreferences
import com.elsanix.data.ArticleRepository
import com.elsanix.data.Storage
import com.elsanix.data.entity.Article
import com.elsanix.data.zip.ObbStorage
import com.elsanix.presenter.annotation.Layout
import com.elsanix.presenter.base.BaseFragment
import com.elsanix.presenter.widget.toast.BookmarkToast
import com.elsanix.utils.MapsMeUtils
import com.elsanix.utils.OtherUtils

import java.io.InputStream

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_article.*

@Layout(layout = R.layout.fragment_article)
class ArticleFragment : BaseFragment() {

    @Inject lateinit var obbStorage: ObbStorage
    @Inject lateinit var pref: AppPreferences
    @Inject lateinit var repository: ArticleRepository

    private var likeToast: Toast? = null
    // Set only in onPageStarted when a local .html page begins. While it is null, updateToolbar
    // does nothing, the map item stays hidden and the bookmark item is not set up.
    var article: Article? = null
    private val TAG = this.javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fields above are injected here, before onViewCreated uses repository.
        App.getAppComponent().inject(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments bundle must exist, or the !! throws. If it has no "id" entry, getLong
        // gives 0.
        val disposable = repository.article(arguments!!.getLong("id"))
                .subscribe({ showArticle(it) }) { it.printStackTrace() }

        subscribe(disposable)

        // Passing true also clears cached files on disk, so every page and its resources are
        // requested again.
        webview.clearCache(true)
        webview?.settings?.also {
            it.domStorageEnabled = true
            it.javaScriptEnabled = true
        }

        webview.webViewClient = TgWebViewClient()

        // The back key is consumed only on ACTION_DOWN when the WebView has history. ACTION_UP and
        // other keys return false and go on to the host.
        webview.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN && webview.canGoBack()) {
                    webview.goBack()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    private fun showArticle(article: Article) {
        updateToolbar()
        webview.loadUrl(article.url)
        Log.e(TAG, article.url)
        // These calls may reach the page before the new URL has loaded. onPageFinished sends them
        // again once it has.
        if (App.getAppComponent().preferences().isPremium) {
            webview.loadUrl("javascript:setPurchased();void(0)")
        } else {
            webview.loadUrl("javascript:resetPurchased();void(0)")
        }
        updateFontSetting()
    }

    fun updateFontSetting() {
        val fontSize = App.getAppComponent().preferences().currentFontSizeValue
        webview?.apply {
            // The preference value is put into the script as text. It must already be a valid CSS
            // size with its unit, e.g. "18px".
            loadUrl("javascript:document.getElementsByTagName('body')[0].style.fontSize = '${fontSize}';void(0)")
        }
    }

    private fun updateToolbar() {
        article?.apply {
            // activity!! throws if the fragment is not attached. invalidateOptionsMenu leads to
            // onPrepareOptionsMenu running again, so the menu reflects the current article.
            activity!!.findViewById<Toolbar>(R.id.toolbar)?.title = title
            activity!!.invalidateOptionsMenu()
        }
    }

    fun createInject(url: String?): WebResourceResponse? {
        if (url == null) {
            return null
        }

        if (url.startsWith("file:///")) {
            if (url.endsWith("article.js")) {
                return createInjectFromResource(url, R.raw.js)
            } else if (url.endsWith("article.css")) {
                return createInjectFromResource(url, R.raw.style)
            } else {
                return createInjectFromStorage(url)
            }
        }
        return null
    }

    private fun createInjectFromResource(url: String, @RawRes rawResId: Int): WebResourceResponse? {
        val stream = context?.resources?.openRawResource(rawResId)
        return createInjectFromStream(url, stream)
    }

    private fun createInjectFromStorage(url: String): WebResourceResponse? {
        val stream = obbStorage.streamPage(url)
        return createInjectFromStream(url, stream)
    }

    // A null stream, such as a missing resource or page, gives null, so the WebView falls back to
    // its default handling.
    private fun createInjectFromStream(url: String, input: InputStream?): WebResourceResponse? {
        if (input != null) {
            // The MIME type is tried in three steps: the content resolver, then the file
            // extension, then a binary fallback. For example, ".../page.html" gets text/html from
            // the extension. The UTF-8 encoding is declared for every type.
            var mimeType: String? = activity!!.contentResolver.getType(Uri.parse(url))
            if (mimeType == null) {
                val extension = MimeTypeMap.getFileExtensionFromUrl(url)
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                if (mimeType == null) {
                    mimeType = "application/octet-stream"
                }
            }
            return WebResourceResponse(mimeType, "UTF-8", input)
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.article, menu)
    }

    override fun onResume() {
        super.onResume()
        if (App.getAppComponent().preferences().isPremium) {
            webview.loadUrl("javascript:setPurchased();void(0)")
            webview.loadUrl("javascript:setSections();void(0)")
        }
    }

    internal fun showLikeToast() {
        // The toast is built once on first use and reused after that. context!! requires the
        // fragment to be attached.
        if (likeToast == null) {
            likeToast = BookmarkToast(context!!)
        }

        likeToast?.show()
    }

    internal fun hideLikeToast() {
        likeToast?.cancel()
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        super.onPrepareOptionsMenu(menu)

        menu?.findItem(R.id.action_map)?.apply {
            // The map item is shown only for a valid article. A null article hides it.
            isVisible = article?.isValid ?: false
        }

        Log.e("tag", "LAT: " + article?.lat)

        article?.apply {
            // The heart item appears only after isBookmark emits, with a filled icon when the
            // article is saved. Each menu prepare adds another subscription and click listener.
            val disposable = repository.isBookmark(id)
                    .subscribe({ isSaved ->
                        menu?.findItem(R.id.action_like)?.apply {
                            isVisible = true
                            icon = ContextCompat.getDrawable(getContext()!!, if (isSaved) R.drawable.ic_heart_filled else R.drawable.ic_menu_heart)
                            setOnMenuItemClickListener {
                                applyLikeEvent(id, this)

                                true
                            }
                        }
                    }) { it.printStackTrace() }

            subscribe(disposable)
        }
    }

    // The saved state is read again from the repository instead of from the icon, so the toggle
    // follows stored data. Removing a bookmark hides the toast. Adding one tracks the event, and
    // the preferences decide through the callback whether the toast is shown.
    internal fun applyLikeEvent(id: Long, menuItem: MenuItem) {
        val disposable = repository.isBookmark(id)
                .subscribe({ like ->
                    if (like) {
                        val removeDisposable = repository.removeBookmark(id)
                                .subscribe({
                                    menuItem.icon = ContextCompat.getDrawable(getContext()!!, R.drawable.ic_menu_heart)
                                    hideLikeToast()
                                }) { it.printStackTrace() }

                        subscribe(removeDisposable)
                    } else {
                        val addDisposable = repository.addBookmark(id)
                                .subscribe({
                                    menuItem.icon = ContextCompat.getDrawable(getContext()!!, R.drawable.ic_heart_filled)
                                    EventTracker.onFavorite()
                                    App.getAppComponent().preferences().showLikeToast { showLikeToast() }
                                }) { it.printStackTrace() }

                        subscribe(addDisposable)

                    }
                }) { it.printStackTrace() }

        subscribe(disposable)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_map -> {
                onMap()
                true
            }
            android.R.id.home -> {
                // With no WebView history this returns false directly, without calling super.
                if (webview.canGoBack()) {
                    webview.goBack()
                    return true
                } else {
                    return false
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onMap() {
        MapsMeUtils.openMap(activity!!, article)
    }

    inner class TgWebViewClient : WebViewClient() {
        private val TAG = this.javaClass.simpleName

        @SuppressLint("SetJavaScriptEnabled")
        override fun onPageFinished(view: WebView?, url: String) {
            super.onPageFinished(view, url)
            // The view may already be gone when the callback arrives, so the synthetic property
            // can be null.
            if (webview == null) {
                return
            }

            if (App.getAppComponent().preferences().isPremium) {
                webview?.loadUrl("javascript:setPurchased();void(0)")
            } else {
                webview?.loadUrl("javascript:resetPurchased();void(0)")
            }
            webview?.loadUrl("javascript:setSections();void(0)")

            updateFontSetting()

            // A URL ending in "#locked" marks premium content. It is tracked, and the purchase
            // screen opens.
            if (url.endsWith("#locked")) {
                EventTracker.trackFullVersionArticle()
                InAppActivity.open(activity!!, "premium_purchase_article")
            }

            setSettings(url)
        }

        @SuppressLint("SetJavaScriptEnabled")
        private fun setSettings(url: String?) {
            // Picture pages get zoom, overview mode, a wide viewport and single-column layout. All
            // other pages use narrow columns with no zoom.
            val isPict = OtherUtils.isPictUrl(url)
            webview?.settings?.apply {
                setBuiltInZoomControls(isPict)
                domStorageEnabled = true
                javaScriptEnabled = true
                loadWithOverviewMode = isPict
                layoutAlgorithm = if (isPict) WebSettings.LayoutAlgorithm.SINGLE_COLUMN else WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                useWideViewPort = isPict
                setSupportZoom(isPict)
            }
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            // Settings are applied at both start and finish, so layout and zoom match the URL
            // being loaded.
            setSettings(url)

            // Article pages are named by their numeric id, e.g. ".../123.html"
            if (URLUtil.isFileUrl(url) && url.endsWith(".html")) {
                val pageId = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'))
                article = Storage.getInstance(context).getById(pageId.toLong())
                updateToolbar()
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            if (url != null) {
                // Network URLs are always consumed. They open in an outside app when one can
                // handle them, and are dropped otherwise.
                if (URLUtil.isNetworkUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    if (activity!!.packageManager.resolveActivity(intent, 0) != null) {
                        startActivity(intent)
                    }
                    return true
                } else if (URLUtil.isFileUrl(url) && (url.endsWith(".png") || url.endsWith(".jpg"))) {
                    Log.e("tag", url)
                    ImageActivity.open(activity!!, url)
                    return true
                } else if (url.startsWith("file:///") && url.endsWith(".html")) {
                    // A local page loads in place (false) only when obbStorage has its path.
                    // Otherwise the navigation is blocked.
                    return !obbStorage.contains(pref.createPathPage(url))
                } else if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse(url)
                    if (activity!!.packageManager.resolveActivity(intent, 0) != null) {
                        startActivity(intent)
                    }
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
            // Anything createInject does not serve falls back to the WebView's default loading.
            return createInject(url) ?: super.shouldInterceptRequest(view, url)
        }
    }
}
