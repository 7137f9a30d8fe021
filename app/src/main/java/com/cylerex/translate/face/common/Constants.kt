/*
 * Holds app-wide constants in one singleton object: two compile-time values, a set of
 * string-to-string maps, and comma-separated language code lists. Each map is created empty by
 * lazy on first access, and every later reader gets that same instance, so entries one caller puts
 * in are seen by all. The language lists stay plain strings and are not parsed into collections
 * here.
 */
package com.cylerex.translate.face.common

object Constants {

    const val LISTENER_TIME = 20L

    const val HLS_PACK_NAME = "com.cylerex.hiservice"

    /**
     * 听
     */
    val listeningMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * Starts empty, so a lookup on a key nobody has added returns null, and callers must handle
     * the absent entry.
     */
    val errorMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 翻译中
     */
    val translatingMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 语音识别中
     */
    val speechRecognitionMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 翻译中
     */
    val translatMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 语音识别服务繁忙，请稍后再试
     */
    val recognitionBusyMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 请您尽量将嘴靠近麦克风，并大声说话
     */
    val speechNoPutMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 正在识别…
     */
    val recognizingMap: HashMap<String, String> by lazy { hashMapOf() }


    /**
     * Enten文本框显示信息
     */
    val entenTextMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 文本翻译失败
     */
    val textTranslatErrorMap: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * Starts empty like the maps above; the two guide tip maps are separate instances, so filling
     * one leaves the other unchanged.
     */
    val guide_tip1: HashMap<String, String> by lazy { hashMapOf() }

    val guide_tip2: HashMap<String, String> by lazy { hashMapOf() }

    /**
     * 文本翻译支持的语言
     */
    val supportLanguages by lazy { "af,sq,am,ar,hy,az,eu,bn,bs,bg,my,ca,zh,hr,cs,da,nl,en,et,fi,fr,gl,ka,de,el,gu,iw,hi,hu,is,id,it,ja,jw,kn,km,ko,lo,lv,lt,mk,ms,ml,mr,mn,ne,no,fa,pl,pt,pa,ro,ru,sr,si,sk,sl,es,su,sw,sv,ta,te,th,tr,uk,ur,uz,vi,zu" }

    /**
     * 不支持的VoiceLanguages
     */
    val noSupportVoiceLanguages by lazy { "sq,hr,sw,bs" }

    /**
     * 支持的VoiceLanguages
     */
    val supportVoiceLanguages by lazy { "ar,da,et,pl,de,ru,fr,fi,km,zh,cs,da,nl,en,fi,fr,de,el,gu,iw,hi,hu,is,id,it,ja,kn,km,ko,ms,ml,mr,fa,ur,vi,pl,pt,ro,ru,sr,si,sk,es,su,sv,ta,te,th,tr,uk" }

}
