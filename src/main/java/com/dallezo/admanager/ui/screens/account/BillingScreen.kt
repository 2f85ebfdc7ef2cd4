/*
 * Shows the account's billing summary and invoice list. The screen asks the repository for a
 * Billing once through rememberLoad. LoadContent shows a spinner, or the error with Try again,
 * until that data arrives. The data is then laid out as a totals card, a button that leads to the
 * profile, and a card per invoice. Every part sits inside Page, which is given the title, back
 * action and subtitle.
 */
package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.data.model.Invoice
import com.dallezo.admanager.repo
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.EmptyState
import com.dallezo.admanager.ui.components.KeyValueRow
import com.dallezo.admanager.ui.components.LoadContent
import com.dallezo.admanager.ui.components.Pill
import com.dallezo.admanager.ui.components.PillColors
import com.dallezo.admanager.ui.components.SecondaryButton
import com.dallezo.admanager.ui.components.openUrl
import com.dallezo.admanager.ui.components.rememberLoad
import com.dallezo.admanager.ui.components.rupeesWithPaise
import com.dallezo.admanager.ui.theme.Brand

@Composable
fun BillingScreen(onBack: () -> Unit, onUpdateProfile: () -> Unit) {
    // There are no keys, so the load runs once while the screen stays composed. Try again reloads
    // it through the same state.
    val state = rememberLoad { repo.billing() }
    Page("Billing", onBack, "Payments and GST invoices") {
        LoadContent(state) { b ->
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                AppCard(Modifier.fillMaxWidth(), contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)) {
                    Text("Total paid", Modifier.padding(top = 8.dp), color = Brand.muted, fontSize = 13.sp)
                    Text(rupeesWithPaise(b.totalPaid), fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
                    KeyValueRow("Successful payments", "${b.successfulPayments}")
                    KeyValueRow("GST paid", rupeesWithPaise(b.gstPaid))
                    // A blank lastPaymentDate means there has been no payment yet, so a dash
                    // replaces the amount and date. Otherwise the row reads like "₹10,645.00 · "
                    // followed by the date.
                    KeyValueRow("Last payment", if (b.lastPaymentDate.isBlank()) "—" else "${rupeesWithPaise(b.lastPayment)} · ${b.lastPaymentDate}")
                    // The false is the divider argument, so this last row has no hairline under
                    // it. The value turns amber only when something is owed; 0.0 stays ink.
                    KeyValueRow("Awaiting payment", rupeesWithPaise(b.awaiting), false, valueColor = if (b.awaiting > 0) Brand.amber else Brand.ink)
                }
                // Invoices carry the business details from the profile.
                SecondaryButton("Update profile", onUpdateProfile, Modifier.fillMaxWidth(), Icons.Outlined.Edit)
                // The count is shown even when it is zero, for example "Invoices (0)" above the
                // empty state.
                Text("Invoices (${b.invoices.size})", style = MaterialTheme.typography.titleMedium)
                if (b.invoices.isEmpty()) EmptyState(
                    Icons.Outlined.Receipt, "No invoices yet", "An invoice is issued for every paid campaign.",
                    Brand.green, Brand.greenSoft,
                ) else b.invoices.forEach { InvoiceCard(it) }
            }
        }
    }
}

/** One invoice; it opens its PDF when the server has one. */
@Composable
private fun InvoiceCard(inv: Invoice) {
    val context = LocalContext.current
    // With no pdfUrl, onClick is null and AppCard draws a card that cannot be clicked. Otherwise
    // the lambda keeps the URL and context so a tap opens the PDF.
    AppCard(Modifier.fillMaxWidth(), onClick = inv.pdfUrl?.let { url -> { openUrl(context, url) } }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(inv.number, fontWeight = FontWeight.Bold)
                Text("${inv.title} · ${inv.date}", color = Brand.muted, fontSize = 13.sp)
            }
            // The match ignores case, so "paid" and "PAID" both show green. Any other status shows
            // amber, and the pill still shows the status text exactly as received.
            val paid = inv.status.equals("Paid", ignoreCase = true)
            Pill(inv.status, if (paid) PillColors(Brand.greenSoft, Brand.green) else PillColors(Brand.goldSoft, Brand.amber), small = true)
        }
        Spacer(Modifier.height(10.dp))
        Row {
            // The GST text takes the leftover width, which keeps the invoice amount at the right
            // edge.
            Text("GST ${rupeesWithPaise(inv.gst)}", Modifier.weight(1f), color = Brand.muted, fontSize = 13.sp)
            Text(rupeesWithPaise(inv.amount), fontWeight = FontWeight.ExtraBold)
        }
    }
}
