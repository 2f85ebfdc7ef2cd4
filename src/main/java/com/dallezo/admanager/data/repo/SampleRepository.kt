/*
 * Serves every repository call from state held in this object: mutable lists of campaigns,
 * notifications, leads, tickets and media, a replaceable profile, and fixed location and billing
 * data. Each call first suspends to mimic network time, 350 ms through net() or 800 ms for
 * uploads, then reads or changes that state, so validation errors surface only after the wait.
 * Reads hand out toList() copies, so callers never hold the live lists. New leads, tickets and
 * media are inserted at index 0, which keeps every list newest first, the order dashboard() relies
 * on for first() and take(). All changes last only as long as this instance.
 */
package com.dallezo.admanager.data.repo

import android.net.Uri
import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.data.model.ActivityItem
import com.dallezo.admanager.data.model.AppNotification
import com.dallezo.admanager.data.model.Billing
import com.dallezo.admanager.data.model.Campaign
import com.dallezo.admanager.data.model.CampaignDraft
import com.dallezo.admanager.data.model.CampaignStatus
import com.dallezo.admanager.data.model.Dashboard
import com.dallezo.admanager.data.model.Invoice
import com.dallezo.admanager.data.model.Lead
import com.dallezo.admanager.data.model.LeadsOverview
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.MediaItem
import com.dallezo.admanager.data.model.MediaLibrary
import com.dallezo.admanager.data.model.MediaStatus
import com.dallezo.admanager.data.model.MediaType
import com.dallezo.admanager.data.model.MonthSpend
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.NewLead
import com.dallezo.admanager.data.model.PaymentOrder
import com.dallezo.admanager.data.model.Profile
import com.dallezo.admanager.data.model.Session
import com.dallezo.admanager.data.model.Ticket
import kotlinx.coroutines.delay

/**
 * In-memory demo implementation of [AdRepository] with sample data, so every
 * screen has something to show.
 */
class SampleRepository : AdRepository {

    // Sample creative — the same media file attached to the sample campaigns.
    private val sampleCreative =
        "android.resource://com.dallezo.admanager.debug/drawable/signin_bg"

    /**
     * Builds a resource URI string under the same package and drawable folder as sampleCreative,
     * so photo("loc_bjn") yields ".../drawable/loc_bjn".
     */
    private fun photo(name: String) =
        "android.resource://com.dallezo.admanager.debug/drawable/$name"

    // ── Fixed catalogue ──
    private val bareillyJn = Location(
        "loc-bareilly-jn", "Bareilly Jn (Platform 5&6)", "Bareilly", "Uttar Pradesh",
        "Railway Station", NetworkType.RAILWAY, 1, "55\"", 216.0, photo("loc_bjn"),
    )
    /**
     * The same Location instance is reused in the MALL and MIXED lists and in two campaigns, so
     * these all refer to one object.
     */
    private val centralMall = Location(
        "loc-central-mall", "Central LA Mall", "Bareilly", "Uttar Pradesh",
        "Shopping Mall", NetworkType.MALL, 1, "55\"", 500.0, photo("loc_mall"),
    )

    // Further railway stations, each with its own sample photo.
    private val moreStations = listOf(
        Location("loc-badaun", "Badaun", "Badaun", "Uttar Pradesh",
            "Railway Station", NetworkType.RAILWAY, 1, "55\" LED", 216.0, photo("loc_badaun")),
        Location("loc-baheri", "Baheri", "Baheri", "Uttar Pradesh",
            "Railway Station", NetworkType.RAILWAY, 1, "55\" LED", 216.0, photo("loc_baheri")),
        Location("loc-bareilly-city", "Bareilly City", "Bareilly", "Uttar Pradesh",
            "Railway Station", NetworkType.RAILWAY, 1, "55\" LED", 216.0, photo("loc_bcity")),
    )

