/*
 * Shared Compose pieces drawn in the Brand palette: cards, icon tiles, pills, buttons, chips,
 * label-value rows, text field colours and a back bar. They hold no state, so every look comes
 * from the arguments and Brand colours. Some build on others: EmptyState puts an IconTile above
 * its text, StatusPill maps a CampaignStatus onto Pill, and both button kinds share the private
 * ButtonContent row so their text and icon line up the same way.
 */
package com.dallezo.admanager.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.data.model.CampaignStatus
import com.dallezo.admanager.ui.theme.Brand

/** A white rounded card; clickable when [onClick] is given. */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(18.dp)
    val border = BorderStroke(1.dp, Brand.line)
    // The content is laid out in a Column padded by contentPadding. Passing PaddingValues(0.dp)
    // lets rows run edge to edge, as the security card does.
    val inner: @Composable () -> Unit = { Column(Modifier.padding(contentPadding), content = content) }
    // Surface has a separate clickable overload that takes onClick first, so the branch picks
    // between the two. With no onClick the card gets no click handling at all.
    if (onClick != null) Surface(onClick, modifier, shape = shape, color = Brand.surface, border = border, content = inner)
    else Surface(modifier, shape = shape, color = Brand.surface, border = border, content = inner)
}

/** A rounded tile of [bg] holding [icon] in [fg]. */
@Composable
fun IconTile(icon: ImageVector, bg: Color, fg: Color, size: Dp = 44.dp) {
    // The corner radius and the icon both scale with size. The 44.dp default gives about 12.6.dp
    // corners and a 22.dp icon; 56.dp gives 16.dp corners and a 28.dp icon.
    Box(Modifier.size(size).clip(RoundedCornerShape(size / 3.5f)).background(bg), contentAlignment = Alignment.Center) {
        Icon(icon, null, tint = fg, modifier = Modifier.size(size / 2))
    }
}

/** A centred icon, title and hint, with an optional [action] below. */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    body: String,
    fg: Color = Brand.indigo,
    bg: Color = Brand.indigoSoft,
    action: (@Composable () -> Unit)? = null,
) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // At 56.dp this tile is larger than the 44.dp default used in cards.
        IconTile(icon, bg, fg, size = 56.dp)
        Text(title, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text(body, color = Brand.muted, fontSize = 13.sp, textAlign = TextAlign.Center)
        // The 4.dp spacer adds to the 8.dp column spacing on both sides, so the action sits 20.dp
        // below the body text.
        if (action != null) { Spacer(Modifier.height(4.dp)); action() }
    }
}

/**
 * The background and text colours that Pill draws with.
 */
data class PillColors(val bg: Color, val fg: Color)

@Composable
fun Pill(text: String, colors: PillColors, small: Boolean = false) {
    /**
     * RoundedCornerShape(50) is 50 percent, so the ends stay fully round whatever the text width.
     * The small size drops the padding from 10/4.dp to 8/2.dp and the text from 12.sp to 11.sp.
     */
    Text(
        text,
        Modifier.clip(RoundedCornerShape(50)).background(colors.bg)
            .padding(horizontal = if (small) 8.dp else 10.dp, vertical = if (small) 2.dp else 4.dp),
        color = colors.fg, fontSize = if (small) 11.sp else 12.sp, fontWeight = FontWeight.Bold,
    )
}

/** A campaign status in the colours of its stage: green live, amber waiting, red stopped. */
@Composable
fun StatusPill(status: CampaignStatus) {
    // This when has no else branch, so adding a CampaignStatus value will not compile until it is
    // given colours here. SCHEDULED takes blue, and COMPLETED and DRAFT take grey; neither case is
    // named in the summary above.
    val colors = when (status) {
        CampaignStatus.ACTIVE, CampaignStatus.APPROVED -> PillColors(Brand.greenSoft, Brand.green)
        CampaignStatus.UNDER_REVIEW, CampaignStatus.PAYMENT_PENDING, CampaignStatus.PAUSED ->
            PillColors(Brand.goldSoft, Brand.amber)
        CampaignStatus.SCHEDULED -> PillColors(Brand.blueSoft, Brand.blue)
        CampaignStatus.REJECTED, CampaignStatus.CANCELLED -> PillColors(Brand.redSoft, Brand.red)
        CampaignStatus.COMPLETED, CampaignStatus.DRAFT -> PillColors(Brand.grey, Brand.label)
    }
    // The pill shows the status's own label text.
    Pill(status.label, colors)
}

