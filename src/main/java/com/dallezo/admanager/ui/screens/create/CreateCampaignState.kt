package com.dallezo.admanager.ui.screens.create

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallezo.admanager.repo
import com.dallezo.admanager.data.model.CampaignDraft
import com.dallezo.admanager.data.model.Location
import com.dallezo.admanager.data.model.MediaItem
import com.dallezo.admanager.data.model.MediaStatus
import com.dallezo.admanager.data.model.NetworkType
import com.dallezo.admanager.data.model.PricingRules
import com.dallezo.admanager.data.repo.Pricing
import com.dallezo.admanager.data.repo.Quote
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Unpadded day, short month name in the default locale, four-digit year.
 */
val displayDate: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy")

/**
 * The six-step "Create Campaign" wizard.
 *
 * One ViewModel holds ALL wizard state (selection, dates, creative fields, agreement) so step
 * position survives navigation between steps and configuration changes. Network + locations come
 * from the shared repository.
 */
class CreateCampaignState : ViewModel() {
    // 1 of 6 … 6 of 6.
    var step by mutableIntStateOf(1)

    // Step 1 — network (a single choice; changing it drops the prior selection).
    var network by mutableStateOf<NetworkType?>(null)
    var locations by mutableStateOf<List<Location>>(emptyList())
    var locationsLoading by mutableStateOf(false)
    var locationsError by mutableStateOf<String?>(null)

    // Step 2 — selected locations (ids).
    val selected = mutableStateListOf<String>()

    // Step 3 — date range + quick picks.
    var startDate by mutableStateOf<LocalDate?>(null)
    var endDate by mutableStateOf<LocalDate?>(null)

    // Pricing rules, fetched once (defaults until the fetch succeeds). The plays-per-day figure
    // and the per-duration pricing both derive from it.
    var rules by mutableStateOf(PricingRules())

    // Ad duration in seconds. The quote is priced off THIS, so changing it updates the pricing live.
    var durationSec by mutableIntStateOf(10)

    init {
        viewModelScope.launch {
            // A failed pricing fetch is ignored, so the default PricingRules stay in use.
            // CancellationException is rethrown so the coroutine still stops when the ViewModel
            // scope is cancelled.
            try { rules = repo.pricing() } catch (e: CancellationException) { throw e } catch (e: Exception) {}
        }
    }

    // Step 5 — creative.
    var name by mutableStateOf("")
    var objective by mutableStateOf<String?>(null)
    var notes by mutableStateOf("")
    var creativeTab by mutableStateOf("library")  // "library" | "upload"
    var library by mutableStateOf<List<MediaItem>>(emptyList())
    var libraryLoading by mutableStateOf(false)
    var libraryError by mutableStateOf<String?>(null)
    var selectedMedia by mutableStateOf<MediaItem?>(null)       // the attached creative

    // "Upload new": state of the running creative upload.
    var creativeUploading by mutableStateOf(false)
    var creativeError by mutableStateOf<String?>(null)

    // Step 6 — terms.
    var agreed by mutableStateOf(true)

    val objectives = listOf("Brand Awareness", "Product Promotion", "Festival Offer",
        "Event Promotion", "Recruitment", "Public Notice", "Other")

    /** Step 1: switching network resets the location selection. */
    fun chooseNetwork(n: NetworkType) {
        // Picking the network already chosen keeps the selection and skips a reload.
        if (network != n) { network = n; selected.clear(); loadLocations() }
    }

    fun loadLocations() {
        val n = network ?: return
        viewModelScope.launch {
            locationsLoading = true; locationsError = null
            try { locations = repo.locations(n) }
            catch (e: CancellationException) { throw e }
            catch (e: Exception) { locationsError = e.message }
            // This runs after both success and failure, but not after cancellation.
            locationsLoading = false
        }
    }

    fun toggle(id: String) { if (id in selected) selected.remove(id) else selected.add(id) }

    /** Quick-pick chips: [days] days from the start date (today if unset) → from + (days-1). */
    fun quickPick(days: Int) {
        val from = startDate ?: LocalDate.now().also { startDate = it }
        // The end date is inclusive, so quickPick(7) from the 10th sets the 16th, which days
        // counts as 7. With days = 0 the end lands the day before the start, and days gives 0.
        endDate = from.plusDays((days - 1).toLong())
    }

    // Media id to preselect once the library has loaded.
    private var preselectId: String? = null

    /** Preselects that creative once; ignored when blank or when a preselection was already made. */
    fun preselect(mediaId: String?) {
        // Only the first non-blank id is kept. Later calls are ignored even when they pass a
        // different id.
        if (mediaId.isNullOrBlank() || preselectId != null) return
        preselectId = mediaId
        loadLibrary()
    }

