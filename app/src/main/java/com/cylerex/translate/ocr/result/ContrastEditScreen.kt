/*
 * Composes a screen for editing a source text beside its target text. It keeps the editable text
 * and a focus flag in remembered state. It passes those same state objects to both the app bar and
 * the body, so either one can read or change them. Translating is enabled only when the text is
 * non-empty and loading is false. A custom ripple theme wraps the scaffold, and the app bar and
 * body share one ripple indication and one focus requester.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.Scaffold
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.compose.ui.unit.dp

import com.bramerel.translation.R
import com.cylerex.translate.base.compose.RippleCustomTheme

@ExperimentalUnitApi
@ExperimentalComposeUiApi
@Composable
fun GetContrastEditScreen(
    loading: Boolean,
    sourceText: String,
    targetText: String,
    onNavIconPressed: () -> Unit = { },
    menuClick: (ContrastEditEvent) -> Unit = {},
) {

    // This remember has no key, so sourceText only seeds the field on first composition and later
    // changes to it are ignored. The cursor starts after the last character: "abc" gives
    // TextRange(3).
    val textFieldValueState = remember { mutableStateOf(TextFieldValue(sourceText, TextRange(sourceText.length))) }
    // Starts as true, so the screen opens in the editing state.
    val textFieldFocusState = remember { mutableStateOf(true) }
    // Follows the text: an empty source disables the button, and typed text enables it again.
    val buttonEnableState = remember {
        derivedStateOf { textFieldValueState.value.text.isNotEmpty() }
    }
    // Text "a" while loading is true gives false, so translating stays blocked during a load.
    val enableTranslate = buttonEnableState.value && !loading
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val scrollState = rememberScrollState()
    CompositionLocalProvider(LocalRippleTheme provides RippleCustomTheme) {
        // Created inside the provider so that LocalRippleTheme.current resolves to
        // RippleCustomTheme. The ripple is unbounded with a 20 dp radius.
        val rippleIndication = rememberRipple(bounded = false, radius = 20.dp, color = LocalRippleTheme.current.defaultColor())
        // Remembered so the same requester survives recomposition and is shared by the app bar and
        // the body.
        val focusRequester = remember { FocusRequester() }

        Scaffold(
            topBar = {
                ContrastEditAppbar(
                    onNavIconPressed, rippleIndication, enableTranslate, textFieldFocusState,
                    focusManager, keyboardController, menuClick,
                    focusRequester, textFieldValueState
                )
            },
            backgroundColor = colorResource(id = R.color.contrast_background_color),
            content = { innerPadding ->
                ContrastEditScreenBody(
                    innerPadding, loading, focusRequester, textFieldFocusState,
                    textFieldValueState, targetText, scrollState, rippleIndication, enableTranslate,
                    menuClick, focusManager, keyboardController
                )
            }
        )
    }

}
