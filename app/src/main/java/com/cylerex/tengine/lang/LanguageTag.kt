package com.cylerex.tengine.lang

/**
 * The app's language tags mapped to the codes the translation services take; a tag that is
 * missing is a language the engine does not translate.
 */
fun languageTagToLangMap(): Map<String, String> = LANGS

private val LANGS: Map<String, String> = (
    "af am ar az be bg bn bs ca ceb co cs cy da de el en eo es et eu fa fi fr fy ga gd gl gu ha haw " +
        "hi hmn hr ht hu hy id ig is it ja jv ka kk km kn ko ku ky la lb lo lt lv mg mi mk ml mn mr ms " +
        "mt my ne nl no ny pa pl ps pt ro ru sd si sk sl sm sn so sq sr st su sv sw ta te tg th tl tr " +
        "uk ur uz vi xh yi yo zu zh-TW"
    ).split(" ").associateWith { it } + mapOf("zh" to "zh-CN", "zh-CN" to "zh-CN", "he" to "iw", "iw" to "iw", "fil" to "tl", "nb" to "no")