    /**
     * Ordered newest first (c103, c102, c101), and each campaign's activity list is newest first
     * too. In each campaign, subtotal plus gst equals the total: 9021 + 1624 = 10645, 7000 + 1260
     * = 8260 and 1080 + 194 = 1274.
     */
    private val campaigns = mutableListOf(
        Campaign(
            "c103", "CMP-2026-000103", "Diwali 25", CampaignStatus.REJECTED,
            "26 Sept 2026", "2 Oct 2026", 7, 10645.0, 2,
            objective = "Festival Offer", network = "Mixed Network", adSlotSec = 10,
            estimatedPlays = 1344,
            creativeName = "diwali_offer.jpg", creativeInfo = "IMAGE",
            creativeUrl = sampleCreative,
            locations = listOf(bareillyJn, centralMall), subtotal = 9021.0, gst = 1624.0,
            invoiceNumber = "INV-2026-000110", paidAt = "26 Sept, 7:06 pm",
            rejectionReason = "Creative should be a video",
            activity = listOf(
                ActivityItem("Not approved for screens — creative should be a video", "26 Sept, 8:44 pm", "error"),
                ActivityItem("Approved — sent to signage for scheduling", "26 Sept, 7:06 pm", "info"),
                ActivityItem("Payment of ₹10,645 received", "26 Sept, 7:06 pm", "success"),
                ActivityItem("Moved to under review", "26 Sept, 7:06 pm", "warning"),
                ActivityItem("Created — awaiting payment", "26 Sept, 7:06 pm", "info"),
            ),
        ),
        Campaign(
            "c102", "CMP-2026-000102", "Rain day", CampaignStatus.COMPLETED,
            "26 Sept 2026", "9 Oct 2026", 14, 8260.0, 1,
            objective = "Brand Awareness", network = "Mall Network", adSlotSec = 10,
            estimatedPlays = 1344,
            creativeName = "20260615_191954.jpg", creativeInfo = "IMAGE · 3794×4216",
            creativeUrl = sampleCreative,
            locations = listOf(centralMall), subtotal = 7000.0, gst = 1260.0,
            invoiceNumber = "INV-2026-000109", paidAt = "26 Sept, 4:04 pm",
            activity = listOf(
                ActivityItem("Campaign completed", "26 Sept, 4:07 pm", "info"),
                ActivityItem("Campaign is live", "26 Sept, 4:07 pm", "success"),
                ActivityItem("Screens confirmed by signage team", "26 Sept, 4:06 pm", "info"),
                ActivityItem("Approved — sent for scheduling", "26 Sept, 4:04 pm", "info"),
                ActivityItem("Payment of ₹8,260 received", "26 Sept, 4:04 pm", "success"),
                ActivityItem("Created — awaiting payment", "26 Sept, 4:04 pm", "info"),
            ),
        ),
        Campaign(
            "c101", "CMP-2026-000101", "Diwali Offer", CampaignStatus.ACTIVE,
            "26 Sept 2026", "30 Sept 2026", 5, 1274.0, 1,
            objective = "Festival Offer", network = "Railway Network", adSlotSec = 10,
            estimatedPlays = 480,
            creativeName = "diwali_offer_v1.jpg", creativeInfo = "IMAGE",
            creativeUrl = sampleCreative,
            locations = listOf(bareillyJn), subtotal = 1080.0, gst = 194.0,
            invoiceNumber = "INV-2026-000108", paidAt = "26 Sept, 11:02 am",
            progressDay = 1,
            activity = listOf(
                ActivityItem("Approved & live", "26 Sept, 11:10 am", "success"),
                ActivityItem("Moved to under review", "26 Sept, 11:02 am", "warning"),
                ActivityItem("Payment of ₹1,274 received", "26 Sept, 11:02 am", "success"),
            ),
        ),
    )

    /**
     * Five entries (n1 to n5) start unread, so dashboard() reports 5 until
     * markAllNotificationsRead() runs, and 0 after it. The two entries without a campaignId also
     * carry group "Earlier".
     */
    private val notifications = mutableListOf(
        AppNotification("n1", "Campaign not approved for screens", "Diwali 25 (CMP-2026-000103): creative should be a video. Our team will contact you about next steps.", "1h ago", "rejected", true, campaignId = "c103"),
        AppNotification("n2", "Campaign approved", "Diwali 25 passed creative review and is with the signage team for screen scheduling.", "3h ago", "approved", true, campaignId = "c103"),
        AppNotification("n3", "Payment successful", "₹10,645 received for Diwali 25. Invoice INV-2026-000110 generated.", "3h ago", "payment", true, campaignId = "c103"),
        AppNotification("n4", "Campaign completed", "Rain day (CMP-2026-000102) has finished its run.", "6h ago", "completed", true, campaignId = "c102"),
        AppNotification("n5", "Campaign is live", "Rain day is now playing on your selected screens.", "6h ago", "live", true, campaignId = "c102"),
        AppNotification("n6", "Campaign under review", "Diwali Offer is being reviewed. You'll be notified once it's approved.", "11h ago", "review", false, campaignId = "c101"),
        AppNotification("n7", "Payment successful", "₹14,273 received for Mega sale. Invoice INV-2026-000107 generated.", "8 Aug 2026", "payment", false, campaignId = null, group = "Earlier"),
        AppNotification("n8", "Welcome to Acme Displays", "Your account is ready. Create your first campaign to go live on our screens.", "8 Aug 2026", "welcome", false, campaignId = null, group = "Earlier"),
    )

