/*
 * Holds one dictionary entry as a mutable data class: only entryContent is required, every other
 * field defaults to null, and id defaults to 0.
 */
package com.cylerex.translate.repository.box.collins

import java.util.Date

data class Entry(
    var dictionaryCode: String? = null,
    var entryLabel: String? = null,
    var entryContent: String,
    var entryUrl: String? = null,
    var format: String? = null,
    var entryId: String? = null,
    var id: Long = 0,
    var day: String? = null,
    var date: Date? = null
)
