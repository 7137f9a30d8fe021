/*
 * ObjectBox entity for one phrase of a word, with an optional translation and an assignable id.
 */
package com.cylerex.translate.repository.box.offline

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class PhrasesTable(@Id(assignable = true) var id:Long=0,
                        var word_id:Long,
                        var content:String,
                        var target:String?=null) {


}
