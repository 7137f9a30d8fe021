/*
 * Holds one word book entry as carried in the WordBooks and Dictinaries lists.
 */
package com.cylerex.translate.repository.net.wordbook

data class WordBook(
    var id: Int,
    var name: String,
    var url: String,
    var word_count: Int
)
