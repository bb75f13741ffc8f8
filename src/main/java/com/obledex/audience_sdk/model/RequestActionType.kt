/*
 * Request action names, each paired with its wire string.
 */
package com.obledex.audience_sdk.model

internal enum class RequestActionType(public val action:String) {
    CMINAPPLIST("cm-inapp-list"),
    CMINAPPDELETE("cm-inapp-delete");
}
