/*
 * Holds one grammar alert as a mutable record that Jackson fills from JSON and Android can pass as
 * a Parcelable. Every field has a default, so a partial JSON object still builds an instance.
 */
package com.cylerex.translate.repository.box.grammar

import android.os.Parcelable
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.android.parcel.Parcelize

/**
 * Unknown JSON properties are skipped instead of failing. Keep stops code shrinking from removing
 * or renaming the class. Parcelize generates parcel code from the constructor properties, so
 * nested types such as TransformJson must also be parcelable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
@Parcelize
data class Alert(
    var point: String?=null,
    var transforms: MutableList<String>?=null,
    var title: String?=null,
    var minicardTitle: String?=null,
    var result: String?=null,
    var details: String?=null,
    var explanation: String?=null,
    var examples: String?=null,
    var todo: String?=null,
    var handbookLink: String?=null,
    var sentence_no: Int=0,
    var free:Boolean=false,
    var category:String?=null,
    var pid:Long=0,
    var rid:Long=0,
    var sid:Long=0,
    var begin: Int=0,
    var end: Int=0,
    var text:String?=null,
    var group:String?=null,
    var pname: String?=null,
    var rev: Int=0,
    var highlightBegin: Int=0,
    var highlightEnd: Int=0,
    var highlightText: String?=null,
    var replacements: MutableList<String>?=null,
    var transformJson: TransformJson?=null,
    var impact: String?=null,
    var extra_properties: Extra_properties?=null,
    var cardLayout: CardLayout?=null,
    var categoryHuman: String?=null,
    var cost: Int=0,
    var view: String?=null,
    var inline: String?=null,
    var action: String?=null,
    var id: Int=0,
    var toReplace: String?=null,
    var operation: Operation?=null,
    var index:Int=0
):Parcelable
