package app.async

import com.google.firebase.components.OptionalProvider
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

/**
 * Runnable implementation for setting the provider of an OptionalProvider.
 *
 * @property provider OptionalProvider that needs to be updated.
 * @property newProvider New provider to use from this point forward.
 */
internal class DeferredProviderSetter constructor(private val provider: OptionalProvider<Any>, private val newProvider: Provider<Any>) : Runnable {

    /**
     * The delegate may be swapped out of EMPTY_PROVIDER only once. A second call throws before any
     * state changes.
     */
    override fun run() {
        // This can only be called once.
        if (provider.delegate != OptionalProvider.EMPTY_PROVIDER) {
            throw IllegalStateException("provide() can be called only once.")
        }

        // Update the provider and prepare for the handler's callback.
        val handler: Deferred.DeferredHandler<Any>?

        synchronized(provider) {
            // The handler is taken and cleared under the lock, then invoked outside it, so the
            // callback never runs while holding the provider's monitor.
            handler = provider.handler
            provider.handler = null
            provider.delegate = newProvider
        }

        handler!!.handle(newProvider)
    }
}
