package com.cylerex.translate.face

/**
 * One text translation from the service: its state, translation or error, and the languages.
 */
class CompleteTextResult {
    var translationText: String? = null
    var state: Int = 0
    var errorText: String? = null
    var sourceLanguage: String? = null
    var targetLanguage: String? = null
}
