/*
 * Serializable record whose decoding requires id and name; any other missing field defaults to
 * empty or false.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class Me(
    val id: String,
    val name: String,
    val firstName: String = "",
    val email: String = "",
    val phone: String = "",
    val needsProfile: Boolean = false
)
