/*
 * Sweeps a ring progress value to 1 over 1100 ms at constant speed, suspending the caller
 * meanwhile.
 */
package com.dallezo.admanager.ui.screens.create

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

/**
 * The animation starts from the ring's current value, not from 0.
 */
private suspend fun animateRing(ring: Animatable<Float, AnimationVector1D>): AnimationResult<Float, AnimationVector1D> {
    return ring.animateTo(1f, tween(1100, easing = LinearEasing))
}
