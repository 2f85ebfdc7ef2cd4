/*
 * Serializable login reply; any field missing from the payload falls back to its default, so role
 * becomes customer.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    val ok: Boolean = false,
    val role: String = "customer",
    val isNew: Boolean = false,
    val needsProfile: Boolean = false
)
