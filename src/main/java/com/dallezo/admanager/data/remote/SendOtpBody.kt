/*
 * Serializable payload pairing a phone string with a dial code, which defaults to "+91" when the
 * caller omits it.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class SendOtpBody(val phone: String, val dialCode: String = "+91")
