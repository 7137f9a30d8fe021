/*
 * Picks the ViewModel factory for a lazily produced owner: the owner's own default factory when it
 * provides one, otherwise the given fragment's default factory.
 */
package com.cylerex.translate.camera

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

internal class OwnerFactoryProducer(
    private val ownerProducer: () -> Any, private val
    thisViewModels: Fragment
) :
    kotlin.jvm.functions.Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        ((ownerProducer() as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory)?.let { return@invoke it }

        // Used when the owner does not implement HasDefaultViewModelProviderFactory.
        return thisViewModels.defaultViewModelProviderFactory
    }
}
