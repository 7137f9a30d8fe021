/*
 * Lays out a comparison screen: a header with a title and copy button above an editable source
 * field, then a matching header above the read-only target text. While loading, a progress spinner
 * is drawn over the top of the screen. Edits and focus changes from the field go into the caller's
 * MutableState holders through handler objects built by helper functions. Copy clicks and the
 * keyboard Done action are passed to the same menuClick callback. FocusRequestEffect gets the same
 * FocusRequester that the source field is bound to. The Done handler is not remembered, so each
 * recomposition rebuilds it with the current translateEnable value.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bramerel.translation.R

/**
 * Panel with the editable source text on top and the read-only target text below. The text, focus
 * flag and scroll position are MutableState or ScrollState objects owned by the caller. The
 * handlers built here write back into them.
 */
@Composable
fun ContrastEditScreenBody(
    paddingValues: PaddingValues,
    loading: Boolean,
    focusRequester: FocusRequester,
    textFieldFocus: MutableState<Boolean>,
    textFieldValue: MutableState<TextFieldValue>,
    targetText: String,
    scroll: ScrollState,
    ripple: Indication,
    translateEnable: Boolean,
    menuClick: (ContrastEditEvent) -> Unit,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
) {
    // The outer Box has no size modifier of its own, so its size comes from the Column, which
    // fills the incoming constraints. It is also what lets the loading indicator overlap the
    // Column.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {

        // The Column lays out four children from top to bottom: source header, source field,
        // target header and target text. Only the two text areas take weights, so the two headers
        // always keep their fixed 56dp.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Remembered so the press state of the source copy button survives recomposition.
            val interactionSource1 = remember { MutableInteractionSource() }
            // The background comes before the padding in the modifier chain, so the header colour
            // covers the full width. Only the title and icon are inset by 16dp.
            Box(
                modifier = Modifier
                    .background(colorResource(R.color.actionbar_background_color))
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The title is vertically centred at the start edge, and the copy icon sits at the
                // opposite end of the same 56dp band.
                Text(
                    text = stringResource(R.string.contrast_source_title),
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = colorResource(R.color.contrast_text_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

                // This source copy button passes translateEnable to enabled. When translateEnable
                // is false, the icon still draws but ignores clicks and shows no ripple.
                Image(
                    painter = painterResource(R.drawable.ic_copy_contrast),
                    contentDescription = "Copy",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = interactionSource1,
                            indication = ripple,
                            enabled = translateEnable,
                            onClick = remember(menuClick, textFieldValue) {
                                // The remember keys are menuClick and the MutableState holder, not
                                // the holder's current text. A new handler is built only when one
                                // of those objects is replaced, and the holder stays reachable
                                // from the handler when it is clicked.
                                CopyMenuItemAction(
                                    menuClick = menuClick,
                                    textFieldValue = textFieldValue
                                )
                            }
                        )
                )
            }

            // Both this field and the target Text use weight(1f, fill = false). After the two 56dp
            // headers, they split the remaining height, and each may stay shorter than its share.
            // requiredHeightIn keeps each at least 56dp even when the weight gives less.
            BasicTextField(
                value = textFieldValue.value,
                onValueChange = remember(textFieldValue) {
                    // The field is controlled: it always shows textFieldValue.value. A keystroke
                    // appears on screen only after this handler's result is written back into the
                    // holder and the composable recomposes.
                    TextFieldValueChangeHandler(textFieldValue = textFieldValue)
                },
                modifier = Modifier
                    .background(colorResource(R.color.contrast_background_color))
                    .padding(horizontal = 16.dp, vertical = 4.dp)
                    .requiredHeightIn(min = 56.dp)
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .focusRequester(focusRequester)
                    .onFocusChanged(
                        remember(textFieldFocus) {
                            // The remember key is the focus holder itself, so the same listener
                            // object is kept across recompositions. It is rebuilt only when the
                            // caller passes a different MutableState.
                            FocusChangeHandler(
                                textFieldFocus = textFieldFocus
                            )
                        }
                    ),
                textStyle = TextStyle(
                    color = colorResource(R.color.contrast_text_color),
                    fontSize = 14.sp
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(
                    onDone = KeyboardDoneHandler(
                        translateEnable = translateEnable,
                        focusManager = focusManager,
                        keyboardController = keyboardController,
                        menuClick = menuClick,
                        textFieldValue = textFieldValue
                    )
                ),
                cursorBrush = SolidColor(MaterialTheme.colors.primary),
            )

            // Runs once when the body enters composition, not on recomposition.
            FocusRequestEffect(focusRequester, keyboardController)

            // The target header uses the same colour, padding, width and 56dp height as the source
            // header, so the two panes line up visually.
            Box(
                modifier = Modifier
                    .background(colorResource(R.color.actionbar_background_color))
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(56.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The title text comes from a separate string resource, while the colour, size and
                // weight match the source title.
                Text(
                    text = stringResource(R.string.contrast_target_title),
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = colorResource(R.color.contrast_text_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )


                // This target copy button has no enabled argument, so it stays clickable even when
                // translateEnable is false. Its interaction source is remembered inline, with the
                // same per-call-site lifetime as interactionSource1.
                Image(
                    painter = painterResource(R.drawable.ic_copy_contrast),
                    contentDescription = "Copy",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple,
                            onClick = remember(menuClick, targetText) {
                                // The remember key is the targetText string value. Each time the
                                // target text changes, a fresh handler is built that captures the
                                // new string, and unchanged text reuses the previous handler.
                                CopyMenuItemSecondaryAction(
                                    menuClick = menuClick,
                                    targetText = targetText
                                )
                            }
                        )
                )
            }

            // Scrolls with the caller's ScrollState, so the position outlives this composable's
            // recompositions.
            Text(
                text = targetText,
                modifier = Modifier
                    .background(colorResource(R.color.actionbar_background_color))
                    .padding(16.dp)
                    .requiredHeightIn(min = 56.dp)
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .verticalScroll(scroll),
            )
        }

        // The progress indicator is a later child of the outer Box, so it draws over the Column
        // rather than pushing it down.
        if (loading) {
            Spacer(modifier = Modifier.height(56.dp))
            // At TopCenter, the 16dp top padding plus the 24dp size end at 40dp. This keeps the
            // indicator inside the 56dp source header band.
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .size(24.dp)
                    .align(Alignment.TopCenter),
                color = MaterialTheme.colors.primary
            )
        }
    }
}
