package com.dallezo.admanager.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import java.util.Locale

private val india = Locale("en", "IN")

/** Whole rupees, e.g. ₹10,645. */
fun rupees(amount: Double): String = "₹" + String.format(india, "%,.0f", amount)

/** Rupees with paise, e.g. ₹10,645.00. */
fun rupeesWithPaise(amount: Double): String = "₹" + String.format(india, "%,.2f", amount)

fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/** Opens a web, mail or file link in the app that handles it. */
fun openUrl(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: ActivityNotFoundException) {
        toast(context, "No app can open this link")
    }
}
