/*
 * Holds the account screen's building blocks as composable lambdas stored in internal vals rather
 * than as composable functions, so callers pass them straight into slot parameters. The receiver
 * type of each lambda decides where it can be invoked: ColumnScope ones must run inside
 * column-shaped content, the RowScope one inside row-shaped content such as a button body, and the
 * plain ones anywhere. Only ticketsList and securityCard take data, a ticket list and an
 * AccountSecurity value. Apart from that data, the pieces read only BuildConfig.SUPPORT_EMAIL and
 * fixed Brand colours, and none holds or shares state.
 */
package com.dallezo.admanager.ui.screens.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ExitToApp
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Mail
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dallezo.admanager.BuildConfig
import com.dallezo.admanager.data.model.AccountSecurity
import com.dallezo.admanager.data.model.Ticket
import com.dallezo.admanager.ui.components.AppCard
import com.dallezo.admanager.ui.components.EmptyState
import com.dallezo.admanager.ui.components.IconTile
import com.dallezo.admanager.ui.components.Pill
import com.dallezo.admanager.ui.components.PillColors
import com.dallezo.admanager.ui.theme.Brand

/**
 * Centres a red icon and bold label across the full width; no click handling is attached here, so
 * the caller must wrap it in something clickable.
 */
internal val logOutCard: @Composable (ColumnScope.() -> Unit) = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The description is null because the "Log out" text beside the icon already names the
            // action for screen readers.
            Icon(
                Icons.AutoMirrored.Outlined.ExitToApp,
                contentDescription = null,
                tint = Brand.red
            )
            Spacer(Modifier.width(10.dp))
            Text(
                "Log out",
                color = Brand.red,
                fontWeight = FontWeight.Bold,
                fontSize = 15.sp
            )
        }
    }

/**
 * The address shown is the build-time constant, so changing it means rebuilding rather than
 * editing this text.
 */
internal val emailCard: @Composable (ColumnScope.() -> Unit) = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconTile(
                Icons.Outlined.Mail,
                Brand.blueSoft,
                Brand.blue
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Email us", fontWeight = FontWeight.Bold)
                Text(
                    BuildConfig.SUPPORT_EMAIL,
                    color = Brand.muted,
                    fontSize = 13.sp
                )
            }
        }
    }

/**
 * The heading counts the list, so three tickets read "Your tickets (3)". An empty list still shows
 * the heading, as "(0)", followed by the EmptyState placeholder instead of any cards.
 */
internal val ticketsList: @Composable ((List<Ticket>) -> Unit) = { list ->
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                "Your tickets (${list.size})",
                style = MaterialTheme.typography.titleMedium
            )
            if (list.isEmpty()) EmptyState(
                Icons.Outlined.Chat,
                "No tickets yet",
                "Tickets you raise and our replies show up here.",
                Brand.blue,
                Brand.blueSoft
            ) else for (t in list) {
                AppCard(modifier = Modifier.fillMaxWidth()) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The weight makes the text column take all the width left over, which
                        // pushes the status Pill to the row's end.
                        Column(Modifier.weight(1f)) {
                            Text(t.subject, fontWeight = FontWeight.Bold)
                            Text(
                                t.createdAt,
                                color = Brand.muted,
                                fontSize = 12.sp
                            )
                        }
                        // Every status, whatever its value, uses the same gold and amber colours.
                        Pill(
                            t.status,
                            PillColors(Brand.goldSoft, Brand.amber),
                            small = true
                        )
                    }
                }
            }
        }
    }

/**
 * Shows three rows in a fixed order: WhatsApp, Google, Password. The card passes zero padding so
 * that each row controls its own spacing.
 */
internal val securityCard: @Composable ((AccountSecurity) -> Unit) = { s ->
        AppCard(modifier = Modifier.fillMaxWidth(), contentPadding = PaddingValues(0.dp)) {
            // A null whatsappNumber drives both arguments, giving "Not linked" and false; a
            // present number shows "Verified · " followed by the number, and passes true.
            SecurityRow(
                Icons.Outlined.Chat,
                Brand.greenSoft,
                Brand.green,
                "WhatsApp",
                if (s.whatsappNumber == null) "Not linked" else "Verified \u00B7 ${s.whatsappNumber}",
                s.whatsappNumber != null
            )
            SecurityRow(
                Icons.Outlined.Mail,
                Brand.indigoSoft,
                Brand.indigo,
                "Google",
                "One-tap sign-in",
                s.googleLinked
            )
            // Only this row passes a trailing false, which the WhatsApp and Google rows leave out;
            // when no password is set, the subtitle names the other sign-in routes.
            SecurityRow(
                Icons.Outlined.Lock,
                Brand.grey,
                Brand.label,
                "Password",
                if (s.passwordSet) "Set" else "Not set — you sign in with Google or WhatsApp",
                s.passwordSet,
                false
            )
        }
    }

/**
 * Display only, with no click handler, so the caller has to attach the action that opens the
 * confirmation dialog.
 */
internal val deleteAccountCard: @Composable (ColumnScope.() -> Unit) = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconTile(
                Icons.Outlined.DeleteForever,
                Brand.redSoft,
                Brand.red
            )
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    "Delete account",
                    color = Brand.red,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Permanently remove your account and personal data",
                    color = Brand.muted,
                    fontSize = 12.sp
                )
            }
        }
    }

/**
 * The RowScope receiver matches the content slot of a Material3 button.
 */
internal val cancelButtonText: @Composable (RowScope.() -> Unit) = { Text("Cancel") }

/**
 * A receiverless lambda, which fits a dialog's title slot.
 */
internal val deleteDialogTitle: @Composable (() -> Unit) = { Text("Delete your account?") }

/**
 * States what is removed and what is kept; if that scope changes, this text must change with it.
 */
internal val deleteDialogText: @Composable (() -> Unit) = { Text("This permanently deletes your account, business profile and leads. Invoices are kept as required by GST law. This can't be undone.") }
