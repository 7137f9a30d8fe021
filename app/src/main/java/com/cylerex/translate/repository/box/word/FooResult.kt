/*
 * Sealed outcome type holding either a successful value of any type or a thrown error.
 */
package com.cylerex.translate.repository.box.word

sealed class FooResult {
    data class Success<T>(val data: T) : FooResult()
    data class Error(val error: Throwable) : FooResult()
}
