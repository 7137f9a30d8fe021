/*
 * ObjectBox entity for a dated word entry, also read by Jackson, that inherits BaseModel's
 * envelope fields.
 */
package com.cylerex.translate.repository.box.word

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique

/**
 * The id is stored as the caller sets it, not generated, and no two stored entries may share a
 * date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Entity
data class WordModelNew(
    @Id(assignable = true)
    var id: Long = 0,
    var word: String? = null,
    var pron: String? = null,
    var pos: String? = null,
    var def: String? = null,
    var bg_image: String? = null,
    @Unique
    var date: String? = null
): BaseModel<WordModelNew>() {
    /**
     * Prints only this class's own fields, leaving out the inherited code, message and data.
     */
    override fun toString(): String {
        return "WordModel(id=$id, word=$word, pron=$pron, pos=$pos, def=$def, bg_image=$bg_image, date=$date)"
    }
}
