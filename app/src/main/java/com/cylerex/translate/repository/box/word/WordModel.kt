/*
 * A word entry with nullable text fields and a mutable id. The inherited BaseModel fields always
 * keep their default values.
 */
package com.cylerex.translate.repository.box.word

data class WordModel (
    var id: Long = 0,
    val word: String? = null,
    val pron :String? = null,
    val pos :String? = null,
    val def: String? = null,
    val bg_image: String? = null,
    val date: String? = null): BaseModel<WordModel>()
