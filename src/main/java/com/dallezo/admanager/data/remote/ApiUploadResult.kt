/*
 * Holds an uploaded asset with its storage details; a missing storage field decodes as
 * ApiStorage().
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ApiUploadResult(
    val asset: ApiMediaAsset,
    val storage: ApiStorage = ApiStorage(),
)
