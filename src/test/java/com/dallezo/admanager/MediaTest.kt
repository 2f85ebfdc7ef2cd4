/*
 * Tests the media library with a fake system picker. PickedFiles answers name, size and type
 * queries for files held in its shared map. answerPicker registers a file, returns its uri as the
 * result of the picker the screen started, and serves its bytes through the resolver. Because it
 * waits for that started activity, it must be called after the screen asks for the picker. The
 * tests then upload, filter, rename and delete files, and check that a file used in a campaign
 * can't be deleted but can start a new campaign.
 */
package com.dallezo.admanager

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A document provider, as behind the system picker: each file gives its display name, size and type.
 * Its bytes are registered with the resolver (Robolectric reads no file descriptors on Java 17).
 */
class PickedFiles : ContentProvider() {
    override fun onCreate() = true
    /**
     * Returns the stored MIME type for the file named by the uri's last segment, or null if that
     * name is unknown.
     */
    override fun getType(uri: Uri) = files[uri.lastPathSegment]?.first
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(projection).apply {
            // The SIZE column gets the byte count, and every other requested column gets the last
            // path segment, which is the file name.
            addRow(projection!!.map { if (it == OpenableColumns.SIZE) files.getValue(uri.lastPathSegment!!).second.size.toLong() else uri.lastPathSegment })
        }
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "com.dallezo.admanager.test.files"
        /**
         * Keyed by display name, holding the MIME type and bytes. Every provider instance shares
         * it through the companion.
         */
        val files = mutableMapOf<String, Pair<String, ByteArray>>()
    }
}

/** Answers the picker the screen started with the file [name], as the user picking it. */
fun AppTest.answerPicker(name: String, mime: String, bytes: ByteArray) {
    PickedFiles.files[name] = mime to bytes
    // Sets up the provider under its authority, so the resolver routes the content uri's queries
    // to it.
    Robolectric.setupContentProvider(PickedFiles::class.java, PickedFiles.AUTHORITY)
    val uri = Uri.parse("content://${PickedFiles.AUTHORITY}/$name")
    // The supplier gives the resolver the bytes as a stream for reads of this uri.
    shadowOf(rule.activity.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
    val activity = shadowOf(rule.activity)
    // Waits until the screen has launched the picker, so there is a request to answer.
    rule.waitUntil { activity.peekNextStartedActivityForResult() != null }
    val request = activity.nextStartedActivityForResult.intent
    rule.runOnUiThread {
        // Delivering RESULT_OK with the uri as data finishes the request as a real pick would.
        activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
    }
}

class MediaTest : AppTest() {
    private fun openLibrary() {
        rule.onNode(hasText("More") and hasClickAction()).performClick()
        tap("Media library")
        waitFor("Storage used")
    }

    @Test
    fun uploadFilterRenameDelete() {
        signIn()
        openLibrary()
        waitFor("0 B of 100 MB")
        val poster = png(200, 100)
        tap("Upload"); answerPicker("poster.png", "image/png", poster)
        // Images show their exact byte count and their pixel size, here 200×100.
        waitFor("Image · ${poster.size} B · 200×100")
        tap("Upload"); answerPicker("clip.mp4", "video/mp4", ByteArray(300_000))
        // 300,000 bytes / 1024 ≈ 292.97, shown as 293 KB.
        waitFor("Video · 293 KB")
        waitFor("293 KB of 100 MB")

        tap("Images")
        waitGone("clip.mp4"); waitFor("poster.png")
        tap("Videos")
        waitGone("poster.png"); waitFor("clip.mp4")

        // A blank name is refused with the server's message; the dialog stays for another.
        tap("Rename")
        val field = rule.onNode(hasSetTextAction() and hasText("Name", substring = true))
        // Clearing leaves the name blank, so Save is refused.
        field.performTextClearance(); tap("Save")
        waitFor("Name can't be empty")
        field.performTextInput("Launch clip"); tap("Save")
        waitFor("Launch clip")

        tap("Delete"); tap("Yes, delete")
        waitGone("Launch clip")
        tap("All")
        // After the video is deleted, only the poster counts toward storage.
        waitFor("${poster.size} B of 100 MB")
    }

    @Test
    fun inUseFileStaysAndAdvertises() {
        signIn()
        paidCampaign("Diwali")
        openLibrary()
        // The paid campaign's creative, Diwali.png, is listed as used once.
        waitFor("Used in 1 campaign")
        tap("Delete"); tap("Yes, delete")
        waitFor("This file is used in a campaign and can't be deleted")
        rule.onNodeWithText("Diwali.png").assertExists()

        tap("Advertise")
        waitFor("1 of 6", substring = true)
        // Advertise has already opened the wizard at step 1, so the open tap is skipped, and the
        // file arrives preselected at step 5.
        toCreativeStep(open = false)
        waitFor("Selected: Diwali.png")
    }
}
