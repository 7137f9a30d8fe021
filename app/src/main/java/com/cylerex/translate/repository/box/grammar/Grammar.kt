/*
 * Models grammar-check results and decides how each alert is applied. Grammar is a Jackson- and
 * Parcelable-ready root holding an optional Results. The top-level string constants name alert
 * categories and points. getOperation reads an AlertsV2's category and point and returns one of
 * five Operation values: Replace, Add, RedundantSpace, Replace_Redundancy or UNKNOWN. It keeps no
 * state, so it can be called in any order and for any number of alerts, and any category or point
 * spelled differently from these constants, even in letter case, yields UNKNOWN.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class Grammar(
    var results: Results? = null
) : Parcelable {

}

/**
 * Ordered labels at indexes 0 to 2: Spelling, Grammar, Style.
 */
val SUPPORT_TYPE = arrayOf("Spelling", "Grammar", "Style")

/**
 * getOperation compares each constant below with an alert's category or point by exact,
 * case-sensitive equality, so editing a value changes which alerts match. Some, such as GENERAL
 * and MISSINGART, act as points under more than one category.
 */
val GENERAL = "General"
val MISSPELLED = "Misspelled"
val DETERMINERS = "Determiners"
val MISSINGART = "MissingArt"
val SINGULARSUBJPLURALVERB = "SingularSubjPluralVerb"
val MISSINGPREP = "MissingPrep"
val CONFUSEDPREP = "ConfusedPrep"
val SVA = "SVA"
val PREPOSITIONS = "Prepositions"
val WORDREPEAT = "WordRepeat"
val ARTWITHPRONOUNS = "ArtWithPronouns"
val REDUNDANTDEFINITE = "RedundantDefinite"
val AVSAN = "AVsAn"
val ACCIDENTALLYCONFUSED = "AccidentallyConfused"
val PERSONALPRONOUN = "PersonalPronoun"
val PRONOUNS = "Pronouns"
val PERSONALVSPOS = "PersonalVsPos"
val CONFUSED = "Confused"
val VERBS = "Verbs"
val MISSINGTOAFTERVERB = "MissingToAfterVerb"
val COMMONLYCONFUSED = "CommonlyConfused"
val ITSYOURTHEIR = "ItsYourTheir"
val WORDINESS = "Wordiness"
val INFLATEDPHRASES = "InflatedPhrases"

val MISWRITTENWORDS = "MiswrittenWords"
val MODIFIERS = "Modifiers"
val ADVAFTERBE = "AdvAfterBe"
val QUANTIFIERS = "Quantifiers"
val MUCHWITHCOUNT = "MuchWithCount"
val MISSINGTO = "MissingTo"
val MODALS = "Modals"
val WITHNONINF = "WithNonInf"
val THEREISWASHAS = "ThereIsWasHas"
val NOUNS = "Nouns"
val PLURALQUANTIFIERWITHSING = "PluralQuantifierWithSing"
val FORMATTING = "Formatting"
val REDUNDANTSPACE = "RedundantSpace"
val WRONGVERBFORM = "WrongVerbForm"
val NUMERALS = "Numerals"
val PLURAL = "Plural"
val LIKEVSAS = "LikeVsAs"
val MISSINGSPACE = "MissingSpace"
val MISSING = "Missing"
val POSVSPERSONAL = "PosVsPersonal"
val PLURALSUBJSINGULARVERB = "PluralSubjSingularVerb"
val PASSIVEVOICE = "PassiveVoice"
val NOMINALIZEDVERB = "NominalizedVerb"
val BASEVSGERUNDPREP = "BaseVsGerundPrep"
val FOREXAMPLESUCHASLIKEESPECIALLY = "ForExampleSuchAsLikeEspecially"
val YEARS = "Years"
val SUBJVSOBJ = "SubjVsObj"
val POS = "POS"
val DOUBLECOMPARATIVE = "DoubleComparative"
val MISSINGARTICLE = "MissingArticle"
val EXPLETIVE = "Expletive"
val WRONGWITHADJ = "WrongWithAdj"
val INFVSGERUND = "InfVsGerund"
val CONJUNCTIONS = "Conjunctions"
val ALTHOUGHBUT = "AlthoughBut"
val INDEFPRONOUN = "IndefPronoun"
val REDUNDANT = "Redundant"
val REDUNDANTREFLEXIVE = "RedundantReflexive"
val TAUTOLOGY = "Tautology"
/**
 * Unlike the others this value is upper case, and getOperation tests it as a point before looking
 * at any category.
 */
val REPLACEMENT = "REPLACEMENT"

/**
 * Maps an alert's category and point to the edit operation used to apply it.
 */
