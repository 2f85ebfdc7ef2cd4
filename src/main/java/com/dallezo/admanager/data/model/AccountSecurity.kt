/*
 * Serializable snapshot of account security settings; the WhatsApp number is nullable, the other
 * two fields are required flags.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class AccountSecurity(
    val whatsappNumber: String?,
    val googleLinked: Boolean,
    val passwordSet: Boolean,
)