    /**
     * Both lists start empty, and their ids are built from the list size when items are added.
     */
    private val leads = mutableListOf<Lead>()
    private val tickets = mutableListOf<Ticket>()

    /**
     * Replaced as a whole by saveProfile(), and profile() returns this same object.
     */
    private var profile = Profile(
        businessName = "Acme Displays Co.",
        contactName = "Ravi Verma", email = "", mobile = "9000012345",
        city = "Bareilly", state = "Uttar Pradesh", country = "India", signupActive = true,
    )

    /**
     * Newest first, matching the index-0 inserts in uploadMedia(). deleteMedia() refuses any item
     * whose usedInCampaigns is not zero.
     */
    private val media = mutableListOf(
        MediaItem("m3", "20260615_191954.jpg", MediaType.IMAGE, 608_000, 3794, 4216,
            null, "26 Sept 2026", MediaStatus.UNDER_REVIEW, 0),
        MediaItem("m2", "20260615_191954.jpg", MediaType.IMAGE, 606_000, 3794, 4216,
            null, "26 Sept 2026", MediaStatus.APPROVED, 1,
            thumbnailUrl = sampleCreative, url = sampleCreative),
        MediaItem("m1", "WhatsApp Image 2026-09-25 at 12.31.10 PM.jpeg", MediaType.IMAGE, 142_000, 1080, 1920,
            null, "26 Sept 2026", MediaStatus.APPROVED, 1),
    )

    /**
     * delay suspends the coroutine instead of blocking the thread, so callers on the main
     * dispatcher stay responsive for the 350 ms.
     */
    private suspend fun net() = delay(350)

    // ── Auth (demo accepts any 10-digit number / 6-digit OTP) ──
    override suspend fun sendWhatsAppOtp(phone: String) {
        // No code is stored or sent, so this call only waits and checks the number's shape.
        net()
        // Only the digits are counted, so "90000 12345" passes and "+91 9000012345" fails with 12
        // digits.
        if (phone.filter { it.isDigit() }.length != 10) throw IllegalArgumentException("Enter a valid 10-digit mobile number")
    }

    /**
     * The phone is not read and no sent code is compared, so any six characters pass, letters
     * included, and every success returns the same Session.
     */
    override suspend fun verifyOtp(phone: String, code: String): Session {
        net()
        // Length counts characters rather than digits, so "12345a" passes and "12345" fails.
        if (code.length != 6) throw IllegalArgumentException("Enter the 6-digit code")
        return Session("sample-token", "Ravi Verma")
    }

    /**
     * The idToken is not read and the call always succeeds with the same Session as verifyOtp().
     */
    override suspend fun signInWithGoogle(idToken: String): Session {
        net()
        return Session("sample-token", "Ravi Verma")
    }

    /**
     * Only waits, so the lists and profile keep their contents afterwards.
     */
    override suspend fun deleteAccount() { net() }

    // ── Dashboard ──
    override suspend fun dashboard(): Dashboard {
        // Fixed totals still agree with the billing figures: 14273 + 20179 = 34452, and
        // September's 20179 is 10645 + 8260 + 1274.
        net()
        // The counts and spend figures are fixed. Only latest, recentActivity and
        // unreadNotifications come from the lists. Because both lists are newest first, first()
        // and take() return the latest entries.
        return Dashboard(
            firstName = "Ravi",
            totalCampaigns = 3, active = 1, underReview = 0,
            upcoming = 0, completed = 1,
            totalSpend = 34452.0,
            monthlySpend = listOf(
                MonthSpend("Apr", 0.0), MonthSpend("May", 0.0), MonthSpend("Jun", 0.0),
                MonthSpend("Jul", 0.0), MonthSpend("Aug", 14273.0), MonthSpend("Sep", 20179.0),
            ),
            liveScreens = 1, liveScreenCategory = "Railway Station",
            latest = campaigns.take(3),
            recentActivity = campaigns.first().activity.take(4),
            unreadNotifications = notifications.count { it.unread },
        )
    }

