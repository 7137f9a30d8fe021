package com.cylerex.translate.base.utils

/*
 * The language lists of the photo translator, as comma-joined tags: what ML Kit reads on the
 * device (Latin script plus the Chinese, Japanese, Korean and Devanagari models), what only Cloud
 * Vision reads, and what the server translates into.
 */
internal fun initLatinLanguages() =
    "af,ca,cs,cy,da,de,en,es,et,fi,fil,fr,ga,hr,hu,id,is,it,lt,lv,ms,mt,nl,no,pl,pt,ro,sk,sl,sq,sv,sw,tr,vi"
internal fun initNonLatinLanguages() = "ar,be,bg,bn,el,fa,gu,he,hi,ja,kn,ko,mk,mr,ne,ru,ta,te,th,uk,ur,zh"
internal fun initChineseTag() = "zh"
internal fun initJapaneseTag() = "ja"
internal fun initKoreanTag() = "ko"
internal fun initDevanagariTags() = listOf("hi", "mr", "ne")
internal fun initFreeOcrLanguages() = "${initLatinLanguages()},zh,ja,ko,hi,mr,ne"
internal fun initNonFreeOcrLanguages() = "ar,be,bg,bn,el,fa,gu,he,kn,mk,ru,ta,te,th,uk,ur"
internal fun initTargetSupportLanguages() = "${initLatinLanguages()},${initNonLatinLanguages()}"

/** The source languages the camera can read; another stored source falls back to English. */
val ENG_SEQUENCE: Set<String> by lazy { "$freeOcrLanguages,$nonFreeOcrLanguages".split(",").toSet() }

/**
 * The comma list (it may end with a comma) with the device's language first, the rest in
 * alphabetical order, for LocaleListCompat.forLanguageTags.
 */
fun getOrderedLanguageList(deviceLanguage: String, commaList: String): String {
    val tags = commaList.split(",").filter { it.isNotBlank() }.distinct().sorted()
    val (device, others) = tags.partition { it == deviceLanguage }
    return (device + others).joinToString(",")
}
