/*
 * Serializable payload holding a password plus an optional current one, null when omitted.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PasswordBody(val password: String, val current: String? = null)
