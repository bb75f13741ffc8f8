/*
 * Moshi-mapped in-app message record, where each property reads the JSON key of the same name.
 */
package com.obledex.audience_sdk.model

import com.squareup.moshi.Json

/**
 * As a data class, equality and copy cover all eleven fields.
 */
data class InAppData(
    @Json(name = "UserID")
    val UserID: Long,
    @Json(name = "TrackingID")
    val TrackingID: String,
    @Json(name = "CommName")
    val CommName: String,
    @Json(name = "DeepLink")
    val DeepLink: String,
    @Json(name = "Rank")
    val Rank: Int,
    @Json(name = "StartTime")
    val StartTime: Long,
    @Json(name = "EndTime")
    val EndTime: Long,
    @Json(name = "Content")
    val Content: String,
    @Json(name = "DeliveryChannel")
    val DeliveryChannel: Int,
    @Json(name = "CustomData")
    val CustomData: String,
    @Json(name = "TS")
    val TS: Long
)
