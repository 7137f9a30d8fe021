/*
 * Returns the ViewModel store of the owner produced on each call; a result that is not a
 * ViewModelStoreOwner throws ClassCastException.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerStoreProducer(private val ownerProducer: () -> Any) :
    kotlin.jvm.functions.Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
