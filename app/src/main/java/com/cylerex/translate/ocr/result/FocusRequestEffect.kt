/*
 * Runs once when entering composition because of the Unit key: it focuses the requester's field
 * and shows the soft keyboard, and recompositions do not repeat it.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

@Composable
fun FocusRequestEffect(focusRequester: FocusRequester, keyboardController: SoftwareKeyboardController?) {
    DisposableEffect(Unit) {
        focusRequester.requestFocus()
        keyboardController?.show()
        onDispose { }
    }
}
