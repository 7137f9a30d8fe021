/*
 * ObjectBox entity pairing a downloadId with source and target strings; ObjectBox assigns id when
 * a zero id is put.
 */
package com.cylerex.translate.repository.box.offline

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class DownloadTable(@Id var id: Long = 0,
                         var downloadId: Long,
                         var source:String,
                         var target:String)
