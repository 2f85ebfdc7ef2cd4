/*
 * Serializable request payload carrying a ticket's subject and description text.
 */
package com.dallezo.admanager.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class TicketBody(
    val subject: String,
    val description: String
)
