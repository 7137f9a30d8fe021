/*
 * Lists translation backends, and each one pairs a display title with a base URL.
 */
package com.cylerex.translate.repository.net

enum class HOST(private val title: String,private val host:String)  {
    GOOGLE("GOOGLE", "https://translate.google.cn/"),
    TAL("TAL", "https://api.translator.example/"),
    CELLTICK("CELLTICK", "https://contentapi.celltick.com/");

    fun getTitle(): String {
        return title
    }


    /**
     * Every base URL ends with a slash, so relative paths append directly.
     */
    fun getHost(): String {
        return host
    }
}