    // ── Campaigns ──
    override suspend fun campaigns(): List<Campaign> { net(); return campaigns.toList() }
    /**
     * Matches by id only, so "c101" finds the third campaign.
     */
    override suspend fun campaign(id: String): Campaign {
        // An unknown id throws IllegalStateException from error(), not IllegalArgumentException
        // like the other checks.
        net(); return campaigns.find { it.id == id } ?: error("Campaign not found")
    }

    // ── Notifications ──
    override suspend fun notifications(): List<AppNotification> { net(); return notifications.toList() }

    /**
     * Running this more than once leaves the same result, since each entry ends with unread =
     * false.
     */
    override suspend fun markAllNotificationsRead() {
        net()
        // Each element is swapped for a copy by index, and the list size never changes while
        // looping, so iterating over indices stays valid.
        for (i in notifications.indices) notifications[i] = notifications[i].copy(unread = false)
    }

    // ── Locations ──
    override suspend fun locations(network: NetworkType): List<Location> {
        // Each call builds a new list from the shared Location objects.
        net()
        return when (network) {
            // Four stations, with the three in moreStations ahead of Bareilly Jn.
            NetworkType.RAILWAY -> moreStations + bareillyJn
            NetworkType.MALL -> listOf(centralMall)
            // Five locations: the mall first, then the same four stations as RAILWAY.
            NetworkType.MIXED -> listOf(centralMall) + moreStations + bareillyJn
        }
    }

    // ── Media ──
    override suspend fun mediaLibrary(): MediaLibrary {
        // limitBytes is 500 × 1024 × 1024 = 524,288,000. The sample items use 608,000 + 606,000 +
        // 142,000 = 1,356,000 bytes.
        net()
        // Uploads add 0 bytes, so usedBytes changes only when an item is deleted, for example
        // dropping m3 lowers it by 608,000.
        return MediaLibrary(
            usedBytes = media.sumOf { it.sizeBytes },
            limitBytes = 500L * 1024 * 1024,
            items = media.toList(),
        )
    }

    /**
     * Builds the new id from each existing id after its first character, so every id must be "m"
     * followed by digits or toInt() throws NumberFormatException.
     */
    override suspend fun uploadMedia(uri: Uri, displayName: String): MediaItem {
        // Uses a longer wait than net(), and the uri is never read.
        delay(800) // simulate upload time
        // A name with no dot gives an empty extension and is typed IMAGE. "Clip.MP4" lowercases to
        // "mp4" and is typed VIDEO.
        val ext = displayName.substringAfterLast('.', "").lowercase()
        val isVideo = ext in setOf("mp4", "mov", "m4v", "webm")
        // The id follows the highest one in the library, so with m1 to m3 the first upload gets
        // "m4" and no two items share an id. sizeBytes is 0, so a new upload adds nothing to usedBytes.
        val item = MediaItem(
            id = "m${(media.maxOfOrNull { it.id.drop(1).toInt() } ?: 0) + 1}",
            name = displayName,
            type = if (isVideo) MediaType.VIDEO else MediaType.IMAGE,
            sizeBytes = 0,
            uploadedAt = "Just now",
            status = MediaStatus.UNDER_REVIEW, // new uploads go to review
        )
        // Inserting at 0 puts the upload ahead of m3, keeping the library newest first.
        media.add(0, item)
        return item
    }

    /**
     * Renaming a missing id does nothing, but a blank name throws even when the id is missing,
     * because the check runs before the lookup.
     */
    override suspend fun renameMedia(id: String, name: String) {
        net()
        if (name.isBlank()) throw IllegalArgumentException("Name can't be empty")
        val i = media.indexOfFirst { it.id == id }
        // The trimmed name is stored, so "  promo.jpg " becomes "promo.jpg".
        if (i >= 0) media[i] = media[i].copy(name = name.trim())
    }

    /**
     * Deleting a missing id returns quietly, and an in-use item throws, leaving the list
     * unchanged.
     */
    override suspend fun deleteMedia(id: String) {
        net()
        val item = media.find { it.id == id } ?: return
        if (item.usedInCampaigns != 0) throw IllegalArgumentException("This file is used in a campaign and can't be deleted")
        // Removes by equality with the found item, so any other item with equal fields would also
        // match.
        media.remove(item)
    }

