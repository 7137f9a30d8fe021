/*
 * Response wrapper with a status code, an optional message and an item list that defaults to
 * empty.
 */
package com.cylerex.translate.repository.box.word

open class BaseModel<T>(val code: Int = 0,
                        val message: String? = null,
                        val data: List<T> = emptyList()
)
