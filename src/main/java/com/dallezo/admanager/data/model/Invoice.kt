/*
 * Holds one serializable invoice record; only pdfUrl may be missing from input, defaulting to
 * null.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
data class Invoice(
    val number: String,
    val title: String,
    val date: String,
    val amount: Double,
    val gst: Double,
    val status: String,
    val pdfUrl: String? = null
)
