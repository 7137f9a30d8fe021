/*
 * One word book stored as a row of the Room table word_book_info, keyed by id; every other column
 * has a default.
 */
package com.cylerex.translate.repository.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "word_book_info")
data class WordbookInfo(
    @PrimaryKey
    var id: Int,
    var name : String = "",
    var wordCount : Int = 0,
    var downloaded : Boolean = false,
    var learnedCount : Int = 0,
    var downloadUrl : String = "",
    var selected : Boolean = false
)
