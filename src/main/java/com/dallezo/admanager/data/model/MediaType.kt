/*
 * Serializable media kinds, image or video, each paired with a readable label.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class MediaType(val label: String) { IMAGE("Image"), VIDEO("Video") }
