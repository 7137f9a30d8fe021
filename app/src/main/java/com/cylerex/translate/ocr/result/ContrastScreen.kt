/*
 * Shows each recognized text block beside its translation, one row per pair, under an app bar that
 * has an edit action. Both lists come from a nullable CompleteResult and are paired by position,
 * so the row at index i shows block i and translated text i. Taps go back to the caller through
 * three callbacks: the navigation icon, the edit text and a copy icon on each row, which receives
 * both strings. The edit action and the copy icons share one unbounded ripple, built under a
 * custom ripple theme.
 */
package com.cylerex.translate.ocr.result

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bramerel.translation.R
import com.cylerex.translate.base.compose.HiAppbar
import com.cylerex.translate.base.compose.RippleCustomTheme
import com.cylerex.translate.ocr.datasource.CompleteResult

@ExperimentalUnitApi
@Composable
fun GetContrastScreen(
    completeResult: CompleteResult?,
    onNavIconPressed: () -> Unit = {},
    menuClick: () -> Unit = {},
    itemClick: (String, String) -> Unit = { _, _ -> }
) {
    // Providing RippleCustomTheme here means LocalRippleTheme.current on the next line reads that
    // theme's default color, not the app-wide one.
    CompositionLocalProvider(LocalRippleTheme provides RippleCustomTheme) {
        // The ripple is remembered once and reused by every clickable below; bounded = false with
        // a 20dp radius lets it spread past the small icon and text.
        val ripple = rememberRipple(bounded = false, radius = 20.dp, LocalRippleTheme.current.defaultColor())
        Scaffold(topBar = {
            HiAppbar(
                onNavIconPressed = onNavIconPressed,
                title = stringResource(id = R.string.contrast_title)
            ) {
                // Modifier order matters here: the 8dp end padding comes before clickable, so it
                // stays outside the touch area, while the 4dp padding after it enlarges the
                // tappable region around the label.
                Text(
                    stringResource(id = R.string.edit_title),
                    Modifier
                        .padding(end = 8.dp)
                        .clickable(
                            remember { MutableInteractionSource() },
                            ripple
                        ) { menuClick() }
                        .padding(4.dp),
                    colorResource(id = R.color.contrast_text_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.SansSerif,
                )
            }
        }, content = {
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Either list is null when completeResult or any link in its chain is null, and a
                // null list counts as zero rows.
                val ocrResultList: List<Block>? = completeResult?.ocrResult?.blocks
                val transResultList: List<String>? = completeResult?.transResponse?.result?.texts
                // The row count is the smaller of the two sizes, so 5 blocks with 3 translations
                // give 3 rows and the last 2 blocks are not shown; this also keeps every
                // get(index) below in range for both lists.
                items(
                    minOf(
                        ocrResultList?.size ?: 0, transResultList?.size ?: 0
                    )
                ) { index ->
                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 16.dp)
                    ) {
                        val ocrResult: String? = ocrResultList?.get(index)?.text
                        val translateResult: String? = transResultList?.get(index)
                        // After this check both values are smart-cast to non-null String for the
                        // Text and itemClick calls; a row failing it still keeps its Column with
                        // 16dp padding, showing as blank space.
                        if (ocrResult?.isNotEmpty() == true && translateResult?.isNotEmpty() == true) {
                            Text(
                                text = ocrResult,
                                modifier = Modifier.wrapContentSize(),
                                color = colorResource(id = R.color.contrast_text_color),
                                fontSize = 14.sp
                            )
                            Spacer(Modifier.height(3.dp))
                            // The translation uses a second color resource so it reads apart from
                            // the source text above it.
                            Text(
                                text = translateResult,
                                modifier = Modifier.wrapContentSize(),
                                color = colorResource(id = R.color.contrast_text_color2),
                                fontSize = 14.sp
                            )
                            Spacer(Modifier.height(4.dp))

                            // The Box fills the width so that align(CenterEnd) on the Image puts
                            // the copy icon at the right edge; that per-child alignment overrides
                            // the TopStart default.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(), contentAlignment = Alignment.TopStart) {
                                // Tapping the icon passes the source text first and the
                                // translation second to itemClick.
                                Image(
                                    painterResource(id = R.drawable.ic_copy_contrast),
                                    "Copy",
                                    Modifier
                                        .align(Alignment.CenterEnd)
                                        .clickable(
                                            remember { MutableInteractionSource() },
                                            ripple
                                        ) { itemClick(ocrResult, translateResult) }
                                )

                            }
                        }
                    }

                }
            }
        }, backgroundColor = colorResource(id = R.color.actionbar_background_color))
    }
}
