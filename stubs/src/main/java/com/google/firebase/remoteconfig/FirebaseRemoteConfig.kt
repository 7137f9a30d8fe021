// Stand-in for Firebase Remote Config (not served here). Defaults come from an XML resource in
// Firebase's <defaultsMap> form; fetchAndActivate reads the "server's" values from the JSON file
// (one flat object) that the setting firebase.config names, and activated values win over defaults.
package com.google.firebase.remoteconfig

import android.content.Context
import com.bramerel.translation.Settings
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") value = parser.text
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry" && key != null) defaults[key] = value
                    if (parser.name == "entry") { key = null; value = "" }
                    tag = null
                }
            }
        }
        return Tasks.forResult(null)
    }

    /** Fetches the values from the configured file and activates them; true when they changed. */
    fun fetchAndActivate(): Task<Boolean> = try {
        val path = Settings.get("firebase.config")
        val fetched = HashMap<String, String>()
        if (path.isNotEmpty()) {
            val json = JSONObject(File(path).readText())
            json.keys().forEach { fetched[it] = json.get(it).toString() }
        }
        val changed = fetched != active
        active.clear()
        active.putAll(fetched)
        Tasks.forResult(changed)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    fun getLong(key: String): Long = getString(key).trim().toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = getString(key).trim().lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }
}

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun build() = FirebaseRemoteConfigSettings()
    }
}
