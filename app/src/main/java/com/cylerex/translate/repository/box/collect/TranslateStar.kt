/*
 * Holds a mutable data record: id defaults to 0, while historyId must always be given.
 */
package com.cylerex.translate.repository.box.collect

data class TranslateStar(
    var id: Long = 0,
    var historyId: Long,
)
