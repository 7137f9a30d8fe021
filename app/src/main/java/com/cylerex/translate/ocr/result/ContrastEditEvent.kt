/*
 * Sealed set of events: a plain edit event, a done event carrying text, and a copy event carrying
 * text and an integer type.
 */
package com.cylerex.translate.ocr.result

sealed class ContrastEditEvent {
    class EditEvent : ContrastEditEvent()
    class DoneEvent(var text: String) : ContrastEditEvent()
    class CopyEvent(var text: String, var type: Int) : ContrastEditEvent()
}
