/*
 * Scarlet websocket contract with two incoming streams (text frames and connection events) and one
 * outgoing text send.
 */
package com.obledex.audience_sdk.model

import com.tinder.scarlet.Event
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import io.reactivex.Flowable

interface AudienceService {
    @Receive
    fun observeAudience(): Flowable<String>

    @Receive
    fun observeEvent(): Flowable<Event>

    @Send
    fun sendAudience(action: String): Boolean
}
