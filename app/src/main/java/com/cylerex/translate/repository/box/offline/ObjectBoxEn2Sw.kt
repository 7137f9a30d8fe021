/*
 * Lazily opens an ObjectBox store in the en_sw folder of the app's files directory and hands it
 * out through getBox, which returns null if opening failed; ObjectBox.application must be set
 * before the first call.
 */
package com.cylerex.translate.repository.box.offline

import com.cylerex.translate.repository.box.MyObjectBox
import com.cylerex.translate.repository.box.ObjectBox
import io.objectbox.BoxStore
import java.io.File

object ObjectBoxEn2Sw : OfflineObjectBox() {

    override fun getBox(): BoxStore? {
        return boxStore
    }

    /**
     * Built once on first access; a build failure is stored as null and never retried.
     */
    private val boxStore: BoxStore? by lazy {
        try {
            MyObjectBox.builder().directory(File(ObjectBox.application.filesDir.path + File.separator + "en_sw")).androidContext(ObjectBox.application)
                    .build()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e:LinkageError){
            e.printStackTrace()
            null
        }
    }
}
