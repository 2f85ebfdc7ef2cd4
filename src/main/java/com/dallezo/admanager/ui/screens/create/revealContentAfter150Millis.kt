/*
 * Waits 150 ms, then moves the content value to 1 over 450 ms, so it settles 600 ms after the
 * call.
 */
package com.dallezo.admanager.ui.screens.create

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

private suspend fun revealContentAfter150Millis(content: Animatable<Float, AnimationVector1D>) {
    delay(150)
    // No easing is given, so the tween's default easing applies.
    content.animateTo(
        1f,
        tween(450)
    )
}
