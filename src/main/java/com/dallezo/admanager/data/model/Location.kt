/*
 * Serializable value for one location: place, network, screens and daily price.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * Decoded input may omit screenSize and imageUrl; their defaults fill them.
 */
@Serializable
data class Location(
    val id: String,
    val name: String,
    val city: String,
    val state: String,
    val category: String,
    val network: NetworkType,
    val screens: Int,
    val screenSize: String = "",
    val pricePerDay: Double,
    val imageUrl: String? = null
)
