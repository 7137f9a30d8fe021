/*
 * Pairs a language tag with a label; toString yields only the label.
 */
package com.cylerex.translate.base.utils

data class CustomLocale(val languageTag: String, val displayString: String) {
    override fun toString(): String {
        return displayString
    }
}
