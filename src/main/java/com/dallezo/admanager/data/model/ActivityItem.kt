/*
 * Serializable activity entry holding text and time; kind becomes "info" when the field is absent
 * during decoding.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ActivityItem(
    val text: String,
    val time: String,
    val kind: String = "info",
)
