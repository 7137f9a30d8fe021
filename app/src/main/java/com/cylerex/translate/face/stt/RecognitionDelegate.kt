/*
 * Base recognizer whose start, stop, cancel and release calls do nothing by default.
 */
package com.cylerex.translate.face.stt

open class RecognitionDelegate(builder: STSEngine.Builder) {
    open fun startSpeech(){}

    open fun stopSpeech(){}

    open fun cancelSpeech(){}

    open fun release(){

    }
}
