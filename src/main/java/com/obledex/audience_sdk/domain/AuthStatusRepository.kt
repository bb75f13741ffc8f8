package com.obledex.audience_sdk.domain

import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * Holds the user's login status; a new observer gets the latest status first, then each change.
 */
internal class AuthStatusRepository {

    /**
     * Before the first update a new observer receives nothing; after that it gets the most recent
     * status at once.
     */
    private val authStatusProcessor = BehaviorProcessor.create<AuthStatus>()

    fun observeAuthStatus(): Flowable<AuthStatus> = authStatusProcessor

    fun updateAuthStatus(authStatus: AuthStatus) {
        authStatusProcessor.onNext(authStatus)
    }
}
