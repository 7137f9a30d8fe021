/*
 * Holds a word-book list reply; success defaults to code equalling 1000, and data to an empty
 * list.
 */
package com.cylerex.translate.repository.net.wordbook

data class WordBooks(
    var code: Int,
    var message: String,
    var success: Boolean = code == 1000,
    var data: List<WordBook> = ArrayList()
)
