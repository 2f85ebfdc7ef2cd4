/*
 * Serializable payload pairing a phone number with its code; dialCode defaults to +91 when
 * omitted.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpBody(
    val phone: String,
    val code: String,
    val dialCode: String = "+91",
)
