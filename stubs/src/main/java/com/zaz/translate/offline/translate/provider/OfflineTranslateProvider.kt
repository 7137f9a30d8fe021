// Stand-in for the maker's offline translation module, which is not in the repo: the interface the
// app looks up with ServiceLoader, and one provider registered in META-INF/services that
// translates on the device through ML Kit (the stand-in in com.google.mlkit).
package com.zaz.translate.offline.translate.provider

interface OfflineTranslateProvider {
    fun offlineTranslate(from: String, to: String, text: String): Result<String?>
}

class MlKitOfflineTranslateProvider : OfflineTranslateProvider {
    override fun offlineTranslate(from: String, to: String, text: String) =
        com.cylerex.translate.offlineTranslate(from, to, text)
}
