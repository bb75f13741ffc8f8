/*
 * Two login states that LoggedInLifecycle maps onto socket lifecycle states.
 */
package com.obledex.audience_sdk.domain

internal enum class AuthStatus {
    LOGGED_IN,
    LOGGED_OUT
}
