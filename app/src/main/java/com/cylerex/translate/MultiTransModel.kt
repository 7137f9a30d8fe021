/*
 * Holds one text with its languages; translation starts null and is set later.
 */
package com.cylerex.translate

data class MultiTransModel(val sourceLanguage: String? = null,
                           val targetLanguage: String,
                           val text: String) {

    var translation: String? = null

}
