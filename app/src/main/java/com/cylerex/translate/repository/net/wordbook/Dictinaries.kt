/*
 * Wraps a list of WordBook entries that is empty by default.
 */
package com.cylerex.translate.repository.net.wordbook

data class Dictinaries(
    var books: List<WordBook> = ArrayList()
)
