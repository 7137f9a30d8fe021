/*
 * ObjectBox entity for one definition row; id is supplied by the caller, and target may be absent.
 */
package com.cylerex.translate.repository.box.offline

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class DefinitionsTable (
    @Id(assignable = true) var id: Long = 0L,
    var word_id:Long,
    var speech_part:String,
    var source:String,
    var target:String?=null
)
