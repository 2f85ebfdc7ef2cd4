/*
 * Lists the campaign states, each paired with a readable label; kotlinx.serialization encodes each
 * entry by its constant name, not its label.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class CampaignStatus(val label: String) {
    DRAFT("Draft"),
    PAYMENT_PENDING("Payment pending"),
    UNDER_REVIEW("Under review"),
    APPROVED("Approved"),
    SCHEDULED("Scheduled"),
    ACTIVE("Active"),
    PAUSED("Paused"),
    COMPLETED("Completed"),
    REJECTED("Rejected"),
    CANCELLED("Cancelled")
}
