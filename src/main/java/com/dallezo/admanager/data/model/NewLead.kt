package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * NewLead — the data submitted for a new lead. `campaignCode` is optional;
 * every other field is required.
 */
@Serializable
data class NewLead(
    val name: String,
    val phone: String,
    val email: String,
    val city: String,
    val source: LeadSource,
    val campaignCode: String?,
    val enquiry: String
)
