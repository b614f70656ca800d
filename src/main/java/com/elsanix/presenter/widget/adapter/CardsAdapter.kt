/*
 * Shows one row per card with its title and offers a close button only on the message card.
 * Closing removes the card locally, then tells the owner through closedMessage.
 */
package com.elsanix.presenter.widget.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elsanix.R
import com.elsanix.data.model.Card
import com.elsanix.data.model.Message
import kotlinx.android.synthetic.main.model_card.view.*

class CardsAdapter : RecyclerView.Adapter<ArticleAdapter.Holder>() {

    var models: List<Card>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var closedMessage: (() -> Unit)? = null

    // The list is empty until models is set.
    override fun getItemCount() = models?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ArticleAdapter.Holder(LayoutInflater.from(parent.context).inflate(R.layout.model_card, parent, false))

    override fun onBindViewHolder(holder: ArticleAdapter.Holder, position: Int) {
        val card = models!![position]
        holder.itemView.title.text = card.title
        holder.itemView.close.visibility = if (card is Message) View.VISIBLE else View.GONE
        holder.itemView.close.setOnClickListener {
            // The minus builds a new list without this card, and assigning it runs the setter,
            // which redraws the rows.
            models = models!! - card
            closedMessage?.invoke()
        }
    }
}
