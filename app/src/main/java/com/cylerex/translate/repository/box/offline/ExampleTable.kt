/*
 * ObjectBox entity for one example row holding def_id, source and an optional target; assignable =
 * true means the caller sets id.
 */
package com.cylerex.translate.repository.box.offline

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class ExampleTable(@Id(assignable = true) var id: Long = 0L,
                        var def_id:Long,
                        var source:String,
                        var target:String?=null)
