/*
 * Response action names, each paired with its wire string.
 */
package com.obledex.audience_sdk.model

internal enum class ResponseActionType(public val action: String) {
    SMINAPPLIST("sm-inapp-list"),
    SMINAPP("sm-inapp"),
    SMINAPPDELETE("sm-inapp-delete");
}
