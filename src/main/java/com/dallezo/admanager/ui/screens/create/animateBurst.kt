/*
 * Moves a burst progress value to 1 with a linear 1800 ms tween, suspending the caller until it
 * ends.
 */
package com.dallezo.admanager.ui.screens.create

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

/**
 * The returned result holds the end value and the reason the animation stopped.
 */
private suspend fun animateBurst(burst: Animatable<Float, AnimationVector1D>): AnimationResult<Float, AnimationVector1D> {
    return burst.animateTo(1f, tween(1800, easing = LinearEasing))
}
