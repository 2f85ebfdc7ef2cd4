package com.dallezo.admanager.ui.screens.create

import java.time.format.DateTimeFormatter

/**
 * Unpadded day, short month name in the default locale, four-digit year.
 */
val displayDate: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy")
