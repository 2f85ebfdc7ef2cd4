/*
 * Shows the outcome of a payment as a full-screen Compose view driven entirely by one
 * PaymentResult value. PaymentResultScreen holds six Animatables. A LaunchedEffect keyed on the
 * result resets them and steps through them in order: badge pop, mark stroke, haptic, then either
 * ring, confetti and content fade together (success) or content fade plus a shake (failure). A
 * Canvas reads these values on every frame and draws through drawConfetti, drawMark and
 * drawPartial. SuccessBody or FailureBody fills the text area through DetailsCard, and a bottom
 * bar picks its buttons from the result variant.
 */
package com.dallezo.admanager.ui.screens.create

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallezo.admanager.ui.components.PrimaryButton
import com.dallezo.admanager.ui.components.rupees
import com.dallezo.admanager.ui.theme.Brand
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

/**
 * Post-payment outcome screen.
 *
 * Everything is rendered from the [PaymentResult] state. The screen resets on
 * every new [result] (re-runs all animations); system Back finishes on success
 * and returns to review on failure.
 *
 * Animation:
 *  - success: ring trail + confetti burst (Canvas), haptic, drawn check mark
 *  - failure: drawn cross + 6-step horizontal shake, no confetti, no ring
 */
@Composable
fun PaymentResultScreen(
    result: PaymentResult,
    onViewCampaign: (campaignId: String) -> Unit,
    onDone: () -> Unit,
    onRetry: () -> Unit,
    onBackToReview: () -> Unit,
    onSupport: () -> Unit,
) {
    // Derived from the same result that keys the LaunchedEffect, so the effect and the drawing
    // code always agree on which branch runs.
    val isSuccess = result is PaymentResult.Success
    // Success goes "Done"; failure Back → review.
    BackHandler { if (isSuccess) onDone() else onBackToReview() }

    // These Animatables are remembered without a key, so they survive a change of result; the
    // effect below snaps them back to 0 before replaying.
    val badgeScale = remember { Animatable(0f) }
    val markProgress = remember { Animatable(0f) }
    val ring = remember { Animatable(0f) }
    val burst = remember { Animatable(0f) }
    val shake = remember { Animatable(0f) }
    val content = remember { Animatable(0f) }
    val haptic = LocalHapticFeedback.current

    // A new result cancels the running coroutine and starts this one again. The steps are
    // sequential: the badge spring must settle before the mark is drawn, and the haptic fires only
    // after the mark finishes.
    LaunchedEffect(result) {
        // Reset everything for a fresh result.
        badgeScale.snapTo(0f); markProgress.snapTo(0f); ring.snapTo(0f)
        burst.snapTo(0f); shake.snapTo(0f); content.snapTo(0f)

        // A damping ratio of 0.5 lets the scale overshoot past 1 before settling, so the badge
        // briefly grows larger than its base radius.
        badgeScale.animateTo(
            1f,
            spring(dampingRatio = 0.5f, stiffness = 200f),
        )
        // Draw the icon stroke.
        markProgress.animateTo(1f, tween(420, easing = FastOutSlowInEasing))
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)

        if (isSuccess) {
            // The ring (1100 ms) and the burst (1700 ms) run concurrently with the content fade,
            // and the awaits hold the effect until both have finished.
            val ringDone = async { ring.animateTo(1f, tween(1100, easing = FastOutSlowInEasing)) }
            val burstDone = async { burst.animateTo(1f, tween(1700, easing = FastOutSlowInEasing)) }
            launch { content.animateTo(1f, tween(420)) }
            ringDone.await()
            burstDone.await()
        } else {
            // The fade is launched as a child so it runs alongside the shake rather than after it.
            // Each shake step takes 60 ms, so six steps take 360 ms. The amplitudes shrink and end
            // at 0, so the badge comes to rest centred.
            launch { content.animateTo(1f, tween(420)) }
            // 6-step horizontal shake.
            listOf(14f, -12f, 9f, -6f, 3f, 0f).forEach { amp ->
                shake.animateTo(amp, tween(60))
            }
        }
    }

    // The accent colour fills both the halo and the solid badge.
    val accent = if (isSuccess) Brand.greenBright else Brand.redBright
    // The list is remembered once with no key, so the same particles are reused for every later
    // result.
    val particles = remember { confetti() }

    Box(Modifier.fillMaxSize().background(Brand.bg), contentAlignment = Alignment.TopStart) {
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top bar: close (Done on success, back to review on failure).
            Row(
                Modifier.fillMaxWidth().padding(top = 12.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // This close button mirrors the BackHandler: it calls onDone on success and
                // onBackToReview on failure.
                Surface(
                    onClick = { if (isSuccess) onDone() else onBackToReview() },
                    shape = RoundedCornerShape(14.dp),
                    color = Brand.surface,
                    border = BorderStroke(1.dp, Brand.line),
                    modifier = Modifier.size(44.dp),
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(Icons.Outlined.Close, null, tint = Brand.ink, modifier = Modifier.size(20.dp))
                    }
                }
            }

            // Ring trail + confetti burst (Canvas) + animated status badge.
            Box(Modifier.size(240.dp).semantics {
                // The Canvas draws no text, so this description is what accessibility services
                // read for the badge.
                contentDescription = if (isSuccess) "Payment successful" else "Payment failed"
            }, contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize()) {
                    val ctr = center
                    // base is the badge radius at full scale, and the rings, halo, mark and
                    // confetti are all sized from it.
                    val base = 52.dp.toPx()
                    if (isSuccess) {
                        // 2-ring trail.
                        listOf(0f, 0.25f).forEach { ph ->
                            val rp = ((ring.value - ph) / (1f - ph)).coerceIn(0f, 1f)
                            // The second ring starts a quarter of the way through, and dividing by
                            // (1 - ph) still lets it reach 1 when ring reaches 1. For example, at
                            // ring = 0.5 the first rp is 0.5 and the second is 0.25 / 0.75 ≈ 0.33.
                            // Rings are skipped at exactly 0 and 1, so nothing shows at rest or
                            // after the animation. Each ring grows from base to base + 64 dp while
                            // alpha falls from 0.6 to 0.
                            if (rp > 0f && rp < 1f) {
                                drawCircle(
                                    color = Brand.primary.copy(alpha = (1f - rp) * 0.6f),
                                    radius = base + 64.dp.toPx() * rp,
                                    center = ctr,
                                    style = Stroke(width = (1f - rp) * 6.dp.toPx() + 1f),
                                )
                            }
                        }
                        // Confetti is drawn before the badge, so the badge covers particles near
                        // the centre.
                        drawConfetti(particles, burst.value, base)
                    }
                    // Badge: soft halo + solid circle, with stroke icon (drawn path-step).
                    val halo = accent.copy(alpha = 0.14f)
                    // Multiplying by density treats the shake values as dp, so 14 shifts the badge
                    // 14 dp. At full scale the halo radius is 66 dp against the badge's 52 dp.
                    drawCircle(halo, radius = (14.dp.toPx() + base) * badgeScale.value, center = ctr + Offset(shake.value * density, 0f))
                    drawCircle(accent, radius = base * badgeScale.value, center = ctr + Offset(shake.value * density, 0f))
                    // The mark uses 0.9 × base as its unit, and drawMark places every point as a
                    // fraction of it.
                    drawMark(isSuccess, markProgress.value,
                        ctr + Offset(shake.value * density, 0f), base * 0.9f)
                }
            }

            // Content fades in and slides up.
            Column(
                Modifier.fillMaxWidth().graphicsLayer {
                    alpha = content.value
                    // Content starts 24 dp below its place and rises to 0 as it fades in.
                    translationY = (1f - content.value) * 24.dp.toPx()
                },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                when (result) {
                    is PaymentResult.Success -> SuccessBody(result)
                    is PaymentResult.Failure -> FailureBody(result)
                }
            }
            Spacer(Modifier.height(24.dp))
        }

        // Bottom CTA bar.
        Surface(
            modifier = Modifier.align(Alignment.BottomCenter),
            color = Brand.surface,
            shadowElevation = 8.dp,
        ) {
            // The bottom bar fades with the content but does not slide.
            Column(
                Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 14.dp)
                    .graphicsLayer { alpha = content.value },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                when (result) {
                    is PaymentResult.Success -> {
                        PrimaryButton("View campaign",
                            onClick = { onViewCampaign(result.campaignId) },
                            modifier = Modifier.fillMaxWidth(),
                            height = 56.dp)
                        TextButton(onClick = onDone) {
                            Text("Done", color = Brand.muted, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    is PaymentResult.Failure -> {
                        if (result.needsSupport) {
                            PrimaryButton("Contact support", onClick = onSupport,
                                modifier = Modifier.fillMaxWidth(),
                                height = 56.dp)
                            TextButton(onClick = onDone) {
                                Text("I'll wait", color = Brand.muted, fontWeight = FontWeight.SemiBold)
                            }
                        } else {
                            // An ordinary or cancelled failure offers a retry, plus secondary
                            // links back to review and to support.
                            PrimaryButton("Try again",
                                onClick = onRetry, modifier = Modifier.fillMaxWidth(),
                                icon = Icons.Outlined.Refresh,
                                height = 56.dp)
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                TextButton(onClick = onBackToReview) {
                                    Text("Back to review", color = Brand.muted, fontWeight = FontWeight.SemiBold)
                                }
                                TextButton(onClick = onSupport) {
                                    Text("Contact support", color = Brand.muted, fontWeight = FontWeight.SemiBold)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SuccessBody(r: PaymentResult.Success) {
    Text(
        "Payment successful", fontSize = 26.sp, fontWeight = FontWeight.ExtraBold,
        textAlign = TextAlign.Center,
    )
    Spacer(Modifier.height(6.dp))
    Text(
        "${rupees(r.amount)} paid. Your campaign is now under review.",
        color = Brand.body, fontSize = 15.sp, textAlign = TextAlign.Center,
    )
    Spacer(Modifier.height(20.dp))
    // Status is always "Under review". A blank campaign name falls back to generic text, and
    // Payment ID appears only when it is non-null and non-blank.
    val rows = buildList {
        add("Campaign" to r.campaignName.ifBlank { "Your campaign" })
        add("Amount paid" to rupees(r.amount))
        add("Status" to "Under review")
        r.paymentId?.takeIf { it.isNotBlank() }?.let {
            add("Payment ID" to it)
        }
    }
    DetailsCard(rows)
    Spacer(Modifier.height(14.dp))
    NextSteps()
}

@Composable
private fun FailureBody(r: PaymentResult.Failure) {
    // The order of checks matters: a result with both needsSupport and cancelled shows "Payment
    // not confirmed".
    val title = when {
        r.needsSupport -> "Payment not confirmed"
        r.cancelled -> "Payment cancelled"
        else -> "Payment failed"
    }
    val body = when {
        r.needsSupport -> "Please don't pay again. Our team will confirm your payment and activate the campaign."
        r.cancelled -> "You closed the payment window. Nothing was charged."
        else -> "Your campaign is saved. If money left your account, your bank usually returns it within 5\u20137 working days."
    }
    Text(title, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(6.dp))
    Text(body, color = Brand.body, fontSize = 15.sp, textAlign = TextAlign.Center)
    Spacer(Modifier.height(20.dp))
    // The failure message is shown as the Reason value unchanged.
    val rows = buildList {
        add("Amount" to rupees(r.amount))
        add("Reason" to r.message)
        r.paymentId?.takeIf { it.isNotBlank() }?.let {
            add("Payment ID" to it)
        }
    }
    DetailsCard(rows)
}

/**
 * Each label gets a fixed 110 dp column and the value takes the remaining width, right-aligned. An
 * empty list yields an empty card.
 */
@Composable
private fun DetailsCard(rows: List<Pair<String, String>>) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp),
        color = Brand.surface, border = BorderStroke(1.dp, Brand.line)) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 6.dp)) {
            rows.forEachIndexed { i, (label, value) ->
                Row(Modifier.fillMaxWidth().padding(vertical = 10.dp),
                    verticalAlignment = Alignment.Top) {
                    Text(label, color = Brand.body, fontSize = 14.sp, modifier = Modifier.width(110.dp))
                    Text(value, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.End, modifier = Modifier.weight(1f))
                }
                // Dividers go only between rows, so the last row has none.
                if (i < rows.lastIndex) Box(Modifier.fillMaxWidth().height(1.dp).background(Brand.lineSoft))
            }
        }
    }
}

@Composable
private fun NextSteps() {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp),
        color = Brand.surface, border = BorderStroke(1.dp, Brand.line)) {
        val steps = listOf(
            Triple(1, "Payment received", "Your payment has been recorded."),
            Triple(2, "Campaign review", "Our team checks your campaign before it goes live."),
            Triple(3, "Campaign goes live", "You'll be notified once your campaign starts running."),
        )
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            // Only step 1 is marked done; steps 2 and 3 show their numbers.
            steps.forEach { (n, t, b) -> Step(n, t, b, done = n == 1) }
        }
    }
}

