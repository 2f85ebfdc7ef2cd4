/*
 * Serializable record of how many bytes are used and allowed, plus the media items.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MediaLibrary(
    val usedBytes: Long,
    val limitBytes: Long,
    val items: List<MediaItem>,
)
