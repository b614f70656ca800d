package com.elsanix.data.model

import com.elsanix.data.entity.Article

/**
 * CardsAdapter shows only the title, and gives a close button to Message cards alone.
 */
open class Card(val title: String)

/** Shown until the user closes it. */
class Message(title: String) : Card(title)

class Places(title: String, val articles: List<Article>) : Card(title)

class City(title: String, val places: Places) : Card(title)

/** A list that the user saved. */
class Custom(title: String, val tasks: List<String>) : Card(title)

class Action(title: String) : Card(title)
