/*
 * Holds one suggestion's def and pos strings, both null unless set.
 */
package com.cylerex.translate.repository.box.word

data class SuggestDetail (
    var def: String? = null,
    var pos: String? = null,
)
