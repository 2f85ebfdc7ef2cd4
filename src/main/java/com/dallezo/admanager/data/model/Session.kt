package com.dallezo.admanager.data.model

/**
 * The signed-in session: the server's session token and the account's display name.
 */
data class Session(
    val token: String,
    val name: String,
)