    // ── Booking ──
    override suspend fun createCampaign(draft: CampaignDraft): PaymentOrder {
        // The draft is not read, and the campaigns list does not change.
        net()
        // Demo: returns a placeholder order.
        return PaymentOrder(campaignId = "c-new", razorpayOrderId = "order_sample", amountPaise = 0L)
    }

    /**
     * Only waits, so no argument is checked and no campaign or billing figure changes.
     */
    override suspend fun confirmPayment(campaignId: String, paymentId: String, orderId: String, signature: String) {
        net()
    }

    // ── Leads ──
    override suspend fun leads(): LeadsOverview {
        net()
        // Every added lead is marked "Just now", so the weekly and all-time totals are both the
        // list size. Converted and follow-up counts are always 0.
        return LeadsOverview(
            total = leads.size, newThisWeek = leads.size, converted = 0, followUpsDue = 0,
            leads = leads.toList(),
            captureUrl = "https://admanager.example/api/leads/ingest?key=YOUR_KEY",
        )
    }

    /**
     * Only the name is validated. Every other field is copied from the NewLead as given.
     */
    override suspend fun addLead(lead: NewLead) {
        net()
        if (lead.name.isBlank()) throw IllegalArgumentException("Name is required")
        // The first lead gets "l1" and the next gets "l2" placed above it, so the list stays
        // newest first.
        leads.add(0, Lead(
            id = "l${leads.size + 1}", name = lead.name, phone = lead.phone, email = lead.email,
            city = lead.city, source = lead.source, campaignCode = lead.campaignCode,
            enquiry = lead.enquiry, createdAt = "Just now",
        ))
    }

    // ── Billing ──
    override suspend fun billing(): Billing {
        // Fixed values that match the invoices below: totalPaid 34452 = 10645 + 8260 + 1274 +
        // 14273, gstPaid 5255 = 1624 + 1260 + 194 + 2177, and successfulPayments is the four
        // invoices. They are not computed from the campaigns list.
        net()
        return Billing(
            totalPaid = 34452.0,
            successfulPayments = 4,
            gstPaid = 5255.0,
            lastPayment = 10645.0,
            lastPaymentDate = "26 Sept 2026",
            awaiting = 0.0,
            invoices = listOf(
                Invoice("INV-2026-000110", "Diwali 25", "26 Sept 2026", 10645.0, 1624.0, "Paid"),
                Invoice("INV-2026-000109", "Rain day", "26 Sept 2026", 8260.0, 1260.0, "Paid"),
                Invoice("INV-2026-000108", "Diwali Offer", "26 Sept 2026", 1274.0, 194.0, "Paid"),
                Invoice("INV-2026-000107", "Campaign removed", "8 Aug 2026", 14273.0, 2177.0, "Paid"),
            ),
        )
    }

    // ── Help ──
    override suspend fun tickets(): List<Ticket> { net(); return tickets.toList() }

    /**
     * Both fields are required, and blank means empty or whitespace only, so "  " fails.
     */
    override suspend fun raiseTicket(subject: String, description: String) {
        net()
        if (subject.isBlank() || description.isBlank()) throw IllegalArgumentException("Add a subject and a description")
        // New tickets start as "Open", with ids "t1", "t2" and so on built from the size before
        // insertion, at index 0.
        tickets.add(0, Ticket("t${tickets.size + 1}", subject, "Open", "Just now"))
    }

    // ── Profile ──
    override suspend fun profile(): Profile { net(); return profile }
    /**
     * Stores the given object as it is, without validation, so the next profile() returns exactly
     * what was saved.
     */
    override suspend fun saveProfile(profile: Profile) { net(); this.profile = profile }

    // ── Security ──
    override suspend fun security(): AccountSecurity {
        // Always returns these fixed values, so no earlier call changes what it reports.
        net()
        return AccountSecurity(whatsappNumber = "9000012345", googleLinked = false, passwordSet = false)
    }

    override suspend fun setPassword(password: String, current: String?) {
        net()
        // Only the length rule applies and nothing is stored, so security() still reports
        // passwordSet = false. The current password is not checked.
        if (password.length < 8) throw IllegalArgumentException("Use at least 8 characters")
    }

}
