/*
 * Binds a replaceable list of articles to rows and forwards a tap on a row to one optional
 * listener; CardsAdapter reuses its plain holder.
 */
package com.elsanix.presenter.widget.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elsanix.data.entity.Article

/** Article titles in rows of [layout], a TextView. */
class ArticleAdapter(private val layout: Int) : RecyclerView.Adapter<ArticleAdapter.Holder>() {

    private var models = emptyList<Article>()
    private var listener: ((Article) -> Unit)? = null

    fun setArticleListener(listener: (Article) -> Unit) {
        this.listener = listener
    }

    fun setModels(models: List<Article>) {
        this.models = models
        // Every change redraws the whole list, since nothing is diffed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = models.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The inflated layout's root must be a TextView for the cast below.
        val article = models[position]
        (holder.itemView as TextView).text = article.title
        // The click handler captures this row's article, so binding a recycled view points it at
        // the new article; with no listener set, taps do nothing.
        holder.itemView.setOnClickListener { listener?.invoke(article) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
