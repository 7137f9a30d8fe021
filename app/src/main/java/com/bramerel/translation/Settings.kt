package com.bramerel.translation

import java.util.Properties

/**
 * The app's settings: keys and server addresses, read from settings.properties on the class path.
 * A system property of the same name wins, which is how the start harness and the tests point the
 * servers at the stand-in server on this machine.
 */
object Settings {
    private val file: Properties by lazy {
        Properties().apply {
            Settings::class.java.getResourceAsStream("/settings.properties")?.use { load(it) }
        }
    }

    fun get(name: String, default: String = ""): String =
        System.getProperty(name) ?: file.getProperty(name) ?: default

    /** The base URL a client named [name] calls; [default] is the address the code names. */
    fun url(name: String, default: String): String = get("url.$name", default)
}
