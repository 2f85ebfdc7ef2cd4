package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/** A support ticket. */
@Serializable
data class Ticket(
    val id: String,

    val subject: String,

    val status: String,

    val createdAt: String,
)
