/*
 * Exposes a Scarlet Lifecycle whose state follows the repository's auth status stream: each
 * emitted status is mapped to Started or Stopped and pushed into the registry.
 */
package com.obledex.audience_sdk.domain

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

internal class LoggedInLifecycle(
    authStatusRepository: AuthStatusRepository,
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry()
) : Lifecycle by lifecycleRegistry {

    init {
        // Drive the socket lifecycle from the user's login state
        authStatusRepository.observeAuthStatus()
            .map {
                when (it) {
                    AuthStatus.LOGGED_IN -> Lifecycle.State.Started
                    AuthStatus.LOGGED_OUT -> Lifecycle.State.Stopped.WithReason()
                }
            }
            .subscribe(lifecycleRegistry)
    }
}
