/*
 * ObjectBox entity linking one word id to a synonym word id, with an assignable id.
 */
package com.cylerex.translate.repository.box.offline

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class SynonymsTable(@Id(assignable = true) var id:Long=0,
                         var word_id:Long,
                         var synony_word_id:Long) {
}
