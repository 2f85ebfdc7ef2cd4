/*
 * Campaign list filter tabs, each pairing a label with a predicate over CampaignStatus; ACTIVE
 * also takes PAUSED, REVIEW also takes APPROVED.
 */
package com.dallezo.admanager.ui.screens.campaigns

import com.dallezo.admanager.data.model.CampaignStatus

internal enum class Filter(val label: String, val match: (CampaignStatus) -> Boolean) {
    /**
     * ALL accepts any status; each status named below appears in exactly one other bucket.
     */
    ALL("All", { true }),
    ACTIVE("Active", { it == CampaignStatus.ACTIVE || it == CampaignStatus.PAUSED }),
    REVIEW("In review", { it == CampaignStatus.UNDER_REVIEW || it == CampaignStatus.APPROVED }),
    UPCOMING("Upcoming", { it == CampaignStatus.SCHEDULED }),
    COMPLETED("Completed", { it == CampaignStatus.COMPLETED }),
    OTHER("Drafts & others", { it in setOf(CampaignStatus.DRAFT, CampaignStatus.PAYMENT_PENDING, CampaignStatus.REJECTED, CampaignStatus.CANCELLED) })
}
