/*
 * Holds one dictionary sense as nested data classes: definition text split into spans flagged as
 * keyword or not, a phonetic symbol, and nullable sample entries, with defaults so every field can
 * be left out.
 */
package com.cylerex.translate.repository.box.collins

data class Sense(
    val define: Define = Define(),
    val phonetic_symbol: PhoneticSymbol = PhoneticSymbol(),
    val samples: ArrayList<Sample?> = arrayListOf(),
    var type: Int = 0,
    var wordStates: HashSet<String> = hashSetOf()
) {
    data class PhoneticSymbol(
        var phonetic_symbol: String? = null
    )

    data class Sample(
        var span: String? = null,
        var quote: String? = null
    )

    data class Define(
        val spans: ArrayList<Span> = arrayListOf()
    ) {
        data class Span(
            var text: String,
            var isKeyword: Boolean
        ) {
            override fun toString(): String {
                return "Span(text='$text', isKeyword=$isKeyword)"
            }
        }
    }


    /**
     * Prints only define and samples; phonetic_symbol, type and wordStates are left out of the
     * text.
     */
    override fun toString(): String {
        return "Sense(define=$define, samples=$samples)"
    }
}
