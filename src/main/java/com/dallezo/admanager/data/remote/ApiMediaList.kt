/*
 * Serializable pairing of storage figures with asset records; either field falls back to an empty
 * default when absent during decoding.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiMediaList(
    val storage: ApiStorage = ApiStorage(),
    val assets: List<ApiMediaAsset> = emptyList()
)
