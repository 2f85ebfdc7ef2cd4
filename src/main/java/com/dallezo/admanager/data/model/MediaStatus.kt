/*
 * Serializable set of three media review states, each with a human-readable label.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class MediaStatus(val label: String) { APPROVED("Approved"), UNDER_REVIEW("Under review"), REJECTED("Rejected") }
