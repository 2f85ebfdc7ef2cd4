/*
 * Waits 250 ms, then moves the content value to 1 over 450 ms, settling 700 ms after the call.
 */
package com.dallezo.admanager.ui.screens.create

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

private suspend fun revealContentAfter250Millis(content: Animatable<Float, AnimationVector1D>) {
    // Cancelling the caller during this wait skips the animation.
    delay(250)
    content.animateTo(
        1f,
        tween(450)
    )
}