    /** Step 5 — pull the media library for the Media Library tab. */
    fun loadLibrary() {
        viewModelScope.launch {
            libraryLoading = true; libraryError = null
            try {
                // Rejected media is left out of the library.
                library = repo.mediaLibrary().items.filter { it.status != MediaStatus.REJECTED }
                // Preselect the requested creative if it's in the library.
                preselectId?.let { id -> library.firstOrNull { it.id == id }?.let { selectedMedia = it } }
                // With nothing usable in the library, the wizard switches to the upload tab.
                if (library.isEmpty()) creativeTab = "upload"
            } catch (e: CancellationException) { throw e } catch (e: Exception) { libraryError = e.message }
            libraryLoading = false
        }
    }

    private var uploadJob: Job? = null

    /**
     * "Upload new" — uploads [uri], puts it at the top of the library and auto-selects it.
     * An upload still running is cancelled first. Runs in the ViewModel scope so leaving the tab
     * doesn't cancel it.
     */
    fun uploadCreative(uri: Uri, displayName: String) {
        // A cancelled upload rethrows CancellationException and never reaches the reset of
        // creativeUploading. The new job sets that flag again at once.
        uploadJob?.cancel()
        uploadJob = viewModelScope.launch {
            creativeUploading = true; creativeError = null
            try {
                val item = repo.uploadMedia(uri, displayName)
                // The upload result goes first in the library list and replaces any current
                // selection.
                library = listOf(item) + library
                selectedMedia = item
            } catch (e: CancellationException) { throw e } catch (e: Exception) { creativeError = e.message ?: "Upload failed" }
            creativeUploading = false
        }
    }

    // ───── Derived pricing / schedule ─────

    val selectedLocations: List<Location> get() = locations.filter { it.id in selected }
    /**
     * Only ids present in the loaded locations count. Selected ids missing from that list add no
     * screens and no price.
     */
    val screens: Int get() = selectedLocations.sumOf { it.screens }
    val baseRatePerDay: Double get() = selectedLocations.sumOf { it.pricePerDay }

    val days: Int get() {
        val s = startDate ?: return 0; val e = endDate ?: return 0
        // The count includes both ends: 1 to 3 of a month gives 2 + 1 = 3 days. An end date more
        // than a day before the start would give a negative count, so it is clamped to 0.
        return (ChronoUnit.DAYS.between(s, e) + 1).toInt().coerceAtLeast(0)
    }

    /** The shared "average plays per screen per day" from the pricing rules. */
    val playsPerDay: Int get() = rules.playsPerScreenPerDay

    /** Total plays over the whole campaign. */
    val totalPlays: Int get() = playsPerDay * days * screens.coerceAtLeast(1)

    /** The priced breakdown for the selected locations and dates at an ad duration of [sec] seconds. */
    fun quoteFor(sec: Int): Quote = Pricing.quote(rules, selectedLocations, days, sec)
    /**
     * Each of these getters rebuilds the quote from the current state, so the figures follow every
     * change to locations, dates, duration or rules.
     */
    val quote: Quote get() = quoteFor(durationSec)

    /** The subtotal for a given duration. */
    fun subtotalFor(sec: Int): Double = quoteFor(sec).subtotal

    val subtotal: Double get() = quote.subtotal
    val gst: Double get() = quote.gst
    val total: Double get() = quote.total

    /** Validation for each step's "Save & Continue"; returns a user-facing message or null. */
    fun validate(forStep: Int = step): String? = when (forStep) {
        1 -> if (network == null) "Choose a network" else null
        2 -> if (selected.isEmpty()) "Select at least one location" else null
        3 -> {
            val s = startDate; val e = endDate
            when {
                s == null || e == null -> "Pick start and end dates"
                // The check uses today's date at validation time, so a start picked earlier can
                // become invalid on a later day.
                s.isBefore(LocalDate.now()) -> "Start date can't be in the past"
                e.isBefore(s) -> "End date must be after start date"
                // This uses the inclusive day count, so a 1 to 3 range counts as 3 days against
                // minBookingDays.
                days < rules.minBookingDays -> "Minimum booking is ${rules.minBookingDays} days"
                else -> null
            }
        }
        // Step 4 — pricing & duration: no required fields.
        5 -> when {
            name.isBlank() -> "Give your campaign a name"
            objective == null -> "Choose an objective"
            // This check comes before the media check, so a running upload reports this message
            // rather than "no file chosen".
            creativeUploading -> "Wait for the upload to finish"
            selectedMedia == null -> "Choose a file from your Media library or upload one"
            else -> null
        }
        6 -> if (!agreed) "Please accept the content guidelines" else null
        else -> null
    }

    /** The campaign intent the wizard collected. */
    fun draft(): CampaignDraft = CampaignDraft(
        network = network ?: NetworkType.MIXED,
        locationIds = selected.toList(),
        startDate = startDate.toString(),
        endDate = endDate.toString(),
        adDurationSec = durationSec,
        name = name.trim(),
        objective = objective.orEmpty(),
        notes = notes.trim(),
        creative = selectedMedia,   // the attached creative
    )
}
