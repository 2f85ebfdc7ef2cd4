package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * The business profile. Every field has a default, so decoding accepts input that omits any of
 * them.
 */
@Serializable
data class Profile(
    val businessName: String = "",
    val contactName: String = "",
    val email: String = "",
    val mobile: String = "",
    val city: String = "",
    val state: String = "",
    val country: String = "",
    val signupActive: Boolean = false,
)
