/*
 * Immutable record of dashboard figures: campaign counts by status, spend totals, screen counts,
 * recent items and unread notifications.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding fails unless every field is present.
 */
@Serializable
data class Dashboard(
    val firstName: String,
    val totalCampaigns: Int,
    val active: Int,
    val underReview: Int,
    val upcoming: Int,
    val completed: Int,
    val totalSpend: Double,
    val monthlySpend: List<MonthSpend>,
    val liveScreens: Int,
    val liveScreenCategory: String,
    val latest: List<Campaign>,
    val recentActivity: List<ActivityItem>,
    val unreadNotifications: Int
)