/**
 * A done step swaps its number for a check on a green circle.
 */
@Composable
private fun Step(n: Int, title: String, body: String, done: Boolean) {
    Row(verticalAlignment = Alignment.Top) {
        Box(
            Modifier.size(28.dp).background(if (done) Brand.greenSoft else Brand.grey, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Text(if (done) "✓" else n.toString(),
                color = if (done) Brand.green else Brand.muted,
                fontSize = 13.sp, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(body, color = Brand.body, fontSize = 13.sp)
        }
    }
}

// ── Canvas: animated status mark (✓ draws as one path, ✕ draws two strokes)

private fun DrawScope.drawMark(success: Boolean, progress: Float, c: Offset, r: Float) {
    // Nothing is drawn before the stroke animation starts, which hides the mark while the badge is
    // still popping in.
    if (progress <= 0f) return
    // The stroke width is 16% of the mark unit, and round caps and joins soften the line ends and
    // the check's corner.
    val stroke = Stroke(width = r * 0.16f, cap = StrokeCap.Round, join = StrokeJoin.Round)
    val white = Color.White
    if (success) {
        // ✓: two segments, revealed sequentially across progress.
        val p1 = Path().apply {
            // y grows downward, so the check runs from the left point down to the bottom vertex,
            // then up to the right.
            moveTo(c.x - 0.42f * r, c.y + 0.02f * r)
            lineTo(c.x - 0.12f * r, c.y + 0.32f * r)
            lineTo(c.x + 0.46f * r, c.y - 0.30f * r)
        }
        // The single path is revealed by length. The short leg is about 0.42r and the long leg
        // about 0.85r, so the short leg completes at roughly progress 0.33.
        drawPartial(p1, progress, white, stroke)
    } else {
        // Both diagonals span ±0.34 of the mark unit around the centre.
        val s = r * 0.34f
        val a = Path().apply { moveTo(c.x - s, c.y - s); lineTo(c.x + s, c.y + s) }
        val b = Path().apply { moveTo(c.x + s, c.y - s); lineTo(c.x - s, c.y + s) }
        // The first diagonal draws over progress 0–0.5 and the second over 0.5–1. At progress
        // 0.75, a is full and b is half drawn.
        drawPartial(a, (progress * 2f).coerceAtMost(1f), white, stroke)
        drawPartial(b, (progress * 2f - 1f).coerceIn(0f, 1f), white, stroke)
    }
}

/**
 * Returns early at 0 so no empty segment is extracted.
 */
private fun DrawScope.drawPartial(path: Path, progress: Float, color: Color, stroke: Stroke) {
    if (progress <= 0f) return
    // PathMeasure gives the total length. getSegment copies the prefix up to len × progress into a
    // new path, and startWithMoveTo makes that prefix begin with its own moveTo.
    val pm = PathMeasure().apply { setPath(path, false) }
    val len = pm.length
    val seg = Path()
    pm.getSegment(0f, len * progress, seg, startWithMoveTo = true)
    drawPath(seg, color, style = stroke)
}

// ── Canvas: confetti burst ──────────────────────────────────────────────────

private data class Particle(val angle: Float, val speed: Float, val size: Float, val spin: Float, val color: Color, val round: Boolean)

/**
 * Seed 7 gives the same burst layout on every run.
 */
private fun confetti(): List<Particle> {
    val rnd = Random(7)
    val palette = listOf(Brand.primary, Brand.indigoRing,
        Brand.ink, Brand.greenBright, Color(0xFFE0A800))
    /**
     * Particle i is placed at i/36 of a full turn (10° apart) plus up to 0.3 rad of jitter. Speed
     * ranges from 0.55 to 1, size from 4 to 9 dp, and spin from −360° to 360°. Colours cycle
     * through the palette by index.
     */
    val n = 36
    return (0 until n).map { i ->
        Particle(
            angle = (i.toFloat() / n) * (2f * Math.PI.toFloat()) + rnd.nextFloat() * 0.3f,
            speed = 0.55f + rnd.nextFloat() * 0.45f,
            size = 4f + rnd.nextFloat() * 5f,
            spin = -360f + rnd.nextFloat() * 720f,
            color = palette[i % palette.size],
            round = rnd.nextBoolean(),
        )
    }
}

private fun DrawScope.drawConfetti(ps: List<Particle>, t: Float, badgeR: Float) {
    // Drawing only for t strictly between 0 and 1 keeps the canvas clear before the burst starts
    // and after it ends.
    if (t <= 0f || t >= 1f) return
    // maxDist is half the canvas's shorter side minus 6 dp, which is 114 dp in the 240 dp box.
    val maxDist = (size.minDimension / 2f) - 6.dp.toPx()
    val eased = 1f - (1f - t) * (1f - t) // quad ease-out
    // A downward drift grows with t², reaching 40 dp at t = 1, so particles sag as they spread.
    val falling = t * t * 40.dp.toPx()
    // Alpha stays full until t = 0.7, then falls linearly to 0; at t = 0.85 it is 0.5.
    val fade = if (t < 0.7f) 1f else (1f - t) / 0.3f
    ps.forEach { p ->
        val r = badgeR + (maxDist - badgeR) * p.speed * eased
        val pos = Offset(center.x + cos(p.angle) * r, center.y + sin(p.angle) * r + falling)
        val sz = p.size.dp.toPx()
        if (p.round) {
            drawCircle(p.color.copy(alpha = fade), radius = sz / 2f, center = pos)
        } else {
            // Rectangles are sz by sz/2, centred on pos, and rotated about it by spin × t degrees,
            // so each turns its full spin over the burst.
            rotate(p.spin * t, pivot = pos) {
                drawRect(p.color.copy(alpha = fade), topLeft = pos - Offset(sz / 2f, sz / 4f),
                    size = Size(sz, sz / 2f))
            }
        }
    }
}
