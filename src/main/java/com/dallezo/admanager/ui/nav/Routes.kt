package com.dallezo.admanager.ui.nav

/** Route constants for the in-app navigation graph. */
object Routes {
    const val HOME = "home"
    const val CAMPAIGNS = "campaigns"
    const val CREATE = "create"
    const val MEDIA = "media"
    const val MORE = "more"
    const val CAMPAIGN = "campaign/{id}"
    const val BILLING = "billing"
    const val LEADS = "leads"
    const val ADD_LEAD = "lead/add"
    const val PROFILE = "profile"
    const val NOTIFICATIONS = "notifications"
    const val SETTINGS = "settings"
    const val SUPPORT = "support"

    /**
     * Fills the {id} placeholder of CAMPAIGN, e.g. campaign("42") gives "campaign/42".
     */
    fun campaign(id: String) = "campaign/$id"

    /** Create route carrying a `media` query argument. */
    const val CREATE_PATTERN = "create?media={media}"
    /**
     * Fills {media} of CREATE_PATTERN with the id inserted verbatim.
     */
    fun createWithMedia(id: String) = "create?media=$id"
}
