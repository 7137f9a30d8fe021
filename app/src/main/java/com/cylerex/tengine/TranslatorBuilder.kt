package com.cylerex.tengine

/**
 * The keys the engine's translators use. The app hands its configurer to [init] once; it is applied
 * to a fresh builder for each translation, so keys that arrive later (remote config) count.
 */
class TranslatorBuilder {
    var serverAppKey: String? = null
        private set
    var serverAppSecret: String? = null
        private set
    var googleKey: String? = null
        private set
    var microsoftKey: String? = null
        private set

    fun setServerAppKey(key: String?) = apply { serverAppKey = key }
    fun setServerAppSecret(secret: String?) = apply { serverAppSecret = secret }
    fun setGoogleKey(key: String?) = apply { googleKey = key }
    fun setMicrosoftKey(key: String?) = apply { microsoftKey = key }

    companion object {
        @Volatile
        private var configurer: ((TranslatorBuilder) -> Unit)? = null

        fun init(configurer: (TranslatorBuilder) -> Unit) {
            this.configurer = configurer
        }

        fun build(): TranslatorBuilder = TranslatorBuilder().also { configurer?.invoke(it) }
    }
}
