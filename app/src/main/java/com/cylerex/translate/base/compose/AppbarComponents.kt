/*
 * Compose app bar pieces: HiAppbar draws a white TopAppBar with a black back icon on the left, the
 * caller's actions on the right and a HiAppbarTitle as its title. Pressing the icon calls
 * onNavIconPressed, which does nothing by default. HiAppbarTitle draws the text bold in the
 * default font, and both functions carry the ExperimentalUnitApi marker, which callers must opt
 * into.
 */
package com.cylerex.translate.base.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import com.bramerel.translation.R

@ExperimentalUnitApi
@Composable
fun HiAppbar(
    modifier: Modifier = Modifier,
    onNavIconPressed: () -> Unit = {},
    title: String,
    actions: @Composable RowScope.() -> Unit = {}
) {
    TopAppBar(
        title = { HiAppbarTitle(title = title) },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onNavIconPressed) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back),
                    contentDescription = "Back",
                    tint = Color.Black
                )
            }
        },
        actions = actions,
        backgroundColor = Color.White,
    )

}

@ExperimentalUnitApi
@Composable
fun HiAppbarTitle(
    title: String
) {
    Text(
        text = title,
        fontSize = TextUnit(18f, type = TextUnitType.Sp),
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default
    )
}
