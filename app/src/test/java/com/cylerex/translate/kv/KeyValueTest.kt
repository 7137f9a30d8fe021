/*
 * Checks the key-value stores: KeyValue's typed get and put on the default SharedPreferences file,
 * the Context put and get that take a file name, and the Room-backed RoomHelper store.
 */
package com.cylerex.translate.kv

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.cylerex.translate.kv.room.RoomHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeyValueTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun keyValueStoresEachTypeInTheDefaultFile() {
        // the app's start has run KeyValue.init
        KeyValue.put("s", "text")
        KeyValue.put("i", 3)
        KeyValue.put("b", true)
        KeyValue.put("l", 5L)
        KeyValue.put("f", 1.5f)
        assertEquals("text", KeyValue.get<String>("s"))
        assertEquals(3, KeyValue.get<Int>("i"))
        assertEquals(true, KeyValue.get<Boolean>("b"))
        assertEquals(5L, KeyValue.get<Long>("l"))
        assertEquals(1.5f, KeyValue.get<Float>("f"))
        // A missing key returns the given default.
        assertEquals("fallback", KeyValue.get("missing", "fallback"))
        assertEquals("text", KeyValue.defaultSharedPrefer()!!.getString("s", null))
    }

    @Test
    fun contextPutAndGetUseTheNamedFile() {
        context.put(name = "other", key = "k", value = 7)
        assertEquals(7, context.get<Int>(name = "other", key = "k"))
        // Without a name, the default file is read; k is absent there, so the Int default 0 comes
        // back.
        assertEquals(0, context.get<Int>(key = "k"))
        context.put(key = "k", value = "v")
        assertEquals("v", context.get<String>(key = "k"))
        // Context.put without a name writes the same default file that KeyValue reads.
        assertEquals("v", KeyValue.get<String>("k"))
    }

    @Test
    fun roomStoreReplacesTheValueOfAStoredKey() = runBlocking {
        // Room rejects queries on the main thread by default, hence Dispatchers.IO.
        withContext(Dispatchers.IO) {
            val store = RoomHelper.instance(context)
            store.insertValue("lang", "fr")
            // A second insert under the same key replaces the stored value.
            store.insertValue("lang", "de")
            assertEquals("de", store.queryValue("lang"))
            // An unknown key reads as null.
            assertNull(RoomHelper.instance(context).queryValue("none"))
        }
    }
}
