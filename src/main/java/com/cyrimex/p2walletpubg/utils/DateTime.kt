package com.cyrimex.p2walletpubg.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Turns the server's tournament times into the text the screens show.
 */
object DateTime {

    /**
     * "2026-12-20 18:30:00" becomes "20 Dec 2026, 06:30 PM". Text that is not in the server's
     * format comes back as it came.
     */
    fun setTournamentDateFormat(startTime: String): String {
        return try {
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(startTime)
            SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(date!!)
        } catch (e: ParseException) {
            startTime
        }
    }
}
