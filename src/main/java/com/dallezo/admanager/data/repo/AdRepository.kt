package com.dallezo.admanager.data.repo

import android.net.Uri
import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.data.model.AppNotification
import com.dallezo.admanager.data.model.Billing
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignDraft
import com.dallezo.admanager.data.model.Dashboard
import com.dallezo.admanager.data.model.LeadsOverview
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.MediaItem
import com.dallezo.admanager.data.model.MediaLibrary
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.model.PaymentOrder
import com.dallezo.admanager.data.model.PricingRules
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.data.model.Session
import com.dallezo.admanager.data.model.Ticket

/**
 * Everything the screens read and change. Failures throw an exception whose message is shown to
 * the user.
 */
interface AdRepository {
    suspend fun sendWhatsAppOtp(phone: String)
    suspend fun verifyOtp(phone: String, code: String): Session
    suspend fun signInWithGoogle(idToken: String): Session

    /** Re-reads the signed-in account; nothing to do where there is no server. */
    suspend fun refreshSession() {}

    /** Ends the server session; nothing to do where there is no server. */
    suspend fun signOut() {}
    suspend fun deleteAccount()

    suspend fun dashboard(): Dashboard
    suspend fun campaigns(): List<Campaign>
    suspend fun campaign(id: String): Campaign
    suspend fun notifications(): List<AppNotification>
    suspend fun markAllNotificationsRead()

    suspend fun locations(network: NetworkType): List<Location>

    /** The pricing rules; the defaults where there is no server. */
    suspend fun pricing(): PricingRules = PricingRules()
    suspend fun createCampaign(draft: CampaignDraft): PaymentOrder
    suspend fun confirmPayment(campaignId: String, paymentId: String, orderId: String, signature: String)

    suspend fun mediaLibrary(): MediaLibrary
    suspend fun uploadMedia(uri: Uri, displayName: String): MediaItem
    suspend fun renameMedia(id: String, name: String)
    suspend fun deleteMedia(id: String)

    suspend fun leads(): LeadsOverview
    suspend fun addLead(lead: NewLead)
    suspend fun billing(): Billing
    suspend fun tickets(): List<Ticket>
    suspend fun raiseTicket(subject: String, description: String)

    suspend fun profile(): Profile
    suspend fun saveProfile(profile: Profile)
    suspend fun security(): AccountSecurity
    suspend fun setPassword(password: String, current: String?)
}
