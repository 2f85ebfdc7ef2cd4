/*
 * Where a lead came from, each source with a readable label; serialization writes the constant
 * name, not the label.
 */
package com.dallezo.admanager.data.model

import kotlinx.serialization.Serializable

// Where a lead originated.
@Serializable
enum class LeadSource(val label: String) {
    QR("QR scan"),
    WEBSITE("Website"),
    WHATSAPP("WhatsApp"),
    PHONE("Phone call"),
    WALK_IN("Walk-in"),
    MANUAL("Manual"),
}
