package com.dallezo.admanager.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB, and the leading FF keeps every colour fully opaque.
 */
object Brand {
    /**
     * Primary and Gold hold the same value, as do Grey and LineSoft. Editing one leaves its twin
     * unchanged.
     */
    val Primary = Color(0xFFFFC40C)
    val Indigo = Color(0xFF8A5A00)
    val IndigoDark = Color(0xFF6B4600)
    val IndigoSoft = Color(0xFFFFF4CC)
    val IndigoRing = Color(0xFFFFE38A)
    val Navy = Color(0xFF111111)
    val NavySoftText = Color(0xFFD6D1C2)
    val Gold = Color(0xFFFFC40C)
    val GoldSoft = Color(0xFFFDF1DD)
    val Night = Color(0xFF0B0B0F)
    val Ink = Color(0xFF141414)
    val Body = Color(0xFF4D4D4D)
    val Muted = Color(0xFF6B6B6B)
    val Label = Color(0xFF3A3A3A)
    val Bg = Color(0xFFF5F5F3)
    val Surface = Color(0xFFFFFFFF)
    val Line = Color(0xFFE7E6E2)
    val LineSoft = Color(0xFFEFEEEA)
    val Field = Color(0xFFD9D8D3)
    val Green = Color(0xFF11663C)
    val GreenBright = Color(0xFF1F9D5B)
    val GreenSoft = Color(0xFFE5F4EC)
    val Red = Color(0xFFA8251A)
    val RedBright = Color(0xFFD9372B)
    val RedSoft = Color(0xFFFDECEA)
    val RedDeep = Color(0xFF7A1A12)
    val Amber = Color(0xFF8A4F06)
    val Blue = Color(0xFF1D5AA6)
    val BlueSoft = Color(0xFFE6F0FB)
    val Grey = Color(0xFFEFEEEA)
}
