/*
 * Holds one dictionary entry stored through ObjectBox.
 */
package com.cylerex.translate.repository.box.collins

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

/**
 * Only entryContent must be given; an id of 0 makes ObjectBox assign a new id when the entry is
 * stored.
 */
@Entity
data class Entry(

    var dictionaryCode: String? = null,
    var entryLabel: String? = null,
    var entryContent: String,
    var entryUrl: String? = null,
    var format: String? = null,
    var entryId: String? = null,





    @Id
    var id :Long=0L,
    var day:String?=null,
    var date: Date? = null,

)
