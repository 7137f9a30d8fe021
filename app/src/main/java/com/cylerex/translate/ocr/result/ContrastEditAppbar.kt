/*
 * Builds the edit screen's top bar with a single action icon whose image, tint and clickability
 * follow the state passed in by the caller. The icon shows a done image while textFieldFocus is
 * true and an edit image otherwise. Because textFieldFocus is a MutableState read during
 * composition, any writer of it, such as a FocusChangeHandler given the same state, redraws the
 * icon. Clicks run a FocusToggleAction built from the same focus manager, keyboard controller,
 * focus requester, menu callback and text state. When translateEnable is false, the click is
 * disabled and the icon takes the disabled tint colour.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.bramerel.translation.R
import com.cylerex.translate.base.compose.HiAppbar

@Composable
internal fun ContrastEditAppbar(
    onNavIconPressed: () -> Unit,
    ripple: Indication,
    translateEnable: Boolean,
    textFieldFocus: MutableState<Boolean>,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    menuClick: (ContrastEditEvent) -> Unit,
    focusRequester: FocusRequester,
    textFieldValue: MutableState<TextFieldValue>,
) {
    // The title comes from a string resource, so it follows the device locale; the icon is passed
    // as the bar's actions slot.
    HiAppbar(onNavIconPressed = onNavIconPressed,
        title = stringResource(R.string.edit_title),
        actions = {
            Image(
                painter = if (textFieldFocus.value) {
                    // Chosen while the text field holds focus.
                    painterResource(id = R.drawable.ic_done)
                } else {
                    // Chosen whenever focus is absent, including the initial false state.
                    painterResource(id = R.drawable.ic_contrast_edit)
                },
                contentDescription = "Translate",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .clickable(
                        interactionSource = remember {
                            // Remembered so the same interaction source survives recompositions
                            // caused by focus changes, keeping press state tied to one object.
                            MutableInteractionSource()
                        },
                        indication = ripple,
                        enabled = translateEnable,
                        onClick = FocusToggleAction(
                            focusManager,
                            keyboardController,
                            menuClick,
                            focusRequester,
                            textFieldFocus,
                            textFieldValue
                        )
                    ),
                colorFilter = ColorFilter.tint(
                    if (translateEnable) colorResource(id = R.color.actionbar_icon_fillcolor) else colorResource(
                        id = R.color.contrast_done_unenable_color
                    )
                ),
            )
        }
    )

}
