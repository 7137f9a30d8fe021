/*
 * Returns the store of whichever owner the producer yields at each invoke, so the owner is
 * resolved only when a store is requested.
 */
package com.cylerex.translate.camera

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class CameraFragmentViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
