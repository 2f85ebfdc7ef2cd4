/*
 * Serializable payload that wraps a single required name string.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable data class RenameBody(val name: String)
