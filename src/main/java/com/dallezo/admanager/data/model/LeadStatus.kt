/*
 * Pipeline stages for a lead, each with a readable label; a new Lead defaults to NEW.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

// Lead pipeline stage.
@Serializable
enum class LeadStatus(val label: String) {
    NEW("New"),
    CONTACTED("Contacted"),
    INTERESTED("Interested"),
    CONVERTED("Converted"),
    LOST("Lost"),
}
