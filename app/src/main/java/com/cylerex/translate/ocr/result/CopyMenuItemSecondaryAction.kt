package com.cylerex.translate.ocr.result


/**
 * 文本菜单的Copy方法
 */
internal class CopyMenuItemSecondaryAction(
    private val menuClick: (ContrastEditEvent) -> Unit,
    private val targetText: String,
) : () -> Unit {
    override fun invoke() {
        // The translation, tagged 2 so handlers can tell it from the source (1).
        menuClick(ContrastEditEvent.CopyEvent(targetText, 2))
    }

}