@Keep
fun getOperation(alerts: AlertsV2): Operation {
    // A when without a subject tries branches top to bottom and the first true one returns. A null
    // category or point equals no constant and so ends at UNKNOWN.
    when {
        // Example: category Verbs with point REPLACEMENT returns Replace here, before the Verbs
        // branch is reached, even though that branch would give UNKNOWN for this point.
        alerts.point == REPLACEMENT -> {
            return Operation.Replace
        }
        // Once a category branch matches, any point it does not list returns UNKNOWN from inside
        // that branch, never from the final fallback.
        alerts.category == CONJUNCTIONS -> {
            return if (alerts.point == ALTHOUGHBUT)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        alerts.category == NUMERALS -> {
            return if (alerts.point == PLURAL)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        // Formatting has three outcomes: RedundantSpace maps to its own operation, MissingSpace
        // maps to Replace_Redundancy, and anything else maps to UNKNOWN.
        alerts.category == FORMATTING -> {
            return if (alerts.point == REDUNDANTSPACE) {
                Operation.RedundantSpace
            } else if (alerts.point == MISSINGSPACE) {
                Operation.Replace_Redundancy
            } else
                Operation.UNKNOWN
        }
        alerts.category == NOUNS -> {
            return if (alerts.point == PLURALQUANTIFIERWITHSING)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        alerts.category == MODALS -> {
            return if (alerts.point == WITHNONINF)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        alerts.category == QUANTIFIERS -> {
            return if (alerts.point == MUCHWITHCOUNT)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        alerts.category == MODIFIERS -> {
            return if (alerts.point == ADVAFTERBE)
                Operation.Replace
            else if (alerts.point == DOUBLECOMPARATIVE)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        alerts.category == WORDINESS -> {
            return if (alerts.point == INFLATEDPHRASES) {
                Operation.Replace
            } else if (alerts.point == NOMINALIZEDVERB) {
                Operation.Replace
            } else if (alerts.point == EXPLETIVE) {
                Operation.Replace
            } else if (alerts.point == TAUTOLOGY) {
                Operation.Replace
            } else
                Operation.UNKNOWN
        }
        alerts.category == COMMONLYCONFUSED -> {
            return if (alerts.point == ITSYOURTHEIR)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        // MissingTo gives Add while MissingToAfterVerb gives Replace. Matching compares whole
        // strings, so the shared prefix has no effect.
        alerts.category == VERBS -> {
            return if (alerts.point == MISSINGTOAFTERVERB) {
                Operation.Replace
            } else if (alerts.point == MISSINGTO) {
                Operation.Add
            } else if (alerts.point == WRONGVERBFORM) {
                Operation.Replace
            } else if (alerts.point == PASSIVEVOICE) {
                Operation.Replace
            } else if (alerts.point == BASEVSGERUNDPREP) {
                Operation.Replace
            } else if (alerts.point == INFVSGERUND) {
                Operation.Replace
            } else
                Operation.UNKNOWN
        }
        // Missing is the only Pronouns point that gives Add; the six other listed points give
        // Replace.
        alerts.category == PRONOUNS -> {
            return if (alerts.point == PERSONALVSPOS)
                Operation.Replace
            else if (alerts.point == CONFUSED)
                Operation.Replace
            else if (alerts.point == MISSING)
                Operation.Add
            else if (alerts.point == POSVSPERSONAL)
                Operation.Replace
            else if (alerts.point == SUBJVSOBJ)
                Operation.Replace
            else if (alerts.point == REDUNDANT)
                Operation.Replace
            else if (alerts.point == REDUNDANTREFLEXIVE)
                Operation.Replace
            else
                Operation.UNKNOWN
        }
        // General maps to Replace, while WordRepeat maps to Replace_Redundancy, the same operation
        // a Formatting alert with point MissingSpace gets.
        alerts.category == MISSPELLED -> {
            return if (alerts.point == GENERAL) {
                Operation.Replace
            } else if (alerts.point == WORDREPEAT) {
                Operation.Replace_Redundancy
            } else {
                Operation.UNKNOWN
            }
        }
        // Under SVA, MissingArt and MissingPrep give Add, and the six other listed points give
        // Replace.
        alerts.category == SVA -> {
            return if (alerts.point == MISSINGART) {
                Operation.Add
            } else if (alerts.point == SINGULARSUBJPLURALVERB) {
                Operation.Replace
            } else if (alerts.point == MISSINGPREP) {
                Operation.Add
            } else if (alerts.point == PERSONALPRONOUN) {
                Operation.Replace
            } else if (alerts.point == GENERAL) {
                Operation.Replace
            } else if (alerts.point == THEREISWASHAS) {
                Operation.Replace
            } else if (alerts.point == PLURALSUBJSINGULARVERB) {
                Operation.Replace
            } else if (alerts.point == INDEFPRONOUN) {
                Operation.Replace
            } else
                Operation.UNKNOWN
        }
        alerts.category == ACCIDENTALLYCONFUSED -> {
            return if (alerts.point == GENERAL) {
                Operation.Replace
            } else if (alerts.point == MISWRITTENWORDS) {
                Operation.Replace
            } else if (alerts.point == POS) {
                Operation.Replace
            } else
                Operation.UNKNOWN
        }
        // MissingPrep gives Add here, as it does under SVA.
        alerts.category == PREPOSITIONS -> {
            return if (alerts.point == MISSINGPREP) {
                Operation.Add
            } else if (alerts.point == CONFUSEDPREP) {
                Operation.Replace
            } else if (alerts.point == LIKEVSAS) {
                Operation.Replace
            } else if (alerts.point == WRONGWITHADJ) {
                Operation.Replace
            } else {
                Operation.UNKNOWN
            }
        }
        // MissingArt gives Replace here but Add under SVA, so the category, not the point alone,
        // picks the operation. Years and MissingArticle give Add.
        alerts.category == DETERMINERS -> {
            return if (alerts.point == MISSINGART) {
                Operation.Replace
            } else if (alerts.point == ARTWITHPRONOUNS) {
                Operation.Replace
            } else if (alerts.point == REDUNDANTDEFINITE) {
                Operation.Replace
            } else if (alerts.point == AVSAN) {
                Operation.Replace
            } else if (alerts.point == FOREXAMPLESUCHASLIKEESPECIALLY)
                Operation.Replace
            else if (alerts.point == YEARS)
                Operation.Add
            else if (alerts.point == MISSINGARTICLE)
                Operation.Add
            else
                Operation.UNKNOWN
        }
    }
    // Reached only when no category branch matched, because each matched branch returns its own
    // result, UNKNOWN included.
    return Operation.UNKNOWN
}
