/*
 * Serializable enum of three network kinds, each with a short label and a descriptive sentence.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

/**
 * Serialization writes the constant name; the label and description strings are not written out.
 */
@Serializable
enum class NetworkType(val label: String, val description: String) {
    RAILWAY("Railway Network", "Platform and concourse screens at major junctions. Highest dwell time."),
    MALL("Mall Network", "Shopping-mall screen clusters. Your ad plays on every screen in the mall."),
    MIXED("Mixed Network", "Pick freely from every location we operate, across all categories."),
}
