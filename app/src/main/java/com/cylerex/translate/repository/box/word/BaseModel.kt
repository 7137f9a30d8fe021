/*
 * Generic envelope of a status code, optional message and item list, all ignored by Room.
 */
package com.cylerex.translate.repository.box.word

import androidx.annotation.Keep
import androidx.room.Ignore

@Keep
open class BaseModel<T>  (
    @Ignore val code: Int = 0,
    @Ignore val message: String? = null,
    @Ignore val data: List<T> = mutableListOf())
