/*
 * Pairs each filter's display label with a predicate on a MediaItem; the predicates test type,
 * status or campaign use separately, so one item can match several filters.
 */
package com.dallezo.admanager.ui.screens.media

import com.dallezo.admanager.data.model.MediaItem
import com.dallezo.admanager.data.model.MediaStatus
import com.dallezo.admanager.data.model.MediaType

enum class MediaFilter(val label: String, val match: (MediaItem) -> Boolean) {
    ALL("All", { true }),
    IMAGES("Images", { it.type == MediaType.IMAGE }),
    VIDEOS("Videos", { it.type == MediaType.VIDEO }),
    APPROVED("Approved", { it.status == MediaStatus.APPROVED }),
    REVIEW("Under review", { it.status == MediaStatus.UNDER_REVIEW }),
    /**
     * Matches only items whose usedInCampaigns count is exactly zero.
     */
    UNUSED("Not used", { it.usedInCampaigns == 0 })
}