/**
 * A filled 52.dp button in the primary colour. When disabled it is filled with Brand.field, but
 * its text stays Brand.ink.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    height: Dp = 52.dp,
    enabled: Boolean = true,
) {
    // Passing enabled through to Surface is what stops clicks; the colour change alone would not.
    Surface(
        onClick, modifier.height(height), enabled = enabled, shape = RoundedCornerShape(14.dp),
        color = if (enabled) Brand.primary else Brand.field,
    ) { ButtonContent(text, icon, Brand.ink) }
}

/**
 * A white, outlined 48.dp button. It has no enabled flag, so it always accepts clicks.
 */
@Composable
fun SecondaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    Surface(
        onClick, modifier.height(48.dp), shape = RoundedCornerShape(14.dp),
        color = Brand.surface, border = BorderStroke(1.dp, Brand.field),
    ) { ButtonContent(text, icon, Brand.ink) }
}

@Composable
private fun ButtonContent(text: String, icon: ImageVector?, color: Color) {
    // An optional 18.dp icon and an 8.dp gap come before the text, and the group is centred.
    // Without an icon, only the text is shown.
    Row(
        Modifier.padding(horizontal = 18.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) { Icon(icon, null, tint = color, modifier = Modifier.size(18.dp)); Spacer(Modifier.width(8.dp)) }
        Text(text, color = color, fontWeight = FontWeight.Bold, fontSize = 15.sp)
    }
}

/** A filter chip; an unselected [dashed] chip has a dashed outline. */
@Composable
fun SelectChip(label: String, selected: Boolean, onClick: () -> Unit, dashed: Boolean = false) {
    // The dashed look applies only while unselected. A selected chip always fills navy with a
    // solid navy border, even when dashed is true.
    val dash = dashed && !selected
    Surface(
        onClick,
        Modifier.drawBehind {
            // The dashed outline is drawn by hand, as 8px dashes with 6px gaps (pixels, not dp).
            // The corner radius is half the height, so it follows the pill shape. The border below
            // is null in this case, so the two outlines never overlap.
            if (dash) drawRoundRect(
                Brand.field, cornerRadius = CornerRadius(size.height / 2),
                style = Stroke(1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 6f))),
            )
        },
        shape = RoundedCornerShape(50),
        color = if (selected) Brand.navy else Brand.surface,
        border = if (dash) null else BorderStroke(1.dp, if (selected) Brand.navy else Brand.line),
    ) {
        Text(
            label, Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            color = if (selected) Brand.surface else Brand.label, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        )
    }
}

/** A label and its value on one line, with a hairline below unless [divider] is false. */
@Composable
fun KeyValueRow(key: String, value: String, divider: Boolean = true, bold: Boolean = false, valueColor: Color = Brand.ink) {
    // Top alignment keeps the key on the first line when a long value wraps. The value's weight
    // takes the rest of the width and aligns its text to the end.
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.Top) {
        Text(key, color = Brand.muted, fontSize = 14.sp)
        Text(
            value, Modifier.weight(1f).padding(start = 12.dp), color = valueColor, fontSize = 14.sp, textAlign = TextAlign.End,
            fontWeight = if (bold) FontWeight.ExtraBold else FontWeight.SemiBold,
        )
    }
    // The divider is emitted after the Row rather than inside it, so in a calling Column it sits
    // below the row at full width.
    if (divider) Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
}

/** Brand colours for a text field: white inside, an indigo border, label and cursor while focused. */
@Composable
fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedContainerColor = Brand.surface,
    unfocusedContainerColor = Brand.surface,
    focusedBorderColor = Brand.indigo,
    unfocusedBorderColor = Brand.line,
    focusedLabelColor = Brand.indigo,
    cursorColor = Brand.indigo,
)

/** A title bar with Back, an optional subtitle and optional actions at the end. */
@Composable
fun BackTopBar(
    title: String,
    onBack: () -> Unit,
    subtitle: String? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    // statusBarsPadding keeps the bar clear of the system status bar when the screen draws behind
    // it.
    Row(
        Modifier.fillMaxWidth().statusBarsPadding().padding(start = 8.dp, end = 12.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back", tint = Brand.ink) }
        // The weight gives the title column the leftover width, which pushes the trailing actions
        // to the end.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            if (subtitle != null) Text(subtitle, color = Brand.muted, fontSize = 13.sp)
        }
        // The actions run in this Row's RowScope, so they can use weight or vertical alignment.
        trailing?.invoke(this)
    }
}
