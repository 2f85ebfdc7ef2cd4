/*
 * Serializable notification record; when decoded input omits them, campaignId becomes null and
 * group becomes "Today".
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the encoder and decoder for this class.
 */
@Serializable
data class AppNotification(
    val id: String,
    val title: String,
    val body: String,
    val time: String,
    val kind: String,
    val unread: Boolean,
    val campaignId: String? = null,
    val group: String = "Today",
)
