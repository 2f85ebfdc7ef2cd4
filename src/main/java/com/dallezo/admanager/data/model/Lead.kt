package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

// A lead (enquiry).
@Serializable
data class Lead(
    val id: String,
    val name: String,
    val phone: String = "",
    val email: String = "",
    val city: String = "",
    val source: LeadSource,
    val campaignCode: String? = null,
    val enquiry: String = "",
    val status: LeadStatus = LeadStatus.NEW,
    val createdAt: String = "",
)
