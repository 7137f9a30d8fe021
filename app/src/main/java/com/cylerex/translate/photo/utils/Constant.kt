/*
 * Shared intent keys, recognizer type ids, a dimension limit and comma-separated language-code
 * lists.
 */
package com.cylerex.translate.photo.utils

const val KEY_EVENT_ACTION = "key_event_action"
const val KEY_EVENT_EXTRA = "key_event_extra"
/**
 * These three ids are distinct values, 0 to 2, that select a recognizer type.
 */
const val TYPE_FIREBASE = 0
const val TYPE_GOOGLE_VISION = 1
const val TYPE_LANGUAGE_SERVICE = 2

const val MAX_DIMENSION = 1200

/**
 * Each list is a single comma-separated string built once on first access, so callers must split
 * it before testing membership.
 */
val latinLanguages by lazy {
    "af,ca,da,nl,en,fi,fr,de,hu,it,no,pl,pt,ro,es,sv,tr,sw,sq,hr,cs,et,tl,is,id,lv,lt,ms,sr,sk,sl,vi"
}

val nonLatinLanguages by lazy {
    "ar,hy,be,bn,bg,zh,el,gu,iw,hi,ja,kn,km,ko,lo,mk,ml,mr,ne,fa,pa,ru,ta,te,th,uk,yi"
}

val targetSupportLanguages by lazy {
    "en,hi,de,lo,ps,pt,lt,hr,lv,hu,hy,uk,yo,mg,ur,ig,mk,haw,ml,mn,af,mr,uz,id,ms,el,mt,eo,is,it,am,my,es,zh,he,et,eu,ar,vi,nb,ja,ne,az,fa,zu,ro,nl,be,fi,ru,bg,bn,fr,bs,fy,ka,si,sk,sl,ga,sn,so,gd,ca,sq,sr,kk,km,kn,sv,ko,sw,gl,ta,gu,ky,cs,xh,pa,te,tg,th,cy,lb,ha,pl,da,tr,co,ht,jv,rw,ku,la,mi,ny,or,sm,st,sd,su,tl,tt,tk,ug,yi,ceb,hmn,no"
}

/**
 * Holds the Latin codes plus zh, hi, ja, ko, mr and ne; ne is also in nonFreeOcrLanguages.
 */
val freeOcrLanguages by lazy {
    "af,ca,da,nl,en,fi,fr,de,hu,it,no,pl,pt,ro,es,sv,tr,sw,sq,hr,cs,et,tl,is,id,lv,lt,ms,sr,sk,sl,vi,zh,hi,ja,ko,mr,ne"
}

val nonFreeOcrLanguages by lazy {
    "ar,hy,be,bn,bg,el,gu,iw,kn,km,lo,mk,ml,ne,fa,pa,ru,ta,te,th,uk,yi"
}

val chineseTag by lazy {
    "zh"
}
val japaneseTag by lazy {
    "ja"
}
val koreanTag by lazy {
    "ko"
}

/**
 * Unlike the string lists, this is a List, so membership checks need no splitting.
 */
val devanagariTags by lazy {
    listOf("hi","mr","ne")
}
