/*
 * Holds a fixed palette of Compose Color values written as 0xAARRGGBB longs; every entry starts
 * with alpha FF, so all colors are fully opaque.
 */
package com.dallezo.admanager.ui.theme

import androidx.compose.ui.graphics.Color

object Brand {
    /**
     * primary and gold hold the same value, as do grey and lineSoft. Editing one leaves its twin
     * unchanged.
     */
    val primary = Color(0xFFFFC40C)
    val primaryDark = Color(0xFF8A5A00)
    /**
     * indigo holds the same value as primaryDark, and changing either one leaves the other as it
     * was.
     */
    val indigo = Color(0xFF8A5A00)
    /**
     * indigoDark, indigoSoft and indigoRing are separate literals, not computed from indigo, so
     * changing indigo leaves all three unchanged.
     */
    val indigoDark = Color(0xFF6B4600)
    val indigoSoft = Color(0xFFFFF4CC)
    val indigoRing = Color(0xFFFFE38A)
    val navy = Color(0xFF111111)
    val navySoftText = Color(0xFFD6D1C2)
    val gold = Color(0xFFFFC40C)
    val goldSoft = Color(0xFFFDF1DD)
    val night = Color(0xFF0B0B0F)
    val ink = Color(0xFF141414)
    val body = Color(0xFF4D4D4D)
    val muted = Color(0xFF6B6B6B)
    val label = Color(0xFF3A3A3A)
    val bg = Color(0xFFF5F5F3)
    val surface = Color(0xFFFFFFFF)
    val line = Color(0xFFE7E6E2)
    val lineSoft = Color(0xFFEFEEEA)
    val field = Color(0xFFD9D8D3)
    val green = Color(0xFF11663C)
    val greenBright = Color(0xFF1F9D5B)
    val greenSoft = Color(0xFFE5F4EC)
    val red = Color(0xFFA8251A)
    val redBright = Color(0xFFD9372B)
    val redSoft = Color(0xFFFDECEA)
    val redDeep = Color(0xFF7A1A12)
    val amber = Color(0xFF8A4F06)
    val blue = Color(0xFF1D5AA6)
    val blueSoft = Color(0xFFE6F0FB)
    val grey = Color(0xFFEFEEEA)
}
