/*
 * Describes a Room row for one word with its pron, pos, def, bg_image and date strings, also read
 * by Jackson and built on BaseModel.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.cylerex.translate.repository.box.word.BaseModel

/**
 * The unique index on date allows one row per date value. Rows with a null date never clash, since
 * SQLite treats nulls as distinct.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Entity(tableName = "word_model_new",indices = [Index(value = ["date"], unique = true)])
data class WordModelNew(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var word: String? = null,
    var pron: String? = null,
    var pos: String? = null,
    var def: String? = null,
    var bg_image: String? = null,
    var date: String? = null
) : BaseModel<WordModelNew>() {
    /**
     * Prints the fields under the label WordModel rather than the class name.
     */
    override fun toString(): String {
        return "WordModel(id=$id, word=$word, pron=$pron, pos=$pos, def=$def, bg_image=$bg_image, date=$date)"
    }
}
