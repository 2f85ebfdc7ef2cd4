package com.dallezo.admanager.ui.screens.create

import androidx.compose.ui.graphics.Color

/**
 * All fields are read-only, so each particle's parameters stay fixed once constructed.
 */
private class Particle(
    val angle: Float, val speed: Float, val size: Float,
    val spin: Float, val color: Color, val round: Boolean,
)
